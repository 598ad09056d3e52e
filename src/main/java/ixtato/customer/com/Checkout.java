package ixtato.customer.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ixtato.customer.com.Editing.cartSize;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Picks a delivery address and places the order with the cart's rows. On success the cart is
 * emptied and the order's detail opens.
 */
public class Checkout extends AppCompatActivity {
    public static final int READ_TIMEOUT = 15000;
    public static final int CONNECTION_TIMEOUT = 10000;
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
                if (mAdapter.getAddressObject() == null) {
                    Toast.makeText(Checkout.this, "Please select a delivery address", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    String body = "customer_id=" + encode(userSession.getCustomerId())
                            + "&address_id=" + encode(mAdapter.getAddressObject().getAddressId())
                            + "&resturant_id=" + encode(restId)
                            + "&total_price=" + encode(totalPrice)
                            + "&extra_note=" + encode(extraNote)
                            + "&cart=" + encode(db.getAllCart().toString());
                    new PlaceOrder(body).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        new GetAddresses().execute();
    }

    // A missing extra (Cart may have no restaurant id) is sent empty.
    private static String encode(String value) throws Exception {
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

    /**
     * Posts the order as a form body, since the cart's JSON can be long.
     */
    private class PlaceOrder extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(Checkout.this);
        HttpURLConnection conn;
        URL url = null;
        String body;

        PlaceOrder(String body) {
            this.body = body;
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
            try {
                url = new URL(Constant.webServiceUrl + "place_order.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoOutput(true);
            } catch (Exception e) {
                e.printStackTrace();
                return e.toString();
            }
            try {
                OutputStream output = conn.getOutputStream();
                output.write(body.getBytes("utf-8"));
                output.close();

                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    Log.e("Order Data", result.toString());
                    return (result.toString());
                } else {
                    return ("unsuccessful");
                }
            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            } finally {
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            pdLoading.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(result);
                String orderId = jsonObject.getString("order_id");
                db.deleteCart();
                cartSize.setTotalCartSize(0);
                Intent intent = new Intent(Checkout.this, OrderDetailActivity.class);
                intent.putExtra("orderId", orderId);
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
