/*
 * Walks one extra item through create, list filtered by category, JSON read, edit and delete. The
 * category is inserted for the test with cart type 1. An empty file is created in the item picture
 * folder under the tag, so the create has an upload to move onto the item's id.
 */
package com.obroro.leucobot.view.controller.register;

import static org.junit.Assert.*;

import com.obroro.leucobotcommons.commons.entity.JItem;
import com.obroro.leucobotcommons.commons.util.JConfig;
import com.obroro.leucobotmodel.model.JServiceLocator;

import java.io.File;
import java.util.List;

import org.junit.Test;

/** Extra items by category; the uploaded picture takes the item id as name; JSON; edit; delete. */
public class JRegItemExtraControllerTest extends ARegisterTest {

    @Test
    public void createListEditDeleteExtraItem() throws Exception {
        String cat = "" + sql("INSERT INTO category(name_portuguese, cart_type_fk) VALUES (?, 1) RETURNING id", tag);
        File upload = new File(JConfig.getInstance().getItemPicturesPath(), tag);
        upload.createNewFile();
        post("registerItemDone", "/cadastro/extra", "namePortuguese", tag, "editCategory", cat, "quantity", "7", "storable", "true",
                "lend", "on", "price", "9", "fileName", tag);
        List<JItem> listed = model("/cadastro/extra", "item-extra", "listJItem", "filterCategory", cat);
        JItem item = listed.get(0);
        // Price 9 is posted, yet an extra item is stored with price 0, and lend "on" binds to
        // true.
        assertTrue(listed.size() == 1 && item.getLend() && item.getQuantity() == 7 && item.getPrice() == 0.0);
        // The path is joined by plain concatenation, so getItemPicturesPath must end in a
        // separator. delete returns true only if the renamed file was there, and it also cleans
        // the file up.
        assertTrue(new File(JConfig.getInstance().getItemPicturesPath() + item.getId()).delete() && !upload.exists());
        assertTrue(get("/cadastro/extra/" + item.getId()).getResponse().getContentAsString().contains(tag));
        post("registerItemEdited", "/cadastro/extra/editar", "id", "" + item.getId(), "editCategory", cat, "quantity", "7");
        item = JServiceLocator.getItemService().readById(item.getId());
        // The edit form leaves out storable and lend, which then read false. The quantity reads 0
        // although 7 was posted.
        assertTrue(!item.getStorable() && !item.getLend() && item.getQuantity() == 0);
        post("registerItemDeleted", "/cadastro/extra/deletar", "deleteId", "" + item.getId());
        assertNull(JServiceLocator.getItemService().readById(item.getId()));
    }
}
