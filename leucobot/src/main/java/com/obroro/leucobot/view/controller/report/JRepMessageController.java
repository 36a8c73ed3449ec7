/*
 * Builds the message-request report. read turns the date, room, person, service and status filters
 * into a criteria map keyed by criteria-class constants, queries the bot user requests, and fills
 * the view with them. It also adds the permitted services, active bot users and active system
 * users for the filter controls. The same result list is stored in the session under REQUEST_LIST,
 * and streamPdf later reads it back to fill the Jasper report, so read must run before streamPdf
 * and the PDF shows the last search made in that session. print only renders a page that points at
 * the PDF endpoint.
 */
package com.obroro.leucobot.view.controller.report;

import com.obroro.leucobotcommons.commons.entity.JBotUser;
import com.obroro.leucobotcommons.commons.entity.JBotUsersRequest;
import com.obroro.leucobotcommons.commons.entity.JRequestService;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.EPropertyKey;
import com.obroro.leucobotcommons.commons.enums.ERequestStatus;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.criteria.AAuthorizationCriteria;
import com.obroro.leucobotmodel.model.criteria.ABotUsersRequestCriteria;
import com.obroro.leucobotmodel.model.criteria.ARequestServiceCriteria;
import com.obroro.leucobotmodel.model.criteria.AUserCriteria;
import com.obroro.leucobotmodel.model.util.JDateUtils;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.joda.time.DateTime;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/relatorio/recado")
public class JRepMessageController {
    
    /**
     * Session key shared by read, which writes the last query result, and streamPdf, which reads
     * it back.
     */
    private final String REQUEST_LIST = "messageRequestList";
    
    @RequestMapping(value = "", method = RequestMethod.GET)
    public ModelAndView read(String filterDateS, String filterDateF, String filterRoom, 
            Long[] filterRequestService, Integer filterStatus, Integer optDate, 
            String[] filterRequesterName, String[] filterResponsibleName,
            HttpSession session)
            throws Exception {
        
        ModelAndView mv = new ModelAndView("/home/reports/message");
        
        mv.addObject("repClientMessageActive", Boolean.TRUE);
        
        // Logged-in user kept in the session under "userLogged"; its section permissions decide
        // which message services may be queried below.
        JUser user = (JUser) session.getAttribute("userLogged");
        
        Map<Long, Object> criteria = new HashMap<>();
        
        // Defaults: with no date option the report covers today (option 1), and with no status it
        // shows done requests (status 0).
        if (optDate == null)
            optDate = 1;
        if (filterStatus == null)
            filterStatus = 0;
        
        DateTime dateStart = null;
        DateTime dateFinal = null;
        
        // Dates are parsed only when sent, and only option 2 below uses them.
        if (filterDateS != null)
            dateStart = JDateUtils.parseValidDateTime(filterDateS);
        
        if (filterDateF != null) 
            dateFinal = JDateUtils.parseValidDateTime(filterDateF);
        
        DateTime dateTime = new DateTime();
        // Bounds are epoch millis of local-midnight boundaries. Option 0 is yesterday: GE start of
        // yesterday, LE start of today. Option 1 is today: GE start of today, LE start of
        // tomorrow. Option 2 is the custom range, and any other value adds no date bounds.
        switch (optDate) {
            case 0:
                criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, 
                        dateTime.withTimeAtStartOfDay().getMillis());
                criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, 
                        dateTime.plusDays(-1).withTimeAtStartOfDay().getMillis());
                break;
                
