/*
 * Checks that the non-guest menu keeps its cards apart from the main menu. A card posted with type
 * 1 is stored as type 2. Its button shows in this page's listing, and the main templates listing
 * does not show the card.
 */
package com.obroro.leucobot.view.controller.register;

import static org.junit.Assert.*;

import com.obroro.leucobotcommons.commons.entity.JCarousel;
import org.junit.Test;

/** The menu for non-guests keeps its own cards, with their buttons. */
public class JRegNearbyMenuTest extends ARegBotTest {

    private static final String BASE = "/cadastro/menu-no-guest";

    /**
     * Returns the card with this id from the page's cards model, or null when that page does not
     * list it.
     */
    private JCarousel listed(String page, Long id) throws Exception {
        return list(page, "cards").stream().map(JCarousel.class::cast).filter(c -> c.getId().equals(id)).findFirst().orElse(null);
    }

    @Test
    public void keepsItsOwnCards() throws Exception {
        assertEquals(true, post("createSuccess", BASE + "/card/cadastrar", "titlePortuguese", tag, "type", 1, "image", ""));
        Long id = card(tag);
        assertEquals(2, (int) json(BASE + "/card/" + id, JCarousel.class).getType()); // NEARBY_MENU
        assertEquals(true, post("createSuccess", BASE + "/button/cadastrar", "carousel_fk", id, "namePortuguese", tag));
        assertEquals(tag, listed(BASE, id).getButtons().get(0).getNamePortuguese());
        assertNull(listed("/cadastro/templates", id));
        assertEquals(true, post("deleteSuccess", BASE + "/card/deletar/" + id));
        assertNull(card(tag));
    }
}
