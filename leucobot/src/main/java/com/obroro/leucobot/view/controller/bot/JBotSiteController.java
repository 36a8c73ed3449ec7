/*
 * Serves the staff screen for requests of the site services. A GET renders the page view with its
 * active-menu flag, and the table endpoint returns pending requests of the site services the
 * logged-in user's section permits. A POST to "/concluir" completes one of them with an optional
 * note. Both session handlers read the user from the "userLogged" attribute, and completion writes
 * an info log line naming that user and the request id.
 */
package com.obroro.leucobot.view.controller.bot;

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
@RequestMapping(value = "/guestbot/site")
public class JBotSiteController {

    /**
     * Logger used for the completion log line.
     */
    private final Logger             LOGGER        = Logger.getLogger(JBotSiteController.class);
    private final JEventTrackerService EVENT_TRACKER = JServiceLocator.getEventTrackerService();
    
    @RequestMapping(value = "", method = RequestMethod.GET)
    public ModelAndView read() throws Exception
    {
        ModelAndView mv = new ModelAndView("/home/bot/site");
        mv.addObject("botBookingActive", Boolean.TRUE);
        return mv;
    }
    
    /**
     * Marks one site request done and redirects to the site page. A success or error flash
     * attribute carries the outcome across that redirect.
     */
    @RequestMapping(value = "/concluir", method = RequestMethod.POST)
    public ModelAndView done(String clientRequestId, String clientRequestNote,
                             final RedirectAttributes redirectAttributes, final HttpSession session) throws Exception
    {
        ModelAndView mv = new ModelAndView("redirect:/guestbot/site");
        JBotUsersRequest botUsersRequest = JServiceLocator.getBotUsersRequestService().readById(clientRequestId);
        
        // Only a request of a site service the user's section holds may be completed, as in the table.
        if(botUsersRequest != null && new JRequestService(((JUser) session.getAttribute("userLogged")).getSection().getPermissions())
                .getSite().contains(botUsersRequest.getRequestService().getId()))
        {
            JUser jUser = (JUser) session.getAttribute("userLogged");
            LOGGER.info("Usuário: " + jUser.getName() + " concluiu registro de solicitação de id: " + clientRequestId);
            botUsersRequest.setRequestDateDone(new Date().getTime());
            
            // A null or empty note leaves any note the request already has, and a non-empty one
            // replaces it.
            if(clientRequestNote != null && !clientRequestNote.isEmpty())
                botUsersRequest.setNote(clientRequestNote);
            
            // DONE status takes the request out of the pending table on the next refresh.
            botUsersRequest.setStatus(ERequestStatus.DONE.getValue());
            JServiceLocator.getBotUsersRequestService().update(botUsersRequest);
            redirectAttributes.addFlashAttribute("successOnDoneUsersRequest", Boolean.TRUE);
        }
        else
        {
            // Reached both when the id matches no request and when its service is not among the
            // section's site services.
            redirectAttributes.addFlashAttribute("errorOnDoneUsersRequest", Boolean.TRUE);
        }
        
        return mv;
    }
    
    @ResponseBody
    @RequestMapping(value = "/atualizar-tabela", 
                    method = RequestMethod.GET,
                    produces = "application/json; charset=UTF-8")
    public String updateTable(final HttpSession session) throws Exception
    {
        JUser user = (JUser) session.getAttribute("userLogged");
        JRequestService requestService = new JRequestService(user.getSection().getPermissions());
        Map<Long, Object> criteria = new HashMap<>();
        // getSite gives the site service ids allowed by the section's permissions, turned into a
        // Long array sized to the list for the IN filter.
        criteria.put(ABotUsersRequestCriteria.REQUEST_SERVICE_IN, requestService.getSite()
                                                                                .toArray(new Long[requestService.getSite().size()]));
        criteria.put(ABotUsersRequestCriteria.STATUS_EQ, ERequestStatus.PENDING.getValue());
        List<JBotUsersRequest> registers = JServiceLocator.getBotUsersRequestService().readByCriteria(criteria, null, null);
        JSONArray registersJson = new JSONArray();
        
        if(registers != null && !registers.isEmpty())
        {
            for(JBotUsersRequest register : registers)
            {
                // Each row has 11 cells that are read by index. In order they are: the
                // requestDatePastPretty value, bot user name, service name, message, the
                // tempWhoSentLastMessage value, the timePast value, request id, bot user id, note,
                // photo URI or an empty string, and the raw request date.
                JSONArray subRegistersJson = new JSONArray();
                subRegistersJson.put(register.getRequestDatePastPretty());
                subRegistersJson.put(register.getBotUser().getName());
                subRegistersJson.put(register.getRequestService().getName());
                subRegistersJson.put(register.getMessage());
                subRegistersJson.put(register.getTempWhoSentLastMessage());
                subRegistersJson.put(register.getTimePast());
                subRegistersJson.put(register.getId());
                subRegistersJson.put(register.getBotUser().getId());
                subRegistersJson.put(register.getNote());
                
                if(register.getBotUser().getPhotoUri() != null)
                {
                    subRegistersJson.put(register.getBotUser().getPhotoUri());
                }
                else
                {
                    subRegistersJson.put("");
                }
                
                subRegistersJson.put(register.getRequestDate());
                registersJson.put(subRegistersJson);
            }
        }
        
        JSONObject data = new JSONObject();
        data.put("data", registersJson);
        return data.toString();
    }
}
