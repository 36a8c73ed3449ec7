/*
 * Bean for one cart line: which item, how many, and, for lent items, the give-back state. It holds
 * no request id or back reference, so a line only has meaning inside its request's list.
 */
package com.obroro.leucobotcommons.commons.entity;

/**
 * One item line of a request's cart (table cart_itens: bot_users_request_fk, item_fk -> item,
 * quantity, is_borrow, date_time, system_user_fk -> systemUserFk). isBorrow is true while a lent
 * item is still with the guest; dateTime (epoch millis) and systemUserFk record when and by whom
 * it was given back. The line belongs to the JBotUsersRequest whose cartItens holds it.
 */
public class JCartItens {

    private JItem item;
    /**
     * Boxed and null when unset, so unboxing it without a check can throw.
     */
    private Integer quantity;
    /**
     * Boxed Boolean, so it may be null as well as true or false, and unboxing a null throws.
     */
    private Boolean isBorrow;
    private Long dateTime;
    /**
     * Holds a full JUser reference despite the Fk suffix, which is kept in the getter and setter
     * names.
     */
    private JUser systemUserFk;

    public JCartItens() {

    }

    public JItem getItem() {
        return item;
    }

    public void setItem(JItem item) {
        this.item = item;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Boolean getIsBorrow() {
        return isBorrow;
    }

    public void setIsBorrow(Boolean isBorrow) {
        this.isBorrow = isBorrow;
    }

    public Long getDateTime() {
        return dateTime;
    }

    public void setDateTime(Long dateTime) {
        this.dateTime = dateTime;
    }

    public JUser getSystemUserFk() {
        return systemUserFk;
    }

    public void setSystemUserFk(JUser systemUserFk) {
        this.systemUserFk = systemUserFk;
    }
}
