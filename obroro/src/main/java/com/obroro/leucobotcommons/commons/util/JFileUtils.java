/*
 * Provides static helpers over java.nio and commons-io. Each one turns a file-system failure into
 * a logged warning or a plain result, except createDirectoryIfNotExists, which still throws.
 */
package com.obroro.leucobotcommons.commons.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * File system helpers for the backup, log and picture folders.
 */
public final class JFileUtils {

    private static final Logger LOG = Logger.getLogger(JFileUtils.class);

    private JFileUtils() {
    }

    /**
     * Creates the folder, with any missing parents, unless it already exists.
     */
    public static void createDirectoryIfNotExists(String directory) throws IOException {
        Path path = Paths.get(directory);
        // If a regular file already sits at this path, it is not a directory, so createDirectories
        // is called and throws.
        if (!Files.isDirectory(path)) {
            Files.createDirectories(path);
        }
    }

    /**
     * The file's creation time as the file system reports it (file systems that do not keep one
     * report the last modification time); the last modification time when the attributes
     * cannot be read.
     */
    public static Date getCreationDate(Path path) {
        try {
            BasicFileAttributes attributes = Files.readAttributes(path, BasicFileAttributes.class);
            // creationTime is turned into epoch milliseconds for java.util.Date.
            return new Date(attributes.creationTime().toMillis());
        } catch (IOException e) {
            LOG.warn("Não foi possível ler a data de criação de " + path + ": " + e.getMessage());
            // File.lastModified returns 0 for a file that does not exist, which gives the 1970
            // epoch date here.
            return new Date(path.toFile().lastModified());
        }
    }

    /**
     * Deletes the file, or the folder with everything in it. Returns false when there was nothing
     * to delete or it could not be deleted; never throws.
     */
    public static boolean delete(File file) {
        // Checked first so that a missing file gives false without calling into commons-io.
        if (file == null || !file.exists()) {
            return false;
        }
        // deleteQuietly catches any failure and reports it as false. For a folder, it removes the
        // contents first.
        boolean deleted = FileUtils.deleteQuietly(file);
        if (!deleted) {
            LOG.warn("Não foi possível excluir " + file.getAbsolutePath());
        }
        return deleted;
    }
}
