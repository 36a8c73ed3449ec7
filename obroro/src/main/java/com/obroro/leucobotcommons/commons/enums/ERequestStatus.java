package com.obroro.leucobotcommons.commons.enums;

/**
 * Status of a guest request (bot_users_request.status). A request is opened PENDING and becomes
 * DONE when a staff member completes it.
 */
public enum ERequestStatus {

    PENDING(1),
    DONE(2);

    private final Integer value;

    ERequestStatus(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
