/*
 * Checks DatabaseHandler's cart rules directly, without a screen. Adding an item already in the
 * cart merges it into its existing row, and getAllCart turns each row into one order object with
 * its options. Quantities, prices and option totals are read back through getAllCartItems as
 * formatted strings.
 */
package ixtato.customer.com;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class CartRulesTest extends ServerTest {

    @Test
    public void aRepeatedItemMergesIntoItsRowAndKeepsEachOptionOnce() throws Exception {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.addOrderItems("1", "7", "Club Sandwich", "550", "1", "", "0", "600");
        // The item with options is added second, so it becomes row 1 and the plain sandwich stays
        // row 0.
        long burger = db.addOrderItems("1", "1", "Classic Burger", "650", "2", "No onions", "1", "700");
        db.addOrderSubItems(Long.toString(burger), "3", "Extra Cheese", "50", "75000");
        long again = db.addOrderItems("1", "1", "Classic Burger", "650", "3", "Well done", "1", "700");
        // Adding the same menu item again returns the first row's id instead of creating a new
        // row; the later note is not kept.
        assertEquals(burger, again);
        // Extra Cheese is added to the same row a second time but is listed only once.
        db.addOrderSubItems(Long.toString(again), "3", "Extra Cheese", "50", "75000");
        db.addOrderSubItems(Long.toString(again), "2", "Brown Bun", "25", "37500");

        List<CartItems> cart = db.getAllCartItems();
        assertEquals(2, cart.size());
        assertEquals("", cart.get(0).getCartSubItem());
        CartItems row = cart.get(1);
        assertEquals("5", row.getCartItemQuantity());
        assertEquals("No onions", row.getExtraNote());
        assertEquals("- Extra Cheese \n- Brown Bun \n", row.getCartSubItem());
        // Totals follow the merged quantity 2 + 3 = 5: 650 × 5 = 3250.00 and 700 × 5 = 3500.00.
        // Options cost 50 + 25 = 75 per unit, giving 375.0, and 75000 + 37500 = 112500, giving
        // 562500.0.
        assertEquals("3250.00", row.getCartItemPrice());
        assertEquals("3500.00", row.getCartItemPriceLera());
        assertEquals("375.0", row.getCartSubItemPrice());
        assertEquals("562500.0", row.getCartSubItemPriceLera());
        assertEquals(Arrays.asList("3250.00", "650", "50.0"), db.getCarSpeaficItem(Long.toString(burger), "1"));
    }

    @Test
    public void getAllCartGivesOneOrderObjectPerRowWithItsOptions() throws Exception {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        long burger = db.addOrderItems("1", "1", "Classic Burger", "650", "2", " No onions ", "1", "700");
        db.addOrderSubItems(Long.toString(burger), "4", "Bacon", "100", "150000");
        db.addOrderItems("1", "2", "Cheese Burger", "1,050", "1", "", "0", "1,100");

        JSONArray order = db.getAllCart();
        assertEquals(2, order.length());
        JSONObject first = order.getJSONObject(0);
        assertEquals("1", first.getString("resturantId"));
        assertEquals("1", first.getString("menu_item_id"));
        assertEquals("Classic Burger", first.getString("menu_name"));
        // The order price is the line total, 650 × 2 = 1300.0, and the note is trimmed with its
        // inner space written as a plus sign.
        assertEquals(1300.0, first.getDouble("item_price"), 0);
        assertEquals(2.0, first.getDouble("quantity"), 0);
        assertEquals("1", first.getString("bIsSubdetail"));
        assertEquals("No+onions", first.getString("extraNote"));
        JSONObject bacon = first.getJSONArray("sub_items").getJSONObject(0);
        assertEquals("4", bacon.getString("item_property_id"));
        assertEquals("Bacon", bacon.getString("item_property_name"));
        assertEquals("100", bacon.getString("price"));
        JSONObject second = order.getJSONObject(1);
        // The price string 1,050 is read as 1050, and a row without options has no sub_items key.
        assertEquals(1050.0, second.getDouble("item_price"), 0);
        assertFalse(second.has("sub_items"));
    }
}
