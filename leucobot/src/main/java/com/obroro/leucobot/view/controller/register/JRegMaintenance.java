/*
 * Serves the admin pages under cadastro/manutencao that list, add, edit and delete maintenance
 * items. The GET handler renders the list the maintenance service returns. Each POST handler
 * writes through that service and builds a Portuguese description naming the session user and the
 * item. It sends that description to the Log4j logger and to the event tracker, then redirects
 * back to the listing with a one-time flash flag. Success is tracked under EModule.REGISTER and
 * failure under EModule.ERROR, both from WEB to BACKEND.
 */
package com.obroro.leucobot.view.controller.register;

import com.obroro.leucobotcommons.commons.entity.JMaintenanceItens;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.EModule;
import com.obroro.leucobotcommons.commons.enums.ESystem;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.service.JEventTrackerService;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping(value = "cadastro/manutencao")
public class JRegMaintenance {
	
	/**
	 * Both fields are set once, when this controller instance is built, and are shared by every
	 * request it serves.
	 */
	private final Logger LOGGER = Logger.getLogger(JRegMaintenance.class);
	
	/**
	 * The tracker service is fetched once here rather than looked up per request.
	 */
	private final JEventTrackerService EVENT_TRACKER = JServiceLocator.getEventTrackerService();
	
	@RequestMapping(value = "", method = RequestMethod.GET)
	public ModelAndView read() throws Exception {

		ModelAndView mv = new ModelAndView("/home/registers/maintenance");
		
		mv.addObject("regItemMaintenance", Boolean.TRUE);

		// All three arguments are null, and the view receives whatever list the service returns
		// for them.
		List<JMaintenanceItens> registers = JServiceLocator.getMaintenanceService().readByCriteria(null, null, null);
		
		mv.addObject("listItens", registers);
		
		return mv;
	}
	
	@RequestMapping(value = "adicionar", method = RequestMethod.POST)
	public ModelAndView createItem(JMaintenanceItens item, HttpSession session, RedirectAttributes redirectAttributes) throws Exception {

		ModelAndView mv = new ModelAndView("redirect:/cadastro/manutencao");
		// The user is read before the try because both branches call userForLog.getName() for the
		// log text. The handler therefore needs a JUser in the session attribute "userLogged".
		JUser userForLog = (JUser) session.getAttribute("userLogged");
		try {

			JServiceLocator.getMaintenanceService().create(item);
			
			// The description is built only after create returns. An exception from logging or
			// tracking here still lands in the catch, which records an error for an item that was
			// stored.
			String logDescription = "Usuário: " + userForLog.getName() + " - Criou o item de manutenção '" + item.getNamePortuguese() + "'.";
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			
			redirectAttributes.addFlashAttribute("registerItemSuccess", Boolean.TRUE);
			
		} catch (Exception e) {
			
			String logDescription = "Usuário: " + userForLog.getName() + " - Erro ao criar o item de manutenção '" + item.getNamePortuguese() + "'.";
			// Failures are also logged at info level, so only the tracker module tells them apart
			// from successes.
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			
			redirectAttributes.addFlashAttribute("registerItemError", Boolean.TRUE);
		}
		
		
		return mv;
	}
	
	@RequestMapping(value = "editar", method = RequestMethod.POST)
	public ModelAndView editItem(JMaintenanceItens item, HttpSession session, RedirectAttributes redirectAttributes) throws Exception {

		ModelAndView mv = new ModelAndView("redirect:/cadastro/manutencao");
		JUser userForLog = (JUser) session.getAttribute("userLogged");
		try {
			
			// Update receives the item exactly as bound from the form. No field is checked or
			// filled in here.
			JServiceLocator.getMaintenanceService().update(item);
			
			String logDescription = "Usuário: " + userForLog.getName() + " - Editou o item de manutenção '" + item.getNamePortuguese() + "'.";
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			
			redirectAttributes.addFlashAttribute("editItemSuccess", Boolean.TRUE);
			
		} catch (Exception e) {

			String logDescription = "Usuário: " + userForLog.getName() + " - Erro ao editar o item de manutenção '" + item.getNamePortuguese() + "'.";
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			
			redirectAttributes.addFlashAttribute("editItemError", Boolean.TRUE);
		}
		
		return mv;
	}
	
	@RequestMapping(value = "exluir", method = RequestMethod.POST)
	public ModelAndView deleteItem(Long id, HttpSession session, RedirectAttributes redirectAttributes) throws Exception {

		ModelAndView mv = new ModelAndView("redirect:/cadastro/manutencao");
		JUser userForLog = (JUser) session.getAttribute("userLogged");
		// The item is read before deleting because its name is needed for the log text and cannot
		// be read once deleted. This read sits outside the try, so an exception from it leaves the
		// method without any flash flag.
		JMaintenanceItens item  = JServiceLocator.getMaintenanceService().readById(id);
		try {

			JServiceLocator.getMaintenanceService().delete(id);
			
			String logDescription = "Usuário: " + userForLog.getName() + " - Excluiu o item de manutenção '" + item.getNamePortuguese() + "'.";
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			
			redirectAttributes.addFlashAttribute("deleteItemSuccess", Boolean.TRUE);
			
		} catch (Exception e) {
			
			// The item is null when the id no longer exists, e.g. on a repeated submit: the success
			// message above then fails and this path sets the error flag.
			String logDescription = "Usuário: " + userForLog.getName() + " - Erro ao excluir o item de manutenção '" + (item != null ? item.getNamePortuguese() : id) + "'.";
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			
			redirectAttributes.addFlashAttribute("deleteItemError", Boolean.TRUE);
		}
		
		return mv;
	}

}
