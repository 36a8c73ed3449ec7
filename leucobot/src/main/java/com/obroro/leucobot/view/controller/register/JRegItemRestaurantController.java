/*
 * Serves the admin register pages for restaurant-cart items and for the restaurant's payment and
 * delivery settings. The GET loads restaurant categories, items (optionally filtered by category)
 * and the bot properties, and every POST handler redirects back to it. Item create and edit parse
 * a Brazilian-formatted price string, persist the item, then name or remove its picture file by
 * item id; delete reads the item first so its name can be logged. Item handlers report the outcome
 * with query flags, while the settings handlers save properties through JSettingsUtils and report
 * with flash attributes. Each change is logged and sent to the event tracker with the session
 * user.
 */
package com.obroro.leucobot.view.controller.register;

import com.google.gson.Gson;
import com.obroro.leucobotcommons.commons.entity.JCartType;
import com.obroro.leucobotcommons.commons.entity.JCategory;
import com.obroro.leucobotcommons.commons.entity.JItem;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.EModule;
import com.obroro.leucobotcommons.commons.enums.ESystem;
import com.obroro.leucobotcommons.commons.property.JProperties;
import com.obroro.leucobotcommons.commons.util.JConfig;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.criteria.ACategoryCriteria;
import com.obroro.leucobotmodel.model.criteria.AItemCriteria;
import com.obroro.leucobotmodel.model.service.JEventTrackerService;
import com.obroro.leucobotmodel.model.util.JSettingsUtils;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
public class JRegItemRestaurantController {

	/**
	 * A per-instance logger and event tracker, fetched when the controller is created and shared
	 * by all handlers.
	 */
	private final Logger LOGGER = Logger.getLogger(JRegItemRestaurantController.class);
	private final JEventTrackerService EVENT_TRACKER = JServiceLocator.getEventTrackerService();
	
	/**
	 * Returns true only for a bare name. File.getName keeps the last path segment, so "p.png"
	 * passes and "x/p.png" fails; "." and ".." are refused explicitly. Create and edit rename a
	 * picture only when this holds.
	 */
	private boolean isPlainFileName(String fileName) {
		return new File(fileName).getName().equals(fileName) && !".".equals(fileName) && !"..".equals(fileName);
	}
	
	
	//############################## MAIN RESTAURANTE ##############################//
		

