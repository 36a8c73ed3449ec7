/*
 * Carries eight boolean flags, each recording whether one bot setting was changed: log level, bot
 * id, bot token, hotel name, server secure mode, guest-center integration, guest-center host and
 * guest-center secure mode. The class has no logic of its own. Callers mark flags through the
 * setters and later read them back through the getters, and nothing here compares old and new
 * values.
 */
package com.obroro.leucobot.entity;

public class JSettingsChanged {

    /**
     * Every flag starts false, so a fresh instance reports no change until a setter marks one.
     */
    private boolean logLevelChanged = false;
    private boolean botIdChanged = false;
    private boolean botTokenChanged = false;
    private boolean hotelNameChanged = false;
    private boolean serverSecureChanged = false;
    /**
     * The three guest-center flags are independent. Marking the integration as changed does not
     * mark host or secure, so code reacting to any guest-center change has to check all three.
     */
    private boolean guestCenterIntegrationChanged = false;
    private boolean guestCenterHostChanged = false;
    private boolean guestCenterSecureChanged = false;

    public boolean isHotelNameChanged() {
        return hotelNameChanged;
    }

    public void setHotelNameChanged(boolean hotelNameChanged) {
        this.hotelNameChanged = hotelNameChanged;
    }

    public boolean isBotIdChanged() {
        return botIdChanged;
    }

    public void setBotIdChanged(boolean botIdChanged) {
        this.botIdChanged = botIdChanged;
    }

    public boolean isBotTokenChanged() {
        return botTokenChanged;
    }

    public void setBotTokenChanged(boolean botTokenChanged) {
        this.botTokenChanged = botTokenChanged;
    }

    public boolean isLogLevelChanged() {
        return logLevelChanged;
    }

    public void setLogLevelChanged(boolean logLevelChanged) {
        this.logLevelChanged = logLevelChanged;
    }

    public boolean isServerSecureChanged() {
        return serverSecureChanged;
    }

    public void setServerSecureChanged(boolean serverSecureChanged) {
        this.serverSecureChanged = serverSecureChanged;
    }

    public boolean isGuestCenterIntegrationChanged() {
        return guestCenterIntegrationChanged;
    }

    public void setGuestCenterIntegrationChanged(boolean guestCenterIntegrationChanged) {
        this.guestCenterIntegrationChanged = guestCenterIntegrationChanged;
    }

    public boolean isGuestCenterHostChanged() {
        return guestCenterHostChanged;
    }

    public void setGuestCenterHostChanged(boolean guestCenterHostChanged) {
        this.guestCenterHostChanged = guestCenterHostChanged;
    }

    public boolean isGuestCenterSecureChanged() {
        return guestCenterSecureChanged;
    }

    public void setGuestCenterSecureChanged(boolean guestCenterSecureChanged) {
        this.guestCenterSecureChanged = guestCenterSecureChanged;
    }
}
