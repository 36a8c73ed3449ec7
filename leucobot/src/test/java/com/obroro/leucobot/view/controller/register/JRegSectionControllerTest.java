/*
 * Tests sections in two ways. One section is created with menu permission 8, which the asserts
 * show is CATEGORY, and request permission 1. It is then edited to 13, USERS, which leaves no
 * request permissions, and deleted. A second test logs in a user of a new section and shows that
 * editing the section's permissions changes what that open session may reach.
 */
package com.obroro.leucobot.view.controller.register;

import static org.junit.Assert.*;

import com.obroro.leucobotcommons.commons.entity.JSection;
import com.obroro.leucobotcommons.commons.enums.EPermission;
import com.obroro.leucobotmodel.model.JServiceLocator;

import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** Sections and permissions; the permissions decide what the section's users may open. */
public class JRegSectionControllerTest extends ARegisterTest {

    @Test
    public void createEditDeleteSection() throws Exception {
        post("registerSectionDone", "/cadastro/setor", "name", tag, "permissionMenuSelected", "8", "requestPermissionSelected", "1");
        List<JSection> listed = model("/cadastro/setor", "section", "listSection");
        JSection section = first(listed, s -> tag.equals(s.getName()));
        assertEquals(List.of(EPermission.CATEGORY), section.getPermissionMenu());
        // Permissions hold request services, and the first is the one with id 1 posted above.
        assertEquals(Long.valueOf(1), section.getPermissions().get(0).getRequestService().getId());
        post("registerSectionEdited", "/cadastro/setor/editar", "id", "" + section.getId(), "name", tag, "permissionMenuSelected", "13");
        section = JServiceLocator.getSectionService().readById(section.getId());
        assertTrue(section.getPermissions().isEmpty() && section.getPermissionMenu().equals(List.of(EPermission.USERS)));
        post("registerSectionDeleted", "/cadastro/setor/deletar", "deleteId", "" + section.getId());
        assertNull(JServiceLocator.getSectionService().readById(section.getId()));
    }

    @Test
    public void permissionsDecideWhatTheUsersOpen() throws Exception {
        Object section = sql("INSERT INTO section(name, permissions) VALUES (?, '[\"CATEGORY\"]') RETURNING id", tag);
        // The password is stored as md5 of "pw", and login(tag, "pw") succeeds against it.
        sql("INSERT INTO _user(section_fk, login, password) VALUES (?, ?, md5('pw'))", section, tag);
        // as is the session the requests use; admin keeps the original so it can be swapped back.
        MockHttpSession admin = as, user = as = login(tag, "pw");
        assertEquals(200, get("/cadastro/categoria").getResponse().getStatus());
        assertEquals(403, get("/cadastro/usuario").getResponse().getStatus());
        as = admin;
        post("registerSectionEdited", "/cadastro/setor/editar", "id", "" + section, "name", tag, "permissionMenuSelected", "13");
        as = user; // with no new log-in
        assertEquals(200, get("/cadastro/usuario").getResponse().getStatus());
        assertEquals(403, get("/cadastro/categoria").getResponse().getStatus());
    }
}
