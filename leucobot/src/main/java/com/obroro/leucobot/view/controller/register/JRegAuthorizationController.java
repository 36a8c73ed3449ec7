/*
 * Handles the authorization register pages. The GET page lists active and inactive authorizations,
 * users, bot properties and rooms. POST handlers create, edit and check out authorizations, and
 * two more endpoints list and delete the bot users linked to one. Each write handler takes the
 * logged-in user from the "userLogged" session attribute for its log text, logs to log4j and the
 * event tracker, and redirects back to the page with a result flag. The create, edit and checkout
 * handlers also keep the failed authorization in the "currentDataAuthorization" session attribute.
 * Checkout also posts to the server's guest-checkout API and, when borrowed items are pending, to
 * its pendency API.
 */
package com.obroro.leucobot.view.controller.register;

import com.google.gson.JsonObject;
import com.obroro.apiclient.JAPIClient;
import com.obroro.apphost.commons.entity.JHosting;
import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.leucobotcommons.commons.entity.JAuthorization;
import com.obroro.leucobotcommons.commons.entity.JBotUser;
import com.obroro.leucobotcommons.commons.entity.JBotUsersRequest;
import com.obroro.leucobotcommons.commons.entity.JCartItens;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.EBotRole;
import com.obroro.leucobotcommons.commons.enums.ECheckinType;
import com.obroro.leucobotcommons.commons.enums.EModule;
import com.obroro.leucobotcommons.commons.enums.EPropertyKey;
import com.obroro.leucobotcommons.commons.enums.ERequestStatus;
import com.obroro.leucobotcommons.commons.enums.ESystem;
import com.obroro.leucobotcommons.commons.property.JProperties;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.criteria.AAuthorizationCriteria;
import com.obroro.leucobotmodel.model.criteria.ABotUsersRequestCriteria;
import com.obroro.leucobotmodel.model.criteria.AUserCriteria;
import com.obroro.leucobotmodel.model.service.JEventTrackerService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
public class JRegAuthorizationController {
	
	private final Logger LOGGER = Logger.getLogger(JRegAuthorizationController.class);
	/**
	 * Fetched once per controller instance and shared by every handler for event logging.
	 */
	private final JEventTrackerService EVENT_TRACKER = JServiceLocator.getEventTrackerService();
	
	// REGISTER AUTHORIZATION ---------------------------------------------------------------------				
	
