/*
 * Serves the admin pages under cadastro/templates that manage main-menu carousel cards and the
 * buttons attached to each card. The GET listing reads every card of the MAIN_MENU type, attaches
 * its buttons and renders one view. Each POST handler writes through a JServiceLocator service,
 * turns the outcome into a flash flag and redirects back to that listing, so the flag shows once
 * on the next render. Two GET endpoints return a single card or button as JSON. Card create and
 * edit also move a stored picture into the card picture folder, named after the card id, once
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
@RequestMapping(value = "cadastro/templates")
public class JRegMainMenu {
	
	@RequestMapping(value = "", method = RequestMethod.GET)
	public ModelAndView read() throws Exception {
		
		ModelAndView mv    = new ModelAndView("/home/registers/main-menu");
		
		// The same map is reused for the button queries below. Its keys are criteria constants
		// from the model layer.
		Map<Long, Object> criteria = new HashMap<>();
		criteria.put(ACarouselCriteria.TYPE_EQ, ECarousel.MAIN_MENU.getId());
		
		List<JCarousel> cards = JServiceLocator.getCarouselService().readByCriteria(criteria, null, null);
		
		for (JCarousel card : cards) {
			
			List<JCarouselButton> buttonList = new ArrayList<>();
			
			// Clearing is needed because the map still holds TYPE_EQ from the card query. Without
			// it, every button query would also carry the carousel type filter.
			criteria.clear();
			criteria.put(ACarouselButtonCriteria.PARENT_EQ, card.getId());			
			
			List<JCarouselButton> buttons = JServiceLocator.getCarouselButtonService().readByCriteria(criteria, null, null);
			
			// Buttons are copied into a fresh list, so each card holds a list object of its own
			// rather than the one the service returned.
			for (JCarouselButton button : buttons) {
				buttonList.add(button);
			}
			
			card.setButtons(buttonList);
		}
		
		// The flag marks this page for the shared view, and by this point each card carries its
		// buttons.
		mv.addObject("regMenuBotTemplate", Boolean.TRUE);
		mv.addObject("cards", cards);
		
		return mv;
	}
	
	@RequestMapping(value = "/card/cadastrar", method = RequestMethod.POST)
	public ModelAndView createCard(JCarousel card, String image, HttpSession session, RedirectAttributes redirectAttributes) throws Exception {

		ModelAndView mv = new ModelAndView("redirect:/cadastro/templates");
		try {
			
			// The type is forced before saving, whatever the form sent, so the new card is listed
			// by read() on this page.
			card.setType(ECarousel.MAIN_MENU.getId());
			
			// Create runs before the picture step because the target file is named with
			// card.getId().
			JServiceLocator.getCarouselService().create(card);
			
			// A null or empty image name means no new picture. The else branch then removes any
			// picture stored under the card id, leaving the card without one.
			if(image != null && !image.isEmpty()) {

				File photoOriginal = JServiceLocator.getDefaultPhotoService().getPhoto(JConfig.getInstance().getCardPicturePath(), image);
				if(photoOriginal != null && photoOriginal.exists() && isInsideFolder(JConfig.getInstance().getCardPicturePath(), photoOriginal)){
					// The target is the folder path concatenated with the id, with no separator
					// added. For example, folder "/pics/" and id 42 give "/pics/42", so the
					// configured path needs its trailing separator. renameTo reports failure by
					// returning false rather than throwing, so a failed move still ends with the
					// success flag.
					photoOriginal.renameTo(new File(JConfig.getInstance().getCardPicturePath() + card.getId()));
				}
				
			} else {
				JServiceLocator.getDefaultPhotoService().deletePhoto(JConfig.getInstance().getCardPicturePath(), card.getId().toString());
			}

			redirectAttributes.addFlashAttribute("createSuccess", Boolean.TRUE);
		} catch (Exception e) {
			// Any exception from saving or from the picture step becomes the error flag instead of
			// an error page.
			redirectAttributes.addFlashAttribute("createError", Boolean.TRUE);
		}
		
		return mv;
	}
	
	@RequestMapping(value = "/card/editar", method = RequestMethod.POST)
	public ModelAndView editCard(JCarousel card, String image, HttpSession session, RedirectAttributes redirectAttributes) throws Exception {

		ModelAndView mv = new ModelAndView("redirect:/cadastro/templates");
		try {
			
			// The type is forced again, so an edit cannot move the card off this page's listing.
			card.setType(ECarousel.MAIN_MENU.getId());
			
			JServiceLocator.getCarouselService().update(card);
			
			if(image != null && !image.isEmpty()) {

				File photoOriginal = JServiceLocator.getDefaultPhotoService().getPhoto(JConfig.getInstance().getCardPicturePath(), image);
				if(photoOriginal != null && photoOriginal.exists() && isInsideFolder(JConfig.getInstance().getCardPicturePath(), photoOriginal)){
					photoOriginal.renameTo(new File(JConfig.getInstance().getCardPicturePath() + card.getId()));
				}
				
			} else {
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

		ModelAndView mv = new ModelAndView("redirect:/cadastro/templates");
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
		
		// Gson serializes the card as read. If readById returns null, the response body is the
		// JSON literal null.
		Gson gson = new Gson();
		
		JCarousel card = JServiceLocator.getCarouselService().readById(id);
		
		return gson.toJson(card);
	}
	
	@RequestMapping(value = "/atualizar-posicao", method = RequestMethod.POST)
	public ModelAndView updatePosition(@ModelAttribute("cards") ListCardDTO cards, RedirectAttributes redirectAttributes) throws Exception {

		ModelAndView mv = new ModelAndView("redirect:/cadastro/templates");
		
		try {
			
			// Each posted card is saved in full with the type forced. The loop stops at the first
			// exception, so cards after a failing one are not updated.
			for (JCarousel card : cards.getCards()) {
				card.setType(ECarousel.MAIN_MENU.getId());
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

		ModelAndView mv = new ModelAndView("redirect:/cadastro/templates");
		try {
			
			
			// The button is saved exactly as bound from the request. Unlike cards, no field is
			// forced here.
			JServiceLocator.getCarouselButtonService().create(button);

			redirectAttributes.addFlashAttribute("createSuccess", Boolean.TRUE);
		} catch (Exception e) {

			redirectAttributes.addFlashAttribute("createError", Boolean.TRUE);
		}
		
		return mv;
	}
	
	@RequestMapping(value = "/button/editar", method = RequestMethod.POST)
	public ModelAndView editButton(JCarouselButton button, HttpSession session, RedirectAttributes redirectAttributes) throws Exception {

		ModelAndView mv = new ModelAndView("redirect:/cadastro/templates");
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

		ModelAndView mv = new ModelAndView("redirect:/cadastro/templates");
		try {
			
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
		// Both paths are made absolute and canonical, so ".." steps and symbolic links are
		// resolved before comparing. A null folder falls back to the working directory.
		File base = new File(folder == null ? "" : folder).getAbsoluteFile().getCanonicalFile();
		// Path.startsWith compares whole name elements. With base /data/cards, the file
		// /data/cards/x.png gives true. /data/cards2/x.png gives false, and so does
		// /data/cards/../x.png, which is canonically /data/x.png.
		return file.getAbsoluteFile().getCanonicalFile().toPath().startsWith(base.toPath());
	}

}
