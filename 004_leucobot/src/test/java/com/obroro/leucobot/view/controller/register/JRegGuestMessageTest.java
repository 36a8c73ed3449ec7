package com.obroro.leucobot.view.controller.register;

import static com.obroro.leucobotcommons.commons.enums.EPropertyKey.*;
import static org.junit.Assert.*;

import com.obroro.leucobotcommons.commons.enums.EPropertyKey;
import com.obroro.leucobotcommons.commons.property.JProperty;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.service.JPropertyService;
import java.util.*;
import org.junit.Test;

/** C12: the guest messages are saved as bot settings; an unticked status is saved "off". */
public class JRegGuestMessageTest extends ARegBotTest {

    @Test
    public void savesTheMessages() throws Exception {
        JPropertyService props = JServiceLocator.getPropertyService();
        Map<EPropertyKey, JProperty> before = new HashMap<>(); // put back afterwards
        for (EPropertyKey key : List.of(CHECKIN_MESSAGE_PORTUGUESE, CHECKIN_MESSAGE_STATUS, CHECKOUT_SURVEY_STATUS, CART_DELIVERY)) {
            before.put(key, props.readByName(key));
        }
        try {
            assertNotNull(get("/cadastro/mensagem").getModelAndView().getModel().get("botProperties"));
            assertEquals(true, post("registerMessageEditedDone", "/cadastro/mensagem", "checkinMessagePortuguese", tag,
                    "checkoutSurveyStatus", "on"));
            assertEquals(tag, props.readByName(CHECKIN_MESSAGE_PORTUGUESE).getValue());
            assertEquals("off", props.readByName(CHECKIN_MESSAGE_STATUS).getValue());
            assertEquals("on", props.readByName(CHECKOUT_SURVEY_STATUS).getValue());
        } finally {
            for (Map.Entry<EPropertyKey, JProperty> e : before.entrySet()) {
                if (e.getValue() == null) {
                    props.deleteByName(e.getKey());
                } else {
                    props.save(e.getValue());
                }
            }
        }
    }
}
