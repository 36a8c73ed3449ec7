/*
 * Mutable bean for one _user_config row: a sound preference and the owning user's id. Both fields
 * are boxed, so either may be null when a row or form leaves it out.
 */
package com.obroro.leucobotcommons.commons.entity;

/**
 * A system user's preferences (table _user_config). user_fk is the id of the JUser it belongs to,
 * kept as a plain id so a user and its config do not point at each other.
 */
public class JUserConfig extends ABaseIdLong {

    private Boolean soundNotification;
    /**
     * Boxed Long, so an unsaved config can carry null here until it is tied to a user.
     */
    private Long user_fk;

    public Boolean getSoundNotification() {
        return soundNotification;
    }

    public void setSoundNotification(Boolean soundNotification) {
        this.soundNotification = soundNotification;
    }

    public Long getUser_fk() {
        return user_fk;
    }

    public void setUser_fk(Long user_fk) {
        this.user_fk = user_fk;
    }
}
