/*
 * Four distinct Long keys, one to four, for entries of a Long-keyed criteria map.
 */
package com.obroro.leucobotmodel.model.criteria;

public abstract class ABotUserCriteria {

	public static final Long ID_IN = 1L;
	public static final Long EMAIL_EQ = 2L;
	public static final Long ROLE_EQ = 3L;
	public static final Long AUTH_FK_EQ = 4L;

}
