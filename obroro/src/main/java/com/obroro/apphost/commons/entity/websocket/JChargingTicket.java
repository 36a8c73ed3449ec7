/*
 * Carries the billing data of one external call as a websocket payload. The public constructor
 * copies the date, parties, duration, call type, cost and ticket type from a JCDR, keeping the
 * date as text. getDateTimeObject and getDurationAsObject rebuild Joda values from the stored
 * fields on every call, and both are left out of Jackson output. toPMSProtocol hands the whole
 * ticket to an EPMS value, which renders it in that system's format.
 */
package com.obroro.apphost.commons.entity.websocket;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obroro.apphost.commons.entity.JCDR;
import com.obroro.apphost.commons.entity.enums.ECallType;
import com.obroro.apphost.commons.entity.enums.EPMS;
import com.obroro.apphost.commons.entity.enums.ETicketType;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * Entidade que representa o Payload da mensagem de Websocket sobre tarifação de ligação externa, referente ao evento
 * chamado {@link com.obroro.apphost.commons.entity.enums.EEvent#CHARGING}.
 */
public class JChargingTicket extends JBaseTicket {

    private String dateTime;
    private String source;
    private String destination;
    private int duration;
    private ECallType callType;
    private float cost;
    private ETicketType ticketType;

    // utilizado pelo codec gson para deserialização do payload do websocket
    private JChargingTicket() {

    }

    /**
     * Construtor que cria a entidade a partir de uma instância de {@link JCDR} que será utilizado como CDR associado ao
     * evento de websocket.
     *
     * @param cdr
     */
    public JChargingTicket(JCDR cdr) {
        // The Joda date is kept as its toString text so the payload stays a plain string, and
        // getDateTimeObject parses it back; any value passed to setDateTime must therefore be text
        // that DateTime.parse accepts.
        this.dateTime   = cdr.getDateTime().toString();
        this.source     = cdr.getSource();
        this.destination= cdr.getDestination();
        // Duration is a count of seconds, which is how getDurationAsObject reads it.
        this.duration   = cdr.getDuration();
        this.callType   = cdr.getCallType();
        this.cost       = cdr.getCost();
        this.ticketType = cdr.getTicketType();
    }

    
    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    @JsonIgnore
    public DateTime getDateTimeObject() {
        return DateTime.parse(dateTime);
    }

    /**
     * Builds a period of plain seconds and normalizes it into larger fields, so 3725 seconds
     * becomes 1 hour, 2 minutes and 5 seconds.
     */
    @JsonIgnore
    public Period getDurationAsObject() {

        return (Period.seconds(duration).normalizedStandard());
    }


    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public ECallType getCallType() {
        return callType;
    }

    public void setCallType(ECallType callType) {
        this.callType = callType;
    }

    public float getCost() {
        return cost;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public ETicketType getTicketType() {
        return ticketType;
    }

    public void setTicketType(ETicketType ticketType) {
        this.ticketType = ticketType;
    }


    @Override
    public String toString() {
        return "JChargingTicket{"
                + "dateTime=" + dateTime
                + ", source=" + source
                + ", destination=" + destination
                + ", duration=" + duration
                + ", callType=" + callType
                + ", cost=" + cost
                + ", ticketType=" + ticketType
                + '}';
    }

    /**
     * Each EPMS constant decides its own output format; a null pms throws NullPointerException.
     */
    public String toPMSProtocol(EPMS pms) {
        return pms.parseChargingProtocol(this);
    }

    
}
