/*
 * Bean for a maintenance item a guest can report. It holds only its name in three languages, and
 * its id comes from ABaseIdLong.
 */
package com.obroro.leucobotcommons.commons.entity;

/**
 * A maintenance item a guest can report (table maintenance_itens: name_portuguese, name_english,
 * name_spanish).
 */
public class JMaintenanceItens extends ABaseIdLong {

    /**
     * Each language is its own field, and nothing here falls back to another language when one is
     * null.
     */
    private String namePortuguese;
    private String nameEnglish;
    private String nameSpanish;

    /**
     * Leaves the id and all names null until set.
     */
    public JMaintenanceItens() {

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
