/*
 * Renders the chat page with every bot property on the model under `botProperties`, and serves a
 * separate static form view under `/chat/bot-obroro`.
 */
package com.obroro.leucobot.view.controller;

import com.obroro.leucobotcommons.commons.property.JProperties;
import com.obroro.leucobotmodel.model.JServiceLocator;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/chat")
public class JBotChatController {

	@RequestMapping(value = "", method = RequestMethod.GET)
	public ModelAndView read() throws Exception {
		ModelAndView mv = new ModelAndView("/home/chat");
		JProperties props = JServiceLocator.getPropertyService().readAllProperties();
		mv.addObject("botProperties", props);
		return mv;
	}

	@RequestMapping(value = "/bot-obroro", method = RequestMethod.GET)
	public ModelAndView form() {
		// Needs no model data and no service call; it only names the view.
		return new ModelAndView("/home/formBotObroro");
	}
}
