/*
 * Tells the PBX that the guest on one extension has checked out, carrying only that extension
 * number.
 */
package com.obroro.apphost.commons.entity.websocket;

public class JPBXCheckoutTicket extends JBaseTicket {
    private String extension;

    public JPBXCheckoutTicket(String extension) {
        this.extension = extension;
    }

    /**
     * Leaves extension null, since only the public constructor sets it.
     */
    private JPBXCheckoutTicket(){}

    public String getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        return "JPBXCheckoutTicket{" + "extension=" + extension + '}';
    }


}