	@RequestMapping(value = "/cadastro/autorizacao", method = RequestMethod.GET)
	public ModelAndView read (
			Boolean registerAuthorizationDone,
			Boolean registerAuthorizationError,
			Boolean registerAuthorizationEdited,
			Boolean registerAuthorizationEditedError,
			Boolean registerAuthorizationDeleted,
			Boolean registerAuthorizationDeletedError) throws Exception {
		
		ModelAndView mv = new ModelAndView("/home/registers/authorization");
		mv.addObject("regAuthorization", Boolean.TRUE);
	
		// Only the first true flag, in this order, is copied into the model; create sends its
		// result this way as a query parameter, while the other handlers use flash attributes,
		// which reach the model directly.
		if (registerAuthorizationDone != null && registerAuthorizationDone) {
			mv.addObject("registerAuthorizationDone", Boolean.TRUE);
			
		} else if (registerAuthorizationError != null && registerAuthorizationError) {
			mv.addObject("registerAuthorizationError", Boolean.TRUE);
			
		} else if (registerAuthorizationEdited != null && registerAuthorizationEdited) {
			mv.addObject("registerAuthorizationEdited", Boolean.TRUE);
			
		} else if (registerAuthorizationEditedError != null && registerAuthorizationEditedError) {
			mv.addObject("registerAuthorizationEditedError", Boolean.TRUE);
			
		} else if (registerAuthorizationDeleted != null && registerAuthorizationDeleted) {
			mv.addObject("registerAuthorizationDeleted", Boolean.TRUE);
			
		} else if (registerAuthorizationDeletedError != null && registerAuthorizationDeletedError) {
			mv.addObject("registerAuthorizationDeletedError", Boolean.TRUE);	
		}
		
		Collection<JRoom> listJRoom = JServiceLocator.getGuestCenterService().getRooms();
		 
		Map<Long, Object> criteria = new HashMap<>();
		// The user with id 1 is left out of the user list.
		criteria.put(AUserCriteria.ID_NE, 1L);
		List<JUser> listJUser = JServiceLocator.getUserService().readByCriteria(criteria, null, null);
		
		// fills the guests of the rooms with the e-mails of the active authorizations
		criteria.clear();
		criteria.put(AAuthorizationCriteria.ACTIVE_EQ, Boolean.TRUE);
		List<JAuthorization> checkinAuth = JServiceLocator.getAuthorizationService().readByCriteria(criteria, null, null);
		
		// Each active authorization with a room writes its e-mail onto the first guest of every
		// room with the same number, or adds a guest holding only that e-mail when the room has
		// none. If two authorizations share a room, the first adds or fills the guest and the
		// second overwrites its e-mail, so the last one read wins.
		for (JAuthorization auth : checkinAuth) {
			if(auth.getRoom() != null) {		
			     for (JRoom room : listJRoom) {
				      if(room.getNumber().equals(auth.getRoom().getNumber())) {						        
					      if((room.getGuest() != null && !room.getGuest().isEmpty())) {
						      room.getGuest().get(0).setEmail(auth.getEmail());
				  } else {
							JHosting guest = new JHosting();
							guest.setEmail(auth.getEmail());							
							if (room.getGuest() == null) {
								room.setGuest(new ArrayList<>());
							}
							room.getGuest().add(guest);							
						}
					}
				}
			}
		}	

		// inactive authorizations
		criteria.clear();
		criteria.put(AAuthorizationCriteria.ACTIVE_EQ, Boolean.FALSE);
		List<JAuthorization> checkoutAuth = JServiceLocator.getAuthorizationService().readByCriteria(criteria, null, null);

		// get bot properties
		JProperties botProperties = JServiceLocator.getPropertyService().readAllProperties();
		
		mv.addObject("listJUser", listJUser);
		mv.addObject("checkinAuth", checkinAuth);
		mv.addObject("checkoutAuth", checkoutAuth);
		mv.addObject("botProperties", botProperties);
		mv.addObject("listJRoom", (List<JRoom>) listJRoom);
				
		return mv;
	}
	
