/*
 * Checks MainActivity's start under Robolectric: the home fragment, the drawer and its menu, and
 * the login and logout items for a visitor. It then logs in and moves between My Orders and Home
 * through the drawer menu, checking that the saved-address list holds the customer's two addresses
 * after each Home press.
 */
package ixtato.customer.com;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ServerTest {

    @Test
    public void startShowsHomeAndTheDrawerWithItsItems() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);

        final DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Opening without animation lets the drawer reach its open state without running animation
        // frames.
        drawer.openDrawer(GravityCompat.START, false);
        waitFor(() -> drawer.isDrawerOpen(GravityCompat.START));

        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertEquals("Home", menu.findItem(R.id.nav_home).getTitle().toString());
        assertNotNull(menu.findItem(R.id.nav_orders));
        assertNotNull(menu.findItem(R.id.nav_address_book));
        assertNotNull(menu.findItem(R.id.nav_about_us));
        assertNotNull(menu.findItem(R.id.nav_language));
        assertNotNull(menu.findItem(R.id.nav_notifications));
        // With no session, login is shown and logout hidden.
        assertTrue(menu.findItem(R.id.nav_login).isVisible());
        assertFalse(menu.findItem(R.id.nav_logout).isVisible());

        // Logged in, My Orders then Home: the first Home comes back and shows the saved addresses.
        OrdersTest.login(activity);
        // The orders list gets its adapter once its data has loaded; the test waits for that
        // before it leaves the page.
        menu.performIdentifierAction(R.id.nav_orders, 0);
        waitFor(() -> activity.findViewById(R.id.ordersList) != null
                && ((RecyclerView) activity.findViewById(R.id.ordersList)).getAdapter() != null);
        menu.performIdentifierAction(R.id.nav_home, 0);
        waitFor(() -> activity.findViewById(R.id.savedAddresses) != null
                && ((RecyclerView) activity.findViewById(R.id.savedAddresses)).getAdapter() != null);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.savedAddresses)).getAdapter().getItemCount());
        menu.performIdentifierAction(R.id.nav_home, 0);
        // A second Home press is left a second of main-looper time, so any reload it starts has
        // run before the count is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.savedAddresses)).getAdapter().getItemCount());
    }
}
