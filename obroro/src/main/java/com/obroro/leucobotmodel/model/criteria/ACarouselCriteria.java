/*
 * Six distinct Long criteria keys, one to six; FATHER_EQ and FATHER_NULL are separate keys, so one
 * map may hold both.
 */
package com.obroro.leucobotmodel.model.criteria;

public abstract class ACarouselCriteria {

	public static final Long TITLE_EQ = 1L;
	public static final Long FATHER_EQ = 2L;
	public static final Long FATHER_NULL = 3L;
	public static final Long TYPE_EQ = 4L;
	public static final Long ACTIVE_EQ = 5L;
	public static final Long LANGUAGE_EQ = 6L;
	

}
