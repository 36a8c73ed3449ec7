/*
 * Serves the staff page for guest requests. A GET renders the form with the active bot users and
 * the request services the logged-in user's section may handle, and a POST saves a new pending
 * request, then redirects back with a flash flag. Completing a request marks it done; for extras
 * and restaurant services it first checks and deducts stock for each cart line, then may open a
 * pending lend request. Two JSON endpoints feed the page's tables by cell position. Every handler
 * reads the staff user from the "userLogged" session attribute and sends outcomes to both the
 * logger and the event tracker.
 */
package com.obroro.leucobot.view.controller.bot;

import com.obroro.leucobotcommons.commons.entity.JBotDefaultPhoto;
import com.obroro.leucobotcommons.commons.entity.JBotUser;
import com.obroro.leucobotcommons.commons.entity.JBotUsersRequest;
import com.obroro.leucobotcommons.commons.entity.JCartItens;
import com.obroro.leucobotcommons.commons.entity.JItem;
import com.obroro.leucobotcommons.commons.entity.JRequestService;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.EDefaultPhoto;
import com.obroro.leucobotcommons.commons.enums.EModule;
import com.obroro.leucobotcommons.commons.enums.ERequestStatus;
import com.obroro.leucobotcommons.commons.enums.ESystem;
import com.obroro.leucobotcommons.commons.util.JConfig;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.criteria.AAuthorizationCriteria;
import com.obroro.leucobotmodel.model.criteria.ABotUsersRequestCriteria;
import com.obroro.leucobotmodel.model.criteria.ARequestServiceCriteria;
import com.obroro.leucobotmodel.model.service.JEventTrackerService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
@RequestMapping(value = "/guestbot/solicitacoes-de-hospedes")
public class JBotGuestRequestController {
	private final Logger LOGGER = Logger.getLogger(JBotGuestRequestController.class);
	/**
	 * Obtained once per controller instance and shared by all handlers to record register and
	 * error events.
	 */
	private final JEventTrackerService EVENT_TRACKER = JServiceLocator.getEventTrackerService();
	
	@RequestMapping(value = "", method = RequestMethod.GET)
	public ModelAndView read(HttpSession session) throws Exception {
		ModelAndView mv = new ModelAndView("/home/bot/client-request");
		JUser user = (JUser) session.getAttribute("userLogged");
		
		Map<Long, Object> criteria = new HashMap<Long, Object>();
		criteria.put(AAuthorizationCriteria.ACTIVE_EQ, Boolean.TRUE);

		List<JBotUser> listSubscribedUsers = JServiceLocator.getBotUserService().readByCriteria(criteria, null, null);
		// Built from the section's permissions, getClientRequest yields the service ids this
		// section handles; the same set filters the pending table and gates completion.
		JRequestService requestService = new JRequestService(user.getSection().getPermissions());
		
		// The map is reused, so clearing it keeps the active-authorization key out of the service
		// query.
		criteria.clear();
		criteria.put(ARequestServiceCriteria.ID_IN, 
				requestService.getClientRequest().toArray(new Long[requestService.getClientRequest().size()]));
		
		List<JRequestService> listRequestServices = JServiceLocator.getRequestServiceService()
				.readByCriteria(criteria, null, null);
		
		// Built in memory rather than read, so the form always offers an option with the LEND id
		// even when the section's permissions do not list it.
		JRequestService lend = new JRequestService();
		lend.setName("Empréstimo");
		lend.setId(JRequestService.LEND);
		
		listRequestServices.add(lend);

		// Sorting after the add puts the lend entry in name order; String comparison is by
		// character code, so accented or upper-case names are not ordered as a dictionary would
		// order them.
		listRequestServices.sort(Comparator.comparing(rs -> rs.getName()));
		
		mv.addObject("botClientRequestActive", Boolean.TRUE);
		mv.addObject("listSubscribedUsers", listSubscribedUsers);
		mv.addObject("listRequestServices", listRequestServices);

		return mv;
	}

