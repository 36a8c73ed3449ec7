/*
 * Drives the bot settings page through MockMvc as an admin. It checks that a save stores the new
 * values, records one SETTING event per changed field and shows the result on the next GET, and
 * that the restart action calls the service script. The save helper always sends the four core
 * fields and can add extra name/value pairs, and each request passes through withDelivery before
 * it runs. Both save tests read the current properties first and write them back in a finally
 * block, because the settings are shared by the whole suite. The restart test polls the service
 * log, since the controller answers before the command ends.
 */
package com.obroro.leucobot.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.obroro.leucobotcommons.commons.enums.EModule;
import com.obroro.leucobotcommons.commons.property.JProperties;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** The bot settings page and the server restart. */
public class JBotSettingControllerTest extends ASettingsTest {

    /**
     * The same path serves the GET view and the POST save, and it is the redirect target after
     * both the save and the restart.
     */
    private static final String PAGE = CONTEXT + "/propriedades-bot/configuracoes";
    /** Where the stand-in stubs/leucobot-service (/etc/init.d/leucobot) records its calls. */
    private static final Path SERVICE_LOG = Paths.get("/var/log/leucobot-service.log");

    /**
     * The varargs are alternating names and values, e.g. "hotelName", "Hotel X" adds one
     * parameter; an odd count makes more[i + 1] run past the array. A null integration or secure
     * flag throws on toString.
     */
    private ResultActions save(MockHttpSession session, String logLevel, Boolean integration, String host,
            Boolean secure, String... more) throws Exception {
        MockHttpServletRequestBuilder request = post(PAGE).session(session)
                .param("logLevel", logLevel).param("guestCenterIntegration", integration.toString())
                .param("guestCenterHost", host).param("guestCenterConnectionSecure", secure.toString());
        for (int i = 0; i < more.length; i += 2) {
            request.param(more[i], more[i + 1]);
        }
        return mvc.perform(withDelivery(request));
    }

    @Test
    public void saveSettingsStoresTheValuesAndRecordsTheChange() throws Exception {
        MockHttpSession session = loginAdmin();
        JProperties old = props();
        // Picks a level that differs from the stored one, so the save is a real change: DEBUG
        // becomes WARN, anything else becomes DEBUG.
        String level = "DEBUG".equals(old.getLogLevel()) ? "WARN" : "DEBUG";
        // Taken before the save so that eventsSince sees only the events of this save and not
        // earlier ones.
        long since = System.currentTimeMillis();
        try {
            save(session, level, old.getGuestCenterIntegration(), old.getGuestCenterHost(),
                    old.getGuestCenterConnectionSecure())
                    .andExpect(redirectedUrl(PAGE)).andExpect(flash().attribute("successOnFileSaving", true));

            assertEquals(level, props().getLogLevel());
            // Only the log level differs from the stored values, so exactly one event is expected.
            assertEquals(List.of("Nível de log modificado de '" + old.getLogLevel() + "' para '" + level + "'"),
                    eventsSince(since, EModule.SETTING));
            // A fresh GET shows that the page reads the new value back into its botProperties
            // model attribute.
            JProperties shown = (JProperties) mvc.perform(get(PAGE).session(session))
                    .andExpect(view().name("/home/bot_properties/bot_settings"))
                    .andReturn().getModelAndView().getModel().get("botProperties");
            assertEquals(level, shown.getLogLevel());
        } finally {
            // The restoring save records its own events, which is why the assertions above filter
            // by the since timestamp.
            save(session, old.getLogLevel(), old.getGuestCenterIntegration(), old.getGuestCenterHost(),
                    old.getGuestCenterConnectionSecure());
        }
    }

    /** Each changed setting the page compares gives one event; unchanged ones give none. */
    @Test
    public void onlyChangedSettingsAreWrittenToTheEventTracker() throws Exception {
        MockHttpSession session = loginAdmin();
        JProperties old = props();
        // Another address of the same guest center stand-in, so other tests still reach it.
        String host = old.getGuestCenterHost().startsWith("localhost") ? "127.0.0.1:8080" : "localhost:8080";
        long since = System.currentTimeMillis();
        try {
            // Flips the integration flag, changes the host and appends " 2" to the hotel name,
            // while the log level and the secure flag stay the same, so three events are expected.
            save(session, old.getLogLevel(), !old.getGuestCenterIntegration(), host,
                    old.getGuestCenterConnectionSecure(), "hotelName", old.getHotelName() + " 2").andExpect(redirectedUrl(PAGE));

            List<String> events = eventsSince(since, EModule.SETTING);
            // The size check excludes extra events; containsAll leaves their order open.
            assertEquals(3, events.size());
            assertTrue(events.containsAll(List.of(
                    "Integração GuestCenter modificada de '" + old.getGuestCenterIntegration() + "' para '"
                            + !old.getGuestCenterIntegration() + "'",
                    "Endereço de host do GuestCenter modificado de '" + old.getGuestCenterHost() + "' para '" + host + "'",
                    "Nome do Hotel modificado de '" + old.getHotelName() + "' para '" + old.getHotelName() + " 2'")));
            assertEquals(host, props().getGuestCenterHost());
        } finally {
            save(session, old.getLogLevel(), old.getGuestCenterIntegration(), old.getGuestCenterHost(),
                    old.getGuestCenterConnectionSecure(), "hotelName", old.getHotelName());
        }
    }

    @Test
    public void restartServerRunsTheServiceRestart() throws Exception {
        // Baseline line count, or 0 if the script has never written the log.
        long before = Files.exists(SERVICE_LOG) ? Files.readAllLines(SERVICE_LOG).size() : 0;

        // No flash attributes at all: the restart reports neither success nor error to the page.
        mvc.perform(post(PAGE + "/reiniciar-servidor").session(loginAdmin()))
                .andExpect(redirectedUrl(PAGE)).andExpect(flash().attributeCount(0));

        // The controller does not wait for the command.
        for (int i = 0; i < 100 && (!Files.exists(SERVICE_LOG) || Files.readAllLines(SERVICE_LOG).size() <= before); i++) {
            Thread.sleep(100);
        }
        // The loop above stops as soon as the log grows, or after 100 waits of 100 ms (about ten
        // seconds); the assertion below then fails if nothing was appended.
        List<String> lines = Files.readAllLines(SERVICE_LOG);
        // The newest line has to end with " restart", so the script was called with that argument.
        assertTrue(lines.size() > before && lines.get(lines.size() - 1).endsWith(" restart"));
    }
}
