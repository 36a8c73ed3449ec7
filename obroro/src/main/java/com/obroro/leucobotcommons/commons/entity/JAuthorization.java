/*
 * Holds one authorization record on top of ABaseIdLong: an email and name, a bot role, a room, an
 * active flag, a numeric type, a linked JUser, and check-in and expiry times kept as Long values.
 * Apart from one formatted view of the expiry, every member reads or writes a single field.
 */
package com.obroro.leucobotcommons.commons.entity;

import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.leucobotcommons.commons.enums.EBotRole;
import com.obroro.leucobotcommons.commons.util.JTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class JAuthorization extends ABaseIdLong {

    private String email;
    private Boolean isExpirable;
    private Long expire;
    private EBotRole role;
    private JRoom room;
    private Boolean active;
    /**
     * Starts as an empty list, so getUsers returns a list rather than null unless setUsers is
     * given null. getUsers hands back the stored list itself, and the field is transient, so Java
     * serialization skips it.
     */
    private transient List<JBotUser> users = new ArrayList<>();
    private String name;
    private Long checkin;
    private Long type;
    private JUser user;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getIsExpirable() {
        return isExpirable;
    }

    public void setIsExpirable(Boolean isExpirable) {
        this.isExpirable = isExpirable;
    }

    public Long getExpire() {
        return expire;
    }

    public void setExpire(Long expire) {
        this.expire = expire;
    }

    /**
     * Passes expire to JTimeUtils.toDateTimeString, so the text reflects whichever of setExpire or
     * setCheckout stored last. A null expire goes straight to that helper.
     */
    public String getExpireDatePretty() {
        return JTimeUtils.toDateTimeString(expire);
    }

    public EBotRole getRole() {
        return role;
    }

    public void setRole(EBotRole role) {
        this.role = role;
    }

    public JRoom getRoom() {
        return room;
    }

    public void setRoom(JRoom room) {
        this.room = room;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public List<JBotUser> getUsers() {
        return users;
    }

    public void setUsers(List<JBotUser> users) {
        this.users = users;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getCheckin() {
        return checkin;
    }

    public void setCheckin(Long checkin) {
        this.checkin = checkin;
    }

    /**
     * The check-out time is the expire column: these read and write expire.
     */
    public Long getCheckout() {
        return expire;
    }

    public void setCheckout(Long checkout) {
        this.expire = checkout;
    }

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public JUser getUser() {
        return user;
    }

    public void setUser(JUser user) {
        this.user = user;
    }
}
