/*
 * setUp logs in the admin and creates the authorization and guest. request() and item() create
 * rows on demand and record them for tearDown. filter() and report() run the pages with the room
 * filter, so assertions can expect exact id lists despite the shared database.
 */
package com.obroro.leucobot.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.leucobot.AWebTest;
import com.obroro.leucobotcommons.commons.entity.JAuthorization;
import com.obroro.leucobotcommons.commons.entity.JBotUser;
import com.obroro.leucobotcommons.commons.entity.JBotUsersRequest;
import com.obroro.leucobotcommons.commons.entity.JCartItens;
import com.obroro.leucobotcommons.commons.entity.JCartType;
import com.obroro.leucobotcommons.commons.entity.JCategory;
import com.obroro.leucobotcommons.commons.entity.JEventTracker;
import com.obroro.leucobotcommons.commons.entity.JItem;
import com.obroro.leucobotcommons.commons.entity.JPermission;
import com.obroro.leucobotcommons.commons.entity.JRequestService;
import com.obroro.leucobotcommons.commons.entity.JRestaurantItensTotal;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.EBotRole;
import com.obroro.leucobotcommons.commons.enums.ECheckinType;
import com.obroro.leucobotcommons.commons.enums.EModule;
import com.obroro.leucobotcommons.commons.enums.ESystem;
import com.obroro.leucobotcommons.commons.property.JProperties;
import com.obroro.leucobotmodel.model.JServiceLocator;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.servlet.ModelAndView;

/**
 * The reports: filter page, print view and PDF of each, then the filter rules they rest on. Each
 * test makes its own guest in its own room (names prefixed "report-") and removes what it made.
 */
public class JReportsTest extends AWebTest {

    /**
     * One minute in milliseconds, used to turn the attendance times, read in minutes, into
     * durations.
     */
    private static final long MIN = 60000L;

    /**
     * JUnit makes a new instance for each test, so each test gets its own tag from nanoTime.
     */
    private final String tag = "report-" + System.nanoTime();
    /**
     * The room number is the tag itself, which no other test's rows use.
     */
    private final String room = tag;
    private final List<String> requests = new ArrayList<>();
    private JAuthorization authorization;
    private JBotUser guest;
    private JCategory category;
    private JItem item;
    private MockHttpSession session;

    /**
     * The authorization is created before the guest that points to it; tearDown deletes them in
     * reverse order.
     */
    @Before
    public void setUp() throws Exception {
        session = loginAdmin();
        authorization = new JAuthorization();
        authorization.setName(tag);
        authorization.setCheckin(System.currentTimeMillis());
        authorization.setRole(EBotRole.HOSTED);
        authorization.setType(ECheckinType.MANUAL.getId());
        authorization.setRoom(new JRoom(room));
        JServiceLocator.getAuthorizationService().create(authorization);
        guest = new JBotUser(tag);
        guest.setName("Guest " + tag);
        guest.setAuthorization(authorization);
        JServiceLocator.getBotUserService().create(guest);
    }

    @After
    public void tearDown() throws Exception {
        // Requests go first because they point to the guest and the item; the item goes before its
        // category.
        for (String id : requests) {
            JServiceLocator.getBotUsersRequestService().delete(id);
        }
        // item() creates the category and the item together, so a non-null item means both exist.
        if (item != null) {
            JServiceLocator.getItemService().delete(item.getId());
            JServiceLocator.getCategoryService().delete(category.getId());
        }
        JServiceLocator.getBotUserService().delete(guest.getId());
        JServiceLocator.getAuthorizationService().delete(authorization.getId());
    }

