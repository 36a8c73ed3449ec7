/*
 * Builds the restaurant order report. read turns the date, room, person and duration filters into
 * one criteria map, then sends that same map to two queries: finished restaurant requests, and
 * per-item totals from the cart-item service. It sums the totals into restaurantTotal and puts
 * both lists on the page and in the HTTP session. streamPdf and streamItensPdf turn those session
 * lists into PDFs with two different templates. print picks which PDF the viewer loads, so read
 * must run in the same session first.
 */
package com.obroro.leucobot.view.controller.report;

import com.obroro.leucobotcommons.commons.entity.JBotUser;
import com.obroro.leucobotcommons.commons.entity.JBotUsersRequest;
import com.obroro.leucobotcommons.commons.entity.JRequestService;
import com.obroro.leucobotcommons.commons.entity.JRestaurantItensTotal;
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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = "/relatorio/restaurante")
public class JRepItemRestaurantController {
	private final Logger LOGGER = Logger.getLogger(JRepItemRestaurantController.class);
	/**
	 * Session key for the request list; read writes it and streamPdf reads it.
	 */
	private final String REQUEST_LIST = "itemRestaurantRequestList";
	/**
	 * Session key for the per-item totals; read writes it and streamItensPdf reads it.
	 */
	private final String ITENS_TOTAL = "itensTotal";
	
	/**
	 * Parameters bind from the request by name. optDate falls back to 1 (today) and filterDuration
	 * to -1 (no duration band).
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
		ModelAndView mv = new ModelAndView("/home/reports/item-restaurant");

		mv.addObject("repItemRestaurantActive", Boolean.TRUE);

		// Filled once and shared by both queries below, then cleared for the user lookups.
		Map<Long, Object> criteria = new HashMap<Long, Object>();
		

		// Pesquisa padrão
		if (optDate == null) optDate = 1;

		// Sem filtro de duração
		if (filterDuration == null) filterDuration = -1;

		DateTime datetime = null;
		DateTime dateStart = null;
		DateTime dateFinal = null;

		JProperties props = JServiceLocator.getPropertyService().readAllProperties();

		if (filterDateS != null) {
			dateStart = JDateUtils.parseValidDateTime(filterDateS);
		}

		if (filterDateF != null) {
			dateFinal = JDateUtils.parseValidDateTime(filterDateF);
		}

		// Single reference instant for every date bound below.
		datetime = new DateTime();

		switch (optDate) {
		case 0: // Ontem

			// Yesterday's window: midnight of the previous day up to midnight today.
			criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, datetime.withTimeAtStartOfDay().getMillis());
			criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, datetime.plusDays(-1).withTimeAtStartOfDay().getMillis());
			break;

		case 1: // Hoje

			// Today's window: midnight today up to midnight tomorrow.
			criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, datetime.plusDays(1).withTimeAtStartOfDay().getMillis());
			criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, datetime.withTimeAtStartOfDay().getMillis());
			break;

		case 2: // Personalizada

			// Caso não seja definida uma data, considera tudo até o início de hoje
			if (dateStart == null && dateFinal == null) {
				// With no custom dates, only an upper bound at midnight today is set, so all
				// earlier requests match.
				criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, datetime.withTimeAtStartOfDay().getMillis());
				break;
			}

			// Data final definida
			if (dateFinal != null) {
				// A final date before midnight tomorrow is kept. Otherwise the page is flagged and
				// the upper bound falls back to midnight today.
				if (dateFinal.getMillis() < datetime.plusDays(1).withTimeAtStartOfDay().getMillis())
					criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, dateFinal.getMillis());
				else {
					mv.addObject("dateFinishInvalid", Boolean.TRUE);
					criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, datetime.withTimeAtStartOfDay().getMillis());
				}
			}

			// Data de inicio definida
			if (dateStart != null) {
				// A start date past midnight tomorrow is flagged and both bounds reset to today.
				// That overwrites any upper bound chosen from the final date.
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
					// A reversed range is checked last, so it overrides both earlier choices and
					// falls back to today's window.
					mv.addObject("dateRangeInvalid", Boolean.TRUE);

					criteria.put(ABotUsersRequestCriteria.DATE_TIME_LE, datetime.plusDays(1).withTimeAtStartOfDay().getMillis());
					criteria.put(ABotUsersRequestCriteria.DATE_TIME_GE, datetime.withTimeAtStartOfDay().getMillis());
				}
			break;
		}

		// Quarto do hóspede
		if (filterRoom != null && !filterRoom.isEmpty()) {
			// Rooms are split on commas as typed, with no trimming of spaces.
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
			// Minutes from the properties become milliseconds. An ideal of 15 gives 900000.
			criteria.put(ABotUsersRequestCriteria.REQUEST_DURATION_LE, props.getAttendIdeal() * 60000L);
			break;
		case 1: // Entre X e Y minutos
			// Band from ideal to limit in milliseconds. 15 and 45 minutes give {900000, 2700000}.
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
		criteria.put(ABotUsersRequestCriteria.REQUEST_SERVICE_EQ, JRequestService.RESTAURANT);

		// Status
		criteria.put(ABotUsersRequestCriteria.STATUS_EQ, ERequestStatus.DONE.getValue());

		/*
		 * Solicitações concluídas com a duração de cada uma delas.
		 */
		List<JBotUsersRequest> listBotClientRequestDone = JServiceLocator.getBotUsersRequestService().readByCriteria(criteria, null, null);
		mv.addObject("listBotClientRequest", listBotClientRequestDone);
		// The request list goes into the session for streamPdf, replacing any earlier search.
		session.setAttribute(REQUEST_LIST, listBotClientRequestDone);

