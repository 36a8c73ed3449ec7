/*
 * Drives the login, remember-me and logout endpoints through MockMvc, giving each test its own
 * MockHttpSession so that the attributes the controller stores in it can be read back afterwards.
 * Each test checks the redirect, cookies or flash flags of a response and then inspects the
 * session directly.
 */
package com.obroro.leucobot.view.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.obroro.leucobot.AWebTest;
import com.obroro.leucobotcommons.commons.entity.JUser;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** Logging in and logging out through JBotController. */
public class JBotControllerTest extends AWebTest {

    @Test
    public void loginLandsOnFirstPermittedPageAndRemembersTheLogin() throws Exception {
        MockHttpSession session = new MockHttpSession();
        // Posting remember=true is what makes the response set the loginStored cookie. The
        // redirect goes to the first page the admin may open, which is the guest requests page.
        mvc.perform(post(CONTEXT + "/inicio").session(session)
                .param("login", "admin").param("password", "admin").param("remember", "true").param("token", ""))
                .andExpect(redirectedUrl(CONTEXT + "/guestbot/solicitacoes-de-hospedes"))
                .andExpect(cookie().value("loginStored", "admin"));
        // The same session object went with the request, so the user stored under userLogged is
        // visible here.
        assertEquals("admin", ((JUser) session.getAttribute("userLogged")).getLogin());

        // the login page fills the stored login from the cookie
        mvc.perform(get(CONTEXT + "/").cookie(new Cookie("loginStored", "admin")))
                .andExpect(redirectedUrl(CONTEXT + "/inicio"));
        // The cookie is added by hand on each request because MockMvc keeps no cookies from one
        // perform to the next.
        mvc.perform(get(CONTEXT + "/inicio").cookie(new Cookie("loginStored", "admin")))
                .andExpect(view().name("/home/login"))
                .andExpect(model().attribute("loginStored", "admin"));
    }

    @Test
    public void wrongPasswordGoesBackToTheLoginPageWithNoUser() throws Exception {
        MockHttpSession session = new MockHttpSession();
        // The failure comes back as the noUser flash attribute on the redirect to the login page,
        // and the session gains no user.
        mvc.perform(post(CONTEXT + "/inicio").session(session)
                .param("login", "admin").param("password", "wrong"))
                .andExpect(redirectedUrl(CONTEXT + "/inicio"))
                .andExpect(flash().attribute("noUser", true));
        assertNull(session.getAttribute("userLogged"));
    }

    @Test
    public void logoutClearsTheUserAndTheCookie() throws Exception {
        MockHttpSession session = loginAdmin();
        // Max-age 0 on loginStored tells the browser to drop the remembered login.
        mvc.perform(get(CONTEXT + "/sair").session(session))
                .andExpect(redirectedUrl(CONTEXT + "/inicio"))
                .andExpect(cookie().maxAge("loginStored", 0));
        assertNull(session.getAttribute("userLogged"));
        // Once userLogged is gone, a protected register page bounces to the login page, which
        // shows that the session no longer counts as logged in.
        mvc.perform(get(CONTEXT + "/cadastro/setor").session(session))
                .andExpect(redirectedUrl(CONTEXT + "/inicio"));
    }
}
