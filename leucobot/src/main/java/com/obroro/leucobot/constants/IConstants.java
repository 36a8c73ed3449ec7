/*
 * Shared constants: the keys under which session attributes are stored, the web app base path, the
 * bot log file name and the integer codes for group permissions.
 */
package com.obroro.leucobot.constants;

public interface IConstants {

    /**
     * Chaves de sessao
     */
    String SESSION_USER_LOGGED = "userLogged";
    String SESSION_USER_LOGGED_COOKIE = "loginStored";
    String SESSION_SETTINGS = "botProperties";
    String SESSION_CURRENT_URL = "currentURL";
    String SESSION_BOT_WEB_URL = "leucoBotWebUrl";
    String SESSION_VERSION_WEB_APP = "versionWebApp";

    /**
     * Webapp
     */
    String WEB_APP_BASE_URL = "/";

    /**
     * Logs do Bot
     */
    String BOT_LOGS_FILE = "leucobot-logs";

    /**
     * Permissoes de Grupo
     */
    int GROUP_REQUEST_PERMISSION = 1;
    /**
     * The four group permission codes run from 1 to 4 and are all distinct, so a code can be
     * compared directly against these values.
     */
    int GROUP_REGISTER_PERMISSION = 2;
    int GROUP_REPORT_PERMISSION = 3;
    int GROUP_PROPERTIES_PERMISSION = 4;
}
