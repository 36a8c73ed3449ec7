/*
 * Handles the FAQ register page: a GET that fills the faq view, three POST actions that create,
 * update or delete one FAQ through the bot FAQ service, and a JSON lookup by id. Each POST handler
 * runs the same steps in order: it fetches the logged user from the session, logs and records a
 * REGISTER event, calls the service, then records a second event and sets a flash flag for the
 * outcome. Each POST ends in a redirect to cadastro/faq, so the browser lands on read, which
 * reloads the list and shows the flag. A service exception is caught, so the redirect still
 * happens.
 */
package com.obroro.leucobot.view.controller.register;

import com.google.gson.Gson;
import com.obroro.leucobotcommons.commons.entity.JBotFaq;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.EModule;
import com.obroro.leucobotcommons.commons.enums.ESystem;
import com.obroro.leucobotcommons.commons.property.JProperties;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.service.JEventTrackerService;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * Controller for the FAQ register pages under cadastro/faq. Each write action redirects back to
 * the listing and reports its outcome only through a flash attribute read by the view.
 */
@Controller
@RequestMapping(value = "cadastro/faq")
public class JRegFaq {
	private final Logger LOGGER = Logger.getLogger(JRegFaq.class);
	/**
	 * The tracker is fetched once, when the controller is built, and is shared by every handler.
	 * Each call passes null as its first and last arguments and WEB then BACKEND as the two
	 * systems.
	 */
	private final JEventTrackerService EVENT_TRACKER = JServiceLocator.getEventTrackerService();
	
	@RequestMapping(value = "", method = RequestMethod.GET)
	public ModelAndView read() throws Exception {
		ModelAndView mv = new ModelAndView("/home/registers/faq");
		JProperties props = JServiceLocator.getPropertyService().readAllProperties();
		// Every criterion is null. Whatever list the service returns goes to the view as faqs,
		// next to the properties and a TRUE faq marker.
		List<JBotFaq> faqs = JServiceLocator.getBotFaqService().readByCriteria(null, null, null);
		mv.addObject("faqs", faqs);
		mv.addObject("faq", Boolean.TRUE);
		mv.addObject("botProperties", props);
		return mv;
	}
	
	@RequestMapping(value = "/criar", method = RequestMethod.POST)
	public ModelAndView createFaq(JBotFaq faq, RedirectAttributes redirectAttributes, HttpSession session) throws Exception {
		// Requires a JUser in the "userLogged" session attribute. getName is called before the try
		// block, so a missing user makes the handler throw instead of setting faqCreatedError.
		JUser jUser = (JUser) session.getAttribute("userLogged");
		// logDescription is reassigned for each later message, so the same variable carries the
		// start, success or error text.
		String logDescription = "Usuário " + jUser.getName() + " criando nova FAQ.";
		LOGGER.info(logDescription);
		// Logged before the service call, so every attempt leaves an event even when the create
		// fails.
		EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, jUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
		ModelAndView mv = new ModelAndView("redirect:/cadastro/faq");
		try {
			JServiceLocator.getBotFaqService().create(faq);
			redirectAttributes.addFlashAttribute("faqCreatedSuccess", Boolean.TRUE);
			// The name in the success message comes from the posted form object, not from anything
			// the service returns.
			logDescription = "Usuário " + jUser.getName() + " criou uma nova FAQ '" + faq.getPlacePortuguese() + "'.";
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, jUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
		} catch (Exception e) {
			// Only a fixed message is logged here, at info level, and recorded under the ERROR
			// module. The exception itself is neither logged nor rethrown.
			redirectAttributes.addFlashAttribute("faqCreatedError", Boolean.TRUE);
			logDescription = "Usuário " + jUser.getName() + " erro ao criar nova FAQ.";
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, jUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);

		}
		return mv;
	}
	
	@RequestMapping(value = "/editar", method = RequestMethod.POST)
	public ModelAndView editFaq(JBotFaq faq, RedirectAttributes redirectAttributes, HttpSession session) throws Exception {
		JUser jUser = (JUser) session.getAttribute("userLogged");
		String logDescription = "Usuário " + jUser.getName() + " editando FAQ.";
		LOGGER.info(logDescription);
		// Same order as createFaq: the attempt is logged first, then the update, then the outcome.
		EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, jUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
		ModelAndView mv = new ModelAndView("redirect:/cadastro/faq");
		try {
			// The form-bound object is passed as is. A failure here is reported through
			// faqEditError rather than an error page.
			JServiceLocator.getBotFaqService().update(faq);
			redirectAttributes.addFlashAttribute("faqEditSuccess", Boolean.TRUE);
			logDescription = "Usuário " + jUser.getName() + " editou FAQ '" + faq.getPlacePortuguese() + "'.";
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, jUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
		} catch(Exception e) {
			redirectAttributes.addFlashAttribute("faqEditError", Boolean.TRUE);
			logDescription = "Usuário " + jUser.getName() + " erro ao editar FAQ.";
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, jUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
		}
		return mv;
	}
	
	/**
	 * deleteId is bound from the request parameter of that name.
	 */
	@RequestMapping(value = "/deletar", method = RequestMethod.POST)
	public ModelAndView deleteFaq(Long deleteId, RedirectAttributes redirectAttributes, HttpSession session) throws Exception {
		JUser jUser = (JUser) session.getAttribute("userLogged");
		String logDescription = "Usuário " + jUser.getName() + " deletando FAQ.";
		LOGGER.info(logDescription);
		EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, jUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
		ModelAndView mv = new ModelAndView("redirect:/cadastro/faq");
		try {
			// If the request carries no deleteId, the value is null and is still passed to delete.
			// Any exception lands in the branch below.
			JServiceLocator.getBotFaqService().delete(deleteId);
			redirectAttributes.addFlashAttribute("faqDeleteSuccess", Boolean.TRUE);
			// Only the id is known here, so the success text names no FAQ.
			logDescription = "Usuário " + jUser.getName() + " deletou FAQ.";
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, jUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
		} catch(Exception e) {
			redirectAttributes.addFlashAttribute("faqDeleteError", Boolean.TRUE);
			logDescription = "Usuário " + jUser.getName() + " erro ao deletar FAQ.";
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, jUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
		}		
		return mv;
	}
	
	/**
	 * Returns the entity as JSON for client-side use. When readById returns null, Gson serializes
	 * it as the literal "null".
	 */
	@ResponseBody
	@RequestMapping(value = "/{id}", method = RequestMethod.GET, produces = "application/json; charset=UTF-8")
	public String getFaq(@PathVariable Long id) throws Exception {
		Gson gson = new Gson();
		// The id comes from the last path segment, so GET cadastro/faq/5 reads id 5. A non-numeric
		// segment fails conversion to Long before this method runs.
		JBotFaq faq = JServiceLocator.getBotFaqService().readById(id);
		return gson.toJson(faq);
	}
}
