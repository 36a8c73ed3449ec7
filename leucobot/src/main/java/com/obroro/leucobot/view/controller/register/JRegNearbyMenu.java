/*
 * Serves the admin pages under cadastro/menu-no-guest that manage carousel cards of the
 * NEARBY_MENU type and the buttons attached to them. The GET listing reads every card of that
 * type, attaches its buttons and renders the nearby-menu view. Each POST handler writes through a
 * JServiceLocator service, turns the outcome into a flash flag and redirects back to that listing
 * for a one-time message. Two GET endpoints return one card or button as JSON. Card create and
 * edit also move a stored picture into the card picture folder, named by card id, after
 * isInsideFolder accepts its path.
 */
package com.obroro.leucobot.view.controller.register;

import com.google.gson.Gson;
import com.obroro.leucobotcommons.commons.entity.JCarousel;
import com.obroro.leucobotcommons.commons.entity.JCarouselButton;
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

import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping(value = "cadastro/menu-no-guest")
public class JRegNearbyMenu {
	
	@RequestMapping(value = "", method = RequestMethod.GET)
	public ModelAndView read() throws Exception {
		
		ModelAndView mv = new ModelAndView("/home/registers/nearby-menu");
		
		// This map is shared by the card query and, after clearing, by each button query in the
		// loop.
		Map<Long, Object> criteria = new HashMap<>();
		criteria.put(ACarouselCriteria.TYPE_EQ, ECarousel.NEARBY_MENU.getId());
		
		List<JCarousel> cards = JServiceLocator.getCarouselService().readByCriteria(criteria, null, null);
		
		for (JCarousel card : cards) {
			
			List<JCarouselButton> buttonList = new ArrayList<>();
			
			// Without the clear, TYPE_EQ from the card query would stay in the map and also filter
			// every button query.
			criteria.clear();
			criteria.put(ACarouselButtonCriteria.PARENT_EQ, card.getId());			
			
			List<JCarouselButton> buttons = JServiceLocator.getCarouselButtonService().readByCriteria(criteria, null, null);
			
			// The buttons are copied into a new list, which becomes the list this card holds.
			for (JCarouselButton button : buttons) {
				buttonList.add(button);
			}
			
			card.setButtons(buttonList);
		}
		
		// This flag marks the no-guest menu page for the view, and each card in the list now
		// carries its buttons.
		mv.addObject("regMenuNoGuest", Boolean.TRUE);
		mv.addObject("cards", cards);
		
		return mv;
	}
	
	@RequestMapping(value = "/card/cadastrar", method = RequestMethod.POST)
	public ModelAndView createCard(JCarousel card, String image, HttpSession session, RedirectAttributes redirectAttributes) throws Exception {

		ModelAndView mv = new ModelAndView("redirect:/cadastro/menu-no-guest");
		try {
			
			// Forcing the type keeps the card under NEARBY_MENU whatever the form posted, so
			// read() on this page lists it.
			card.setType(ECarousel.NEARBY_MENU.getId());
			
			// The card must be created first, because the picture file below is named with
			// card.getId().
			JServiceLocator.getCarouselService().create(card);
			
			// A null or empty image name means no new picture, and the else branch deletes any
			// picture already stored under the card id.
			if(image != null && !image.isEmpty()) {

				File photoOriginal = JServiceLocator.getDefaultPhotoService().getPhoto(JConfig.getInstance().getCardPicturePath(), image);
				if(photoOriginal != null && photoOriginal.exists() && isInsideFolder(JConfig.getInstance().getCardPicturePath(), photoOriginal)){
					// The path and the id are joined by plain string concatenation, so "/pics/"
					// with id 7 gives "/pics/7", while "/pics" would give "/pics7". A false result
					// from renameTo throws nothing, so the success flag is still set.
					photoOriginal.renameTo(new File(JConfig.getInstance().getCardPicturePath() + card.getId()));
				}
				
			} else {
				JServiceLocator.getDefaultPhotoService().deletePhoto(JConfig.getInstance().getCardPicturePath(), card.getId().toString());
			}

			redirectAttributes.addFlashAttribute("createSuccess", Boolean.TRUE);
		} catch (Exception e) {
			// Failures from saving or from the picture step become the createError flag rather
			// than an error page.
			redirectAttributes.addFlashAttribute("createError", Boolean.TRUE);
		}
		
		return mv;
	}
	
	@RequestMapping(value = "/card/editar", method = RequestMethod.POST)
	public ModelAndView editCard(JCarousel card, String image, HttpSession session, RedirectAttributes redirectAttributes) throws Exception {

		ModelAndView mv = new ModelAndView("redirect:/cadastro/menu-no-guest");
		try {
			
			// Edit forces the type again, so an updated card stays in this page's listing.
			card.setType(ECarousel.NEARBY_MENU.getId());
			
			JServiceLocator.getCarouselService().update(card);
			
			if(image != null && !image.isEmpty()) {

				File photoOriginal = JServiceLocator.getDefaultPhotoService().getPhoto(JConfig.getInstance().getCardPicturePath(), image);
				if(photoOriginal != null && photoOriginal.exists() && isInsideFolder(JConfig.getInstance().getCardPicturePath(), photoOriginal)){
					photoOriginal.renameTo(new File(JConfig.getInstance().getCardPicturePath() + card.getId()));
				}
				
			} else {
				// An edit posted without an image name also removes the card's current picture.
				JServiceLocator.getDefaultPhotoService().deletePhoto(JConfig.getInstance().getCardPicturePath(), card.getId().toString());
			}
			
			redirectAttributes.addFlashAttribute("editSuccess", Boolean.TRUE);
			
		} catch (Exception e) {
			redirectAttributes.addFlashAttribute("editError", Boolean.TRUE);
		}
		
		return mv;
	}
	
