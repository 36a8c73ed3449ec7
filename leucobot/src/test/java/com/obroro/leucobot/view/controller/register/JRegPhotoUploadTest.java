/*
 * Drives the photo bank through add, edit and delete. Each outcome is read from the redirect's
 * query string, then the photo record and the file on disk are both checked. A second test blocks
 * a built-in photo's path with a folder to show that a failed replacement stores nothing.
 */
package com.obroro.leucobot.view.controller.register;

import static org.junit.Assert.*;

import com.obroro.leucobotcommons.commons.entity.JBotDefaultPhoto;
import com.obroro.leucobotcommons.commons.util.JConfig;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.service.JDefaultPhotoService;
import java.io.File;
import org.junit.Test;

/** The photo bank lists, adds, edits (a new file replaces the old one) and deletes photos. */
public class JRegPhotoUploadTest extends ARegBotTest {

    /**
     * Performs the request and strips the redirect prefix, leaving the flag query such as
     * registerPhotoDone=true. A redirect outside /leucobot keeps its prefix, and the comparison
     * then fails.
     */
    private String flag(String path, Object... params) throws Exception {
        return perform(path, params).getResponse().getRedirectedUrl().replace("/leucobot/cadastro/foto?", "");
    }

    @Test
    public void addsEditsAndDeletesAPhoto() throws Exception {
        JDefaultPhotoService photos = JServiceLocator.getDefaultPhotoService();
        String dir = JConfig.getInstance().getDefaultPicturePath();
        File a = picture(dir, tag + "a"), b = picture(dir, tag + "b");
        // Aspect ratio 2 is posted and stored as "2:1".
        assertEquals("registerPhotoDone=true", flag("/cadastro/foto", "name", tag, "fileName", tag + "a", "aspectRatio", 2));
        assertEquals("2:1", photos.readByPath(dir, tag + "a").getAspectRatio());
        assertTrue(list("/cadastro/foto", "listDefaultPhoto").stream().anyMatch(p -> ((JBotDefaultPhoto) p).getName().equals(tag)));

        // Editing with a new file name moves the record from the a file to the b file and deletes
        // file a from disk.
        assertEquals("registerPhotoEdited=true", flag("/cadastro/foto/editar", "name", "x", "oldFileName", tag + "a",
                "fileName", tag + "b", "aspectRatio", "1:1"));
        assertNull(photos.readByPath(dir, tag + "a"));
        assertEquals("x", photos.readByPath(dir, tag + "b").getName());
        assertFalse(a.exists());

        assertEquals("registerPhotoDeleted=true", flag("/cadastro/foto/deletar", "fileName", tag + "b"));
        assertNull(photos.readByPath(dir, tag + "b"));
        assertFalse(b.exists());
    }

    /** A built-in photo that cannot be replaced (a folder stands in its place) is an error, and nothing is stored. */
    @Test
    public void defaultPhotoThatCannotBeReplacedIsAnError() throws Exception {
        String dir = JConfig.getInstance().getDefaultPicturePath();
        File inTheWay = new File(dir, "checkin.png");
        // mkdir returns true only when nothing named checkin.png is there yet, so the test needs
        // that path free.
        assertTrue(inTheWay.mkdir());
        File a = picture(dir, tag + "a");
        try {
            assertEquals("registerPhotoEditedError=true", flag("/cadastro/foto/editar", "name", tag, "oldFileName", "checkin.png",
                    "fileName", tag + "a", "aspectRatio", "1:1"));
            // There is no record for checkin.png afterwards, so the failed replacement left the
            // table untouched.
            assertNull(JServiceLocator.getDefaultPhotoService().readByPath(dir, "checkin.png"));
        } finally {
            inTheWay.delete();
            a.delete();
        }
    }
}
