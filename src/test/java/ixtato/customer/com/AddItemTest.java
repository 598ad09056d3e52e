/*
 * Drives the two ways an item reaches the cart and reads the result back through DatabaseHandler.
 * The first test builds the single-screen item page straight from its extras, then sets the
 * quantity, ticks options and writes a note before checking the stored row and its total. The
 * second goes from a category's item list through a loading screen, turned mid-request, into a
 * page-by-page option wizard. That wizard must refuse to add until its required page has a choice.
 * Both tests reset the static cart counter first, because it outlives a test and each expects
 * exactly 1 afterwards.
 */
package ixtato.customer.com;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ixtato.customer.com.Editing.cartSize;
import ixtato.customer.com.Editing.subMenuNewAdapter.subMenuItemAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddItemTest extends ServerTest {

    @Test
    public void anItemWithQuantityCheckedOptionsAndNoteIsStored() throws Exception {
        cartSize.setTotalCartSize(0);
        Intent intent = new Intent().putExtra("menuItemId", "1").putExtra("menuItemName", "Classic Burger")
                .putExtra("price", "650").putExtra("price_lera", "700").putExtra("resturantId", "1")
                .putExtra("logo", Constant.picture_url + "products/classic_burger.png");
        final MenuItemDetails screen = Robolectric.buildActivity(MenuItemDetails.class, intent).setup().get();
        final RecyclerView options = (RecyclerView) screen.findViewById(R.id.menuSubItems);
        // The options load after setup; measuring and laying out the list afterwards creates the
        // row holders the clicks below need.
        waitFor(() -> options.getAdapter() != null);
        options.measure(0, 0);
        options.layout(0, 0, 1000, 2000);
        assertEquals(5, options.getAdapter().getItemCount());
        // A ticked row's view reused for another option shows it unticked (in both option lists).
        List<SubMenuItem> items = ((SubMenuItemAdapter) options.getAdapter()).data;
        // Runs the same reuse check on the screen's own adapter and on a second adapter built over
        // the same items list.
        for (RecyclerView.Adapter a : new RecyclerView.Adapter[]{options.getAdapter(), new subMenuItemAdapter(screen, items, new Constant())}) {
            RecyclerView.ViewHolder holder = a.onCreateViewHolder(options, 0);
            CheckBox box = (CheckBox) holder.itemView.findViewById(R.id.subMenuItemName);
            a.onBindViewHolder(holder, 0);
            box.performClick();
            // Rebinding the holder to row 1 must clear the tick left by row 0.
            a.onBindViewHolder(holder, 1);
            assertFalse(box.isChecked());
            // Binds row 0 again and clicks once more, so option 0 is not left chosen before the
            // real rows are ticked.
            a.onBindViewHolder(holder, 0);
            box.performClick();
        }

        // The quantity starts at 1 and minus does not take it lower; plus, plus, minus then gives
        // 2.
        screen.findViewById(R.id.minus).performClick();
        assertEquals("1", screen.quantityTxt.getText().toString());
        screen.findViewById(R.id.plus).performClick();
        screen.findViewById(R.id.plus).performClick();
        screen.findViewById(R.id.minus).performClick();
        assertEquals("2", screen.quantityTxt.getText().toString());
        // Row 3 is clicked twice, so it ends unticked; only rows 2 and 4 stay chosen, and the
        // stored option text lists them as Extra Cheese and Jalapenos.
        check(options, 2);
        check(options, 3);
        check(options, 3);
        check(options, 4);
        ((EditText) screen.findViewById(R.id.extraNote)).setText("No onions");
        screen.findViewById(R.id.addToCart).performClick();

        List<CartItems> cart = new DatabaseHandler(screen).getAllCartItems();
        assertEquals(1, cart.size());
        assertEquals("Classic Burger", cart.get(0).getCartItemName());
        assertEquals("2", cart.get(0).getCartItemQuantity());
        assertEquals("No onions", cart.get(0).getExtraNote());
        assertEquals("- Extra Cheese \n- Jalapenos \n", cart.get(0).getCartSubItem());
        // The stored price is the unit price times the quantity: 650 × 2 = 1300.00.
        assertEquals("1300.00", cart.get(0).getCartItemPrice());
        assertEquals(1, cartSize.getTotalCartSize());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anItemThroughItsOptionPagesIsStoredWithTheChosenOptions() throws Exception {
        cartSize.setTotalCartSize(0);
        Intent category = new Intent().putExtra("CategoryId", "101").putExtra("ResturantId", "1");
        final MenuItemActivity list = Robolectric.buildActivity(MenuItemActivity.class, category).setup().get();
        waitFor(() -> list.menuItems.getAdapter() != null);
        ListView rows = list.menuItems;
        // Populating the ListView creates its row views so the first row's layout can be clicked.
        shadowOf(rows).populateItems();
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(0).findViewById(R.id.menuItemLayout).performClick();

        // AsyncTask work goes to this paused executor, so the item's request cannot finish until
        // runAll below.
        PausedExecutorService network = new PausedExecutorService(); // holds the item's request
        ShadowPausedAsyncTask.overrideExecutor(network);
        ActivityController<SendToMenuDetails> turned = Robolectric.buildActivity(SendToMenuDetails.class,
                shadowOf(list).getNextStartedActivity()).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        turned.recreate(); // the screen turns while the item loads
        // After the turn, the progress dialog shown by the first instance must no longer be
        // showing.
        assertFalse(dialog.isShowing());
        network.runAll();
        final SendToMenuDetails loading = turned.get();
        // Once the request completes, the recreated loading screen finishes, and the intent it
        // started opens the wizard.
        waitFor(() -> loading.isFinishing());
        MenuNewDetailActivity screen = Robolectric.buildActivity(MenuNewDetailActivity.class,
                shadowOf(loading).getNextStartedActivity()).setup().get();
        assertEquals("Classic Burger", ((TextView) screen.findViewById(R.id.detailItemName)).getText().toString());
        assertEquals("Choose your bread", screen.pageTitles.get(0));
        assertEquals("Add extras", screen.pageTitles.get(1));
        // The bread page's second button shows the option name with its price on a new line.
        assertEquals("Brown Bun\n $ 25", screen.pageButtons.get(0).get(1).getText().toString());
        assertEquals(3, screen.pageButtons.get(1).size());

        // Choosing only an extra leaves the required bread page empty, so adding must show a toast
        // naming that page and store nothing.
        screen.pageButtons.get(1).get(1).performClick();
        screen.findViewById(R.id.addToCart).performClick();
        assertEquals("Please choose Choose your bread", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(0, new DatabaseHandler(screen).getCartCount());

        // The extra clicked earlier stays chosen, so the row holds the bread plus two extras; the
        // plus click raises the quantity from 1 to 2.
        screen.pageButtons.get(0).get(1).performClick();
        screen.pageButtons.get(1).get(0).performClick();
        screen.findViewById(R.id.plus).performClick();
        screen.findViewById(R.id.addToCart).performClick();
        List<CartItems> cart = new DatabaseHandler(screen).getAllCartItems();
        assertEquals(1, cart.size());
        assertEquals("2", cart.get(0).getCartItemQuantity());
        assertEquals("- Brown Bun \n- Extra Cheese \n- Bacon \n", cart.get(0).getCartSubItem());
        // As in the cart rules, option prices per unit are summed and multiplied by the quantity:
        // 175 × 2 = 350.0, of which the bread gives 25 per unit.
        assertEquals("350.0", cart.get(0).getCartSubItemPrice());
        assertEquals(1, cartSize.getTotalCartSize());
        assertTrue(screen.isFinishing());
    }

    /**
     * Clicks the checkbox of an option row; its holder exists only after the list has been laid
     * out.
     */
    private static void check(RecyclerView options, int row) {
        options.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.subMenuItemName).performClick();
    }
}