		/*
		 * Total de itens dos pedidos realizados
		 */
		List<JRestaurantItensTotal> itensTotal = JServiceLocator.getCartItensService().readByCriteria(criteria, null, null);
		// Adds up getTotal of each aggregated row; an empty result leaves 0.0. The cart-item query
		// above reuses the same map, with the service and status filters, so it must run before
		// the clear below.
		double restaurantTotal = 0;

		for(JRestaurantItensTotal item: itensTotal) {
			restaurantTotal += item.getTotal();
		}

		mv.addObject("restaurantTotal", restaurantTotal);
		mv.addObject("itensTotal", itensTotal);
		// The totals list goes into the session for streamItensPdf.
		session.setAttribute(ITENS_TOTAL, itensTotal);

		/*
		 * Listando todos os BotUsers habilitados
		 */
		criteria.clear();
		// The request filters are gone after the clear, so only active bot users are selected.
		criteria.put(AAuthorizationCriteria.ACTIVE_EQ, Boolean.TRUE);

		List<JBotUser> botUsers = JServiceLocator.getBotUserService().readByCriteria(criteria, null, null);
		mv.addObject("listBotUsers", botUsers);

		/*
		 * Listando todos os SystemUsers habilitados
		 */
		criteria.clear();
		// Cleared again so the previous active key does not leak into this query.
		criteria.put(AUserCriteria.ACTIVE_EQ, Boolean.TRUE);

		List<JUser> systemUsers = JServiceLocator.getUserService().readByCriteria(criteria, null, null);
		mv.addObject("listSystemUsers", systemUsers);

		// Current time for the page, separate from the filter snapshot.
		mv.addObject("currentDateJSP", DateTime.now());
		mv.addObject("props", props);