    /** A request of the guest made at requestDate, done durationMs later (status 2) or pending (status 1), with one cart item when itemQuantity is given. */
    private JBotUsersRequest request(Long service, int status, long requestDate, long durationMs, Integer itemQuantity) throws Exception {
        JBotUsersRequest r = new JBotUsersRequest();
        r.setBotUser(guest);
        JRequestService rs = new JRequestService();
        rs.setId(service);
        r.setRequestService(rs);
        // The message carries the tag and the count of requests made so far, so each one is unique
        // and can be found in a PDF.
        r.setMessage(tag + " message " + requests.size());
        r.setRequestDate(requestDate);
        r.setStatus(status);
        // Only done requests get a done date and system user 1, whom the restaurant test filters
        // by as responsible.
        if (status == 2) {
            r.setRequestDateDone(requestDate + durationMs);
            r.setSystemUser(new JUser(1L));
        }
        if (itemQuantity != null) {
            JCartItens ci = new JCartItens();
            // Restaurant requests use a restaurant-cart item and all others an extra-cart item;
            // only the first call decides, because item() keeps its first item.
            ci.setItem(item(service.equals(JRequestService.RESTAURANT) ? JCartType.CART_RESTAURANT : JCartType.CART_EXTRA));
            ci.setQuantity(itemQuantity);
            // Only loan items are borrowed; the loan items endpoint shows this flag as true.
            ci.setIsBorrow(service.equals(JRequestService.LEND));
            r.setCartItens(Collections.singletonList(ci));
        }
        JServiceLocator.getBotUsersRequestService().create(r);
        // create sets the id, and recording it lets tearDown delete the request.
        requests.add(r.getId());
        return r;
    }

    private JBotUsersRequest doneToday(Long service) throws Exception {
        // Requested 1000 ms ago and done 500 ms after that, which is 500 ms before now.
        return request(service, 2, System.currentTimeMillis() - 1000, 500, null);
    }

    private JItem item(Long cartType) throws Exception {
        // Made once per test; a price of 12.5 with a quantity of 2 gives the restaurant total of
        // 25.0.
        if (item == null) {
            category = new JCategory();
            category.setNamePortuguese(tag);
            JCartType type = new JCartType();
            type.setId(cartType);
            category.setCartType(type);
            JServiceLocator.getCategoryService().create(category);
            item = new JItem();
            item.setNamePortuguese("Item " + tag);
            item.setQuantity(10);
            item.setCategory(category);
            item.setPrice(12.5);
            item.setStorable(false);
            JServiceLocator.getItemService().create(item);
        }
        return item;
    }

    private ModelAndView page(MockHttpServletRequestBuilder builder) throws Exception {
        // The view comes back null for responses that render none, so callers use this only for
        // pages.
        return mvc.perform(builder.session(session)).andReturn().getModelAndView();
    }

    private ModelAndView filter(String path, String... params) throws Exception {
        // filterRoom is always the test's room; the optional params come as name, value pairs, and
        // a repeated name sends several values.
        MockHttpServletRequestBuilder b = get(CONTEXT + path).contextPath(CONTEXT).param("filterRoom", room);
        for (int i = 0; i < params.length; i += 2) {
            b.param(params[i], params[i + 1]);
        }
        return page(b);
    }

    @SuppressWarnings("unchecked")
    private List<String> ids(ModelAndView mv) {
        // Ids keep the order the controller listed them in, so list equality checks order as well
        // as contents.
        return ((List<JBotUsersRequest>) mv.getModel().get("listBotClientRequest")).stream().map(JBotUsersRequest::getId).collect(Collectors.toList());
    }

    private byte[] pdf(String path) throws Exception {
        MockHttpServletResponse response = mvc.perform(get(CONTEXT + path).contextPath(CONTEXT).session(session)).andReturn().getResponse();
        assertTrue(response.getContentType().startsWith("application/pdf"));
        byte[] bytes = response.getContentAsByteArray();
        // A PDF file starts with the bytes %PDF, so this checks that the body is a PDF and not an
        // error page.
        assertEquals("%PDF", new String(bytes, 0, 4));
        return bytes;
    }

