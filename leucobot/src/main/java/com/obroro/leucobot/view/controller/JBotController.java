/*
 * Handles web login and logout for system users. Logged-in state is kept in the `userLogged`
 * session attribute, and the typed login name is remembered in a `loginStored` cookie. A
 * successful POST stores the user and the app version in the session, sets up permissions, and can
 * attach a device token to the user before redirecting to the first page the user's permissions
 * allow. Showing the login page and logging out both clear `userLogged`, so other handlers that
 * read that attribute see no user afterwards.
 */
package com.obroro.leucobot.view.controller;

import com.obroro.leucobot.util.JPermissionUtils;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.util.JConfig;
import com.obroro.leucobotmodel.model.JServiceLocator;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
public class JBotController{

	private final Logger LOGGER = Logger.getLogger(JBotController.class);

	@RequestMapping(value = "/", method = RequestMethod.GET)
	public String initialRedirect() {
		/**
		*	@description include redirect to login page if controller return main page
		*/
		return "redirect:/inicio";
	}

	@SuppressWarnings("unused")
	@RequestMapping(value = "/inicio", method = RequestMethod.GET)
	public ModelAndView home(@CookieValue(value = "loginStored", defaultValue = "") String loginStored, Boolean noUser,
	Boolean permissionError, HttpSession session, HttpServletResponse response
	) throws Exception {
		/**
		* @description Show Login Page
		*
		*/

		ModelAndView mv = new ModelAndView("/home/login");

		// Just opening the login page counts as a logout, because it drops any user held in the
		// session.
		session.setAttribute("userLogged", null);
		// With no cookie, the default is an empty string, so the view always gets a non-null value
		// to prefill.
		mv.addObject("loginStored", loginStored);
		return mv;
	}

	@SuppressWarnings("unused")
	@RequestMapping(value = "/inicio", method = RequestMethod.POST)
	public ModelAndView login(String login, String password,
			HttpSession session, String token, Boolean remember,
			RedirectAttributes redirectAttribute, HttpServletResponse response
			) throws Exception {

		JUser jUser = JServiceLocator.getUserService().login(login, password);

		if (jUser != null) {
			// The project version is kept in the session on each successful login, for later views
			// to read.
			String versionWebApp = JConfig.getInstance().getProjectVersion();
			session.setAttribute("versionWebApp", versionWebApp);

			
			// store cookie if it is necessary
			if(remember != null && remember){
				Cookie cookieLogin = new Cookie("loginStored", login);
				// The max age is in seconds: 7*24*60*60 = 604800, which is one week.
				cookieLogin.setMaxAge(7 * 24 * 60 * 60);
				response.addCookie(cookieLogin);
			} 
			
			// remove cookie
			else {
				Cookie cookieLogin = new Cookie("loginStored", "");
				// A max age of 0 tells the browser to drop the cookie, so unticking "remember"
				// forgets any name stored earlier.
				cookieLogin.setMaxAge(0);
				response.addCookie(cookieLogin);
			}

			session.setAttribute("userLogged", jUser);
			// Permissions are set before the redirect target is computed below, which is chosen
			// from those same permissions.
			JPermissionUtils.setUserPermission(jUser);

			// The token is attached only when one is sent. A null list is created with the token,
			// and an existing list gets it only if it is absent, so sending the same token twice
			// stores it once.
			if (token != null && !token.isEmpty()) {
				if (jUser.getToken() == null) {
					List<String> tokenList = new ArrayList<>();
					tokenList.add(token);
					jUser.setToken(tokenList);
				} else {
					if (!jUser.getToken().contains(token)) {
						jUser.getToken().add(token);
					}
				}

				// The submitted password is set back on the user before the update that saves the
				// token list.
				jUser.setPassword(password);
				JServiceLocator.getUserService().update(jUser);
			}

			LOGGER.warn("Usuário: " + jUser.getName()
				+ " logou no sistema.");

			// For example, if `firstPageAccordingToPermission` returns "guestbot/feedback", the
			// browser is sent to "/guestbot/feedback".
			return new ModelAndView("redirect:/"
					+ JPermissionUtils.firstPageAccordingToPermission(jUser));
		}

		//set if login or password is wrong
		redirectAttribute.addFlashAttribute("noUser", true);

		// The flash attribute set above survives only this one redirect back to the login page.
		return new ModelAndView("redirect:/inicio");
	}

	@RequestMapping("/sair")
public ModelAndView logout(HttpServletResponse response, HttpSession session) {
	/*
	 * Clears the logged user from the session and removes the stored login cookie
	 */
		session.setAttribute("userLogged", null);
		// This repeats the zero-age cookie from the login handler, so logging out also forgets the
		// remembered name.
		Cookie cookieLogin = new Cookie("loginStored", "");
        cookieLogin.setMaxAge(0);
        response.addCookie(cookieLogin);

		return new ModelAndView("redirect:/inicio");
	}
}
