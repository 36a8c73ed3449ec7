/*
 * Manages a tree of dynamic-menu cards and their buttons: a card points to its parent card through
 * father, and a button points to its card through carousel_fk. read renders the top-level menus
 * with their buttons, while readTemplateCards, getCard and getButton return JSON. The POST
 * handlers create, edit, reorder or delete cards and buttons. Each one redirects back to the menu
 * page with the outcome in flash attributes, adding parentId when the affected card has a parent.
 * Card images are moved into the configured card-picture folder under the card's id.
 */
package com.obroro.leucobot.view.controller.register;

import com.google.gson.Gson;
import com.obroro.leucobotcommons.commons.entity.JCarousel;
import com.obroro.leucobotcommons.commons.entity.JCarouselButton;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.ECarousel;
import com.obroro.leucobotcommons.commons.util.JConfig;
import com.obroro.leucobotmodel.dto.ListCardDTO;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.criteria.ACarouselButtonCriteria;
import com.obroro.leucobotmodel.model.criteria.ACarouselCriteria;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * Menu bot registry controller
 */
@Controller
@RequestMapping(value="/cadastro/menu-bot", method=RequestMethod.GET)
public class JRegDynamicMenu {
	
	/**
	 * Both paths are made canonical, which removes . and .. segments, and the target must start
	 * with the base plus a separator. With base /pics, /pics/12 passes but /pics2/12 and
	 * /pics/../etc fail. A null folder becomes the empty path, which resolves to the current
	 * working directory.
	 */
	private boolean isInsideFolder(String folder, File file) throws IOException {
		String base = new File(folder == null ? "" : folder).getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}
	
	@RequestMapping(value="", method=RequestMethod.GET)
	public ModelAndView read() throws Exception{
		
		ModelAndView mv = new ModelAndView("/home/registers/dynamic-menu");
		
		// The same map is reused. It first selects top-level cards of the dynamic-menu type, then
		// it is cleared for each menu so every button query carries only PARENT_EQ.
		Map<Long, Object> criteria = new HashMap<Long, Object>();
		criteria.put(ACarouselCriteria.FATHER_NULL, "IS NULL");
		criteria.put(ACarouselCriteria.TYPE_EQ, ECarousel.DYNAMIC_MENU.getId());
		List<JCarousel> menus = JServiceLocator.getCarouselService().readByCriteria(criteria, null, null);

		for(JCarousel menu : menus){
			List<JCarouselButton> buttonList = new ArrayList<JCarouselButton>();
			criteria.clear();
			criteria.put(ACarouselButtonCriteria.PARENT_EQ, menu.getId());
			List<JCarouselButton> buttons = JServiceLocator.getCarouselButtonService().readByCriteria(criteria, null, null);
			for(JCarouselButton button: buttons){
				buttonList.add(button);				
			}
			menu.setButtons(buttonList);
		}
		
		mv.addObject("menus", menus);
		mv.addObject("regMenuBot", true);
		
		return mv;
		
	}
	
	@RequestMapping(value="/cadastrar", method=RequestMethod.POST)
	public ModelAndView createCard(final JCarousel card, String image, RedirectAttributes redirectAttributes) throws Exception{
		
		ModelAndView mv = new ModelAndView("redirect:/cadastro/menu-bot");
		
		try {
			// The type is forced to DYNAMIC_MENU whatever the form sent, so the card matches
			// read's type filter.
			card.setType(ECarousel.DYNAMIC_MENU.getId());
			JServiceLocator.getCarouselService().create(card);
			// A non-empty image names a file found through the photo service. It is moved only if
			// it exists and resolves inside the card-picture folder. Its new name is the folder
			// path followed directly by card.getId(), with no separator added, and that id is read
			// after create. With no image, any photo stored under the card id is deleted.
			if(image != null && !image.isEmpty()){
				File photoOriginal = JServiceLocator.getDefaultPhotoService().getPhoto(JConfig.getInstance().getCardPicturePath(), image);
				if(photoOriginal != null && photoOriginal.exists() && isInsideFolder(JConfig.getInstance().getCardPicturePath(), photoOriginal)){
					photoOriginal.renameTo(new File(JConfig.getInstance().getCardPicturePath()+card.getId()));
				}
			}else{
				JServiceLocator.getDefaultPhotoService().deletePhoto(JConfig.getInstance().getCardPicturePath(), card.getId().toString());
			}
			redirectAttributes.addFlashAttribute("createSuccess", true);
			// Flash attributes last for the one redirected request. parentId is added only for a
			// non-null, non-zero father, so top-level cards send none.
			if (card.getFather() != null && card.getFather() != 0) {
				redirectAttributes.addFlashAttribute("parentId", card.getFather());
			}
			
		} catch (Exception e) {
			redirectAttributes.addFlashAttribute("createError", true);
			if (card.getFather() != null && card.getFather() != 0) {
				redirectAttributes.addFlashAttribute("parentId", card.getFather());
			}
		}
		
		return mv;
		
	}
	
