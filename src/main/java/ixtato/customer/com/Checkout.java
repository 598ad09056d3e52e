/*
 * Shows the order total from the intent, lists the customer's addresses so one can be chosen, and
 * sends the order to place_order.php. The extras totalPrice, extraNote and restId are read once in
 * onCreate and used unchanged in the request. GetAddresses fills CheckOutAddressAdapter. The
 * button reads the chosen address from that adapter, builds an encoded query and runs PlaceOrder,
 * whose success path clears the local cart and the shared count before opening
 * OrderDetailActivity.
 */
package ixtato.customer.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ixtato.customer.com.Editing.cartSize;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Picks a delivery address and places the order with the cart's rows. On success the cart is
 * emptied and the order's detail opens.
 */
public class Checkout extends AppCompatActivity {
    /**
     * Opened on the activity's context. The same handle supplies the cart rows for the request and
     * clears them after a successful order.
     */
    DatabaseHandler db = new DatabaseHandler(this);
    SessionManager userSession;
    RecyclerView addressList;
    CheckOutAddressAdapter mAdapter;
    String totalPrice, extraNote, restId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        Intent intent = getIntent();
        totalPrice = intent.getStringExtra("totalPrice");
        extraNote = intent.getStringExtra("extraNote");
        restId = intent.getStringExtra("restId");
        userSession = new SessionManager(Checkout.this);
        TextView total = (TextView) findViewById(R.id.checkoutTotal);
        total.setText("Rs. " + totalPrice);
        addressList = (RecyclerView) findViewById(R.id.checkoutAddresses);
        addressList.setLayoutManager(new LinearLayoutManager(Checkout.this));
        Button placeOrder = (Button) findViewById(R.id.placeOrder);
        placeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null address object counts as no choice made: the order is not sent and the
                // user is told to pick one.
                if (mAdapter.getAddressObject() == null) {
                    Toast.makeText(Checkout.this, "Please select a delivery address", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    // Each value is URL-encoded, so a note such as "no onions & extra salt" is
                    // sent as "no+onions+%26+extra+salt" and cannot split into extra parameters.
                    // The whole cart goes as one parameter: the encoded text of getAllCart()'s
                    // toString.
                    String query = "customer_id=" + encode(userSession.getCustomerId())
                            + "&address_id=" + encode(mAdapter.getAddressObject().getAddressId())
                            + "&resturant_id=" + encode(restId)
                            + "&total_price=" + encode(totalPrice)
                            + "&extra_note=" + encode(extraNote)
                            + "&cart=" + encode(db.getAllCart().toString());
                    new PlaceOrder(query).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Addresses load only once here and are not reloaded on resume.
        new GetAddresses().execute();
    }

    // A missing extra (Cart may have no restaurant id) is sent empty.
    private static String encode(String value) throws Exception {
        // URLEncoder turns spaces into '+'. The checked exception it declares is why the callers
        // run inside a try.
        return URLEncoder.encode(value == null ? "" : value, "utf-8");
    }

    private class GetAddresses extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(Checkout.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpHandler sh = new HttpHandler();
            return sh.makeServiceCall(Constant.webServiceUrl + "get_address.php?customer_id=" + userSession.getCustomerId());
        }

        @Override
        protected void onPostExecute(String result) {
            pdLoading.dismiss();
            List<AddressBookDetail> data = AddressBookDetail.fromJson(result);
            mAdapter = new CheckOutAddressAdapter(Checkout.this, data);
            addressList.setAdapter(mAdapter);
        }
    }

    private class PlaceOrder extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(Checkout.this);
        String query;

        PlaceOrder(String query) {
            this.query = query;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tPlacing Order...");
            pdLoading.setCancelable(false);
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpHandler sh = new HttpHandler();
            return sh.makeServiceCall(Constant.webServiceUrl + "place_order.php?" + query);
        }

        @Override
        protected void onPostExecute(String result) {
            pdLoading.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Read before anything is cleared. An answer without order_id, or a null body,
                // throws here, so the cart stays intact and only the toast appears.
                String orderId = jsonObject.getString("order_id");
                db.deleteCart();
                cartSize.setTotalCartSize(0);
                Intent intent = new Intent(Checkout.this, OrderDetailActivity.class);
                intent.putExtra("orderId", orderId);
                // Passed on for OrderDetailActivity to read. finish() then removes Checkout so
                // Back does not return to the checkout of an emptied cart.
                intent.putExtra("nav", "gotohome");
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(Checkout.this, "Oops.. Something went wrong. Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }
}