	@RequestMapping(value = "/card/deletar/{id}", method = RequestMethod.POST)
	public ModelAndView deleteCard(@PathVariable Long id, HttpSession session, RedirectAttributes redirectAttributes) throws Exception {

		ModelAndView mv = new ModelAndView("redirect:/cadastro/menu-no-guest");
		try {
			
			JServiceLocator.getCarouselService().delete(id);
			
			redirectAttributes.addFlashAttribute("deleteSuccess", Boolean.TRUE);
			
		} catch (Exception e) {
			redirectAttributes.addFlashAttribute("deleteError", Boolean.TRUE);
		}
		
		return mv;
	}
	
	@ResponseBody
	@RequestMapping(value = "/card/{id}", method = RequestMethod.GET, produces="application/json; charset=UTF-8")
	public String getCard(@PathVariable Long id) throws Exception {
		
		Gson gson = new Gson();
		
		// When readById returns null, Gson writes the JSON literal null as the response body.
		JCarousel card = JServiceLocator.getCarouselService().readById(id);
		
		return gson.toJson(card);
	}
	
	@RequestMapping(value = "/atualizar-posicao", method = RequestMethod.POST)
	public ModelAndView updatePosition(@ModelAttribute("cards") ListCardDTO cards, RedirectAttributes redirectAttributes) throws Exception {

		ModelAndView mv = new ModelAndView("redirect:/cadastro/menu-no-guest");
		
		try {
			
			// Every posted card is saved in full under NEARBY_MENU. The first exception ends the
			// loop, so the cards after it keep their previous state.
			for (JCarousel card : cards.getCards()) {
				card.setType(ECarousel.NEARBY_MENU.getId());
				JServiceLocator.getCarouselService().update(card);
			}
			
			redirectAttributes.addFlashAttribute("positionSuccess", Boolean.TRUE);

		} catch (Exception e) {
			redirectAttributes.addFlashAttribute("positionError", Boolean.TRUE);
		}
		
		return mv;
	}
	
	@RequestMapping(value = "/button/cadastrar", method = RequestMethod.POST)
	public ModelAndView createButton(JCarouselButton button, HttpSession session, RedirectAttributes redirectAttributes) throws Exception {

		ModelAndView mv = new ModelAndView("redirect:/cadastro/menu-no-guest");
		try {

			// The bound button is saved as posted, and no type or parent field is forced here.
			JServiceLocator.getCarouselButtonService().create(button);

			redirectAttributes.addFlashAttribute("createSuccess", Boolean.TRUE);
		} catch (Exception e) {

			redirectAttributes.addFlashAttribute("createError", Boolean.TRUE);
		}
		
		return mv;
	}
	
	@RequestMapping(value = "/button/editar", method = RequestMethod.POST)
	public ModelAndView editButton(JCarouselButton button, HttpSession session, RedirectAttributes redirectAttributes) throws Exception {

		ModelAndView mv = new ModelAndView("redirect:/cadastro/menu-no-guest");
		try {
			
			JServiceLocator.getCarouselButtonService().update(button);
			
			redirectAttributes.addFlashAttribute("editSuccess", Boolean.TRUE);
			
		} catch (Exception e) {
			redirectAttributes.addFlashAttribute("editError", Boolean.TRUE);
		}
		
		return mv;
	}
	
	@RequestMapping(value = "/button/deletar/{id}", method = RequestMethod.POST)
	public ModelAndView deleteButton(@PathVariable Long id, HttpSession session, RedirectAttributes redirectAttributes) throws Exception {

		ModelAndView mv = new ModelAndView("redirect:/cadastro/menu-no-guest");
		try {
			
			// Only the button with this path id is passed to delete.
			JServiceLocator.getCarouselButtonService().delete(id);
			
			redirectAttributes.addFlashAttribute("deleteSuccess", Boolean.TRUE);
			
		} catch (Exception e) {
			redirectAttributes.addFlashAttribute("deleteError", Boolean.TRUE);
		}
		
		return mv;
	}
	
	@ResponseBody
	@RequestMapping(value = "/button/{id}", method = RequestMethod.GET, produces="application/json; charset=UTF-8")
	public String getButton(@PathVariable Long id) throws Exception {
		
		Gson gson = new Gson();
		
		JCarouselButton button = JServiceLocator.getCarouselButtonService().readById(id);
		
		return gson.toJson(button);
	}
	
	private static boolean isInsideFolder(String folder, File file) throws IOException {
		// Canonical absolute paths resolve ".." steps and symbolic links before the comparison. A
		// null folder becomes "", which resolves to the working directory.
		File base = new File(folder == null ? "" : folder).getAbsoluteFile().getCanonicalFile();
		// Path.startsWith matches whole name elements. With base /srv/cards, /srv/cards/a.png
		// gives true, while /srv/cardsX/a.png and /srv/cards/../a.png (canonically /srv/a.png)
		// give false.
		return file.getAbsoluteFile().getCanonicalFile().toPath().startsWith(base.toPath());
	}

}
