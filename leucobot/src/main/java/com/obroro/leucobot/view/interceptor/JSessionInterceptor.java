/*
 * Guards each handled request. Static resources pass untouched. Other requests first get a reduced
 * copy of the bot properties in the session, then pass, are redirected or are refused by the first
 * segment of their path. Public segments pass for anyone. Otherwise the user is reloaded from
 * storage: managers get the full properties and any page, any logged user gets a few common pages,
 * and other pages must match a URL of the section's permission menu. After a handler completes,
 * the visited non-static path is kept in the session.
 */
package com.obroro.leucobot.view.interceptor;

import com.obroro.leucobotcommons.commons.entity.JSection;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.EPermission;
import com.obroro.leucobotcommons.commons.property.JProperties;
import com.obroro.leucobotmodel.model.JServiceLocator;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;
import org.springframework.web.util.UrlPathHelper;

public class JSessionInterceptor extends HandlerInterceptorAdapter {

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

		// Path the container dispatches, without the context and its leading slash. For example,
		// "/app/perfil/1" under context "/app" becomes "perfil/1". It is the normalized path, so
		// ".." and ";..." parts of the raw URI cannot make a page look static or public.
		String targetURL = (request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo())).replaceFirst("^/", "");

		if (isStaticResource(targetURL)) {
			return true;
		}

		// Properties are read again on each non-static request. The reduced copy is stored before
		// any access check, so public pages get it too.
		JProperties props = JServiceLocator.getPropertyService().readAllProperties();
		JProperties minimalProps = getAuthorizedProps(props);
		request.getSession().setAttribute("botProperties", minimalProps);

		// Java's split drops trailing empty strings, so "" yields one empty part, which passes as
		// public below, and a string of only slashes yields none.
		String[] targetURLParts = targetURL.split("/");

		if (targetURLParts.length == 0) {
			return true;

		} else if (targetURLParts.length > 0 && (targetURLParts[0].isEmpty() || 
				targetURLParts[0].contentEquals("inicio") ||
				targetURLParts[0].contentEquals("carrinho") ||
				targetURLParts[0].contentEquals("chat") ||
				targetURLParts[0].contentEquals("form") ||
				targetURLParts[0].contentEquals("tabela") ||
				targetURLParts[0].contentEquals("sair") ||
				targetURLParts[0].contentEquals("error"))) {
			return true;

		} else {
			// A null user, whether never logged in or failing to reload, is redirected to /inicio
			// below.
			JUser user = getAuthenticatedUser(request);
			if (user != null) {
				// Managers swap the reduced copy for the full properties and skip every page
				// check.
				if (user.getSection().getId().equals(JSection.MANAGER)) {
					request.getSession().setAttribute("botProperties", props);
					return true;

				} else if (targetURLParts.length > 0 && (targetURLParts[0].contentEquals("perfil") ||
						targetURLParts[0].contentEquals("notificacao") ||
						targetURLParts[0].contentEquals("mensagens") ||
						targetURLParts[0].contentEquals("foto"))) {
					return true;
				}

				// Semicolon content is cut before matching, e.g. "pedido;x=1/5" becomes
				// "pedido/5".
				String permissionPath = new UrlPathHelper().removeSemicolonContent(targetURL);
				for (EPermission permission : user.getSection().getPermissionMenu()) {
					if (matchesPermissionUrl(permissionPath, permission.getUrl())) {
						return true;

					}
				}

				// Looked up on the whole path. A page known to EPermission but not granted
				// gives 403; an unknown one gives 404.
				if (EPermission.getByUrl(targetURL) != null) {
					response.sendError(HttpServletResponse.SC_FORBIDDEN);

				} else {
					response.sendError(HttpServletResponse.SC_NOT_FOUND);
				}

			} else {
				response.sendRedirect(request.getContextPath() + "/inicio");
			}
		}

		// Reached only after a 403, 404 or redirect was sent, and false keeps Spring from calling
		// the handler.
		return false;
	}

	/**
	 * Reloads the session user by id on each call, so section and permission changes apply at
	 * once, though the session attribute keeps the old object. A read failure is logged and
	 * treated as no user.
	 */
	public static JUser getAuthenticatedUser(HttpServletRequest request) {
		JUser user = (JUser) request.getSession().getAttribute("userLogged");
		if (user != null) {
			try {
				user = JServiceLocator.getUserService().readById(user.getId());
			} catch (Exception ex) {
				user = null;
				Logger.getLogger(JSessionInterceptor.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		return user;
	}

	/**
	 * Spring calls this only when preHandle returned true and the handler finished without
	 * throwing.
	 */
	@Override
	public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {

		String targetURL = (request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo())).replaceFirst("^/", "");

		if (!isStaticResource(targetURL)) {
			request.getSession().setAttribute("currentURL", targetURL);
		}
	}

	/**
	 * A permission URL matches itself and any path below it. "pedido" matches "pedido" and
	 * "pedido/5" but not "pedidos", and a URL already ending in "/" is used as the prefix as it
	 * stands.
	 */
	private boolean matchesPermissionUrl(String path, String permissionUrl) {
		if (permissionUrl == null) {
			return false;
		}
		return path.equals(permissionUrl) || path.startsWith(permissionUrl.endsWith("/") ? permissionUrl : permissionUrl + "/");
	}

	/**
	 * Prefix checks only, e.g. "res/css/a.css" counts as static. preHandle lets these through
	 * before any session work, and postHandle does not record them.
	 */
	private boolean isStaticResource(String url) {
		return url.startsWith("res/") || url.startsWith("firebase-messaging-sw.js");
	}

	/**
	 * Copies only the listed fields into a new JProperties. Any other property keeps whatever
	 * value a fresh JProperties starts with.
	 */
	private JProperties getAuthorizedProps(JProperties props) {
		JProperties minimalProps = new JProperties();
		minimalProps.setBotMessenger(props.getBotMessenger());
		minimalProps.setBotId(props.getBotId());
		minimalProps.setBotToken(props.getBotToken());
		minimalProps.setBotChatToken(props.getBotChatToken());
		minimalProps.setHotelName(props.getHotelName());
		minimalProps.setMultiLanguage(props.getMultiLanguage());
		minimalProps.setGuestCenterHost(props.getGuestCenterHost());
		minimalProps.setGuestCenterConnectionSecure(props.getGuestCenterConnectionSecure());
		minimalProps.setAttendIdeal(props.getAttendIdeal());
		minimalProps.setAttendLimit(props.getAttendLimit());
		minimalProps.setCheckinMessageTime(props.getCheckinMessageTime());
		minimalProps.setCheckinMessageStatus(props.getCheckinMessageStatus());
		minimalProps.setCheckinMessageSpanish(props.getCheckinMessageSpanish());
		minimalProps.setCheckinMessageEnglish(props.getCheckinMessageEnglish());
		minimalProps.setCheckinMessagePortuguese(props.getCheckinMessagePortuguese());
		minimalProps.setCheckoutSurveyTime(props.getCheckoutSurveyTime());
		minimalProps.setCheckoutSurveyStatus(props.getCheckoutSurveyStatus());
		minimalProps.setCheckoutSurveySpanish(props.getCheckoutSurveySpanish());
		minimalProps.setCheckoutSurveyEnglish(props.getCheckoutSurveyEnglish());
		minimalProps.setCheckoutSurveyPortuguese(props.getCheckoutSurveyPortuguese());
		minimalProps.setCheckoutMessageStatus(props.getCheckoutMessageStatus());
		minimalProps.setCheckoutMessageSpanish(props.getCheckoutMessageSpanish());
		minimalProps.setCheckoutMessageEnglish(props.getCheckoutMessageEnglish());
		minimalProps.setCheckoutMessagePortuguese(props.getCheckoutMessagePortuguese());
		return minimalProps;
	}
}
