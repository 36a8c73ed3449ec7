/*
 * Shows and saves the bot's attendance-time settings under one URL. A GET renders the settings
 * page with every stored bot property. A POST saves the submitted properties, rebuilds the
 * scheduler's checkout trigger and redirects back to the GET with a success or error flash flag.
 */
package com.obroro.leucobot.view.controller.register;

import com.obroro.leucobot.job.scheduler.JAppScheduler;
import com.obroro.leucobotcommons.commons.property.JProperties;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.util.JSettingsUtils;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping(value = "cadastro/atendimento")
public class JRegAttendTime {
	
	@RequestMapping(value = "", method = RequestMethod.GET)
	public ModelAndView read() throws Exception {
		ModelAndView mv = new ModelAndView("/home/registers/attend-time");
		// Marks this register page for the view.
		mv.addObject("regAttendTime", Boolean.TRUE);
		
		JProperties props = JServiceLocator.getPropertyService().readAllProperties();
		mv.addObject("botProperties", props);
		
		return mv;
	}
	
	@RequestMapping(value = "", method = RequestMethod.POST)
	public ModelAndView save(JProperties newProperties, RedirectAttributes redirectAttributes) throws Exception {
		ModelAndView mv = new ModelAndView("redirect:/cadastro/atendimento");
		
		try {
			// Saving comes first so the rebuilt trigger sees the new settings; if saving throws,
			// the trigger is not touched.
			JSettingsUtils.saveBotSettings(newProperties);
			
			// recreates the checkout trigger of the scheduler with the saved settings
			JAppScheduler.getInstance().createCheckoutTrigger();
			
			redirectAttributes.addFlashAttribute("registerAttendTimeEditedDone", Boolean.TRUE);
		}  catch (Exception e) {
			// Any exception from saving or rebuilding the trigger ends here; the user only sees
			// this flag after the redirect.
			redirectAttributes.addFlashAttribute("registerAttendTimeEditedError", Boolean.TRUE);
		}

		return mv;
	}
	
}
