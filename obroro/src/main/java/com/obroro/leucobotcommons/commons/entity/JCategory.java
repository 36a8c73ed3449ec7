/*
 * Bean for an item category: its name in three languages and a link to a cart type such as
 * CART_EXTRA or CART_RESTAURANT.
 */
package com.obroro.leucobotcommons.commons.entity;

/**
 * Item category (table category: name_portuguese, name_english, name_spanish, cart_type_fk ->
 * cartType).
 */
public class JCategory extends ABaseIdLong {

    private String namePortuguese;
    private String nameEnglish;
    private String nameSpanish;
    /**
     * Holds a full JCartType object, so tax and hasPrice are reached through the category. It is
     * null until set, so chained calls through it need a check.
     */
    private JCartType cartType;

    public JCategory() {

    }

    public String getNamePortuguese() {
        return namePortuguese;
    }

    public void setNamePortuguese(String namePortuguese) {
        this.namePortuguese = namePortuguese;
    }

    public String getNameEnglish() {
        return nameEnglish;
    }

    public void setNameEnglish(String nameEnglish) {
        this.nameEnglish = nameEnglish;
    }

    public String getNameSpanish() {
        return nameSpanish;
    }

    public void setNameSpanish(String nameSpanish) {
        this.nameSpanish = nameSpanish;
    }

    public JCartType getCartType() {
        return cartType;
    }

    public void setCartType(JCartType cartType) {
        this.cartType = cartType;
    }
}