    /** The filter page lists exactly the request (filtered by the guest's room), the print view opens the PDF, the PDF is made. */
    private byte[] report(String path, String view, JBotUsersRequest expected) throws Exception {
        ModelAndView mv = filter(path);
        assertEquals(view, mv.getViewName());
        assertEquals(Collections.singletonList(expected.getId()), ids(mv));
        // pdf=1 selects the report's main PDF, while the restaurant test shows pdf=2 selecting the
        // item totals.
        ModelAndView print = page(get(CONTEXT + path + "/visualizar").contextPath(CONTEXT).param("pdf", "1"));
        assertEquals("/home/reports/print", print.getViewName());
        assertEquals(path + "/pdf", print.getModel().get("streamResourcePath"));
        return pdf(path + "/pdf");
    }

    @Test
    public void guestRequestsReportPrintsTheFilteredRows() throws Exception {
        JBotUsersRequest r = doneToday(JRequestService.CLEANING);
        byte[] pdf = report("/relatorio/solicitacoes-de-hospedes", "/home/reports/client-request", r);
        // The page text is the assertion message, so a failure prints what the PDF held.
        String text = new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
        assertTrue(text, text.contains("SOLICITAÇÕES") && text.contains(r.getMessage()) && text.contains(guest.getName()));
    }

    @Test
    public void frontDeskReport() throws Exception {
        report("/relatorio/atendimento", "/home/reports/client-attend", doneToday(JRequestService.FRONT_DESK));
    }

    @Test
    public void feedbackReport() throws Exception {
        // Complaint requests are what the feedback report lists.
        report("/relatorio/feedback", "/home/reports/feedbacks", doneToday(JRequestService.COMPLAINT));
    }

    @Test
    public void messageReport() throws Exception {
        JBotUsersRequest chat = doneToday(JRequestService.CHAT);
        report("/relatorio/recado", "/home/reports/message", chat);
        doneToday(JRequestService.CLEANING); // not a message service: not listed even when chosen
        assertEquals(List.of(chat.getId()), ids(filter("/relatorio/recado", "filterRequestService", JRequestService.CLEANING.toString(),
                "filterRequestService", JRequestService.CHAT.toString())));
    }

