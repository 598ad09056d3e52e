/*
 * Runs a full checkout under Robolectric: fillCart's two rows and a logged-in session go through
 * Cart into Checkout, an address is picked and the order is placed. The test then fetches the
 * order from the server's order_detail page and checks that the price, the address, the items,
 * their notes and their options match the cart. It also checks that a missing address stops the
 * order and leaves the cart as it was, and that a placed order empties both the database rows and
 * the shared cartSize counter.
 */
package ixtato.customer.com;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ixtato.customer.com.Editing.cartSize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckoutTest extends ServerTest {

    @Test
    public void checkoutNeedsAnAddressThenPlacesTheCartAndOpensTheOrder() throws Exception {
        DatabaseHandler db = CartTest.fillCart();
        // Cart asks for a login before checkout, so the session is written before the cart opens.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("1", "john@example.com", "John", "Smith", "2", "70123456", "", "en", "Dollar");
        Cart cart = Robolectric.buildActivity(Cart.class, new Intent().putExtra("restId", "1")).setup().get();
        ((EditText) cart.findViewById(R.id.extraNote)).setText("Ring the bell");
        cart.findViewById(R.id.proceedToCheckout).performClick();
        Intent open = shadowOf(cart).getNextStartedActivity();

        final Checkout checkout = Robolectric.buildActivity(Checkout.class, open).setup().get();
        final RecyclerView addresses = (RecyclerView) checkout.findViewById(R.id.checkoutAddresses);
        // The address list gets its adapter only once the customer's addresses have loaded, so the
        // count is read after that.
        waitFor(() -> addresses.getAdapter() != null);
        assertEquals(2, addresses.getAdapter().getItemCount());
        // Checkout shows the same 2300.00 as the cart: 725 × 2 + 750 + 100 delivery.
        assertEquals("Rs. 2300.00", ((TextView) checkout.findViewById(R.id.checkoutTotal)).getText().toString());

        checkout.findViewById(R.id.placeOrder).performClick();
        assertEquals("Please select a delivery address", ShadowToast.getTextOfLatestToast());
        // A refused order leaves both cart rows in place.
        assertEquals(2, db.getAllCartItems().size());
        // Home checked, then its row view reused for Office: that view can select Office.
        CheckOutAddressAdapter adapter = (CheckOutAddressAdapter) addresses.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(addresses, 0);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.addressSelect).performClick();
        adapter.onBindViewHolder(holder, 1);
        holder.itemView.findViewById(R.id.addressSelect).performClick();
        // The Office row's address id is "2", taken from the reused view after the rebind.
        assertEquals("2", adapter.getAddressObject().getAddressId());

        // Selects Office through a laid-out row view before the order is placed.
        CartTest.row(checkout, R.id.checkoutAddresses, 1).findViewById(R.id.addressSelect).performClick();
        checkout.findViewById(R.id.placeOrder).performClick();
        waitFor(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent detail = shadowOf(checkout).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // "gotohome" marks an OrderDetailActivity opened after a new order, where the order list
        // passes "stay".
        assertEquals("gotohome", detail.getStringExtra("nav"));
        assertEquals(0, db.getAllCartItems().size());
        // Both the rows and the shared counter are cleared once the order is placed.
        assertEquals(0, cartSize.getTotalCartSize());

        // The order id from the intent is used to read the order back from the server as JSON, and
        // the first object of the returned array is the order.
        JSONObject order = new JSONArray(new HttpHandler().makeServiceCall(Constant.webServiceUrl
                + "order_detail.php?order_id=" + detail.getStringExtra("orderId"))).getJSONObject(0);
        assertEquals("2300.00", order.getString("full_price"));
        assertTrue(order.getString("delivery_address").contains("Verdun"));
        JSONArray items = order.getJSONArray("sub_details");
        assertEquals(2, items.length());
        JSONObject burger = items.getJSONObject(0);
        assertEquals("Classic Burger", burger.getString("menu_name"));
        assertEquals("2", burger.getString("quantity"));
        // Each item keeps its own note, as stored by addOrderItems, apart from the cart-wide note.
        assertEquals("No onions", burger.getString("extraNoteSub"));
        assertEquals("Brown Bun", burger.getJSONArray("sub_property").getJSONObject(0).getString("item_prop_name"));
        assertEquals("Extra Cheese", burger.getJSONArray("sub_property").getJSONObject(1).getString("item_prop_name"));
        assertEquals("Cheese Burger", items.getJSONObject(1).getString("menu_name"));
        // An item saved with no options comes back with an empty sub_property array, not without
        // the key.
        assertEquals(0, items.getJSONObject(1).getJSONArray("sub_property").length());
    }
}
