/*
 * Creates a category with cart type 1, finds it in the listing by its tag name, edits it to cart
 * type 2, and deletes it, confirming each step through the category service.
 */
package com.obroro.leucobot.view.controller.register;

import static org.junit.Assert.*;

import com.obroro.leucobotcommons.commons.entity.JCategory;
import com.obroro.leucobotmodel.model.JServiceLocator;

import java.util.List;

import org.junit.Test;

/** Categories list, create, edit, delete. */
public class JRegCategoryControllerTest extends ARegisterTest {

    @Test
    public void createEditDeleteCategory() throws Exception {
        post("registerCategoryDone", "/cadastro/categoria/criar", "namePortuguese", tag, "editCartType", "1");
        List<JCategory> listed = model("/cadastro/categoria", "category", "listJCategory");
        Long id = first(listed, c -> tag.equals(c.getNamePortuguese())).getId();
        post("registerCategoryEdited", "/cadastro/categoria/editar", "id", "" + id, "namePortuguese", tag, "editCartType", "2");
        // The edit is checked against the stored row, not the page.
        assertEquals(Long.valueOf(2), JServiceLocator.getCategoryService().readById(id).getCartType().getId());
        post("registerCategoryDeleted", "/cadastro/categoria/deletar", "deleteId", "" + id);
        assertNull(JServiceLocator.getCategoryService().readById(id));
    }
}
