/*
 * Holds nine distinct Long keys for the authorization criteria map.
 * JAuthorizationDAO.applyCriteria checks keys from here with containsKey, so the presence of a
 * key, not its value, adds a clause.
 */
package com.obroro.leucobotmodel.model.criteria;

public abstract class AAuthorizationCriteria {

	public static final Long ID_NE = 1L;
	public static final Long EMAIL_EQ = 2L;
	public static final Long EXPIRE_GE = 3L;
	public static final Long EXPIRE_LE = 4L;
	public static final Long ROOM_NUMBER_EQ = 5L;
	public static final Long ACTIVE_EQ = 6L;
	public static final Long BOT_USER_ID_EQ = 7L;
	public static final Long CHECKIN_EQ = 8L;
	public static final Long GUEST_LAST_NAME = 9L;
	
}
