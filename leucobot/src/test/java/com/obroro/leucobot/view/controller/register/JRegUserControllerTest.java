/*
 * Covers system users. One is created under a new section, edited without a password, deactivated
 * and reactivated. It then logs in with its first password, showing the edit kept it. Validation
 * returns one message per field in the errors flash map. Deleting the admin or a user of section 1
 * is refused.
 */
package com.obroro.leucobot.view.controller.register;

import static org.junit.Assert.*;

import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotmodel.model.JServiceLocator;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** System users; validation; the admin and the manager section stay active; the password is kept. */
public class JRegUserControllerTest extends ARegisterTest {

    @Test
    public void createEditDeactivateReactivateKeepingThePassword() throws Exception {
        String section = "" + sql("INSERT INTO section(name) VALUES (?) RETURNING id", tag);
        post("registerUserDone", "/cadastro/usuario", "name", tag, "login", tag, "password", "pw", "confirmPassword", "pw", "sectionId", section);
        List<JUser> listed = model("/cadastro/usuario", "users", "listJUsers");
        Long id = first(listed, u -> tag.equals(u.getLogin())).getId();
        // No password is posted here; the later login with "pw" shows the stored one survived.
        post("registerUserEditedDone", "/cadastro/usuario/editar", "id", "" + id, "name", "ed", "login", tag, "sectionId", section);
        assertEquals("ed", JServiceLocator.getUserService().readById(id).getName());
        // Delete only deactivates: the row can still be read, with active set to false.
        post("registerUserDeleted", "/cadastro/usuario/deletar", "deleteId", "" + id);
        assertFalse(JServiceLocator.getUserService().readById(id).getActive());
        assertEquals(true, get("/cadastro/usuario/" + id + "/reativar").getFlashMap().get("registerUserReactivated"));
        assertTrue(JServiceLocator.getUserService().readById(id).getActive());
        assertNotNull(login(tag, "pw").getAttribute("userLogged"));
    }

    @Test
    public void invalidFormGivesEachFieldsError() throws Exception {
        // Login "admin" is already taken and section 0 is not found, so every field fails at once.
        assertEquals(Map.of("name", "Campo obrigatório!", "login", "Já se encontra em uso!", "password", "Senha não confere!", "section", "Setor inválido!"),
                post("registerUserError", "/cadastro/usuario", "name", "", "login", "admin", "password", "a", "confirmPassword", "b", "sectionId", "0")
                        .getFlashMap().get("errors"));
        // A form with no section at all gets the same error
        assertEquals("Setor inválido!", ((Map<?, ?>) post("registerUserError", "/cadastro/usuario", "name", tag, "login", tag,
                "password", "pw", "confirmPassword", "pw").getFlashMap().get("errors")).get("section"));
    }

    @Test
    public void adminAndManagerSectionUsersStayActive() throws Exception {
        // User 1 and a fresh user of section 1 both stay active after the delete attempt.
        for (Object id : new Object[] {1L, sql("INSERT INTO _user(section_fk, login) VALUES (1, ?) RETURNING id", tag)}) {
            post("registerUserDeletedError", "/cadastro/usuario/deletar", "deleteId", "" + id);
            assertTrue(JServiceLocator.getUserService().readById((Long) id).getActive());
        }
    }
}
