/*
 * Base of the web tests. Before each test it builds a fresh MockMvc from the autowired context,
 * and its login helpers return a session that carries the logged user. Subclasses pass that
 * session to their requests, while the Spring context and the database are shared by all tests.
 */
package com.obroro.leucobot;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * MockMvc over the Spring configuration the DispatcherServlet loads, against the real database and
 * the stubs/ servers. Requests carry the context path /leucobot, which the app runs under:
 * write paths as "/leucobot/inicio".
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextConfiguration("file:src/main/webapp/WEB-INF/spring/leucobot-servlet.xml")
public abstract class AWebTest {

    public static final String CONTEXT = "/leucobot";

    @Autowired
    protected WebApplicationContext wac;

    protected MockMvc mvc;

    @Before
    public void setUpMvc() {
        // The default request is merged into every performed request, so a request that sets no
        // context path gets /leucobot, and its URI must then start with it.
        mvc = MockMvcBuilders.webAppContextSetup(wac)
                .defaultRequest(post(CONTEXT + "/").contextPath(CONTEXT))
                .build();
    }

    /** Logs in through POST /inicio and returns the session that holds the logged user. */
    protected MockHttpSession login(String login, String password) throws Exception {
        // Each login gets a new session, so tests do not share logged users; the request fills
        // this same object, which is why it is returned.
        MockHttpSession session = new MockHttpSession();
        mvc.perform(post(CONTEXT + "/inicio").session(session)
                .param("login", login).param("password", password))
                .andExpect(status().is3xxRedirection());
        return session;
    }

    /**
     * Uses the fixed admin account, which the test database must hold.
     */
    protected MockHttpSession loginAdmin() throws Exception {
        return login("admin", "admin");
    }
}
