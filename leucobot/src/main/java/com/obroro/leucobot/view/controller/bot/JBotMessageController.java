/*
 * Serves the staff screen for bot message requests. A GET renders the page with the active
 * subscribed bot users, the done message requests limited to the message services the logged-in
 * user's section permits, and a photo for the page. A POST to the root stores a new message as a
 * pending chat request. The table endpoint returns pending message requests as JSON rows, and a
 * POST to "/concluir" marks one request done. Every handler but create reads the user from the
 * "userLogged" session attribute and derives the allowed service ids from that user's section
 * permissions.
 */
package com.obroro.leucobot.view.controller.bot;

import com.google.gson.Gson;
import com.obroro.leucobotcommons.commons.entity.JBotDefaultPhoto;
import com.obroro.leucobotcommons.commons.entity.JBotUser;
import com.obroro.leucobotcommons.commons.entity.JBotUsersRequest;
import com.obroro.leucobotcommons.commons.entity.JRequestService;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.EDefaultPhoto;
import com.obroro.leucobotcommons.commons.enums.ERequestStatus;
import com.obroro.leucobotcommons.commons.util.JConfig;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.criteria.AAuthorizationCriteria;
import com.obroro.leucobotmodel.model.criteria.ABotUsersRequestCriteria;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping(value = "/guestbot/mensagens")
public class JBotMessageController
{
   
