/*
 * Checks the access rules using one section that holds only the category page and one user of it,
 * created once for the class and removed after. The logged-in user lands on that page and may open
 * it. Other register pages give 403 and unknown ones give 404. The same rules hold with no context
 * path. A manager opens everything, and an anonymous request is sent to the login page.
 */
package com.obroro.leucobot.view.interceptor;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.obroro.leucobot.AWebTest;
import com.obroro.leucobotcommons.commons.entity.JSection;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.EPermission;
import com.obroro.leucobotmodel.model.JServiceLocator;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/** The access rules of JSessionInterceptor. */
public class JSessionInterceptorTest extends AWebTest {

    /**
     * nanoTime makes the login unique, so a rerun does not meet a leftover user.
     */
    private static final String LOGIN = "access-user-" + System.nanoTime();
    private static JSection section;
    private static JUser user;

    /** A section that holds only the category page, and a user of it. */
    @BeforeClass
    public static void createSectionAndUser() throws Exception {
        section = new JSection();
        section.setName("access-section-" + System.nanoTime());
        section.setDescription("access test section");
        section.setPermissionMenu(Collections.singletonList(EPermission.CATEGORY));
        JServiceLocator.getSectionService().create(section);

        user = new JUser();
        user.setSection(section);
        user.setName("access test user");
        user.setLogin(LOGIN);
        user.setPassword("access-pass");
        user.setActive(true);
        JServiceLocator.getUserService().create(user);
    }

    @AfterClass
    public static void deleteSectionAndUser() throws Exception {
        // The user is deleted first, since its row points at the section.
        JServiceLocator.getUserService().delete(user.getId());
        JServiceLocator.getSectionService().delete(section.getId());
    }

    @Test
    public void sectionUserReachesOnlyItsPages() throws Exception {
        MockHttpSession session = new MockHttpSession();
        // Login redirects to the user's only permitted page.
        mvc.perform(post(CONTEXT + "/inicio").session(session)
                .param("login", LOGIN).param("password", "access-pass"))
                .andExpect(redirectedUrl(CONTEXT + "/cadastro/categoria"));

        mvc.perform(get(CONTEXT + "/cadastro/categoria").session(session))
                .andExpect(status().isOk()).andExpect(view().name("/home/registers/category"));
        mvc.perform(get(CONTEXT + "/cadastro/setor").session(session))
                .andExpect(status().isForbidden());
        // An unknown page under /cadastro gives 404, not 403.
        mvc.perform(get(CONTEXT + "/cadastro/nao-existe").session(session))
                .andExpect(status().isNotFound());
    }

    /** The same rules at the root context, where the context path is empty. */
    @Test
    public void rootContextKeepsThePathSegments() throws Exception {
        // Built without the context path, so a path's first segment is a page, not the context.
        MockMvc root = MockMvcBuilders.webAppContextSetup(wac).build();
        MockHttpSession session = new MockHttpSession();
        root.perform(post("/inicio").session(session).param("login", LOGIN).param("password", "access-pass"))
                .andExpect(redirectedUrl("/cadastro/categoria"));
        root.perform(get("/cadastro/categoria").session(session))
                .andExpect(status().isOk()).andExpect(view().name("/home/registers/category"));
    }

    @Test
    public void managerReachesEveryPageAndAnonymousGoesToLogin() throws Exception {
        mvc.perform(get(CONTEXT + "/cadastro/setor").session(loginAdmin()))
                .andExpect(status().isOk()).andExpect(view().name("/home/registers/section"));
        // With no session, the request is redirected to the login page.
        mvc.perform(get(CONTEXT + "/cadastro/setor"))
                .andExpect(redirectedUrl(CONTEXT + "/inicio"));
    }
}
