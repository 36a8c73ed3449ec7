/*
 * Lets an enum constant report the int it is stored and sent as.
 */
package com.obroro.apphost.commons.entity.enums;

/**
 * An enum constant with the number it is stored and sent as.
 */
public interface IEnumValue {

    int getValue();
}
