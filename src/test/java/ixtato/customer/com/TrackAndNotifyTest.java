/*
 * Checks driver tracking and order notifications. The first test goes from an order's detail
 * screen to TrackDriver and reads the map's markers and camera by reflection. It moves the driver
 * on the server, waits for the marker, the text and the camera to follow, and checks that polling
 * stops while the screen is stopped and resumes on return. The second test starts
 * OrderNotification as MainActivity does and advances the main looper so that its polls run. It
 * then compares the posted title and text pairs after status changes, after new messages, and with
 * notifications turned off. The third test calls the status texts and DatabaseHandler's id store
 * directly.
 */
package ixtato.customer.com;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrackAndNotifyTest extends ServerTest {

    @Test
    public void trackDriverShowsBothMarkersAndMovesTheDriver() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("orderId", "106").putExtra("nav", "stay");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // mAdapter is set only once the order has loaded, and only then is the track button's
        // visibility final.
        waitFor(() -> detail.mAdapter != null);
        View track = detail.findViewById(R.id.btnTrackDriver);
        assertEquals(View.VISIBLE, track.getVisibility());
        track.performClick();

        ActivityController<TrackDriver> tracking = Robolectric.buildActivity(TrackDriver.class, shadowOf(detail).getNextStartedActivity()).setup();
        TrackDriver driver = tracking.get();
        // Reads private fields by name, so a rename of mMap, markers or cameraTarget breaks the
        // test.
        GoogleMap map = ReflectionHelpers.getField(driver, "mMap");
        List<Marker> markers = ReflectionHelpers.getField(map, "markers");
        assertEquals(2, markers.size());
        // Marker 0 is the driver, kept as myMarker; marker 1 is the destination.
        assertSame(driver.myMarker, markers.get(0));
        assertEquals(33.8938, driver.myMarker.getPosition().latitude, 1e-9);
        assertEquals(35.5018, driver.myMarker.getPosition().longitude, 1e-9);
        assertEquals(33.8966, markers.get(1).getPosition().latitude, 1e-9);
        assertEquals(35.4823, markers.get(1).getPosition().longitude, 1e-9);
        // The map fragment's view is a TextView that lists each marker as "label: lat, lng" on its
        // own line.
        final TextView shown = (TextView) driver.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        assertEquals("Driver: 33.8938, 35.5018\nDestination Address: 33.8966, 35.4823\n", shown.getText().toString());

        server.setDriverLocation("5", "33.9012", "35.4901");
        // Plain equality works because "33.9012" parses to the same double as the literal.
        waitFor(() -> driver.myMarker.getPosition().latitude == 33.9012);
        assertEquals(35.4901, driver.myMarker.getPosition().longitude, 1e-9);
        assertTrue(shown.getText().toString().startsWith("Driver: 33.9012, 35.4901\n"));
        LatLng camera = ReflectionHelpers.getField(map, "cameraTarget");
        assertEquals(33.9012, camera.latitude, 1e-9);
        // The camera follows the driver, while the destination marker stays where it was.
        assertEquals(33.8966, markers.get(1).getPosition().latitude, 1e-9);

        // Home: no polls while the screen is stopped; back on it, they start again.
        tracking.pause().stop();
        // After stop, no update runnable is left queued on the handler.
        assertFalse(driver.UI_HANDLER.hasCallbacks(driver.UI_UPDTAE_RUNNABLE));
        tracking.restart().resume();
        server.setDriverLocation("5", "33.9050", "35.4950");
        // After restart and resume, polling picks up the next server move.
        waitFor(() -> driver.myMarker.getPosition().latitude == 33.9050);
        tracking.pause().stop().destroy();
        assertFalse(driver.UI_HANDLER.hasCallbacks(driver.UI_UPDTAE_RUNNABLE));
    }

    /**
     * Joins each notification's title and text as "title: text"; a missing text shows as "null",
     * from string concatenation.
     */
    private static List<String> titles(ShadowNotificationManager notifications) {
        List<String> out = new ArrayList<>();
        for (Notification n : notifications.getAllNotifications()) {
            out.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return out;
    }

    @Test
    public void statusChangesAndNewMessagesPostNotificationsOnceAndNotWhenOff() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        OrdersTest.login(app);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // MainActivity starts OrderNotification itself; the service is then built from that same
        // intent.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(OrderNotification.class.getName(), started.getComponent().getClassName());
        ServiceController<OrderNotification> service = Robolectric.buildService(OrderNotification.class, started).create().startCommand(0, 1);
        Handler first = service.get().handler;
        Runnable firstPoll = OrderNotification.runnable;
        service.startCommand(0, 2); // started again, as after a login: still one chain
        // After the second start, the first handler no longer holds the first runnable, so only
        // one poll chain remains.
        assertFalse(first.hasCallbacks(firstPoll));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);

        server.setOrderStatus("103", "4");
        server.setOrderStatus("101", "2");
        // Fifteen seconds of looper time let the poll come due; waitFor then covers the background
        // answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        String status = "Order Status: Order ID: 103: Your order is ready. Driver will pick it soon.";
        String menu = "New on the menu: Try our Double Beef Burger.";
        waitFor(() -> titles(notifications).contains(status) && titles(notifications).contains(menu));
        assertTrue(titles(notifications).contains("Order Status: Order ID: 101: Your order is accepted by mcc"));
        // Id "1" is now stored, and the next round expects the menu message not to be posted
        // again.
        assertTrue(new DatabaseHandler(app).checkExist("1"));

        // Cleared so that only notifications from the next poll are counted.
        manager.cancelAll();
        server.addMessage("2", "Weekend offer", "Two pizzas for one.");
        server.addMessage("4", "Weekend offer", "A free dessert with every order.");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> titles(notifications).contains("Weekend offer: A free dessert with every order."));
        assertTrue(titles(notifications).contains("Weekend offer: Two pizzas for one."));
        assertTrue(titles(notifications).contains("Free delivery: Use the code FREEDEL for free delivery this week."));
        assertFalse(titles(notifications).contains(menu));
        // The menu message and the status of order 103 were already posted, so they stay absent
        // after clearing.
        assertFalse(titles(notifications).contains(status));

        new SessionManager(app).changeNotification(false);
        manager.cancelAll();
        server.setOrderStatus("104", "5");
        server.addMessage("3", "Late night", "Open until 2 am.");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        int[] polls = {0};
        // The counter returns true on the 50th call, so this just runs about 50 looper rounds with
        // no condition to meet.
        waitFor(() -> ++polls[0] == 50);
        // With notifications off, the status change and the new message post nothing.
        assertEquals(0, notifications.size());

        service.destroy();
        // Destroying the service removes the pending poll.
        assertFalse(service.get().handler.hasCallbacks(OrderNotification.runnable));
    }

    @Test
    public void orderStatusTextsAndNotificationIds() {
        // Built directly, with no lifecycle, since getOrderstatus is only a mapping.
        OrderNotification service = new OrderNotification();
        assertEquals("Your order is succesfully placed", service.getOrderstatus("1"));
        assertEquals("Your order is accepted by mcc", service.getOrderstatus("2"));
        assertEquals("MCC is preparing your order", service.getOrderstatus("3"));
        assertEquals("Your order is ready. Driver will pick it soon.", service.getOrderstatus("4"));
        assertEquals("Your order is picked.", service.getOrderstatus("5"));
        assertEquals("Track your order on Map.", service.getOrderstatus("6"));
        assertEquals("Your order is successfully delivered. Please rate the order.", service.getOrderstatus("7"));
        // Only codes "1" to "7" have texts; "8" gives an empty string.
        assertEquals("", service.getOrderstatus("8"));

        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        assertFalse(db.checkExist("12"));
        db.addNotificationId("12");
        assertTrue(db.checkExist("12"));
        assertFalse(db.checkExist("1"));
        // checkExist matches whole ids: after storing "12", neither "1" nor "123" is found.
        assertFalse(db.checkExist("123"));
    }
}
