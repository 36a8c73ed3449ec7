package com.obroro.leucobotcommons.commons.entity;

import com.obroro.apphost.commons.entity.JRoom;
import com.obroro.leucobotcommons.commons.enums.EBotRole;
import com.obroro.leucobotcommons.commons.util.JTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grants an email a bot role in a room. isExpirable, expire and active are wrapper types and may
 * be null.
 */
public class JAuthorization extends ABaseIdLong {

    private String email;
    private Boolean isExpirable;
    private Long expire;
    private EBotRole role;
    private JRoom room;
    private Boolean active;
    /**
     * Marked transient, so Java serialization and Gson skip it. It starts empty, but setUsers can
     * replace it, even with null.
     */
    private transient List<JBotUser> users = new ArrayList<>();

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
     * Computed from expire on every call; nothing is stored for it.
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
}
