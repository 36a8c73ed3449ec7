/*
 * Declares twenty-one Long criteria keys numbered one to twenty-one without gaps, so each key is
 * unique in this class and a Map<Long, Object> can hold any mix of them. Because Long.equals
 * compares values, a lookup with a freshly boxed 21L finds REQUEST_DURATION_BW.
 */
package com.obroro.leucobotmodel.model.criteria;

public abstract class ABotUsersRequestCriteria {

    //Inicial e final da data da realização
    public static final Long DATE_DONE_GE = 1L;
    public static final Long DATE_DONE_LE = 2L;
    public static final Long EMAIL_EQ = 3L;
    public static final Long EMAIL_NEQ = 4L;
    public static final Long DATE_TIME_GE = 5L;
    public static final Long DATE_TIME_LE = 6L;
    //Inclui quartos dentro da pesquisa
    public static final Long ROOM_NUMBER_IN = 7L;
    /**
     * The EQ, NE and IN forms use separate keys 8, 9 and 10, so one map can carry all three
     * filters at once.
     */
    public static final Long REQUEST_SERVICE_EQ = 8L;
    public static final Long REQUEST_SERVICE_NE = 9L;
    public static final Long REQUEST_SERVICE_IN = 10L;
    public static final Long RESPONSIBLE_EQ = 11L;
    public static final Long RESPONSIBLE_NEQ = 12L;
    public static final Long AUTHORIZATION_ACTIVE_EQ = 13L;
    public static final Long STATUS_EQ = 14L;
    public static final Long ID_EQ = 15L;
    public static final Long REQUESTER_EQ = 16L;
    public static final Long REQUESTER_NEQ = 17L;
    //Filtra as solicitações que pertencem a um usuario de bot
    public static final Long USER_ID_EQ = 18L;
    public static final Long REQUEST_DURATION_LE = 19L;
    public static final Long REQUEST_DURATION_GE = 20L;
    public static final Long REQUEST_DURATION_BW = 21L;

}
