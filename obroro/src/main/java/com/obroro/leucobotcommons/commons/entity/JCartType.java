/*
 * Bean for a kind of cart, with its tax and whether its items carry a price, plus the ids of the
 * two kinds every schema has.
 */
package com.obroro.leucobotcommons.commons.entity;

/**
 * Kind of cart a category belongs to (table cart_type: description, tax, has_price). The rows
 * CART_EXTRA and CART_RESTAURANT ship with the schema.
 */
public class JCartType extends ABaseIdLong {

    /**
     * Ids of the two seeded cart types. Boxed Longs: compare with equals.
     */
    public static final Long CART_EXTRA = 1L;
    public static final Long CART_RESTAURANT = 2L;

    private String description;
    /**
     * Boxed Double and null when unset. Nothing here says whether it holds a rate or an amount.
     */
    private Double tax;
    /**
     * Boxed, so it may be null, and unboxing a null throws.
     */
    private Boolean hasPrice;

    public JCartType() {

    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getTax() {
        return tax;
    }

    public void setTax(Double tax) {
        this.tax = tax;
    }

    public Boolean getHasPrice() {
        return hasPrice;
    }

    public void setHasPrice(Boolean hasPrice) {
        this.hasPrice = hasPrice;
    }
}
