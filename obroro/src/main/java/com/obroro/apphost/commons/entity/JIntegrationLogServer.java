/*
 * Holds one server-side integration log record: when it happened, its event type, message, level
 * and room. The short constructor stamps the current time and hands everything to the full
 * constructor, which only assigns fields. toString shows the date as day/month/year with a 24-hour
 * time.
 */
package com.obroro.apphost.commons.entity;

import com.obroro.apphost.commons.entity.enums.EIntegrationLog;
import com.obroro.apphost.commons.entity.enums.ELevel;

import java.text.SimpleDateFormat;

import org.joda.time.DateTime;

/**
 * Entidade para representar um registro de Integracao - Servidor
 *
 */
public class JIntegrationLogServer extends ABaseEntity {

    /**
     * Data do Evento.
     */
    private DateTime dateEvent;
    /**
     * Tipo Evento.
     */
    private EIntegrationLog typeEvent;
    /**
     * Mensagem.
     */
    private String message;
    /**
     * Nível do Evento.
     */
    private ELevel levelEvent;
    /**
     * Quarto.
     */
    private String room;

    /**
     * Leaves every field null; toString copes with a null date by printing null.
     */
    public JIntegrationLogServer(){

    }

    public JIntegrationLogServer(EIntegrationLog typeEvent, String message, ELevel levelEvent, String room ) {
        // The event time is taken here, when the object is built, through DateTime.now() in the
        // default time zone.
        this(DateTime.now(), typeEvent, message, levelEvent, room);
    }

    public JIntegrationLogServer(DateTime dateEvent, EIntegrationLog typeEvent, String message, ELevel levelEvent, String room ) {
        this.dateEvent = dateEvent;
        this.typeEvent = typeEvent;
        this.message = message;
        this.levelEvent = levelEvent;
        this.room = room;
    }

    public DateTime getDateEvent() {
        return dateEvent;
    }

    public void setDateEvent(DateTime dateEvent) {
        this.dateEvent = dateEvent;
    }

    public EIntegrationLog getTypeEvent() {
        return typeEvent;
    }

    public void setTypeEvent(EIntegrationLog typeEvent) {
        this.typeEvent = typeEvent;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ELevel getLevelEvent() {
        return levelEvent;
    }

    public void setLevelEvent(ELevel levelEvent) {
        this.levelEvent = levelEvent;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    @Override
    public String toString() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // pattern yields two-digit day and month, a four-digit year and 24-hour time, with seconds
        // and no milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat( "dd/MM/yyyy HH:mm:ss" );
        return "JIntegrationLog{" +
                "id=" + id +
                ", dateEvent=" + (dateEvent == null ? null : sdf.format(dateEvent.toDate())) +
                ", typeEvent=" + typeEvent +
                ", message=" + message +
                ", levelEvent=" + levelEvent +
                ", room=" + room +
                '}';
    }
}
