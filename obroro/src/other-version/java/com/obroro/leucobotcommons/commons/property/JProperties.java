/*
 * Holds the application settings twice over: as a raw list of JProperty entries and as typed
 * fields unpacked from it. setSettings ties the two together: it stores the list, then looks up
 * every EPropertyKey through getSettingValue. Along the way it converts flags with
 * Boolean.valueOf, the two attend values with Long.valueOf and the phone list from JSON with Gson.
 * The field setters change only their own field and never write into the list, so the two views
 * agree only until a field setter runs or the stored list changes. getGuestCenterApiUrl builds an
 * address from two of the unpacked fields.
 */
package com.obroro.leucobotcommons.commons.property;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obroro.leucobotcommons.commons.entity.JPhone;
import com.obroro.leucobotcommons.commons.enums.EPropertyKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JProperties {

    /**
     * These are typed copies of the settings. setSettings overwrites all of them in one pass, and
     * until it runs they are null.
     */
    private String logLevel;
    private String serverHost;
    private String botMessenger;
    private String botId;
    private String botToken;
    private String botChatToken;
    private String hotelName;
    private Boolean multiLanguage;
    private Boolean guestCenterIntegration;
    private String guestCenterHost;
    private Boolean guestCenterConnectionSecure;

    private Boolean remoteBackup;
    private String backupType;
    private String backupServerHost;
    /**
     * The port is kept as text, with the default "22", and is not parsed here.
     */
    private String backupServerPort;
    private String backupServerUser;
    private String backupServerPassword;
    private String backupServerPath;

    /**
     * setSettings parses these with Long.valueOf, so a stored "5" becomes 5L. Text such as "5 min"
     * throws NumberFormatException, which leaves every field assigned after it in setSettings with
     * its old value.
     */
    private Long attendIdeal;
    private Long attendLimit;

    private String checkinTitle;
    private String checkinDescription;
    /**
     * Unlike the attend values, the check-in and check-out times stay as raw strings such as "10",
     * with no parsing.
     */
    private String checkinTime;
    private String checkinStatus;

    private String checkoutTitle;
    private String checkoutDescription;
    private String checkoutTime;
    private String checkoutStatus;

    private Boolean sipIntegration;
    private String sipHost;
    private String sipUser;
    private String sipPassword;

    /**
     * Filled from the JSON text of the PHONES setting by setSettings, or directly by setPhones. It
     * is null until one of them runs.
     */
    private List<JPhone> phones;
    /**
     * Starts empty so getSettingValue works before setSettings. setSettings stores the caller's
     * list itself, so later changes to that list show in getSettingValue and getSettings but not
     * in the typed fields.
     */
    private List<JProperty> settings = new ArrayList<>();


    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public String getServerHost() {
        return serverHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public String getBotMessenger() {
        return botMessenger;
    }

    public void setBotMessenger(String botMessenger) {
        this.botMessenger = botMessenger;
    }

    public String getBotId() {
        return botId;
    }

    public void setBotId(String botId) {
        this.botId = botId;
    }

    public String getBotToken() {
        return botToken;
    }

    public void setBotToken(String botToken) {
        this.botToken = botToken;
    }

    public String getBotChatToken() {
        return botChatToken;
    }

    public void setBotChatToken(String botChatToken) {
        this.botChatToken = botChatToken;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public Boolean getMultiLanguage() {
        return multiLanguage;
    }

    public void setMultiLanguage(Boolean multiLanguage) {
        this.multiLanguage = multiLanguage;
    }

    public Boolean getGuestCenterIntegration() {
        return guestCenterIntegration;
    }

    public void setGuestCenterIntegration(Boolean guestCenterIntegration) {
        this.guestCenterIntegration = guestCenterIntegration;
    }

    public String getGuestCenterHost() {
        return guestCenterHost;
    }

    public void setGuestCenterHost(String guestCenterHost) {
        this.guestCenterHost = guestCenterHost;
    }

    public Boolean getGuestCenterConnectionSecure() {
        return guestCenterConnectionSecure;
    }

    public void setGuestCenterConnectionSecure(Boolean guestCenterConnectionSecure) {
        this.guestCenterConnectionSecure = guestCenterConnectionSecure;
    }

    public Boolean getRemoteBackup() {
        return remoteBackup;
    }

    public void setRemoteBackup(Boolean remoteBackup) {
        this.remoteBackup = remoteBackup;
    }

    public String getBackupType() {
        return backupType;
    }

    public void setBackupType(String backupType) {
        this.backupType = backupType;
    }

    public String getBackupServerHost() {
        return backupServerHost;
    }

    public void setBackupServerHost(String backupServerHost) {
        this.backupServerHost = backupServerHost;
    }

    public String getBackupServerPort() {
        return backupServerPort;
    }

    public void setBackupServerPort(String backupServerPort) {
        this.backupServerPort = backupServerPort;
    }

    public String getBackupServerUser() {
        return backupServerUser;
    }

    public void setBackupServerUser(String backupServerUser) {
        this.backupServerUser = backupServerUser;
    }

    public String getBackupServerPassword() {
        return backupServerPassword;
    }

    public void setBackupServerPassword(String backupServerPassword) {
        this.backupServerPassword = backupServerPassword;
    }

    public String getBackupServerPath() {
        return backupServerPath;
    }

    public void setBackupServerPath(String backupServerPath) {
        this.backupServerPath = backupServerPath;
    }

    public Long getAttendIdeal() {
        return attendIdeal;
    }

    public void setAttendIdeal(Long attendIdeal) {
        this.attendIdeal = attendIdeal;
    }

    public Long getAttendLimit() {
        return attendLimit;
    }

    public void setAttendLimit(Long attendLimit) {
        this.attendLimit = attendLimit;
    }

    public String getCheckinTitle() {
        return checkinTitle;
    }

    public void setCheckinTitle(String checkinTitle) {
        this.checkinTitle = checkinTitle;
    }

    public String getCheckinDescription() {
        return checkinDescription;
    }

    public void setCheckinDescription(String checkinDescription) {
        this.checkinDescription = checkinDescription;
    }

    public String getCheckinTime() {
        return checkinTime;
    }

    public void setCheckinTime(String checkinTime) {
        this.checkinTime = checkinTime;
    }

    public String getCheckinStatus() {
        return checkinStatus;
    }

    public void setCheckinStatus(String checkinStatus) {
        this.checkinStatus = checkinStatus;
    }

    public String getCheckoutTitle() {
        return checkoutTitle;
    }

    public void setCheckoutTitle(String checkoutTitle) {
        this.checkoutTitle = checkoutTitle;
    }

    public String getCheckoutDescription() {
        return checkoutDescription;
    }

    public void setCheckoutDescription(String checkoutDescription) {
        this.checkoutDescription = checkoutDescription;
    }

    public String getCheckoutTime() {
        return checkoutTime;
    }

    public void setCheckoutTime(String checkoutTime) {
        this.checkoutTime = checkoutTime;
    }

    public String getCheckoutStatus() {
        return checkoutStatus;
    }

    public void setCheckoutStatus(String checkoutStatus) {
        this.checkoutStatus = checkoutStatus;
    }

    public Boolean getSipIntegration() {
        return sipIntegration;
    }

    public void setSipIntegration(Boolean sipIntegration) {
        this.sipIntegration = sipIntegration;
    }

    public String getSipHost() {
        return sipHost;
    }

    public void setSipHost(String sipHost) {
        this.sipHost = sipHost;
    }

    public String getSipUser() {
        return sipUser;
    }

    public void setSipUser(String sipUser) {
        this.sipUser = sipUser;
    }

    public String getSipPassword() {
        return sipPassword;
    }

    public void setSipPassword(String sipPassword) {
        this.sipPassword = sipPassword;
    }

    public List<JPhone> getPhones() {
        return phones;
    }

    public void setPhones(List<JPhone> phones) {
        this.phones = phones;
    }

    /**
     * Wraps the stored list in a read-only view: writes through it throw
     * UnsupportedOperationException, yet it still shows later changes to the underlying list.
     */
    public List<JProperty> getSettings() {
        return Collections.unmodifiableList(settings);
    }

    /**
     * Returns the value of the first setting whose getProperty() equals the key, so with duplicate
     * entries the earlier one wins. When none matches, the entry built by
     * JProperty.withDefaultValue(property) supplies the value.
     */
    public String getSettingValue(EPropertyKey property) {
        return this.settings.stream()
                .filter(s -> s.getProperty().equals(property))
                .findFirst().orElse(JProperty.withDefaultValue(property)).getValue();
    }

    public String getGuestCenterApiUrl() {
        String apiAddress = "http://" + guestCenterHost + "/guestcenter/api/v1";
        // Unboxing the flag needs a non-null value, so setSettings or
        // setGuestCenterConnectionSecure must run first. A null host is concatenated as the text
        // "null".
        if (guestCenterConnectionSecure) {
            apiAddress = "https://" + guestCenterHost + "/guestcenter/api/v1";
        }
        return apiAddress;
    }

    /**
     * Order matters here: the new list is stored first, so every getSettingValue call below reads
     * it rather than the previous list.
     */
    public void setSettings(List<JProperty> settings) {
        this.settings = settings;
        this.logLevel = getSettingValue(EPropertyKey.LOG_LEVEL);
        this.serverHost = getSettingValue(EPropertyKey.SERVER_HOST);
        this.botMessenger = getSettingValue(EPropertyKey.BOT_MESSENGER);
        this.botId = getSettingValue(EPropertyKey.BOT_ID);
        this.botToken = getSettingValue(EPropertyKey.BOT_TOKEN);
        this.botChatToken = getSettingValue(EPropertyKey.BOT_CHAT_TOKEN);
        this.hotelName = getSettingValue(EPropertyKey.HOTEL_NAME);
        // Boolean.valueOf gives true only for "true" in any letter case. "yes", "1", "on" or a
        // null value all give false.
        this.multiLanguage = Boolean.valueOf(getSettingValue(EPropertyKey.MULTI_LANGUAGE));
        this.guestCenterIntegration = Boolean.valueOf(getSettingValue(EPropertyKey.GUEST_CENTER_INTEGRATION));
        this.guestCenterHost = getSettingValue(EPropertyKey.GUEST_CENTER_HOST);
        this.guestCenterConnectionSecure = Boolean.valueOf(getSettingValue(EPropertyKey.GUEST_CENTER_CONNECTION_SECURE));
        this.remoteBackup = Boolean.valueOf(getSettingValue(EPropertyKey.REMOTE_BACKUP));
        this.backupType = getSettingValue(EPropertyKey.BACKUP_TYPE);
        this.backupServerHost = getSettingValue(EPropertyKey.BACKUP_SERVER_HOST);
        this.backupServerPort = getSettingValue(EPropertyKey.BACKUP_SERVER_PORT);
        this.backupServerUser = getSettingValue(EPropertyKey.BACKUP_SERVER_USER);
        this.backupServerPassword = getSettingValue(EPropertyKey.BACKUP_SERVER_PASSWORD);
        this.backupServerPath = getSettingValue(EPropertyKey.BACKUP_SERVER_PATH);
        this.attendIdeal = Long.valueOf(getSettingValue(EPropertyKey.ATTEND_IDEAL));
        this.attendLimit = Long.valueOf(getSettingValue(EPropertyKey.ATTEND_LIMIT));
        this.checkinTitle = getSettingValue(EPropertyKey.CHECKIN_TITLE);
        this.checkinDescription = getSettingValue(EPropertyKey.CHECKIN_DESCRIPTION);
        this.checkinTime = getSettingValue(EPropertyKey.CHECKIN_TIME);
        this.checkinStatus = getSettingValue(EPropertyKey.CHECKIN_STATUS);
        this.checkoutTitle = getSettingValue(EPropertyKey.CHECKOUT_TITLE);
        this.checkoutDescription = getSettingValue(EPropertyKey.CHECKOUT_DESCRIPTION);
        this.checkoutTime = getSettingValue(EPropertyKey.CHECKOUT_TIME);
        this.checkoutStatus = getSettingValue(EPropertyKey.CHECKOUT_STATUS);
        this.sipIntegration = Boolean.valueOf(getSettingValue(EPropertyKey.SIP_INTEGRATION));
        this.sipHost = getSettingValue(EPropertyKey.SIP_HOST);
        this.sipUser = getSettingValue(EPropertyKey.SIP_USER);
        this.sipPassword = getSettingValue(EPropertyKey.SIP_PASSWORD);
        // A TypeToken keeps the List<JPhone> element type that List.class would lose to erasure.
        // Malformed JSON makes Gson throw JsonSyntaxException at this last step, after every other
        // field has already been set.
        this.phones = new Gson().fromJson(getSettingValue(EPropertyKey.PHONES), new TypeToken<List<JPhone>>(){}.getType());
    }
}
