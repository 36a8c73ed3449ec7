/*
 * Mutable bean for one line of a guest and staff conversation. The author is told apart only by
 * which of botUser and systemUser is set, and nothing here checks that exactly one of them is. The
 * linked request and users are bare references rather than full rows, so their other getters
 * return null after a read.
 */
package com.obroro.leucobotcommons.commons.entity;

/**
 * One message of a request's conversation (table bot_message: id, bot_users_request_fk ->
 * botUsersRequest, bot_user_fk -> botUser, system_user_fk -> systemUser, date_time, message,
 * message_type). A guest's message has a botUser; a staff reply has a systemUser. Reads fill the
 * request and the users with their ids only (the bot user also with its name); dateTime is epoch
 * millis; messageType is an EMessageType value. The field names are the JSON keys the message
 * list is sent with (JBotRequestMessagesController) and read from (JBotMessageService).
 */
public class JBotMessage {

    private String id;
    private JBotUsersRequest botUsersRequest;
    private JBotUser botUser;
    private JUser systemUser;
    /**
     * Boxed Long, so an unset time stays null rather than 0, and sorting or comparing by it must
     * allow for null.
     */
    private Long dateTime;
    private String message;
    /**
     * Boxed and null when unset. It is meant to hold an EMessageType value, but any int is
     * accepted.
     */
    private Integer messageType;

    /**
     * Leaves every field null, author fields included, until a reader or caller sets them.
     */
    public JBotMessage() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public JBotUsersRequest getBotUsersRequest() {
        return botUsersRequest;
    }

    public void setBotUsersRequest(JBotUsersRequest botUsersRequest) {
        this.botUsersRequest = botUsersRequest;
    }

    public JBotUser getBotUser() {
        return botUser;
    }

    public void setBotUser(JBotUser botUser) {
        this.botUser = botUser;
    }

    public JUser getSystemUser() {
        return systemUser;
    }

    public void setSystemUser(JUser systemUser) {
        this.systemUser = systemUser;
    }

    public Long getDateTime() {
        return dateTime;
    }

    public void setDateTime(Long dateTime) {
        this.dateTime = dateTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }
}
