/*
 * Holds the only check-in kind so far. Its Long id is what gets written to and compared against
 * the authorization type column.
 */
package com.obroro.leucobotcommons.commons.enums;

/**
 * How a guest was checked in (authorization.type). MANUAL is a check-in made by staff on the
 * authorizations page; the checkout job closes those at the checkout time.
 */
public enum ECheckinType {

    MANUAL(1L);

    private final Long id;

    ECheckinType(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
