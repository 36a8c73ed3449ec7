/*
 * A concrete class holding a single Long criteria key whose value is one.
 */
package com.obroro.leucobotmodel.model.criteria;

public class AMaintenanceItensCriteria {
    
    public static final Long LANGUAGE_TYPE_EQ = 1L;
    
}
