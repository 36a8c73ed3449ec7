/*
 * Serves the admin register pages for items of the extra cart type. A GET lists extra categories
 * and extra items, optionally filtered by category. Three POST handlers create, edit or delete an
 * item and then redirect back to that GET with a one-shot query flag, which the listing turns into
 * a view attribute. Create and edit also attach or remove the item's picture file, which is named
 * after the item id, so the item must be persisted before the picture step. Each change is logged
 * and recorded with the event tracker under the session's logged-in user, and a JSON endpoint
 * returns a single item for the page's scripts.
 */
package com.obroro.leucobot.view.controller.register;

import com.google.gson.Gson;
import com.obroro.leucobotcommons.commons.entity.JCartType;
import com.obroro.leucobotcommons.commons.entity.JCategory;
import com.obroro.leucobotcommons.commons.entity.JItem;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.EModule;
import com.obroro.leucobotcommons.commons.enums.ESystem;
import com.obroro.leucobotcommons.commons.util.JConfig;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.criteria.ACategoryCriteria;
import com.obroro.leucobotmodel.model.criteria.AItemCriteria;
import com.obroro.leucobotmodel.model.service.JEventTrackerService;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class JRegItemExtraController {
	
	/**
	 * The logger and event tracker are per-instance fields, fetched once when the controller is
	 * built; every handler writes its message to both.
	 */
	private final Logger LOGGER = Logger.getLogger(JRegItemExtraController.class);
	private final JEventTrackerService EVENT_TRACKER = JServiceLocator.getEventTrackerService();
	
	/**
	 * Accepts only a bare name with no directory part. File.getName keeps the last path segment,
	 * so "a.jpg" passes while "img/a.jpg" yields "a.jpg" and fails. "." and ".." are their own
	 * last segment, so they are refused explicitly. Create and edit rename a picture only when
	 * this holds.
	 */
	private boolean isPlainFileName(String fileName) {
		return new File(fileName).getName().equals(fileName) && !".".equals(fileName) && !"..".equals(fileName);
	}
	
	/************************************ MAIN  EXTRA *****************************************/

	@RequestMapping(value="/cadastro/extra", method = RequestMethod.GET)
	public ModelAndView read(Long[] filterCategory, Boolean registerItemDone, Boolean registerItemError, Boolean registerItemEdited,
			Boolean registerItemEditedError, Boolean registerItemDeleted, Boolean registerItemDeletedError) throws Exception {
		
		ModelAndView mv = new ModelAndView("/home/registers/item-extra");
		
		mv.addObject("regItemExtra", Boolean.TRUE);
		
		// Only the first true flag in this order reaches the view. Absent parameters bind as null,
		// hence the null checks before unboxing.
		if (registerItemDone != null && registerItemDone)
			mv.addObject("registerItemDone", Boolean.TRUE);
		else if (registerItemError != null && registerItemError)
			mv.addObject("registerItemError",Boolean.TRUE);
		else if (registerItemEdited != null && registerItemEdited)
			mv.addObject("registerItemEdited", Boolean.TRUE);
		else if (registerItemEditedError != null && registerItemEditedError)
			mv.addObject("registerItemEditedError", Boolean.TRUE);
		else if (registerItemDeleted != null && registerItemDeleted)
			mv.addObject("registerItemDeleted", Boolean.TRUE);
		else if(registerItemDeletedError != null && registerItemDeletedError)
			mv.addObject("registerItemDeletedError", Boolean.TRUE);
		
		// The keys are constants from the criteria classes. The same map is reused for both
		// queries and cleared in between, so the category cart-type entry does not carry into the
		// item query.
		Map<Long, Object> criteria = new HashMap<>();
		
		
		criteria.put(ACategoryCriteria.CART_TYPE_EQ, JCartType.CART_EXTRA);
		List<JCategory> listJCategory = JServiceLocator.getCategoryService().readByCriteria(criteria, null, null);
		mv.addObject("listJCategory", listJCategory);
			
		criteria.clear();
		
		// A null or empty filter adds no category restriction, so every extra-cart item is listed.
		if(filterCategory != null && filterCategory.length > 0)
			criteria.put(AItemCriteria.CATEGORY_IN, filterCategory);
		
		criteria.put(AItemCriteria.CART_TYPE_EQ, JCartType.CART_EXTRA);
		List<JItem> listJItem = JServiceLocator.getItemService().readByCriteria(criteria, null, null);

		mv.addObject("listJItem", listJItem);
		// Echoed back as given, possibly null, so the view can keep the chosen categories
		// selected.
		mv.addObject("filterCategory", filterCategory);
		
		return mv;
	}
	
	@RequestMapping(value="/cadastro/extra", method = RequestMethod.POST)
	public ModelAndView create(JItem item, Boolean maxQuantityRequest, 
			Boolean lend, Long editCategory, String fileName, HttpSession session) throws Exception {
		
		// Needed in both branches for the log text; getName below is called on whatever the
		// session holds under "userLogged".
		JUser userForLog = (JUser)session.getAttribute("userLogged");
		ModelAndView mv;
		
		try {
			
			// Unchecked checkboxes are not submitted, so a null storable is read as unticked.
			if(item.getStorable() == null) {
				item.setStorable(Boolean.FALSE);
			}
			// Without the maxQuantityRequest parameter the max quantity is reset to 0; when the
			// parameter is present, the value bound into item is kept.
			if(maxQuantityRequest == null) {
				item.setMaxQuantity(0);
			}
			
			// Only the presence of the parameter counts: any non-null value, even false, sets lend
			// to true.
			if(lend == null)
				item.setLend(Boolean.FALSE);
			else
				item.setLend(Boolean.TRUE);
			
			item.setCategory(JServiceLocator.getCategoryService().readById(editCategory));
			
			// Extra items always store a price of 0.0; no price is read from the request.
			item.setPrice(0.0);
			
			// Persisting first gives the item its id, which the picture file name below depends
			// on.
			JServiceLocator.getItemService().create(item);
			
			// An existing upload with a plain name is renamed to the pictures path string followed
			// by the id, e.g. id 42 gives path + "42". With no fileName, any picture already
			// stored under the id is deleted.
			if(fileName != null && !fileName.isEmpty()) {
				File photoOriginal = JServiceLocator.getDefaultPhotoService().getPhoto(JConfig.getInstance().getItemPicturesPath(), fileName);
				
				if (isPlainFileName(fileName) && photoOriginal != null && photoOriginal.exists()) {
					photoOriginal.renameTo(new File(JConfig.getInstance().getItemPicturesPath() + item.getId()));
				}
			} else {
				JServiceLocator.getDefaultPhotoService().deletePhoto(JConfig.getInstance().getItemPicturesPath(), item.getId().toString());
			}
			
			String logDescription =  "Usuário: " + userForLog.getName() 
			+ " - Criou o item '" + item.getNamePortuguese() + ".";
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			mv = new ModelAndView("redirect:/cadastro/extra?registerItemDone=true");
			
		} catch (Exception e) {

			// Any failure above, including one in the picture step after the item was saved, lands
			// here, so the error flag can appear for an item that was created.
			String logDescription =  "Usuário: " + userForLog.getName() 
			+ " - Erro ao criar o item '" + item.getNamePortuguese() + "'.";
			LOGGER.error(logDescription, e);
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			mv = new ModelAndView("redirect:/cadastro/extra?registerItemError=true");
			
		}
		
		return mv;
	}
	
	@RequestMapping(value="/cadastro/extra/editar", method = RequestMethod.POST)
	public ModelAndView edit(JItem item, Boolean maxQuantityRequest, 
			Boolean lend, Long editCategory, String fileName, HttpSession session) throws Exception {
		
		JUser userForLog = (JUser)session.getAttribute("userLogged");
		ModelAndView mv;
		
		
		try {
			
			// In edit, an unticked storable also zeroes the stock quantity.
			if (item.getStorable() == null){
				item.setStorable(Boolean.FALSE);
				item.setQuantity(0);
			}
			
			if(lend == null)
				item.setLend(Boolean.FALSE);
			else
				item.setLend(Boolean.TRUE);
			
			if(maxQuantityRequest == null) {
				item.setMaxQuantity(0);
			}
			
			item.setPrice(0.0);
			
			item.setCategory(JServiceLocator.getCategoryService().readById(editCategory));
			// The update runs before the picture step, so a later failure reports an error while
			// the edited fields stay saved.
			JServiceLocator.getItemService().update(item);
			
			if(fileName != null && !fileName.isEmpty()) {
				File photoOriginal = JServiceLocator.getDefaultPhotoService().getPhoto(JConfig.getInstance().getItemPicturesPath(), fileName);
				
				if (isPlainFileName(fileName) && photoOriginal != null && photoOriginal.exists()){
					photoOriginal.renameTo(new File(JConfig.getInstance().getItemPicturesPath() + item.getId()));
				}
			} else {
				// Editing without a fileName removes the item's current picture.
				JServiceLocator.getDefaultPhotoService().deletePhoto(JConfig.getInstance().getItemPicturesPath(), item.getId().toString());
			}
			
			String logDescription =  "Usuário: " + userForLog.getName() 
			+ " - Editou o item '" + item.getNamePortuguese() + ".";
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			mv = new ModelAndView("redirect:/cadastro/extra?registerItemEdited=true");
			
		} catch (Exception e) {
			
			String logDescription =  "Usuário: " + userForLog.getName() 
			+ " - Erro ao editar o item '" + item.getNamePortuguese() + "'.";
			LOGGER.error(logDescription, e);
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			mv = new ModelAndView("redirect:/cadastro/extra?registerItemEditedError=true");
			
		}
		
		return mv;
	}
	
	@RequestMapping(value="/cadastro/extra/deletar", method = RequestMethod.POST)
	public ModelAndView delete (Long deleteId, HttpSession session) throws Exception {
		
		JUser userForLog = (JUser)session.getAttribute("userLogged");
		
		// Read outside the try so both log messages can name the item. If this lookup throws, the
		// exception leaves the method instead of producing the error redirect.
		JItem item = JServiceLocator.getItemService().readById(deleteId);
		
		ModelAndView mv;
		
		try {
			
			JServiceLocator.getItemService().delete(deleteId);
			
			String logDescription =  "Usuário: " + userForLog.getName() 
			+ " - Excluiu o item '" + item.getNamePortuguese() + ".";
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			mv = new ModelAndView("redirect:/cadastro/extra?registerItemDeleted=true");
			
		} catch (Exception e) {
			
			String logDescription =  "Usuário: " + userForLog.getName() 
			+ " - Erro ao excluir o item '" + item.getNamePortuguese() + "'.";
			LOGGER.error(logDescription, e);
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			mv = new ModelAndView("redirect:/cadastro/extra?registerItemDeletedError=true");
			
		}
		
		return mv;
	}
	
	
	/************************************ JavaScript Ajax *****************************************/	

	@ResponseBody
	@RequestMapping(value="/cadastro/extra/{id}", method = RequestMethod.GET, produces = "application/json; charset=UTF-8")
	public String getItem(@PathVariable Long id) throws Exception {
	
		// Gson serializes the entity's fields as the item service returns them; when no item is
		// found, the body is the JSON text null.
		Gson gson = new Gson();
		
		JItem item = JServiceLocator.getItemService().readById(id);
		
		return gson.toJson(item);
	}
	
}
