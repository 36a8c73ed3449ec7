/*
 * Holds a guest request with its cart lines and derives elapsed-time views from its
 * epoch-millisecond dates. getRequestDatePastPretty turns the request's age into short Portuguese
 * text. getTimePast gives whole minutes and stops the clock at requestDateDone once that is above
 * 0. Both read the system clock on every call, so results change between calls and are never
 * stored. cartItens is a live list that callers may fill in place or replace outright.
 */
package com.obroro.leucobotcommons.commons.entity;

import com.obroro.leucobotcommons.commons.util.JTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A guest's request to the hotel, opened by the bot or by staff (table bot_users_request: id,
 * bot_user_fk -> botUser, request_service_fk -> requestService, message, note, request_date,
 * request_date_done, status, system_user_fk -> systemUser, distribution_list; its items are the
 * cart_itens rows). Dates are epoch millis; requestDateDone is 0 while the request is open. A
 * broadcast has a distributionList and no botUser. tempWhoSentLastMessage is not stored: the
 * request service fills it from the request's messages (EMessageAuthor value).
 */
public class JBotUsersRequest {

    private String id;
    private JBotUser botUser;
    private JRequestService requestService;
    private String message;
    private String note;
    private Long requestDate;
    /**
     * The open state is 0, but getTimePast treats null the same way and keeps counting to now.
     */
    private Long requestDateDone;
    private Integer status;
    private JUser systemUser;
    private String distributionList;
    /**
     * Starts as an empty ArrayList so lines can be added without a null check. setCartItens can
     * still put null here.
     */
    private List<JCartItens> cartItens = new ArrayList<>();
    /**
     * Boxed, not persisted, and null until the request service fills it.
     */
    private Integer tempWhoSentLastMessage;

    public JBotUsersRequest() {

    }

    public JBotUsersRequest(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public JBotUser getBotUser() {
        return botUser;
    }

    public void setBotUser(JBotUser botUser) {
        this.botUser = botUser;
    }

    public JRequestService getRequestService() {
        return requestService;
    }

    public void setRequestService(JRequestService requestService) {
        this.requestService = requestService;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Long getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(Long requestDate) {
        this.requestDate = requestDate;
    }

    public Long getRequestDateDone() {
        return requestDateDone;
    }

    public void setRequestDateDone(Long requestDateDone) {
        this.requestDateDone = requestDateDone;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public JUser getSystemUser() {
        return systemUser;
    }

    public void setSystemUser(JUser systemUser) {
        this.systemUser = systemUser;
    }

    public String getDistributionList() {
        return distributionList;
    }

    public void setDistributionList(String distributionList) {
        this.distributionList = distributionList;
    }

    /**
     * Starts empty; setCartItens may replace it (the DAO saves the list given here on update).
     */
    public List<JCartItens> getCartItens() {
        return cartItens;
    }

    public void setCartItens(List<JCartItens> cartItens) {
        this.cartItens = cartItens;
    }

    public Integer getTempWhoSentLastMessage() {
        return tempWhoSentLastMessage;
    }

    public void setTempWhoSentLastMessage(Integer tempWhoSentLastMessage) {
        this.tempWhoSentLastMessage = tempWhoSentLastMessage;
    }

    /**
     * The request date as date and time text (JTimeUtils.toDateTimeString).
     */
    public String getRequestDatePretty() {
        // Unlike the two methods below, this one has no null check. A null requestDate goes
        // straight to JTimeUtils.
        return JTimeUtils.toDateTimeString(requestDate);
    }

    /**
     * How long ago the request was made, counted to now: "há 5 min", "há 2 h 05 min",
     * "há 3 dias". Under a minute gives "agora"; no request date gives "".
     */
    public String getRequestDatePastPretty() {
        if (requestDate == null) {
            return "";
        }
        // Clamps a requestDate ahead of the clock to 0 before the integer division, so such a
        // request reads as agora. For example, 330000 ms / 60000 = 5 gives "há 5 min".
        long minutes = Math.max(0L, System.currentTimeMillis() - requestDate) / 60000L;
        if (minutes < 1) {
            return "agora";
        }
        if (minutes < 60) {
            return "há " + minutes + " min";
        }
        // Integer division drops the remainder, which the next line prints as zero-padded minutes.
        // For example, 125 minutes gives 2 hours and 125 % 60 = 5, so the text is "há 2 h 05 min".
        long hours = minutes / 60;
        if (hours < 24) {
            return "há " + hours + " h " + String.format("%02d", minutes % 60) + " min";
        }
        // Days are floored, so 47 hours gives 1 and the text is "há 1 dia". The singular needs its
        // own text, because the plural form would read "1 dias".
        long days = hours / 24;
        return days == 1 ? "há 1 dia" : "há " + days + " dias";
    }

    /**
     * Minutes the request has taken: from requestDate to requestDateDone once it is done
     * (requestDateDone above 0), or to now while it is open. Comparable with the attendance
     * ideal and limit settings, which are in minutes. null without a request date.
     */
    public Long getTimePast() {
        if (requestDate == null) {
            return null;
        }
        // A requestDateDone of 0 or null means the request is still open, so the end is taken as
        // now.
        long end = (requestDateDone != null && requestDateDone > 0) ? requestDateDone : System.currentTimeMillis();
        // Uses the same clamp and flooring as the pretty text. For example, a request done 90000
        // ms after it was made gives 1 minute, and one done 59999 ms after gives 0.
        return Math.max(0L, end - requestDate) / 60000L;
    }
}
