/*
 * Answers a polling GET with a JSON object of pending-request counts for the logged-in user's
 * section. The section's permissions pick, through JRequestService, which request service ids
 * belong to each category. One criteria map is then refilled per category and handed to the bot
 * users request service, which counts most categories directly and returns message requests as a
 * list that is filtered here. Because the map is shared, a key set for one query stays in force
 * for every later one.
 */
package com.obroro.leucobot.view.controller.util;

import com.obroro.leucobotcommons.commons.entity.JBotUsersRequest;
import com.obroro.leucobotcommons.commons.entity.JRequestService;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.EMessageAuthor;
import com.obroro.leucobotcommons.commons.enums.ERequestStatus;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.criteria.ABotUsersRequestCriteria;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.json.JSONObject;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class JNotificationController {

    @ResponseBody
    @RequestMapping(
            value = "/notificacao",
            method = RequestMethod.GET,
            produces = MediaType.APPLICATION_JSON_VALUE
    )
    public String notification(HttpSession session) throws Exception {

        JSONObject response = new JSONObject();
        Map<Long, Object> criteria;
        JUser user = (JUser) session.getAttribute("userLogged");
        JRequestService requestService = new JRequestService(user.getSection().getPermissions());
        Long countClientRequestPending = 0L,
                countGuestAttendPending = 0L,
                countGuestFeedbackPending = 0L,
                countMessagePending = 0L,
                countSitePending = 0L,
                countCommunicationPending = 0L;

        // get the guest attend requests pending
        criteria = new HashMap<>();
        // STATUS_EQ is set once and never removed, so every later query is limited to PENDING
        // requests.
        criteria.put(ABotUsersRequestCriteria.STATUS_EQ, ERequestStatus.PENDING.getValue());
        // Each category getter yields Long ids, copied into a Long[] for the IN criterion. Each
        // later put replaces this entry, so only one category filters each query.
        criteria.put(ABotUsersRequestCriteria.REQUEST_SERVICE_IN, requestService.getGuestAttend().toArray(new Long[requestService.getGuestAttend().size()]));
        countGuestAttendPending = JServiceLocator.getBotUsersRequestService().countByCriteria(criteria);

        // get the Site request pending
        criteria.put(ABotUsersRequestCriteria.REQUEST_SERVICE_IN, requestService.getSite().toArray(new Long[requestService.getSite().size()]));
        countSitePending = JServiceLocator.getBotUsersRequestService().countByCriteria(criteria);

        // get the guest feedback pending
        criteria.put(ABotUsersRequestCriteria.REQUEST_SERVICE_IN, requestService.getGuestFeedback().toArray(new Long[requestService.getGuestFeedback().size()]));
        countGuestFeedbackPending = JServiceLocator.getBotUsersRequestService().countByCriteria(criteria);

        // select the actives client request
        criteria.put(ABotUsersRequestCriteria.AUTHORIZATION_ACTIVE_EQ, Boolean.TRUE);

        // get the client request pending
        criteria.put(ABotUsersRequestCriteria.REQUEST_SERVICE_IN, requestService.getClientRequest().toArray(new Long[requestService.getClientRequest().size()]));
        countClientRequestPending = JServiceLocator.getBotUsersRequestService().countByCriteria(criteria);

        // get the message pending
        criteria.put(ABotUsersRequestCriteria.REQUEST_SERVICE_IN, requestService.getMessage().toArray(new Long[requestService.getMessage().size()]));
        // Whole entities are read here instead of a count, because the pending rule depends on who
        // wrote last.
        List<JBotUsersRequest> messageRequests = JServiceLocator.getBotUsersRequestService().readByCriteria(criteria, null, null);
        countMessagePending = 0L;
        // A message request counts only when the guest sent the last message. For example, of
        // three matching requests where the guest wrote last in two, countMessagePending ends at
        // 2.
        for (JBotUsersRequest r : messageRequests) {
            if (r.getTempWhoSentLastMessage() == EMessageAuthor.GUEST.getValue()) {
                countMessagePending++;
            }
        }

        // communication pending is not counted
        criteria.put(ABotUsersRequestCriteria.REQUEST_SERVICE_IN, requestService.getCommunication().toArray(new Long[requestService.getCommunication().size()]));
        countCommunicationPending = 0L;

        // These key names form the response body, so renaming one changes the JSON the endpoint
        // returns.
        response.put("amountClientRequestPending", countClientRequestPending);
        response.put("amountGuestAttendPending", countGuestAttendPending);
        response.put("amountGuestFeedbackPending", countGuestFeedbackPending);
        response.put("amountMessagePending", countMessagePending);
        response.put("amountCommunicationPending", countCommunicationPending);
        response.put("amountSitePending", countSitePending);

        return response.toString();
    }

}
