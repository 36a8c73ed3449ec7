/*
 * Bean for one audit line: which room and module, who acted, when, what happened, and between
 * which systems. module, origin and destination are typed enums in memory even though they are
 * stored as ints. dateTime is kept raw, and a formatted view is computed on demand.
 */
package com.obroro.leucobotcommons.commons.entity;

import com.obroro.leucobotcommons.commons.enums.EModule;
import com.obroro.leucobotcommons.commons.enums.ESystem;
import com.obroro.leucobotcommons.commons.util.JTimeUtils;

/**
 * One line of the event tracker (table event_tracker: room_number, event_module -> module,
 * responsible, date_time in epoch milliseconds, description, origin, destination, imei). The enums
 * are stored by their int value. responsible names who caused the event: a system user, or
 * "SISTEMA" for the events the program itself logs.
 */
public class JEventTracker extends ABaseIdLong {

    /**
     * Kept as text, so room numbers with letters or leading zeros stay as typed.
     */
    private String roomNumber;
    private EModule module;
    /**
     * Plain text, not a JUser link, which is what lets the literal SISTEMA sit alongside user
     * names.
     */
    private String responsible;
    /**
     * Epoch milliseconds as a boxed Long, so it may be null.
     */
    private Long dateTime;
    private String description;
    /**
     * origin and destination are both ESystem, so an event that passes between two systems records
     * both ends.
     */
    private ESystem origin;
    private ESystem destination;
    /**
     * Free text, with no format checked here.
     */
    private String imei;

    public JEventTracker() {

    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public EModule getModule() {
        return module;
    }

    public void setModule(EModule module) {
        this.module = module;
    }

    public String getResponsible() {
        return responsible;
    }

    public void setResponsible(String responsible) {
        this.responsible = responsible;
    }

    public Long getDateTime() {
        return dateTime;
    }

    public void setDateTime(Long dateTime) {
        this.dateTime = dateTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ESystem getOrigin() {
        return origin;
    }

    public void setOrigin(ESystem origin) {
        this.origin = origin;
    }

    public ESystem getDestination() {
        return destination;
    }

    public void setDestination(ESystem destination) {
        this.destination = destination;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * dateTime as date and time text, computed on every call; nothing is stored for it.
     */
    public String getDateTimePretty() {
        // Has no null check on dateTime, so the text for a missing time comes from JTimeUtils.
        return JTimeUtils.toDateTimeString(dateTime);
    }
}
