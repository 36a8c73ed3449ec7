/*
 * A Quartz job that dumps the database. execute delegates to dumpDatabase, which loads all stored
 * properties and passes them, with the argument "postgres", to JBackup to run the backup.
 */
package com.obroro.leucobot.job;

import com.obroro.leucobotcommons.commons.property.JProperties;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.util.JBackup;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class JBackupJob implements Job {

    static final Logger log = Logger.getLogger(JBackupJob.class);

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            dumpDatabase();
        } catch (Exception ex) {
            // Any failure, checked or unchecked, is rethrown as JobExecutionException, the only
            // checked exception execute may declare.
            throw new JobExecutionException(ex);
        }
    }

    /**
     * Static, so startup can call it directly with no job context. Unlike execute, it lets
     * exceptions reach its caller.
     */
    public static void dumpDatabase() {
        log.info("Criando dump da base de dados");
        JProperties props = JServiceLocator.getPropertyService().readAllProperties();
        new JBackup(props, "postgres").doBackup();
    }

}
