package com.obroro.leucobotmodel.model.criteria;

/**
 * Event tracker criteria keys; a GE and LE pair bounds a date-time range, and IN keys take several
 * values.
 */
public abstract class AEventTrackerCriteria {

    public static final Long DATE_TIME_GE = 1L;
    //Inicial e final da data da realização
    public static final Long DATE_TIME_LE = 2L;
    //Inclui quartos dentro da pesquisa
    public static final Long ROOM_NUMBER_IN = 3L;

    public static final Long MODULE_IN = 4L;

    public static final Long DESTINATION_IN = 5L;

    public static final Long ORIGIN_IN = 6L;

    public static final Long RESPONSIBLE_EQ = 7L;
    public static final Long RESPONSIBLE_NEQ = 8L;
    public static final Long IMEI_EQ = 9L;

}
