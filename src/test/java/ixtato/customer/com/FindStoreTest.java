/*
 * Tests the home screen's store search, the filter screen and the saved-address shortcut under
 * Robolectric. Each step reads the fragment that is shown at that moment in content_frame through
 * content, which first runs pending main-looper work so a replaced fragment is already in place.
 * find types a city and area and presses Find; applyFilter checks only the named category boxes
 * and picks a delivery time. The tests then look either for a started ResturantDetails intent or
 * for the error view.
 */
package ixtato.customer.com;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindStoreTest extends ServerTest {

    /**
     * Idling the main looper runs queued fragment transactions first, so the view returned is that
     * of the fragment now on screen, not the one before the last click.
     */
    private static View content(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return fragment.getView();
    }

    /**
     * Returns the home view it typed into, so the caller can read the field errors it set.
     */
    private static View find(MainActivity activity, String city, String area) {
        View home = content(activity);
        ((EditText) home.findViewById(R.id.input_city)).setText(city);
        ((EditText) home.findViewById(R.id.input_area)).setText(area);
        home.findViewById(R.id.btn_find).performClick();
        return home;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Checks both required fields, a place with no store, and a place whose first store is opened
     * directly.
     */
    @Test
    public void findOpensTheFirstStoreThereOrShowsTheError() throws Exception {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View home = find(activity, "", "Hamra");
        assertEquals("City is required!", ((EditText) home.findViewById(R.id.input_city)).getError().toString());
        // An area of one space is refused like an empty one.
        find(activity, "Beirut", " ");
        assertEquals("Area is required!", ((EditText) home.findViewById(R.id.input_area)).getError().toString());
        // Nobody is logged in, so the saved-address heading stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.savedAddressTitle).getVisibility());

        find(activity, "Tripoli", "El Mina");
        waitFor(() -> content(activity).findViewById(R.id.resturantError).getVisibility() == View.VISIBLE);
        // With no store to open, nothing is started and only the error view shows.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The search left a fragment on the back stack; popping it returns to the home form for
        // the next search.
        activity.getSupportFragmentManager().popBackStackImmediate();
        find(activity, "Beirut", "Hamra");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResturantDetails.class.getName(), details.getComponent().getClassName());
        // The first store found opens with its id, categories and rating passed as extras.
        assertEquals("1", details.getStringExtra("resturantId"));
        assertEquals("Burgers, Sandwiches", details.getStringExtra("resturantCategory"));
        assertEquals("4", details.getStringExtra("rating"));
    }

    /**
     * Every box is set, checked or unchecked, so boxes left over from an earlier call do not stay
     * checked.
     */
    private static void applyFilter(MainActivity activity, int timeIndex, String... categories) {
        View filters = content(activity);
        ViewGroup boxes = (ViewGroup) filters.findViewById(R.id.categoryList);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            CheckBox box = (CheckBox) boxes.getChildAt(i);
            box.setChecked(Arrays.asList(categories).contains(box.getText().toString()));
        }
        ((Spinner) filters.findViewById(R.id.spinnerDeliveryTime)).setSelection(timeIndex);
        filters.findViewById(R.id.btn_apply).performClick();
    }

    /**
     * Filters the stores found for one place, opens a listed one, and then filters to an empty
     * result.
     */
    @Test
    public void filtersListTheMatchingStoresAndARowOpensIt() throws Exception {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        find(activity, "Beirut", "Hamra");
        // Consumes the store opened by the search so that the intent read later is the one from
        // the row click.
        waitFor(() -> shadowOf(activity).getNextStartedActivity() != null);
        content(activity).findViewById(R.id.txtFilter).performClick();

        // Burgers and Pizza with delivery time choice 1 match two stores.
        applyFilter(activity, 1, "Burgers", "Pizza");
        final View list = content(activity);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.fishPriceList);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals("2 business deliverrs to you.", text(list, R.id.resultSoFar));
        // The rows are laid out by hand so that row views exist to read.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals("Northgate Wholesale Store", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.txtRestName));
        View pizza = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Pizza Corner", text(pizza, R.id.txtRestName));
        assertEquals("45 mins", text(pizza, R.id.txtDeliveryTime));
        // Clicking a row opens that store with id 2 and its own delivery charge of 150.
        pizza.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResturantDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("resturantId"));
        assertEquals("Pizza, Desserts", details.getStringExtra("resturantCategory"));
        assertEquals("150", details.getStringExtra("deliveryCharges"));

        activity.getSupportFragmentManager().popBackStackImmediate();
        // Pizza alone with time choice 0 matches no store and shows the error text.
        applyFilter(activity, 0, "Pizza");
        final View none = content(activity);
        waitFor(() -> none.findViewById(R.id.resturantError).getVisibility() == View.VISIBLE);
        assertEquals("Sorry... No Result Found. Please try with other filter..", text(none, R.id.resturantError));
    }

    /**
     * Checks that the logged-in home screen lists saved addresses and that a saved address runs
     * the store search for its city and area.
     */
    @Test
    public void aSavedAddressOpensTheStoreForItsCityAndArea() throws Exception {
        // Adds a third address in a city and area where the first test found no store.
        new HttpHandler().makeServiceCall(Constant.webServiceUrl
                + "insert_address.php?customer_id=1&address_nickname=Port&address=Port+Road&city=Tripoli&area=El+Mina");
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("1", "john@example.com",
                "John", "Smith", "2", "70123456", "", "en", "Dollar");
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View home = content(activity);
        final RecyclerView rows = (RecyclerView) home.findViewById(R.id.savedAddresses);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.savedAddressTitle).getVisibility());
        // The customer's two addresses plus the one just added.
        assertEquals(3, rows.getAdapter().getItemCount());
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        View office = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Office", text(office, R.id.txtAddressName));
        assertEquals("Rue Verdun, Tower 5, 3rd floor", text(office, R.id.fullAddressss));

        // The added address finds no store: the dialog closes and no activity starts.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The Office address leads to the first store, with its picture path passed as an extra.
        office.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResturantDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("resturantId"));
        assertTrue(details.getStringExtra("resturantPicurl").endsWith("restaurants/northgate.png"));
    }
}
