/*
 * Wraps one websocket message: an EEvent name, the session id that originated it, a creation time
 * and a JBaseTicket payload. The static factories pair each event name with a ticket built from
 * domain objects. Each instance owns a Gson whose JBaseTicket adapter turns the payload to and
 * from JSON through getPayloadAsJson and setPayloadAsJson. The timestamp is set at construction,
 * and sessionId stays null until it is set.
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

/**
 * Entidade que representa um evento de websocket que possui um nome do tipo {@link EEvent}, uma referências a sessão de
 * websocket que originou o evento, o timestamp (em milisegundos) de quando o evento foi criado, e a carga do evento que
 * é uma generalização do tipo {@link JBaseTicket}.
 */
public class JWebSocketEvent extends ABaseEntity {

    /**
     * Built per instance in the no-arg constructor; the two-argument constructor calls this()
     * first so that gson and timestamp exist before name and payload are set.
     */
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

    /**
     * Tickets that are built elsewhere are wrapped unchanged here and in the other pass-through
     * factories.
     */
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
     * Reuses the check-in payload under DATA_CHANGE, so a receiver can tell a guest data change
     * from a check-in only by the event name.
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

    public static JWebSocketEvent pbxCheckoutEvent(String extension) {
        return new JWebSocketEvent(EEvent.PBX_CHECKOUT, new JPBXCheckoutTicket(extension));
    }

    /**
     * newMessages is unboxed into the ticket's int, so a null value throws NullPointerException.
     */
    public static JWebSocketEvent mailboxEvent(JExtension extension, Integer newMessages) {
        return new JWebSocketEvent(EEvent.PBX_MAILBOX, new JPBXMailboxTicket(extension, newMessages));
    }

    public JWebSocketEvent(EEvent name, JBaseTicket payload) {
        this();
        this.name = name;
        this.payload = payload;
    }

    public JWebSocketEvent() {
        GsonBuilder builder= new GsonBuilder();
        builder.registerTypeAdapter(JBaseTicket.class, new JPayloadAdapter());
        gson        = builder.create();
        // Milliseconds since the epoch at creation; setTimestamp can overwrite it.
        timestamp   = System.currentTimeMillis();
    }

    public EEvent getName() {
        return name;
    }

    public void setName(EEvent name) {
        this.name = name;
    }

    /**
     * Enum constants are singletons, so == is enough.
     */
    public boolean isChargingEvent() {
        return (name == EEvent.CHARGING);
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
        // Passing JBaseTicket.class instead of the runtime class makes Gson use the registered
        // JPayloadAdapter, the same adapter setPayloadAsJson reads through.
        return gson.toJson(payload, JBaseTicket.class);
    }

    public void setPayloadAsJson(String payload) {
        this.payload = gson.fromJson(payload, JBaseTicket.class);
    }

    public void setPayload(JBaseTicket payload) {
        this.payload = payload;
    }
}
