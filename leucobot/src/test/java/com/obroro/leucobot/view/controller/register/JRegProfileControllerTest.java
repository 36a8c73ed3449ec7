/*
 * Before each test, creates a manager user with its own config and a session logged in as that
 * user; after each test, deletes it. The test then drives the profile page through three cases. A
 * full save sets name, sound flag, password and photo. A save with a blank password and file name
 * keeps the password and removes the photo. A form with a blank name and mismatched passwords is
 * rejected.
 */
package com.obroro.leucobot.view.controller.register;

import static org.junit.Assert.*;

import com.obroro.leucobotcommons.commons.entity.*;
import com.obroro.leucobotcommons.commons.util.JConfig;
import com.obroro.leucobotmodel.model.JServiceLocator;
import com.obroro.leucobotmodel.model.service.JUserService;
import java.io.File;
import java.util.Map;
import org.junit.*;

/** On a user of its own: the profile saves name, password, sound notification and photo. */
public class JRegProfileControllerTest extends ARegBotTest {

    /**
     * JUnit 4 builds a new instance for each test, so every test gets a fresh user and config.
     */
    private final JUserService users = JServiceLocator.getUserService();
    private final JUser user = new JUser();
    private final String dir = JConfig.getInstance().getProfilePicturesPath();

    @Before
    public void createUser() throws Exception {
        user.setLogin(tag);
        user.setPassword("pw1");
        user.setSection(JServiceLocator.getSectionService().readById(JSection.MANAGER));
        users.create(user);
        JUserConfig config = new JUserConfig();
        config.setSoundNotification(true);
        config.setUser_fk(user.getId());
        JServiceLocator.getUserConfigService().create(config);
        // The session is logged in as this user, so /perfil edits it and not the admin.
        session = login(tag, "pw1");
    }

    @After
    public void deleteUser() throws Exception {
        // The path is joined by concatenation, so getProfilePicturesPath must end in a separator.
        // The delete does nothing harmful when no photo is left.
        new File(dir + user.getId()).delete();
        users.delete(user.getId());
    }

    @Test
    public void savesProfile() throws Exception {
        assertEquals(user.getId(), ((JUser) get("/perfil").getModelAndView().getModel().get("user")).getId());
        File upload = picture(dir, tag);
        assertEquals(true, post("registerUserEditedDone", "/perfil", "name", "N", "soundNotification", false,
                "password", "pw2", "confirmPassword", "pw2", "fileName", tag));
        assertFalse(users.readById(user.getId()).getUserConfig().getSoundNotification());
        // The user held in the session is updated as well as the stored row.
        assertEquals("N", ((JUser) session.getAttribute("userLogged")).getName());
        assertNotNull(users.login(tag, "pw2"));
        assertTrue(new File(dir + user.getId()).isFile() && !upload.exists()); // renamed to the user id

        // no password keeps the stored one; no file name removes the photo
        perform("/perfil", "name", "N", "soundNotification", true, "fileName", "");
        assertNotNull(users.login(tag, "pw2"));
        assertFalse(new File(dir + user.getId()).exists());

        Map<?, ?> errors = (Map<?, ?>) post("errors", "/perfil", "name", "", "soundNotification", true,
                "password", "a", "confirmPassword", "b");
        assertEquals("Campo obrigatório!", errors.get("name"));
        assertEquals("Senha não confere!", errors.get("password"));
        // The rejected post kept the name saved earlier.
        assertEquals("N", users.readById(user.getId()).getName());
    }
}
