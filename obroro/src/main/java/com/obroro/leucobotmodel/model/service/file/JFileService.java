/*
 * Base for services that expose the files of one directory, fixed by the subclass, as LogFile
 * views with name, creation date and size. getFile resolves names against that directory, and the
 * lookup and delete methods both go through it. Only getFiles creates the directory when it is
 * missing.
 */
package com.obroro.leucobotmodel.model.service.file;

import com.obroro.leucobotcommons.commons.util.JFileUtils;
import com.obroro.leucobotcommons.commons.util.JTimeUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public abstract class JFileService {

    private final String directory;

    public JFileService(String directory) {
        this.directory = directory;
    }

    /**
     * Creating the directory first means an absent directory gives an empty list; only its direct
     * entries are listed.
     */
    public List<LogFile> getFiles() throws IOException {
        JFileUtils.createDirectoryIfNotExists(directory);
        // Newest files first
        return Files.list(Paths.get(directory))
                .map(path -> new LogFile(path, JFileUtils.getCreationDate(path)))
                .sorted((file1, file2) -> file2.date.compareTo(file1.date))
                .collect(Collectors.toList());
    }

    public LogFile getFileByName(String fileName) {
        Path file = getFile(fileName);
        // An absent name gives null, so callers must check before use.
        if (!Files.exists(file)) {
            return null;
        }

        return new LogFile(file, JFileUtils.getCreationDate(file));
    }

    public Path getFile(String fileName) {
        // The name is joined under the directory without checking that it exists.
        return Paths.get(directory, fileName);
    }

    public void delete(String fileName) {
        Path file = getFile(fileName);
        JFileUtils.delete(file.toFile());
    }

    public class LogFile {

        String name;
        Date date;
        Long size;

        public LogFile(Path file, Date date) {
            this.name = file.getFileName().toString();
            this.date = date;

            // File.length gives the size in bytes, and 0 for a missing file.
            this.size = file.toFile().length();
        }

        public String getDatePretty() {
            return JTimeUtils.toPattern(date.getTime(), "dd/MM/yyyy HH:mm");
        }

        public String getName() {
            return name;
        }

        /**
         * Example: 1536 bytes is below 1024 × 1024, so the result is 1536 / 1024 formatted as
         * "1.50 KB", with the decimal separator taken from the default locale. Sizes of 1024 to
         * the fourth power bytes or more return an empty string.
         */
        public String getSize() {

            DecimalFormat df = new DecimalFormat("0.00");
            float sizeKb = 1024.0f;
            float sizeMo = sizeKb * sizeKb;
            float sizeGo = sizeMo * sizeKb;
            float sizeTerra = sizeGo * sizeKb;

            if (size < sizeMo) {
                return df.format(size / sizeKb) + " KB";
            }
            if (size < sizeGo) {
                return df.format(size / sizeMo) + " MB";
            }
            if (size < sizeTerra) {
                return df.format(size / sizeGo) + " GB";
            }
            return "";
        }
    }

}
