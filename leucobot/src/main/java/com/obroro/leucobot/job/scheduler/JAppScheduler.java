/*
 * A lazily created singleton holding one Quartz scheduler that runs two daily jobs: a database
 * backup at midnight and a guest checkout at a configured time. Callers obtain it through
 * getInstance and then call start. start launches the scheduler and then registers the backup and
 * checkout jobs, logging any failure instead of throwing. createCheckoutTrigger is public and
 * deletes any earlier checkout job before scheduling, so calling it again replaces the schedule
 * rather than clashing on the job key.
 */
package com.obroro.leucobot.job.scheduler;

import com.obroro.leucobot.job.JBackupJob;
import com.obroro.leucobot.job.JCheckoutJob;
import com.obroro.leucobotcommons.commons.property.JProperties;
import com.obroro.leucobotmodel.model.JServiceLocator;

import org.apache.log4j.Logger;
import org.joda.time.LocalTime;
import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

public class JAppScheduler {

    static final Logger LOGGER = Logger.getLogger(JAppScheduler.class);

    private static JAppScheduler instance;
    private SchedulerFactory sf;
    private Scheduler sched;
    private Trigger triggerBackup;
    private Trigger triggerCheckout;
    private JobDetail jobBackup;
    private JobDetail jobCheckout;

    private JAppScheduler() {
        try {
            this.sf = new StdSchedulerFactory();
            this.sched = sf.getScheduler();
        } catch (SchedulerException e) {
        }
    }

    private void createBackupTrigger() throws SchedulerException {
        //triggers
        this.jobBackup = JobBuilder.newJob(JBackupJob.class).withIdentity("backup_job", "backups").build();
        // Only the hour and minute reach the cron schedule; seconds play no part.
        LocalTime backupTime = new LocalTime(00, 00); // horário gerado diariamente (00hrs, meia noite)
        LOGGER.info("Backup diario configurado para: " + backupTime.getHourOfDay() + ": " + backupTime.getMinuteOfHour());
        this.triggerBackup = TriggerBuilder
                .newTrigger()
                .withIdentity("backup_trigger", "backups")
                .withSchedule(CronScheduleBuilder.dailyAtHourAndMinute(backupTime.getHourOfDay(), backupTime.getMinuteOfHour()))
                .build();
        // The job key is fixed, and unlike the checkout path nothing deletes an earlier job first.
        // This must therefore run once per scheduler, because Quartz rejects a duplicate job key.
        sched.scheduleJob(jobBackup, triggerBackup);
    }

    public void createCheckoutTrigger() throws SchedulerException, Exception{

        final JProperties props = JServiceLocator.getPropertyService().readAllProperties();
        // The value must be text that Joda's LocalTime accepts. For example, "11:30" becomes hour
        // 11 and minute 30, giving a job that fires daily at 11:30. An unparsable value throws at
        // the LocalTime constructor, after the old job has already been deleted.
        final String hour = props.getDefaultCheckoutTime();

        // deleteJob also removes the job's triggers, and it returns false when no such job exists,
        // so the first call passes quietly.
        this.sched.deleteJob(JobKey.jobKey("checkout_job", "checkouts"));

        this.jobCheckout = JobBuilder.newJob(JCheckoutJob.class).withIdentity("checkout_job", "checkouts").build();

        LocalTime checkoutTime = new LocalTime(hour); // horário gerado diariamente baseado na configuração do usuário

        LOGGER.info("Checkout diario configurado para: " + checkoutTime.getHourOfDay() + ": " + checkoutTime.getMinuteOfHour());

        this.triggerCheckout = TriggerBuilder
                .newTrigger()
                .withIdentity("checkout_job", "checkouts")
                .withSchedule(CronScheduleBuilder.dailyAtHourAndMinute(checkoutTime.getHourOfDay(), checkoutTime.getMinuteOfHour()))
                .build();

        this.sched.scheduleJob(jobCheckout, triggerCheckout);
    }

    public void start() {
        try {
            this.sched.start();
            // If the backup job fails to register, the checkout job is skipped, but the scheduler
            // that was started above keeps running.
            this.createBackupTrigger();
            this.createCheckoutTrigger();
            LOGGER.info("Scheduler iniciado com sucesso");
        }
        catch (Exception e) {
            LOGGER.error("Erro ao iniciar o scheduler", e);
        }
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards, so every
     * caller shares one Quartz scheduler.
     */
    public static JAppScheduler getInstance() {
        if (instance == null) {
            instance = new JAppScheduler();
        }
        return instance;
    }
}
