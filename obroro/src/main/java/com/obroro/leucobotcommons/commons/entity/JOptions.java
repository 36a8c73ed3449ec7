/*
 * Bean for one FAQ option, pairing a name the guest picks with the reply text, each in Portuguese,
 * English and Spanish. It has no id or link to its entry, so an option exists only as an element
 * of that entry's JSON array.
 */
package com.obroro.leucobotcommons.commons.entity;

/**
 * One option of a FAQ entry, kept inside the entry's options column as a JSON array (Gson, so the
 * field names are the JSON keys): the option's name, shown to the guest to pick it, and the
 * message the bot answers with, each in Portuguese, English and Spanish like JBotFaq's texts.
 */
public class JOptions {

    private String namePortuguese;
    private String nameEnglish;
    private String nameSpanish;
    /**
     * Reply texts are separate fields from the names, so a language can have a name with no reply
     * or a reply with no name.
     */
    private String messagePortuguese;
    private String messageEnglish;
    private String messageSpanish;

    /**
     * Leaves all six texts null. Gson sets fields directly, so keys missing from the stored array
     * stay null.
     */
    public JOptions() {

    }

    public String getNamePortuguese() {
        return namePortuguese;
    }

    public void setNamePortuguese(String namePortuguese) {
        this.namePortuguese = namePortuguese;
    }

    public String getNameEnglish() {
        return nameEnglish;
    }

    public void setNameEnglish(String nameEnglish) {
        this.nameEnglish = nameEnglish;
    }

    public String getNameSpanish() {
        return nameSpanish;
    }

    public void setNameSpanish(String nameSpanish) {
        this.nameSpanish = nameSpanish;
    }

    public String getMessagePortuguese() {
        return messagePortuguese;
    }

    public void setMessagePortuguese(String messagePortuguese) {
        this.messagePortuguese = messagePortuguese;
    }

    public String getMessageEnglish() {
        return messageEnglish;
    }

    public void setMessageEnglish(String messageEnglish) {
        this.messageEnglish = messageEnglish;
    }

    public String getMessageSpanish() {
        return messageSpanish;
    }

    public void setMessageSpanish(String messageSpanish) {
        this.messageSpanish = messageSpanish;
    }
}
