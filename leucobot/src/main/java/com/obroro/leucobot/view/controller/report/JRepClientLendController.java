/*
 * Serves the loan report. read turns request parameters into a criteria map keyed by
 * ABotUsersRequestCriteria constants. It loads finished LEND requests plus active bot users and
 * active system users into the model, and keeps the request list in the HTTP session. cartItem
 * returns the cart lines of one request as JSON rows. print returns a viewer page whose stream
 * path points at streamPdf, which fills a compiled Jasper report from the list read stored, so
 * streamPdf only has rows after read has run in the same session.
 */
package com.obroro.leucobot.view.controller.report;

import com.obroro.leucobotcommons.commons.entity.JBotUser;
import com.obroro.leucobotcommons.commons.entity.JBotUsersRequest;
import com.obroro.leucobotcommons.commons.entity.JCartItens;
import com.obroro.leucobotcommons.commons.entity.JRequestService;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.EPropertyKey;
import com.obroro.leucobotcommons.commons.enums.ERequestStatus;
import com.obroro.leucobotcommons.commons.property.JProperties;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.criteria.AAuthorizationCriteria;
import com.obroro.leucobotmodel.model.criteria.ABotUsersRequestCriteria;
import com.obroro.leucobotmodel.model.criteria.AUserCriteria;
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
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = {"/relatorio/emprestimo"})
public class JRepClientLendController {

  // Session key shared by read, which stores the last query result under it, and streamPdf, which
  // reads that result back to build the PDF.
  private final String REQUEST_LIST = "lendRequestList";

