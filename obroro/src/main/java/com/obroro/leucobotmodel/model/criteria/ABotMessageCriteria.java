/*
 * Five distinct Long criteria-map keys, numbered one to five; the same numbers recur in other
 * criteria classes, so keep each map to one class's keys.
 */
package com.obroro.leucobotmodel.model.criteria;

public abstract class ABotMessageCriteria {

    public static final Long BOT_USER_REQUEST_EQ = 1L;
    public static final Long BOT_USER_REQUEST_IN = 2L;
    public static final Long DATE_TIME_GE = 3L;
    public static final Long DATE_TIME_LE = 4L;
    public static final Long STATUS_EQ = 5L;
}
