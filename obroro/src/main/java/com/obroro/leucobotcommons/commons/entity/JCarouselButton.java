/*
 * Bean for one button on a menu card, with its name, button title and description each kept in
 * three languages. payloadType, payload and url are free text stored as given. The two web view
 * modes hold one int for each channel. carousel_fk ties the button to its card by id only, so the
 * card object is not held, and a button can be read or saved without its card.
 */
package com.obroro.leucobotcommons.commons.entity;

/**
 * A button of a menu card (table carousel_button). Columns title_* map to titleBtn*,
 * web_view_mode_messenger / web_view_mode_blip_chat to the two web view modes, carousel_fk to the
 * id of the card the button belongs to.
 */
public class JCarouselButton extends ABaseIdLong {

    private String namePortuguese;
    private String nameEnglish;
    private String nameSpanish;
    /**
     * Free text, and nothing here limits it to known types. It is kept alongside payload exactly
     * as the caller sets the pair.
     */
    private String payloadType;
    private String payload;
    private String titleBtnPortuguese;
    private String titleBtnEnglish;
    private String titleBtnSpanish;
    private String url;
    /**
     * Boxed and null when unset. Messenger and Blip Chat each keep their own mode, so setting one
     * leaves the other as it was.
     */
    private Integer webViewModeMessenger;
    private Integer webViewModeBlipChat;
    private String descriptionPortuguese;
    private String descriptionEnglish;
    private String descriptionSpanish;
    /**
     * Named like its column. Bean binders derive the property name carousel_fk from
     * getCarousel_fk, and Gson uses the field name, so renaming it changes the key that forms and
     * JSON must use.
     */
    private Long carousel_fk;

    /**
     * Leaves every field null, carousel_fk included, so a new button belongs to no card until that
     * field is set.
     */
    public JCarouselButton() {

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

    public String getPayloadType() {
        return payloadType;
    }

    public void setPayloadType(String payloadType) {
        this.payloadType = payloadType;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getTitleBtnPortuguese() {
        return titleBtnPortuguese;
    }

    public void setTitleBtnPortuguese(String titleBtnPortuguese) {
        this.titleBtnPortuguese = titleBtnPortuguese;
    }

    public String getTitleBtnEnglish() {
        return titleBtnEnglish;
    }

    public void setTitleBtnEnglish(String titleBtnEnglish) {
        this.titleBtnEnglish = titleBtnEnglish;
    }

    public String getTitleBtnSpanish() {
        return titleBtnSpanish;
    }

    public void setTitleBtnSpanish(String titleBtnSpanish) {
        this.titleBtnSpanish = titleBtnSpanish;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getWebViewModeMessenger() {
        return webViewModeMessenger;
    }

    public void setWebViewModeMessenger(Integer webViewModeMessenger) {
        this.webViewModeMessenger = webViewModeMessenger;
    }

    public Integer getWebViewModeBlipChat() {
        return webViewModeBlipChat;
    }

    public void setWebViewModeBlipChat(Integer webViewModeBlipChat) {
        this.webViewModeBlipChat = webViewModeBlipChat;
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

    public Long getCarousel_fk() {
        return carousel_fk;
    }

    public void setCarousel_fk(Long carousel_fk) {
        this.carousel_fk = carousel_fk;
    }
}
