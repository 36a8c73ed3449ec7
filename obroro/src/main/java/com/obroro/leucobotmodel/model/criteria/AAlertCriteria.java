/*
 * Defines five distinct Long keys, one to five, for filter entries in a Map<Long, Object> criteria
 * map.
 */
package com.obroro.leucobotmodel.model.criteria;

public abstract class AAlertCriteria {

	public static final Long ID_GT = 1L;
	public static final Long DATE_TIME_GT = 2L;
	public static final Long DATE_TIME_LT = 3L;
	public static final Long TYPE_EQ = 4L;
	public static final Long VISUALIZED = 5L;
	
}
