/*
 * Reads and writes photo-bank rows and finds or removes the picture files they name. The row
 * methods each take a fresh connection from JConnectionManager, hand it to the one
 * JBotDefaultPhotoDAO call they wrap, and end its transaction before closing it. Rows are
 * addressed by (path, fileName) rather than a numeric id, so update needs the old pair to find the
 * row it rewrites. The file methods never touch the database. Removing a photo fully therefore
 * takes two calls, delete for the row and deletePhoto for the file, in either order.
 */
package com.obroro.leucobotmodel.model.service;

import com.obroro.leucobotcommons.commons.entity.JBotDefaultPhoto;
import com.obroro.leucobotcommons.commons.util.JFileUtils;
import com.obroro.leucobotmodel.model.JConnectionManager;
import com.obroro.leucobotmodel.model.dao.JBotDefaultPhotoDAO;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The photo bank (bot_default_photo rows, keyed by folder path and file name) and the picture
 * files on disk. Each DAO call runs in a transaction of its own, as ABaseServiceLong does: a new
 * connection, commit on success, rollback and rethrow on failure, close either way.
 *
 * <p>getPhoto and deletePhoto work on the files of any picture folder (see JConfig) and never
 * throw.
 */
public class JDefaultPhotoService {

    /**
     * The only DAO; it is given per call the connection the method opened and holds none of its
     * own.
     */
    private final JBotDefaultPhotoDAO dao;

    public JDefaultPhotoService(JBotDefaultPhotoDAO dao) {
        this.dao = dao;
    }

    /**
     * The row of the file fileName in the folder path, or null when there is none.
     */
    public JBotDefaultPhoto readByPath(String path, String fileName) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            JBotDefaultPhoto photo = dao.readByPath(conn, path, fileName);
            // Commits even after a pure read so that every connection's transaction is ended, by
            // commit or rollback, before it is closed.
            conn.commit();
            return photo;
        } catch (Exception e) {
            // Any failure from the DAO or the commit undoes the transaction; the original
            // exception is then rethrown unchanged.
            conn.rollback();
            throw e;
        } finally {
            // Runs on both paths, so no connection is left open, even when rollback itself throws.
            conn.close();
        }
    }

    /**
     * The rows matching the criteria (ADefaultPhotoCriteria), in a list the caller may add to.
     */
    public List<JBotDefaultPhoto> readByCriteria(Map<Long, Object> criteria, Long limit, Long offset) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            // Copies the DAO's result into a new ArrayList, so callers can add to or sort it
            // whatever list type the DAO returned.
            List<JBotDefaultPhoto> list = new ArrayList<>(dao.readByCriteria(conn, criteria, limit, offset));
            conn.commit();
            return list;
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
    }

    public void create(JBotDefaultPhoto photo) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            // The photo's own path and file name are its key; a second create with the same pair
            // is left to the DAO and schema to accept or refuse.
            dao.create(conn, photo);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
    }

    /**
     * Rewrites the row found by (oldPath, oldFileName) with the photo's values; the photo's own
     * path and file name become the row's new key.
     */
    public void update(JBotDefaultPhoto photo, String oldPath, String oldFileName) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            // Old and new keys may be the same pair, which changes only the other columns;
            // changing path or fileName here does not move or rename the file on disk.
            dao.update(conn, photo, oldPath, oldFileName);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
    }

    /**
     * Deletes the row of (path, fileName); the file itself stays (see deletePhoto).
     */
    public void delete(String path, String fileName) throws Exception {
        Connection conn = JConnectionManager.getInstance().getConnection();
        try {
            dao.delete(conn, path, fileName);
            conn.commit();
        } catch (Exception e) {
            conn.rollback();
            throw e;
        } finally {
            conn.close();
        }
    }

    /**
     * The file name inside folder, or null when the name is null or empty or no such file
     * exists. Callers check the name against the folder before renaming or serving the file.
     */
    public File getPhoto(String folder, String fileName) {
        // An empty fileName is refused here because new File(folder, "") would name the folder
        // itself.
        if (folder == null || fileName == null || fileName.isEmpty()) {
            return null;
        }
        // fileName is resolved relative to folder as given; this method does not check that the
        // result stays inside folder.
        File file = new File(folder, fileName);
        // isFile is false for directories and for paths that do not exist, so getPhoto("pics",
        // "sub") gives null when sub is a folder.
        return file.isFile() ? file : null;
    }

    /**
     * Deletes the file name inside folder, if there is one; the row, if any, stays (see delete).
     */
    public void deletePhoto(String folder, String fileName) {
        // Goes through getPhoto, so a null folder, a blank name, a missing file or a directory all
        // make this a no-op.
        File file = getPhoto(folder, fileName);
        if (file != null) {
            JFileUtils.delete(file);
        }
    }
}