	@RequestMapping(value="/editar", method=RequestMethod.POST)
	public ModelAndView editCard(final JCarousel card, String image, HttpSession session, RedirectAttributes redirectAttributes) throws Exception{
		
		ModelAndView mv = new ModelAndView("redirect:/cadastro/menu-bot");
		final JUser userForLog = (JUser)session.getAttribute("userLogged");
		
		try {
			
			// As in createCard, the type is reset and the image step runs after the save, so an
			// edit sent without an image deletes the card's stored photo.
			card.setType(ECarousel.DYNAMIC_MENU.getId());
			JServiceLocator.getCarouselService().update(card);
			
			if(image != null && !image.isEmpty()){
				File photoOriginal = JServiceLocator.getDefaultPhotoService().getPhoto(JConfig.getInstance().getCardPicturePath(), image);
				if(photoOriginal != null && photoOriginal.exists() && isInsideFolder(JConfig.getInstance().getCardPicturePath(), photoOriginal)){
					photoOriginal.renameTo(new File(JConfig.getInstance().getCardPicturePath()+card.getId()));
				}
			}else{
				JServiceLocator.getDefaultPhotoService().deletePhoto(JConfig.getInstance().getCardPicturePath(), card.getId().toString());
			}
			redirectAttributes.addFlashAttribute("editSuccess", true);
			if (card.getFather() != null && card.getFather() != 0) {
				redirectAttributes.addFlashAttribute("parentId", card.getFather());
			}
			
		} catch (Exception e) {
			redirectAttributes.addFlashAttribute("editError", true);
			if (card.getFather() != null && card.getFather() != 0) {
				redirectAttributes.addFlashAttribute("parentId", card.getFather());
			}
		}
		
		return mv;
		
	}
	
	@RequestMapping(value="/deletar/{id}", method=RequestMethod.POST)
	public ModelAndView deleteCard(@PathVariable Long id, HttpSession session, RedirectAttributes redirectAttributes) throws Exception{
		
		final JUser userForLog = (JUser)session.getAttribute("userLogged");
		ModelAndView mv = new ModelAndView("redirect:/cadastro/menu-bot");
		// The card is read before the delete so its father is still known for the redirect. This
		// lookup is outside the try, so its exceptions leave the handler.
		JCarousel card = JServiceLocator.getCarouselService().readById(id);
		
		try {
			JServiceLocator.getCarouselService().delete(id);
			redirectAttributes.addFlashAttribute("deleteSuccess", true);
			if (card.getFather() != null && card.getFather() != 0) {
				redirectAttributes.addFlashAttribute("parentId", card.getFather());
			}
			
		} catch (Exception e) {
			redirectAttributes.addFlashAttribute("deleteError", true);
			if (card.getFather() != null && card.getFather() != 0) {
				redirectAttributes.addFlashAttribute("parentId", card.getFather());
			}
		}
		
		return mv;
		
	}
	
	@ResponseBody
	@RequestMapping(value="/{templateId}", method=RequestMethod.GET, produces={"application/json; charset=UTF-8"})
	public String readTemplateCards(@PathVariable Long templateId, HttpServletResponse response) throws Exception{
		
		Gson gson = new Gson();
		Map<Long, Object> criteria = new HashMap<Long, Object>();
		
		// templateId 0 asks for top-level cards (father IS NULL), and any other value lists that
		// card's children; for example, /cadastro/menu-bot/5 returns the cards whose father is 5.
		// Unlike read, no type filter is applied here.
		if (templateId != 0) {
			criteria.put(ACarouselCriteria.FATHER_EQ, templateId);
		}else{
			criteria.put(ACarouselCriteria.FATHER_NULL, "IS NULL");
		}
		
		List<JCarousel> cards = JServiceLocator.getCarouselService().readByCriteria(criteria, null, null);
		
		// Buttons are attached to each card before serialising, so the JSON nests each card's
		// buttons, at the cost of one button query per card.
		for(JCarousel card : cards){
			criteria.clear();
			criteria.put(ACarouselButtonCriteria.PARENT_EQ, card.getId());
			List<JCarouselButton> buttons = JServiceLocator.getCarouselButtonService().readByCriteria(criteria, null, null);
			card.setButtons(buttons);
		}
		
		return gson.toJson(cards);
		
	}
	
	@RequestMapping(value="/atualizar-posicao", method=RequestMethod.POST)
	public ModelAndView updatePosition(@ModelAttribute("cards") ListCardDTO cards, RedirectAttributes redirectAttributes) throws Exception{
		
		ModelAndView mv = new ModelAndView("redirect:/cadastro/menu-bot");
		// Only the first card's father is used for the redirect. An empty list throws here,
		// outside the try, and leaves the handler instead of setting positionError.
		Long parent = cards.getCards().get(0).getFather();
		try {
			
			// Each card is saved in turn with its type reset. If one update throws, this loop does
			// not undo the updates before it, and the request reports positionError.
			for(JCarousel card : cards.getCards()){
				card.setType(ECarousel.DYNAMIC_MENU.getId());
				JServiceLocator.getCarouselService().update(card);
			}
			
			redirectAttributes.addFlashAttribute("positionSuccess", true);
            // This test is > 0L, unlike the != 0 test in the card handlers, so a negative father
            // sends no parentId.
            if (parent != null && parent > 0L) {
                redirectAttributes.addFlashAttribute("parentId", parent);
            }
			
		} catch (Exception e) {
			redirectAttributes.addFlashAttribute("positionError", true);
            if (parent != null && parent > 0L) {
                redirectAttributes.addFlashAttribute("parentId", parent);
            }
		}
		
		return mv;
		
	}
	
