/*
 * Serves the guest-attend page, feeds its table of pending requests, and completes single
 * requests. read builds the page with a photo taken from the default-photo service, or from an
 * EDefaultPhoto entry when the service has none. updateTable returns, as JSON rows, the pending
 * requests of the services the logged-in user's section holds. done marks one of those requests as
 * completed and redirects back with a flash flag. Every handler takes the user from the
 * "userLogged" session attribute, and JRequestService.getGuestAttend derives the allowed service
 * ids from that user's section permissions.
 */
package com.obroro.leucobot.view.controller.bot;

import com.obroro.leucobotcommons.commons.entity.JBotDefaultPhoto;
import com.obroro.leucobotcommons.commons.entity.JBotUsersRequest;
import com.obroro.leucobotcommons.commons.entity.JRequestService;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.EDefaultPhoto;
import com.obroro.leucobotcommons.commons.enums.ERequestStatus;
import com.obroro.leucobotcommons.commons.util.JConfig;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.criteria.ABotUsersRequestCriteria;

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
@RequestMapping("guestbot/atendimento")
public class JBotGuestAttend {

	/**
	 * Instance logger. Only done writes to it, recording who completed which request id.
	 */
	private final Logger LOGGER = Logger.getLogger(JBotGuestAttend.class);

	// GUESTBOT / ATENDIMENTO

	@RequestMapping(value = "", method = RequestMethod.GET)
	public ModelAndView read() throws Exception {
		ModelAndView mv = new ModelAndView("/home/bot/guest-attend");

		mv.addObject("botGuestAttendActive", Boolean.TRUE);

		// The same file name is used for the configured-path lookup and for the fallback, so the
		// page gets the same image whichever source supplies it.
		String fileName = EDefaultPhoto.DEFAULT_PHOTO_REQUESTS.getFileName();

		JBotDefaultPhoto photo = JServiceLocator.getDefaultPhotoService().readByPath(JConfig.getInstance().getDefaultPicturePath(), fileName);

		// When the service has no record for the configured picture path, the photo is built from
		// the enum entry found under "res/img/". If that lookup also returns null, the view
		// receives a null photo.
		if (photo == null) {
			EDefaultPhoto defaultPhoto = EDefaultPhoto.getFileByPath("res/img/", fileName);

			if (defaultPhoto != null) {
				// Every display field is copied from the enum, so the view can treat a built photo
				// like one read from the service.
				photo = new JBotDefaultPhoto();
				photo.setName(defaultPhoto.getName());
				photo.setFileName(defaultPhoto.getFileName());
				photo.setType(defaultPhoto.getType());
				photo.setPath(defaultPhoto.getPath());
				photo.setAspectRatio(defaultPhoto.getAspectRatio());
			}
		}

		mv.addObject("photo", photo);

		return mv;
	}

	@RequestMapping(value = "/concluir", method = RequestMethod.POST)
	public ModelAndView done(String clientRequestId, String clientRequestNote, RedirectAttributes redirectAttributes, HttpSession session) throws Exception {
		ModelAndView mv = new ModelAndView("redirect:/guestbot/atendimento");

		// readById may return null for an unknown id. The check below sends that case to the error
		// flash instead of an update.
		JBotUsersRequest botUsersRequest = JServiceLocator.getBotUsersRequestService().readById(clientRequestId);

		// Only a request of a front-desk service the user's section holds may be completed, as in the table.
		if (botUsersRequest != null && new JRequestService(((JUser) session.getAttribute("userLogged")).getSection().getPermissions())
				.getGuestAttend().contains(botUsersRequest.getRequestService().getId())) {
			JUser jUser = (JUser) session.getAttribute("userLogged");

			LOGGER.info("Usuário: " + jUser.getName() + " concluiu registro de solicitação de id: " + clientRequestId);

			// The completion time is stored as epoch milliseconds, taken when this request is
			// handled.
			botUsersRequest.setRequestDateDone(new Date().getTime());

			// A null or empty note leaves any existing note on the request unchanged rather than
			// clearing it.
			if (clientRequestNote != null && !clientRequestNote.isEmpty()) {
				botUsersRequest.setNote(clientRequestNote);
			}

			botUsersRequest.setStatus(ERequestStatus.DONE.getValue());
			// The staff user who completed the request is recorded alongside the DONE status.
			botUsersRequest.setSystemUser(jUser);

			JServiceLocator.getBotUsersRequestService().update(botUsersRequest);
			// Flash attributes survive the redirect, so the page shown by read can report the
			// outcome once.
			redirectAttributes.addFlashAttribute("successOnDoneUsersRequest", Boolean.TRUE);
		} else {
			redirectAttributes.addFlashAttribute("errorOnDoneUsersRequest", Boolean.TRUE);
		}

		return mv;
	}