	@RequestMapping(value="/cadastro/restaurante", method = RequestMethod.GET)
	public ModelAndView read(Long[] filterCategory, Long[] filterCartType, Boolean registerItemDone, Boolean registerItemError, Boolean registerItemEdited,
			Boolean registerItemEditedError, Boolean registerItemDeleted, Boolean registerItemDeletedError) throws Exception {
		
		ModelAndView mv = new ModelAndView("/home/registers/item-restaurant");
		
		mv.addObject("regItemRestaurant", Boolean.TRUE);
		
		// Only the first true flag in this order becomes a view attribute. Missing parameters are
		// null, hence the checks before unboxing.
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
		
		
		/************ CATEGORIA ************/
		
	
		
		Map<Long, Object> criteria = new HashMap<>();
		
		// One map serves both queries. It is cleared after the category read so the category
		// cart-type key does not mix with the item criteria.
		criteria.put(ACategoryCriteria.CART_TYPE_EQ, JCartType.CART_RESTAURANT);
		List<JCategory> listJCategory = JServiceLocator.getCategoryService().readByCriteria(criteria, null, null);
			
		
		/************ ITEM ************/

		criteria.clear();
	
		// With no selected categories, the item query is limited only by cart type.
		if(filterCategory != null && filterCategory.length > 0)
			criteria.put(AItemCriteria.CATEGORY_IN, filterCategory);
	
		// These properties feed the payment and delivery forms on the same page, which post to the
		// settings handlers below.
		JProperties props = JServiceLocator.getPropertyService().readAllProperties();
		
		criteria.put(AItemCriteria.CART_TYPE_EQ, JCartType.CART_RESTAURANT);
	
		List<JItem> listJItem = JServiceLocator.getItemService().readByCriteria(criteria, null, null);

		mv.addObject("listJItem", listJItem);			
		// Paymentes
		mv.addObject("botProperties", props);
		mv.addObject("listJCategory", listJCategory);
		// Returned as given, possibly null, so the view can restore the filter selection.
		mv.addObject("filterCategory", filterCategory);
		
		return mv;
	}
	
	
	@RequestMapping(value="/cadastro/restaurante", method = RequestMethod.POST)
	public ModelAndView create(JItem item, Boolean maxQuantityRequest, String priceString,
			Long editCategory, String fileName, HttpSession session) throws Exception {
		
		// The session user supplies the name for the log message in both branches.
		JUser userForLog = (JUser)session.getAttribute("userLogged");
		ModelAndView mv;
		
		try {
			
			// An unticked storable checkbox is not sent, so null is read as false.
			if(item.getStorable() == null){
				item.setStorable(Boolean.FALSE);
			}
			
			
			// An absent maxQuantityRequest resets the max quantity to 0; otherwise the bound value
			// stays.
			if(maxQuantityRequest == null)
				item.setMaxQuantity(0);
			
			// parse price como BigDecimal
			BigDecimal priceAsBigDecimal = parsePriceStringToBigDecimal(priceString, new Locale("pt", "BR"));
			// The parsed BigDecimal is stored as a double. A null or unparseable price throws
			// before the category lookup and the save, so nothing is written and the error
			// redirect follows.
			item.setPrice(priceAsBigDecimal.doubleValue());
			
			item.setCategory(JServiceLocator.getCategoryService().readById(editCategory));
			// Create supplies the id that the picture rename below uses as the file name.
			JServiceLocator.getItemService().create(item);
			
			// An existing plain-named upload is renamed to the pictures path string followed by
			// the id, e.g. id 7 gives path + "7". Without a fileName, a picture already stored
			// under the id is deleted.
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
			mv = new ModelAndView("redirect:/cadastro/restaurante?registerItemDone=true");
			
		} catch (Exception e) {

			// Errors after create, such as one in the picture step, also land here, so the error
			// flag can appear for an item that was stored.
			String logDescription =  "Usuário: " + userForLog.getName() 
			+ " - Erro ao criar o item '" + item.getNamePortuguese() + "'.";
			LOGGER.error(logDescription, e);
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			mv = new ModelAndView("redirect:/cadastro/restaurante?registerItemError=true");
			
		}
		
		return mv;
	}
	
	
	@RequestMapping(value="/cadastro/restaurante/editar", method = RequestMethod.POST)
	public ModelAndView edit(JItem item, Boolean maxQuantityRequest, String priceString,
			Long editCategory, String fileName, HttpSession session) throws Exception {
		
		JUser userForLog = (JUser)session.getAttribute("userLogged");
		ModelAndView mv;
		
		try {
			
			// In edit, an unticked storable also sets the stock quantity to 0.
			if (item.getStorable() == null){
				item.setStorable(Boolean.FALSE);
				item.setQuantity(0);
			}
			if(maxQuantityRequest == null) {
				item.setMaxQuantity(0);
			}
			
			// parse price como BigDecimal
			BigDecimal priceAsBigDecimal = parsePriceStringToBigDecimal(priceString, new Locale("pt", "BR"));
			item.setPrice(priceAsBigDecimal.doubleValue());
			
			item.setCategory(JServiceLocator.getCategoryService().readById(editCategory));
			// The update is saved before the picture step, so a later failure reports an error
			// while the update stays.
			JServiceLocator.getItemService().update(item);
			
			if(fileName != null && !fileName.isEmpty()) {
				File photoOriginal = JServiceLocator.getDefaultPhotoService().getPhoto(JConfig.getInstance().getItemPicturesPath(), fileName);
				
				if (isPlainFileName(fileName) && photoOriginal != null && photoOriginal.exists()){
					photoOriginal.renameTo(new File(JConfig.getInstance().getItemPicturesPath() + item.getId()));
				}
			} else {
				// Editing without a fileName deletes the item's current picture.
				JServiceLocator.getDefaultPhotoService().deletePhoto(JConfig.getInstance().getItemPicturesPath(), item.getId().toString());
			}
			
			String logDescription =  "Usuário: " + userForLog.getName() 
			+ " - Editou o item '" + item.getNamePortuguese() + ".";
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			mv = new ModelAndView("redirect:/cadastro/restaurante?registerItemEdited=true");
			
		} catch (Exception e) {
			
			String logDescription =  "Usuário: " + userForLog.getName() 
			+ " - Erro ao editar o item '" + item.getNamePortuguese() + "'.";
			LOGGER.error(logDescription, e);
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			mv = new ModelAndView("redirect:/cadastro/restaurante?registerItemEditedError=true");
			
		}
		
		return mv;
	}
	
	
	@RequestMapping(value="/cadastro/restaurante/deletar", method = RequestMethod.POST)
	public ModelAndView delete (Long deleteId, HttpSession session) throws Exception {
		
		JUser userForLog = (JUser)session.getAttribute("userLogged");
		
		// Read before the try so both log messages can name the item. A failure here propagates
		// out of the method rather than giving the error redirect.
		JItem item = JServiceLocator.getItemService().readById(deleteId);
		
		ModelAndView mv;
		
		try {
			
			JServiceLocator.getItemService().delete(deleteId);
			
			String logDescription =  "Usuário: " + userForLog.getName() 
			+ " - Excluiu o item '" + item.getNamePortuguese() + ".";
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			mv = new ModelAndView("redirect:/cadastro/restaurante?registerItemDeleted=true");
			
		} catch (Exception e) {
			
			String logDescription =  "Usuário: " + userForLog.getName() 
			+ " - Erro ao excluir o item '" + item.getNamePortuguese() + "'.";
			LOGGER.error(logDescription, e);
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			mv = new ModelAndView("redirect:/cadastro/restaurante?registerItemDeletedError=true");
			
		}
		
		return mv;
	}
	
	
	@RequestMapping(value="/cadastro/restaurante/pagamento", method = RequestMethod.POST)
	public ModelAndView paymentMethods(JProperties props, HttpSession session,
			RedirectAttributes redirectAttributes) throws Exception {
		
		// The redirect returns to the listing GET. Spring keeps the flash attributes added below
		// across that redirect and puts them in the next request's model, so read needs no
		// parameter for them.
		ModelAndView mv = new ModelAndView("redirect:/cadastro/restaurante");
		
		JUser userForLog = (JUser)session.getAttribute("userLogged");
	
		try {
			// Saves the bound properties as the bot settings. Any exception is logged, sent to the
			// tracker and turned into the error flash flag.
			JSettingsUtils.saveBotSettings(props);
			
			String logDescription =  "Usuário: " + userForLog.getName()
					+ " - Editou a forma de pagamento.";
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
				
			
			redirectAttributes.addFlashAttribute("paymentMethodsDone", Boolean.TRUE);
			
		} catch (Exception e) {
			String logDescription =  "Usuário: " + userForLog.getName() + " - Erro ao editar forma de pagamento";
			LOGGER.error(logDescription, e);
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			redirectAttributes.addFlashAttribute("paymentMethodsError", Boolean.TRUE);
		}
		
		return mv;
	}
	
	
	/************************************ JavaScript Ajax *****************************************/	

