/*
 * A single Long criteria key with value one, for a Long-keyed criteria map.
 */
package com.obroro.leucobotmodel.model.criteria;

public abstract class ASectionCriteria {

	public static final Long ID_NE = 1L;

}
