/*
 * Tests the saved-address screens against the server. It covers listing, deleting and opening an
 * address for edit, picking a place on the map and saving it as a new address, and the cases where
 * the picker is cancelled or the geocoder finds no city. Two shadow geocoders, chosen per test
 * through Config, decide which city a picked point resolves to. Each test creates its login
 * session first, and a saved address is checked by reloading the book. The helpers lay out a
 * RecyclerView so its row views can be read.
 */
package ixtato.customer.com;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlacePicker;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends ServerTest {

    /** The device's geocoder: every point lies in "Bayrut", as Android's geocoder names Beirut. */
    @Implements(Geocoder.class)
    public static class BayrutGeocoder {
        /**
         * Replaces Geocoder.getFromLocation for any point with a one-element list whose locality
         * is Bayrut; the saved address later shows its city as Beirut.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setLocality("Bayrut");
            return Collections.singletonList(address);
        }
    }

    /** A geocoder that finds no city: first no address at all, then one with a single address line. */
    @Implements(Geocoder.class)
    public static class NoCityGeocoder {
        /**
         * Counts lookups across the shadow; it is static, so the test that uses it resets it
         * first.
         */
        static int calls;
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setAddressLine(0, "Spears Street");
            // The first lookup gets an empty list and each later one an address with a line but no
            // locality, so both no-city paths run.
            return calls++ == 0 ? Collections.<Address>emptyList() : Collections.singletonList(address);
        }
    }

    @Test
    public void addressBookListsDeletesAndOpensEdit() throws Exception {
        // Addresses are loaded for the logged-in user, so a session is created before the book
        // opens.
        new SessionManager(RuntimeEnvironment.getApplication())
                .createLoginSession("1", "john@example.com", "John", "Smith", "2", "70123456", "", "en", "Dollar");
        AddressBook book = Robolectric.buildActivity(AddressBook.class).setup().get();
        RecyclerView list = (RecyclerView) book.findViewById(R.id.addressBookList);
        waitFor(() -> list.getAdapter() != null);
        // The server holds two addresses for this user, in the order checked below.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Home", text(row(list, 0), R.id.fullAddress));
        assertEquals("Office", text(row(list, 1), R.id.fullAddress));
        assertEquals("Beirut", text(row(list, 1), R.id.city));

        // Editing opens SearchPlace with the address's fields filled in and its button relabelled.
        row(list, 1).findViewById(R.id.editAddress).performClick();
        SearchPlace edit = Robolectric.buildActivity(SearchPlace.class, shadowOf(book).getNextStartedActivity()).setup().get();
        View form = edit.getWindow().getDecorView();
        assertEquals("Office", text(form, R.id.addressNickName));
        assertEquals("Rue Verdun, Tower 5, 3rd floor", text(form, R.id.detailAddress));
        assertEquals("Leave it at reception", text(form, R.id.deliveryInstruction));
        assertEquals("Verdun", text(form, R.id.mapCityArea));
        assertEquals("Edit Address", text(form, R.id.addAddresss));

        // Deleting the first address finishes the book and starts a new one, which lists only the
        // remaining address.
        row(list, 0).findViewById(R.id.deleteAddress).performClick();
        waitFor(book::isFinishing);
        Intent again = shadowOf(book).getNextStartedActivity();
        assertEquals(AddressBook.class.getName(), again.getComponent().getClassName());
        RecyclerView after = (RecyclerView) Robolectric.buildActivity(AddressBook.class, again).setup().get().findViewById(R.id.addressBookList);
        waitFor(() -> after.getAdapter() != null);
        assertEquals(1, after.getAdapter().getItemCount());
        assertEquals("Office", text(row(after, 0), R.id.fullAddress));
    }

    @Test
    @Config(shadows = BayrutGeocoder.class)
    public void pickedPlaceGivesAreasAndIsSavedThenEdited() throws Exception {
        new SessionManager(RuntimeEnvironment.getApplication())
                .createLoginSession("1", "john@example.com", "John", "Smith", "2", "70123456", "", "en", "Dollar");
        SearchPlace place = Robolectric.buildActivity(SearchPlace.class).setup().get();
        // SearchPlace starts the place picker for a result as soon as it is set up; the reply
        // below carries the picked point.
        ShadowActivity.IntentForResult pick = shadowOf(place).getNextStartedActivityForResult();
        assertEquals(PlacePicker.ACTION_PICK_PLACE, pick.intent.getAction());
        shadowOf(place).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PlacePicker.EXTRA_NAME, "Sanayeh Garden")
                .putExtra(PlacePicker.EXTRA_ADDRESS, "Spears Street")
                .putExtra(PlacePicker.EXTRA_LATITUDE, 33.8946)
                .putExtra(PlacePicker.EXTRA_LONGITUDE, 35.4903));
        MaterialBetterSpinner area = (MaterialBetterSpinner) place.findViewById(R.id.mapCityArea);
        waitFor(() -> area.getAdapter() != null);
        // The areas listed are those the server returns for the city resolved from the point.
        assertEquals(2, area.getAdapter().getCount());
        assertEquals("Hamra", area.getAdapter().getItem(0));
        assertEquals("Verdun", area.getAdapter().getItem(1));

        Button save = (Button) place.findViewById(R.id.addAddresss);
        // Saving checks the area before the nickname: the first click only flags the area, the
        // second only the nickname.
        save.performClick();
        assertEquals("Please select area", String.valueOf(area.getError()));
        area.setText("Verdun");
        save.performClick();
        EditText nick = (EditText) place.findViewById(R.id.addressNickName);
        assertEquals("Field Required", String.valueOf(nick.getError()));
        nick.setText("Gym");
        // With the server down the save fails, the progress dialog closes and the screen stays
        // open with the form kept for a retry.
        server.stop();
        save.performClick();
        Dialog saving = ShadowDialog.getLatestDialog();
        waitFor(() -> !saving.isShowing());
        assertFalse(place.isFinishing());
        // The server comes back on the same port, so the screen's requests reach it again and the
        // retried save finishes the screen.
        server = StandInServer.start(server.getPort());
        save.performClick();
        waitFor(place::isFinishing);

        ActivityController<AddressBook> book = Robolectric.buildActivity(AddressBook.class).setup();
        RecyclerView list = (RecyclerView) book.get().findViewById(R.id.addressBookList);
        waitFor(() -> list.getAdapter() != null);
        // The new address comes after the two already stored; its area cell shows the picked
        // street and the area on two lines.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Gym", text(row(list, 2), R.id.fullAddress));
        assertEquals("Spears Street\nVerdun", text(row(list, 2), R.id.area));
        assertEquals("Beirut", text(row(list, 2), R.id.city));

        row(list, 2).findViewById(R.id.editAddress).performClick();
        SearchPlace edit = Robolectric.buildActivity(SearchPlace.class, shadowOf(book.get()).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.addressNickName)).setText("Gym 2");
        edit.findViewById(R.id.addAddresss).performClick();
        waitFor(edit::isFinishing);
        // Pausing and resuming the book must reload the list, so it ends with three rows and the
        // renamed address in place.
        book.pause().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 3 && "Gym 2".equals(text(row(list, 2), R.id.fullAddress)));
    }

    @Test
    @Config(shadows = NoCityGeocoder.class)
    public void cancelledPickerAndPlaceWithoutCityKeepTheScreen() throws Exception {
        // The counter is static and would otherwise carry the count from an earlier run.
        NoCityGeocoder.calls = 0;
        SearchPlace place = Robolectric.buildActivity(SearchPlace.class).setup().get();
        // A cancelled first pick leaves the screen open; the floating button then opens the picker
        // again.
        shadowOf(place).receiveResult(shadowOf(place).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        place.findViewById(R.id.fab).performClick();
        Intent picker = shadowOf(place).getNextStartedActivityForResult().intent;
        assertEquals(PlacePicker.ACTION_PICK_PLACE, picker.getAction());
        Intent picked = new Intent().putExtra(PlacePicker.EXTRA_NAME, "Field").putExtra(PlacePicker.EXTRA_ADDRESS, "Spears Street")
                .putExtra(PlacePicker.EXTRA_LATITUDE, 34.1).putExtra(PlacePicker.EXTRA_LONGITUDE, 36.1);
        // The same result is delivered twice so both geocoder answers are seen; afterwards the
        // area list holds only its no-area entry.
        shadowOf(place).receiveResult(picker, Activity.RESULT_OK, picked);
        shadowOf(place).receiveResult(picker, Activity.RESULT_OK, picked);
        MaterialBetterSpinner area = (MaterialBetterSpinner) place.findViewById(R.id.mapCityArea);
        waitFor(() -> area.getAdapter() != null);
        assertEquals("No Area found", area.getAdapter().getItem(0));
    }

    /**
     * Gives the list a size and lays it out so the holder for the position exists before it is
     * looked up.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
