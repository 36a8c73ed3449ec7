/*
 * Reports how many new messages an extension's mailbox holds, pairing the full JExtension object
 * with that count; both can be replaced through setters after construction.
 */
package com.obroro.apphost.commons.entity.websocket;

import com.obroro.apphost.commons.entity.JExtension;

public class JPBXMailboxTicket extends JBaseTicket {

    private JExtension extension;
    private int newMessages;

    /**
     * Leaves extension null and the count at zero.
     */
    private JPBXMailboxTicket(){}

    public JPBXMailboxTicket(JExtension extension, int newMessages) {
        this.extension = extension;
        this.newMessages = newMessages;
    }

    public JExtension getExtension() {
        return extension;
    }

    public int getNewMessages() {
        return newMessages;
    }

    public void setExtension(JExtension extension) {
        this.extension = extension;
    }

    public void setNewMessages(int newMessages) {
        this.newMessages = newMessages;
    }



}