            case 1:
                criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, 
                        dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
                criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, 
                        dateTime.withTimeAtStartOfDay().getMillis());
                break;
                
            case 2:
                // With no dates at all only an upper bound is set, start of today, so only
                // requests before today are in range.
                if (dateStart == null && dateFinal == null) {
                    criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, 
                            dateTime.withTimeAtStartOfDay().getMillis());
                } else {
                    // An end date before start of tomorrow is kept. A later one raises
                    // dateFinishInvalid and falls back to start of today as the upper bound.
                    if (dateFinal != null) {
                        if (dateFinal.getMillis() < dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()) {
                            criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateFinal.getMillis());
                        } else {
                            mv.addObject("dateFinishInvalid", Boolean.TRUE);
                            criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, 
                                    dateTime.withTimeAtStartOfDay().getMillis());
                        }
                    }
                    // A start date up to start of tomorrow is kept as the lower bound. A later one
                    // raises dateStartInvalid and resets both bounds to today, overwriting any end
                    // date set above.
                    if (dateStart != null) {
                        if (dateStart.getMillis() > dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()) {
                            mv.addObject("dateStartInvalid", Boolean.TRUE);
                            criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, 
                                    dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
                            criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, 
                                    dateTime.withTimeAtStartOfDay().getMillis());
                        } else {
                            criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, dateStart.getMillis());
                        }
                    }
                    // Checked last so it overrides both earlier choices: a start three days ago
                    // with an end five days ago raises dateRangeInvalid and resets the range to
                    // today.
                    if (dateStart != null && dateFinal != null && dateStart.getMillis() > dateFinal.getMillis()) {
                        mv.addObject("dateRangeInvalid", Boolean.TRUE);
                        criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, 
                                dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
                        criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, 
                                dateTime.withTimeAtStartOfDay().getMillis());
                    }
                }
                break;
        }
        
        // The room field is split on commas with no trimming, so "101,102" gives "101" and "102"
        // while "101, 102" gives "101" and " 102".
        if (filterRoom != null && !filterRoom.isEmpty()) {
            String[] roomsNumber = filterRoom.split(",");
            criteria.put(ABotUsersRequestCriteria.ROOM_NUMBER_IN, roomsNumber);
        }
        
        // Requester and responsible filters pass the whole arrays as sent, under USER_ID_EQ and
        // RESPONSIBLE_EQ.
        if (filterRequesterName != null && filterRequesterName.length > 0)
            criteria.put(ABotUsersRequestCriteria.USER_ID_EQ, filterRequesterName);
        
        if (filterResponsibleName != null && filterResponsibleName.length > 0)
            criteria.put(ABotUsersRequestCriteria.RESPONSIBLE_EQ, filterResponsibleName);
        
        // getMessage of this object is used below as the collection of message service ids the
        // user's section permits.
        JRequestService requestService = new JRequestService(
                user.getSection().getPermissions());        
        // Chosen service ids are kept only if this user's section permits them as message
        // services. With no service chosen, the query is still limited to the message service ids
        // this user's section permits. It never becomes unfiltered.
        if (filterRequestService != null && filterRequestService.length > 0) {            
            List<Long> permittedServices = new ArrayList<>();
            for (Long serviceId : filterRequestService) {
                if (serviceId != null && requestService.getMessage().contains(serviceId)) {
                    permittedServices.add(serviceId);
                }
            }
            // If no chosen id is permitted the array is empty; it does not fall back to the full
            // permitted list.
            criteria.put(ABotUsersRequestCriteria.REQUEST_SERVICE_IN, permittedServices.toArray(new Long[permittedServices.size()]));
        } else {            
            criteria.put(ABotUsersRequestCriteria.REQUEST_SERVICE_IN, 
                    requestService.getMessage().toArray(
                            new Long[requestService.getMessage().size()]));
        }
        
        // 0 maps to DONE and 1 to PENDING; any other value adds no status condition to the
        // criteria.
        switch (filterStatus) {
            case 0:
                criteria.put(ABotUsersRequestCriteria.STATUS_EQ, ERequestStatus.DONE.getValue());                
                break;
            case 1:
                criteria.put(ABotUsersRequestCriteria.STATUS_EQ, ERequestStatus.PENDING.getValue()); 
                break;
        }
        
        List<JBotUsersRequest> listBotClientRequest = JServiceLocator.getBotUsersRequestService().readByCriteria(criteria, null, null);
        
        mv.addObject("listBotClientRequest", listBotClientRequest);
        // Stored for streamPdf; each new search replaces the list the PDF will print.
        session.setAttribute(REQUEST_LIST, listBotClientRequest);
        
        // The map is reused, so it is cleared before each lookup; otherwise keys from the previous
        // query would be sent with the next one.
        criteria.clear();
        // The service filter offers only services this section may see as message services.
        criteria.put(ARequestServiceCriteria.ID_IN, 
                requestService.getMessage().toArray(
                        new Long[requestService.getMessage().size()]));
        List<JRequestService> listRequestService = 
                JServiceLocator.getRequestServiceService().readByCriteria(criteria, null, null);
        
        mv.addObject("listRequestService", listRequestService);
        
        criteria.clear();
        criteria.put(AAuthorizationCriteria.ACTIVE_EQ, Boolean.TRUE);
        List<JBotUser> botUsers = JServiceLocator.getBotUserService().readByCriteria(criteria, null, null);
        
        mv.addObject("listBotUsers", botUsers);
        
        criteria.clear();
        criteria.put(AUserCriteria.ACTIVE_EQ, Boolean.TRUE);
        List<JUser> systemUsers = JServiceLocator.getUserService().readByCriteria(criteria, null, null);
        
        mv.addObject("listSystemUsers", systemUsers);
        
        // Current time for the page, taken apart from the dateTime captured before building the
        // bounds.
        mv.addObject("currentDateJSP", DateTime.now());
        
        return mv;
    }
    
    /**
     * Renders the generic print page with a fixed title, pointing it at this controller's PDF
     * endpoint.
     */
    @RequestMapping(value = "/visualizar", method = RequestMethod.GET)
    public ModelAndView print() {
        
        ModelAndView mv = new ModelAndView("/home/reports/print");        
        
        mv.addObject("title", "Relatório | Recados");        
        
        mv.addObject("streamResourcePath", "/relatorio/recado/pdf");
        
        return mv;
    }
    
    /**
     * Builds the PDF from the list read last stored in the session. Report parameters are the
     * upper-cased hotel name property, a fixed title and a classpath logo; the compiled report
     * solicitacoes.jasper is filled from the list as a bean data source and exported to a byte
     * array written whole to the response.
     */
    @RequestMapping(value = "/pdf", method = RequestMethod.GET)
    public void streamPdf(HttpSession session, 
            HttpServletResponse response) throws Exception {
        
        Map parameters = new HashMap();
        
        String hotelName = JServiceLocator.getPropertyService().readByName(EPropertyKey.HOTEL_NAME).getValue();
        parameters.put("HOTEL_UNIT", hotelName.toUpperCase());
        
        parameters.put("TITLE", "RECADOS");
        
        // try-with-resources closes the logo stream once the image is decoded into memory.
        try (InputStream logoStream = getClass().getClassLoader().getResourceAsStream("reports/leucobot.png")) {
            BufferedImage logoBuffered = ImageIO.read(logoStream);

            parameters.put("LOGO", logoBuffered);
        }
        
        try (InputStream report = this.getClass().getClassLoader().getResourceAsStream("solicitacoes.jasper")) {

            // Written by read under the same key; the report prints whatever that call last
            // stored.
            List<JBotUsersRequest> messageRequestList = (List<JBotUsersRequest>) session.getAttribute(REQUEST_LIST);

            JRDataSource beanCollectionDataSource = new JRBeanCollectionDataSource(messageRequestList);        
            JasperPrint print = JasperFillManager.fillReport(report, parameters, beanCollectionDataSource);

            // The whole PDF is built in memory before any byte goes to the response, so the
            // content type is set only after filling and export succeed.
            byte[] pdf = JasperExportManager.exportReportToPdf(print);

            response.setContentType("application/pdf");
            response.getOutputStream().write(pdf);        
        }
    }    
}
