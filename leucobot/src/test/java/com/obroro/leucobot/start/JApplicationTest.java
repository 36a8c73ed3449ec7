/*
 * Checks what the application leaves after startup: the default Quartz scheduler is running and
 * holds the backup and checkout jobs, and a non-empty backup dump was written during this JVM's
 * lifetime. The second test puts a log4j appender on the JAppScheduler logger, starts the
 * scheduler again and expects at least one ERROR event. The appender is always removed in a
 * finally block, so later tests in the same JVM do not keep collecting into it.
 */
package com.obroro.leucobot.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obroro.leucobot.AWebTest;
import com.obroro.leucobot.job.scheduler.JAppScheduler;
import com.obroro.leucobotmodel.model.util.JBackup;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

import org.junit.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

/** The context starts, the scheduler holds both jobs and the startup dump is written. */
public class JApplicationTest extends AWebTest {

    @Test
    public void startSchedulesJobsAndDumpsTheDatabase() throws Exception {
        // StdSchedulerFactory's default scheduler is shared within the JVM, so this is the
        // instance the started context created.
        Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
        assertTrue(scheduler.isStarted());
        assertTrue(scheduler.checkExists(JobKey.jobKey("backup_job", "backups")));
        assertTrue(scheduler.checkExists(JobKey.jobKey("checkout_job", "checkouts")));

        // JVM start time in epoch milliseconds. Dumps modified up to one second before it still
        // count; empty files never do.
        long jvmStart = ManagementFactory.getRuntimeMXBean().getStartTime();
        File[] dumps = new File(JBackup.BACKUP_DIR).listFiles(
                f -> f.getName().startsWith("backup_leucobot_") && f.getName().endsWith(".tar.gz")
                        && f.lastModified() >= jvmStart - 1000 && f.length() > 0);
        // listFiles returns null when the backup folder is missing, which also fails here with the
        // same message.
        assertTrue("no dump written since the start", dumps != null && dumps.length > 0);
    }

    /** Starting the scheduler again cannot add the jobs it holds: the failure is logged, not dropped. */
    @Test
    public void schedulingFailureIsLogged() {
        // Only ERROR-level events are kept, so warnings or info lines from start() cannot make the
        // test pass.
        List<LoggingEvent> errors = new ArrayList<>();
        AppenderSkeleton appender = new AppenderSkeleton() {
            @Override
            protected void append(LoggingEvent event) {
                if (event.getLevel() == Level.ERROR) {
                    errors.add(event);
                }
            }

            @Override
            public void close() {
            }

            @Override
            public boolean requiresLayout() {
                return false;
            }
        };
        Logger.getLogger(JAppScheduler.class).addAppender(appender);
        try {
            JAppScheduler.getInstance().start();
        } finally {
            Logger.getLogger(JAppScheduler.class).removeAppender(appender);
        }
        // The test passes only if start() returned without throwing and logged at least one error.
        assertFalse(errors.isEmpty());
    }
}
