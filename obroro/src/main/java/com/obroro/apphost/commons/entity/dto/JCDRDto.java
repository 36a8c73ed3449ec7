/*
 * Holds a call record in transfer form: dateTime as a nullable Long, dateTimeStr and the start,
 * answer and end times as strings, cost as a String and duration as a long. Three constructors
 * fill different subsets. The no-argument one leaves everything unset, one fills the billing-side
 * fields, and the other fills the timing and peer fields. After construction, fields change only
 * through the setters, with no conversion or checks. toString prints the same billing-side summary
 * shape as JCDR, with dateTimeStr in place of dateTimeLong.
 */
package com.obroro.apphost.commons.entity.dto;

import com.obroro.apphost.commons.entity.ABaseEntity;
import com.obroro.apphost.commons.entity.enums.ECallType;
import com.obroro.apphost.commons.entity.enums.ETicketType;

public class JCDRDto extends ABaseEntity {
    private String linkedId;
    /**
     * Boxed Long, so it can be null, which is what the no-argument and the sixteen-argument
     * constructors leave. Unboxing it into a long without a null check throws
     * NullPointerException.
     */
    private Long dateTime;
    private String dateTimeStr;
    private String dateStart;
    private String dateAnswer;
    private String dateEnd;
    private String source;
    private String destination;
    private ETicketType ticketType;
    private String status;
    private long duration;
    /**
     * Cost is kept as text, so its formatting is decided by whoever builds the object. JCDR keeps
     * it as a float.
     */
    private String cost;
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
     * Leaves every reference field null and the numeric fields 0. Unlike JCDR, status, trunk and
     * the other strings get no empty-string default, and callType is not preset.
     */
    public JCDRDto() {

    }

    /**
     * Billing-side constructor taking eighteen arguments. It sets the inherited id, linkedId,
     * dateTime, dateTimeStr, the parties, and the ticket, cost, trunk, route and transfer values.
     * dateStart, dateAnswer, dateEnd, clid, context, peerSrc, peerDst and disposition stay null.
     * Many neighbouring parameters are Strings, so passing them in the wrong order still compiles
     * and places values in the wrong fields.
     */
    public JCDRDto(Long id, String linkedId, Long dateTime
                    , String dateTimeStr
                    , String source
                    , String destination
                    , ETicketType ticketType
                    , String status
                    , long duration
                    , String cost
                    , ECallType callType
                    , String trunk
                    , String account_code
                    , String info
                    , String recording_file
                    , int routePbx
                    , int duration_ticket
                    , String transfer_extension) {
        // id is declared in ABaseEntity; assigning it directly here requires that field to stay
        // visible to this subclass.
        this.id = id;
        this.linkedId = linkedId;
        this.dateTime = dateTime;
        this.dateTimeStr = dateTimeStr;
        this.source = source;
        this.destination = destination;
        this.ticketType = ticketType;
        this.status = status;
        this.duration = duration;
        this.cost = cost;
        this.callType = callType;
        this.trunk = trunk;
        this.account_code = account_code;
        this.info = info;
        this.recording_file = recording_file;
        this.routePbx = routePbx;
        this.duration_ticket = duration_ticket;
        this.transfer_extension = transfer_extension;
    }

    /**
     * Timing and peer constructor taking sixteen arguments. It fills the three time strings, clid,
     * context, peerSrc, peerDst and disposition, along with id, linkedId, the parties, ticketType,
     * duration, recording_file and duration_ticket. dateTime, dateTimeStr, status, cost, callType,
     * trunk, account_code, info and transfer_extension stay null, and routePbx stays 0. The two
     * constructors differ in argument count and types, so which one runs is chosen by passing
     * sixteen or eighteen arguments.
     */
    public JCDRDto(Long id
                , String linkedId
                , String dateStart
                , String dateAnswer
                , String dateEnd
                , String source
                , String destination
                , ETicketType ticketType
                , long duration
                , String recording_file
                , int duration_ticket
                , String clid
                , String context
                , String peerSrc
                , String peerDst
                , String disposition
               ) {
        this.id = id;
        this.linkedId = linkedId;
        this.dateStart = dateStart;
        this.dateAnswer = dateAnswer;
        this.dateEnd = dateEnd;
        this.source = source;
        this.destination = destination;
        this.ticketType = ticketType;
        this.duration = duration;
        this.recording_file = recording_file;
        this.duration_ticket = duration_ticket;


        this.clid = clid;
        this.context = context;
        this.peerSrc = peerSrc;
        this.peerDst = peerDst;
        this.disposition = disposition;
    }

    public String getLinkedId() {
        return linkedId;
    }

    public void setLinkedId(String linkedId) {
        this.linkedId = linkedId;
    }

    public Long getDateTime() {
        return dateTime;
    }

    public void setDateTime(Long dateTime) {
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

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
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

    public String getDateTimeStr() {
        return dateTimeStr;
    }

    public void setDateTimeStr(String dateTimeStr) {
        this.dateTimeStr = dateTimeStr;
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

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public String getDateAnswer() {
        return dateAnswer;
    }

    public void setDateAnswer(String dateAnswer) {
        this.dateAnswer = dateAnswer;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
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
     * Leaves out dateStart, dateAnswer, dateEnd, clid, context, peerSrc, peerDst and disposition.
     * An object built with the sixteen-argument constructor therefore shows many of its values
     * here as null or 0.
     */
    @Override
    public String toString() {
        return "{" +
                "linkedId:" + linkedId +
                ", dateTime:" + dateTime +
                ", dateTimeStr:"+dateTimeStr +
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
