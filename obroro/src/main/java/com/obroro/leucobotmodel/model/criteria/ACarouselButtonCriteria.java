/*
 * One Long criteria key, value one, for a Long-keyed criteria map.
 */
package com.obroro.leucobotmodel.model.criteria;

public abstract class ACarouselButtonCriteria {

	public static final Long PARENT_EQ = 1L;
	

}
