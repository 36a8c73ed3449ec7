/*
 * Writes a JProperties object into the stored settings, with one JPropertyService.save per key
 * named in EPropertyKey. A field is saved only when it holds a value, so an unset field leaves
 * whatever was stored before untouched. Boolean and other wrapper fields are stored through
 * toString. Three status keys receive "off" when the status is absent but Portuguese text is
 * present, and the delivery key is written on every call. Any exception from save propagates at
 * once, and this method does not undo the keys already saved by then.
 */
package com.obroro.leucobotmodel.model.util;

import com.google.gson.Gson;
import com.obroro.leucobotcommons.commons.enums.EPropertyKey;
import com.obroro.leucobotcommons.commons.property.JProperties;
import com.obroro.leucobotcommons.commons.property.JProperty;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.service.JPropertyService;

/**
 * Holds only a static method; nothing is kept between calls.
 */
public class JSettingsUtils {
  
  /**
   * Salva no banco de dados as configurações passadas na instancia da classe JProperties
   *
   * @param botProperties
   *
   * @throws java.lang.Exception
   */
  public static void saveBotSettings(JProperties botProperties) throws Exception {
    // The service is looked up once and reused for every save below.
    JPropertyService props = JServiceLocator.getPropertyService();

    // Null means not supplied: skipping it keeps the stored value rather than erasing it.
    if (botProperties.getLogLevel() != null) {
      props.save(JProperty.of(EPropertyKey.LOG_LEVEL, botProperties.getLogLevel()));
    }
    if (botProperties.getServerHost() != null) {
      props.save(JProperty.of(EPropertyKey.SERVER_HOST, botProperties.getServerHost()));
    }
    if (botProperties.getBotMessenger() != null) {
      props.save(JProperty.of(EPropertyKey.BOT_MESSENGER, botProperties.getBotMessenger()));
    }
    if (botProperties.getBotId() != null) {
      props.save(JProperty.of(EPropertyKey.BOT_ID, botProperties.getBotId()));
    }
    if (botProperties.getBotToken() != null) {
      props.save(JProperty.of(EPropertyKey.BOT_TOKEN, botProperties.getBotToken()));
    }
    if (botProperties.getBotRedirectBlockId() != null) {
      props.save(JProperty.of(EPropertyKey.BOT_REDIRECT_BLOCK_ID, botProperties.getBotRedirectBlockId()));
    }
    if (botProperties.getHotelName() != null) {
      props.save(JProperty.of(EPropertyKey.HOTEL_NAME, botProperties.getHotelName()));
    }
    // Wrapper values are saved as their toString text, so true becomes "true"; the later toString
    // calls work the same way.
    if (botProperties.getMultiLanguage() != null) {
      props.save(JProperty.of(EPropertyKey.MULTI_LANGUAGE, botProperties.getMultiLanguage().toString()));
    }
    if (botProperties.getBotChatToken() != null) {
      props.save(JProperty.of(EPropertyKey.BOT_CHAT_TOKEN, botProperties.getBotChatToken()));
    }
    if (botProperties.getGuestCenterIntegration() != null) {
      props.save(JProperty.of(EPropertyKey.GUEST_CENTER_INTEGRATION, botProperties.getGuestCenterIntegration().toString()));
    }
    // Unlike most fields here, an empty host is skipped too, so "" never overwrites a stored host.
    if (botProperties.getGuestCenterHost() != null && !botProperties.getGuestCenterHost().isEmpty()) {
      props.save(JProperty.of(EPropertyKey.GUEST_CENTER_HOST, botProperties.getGuestCenterHost()));
    }
    if (botProperties.getGuestCenterConnectionSecure() != null) {
      props.save(JProperty.of(EPropertyKey.GUEST_CENTER_CONNECTION_SECURE, botProperties.getGuestCenterConnectionSecure().toString()));
    }
    // The remote-backup flag and the backup server fields after it are saved separately, each only
    // when set.
    if (botProperties.getRemoteBackup() != null) {
      props.save(JProperty.of(EPropertyKey.REMOTE_BACKUP, botProperties.getRemoteBackup().toString()));
    }
    if (botProperties.getBackupType() != null) {
      props.save(JProperty.of(EPropertyKey.BACKUP_TYPE, botProperties.getBackupType()));
    }
    if (botProperties.getBackupServerHost() != null) {
      props.save(JProperty.of(EPropertyKey.BACKUP_SERVER_HOST, botProperties.getBackupServerHost()));
    }
    if (botProperties.getBackupServerPort() != null) {
      props.save(JProperty.of(EPropertyKey.BACKUP_SERVER_PORT, botProperties.getBackupServerPort()));
    }
    if (botProperties.getBackupServerUser() != null) {
      props.save(JProperty.of(EPropertyKey.BACKUP_SERVER_USER, botProperties.getBackupServerUser()));
    }
    if (botProperties.getBackupServerPassword() != null) {
      props.save(JProperty.of(EPropertyKey.BACKUP_SERVER_PASSWORD, botProperties.getBackupServerPassword()));
    }
    if (botProperties.getBackupServerPath() != null) {
      props.save(JProperty.of(EPropertyKey.BACKUP_SERVER_PATH, botProperties.getBackupServerPath()));
    }
    if (botProperties.getAttendIdeal() != null) {
      props.save(JProperty.of(EPropertyKey.ATTEND_IDEAL, botProperties.getAttendIdeal().toString()));
    }
    if (botProperties.getAttendLimit() != null) {
      props.save(JProperty.of(EPropertyKey.ATTEND_LIMIT, botProperties.getAttendLimit().toString()));
    }
    if (botProperties.getDefaultCheckoutTime() != null) {
      props.save(JProperty.of(EPropertyKey.DEFAULT_CHECKOUT_TIME, botProperties.getDefaultCheckoutTime()));
    }

    // Mensagem de boas vindas
    if (botProperties.getCheckinMessageTime() != null) {
      // The check-in time is saved whenever present, whether or not a status or any text is
      // supplied.
      props.save(JProperty.of(EPropertyKey.CHECKIN_MESSAGE_TIME, botProperties.getCheckinMessageTime()));
    }

    // A present status wins. Otherwise the status is written as "off" only if the Portuguese text
    // was sent: status null with Portuguese text "Olá" stores "off", while status null with no
    // Portuguese text leaves the stored status alone.
    if (botProperties.getCheckinMessageStatus() != null) {
      props.save(JProperty.of(EPropertyKey.CHECKIN_MESSAGE_STATUS, botProperties.getCheckinMessageStatus()));
    } else if (botProperties.getCheckinMessageStatus() == null && botProperties.getCheckinMessagePortuguese() != null) {
      // Only the Portuguese text triggers this; Spanish or English text alone does not touch the
      // status.
      props.save(JProperty.of(EPropertyKey.CHECKIN_MESSAGE_STATUS, "off"));
    }

    if (botProperties.getCheckinMessageSpanish() != null) {
      props.save(JProperty.of(EPropertyKey.CHECKIN_MESSAGE_SPANISH, botProperties.getCheckinMessageSpanish()));
    }

    if (botProperties.getCheckinMessageEnglish() != null) {
      props.save(JProperty.of(EPropertyKey.CHECKIN_MESSAGE_ENGLISH, botProperties.getCheckinMessageEnglish()));
    }

    // This save can happen in the same call as the "off" status above; the status rule reads the
    // field directly, so this order does not change it.
    if (botProperties.getCheckinMessagePortuguese() != null) {
      props.save(JProperty.of(EPropertyKey.CHECKIN_MESSAGE_PORTUGUESE, botProperties.getCheckinMessagePortuguese()));
    }

    // CHECKOUT INFORME SEU PARECER
    if (botProperties.getCheckoutSurveyTime() != null) {
      // The survey time is saved on its own, like the check-in time.
      props.save(JProperty.of(EPropertyKey.CHECKOUT_SURVEY_TIME, botProperties.getCheckoutSurveyTime()));
    }

    // Same rule as the check-in status: an absent status plus Portuguese survey text stores "off".
    if (botProperties.getCheckoutSurveyStatus() != null) {
      props.save(JProperty.of(EPropertyKey.CHECKOUT_SURVEY_STATUS, botProperties.getCheckoutSurveyStatus()));
    } else if (botProperties.getCheckoutSurveyStatus() == null && botProperties.getCheckoutSurveyPortuguese() != null) {
      props.save(JProperty.of(EPropertyKey.CHECKOUT_SURVEY_STATUS, "off"));
    }

    if (botProperties.getCheckoutSurveySpanish() != null) {
      props.save(JProperty.of(EPropertyKey.CHECKOUT_SURVEY_SPANISH, botProperties.getCheckoutSurveySpanish()));
    }

    if (botProperties.getCheckoutSurveyEnglish() != null) {
      props.save(JProperty.of(EPropertyKey.CHECKOUT_SURVEY_ENGLISH, botProperties.getCheckoutSurveyEnglish()));
    }

    if (botProperties.getCheckoutSurveyPortuguese() != null) {
      props.save(JProperty.of(EPropertyKey.CHECKOUT_SURVEY_PORTUGUESE, botProperties.getCheckoutSurveyPortuguese()));
    }

    // MENSAGEM DE ENCERRAMENTO
    if (botProperties.getCheckoutMessageStatus() != null) {
      // The closing message follows that rule too, and unlike the other two groups it has no time
      // setting.
      props.save(JProperty.of(EPropertyKey.CHECKOUT_MESSAGE_STATUS, botProperties.getCheckoutMessageStatus()));
    } else if (botProperties.getCheckoutMessageStatus() == null && botProperties.getCheckoutMessagePortuguese() != null) {
      props.save(JProperty.of(EPropertyKey.CHECKOUT_MESSAGE_STATUS, "off"));
    }

    // The Spanish and English texts are saved only when given and never influence the status.
    if (botProperties.getCheckoutMessageSpanish() != null) {
      props.save(JProperty.of(EPropertyKey.CHECKOUT_MESSAGE_SPANISH, botProperties.getCheckoutMessageSpanish()));
    }

    if (botProperties.getCheckoutMessageEnglish() != null) {
      props.save(JProperty.of(EPropertyKey.CHECKOUT_MESSAGE_ENGLISH, botProperties.getCheckoutMessageEnglish()));
    }

    if (botProperties.getCheckoutMessagePortuguese() != null) {
      props.save(JProperty.of(EPropertyKey.CHECKOUT_MESSAGE_PORTUGUESE, botProperties.getCheckoutMessagePortuguese()));
    }

    // The four wizard values skip empty strings as well as null, so an empty string keeps the
    // stored value.
    if (botProperties.getWelcomeMessage() != null && !botProperties.getWelcomeMessage().isEmpty()) {
      props.save(JProperty.of(EPropertyKey.WIZARD_WELCOME_MESSAGE, botProperties.getWelcomeMessage()));
    }
    if (botProperties.getChannelMessage() != null && !botProperties.getChannelMessage().isEmpty()) {
      props.save(JProperty.of(EPropertyKey.WIZARD_CHANNEL_MESSAGE, botProperties.getChannelMessage()));
    }
    if (botProperties.getUpperColor() != null && !botProperties.getUpperColor().isEmpty()) {
      props.save(JProperty.of(EPropertyKey.WIZARD_UPPER_COLOR, botProperties.getUpperColor()));
    }
    if (botProperties.getBottomColor() != null && !botProperties.getBottomColor().isEmpty()) {
      props.save(JProperty.of(EPropertyKey.WIZARD_BOTTOM_COLOR, botProperties.getBottomColor()));
    }

    // CART
    if (botProperties.getCartPaymentCheckout() != null) {
      // Each payment option is a separate key holding the toString of its flag.
      props.save(JProperty.of(EPropertyKey.CART_PAYMENT_CHECKOUT, botProperties.getCartPaymentCheckout().toString()));
    }

    if (botProperties.getCartPaymentMoney() != null) {
      props.save(JProperty.of(EPropertyKey.CART_PAYMENT_MONEY, botProperties.getCartPaymentMoney().toString()));
    }

    if (botProperties.getCartPaymentCredit() != null) {
      props.save(JProperty.of(EPropertyKey.CART_PAYMENT_CREDIT, botProperties.getCartPaymentCredit().toString()));
    }

    if (botProperties.getCartPaymentDebit() != null) {
      props.save(JProperty.of(EPropertyKey.CART_PAYMENT_DEBIT, botProperties.getCartPaymentDebit().toString()));
    }

    // A non-empty delivery value is stored as its JSON text from Gson, replacing the whole stored
    // value.
    if (botProperties.getCartDelivery() != null && !botProperties.getCartDelivery().isEmpty()) {
      props.save(JProperty.of(EPropertyKey.CART_DELIVERY, new Gson().toJson(botProperties.getCartDelivery())));
    } else {
      // A null or empty delivery still writes the key, as an empty string, so this is the one key
      // every call overwrites.
      props.save(JProperty.of(EPropertyKey.CART_DELIVERY, ""));
    }
  }
  
}
