/*
 * One Long criteria key, value one; the same number stands for other keys in other criteria
 * classes.
 */
package com.obroro.leucobotmodel.model.criteria;

public abstract class ARequestServiceCriteria {

	public static final Long ID_IN = 1L;

}
