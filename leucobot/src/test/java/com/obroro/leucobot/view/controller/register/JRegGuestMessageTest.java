/*
 * Posts the guest-message form and reads the stored bot settings back through the property
 * service. Every setting the form can touch is read first and written back afterwards, so later
 * tests see the values they started with.
 */
package com.obroro.leucobot.view.controller.register;

import static com.obroro.leucobotcommons.commons.enums.EPropertyKey.*;
import static org.junit.Assert.*;

import com.obroro.leucobotcommons.commons.enums.EPropertyKey;
import com.obroro.leucobotcommons.commons.property.*;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.service.JPropertyService;
import java.util.List;
import org.junit.Test;

/** The guest messages are saved as bot settings; an unticked status is saved "off". */
public class JRegGuestMessageTest extends ARegBotTest {

    @Test
    public void savesTheMessages() throws Exception {
        JPropertyService props = JServiceLocator.getPropertyService();
        JProperties before = props.readAllProperties(); // put back afterwards
        try {
            assertNotNull(get("/cadastro/mensagem").getModelAndView().getModel().get("botProperties"));
            // Only checkoutSurveyStatus is ticked and the check-in status is left out of the form.
            // The asserts below show the absent status is stored as off.
            assertEquals(true, post("registerMessageEditedDone", "/cadastro/mensagem", "checkinMessagePortuguese", tag,
                    "checkoutSurveyStatus", "on"));
            assertEquals(tag, props.readByName(CHECKIN_MESSAGE_PORTUGUESE).getValue());
            assertEquals("off", props.readByName(CHECKIN_MESSAGE_STATUS).getValue());
            assertEquals("on", props.readByName(CHECKOUT_SURVEY_STATUS).getValue());
        } finally {
            // This runs in finally, so a failed assertion still restores the values read at the
            // start. CART_DELIVERY is written back along with the three settings checked above.
            for (EPropertyKey key : List.of(CHECKIN_MESSAGE_PORTUGUESE, CHECKIN_MESSAGE_STATUS, CHECKOUT_SURVEY_STATUS, CART_DELIVERY)) {
                props.save(JProperty.of(key, before.getSettingValue(key)));
            }
        }
    }
}
