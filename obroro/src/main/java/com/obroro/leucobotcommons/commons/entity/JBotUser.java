/*
 * Mutable bean for a guest profile as the bot sees it. Contact and locale fields are free text,
 * and no format is enforced here. extras holds arbitrary JSON as a Gson JsonObject. authorization
 * links to a separate JAuthorization object. The one-argument constructor builds a reference that
 * holds only the id, which is the shape other entities use when they point at a guest.
 */
package com.obroro.leucobotcommons.commons.entity;

import com.google.gson.JsonObject;

/**
 * A guest as the bot knows them (table bot_user). The id is the bot's own user identity, a String.
 * Columns: time_zone -> timezone, _group -> group, extras (JSON text) -> extras,
 * authorization_fk -> authorization. The field names are also the JSON keys Gson reads and writes
 * (JBotUserService).
 */
public class JBotUser {

    private String id;
    private String name;
    private String address;
    private String city;
    private String email;
    private String source;
    private String phoneNumber;
    private String photoUri;
    private String cellPhoneNumber;
    private String gender;
    /**
     * Free text, and nothing here checks that it names a valid time zone.
     */
    private String timezone;
    private String culture;
    /**
     * Kept as a live Gson JsonObject, not as text. The getter returns the same instance, so
     * changes made through it alter this user.
     */
    private JsonObject extras;
    private String group;
    /**
     * Starts null, and nothing in this class loads it, so code reading it must allow for a guest
     * with no authorization.
     */
    private JAuthorization authorization;

    /**
     * Leaves all fields null, extras and authorization included.
     */
    public JBotUser() {

    }

    /**
     * Sets only the id and leaves every other field null, so treat the result as a reference, not
     * as a full profile.
     */
    public JBotUser(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public String getCellPhoneNumber() {
        return cellPhoneNumber;
    }

    public void setCellPhoneNumber(String cellPhoneNumber) {
        this.cellPhoneNumber = cellPhoneNumber;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getCulture() {
        return culture;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public JsonObject getExtras() {
        return extras;
    }

    public void setExtras(JsonObject extras) {
        this.extras = extras;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public JAuthorization getAuthorization() {
        return authorization;
    }

    public void setAuthorization(JAuthorization authorization) {
        this.authorization = authorization;
    }
}
