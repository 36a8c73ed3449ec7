/*
 * Builds a small menu tree through the register endpoints: a top card, two children, and a button
 * on the first child. The tree is then read back from the page model and from the JSON children
 * endpoint. The children are reordered, and error and delete cases are checked. Cards are located
 * by title through card(), and the base class removes them afterwards.
 */
package com.obroro.leucobot.view.controller.register;

import static org.junit.Assert.*;

import com.obroro.leucobotcommons.commons.entity.JCarousel;
import java.util.List;
import org.junit.Test;
import org.springframework.web.servlet.FlashMap;

/** The dynamic menu tree: top menus, children as JSON, buttons, positions per level. */
public class JRegDynamicMenuTest extends ARegBotTest {

    private static final String BASE = "/cadastro/menu-bot";

    @Test
    public void buildsTheTree() throws Exception {
        perform(BASE + "/cadastrar", "titlePortuguese", tag, "father", "", "image", "");
        Long top = card(tag);
        // After adding a child, the handler flashes the parent's id so the page can reopen that
        // parent's children.
        assertEquals(top, post("parentId", BASE + "/cadastrar", "titlePortuguese", tag + "1", "father", top, "image", ""));
        perform(BASE + "/cadastrar", "titlePortuguese", tag + "2", "father", top, "position", 1, "image", "");
        Long first = card(tag + "1"), second = card(tag + "2");
        assertEquals(top, post("parentId", BASE + "/botao/cadastrar", "carousel_fk", first, "namePortuguese", tag));

        // the page lists the top menus; the children come as JSON, with their buttons
        List<?> menus = list(BASE, "menus").stream().map(m -> ((JCarousel) m).getId()).toList();
        assertTrue(menus.contains(top) && !menus.contains(first));
        // The children of top come back as JSON, ordered by position; the first holds the button
        // just added.
        JCarousel[] children = json(BASE + "/" + top, JCarousel[].class);
        assertEquals(2, children.length);
        assertEquals(tag, children[0].getButtons().get(0).getNamePortuguese());

        // Swaps the two children's positions through the indexed cards[n] form fields, so the
        // second card moves to the front.
        FlashMap flash = perform(BASE + "/atualizar-posicao", "cards[0].id", first, "cards[0].position", 1, "cards[0].father", top,
                "cards[0].titlePortuguese", tag + "1", "cards[1].id", second, "cards[1].position", 0, "cards[1].father", top,
                "cards[1].titlePortuguese", tag + "2").getFlashMap();
        assertEquals(true, flash.get("positionSuccess"));
        assertEquals(top, flash.get("parentId")); // the page goes back to the children
        assertEquals(second, json(BASE + "/" + top, JCarousel[].class)[0].getId());

        // A button posted without carousel_fk has no card to attach to and is refused.
        assertEquals(true, post("createError", BASE + "/botao/cadastrar", "namePortuguese", tag)); // no card
        // Deleting a child also flashes its parent's id.
        assertEquals(top, post("parentId", BASE + "/deletar/" + second));
        assertNull(card(tag + "2"));
    }
}
