/*
 * Builds a report of completed extra-item requests. read turns the date, room, person and duration
 * filters into a criteria map, loads the matching finished requests, counts item quantities per
 * Portuguese item name, and adds lists of active users to the page. The request list is saved in
 * the HTTP session under REQUEST_LIST. streamPdf reads that list back to fill the
 * "solicitacoes.jasper" template. So read must run in the same session before the PDF is
 * requested; print only hands the viewer page the PDF path.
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

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = "/relatorio/extra")
public class JRepItemExtraController {
	private final Logger LOGGER = Logger.getLogger(JRepItemExtraController.class);
	/**
	 * Session key that read writes and streamPdf reads; both must use the same value for the PDF
	 * to match the last search.
	 */
	private final String REQUEST_LIST = "itemExtraRequestList";

	/**
	 * Spring binds each parameter from the request by name. optDate chooses the date window (0
	 * yesterday, 1 today, 2 custom), and filterDuration chooses a duration band, where -1 means
	 * none.
	 */
	@RequestMapping(value = "", method = RequestMethod.GET)
	public ModelAndView read(	String filterDateS,
								String filterDateF,
								String filterRoom,
								Long[] filterSection,
								Integer optDate,
								String[] filterRequesterName,
								String[] filterResponsibleName,
								Integer filterDuration,
								HttpSession session) throws Exception {
		ModelAndView mv = new ModelAndView("/home/reports/item-extra");

		mv.addObject("repItemExtraActive", Boolean.TRUE);

		// Keys are the Long constants of the criteria classes. The same map is cleared and reused
		// later for the user lookups.
		Map<Long, Object> criteria = new HashMap<Long, Object>();

		// Pesquisa padrão
		if (optDate == null) optDate = 1;

		// Sem filtro de duração
		if (filterDuration == null) filterDuration = -1;

		DateTime datetime = null;
		DateTime dateStart = null;
		DateTime dateFinal = null;

		JProperties props = JServiceLocator.getPropertyService().readAllProperties();

		// Both dates are parsed even when optDate is not 2, but only the custom branch uses them.
		if (filterDateS != null) {
			dateStart = JDateUtils.parseValidDateTime(filterDateS);
		}

		if (filterDateF != null) {
			dateFinal = JDateUtils.parseValidDateTime(filterDateF);
		}

		// One snapshot of now, so every bound in this request comes from the same instant.
		datetime = new DateTime();

		switch (optDate) {
		case 0: // Ontem

			// Yesterday runs from midnight of the previous day up to midnight today. At 15:30 on
			// day D that gives [D-1 00:00, D 00:00].
			criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, datetime.withTimeAtStartOfDay().getMillis());
			criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, datetime.plusDays(-1).withTimeAtStartOfDay().getMillis());
			break;

		case 1: // Hoje

			// Today runs from midnight today to midnight tomorrow, so it covers every request made
			// so far today.
			criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, datetime.plusDays(1).withTimeAtStartOfDay().getMillis());
			criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, datetime.withTimeAtStartOfDay().getMillis());
			break;

		case 2: // Personalizada

			// Caso não seja definida uma data, considera tudo até o início de hoje
			if (dateStart == null && dateFinal == null) {
				// With no dates, only an upper bound is set, so every request before today
				// matches.
				criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, datetime.withTimeAtStartOfDay().getMillis());
				break;
			}

			// Data final definida
			if (dateFinal != null) {
				// A final date before midnight tomorrow is used as given. A later one is flagged
				// and replaced by midnight today, so today's requests are left out.
				if (dateFinal.getMillis() < datetime.plusDays(1).withTimeAtStartOfDay().getMillis())
					criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateFinal.getMillis());
				else {
					mv.addObject("dateFinishInvalid", Boolean.TRUE);
					criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, datetime.withTimeAtStartOfDay().getMillis());
				}
			}

			// Data de inicio definida
			if (dateStart != null) {
				// A start date after midnight tomorrow is flagged and resets both bounds to
				// today's window. This can overwrite the upper bound chosen from the final date
				// just above.
				if (dateStart.getMillis() > datetime.plusDays(1).withTimeAtStartOfDay().getMillis()) {
					mv.addObject("dateStartInvalid", Boolean.TRUE);
					criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, datetime.plusDays(1).withTimeAtStartOfDay().getMillis());
					criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, datetime.withTimeAtStartOfDay().getMillis());
				} else
					criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, dateStart.getMillis());
			}

			// Mensagem: Data inicial é maior que a data final
			if (dateStart != null && dateFinal != null)
				if (dateStart.getMillis() > dateFinal.getMillis()) {
					// Runs last, so a reversed range (start after final) beats both earlier checks
					// and forces today's window.
					mv.addObject("dateRangeInvalid", Boolean.TRUE);

					criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, datetime.plusDays(1).withTimeAtStartOfDay().getMillis());
					criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, datetime.withTimeAtStartOfDay().getMillis());
				}
			break;
		}

		// Quarto do hóspede
		if (filterRoom != null && !filterRoom.isEmpty()) {
			// Split on commas with no trimming, so "101, 102" gives "101" and " 102".
			String[] rooms = filterRoom.split(",");

			criteria.put(ABotUsersRequestCriteria.ROOM_NUMBER_IN, rooms);
		}

		// Nome do Criador
		if (filterRequesterName != null && filterRequesterName.length > 0) {
			criteria.put(ABotUsersRequestCriteria.USER_ID_EQ, filterRequesterName);
		}

		// Nome do Responsável
		if (filterResponsibleName != null && filterResponsibleName.length > 0) {
			criteria.put(ABotUsersRequestCriteria.RESPONSIBLE_EQ, filterResponsibleName);
		}

		// Duração
		switch (filterDuration) {
		case 0: // Menos de X minutos
			// The thresholds are configured in minutes and turned into milliseconds. An ideal of
			// 10 gives an upper bound of 600000.
			criteria.put(ABotUsersRequestCriteria.REQUEST_DURATION_LE, props.getAttendIdeal() * 60000L);
			break;
		case 1: // Entre X e Y minutos
			// Two-element band [ideal, limit] in milliseconds. Ideal 10 and limit 30 give {600000,
			// 1800000}.
			Long[] durationTime = { props.getAttendIdeal() * 60000L, props.getAttendLimit() * 60000L };
			criteria.put(ABotUsersRequestCriteria.REQUEST_DURATION_BW, durationTime);
			break;
		case 2: // Maiores que Y minutos
			criteria.put(ABotUsersRequestCriteria.REQUEST_DURATION_GE, props.getAttendLimit() * 60000L);
			break;
		default:
			break;
		}

		// Serviço
		criteria.put(ABotUsersRequestCriteria.REQUEST_SERVICE_EQ, JRequestService.EXTRAS);

		// Status
		criteria.put(ABotUsersRequestCriteria.STATUS_EQ, ERequestStatus.DONE.getValue());

		/*
		 * Solicitações concluídas com a duração de cada uma delas.
		 */
		List<JBotUsersRequest> listBotClientRequestDone = JServiceLocator.getBotUsersRequestService().readByCriteria(criteria, null, null);
		// The page gets the same list instance that goes into the session below.
		mv.addObject("listBotClientRequest", listBotClientRequestDone);

		// Each call to read replaces the stored list, so the PDF always shows the most recent
		// search in this session.
		session.setAttribute(REQUEST_LIST, listBotClientRequestDone);

		/*
		 * Total de itens extras contidos em cada solicitação.
		 */

		Map<String, Integer> itensTotal = new HashMap<String, Integer>();
		// Total of every quantity across all requests, without regard to item name.
		int extrasTotal = 0;

		// Items from different requests merge under the same Portuguese name. Quantities 2 and 3
		// for one name give 5 for that name and add 5 to extrasTotal.
		for (JBotUsersRequest req : listBotClientRequestDone) {
			for (JCartItens item : req.getCartItens()) {
				// On the first sight of a name the map has no entry, so the count starts at 0.
				final int itemQuantity = itensTotal.get(item.getItem().getNamePortuguese()) == null
						? 0
						: itensTotal.get(item.getItem().getNamePortuguese());

				itensTotal.put(item.getItem().getNamePortuguese(), itemQuantity + item.getQuantity());
				extrasTotal += item.getQuantity();
			}
		}

		mv.addObject("extrasTotal", extrasTotal);
		mv.addObject("itensTotal", itensTotal);

		/*
		 * Listando todos os BotUsers habilitados
		 */
		criteria.clear();
		// The request filters were cleared above, so this query filters on the active flag only.
		criteria.put(AAuthorizationCriteria.ACTIVE_EQ, Boolean.TRUE);

		List<JBotUser> botUsers = JServiceLocator.getBotUserService().readByCriteria(criteria, null, null);
		mv.addObject("listBotUsers", botUsers);

		/*
		 * Listando todos os SystemUsers habilitados
		 */
		criteria.clear();
		// Cleared again so the bot-user key does not carry over into the system-user query.
		criteria.put(AUserCriteria.ACTIVE_EQ, Boolean.TRUE);

		List<JUser> systemUsers = JServiceLocator.getUserService().readByCriteria(criteria, null, null);
		mv.addObject("listSystemUsers", systemUsers);

		// Current time for the page, taken apart from the datetime used for the filters.
		mv.addObject("currentDateJSP", DateTime.now());
		mv.addObject("props", props);

		return mv;
	}

	/**
	 * Opens the shared print page. streamResourcePath tells it which endpoint supplies the PDF.
	 */
	@RequestMapping(value = "/visualizar", method = RequestMethod.GET)
	public ModelAndView print() {
		ModelAndView mv = new ModelAndView("/home/reports/print");

		mv.addObject("title", "Relatório | Itens Extras");
		mv.addObject("streamResourcePath", "/relatorio/extra/pdf");

		return mv;
	}

	@RequestMapping(value = "/pdf", method = RequestMethod.GET)
	public void streamPdf(HttpSession session, HttpServletResponse response) throws Exception {
		// Raw map of template parameters, keyed by the parameter names the template expects.
		Map parameters = new HashMap();
		
		// The hotel name is read from stored properties and upper-cased for the report header.
		String hotelName = JServiceLocator.getPropertyService().readByName(EPropertyKey.HOTEL_NAME).getValue();

		parameters.put("HOTEL_UNIT", hotelName.toUpperCase());
		parameters.put("TITLE", "ITENS EXTRAS");
		
		// The logo is read from the classpath and decoded to an image, and try-with-resources
		// closes the stream.
		try (InputStream logoStream = this.getClass().getClassLoader().getResourceAsStream("reports/leucobot.png")) {
			BufferedImage logoBuffered = ImageIO.read(logoStream);
			parameters.put("LOGO", logoBuffered);
		}

		// The compiled template is loaded from the classpath root. Its rows come from the list
		// read stored in the session.
		try (InputStream report = this.getClass().getClassLoader().getResourceAsStream("solicitacoes.jasper")) {

			List<JBotUsersRequest> itemExtraRequestList = (List<JBotUsersRequest>) session.getAttribute(REQUEST_LIST);

			JRDataSource beanCollectionDataSource = new JRBeanCollectionDataSource(itemExtraRequestList);

			// Fills the template with the parameters and one row per stored request.
			JasperPrint print = JasperFillManager.fillReport(report, parameters, beanCollectionDataSource);

			byte[] pdf = JasperExportManager.exportReportToPdf(print);

			// The content type is set before the bytes are written, while the response is still
			// uncommitted.
			response.setContentType("application/pdf");

			response.getOutputStream().write(pdf);
		}
	}
}
