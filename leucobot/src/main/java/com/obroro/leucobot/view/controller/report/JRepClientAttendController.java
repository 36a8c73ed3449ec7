/*
 * Serves the attendance report. A GET on the base path turns optional filter parameters into a
 * criteria map, queries the bot user requests and renders the filter page with lookup lists. The
 * query result is also kept in the HTTP session, and the /pdf handler later reads that same entry
 * to fill a compiled Jasper report and stream it as PDF, so a filtered read must run earlier in
 * the same session for the PDF to match it. The /visualizar handler only returns a viewer page
 * that points at /pdf. Queried and listed services are limited to the guest-attend ids allowed by
 * the logged-in user's section permissions.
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

import org.joda.time.DateTime;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/relatorio/atendimento")
public class JRepClientAttendController {

	/**
	 * Session attribute name shared by read, which stores the latest query result, and streamPdf,
	 * which reads it back.
	 */
	private final String REQUEST_LIST = "attendRequestList";

	/**
	 * Spring binds each parameter by name, and missing ones arrive as null and get defaults below.
	 * The session must hold a JUser under userLogged whose section is set, since its permissions
	 * are dereferenced directly.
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
			HttpSession session) throws Exception {

		ModelAndView mv = new ModelAndView("/home/reports/client-attend");

		mv.addObject("repClientAttendActive", Boolean.TRUE);

		JUser user = (JUser) session.getAttribute("userLogged");

		Map<Long, Object> criteria = new HashMap<Long, Object>();

		// With no parameters, optDate 1 selects today's window and filterStatus 0 selects DONE
		// requests. filterDuration -1 matches no case, so no duration bound is added.
		if(optDate == null) {
			optDate = 1;
		}
		if(filterStatus == null) {
			filterStatus = 0;
		}
		if(filterDuration == null) {
			filterDuration = -1;
		}

		DateTime dateStart   = null;
		DateTime dateFinal  = null;
		
		// Get all properties
		JProperties props = JServiceLocator.getPropertyService().readAllProperties();

		// start treatment of dates
		if(filterDateS != null){
			dateStart = JDateUtils.parseValidDateTime(filterDateS);
		}
		if(filterDateF != null){
			dateFinal = JDateUtils.parseValidDateTime(filterDateF);
		}
		// One clock read anchors every bound below. For a call at 14:30 on day D, case 0 gives GE
		// = D-1 00:00 and LE = D 00:00, and case 1 gives GE = D 00:00 and LE = D+1 00:00. Any
		// optDate other than 0, 1 or 2 leaves the date unbounded.
		DateTime dateTime = new DateTime();
		switch (optDate) {
			case 0: //yesterday
				criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateTime.withTimeAtStartOfDay().getMillis());
				criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, dateTime.plusDays(-1).withTimeAtStartOfDay().getMillis());
				break;
			case 1: //today
				criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
				criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, dateTime.withTimeAtStartOfDay().getMillis());
				break;			
			case 2: //custom range, or all requests before today when no date is given
				// With neither date given, only an upper bound of today's midnight is set, so
				// every request before today matches.
				if(dateStart == null && dateFinal == null){ 
					criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateTime.withTimeAtStartOfDay().getMillis());
				}else { //otherwise use the selected dates
					// Date Final is valid ?
					if(dateFinal != null) {
						// A final date before the start of tomorrow is used as is. A later one is
						// flagged for the view and replaced by the start of today.
						if(dateFinal.getMillis() < dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()){
							criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateFinal.getMillis());
						} else {
							mv.addObject("dateFinishInvalid", Boolean.TRUE);
							criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateTime.withTimeAtStartOfDay().getMillis());
						}
					}
					// Date Start is valid ?
					if(dateStart != null){	
						// This runs after the final-date check, so an out-of-range start
						// overwrites any LE set there and falls back to today's window.
						if(dateStart.getMillis() > dateTime.plusDays(1).withTimeAtStartOfDay().getMillis()) {
							mv.addObject("dateStartInvalid", Boolean.TRUE);
							criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
							criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, dateTime.withTimeAtStartOfDay().getMillis());
						} else {
							criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, dateStart.getMillis());
						}
					}
					// Date range is valid ?
					if((dateStart != null && dateFinal != null) && (dateStart.getMillis() > dateFinal.getMillis())) {
						// This is checked last, so it overrides both bounds set above. For
						// example, a start on the 10th with a final on the 5th yields today's
						// window.
						mv.addObject("dateRangeInvalid", Boolean.TRUE);
						criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
						criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, dateTime.withTimeAtStartOfDay().getMillis());
					}
				}
				break;
			default:
				break;
		}
		//end treatment of dates

		// specific Room numbers ?
		if(filterRoom != null && !filterRoom.isEmpty()){
			// split does not trim, so "101, 102" yields "101" and " 102".
			String[] roomsNumber = filterRoom.split(",");
			criteria.put(ABotUsersRequestCriteria.ROOM_NUMBER_IN, roomsNumber);
		}

		// ... by Requester?
		if(filterRequesterName != null && filterRequesterName.length > 0) {
			criteria.put(ABotUsersRequestCriteria.USER_ID_EQ, filterRequesterName);
		}

		// ... by Responsible?
		if(filterResponsibleName != null && filterResponsibleName.length > 0) {
			criteria.put(ABotUsersRequestCriteria.RESPONSIBLE_EQ, filterResponsibleName);
		}

		// specific Duration time?
		switch (filterDuration) {
			case 0: // For up to the ideal time
				// Property values are multiplied by 60000 to turn minutes into milliseconds, so an
				// ideal of 15 becomes 900000. Case 1 passes a two-element array [ideal, limit] to
				// the between criterion.
				criteria.put(ABotUsersRequestCriteria.REQUEST_DURATION_LE, props.getAttendIdeal() * 60000L);
				break;
			case 1: // For time between ideal and limit
				Long[] durationTime = {(props.getAttendIdeal() * 60000L), (props.getAttendLimit() * 60000L)};
				criteria.put(ABotUsersRequestCriteria.REQUEST_DURATION_BW, durationTime);
				break;
			case 2: // For more than the limit time
				criteria.put(ABotUsersRequestCriteria.REQUEST_DURATION_GE, props.getAttendLimit() * 60000L);
				break;
			default:
				break;
		}

		// Which of the services the user has access?
		JRequestService requestService = new JRequestService(user.getSection().getPermissions());

		// ... in specific service?
		if(filterRequestService != null && filterRequestService.length > 0) {
			// Only selected ids that are also permitted are kept, and nulls are dropped. If none
			// survive, an empty array is stored rather than falling back to all permitted
			// services.
			List<Long> selectedServices = new ArrayList<Long>();
			for (Long serviceId : filterRequestService) {
				if (serviceId != null && requestService.getGuestAttend().contains(serviceId)) {
					selectedServices.add(serviceId);
				}
			}
			criteria.put(ABotUsersRequestCriteria.REQUEST_SERVICE_IN, selectedServices.toArray(new Long[selectedServices.size()]));
		}
		else { // or all services, as is authorized
			criteria.put(ABotUsersRequestCriteria.REQUEST_SERVICE_IN, requestService.getGuestAttend().toArray(new Long[requestService.getGuestAttend().size()]) );
		}

		// ... in specific status ?
		switch (filterStatus) {
			case 0:
				// 0 maps to DONE and 1 to PENDING; any other value adds no status filter.
				criteria.put(ABotUsersRequestCriteria.STATUS_EQ, ERequestStatus.DONE.getValue());
				break;
			case 1:
				criteria.put(ABotUsersRequestCriteria.STATUS_EQ, ERequestStatus.PENDING.getValue());
				break;
			default:
				break;
		}

		List<JBotUsersRequest> listBotClientRequest = JServiceLocator.getBotUsersRequestService().readByCriteria(criteria, null, null);
		mv.addObject("listBotClientRequest", listBotClientRequest);
		// Stored so streamPdf prints the same rows as this page. Each new read replaces it.
		session.setAttribute(REQUEST_LIST, listBotClientRequest);

		// The lookup queries reuse the same map, so it is cleared before each one to keep the
		// request filters from being sent along.
		criteria.clear();
		criteria.put(ARequestServiceCriteria.ID_IN, requestService.getGuestAttend().toArray(new Long[requestService.getGuestAttend().size()]));
		List<JRequestService> listRequestService = JServiceLocator.getRequestServiceService().readByCriteria(criteria, null, null);
		mv.addObject("listRequestService", listRequestService);

		criteria.clear();
		criteria.put(AAuthorizationCriteria.ACTIVE_EQ, Boolean.TRUE);
		List<JBotUser> botUsers = JServiceLocator.getBotUserService().readByCriteria(criteria, null, null);
		mv.addObject("listBotUsers", botUsers);

		criteria.clear();
		criteria.put(AUserCriteria.ACTIVE_EQ, Boolean.TRUE);
		List<JUser> systemUsers = JServiceLocator.getUserService().readByCriteria(criteria, null, null);
		mv.addObject("listSystemUsers", systemUsers);

		mv.addObject("currentDateJSP", DateTime.now());	
		mv.addObject("props",props);

		return  mv;
	}

	@RequestMapping(value = "/visualizar", method = RequestMethod.GET)
	public ModelAndView print(){
		ModelAndView mv = new ModelAndView("/home/reports/print");
		mv.addObject("title", "Relatório | Atendimentos");
		// The path given here is the one streamPdf is mapped to in this controller.
		mv.addObject("streamResourcePath", "/relatorio/atendimento/pdf");
		return mv;
	}

	@RequestMapping(value = "/pdf", method = RequestMethod.GET)
	public void streamPdf(HttpSession session, HttpServletResponse response) throws Exception {

		Map<String, Object> parameters = new HashMap<String, Object>();
		// The configured hotel name is uppercased for the HOTEL_UNIT report parameter.
		String hotelName = JServiceLocator.getPropertyService().readByName(EPropertyKey.HOTEL_NAME).getValue();
		parameters.put("HOTEL_UNIT" , hotelName.toUpperCase());
		parameters.put("TITLE" , "ATENDIMENTOS");

		// The logo is read from the classpath, and try-with-resources closes its stream before the
		// report is filled.
		try (InputStream logoStream = getClass().getClassLoader().getResourceAsStream("reports/leucobot.png")) {
			BufferedImage logoBuffered = ImageIO.read(logoStream);
			parameters.put("LOGO", logoBuffered);
		}

		try (InputStream report = getClass().getClassLoader().getResourceAsStream("solicitacoes.jasper")) {

			// Reads the list stored by the most recent read call in this session. If read has not
			// run in this session, the attribute is absent.
			@SuppressWarnings("unchecked")
			List<JBotUsersRequest> attendRequestList = (List<JBotUsersRequest>) session.getAttribute(REQUEST_LIST);
			JRDataSource beanCollectionDataSource = new JRBeanCollectionDataSource(attendRequestList);

			// Fills the compiled report from the bean list and exports it fully to a byte array.
			// Only then are the content type set and the bytes written to the response.
			JasperPrint print = JasperFillManager.fillReport(report, parameters, beanCollectionDataSource);
			byte[] pdf = JasperExportManager.exportReportToPdf(print);

			response.setContentType("application/pdf");
			response.getOutputStream().write(pdf);
		}
	}
}
