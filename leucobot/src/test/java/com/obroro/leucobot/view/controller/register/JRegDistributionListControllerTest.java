/*
 * Opens the distribution-list register page and checks its regDistributionList model flag.
 */
package com.obroro.leucobot.view.controller.register;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The distribution lists page opens with its flag. */
public class JRegDistributionListControllerTest extends ARegBotTest {

    @Test
    public void opensThePage() throws Exception {
        assertEquals(true, get("/cadastro/lista-de-distribuicao").getModelAndView().getModel().get("regDistributionList"));
    }
}
