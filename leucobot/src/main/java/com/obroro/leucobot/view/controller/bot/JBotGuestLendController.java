/*
 * Runs the lending desk. It lists pending loan requests, shows the cart of one request, and
 * returns lent items to stock either one cart line at a time or all at once. A request holds
 * JCartItens lines whose isBorrow flag marks units still with the guest. Returning a line clears
 * that flag, adds its quantity back to the JItem stock, and stamps the line with the time and the
 * staff user. A request becomes DONE once no line is still borrowed, and the loan services a user
 * may list or return come from the "userLogged" user's section permissions via
 * JRequestService.getClientLend.
 */
package com.obroro.leucobot.view.controller.bot;

import com.obroro.leucobotcommons.commons.entity.JBotUsersRequest;
import com.obroro.leucobotcommons.commons.entity.JCartItens;
import com.obroro.leucobotcommons.commons.entity.JItem;
import com.obroro.leucobotcommons.commons.entity.JRequestService;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.ERequestStatus;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.criteria.ABotUsersRequestCriteria;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping("guestbot/emprestimo")
public class JBotGuestLendController {

	@RequestMapping(value = "", method = RequestMethod.GET)
	public ModelAndView read() throws Exception {
		// Only opens the view. Its table is filled by later calls to updateTable.
		ModelAndView mv = new ModelAndView("/home/bot/client-lend");

		mv.addObject("clientLendActive", Boolean.TRUE);

		return mv;
	}

