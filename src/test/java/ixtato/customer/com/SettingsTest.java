/*
 * Checks the navigation drawer and SessionManager against each other. The first test logs in, then
 * through the drawer picks Arabic, sees that choice checked when the dialog reopens, waits for the
 * about text in that language, turns notifications off and logs out. After logout the drawer shows
 * login instead of logout, and address book leads to LoginActivity. The second test works on the
 * stored preferences alone: a new SessionManager on the same application sees what another wrote,
 * and logoutUser brings back the defaults.
 */
package ixtato.customer.com;

import android.app.Application;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends ServerTest {

    @Test
    public void drawerKeepsLanguageAndNotificationChoicesAndLogsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The session must exist before MainActivity is set up, since the drawer's logout item is
        // expected visible straight away.
        new SessionManager(app).createLoginSession("1", "john@example.com", "John", "Smith", "2", "70123456", "", "en", "Dollar");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_logout).isVisible());

        // Row 1 of the language dialog stores "ar"; choose opens the dialog through the drawer and
        // clicks that row.
        choose(menu, R.id.nav_language, 1);
        assertEquals("ar", new SessionManager(app).getLanguage());
        menu.performIdentifierAction(R.id.nav_language, 0);
        // Reopening the dialog marks row 1 as checked, so the dialog reflects the stored language.
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
        // Dismissed so that the next getLatestDialog returns the notification dialog, not this
        // one.
        ShadowDialog.getLatestDialog().dismiss();

        menu.performIdentifierAction(R.id.nav_about_us, 0);
        AboutUs about = Robolectric.buildActivity(AboutUs.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView text = (TextView) about.findViewById(R.id.aboutUsTxt);
        // The about text loads in the background, so the test polls until the Arabic heading
        // appears.
        waitFor(() -> text.getText().toString().startsWith("من نحن"));

        choose(menu, R.id.nav_notifications, 1);
        // Row 1 of the notifications dialog turns them off.
        assertFalse(new SessionManager(app).checkNotifcationStatus());

        menu.performIdentifierAction(R.id.nav_logout, 0);
        assertFalse(new SessionManager(app).isLoggedIn());
        assertNull(new SessionManager(app).getCustomerId());
        assertTrue(menu.findItem(R.id.nav_login).isVisible());
        assertFalse(menu.findItem(R.id.nav_logout).isVisible());
        // With no session, the address book item starts LoginActivity instead.
        menu.performIdentifierAction(R.id.nav_address_book, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sessionStoresTheLoginAndLogoutClearsEverything() {
        Application app = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(app);
        // On empty preferences, language is "", notifications are on and nobody is logged in.
        assertEquals("", session.getLanguage());
        assertTrue(session.checkNotifcationStatus());
        assertFalse(session.isLoggedIn());

        session.createLoginSession("7", "ann@example.com", "Ann", "Lee", "2", "70111222", "ann.png", "ar", "Dollar");
        session.changeLanguage("ar");
        session.changeNotification(false);
        session.setResturantData("Northgate", "north.png", "30", "Burgers", "2000", "4");
        // A second instance on the same application reads the values the first one wrote.
        SessionManager other = new SessionManager(app);
        assertTrue(other.isLoggedIn());
        assertEquals("7", other.getCustomerId());
        assertEquals("ar", other.getKeyLanguage());
        assertEquals("Dollar", other.getKeyCurrency());
        Map<String, String> user = new HashMap<>();
        user.put(SessionManager.KEY_FNAME, "Ann");
        user.put(SessionManager.KEY_LNAME, "Lee");
        user.put(SessionManager.KEY_MOBILE, "70111222");
        user.put(SessionManager.KEY_AVATAR, "ann.png");
        user.put(SessionManager.KEY_EMAIL, "ann@example.com");
        // Map equality proves getUserDetails holds exactly these five keys, with no others.
        assertEquals(user, other.getUserDetails());

        other.logoutUser();
        // Logout through one instance is seen through the other. Currency and language return to
        // "", notifications return to on, and the restaurant data is removed.
        assertFalse(session.isLoggedIn());
        assertNull(session.getCustomerId());
        assertNull(session.getUserDetails().get(SessionManager.KEY_EMAIL));
        assertEquals("", session.getKeyCurrency());
        assertEquals("", session.getLanguage());
        assertTrue(session.checkNotifcationStatus());
        assertNull(session.getResturantName());
    }

    /**
     * Opens the item's dialog and clicks the given row, passing the row as both position and id.
     */
    private static void choose(Menu menu, int item, int choice) {
        menu.performIdentifierAction(item, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
    }
}
