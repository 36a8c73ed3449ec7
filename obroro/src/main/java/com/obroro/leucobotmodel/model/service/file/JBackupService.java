/*
 * Lists and manages files in the backup directory through JFileService, and runs backup or restore
 * with settings from every stored property. Each call reloads the properties, so changed settings
 * apply on the next run.
 */
package com.obroro.leucobotmodel.model.service.file;

import com.obroro.leucobotcommons.commons.property.JProperties;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.util.JBackup;

import java.io.File;

public class JBackupService extends JFileService {

    public JBackupService() {
        super(JBackup.BACKUP_DIR);
    }

    public void createBackup() {
        JProperties properties = JServiceLocator.getPropertyService().readAllProperties();
        new JBackup(properties, "postgres").doBackup();
    }

    public void restore(File file) {
        JProperties properties = JServiceLocator.getPropertyService().readAllProperties();
        new JBackup(properties, "postgres").restore(file);
    }
}
