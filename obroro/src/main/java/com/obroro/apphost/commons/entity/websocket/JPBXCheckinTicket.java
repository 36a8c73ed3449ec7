/*
 * Tells the PBX that a guest has checked in on an extension, and is built only through
 * fromLodgingAndExtension from an extension, a lodging and a room number. It also derives a
 * display name and splits the guest email into user and domain parts, and all three derived values
 * are left out of Jackson output.
 */
package com.obroro.apphost.commons.entity.websocket;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obroro.apphost.commons.entity.JExtension;
import com.obroro.apphost.commons.entity.JHosting;
import com.obroro.apphost.commons.entity.enums.ELanguage;
import com.obroro.apphost.commons.util.JStringUtils;

public class JPBXCheckinTicket extends JBaseTicket {
    private String extension;
    private ELanguage language;
    private String firstName;
    private String email;

    public static JPBXCheckinTicket fromLodgingAndExtension(JExtension ext, JHosting lodging, String roomNumber) {
        // The room number comes from the caller rather than from the lodging, and the guest name
        // is stored as firstName.
        JPBXCheckinTicket ticket = new JPBXCheckinTicket(ext.getExtensionNumber(), lodging.getLanguage(), lodging.getGuestName(), roomNumber, lodging.getEmail());
        return ticket;
    }

    private JPBXCheckinTicket(String extension, ELanguage language, String firstName, String roomNumber, String email) {
        this.extension = extension;
        this.language = language;
        this.firstName = firstName;
        this.email  = email;
        // roomNumber is not declared here, so it is a field inherited from JBaseTicket.
        this.roomNumber = roomNumber;
    }

    private JPBXCheckinTicket() {}

    public String getExtension() {
        return extension;
    }

    @JsonIgnore
    public String getDisplayName() {
        // Joins the language abbreviation, the room number, a dash and the first name, so
        // abbreviation X, room 101 and name Ana give X101-Ana; a null language throws
        // NullPointerException.
        return language.getDisplayAbbr() + "" + roomNumber+"-"+firstName;
    }

    public ELanguage getLanguage() {
        return language;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    @JsonIgnore
    public String getEmailUser() {
        return JStringUtils.getEmailUser(email);
    }

    @JsonIgnore
    public String getEmailDomain() {
        return JStringUtils.getEmailDomain(email);
    }

    @Override
    public String toString() {
        return "JPBXCheckinTicket{" + "extension=" + extension + ", roomNumber=" + roomNumber + ", language=" + language + ", firstName=" + firstName + ", email=" + email + '}';
    }
}
