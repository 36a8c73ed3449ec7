/*
 * Carries one call record as raw values: start, answer and end as strings, a linked id, a type,
 * clid, source, destination, a destination context, two peer values, two integer counts and a
 * disposition. There is no constructor logic and no validation, so every string starts null and
 * both ints start at 0 until a setter runs. Field names line up with the start, answer, end,
 * linkedId, clid, peer and disposition fields of JCDR. toString prints all fourteen fields in
 * declaration order, prefixed with the class name, as name=value pairs.
 */
package com.obroro.apphost.commons.entity.dto;

public class JCDRAsteriskDto
{
    /**
     * The three time values stay unparsed strings here. JCDR holds start, answer and end as Joda
     * DateTime, so any move between the two needs parsing, and this class fixes no format for it.
     */
    private String  cdr_start;
    private String  cdr_answer;
    private String  cdr_end;
    private String  cdr_linkedid;
    private String  cdr_type;
    private String  cdr_clid;
    private String  cdr_src;
    private String  cdr_dst;
    private String  cdr_dcontext;
    private String  cdr_peer_src;
    private String  cdr_peer_dst;
    /**
     * cdr_bilsec and cdr_duration are independent ints. Nothing here relates them to each other or
     * to the three time strings.
     */
    private int     cdr_bilsec;
    private int     cdr_duration;
    private String  cdr_disposition;

    public String getCdr_start() {
        return cdr_start;
    }

    public void setCdr_start(String cdr_start) {
        this.cdr_start = cdr_start;
    }

    public String getCdr_answer() {
        return cdr_answer;
    }

    public void setCdr_answer(String cdr_answer) {
        this.cdr_answer = cdr_answer;
    }

    public String getCdr_end() {
        return cdr_end;
    }

    public void setCdr_end(String cdr_end) {
        this.cdr_end = cdr_end;
    }

    public String getCdr_linkedid() {
        return cdr_linkedid;
    }

    public void setCdr_linkedid(String cdr_linkedid) {
        this.cdr_linkedid = cdr_linkedid;
    }

    public String getCdr_type() {
        return cdr_type;
    }

    public void setCdr_type(String cdr_type) {
        this.cdr_type = cdr_type;
    }

    public String getCdr_clid() {
        return cdr_clid;
    }

    public void setCdr_clid(String cdr_clid) {
        this.cdr_clid = cdr_clid;
    }

    public String getCdr_src() {
        return cdr_src;
    }

    public void setCdr_src(String cdr_src) {
        this.cdr_src = cdr_src;
    }

    public String getCdr_dst() {
        return cdr_dst;
    }

    public void setCdr_dst(String cdr_dst) {
        this.cdr_dst = cdr_dst;
    }

    public String getCdr_dcontext() {
        return cdr_dcontext;
    }

    public void setCdr_dcontext(String cdr_dcontext) {
        this.cdr_dcontext = cdr_dcontext;
    }

    public String getCdr_peer_src() {
        return cdr_peer_src;
    }

    public void setCdr_peer_src(String cdr_peer_src) {
        this.cdr_peer_src = cdr_peer_src;
    }

    public String getCdr_peer_dst() {
        return cdr_peer_dst;
    }

    public void setCdr_peer_dst(String cdr_peer_dst) {
        this.cdr_peer_dst = cdr_peer_dst;
    }

    public int getCdr_bilsec() {
        return cdr_bilsec;
    }

    public void setCdr_bilsec(int cdr_bilsec) {
        this.cdr_bilsec = cdr_bilsec;
    }

    public int getCdr_duration() {
        return cdr_duration;
    }

    public void setCdr_duration(int cdr_duration) {
        this.cdr_duration = cdr_duration;
    }

    public String getCdr_disposition() {
        return cdr_disposition;
    }

    public void setCdr_disposition(String cdr_disposition) {
        this.cdr_disposition = cdr_disposition;
    }

    /**
     * Unlike JCDR.toString, this lists every field, including the time strings and the peer
     * values.
     */
    @Override
    public String toString() {
        return "JCDRAsteriskDto{" +
                "cdr_start=" + cdr_start +
                ", cdr_answer=" + cdr_answer +
                ", cdr_end=" + cdr_end +
                ", cdr_linkedid=" + cdr_linkedid +
                ", cdr_type=" + cdr_type +
                ", cdr_clid=" + cdr_clid +
                ", cdr_src=" + cdr_src +
                ", cdr_dst=" + cdr_dst +
                ", cdr_dcontext=" + cdr_dcontext +
                ", cdr_peer_src=" + cdr_peer_src +
                ", cdr_peer_dst=" + cdr_peer_dst +
                ", cdr_bilsec=" + cdr_bilsec +
                ", cdr_duration=" + cdr_duration +
                ", cdr_disposition=" + cdr_disposition +
                '}';
    }
}
