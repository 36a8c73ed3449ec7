/*
 * Serves the exceptions report. A GET on the base path builds a filter map from the date option,
 * the typed dates, rooms and requesters, and always limits it to the EXCEPTION request service. It
 * then loads the matching requests and the active bot users into the page model. The request list
 * is also kept in the HTTP session, and streamPdf reads it from there to fill a Jasper template
 * and send a PDF. The print page only points at that PDF path, so the PDF shows whatever list read
 * last stored in the same session.
 */
package com.obroro.leucobot.view.controller.report;

import com.obroro.leucobotcommons.commons.entity.JBotUser;
import com.obroro.leucobotcommons.commons.entity.JBotUsersRequest;
import com.obroro.leucobotcommons.commons.entity.JRequestService;
import com.obroro.leucobotcommons.commons.enums.EPropertyKey;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.criteria.AAuthorizationCriteria;
import com.obroro.leucobotmodel.model.criteria.ABotUsersRequestCriteria;
import com.obroro.leucobotmodel.model.util.JDateUtils;

import java.awt.image.BufferedImage;
import java.io.InputStream;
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
@RequestMapping("relatorio/excecao")
public class JRepExceptionsController {

    /**
     * Session key shared by read and streamPdf. It differs from the guest-request report's key, so
     * the two reports keep separate lists in one session.
     */
    private final String REQUEST_LIST = "exceptionsRequestList";

