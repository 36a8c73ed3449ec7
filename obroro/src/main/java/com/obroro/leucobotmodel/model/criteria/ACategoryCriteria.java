/*
 * Two distinct Long criteria keys, one and two, for a criteria map.
 */
package com.obroro.leucobotmodel.model.criteria;

public abstract class ACategoryCriteria {

	public static final Long CART_TYPE_EQ = 1L;
	public static final Long CART_TYPE_IN = 2L;
	
}