  // Parameters left out arrive as null. optDate then defaults to today, and filterDuration to -1,
  // which matches no duration case, so no duration filter is applied. Bad dates do not fail the
  // request: they set a flag on the model and fall back to a default bound.
  @RequestMapping(value = "", method = RequestMethod.GET)
  public ModelAndView read(String filterDateS, String filterDateF,
          String filterRoom,
          Long[] filterSection, Integer optDate,
          String[] filterRequesterName, String[] filterResponsibleName,
          Integer filterDuration, HttpSession session) throws Exception {
    ModelAndView mv = new ModelAndView("/home/reports/client-lend");
    mv.addObject("repClientLendActive", Boolean.TRUE);
    // One map is reused for three queries and cleared between them, so filters meant for one
    // service never reach the next.
    Map<Long, Object> criteria = new HashMap<>();

    if (optDate == null) {
      optDate = 1;
    }

    if (filterDuration == null) {
      filterDuration = -1;
    }

    DateTime dateStart = null;
    DateTime dateFinal = null;
    JProperties props = JServiceLocator.getPropertyService().
            readAllProperties();

    if (filterDateS != null) {
      dateStart = JDateUtils.parseValidDateTime(filterDateS);
    }
    if (filterDateF != null) {
      dateFinal = JDateUtils.parseValidDateTime(filterDateF);
    }
    // Every preset bound is measured from this single instant, so the bounds built in one request
    // agree with each other.
    DateTime dateTime = new DateTime();

    // 0 = yesterday, 1 = today, 2 = custom range
    switch (optDate) {
      case 0:
        // Yesterday runs from yesterday 00:00 up to today 00:00; called at 15:00, GE is
        // yesterday's start of day and LE is today's.
        criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateTime.
                withTimeAtStartOfDay().getMillis());
        criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, dateTime.plusDays(-1).
                withTimeAtStartOfDay().getMillis());
        break;
      case 1:
        // Today runs from today 00:00 up to tomorrow 00:00.
        criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateTime.plusDays(1).
                withTimeAtStartOfDay().getMillis());
        criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, dateTime.
                withTimeAtStartOfDay().getMillis());
        break;

      case 2:
        // With no dates at all only the upper bound is set, so the report covers everything before
        // today.
        if (dateStart == null && dateFinal == null) {
          criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateTime.
                  withTimeAtStartOfDay().getMillis());
        } else {
          if (dateFinal != null) {
            // An end date is kept only if it is before the start of tomorrow; a later one is
            // flagged and replaced by the start of today.
            if (dateFinal.getMillis() < dateTime.plusDays(1).
                    withTimeAtStartOfDay().getMillis()) {
              criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE,
                      dateFinal.getMillis());
            } else {
              mv.addObject("dateFinishInvalid", Boolean.TRUE);
              criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateTime.
                      withTimeAtStartOfDay().getMillis());
            }
          }

          if (dateStart != null) {
            // A start after the start of tomorrow is flagged, and the whole range, including any
            // end date set just above, is reset to today.
            if (dateStart.getMillis() > dateTime.plusDays(1).
                    withTimeAtStartOfDay().getMillis()) {
              mv.addObject("dateStartInvalid", Boolean.TRUE);
              criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateTime.
                      plusDays(1)
                      .withTimeAtStartOfDay().getMillis());
              criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, dateTime.
                      withTimeAtStartOfDay().getMillis());
            } else {
              criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE,
                      dateStart.getMillis());
            }
          }
        }
        // Runs after the single-date checks, so a start later than the end overrides them: the
        // range becomes today and dateRangeInvalid is set.
        if (dateStart != null && dateFinal != null && dateStart.getMillis() > dateFinal.getMillis()) {
          mv.addObject("dateRangeInvalid", Boolean.TRUE);
          criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateTime.plusDays(1).
                  withTimeAtStartOfDay().getMillis());
          criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, dateTime.
                  withTimeAtStartOfDay().getMillis());
        } //fim da validação de data
        break;
      default:
        break;
    }

    if (filterRoom != null && !filterRoom.isEmpty()) {
      // Rooms are split on commas without trimming, so "101,102" gives two values while "101, 102"
      // keeps a leading space on the second.
      String[] roomsNumber = filterRoom.split(",");
      criteria.put(ABotUsersRequestCriteria.ROOM_NUMBER_IN, roomsNumber);
    }
    if (filterRequesterName != null && filterRequesterName.length > 0) {
      criteria.put(ABotUsersRequestCriteria.USER_ID_EQ, filterRequesterName);
    }
    if (filterResponsibleName != null && filterResponsibleName.length > 0) {
      criteria.put(ABotUsersRequestCriteria.RESPONSIBLE_EQ,
              filterResponsibleName);
    }

    // attend times are in minutes, criteria expect milliseconds
    switch (filterDuration) {
      // At most the ideal time; an ideal of 15 minutes becomes 900000 ms.
      case 0:
        criteria.put(ABotUsersRequestCriteria.REQUEST_DURATION_LE,
                props.getAttendIdeal() * 60000L);
        break;
      case 1:
        // Between ideal and limit, passed as a two-element array [ideal, limit]; 15 and 30 minutes
        // give [900000, 1800000].
        Long[] durationTime = new Long[]{props.getAttendIdeal() * 60000L, props.
          getAttendLimit() * 60000L};
        criteria.put(ABotUsersRequestCriteria.REQUEST_DURATION_BW, durationTime);
        break;

      case 2:
        // At least the limit time; a limit of 30 minutes becomes 1800000 ms.
        criteria.put(ABotUsersRequestCriteria.REQUEST_DURATION_GE, props.
                getAttendLimit() * 60000L);
        break;

      default:
        break;

    }

    // Whatever other filters are chosen, only loan requests in DONE status are listed.
    criteria.put(ABotUsersRequestCriteria.REQUEST_SERVICE_EQ,
            JRequestService.LEND);

    criteria.put(ABotUsersRequestCriteria.STATUS_EQ,
            ERequestStatus.DONE.getValue());

    List<JBotUsersRequest> listBotClientRequestDone = JServiceLocator.
            getBotUsersRequestService().readByCriteria(criteria, null, null);
    mv.addObject("listBotClientRequest", listBotClientRequestDone);
    // Stored so streamPdf prints exactly the rows shown on this page; each new call to read
    // replaces the previous list.
    session.setAttribute(REQUEST_LIST, listBotClientRequestDone);
    criteria.clear();

    // The same map now carries only the active flag for the bot user query, and after the next
    // clear, for the system user query.
    criteria.put(AAuthorizationCriteria.ACTIVE_EQ, Boolean.TRUE);
    List<JBotUser> botUsers = JServiceLocator.getBotUserService().readByCriteria(
            criteria, null, null);
    mv.addObject("listBotUsers", botUsers);

    criteria.clear();

    criteria.put(AUserCriteria.ACTIVE_EQ, Boolean.TRUE);
    List<JUser> systemUsers = JServiceLocator.getUserService().readByCriteria(
            criteria, null, null);
    mv.addObject("listSystemUsers", systemUsers);

    mv.addObject("currentDateJSP", DateTime.now());
    mv.addObject("props", props);
    return mv;
  }

  // Answers with an object whose data member is an array of rows. Each row holds item id,
  // Portuguese name, quantity, borrow flag and date or "---", plus the system user's name only
  // when the item has one, so rows have five or six entries. Each such item costs one extra user
  // lookup.
  @ResponseBody
  @RequestMapping(value = "/itens-carrinho", method = RequestMethod.GET, produces = "application/json")
  public String cartItem(String id, HttpSession session) throws Exception {
    JBotUsersRequest request = JServiceLocator.
            getBotUsersRequestService().readById(id);

    JSONArray registersJson = new JSONArray();

    for (JCartItens item : request.getCartItens()) {
      JSONArray subRegistersJson = new JSONArray();
      subRegistersJson.put(item.getItem().getId());
      subRegistersJson.put(item.getItem().getNamePortuguese());
      subRegistersJson.put(item.getQuantity());
      subRegistersJson.put(item.getIsBorrow());
      subRegistersJson.put(item.getDateTime() != null ? item.getDateTime()
              : "---");

      if (item.getSystemUserFk() != null) {
        JUser user = JServiceLocator.getUserService().
                readById(item.getSystemUserFk().getId());
        subRegistersJson.put(user.getName());
      }

      registersJson.put(subRegistersJson);
    }

    JSONObject data = new JSONObject();
    data.put("data", registersJson);
    return data.toString();
  }

  @RequestMapping(value = "/visualizar", method = RequestMethod.GET)
  public ModelAndView print() {
    // Generic print page; streamResourcePath tells it to fetch its PDF from streamPdf below.
    ModelAndView mv = new ModelAndView("/home/reports/print");
    mv.addObject("title", "Relatório | Empréstimos");
    mv.addObject("streamResourcePath", "/relatorio/emprestimo/pdf");

    return mv;
  }

  @RequestMapping(value = "/pdf", method = RequestMethod.GET)
  public void streamPdf(HttpSession session, HttpServletResponse response) throws Exception {
    Map parameters = new HashMap();

    String hotelName = JServiceLocator.getPropertyService().
            readByName(EPropertyKey.HOTEL_NAME).getValue();

    // These keys are the parameter names the report reads; the hotel name is upper-cased before it
    // is passed.
    parameters.put("HOTEL_UNIT", hotelName.toUpperCase());
    parameters.put("TITLE", "EMPRÉSTIMOS");

    // The logo is decoded from the classpath into an image before filling, and try-with-resources
    // closes the stream once it is read.
    try (InputStream logoStream = getClass().getClassLoader().getResourceAsStream(
            "reports/leucobot.png")) {
      BufferedImage logoBuffered = ImageIO.read(logoStream);
      parameters.put("LOGO", logoBuffered);
    }

    try (InputStream report = getClass().getClassLoader().getResourceAsStream(
            "solicitacoes.jasper")) {

      // Rows come from the session, put there by the last call to read, so the PDF reflects that
      // query rather than running a new one.
      List<JBotUsersRequest> lendRequestList = (List<JBotUsersRequest>) session.getAttribute(REQUEST_LIST);
      JRDataSource ds = new JRBeanCollectionDataSource(lendRequestList);

      // The report is filled and exported to a byte array in full, then the content type is set
      // before the bytes are written to the response.
      JasperPrint print = JasperFillManager.fillReport(report, parameters, ds);
      byte[] pdf = JasperExportManager.exportReportToPdf(print);

      response.setContentType("application/pdf");
      response.getOutputStream().write(pdf);
    }
  }

}