    /**
     * Each filter goes into one map keyed by criteria constants, and a later put on the same key
     * replaces the earlier value. The date checks below rely on this to override bounds set just
     * before them.
     */
    @RequestMapping(value = "", method = RequestMethod.GET)
    public ModelAndView read(
            String filterDateS,
            String filterDateF,
            String filterRoom,
            Long[] filterSection,
            Integer optDate,
            String[] filterRequesterName,
            String[] filterResponsibleName,
            HttpSession session
    ) throws Exception {
        ModelAndView mv = new ModelAndView("/home/reports/exceptions");
        mv.addObject("repExceptionActive", Boolean.TRUE);

        /* Montar o criteria */
        Map<Long, Object> criteria = new HashMap<>();
        // Without an option the report shows today's requests.
        if (optDate == null) {
            optDate = 1; // DEFAULT (Hoje)
        }
        DateTime dateStart = null;
        DateTime dateFinal = null;

        /* Caso seja escolhido uma data */
        if (filterDateS != null) {
            dateStart = JDateUtils.parseValidDateTime(filterDateS);
        }
        if (filterDateF != null) {
            dateFinal = JDateUtils.parseValidDateTime(filterDateF);
        }
        // One instant is used for every bound, so each window below is cut at midnights of this
        // instant's day in the default time zone.
        DateTime dateTime = new DateTime();

        // Option 0 is yesterday, 1 is today and 2 is a user-chosen period; any other value adds no
        // date bound at all.
        switch (optDate) {
            case 0: // Ontem
                // With now at 10:30 on day D, the window is D-1 00:00 (lower bound) to D 00:00
                // (upper bound).
                criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateTime.withTimeAtStartOfDay().getMillis());
                criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, dateTime.plusDays(-1).withTimeAtStartOfDay().getMillis());
                break;
            case 1: // Hoje
                // With now at 10:30 on day D, the window is D 00:00 to D+1 00:00, which is the
                // whole of today.
                criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
                criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, dateTime.withTimeAtStartOfDay().getMillis());
                break;
            case 2: // Definir período

                /* Usuário não escolheu uma data */
                if (dateStart == null && dateFinal == null) {
                    // With neither date given, only an upper bound of midnight starting today is
                    // set, so every earlier request is listed with no lower limit.
                    criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateTime.withTimeAtStartOfDay().getMillis());
                    break;
                }
                if (dateFinal != null) {

                    /* Verifica se a data final é menor que a data de amanhã */
                    if (dateFinal.getMillis() < dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()) {
                        // A final date before the midnight that starts tomorrow, so today or
                        // earlier, becomes the upper bound unchanged.
                        criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateFinal.getMillis());

                        /* Usuário está tentando colocar período futuro */
                    } else {
                        mv.addObject("dateFinishInvalid", Boolean.TRUE);
                        // A final date at or after tomorrow's midnight is flagged for the page and
                        // replaced by today's midnight as the upper bound.
                        criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateTime.withTimeAtStartOfDay().getMillis());
                    }
                }
                if (dateStart != null) {

                    /* Verifica se a data inicial é menor que a data de amanhã */
                    if (dateStart.getMillis() > dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()) {
                        // A start later than tomorrow's midnight is flagged, and the whole window
                        // is reset to today, replacing any upper bound the final-date branch set.
                        mv.addObject("dateStartInvalid", Boolean.TRUE);
                        criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
                        criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, dateTime.withTimeAtStartOfDay().getMillis());

                        /* Permite que o usuário coloque hoje como data inicial */
                    } else {
                        // The check above is strict, so a start exactly at tomorrow's midnight
                        // still passes and becomes the lower bound.
                        criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, dateStart.getMillis());
                    }
                }
                /* Caso o usuário coloque a data inicial maior que a data final */
                if (dateStart != null && dateFinal != null) {
                    // This runs last, so an inverted pair (for example start D, final D-2)
                    // overrides both bounds set above and falls back to today's window.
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
            // The string "101,102" yields ["101","102"], and the pieces go to the criteria as they
            // are.
            String[] roomsNumber = filterRoom.split(",");
            criteria.put(ABotUsersRequestCriteria.ROOM_NUMBER_IN, roomsNumber);
        }

        /* Lista de solicitantes */
        if (filterRequesterName != null && filterRequesterName.length > 0) {
            // The whole array of selected requester values goes under a single key.
            criteria.put(ABotUsersRequestCriteria.USER_ID_EQ, filterRequesterName);
        }

        /* Tipo de serviço */
        criteria.put(ABotUsersRequestCriteria.REQUEST_SERVICE_EQ, JRequestService.EXCEPTION);

        /* Ir ao banco e carregar as solicitações */
        List<JBotUsersRequest> listBotClientRequest = JServiceLocator.getBotUsersRequestService().readByCriteria(criteria, null, null);

        /* Repassar para a tela */
        mv.addObject("listBotClientRequest", listBotClientRequest);
        // streamPdf reads this attribute, so read must have run in the same session before a PDF
        // can be built.
        session.setAttribute(REQUEST_LIST, listBotClientRequest);

        /* Carrega a lista de bot users */
        criteria.clear();
        // The map is cleared only after the request query has run, so none of the request filters
        // reach the bot-user query.
        criteria.put(AAuthorizationCriteria.ACTIVE_EQ, Boolean.TRUE);
        List<JBotUser> botUsers = JServiceLocator.getBotUserService().readByCriteria(criteria, null, null);
        mv.addObject("listBotUsers", botUsers);

        /* Pegar data e hora atual */
        mv.addObject("currentDateJSP", DateTime.now());

        return mv;
    }

    @RequestMapping(value = "/visualizar", method = RequestMethod.GET)
    public ModelAndView print() {
        ModelAndView mv = new ModelAndView("/home/reports/print");
        mv.addObject("title", "Relatório | Exceções");
        // Gives the shared print view this controller's PDF path to load.
        mv.addObject("streamResourcePath", "/relatorio/excecao/pdf");

        return mv;
    }

    /**
     * Gera um PDF de exceções no relatório (Utilizando o Jasper)
     *
     * @param session
     * @param response
     * @throws Exception
     */
    @RequestMapping(value = "/pdf", method = RequestMethod.GET)
    public void streamPdf(HttpSession session, HttpServletResponse response) throws Exception {
        /* Passar o nome do hotel */
        Map parameters = new HashMap();
        // The hotel name property is upper-cased before it becomes the HOTEL_UNIT template
        // parameter.
        String hotelName = JServiceLocator.getPropertyService().readByName(EPropertyKey.HOTEL_NAME).getValue();
        parameters.put("HOTEL_UNIT", hotelName.toUpperCase());
        parameters.put("TITLE", "EXCEÇÕES");

        /* Carregar logo */
        try (InputStream logoStream = getClass().getClassLoader().getResourceAsStream("reports/leucobot.png")) {
            // The logo is read from the classpath, and its stream is closed by try-with-resources
            // once the image is decoded.
            BufferedImage logoBuffered = ImageIO.read(logoStream);
            parameters.put("LOGO", logoBuffered);
        }

        /* Carregar jasper */
        try (InputStream report = getClass().getClassLoader().getResourceAsStream("solicitacoes.jasper")) {

            /* Pegar lista da sessão */
            List<JBotUsersRequest> exceptionsRequestList = (List<JBotUsersRequest>) session.getAttribute(REQUEST_LIST);

            /* Montar data source a partir da lista */
            JRDataSource beanCollectionDataSource = new JRBeanCollectionDataSource(exceptionsRequestList);

            /* Parsear para byte[] do pdf */
            JasperPrint print = JasperFillManager.fillReport(report, parameters, beanCollectionDataSource);
            // Jasper fills the compiled template with the session list's beans. The whole PDF is
            // then built in memory as one byte array before any of it is written.
            byte[] pdf = JasperExportManager.exportReportToPdf(print);
            response.setContentType("application/pdf");
            // The content type is set before the bytes are written to the response.
            response.getOutputStream().write(pdf);
        }
    }

}