	/**
	 * Parameters are bound from request fields of the same names.
	 */
	@RequestMapping(value = "", method = RequestMethod.POST)
	public ModelAndView create(String subscribedUserId, 
			Long requestServiceId,
			String description, RedirectAttributes redirectAttributes,
			HttpSession session) throws Exception {
		
		ModelAndView mv = new ModelAndView("redirect:/guestbot/solicitacoes-de-hospedes");
		
		JUser jUser = (JUser) session.getAttribute("userLogged");
		JBotUsersRequest botUserRequest = new JBotUsersRequest();

		JBotUser subscribedUser = JServiceLocator.getBotUserService().readById(subscribedUserId);
		botUserRequest.setBotUser(subscribedUser);
		
		botUserRequest.setMessage(description);
		
		JRequestService requestService = JServiceLocator.getRequestServiceService().readById(requestServiceId);
		
		botUserRequest.setRequestService(requestService);
		// Times are epoch milliseconds; a done time of 0 marks the request as not yet completed.
		botUserRequest.setRequestDate(new Date().getTime());
		botUserRequest.setRequestDateDone(0L);
		
		botUserRequest.setStatus(ERequestStatus.PENDING.getValue());

		JServiceLocator.getBotUsersRequestService().create(botUserRequest);
		
		// Success is judged by whether create left an id on the object; a null id takes the error
		// branch and sets requestErroOnCreate.
		if (botUserRequest.getId() != null) {
			redirectAttributes.addFlashAttribute("requestCreated", Boolean.TRUE);
			
			String logDescription = "Usuário: " + jUser.getName() + " - Criou uma solicitação de " 
					+ requestService.getName() +" para o hóspede " + subscribedUser.getName();
			
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, jUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
		} else {
			redirectAttributes.addFlashAttribute("requestErroOnCreate", Boolean.TRUE);
			
			String logDescription = "Usuário: " + jUser.getName() + " - Erro ao criar uma solicitação de "
					+ requestService.getName() + " para o hóspede " + subscribedUser.getName();
			
			LOGGER.info(logDescription);
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, jUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
		}
		
		return mv;
	}