    /**
     * Renders the message page. The model gets the botMessageActive flag, all bot users matching
     * the active criterion, the done requests limited to the section's message services, and a
     * photo that may be null.
     */
    @RequestMapping(value = "", method = RequestMethod.GET)
    public ModelAndView read(final HttpSession session) throws Exception
    {
        ModelAndView mv = new ModelAndView("/home/bot/message");
        JUser user = (JUser) session.getAttribute("userLogged");
        mv.addObject("botMessageActive", Boolean.TRUE);
        
        // One criteria map serves both queries, keyed by the criteria constants, and both
        // readByCriteria calls pass null for the two remaining arguments.
        Map<Long, Object> criteria = new HashMap<>();
        criteria.put(AAuthorizationCriteria.ACTIVE_EQ, Boolean.TRUE);
        List<JBotUser> listSubscribedUsers = JServiceLocator.getBotUserService().readByCriteria(criteria, null, null);
        mv.addObject("listSubscribedUsers", listSubscribedUsers);
        
        // getMessage on a request service built from the section's permissions gives the ids of
        // the message services this user may see. done and updateTable derive the same set, so the
        // page list, the table and completion agree.
        JRequestService requestService = new JRequestService(user.getSection().getPermissions());
        // The map must be cleared because it still holds the active-user filter, which would
        // otherwise be sent with the request query.
        criteria.clear();
        criteria.put(ABotUsersRequestCriteria.STATUS_EQ, ERequestStatus.DONE.getValue());
        // The id list becomes a Long array sized to the list, so a section with three message
        // services gives a three-element array for the IN filter.
        criteria.put(ABotUsersRequestCriteria.REQUEST_SERVICE_IN, requestService.getMessage()
                                                                                .toArray(new Long[requestService.getMessage().size()]));
        
        List<JBotUsersRequest> finishedMessageList = JServiceLocator.getBotUsersRequestService().readByCriteria(criteria, null, null);
        mv.addObject("finishedMessageList", finishedMessageList);
        
        String fileName = EDefaultPhoto.DEFAULT_PHOTO_MESSAGES.getFileName();
        // The photo is looked up by the configured default picture path plus the enum's file name.
        // A stored record wins over the enum fallback below.
        JBotDefaultPhoto photo = JServiceLocator.getDefaultPhotoService().readByPath(JConfig.getInstance().getDefaultPicturePath(), fileName);
        
        if(photo == null)
        {
            // With no stored record, the enum entry found under "res/img/" with the same file name
            // is copied into a new, unsaved JBotDefaultPhoto. If that lookup also gives null, the
            // model receives a null photo.
            EDefaultPhoto defaultPhoto = EDefaultPhoto.getFileByPath("res/img/", fileName);
            
            if(defaultPhoto != null)
            {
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
    
    /**
     * Queues a message for a subscribed bot user as a new chat request and answers with that
     * request serialized by Gson.
     */
    @ResponseBody
    @RequestMapping(value = "", 
                    method = RequestMethod.POST,
                    produces = "application/json; charset=UTF-8")
    public String create(String subscribedUserId, String message,
                          final HttpSession session, final RedirectAttributes redirectAttributes) throws Exception
    {
        JBotUsersRequest botUserRequest = new JBotUsersRequest();
        // The id string goes to readById as received, and whatever it returns becomes the
        // request's bot user.
        JBotUser subscribedUser = JServiceLocator.getBotUserService().readById(subscribedUserId);
        botUserRequest.setBotUser(subscribedUser);
        botUserRequest.setMessage(message);
        // Every request made here uses the CHAT service, read by its id constant, whatever
        // services the user's section holds.
        JRequestService requestService = JServiceLocator.getRequestServiceService().readById(JRequestService.CHAT);
        botUserRequest.setRequestService(requestService);
        // The request date is epoch milliseconds from the current clock. A done date of 0 stands
        // for not yet done until done() stamps it, and PENDING status puts the request in the
        // pending table.
        botUserRequest.setRequestDate(new Date().getTime());
        botUserRequest.setRequestDateDone(0L);
        botUserRequest.setStatus(ERequestStatus.PENDING.getValue());
        JServiceLocator.getBotUsersRequestService().create(botUserRequest);
        return new Gson().toJson(botUserRequest);
    }
    
    /**
     * Completes one request and redirects to the message page. The outcome travels as a flash
     * attribute, so it survives the redirect once.
     */
    @RequestMapping(value = "/concluir", method = RequestMethod.POST)
    public ModelAndView done(String requestId,
                             final HttpSession session, final RedirectAttributes redirectAttributes) throws Exception
    {
        ModelAndView mv = new ModelAndView("redirect:/guestbot/mensagens");
        JBotUsersRequest botUsersRequest = JServiceLocator.getBotUsersRequestService().readById(requestId);
        
        // Only a request of a message service the user's section holds may be completed, as in the table.
        if(botUsersRequest != null && new JRequestService(((JUser) session.getAttribute("userLogged")).getSection().getPermissions())
                .getMessage().contains(botUsersRequest.getRequestService().getId()))
        {
            // Completion stamps the current time in epoch milliseconds, records the logged-in user
            // as the system user and switches the status to DONE. The next table refresh then
            // drops the row, and the page's finished list shows it.
            JUser jUser = (JUser) session.getAttribute("userLogged");
            botUsersRequest.setRequestDateDone(new Date().getTime());
            botUsersRequest.setSystemUser(jUser);
            botUsersRequest.setStatus(ERequestStatus.DONE.getValue());
            JServiceLocator.getBotUsersRequestService().update(botUsersRequest);
            redirectAttributes.addFlashAttribute("successOnDoneUsersRequest", Boolean.TRUE);
        }
        else
        {
            // A missing request and a service outside the section's message set end the same way.
            redirectAttributes.addFlashAttribute("errorOnDoneUsersRequest", Boolean.TRUE);
        }
        
        return mv;
    }
    
    /**
     * Returns pending requests for the section's message services whose authorization is active,
     * as one positional array per request under the "data" key.
     */
    @ResponseBody
    @RequestMapping(value = "/atualizar-tabela", 
                    method = RequestMethod.GET,
                    produces = "application/json; charset=UTF-8")
    public String updateTable(final HttpSession session) throws Exception
    {
        JUser user = (JUser) session.getAttribute("userLogged");
        JRequestService requestService = new JRequestService(user.getSection().getPermissions());
        Map<Long, Object> criteria = new HashMap<>();
        criteria.put(ABotUsersRequestCriteria.REQUEST_SERVICE_IN, requestService.getMessage()
                                                                                .toArray(new Long[requestService.getMessage().size()]));
        criteria.put(ABotUsersRequestCriteria.AUTHORIZATION_ACTIVE_EQ, Boolean.TRUE);
        criteria.put(ABotUsersRequestCriteria.STATUS_EQ, ERequestStatus.PENDING.getValue());
        List<JBotUsersRequest> registers = JServiceLocator.getBotUsersRequestService().readByCriteria(criteria, null, null);
        JSONArray registersJson = new JSONArray();
        
        if(registers != null && !registers.isEmpty())
        {
            for(JBotUsersRequest register : registers)
            {
                // Each row has 19 cells that are read by index. In order they are: the
                // requestDatePastPretty value, room number, check-in, check-out, bot user name,
                // service name, message, the tempWhoSentLastMessage value, the timePast value,
                // request id, bot user id, note, photo URI, request date, email, role name, phone,
                // source and culture.
                JSONArray subRegistersJson = new JSONArray();
                subRegistersJson.put(register.getRequestDatePastPretty());
                
                // Every branch adds exactly three cells for room, check-in and check-out, so later
                // cells keep their positions whatever is missing.
                if(register.getBotUser().getAuthorization() != null && register.getBotUser().getAuthorization().getRoom() != null)
                {
                    subRegistersJson.put(register.getBotUser().getAuthorization().getRoom().getNumber());
                    
                    if(register.getBotUser().getAuthorization().getRoom().getGuest() != null && 
                       register.getBotUser().getAuthorization().getRoom().getGuest().size() > 0)
                    {
                        // Only the room's first guest supplies the stay dates, and any further
                        // guests are ignored.
                        subRegistersJson.put(register.getBotUser().getAuthorization().getRoom().getGuest().get(0).getCheckinDate());
                        subRegistersJson.put(register.getBotUser().getAuthorization().getRoom().getGuest().get(0).getCheckoutDate());
                    }
                    else if(register.getBotUser().getAuthorization().getIsExpirable())
                    {
                        subRegistersJson.put("---");
                        subRegistersJson.put(register.getBotUser().getAuthorization().getCheckout());
                    }
                    else
                    {
                        subRegistersJson.put("---");
                        subRegistersJson.put("---");
                    }
                }
                else
                {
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
                
                // An empty string, not the "---" placeholder, marks a missing photo.
                if(register.getBotUser().getPhotoUri() != null)
                {
                    subRegistersJson.put(register.getBotUser().getPhotoUri());
                }
                else
                {
                    subRegistersJson.put("");
                }
                
                subRegistersJson.put(register.getRequestDate());
                // "---" fills in for a missing authorization and for a null phone, source or
                // culture. The role name is read whenever an authorization exists.
                subRegistersJson.put(register.getBotUser().getAuthorization() != null ? register.getBotUser().getAuthorization().getEmail() : "---");
                subRegistersJson.put(register.getBotUser().getAuthorization() != null ? register.getBotUser().getAuthorization().getRole().getName() : "---");
                subRegistersJson.put(register.getBotUser().getPhoneNumber() != null ? register.getBotUser().getPhoneNumber() : "---");
                subRegistersJson.put(register.getBotUser().getSource() != null ? register.getBotUser().getSource() : "---");
                subRegistersJson.put(register.getBotUser().getCulture() != null ? register.getBotUser().getCulture() : "---");
                registersJson.put(subRegistersJson);
            }
        }
        
        // With no pending requests the answer is {"data":[]}.
        JSONObject data = new JSONObject();
        data.put("data", registersJson);
        return data.toString();
    }
}
