/*
 * Maps each carousel kind to the integer stored for it. Code reads a card's carousel by matching a
 * stored integer against getId.
 */
package com.obroro.leucobotcommons.commons.enums;

/**
 * The carousel a card belongs to; the id is what the carousel.type column stores, so ids must stay
 * unique and must not change.
 */
public enum ECarousel {

    MAIN_MENU(1),
    NEARBY_MENU(2),
    DYNAMIC_MENU(3);

    private final Integer id;

    ECarousel(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
