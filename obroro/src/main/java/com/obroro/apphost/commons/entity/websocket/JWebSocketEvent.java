/*
 * Wraps a payload ticket in an event envelope that holds the event kind, a session id and a
 * creation timestamp. The static factories pair each EEvent with a ticket built from the given
 * room, hosting, CDR or extension data. None of them sets the session id, so the caller must call
 * setSessionId. Each instance builds its own Gson, with JPayloadAdapter registered for
 * JBaseTicket, and uses it to turn the payload into JSON and back.
 */
package com.obroro.apphost.commons.entity.websocket;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obroro.apphost.commons.entity.ABaseEntity;
import com.obroro.apphost.commons.entity.JAlarmClock;
import com.obroro.apphost.commons.entity.JCDR;
import com.obroro.apphost.commons.entity.JExtension;
import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.apphost.commons.entity.adapter.JPayloadAdapter;
import com.obroro.apphost.commons.entity.dto.JHostingDto;
import com.obroro.apphost.commons.entity.enums.EEvent;

public class JWebSocketEvent extends ABaseEntity {

    private Gson gson;
    private EEvent name;
    private String sessionId;
    private long timestamp;
    private JBaseTicket payload;

    public static JWebSocketEvent billingEvent(JCDR cdr) {
        return new JWebSocketEvent(EEvent.CHARGING, new JChargingTicket(cdr));
    }

    public static JWebSocketEvent checkinEvent(JRoom room, JHostingDto hosting) {
        return new JWebSocketEvent(EEvent.CHECKIN, new JCheckinTicket(room, hosting));
    }

    public static JWebSocketEvent roomStatusEvent(JRoomStatusTicket ticket) {
        return new JWebSocketEvent(EEvent.ROOM_STATUS, ticket);
    }

    public static JWebSocketEvent minibarEvent(JMinibarTicket ticket) {
        return new JWebSocketEvent(EEvent.MINIBAR, ticket);
    }

    public static JWebSocketEvent alarmClockEvent(JAlarmClock alarmClock) {
        return new JWebSocketEvent(EEvent.ALARM_CLOCK, alarmClock.toAlarmClockTicket());
    }

    public static JWebSocketEvent checkoutEvent(JRoom room) {
        return new JWebSocketEvent(EEvent.CHECKOUT, new JCheckoutTicket(room));
    }

    public static JWebSocketEvent roomChangeEvent(JRoom source, JRoom destination, String reason, JHostingDto hostingDto) {
        return new JWebSocketEvent(EEvent.ROOM_CHANGE, new JRoomChangeTicket(source, destination, reason, hostingDto));
    }

    /**
     * Reuses the checkin ticket shape but tags it DATA_CHANGE, so only the event name sets it
     * apart from what checkinEvent builds.
     */
    public static JWebSocketEvent roomChangeGuestEvent(JRoom room, JHostingDto hosting) {
        return new JWebSocketEvent(EEvent.DATA_CHANGE, new JCheckinTicket(room, hosting));
    }

    public static JWebSocketEvent roomUpdateEvent(JRoom room) {
        return new JWebSocketEvent(EEvent.ROOM_UPDATE, new JRoomUpdateTicket(room));
    }

    public static JWebSocketEvent roomNoteEvent(JRoomNote note) {
        return new JWebSocketEvent(EEvent.ROOM_NOTE, note);
    }

    public static JWebSocketEvent pmsConnectionEvent(boolean isConnected) {
        return new JWebSocketEvent(EEvent.PMS_CONNECTION, new JPMSConnectionStatus(isConnected));
    }

    public static JWebSocketEvent pbxCheckinEvent(JPBXCheckinTicket checkinTicket) {
        return new JWebSocketEvent(EEvent.PBX_CHECKIN, checkinTicket);
    }

    public static JWebSocketEvent pbxCheckoutEvent(JPBXCheckoutTicket extension) {
        return new JWebSocketEvent(EEvent.PBX_CHECKOUT, extension);
    }
    
    /**
     * Carries the same ticket type as pbxCheckoutEvent; only the EXCLUDED_ROOM name tells the two
     * apart.
     */
    public static JWebSocketEvent pbxExcludedRoomExtendionEvent(JPBXCheckoutTicket extension) {
        return new JWebSocketEvent(EEvent.EXCLUDED_ROOM, extension);
    }

    /**
     * newMessages is unboxed with intValue(), so a null count throws NullPointerException.
     */
    public static JWebSocketEvent mailboxEvent(final JExtension extension, Integer newMessages) {
        return new JWebSocketEvent(EEvent.PBX_MAILBOX, new JPBXMailboxTicket(extension, newMessages.intValue()));
    }

    public JWebSocketEvent(EEvent name, JBaseTicket payload) {
        // Calls the no-argument constructor first so that the Gson instance and the timestamp are
        // set before name and payload.
        this();
        this.name = name;
        this.payload = payload;
    }

    /**
     * Here name and payload stay null. The timestamp is taken from the clock at construction, in
     * milliseconds since the epoch, and setTimestamp can replace it.
     */
    public JWebSocketEvent() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(JBaseTicket.class, new JPayloadAdapter());
        this.gson = builder.create();
        this.timestamp = System.currentTimeMillis();
    }

    public EEvent getName() {
        return name;
    }

    public void setName(EEvent name) {
        this.name = name;
    }

    public boolean isChargingEvent() {
        return name == EEvent.CHARGING;
    }

    public boolean isRoomChange() {
        return name == EEvent.ROOM_CHANGE;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public JBaseTicket getPayload() {
        return payload;
    }

    @JsonIgnore
    public String getPayloadAsJson() {
        return gson.toJson(payload, JBaseTicket.class);
    }

    /**
     * Rebuilds the payload through the same registered JPayloadAdapter, the inverse of
     * getPayloadAsJson.
     */
    public void setPayloadAsJson(String payload) {
        this.payload = gson.fromJson(payload, JBaseTicket.class);
    }

    public void setPayload(JBaseTicket payload) {
        this.payload = payload;
    }
}
