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
 * Dumps the leucobot PostgreSQL database to a timestamped tar.gz under BACKUP_DIR, optionally
 * sends it to a remote server, and restores from such archives.
 */
public class JBackup {

    private final Logger log = Logger.getLogger(JBackup.class);

    private final JProperties properties;
    private final String dbPassword;

    /**
     * Construtor padrão.
     *
     * @param properties Configurações do bot
     * @param password Senha do banco de dados
     */
    public JBackup(JProperties properties, String password) {
        this.properties = properties;
        this.dbPassword = password;
    }

    /**
     * Target do backup.
     */
    public static final String BACKUP_DIR = System.getProperty("user.home") + "/backup_" + "leucobot";

    /**
     * Realiza backup do banco de dados da aplicação.
     */
    public void doBackup() {
        // The remote step receives the tar.gz path built by executeCommand, so the local archive
        // must exist before sending.
        String file = executeCommand(dbPassword, "backup");
        sendToRemoteServer(file);
    }

    /**
     * Realiza a restauração o banco de dados da aplicação.
     */
    public void restore(File file) {
        // extrai e restaura o sql
        JShell.sh("tar", "-vxzf", file.getAbsolutePath(), "-C", file.getParent());
        // Restore expects the archive to hold one file with the same base name: x.tar.gz extracts
        // to x.sql in the archive's own directory, which is then passed to the script; the
        // password goes in PGPASSWORD.
        JShell.sh(Arrays.asList("sh", "/usr/local/obroro/leucobot/db-restore.sh", file.getAbsolutePath().replace(".tar.gz", ".sql")),
                new JMapBuilder<String, String>("PGPASSWORD", dbPassword).build());
    }

    /**
     * Executa o comando de acordo com o tipo passado como parêmetro.
     *
     * @param databasePassword Senha do banco de dados.
     * @param type Tipo do comando (backup).
     *
     * @return o caminho do arquivo de backup.
     */
    private String executeCommand(String databasePassword, String type) {
        File backupFilePath = new File(BACKUP_DIR);
        if (!backupFilePath.exists()) {
            backupFilePath.mkdirs();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // Names have second resolution, so two backups in the same second reuse the same file
        // names.
        String backupFileName = "backup_leucobot_" + sdf.format(new Date());

        List<String> commands = getPgComands("leucobot", backupFilePath, backupFileName, type);

        // The password reaches pg_dump through PGPASSWORD, so there is no prompt and it stays out
        // of the argument list.
        Map<String, String> envs = new JMapBuilder<String, String>("PGPASSWORD", databasePassword).build();
        JShell.sh(commands, envs);

        // Base path without extension; .sql and .tar.gz are appended. The tar call uses -C so the
        // archive stores only the bare file name, which is what restore relies on.
        String fileName = backupFilePath + File.separator + backupFileName;
        // gera o zip
        JShell.sh("tar", "-czvf", fileName + ".tar.gz",
                "-C", backupFilePath.getAbsolutePath(), backupFileName + ".sql");
        // deleta o sql
        JShell.sh("rm", fileName + ".sql");

        System.out.println("===> Success on " + type + " process.");

        return fileName + ".tar.gz";
    }

    /**
     *
     * @param databaseName Nome do banco de dados
     * @param backupFilePath Caminho absoluto no disco do arquivo do backup
     * @param backupFileName Nome do arquivo de backup
     * @param type Tipo do comando (backup)
     *
     * @return a lista de comandos pg para executar.
     */
    private List<String> getPgComands(String databaseName, File backupFilePath, String backupFileName, String type) {

        String fileFullName = backupFilePath.getAbsolutePath() + File.separator + backupFileName;
        String sqlFile = fileFullName + ".sql";

        List<String> commands = new ArrayList<>();
        // Only "backup" produces a command; any other type returns an empty list, which JShell.sh
        // rejects with IllegalArgumentException.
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
                // -F c selects pg_dump's custom archive format; the .sql suffix is only the name
                // used here and in restore.
                commands.add("c");
                commands.add("-b");
                commands.add("-v");
                commands.add("-f");
                commands.add(sqlFile);
                commands.add("-d");
                commands.add(databaseName);
                break;
            default:
                return Collections.EMPTY_LIST;
        }

        return commands;
    }

    /**
     * Envia o arquivo de backup gerado para um servidor remoto.
     *
     * @param bkpFilePath Caminho do arquivo de backup gerado.
     */
    private void sendToRemoteServer(String bkpFilePath) {
        // The Boolean is unboxed by this if, so it must not be null.
        if (properties.getRemoteBackup()) {
            log.info("Enviando backup para o servidor externo");
            String bkpType = properties.getBackupType();
            String host = properties.getBackupServerHost();
            String port = properties.getBackupServerPort();
            String user = properties.getBackupServerUser();
            String password = properties.getBackupServerPassword();
            // The script receives the password Base64-encoded using the platform default charset,
            // in PASSWORD_BASE64; a null password throws here.
            String password64 = Base64.getEncoder().encodeToString(password.getBytes());

            String path = properties.getBackupServerPath();

            // db-backup.sh takes positional arguments in this order: file, type, host, port, user,
            // path.
            JShell.sh(Arrays.asList("sh", "/usr/local/obroro/leucobot/db-backup.sh", bkpFilePath,
                    bkpType, host, port, user, path), new JMapBuilder<String, String>("PASSWORD_BASE64", password64).build());
        } else {
            log.info("Backup remoto desabilitado, o backup foi salvo apenas localmente.");
        }
    }
}
