/*
 * Tests My Orders, the order detail screen and the order status screen under Robolectric, plus
 * OrderAdapter by itself. login writes a fixed session that other test classes use as well. states
 * reads the step bar's private steps list by reflection, since each step's state is kept in a
 * StepBean there. The last test binds one reused row to status codes 1 to 9 and works out, for
 * each, the step states the bar should show.
 */
package ixtato.customer.com;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ixtato.customer.com.stepper.bean.StepBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends ServerTest {

    static void login(Context context) {
        new SessionManager(context).createLoginSession("1", "john@example.com", "John", "Smith", "2", "70123456", "", "en", "Dollar");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int[] states(View row) {
        // The step bar exposes no getter here, so its private "steps" field is read directly.
        List<StepBean> steps = ReflectionHelpers.getField(row.findViewById(R.id.step_view), "steps");
        int[] out = new int[steps.size()];
        for (int i = 0; i < out.length; i++) out[i] = steps.get(i).getState();
        return out;
    }

    /**
     * Checks the login gate on My Orders, then the rows, their step bars, and where a row and its
     * detail button lead.
     */
    @Test
    public void myOrdersListsEachOrderWithItsStatusAndOpensDetailAndStatus() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_orders, 0);
        // Without a session, My Orders sends the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        login(main);
        nav.getMenu().performIdentifierAction(R.id.nav_orders, 0);
        waitFor(() -> main.findViewById(R.id.ordersList) != null
                && ((RecyclerView) main.findViewById(R.id.ordersList)).getAdapter() != null);
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.ordersList);
        assertEquals(7, rv.getAdapter().getItemCount());
        rv.measure(0, 0);
        // A 4000-pixel height lets the first rows be laid out and read.
        rv.layout(0, 0, 1000, 4000);

        View delivered = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("107", text(delivered, R.id.orderId));
        assertEquals("Pizza Corner", text(delivered, R.id.txtRestName));
        assertEquals("Order Delivered", text(delivered, R.id.orderCurrentStatus));
        assertEquals("Rs.1450", text(delivered, R.id.orderAmount));
        assertEquals("Placed on: 07-05-2024 at 09:30 PM", text(delivered, R.id.addressPlusDate));
        // A delivered order shows all six steps done.
        assertEquals("[1, 1, 1, 1, 1, 1]", Arrays.toString(states(delivered)));

        View onTheWay = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("106", text(onTheWay, R.id.orderId));
        assertEquals("Northgate Wholesale Store", text(onTheWay, R.id.txtRestName));
        assertEquals("Out for delivery", text(onTheWay, R.id.orderCurrentStatus));
        assertEquals("2", text(onTheWay, R.id.totalItems));
        // Out for delivery shows five steps done and the last one in progress.
        assertEquals("[1, 1, 1, 1, 1, 0]", Arrays.toString(states(onTheWay)));

        // The detail button opens the order with "stay", not "gotohome", so back does not restart
        // the app.
        onTheWay.findViewById(R.id.viewDetail).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("106", detail.getStringExtra("orderId"));
        assertEquals("stay", detail.getStringExtra("nav"));

        delivered.performClick();
        Intent status = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderStatus.class.getName(), status.getComponent().getClassName());
        assertEquals("107", status.getStringExtra("orderId"));
        // A row click opens OrderStatus with the order's status code, 7 for a delivered order.
        assertEquals("7", status.getStringExtra("orderStatus"));
    }

    /**
     * Checks that the detail screen shows the order and its items, accepts a rating for a
     * delivered order, and restarts MainActivity on back because it was opened with "gotohome".
     */
    @Test
    public void orderDetailShowsTheOrderAndADeliveredOrderIsRated() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        login(app);
        Intent intent = new Intent(app, OrderDetailActivity.class).putExtra("orderId", "107").putExtra("nav", "gotohome");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // mAdapter is set once the order has loaded, so the views are read after that.
        waitFor(() -> detail.mAdapter != null);
        View root = detail.getWindow().getDecorView();
        assertEquals("Order Delivered", text(root, R.id.txtOrderStatus));
        assertEquals("Rs 1450", text(root, R.id.totalPrice));
        assertEquals("Rue Verdun, Tower 5, 3rd floor, Verdun, Beirut", text(root, R.id.txtDeliveryAddress));
        // A delivered order hides the track-driver button.
        assertEquals(View.GONE, detail.findViewById(R.id.btnTrackDriver).getVisibility());

        RecyclerView rv = (RecyclerView) detail.findViewById(R.id.ordersRecycleView);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        assertEquals(2, rv.getAdapter().getItemCount());
        View pizza = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Margherita Pizza", text(pizza, R.id.itemName));
        assertEquals("Rs. 900", text(pizza, R.id.itemPrice));
        assertEquals("Quantity: 1", text(pizza, R.id.itemQuantity));
        // Each option is listed on its own line, with its price on the matching line of the next
        // view.
        assertEquals(" --Medium\n", text(pizza, R.id.itemSubItems));
        assertEquals("Rs. 0\n", text(pizza, R.id.subItemPrices));
        assertEquals("Chocolate Cake", text(rv.findViewHolderForAdapterPosition(1).itemView, R.id.itemName));

        assertEquals(View.VISIBLE, detail.findViewById(R.id.ratingLayout).getVisibility());
        detail.findViewById(R.id.rateThisOrder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingOrder)).setRating(4);
        ((EditText) dialog.findViewById(R.id.comment)).setText("Hot and fresh");
        dialog.findViewById(R.id.submitRating).performClick();
        waitFor(() -> "Thankyou for your response".equals(ShadowToast.getTextOfLatestToast()));
        RatingBar shown = (RatingBar) detail.findViewById(R.id.ratingBar2);
        assertEquals(View.VISIBLE, shown.getVisibility());
        // The rating given in the dialog, 4, is shown on the screen and the rate button hides.
        assertEquals(4f, shown.getRating(), 0);
        assertEquals(View.GONE, detail.findViewById(R.id.rateThisOrder).getVisibility());

        detail.onBackPressed();
        Intent home = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // With "gotohome", back starts MainActivity on a cleared task and finishes this screen.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(detail.isFinishing());
    }

    /**
     * Checks that status code 3 marks steps 1 and 2 done, step 3 waiting and the rest grey, and
     * that the order detail button opens the detail with "stay".
     */
    @Test
    public void orderStatusStepsMatchTheStatus() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderStatus.class)
                .putExtra("orderId", "103").putExtra("orderStatus", "3");
        OrderStatus status = Robolectric.buildActivity(OrderStatus.class, intent).setup().get();
        int[] icons = {R.id.imgStep1, R.id.imgStep2, R.id.imgStep3, R.id.imgStep4, R.id.imgStep5, R.id.imgStep6};
        int[] expected = {R.drawable.bluetick, R.drawable.bluetick, R.drawable.orderwait, R.drawable.grey, R.drawable.grey, R.drawable.grey};
        for (int i = 0; i < icons.length; i++) {
            assertEquals("step " + (i + 1), expected[i], shadowOf(status.findViewById(icons[i]).getBackground()).getCreatedFromResId());
        }
        int[] lines = {R.id.viewStep1, R.id.viewStep2, R.id.viewStep3, R.id.viewStep4, R.id.viewStep5};
        // The two lines before the waiting step use the first color; the three after it use the
        // second.
        int[] colors = {0xff2f3293, 0xff2f3293, 0xffb8b8b8, 0xffb8b8b8, 0xffb8b8b8};
        for (int i = 0; i < lines.length; i++) {
            assertEquals("line " + (i + 1), colors[i], ((ColorDrawable) status.findViewById(lines[i]).getBackground()).getColor());
        }
        // The title of a step not yet reached takes the second line color.
        assertEquals(0xffb8b8b8, ((TextView) status.findViewById(R.id.titleStep4)).getCurrentTextColor());

        status.findViewById(R.id.orderDetail).performClick();
        Intent detail = shadowOf(status).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", detail.getStringExtra("orderId"));
        assertEquals("stay", detail.getStringExtra("nav"));
    }

    /**
     * Binds one row to each status code 1 to 9 and checks the status name, its text color and the
     * step states.
     */
    @Test
    public void statusNamesAndStepStatesFollowTheStatusCode() {
        String[] names = {"Order Placed", "Order Accepted", "Preparing Order", "Order Ready",
                "Out for delivery", "Out for delivery", "Order Delivered", "Order Cancelled", "Order Cancelled"};
        List<Order> orders = new ArrayList<>();
        // Codes 1 to 9 become orders "91" to "99", all with the same date.
        for (int s = 1; s <= 9; s++) {
            Order order = new Order();
            order.setOrderId("9" + s);
            order.setOrderStatus(Integer.toString(s));
            order.setOrderDate("2024-05-01 12:30:00");
            orders.add(order);
        }
        Context app = RuntimeEnvironment.getApplication();
        OrderAdapter adapter = new OrderAdapter(app, orders);
        // One row bound to each order in turn, as a scrolled list reuses it: 8 follows 7, 9 (no known
        // status) shows no steps, as a new row.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        // The row's starting text color is kept to compare with every status except 7.
        int normal = ((TextView) holder.itemView.findViewById(R.id.orderCurrentStatus)).getCurrentTextColor();
        for (int i = 0; i < orders.size(); i++) {
            adapter.onBindViewHolder(holder, i);
            int status = i + 1;
            assertEquals(names[i], text(holder.itemView, R.id.orderCurrentStatus));
            assertEquals(status == 7 ? 0xff43a047 : normal, ((TextView) holder.itemView.findViewById(R.id.orderCurrentStatus)).getCurrentTextColor());
            int[] states = states(holder.itemView);
            // current is the step in progress: 8 gives -1, so every step is -1, and 6 counts as 5.
            // For example, 3 gives [1, 1, 1, 0, -1, -1].
            int current = status == 8 ? -1 : status == 6 ? 5 : status;
            // Status 9 leaves no steps, and every other status has six.
            assertEquals(status == 9 ? 0 : 6, states.length);
            for (int j = 0; j < states.length; j++) {
                // A step is 1 before current, 0 at current and -1 after it; status 7 therefore
                // gives six 1s.
                assertEquals("status " + status + " step " + j, j < current ? 1 : j == current ? 0 : -1, states[j]);
            }
        }
    }
}
