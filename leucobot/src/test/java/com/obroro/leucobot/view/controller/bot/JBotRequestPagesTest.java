/*
 * Exercises the guest-bot request pages, checking the page models, the JSON tables, the cart-items
 * endpoint and the completion endpoints that move a request from pending to done. Most requests
 * are made through the inherited request helper and read back with read. The stock counts of the
 * towel, umbrella and iron fixtures show how completing extras takes stock and how returning lent
 * items gives it back. Every helper below sends its request with the admin session field, so
 * reassigning that field changes the user for all later calls in the test.
 */
package com.obroro.leucobot.view.controller.bot;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.obroro.leucobot.view.controller.ABotDataTest;
import com.obroro.leucobotcommons.commons.entity.*;
import com.obroro.leucobotcommons.commons.enums.EPermission;
import com.obroro.leucobotcommons.commons.enums.ERequestStatus;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/** The /guestbot request pages, and the stock rules of completing and returning. */
public class JBotRequestPagesTest extends ABotDataTest {

    /**
     * The statuses are held as their stored integers so they compare directly with getStatus().
     */
    private static final Integer DONE = ERequestStatus.DONE.getValue();
    private static final Integer PENDING = ERequestStatus.PENDING.getValue();
    private static final String REQUESTS = "/guestbot/solicitacoes-de-hospedes";
    private static final String LOANS = "/guestbot/emprestimo";

    /**
     * Builds the GET with the admin session and passes it, with the expected view name, to the
     * inherited open overload, returning its model map.
     */
    private Map<String, Object> open(String page, String viewName) throws Exception {
        return open(get(CONTEXT + page).session(admin), viewName);
    }

    /**
     * Parameters alternate name and value, e.g. ("requestId", "7", "itemId", "3") sets two
     * parameters. The builder is named in full because this method is itself called post.
     */
    private ResultActions post(String path, String... params) throws Exception {
        var request = MockMvcRequestBuilders.post(CONTEXT + path).session(admin);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mvc.perform(request);
    }

    /**
     * Every page completes through its /concluir path with the same parameter names and a fixed
     * note of "noted", and must redirect back to the page. The caller checks which flash flag came
     * back.
     */
    private ResultActions complete(String page, String id) throws Exception {
        return post(page + "/concluir", "clientRequestId", id, "clientRequestNote", "noted")
                .andExpect(redirectedUrl(CONTEXT + page));
    }

    /**
     * The create endpoints answer with JSON whose id field holds the new request's id.
     */
    private String createdId(String page, String... params) throws Exception {
        return new JSONObject(post(page, params).andReturn().getResponse().getContentAsString()).getString("id");
    }

    private JSONArray table(String page) throws Exception {
        return data(page + "/atualizar-tabela", admin);
    }

    @SuppressWarnings("unchecked")
    private boolean listsGuest(Map<String, Object> model) {
        // True when the page's subscribed-user list holds the guest whose id equals tag.
        return ((List<JBotUser>) model.get("listSubscribedUsers")).stream().anyMatch(u -> tag.equals(u.getId()));
    }

    /** The front desk, feedback and site pages: page (with its photo), the request in the table, completed with a note. */
    private void pageTableAndComplete(String page, String viewName, String photo, Long service, int idColumn) throws Exception {
        // A null photo skips the photo check, since the site page is called without one. idColumn
        // is needed because the site table keeps the id in column 6 and the others keep it in
        // column 9.
        Map<String, Object> model = open(page, viewName);
        if (photo != null) {
            assertEquals(photo, ((JBotDefaultPhoto) model.get("photo")).getFileName());
        }
        String id = request(service, "please").getId();
        assertNotNull(row(table(page), idColumn, id));
        complete(page, id).andExpect(flash().attribute("successOnDoneUsersRequest", true));
        assertEquals(DONE, read(id).getStatus());
        assertEquals("noted", read(id).getNote());
    }

    @Test
    public void guestRequestsCreateListItemsAndComplete() throws Exception {
        assertTrue(listsGuest(open(REQUESTS, "/home/bot/client-request")));
        post(REQUESTS, "subscribedUserId", tag, "requestServiceId", "5", "description", "ironing") // 5: laundry
                .andExpect(redirectedUrl(CONTEXT + REQUESTS)).andExpect(flash().attribute("requestCreated", true));
        JBotUsersRequest created = requestsOfGuest().get(0);
        assertEquals(JRequestService.LAUNDRY, created.getRequestService().getId());
        assertEquals(PENDING, created.getStatus());

        // The table lists only the services of the user's section: laundry here, not extras.
        String extras = request(JRequestService.EXTRAS, "towels", line(towel, 2, false)).getId();
        // A laundry-section user with only the client-request permission, so the table is filtered
        // down to laundry requests.
        JSONArray rows = data(REQUESTS + "/atualizar-tabela", loginSectionUser(JRequestService.LAUNDRY, EPermission.BOT_CLIENT_REQUEST));
        // Column 9 holds the request id and column 4 the guest's shown name.
        assertEquals("Guest " + tag, row(rows, 9, created.getId()).getString(4));
        assertFalse(row(rows, 9, created.getId()).toList().contains("secret")); // not the guest's password
        // A null row means the extras request is missing from this user's table.
        assertNull(row(rows, 9, extras));
        // Cart items come back as [id, Portuguese name, quantity] rows, here a single row of two
        // towels.
        assertEquals("[[" + towel.getId() + ",\"" + towel.getNamePortuguese() + "\",2]]",
                data(REQUESTS + "/itens-carrinho?id=" + extras, admin).toString());

        complete(REQUESTS, created.getId()).andExpect(flash().attribute("successOnDoneUsersRequest", true));
        // The completing user is recorded on the request, and that user has id 1 here.
        assertEquals(Long.valueOf(1), read(created.getId()).getSystemUser().getId()); // done by the admin
    }