	// ATUALIZAR TABELA DE ITENS SOLICITADOS
	@ResponseBody
	@RequestMapping(value = "/atualizar-tabela", method = RequestMethod.GET, produces = "application/json; charset=UTF-8")
	public String updateTable(HttpSession session) throws Exception {
		JUser user = (JUser) session.getAttribute("userLogged");

		JRequestService requestService = new JRequestService(user.getSection().getPermissions());

		// Besides matching the service ids and PENDING status, requests are limited to those whose
		// authorization is active.
		Map<Long, Object> criteria = new HashMap<Long, Object>();
		criteria.put(ABotUsersRequestCriteria.REQUEST_SERVICE_IN, requestService.getClientLend().toArray(new Long[requestService.getClientLend().size()]));
		criteria.put(ABotUsersRequestCriteria.AUTHORIZATION_ACTIVE_EQ , true);
		criteria.put(ABotUsersRequestCriteria.STATUS_EQ,ERequestStatus.PENDING.getValue());

		List<JBotUsersRequest> registers = JServiceLocator.getBotUsersRequestService().readByCriteria(criteria, null, null);

		JSONArray registersJson = new JSONArray();
		if ((registers != null) && (!registers.isEmpty())) {
			for (JBotUsersRequest register : registers) {
				JSONArray subRegistersJson = new JSONArray();
				
				// Collects the request's borrowed lines as strings of quantity, a space and the
				// item's getNamePortuguese value. For example, a line of quantity 2 gives "2 "
				// followed by that name.
				List<String> cartItens = new ArrayList<String>();
								
				// The cell order follows JBotGuestAttend.updateTable up to the role cell, then
				// adds the borrowed-items list before phone, source and culture, so this table has
				// one extra column.
				subRegistersJson.put(register.getRequestDatePretty());
				if (register.getBotUser().getAuthorization() != null && register.getBotUser().getAuthorization().getRoom() != null) {
					subRegistersJson.put(register.getBotUser().getAuthorization().getRoom().getNumber());
					if (register.getBotUser().getAuthorization().getRoom().getGuest() != null && register.getBotUser().getAuthorization().getRoom().getGuest().size() > 0) {
						subRegistersJson.put(register.getBotUser().getAuthorization().getRoom().getGuest().get(0).getCheckinDate());
						subRegistersJson.put(register.getBotUser().getAuthorization().getRoom().getGuest().get(0).getCheckoutDate());

					} else if (register.getBotUser().getAuthorization().getIsExpirable()) {
						subRegistersJson.put("---");
						subRegistersJson.put(register.getBotUser().getAuthorization().getCheckout());
					} else {
						subRegistersJson.put("---");
						subRegistersJson.put("---");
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
				subRegistersJson.put(register.getId());
				subRegistersJson.put(register.getBotUser().getId());
				subRegistersJson.put(register.getNote());
				if (register.getBotUser().getPhotoUri() != null) {
					subRegistersJson.put(register.getBotUser().getPhotoUri());
				} else {
					subRegistersJson.put("");
				}
				subRegistersJson.put(register.getRequestDate());
				subRegistersJson.put(register.getBotUser().getAuthorization()!=null? register.getBotUser().getAuthorization().getEmail():"---");
				subRegistersJson.put(register.getBotUser().getAuthorization().getRole().getName());
				
				// Only lines still flagged as borrowed are listed. Returned lines stay on the
				// request but are left out of this cell.
				for(JCartItens cartItem : register.getCartItens()) {
					if(cartItem.getIsBorrow()) {						
						cartItens.add(cartItem.getQuantity()+" "+cartItem.getItem().getNamePortuguese());
					}
				}
				// The list goes in as a single cell, which org.json stores as a nested array.
				subRegistersJson.put(cartItens);
				
				subRegistersJson.put(register.getBotUser().getPhoneNumber() != null ? register.getBotUser().getPhoneNumber() : "---");
				subRegistersJson.put(register.getBotUser().getSource() != null ? register.getBotUser().getSource() : "---");
				subRegistersJson.put(register.getBotUser().getCulture() != null ? register.getBotUser().getCulture() : "---");

				registersJson.put(subRegistersJson);
			}

		}

		JSONObject data = new JSONObject();
		data.put("data", registersJson);

		return data.toString();
	}
	//FIM UPDATE TABELA ITENS SOLICITADOS

	//ATUALIZAR TABELA DE ITENS EMPRESTADOS
	@ResponseBody
	@RequestMapping(value = "/itens-carrinho", method = RequestMethod.GET , produces = "application/json")
	public String cartItem(String id, HttpSession session) throws Exception {
		// Returns every cart line, whether borrowed or already returned, as rows of item id, name,
		// quantity and isBorrow under "data".
		JBotUsersRequest botUsersRequest = JServiceLocator.getBotUsersRequestService().readById(id);
		
		JSONArray registersJson = new JSONArray();
		
		for(JCartItens item : botUsersRequest.getCartItens()) {
			
			JSONArray subRegistersJson = new JSONArray();
			
			subRegistersJson.put(item.getItem().getId());
			subRegistersJson.put(item.getItem().getNamePortuguese());
			subRegistersJson.put(item.getQuantity());
			subRegistersJson.put(item.getIsBorrow());
			
			registersJson.put(subRegistersJson);
		}
			
		JSONObject data = new JSONObject();
		data.put("data", registersJson);
		
		return data.toString();
	}
	
	//CONCLUIR ITEM
	@RequestMapping(value = "/concluir-item", method = RequestMethod.POST)
	public ModelAndView itemConclude(Long itemId, Integer itemQuantity,String requestId, HttpSession session, RedirectAttributes redirectAttributes) throws Exception {
		ModelAndView mv = new ModelAndView("redirect:/guestbot/emprestimo");
		
		 JUser jUser = (JUser) session.getAttribute("userLogged");
		 
		try {			
			JBotUsersRequest request = JServiceLocator.getBotUsersRequestService().readById(requestId);
			
			// If several borrowed lines share the item id, the loop keeps the last one.
			JCartItens borrowedItem = null;
			for (JCartItens cartItem : request.getCartItens()) {
				if (Objects.equals(cartItem.getItem().getId(), itemId) && cartItem.getIsBorrow()) {
					borrowedItem = cartItem;
				}
			}
			
			// Only a loan the user's section holds may be returned, as in the table.
			if (borrowedItem == null || itemQuantity == null || itemQuantity <= 0 || itemQuantity > borrowedItem.getQuantity()
					|| !new JRequestService(jUser.getSection().getPermissions()).getClientLend().contains(request.getRequestService().getId())) {
				// A missing borrowed line, a null, zero or negative quantity, or more than the
				// line holds all end here. The catch below turns this into the error flash, so
				// neither stock nor request is touched.
				throw new IllegalArgumentException("Item ou quantidade inválida para a solicitação: " + requestId);
			}
			
			JItem item = JServiceLocator.getItemService().readById(itemId);
			
			// Stock rises by the returned quantity. For example, 5 in stock with 2 returned is
			// saved as 7.
			item.setQuantity(item.getQuantity()+itemQuantity);
			
			JServiceLocator.getItemService().update(item);
			
			// The cart is rebuilt into a new list so that a split remainder line can be inserted
			// next to the returned one.
			List<JCartItens> itens = new ArrayList<>();
			
			boolean itemPendent = false;
			
			for(JCartItens cartItem  : request.getCartItens()) {
				
				// An identity comparison singles out the exact line chosen above, not another line
				// that is equal by content.
				if(cartItem == borrowedItem) {
					// On a partial return the units still with the guest stay lent on a line of their own.
					if(itemQuantity < cartItem.getQuantity()) {
						JCartItens lentItem = new JCartItens();
						lentItem.setItem(cartItem.getItem());
						lentItem.setQuantity(cartItem.getQuantity() - itemQuantity);
						lentItem.setIsBorrow(true);
						itens.add(lentItem);
						itemPendent = true;
						cartItem.setQuantity(itemQuantity);
					}
					cartItem.setIsBorrow(false);
					cartItem.setDateTime(new Date().getTime());
					cartItem.setSystemUserFk(jUser);
				}
				// Any other line still borrowed keeps the request pending, as the split remainder
				// does.
				if(cartItem.getIsBorrow()) {
					itemPendent = true;	
				}
				itens.add(cartItem);
			}
			
			request.setCartItens(itens);
			// The request closes only when no borrowed units remain. Either way, the staff user is
			// recorded on it.
			if(!itemPendent)
			{
			request.setStatus(ERequestStatus.DONE.getValue());
			request.setRequestDateDone(new Date().getTime());
			}
			request.setSystemUser(jUser);
			
			// Saving the request with the rebuilt list persists both the returned line and any new
			// remainder line.
			JServiceLocator.getBotUsersRequestService().update(request);									
	
			redirectAttributes.addFlashAttribute("concludeItemSuccess", Boolean.TRUE);
			
		} catch (Exception e) {
		// Every failure, including an unknown request id, ends in the error flash and the same
		// redirect.
		redirectAttributes.addFlashAttribute("concludeItemError", Boolean.TRUE);
		}
		
		return mv;
	}
	
	@RequestMapping(value = "/concluir-emprestimo", method = RequestMethod.POST)
	public ModelAndView concludeLend(String requestId, String clientRequestNote, HttpSession session, RedirectAttributes redirectAttributes) throws Exception {
		ModelAndView mv = new ModelAndView("redirect:/guestbot/emprestimo");
		 JUser jUser = (JUser) session.getAttribute("userLogged");
		 
			try {
				
			JBotUsersRequest request = JServiceLocator.getBotUsersRequestService().readById(requestId);
			// The note is applied before the permission check, but it is saved only when the check
			// passes.
			if (clientRequestNote != null && !clientRequestNote.isEmpty()) {
				request.setNote(clientRequestNote);
			}
			List<JCartItens> itens = new ArrayList<>();
						
			// Only a loan the user's section holds may be returned, as in the table.
			if(request!=null && new JRequestService(jUser.getSection().getPermissions()).getClientLend().contains(request.getRequestService().getId())){
			// Every borrowed line is returned in full: its flag is cleared, it is stamped, and its
			// whole quantity goes back to stock. Lines already returned are kept as they are.
			for(JCartItens cartItem : request.getCartItens()) {
				if(cartItem.getIsBorrow()) {					
					cartItem.setIsBorrow(false);
					cartItem.setDateTime(new Date().getTime());
					cartItem.setSystemUserFk(jUser);
					
					itens.add(cartItem);

					//Devolvendo itens ao estoque
					JItem item = JServiceLocator.getItemService().readById(cartItem.getItem().getId());
					// Stock is read fresh for each line, so two lines of the same item each add
					// their quantity in turn.
					item.setQuantity(item.getQuantity()+cartItem.getQuantity());
					JServiceLocator.getItemService().update(item);
				}else {
					itens.add(cartItem);
				}				
			}
			
			// The request is closed without a pending check, because no borrowed line remains
			// after the loop.
			request.setRequestDateDone(new Date().getTime());
			request.setStatus(ERequestStatus.DONE.getValue());
			request.setSystemUser(jUser);
			request.setCartItens(itens);
			
			JServiceLocator.getBotUsersRequestService().update(request);
			// When the permission check fails, neither flash flag is set and the page just
			// reloads.
			redirectAttributes.addFlashAttribute("concludeLendSuccess", Boolean.TRUE);
			}									
						
		} catch (Exception e) {
			redirectAttributes.addFlashAttribute("concludeLendError", Boolean.TRUE);
		}
		
		return mv;
	}
}
