/*
 * Lists and reads the files of one log directory. listLogFiles wraps each entry in a LogFile that
 * holds its name, creation date and size, newest first. readLogFile returns the raw bytes of one
 * file, named relative to that directory.
 */
package com.obroro.apphost.commons.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.joda.time.DateTime;

public class JLogUtils {

    private String logsDir;

    public JLogUtils(String logsDir) {
        this.logsDir = logsDir;
    }

    public List<LogFile> listLogFiles() throws IOException {
        // Files.list is shallow and keeps the directory open, hence the try-with-resources;
        // comparing file2 to file1 puts later creation dates first.
        try (Stream<Path> files = Files.list(Paths.get(logsDir))) {
            return files.map(path -> new LogFile(path, JFileUtils.getCreationDate(path)))
                    .sorted((LogFile file1, LogFile file2) -> file2.date.compareTo(file1.date))
                    .collect(Collectors.toList());
        }
    }

    public byte[] readLogFile(String logFile) throws IOException {
        Path base = Paths.get(logsDir).toAbsolutePath().normalize();
        Path file = base.resolve(logFile).normalize();
        // A normalized name such as ../other lands outside the base and is refused with
        // IOException, as is an absolute path elsewhere.
        if (!file.startsWith(base)) {
            throw new IOException("Invalid log file: " + logFile);
        }
        return Files.readAllBytes(file);
    }

    /**
     * Inner class, so each instance belongs to a JLogUtils; the size is read once, when the
     * instance is built.
     */
    public class LogFile {
        String name; 
        Date date; 
        long size;

        public LogFile(Path file, Date date) {
            this.name = file.getFileName().toString();
            this.date = date;
            this.size = file.toFile().length();
        }
        
        public String getDatePretty() {
            return new DateTime(date.getTime()).toString("dd/MM/yyyy HH:mm");
        }

        public String getName() {
            return name;
        }
        
        /**
         * Uses the largest unit below the size, so 3145728 bytes gives 3.00 MB in the default
         * locale's separator; under 1 MB is shown in KB, and 1 TB or more returns empty text.
         */
        public String getSize() {
            DecimalFormat df = new DecimalFormat("0.00");
            
            float sizeKb =  1024.0f;
	        float sizeMo = sizeKb * sizeKb;
	        float sizeGo = sizeMo * sizeKb;
	        float sizeTerra = sizeGo * sizeKb;
	        
	        if(size < sizeMo)
	            return df.format(size / sizeKb)+ " KB";
	        else if(size < sizeGo)
	            return df.format(size / sizeMo) + " MB";
	        else if(size < sizeTerra)
	            return df.format(size / sizeGo) + " GB";
	     
	        return "";
        }
    }
}
