/*
 * Simulates the container forwarding to /error by setting the servlet error status attribute. It
 * checks that status 404 yields the error view, with the status and its message in the model.
 */
package com.obroro.leucobot.view.interceptor;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.obroro.leucobot.AWebTest;

import org.junit.Test;

/** The container's error dispatch to /error gives the error view with status and message. */
public class JErrorControllerTest extends AWebTest {

    @Test
    public void errorPageShowsStatusAndMessage() throws Exception {
        mvc.perform(get(CONTEXT + "/error").requestAttr("javax.servlet.error.status_code", 404))
                .andExpect(view().name("/error/error"))
                .andExpect(model().attribute("status", 404))
                .andExpect(model().attribute("message", "Resource not found"));
    }
}
