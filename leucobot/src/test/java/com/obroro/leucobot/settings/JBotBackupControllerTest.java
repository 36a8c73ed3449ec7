/*
 * Tests backups end to end against the real backup folder, the shared database and an SSH server
 * on loopback. It covers creating, listing, downloading, uploading, deleting, the remote copy, the
 * nightly job and restoring, and it checks that names stay inside the folder and that shell
 * commands do not hang. makeBackup asks the page for a new archive and finds it on disk with
 * newestSince. Tests delete their archives in finally blocks and save changed settings back.
 */
package com.obroro.leucobot.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.hamcrest.CoreMatchers.nullValue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.obroro.leucobot.job.JBackupJob;
import com.obroro.leucobotcommons.commons.entity.JMaintenanceItens;
import com.obroro.leucobotcommons.commons.enums.EModule;
import com.obroro.leucobotcommons.commons.property.JProperties;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.service.JMaintenanceService;
import com.obroro.leucobotmodel.model.service.file.JFileService;
import com.obroro.leucobotmodel.model.util.JBackup;
import com.obroro.leucobotmodel.model.util.JShell;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.hamcrest.CoreMatchers;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;

/** Backups and the nightly backup job, and the rules they rest on. */
public class JBotBackupControllerTest extends ASettingsTest {

    /**
     * Base path of the backup page; action paths add a name and an action segment.
     */
    private static final String PAGE = CONTEXT + "/propriedades-bot/backup";
    private static final File DIR = new File(JBackup.BACKUP_DIR);
    /** The SSH server on loopback that scripts/setup-backup.sh sets up. */
    private static final File REMOTE_DIR = new File("/home/leucobot-bkp/backups");

    /** The newest archive written since the given time. */
    private static File newestSince(long since) {
        // The one second of slack lets an archive count when its timestamp was rounded down, as
        // happens on file systems with coarse timestamps.
        File[] made = DIR.listFiles(f -> f.getName().startsWith("backup_leucobot_")
                && f.getName().endsWith(".tar.gz") && f.lastModified() >= since - 1000);
        // listFiles returns null when the folder cannot be read, and this assertion fails on that
        // too.
        assertTrue("no archive written", made != null && made.length > 0);
        // When several archives match, the most recently modified one is taken.
        return Arrays.stream(made).max(Comparator.comparingLong(File::lastModified)).get();
    }

    private File makeBackup(MockHttpSession session) throws Exception {
        long since = System.currentTimeMillis();
        // The page creates the archive during this request and redirects back with a success
        // flash.
        mvc.perform(get(PAGE + "/novo").session(session))
                .andExpect(redirectedUrl(PAGE)).andExpect(flash().attribute("createBackupSuccess", true));
        return newestSince(since);
    }

    @SuppressWarnings("unchecked")
    private List<String> listed(MockHttpSession session) throws Exception {
        // The page lists files as JFileService.LogFile entries, and only their names are compared.
        List<JFileService.LogFile> files = (List<JFileService.LogFile>) mvc.perform(get(PAGE).session(session))
                .andExpect(view().name("/home/bot_properties/bot_backup"))
                .andReturn().getModelAndView().getModel().get("backupFiles");
        return files.stream().map(JFileService.LogFile::getName).collect(Collectors.toList());
    }

    private ResultActions saveRemote(MockHttpSession session, Boolean on, String host, String port, String user,
            String password, String path) throws Exception {
        // Every field of the remote backup form is posted, with the delivery places added by
        // withDelivery.
        return mvc.perform(withDelivery(post(PAGE).session(session).param("remoteBackup", on.toString())
                .param("backupType", "SSH").param("backupServerHost", host).param("backupServerPort", port)
                .param("backupServerUser", user).param("backupServerPassword", password)
                .param("backupServerPath", path)));
    }

    @Test
    public void backupsAreMadeListedDownloadedUploadedAndDeleted() throws Exception {
        MockHttpSession session = loginAdmin();
        long since = System.currentTimeMillis();
        File made = makeBackup(session);
        // The since value makes the upload's name unique per run.
        File uploaded = new File(DIR, "upload-test-" + since + ".tar.gz");
        try {
            assertThat(listed(session), CoreMatchers.hasItem(made.getName()));
            byte[] bytes = Files.readAllBytes(made.toPath());
            // The download must return the archive's exact bytes.
            mvc.perform(get(PAGE + "/{name}/arquivo", made.getName()).session(session))
                    .andExpect(status().isOk()).andExpect(content().bytes(bytes));

            // The archive's own bytes are uploaded under the new name through the multipart field
            // named file.
            mvc.perform(multipart(PAGE + "/enviar-backup").file(new MockMultipartFile("file", uploaded.getName(),
                    "application/gzip", bytes)).session(session))
                    .andExpect(redirectedUrl(PAGE)).andExpect(flash().attribute("uploadSuccess", true));
            assertThat(listed(session), CoreMatchers.hasItem(uploaded.getName()));

            // Both files are deleted through the page, which must remove them from disk.
            for (File file : List.of(made, uploaded)) {
                mvc.perform(get(PAGE + "/{name}/deletar", file.getName()).session(session))
                        .andExpect(redirectedUrl(PAGE)).andExpect(flash().attribute("deleteSuccess", true));
                assertFalse(file.exists());
            }
            // Creating and deleting each log a REGISTER event in the admin's name.
            assertThat(eventsSince(since, EModule.REGISTER), CoreMatchers.hasItems(
                    "Usuário: Administrador - Criou um novo arquivo de backup.",
                    "Usuário: Administrador - Apagou o arquivo de backup " + uploaded.getName() + "."));
        } finally {
            // Cleans up whatever the page did not delete; delete on a missing file just returns
            // false.
            made.delete();
            uploaded.delete();
        }
    }

