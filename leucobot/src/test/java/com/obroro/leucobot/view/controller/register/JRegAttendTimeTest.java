/*
 * Saves the attendance times and default checkout time through the register page, reads the limit
 * back, and checks the cron of the rescheduled checkout trigger. The four settings rows are kept
 * beforehand and restored in finally, together with the trigger.
 */
package com.obroro.leucobot.view.controller.register;

import static org.junit.Assert.*;

import com.obroro.leucobot.job.scheduler.JAppScheduler;
import com.obroro.leucobotcommons.commons.property.JProperties;

import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;

/** Attendance times and the default checkout time, which reschedules the checkout job. */
public class JRegAttendTimeTest extends ARegisterTest {

    @Test
    public void savingReschedulesTheCheckoutJob() throws Exception {
        String names = "'ATTEND_IDEAL', 'ATTEND_LIMIT', 'DEFAULT_CHECKOUT_TIME', 'CART_DELIVERY'";
        Object kept = keep(names);
        try {
            post("registerAttendTimeEditedDone", "/cadastro/atendimento", "attendIdeal", "7", "attendLimit", "13", "defaultCheckoutTime", "03:17");
            assertEquals(Long.valueOf(13), this.<JProperties>model("/cadastro/atendimento", "attend-time", "botProperties").getAttendLimit());
            CronTrigger trigger = (CronTrigger) StdSchedulerFactory.getDefaultScheduler().getTrigger(TriggerKey.triggerKey("checkout_job", "checkouts"));
            // "03:17" becomes second 0, minute 17, hour 3, on every day of every month.
            assertEquals("0 17 3 ? * *", trigger.getCronExpression());
        } finally {
            putBack(names, kept);
            // Recreates the trigger from the restored settings so that later tests see the
            // original schedule.
            JAppScheduler.getInstance().createCheckoutTrigger();
        }
    }
}
