/*
 * Covers the staff and guest pages built on ABotDataTest's data. Replies are checked by counting
 * the notifications that the bot server on port 8686 has received for a token string, before and
 * after each reply. The pending counters are compared before and after new requests, because other
 * pending data may already exist. Other tests cover picture upload, resizing, serving and the
 * fallback placeholder; the cart and item table with search; the guest form and chat views; and
 * the room call with its redirect to 404 for an unknown room. Requests the guest lookup cannot
 * find are added to otherRequests so that deleteData still removes them.
 */
package com.obroro.leucobot.view.controller;

import static com.obroro.leucobotmodel.model.JServiceLocator.*;
import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.obroro.leucobotcommons.commons.entity.*;
import com.obroro.leucobotcommons.commons.enums.ERequestStatus;
import com.obroro.leucobotcommons.commons.util.JConfig;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

/**
 * A request's chat and replies, the pending counters, pictures, the guest cart and item table,
 * the guest form and chat, and the room call.
 */
public class JBotChatPicturesGuestPagesTest extends ABotDataTest {

    /** How many notifications the bot server stand-in received for these tokens. */
    private static long notified(String token) throws Exception {
        // The endpoint returns a JSON array of notification bodies; only bodies whose "token"
        // equals the given string exactly are counted, so token order matters.
        URL received = new URL("http://localhost:8686/leucobot/api/v1/bot/received/notification");
        return new JSONArray(IOUtils.toString(received, StandardCharsets.UTF_8)).toList().stream()
                .filter(body -> token.equals(((Map<?, ?>) body).get("token"))).count();
    }

    /**
     * With fromStaff the message comes from system user 1 and has no bot user; without it the
     * guest wrote it. This decides who wrote last in a chat.
     */
    private void message(JBotUsersRequest request, boolean fromStaff) throws Exception {
        JBotMessage m = new JBotMessage(); // the guest's, or a reply of the admin (user 1)
        m.setBotUsersRequest(request);
        m.setSystemUser(fromStaff ? new JUser(1L) : null);
        m.setBotUser(fromStaff ? null : guest);
        m.setMessage(fromStaff ? "on our way" : "where is it?");
        m.setDateTime(System.currentTimeMillis());
        m.setMessageType(1);
        getBotMessageService().create(m);
    }

    private void reply(String requestId) throws Exception {
        // The Referer header is where the controller redirects after sending, and the flash
        // attribute confirms the send succeeded.
        mvc.perform(post(CONTEXT + "/mensagens/enviar-mensagem").session(admin)
                .header("Referer", "http://localhost" + CONTEXT + "/guestbot/atendimento")
                .param("requestId", requestId).param("message", "on our way"))
                .andExpect(redirectedUrl(CONTEXT + "/guestbot/atendimento"))
                .andExpect(flash().attribute("sendSuccessMessage", true));
    }

    @Test
    public void chatThreadAndRepliesNotifyTheGuestAndTheList() throws Exception {
        // Marked DONE after the guest's message, so the reply can be seen reopening it as PENDING.
        JBotUsersRequest r = request(JRequestService.FRONT_DESK, "help");
        message(r, false);
        r.setStatus(ERequestStatus.DONE.getValue());
        getBotUsersRequestService().update(r);

        String tokens = tag + "-a," + tag + "-b";
        // The received list keeps growing across tests, so only the difference of one is asserted.
        long before = notified(tokens);
        reply(r.getId());
        assertEquals(before + 1, notified(tokens));
        assertEquals(ERequestStatus.PENDING.getValue(), read(r.getId()).getStatus()); // reopened

        // The thread comes back oldest first: the guest's question, then the admin's reply.
        JSONArray thread = new JSONArray(mvc.perform(post(CONTEXT + "/mensagens/" + r.getId()).session(admin))
                .andReturn().getResponse().getContentAsString());
        assertEquals("where is it?", thread.getJSONObject(0).getString("message"));
        assertEquals("on our way", thread.getJSONObject(1).getString("message"));

        // A broadcast reply goes to the members of its list, which the bot server's /list names.
        JBotUsersRequest broadcast = request(JRequestService.BROADCAST, "pool closed");
        // Without a bot user the guest lookup misses this request, which is why its id goes into
        // otherRequests.
        broadcast.setBotUser(null);
        broadcast.setDistributionList("hospedes"); // stubs/lists.json: Ana (two tokens) and John
        getBotUsersRequestService().update(broadcast);
        otherRequests.add(broadcast.getId());
        before = notified("token-ana-1,token-ana-2,token-john");
        reply(broadcast.getId());
        assertEquals(before + 1, notified("token-ana-1,token-ana-2,token-john"));
    }

    private JSONObject counters() throws Exception {
        return new JSONObject(mvc.perform(get(CONTEXT + "/notificacao").session(admin))
                .andReturn().getResponse().getContentAsString());
    }

    @Test
    public void countersCountPendingRequestsAndChatsTheGuestWroteLast() throws Exception {
        // Only differences are asserted, because requests from other data may already be pending.
        JSONObject before = counters();
        request(JRequestService.LAUNDRY, "client request");
        request(JRequestService.FRONT_DESK, "front desk");
        request(JRequestService.COMPLAINT, "feedback");
        request(JRequestService.BOOKING, "site");
        // Of the two chats, only the one where the guest wrote last should count as pending.
        message(request(JRequestService.CHAT, "guest wrote last"), false);
        message(request(JRequestService.CHAT, "staff answered last"), true);
        JBotUsersRequest done = request(JRequestService.LAUNDRY, "done");
        done.setStatus(ERequestStatus.DONE.getValue());
        getBotUsersRequestService().update(done);
        JSONObject after = counters();
        // Builds keys such as "amountClientRequestPending"; each of the five kinds must grow by
        // exactly one across the requests made above.
        for (String kind : new String[] {"ClientRequest", "GuestAttend", "GuestFeedback", "Site", "Message"}) {
            String key = "amount" + kind + "Pending";
            assertEquals(key, before.getLong(key) + 1, after.getLong(key)); // not the done one nor the answered chat
        }
        // Compared with zero directly, not with a difference: nothing made here or elsewhere may
        // show as pending communication.
        assertEquals(0, after.getLong("amountCommunicationPending"));
    }