	@ResponseBody
	@RequestMapping(value="/card/{id}", method=RequestMethod.GET, produces={"application/json; charset=UTF-8"})
	public String getCard(@PathVariable Long id) throws Exception{
		// If the lookup throws, the error is passed on, so no empty card is sent as a success.
		JCarousel card = new JCarousel();
		Gson gson = new Gson();
		try {
			card = JServiceLocator.getCarouselService().readById(id);
		} catch (Exception e) {
			throw e;
		}
		
		return gson.toJson(card);
		
	}
	
	@ResponseBody
	@RequestMapping(value="/button/{id}", method=RequestMethod.GET, produces={"application/json; charset=UTF-8"})
	public String getButton(@PathVariable Long id) throws Exception{
		
		Gson gson = new Gson();
		// If readById returns null, Gson writes the text null.
		JCarouselButton button = JServiceLocator.getCarouselButtonService().readById(id);
		
		return gson.toJson(button);
		
	}
	
	@RequestMapping(value="/botao/cadastrar", method=RequestMethod.POST)
	public ModelAndView createButtonToCard(JCarouselButton button, RedirectAttributes redirectAttributes) throws Exception{
		
		ModelAndView mv = new ModelAndView("redirect:/cadastro/menu-bot");
		// The parent card is resolved from the button's carousel_fk before saving. If no card is
		// found, the button is not created and createError is sent without parentId.
		JCarousel card = JServiceLocator.getCarouselService().readById(button.getCarousel_fk());

		if (card != null) {
			try {
				
				JServiceLocator.getCarouselButtonService().create(button);
				redirectAttributes.addFlashAttribute("createSuccess", true);
				if (card.getFather() != null && card.getFather() > 0L) {
	                redirectAttributes.addFlashAttribute("parentId", card.getFather());
	            }
	            
				
			} catch (Exception e) {
				redirectAttributes.addFlashAttribute("createError", true);
				if (card.getFather() != null && card.getFather() > 0L) {
	                redirectAttributes.addFlashAttribute("parentId", card.getFather());
	            }
				
			}
		}else{
			redirectAttributes.addFlashAttribute("createError", true);
		}
		
		return mv;
		
	}
	
	@RequestMapping(value="/botao/deletar/{id}", method=RequestMethod.POST)
	public ModelAndView deleteButton(@PathVariable Long id, HttpSession session, RedirectAttributes redirectAttributes) throws Exception{
		
		ModelAndView mv = new ModelAndView("redirect:/cadastro/menu-bot");
		
		JCarouselButton button = JServiceLocator.getCarouselButtonService().readById(id);
		// The card is found through the stored button's carousel_fk, so the button has to be read
		// first; both lookups are outside the try.
		JCarousel card = JServiceLocator.getCarouselService().readById(button.getCarousel_fk());
		
		if (card != null) {
			try {
				
				JServiceLocator.getCarouselButtonService().delete(id);
				redirectAttributes.addFlashAttribute("deleteSuccess", true);
				if (card.getFather() != null && card.getFather() > 0L) {
	                redirectAttributes.addFlashAttribute("parentId", card.getFather());
	            }
	            
				
			} catch (Exception e) {
				redirectAttributes.addFlashAttribute("deleteError", true);
				if (card.getFather() != null && card.getFather() > 0L) {
	                redirectAttributes.addFlashAttribute("parentId", card.getFather());
	            }
				
			}
		}else{
			redirectAttributes.addFlashAttribute("deleteError", true);
		}
		
		return mv;
		
	}
	
	@RequestMapping(value="/botao/editar", method=RequestMethod.POST)
	public ModelAndView editButton(JCarouselButton button, HttpSession session, RedirectAttributes redirectAttributes) throws Exception{
		
		ModelAndView mv = new ModelAndView("redirect:/cadastro/menu-bot");
		
		// The card comes from the submitted carousel_fk rather than the stored button, so the form
		// value decides both the existence check and the parentId sent back.
		JCarousel card = JServiceLocator.getCarouselService().readById(button.getCarousel_fk());
		
		if (card != null) {
			try {
				
				JServiceLocator.getCarouselButtonService().update(button);
				redirectAttributes.addFlashAttribute("editSuccess", true);
				if (card.getFather() != null && card.getFather() > 0L) {
	                redirectAttributes.addFlashAttribute("parentId", card.getFather());
	            }
	            
				
			} catch (Exception e) {
				redirectAttributes.addFlashAttribute("editError", true);
				if (card.getFather() != null && card.getFather() > 0L) {
	                redirectAttributes.addFlashAttribute("parentId", card.getFather());
	            }
				
			}
		}else{
			redirectAttributes.addFlashAttribute("editError", true);
		}
		
		return mv;
		
	}

}