    @Test
    public void completingExtrasLowersStockAndLendsTheLendItems() throws Exception {
        // The counts left untouched by the failing test are 5 towels and 2 umbrellas, so taking 2
        // and 1 leaves 3 and 1.
        String id = request(JRequestService.EXTRAS, "kit", line(towel, 2, false), line(umbrella, 1, false), line(iron, 1, false)).getId();
        complete(REQUESTS, id).andExpect(flash().attribute("successOnDoneUsersRequest", true));

        assertEquals(3, stock(towel));
        assertEquals(1, stock(umbrella));
        assertEquals(0, stock(iron)); // not storable: no stock taken
        assertEquals(DONE, read(id).getStatus());
        // Completing the request also opens a separate lend request, which stays pending until the
        // lent items come back.
        JBotUsersRequest loan = requestsOfGuest().stream()
                .filter(r -> JRequestService.LEND.equals(r.getRequestService().getId())).findFirst().get();
        assertEquals(PENDING, loan.getStatus());
        assertEquals(2, loan.getCartItens().size());
        // Each loan line must be a borrowed, lendable item with a quantity of 1.
        assertTrue(loan.getCartItens().stream().allMatch(c -> c.getIsBorrow() && c.getItem().getLend() && c.getQuantity() == 1));
    }

    @Test
    public void notEnoughStockSavesNothing() throws Exception {
        // The order has 1 umbrella, which would fit the 2 in stock, and 6 towels, which exceed the
        // 5 in stock. Because the umbrella is not taken either, every line is checked before any
        // stock moves.
        String id = request(JRequestService.RESTAURANT, "too many", line(umbrella, 1, false), line(towel, 6, false)).getId();
        complete(REQUESTS, id).andExpect(flash().attribute("invalidQuantity", true));

        assertEquals(5, stock(towel));
        assertEquals(2, stock(umbrella));
        assertEquals(PENDING, read(id).getStatus());
        // The guest still has only this request, so no lend request was opened.
        assertEquals(1, requestsOfGuest().size()); // no loan opened
    }

    @Test
    public void loansReturnOneItemThenTheWholeLoan() throws Exception {
        open(LOANS, "/home/bot/client-lend");
        // The loan is inserted with both lines already borrowed, so the umbrella stock still reads
        // 2 before anything is returned.
        String loan = request(JRequestService.LEND, "loan", line(umbrella, 2, true), line(iron, 1, true)).getId();
        // Column 16 lists the lent items as "quantity name" strings.
        assertTrue(row(table(LOANS), 9, loan).getJSONArray(16).toList().contains("2 " + umbrella.getNamePortuguese()));
        // The fourth value of a cart-item row is the borrowed flag.
        assertEquals(true, data(LOANS + "/itens-carrinho?id=" + loan, admin).getJSONArray(0).get(3)); // lent

        String umbrellaId = umbrella.getId().toString();
        post(LOANS + "/concluir-item", "requestId", loan, "itemId", umbrellaId, "itemQuantity", "3") // more than lent
                .andExpect(redirectedUrl(CONTEXT + LOANS)).andExpect(flash().attribute("concludeItemError", true));
        assertEquals(2, stock(umbrella));
        // Returning one umbrella of the two lent raises the stock from 2 to 3 and leaves two
        // borrowed lines: one umbrella and the iron.
        post(LOANS + "/concluir-item", "requestId", loan, "itemId", umbrellaId, "itemQuantity", "1") // one of two
                .andExpect(redirectedUrl(CONTEXT + LOANS)).andExpect(flash().attribute("concludeItemSuccess", true));
        assertEquals(3, stock(umbrella));
        assertEquals(2, read(loan).getCartItens().stream().filter(JCartItens::getIsBorrow).count()); // an umbrella and the iron
        post(LOANS + "/concluir-item", "requestId", loan, "itemId", umbrellaId, "itemQuantity", "1")
                .andExpect(redirectedUrl(CONTEXT + LOANS)).andExpect(flash().attribute("concludeItemSuccess", true));
        assertEquals(4, stock(umbrella));
        // The loan stays pending while any borrowed line remains.
        assertEquals(PENDING, read(loan).getStatus()); // the iron is still out
        assertEquals(1, read(loan).getCartItens().stream().filter(JCartItens::getIsBorrow).count());

        // Concluding the whole loan returns what is still out, taking the iron stock from 0 to 1,
        // and clears every borrowed flag.
        post(LOANS + "/concluir-emprestimo", "requestId", loan, "clientRequestNote", "back")
                .andExpect(redirectedUrl(CONTEXT + LOANS)).andExpect(flash().attribute("concludeLendSuccess", true));
        assertEquals(1, stock(iron));
        JBotUsersRequest done = read(loan);
        assertEquals(DONE, done.getStatus());
        assertEquals("back", done.getNote());
        assertTrue(done.getCartItens().stream().noneMatch(JCartItens::getIsBorrow));
    }

