/*
 * Mutable holder that the report code fills through its setters. All three fields are boxed, so
 * each one stays null until it is set. A caller that unboxes quantity or total into a primitive
 * must allow for a row where it was never filled.
 */
package com.obroro.leucobotcommons.commons.entity;

/**
 * One line of the restaurant report's item totals: an item's (Portuguese) name, the quantity
 * ordered and the amount it came to. Not a table: JCartItensDAO sums cart_itens into it.
 */
public class JRestaurantItensTotal {

    private String name;
    private Integer quantity;
    private Double total;

    public JRestaurantItensTotal() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }
}
