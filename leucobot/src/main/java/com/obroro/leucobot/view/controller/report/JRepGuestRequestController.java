/*
 * Serves the guest-request report. A GET builds a filter map from a date option, rooms,
 * requesters, responsibles, a duration band, a status and the requested service IDs, then queries
 * the matching requests. It fills the page model with the results plus the permitted services,
 * active bot users, active system users and the system properties. Service IDs are limited to the
 * client-request services allowed by the logged user's section permissions. The result list is
 * also stored in the session, where streamPdf reads it to fill a Jasper template, so read must run
 * before the PDF is requested.
 */
package com.obroro.leucobot.view.controller.report;

import com.obroro.leucobotcommons.commons.entity.JBotUser;
import com.obroro.leucobotcommons.commons.entity.JBotUsersRequest;
import com.obroro.leucobotcommons.commons.entity.JRequestService;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.EPropertyKey;
import com.obroro.leucobotcommons.commons.enums.ERequestStatus;
import com.obroro.leucobotcommons.commons.property.JProperties;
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

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/relatorio/solicitacoes-de-hospedes")
public class JRepGuestRequestController {

    private final Logger LOGGER = Logger.getLogger(JRepGuestRequestController.class);
    /**
     * Session key linking the list stored by read to the list consumed by streamPdf.
     */
    private final String REQUEST_LIST = "requestList";

