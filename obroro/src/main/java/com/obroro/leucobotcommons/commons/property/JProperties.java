/*
 * Holds one configuration as plain typed fields that are derived from a list of key/value
 * settings. Passing that list to setSettings stores it and copies each key's value, or the key's
 * default when it is absent, into the matching field. Text values are parsed into Boolean or Long,
 * and one JSON value is parsed into a list of JCartDelivery. The individual setters change only
 * their own field and never write back to the settings list, so the typed fields are a snapshot
 * taken at the last setSettings call. getGuestCenterApiUrl derives a base URL from two of those
 * fields.
 */
package com.obroro.leucobotcommons.commons.property;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.obroro.leucobotcommons.commons.entity.JCartDelivery;
import com.obroro.leucobotcommons.commons.enums.EPropertyKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JProperties {

  /**
   * Every field from here to cartDelivery is null until setSettings or its own setter assigns it,
   * so a getter called on a fresh instance returns null.
   */
  private String logLevel;
  private String serverHost;
  private String botMessenger;
  private String botId;
  private String botToken;
  private String botChatToken;
  private String botRedirectBlockId;
  private String hotelName;
  /**
   * After setSettings this and the other Boolean fields are never null, because Boolean.valueOf
   * maps null and any text other than a case-insensitive "true" to false; only a direct setter
   * call can make them null again.
   */
  private Boolean multiLanguage;
  private Boolean guestCenterIntegration;
  private String guestCenterHost;
  private Boolean guestCenterConnectionSecure;
  private Boolean remoteBackup;
  private String backupType;
  private String backupServerHost;
  private String backupServerPort;
  private String backupServerUser;
  private String backupServerPassword;
  private String backupServerPath;
  /**
   * Filled by Long.valueOf in setSettings, so a stored or default value that is not a plain
   * integer, such as "10.5", makes setSettings throw NumberFormatException before the later fields
   * are assigned.
   */
  private Long attendIdeal;
  private Long attendLimit;
  private String defaultCheckoutTime;
  private String checkinMessageTime;
  private String checkinMessageStatus;
  private String checkinMessageSpanish;
  private String checkinMessageEnglish;
  private String checkinMessagePortuguese;
  private String checkoutSurveyTime;
  private String checkoutSurveyStatus;
  private String checkoutSurveySpanish;
  private String checkoutSurveyEnglish;
  private String checkoutSurveyPortuguese;
  private String checkoutMessageStatus;
  private String checkoutMessageSpanish;
  private String checkoutMessageEnglish;
  private String checkoutMessagePortuguese;
  private String welcomeMessage;
  private String channelMessage;
  private String upperColor;
  private String bottomColor;
  private Boolean cartPaymentCheckout;
  private Boolean cartPaymentMoney;
  private Boolean cartPaymentCredit;
  private Boolean cartPaymentDebit;
  /**
   * Stays null until setSettings parses the cart delivery setting, and Gson yields null for a null
   * JSON string, so callers cannot rely on this list being present.
   */
  private List<JCartDelivery> cartDelivery;
  /**
   * Starts as an empty list so that getSettingValue used before setSettings finds no match and
   * returns each key's default instead of failing.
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

  public String getBotRedirectBlockId() {
    return botRedirectBlockId;
  }

  public void setBotRedirectBlockId(String botRedirectBlockId) {
    this.botRedirectBlockId = botRedirectBlockId;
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

  public String getDefaultCheckoutTime() {
    return defaultCheckoutTime;
  }

  public void setDefaultCheckoutTime(String defaultCheckoutTime) {
    this.defaultCheckoutTime = defaultCheckoutTime;
  }

  public String getCheckinMessageTime() {
    return checkinMessageTime;
  }

  public void setCheckinMessageTime(String checkinMessageTime) {
    this.checkinMessageTime = checkinMessageTime;
  }

  public String getCheckinMessageStatus() {
    return checkinMessageStatus;
  }

  public void setCheckinMessageStatus(String checkinMessageStatus) {
    this.checkinMessageStatus = checkinMessageStatus;
  }

  public String getCheckinMessageSpanish() {
    return checkinMessageSpanish;
  }

  public void setCheckinMessageSpanish(String checkinMessageSpanish) {
    this.checkinMessageSpanish = checkinMessageSpanish;
  }

  public String getCheckinMessageEnglish() {
    return checkinMessageEnglish;
  }

  public void setCheckinMessageEnglish(String checkinMessageEnglish) {
    this.checkinMessageEnglish = checkinMessageEnglish;
  }

  public String getCheckinMessagePortuguese() {
    return checkinMessagePortuguese;
  }

  public void setCheckinMessagePortuguese(String checkinMessagePortuguese) {
    this.checkinMessagePortuguese = checkinMessagePortuguese;
  }

  public String getCheckoutSurveyTime() {
    return checkoutSurveyTime;
  }

  public void setCheckoutSurveyTime(String checkoutSurveyTime) {
    this.checkoutSurveyTime = checkoutSurveyTime;
  }

  public String getCheckoutSurveyStatus() {
    return checkoutSurveyStatus;
  }

  public void setCheckoutSurveyStatus(String checkoutSurveyStatus) {
    this.checkoutSurveyStatus = checkoutSurveyStatus;
  }

  public String getCheckoutSurveySpanish() {
    return checkoutSurveySpanish;
  }

  public void setCheckoutSurveySpanish(String checkoutSurveySpanish) {
    this.checkoutSurveySpanish = checkoutSurveySpanish;
  }

  public String getCheckoutSurveyEnglish() {
    return checkoutSurveyEnglish;
  }

  public void setCheckoutSurveyEnglish(String checkoutSurveyEnglish) {
    this.checkoutSurveyEnglish = checkoutSurveyEnglish;
  }

  public String getCheckoutSurveyPortuguese() {
    return checkoutSurveyPortuguese;
  }

  public void setCheckoutSurveyPortuguese(String checkoutSurveyPortuguese) {
    this.checkoutSurveyPortuguese = checkoutSurveyPortuguese;
  }

  public String getCheckoutMessageStatus() {
    return checkoutMessageStatus;
  }

  public void setCheckoutMessageStatus(String checkoutMessageStatus) {
    this.checkoutMessageStatus = checkoutMessageStatus;
  }

  public String getCheckoutMessageSpanish() {
    return checkoutMessageSpanish;
  }

  public void setCheckoutMessageSpanish(String checkoutMessageSpanish) {
    this.checkoutMessageSpanish = checkoutMessageSpanish;
  }

  public String getCheckoutMessageEnglish() {
    return checkoutMessageEnglish;
  }

  public void setCheckoutMessageEnglish(String checkoutMessageEnglish) {
    this.checkoutMessageEnglish = checkoutMessageEnglish;
  }

  public String getCheckoutMessagePortuguese() {
    return checkoutMessagePortuguese;
  }

  public void setCheckoutMessagePortuguese(String checkoutMessagePortuguese) {
    this.checkoutMessagePortuguese = checkoutMessagePortuguese;
  }

  public String getWelcomeMessage() {
    return welcomeMessage;
  }

  public void setWelcomeMessage(String welcomeMessage) {
    this.welcomeMessage = welcomeMessage;
  }

  public String getChannelMessage() {
    return channelMessage;
  }

  public void setChannelMessage(String channelMessage) {
    this.channelMessage = channelMessage;
  }

  public String getUpperColor() {
    return upperColor;
  }

  public void setUpperColor(String upperColor) {
    this.upperColor = upperColor;
  }

  public String getBottomColor() {
    return bottomColor;
  }

  public void setBottomColor(String bottomColor) {
    this.bottomColor = bottomColor;
  }

  public Boolean getCartPaymentCheckout() {
    return cartPaymentCheckout;
  }

  public void setCartPaymentCheckout(Boolean cartPaymentCheckout) {
    this.cartPaymentCheckout = cartPaymentCheckout;
  }

  public Boolean getCartPaymentMoney() {
    return cartPaymentMoney;
  }

  public void setCartPaymentMoney(Boolean cartPaymentMoney) {
    this.cartPaymentMoney = cartPaymentMoney;
  }

  public Boolean getCartPaymentCredit() {
    return cartPaymentCredit;
  }

  public void setCartPaymentCredit(Boolean cartPaymentCredit) {
    this.cartPaymentCredit = cartPaymentCredit;
  }

  public Boolean getCartPaymentDebit() {
    return cartPaymentDebit;
  }

  public void setCartPaymentDebit(Boolean cartPaymentDebit) {
    this.cartPaymentDebit = cartPaymentDebit;
  }

  /**
   * Returns the stored list itself, with no copy or read-only wrapper, unlike getSettings.
   */
  public List<JCartDelivery> getCartDelivery() {
    return cartDelivery;
  }

  public void setCartDelivery(List<JCartDelivery> cartDelivery) {
    this.cartDelivery = cartDelivery;
  }

  /**
   * The wrapper is a read-only view, not a copy: callers cannot modify it through this reference,
   * but changes made through the list that was passed to setSettings still show through it.
   */
  public List<JProperty> getSettings() {
    return Collections.unmodifiableList(settings);
  }

  // Falls back to the key's default value when no matching setting is stored.
  public String getSettingValue(EPropertyKey property) {
    // The first setting whose property equals the key wins, so duplicates after the first are
    // ignored. orElse evaluates its argument eagerly, so a default JProperty is built on every
    // call even when a match exists. A stored setting with a null property makes the equals call
    // throw NullPointerException.
    return settings.stream()
        .filter(s -> s.getProperty().equals(property))
        .findFirst()
        .orElse(JProperty.withDefaultValue(property)).getValue();
  }

  public String getGuestCenterApiUrl() {
    // The host is concatenated as it is, so a null host yields the literal text "null" in the URL
    // instead of an error.
    String apiAddress = "http://" + guestCenterHost + "/guestcenter/api/v1";
    // The Boolean field is auto-unboxed here, so if it was set to null through its setter this
    // line throws NullPointerException; after setSettings it is always true or false.
    if(this.guestCenterConnectionSecure) { apiAddress = "https://" + guestCenterHost + "/guestcenter/api/v1"; }
    return apiAddress;
  }

  /**
   * Replaces the whole configuration: each typed field is recomputed from the new list, and a key
   * missing from it falls back to its default rather than keeping the field's previous value.
   */
  public void setSettings(List<JProperty> settings) {
    // The list must be stored before the reads below, because getSettingValue searches this field.
    // The list is kept by reference, so later edits to it affect getSettings and getSettingValue
    // but not the fields already derived here. A null list makes the first getSettingValue call
    // below throw NullPointerException.
    this.settings = settings;

    // The plain text settings from here on are copied without parsing or validation, so a missing
    // key simply yields the default text.
    this.logLevel = getSettingValue(EPropertyKey.LOG_LEVEL);
    this.serverHost = getSettingValue(EPropertyKey.SERVER_HOST);
    this.botMessenger = getSettingValue(EPropertyKey.BOT_MESSENGER);
    this.botId = getSettingValue(EPropertyKey.BOT_ID);
    this.botToken = getSettingValue(EPropertyKey.BOT_TOKEN);
    this.botChatToken = getSettingValue(EPropertyKey.BOT_CHAT_TOKEN);
    this.botRedirectBlockId = getSettingValue(EPropertyKey.BOT_REDIRECT_BLOCK_ID);
    this.hotelName = getSettingValue(EPropertyKey.HOTEL_NAME);
    // For example, a stored value of "TRUE" or "true" gives true, while "yes", "1" or null gives
    // false.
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

    // Parsing is strict, so "15" becomes 15 but " 15" or null throws NumberFormatException.
    // Because fields are assigned in order, an exception here leaves the settings list and the
    // fields above already updated while the rest keep their old values.
    this.attendIdeal = Long.valueOf(getSettingValue(EPropertyKey.ATTEND_IDEAL));
    this.attendLimit = Long.valueOf(getSettingValue(EPropertyKey.ATTEND_LIMIT));
    this.defaultCheckoutTime = getSettingValue(EPropertyKey.DEFAULT_CHECKOUT_TIME);
    this.checkinMessageTime = getSettingValue(EPropertyKey.CHECKIN_MESSAGE_TIME);
    this.checkinMessageStatus = getSettingValue(EPropertyKey.CHECKIN_MESSAGE_STATUS);
    this.checkinMessageSpanish = getSettingValue(EPropertyKey.CHECKIN_MESSAGE_SPANISH);
    this.checkinMessageEnglish = getSettingValue(EPropertyKey.CHECKIN_MESSAGE_ENGLISH);
    this.checkinMessagePortuguese = getSettingValue(EPropertyKey.CHECKIN_MESSAGE_PORTUGUESE);
    this.checkoutSurveyTime = getSettingValue(EPropertyKey.CHECKOUT_SURVEY_TIME);
    this.checkoutSurveyStatus = getSettingValue(EPropertyKey.CHECKOUT_SURVEY_STATUS);
    this.checkoutSurveySpanish = getSettingValue(EPropertyKey.CHECKOUT_SURVEY_SPANISH);
    this.checkoutSurveyEnglish = getSettingValue(EPropertyKey.CHECKOUT_SURVEY_ENGLISH);
    this.checkoutSurveyPortuguese = getSettingValue(EPropertyKey.CHECKOUT_SURVEY_PORTUGUESE);
    this.checkoutMessageStatus = getSettingValue(EPropertyKey.CHECKOUT_MESSAGE_STATUS);
    this.checkoutMessageSpanish = getSettingValue(EPropertyKey.CHECKOUT_MESSAGE_SPANISH);
    this.checkoutMessageEnglish = getSettingValue(EPropertyKey.CHECKOUT_MESSAGE_ENGLISH);
    this.checkoutMessagePortuguese = getSettingValue(EPropertyKey.CHECKOUT_MESSAGE_PORTUGUESE);

    // These four fields read keys whose names differ from the field names, so renaming either side
    // does not keep them linked.
    this.welcomeMessage = getSettingValue(EPropertyKey.WIZARD_WELCOME_MESSAGE);
    this.channelMessage = getSettingValue(EPropertyKey.WIZARD_CHANNEL_MESSAGE);
    this.upperColor = getSettingValue(EPropertyKey.WIZARD_UPPER_COLOR);
    this.bottomColor = getSettingValue(EPropertyKey.WIZARD_BOTTOM_COLOR);

    // Each payment option is enabled only when its value reads "true" without regard to case; any
    // other text, or a missing value with a null default, disables it.
    this.cartPaymentCheckout = Boolean.valueOf(getSettingValue(EPropertyKey.CART_PAYMENT_CHECKOUT));
    this.cartPaymentMoney = Boolean.valueOf(getSettingValue(EPropertyKey.CART_PAYMENT_MONEY));
    this.cartPaymentCredit = Boolean.valueOf(getSettingValue(EPropertyKey.CART_PAYMENT_CREDIT));
    this.cartPaymentDebit = Boolean.valueOf(getSettingValue(EPropertyKey.CART_PAYMENT_DEBIT));
    // The anonymous TypeToken subclass captures the full generic type List<JCartDelivery>, so Gson
    // builds JCartDelivery elements instead of generic maps. For example "[{...},{...}]" gives a
    // two-element list, while malformed JSON makes Gson throw and leaves this field with its
    // previous value.
    this.cartDelivery = new Gson().fromJson(getSettingValue(EPropertyKey.CART_DELIVERY),
        new TypeToken<List<JCartDelivery>>(){}.getType());
  }
}
