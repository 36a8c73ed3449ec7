/*
 * Serves the bot settings page. A GET shows every stored property. A POST saves a new set and
 * records one audit event for each setting that differs from what was stored. A second POST starts
 * a restart of the leucobot system service. On update, the stored properties are read first and
 * compared field by field into a JSettingsChanged. The new set is then saved, and only after the
 * save returns are the events written, each naming the session user. Every action redirects back
 * to the settings page and passes its outcome as a flash attribute.
 */
package com.obroro.leucobot.view.controller.settings;

import com.obroro.leucobot.entity.JSettingsChanged;
import com.obroro.leucobotcommons.commons.entity.JUser;
import com.obroro.leucobotcommons.commons.enums.EModule;
import com.obroro.leucobotcommons.commons.enums.ESystem;
import com.obroro.leucobotcommons.commons.property.JProperties;
import com.obroro.leucobotcommons.commons.util.JStringUtils;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.service.JEventTrackerService;
import com.obroro.leucobotmodel.model.util.JSettingsUtils;

import java.io.IOException;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@SuppressWarnings("Duplicates")
public class JBotSettingController {

    private final Logger LOGGER = Logger.getLogger(JBotSettingController.class);
    /**
     * Taken once per controller instance from the service locator and shared by every request that
     * records setting events.
     */
    private final JEventTrackerService EVENT_TRACKER = JServiceLocator.getEventTrackerService();

    public JBotSettingController() {
    }

    @RequestMapping(value = "/propriedades-bot/configuracoes", method = RequestMethod.GET)
    public ModelAndView read() {

        // Renders the settings view from a fresh read of all stored properties, so the redirect
        // after update shows what was just saved.
        ModelAndView mv = new ModelAndView("/home/bot_properties/bot_settings");
        mv.addObject("botPropertiesActive", Boolean.TRUE);
        JProperties props = JServiceLocator.getPropertyService().readAllProperties();
        mv.addObject("botProperties", props);

        return mv;
    }

    @RequestMapping(value = "/propriedades-bot/configuracoes", method = RequestMethod.POST)
    public ModelAndView update(JProperties newProperties, RedirectAttributes redirectAttributes, HttpSession session)
            throws IOException, Exception {

        // Post/redirect/get: the result goes back to the GET page, and the success flag travels
        // across that redirect as a flash attribute.
        ModelAndView mv = new ModelAndView("redirect:/propriedades-bot/configuracoes");
        // getAttribute gives null when no user is stored in the session, and the value is passed
        // as it is into every event.
        JUser sessionUser = (JUser) session.getAttribute("userLogged");
        // Read before saving, so the comparison and the event texts use the values stored before
        // this request.
        JProperties oldBotProperties = JServiceLocator.getPropertyService().readAllProperties();

        JSettingsChanged settingsChanged = new JSettingsChanged();

        // Detection only sets flags; nothing is written until the save below.
        detectingChanges(settingsChanged, newProperties, oldBotProperties);

        try {
            // Events are created only after this save returns, so a save that throws leaves the
            // method with no event logged and no success flag set.
            JSettingsUtils.saveBotSettings(newProperties);

            eventTrackerCreator(settingsChanged, newProperties, oldBotProperties, sessionUser);

            redirectAttributes.addFlashAttribute("successOnFileSaving", true);
        } catch (Exception e) {
            throw e;
        }

        return mv;
    }

    @RequestMapping(value = "/propriedades-bot/configuracoes/reiniciar-servidor", method = RequestMethod.POST)
    public ModelAndView rebootServer(RedirectAttributes redirectAttributes) throws IOException {
        ModelAndView mv = new ModelAndView("redirect:/propriedades-bot/configuracoes");

        try {
            LOGGER.info("Reiniciando serviço LeucoBOT...");
            // Starts the restart command without waiting for it. Only a failure to start the
            // process (IOException) sets errorOnRebootingServer; the command's exit status is
            // never checked, and no success flag is set.
            Runtime.getRuntime().exec("sudo service leucobot restart");
        } catch (IOException ex) {
            redirectAttributes.addFlashAttribute("errorOnRebootingServer", true);
        }

        return mv;
    }

    // Changes identification to bot settings

