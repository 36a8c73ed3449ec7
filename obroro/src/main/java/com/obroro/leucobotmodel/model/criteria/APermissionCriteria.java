/*
 * One Long key, value one, for entries of a Long-keyed criteria map.
 */
package com.obroro.leucobotmodel.model.criteria;

public abstract class APermissionCriteria {

	public static final Long REQUEST_SERVICE_FK = 1L;

}
