/*
 * Writes event_tracker rows describing user and system actions, on top of the inherited
 * ABaseServiceLong operations. Both public helpers only choose the responsible: a user's name or
 * login for web actions, or the fixed system marker for actions the program does by itself. They
 * then funnel into one private builder that stamps the current time, fills the row and saves it
 * through the inherited create. That builder catches everything, so recording an event can never
 * abort the action being recorded.
 */
package com.obroro.leucobotmodel.model.service;

import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.leucobotcommons.commons.entity.JEventTracker;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.EModule;
import com.obroro.leucobotcommons.commons.enums.ESystem;
import com.obroro.leucobotmodel.model.base.ABaseServiceLong;
import com.obroro.leucobotmodel.model.base.IBaseDAOLong;

import org.apache.log4j.Logger;

/**
 * Records what happens in the program (event_tracker rows, read by the event tracker report).
 * The create helpers never throw: a failure to record an event is logged and the caller goes on.
 */
public class JEventTrackerService extends ABaseServiceLong<JEventTracker> {

    /**
     * Used only to log events that could not be saved.
     */
    private static final Logger LOG = Logger.getLogger(JEventTrackerService.class);

    /** Responsible of the events the program records by itself (filtered on by the report). */
    private static final String SYSTEM_RESPONSIBLE = "SISTEMA";

    public JEventTrackerService(IBaseDAOLong dao) {
        super(dao);
    }

    /**
     * Records an event done by a user on the web pages. The responsible is the user's name (the
     * name the report's "responsible" filter is typed with), or the login when the user has no
     * name; null when there is no user.
     *
     * @param room        room the event concerns, or null
     * @param imei        device the event came from, or null
     */
    public void createOnWeb(JRoom room, EModule module, JUser user, String description,
            ESystem origin, ESystem destination, String imei) {
        // A null user gives a null responsible; the event is still recorded.
        create(room, module, responsibleOf(user), description, origin, destination, imei);
    }

    /**
     * Records an event the program did by itself (jobs, integrations); the responsible is
     * "SISTEMA".
     */
    public void createOnBackendBySystem(JRoom room, EModule module, String description,
            ESystem origin, ESystem destination, String imei) {
        // Uses the same string the report filters on, so changing it would hide these events from
        // that filter.
        create(room, module, SYSTEM_RESPONSIBLE, description, origin, destination, imei);
    }

    /**
     * Overloads the inherited create(JEventTracker); the single-argument call at the end resolves
     * to the inherited one, which opens its own transaction.
     */
    private void create(JRoom room, EModule module, String responsible, String description,
            ESystem origin, ESystem destination, String imei) {
        try {
            JEventTracker event = new JEventTracker();
            // Stores only the room's number, or null when there is no room.
            event.setRoomNumber(room != null ? room.getNumber() : null);
            event.setModule(module);
            event.setResponsible(responsible);
            // The time is the moment of recording, in epoch milliseconds, not a time passed in by
            // the caller.
            event.setDateTime(System.currentTimeMillis());
            event.setDescription(description);
            event.setOrigin(origin);
            event.setDestination(destination);
            event.setImei(imei);
            create(event);
        } catch (Exception e) {
            // Swallows the failure after logging it with the description, so the caller never
            // learns that the event was lost.
            LOG.error("Não foi possível registrar o evento '" + description + "'.", e);
        }
    }

    private static String responsibleOf(JUser user) {
        if (user == null) {
            return null;
        }
        // A name made only of spaces counts as missing, e.g. name "  " with login "op1" gives
        // "op1"; a real name is returned untrimmed.
        if (user.getName() != null && !user.getName().trim().isEmpty()) {
            return user.getName();
        }
        // May itself be null, in which case the event has no responsible.
        return user.getLogin();
    }
}
