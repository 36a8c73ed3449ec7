package com.obroro.leucobot.start;

import static org.junit.Assert.assertTrue;

import com.obroro.leucobot.AWebTest;
import com.obroro.leucobotmodel.model.util.JBackup;

import java.io.File;
import java.lang.management.ManagementFactory;

import org.junit.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

/** Job A1: the context starts, the scheduler holds both jobs and the startup dump is written. */
public class JApplicationTest extends AWebTest {

    @Test
    public void startSchedulesJobsAndDumpsTheDatabase() throws Exception {
        Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
        assertTrue(scheduler.isStarted());
        assertTrue(scheduler.checkExists(JobKey.jobKey("backup_job", "backups")));
        assertTrue(scheduler.checkExists(JobKey.jobKey("checkout_job", "checkouts")));

        long jvmStart = ManagementFactory.getRuntimeMXBean().getStartTime();
        File[] dumps = new File(JBackup.BACKUP_DIR).listFiles(
                f -> f.getName().startsWith("backup_leucobot_") && f.getName().endsWith(".tar.gz")
                        && f.lastModified() >= jvmStart - 1000 && f.length() > 0);
        assertTrue("no dump written since the start", dumps != null && dumps.length > 0);
    }
}
