/*
 * Bean for one menu card, with texts in three languages and its place in a menu. type picks the
 * menu, father picks the parent card, and position orders the card among its siblings. Buttons
 * travel with the card as a list that starts empty and is filled by callers, not loaded with the
 * row. The id comes from ABaseIdLong.
 */
package com.obroro.leucobotcommons.commons.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A card of one of the bot's menus (table carousel: title_* and description_* in three languages,
 * position, father, type, active). type is an ECarousel id (dynamic menu, main menu, nearby menu);
 * father is the id of the parent card in the dynamic menu tree, 0 or null for a top-level card.
 * buttons is not stored with the card: controllers fill it from carousel_button.
 */
public class JCarousel extends ABaseIdLong {

    private String titlePortuguese;
    private String titleEnglish;
    private String titleSpanish;
    private String descriptionPortuguese;
    private String descriptionEnglish;
    private String descriptionSpanish;
    /**
     * Starts at 0, so a card posted without a position is saved first in its menu instead of
     * failing when the DAO unboxes it.
     */
    private Integer position = 0;
    /**
     * Boxed Long, so a top-level card may carry either 0 or null, and code walking the tree must
     * accept both.
     */
    private Long father;
    /**
     * Boxed and null when unset. It holds an ECarousel id, but any int is accepted.
     */
    private Integer type;
    /**
     * Primitive boolean, so a card built without setting it is inactive (false), never null.
     */
    private boolean active;
    /**
     * Starts empty so buttons can be appended at once. setButtons may still put null here.
     */
    private List<JCarouselButton> buttons = new ArrayList<>();

    /**
     * Leaves position at 0, active at false and buttons empty. Every other field starts null.
     */
    public JCarousel() {

    }

    public String getTitlePortuguese() {
        return titlePortuguese;
    }

    public void setTitlePortuguese(String titlePortuguese) {
        this.titlePortuguese = titlePortuguese;
    }

    public String getTitleEnglish() {
        return titleEnglish;
    }

    public void setTitleEnglish(String titleEnglish) {
        this.titleEnglish = titleEnglish;
    }

    public String getTitleSpanish() {
        return titleSpanish;
    }

    public void setTitleSpanish(String titleSpanish) {
        this.titleSpanish = titleSpanish;
    }

    public String getDescriptionPortuguese() {
        return descriptionPortuguese;
    }

    public void setDescriptionPortuguese(String descriptionPortuguese) {
        this.descriptionPortuguese = descriptionPortuguese;
    }

    public String getDescriptionEnglish() {
        return descriptionEnglish;
    }

    public void setDescriptionEnglish(String descriptionEnglish) {
        this.descriptionEnglish = descriptionEnglish;
    }

    public String getDescriptionSpanish() {
        return descriptionSpanish;
    }

    public void setDescriptionSpanish(String descriptionSpanish) {
        this.descriptionSpanish = descriptionSpanish;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Long getFather() {
        return father;
    }

    public void setFather(Long father) {
        this.father = father;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public List<JCarouselButton> getButtons() {
        return buttons;
    }

    public void setButtons(List<JCarouselButton> buttons) {
        this.buttons = buttons;
    }
}
