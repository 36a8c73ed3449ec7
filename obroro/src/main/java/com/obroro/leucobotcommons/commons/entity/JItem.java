/*
 * Bean for an item that may be sold or lent. It holds texts in three languages, stock, price,
 * flags for stock tracking and lending, a maximum quantity and a pdv code. The category links the
 * item to a cart type, so the item's cart is found through item.category.cartType. Every number
 * and flag is boxed, so any of them may be null and needs a check before unboxing.
 */
package com.obroro.leucobotcommons.commons.entity;

/**
 * An extra or restaurant item (table item: name_* and description_* in three languages, quantity
 * in stock, category_fk -> category, price, storable, lend, max_quantity, pdv_code). A storable
 * item's stock goes down when a request is done; a lend item is lent and given back.
 */
public class JItem extends ABaseIdLong {

    private String namePortuguese;
    private String nameEnglish;
    private String nameSpanish;
    private String descriptionPortuguese;
    private String descriptionEnglish;
    private String descriptionSpanish;
    /**
     * Stock on hand, which is distinct from maxQuantity and from the quantity on a cart line.
     */
    private Integer quantity;
    private JCategory category;
    /**
     * A Double, so sums of prices carry binary rounding error.
     */
    private Double price;
    /**
     * storable and lend are independent flags, and nothing here stops both from being true.
     */
    private Boolean storable;
    private Boolean lend;
    private Integer maxQuantity;
    /**
     * Kept as text, so codes keep any leading zeros.
     */
    private String pdvCode;

    public JItem() {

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

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public JCategory getCategory() {
        return category;
    }

    public void setCategory(JCategory category) {
        this.category = category;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Boolean getStorable() {
        return storable;
    }

    public void setStorable(Boolean storable) {
        this.storable = storable;
    }

    public Boolean getLend() {
        return lend;
    }

    public void setLend(Boolean lend) {
        this.lend = lend;
    }

    public Integer getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(Integer maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public String getPdvCode() {
        return pdvCode;
    }

    public void setPdvCode(String pdvCode) {
        this.pdvCode = pdvCode;
    }
}