		return mv;
	}

	/**
	 * Returns a ModelAndView with no view name and no model entries.
	 */
	@RequestMapping("/gerarPDF")
	public ModelAndView pdfGenerate() throws Exception {
		return new ModelAndView();
	}

	@RequestMapping(value = "/visualizar", method = RequestMethod.GET)
	public ModelAndView print(@RequestParam(value="pdf", required=true) Integer value) {
		ModelAndView mv = new ModelAndView("/home/reports/print");

		mv.addObject("title", "Relatório | Restaurante");
		
		// Any other value leaves streamResourcePath unset on the print page.
		switch (value) {
		case 1:
		mv.addObject("streamResourcePath", "/relatorio/restaurante/pdf");
			break;
			
		case 2:
			mv.addObject("streamResourcePath", "/relatorio/restaurante/itens/pdf");
			break;
		}

		return mv;
	}

	@RequestMapping(value = "/pdf", method = RequestMethod.GET)
	public void streamPdf(HttpSession session, HttpServletResponse response) throws Exception {
		// Raw parameter map for the template.
		Map parameters = new HashMap();
		
		// The hotel name comes from stored properties and is upper-cased for the header.
		String hotelName = JServiceLocator.getPropertyService().readByName(EPropertyKey.HOTEL_NAME).getValue();

		parameters.put("HOTEL_UNIT", hotelName.toUpperCase());
		parameters.put("TITLE", "PEDIDOS DE RESTAURANTE");
		
		// The logo is decoded from the classpath, and try-with-resources closes its stream.
		try (InputStream logoStream = this.getClass().getClassLoader().getResourceAsStream("reports/leucobot.png")) {
			BufferedImage logoBuffered = ImageIO.read(logoStream);
			parameters.put("LOGO", logoBuffered);
		}

		// Uses the same "solicitacoes.jasper" request template as the extras report, filled from
		// the list read stored.
		try (InputStream report = this.getClass().getClassLoader().getResourceAsStream("solicitacoes.jasper")) {

			List<JBotUsersRequest> itemRestaurantRequestList = (List<JBotUsersRequest>) session.getAttribute(REQUEST_LIST);

			JRDataSource beanCollectionDataSource = new JRBeanCollectionDataSource(itemRestaurantRequestList);

			// One report row per stored request.
			JasperPrint print = JasperFillManager.fillReport(report, parameters, beanCollectionDataSource);

			byte[] pdf = JasperExportManager.exportReportToPdf(print);

			// The content type is set before the PDF bytes go into the response body.
			response.setContentType("application/pdf");

			response.getOutputStream().write(pdf);
		}
	}

	@RequestMapping(value = "/itens/pdf", method = RequestMethod.GET)
	public void streamItensPdf(HttpSession session, HttpServletResponse response) throws Exception {
		// Builds the parameters for the item totals PDF.
		Map parameters = new HashMap();
		
		String hotelName = JServiceLocator.getPropertyService().readByName(EPropertyKey.HOTEL_NAME).getValue();

		parameters.put("HOTEL_UNIT", hotelName.toUpperCase());
		parameters.put("TITLE", "ITENS RESTAURANTE");
		
		// Same logo loading as streamPdf.
		try (InputStream logoStream = this.getClass().getClassLoader().getResourceAsStream("reports/leucobot.png")) {
			BufferedImage logoBuffered = ImageIO.read(logoStream);
			parameters.put("LOGO", logoBuffered);
		}

		// The "restaurant.jasper" template takes one row per aggregated item from the ITENS_TOTAL
		// session entry.
		try (InputStream report = this.getClass().getClassLoader().getResourceAsStream("restaurant.jasper")) {

			List<JRestaurantItensTotal> itensTotal = (List<JRestaurantItensTotal>) session.getAttribute(ITENS_TOTAL);

			JRDataSource beanCollectionDataSource = new JRBeanCollectionDataSource(itensTotal);

			// Fills the template with the header parameters and the stored totals rows.
			JasperPrint print = JasperFillManager.fillReport(report, parameters, beanCollectionDataSource);

			byte[] pdf = JasperExportManager.exportReportToPdf(print);

			response.setContentType("application/pdf");

			// Writes the exported bytes in one call after setting the content type.
			response.getOutputStream().write(pdf);
		}
	}
}
