/*
 * Six distinct Long criteria keys, one to six, used as keys of a Map<Long, Object> such as the one
 * JCriteriaUtils.Builder builds.
 */
package com.obroro.leucobotmodel.model.criteria;

public abstract class AItemCriteria {

	public static final Long CATEGORY_EQ = 1L;
	public static final Long CATEGORY_IN = 2L;
	public static final Long QUANTITY_GT = 3L;
	public static final Long CART_TYPE_EQ = 4L;
	public static final Long CART_TYPE_IN = 5L;
	public static final Long NAME_ILIKE = 6L;
	
}
