/*
 * Base for the register tests that work on bot content. It logs the admin in before each test and
 * offers POST and GET helpers that share that session. These helpers read flash values, model
 * attributes and Gson-parsed JSON bodies. After each test it deletes every carousel whose
 * Portuguese title starts with the test's tag.
 */
package com.obroro.leucobot.view.controller.register;

import com.google.gson.Gson;
import com.obroro.leucobot.AWebTest;
import com.obroro.leucobotcommons.commons.entity.JCarousel;
import com.obroro.leucobotmodel.model.JServiceLocator;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.*;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.*;

/** Helpers of the profile, photo, image, message, FAQ, list and menu register tests; the rows and files a test makes carry its tag. */
public abstract class ARegBotTest extends AWebTest {

    /**
     * nanoTime gives each test instance its own prefix, and titles built from it, such as tag +
     * "1", are cleaned up with it.
     */
    protected final String tag = "reg-bot-" + System.nanoTime();
    protected MockHttpSession session;

    @Before
    public void logIn() throws Exception {
        session = loginAdmin();
    }

    /**
     * Parameters alternate name and value, and values go through String.valueOf, so Long ids and
     * int positions can be passed as they are.
     */
    protected MvcResult perform(String path, Object... params) throws Exception {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.post(CONTEXT + path).session(session);
        for (int i = 0; i < params.length; i += 2) {
            request.param((String) params[i], String.valueOf(params[i + 1]));
        }
        return mvc.perform(request).andReturn();
    }

    /**
     * Returns the flash value under flag, or null when the handler set none.
     */
    protected Object post(String flag, String path, Object... params) throws Exception {
        return perform(path, params).getFlashMap().get(flag);
    }

    protected MvcResult get(String path) throws Exception {
        return mvc.perform(MockMvcRequestBuilders.get(CONTEXT + path).session(session)).andReturn();
    }

    protected List<?> list(String path, String attribute) throws Exception {
        return (List<?>) get(path).getModelAndView().getModel().get(attribute);
    }

    /**
     * Parses the response body with Gson into the given type, e.g. JCarousel[].class for a list of
     * children.
     */
    protected <T> T json(String path, Class<T> type) throws Exception {
        return new Gson().fromJson(get(path).getResponse().getContentAsString(), type);
    }

    /** A small PNG in the folder, where the upload endpoint leaves a picture. */
    protected static File picture(String folder, String name) throws Exception {
        File file = new File(folder, name);
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * Returns the id of the first carousel with exactly this title, or null if there is none,
     * which is how tests confirm a deletion.
     */
    protected static Long card(String title) throws Exception {
        return JServiceLocator.getCarouselService().readByCriteria(null, null, null).stream()
                .filter(c -> title.equals(c.getTitlePortuguese())).map(JCarousel::getId).findFirst().orElse(null);
    }

    @After
    public void deleteCards() throws Exception {
        for (JCarousel c : JServiceLocator.getCarouselService().readByCriteria(null, null, null)) {
            // String.valueOf turns a null title into "null", so untitled cards are skipped instead
            // of throwing.
            if (String.valueOf(c.getTitlePortuguese()).startsWith(tag)) {
                JServiceLocator.getCarouselService().delete(c.getId());
            }
        }
    }
}
