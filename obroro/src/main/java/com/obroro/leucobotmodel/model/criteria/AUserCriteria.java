/*
 * Eight distinct Long criteria keys, one to eight; the paired EQ/NE and IN/NE forms get separate
 * keys, so one map can hold both.
 */
package com.obroro.leucobotmodel.model.criteria;

public abstract class AUserCriteria {

	public static final Long LOGIN_EQ = 1L;
	public static final Long LOGIN_NE = 2L;
	public static final Long PASSWORD_EQ = 3L;
	public static final Long SECTION_FK_EQ = 4L;
	public static final Long SECTION_FK_NE = 5L;
	public static final Long ACTIVE_EQ = 6L;
	public static final Long ID_IN = 7L;
	public static final Long ID_NE = 8L;

}