	@RequestMapping(value = "/cadastro/autorizacao", method = RequestMethod.POST)
	public ModelAndView create(JAuthorization auth, Long systemUserId, String userId, String userName, String expireStr, String roomNumber, Long roleId, HttpSession session) throws Exception {
		// The logged-in user is needed for the log text on both the success and the error path.
		JUser userForLog = (JUser) session.getAttribute("userLogged");
		
		// checks if an user was selected
		if (systemUserId != null && systemUserId > 0) {
			JUser systemUser = JServiceLocator.getUserService().readById(systemUserId);
			
			// checks if the user was found
			if (systemUser != null) {
				auth.setUser(systemUser);
			}
		}

		// Name and e-mail are stored upper-cased, which is also the form the e-mail lookup below
		// matches on.
		auth.setName(auth.getName().toUpperCase());
		auth.setEmail(auth.getEmail().toUpperCase());
		auth.setType(ECheckinType.MANUAL.getId());
		
		Map<Long, Object> criteria = new HashMap<>();
		// An inactive authorization with the same e-mail and room number is reused: its id is
		// copied and the record is saved active again, so a returning guest updates the old record
		// instead of adding a new one. Only the first match is used.
		criteria.put(AAuthorizationCriteria.ACTIVE_EQ, Boolean.FALSE);
		criteria.put(AAuthorizationCriteria.EMAIL_EQ, auth.getEmail());
		criteria.put(AAuthorizationCriteria.ROOM_NUMBER_EQ, roomNumber);

		List<JAuthorization> listAuthorization = JServiceLocator.getAuthorizationService().readByCriteria(criteria, 1L, null);
		
		if (listAuthorization.size() > 0) {
			JAuthorization aux = listAuthorization.get(0);
			auth.setId(aux.getId());
			auth.setActive(true);
		}
		
		ModelAndView mv;
		
		// Anything thrown inside this block, including the role lookup, date parsing or the save,
		// leads to the error redirect.
		try {
			// check-in time
			auth.setCheckin(new Date().getTime());
			
			// system role
			EBotRole role = EBotRole.valueOf(roleId);
			auth.setRole(role);

			// checkout
			if (expireStr != null && !expireStr.isEmpty()) {
				// The expiry text is read as day/month/year in the default time zone and stored as
				// the epoch milliseconds of 00:00 that day; SimpleDateFormat is lenient by
				// default, so an out-of-range day rolls into the next month. Empty text leaves the
				// checkout as bound from the form.
				SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
			    Date d = f.parse(expireStr);
				auth.setCheckout(d.getTime());
			}
			
			// A room number of "0" counts as no room, like an empty one.
			if (roomNumber != null && !roomNumber.isEmpty() && !roomNumber.equals("0")) {
				JRoom room = JServiceLocator.getGuestCenterService().getRoomByNumber(roomNumber);
				auth.setRoom(room);
			}
			
			// checks if the authorization entity already exist
			if (auth.getId() != null && auth.getId() > 0) {
				JServiceLocator.getAuthorizationService().update(auth);
				
			} else {
				JServiceLocator.getAuthorizationService().create(auth);
			}
			
			String logDescription = "Usuário: " + userForLog.getName() + " - Criou a autorização para o email '" + auth.getEmail() + "'.";
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			
			// The flag travels as a query parameter so that read() picks it up.
			mv = new ModelAndView("redirect:/cadastro/autorizacao?registerAuthorizationDone=true");
			
		} catch (Exception e) {
			// The submitted data, with the changes made so far, stays in the session after the
			// failure.
			session.setAttribute("currentDataAuthorization", auth);

			String logDescription = "Usuário: " + userForLog.getName() + " - Erro ao criar a autorização para o email '" + auth.getEmail() + "'.";
			LOGGER.error(logDescription, e);
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			
			mv = new ModelAndView("redirect:/cadastro/autorizacao?registerAuthorizationError=true");
		}

		return mv;
	}
	
	@RequestMapping(value = "/cadastro/autorizacao/editar", method = RequestMethod.POST)
	public ModelAndView edit(
			JAuthorization auth, 
			Long systemUserId, 
			String userId, 
			String userName, 
			String expireStr,
			String roomNumber, 
			Long roleId, 
			HttpSession session,
			RedirectAttributes redirectAttributes) throws Exception {
		
		// Unlike create, edit keeps the type and check-in time as bound from the form and always
		// updates, relying on the id sent with the form.
		JUser userForLog = (JUser) session.getAttribute("userLogged");
		
		// checks if an user was selected
		if (systemUserId != null && systemUserId > 0) {
			JUser systemUser = JServiceLocator.getUserService().readById(systemUserId);
			
			// checks if the user was found
			if (systemUser != null) {
				auth.setUser(systemUser);
			}
		}

		auth.setName(auth.getName().toUpperCase());
		auth.setEmail(auth.getEmail().toUpperCase());
		
		ModelAndView mv;
		
		try {	
			
			// system role
			EBotRole role = EBotRole.valueOf(roleId);
			auth.setRole(role);
			
			// checkout
			if (expireStr != null && !expireStr.isEmpty()) {
				SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
			    Date d = f.parse(expireStr);
				auth.setCheckout(d.getTime());
			}
			
			if (roomNumber != null && !roomNumber.isEmpty() && !roomNumber.equals("0")) {
				JRoom room = JServiceLocator.getGuestCenterService().getRoomByNumber(roomNumber);
				auth.setRoom(room);
			}
			
			JServiceLocator.getAuthorizationService().update(auth);
			
			String logDescription = "Usuário: " + userForLog.getName() + " - Editou a autorização para o email '" + auth.getEmail() + "'.";
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			
			mv = new ModelAndView("redirect:/cadastro/autorizacao");
			// This flash name is not one of read()'s parameters, so it reaches the view only as a
			// flash model attribute.
			redirectAttributes.addFlashAttribute("registerAuthorizationEditedDone", Boolean.TRUE);
			
		} catch (Exception e) {
			session.setAttribute("currentDataAuthorization", auth);
			
			String logDescription = "Usuário: " + userForLog.getName() + " - Erro ao editar a autorização para o email '" + auth.getEmail() + "'.";
			LOGGER.error(logDescription, e);
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			
			mv = new ModelAndView("redirect:/cadastro/autorizacao");
			redirectAttributes.addFlashAttribute("registerAuthorizationEditedError", Boolean.TRUE);
		}

		return mv;
	}
	