	@ResponseBody
	@RequestMapping(value = "/atualizar-tabela", method = RequestMethod.GET, produces = "application/json; charset=UTF-8")
	public String updateTable(HttpSession session) throws Exception {
		JUser user = (JUser) session.getAttribute("userLogged");

		JRequestService requestService = new JRequestService(user.getSection().getPermissions());

		// Two filters are combined: the service id must be in the section's set, and the status
		// must equal PENDING. A request completed through done therefore drops out of the table on
		// the next refresh.
		Map<Long, Object> criteria = new HashMap<Long, Object>();
		criteria.put(ABotUsersRequestCriteria.REQUEST_SERVICE_IN, requestService.getGuestAttend().toArray(new Long[requestService.getGuestAttend().size()]));
		criteria.put(ABotUsersRequestCriteria.STATUS_EQ, ERequestStatus.PENDING.getValue());

		List<JBotUsersRequest> registers = JServiceLocator.getBotUsersRequestService().readByCriteria(criteria, null, null);

		JSONArray registersJson = new JSONArray();

		// Each request becomes one positional array, so the cell order here must match the columns
		// the page renders. Every branch pushes the same number of cells to keep the columns
		// aligned.
		if ((registers != null) && (!registers.isEmpty())) {
			for (JBotUsersRequest register : registers) {
				JSONArray subRegistersJson = new JSONArray();

				subRegistersJson.put(register.getRequestDatePastPretty());

				// With a room and a guest, the first guest's check-in and check-out dates follow
				// the room number. With a room, no guest and an expirable authorization, a
				// placeholder and the authorization checkout follow. Otherwise two placeholders
				// follow. Without an authorization or a room, three placeholders fill the room,
				// check-in and check-out cells.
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

				// A missing photo URI becomes an empty string, not the "---" placeholder used
				// elsewhere.
				if (register.getBotUser().getPhotoUri() != null) {
					subRegistersJson.put(register.getBotUser().getPhotoUri());
				} else {
					subRegistersJson.put("");
				}
				
				subRegistersJson.put(register.getRequestDate());
				
				// Without an authorization, the email and role cells both become "---".
				if (register.getBotUser().getAuthorization() != null) {
					subRegistersJson.put(register.getBotUser().getAuthorization().getEmail());
					subRegistersJson.put(register.getBotUser().getAuthorization().getRole().getName());
				} else {
					subRegistersJson.put("---");
					subRegistersJson.put("---");
				}
				
				subRegistersJson.put(register.getBotUser().getPhoneNumber() != null ? register.getBotUser().getPhoneNumber() : "---");
				subRegistersJson.put(register.getBotUser().getSource() != null ? register.getBotUser().getSource() : "---");
				subRegistersJson.put(register.getBotUser().getCulture() != null ? register.getBotUser().getCulture() : "---");

				registersJson.put(subRegistersJson);
			}
		}

		// The rows are wrapped under the "data" key. With no pending requests the response is
		// {"data":[]}.
		JSONObject data = new JSONObject();
		data.put("data", registersJson);

		return data.toString();
	}

}
