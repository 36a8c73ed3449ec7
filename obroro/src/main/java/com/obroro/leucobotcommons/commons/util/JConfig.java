/*
 * Keeps one lazily built instance that holds the build version, read once from a class path
 * resource. The picture folder paths are worked out anew on every call. Each path getter goes
 * through folder, which builds the base path from getHomePath, appends the folder name and a
 * separator, and then makes sure the folder exists on disk. A failure to create a folder is
 * logged, not thrown, so callers always get a path back.
 */
package com.obroro.leucobotcommons.commons.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Program configuration that does not live in the database: the build version and the folders
 * the pictures are kept in.
 *
 * <p>All picture folders sit under one base folder, {@code ~/leucobot/} unless the system property
 * {@code leucobot.home} names another (e.g. {@code -Dleucobot.home=/srv/leucobot}):
 * <pre>
 *   default-pictures/    the photo bank and the pictures replacing the EDefaultPhoto images
 *                        (rows of bot_default_photo; also where hotel logos go)
 *   card-pictures/       menu card pictures, one file per card id
 *   item-pictures/       item pictures, one file per item id
 *   profile-pictures/    system user pictures, one file per user id
 *   broadcast-pictures/  pictures sent in broadcasts
 * </pre>
 * Every folder path ends with File.separator, since callers append a file name to it, and is
 * created when first asked for. The base is read on every call, so a changed system property
 * takes effect at once.
 */
public final class JConfig {

    private static final Logger LOG = Logger.getLogger(JConfig.class);

    /** System property that overrides the base folder. */
    private static final String HOME_PROPERTY = "leucobot.home";

    /** Class path resource the Maven build filters: project.version=${project.version}. */
    private static final String BUILD_PROPERTIES = "/leucobot.properties";

    private static final String DEFAULT_PICTURES = "default-pictures";
    private static final String CARD_PICTURES = "card-pictures";
    private static final String ITEM_PICTURES = "item-pictures";
    private static final String PROFILE_PICTURES = "profile-pictures";
    private static final String BROADCAST_PICTURES = "broadcast-pictures";

    /**
     * Null until the first getInstance call, and built there only once.
     */
    private static JConfig instance;

    /**
     * Read once in the constructor. A changed build resource has no effect until the program
     * restarts.
     */
    private final String projectVersion;

    private JConfig() {
        this.projectVersion = readProjectVersion();
    }

    /**
     * The lock stops two first callers from each building an instance and reading the resource
     * twice.
     */
    public static synchronized JConfig getInstance() {
        if (instance == null) {
            instance = new JConfig();
        }
        return instance;
    }

    /**
     * The version of the build (project.version of the Maven build), or "unknown" when the build
     * resource is missing.
     */
    public String getProjectVersion() {
        return projectVersion;
    }

    /**
     * The base folder every picture folder sits under, ending with File.separator.
     */
    private static String getHomePath() {
        String home = System.getProperty(HOME_PROPERTY);
        // Falls back when the property is unset, empty or only spaces. For example, with user.home
        // set to /home/bot, the base becomes /home/bot/leucobot/.
        if (home == null || home.trim().isEmpty()) {
            home = System.getProperty("user.home") + File.separator + "leucobot";
        }
        // Trimmed before the separator is added, so "/srv/leucobot " becomes "/srv/leucobot/".
        return withSeparator(home.trim());
    }

    public String getDefaultPicturePath() {
        return folder(DEFAULT_PICTURES);
    }

    /**
     * Hotel logos are default photos (EDefaultPhoto.DEFAULT_PHOTO_LOGO_*): they are kept with the
     * other default photos, registered in bot_default_photo and served by the default branch of
     * /res/img/{path}/{fileName}, so this is the default picture folder.
     */
    public String getLogoPicturePath() {
        return folder(DEFAULT_PICTURES);
    }

    public String getCardPicturePath() {
        return folder(CARD_PICTURES);
    }

    public String getItemPicturesPath() {
        return folder(ITEM_PICTURES);
    }

    public String getProfilePicturesPath() {
        return folder(PROFILE_PICTURES);
    }

    public String getBroadcastPicturesPath() {
        return folder(BROADCAST_PICTURES);
    }

    private String folder(String name) {
        // For example, with the default base, folder("card-pictures") gives
        // /home/bot/leucobot/card-pictures/.
        String path = getHomePath() + name + File.separator;
        try {
            // Runs on every getter call, so a folder removed while the program runs is made again
            // on the next request for it.
            JFileUtils.createDirectoryIfNotExists(path);
        } catch (IOException e) {
            // The path is still returned after a failure, so the caller's later file write is
            // where the error surfaces.
            LOG.error("Não foi possível criar a pasta " + path, e);
        }
        return path;
    }

    private static String withSeparator(String path) {
        // Accepts a trailing "/" even where File.separator is "\", so a forward-slash base is not
        // given a second separator.
        return path.endsWith("/") || path.endsWith(File.separator) ? path : path + File.separator;
    }

    private static String readProjectVersion() {
        // try-with-resources closes the stream on every path. getResourceAsStream returns null
        // when the resource is absent, which the null check handles.
        try (InputStream in = JConfig.class.getResourceAsStream(BUILD_PROPERTIES)) {
            if (in == null) {
                LOG.warn("Recurso " + BUILD_PROPERTIES + " não encontrado.");
                return "unknown";
            }
            Properties properties = new Properties();
            properties.load(in);
            // "unknown" also covers a resource that exists but has no project.version key.
            return properties.getProperty("project.version", "unknown");
        } catch (IOException e) {
            LOG.warn("Não foi possível ler " + BUILD_PROPERTIES + ": " + e.getMessage());
            return "unknown";
        }
    }
}
