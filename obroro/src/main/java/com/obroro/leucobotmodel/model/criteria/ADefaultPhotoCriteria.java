/*
 * Unlike the abstract key holders, this class is concrete; it carries only one Long criteria key.
 */
package com.obroro.leucobotmodel.model.criteria;

public class ADefaultPhotoCriteria {
    
    public static final Long NAME_EQ = 1L;
    
}
