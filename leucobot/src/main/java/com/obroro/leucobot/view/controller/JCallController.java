/*
 * Serves GET /ligar by querying the authorization service for active authorizations matching the
 * room parameter, then renders the "/home/call" view with one match as "auth", or redirects to
 * /404 when nothing matches.
 */
package com.obroro.leucobot.view.controller;

import com.obroro.leucobotcommons.commons.entity.JAuthorization;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.criteria.AAuthorizationCriteria;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class JCallController {

	@RequestMapping(method = RequestMethod.GET, value = "/ligar")
	public ModelAndView read(String room) throws Exception {

		// Criteria are keyed by AAuthorizationCriteria constants, with each entry's value compared
		// against them.
		Map<Long, Object> criteria = new HashMap<Long, Object>();
		criteria.put(AAuthorizationCriteria.ROOM_NUMBER_EQ, room);
		criteria.put(AAuthorizationCriteria.ACTIVE_EQ, true);

		List<JAuthorization> list = JServiceLocator.getAuthorizationService().readByCriteria(criteria, null, null);

		ModelAndView mv;
		if (list.size() > 0) {
			mv = new ModelAndView("/home/call");
			// When several authorizations match, only the first in the returned order reaches the
			// view.
			JAuthorization auth = list.get(0);
			mv.addObject("auth", auth);
		} else {

			// An empty result list sends the browser to /404.
			mv = new ModelAndView("redirect:/404");
		}

		return mv;

	}

}
