/*
 * A Spring listener run on a context refresh. It reads all properties, starts logging at the
 * configured level, starts the scheduler, takes an immediate database dump and logs the project
 * version and log level. A failed dump is caught and logged, so the rest of startup still runs.
 */
package com.obroro.leucobot.start;

import com.obroro.leucobot.job.JBackupJob;
import com.obroro.leucobot.job.scheduler.JAppScheduler;
import com.obroro.leucobotcommons.commons.enums.ELogLevel;
import com.obroro.leucobotcommons.commons.property.JProperties;
import com.obroro.leucobotcommons.commons.util.JConfig;
import com.obroro.leucobotcommons.commons.util.JLoggerUtil;
import com.obroro.leucobotmodel.model.JServiceLocator;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

@Component
public class JApplication implements ApplicationListener<ContextRefreshedEvent>{

    private static final Logger log = Logger.getLogger(JApplication.class);

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {


        JProperties props = JServiceLocator.getPropertyService().readAllProperties();

        // ELogLevel.valueOf needs the stored level to match a constant name exactly, including
        // case. Otherwise it throws IllegalArgumentException out of this listener before the
        // scheduler starts.
        JLoggerUtil.start(ELogLevel.valueOf(props.getLogLevel()));

        startScheduler();

        //dump database; a failed dump is logged and the start goes on
        try {
            JBackupJob.dumpDatabase();
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }

        log.info("LeucoBOT - API. v" + JConfig.getInstance().getProjectVersion());

        // The leading newline puts the settings summary on its own lines below the log prefix.
        String logStr = "\n";

        logStr += "\n\tLogLevel: " + props.getLogLevel();

        log.info(logStr);
    }

    private void startScheduler() {

        try {
            log.info("Disparando scheduler");
            JAppScheduler.getInstance().start();
            log.warn("O Scheduler não pode ser disparado pois não foi cadastrado horarios de alerta. Por favor, corriga este problema e reinicie o servidor");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
