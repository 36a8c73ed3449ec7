/*
 * Renders the form page for the bot user whose id is passed as the required `contact` parameter,
 * together with all bot properties.
 */
package com.obroro.leucobot.view.controller;

import com.obroro.leucobotcommons.commons.entity.JBotUser;
import com.obroro.leucobotcommons.commons.property.JProperties;
import com.obroro.leucobotmodel.model.JServiceLocator;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class JBotFormController {

	@RequestMapping(value = "/form", method = RequestMethod.GET)
	public ModelAndView form(@RequestParam("contact") String contact) throws Exception {
		ModelAndView mv = new ModelAndView("/home/form");
		// The user is put on the model as returned by the lookup, with no check here for whether
		// one was found.
		JBotUser user = JServiceLocator.getBotUserService().readById(contact);
		mv.addObject("user", user);
		JProperties props = JServiceLocator.getPropertyService().readAllProperties();
		mv.addObject("botProperties", props);	
		return mv;
	}
}
