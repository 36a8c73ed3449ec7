/*
 * Makes a timestamped, compressed database dump in a folder under the user's home and, when the
 * properties enable it, hands the archive to an external upload script. restore reverses the
 * packaging and passes the dump to a restore script. doBackup drives the path: executeCommand gets
 * pg_dump arguments from getPgComands, runs them, archives and deletes the dump, and returns the
 * archive path for sendToRemoteServer. Each external step goes through JShell.sh, which throws on
 * failure, so a failed step stops every step after it.
 */
package com.obroro.leucobotmodel.model.util;

import com.obroro.leucobotcommons.commons.property.JProperties;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Classe utilitária para backup do banco de dados e respectivo envio para
 * servidor remoto
 *
 */
public class JBackup {

  private final Logger log = Logger.getLogger(JBackup.class);

  private final JProperties properties;

  /**
   * Reaches pg_dump and the restore script only through the PGPASSWORD environment variable, never
   * as an argument.
   */
  private final String dbPassword;

  public JBackup(JProperties properties, String password) {
    this.properties = properties;
    this.dbPassword = password;
  }
  /**
   * Computed once, when the class loads, from the user.home system property; both the dump and its
   * archive are written here.
   */
  public static final String BACKUP_DIR = System.getProperty("user.home") + "/backup_" + "leucobot";

  public void doBackup() {
    String file = executeCommand(dbPassword, "backup");
    // Not reached if any shell step in executeCommand threw, so a failed dump is never uploaded.
    sendToRemoteServer(file);
  }
  
  /**
   * Expects an archive made by doBackup. The tar was built with -C, so it holds only the bare .sql
   * name. Extracting into the archive's folder therefore recreates X.sql next to X.tar.gz, and
   * that path is what the restore script receives; the password goes in PGPASSWORD.
   */
  public void restore(File file) {
    JShell.sh("tar", "-vxzf", file.getAbsolutePath(), "-C", file.getParent());
    JShell.sh(Arrays.asList("sh", "/opt/obroro/leucobot/db-restore.sh", file.getAbsolutePath().replace(".tar.gz", ".sql")),
        new JMapBuilder<String, String>("PGPASSWORD", dbPassword).build());
  }

  private String executeCommand(String databasePassword, String type) {
    File backupFilePath = new File(BACKUP_DIR);
    // Also creates missing parent folders; the mkdirs result is not checked, so a folder that
    // cannot be created shows up later as a failing pg_dump.
    if (!backupFilePath.exists()) {
      backupFilePath.mkdirs();
    }

    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
    // The name has one-second precision: the prefix, eight date digits, an underscore and six time
    // digits. Two backups in the same second therefore get the same name.
    String backupFileName = "backup_leucobot_" + sdf.format(new Date());
    List<String> commands = this.getPgComands("leucobot", backupFilePath, backupFileName, type);

    Map<String, String> envs = new JMapBuilder<String, String>("PGPASSWORD", databasePassword).build();
    JShell.sh(commands, envs);
    String fileName = backupFilePath + File.separator + backupFileName; 
    // Runs only after pg_dump has finished, since sh blocks; -C makes the archive hold the bare
    // X.sql entry that restore relies on.
    JShell.sh("tar", "-czvf", fileName + ".tar.gz", "-C", backupFilePath.getAbsolutePath(), backupFileName + ".sql");
    JShell.sh("rm", fileName + ".sql");
    System.out.println("===> Success on " + type + " process.");
    return fileName + ".tar.gz";
  }

  private List<String> getPgComands(String databaseName, File backupFilePath, String backupFileName, String type) {
    final String fileFullName = backupFilePath.getAbsolutePath() + File.separator + backupFileName;
    
    String sqlFile = fileFullName + ".sql";   

    ArrayList<String> commands = new ArrayList<>();

    // Any type other than "backup" falls through to an empty list, which JShell.sh rejects with
    // IllegalArgumentException.
    switch (type) {
      case "backup":
        commands.add("pg_dump");
        commands.add("-h");
        commands.add("localhost");
        commands.add("-p");
        commands.add("5432");
        commands.add("-U");
        commands.add("postgres");
        commands.add("-F");
        commands.add("c");
        commands.add("-b");
        commands.add("-v");
        commands.add("-f");
        commands.add(sqlFile);
        commands.add("-d");
        commands.add(databaseName);
        return commands;
    }
    return Collections.EMPTY_LIST;

  }

  private void sendToRemoteServer(String bkpFilePath) {
    if (properties.getRemoteBackup()) {
      log.info("Enviando backup para o servidor externo");

      String bkpType = properties.getBackupType();
      String host = properties.getBackupServerHost();
      String port = properties.getBackupServerPort();
      String user = properties.getBackupServerUser();
      String password = properties.getBackupServerPassword();
      // The script receives the backup server password Base64 encoded in PASSWORD_BASE64, not on
      // its command line.
      String password64 = Base64.getEncoder().encodeToString(password.getBytes());
      String path = properties.getBackupServerPath();
      // The script receives these positional arguments in this order: archive path, backup type,
      // host, port, user, remote path.
      JShell.sh(Arrays.asList("sh", "/opt/obroro/leucobot/db-backup.sh", bkpFilePath, bkpType, host, port, user, path),
          new JMapBuilder<String, String>("PASSWORD_BASE64", password64).build());
    } else {
      log.info("Backup remoto desabilitado, o backup foi salvo apenas localmente.");
    }

  }

}