	@RequestMapping(value = "/concluir", method = RequestMethod.POST)
	public ModelAndView done(String clientRequestId, String clientRequestNote, RedirectAttributes redirectAttributes, HttpSession session) throws Exception {
		ModelAndView mv = new ModelAndView("redirect:/guestbot/solicitacoes-de-hospedes");
		JUser jUser = (JUser) session.getAttribute("userLogged");
		// A null result, when no request has this id, goes to the error branch below.
		JBotUsersRequest botUsersRequest = JServiceLocator.getBotUsersRequestService().readById(clientRequestId);

		// Only a request of a service the user's section holds may be completed, as in the table.
		if (botUsersRequest != null && new JRequestService(jUser.getSection().getPermissions())
				.getClientRequest().contains(botUsersRequest.getRequestService().getId())) {
			// These changes reach storage only through the update calls below; when a stock check
			// fails, this method makes no update and the request stays pending.
			botUsersRequest.setRequestDateDone(new Date().getTime());
			// A null or empty note leaves any note already on the request unchanged.
			if (clientRequestNote != null && !clientRequestNote.isEmpty()) {
				botUsersRequest.setNote(clientRequestNote);
			}
			botUsersRequest.setStatus(ERequestStatus.DONE.getValue());
			botUsersRequest.setSystemUser(jUser);
		
			// Extras and restaurant requests consume stock and may generate a lend request
			if (botUsersRequest.getRequestService().getId().longValue() == JRequestService.EXTRAS.longValue() 
					|| botUsersRequest.getRequestService().getId().longValue() == JRequestService.RESTAURANT.longValue()) {
				
				// Holds items with their quantities already reduced, written only after every cart
				// line has passed its check, so a failing line never leaves other items partly
				// deducted.
				List<JItem> validItens = new ArrayList<>();
				List<JCartItens> lendCartItens = new ArrayList<>();
				// Cleared by any storable line that asks for more than is in stock; the loop still
				// checks the remaining lines.
				boolean finishRequest = true;
				for (JCartItens requestItem : botUsersRequest.getCartItens()) {
					
					// Re-read by id so the check uses the stored quantity rather than the copy
					// held in the cart line.
					JItem item = JServiceLocator.getItemService().readById(requestItem.getItem().getId());
					
					// Items that are not storable skip the stock check entirely.
					if (item.getStorable()) {
						
						// Equal amounts pass: stock 5 with a request for 5 leaves 0, while stock 3
						// with a request for 5 sets invalidQuantity.
						if (item.getQuantity() >= requestItem.getQuantity()) {
							
							item.setQuantity(item.getQuantity() - requestItem.getQuantity());
							validItens.add(item);
						
							// A lendable item also yields a borrow line of the same quantity for
							// the follow-up lend request.
							if (Boolean.TRUE.equals(item.getLend())) {
								JCartItens lendItem = new JCartItens();
								lendItem.setItem(item);
								lendItem.setQuantity(requestItem.getQuantity());
								lendItem.setIsBorrow(Boolean.TRUE);
								lendCartItens.add(lendItem);
							}
							
						} else {
							redirectAttributes.addFlashAttribute("invalidQuantity", Boolean.TRUE);
							finishRequest = false;
						}

					} else if (Boolean.TRUE.equals(item.getLend())) {
						JCartItens lendItem = new JCartItens();
						lendItem.setItem(item);
						lendItem.setQuantity(requestItem.getQuantity());
						lendItem.setIsBorrow(Boolean.TRUE);
						lendCartItens.add(lendItem);
					}
					
				}
				
				// When false, nothing is saved or logged and the redirect carries only the
				// invalidQuantity flag.
				if (finishRequest) {
					for (JItem item : validItens) {
						JServiceLocator.getItemService().update(item);
					}
					if (!lendCartItens.isEmpty()) {
						// The lend request copies the message and bot user, takes the service
						// stored under the LEND id, and starts pending with the collected borrow
						// lines.
						JBotUsersRequest request = new JBotUsersRequest();
						request.setMessage(botUsersRequest.getMessage());
						request.setRequestService(JServiceLocator.getRequestServiceService().readById(JRequestService.LEND));
						request.setBotUser(botUsersRequest.getBotUser());
						request.setCartItens(lendCartItens);
						request.setRequestDate(new Date().getTime());
						request.setRequestDateDone(0L);
						
						request.setStatus(ERequestStatus.PENDING.getValue());

						JServiceLocator.getBotUsersRequestService().create(request);
					}
					
					// The original request is saved as done only after the stock updates and the
					// lend request have been written.
					JServiceLocator.getBotUsersRequestService().update(botUsersRequest);
					redirectAttributes.addFlashAttribute("successOnDoneUsersRequest", Boolean.TRUE);
					
					String logDescription = "Usuário: " + jUser.getName() + " - Concluiu registro de solicitação de id: " + clientRequestId;
					
					LOGGER.info(logDescription);
					EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, jUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
				}
			} else {
				// Services other than extras and restaurant complete without touching stock.
				JServiceLocator.getBotUsersRequestService().update(botUsersRequest);
				redirectAttributes.addFlashAttribute("successOnDoneUsersRequest", Boolean.TRUE);
				
				String logDescription = "Usuário: " + jUser.getName() + " - Concluiu registro de solicitação de id: " + clientRequestId;
				
				LOGGER.info(logDescription); 
				EVENT_TRACKER.createOnWeb(null, EModule.REGISTER, jUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
			}
		} else {
			// Reached when the request is missing or its service is outside the section's
			// client-request set.
			redirectAttributes.addFlashAttribute("errorOnDoneUsersRequest", Boolean.TRUE);
			
			String logDescription = "Usuário: " + jUser.getName() + " - Erro ao concluir registro de solicitação de id: " + clientRequestId;
			
			LOGGER.info(logDescription); 
			EVENT_TRACKER.createOnWeb(null, EModule.ERROR, jUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
		}
		
		return mv;
	}
	
	@ResponseBody
	@RequestMapping(value = "/itens-carrinho", method = RequestMethod.GET, produces = "application/json")
	public String cartItem(String id, HttpSession session) throws Exception {
		JBotUsersRequest botUsersRequest = JServiceLocator.getBotUsersRequestService().readById(id);
		
		JSONArray registersJson = new JSONArray();
		
		for (JCartItens item : botUsersRequest.getCartItens()) {
			JSONArray subRegistersJson = new JSONArray();
			subRegistersJson.put(item.getItem().getId());
			subRegistersJson.put(item.getItem().getNamePortuguese());
			subRegistersJson.put(item.getQuantity());
			
			registersJson.put(subRegistersJson);
		}
		
		JSONObject data = new JSONObject();
		data.put("data", registersJson);
		
		return data.toString();
	}

	@ResponseBody
	@RequestMapping(value = "/atualizar-tabela", method = RequestMethod.GET, produces = "application/json; charset=UTF-8")
	public String updateTable(HttpSession session) throws Exception {
		JUser user = (JUser) session.getAttribute("userLogged");
		JRequestService requestService = new JRequestService(user.getSection().getPermissions());
		
		Map<Long, Object> criteria = new HashMap<Long, Object>();
		criteria.put(ABotUsersRequestCriteria.REQUEST_SERVICE_IN, 
				requestService.getClientRequest().toArray(new Long[requestService.getClientRequest().size()]));
		criteria.put(ABotUsersRequestCriteria.AUTHORIZATION_ACTIVE_EQ, Boolean.TRUE);
		criteria.put(ABotUsersRequestCriteria.STATUS_EQ, ERequestStatus.PENDING.getValue());

		List<JBotUsersRequest> registers = JServiceLocator.getBotUsersRequestService().readByCriteria(criteria, null, null);

		JSONArray registersJson = new JSONArray();

		if (registers != null && !registers.isEmpty()) {
			for (JBotUsersRequest register : registers) {
				JSONArray subRegistersJson = new JSONArray();
				subRegistersJson.put(register.getRequestDatePastPretty());

				// This block always adds exactly three cells (room number, check-in, check-out),
				// using "---" where a value is unknown, so later cells keep their positions.
				if (register.getBotUser().getAuthorization() != null && register.getBotUser().getAuthorization().getRoom() != null) {
					subRegistersJson.put(register.getBotUser().getAuthorization().getRoom().getNumber());
					
					if (register.getBotUser().getAuthorization().getRoom().getGuest() != null
							&& register.getBotUser().getAuthorization().getRoom().getGuest().size() > 0){
						// Only the first guest in the room's list supplies the check-in and
						// check-out dates.
						subRegistersJson.put(register.getBotUser().getAuthorization().getRoom().getGuest().get(0).getCheckinDate());
						subRegistersJson.put(register.getBotUser().getAuthorization().getRoom().getGuest().get(0).getCheckoutDate());
						
					} else {
						
						// An expirable authorization without a guest has no known check-in, but it
						// still supplies its own checkout value.
						if(register.getBotUser().getAuthorization().getIsExpirable()) {
							subRegistersJson.put("---");
							subRegistersJson.put(register.getBotUser().getAuthorization().getCheckout());
						
						} else {
							subRegistersJson.put("---");
							subRegistersJson.put("---");
						}
					}
					
				} else {
					subRegistersJson.put("---");
					subRegistersJson.put("---");
					subRegistersJson.put("---");
				}
				subRegistersJson.put(register.getBotUser().getName());
				subRegistersJson.put(register.getRequestService().getName());
				subRegistersJson.put(register.getMessage());
				subRegistersJson.put(register.getTempWhoSentLastMessage());
				subRegistersJson.put(register.getTimePast());
				// The request id here is the handle the completion form and the cart-items
				// endpoint take.
				subRegistersJson.put(register.getId());
				// The bot user id appears at this position and again as the last cell.
				subRegistersJson.put(register.getBotUser().getId());
				subRegistersJson.put(register.getNote());
				if (register.getBotUser().getPhotoUri() != null) {
					subRegistersJson.put(register.getBotUser().getPhotoUri());
				} else {
					// An empty string rather than a missing value keeps the photo cell in place.
					subRegistersJson.put("");
				}
				subRegistersJson.put(register.getRequestDate());

				// Authorization-based cells fall back to "---", except the role name, which is
				// read directly.
				subRegistersJson.put(register.getBotUser().getAuthorization() != null ? 
						register.getBotUser().getAuthorization().getEmail() : "---");
				subRegistersJson.put(register.getBotUser().getAuthorization().getRole().getName());
				subRegistersJson.put(register.getBotUser().getPhoneNumber() != null  ? 
						register.getBotUser().getPhoneNumber() : "---");
				subRegistersJson.put(register.getBotUser().getSource() != null ? 
						register.getBotUser().getSource() : "---");
				subRegistersJson.put(register.getBotUser().getCulture() != null ? 
						register.getBotUser().getCulture() : "---");
				subRegistersJson.put(register.getBotUser().getId());
						
				registersJson.put(subRegistersJson);
			}
			
		}
		
		JSONObject data = new JSONObject();
		data.put("data", registersJson);

		return data.toString();
	}

	/**
	 * Looks up a stored default photo under the configured default-picture path; if none is found,
	 * it copies the matching EDefaultPhoto entry for the "res/img/" path into a new, unsaved
	 * object. It returns null when neither lookup matches. It has no request mapping, so it is
	 * reached only through direct calls.
	 */
	public JBotDefaultPhoto getPhoto(String fileName) throws Exception {
		JBotDefaultPhoto photo = JServiceLocator.getDefaultPhotoService().readByPath(JConfig.getInstance().getDefaultPicturePath(), fileName);

		if (photo == null) {
			EDefaultPhoto defaultPhoto = EDefaultPhoto.getFileByPath("res/img/", fileName);
			if (defaultPhoto != null) {
				photo = new JBotDefaultPhoto();
				photo.setName(defaultPhoto.getName());
				photo.setFileName(defaultPhoto.getFileName());
				photo.setType(defaultPhoto.getType());
				photo.setPath(defaultPhoto.getPath());
				photo.setAspectRatio(defaultPhoto.getAspectRatio());
			}
		}

		return photo;
	}

}
