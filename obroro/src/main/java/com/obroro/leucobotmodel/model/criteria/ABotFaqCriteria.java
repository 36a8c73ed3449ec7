/*
 * Long keys naming filters in criteria maps given to FAQ queries.
 */
package com.obroro.leucobotmodel.model.criteria;

public abstract class ABotFaqCriteria {
	public static final Long PLACE_EQ = 1L;
	public static final Long PLACE_NAME_EQ = 2L;
}
