/*
 * Runs the job directly against the shared database and checks what it leaves behind.
 * Authorizations are created through authorization(), which records their ids so the @After method
 * deletes them. The first test reads the stub's received list and the second reads the event log.
 */
package com.obroro.leucobot.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.obroro.apiclient.JAPIClient;
import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.leucobot.AWebTest;
import com.obroro.leucobotcommons.commons.entity.JAuthorization;
import com.obroro.leucobotcommons.commons.enums.EBotRole;
import com.obroro.leucobotcommons.commons.enums.ECheckinType;
import com.obroro.leucobotcommons.commons.enums.EModule;
import com.obroro.leucobotcommons.commons.enums.EPropertyKey;
import com.obroro.leucobotcommons.commons.property.JProperty;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.criteria.AEventTrackerCriteria;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/** JCheckoutJob checks out expired manual authorizations and posts them to the bot server. */
public class JCheckoutJobTest extends AWebTest {

    /**
     * This stub endpoint answers GET with a JSON array of the bodies it received; entries from
     * earlier runs can be in it, so matches go by email.
     */
    private static final String RECEIVED = "http://localhost:8686/leucobot/api/v1/bot/received/guest-checkout";
    /**
     * One hour in milliseconds: 3,600,000.
     */
    private static final long HOUR = 3600_000L;

    private final List<Long> created = new ArrayList<>();

    /** An active manual authorization of room 102 (a room of stubs/rooms.json) expiring at expire. */
    private JAuthorization authorization(long expire) throws Exception {
        JAuthorization auth = new JAuthorization();
        auth.setName("checkout-guest");
        // nanoTime keeps the email distinct across runs, so the stub's list can be searched for
        // this authorization alone.
        auth.setEmail("checkout-" + System.nanoTime() + "@example.com");
        auth.setIsExpirable(true);
        // Check-in is 48 hours before checkout, so with expire = now - 1 h the stay runs from now
        // - 49 h to now - 1 h.
        auth.setCheckin(expire - 48 * HOUR);
        auth.setCheckout(expire);
        auth.setRole(EBotRole.HOSTED);
        auth.setRoom(new JRoom("102"));
        auth.setActive(true);
        auth.setType(ECheckinType.MANUAL.getId());
        JServiceLocator.getAuthorizationService().create(auth);
        // The id is read after create, which sets it; a create that throws leaves nothing to
        // delete.
        created.add(auth.getId());
        return auth;
    }

    private boolean active(JAuthorization auth) throws Exception {
        // Reads the stored row, since the job changes the database and not this object.
        return JServiceLocator.getAuthorizationService().readById(auth.getId()).getActive();
    }

    @After
    public void deleteAuthorizations() throws Exception {
        for (Long id : created) {
            JServiceLocator.getAuthorizationService().delete(id);
        }
    }

    @Test
    public void expiredManualAuthorizationIsCheckedOutAndPosted() throws Exception {
        long now = System.currentTimeMillis();
        JAuthorization expired = authorization(now - HOUR);
        JAuthorization current = authorization(now + HOUR);

        // The job is called with a null argument, so it must not need its context here.
        new JCheckoutJob().execute(null);

        assertEquals(false, active(expired));
        assertEquals(true, active(current));
        boolean posted = false;
        // The matching entry must carry the expired authorization's email with active false, the
        // checked-out state.
        for (JsonElement body : JsonParser.parseString(new JAPIClient(RECEIVED).get().sync().getBody()).getAsJsonArray()) {
            posted |= body.getAsJsonObject().get("email").getAsString().equals(expired.getEmail())
                    && !body.getAsJsonObject().get("active").getAsBoolean();
        }
        assertTrue("the bot server stub did not receive the authorization", posted);
    }

    @Test
    public void failedPostIsRecordedAsAnErrorEvent() throws Exception {
        long start = System.currentTimeMillis();
        JAuthorization expired = authorization(start - HOUR);
        String host = JServiceLocator.getPropertyService().readByName(EPropertyKey.SERVER_HOST).getValue();
        // Points the server host elsewhere so the job's post fails; the finally block puts the old
        // value back even if the job throws, since other tests read it.
        JServiceLocator.getPropertyService().save(JProperty.of(EPropertyKey.SERVER_HOST, "http://localhost:1/leucobot"));
        try {
            new JCheckoutJob().execute(null);
        } finally {
            JServiceLocator.getPropertyService().save(JProperty.of(EPropertyKey.SERVER_HOST, host));
        }

        // The checkout still happens when the post fails.
        assertEquals(false, active(expired));
        Map<Long, Object> criteria = new HashMap<>();
        criteria.put(AEventTrackerCriteria.DATE_TIME_GE, start);
        criteria.put(AEventTrackerCriteria.MODULE_IN, new Integer[] {EModule.ERROR.getValue()});
        // Events recorded by the job name SISTEMA as responsible, and only events since start
        // count.
        criteria.put(AEventTrackerCriteria.RESPONSIBLE_EQ, "SISTEMA");
        assertTrue(JServiceLocator.getEventTrackerService().readByCriteria(criteria, null, null).stream()
                .anyMatch(e -> "102".equals(e.getRoomNumber()) && e.getDescription().contains("check-out do quarto 102")));
    }
}
