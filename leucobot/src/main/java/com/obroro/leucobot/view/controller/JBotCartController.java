/*
 * Serves the shopping-cart pages that a bot user opens from a link, checking first that the user
 * exists and has an active authorization. The `read` handler fills the cart view with the cart
 * type, its categories, the global properties and, when a request id is given, that request's
 * items. The `table` handler lists items filtered by category, cart type and name search. Both
 * handlers build their criteria maps from `AItemCriteria`/`ACategoryCriteria` keys and pass them
 * to the services reached through `JServiceLocator`. When the user check fails, both only flag
 * `invalidUser` on the model and render the same view.
 */
package com.obroro.leucobot.view.controller;

import com.obroro.leucobotcommons.commons.entity.JBotUser;
import com.obroro.leucobotcommons.commons.entity.JBotUsersRequest;
import com.obroro.leucobotcommons.commons.entity.JCartItens;
import com.obroro.leucobotcommons.commons.entity.JCartType;
import com.obroro.leucobotcommons.commons.entity.JCategory;
import com.obroro.leucobotcommons.commons.entity.JItem;
import com.obroro.leucobotcommons.commons.property.JProperties;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.criteria.ACategoryCriteria;
import com.obroro.leucobotmodel.model.criteria.AItemCriteria;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.ws.rs.QueryParam;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
public class JBotCartController {

	@RequestMapping(value = "/carrinho", method = RequestMethod.GET)
	public ModelAndView read(@QueryParam("id") Long id, @QueryParam("userId") String userId, @QueryParam("requestId") String requestId, @QueryParam("type") String type, RedirectAttributes redirectAttributes) throws Exception {
		ModelAndView mv = new ModelAndView("/home/cart");
		
		mv.addObject("userId", userId);
		// The `userId` query value is the bot user's id and is used directly as the lookup key; it
		// was already put on the model above, so the view receives it even when the user turns out
		// to be invalid.
		JBotUser subscribedUser = JServiceLocator.getBotUserService().readById(userId);
		
		// All of the data loading below needs an existing user whose authorization is present and
		// active; any other case falls to the `invalidUser` branch.
		if(subscribedUser != null && subscribedUser.getAuthorization() != null && subscribedUser.getAuthorization().getActive() ){
			Map<Long, Object> criteria = new HashMap<Long, Object>();
			// The same `id` parameter serves twice: here as the cart-type filter for categories,
			// and below as the key for the cart type itself.
			criteria.put(ACategoryCriteria.CART_TYPE_EQ, id);

			List<JCategory> listJCategory = JServiceLocator.getCategoryService().readByCriteria(criteria , null, null);
			mv.addObject("listJCategory", listJCategory);

			JCartType cartType = JServiceLocator.getCartTypeService().readById(id);
			mv.addObject("cartType", cartType);
			
			JProperties props = JServiceLocator.getPropertyService().readAllProperties();
			mv.addObject("props", props);

			// The cart items are filled in only when a non-empty request id is given and that
			// request belongs to this same bot user. A request owned by another user leaves
			// `cartList` and `requestId` off the model without raising an error.
			if(requestId != null && !requestId.isEmpty()){
				JBotUsersRequest usersRequest = JServiceLocator.getBotUsersRequestService().readById(requestId);
				if(usersRequest != null && usersRequest.getBotUser() != null
						&& Objects.equals(usersRequest.getBotUser().getId(), subscribedUser.getId())){
					List<JCartItens> listJCartItens = usersRequest.getCartItens();
					mv.addObject("cartList", listJCartItens);
					mv.addObject("requestId", requestId);
				}
			}

			// The match is exact and case-sensitive. `type=lend` sets the flag, while `type=Lend`
			// or a missing `type` leaves it unset.
			if(type != null && type.equals("lend")){
				mv.addObject("requestTypeLend", Boolean.TRUE);
			}
			
			mv.addObject("subscribedUser", subscribedUser);
		}else{
			mv.addObject("invalidUser", Boolean.TRUE);
		}
		
		return mv;
	}

	@RequestMapping(value = "/tabela", method = RequestMethod.GET)
	public ModelAndView table(@QueryParam("id") Long id,@QueryParam("cartType") Long cartType, @QueryParam("userId") String userId, 
			@QueryParam("search") String search, Locale locale) throws Exception {
	
		ModelAndView mv = new ModelAndView("/home/table");
		JBotUser subscribedUser = JServiceLocator.getBotUserService().readById(userId);
		
		// This is the same validity check as in `read`. Only the item query differs.
		if(subscribedUser != null && subscribedUser.getAuthorization() != null && subscribedUser.getAuthorization().getActive() ){
			Map<Long, Object> criteria = new HashMap<Long, Object>();
	
			// A null, zero or negative id means no category filter
			if(id != null && id > 0){
				criteria.put(AItemCriteria.CATEGORY_EQ, id);
				
				JCategory category = JServiceLocator.getCategoryService().readById(id);
				mv.addObject("category",category);			
			}
	
			// Unlike the category filter, the cart type is added to the criteria whatever its
			// value, including null.
			criteria.put(AItemCriteria.CART_TYPE_EQ,cartType);
			JCartType ct = JServiceLocator.getCartTypeService().readById(cartType);
			mv.addObject("cartType",ct);
	
			// A name filter is added only for a non-empty search. An empty `search` lists every
			// item that the other filters allow.
			if(search != null && !search.isEmpty())criteria.put(AItemCriteria.NAME_ILIKE, search);
			
			mv.addObject("subscribedUser", subscribedUser);
			List<JItem> listJItem = JServiceLocator.getItemService().readByCriteria(criteria, null, null);
			mv.addObject("listJItem", listJItem);
		}else{
			mv.addObject("invalidUser", Boolean.TRUE);
		}
		
		// The locale is added outside the user check, so it is on the model in both the valid and
		// the invalid case.
		mv.addObject("locale", locale);

		return mv;
	}
}
