/*
 * Pairs one EPropertyKey with its text value. of builds a pair from explicit values, and
 * withDefaultValue builds one from the key's own default. Setters allow either field to change
 * afterwards.
 */
package com.obroro.leucobotcommons.commons.property;

import com.obroro.leucobotcommons.commons.enums.EPropertyKey;

/**
 * One bot setting: a row of the property table (name = the EPropertyKey constant name, value =
 * the setting as text). The value is kept exactly as given, empty or null included.
 */
public class JProperty {

    private EPropertyKey property;
    private String value;

    public JProperty() {
    }

    /**
     * Stores both arguments unchecked. A null property is accepted here, unlike in
     * withDefaultValue.
     */
    public static JProperty of(EPropertyKey property, String value) {
        JProperty p = new JProperty();
        p.setProperty(property);
        p.setValue(value);
        return p;
    }

    /**
     * property must not be null: its default value becomes the value.
     */
    public static JProperty withDefaultValue(EPropertyKey property) {
        return of(property, property.getDefaultValue());
    }

    public EPropertyKey getProperty() {
        return property;
    }

    public void setProperty(EPropertyKey property) {
        this.property = property;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // String concatenation prints a null property or value as the text "null", so a missing
        // value and the literal text "null" look the same here.
        return "JProperty{" + "property=" + property + ", value=" + value + '}';
    }
}
