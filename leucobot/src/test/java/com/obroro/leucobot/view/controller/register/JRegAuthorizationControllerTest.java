/*
 * Follows one guest authorization from creation to deletion through the register endpoints, logged
 * in as a user whose section holds only the AUTHORIZATION permission. Setup and inspection use
 * direct SQL and the service locator, while the controllers are reached through post and model. A
 * lent item that was never returned is inserted before deletion so that the check-out reports a
 * pendency. The outcome is confirmed through what the bot server endpoint on port 8686 reports
 * under received/.
 */
package com.obroro.leucobot.view.controller.register;

import static org.junit.Assert.*;

import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.leucobotcommons.commons.entity.JAuthorization;
import com.obroro.leucobotcommons.commons.enums.EBotRole;
import com.obroro.leucobotmodel.model.JServiceLocator;

import java.net.URL;
import java.util.List;

import org.junit.Test;

/** Check-in into a guest-center room, edit, bot users, check-out to the bot server (with a pendency: a lent item). */
public class JRegAuthorizationControllerTest extends ARegisterTest {

    private static String received(String endpoint) throws Exception {
        // Reads as text what the bot server reports under received/ for the given endpoint name.
        return new String(new URL("http://localhost:8686/leucobot/api/v1/bot/received/" + endpoint).openStream().readAllBytes());
    }

    @Test
    public void checkInEditCheckOutWithALentItem() throws Exception {
        String email = tag.toUpperCase() + "@GUEST.TEST";
        // The section row is created directly, and its returned id is needed later to check the
        // pendency report.
        Object section = sql("INSERT INTO section(name, permissions) VALUES (?, '[\"AUTHORIZATION\"]') RETURNING id", tag);
        sql("INSERT INTO _user(section_fk, login, password) VALUES (?, ?, md5('pw'))", section, tag);
        as = login(tag, "pw"); // a user logged in without a notification token
        // The email is posted in lower case, but the row is found with the upper-cased email and
        // the name comes back as "GUEST", so the save upper-cases both.
        post("registerAuthorizationDone", "/cadastro/autorizacao", "name", "guest", "email", email.toLowerCase(), "roomNumber", "102",
                "roleId", "1", "expireStr", "31/12/2099");
        Long id = (Long) sql("SELECT id FROM _authorization WHERE email = ?", email);
        JAuthorization auth = JServiceLocator.getAuthorizationService().readById(id);
        // With roleId 1 the authorization is saved with the HOSTED role.
        assertTrue(auth.getActive() && auth.getName().equals("GUEST") && auth.getRole() == EBotRole.HOSTED && auth.getType() == 1L);
        assertEquals("102", auth.getRoom().getNumber());
        assertNotNull(first(this.<List<JRoom>>model("/cadastro/autorizacao", "authorization", "listJRoom"), r -> "102".equals(r.getNumber())));
        post("registerAuthorizationEditedDone", "/cadastro/autorizacao/editar", "id", "" + id, "type", "1", "name", "guest", "email", email,
                "roomNumber", "103", "roleId", "2");
        assertEquals("103", JServiceLocator.getAuthorizationService().readById(id).getRoom().getNumber());

        // the guest's bot user borrowed an item and has not given it back
        sql("INSERT INTO bot_user(id, authorization_fk) VALUES (?, ?)", tag, id);
        // The inner sql call creates the category and returns its id for the item row.
        sql("INSERT INTO item(name_portuguese, category_fk) VALUES (?, ?)", tag, sql("INSERT INTO category(name_portuguese, cart_type_fk) VALUES (?, 1) RETURNING id", tag));
        sql("INSERT INTO bot_users_request(id, bot_user_fk, request_service_fk, status) VALUES (?, ?, 24, 1)", tag, tag);
        sql("INSERT INTO cart_itens(bot_users_request_fk, item_fk, quantity, is_borrow) SELECT ?, id, 1, true FROM item WHERE name_portuguese = ?", tag, tag);
        // The users endpoint for this authorization lists the bot user whose id is tag.
        assertTrue(get("/cadastro/autorizacao/usuarios", "id", "" + id).getResponse().getContentAsString().contains(tag));

        post("AuthorizationPendency", "/cadastro/autorizacao/deletar", "deleteId", "" + id);
        // Deletion deactivates the authorization rather than removing its row.
        assertFalse(JServiceLocator.getAuthorizationService().readById(id).getActive());
        assertTrue(received("guest-checkout").contains(email));
        // The [,}] after the id keeps section 12 from matching a report that holds 123.
        assertTrue(received("pendency").matches("(?s).*\"userSection\": " + section + "[,}].*"));
        post("registerUserDeleted", "/cadastro/autorizacao/usuarios/deletar", "userId", tag);
        assertNull(JServiceLocator.getBotUserService().readById(tag));
        // A second delete of the same bot user must report an error.
        post("registerUserDeletedError", "/cadastro/autorizacao/usuarios/deletar", "userId", tag); // again: it is gone
    }

    /** The guest center may send a room with no guest list: the checked-in guest is listed in it. */
    @Test
    public void roomWithNoGuestListGetsTheCheckedInGuest() throws Exception {
        // Inserted straight into the table, so the room list must show room 203 with this guest
        // first.
        sql("INSERT INTO _authorization(name, email, room_number, active) VALUES ('G', ?, '203', true)", tag);
        JRoom room = first(this.<List<JRoom>>model("/cadastro/autorizacao", "authorization", "listJRoom"), r -> "203".equals(r.getNumber()));
        assertEquals(tag, room.getGuest().get(0).getEmail());
    }
}
