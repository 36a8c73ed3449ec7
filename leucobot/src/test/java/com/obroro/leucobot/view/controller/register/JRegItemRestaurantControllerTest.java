/*
 * Checks the restaurant register in two parts. First, an item under a cart-type-2 category has its
 * price parsed from Brazilian-formatted text. Then the payment and delivery settings are posted;
 * they are kept beforehand and written back in finally.
 */
package com.obroro.leucobot.view.controller.register;

import static org.junit.Assert.*;

import com.obroro.leucobotcommons.commons.property.JProperties;
import com.obroro.leucobotmodel.model.JServiceLocator;

import org.junit.Test;

/** Restaurant items priced in pt-BR; payment methods; delivery places. */
public class JRegItemRestaurantControllerTest extends ARegisterTest {

    @Test
    public void itemsPricedInPtBrPaymentMethodsAndDeliveryPlaces() throws Exception {
        String cat = "" + sql("INSERT INTO category(name_portuguese, cart_type_fk) VALUES (?, 2) RETURNING id", tag);
        // Unparsable price text gives the error flag, and the single-row check below shows nothing
        // was stored.
        post("registerItemError", "/cadastro/restaurante", "namePortuguese", tag, "editCategory", cat, "quantity", "0", "priceString", "abc");
        // The dot groups thousands and the comma marks decimals, so "R$ 1.234,50" is stored as
        // 1234.5.
        post("registerItemDone", "/cadastro/restaurante", "namePortuguese", tag, "editCategory", cat, "quantity", "0", "priceString", "R$ 1.234,50");
        // HAVING count(*) = 1 returns a row only when exactly one item carries the tag.
        Long id = (Long) sql("SELECT max(id) FROM item WHERE name_portuguese = ? HAVING count(*) = 1", tag);
        assertEquals(1234.5, JServiceLocator.getItemService().readById(id).getPrice(), 0.001);
        post("registerItemEdited", "/cadastro/restaurante/editar", "id", "" + id, "editCategory", cat, "quantity", "0", "priceString", "12,5");
        assertEquals(12.5, JServiceLocator.getItemService().readById(id).getPrice(), 0.001);
        post("registerItemDeleted", "/cadastro/restaurante/deletar", "deleteId", "" + id);
        assertNull(JServiceLocator.getItemService().readById(id));

        // The value keep returns for these two settings goes to putBack in finally, so it runs
        // even when an assertion fails.
        Object kept = keep("'CART_PAYMENT_MONEY', 'CART_DELIVERY'");
        try {
            // Spring reads an underscore-prefixed field as the marker of a checkbox sent unticked,
            // so cartPaymentMoney binds to false.
            post("paymentMethodsDone", "/cadastro/restaurante/pagamento", "_cartPaymentMoney", ""); // an unticked box
            post("deliveryMethodsDone", "/cadastro/restaurante/entrega", "cartDelivery[0].nameEnglish", "Pool");
            JProperties props = model("/cadastro/restaurante", "item-restaurant", "botProperties");
            assertFalse(props.getCartPaymentMoney());
            assertEquals("Pool", props.getCartDelivery().get(0).getNameEnglish());
        } finally {
            putBack("'CART_PAYMENT_MONEY', 'CART_DELIVERY'", kept);
        }
    }
}
