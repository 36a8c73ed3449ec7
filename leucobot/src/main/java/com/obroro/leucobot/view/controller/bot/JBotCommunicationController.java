/*
 * Backs the broadcast page. The GET handler lists subscribed bot users, and the POST handler
 * records a new broadcast message as a pending request using the BROADCAST request service. The
 * table endpoint returns the pending requests whose service lies in the communication services
 * granted by the logged-in user's section permissions, as JSON rows. `create` and `updateTable`
 * are linked through the request status: a broadcast saved as PENDING is exactly what the table
 * query selects. `updateTable` reads the `userLogged` session attribute set at login.
 */
package com.obroro.leucobot.view.controller.bot;

import com.google.gson.Gson;
import com.obroro.leucobotcommons.commons.entity.JBotUser;
import com.obroro.leucobotcommons.commons.entity.JBotUsersRequest;
import com.obroro.leucobotcommons.commons.entity.JRequestService;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.ERequestStatus;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.criteria.ABotUsersRequestCriteria;
import com.obroro.leucobotmodel.model.service.JEventTrackerService;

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
@RequestMapping("guestbot/broadcast")
public class JBotCommunicationController {

	private final Logger LOGGER = Logger.getLogger(JBotCommunicationController.class);
	@SuppressWarnings("unused")
	private final JEventTrackerService EVENT_TRACKER = JServiceLocator.getEventTrackerService();

	@SuppressWarnings("unused")
	@RequestMapping(value = "", method = RequestMethod.GET)
	public ModelAndView read(HttpSession session) throws Exception {
		ModelAndView mv = new ModelAndView("/home/bot/communication");

		mv.addObject("botComunicationActive", Boolean.TRUE);


		// Null criteria and null paging arguments are passed, so no filter is built here.
		List<JBotUser> listSubscribedUsers = JServiceLocator.getBotUserService().readByCriteria(null, null, null);

		mv.addObject("listSubscribedUsers", listSubscribedUsers);

		return mv;
	}

	@ResponseBody
	@SuppressWarnings("unused")
	@RequestMapping(value = "", method = RequestMethod.POST, produces = "application/json")
	public String create(String list, String message, HttpSession session,
			RedirectAttributes redirectAttributes) throws Exception {

		JBotUsersRequest botUserRequest = new JBotUsersRequest();
		// The distribution list is stored as the raw string received from the form.
		botUserRequest.setDistributionList(list);

		botUserRequest.setMessage(message);
		// Every request made here is tied to the fixed BROADCAST service, whatever the user's
		// permissions are.
		JRequestService requestService = JServiceLocator.getRequestServiceService().readById(JRequestService.BROADCAST);
		botUserRequest.setRequestService(requestService );
		botUserRequest.setRequestDate(new Date().getTime());
		// The request date is in epoch milliseconds, and a done date of 0 marks the request as not
		// yet completed.
		botUserRequest.setRequestDateDone(0L);
		// Saving the request as PENDING is what makes it appear in `updateTable`.
		botUserRequest.setStatus(ERequestStatus.PENDING.getValue());

		JServiceLocator.getBotUsersRequestService().create(botUserRequest);

		// The saved entity is echoed back as JSON, so the caller sees what was stored.
		return new Gson().toJson(botUserRequest);
	}

	@ResponseBody
	@SuppressWarnings("unused")
	@RequestMapping(value = "/atualizar-tabela", method = RequestMethod.GET,
	produces = "application/json; charset=UTF-8")
	public String updateTable(HttpSession session) throws Exception {
		//get section from the user to define the type of service to load
		JUser user = (JUser) session.getAttribute("userLogged");
		// The user's section permissions decide which communication services this user may see.
		JRequestService requestService = new JRequestService(user.getSection().getPermissions());

		Map<Long, Object> criteria = new HashMap<Long, Object>();
		// The `IN` criterion takes an array, so the id list is copied into a `Long[]` of the same
		// size.
		criteria.put(ABotUsersRequestCriteria.REQUEST_SERVICE_IN, requestService.getCommunication().toArray(new Long[requestService.getCommunication().size()]));
		criteria.put(ABotUsersRequestCriteria.STATUS_EQ, ERequestStatus.PENDING.getValue());

		List<JBotUsersRequest> registers = JServiceLocator.getBotUsersRequestService().readByCriteria(criteria, null, null);
		JSONArray registersJson = new JSONArray();

		if (registers != null && !registers.isEmpty()) {
			for (JBotUsersRequest register : registers) {

				JSONArray subRegistersJson = new JSONArray();
				// Each row is a positional array with eight entries in this order: pretty date,
				// distribution list, message, id, raw request date, service name, last sender, and
				// distribution list again. Reordering these calls changes what each column index
				// holds.
				subRegistersJson.put(register.getRequestDatePretty());

				subRegistersJson.put(register.getDistributionList());

				subRegistersJson.put(register.getMessage());

				subRegistersJson.put(register.getId());

				subRegistersJson.put(register.getRequestDate());

				subRegistersJson.put(register.getRequestService().getName());

				subRegistersJson.put(register.getTempWhoSentLastMessage());

				subRegistersJson.put(register.getDistributionList());

				registersJson.put(subRegistersJson);
			}
		}
		// The rows are wrapped under a `data` key. With no matches, the result is `{"data":[]}`.
		JSONObject data = new JSONObject();
		data.put("data", registersJson);

		return data.toString();
	}

}