	@ResponseBody
	@RequestMapping(value="/cadastro/restaurante/{id}", method = RequestMethod.GET, produces = "application/json; charset=UTF-8")
	public String getItem(@PathVariable Long id) throws Exception {
	
		// Gson renders the item's fields; if no item is found, the body is the text null.
		Gson gson = new Gson();
		
		JItem item = JServiceLocator.getItemService().readById(id);
		
		return gson.toJson(item);
	}
	
	
    /**
     * Keeps only digits, '.' and ',' and then parses with the locale's number format. With pt-BR
     * the comma is the decimal mark and the dot groups thousands, so "R$ 1.234,56" becomes
     * "1.234,56" and then 1234.56. setParseBigDecimal makes parse return a BigDecimal, which the
     * cast relies on. An empty result throws ParseException, and a null amount throws
     * NullPointerException.
     */
    private BigDecimal parsePriceStringToBigDecimal(String amount, Locale locale)
            throws ParseException {
        final NumberFormat format = NumberFormat.getNumberInstance(locale);
        if (format instanceof DecimalFormat) {
            ((DecimalFormat) format).setParseBigDecimal(true);
        }
        return (BigDecimal) format.parse(amount.replaceAll("[^\\d.,]",""));
    }
	
	
	/************************************ Settings *****************************************/	
	
	public ModelAndView editCartPaymentOptions(JProperties properties, RedirectAttributes redirectAttributes){
		
		// Saves the properties and reports the result only through the flash flags. The exception
		// is not logged or rethrown; only editCartPaymentError reflects it.
		ModelAndView mv = new ModelAndView("redirect:/cadastro/restaurante");
		
		try{
			
			JSettingsUtils.saveBotSettings(properties);
			
			redirectAttributes.addFlashAttribute("editCartPaymentDone", Boolean.TRUE);
			
		} catch (Exception e){
		
			redirectAttributes.addFlashAttribute("editCartPaymentError", Boolean.TRUE);
		}
		
		return mv;
	}
	
	
	@RequestMapping(value="/cadastro/restaurante/entrega", method = RequestMethod.POST)
	public ModelAndView cartDeliveryOptions(JProperties props, HttpSession session,
			RedirectAttributes redirectAttributes){
		
		// Follows the same flow as the payment handler, with delivery-specific log text and flash
		// flags.
		ModelAndView mv = new ModelAndView("redirect:/cadastro/restaurante");
		
		JUser userForLog = (JUser)session.getAttribute("userLogged");
		
		try{
			
			// The whole bound JProperties object is passed to saveBotSettings, as in the payment
			// handler.
			JSettingsUtils.saveBotSettings(props);
			
			String logDescription =  "Usuário: " + userForLog.getName() 
			+ " - Editou o local de entrega.";
			
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			
			redirectAttributes.addFlashAttribute("deliveryMethodsDone", Boolean.TRUE);
			
			
		} catch (Exception e){
			
			String logDescription =  "Usuário: " + userForLog.getName() + " - Erro ao editar local de entrega";
			LOGGER.error(logDescription, e);
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			redirectAttributes.addFlashAttribute("deliveryMethodsError", Boolean.TRUE);
		}
		
		return mv;
	}
}
