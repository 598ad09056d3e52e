/*
 * Drives the cart, its edit screen and the coupon box under Robolectric, on a cart that fillCart
 * writes straight into the local DatabaseHandler. Each test opens an activity on that data,
 * presses buttons on rows reached through row, and then checks the database and the five totals
 * views read by totals against values worked out from the rows' prices. The static cartSize
 * counter is shared by the screens, so fillCart sets it to the row count. The first test zeroes it
 * to act as a fresh start. row lays the list out itself because a RecyclerView has no row views
 * before layout.
 */
package ixtato.customer.com;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ixtato.customer.com.Editing.cartSize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CartTest extends ServerTest {

    /** Two rows as MenuItemDetails stores them: a burger x2 with two options, a cheese burger x1. */
    static DatabaseHandler fillCart() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // addOrderItems returns the new row's id, and the two options are filed under that id so
        // they count toward the burger's unit price of 650 + 25 + 50 = 725.
        long id = db.addOrderItems("1", "1", "Classic Burger", "650", "2", "No onions", "1", "700");
        db.addOrderSubItems(Long.toString(id), "2", "Brown Bun", "25", "25");
        db.addOrderSubItems(Long.toString(id), "3", "Extra Cheese", "50", "50");
        db.addOrderItems("1", "2", "Cheese Burger", "750", "1", "", "0", "800");
        // Keeps the shared counter equal to the two rows just written, as the screens would have
        // left it.
        cartSize.setTotalCartSize(db.getAllCartItems().size());
        return db;
    }

    /**
     * Returns the view of row i of the list with the given id. The list is measured and laid out
     * in a 1000 by 2000 box first, because findViewHolderForAdapterPosition returns null for rows
     * that were never laid out.
     */
    static View row(Activity a, int list, int i) {
        RecyclerView rv = (RecyclerView) a.findViewById(list);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** subtotal, total, bottom bar amount, lira line, item count */
    private static String totals(Activity a) {
        String s = "";
        for (int id : new int[]{R.id.orderTotal, R.id.orderTotalPrice, R.id.txtTotalAmount, R.id.orderTotal1, R.id.TextViewID}) {
            s += ((TextView) a.findViewById(id)).getText() + " ";
        }
        // Each value is followed by one space, so trim drops only the last one and the result
        // reads like "2200.00 2300.00 2300.00 150.00 2".
        return s.trim();
    }

    /**
     * Follows one cart from the toolbar icon through a rejected coupon, the login check, the
     * minimum order check and checkout, then empties it.
     */
    @Test
    public void cartFromTheToolbarIconShowsRowsTotalsAndChecksLoginAndMinimum() throws Exception {
        fillCart();
        cartSize.setTotalCartSize(0); // a new process, as when the app is opened again
        Robolectric.setupActivity(MainActivity.class);
        Intent store = new Intent(RuntimeEnvironment.getApplication(), ResturantDetails.class)
                .putExtra("resturantId", "1").putExtra("resturantCategory", "Burgers, Sandwiches")
                .putExtra("resturantDelivery", "30").putExtra("resturantPicurl", "x.png")
                .putExtra("deliveryCharges", "100").putExtra("rating", "4");
        // The store screen is set up first with a delivery charge of 100, so the cart, which is
        // opened below with no extras, still shows that charge: 2300 − 2200.
        Robolectric.buildActivity(ResturantDetails.class, store).setup();
        Intent burgers = new Intent(RuntimeEnvironment.getApplication(), CategoryListActivity.class)
                .putExtra("ResturantId", "1").putExtra("CategoryId", "1").putExtra("CategoryName", "Burgers");
        CategoryListActivity category = Robolectric.buildActivity(CategoryListActivity.class, burgers).setup().get();
        shadowOf(category).clickMenuItem(R.id.cart);
        Intent open = shadowOf(category).getNextStartedActivity();
        assertEquals(Cart.class.getName(), open.getComponent().getClassName());
        // The toolbar icon passes no restId, so the cart gets its store only from what the store
        // screen left behind.
        assertNull(open.getExtras());

        final Cart cart = Robolectric.buildActivity(Cart.class, open).setup().get();
        assertEquals("Classic Burger", ((TextView) row(cart, R.id.cartItems, 0).findViewById(R.id.cartItem)).getText().toString());
        assertEquals("Cheese Burger", ((TextView) row(cart, R.id.cartItems, 1).findViewById(R.id.cartItem)).getText().toString());
        // Subtotal 725 × 2 + 750 = 2200; total 2200 + 100 delivery = 2300, repeated in the bottom
        // bar; the fourth value is 50 per unit ordered, 3 units giving 150; 2 is the row count.
        assertEquals("2200.00 2300.00 2300.00 150.00 2", totals(cart));

        final EditText coupon = (EditText) cart.findViewById(R.id.coupon_code);
        coupon.setText("NOPE");
        cart.findViewById(R.id.applyCoupon).performClick();
        waitFor(() -> coupon.getError() != null);
        assertEquals("Invalid Coupon", coupon.getError().toString());
        // A rejected code leaves the 2300 total as it was.
        assertEquals("2300.00", ((TextView) cart.findViewById(R.id.orderTotalPrice)).getText().toString());

        final int snackbar = android.support.design.R.id.snackbar_text;
        cart.findViewById(R.id.checkOut).performClick();
        waitFor(() -> cart.findViewById(snackbar) != null);
        assertEquals("Please Login to Proceed", ((TextView) cart.findViewById(snackbar)).getText().toString());

        // The session is written while the cart stays open, so the next press finds a login
        // without the screen being rebuilt.
        new SessionManager(cart).createLoginSession("1", "john@example.com", "John", "Smith", "2", "70123456", "", "en", "Dollar");
        // Deleting the burger leaves only the 750 cheese burger, which is under the 1000 minimum
        // named in the snackbar.
        row(cart, R.id.cartItems, 0).findViewById(R.id.deleteAddress).performClick();
        assertEquals(1, new DatabaseHandler(cart).getAllCartItems().size());
        cart.findViewById(R.id.proceedToCheckout).performClick();
        waitFor(() -> ((TextView) cart.findViewById(snackbar)).getText().toString().startsWith("In order"));
        assertEquals("In order to succeed. Your minimum order amount should be Rs. 1000",
                ((TextView) cart.findViewById(snackbar)).getText().toString());

        // Row 0 is now the cheese burger: two of them make 1500, and with delivery 100 this gives
        // the 1600.0 handed to Checkout.
        row(cart, R.id.cartItems, 0).findViewById(R.id.plus).performClick();
        cart.findViewById(R.id.proceedToCheckout).performClick();
        Intent checkout = shadowOf(cart).getNextStartedActivity();
        assertEquals(Checkout.class.getName(), checkout.getComponent().getClassName());
        assertEquals("1600.0", checkout.getStringExtra("totalPrice"));

        // Deleting the last row empties the cart, and the cart then starts MainActivity.
        row(cart, R.id.cartItems, 0).findViewById(R.id.deleteAddress).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Shows that quantities typed in EditCart are saved as they are typed, that a delete there
     * reaches the database, and that Cart, opened again, shows the new totals.
     */
    @Test
    public void editCartSavesTypedQuantityAndDeleteAndCartFollows() throws Exception {
        DatabaseHandler db = fillCart();
        Cart cart = Robolectric.buildActivity(Cart.class, new Intent().putExtra("restId", "1")).setup().get();
        cart.findViewById(R.id.editOrderCart).performClick();
        Intent open = shadowOf(cart).getNextStartedActivity();
        assertEquals(EditCart.class.getName(), open.getComponent().getClassName());

        EditCart edit = Robolectric.buildActivity(EditCart.class, open).setup().get();
        EditText quantity = (EditText) row(edit, R.id.editCartItems, 0).findViewById(R.id.quantity);
        // An empty field saves nothing, so the stored quantity stays 2.
        quantity.setText("");
        assertEquals("2", db.getAllCartItems().get(0).getCartItemQuantity());
        // The new text is in the database at once, without pressing done.
        quantity.setText("3");
        assertEquals("3", db.getAllCartItems().get(0).getCartItemQuantity());
        // One row view reused for each item in turn, as a scrolled list does: the burger's, the
        // second one's (its delete pressed: hidden, and gone from the list), then the burger's.
        RecyclerView list = (RecyclerView) edit.findViewById(R.id.editCartItems);
        RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(holder, 0);
        list.getAdapter().onBindViewHolder(holder, 1);
        holder.itemView.findViewById(R.id.deleteItem).performClick();
        assertEquals(View.GONE, holder.itemView.getVisibility());
        assertEquals(1, db.getAllCartItems().size());
        assertEquals(1, list.getAdapter().getItemCount());
        // Binding the reused, hidden view to a live item has to make it visible again, or a
        // scrolled list would show a blank row.
        list.getAdapter().onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.getVisibility());
        assertEquals("3", db.getAllCartItems().get(0).getCartItemQuantity());

        // The restId "1" that Cart passed on comes back in the intent that reopens Cart.
        edit.findViewById(R.id.doneEditCart).performClick();
        Intent back = shadowOf(edit).getNextStartedActivity();
        assertEquals("1", back.getStringExtra("restId"));
        Cart again = Robolectric.buildActivity(Cart.class, back).setup().get();
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.cartItems)).getAdapter().getItemCount());
        // Burger 725 × 3 = 2175 with the cheese burger gone; 2175 + 100 = 2275; 3 units × 50 =
        // 150; 1 row.
        assertEquals("2175.00 2275.00 2275.00 150.00 1", totals(again));
    }

    /**
     * Checks that every total is recomputed after plus, minus and delete on a row. These values
     * print with one decimal, where a newly opened cart prints two.
     */
    @Test
    public void plusMinusAndDeleteKeepEveryTotalRight() throws Exception {
        DatabaseHandler db = fillCart();
        Cart cart = Robolectric.buildActivity(Cart.class, new Intent().putExtra("restId", "1")).setup().get();
        row(cart, R.id.cartItems, 0).findViewById(R.id.plus).performClick();
        assertEquals("3", db.getAllCartItems().get(0).getCartItemQuantity());
        // Burger 725 × 3 = 2175, plus 750 gives 2925; 3025 with delivery; 4 units × 50 = 200.
        assertEquals("2925.0 3025.0 3025.0 200.0 2", totals(cart));

        // Three presses from 3 go to 2, to 1, and then stay at 1, so the quantity does not drop
        // below one.
        for (int i = 0; i < 3; i++) {
            row(cart, R.id.cartItems, 0).findViewById(R.id.minus).performClick();
        }
        assertEquals("1", db.getAllCartItems().get(0).getCartItemQuantity());
        // 725 + 750 = 1475, 1575 with delivery, 2 units × 50 = 100.
        assertEquals("1475.0 1575.0 1575.0 100.0 2", totals(cart));

        row(cart, R.id.cartItems, 0).findViewById(R.id.deleteAddress).performClick();
        // Only the 750 cheese burger is left: 850 with delivery, 50 for its one unit, 1 row.
        assertEquals("750.0 850.0 850.0 50.0 1", totals(cart));
    }

    /**
     * Applies each kind of coupon to the same 2200 subtotal under store 2, whose delivery charge
     * is 150.
     */
    @Test
    public void couponTypesChangeTheTotal() throws Exception {
        fillCart();
        // Stores store 2's data in the session, with a delivery charge of 150, which the cart
        // shows in its delivery fee line.
        new SessionManager(RuntimeEnvironment.getApplication()).setResturantData("Pizza Corner",
                "x.png", "45", "Pizza, Desserts", "150", "4");
        // Each case is code, shown discount, total: 220 is a tenth of 2200, giving 2200 − 220 +
        // 150 = 2130; a flat 100 gives 2250; a free delivery code drops the 150, leaving 2200.
        String[][] cases = {{"SAVE10", "220.0", "2130.0"}, {"FLAT100", "100.0", "2250.0"}, {"FREEDEL", "Free Delivery", "2200.0"}};
        for (String[] c : cases) {
            // A new Cart for each code, so no discount from an earlier case is carried into the
            // next.
            final Cart cart = Robolectric.buildActivity(Cart.class, new Intent().putExtra("restId", "2")).setup().get();
            assertEquals("RS. 150.0", ((TextView) cart.findViewById(R.id.deliveryFee)).getText().toString());
            ((EditText) cart.findViewById(R.id.coupon_code)).setText(c[0]);
            cart.findViewById(R.id.applyCoupon).performClick();
            cart.findViewById(R.id.applyCoupon).performClick(); // pressed twice: still one discount
            // The totals are read only once the latest dialog, shown while the code is checked,
            // has closed.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            final TextView discount = (TextView) cart.findViewById(R.id.discountAmount);
            assertEquals(c[1], discount.getText().toString());
            assertEquals(c[2], ((TextView) cart.findViewById(R.id.orderTotalPrice)).getText().toString());
        }
    }
}
