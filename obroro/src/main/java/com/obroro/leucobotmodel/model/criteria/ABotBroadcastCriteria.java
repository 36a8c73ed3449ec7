/*
 * Interface fields are implicitly public static final, so these are two Long criteria keys, one
 * and two.
 */
package com.obroro.leucobotmodel.model.criteria;

public interface ABotBroadcastCriteria {

	Long DATE_TIME_GE = 1L;
	Long DATE_TIME_LE = 2L;

}
