/*
 * Holds one call record as mutable state: the two parties, start, answer and end instants, a
 * record timestamp kept both as a DateTime and as a long, ticket and call types, duration, cost,
 * trunk and recording data, and peer details such as clid, context and disposition. Callers fill
 * it through the no-argument constructor and the setters. No field is derived from another, so
 * each value is only what was last set. The constructor gives a handful of fields non-null
 * defaults, and toString renders a brace-delimited summary of the billing-side fields.
 */
package com.obroro.apphost.commons.entity;

import com.obroro.apphost.commons.entity.enums.ECallType;
import com.obroro.apphost.commons.entity.enums.ETicketType;

import org.joda.time.DateTime;

public class JCDR extends ABaseEntity
{
    private String linkedId;
    private DateTime start;
    private DateTime answer;
    private DateTime end;
    /**
     * Record timestamp as a Joda DateTime. setDateTime does not touch dateTimeLong, so the two can
     * disagree unless the caller sets both.
     */
    private DateTime dateTime;
    /**
     * Long form of the record time. It is zero until setDateTimeLong is called, and nothing here
     * derives it from dateTime.
     */
    private long dateTimeLong;
    private String source;
    private String destination;
    private ETicketType ticketType;
    private String status;
    /**
     * Held as an int here, while JCDRDto declares its duration as a long, so widening from this
     * class to that one is automatic but the reverse needs a cast.
     */
    private int duration;
    /**
     * Cost as a float, defaulting to 0. JCDRDto has a cost field of type String, so moving a value
     * between the two classes needs an explicit conversion.
     */
    private float cost;
    private ECallType callType;
    private String trunk;
    private String account_code;
    private String info;
    private String recording_file;
    private int routePbx;
    private int duration_ticket;
    private String transfer_extension;

    private String clid;
    private String context;
    private String peerSrc;
    private String peerDst;
    private String disposition;


    /**
     * Defaults are cost 0, callType LOCAL, dateTime set to the moment of construction in the JVM
     * default time zone, and empty strings for status, trunk, account_code, info and
     * recording_file, so those can be concatenated or compared without a null check. Every other
     * reference field starts null, including linkedId, source, destination, ticketType, start,
     * answer, end, transfer_extension and the peer fields. The int fields and dateTimeLong start
     * at 0.
     */
    public JCDR() {
        this.cost = 0f;
        this.callType = ECallType.LOCAL;
        this.dateTime = DateTime.now();
        this.status = "";
        this.trunk = "";
        this.account_code = "";
        this.info = "";
        this.recording_file = "";
    }

    public String getLinkedId() {
        return linkedId;
    }

    public void setLinkedId(String linkedId) {
        this.linkedId = linkedId;
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    public void setDateTime(DateTime dateTime) {
        this.dateTime = dateTime;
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

    public ETicketType getTicketType() {
        return ticketType;
    }

    public void setTicketType(ETicketType ticketType) {
        this.ticketType = ticketType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public float getCost() {
        return cost;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public ECallType getCallType() {
        return callType;
    }

    public void setCallType(ECallType callType) {
        this.callType = callType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTrunk() {
        return trunk;
    }

    public void setTrunk(String trunk) {
        this.trunk = trunk;
    }

    public String getAccount_code() {
        return account_code;
    }

    public void setAccount_code(String account_code) {
        this.account_code = account_code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getRecording_file() {
        return recording_file;
    }

    public void setRecording_file(String recording_file) {
        this.recording_file = recording_file;
    }

    public long getDateTimeLong() {
        return dateTimeLong;
    }

    public void setDateTimeLong(long dateTimeLong) {
        this.dateTimeLong = dateTimeLong;
    }

    public int getRoutePbx() {
        return routePbx;
    }

    public void setRoutePbx(int routePbx) {
        this.routePbx = routePbx;
    }

    public int getDuration_ticket() {
        return duration_ticket;
    }

    public void setDuration_ticket(int duration_ticket) {
        this.duration_ticket = duration_ticket;
    }

    public String getTransfer_extension() {
        return transfer_extension;
    }

    public void setTransfer_extension(String transfer_extension) {
        this.transfer_extension = transfer_extension;
    }

    public DateTime getStart() {
        return start;
    }

    public void setStart(DateTime start) {
        this.start = start;
    }

    public DateTime getAnswer() {
        return answer;
    }

    public void setAnswer(DateTime answer) {
        this.answer = answer;
    }

    public DateTime getEnd() {
        return end;
    }

    public void setEnd(DateTime end) {
        this.end = end;
    }

    public String getClid() {
        return clid;
    }

    public void setClid(String clid) {
        this.clid = clid;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getPeerSrc() {
        return peerSrc;
    }

    public void setPeerSrc(String peerSrc) {
        this.peerSrc = peerSrc;
    }

    public String getPeerDst() {
        return peerDst;
    }

    public void setPeerDst(String peerDst) {
        this.peerDst = peerDst;
    }

    public String getDisposition() {
        return disposition;
    }

    public void setDisposition(String disposition) {
        this.disposition = disposition;
    }

    /**
     * Values are appended unquoted with name:value pairs, and nulls print as null. The start,
     * answer and end instants and clid, context, peerSrc, peerDst and disposition are not part of
     * this text, so changes to them never show here.
     */
    @Override
    public String toString() {
        return "{" +
                "linkedId:" + linkedId +
                ", dateTime:" + dateTime +
                ", dateTimeLong:"+dateTimeLong +
                ", source:" + source +
                ", destination:" + destination +
                ", ticketType:" + ticketType +
                ", status:" + status +
                ", duration:" + duration +
                ", cost:" + cost +
                ", callType:" + callType +
                ", trunk:" + trunk +
                ", account_code:" + account_code +
                ", info:" + info +
                ", transfer_extension:" + transfer_extension +
                ", duration_ticket:" + duration_ticket +
                ", routePbx:" + routePbx +
                ", recording_file:" + recording_file +
                '}';
    }
}
