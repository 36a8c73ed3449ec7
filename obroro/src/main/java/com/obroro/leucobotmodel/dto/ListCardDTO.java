/*
 * Wraps the card list so one form can post many positions at once. The list starts empty, so
 * binding indexed fields has a list to grow.
 */
package com.obroro.leucobotmodel.dto;

import com.obroro.leucobotcommons.commons.entity.JCarousel;

import java.util.ArrayList;
import java.util.List;

/**
 * Form backing object of the card position pages: Spring binds the posted fields cards[0].id,
 * cards[0].position, ... into the list (bound with @ModelAttribute("cards")).
 */
public class ListCardDTO {

    private List<JCarousel> cards = new ArrayList<>();

    public List<JCarousel> getCards() {
        return cards;
    }

    public void setCards(List<JCarousel> cards) {
        this.cards = cards;
    }
}
