/*
 * Shows and saves the bot's guest message settings. read puts the bot properties, the FAQ list and
 * a TRUE regGuestMessage marker into the guest-message view. save hands the form-bound properties
 * to JSettingsUtils.saveBotSettings and redirects back to the same path, which runs read again
 * with a done or error flash flag. Unlike the FAQ controller, neither handler reads a session user
 * or records an event.
 */
package com.obroro.leucobot.view.controller.register;

import com.obroro.leucobotcommons.commons.entity.JBotFaq;
import com.obroro.leucobotcommons.commons.property.JProperties;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.service.JEventTrackerService;
import com.obroro.leucobotmodel.model.util.JSettingsUtils;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * Controller for the guest message settings page. The posted form is bound straight into a
 * JProperties and saved as the bot settings.
 */
@Controller
@RequestMapping("cadastro/mensagem")
public class JRegGuestMessage {
	private final Logger LOGGER = Logger.getLogger(JRegGuestMessage.class);
	private final JEventTrackerService EVENT_TRACKER = JServiceLocator.getEventTrackerService();
	
	@RequestMapping(value = "", method = RequestMethod.GET)
	public ModelAndView read() throws Exception {
		ModelAndView mv = new ModelAndView("/home/registers/guest-message");
		JProperties props = JServiceLocator.getPropertyService().readAllProperties();
		// The FAQ list is also passed to this view, alongside the bot properties.
		List<JBotFaq> faqs = JServiceLocator.getBotFaqService().readByCriteria(null, null, null);
		mv.addObject("faqs", faqs);
		mv.addObject("botProperties", props);
		mv.addObject("regGuestMessage", Boolean.TRUE);
		return mv;
	}
	
	@RequestMapping(value = "", method = RequestMethod.POST)
	public ModelAndView save(JProperties newProperties, RedirectAttributes redirectAttributes) throws Exception {
		// The redirect targets this controller's GET mapping, so the page re-reads the properties
		// after a save.
		ModelAndView mv = new ModelAndView("redirect:/cadastro/mensagem");
		try {
			JSettingsUtils.saveBotSettings(newProperties);
			redirectAttributes.addFlashAttribute("registerMessageEditedDone", Boolean.TRUE);
		} catch(Exception e) {
			// Any exception from saving is swallowed, and this flash flag is its only trace.
			redirectAttributes.addFlashAttribute("registerMessageEditedError", Boolean.TRUE);			
		}
		return mv;
	}

}
