/*
 * Walks from one store down to its products. The path runs through the store's category list, then
 * a category's expandable sub-categories under a header that repeats the store details, then one
 * sub-category's product list. Each screen is built from the intent the previous one started, and
 * each list is read only after it has been filled from the server. On the way, the cart menu is
 * checked with an empty cart.
 */
package ixtato.customer.com;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ixtato.customer.com.Editing.cartSize;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BrowseStoreTest extends ServerTest {

    /**
     * Reads the text of the TextView with the given id under the given view.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void categoriesOpenSubCategoriesUnderTheStoreHeaderAndThoseListTheirProducts() throws Exception {
        // The extras ResturantFragment sends for the first store of Beirut, Hamra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResturantDetails.class)
                .putExtra("resturantId", "1").putExtra("resturantName", "Northgate Wholesale Store")
                .putExtra("resturantCategory", "Burgers, Sandwiches").putExtra("resturantDelivery", "24 Hrs")
                .putExtra("resturantPicurl", Constant.picture_url + "restaurants/northgate.png")
                .putExtra("deliveryCharges", "100").putExtra("rating", "4");
        // The store screen loads its categories after setup, hence the wait before counting them.
        ResturantDetails store = Robolectric.buildActivity(ResturantDetails.class, intent).setup().get();
        final RecyclerView categories = (RecyclerView) store.findViewById(R.id.resturantCategories);
        waitFor(() -> categories.getAdapter() != null);
        assertEquals(4, categories.getAdapter().getItemCount());
        // Laying the list out creates its row holders, which the position lookups below need.
        categories.measure(0, 0);
        categories.layout(0, 0, 1000, 2000);
        assertEquals("Pizza", text(categories.findViewHolderForAdapterPosition(1).itemView, R.id.itemCategory));
        View burgers = categories.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Burgers", text(burgers, R.id.itemCategory));
        burgers.performClick();

        // The static cart counter is reset so the cart menu sees an empty cart, whatever earlier
        // tests left.
        cartSize.setTotalCartSize(0);
        CategoryListActivity category = Robolectric.buildActivity(CategoryListActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        // The category screen takes its title from the clicked category and its header from the
        // store extras passed on; the delivery time gains a Delivery In prefix and the rating
        // string 4 becomes 4 stars.
        assertEquals("Burgers", category.getTitle().toString());
        View header = category.findViewById(android.R.id.content);
        assertEquals("Northgate Wholesale Store", text(header, R.id.txtName));
        assertEquals("Burgers, Sandwiches", text(header, R.id.txtDesc));
        assertEquals("Delivery In 24 Hrs", text(header, R.id.txtDeliveryTime));
        assertEquals(4f, ((RatingBar) category.findViewById(R.id.mccRating)).getRating(), 0f);
        final ExpandableListView groups = (ExpandableListView) category.findViewById(R.id.resturantCategories);
        waitFor(() -> groups.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        // Group and child views are requested from the adapter directly, with no convert view,
        // instead of being read from a laid-out list.
        assertEquals("Chicken", text(adapter.getGroupView(1, false, null, groups), R.id.itemCategory));
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals("Double Burgers", text(adapter.getChildView(0, 1, false, null, groups), R.id.itemName));
        View beefBurgers = adapter.getChildView(0, 0, false, null, groups);
        assertEquals("Beef Burgers", text(beefBurgers, R.id.itemName));

        // With an empty cart, the cart menu only shows a toast and starts no screen.
        shadowOf(category).clickMenuItem(R.id.cart);
        assertEquals("Your Cart is Empty", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(category).getNextStartedActivity());

        beefBurgers.performClick();
        MenuItemActivity menu = Robolectric.buildActivity(MenuItemActivity.class,
                shadowOf(category).getNextStartedActivity()).setup().get();
        final ListView products = (ListView) menu.findViewById(R.id.menuItemsList);
        waitFor(() -> products.getAdapter() != null);
        assertEquals(2, products.getAdapter().getCount());
        View classic = products.getAdapter().getView(0, null, products);
        assertEquals("Classic Burger", text(classic, R.id.itemName));
        // Product prices are shown with an Rs. prefix before the amount the server sends.
        assertEquals("Rs. 650", text(classic, R.id.itemPrice));
        assertEquals("Cheese Burger", text(products.getAdapter().getView(1, null, products), R.id.itemName));
        // With products present, the no-items message stays hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.noItemFound).getVisibility());
    }
}
