/*
 * Exercises the main-menu templates. A card is created with an uploaded picture, and a button is
 * added, edited and deleted on it. A second card is then posted so one batch position update can
 * reorder and retitle both. The card picture is named after the card id, and finally removes it
 * whatever fails.
 */
package com.obroro.leucobot.view.controller.register;

import static org.junit.Assert.*;

import com.obroro.leucobotcommons.commons.entity.*;
import com.obroro.leucobotcommons.commons.util.JConfig;
import com.obroro.leucobotmodel.model.JServiceLocator;
import java.io.File;
import java.util.List;
import org.junit.Test;

/** Main-menu cards and buttons, their JSON and their positions. */
public class JRegMainMenuTest extends ARegBotTest {

    private static final String BASE = "/cadastro/templates";

    @Test
    public void keepsCardsButtonsAndPositions() throws Exception {
        File upload = picture(JConfig.getInstance().getCardPicturePath(), tag);
        // Type 3 is posted, but the JSON read below shows the stored type is 1, so this endpoint
        // sets the type itself.
        assertEquals(true, post("createSuccess", BASE + "/card/cadastrar", "titlePortuguese", tag + "a", "type", 3, "image", tag));
        Long a = card(tag + "a");
        // The path is joined without a separator, so getCardPicturePath must end in one.
        File picture = new File(JConfig.getInstance().getCardPicturePath() + a);
        try {
            assertTrue(picture.isFile() && !upload.exists()); // renamed to the card id
            assertEquals(1, (int) json(BASE + "/card/" + a, JCarousel.class).getType()); // MAIN_MENU
            // Its result flag is not checked; the button is found instead by reading card a back
            // from the listing.
            perform(BASE + "/button/cadastrar", "carousel_fk", a, "namePortuguese", "b");
            Long button = list(BASE, "cards").stream().map(JCarousel.class::cast).filter(c -> a.equals(c.getId()))
                    .findFirst().get().getButtons().get(0).getId();
            assertEquals(true, post("editSuccess", BASE + "/button/editar", "id", button, "carousel_fk", a, "namePortuguese", "c"));
            assertEquals("c", JServiceLocator.getCarouselButtonService().readById(button).getNamePortuguese());
            assertEquals(true, post("deleteSuccess", BASE + "/button/deletar/" + button));

            // each posted card is rewritten with its position; the card id posted as image keeps the picture
            perform(BASE + "/card/cadastrar", "titlePortuguese", tag + "b", "position", 1, "image", "");
            // Card a gets position 3, and the second card gets position 2 with its title changed
            // to tag plus "c". So the "c" card must list before a.
            assertEquals(true, post("positionSuccess", BASE + "/atualizar-posicao", "cards[0].id", a, "cards[0].position", 3,
                    "cards[0].titlePortuguese", tag + "a", "cards[1].id", card(tag + "b"), "cards[1].position", 2,
                    "cards[1].titlePortuguese", tag + "c"));
            List<?> order = list(BASE, "cards").stream().map(c -> ((JCarousel) c).getTitlePortuguese()).toList();
            // The indexOf >= 0 check guards against a missing "c" card, whose -1 would otherwise
            // pass the ordering test.
            assertTrue(order.indexOf(tag + "c") >= 0 && order.indexOf(tag + "c") < order.indexOf(tag + "a"));
            // Posting the card's own id as image keeps the existing picture, which the next line
            // checks.
            assertEquals(true, post("editSuccess", BASE + "/card/editar", "id", a, "titlePortuguese", tag + "a", "image", a));
            assertTrue(picture.isFile());
            assertEquals(true, post("deleteSuccess", BASE + "/card/deletar/" + a));
            assertNull(card(tag + "a"));
        } finally {
            picture.delete();
        }
    }
}
