/*
 * A Quartz job that checks out guests whose manual check-in authorizations have expired. It builds
 * a criteria map, reads the matching authorizations, marks each one inactive and saves it, then
 * posts it to the server host's guest-checkout endpoint. A failed post for one room is logged and
 * recorded as an error event from guest center to backend, and the loop moves on to the next room.
 * Failures outside that per-room handler end the run and are only logged, so execute never throws.
 */
package com.obroro.leucobot.job;

import com.obroro.apiclient.JAPIClient;
import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.leucobotcommons.commons.entity.JAuthorization;
import com.obroro.leucobotcommons.commons.enums.ECheckinType;
import com.obroro.leucobotcommons.commons.enums.EModule;
import com.obroro.leucobotcommons.commons.enums.EPropertyKey;
import com.obroro.leucobotcommons.commons.enums.ESystem;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.criteria.AAuthorizationCriteria;
import com.obroro.leucobotmodel.model.service.JEventTrackerService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class JCheckoutJob implements Job {

    private static final Logger LOG = Logger.getLogger(JCheckoutJob.class);

    /**
     * Taken from the service locator when the job instance is built. By default Quartz builds a
     * new instance for each firing.
     */
    private JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {

        // Selects authorizations with manual check-in that are still active and whose expiry, in
        // epoch milliseconds, is not after now (the DAO turns EXPIRE_LE into "expire <= value").
        Map<Long, Object> criteria = new HashMap<>();
        criteria.put(AAuthorizationCriteria.ACTIVE_EQ, Boolean.TRUE);
        criteria.put(AAuthorizationCriteria.EXPIRE_LE, new Date().getTime());
        criteria.put(AAuthorizationCriteria.CHECKIN_EQ, ECheckinType.MANUAL.getId());

        try {

            // The URL is built once per run from SERVER_HOST. If that read fails, no authorization
            // is touched.
            final String url = JServiceLocator.getPropertyService()
                                              .readByName(EPropertyKey.SERVER_HOST)
                                              .getValue() + "/api/v1/bot/guest-checkout";

            List<JAuthorization> auths = JServiceLocator.getAuthorizationService().readByCriteria(criteria, null, null);

            for (JAuthorization auth : auths) {

                // The deactivation is saved before the post. If the post then fails, the
                // authorization is already inactive and will not match ACTIVE_EQ on a later run,
                // so the error event is its only record.
                auth.setActive(Boolean.FALSE);
                JServiceLocator.getAuthorizationService().update(auth);

                try {
                    new JAPIClient(url).post(auth).sync();
                } catch (Exception e) {

                    final String logDescription = "Erro ao tentar realizar check-out do quarto " + auth.getRoom().getNumber() + " no LeucoBOT.";

                    LOG.error(logDescription, e);
                    eventTracker.createOnBackendBySystem(
                            new JRoom(auth.getRoom().getNumber()),
                            EModule.ERROR,
                            logDescription,
                            ESystem.GUEST_CENTER, ESystem.BACKEND,
                            null);
                }

            }

        } catch (Exception ex) {
            // This catches errors from the property read, the list read or an update. Any of these
            // stops the remaining authorizations and is logged through java.util.logging, not
            // log4j.
            java.util.logging.Logger.getLogger(JCheckoutJob.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

}