    private void detectingChanges(JSettingsChanged settingsChanged, JProperties newProperties, JProperties oldBotProperties) {
        // contentEquals is called on the stored log level, so that value must be present for the
        // comparison to run.
        if (!oldBotProperties.getLogLevel().contentEquals(newProperties.getLogLevel())) {
            settingsChanged.setLogLevelChanged(true);
        }
        // A value not sent stays null and is not saved, so it is no change.
        if (newProperties.getBotId() != null && !newProperties.getBotId().equals(oldBotProperties.getBotId())) {
            settingsChanged.setBotIdChanged(true);
        }
        if (newProperties.getHotelName() != null && !newProperties.getHotelName().equals(oldBotProperties.getHotelName())) {
            settingsChanged.setHotelNameChanged(true);
        }
        if (newProperties.getBotToken() != null && !newProperties.getBotToken().equals(oldBotProperties.getBotToken())) {
            settingsChanged.setBotTokenChanged(true);
        }
        // The integration and secure flags have no null guard on the new value, unlike the three
        // text fields above: a missing new value counts as a change, while the stored value must
        // be non-null.
        if (!oldBotProperties.getGuestCenterIntegration().equals(newProperties.getGuestCenterIntegration())) {
            settingsChanged.setGuestCenterIntegrationChanged(true);
        }
        // The host goes through JStringUtils.equalsWithNulls instead of a method call on the
        // stored value, so the stored host is not dereferenced here.
        if (!JStringUtils.equalsWithNulls(oldBotProperties.getGuestCenterHost(), newProperties.getGuestCenterHost())) {
            settingsChanged.setGuestCenterHostChanged(true);
        }
        if (!oldBotProperties.getGuestCenterConnectionSecure().equals(newProperties.getGuestCenterConnectionSecure())) {
            settingsChanged.setGuestCenterSecureChanged(true);
        }
    }

    /**
     * Writes one SETTING event per flag set by detectingChanges, in a fixed order, each text
     * naming the old and the new value. Every call passes null for its first and last arguments
     * and WEB then BACKEND as the systems.
     */
    private void eventTrackerCreator(JSettingsChanged settingsChanged, JProperties botProperties, JProperties oldBotProperties, JUser sessionUser) {
        if (settingsChanged.isLogLevelChanged()) {
            String logDescription = "Nível de log modificado de '" + oldBotProperties.getLogLevel() + "' para '" + botProperties.getLogLevel() + "'";
            EVENT_TRACKER.createOnWeb(null, EModule.SETTING, sessionUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
        }

        if (settingsChanged.isBotIdChanged()) {
            String logDescription = "Bot ID modificado de '" + oldBotProperties.getBotId() + "' para '" + botProperties.getBotId() + "'";
            EVENT_TRACKER.createOnWeb(null, EModule.SETTING, sessionUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
        }

        if (settingsChanged.isHotelNameChanged()) {
            String logDescription = "Nome do Hotel modificado de '" + oldBotProperties.getHotelName() + "' para '" + botProperties.getHotelName() + "'";
            EVENT_TRACKER.createOnWeb(null, EModule.SETTING, sessionUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
        }

        if (settingsChanged.isBotTokenChanged()) {
            // The token values are secrets and are not written to the event log
            String logDescription = "Bot Token modificado";
            EVENT_TRACKER.createOnWeb(null, EModule.SETTING, sessionUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
        }

        if (settingsChanged.isGuestCenterIntegrationChanged()) {
            String logDescription = "Integração GuestCenter modificada de '" + oldBotProperties.getGuestCenterIntegration().toString()
                    + "' para '" + botProperties.getGuestCenterIntegration().toString() + "'";
            EVENT_TRACKER.createOnWeb(null, EModule.SETTING, sessionUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
        }

        if (settingsChanged.isGuestCenterHostChanged()) {
            String logDescription = "Endereço de host do GuestCenter modificado de '" + oldBotProperties.getGuestCenterHost() + "' para '" + botProperties.getGuestCenterHost() + "'";
            EVENT_TRACKER.createOnWeb(null, EModule.SETTING, sessionUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
        }

        if (settingsChanged.isGuestCenterSecureChanged()) {
            String logDescription = "GuestCenter Secure modificado de '" + oldBotProperties.getGuestCenterConnectionSecure()
                    + "' para '" + botProperties.getGuestCenterConnectionSecure() + "'";
            EVENT_TRACKER.createOnWeb(null, EModule.SETTING, sessionUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
        }
    }
}