	@RequestMapping(value = "/cadastro/autorizacao/deletar", method = RequestMethod.POST)
	public ModelAndView delete(Long deleteId, HttpSession session, HttpServletRequest requestUrl, RedirectAttributes redirectAttributes) throws Exception {
		ModelAndView mv = new ModelAndView("redirect:/cadastro/autorizacao");
		JUser systemUser = (JUser) session.getAttribute("userLogged");
		// Read before the try so the error path can still log the authorization's e-mail.
		JAuthorization auth = JServiceLocator.getAuthorizationService().readById(deleteId);
		
		try {
			
			//check if there is any pending request

		     boolean pendency = false;
		     List<JBotUser>botUsers = auth.getUsers();
		     for(JBotUser user : botUsers) {
		    	 // The user id is passed to the criteria wrapped in a one-element array.
		    	 String[] userId = { user.getId() };
		    	 Map<Long, Object> criteria = new HashMap<>();
				 criteria.put(ABotUsersRequestCriteria.USER_ID_EQ, userId);
				 criteria.put(ABotUsersRequestCriteria.STATUS_EQ, ERequestStatus.PENDING.getValue());
				 List<JBotUsersRequest> requests = JServiceLocator.getBotUsersRequestService().readByCriteria(criteria, null, null);
		    	 for(JBotUsersRequest request : requests) {
		    		 for(JCartItens item : request.getCartItens()) {
			    		 if(item.getIsBorrow()) {
			    			 pendency = true;
			    		 }  	 
		    		 }
		    	 }
		     }	
			
			
			// checkout time
			if (System.currentTimeMillis() < auth.getCheckout()) {
				auth.setCheckout(new Date().getTime());
			}

			auth.setActive(false);
			// The inactive state is saved before the external calls, so if a later step throws the
			// update stays and the user still gets the error flag.
			JServiceLocator.getAuthorizationService().update(auth);

			//Calls the guest checkout API
			callCheckoutAPI(requestUrl, auth);
	
			String logDescription = "Usuário: " + systemUser.getName() + " - realizou o checkout da autorização de email '" + auth.getEmail() + "'.";
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, systemUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);

			// With pending borrowed items, the pendency endpoint is notified and a different flag
			// replaces the plain checkout flag.
			if(pendency) {
				 callFireBaseAPI(systemUser);
				 redirectAttributes.addFlashAttribute("AuthorizationPendency", Boolean.TRUE);
			 } else {
				 redirectAttributes.addFlashAttribute("registerAuthorizationDeleted", Boolean.TRUE);
			 }
			
		} catch (Exception e) {
			session.setAttribute("currentDataAuthorization", auth);
			
			String logDescription = "Usuário: " + systemUser.getName() + " - Erro ao excluir a autorização para o email '" + auth.getEmail() + "'.";
			LOGGER.error(logDescription, e);
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, systemUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			
			mv = new ModelAndView("redirect:/cadastro/autorizacao");
			redirectAttributes.addFlashAttribute("registerAuthorizationDeletedError", Boolean.TRUE);
		}