    /**
     * Needs a user stored under "userLogged" in the session. Its section permissions are
     * dereferenced for the service filter, so a missing user ends in a NullPointerException.
     * Filters accumulate in one map, where a later put on a key replaces the earlier one.
     */
    @RequestMapping(value = "", method = RequestMethod.GET)
    public ModelAndView read(
            String filterDateS,
            String filterDateF,
            String filterRoom,
            Long[] filterRequestService,
            Integer filterStatus,
            Integer optDate,
            String[] filterRequesterName,
            String[] filterResponsibleName,
            Integer filterDuration,
            HttpSession session
    ) throws Exception {
        ModelAndView mv = new ModelAndView("/home/reports/client-request");
        mv.addObject("repClientRequestActive", Boolean.TRUE);

        /* Carrega o usuário logado para pegar a lista de tipos de serviço */
        JUser user = (JUser) session.getAttribute("userLogged");

        /* Montar o criteria */
        Map<Long, Object> criteria = new HashMap<>();
        if (optDate == null) {
            // Defaults to option 1, today's window.
            optDate = 1; // DEFAULT (Hoje)
        }
        if (filterStatus == null) {
            // Defaults to 0, which filters on the DONE status below.
            filterStatus = 0; // DEFAULT (Concluídas)
        }
        if (filterDuration == null) {
            // -1 matches no case in the duration switch, so by default no duration filter is
            // added.
            filterDuration = -1; // DEFAULT (Todas)
        }
        DateTime dateStart = null;
        DateTime dateFinal = null;

        /* Caregar as propriedades do sistema */
        JProperties props = JServiceLocator.getPropertyService().readAllProperties();

        /* Caso seja escolhido uma data */
        if (filterDateS != null) {
            dateStart = JDateUtils.parseValidDateTime(filterDateS);
        }
        if (filterDateF != null) {
            dateFinal = JDateUtils.parseValidDateTime(filterDateF);
        }
        DateTime dateTime = new DateTime();

        // Option 0 is yesterday and 1 is today. Option 2 validates the typed dates against
        // tomorrow's midnight. Any other value leaves the query without date bounds.
        switch (optDate) {
            case 0: // Ontem
                // With now at 10:30 on day D, this gives D-1 00:00 to D 00:00.
                criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateTime.withTimeAtStartOfDay().getMillis());
                criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, dateTime.plusDays(-1).withTimeAtStartOfDay().getMillis());
                break;
            case 1: // Hoje
                // With now at 10:30 on day D, this gives D 00:00 to D+1 00:00.
                criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
                criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, dateTime.withTimeAtStartOfDay().getMillis());
                break;
            case 2: // Definir período

                /* Usuário não escolheu uma data */
                if (dateStart == null && dateFinal == null) {
                    // With no dates typed, only an upper bound of today's midnight applies, so all
                    // earlier requests are listed.
                    criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateTime.withTimeAtStartOfDay().getMillis());
                    break;
                }
                if (dateFinal != null) {

                    /* Verifica se a data final é menor que a data de amanhã */
                    if (dateFinal.getMillis() < dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()) {
                        // A final date earlier than tomorrow's midnight is accepted as the upper
                        // bound.
                        criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateFinal.getMillis());

                        /* Usuário está tentando colocar período futuro */
                    } else {
                        mv.addObject("dateFinishInvalid", Boolean.TRUE);
                        // A final date in the future is flagged and clamped to today's midnight.
                        criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateTime.withTimeAtStartOfDay().getMillis());
                    }
                }
                if (dateStart != null) {

                    /* Verifica se a data inicial é menor que a data de amanhã */
                    if (dateStart.getMillis() > dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()) {
                        // A start after tomorrow's midnight is flagged, and both bounds are reset
                        // to today, overriding any upper bound set above.
                        mv.addObject("dateStartInvalid", Boolean.TRUE);
                        criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
                        criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, dateTime.withTimeAtStartOfDay().getMillis());

                        /* Permite que o usuário coloque hoje como data inicial */
                    } else {
                        // Because the check is strict, a start exactly at tomorrow's midnight is
                        // accepted as the lower bound.
                        criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, dateStart.getMillis());
                    }
                }
                /* Caso o usuário coloque a data inicial maior que a data final */
                if (dateStart != null && dateFinal != null) {
                    // Checked after both single-date branches, so a start later than the final
                    // date replaces every bound with today's window.
                    if (dateStart.getMillis() > dateFinal.getMillis()) {
                        mv.addObject("dateRangeInvalid", Boolean.TRUE);
                        criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
                        criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, dateTime.withTimeAtStartOfDay().getMillis());
                    }
                }
                break;
        }

        /* Lista de quartos */
        if (filterRoom != null && !filterRoom.isEmpty()) {
            // Comma-separated rooms: "12,14" becomes ["12","14"].
            String[] roomsNumber = filterRoom.split(",");
            criteria.put(ABotUsersRequestCriteria.ROOM_NUMBER_IN, roomsNumber);
        }

        /* Lista de solicitantes */
        if (filterRequesterName != null && filterRequesterName.length > 0) {
            criteria.put(ABotUsersRequestCriteria.USER_ID_EQ, filterRequesterName);
        }

        /* Lista de responsáveis */
        if (filterResponsibleName != null && filterResponsibleName.length > 0) {
            // Responsible values are passed as one array, like the requesters above.
            criteria.put(ABotUsersRequestCriteria.RESPONSIBLE_EQ, filterResponsibleName);
        }

        /* Filtrar por duração */
        switch (filterDuration) {
            // Durations compare in milliseconds: the system property is multiplied by 60000, so an
            // ideal value of 15 becomes 900000, the length of 15 minutes. Case 0 keeps requests at
            // or under the ideal time.
            case 0: // Apenas dentro do limite de atendimento (tempo ideal)
                criteria.put(ABotUsersRequestCriteria.REQUEST_DURATION_LE, props.getAttendIdeal() * 60000L);
                break;
            case 1: // Limite de atendimento e medio
                Long[] durationTime = {props.getAttendIdeal() * 60000L, props.getAttendLimit() * 60000L};
                // The pair is {ideal, limit} in milliseconds, so ideal 15 and limit 30 give
                // {900000, 1800000}.
                criteria.put(ABotUsersRequestCriteria.REQUEST_DURATION_BW, durationTime);
                break;
            case 2: // Apenas fora do limite de atendimento (tempo máximo)
                // Keeps requests at or beyond the limit time.
                criteria.put(ABotUsersRequestCriteria.REQUEST_DURATION_GE, props.getAttendLimit() * 60000L);
                break;
        }

        /* Verifica se se trata de um serviço do cliente */
        JRequestService requestService = new JRequestService(user.getSection().getPermissions());
        // Requested IDs are intersected with the client-request services that the user's section
        // permissions allow.
        if (filterRequestService != null && filterRequestService.length > 0) {
            List<Long> permittedServices = new ArrayList<>();
            for (Long serviceId : filterRequestService) {
                // Null entries and IDs outside the permitted set are dropped. For example, a
                // request for {3, 9} when only 3 is permitted keeps [3].
                if (serviceId != null && requestService.getClientRequest().contains(serviceId)) {
                    permittedServices.add(serviceId);
                }
            }
            // If every requested ID was dropped, an empty array is stored under this key.
            criteria.put(ABotUsersRequestCriteria.REQUEST_SERVICE_IN, permittedServices.toArray(new Long[permittedServices.size()]));
        } else {
            // With no selection, the filter covers every permitted client-request service.
            criteria.put(ABotUsersRequestCriteria.REQUEST_SERVICE_IN, requestService.getClientRequest().toArray(new Long[requestService.getClientRequest().size()]));
        }

        /* Por status */
        switch (filterStatus) {
            // Status 0 keeps DONE requests and 1 keeps PENDING ones; any other value adds no
            // status filter.
            case 0: // Concluídas
                criteria.put(ABotUsersRequestCriteria.STATUS_EQ, ERequestStatus.DONE.getValue());
                break;
            case 1: // Pendentes
                criteria.put(ABotUsersRequestCriteria.STATUS_EQ, ERequestStatus.PENDING.getValue());
                break;
        }

        /* Ir ao banco e carregar as solicitações */
        List<JBotUsersRequest> listBotClientRequest = JServiceLocator.getBotUsersRequestService().readByCriteria(criteria, null, null);

        /* Repassar para a tela */
        mv.addObject("listBotClientRequest", listBotClientRequest);
        // streamPdf builds its PDF from this attribute, so the PDF always reflects the last list
        // read stored in this session.
        session.setAttribute(REQUEST_LIST, listBotClientRequest);

        /* Carregar a lista de serviços */
        criteria.clear();
        // The service list offered on the page uses the same permitted IDs as the default request
        // filter. The map was cleared after the request query, so no report filters leak into it.
        criteria.put(ARequestServiceCriteria.ID_IN, requestService.getClientRequest().toArray(new Long[requestService.getClientRequest().size()]));
        List<JRequestService> listRequestService = JServiceLocator.getRequestServiceService().readByCriteria(criteria, null, null);
        mv.addObject("listRequestService", listRequestService);

        /* Carrega a lista de bot users */
        criteria.clear();
        criteria.put(AAuthorizationCriteria.ACTIVE_EQ, Boolean.TRUE);
        List<JBotUser> botUsers = JServiceLocator.getBotUserService().readByCriteria(criteria, null, null);
        mv.addObject("listBotUsers", botUsers);

        /* Carrega a lista de usuários do sistema */
        criteria.clear();
        // Only active system users are listed, for the responsible filter choices.
        criteria.put(AUserCriteria.ACTIVE_EQ, Boolean.TRUE);
        List<JUser> systemUsers = JServiceLocator.getUserService().readByCriteria(criteria, null, null);
        mv.addObject("listSystemUsers", systemUsers);

        /* Pegar data e hora atual */
        mv.addObject("currentDateJSP", DateTime.now());

        /* Carrega as propriedades */
        mv.addObject("props", props);

        return mv;
    }

    @RequestMapping(value = "/visualizar", method = RequestMethod.GET)
    public ModelAndView print() {
        ModelAndView mv = new ModelAndView("/home/reports/print");
        mv.addObject("title", "Relatório | Solicitações");
        // Points the shared print view at this controller's PDF endpoint.
        mv.addObject("streamResourcePath", "/relatorio/solicitacoes-de-hospedes/pdf");

        return mv;
    }

    /**
     * Gera um PDF do relatório (Utilizando o Jasper)
     *
     * @param session
     * @param response
     * @throws Exception
     */
    @RequestMapping(value = "/pdf", method = RequestMethod.GET)
    public void streamPdf(HttpSession session, HttpServletResponse response) throws Exception {
        /* Passar o nome do hotel */
        Map parameters = new HashMap();
        // The hotel name is upper-cased for the HOTEL_UNIT template parameter.
        String hotelName = JServiceLocator.getPropertyService().readByName(EPropertyKey.HOTEL_NAME).getValue();
        parameters.put("HOTEL_UNIT", hotelName.toUpperCase());
        parameters.put("TITLE", "SOLICITAÇÕES");

        /* Carregar logo */
        try (InputStream logoStream = getClass().getClassLoader().getResourceAsStream("reports/leucobot.png")) {
            // The logo image is decoded from the classpath, and the stream is closed right after.
            BufferedImage logoBuffered = ImageIO.read(logoStream);
            parameters.put("LOGO", logoBuffered);
        }

        /* Carregar jasper */
        try (InputStream report = getClass().getClassLoader().getResourceAsStream("solicitacoes.jasper")) {

            /* Pegar lista da sessão */
            List<JBotUsersRequest> requestList = (List<JBotUsersRequest>) session.getAttribute(REQUEST_LIST);

            /* Montar data source a partir da lista */
            JRDataSource beanCollectionDataSource = new JRBeanCollectionDataSource(requestList);

            /* Parsear para byte[] do pdf */
            JasperPrint print = JasperFillManager.fillReport(report, parameters, beanCollectionDataSource);
            // The template is filled with the beans of the list that read put in the session. The
            // full PDF is then produced in memory as a byte array.
            byte[] pdf = JasperExportManager.exportReportToPdf(print);
            response.setContentType("application/pdf");
            // The whole byte array is written in one call after the content type is set.
            response.getOutputStream().write(pdf);
        }
    }

}
