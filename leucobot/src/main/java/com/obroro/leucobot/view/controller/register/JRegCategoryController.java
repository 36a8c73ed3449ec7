/*
 * Serves the category registry page and handles its create, edit and delete form posts. Each post
 * handler resolves its input and calls the category service. It then writes a log line and an
 * event-tracker record, and redirects to the registry page with one query flag. read turns that
 * flag into a model attribute so the page can show the outcome. The user named in each message is
 * taken from the session attribute userLogged.
 */
package com.obroro.leucobot.view.controller.register;

import com.obroro.leucobotcommons.commons.entity.JCartType;
import com.obroro.leucobotcommons.commons.entity.JCategory;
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

/**
 * Categories registry controller
 */
@Controller
public class JRegCategoryController {
	
	private final Logger LOGGER = Logger.getLogger(JRegCategoryController.class);
	/**
	 * The tracker is fetched once when the controller is built and shared by every handler.
	 * Successes are recorded under EModule.REGISTER and failures under EModule.ERROR.
	 */
	private final JEventTrackerService EVENT_TRACKER = JServiceLocator.getEventTrackerService();
	
	/*
	************************************
			Categories registry
	************************************
	*/
	
	@RequestMapping(value="/cadastro/categoria", method=RequestMethod.GET)
	public ModelAndView read(Boolean registerCategoryDone, Boolean registerCategoryError, Boolean registerCategoryEdited, Boolean registerCategoryEditedError, Boolean registerCategoryDeleted, Boolean registerCategoryDeletedError) throws Exception{
		
		ModelAndView mv = new ModelAndView("/home/registers/category");
		mv.addObject("regCategory", true);
		
		// Only the first true flag in this order reaches the view. A request with both
		// registerCategoryDone=true and registerCategoryError=true shows only the done message.
		// Absent flags bind as null and are skipped.
		if(registerCategoryDone!=null && registerCategoryDone){
			mv.addObject("registerCategoryDone", true);
		}else if(registerCategoryError!=null && registerCategoryError){
			mv.addObject("registerCategoryError", true);
		}else if(registerCategoryEdited!=null && registerCategoryEdited){
			mv.addObject("registerCategoryEdited", true);
		}else if(registerCategoryEditedError!=null && registerCategoryEditedError){
			mv.addObject("registerCategoryEditedError", true);
		}else if(registerCategoryDeleted!=null && registerCategoryDeleted){
			mv.addObject("registerCategoryDeleted", true);
		}else if(registerCategoryDeletedError!=null && registerCategoryDeletedError){
			mv.addObject("registerCategoryDeletedError", true);
		}
		
		// Both lists are read with all-null arguments on every render, whatever flag arrived.
		List<JCategory> listJCategory = JServiceLocator.getCategoryService().readByCriteria(null, null, null);
		mv.addObject("listJCategory", listJCategory);
		
		List<JCartType> listJCartType = JServiceLocator.getCartTypeService().readByCriteria(null, null, null);
		mv.addObject("listJCartType", listJCartType);
		
		return mv;
		
	}
	
	@RequestMapping(value="/cadastro/categoria/criar", method=RequestMethod.POST)
	public ModelAndView create(final JCategory category, Long editCartType, HttpSession session) throws Exception{
		
		final JUser userForLog = (JUser)session.getAttribute("userLogged");
		ModelAndView mv;
		try {
			
			// The cart type is looked up from the submitted editCartType id and set on the
			// category before the save, replacing any cart type bound from the form.
			category.setCartType(JServiceLocator.getCartTypeService().readById(editCartType));
			JServiceLocator.getCategoryService().create(category);
			String logDescription = "Usuário: "+userForLog.getName()+" - Criou a categoria '"+category.getNamePortuguese()+"'.";
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			// Because the response is a redirect, a browser refresh repeats the GET with the flag,
			// not the create; read maps registerCategoryDone to its model attribute.
			mv = new ModelAndView("redirect:/cadastro/categoria?registerCategoryDone=true");
			
		} catch (Exception e) {
			// An exception from the cart-type lookup, the save or the success event write ends up
			// here and becomes the registerCategoryError redirect instead of propagating.
			String logDescription = "Usuário: "+userForLog.getName()+" - Erro ao criar a categoria '"+category.getNamePortuguese()+"'.";
			LOGGER.error(logDescription, e);
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			mv = new ModelAndView("redirect:/cadastro/categoria?registerCategoryError=true");
		}
		
		return mv;
		
	}
	
	@RequestMapping(value="/cadastro/categoria/editar", method=RequestMethod.POST)
	public ModelAndView edit(final JCategory category, Long editCartType, HttpSession session) throws Exception{
		
		final JUser userForLog = (JUser)session.getAttribute("userLogged");
		ModelAndView mv;
		try {
			
			// This is the same flow as create, except that the bound category, including whatever
			// id the form sent, is passed to update.
			category.setCartType(JServiceLocator.getCartTypeService().readById(editCartType));
			JServiceLocator.getCategoryService().update(category);
			String logDescription = "Usuário: "+userForLog.getName()+" - Editou a categoria '"+category.getNamePortuguese()+".";
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			mv = new ModelAndView("redirect:/cadastro/categoria?registerCategoryEdited=true");
			
		} catch (Exception e) {
			String logDescription = "Usuário: "+userForLog.getName()+" - Erro ao editar a categoria '"+category.getNamePortuguese()+"'.";
			LOGGER.error(logDescription, e);
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			mv = new ModelAndView("redirect:/cadastro/categoria?registerCategoryEditedError=true");
		}
		
		return mv;
		
	}
	
	@RequestMapping(value="/cadastro/categoria/deletar", method=RequestMethod.POST)
	public ModelAndView delete(Long deleteId, HttpSession session) throws Exception{
		
		final JUser userForLog = (JUser)session.getAttribute("userLogged");
		// The category is read before the delete so its Portuguese name is still available for
		// both log messages. This lookup sits outside the try, so an exception from it leaves the
		// handler instead of producing the registerCategoryDeletedError redirect.
		JCategory category = JServiceLocator.getCategoryService().readById(deleteId);
		ModelAndView mv;
		
		try {
			
			JServiceLocator.getCategoryService().delete(deleteId);
			String logDescription = "Usuário: "+userForLog.getName()+" - Excluiu a categoria '"+category.getNamePortuguese()+".";
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			mv = new ModelAndView("redirect:/cadastro/categoria?registerCategoryDeleted=true");
			
		} catch (Exception e) {
			String logDescription = "Usuário: "+userForLog.getName()+" - Erro ao excluir a categoria '"+category.getNamePortuguese()+"'.";
			LOGGER.error(logDescription, e);
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			mv = new ModelAndView("redirect:/cadastro/categoria?registerCategoryDeletedError=true");
		}
		
		return mv;
		
	}

}
