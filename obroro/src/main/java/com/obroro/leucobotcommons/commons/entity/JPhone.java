/*
 * Plain Gson bean for one entry of the phone list. Gson reads and writes the two fields directly,
 * so renaming a field changes which JSON key it maps to, and stored entries under the old key
 * would read back as null.
 */
package com.obroro.leucobotcommons.commons.entity;

/**
 * A phone number the bot gives to guests, kept in the PHONES setting as a JSON array (Gson, so the
 * field names are the JSON keys): what the number is for (name) and the number itself.
 */
public class JPhone {

    private String name;
    private String number;

    public JPhone() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
