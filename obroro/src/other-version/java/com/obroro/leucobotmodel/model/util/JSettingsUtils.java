/*
 * Writes each bot setting found in the given properties through the property service, with one
 * save per key. A setting whose getter returns null is skipped, so this method leaves that key
 * untouched. Non-string settings are stored as their toString text, and phones as Gson JSON. Saves
 * run one after another, so an exception from any save propagates and the saves after it are not
 * attempted.
 */
package com.obroro.leucobotmodel.model.util;

import com.google.gson.Gson;
import com.obroro.leucobotcommons.commons.enums.EPropertyKey;
import com.obroro.leucobotcommons.commons.property.JProperties;
import com.obroro.leucobotcommons.commons.property.JProperty;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.service.JPropertyService;

public class JSettingsUtils {

    /**
     * Salva as configurações ao salvar um bot.
     *
     * @param botProperties
     * @throws Exception
     */
    public static void saveBotSettings(JProperties botProperties) throws Exception {
        // The service is fetched once and reused for every save below.
        JPropertyService props = JServiceLocator.getPropertyService();

        // The same rule holds for every block: a null value means the setting was not supplied, so
        // nothing is saved for that key.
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
        if (botProperties.getHotelName() != null) {
            props.save(JProperty.of(EPropertyKey.HOTEL_NAME, botProperties.getHotelName()));
        }
        if (botProperties.getMultiLanguage() != null) {
            // The value is stored as the text its toString returns.
            props.save(JProperty.of(EPropertyKey.MULTI_LANGUAGE, botProperties.getMultiLanguage().toString()));
        }
        if (botProperties.getBotChatToken() != null) {
            props.save(JProperty.of(EPropertyKey.BOT_CHAT_TOKEN, botProperties.getBotChatToken()));
        }

        // =======================================================================================================
        // CENTRAL DE ATENDIMENTO
        // =======================================================================================================
        if (botProperties.getGuestCenterIntegration() != null) {
            props.save(JProperty.of(EPropertyKey.GUEST_CENTER_INTEGRATION, botProperties.getGuestCenterIntegration().toString()));
        }
        // An empty guest center host is skipped too, while settings checked only for null are
        // saved with whatever value they hold, empty text included.
        if (botProperties.getGuestCenterHost() != null && !botProperties.getGuestCenterHost().isEmpty()) {
            props.save(JProperty.of(EPropertyKey.GUEST_CENTER_HOST, botProperties.getGuestCenterHost()));
        }
        if (botProperties.getGuestCenterConnectionSecure() != null) {
            props.save(JProperty.of(EPropertyKey.GUEST_CENTER_CONNECTION_SECURE, botProperties.getGuestCenterConnectionSecure().toString()));
        }
        // =======================================================================================================


        // =======================================================================================================
        // BACKUP
        // =======================================================================================================
        if (botProperties.getRemoteBackup() != null) {
            // The remote backup flag and the backup server fields below match the values that
            // JBackup reads from JProperties when deciding on and running the remote upload.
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
            // The password is handed to the service unchanged here; JBackup only Base64-encodes it
            // when passing it to the upload script.
            props.save(JProperty.of(EPropertyKey.BACKUP_SERVER_PASSWORD, botProperties.getBackupServerPassword()));
        }
        if (botProperties.getBackupServerPath() != null) {
            props.save(JProperty.of(EPropertyKey.BACKUP_SERVER_PATH, botProperties.getBackupServerPath()));
        }
        // =======================================================================================================


        // =======================================================================================================
        // SIP
        // =======================================================================================================
        if (botProperties.getAttendIdeal() != null) {
            // Attend ideal and attend limit are stored as their toString text.
            props.save(JProperty.of(EPropertyKey.ATTEND_IDEAL, botProperties.getAttendIdeal().toString()));
        }

        if (botProperties.getAttendLimit() != null) {
            props.save(JProperty.of(EPropertyKey.ATTEND_LIMIT, botProperties.getAttendLimit().toString()));
        }

        if (botProperties.getCheckinTitle() != null) {
            props.save(JProperty.of(EPropertyKey.CHECKIN_TITLE, botProperties.getCheckinTitle()));
        }

        if (botProperties.getCheckinDescription() != null) {
            props.save(JProperty.of(EPropertyKey.CHECKIN_DESCRIPTION, botProperties.getCheckinDescription()));
        }

        if (botProperties.getCheckinTime() != null) {
            props.save(JProperty.of(EPropertyKey.CHECKIN_TIME, botProperties.getCheckinTime()));
        }

        // When a check-in title arrives without a status, the status is saved as "off". For
        // example, a title of "Check-in" with a null status stores CHECKIN_STATUS as "off". With
        // neither a title nor a status, nothing is saved.
        if (botProperties.getCheckinStatus() != null) {
            props.save(JProperty.of(EPropertyKey.CHECKIN_STATUS, botProperties.getCheckinStatus()));
        } else if (botProperties.getCheckinStatus() == null &&
                botProperties.getCheckinTitle() != null){
            props.save(JProperty.of(EPropertyKey.CHECKIN_STATUS, "off"));
        }

        if (botProperties.getCheckoutTitle() != null) {
            props.save(JProperty.of(EPropertyKey.CHECKOUT_TITLE, botProperties.getCheckoutTitle()));
        }

        if (botProperties.getCheckoutDescription() != null) {
            props.save(JProperty.of(EPropertyKey.CHECKOUT_DESCRIPTION, botProperties.getCheckoutDescription()));
        }

        if (botProperties.getCheckoutTime() != null) {
            props.save(JProperty.of(EPropertyKey.CHECKOUT_TIME, botProperties.getCheckoutTime()));
        }

        // Check-out follows the same fallback: a title without a status saves the status as "off".
        if (botProperties.getCheckoutStatus() != null) {
            props.save(JProperty.of(EPropertyKey.CHECKOUT_STATUS, botProperties.getCheckoutStatus()));
        } else if (botProperties.getCheckoutStatus() == null &&
                botProperties.getCheckoutTitle() != null){
            props.save(JProperty.of(EPropertyKey.CHECKOUT_STATUS, "off"));
        }

        if (botProperties.getSipIntegration() != null) {
            props.save(JProperty.of(EPropertyKey.SIP_INTEGRATION, botProperties.getSipIntegration().toString()));
        }

        // An empty SIP host, user or password is skipped, so a blank form field does not overwrite
        // the stored value.
        if (botProperties.getSipHost() != null && !botProperties.getSipHost().isEmpty()) {
            props.save(JProperty.of(EPropertyKey.SIP_HOST, botProperties.getSipHost()));
        }

        if (botProperties.getSipUser() != null && !botProperties.getSipUser().isEmpty()) {
            props.save(JProperty.of(EPropertyKey.SIP_USER, botProperties.getSipUser()));
        }

        if (botProperties.getSipPassword() != null && !botProperties.getSipPassword().isEmpty()) {
            props.save(JProperty.of(EPropertyKey.SIP_PASSWORD, botProperties.getSipPassword()));
        }

        // A non-empty phones value is stored as its Gson JSON text. An empty one replaces the
        // stored value with empty text, and a null one leaves it alone.
        if (botProperties.getPhones() != null && !botProperties.getPhones().isEmpty()) {
            props.save(JProperty.of(EPropertyKey.PHONES, new Gson().toJson(botProperties.getPhones())));
        }else if (botProperties.getPhones() != null && botProperties.getPhones().isEmpty()){
            // Storing empty text, rather than skipping, lets an emptied phone list reach storage.
            props.save(JProperty.of(EPropertyKey.PHONES, ""));
        }
        // =======================================================================================================
    }
}
