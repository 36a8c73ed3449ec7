/*
 * Replaces the built-in checkout picture through the image register page. It checks that the
 * upload is moved onto the built-in's file name and that the record takes the new name. The
 * built-in's record and file bytes are saved first and rewritten in finally, so the shared picture
 * folder and table end as they began even when an assertion fails.
 */
package com.obroro.leucobot.view.controller.register;

import static org.junit.Assert.*;

import com.obroro.leucobotcommons.commons.entity.JBotDefaultPhoto;
import com.obroro.leucobotcommons.commons.util.JConfig;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.service.JDefaultPhotoService;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/** Replacing a built-in picture renames the uploaded file to the built-in's file name. */
public class JRegImageTest extends ARegBotTest {

    @Test
    public void replacesABuiltInPicture() throws Exception {
        JDefaultPhotoService photos = JServiceLocator.getDefaultPhotoService();
        String dir = JConfig.getInstance().getDefaultPicturePath(), name = "checkout.png"; // DEFAULT_PHOTO_CHECKOUT
        File target = new File(dir, name);
        JBotDefaultPhoto before = photos.readByPath(dir, name); // put back afterwards
        // This is null when no file exists at the built-in path, and then finally leaves no file
        // there.
        byte[] bytes = target.isFile() ? Files.readAllBytes(target.toPath()) : null;
        try {
            assertTrue(list("/cadastro/imagem", "listDefaultPhoto").stream().anyMatch(p -> ((JBotDefaultPhoto) p).getFileName().equals(name)));
            File upload = picture(dir, tag);
            assertEquals(true, post("imageEditedDone", "/cadastro/imagem/editar", "name", tag, "oldFileName", name, "fileName", tag));
            // The upload named by the tag is gone and the built-in path holds a file, so the
            // upload was moved, not copied.
            assertTrue(target.isFile() && !upload.exists());
            assertEquals(tag, photos.readByPath(dir, name).getName());
            // A file name that climbs out of the picture folder gives the error flag instead of a
            // move.
            assertEquals(true, post("imageEditedError", "/cadastro/imagem/editar", "oldFileName", name, "fileName", "../x"));
        } finally {
            // The record the test renamed is deleted first and the saved one recreated, so the
            // tag's name does not linger.
            photos.delete(dir, name);
            target.delete();
            if (before != null) {
                photos.create(before);
            }
            if (bytes != null) {
                Files.write(target.toPath(), bytes);
            }
        }
    }
}
