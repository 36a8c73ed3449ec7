/*
 * Adds a maintenance item named by the tag, finds it in the listing, edits its English name and
 * deletes it. A second delete of the same id must be reported as an error.
 */
package com.obroro.leucobot.view.controller.register;

import static org.junit.Assert.*;

import com.obroro.leucobotcommons.commons.entity.JMaintenanceItens;
import com.obroro.leucobotmodel.model.JServiceLocator;

import java.util.List;

import org.junit.Test;

/** Maintenance items list, add, edit, delete. */
public class JRegMaintenanceTest extends ARegisterTest {

    @Test
    public void addEditDeleteMaintenanceItem() throws Exception {
        post("registerItemSuccess", "/cadastro/manutencao/adicionar", "namePortuguese", tag);
        List<JMaintenanceItens> listed = model("/cadastro/manutencao", "maintenance", "listItens");
        // The tag is unique to the test, so the first match is the item just added.
        Long id = first(listed, i -> tag.equals(i.getNamePortuguese())).getId();
        post("editItemSuccess", "/cadastro/manutencao/editar", "id", "" + id, "namePortuguese", tag, "nameEnglish", "Lamp");
        assertEquals("Lamp", JServiceLocator.getMaintenanceService().readById(id).getNameEnglish());
        post("deleteItemSuccess", "/cadastro/manutencao/exluir", "id", "" + id);
        assertNull(JServiceLocator.getMaintenanceService().readById(id));
        post("deleteItemError", "/cadastro/manutencao/exluir", "id", "" + id); // again: it is gone
    }
}