    @Test
    public void loanReportWithItems() throws Exception {
        // A quantity of 2 of an item that LEND marks as borrowed.
        JBotUsersRequest r = request(JRequestService.LEND, 2, System.currentTimeMillis() - 1000, 500, 2);
        report("/relatorio/emprestimo", "/home/reports/client-lend", r);
        // The items endpoint answers with JSON rows of id, name, quantity, borrowed flag and
        // return time, and the return time is --- while the item is not returned.
        String json = mvc.perform(get(CONTEXT + "/relatorio/emprestimo/itens-carrinho").contextPath(CONTEXT).session(session)
                .param("id", r.getId())).andReturn().getResponse().getContentAsString();
        assertTrue(json, json.contains("[" + item.getId() + ",\"Item " + tag + "\",2,true,\"---\"]"));
        // the return time (column 4, epoch millis once returned) is shown as a date
        assertTrue(new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/views/home/reports/client-lend.jsp")),
                StandardCharsets.UTF_8).contains("i === 4 ? dateText(v) : v"));
    }

    @Test
    public void exceptionsReport() throws Exception {
        report("/relatorio/excecao", "/home/reports/exceptions", doneToday(JRequestService.EXCEPTION));
    }

    @Test
    public void extraItemsReportWithTotals() throws Exception {
        // Three extra items; the model totals count quantities, so both totals show 3.
        JBotUsersRequest r = request(JRequestService.EXTRAS, 2, System.currentTimeMillis() - 1000, 500, 3);
        report("/relatorio/extra", "/home/reports/item-extra", r);
        ModelAndView mv = filter("/relatorio/extra");
        // The value is compared with the Integer 3, so the model value must be an Integer.
        assertEquals(3, mv.getModel().get("extrasTotal"));
        assertEquals(3, ((Map<?, ?>) mv.getModel().get("itensTotal")).get("Item " + tag));
    }

    /** The item totals follow the room filter too (they need the joins of JCartItensDAO). */
    @Test
    @SuppressWarnings("unchecked")
    public void restaurantReportWithItemTotals() throws Exception {
        JBotUsersRequest r = request(JRequestService.RESTAURANT, 2, System.currentTimeMillis() - 1000, 500, 2);
        report("/relatorio/restaurante", "/home/reports/item-restaurant", r);
        // Also filters by requester, the guest id, and by responsible 1, the system user that
        // request() sets on done requests.
        ModelAndView mv = filter("/relatorio/restaurante", "filterRequesterName", guest.getId(), "filterResponsibleName", "1");
        List<JRestaurantItensTotal> totals = (List<JRestaurantItensTotal>) mv.getModel().get("itensTotal");
        assertEquals(1, totals.size());
        assertEquals(2, totals.get(0).getQuantity().intValue());
        // The restaurant total is quantity times price: 2 × 12.5 = 25.0.
        assertEquals(25.0, (Double) mv.getModel().get("restaurantTotal"), 0.001);
        // pdf=2 selects the item totals PDF instead of the requests PDF.
        assertEquals("/relatorio/restaurante/itens/pdf", page(get(CONTEXT + "/relatorio/restaurante/visualizar")
                .contextPath(CONTEXT).param("pdf", "2")).getModel().get("streamResourcePath"));
        String text = new PdfTextExtractor(new PdfReader(pdf("/relatorio/restaurante/itens/pdf"))).getTextFromPage(1);
        assertTrue(text, text.contains("Item " + tag));
    }

    /** Filtering the event log by room (a String[] criterion) lists the room's events. */
    @Test
    @SuppressWarnings("unchecked")
    public void eventTrackerFiltersByRoom() throws Exception {
        // For a non-negative nanoTime this gives a number from 600000000 to 699999999, a room no
        // other row uses.
        String number = String.valueOf(600000000 + System.nanoTime() % 100000000);
        // tag is passed twice; the test expects it back as the description and filters filterImei
        // by it.
        JServiceLocator.getEventTrackerService().createOnBackendBySystem(new JRoom(number), EModule.ERROR, tag, ESystem.BACKEND, ESystem.WEB, tag);
        // Responsible 1 and the imei tag narrow the list further, besides the room.
        ModelAndView mv = page(get(CONTEXT + "/relatorio/rastreador-de-eventos").contextPath(CONTEXT)
                .param("filterRoom", number).param("filterResponsible", "1").param("filterImei", tag));
        assertEquals("/home/reports/event-tracker", mv.getViewName());
        List<JEventTracker> events = (List<JEventTracker>) mv.getModel().get("listEventTracker");
        assertEquals(1, events.size());
        assertEquals(tag, events.get(0).getDescription());
    }

    @Test
    public void dateFilters() throws Exception {
        // Midnight today; dates are sent in the dd/MM/yyyy form the page uses.
        DateTime today = new DateTime().withTimeAtStartOfDay();
        String d = "dd/MM/yyyy";
        // Requested at noon yesterday, which is today's start minus 12 hours.
        String yesterday = request(JRequestService.CLEANING, 2, today.minusHours(12).getMillis(), 500, null).getId();
        String now = doneToday(JRequestService.CLEANING).getId();
        String path = "/relatorio/solicitacoes-de-hospedes";
        // optDate 0 lists yesterday and 1 lists today; each list has one row because the room
        // holds only these two requests.
        assertEquals(List.of(yesterday), ids(filter(path, "optDate", "0")));
        assertEquals(List.of(now), ids(filter(path, "optDate", "1")));
        // A period ends before its final date: two days ago to today lists yesterday only.
        assertEquals(List.of(yesterday), ids(filter(path, "optDate", "2", "filterDateS", today.minusDays(2).toString(d), "filterDateF", today.toString(d))));
        // A future final date is flagged and capped at today's start.
        ModelAndView mv = filter(path, "optDate", "2", "filterDateS", today.minusDays(2).toString(d), "filterDateF", today.plusDays(2).toString(d));
        assertEquals(Boolean.TRUE, mv.getModel().get("dateFinishInvalid"));
        assertEquals(List.of(yesterday), ids(mv));
        // A reversed range is flagged and falls back to today.
        mv = filter(path, "optDate", "2", "filterDateS", today.toString(d), "filterDateF", today.minusDays(1).toString(d));
        assertEquals(Boolean.TRUE, mv.getModel().get("dateRangeInvalid"));
        // Only the range flag is set; the future-date check does not also fire.
        assertNull(mv.getModel().get("dateFinishInvalid"));
        assertEquals(List.of(now), ids(mv));
    }

    @Test
    public void statusFilter() throws Exception {
        String done = doneToday(JRequestService.CLEANING).getId();
        // A pending request; its duration argument is ignored because status 1 gets no done date.
        String pending = request(JRequestService.CLEANING, 1, System.currentTimeMillis() - 2000, 0, null).getId();
        String path = "/relatorio/solicitacoes-de-hospedes";
        // With no status chosen only done requests appear; filterStatus 1 lists the pending one
        // and 2 lists both.
        assertEquals(List.of(done), ids(filter(path)));
        assertEquals(List.of(pending), ids(filter(path, "filterStatus", "1")));
        assertEquals(2, ids(filter(path, "filterStatus", "2")).size());
    }

    @Test
    public void durationFilterAgainstAttendanceTimes() throws Exception {
        JProperties props = JServiceLocator.getPropertyService().readAllProperties();
        // The ideal and limit are stored in minutes, and multiplying by MIN gives milliseconds;
        // the three buckets need the ideal to be below the limit.
        long ideal = props.getAttendIdeal() * MIN;
        long limit = props.getAttendLimit() * MIN;
        // Starting limit + 2 min ago, even the slow request is done by now - 1 min. With an ideal
        // of 10 and a limit of 30, the durations are 5, 20 and 31 minutes.
        long start = System.currentTimeMillis() - limit - 2 * MIN;
        String fast = request(JRequestService.CLEANING, 2, start, ideal / 2, null).getId();
        String medium = request(JRequestService.CLEANING, 2, start, (ideal + limit) / 2, null).getId();
        String slow = request(JRequestService.CLEANING, 2, start, limit + MIN, null).getId();
        String path = "/relatorio/solicitacoes-de-hospedes";
        // filterDuration 0 keeps requests under the ideal time, 1 keeps those between the ideal
        // and the limit, and 2 keeps those over the limit.
        assertEquals(List.of(fast), ids(filter(path, "optDate", "-1", "filterDuration", "0")));
        assertEquals(List.of(medium), ids(filter(path, "optDate", "-1", "filterDuration", "1")));
        assertEquals(List.of(slow), ids(filter(path, "optDate", "-1", "filterDuration", "2")));
    }

    /** A section sees only the services it holds: chosen services outside them are dropped. */
    @Test
    @SuppressWarnings("unchecked")
    public void servicesOfTheSection() throws Exception {
        String cleaning = doneToday(JRequestService.CLEANING).getId();
        doneToday(JRequestService.MAINTENANCE);
        String path = "/relatorio/solicitacoes-de-hospedes";
        // Before the change, the requests of both services are listed.
        assertEquals(2, ids(filter(path)).size());
        // The section is given a single permission, for cleaning, and only the user object held in
        // this session changes; the next filters read their services from it.
        JPermission permission = new JPermission();
        JRequestService rs = new JRequestService();
        rs.setId(JRequestService.CLEANING);
        permission.setRequestService(rs);
        ((JUser) session.getAttribute("userLogged")).getSection().setPermissions(List.of(permission));
        ModelAndView mv = filter(path);
        assertEquals(List.of(cleaning), ids(mv));
        assertEquals(List.of(JRequestService.CLEANING), ((List<JRequestService>) mv.getModel().get("listRequestService"))
                .stream().map(JRequestService::getId).collect(Collectors.toList()));
        // Choosing a service outside the section yields an empty list, not all rows.
        assertEquals(List.of(), ids(filter(path, "filterRequestService", JRequestService.MAINTENANCE.toString())));
    }
}
