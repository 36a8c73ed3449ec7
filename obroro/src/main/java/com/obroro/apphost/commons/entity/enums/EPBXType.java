/*
 * PBX modes; getEnum maps an exact, case-sensitive name to its constant and returns null for
 * unknown names.
 */
package com.obroro.apphost.commons.entity.enums;

public enum EPBXType
{
    ISION, FLUX, DISABLED;

    public static EPBXType getEnum(String name)
    {
        try
        {
            return EPBXType.valueOf(name);
        }
        catch (IllegalArgumentException ex)
        {
            return null;
        }
    }
}