    /** Uploads a 500x500 PNG; returns the JSON answer. */
    private JSONObject upload(String path, String fileName) throws Exception {
        // An all-black 500x500 RGB image, encoded as PNG in memory and sent as the croppedImage
        // part.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB), "png", png);
        return new JSONObject(mvc.perform(multipart(CONTEXT + "/foto/salvar-foto")
                .file(new MockMultipartFile("croppedImage", "photo.png", "image/png", png.toByteArray()))
                .session(admin).param("path", path).param("fileName", fileName).param("type", "image/png"))
                .andReturn().getResponse().getContentAsString());
    }

    private byte[] image(String path) throws Exception {
        return mvc.perform(get(CONTEXT + "/res/img/" + path).session(admin)).andReturn().getResponse().getContentAsByteArray();
    }

    @Test
    public void uploadedPictureIsResizedAndServedBack() throws Exception {
        // The name the server stored, which is then used to find the file in the item pictures
        // folder.
        String fileName = upload("i", "photo.png").getJSONObject("image").getString("fileName");
        File saved = new File(JConfig.getInstance().getItemPicturesPath(), fileName);
        try {
            // The 500-pixel upload comes back 400 pixels wide.
            assertEquals(400, ImageIO.read(saved).getWidth()); // item pictures are cut down to 400x400
            // The image URL serves exactly the bytes stored on disk.
            assertArrayEquals(Files.readAllBytes(saved.toPath()), image("i/" + fileName));
        } finally {
            // Removed in finally so a failed assertion does not leave the picture behind.
            saved.delete();
        }

        // no such picture: the no-image placeholder
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/webapp/res/img/no-image.png")), image("i/" + tag + ".png"));

        // a file name leaving the folder is refused
        assertTrue(upload("d", "../" + tag + ".png").has("error"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cartAndItemTable() throws Exception {
        // A lend request holding one borrowed umbrella, which the cart page should list.
        String requestId = request(JRequestService.LEND, "loan", line(umbrella, 1, true)).getId();
        // Opened without a session, as a guest would open it; the page finds the guest through
        // userId and the request through requestId.
        Map<String, Object> cart = open(get(CONTEXT + "/carrinho").param("id", "1").param("userId", tag)
                .param("requestId", requestId).param("type", "lend"), "/home/cart");
        assertTrue(((List<JCategory>) cart.get("listJCategory")).stream().anyMatch(c -> c.getId().equals(category.getId())));
        assertEquals(umbrella.getId(), ((List<JCartItens>) cart.get("cartList")).get(0).getItem().getId());
        assertEquals(true, cart.get("requestTypeLend"));
        // no ;jsessionid in the cart's links of a first visit, which the interceptor would send to the login
        assertTrue(new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/web.xml")), StandardCharsets.UTF_8)
                .contains("<tracking-mode>COOKIE</tracking-mode>"));

        // The table lists this test's category only; the three items carry the tag in their names.
        String table = "/tabela?cartType=1&userId=" + tag + "&id=" + category.getId();
        List<JItem> items = (List<JItem>) open(get(CONTEXT + table), "/home/table").get("listJItem");
        // Compared as sets, because the table's order is not part of the check.
        assertEquals(Set.of(towel.getId(), umbrella.getId(), iron.getId()), items.stream().map(JItem::getId).collect(Collectors.toSet()));
        items = (List<JItem>) open(get(CONTEXT + table + "&search=towel"), "/home/table").get("listJItem");
        // The search "towel" leaves only the towel, since the names differ only in their suffix.
        assertEquals(List.of(towel.getId()), items.stream().map(JItem::getId).collect(Collectors.toList()));

        // a guest without an authorization gets no cart
        mvc.perform(get(CONTEXT + "/carrinho").param("id", "1").param("userId", tag + "-nobody"))
                .andExpect(model().attribute("invalidUser", true));
    }

    @Test
    public void guestFormAndChat() throws Exception {
        // The contact parameter is the bot user id, so the form's user is this test's guest.
        Map<String, Object> form = open(get(CONTEXT + "/form").param("contact", tag), "/home/form");
        assertEquals(tag, ((JBotUser) form.get("user")).getId());
        assertNotNull(form.get("botProperties"));
        assertNotNull(open(get(CONTEXT + "/chat"), "/home/chat").get("botProperties"));
        // Only the view name is checked for this page.
        open(get(CONTEXT + "/chat/bot-obroro"), "/home/formBotObroro");
    }

    @Test
    public void callARoom() throws Exception {
        // The room parameter finds the active authorization created for the tag's room.
        Map<String, Object> call = open(get(CONTEXT + "/ligar").session(admin).param("room", tag), "/home/call");
        assertEquals(auth.getId(), ((JAuthorization) call.get("auth")).getId());
        // A room with no authorization sends the admin to the 404 page instead of the call view.
        mvc.perform(get(CONTEXT + "/ligar").session(admin).param("room", tag + "-empty"))
                .andExpect(redirectedUrl(CONTEXT + "/404"));
    }
}
