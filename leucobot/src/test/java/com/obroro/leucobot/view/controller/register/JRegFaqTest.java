/*
 * Drives the FAQ register pages through one entry whose place text is the test's tag. The entry is
 * created with one option, found in the listing by that tag, read back as JSON, edited and
 * deleted. The FAQ service is checked after each write.
 */
package com.obroro.leucobot.view.controller.register;

import static org.junit.Assert.*;

import com.obroro.leucobotcommons.commons.entity.JBotFaq;
import com.obroro.leucobotmodel.model.JServiceLocator;
import org.junit.Test;

/** FAQ entries are created (with an option), listed, read as JSON, edited and deleted. */
public class JRegFaqTest extends ARegBotTest {

    @Test
    public void createsReadsEditsAndDeletesAnEntry() throws Exception {
        assertEquals(true, post("faqCreatedSuccess", "/cadastro/faq/criar", "placePortuguese", tag, "options[0].namePortuguese", "o"));
        // The listing holds every FAQ entry, so the new one is picked out by its unique tag. get()
        // fails the test if no entry carries it.
        Long id = list("/cadastro/faq", "faqs").stream().map(JBotFaq.class::cast)
                .filter(f -> tag.equals(f.getPlacePortuguese())).findFirst().get().getId();
        assertEquals("o", json("/cadastro/faq/" + id, JBotFaq.class).getOptions().get(0).getNamePortuguese());
        assertEquals(true, post("faqEditSuccess", "/cadastro/faq/editar", "id", id, "messagePortuguese", "m"));
        assertEquals("m", JServiceLocator.getBotFaqService().readById(id).getMessagePortuguese());
        assertEquals(true, post("faqDeleteSuccess", "/cadastro/faq/deletar", "deleteId", id));
        assertNull(JServiceLocator.getBotFaqService().readById(id));
    }
}
