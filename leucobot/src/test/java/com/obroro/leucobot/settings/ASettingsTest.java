/*
 * Shared helpers of the settings tests: fresh property reads, the admin's event descriptions by
 * module and time, and re-posting the stored delivery places with a settings form.
 */
package com.obroro.leucobot.settings;

import com.obroro.leucobot.AWebTest;
import com.obroro.leucobotcommons.commons.entity.JCartDelivery;
import com.obroro.leucobotcommons.commons.entity.JEventTracker;
import com.obroro.leucobotcommons.commons.enums.EModule;
import com.obroro.leucobotcommons.commons.property.JProperties;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.criteria.AEventTrackerCriteria;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Helpers of the settings and backup tests. */
abstract class ASettingsTest extends AWebTest {

    static JProperties props() {
        // Reads from the service on every call, so values saved by a request just made are seen.
        return JServiceLocator.getPropertyService().readAllProperties();
    }

    /** Descriptions of the events of the module recorded since the given time by the admin. */
    static List<String> eventsSince(long since, EModule module) throws Exception {
        Map<Long, Object> criteria = new HashMap<>();
        criteria.put(AEventTrackerCriteria.DATE_TIME_GE, since);
        // Only events whose responsible is Administrador, the admin's name, count.
        criteria.put(AEventTrackerCriteria.RESPONSIBLE_EQ, "Administrador");
        criteria.put(AEventTrackerCriteria.MODULE_IN, new Integer[] {module.getValue()});
        List<JEventTracker> events = JServiceLocator.getEventTrackerService().readByCriteria(criteria, null, null);
        // Descriptions come in the order the service returns them.
        return events.stream().map(JEventTracker::getDescription).collect(Collectors.toList());
    }

    /**
     * The settings forms post the delivery places back as hidden fields, since every settings
     * save writes CART_DELIVERY (other tests share the database).
     */
    static MockHttpServletRequestBuilder withDelivery(MockHttpServletRequestBuilder request) {
        List<JCartDelivery> places = props().getCartDelivery();
        // A null list adds nothing. Place i is sent as cartDelivery[i] name fields in three
        // languages, the indexed form that Spring binding reads into a list.
        for (int i = 0; places != null && i < places.size(); i++) {
            request.param("cartDelivery[" + i + "].namePortuguese", places.get(i).getNamePortuguese())
                    .param("cartDelivery[" + i + "].nameEnglish", places.get(i).getNameEnglish())
                    .param("cartDelivery[" + i + "].nameSpanish", places.get(i).getNameSpanish());
        }
        // The same builder is returned, so the call can wrap a chained request.
        return request;
    }
}