    @Test
    public void remoteBackupCopiesTheArchiveToTheSshServer() throws Exception {
        MockHttpSession session = loginAdmin();
        // These are the settings before the change, saved back in finally so other tests keep the
        // old remote setup.
        JProperties old = props();
        File made = null;
        try {
            // Turns remote backup on with the account and folder of the loopback SSH server.
            saveRemote(session, true, "127.0.0.1", "2222", "leucobot-bkp", "leucobot-bkp", REMOTE_DIR.getPath())
                    .andExpect(redirectedUrl(PAGE)).andExpect(flash().attribute("saveSuccess", true));
            assertTrue(props().getRemoteBackup());

            made = makeBackup(session);

            // Making a backup with remote backup on must leave a copy of the same length in the
            // server's folder, which is on this machine.
            File copy = new File(REMOTE_DIR, made.getName());
            assertTrue("not copied to the SSH server", copy.exists());
            assertEquals(made.length(), copy.length());
            copy.delete();
        } finally {
            saveRemote(session, old.getRemoteBackup(), old.getBackupServerHost(), old.getBackupServerPort(),
                    old.getBackupServerUser(), old.getBackupServerPassword(), old.getBackupServerPath());
            if (made != null) {
                made.delete();
            }
        }
    }

    @Test
    public void nightlyJobWritesAnArchive() throws Exception {
        long since = System.currentTimeMillis();
        // Run with a null argument, the job must write a new, non-empty archive.
        new JBackupJob().execute(null);
        File made = newestSince(since);
        assertTrue(made.length() > 0);
        made.delete();
    }

    /** Restores the shared database: the backup is made moments before, and this is the only restore. */
    @Test
    public void restoreBringsBackRowsChangedAfterTheBackup() throws Exception {
        MockHttpSession session = loginAdmin();
        JMaintenanceService items = JServiceLocator.getMaintenanceService();
        // One row is deleted and one renamed after the backup; the timestamps keep their names
        // unique.
        JMaintenanceItens deleted = new JMaintenanceItens();
        deleted.setNamePortuguese("restore-deleted-" + System.currentTimeMillis());
        items.create(deleted);
        JMaintenanceItens changed = new JMaintenanceItens();
        changed.setNamePortuguese("restore-changed-" + System.currentTimeMillis());
        items.create(changed);
        // The backup is made after both rows exist, so the restore must bring both back as they
        // were here.
        File made = makeBackup(session);
        try {
            items.delete(deleted.getId());
            String name = changed.getNamePortuguese();
            changed.setNamePortuguese("restore-changed-after-backup");
            items.update(changed);

            mvc.perform(get(PAGE + "/{name}/restaurar", made.getName()).session(session))
                    .andExpect(redirectedUrl(PAGE)).andExpect(flash().attribute("success", true));

            // The deleted row comes back under the same id, so the restore puts rows back with
            // their ids.
            assertNotNull(items.readById(deleted.getId()));
            assertEquals(deleted.getNamePortuguese(), items.readById(deleted.getId()).getNamePortuguese());
            assertEquals(name, items.readById(changed.getId()).getNamePortuguese());
            // The dump extracted for the restore does not stay in the backup folder.
            assertFalse(new File(DIR, made.getName().replace(".tar.gz", ".sql")).exists());
        } finally {
            // Both rows are removed whatever the outcome, and so is the archive.
            items.delete(deleted.getId());
            items.delete(changed.getId());
            made.delete();
        }
    }

    @Test
    public void backupNamesResolveInsideTheBackupFolderOnly() throws Exception {
        MockHttpSession session = loginAdmin();
        // ".." names the folder above the backup folder: not sent.
        mvc.perform(get(PAGE + "/{name}/arquivo", "..").session(session)).andExpect(status().isNotFound())
                .andExpect(content().bytes(new byte[0]));
        // Neither is a backup that is not there.
        mvc.perform(get(PAGE + "/{name}/arquivo", "missing-test.tar.gz").session(session))
                .andExpect(status().isNotFound());

        // An uploaded file named ../x is written nowhere, and the page says so; a missing one restores nothing.
        String name = "escape-test-" + System.currentTimeMillis() + ".tar.gz";
        // Only the file name given to the part carries ../, and the checks below look for the file
        // both above and inside the folder.
        mvc.perform(multipart(PAGE + "/enviar-backup").file(new MockMultipartFile("file", "../" + name,
                "application/gzip", new byte[] {1})).session(session))
                .andExpect(flash().attribute("uploadError", true)).andExpect(flash().attribute("uploadSuccess", nullValue()));
        assertFalse(new File(DIR.getParentFile(), name).exists());
        assertFalse(new File(DIR, name).exists());
        // The upload was refused, so this name is not in the folder and the restore must report an
        // error.
        mvc.perform(get(PAGE + "/{name}/restaurar", name).session(session))
                .andExpect(flash().attribute("restoreError", true)).andExpect(flash().attribute("success", nullValue()));
    }

    /** The commands backups run: a long output does not block them, and a failure reaches the caller. */
    @Test(timeout = 60000)
    public void shellCommandsDrainTheirOutputAndReportFailure() {
        // This prints 1,000,000 bytes, more than a pipe buffer holds, so JShell must read the
        // output while the command runs; otherwise the 60 s timeout fails the test.
        JShell.sh("sh", "-c", "head -c 1000000 /dev/zero");
        try {
            // A nonzero exit status, 3 here, must throw IllegalStateException.
            JShell.sh("sh", "-c", "exit 3");
            fail("a failed command must reach the caller");
        } catch (IllegalStateException expected) {
        }
    }
}