		return mv;
	}
	
	/**
	 * Returns {"data": [...]} with one array per linked bot user: id, name, address, city, e-mail,
	 * source, phone, photo URI, cell phone, gender, time zone, culture, extras and group. Fields
	 * have no names, so readers depend on this order. An unknown id yields an empty array.
	 */
	@ResponseBody
	@RequestMapping(value = "/cadastro/autorizacao/usuarios", method = RequestMethod.GET, produces="application/json")
	public String users(Long id, HttpSession session) throws Exception {
		JAuthorization auth = JServiceLocator.getAuthorizationService().readById(id);
		
		JSONArray registersJson = new JSONArray();
		
		if (auth != null) {
			for (JBotUser register : auth.getUsers()) {
				JSONArray subRegistersJson = new JSONArray();
				
				subRegistersJson.put(register.getId());
				subRegistersJson.put(register.getName());
				subRegistersJson.put(register.getAddress());
				subRegistersJson.put(register.getCity());
				subRegistersJson.put(register.getEmail());
				subRegistersJson.put(register.getSource());
				subRegistersJson.put(register.getPhoneNumber());
				subRegistersJson.put(register.getPhotoUri());
				subRegistersJson.put(register.getCellPhoneNumber());
				subRegistersJson.put(register.getGender());
				subRegistersJson.put(register.getTimezone());
				subRegistersJson.put(register.getCulture());
				subRegistersJson.put(register.getExtras());
				subRegistersJson.put(register.getGroup());
				
				registersJson.put(subRegistersJson);
			}
		}
		
		JSONObject data = new JSONObject();
		data.put("data", registersJson);
		
		return data.toString();
	}
	
	@RequestMapping(value = "/cadastro/autorizacao/usuarios/deletar", method = RequestMethod.POST)
	public ModelAndView deleteUser(String userId, HttpSession session, RedirectAttributes redirectAttributes) throws Exception {
		JUser userForLog = (JUser) session.getAttribute("userLogged");
		// Read before deleting so the name can still be logged afterwards.
		JBotUser user = JServiceLocator.getBotUserService().readById(userId);
		
		ModelAndView mv;
		
		try {
			JServiceLocator.getBotUserService().delete(userId);
			
			String logDescription = "Usuário: " + userForLog.getName() + " - Excluiu o usuário do bot '" + user.getName() + "'.";
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			
			mv = new ModelAndView("redirect:/cadastro/autorizacao");
			redirectAttributes.addFlashAttribute("registerUserDeleted", Boolean.TRUE);
			
		} catch (Exception e) {
			// The user is null when the id no longer exists, e.g. on a repeated submit.
			String logDescription = "Usuário: " + userForLog.getName() + " - Erro ao excluir o usuário do bot '" + (user != null ? user.getName() : userId) + "'.";
			LOGGER.error(logDescription, e);
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			
			mv = new ModelAndView("redirect:/cadastro/autorizacao");
			redirectAttributes.addFlashAttribute("registerUserDeletedError", Boolean.TRUE);
		}
		
		return mv;
	}
	
	/**
	 * Calls the server's guest 'checkout' API.
	 * 
	 * @param request - HttpServletRequest
	 * @param auth - authorization sent to the API
	 * @throws Exception
	 */
	public void callCheckoutAPI(HttpServletRequest request, JAuthorization auth) throws Exception {
		// The API path is appended directly to the SERVER_HOST property value.
		String apiUrl = JServiceLocator.getPropertyService().readByName(EPropertyKey.SERVER_HOST).getValue() + "/api/v1/bot/guest-checkout";

		try {

			// An IOException is dropped so an unreachable server doesn't fail the checkout; other
			// exceptions reach delete() and its error path.
			new JAPIClient(apiUrl).post(auth).sync();

		} catch (IOException e) {
			// ignored
		}
	}	
	
	public void callFireBaseAPI(JUser systemUser) throws Exception {
		// Posts the logged-in user's section id and token as JSON to the pendency endpoint;
		// IOExceptions are dropped as in the checkout call.
		String url = JServiceLocator.getPropertyService().readByName(EPropertyKey.SERVER_HOST).getValue() + "/api/v1/bot/pendency";
		
		try {
			
			JsonObject json = new JsonObject();
			// The logged-in user must have a section, as its id is read without a null check.
			json.addProperty("userSection", systemUser.getSection().getId());
			json.addProperty("userToken", systemUser.getToken() != null ? systemUser.getToken().toString() : null); // a user logged in without a token has none
			 
			new JAPIClient(url).post(json).sync();
			
		} catch (IOException e) {
			// ignored
		}
	}

}
