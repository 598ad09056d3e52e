/*
 * Runs the in-store search from one restaurant screen against the seeded server. Suggestions
 * appear only from four typed letters, and picking one starts the item screen with its extras.
 * Submitting a query starts an ACTION_SEARCH intent, which MenuItemActivity turns into a result
 * list or a no-items message. Last, a suggestion is picked again from a category list. Each
 * screen's data arrives from background tasks, so every check on loaded data goes through waitFor
 * first.
 */
package ixtato.customer.com;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends ServerTest {

    @Test
    public void fourLettersGiveSuggestionsOneOpensTheItemAndSubmitListsTheResults() throws Exception {
        // Every extra is a string, even numeric ones such as delivery, charges and rating; the
        // later suggestion and result counts come from restaurant "1".
        Intent store = new Intent().putExtra("resturantId", "1").putExtra("resturantCategory", "Burgers, Sandwiches")
                .putExtra("resturantDelivery", "30").putExtra("resturantPicurl", "").putExtra("deliveryCharges", "100")
                .putExtra("rating", "4");
        final ResturantDetails details = Robolectric.buildActivity(ResturantDetails.class, store).setup().get();
        // searchView can still be null right after setup, so the test polls until it exists before
        // typing.
        waitFor(() -> details.searchView != null);

        details.searchView.setQuery("bur", false);
        // Three letters make no suggestion request, so the adapter has no cursor at all; this is
        // checked at once, with no wait.
        assertNull(details.searchView.getSuggestionsAdapter().getCursor());
        details.searchView.setQuery("burg", false);
        // The fourth letter starts the request, and its cursor is set later from the background
        // answer.
        waitFor(() -> details.searchView.getSuggestionsAdapter().getCursor() != null);
        Cursor c = details.searchView.getSuggestionsAdapter().getCursor();
        assertEquals(4, c.getCount());
        c.moveToPosition(1);
        // "burg" matches four rows; row 1 holds "Cheese Burger" in column 1.
        assertEquals("Cheese Burger", c.getString(1));

        AutoCompleteTextView text = (AutoCompleteTextView) details.searchView.findViewById(R.id.search_src_text);
        // Taps suggestion position 1, the same row read above, with null parent and view, as a
        // real tap would reach the listener.
        text.getOnItemClickListener().onItemClick(null, null, 1, 1);
        // Robolectric records the started intent instead of launching it, so its extras can be
        // read here.
        Intent item = shadowOf(details).getNextStartedActivity();
        assertEquals(MenuItemDetails.class.getName(), item.getComponent().getClassName());
        assertEquals("2", item.getStringExtra("menuItemId"));
        assertEquals("Cheese Burger", item.getStringExtra("menuItemName"));
        assertEquals("750", item.getStringExtra("price"));
        assertEquals("800", item.getStringExtra("price_lera"));
        // Opened as its own search opens an item, it loads no options: a tap on the name is harmless.
        Robolectric.buildActivity(MenuItemDetails.class, new Intent(item).putExtra("search", "yes")).setup().get()
                .findViewById(R.id.detailItemName).performClick();

        details.searchView.setQuery("piz", true);
        // A three-letter submit starts nothing, the same threshold as for suggestions.
        assertNull(shadowOf(details).getNextStartedActivity());
        details.searchView.setQuery("pizz", true);
        Intent search = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        final MenuItemActivity results = Robolectric.buildActivity(MenuItemActivity.class, search).setup().get();
        waitFor(() -> results.menuItems.getAdapter() != null);
        // Forces the ListView to lay out its rows, without which getChildAt in name returns null.
        shadowOf(results.menuItems).populateItems();
        assertEquals(2, results.menuItems.getChildCount());
        assertEquals("Margherita Pizza", name(results.menuItems, 0));
        assertEquals("Pepperoni Pizza", name(results.menuItems, 1));
        // A non-empty result hides the no-items view.
        assertEquals(View.GONE, results.noItemFound.getVisibility());

        details.searchView.setQuery("sushi", true);
        final MenuItemActivity none = Robolectric.buildActivity(MenuItemActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        waitFor(() -> none.menuItems.getAdapter() != null);
        assertEquals(View.VISIBLE, none.noItemFound.getVisibility());
        // "sushi" passes the length threshold but matches nothing, so the view is shown and the
        // adapter is empty rather than missing.
        assertEquals(0, none.menuItems.getAdapter().getCount());

        // In a category, a picked suggestion leaves the dropdown no closed cursor to redraw.
        final CategoryListActivity category = Robolectric.buildActivity(CategoryListActivity.class, new Intent()
                .putExtra("ResturantId", "1").putExtra("CategoryId", "1").putExtra("CategoryName", "Burgers")).setup().get();
        waitFor(() -> category.searchView != null);
        category.searchView.setQuery("burg", false);
        waitFor(() -> category.searchView.getSuggestionsAdapter().getCursor() != null);
        ((AutoCompleteTextView) category.searchView.findViewById(R.id.search_src_text)).getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals("Cheese Burger", shadowOf(category).getNextStartedActivity().getStringExtra("menuItemName"));
        Cursor left = category.searchView.getSuggestionsAdapter().getCursor();
        // Either no cursor or an open one passes; only a closed cursor fails.
        assertTrue(left == null || !left.isClosed());
    }

    /**
     * Reads the itemName text of a laid-out row; rows exist only after populateItems, and a
     * missing row throws.
     */
    private static String name(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.itemName)).getText().toString();
    }
}
