/*
 * Bean for one delivery place that holds only its name in three languages. It has no id, so the
 * class itself gives no key other than the name texts to tell places apart.
 */
package com.obroro.leucobotcommons.commons.entity;

/**
 * A place where restaurant orders can be delivered (room, pool, ...), kept in the CART_DELIVERY
 * setting as a JSON array (Gson, so the field names are the JSON keys; the delivery form binds them
 * as cartDelivery[i].namePortuguese ...). The name is kept in Portuguese, English and Spanish like
 * the items' names.
 */
public class JCartDelivery {

    private String namePortuguese;
    private String nameEnglish;
    private String nameSpanish;

    /**
     * Leaves every name null until the setters, or Gson reading the setting, fill it.
     */
    public JCartDelivery() {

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
}