    @Test
    public void sectionUsersCompleteOnlyTheirServices() throws Exception {
        // Each page is paired with a service outside laundry, so a laundry-only user must be
        // refused on every one. The iteration order of Map.of does not matter because each entry
        // is checked on its own.
        Map<String, Long> pages = Map.of(REQUESTS, JRequestService.EXTRAS, "/guestbot/atendimento", JRequestService.FRONT_DESK,
                "/guestbot/feedback", JRequestService.PRAISE, "/guestbot/site", JRequestService.BOOKING);
        String chat = request(JRequestService.CHAT, "hi").getId();
        String loan = request(JRequestService.LEND, "loan", line(umbrella, 1, true)).getId();
        // From here on, open, post and complete all go through this section user instead of the
        // admin.
        admin = loginSectionUser(JRequestService.LAUNDRY, EPermission.values()); // every page, laundry only
        for (Map.Entry<String, Long> page : pages.entrySet()) {
            String id = request(page.getValue(), "please").getId();
            complete(page.getKey(), id).andExpect(flash().attribute("errorOnDoneUsersRequest", true));
            assertEquals(PENDING, read(id).getStatus());
        }
        post("/guestbot/mensagens/concluir", "requestId", chat).andExpect(flash().attribute("errorOnDoneUsersRequest", true));
        post(LOANS + "/concluir-item", "requestId", loan, "itemId", umbrella.getId().toString(), "itemQuantity", "1")
                .andExpect(flash().attribute("concludeItemError", true));
        // The result of this call is judged by the status and stock checks below, not by a flash
        // flag.
        post(LOANS + "/concluir-emprestimo", "requestId", loan);
        assertEquals(PENDING, read(chat).getStatus());
        assertEquals(PENDING, read(loan).getStatus());
        // Umbrella stock stays at 2 because no return went through.
        assertEquals(2, stock(umbrella));
    }

    @Test
    public void frontDesk() throws Exception {
        pageTableAndComplete("/guestbot/atendimento", "/home/bot/guest-attend", "foto_de_solicitacoes.png", JRequestService.FRONT_DESK, 9);
        // An unknown id is refused with the same flag as a foreign service.
        complete("/guestbot/atendimento", "no-such-request").andExpect(flash().attribute("errorOnDoneUsersRequest", true));
    }

    @Test
    public void feedbackShowsTheFeedbackPhoto() throws Exception {
        pageTableAndComplete("/guestbot/feedback", "/home/bot/feedback", "foto_de_feedbacks.png", JRequestService.PRAISE, 9);
    }

    @Test
    public void site() throws Exception {
        pageTableAndComplete("/guestbot/site", "/home/bot/site", null, JRequestService.BOOKING, 6);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void messagesLeaveListAndComplete() throws Exception {
        String page = "/guestbot/mensagens";
        assertEquals("foto_de_recados.png", ((JBotDefaultPhoto) open(page, "/home/bot/message").get("photo")).getFileName());
        // The message form posts a guest id and a text, and the stored request is of the chat
        // service.
        String id = createdId(page, "subscribedUserId", tag, "message", "parcel");
        assertEquals(JRequestService.CHAT, read(id).getRequestService().getId());
        // Column 6 of the message table holds the message text.
        assertEquals("parcel", row(table(page), 9, id).getString(6));

        post(page + "/concluir", "requestId", id).andExpect(redirectedUrl(CONTEXT + page))
                .andExpect(flash().attribute("successOnDoneUsersRequest", true));
        assertEquals(DONE, read(id).getStatus());
        Map<String, Object> model = open(page, "/home/bot/message");
        // After completion the message appears in the model's finishedMessageList.
        assertTrue(((List<JBotUsersRequest>) model.get("finishedMessageList")).stream().anyMatch(m -> id.equals(m.getId())));
    }

    @Test
    public void broadcastToAList() throws Exception {
        assertTrue(listsGuest(open("/guestbot/broadcast", "/home/bot/communication")));
        // A broadcast is addressed to a named list, not to a guest, which is why its bot user is
        // null.
        String id = createdId("/guestbot/broadcast", "list", tag + "-group", "message", "pool closed");
        otherRequests.add(id);
        assertEquals(JRequestService.BROADCAST, read(id).getRequestService().getId());
        assertNull(read(id).getBotUser());
        // In the broadcast table, column 3 holds the id and column 1 the list name.
        assertEquals(tag + "-group", row(table("/guestbot/broadcast"), 3, id).getString(1));
    }
}
