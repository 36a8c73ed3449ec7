/*
 * Builds the event tracker report page. read fills in defaults for missing parameters, turns the
 * date option into lower and upper time bounds, and adds room, responsible, origin, destination,
 * module and IMEI filters to a criteria map keyed by AEventTrackerCriteria. It then passes that
 * map to the event tracker service. The result goes only into the model, and invalid dates are
 * reported through flags on the model rather than as errors.
 */
package com.obroro.leucobot.view.controller.report;

import com.obroro.leucobotcommons.commons.entity.JEventTracker;
import com.obroro.leucobotcommons.commons.enums.EModule;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.criteria.AEventTrackerCriteria;
import com.obroro.leucobotmodel.model.util.JDateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class JRepEventTrackerController {

  /**
   * Not written by read: each call keeps its query result in a list of its own, since this
   * controller serves every user at once.
   */
  List<JEventTracker> listEventTracker = new ArrayList<>();

  /**
   * A missing filterResponsible becomes 0, which no responsible case handles, so no responsible
   * filter is applied; a missing optDate means today.
   */
  @RequestMapping(value = {"/relatorio/rastreador-de-eventos"}, method = RequestMethod.GET)
  public ModelAndView read(String filterDateS, String filterDateF,
          Integer filterResponsible, String filterRoom, 
          Integer optDate, Integer[] filterOrigin, Integer[] filterDestination,
          Integer[] filterModule, String filterResponsibleName, String filterImei)
          throws Exception {
    ModelAndView mv = new ModelAndView("/home/reports/event-tracker");
    mv.addObject("eventTrackerActive", Boolean.TRUE);

    DateTime dateTime = new DateTime();

    if (filterResponsible == null) {
      filterResponsible = 0;
    }

    if (filterModule == null) {
      // Without a module selection only ERROR events are listed, so the default page does not show
      // every module.
      filterModule = new Integer[]{EModule.ERROR.getValue()};
    }

    if (optDate == null) {
      optDate = 1;
    }

    DateTime dateStart = null;
    DateTime dateFinal = null;
    if (filterDateS != null) {
      dateStart = JDateUtils.parseValidDateTime(filterDateS);
    }
    if (filterDateF != null) {
      dateFinal = JDateUtils.parseValidDateTime(filterDateF);
    }

    Map<Long, Object> criteriaFiltro = new HashMap<>();

    // 0 = yesterday, 1 = today, 2 = custom range
    switch (optDate) {
      case 0:
        // Yesterday runs from yesterday 00:00 up to today 00:00.
        criteriaFiltro.put(AEventTrackerCriteria.DATE_TIME_LE, dateTime.
                withTimeAtStartOfDay().getMillis());
        criteriaFiltro.put(AEventTrackerCriteria.DATE_TIME_GE, 
                dateTime.plusDays(-1).withTimeAtStartOfDay().getMillis());
        break;
      case 1:
        criteriaFiltro.put(AEventTrackerCriteria.DATE_TIME_LE, 
                dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
        criteriaFiltro.put(AEventTrackerCriteria.DATE_TIME_GE, 
                dateTime.withTimeAtStartOfDay().getMillis());
        break;
      case 2:
        // With no dates given only the upper bound is set, at today's start, covering everything
        // before today.
        if (dateStart == null && dateFinal == null) {
          criteriaFiltro.put(AEventTrackerCriteria.DATE_TIME_LE, 
                  dateTime.withTimeAtStartOfDay().getMillis());
        } else {
          if (dateFinal != null) {
            // An end date is kept only if it is before the start of tomorrow; otherwise it is
            // flagged and today's start is used.
            if (dateFinal.getMillis() < dateTime.plusDays(1).
                    withTimeAtStartOfDay().getMillis()) {
              criteriaFiltro.put(AEventTrackerCriteria.DATE_TIME_LE,
                      dateFinal.getMillis());
            } else {
              mv.addObject("dateFinishInvalid", Boolean.TRUE);
              criteriaFiltro.put(AEventTrackerCriteria.DATE_TIME_LE, 
                      dateTime.withTimeAtStartOfDay().getMillis());
            }
          }

          if (dateStart != null) {
            // A start after the start of tomorrow is flagged and both bounds are reset to today,
            // overwriting any end date set above.
            if (dateStart.getMillis() > dateTime.plusDays(1).
                    withTimeAtStartOfDay().getMillis()) {
              mv.addObject("dateStartInvalid", Boolean.TRUE);
              criteriaFiltro.put(AEventTrackerCriteria.DATE_TIME_LE, 
                      dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
              criteriaFiltro.put(AEventTrackerCriteria.DATE_TIME_GE, 
                      dateTime.withTimeAtStartOfDay().getMillis());
            } else {
              criteriaFiltro.put(AEventTrackerCriteria.DATE_TIME_GE,
                      dateStart.getMillis());
            }
          }
        }
        // Checked last, so a start later than the end wins over the earlier checks and the range
        // falls back to today.
        if (dateStart != null && dateFinal != null && 
                dateStart.getMillis() > dateFinal.getMillis()) {
          mv.addObject("dateRangeInvalid", Boolean.TRUE);
          criteriaFiltro.put(AEventTrackerCriteria.DATE_TIME_LE, 
                  dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
          criteriaFiltro.put(AEventTrackerCriteria.DATE_TIME_GE, 
                  dateTime.withTimeAtStartOfDay().getMillis());
        } //fim da validação de data
        break;
      default:
        break;
    }

    if (filterRoom != null && !filterRoom.isEmpty()) {
      // Comma-separated rooms are split without trimming spaces.
      String[] roomsNumber = filterRoom.split(",");
      criteriaFiltro.put(AEventTrackerCriteria.ROOM_NUMBER_IN, roomsNumber);
    }

    // 1 = system only, 2 = everyone but the system, 3 = a named responsible
    switch (filterResponsible) {
      case 1:
        criteriaFiltro.put(AEventTrackerCriteria.RESPONSIBLE_EQ, "SISTEMA");
        break;
      case 2:
        criteriaFiltro.put(AEventTrackerCriteria.RESPONSIBLE_NEQ, "SISTEMA");
        break;

      case 3:
        // Option 3 with an empty name adds no filter, so every responsible is listed.
        if(filterResponsibleName != null && !filterResponsibleName.isEmpty())
          criteriaFiltro.put(AEventTrackerCriteria.RESPONSIBLE_EQ,
                filterResponsibleName);
        break;
      default:
        break;
    }
    
    if(filterOrigin != null && filterOrigin.length > 0)
      criteriaFiltro.put(AEventTrackerCriteria.ORIGIN_IN, filterOrigin);
    
    if(filterDestination != null && filterDestination.length > 0)
      criteriaFiltro.put(AEventTrackerCriteria.DESTINATION_IN, filterDestination);
    
    // Because of the default set above, this only skips when an empty module array was sent.
    if(filterModule != null && filterModule.length > 0)
      criteriaFiltro.put(AEventTrackerCriteria.MODULE_IN, filterModule);
    
    // The IMEI is matched exactly, and only when a non-empty value is given.
    if(filterImei != null && !filterImei.isEmpty())
      criteriaFiltro.put(AEventTrackerCriteria.IMEI_EQ, filterImei);
    
    List<JEventTracker> listEventTracker = JServiceLocator.getEventTrackerService().readByCriteria(
            criteriaFiltro, null, null);

    mv.addObject("listEventTracker", listEventTracker);

    mv.addObject("currentDateJSP", DateTime.now());
    return mv;
  }

}
