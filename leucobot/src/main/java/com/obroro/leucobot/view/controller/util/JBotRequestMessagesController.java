/*
 * Backs the message thread of a bot user request. One endpoint returns all messages of a request
 * as JSON. The other stores a reply from the logged-in system user, marks the request pending and
 * sends a notification for the recipients' tokens. Tokens come from the JSON extras of either the
 * single bot user on the request or every user in its distribution list, and all of them go out in
 * one comma-joined sendNotification call. The reply endpoint answers with a redirect to the page
 * it was posted from.
 */
package com.obroro.leucobot.view.controller.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.obroro.leucobotcommons.commons.entity.JBotMessage;
import com.obroro.leucobotcommons.commons.entity.JBotUser;
import com.obroro.leucobotcommons.commons.entity.JBotUsersRequest;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.EBotRole;
import com.obroro.leucobotcommons.commons.enums.EMessageType;
import com.obroro.leucobotcommons.commons.enums.ERequestStatus;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.criteria.ABotMessageCriteria;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
public class JBotRequestMessagesController {

    @ResponseBody
    @RequestMapping(value = "/mensagens/{requestId}", method = RequestMethod.POST, produces = "application/json; charset=UTF-8")
    public String readRequestMessages(@PathVariable String requestId, HttpServletResponse response) throws Exception {
        // Criteria are keyed by ABotMessageCriteria constants, and only the request id filter is
        // set here.
        Map<Long, Object> criteria = new HashMap<>();
        criteria.put(ABotMessageCriteria.BOT_USER_REQUEST_EQ, requestId);
        List<JBotMessage> listRequestMessages = JServiceLocator.getBotMessageService().readByCriteria(criteria, null, null);

        // Without this adapter Gson writes an enum as its constant name; with it, every EBotRole
        // inside a message becomes an object holding its id and name.
        Gson gson = new GsonBuilder().registerTypeAdapter(EBotRole.class, new JsonSerializer<EBotRole>() {
            @Override
            public JsonElement serialize(EBotRole t, Type type, JsonSerializationContext jsc) {
                JsonObject json = new JsonObject();
                json.addProperty("id", t.getId());
                json.addProperty("name", t.getName());
                return json;
            }
        }).create();

        return gson.toJson(listRequestMessages);
    }

    @ResponseBody
    @RequestMapping(value = "/mensagens/enviar-mensagem", method = RequestMethod.POST, produces = "application/json")
    public ModelAndView sendMessageToGuest(String message, String requestId, HttpSession session, HttpServletRequest request,
            RedirectAttributes redirectAttributes) throws Exception {
        // Needs a Referer header. The redirect target is the Referer with everything up to and
        // including the context path cut off: with context /app, a Referer whose path is
        // /app/pedidos/5 gives redirect:/pedidos/5. With the root context the path is empty,
        // indexOf returns 0, and the whole Referer is kept.
        String previous = request.getHeader("Referer");
        String context = request.getContextPath();
        int index = previous.indexOf(context) + context.length();
        String redirect = previous.substring(index);
        ModelAndView mv = new ModelAndView("redirect:" + redirect);
        JUser jUser = (JUser) session.getAttribute("userLogged");
        JBotUsersRequest botUsersRequest = JServiceLocator.getBotUsersRequestService().readById(requestId);

        // An unknown request id stores nothing and only sets sendErrorMessage.
        if (botUsersRequest != null) {
            // Posting a reply moves the request back to PENDING before the message is stored.
            botUsersRequest.setStatus(ERequestStatus.PENDING.getValue());
            JServiceLocator.getBotUsersRequestService().update(botUsersRequest);
            JBotMessage botMessage = new JBotMessage();
            botMessage.setMessage(message);
            botMessage.setDateTime(new Date().getTime());
            botMessage.setMessageType(EMessageType.MESSAGE.getValue());
            botMessage.setBotUsersRequest(botUsersRequest);
            botMessage.setSystemUser(jUser);
            JServiceLocator.getBotMessageService().create(botMessage);

            List<String> tokenList = new ArrayList<>();

            // Tokens are gathered only when exactly one of bot user and distribution list is set;
            // with both or neither, the message is still stored but no notification is sent. Each
            // extras value must be JSON with a string token field holding comma-separated tokens.
            if (botUsersRequest.getBotUser() != null && botUsersRequest.getDistributionList() == null) {
                JsonObject json = new Gson().fromJson(botUsersRequest.getBotUser().getExtras(), JsonObject.class);
                for (String token : json.get("token").getAsString().split(",")) {
                    tokenList.add(token);
                }
            }
            else if (botUsersRequest.getBotUser() == null && botUsersRequest.getDistributionList() != null) {
                List<JBotUser> users = JServiceLocator.getBotUserService().getUsersByList(botUsersRequest.getDistributionList());
                for (JBotUser user : users) {
                    JsonObject json = new Gson().fromJson(user.getExtras(), JsonObject.class);
                    for (String token : json.get("token").getAsString().split(",")) {
                        tokenList.add(token);
                    }
                }
            }

            // Rejoins every token with commas, so [a,b] from one user and [c] from another give
            // "a,b,c" for a single sendNotification call.
            if (tokenList.size() > 0) {
                String token = tokenList.get(0);
                for (int i = 1; i < tokenList.size(); i++) {
                    token += "," + tokenList.get(i);
                }

                JServiceLocator.getBotMessageService().sendNotification(token);
            }
            // Success is flagged once the message is stored, whether or not any notification went
            // out.
            redirectAttributes.addFlashAttribute("sendSuccessMessage", true);
        } else {
            redirectAttributes.addFlashAttribute("sendErrorMessage", true);
        }

        return mv;
    }
}
