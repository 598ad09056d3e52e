/*
 * Shows the details of one order. onCreate reads orderId and nav from the launching intent, looks
 * up the views and starts an OrderDetail task, which fetches order_detail.php for that id and
 * fills the status, total, address and item list from the returned JSON array. The same task saves
 * the restaurant id, driver id and coordinates in fields that the track-driver button and the
 * rating dialog read later, so both depend on a finished fetch. Submitting a rating runs
 * InsertRating with a GET query and updates the screen before the server answers, undoing the
 * change when the reply is not Success. Pull-to-refresh restarts the activity with the same
 * intent.
 */
package ixtato.customer.com;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView ordersRecycleView;
    public ItemDetailAdapter mAdapter;

    Button btnTrackDriver;
    /////Connection dec
    public static final int CONNECTION_TIMEOUT = 10000;
    /**
     * Milliseconds for setReadTimeout, with CONNECTION_TIMEOUT above going to setConnectTimeout;
     * both background tasks use the pair.
     */
    public static final int READ_TIMEOUT = 15000;

    private SwipeRefreshLayout swipeView;

    SessionManager userSession;
    TextView orderStatus, orderTotal, txtDeliveryAddress,rateThisOrder;
    LinearLayout ratingLayout;
    RatingBar ratingBar;
    String orderId;

    /**
     * Set by OrderDetail from the JSON; each stays 0.0 when its key is missing, or, for latitude
     * and longitude, when the value is JSON null, and is passed to TrackDriver unchanged.
     */
    double dest_longitude,dest_latitude,longitude,latitude;
    /**
     * Set only when the order status is 6; otherwise it stays 0 and the track button is hidden.
     */
    int driver_id;

    /**
     * onBack comes from the nav extra; resturantId stays null until OrderDetail has parsed a
     * reply.
     */
    String onBack, resturantId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        // getExtras returns null for an intent with no extras, and this line would then throw;
        // OrderAdapter sends both orderId and nav.
        orderId = intent.getExtras().getString("orderId");
        onBack = intent.getExtras().getString("nav");
        Log.e("Order Id", orderId);

        swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe_view);
        swipeView.setOnRefreshListener(this);
        swipeView.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE,
                Color.RED, Color.CYAN);
        // A short pull distance, so a small drag already calls onRefresh.
        swipeView.setDistanceToTriggerSync(20);
        swipeView.setSize(SwipeRefreshLayout.DEFAULT);

        txtDeliveryAddress = (TextView) findViewById(R.id.txtDeliveryAddress);
        orderTotal = (TextView) findViewById(R.id.totalPrice);
        orderStatus = (TextView) findViewById(R.id.txtOrderStatus);
        ordersRecycleView = (RecyclerView) findViewById(R.id.ordersRecycleView);
        btnTrackDriver = (Button) findViewById(R.id.btnTrackDriver);
        ratingLayout = (LinearLayout) findViewById(R.id.ratingLayout);

        userSession = new SessionManager(this);


        btnTrackDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("driver_id",Integer.toString(driver_id));
                Intent intent1=new Intent(OrderDetailActivity.this,TrackDriver.class);
                // driver_id is sent as a String and the four coordinates as doubles, so
                // TrackDriver has to read them with the matching extra getters.
                intent1.putExtra("driver_id",Integer.toString(driver_id));
                intent1.putExtra("latitude",latitude);
                intent1.putExtra("longitude",longitude);
                intent1.putExtra("dest_latitude", dest_latitude);
                intent1.putExtra("dest_longitude",dest_longitude);
                startActivity(intent1);
            }
        });


        ratingBar = (RatingBar) findViewById(R.id.ratingBar2);
        rateThisOrder = (TextView) findViewById(R.id.rateThisOrder);
        // Opens a dialog with a comment field and a rating bar; the send button builds the request
        // from the dialog's values and resturantId.
        rateThisOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(OrderDetailActivity.this);
                dialog.setContentView(R.layout.rating_dialogue);
                dialog.setTitle("Rate your Order");

                final EditText text = (EditText) dialog.findViewById(R.id.comment);

                final RatingBar ratingOrder = (RatingBar) dialog.findViewById(R.id.ratingOrder);
                Button submitRating = (Button) dialog.findViewById(R.id.submitRating);
                submitRating.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        String urlString1 = null;
                        try {
                            // Only the comment is URL-encoded as UTF-8; the customer id,
                            // restaurant id and rating are joined as they are, with the float
                            // rating written through string concatenation, for example 4.0. If
                            // encoding throws, urlString1 stays null and is still handed to
                            // InsertRating.
                            urlString1 = "rating.php?customer_id=" + userSession.getCustomerId() + "&resturantId=" + resturantId + "&comment=" + URLEncoder.encode(text.getText().toString(), "utf-8") + "&rating=" + ratingOrder.getRating();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        InsertRating rating = new InsertRating(urlString1);
                        rating.execute();

                        // The screen switches to the chosen rating at once, before the server
                        // answers; InsertRating.onPostExecute switches it back when the reply is
                        // not Success.
                        dialog.dismiss();
                        ratingBar.setRating(ratingOrder.getRating());
                        ratingBar.setVisibility(View.VISIBLE);
                        rateThisOrder.setVisibility(View.GONE);
                    }
                });


                dialog.show();


            }
        });


        // Runs last in onCreate, after every view is looked up, because onPostExecute writes into
        // those views.
        OrderDetail detail = new OrderDetail(orderId);
        detail.execute();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    @Override
    public void onBackPressed() {
        // onBack is null when nav was not sent, and equals would then throw. gotohome clears the
        // task and opens MainActivity; any other value only finishes this activity.
        if (onBack.equals("gotohome")) {
            Intent home = new Intent(OrderDetailActivity.this, MainActivity.class);
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(home);
            finish();
            return;
        } else {

            finish();
        }


    }

    /**
     * Fetches the order on a background thread and applies the result on the UI thread; a progress
     * dialog that cannot be cancelled covers the screen from onPreExecute until onPostExecute.
     */
    private class OrderDetail extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        URL url = null;
        String order_id;
        /**
         * Created together with the task, so each execution has its own dialog tied to this
         * activity.
         */
        ProgressDialog pdLoading = new ProgressDialog(OrderDetailActivity.this);

        public OrderDetail(String order_id) {
            this.order_id = order_id;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();

        }

        @Override
        protected String doInBackground(String... params) {
            // order_id is appended without URL encoding.
            try {

                // Enter URL address where your php file resides
                url = new URL(Constant.webServiceUrl + "order_detail.php?order_id=" + order_id);

            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Error text returned from here reaches onPostExecute like a normal reply and
                // fails JSON parsing there.
                return e.toString();
            }
            try {


                // Setup HttpURLConnection class to send and receive data
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("GET");

                conn.setDoOutput(true);

            } catch (Exception e1) {
                e1.printStackTrace();
                return e1.toString();
            }

            try {

                // Any status other than 200 gives the text unsuccessful, which also fails parsing
                // in onPostExecute and shows the error toast.
                int response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    // Lines are joined without separators, which leaves JSON content unchanged
                    // apart from line breaks.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                    // Pass data to onPostExecute method
                    Log.e("Restaurant Data", result.toString());
                    return (result.toString());

                } else {

                    return ("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            } finally {
                // Runs on every path out of this try, including the successful return.
                conn.disconnect();
            }


        }

        @Override
        protected void onPostExecute(String result) {

            pdLoading.dismiss();

            List<CustomerOrderDetails> data = new ArrayList<>();

            pdLoading.dismiss();

            try {
                // The reply must be a JSON array; any other text, error strings from
                // doInBackground included, throws and ends in the catch with a toast.
                JSONArray jArray = new JSONArray(result);
                Log.e("Data", jArray.toString());

                // Extract data from json and store into ArrayList as class objects
                for (int i = 0; i < jArray.length(); i++) {
                    // Every element overwrites the header texts, restaurant id, driver data and
                    // coordinates, so with several elements the last one wins, while items from
                    // all elements collect in data.
                    JSONObject json_data = jArray.getJSONObject(i);

                    // Only shows the rating section for status 7; nothing here hides it for other
                    // statuses.
                    if (json_data.getString("order_status").equals("7")) {
                        ratingLayout.setVisibility(View.VISIBLE);
                    }

                    // Saved for the rating request, which reads it when the user sends a rating.
                    resturantId = json_data.getString("resturant_id");



                    orderStatus.setText(json_data.getString("order_status_name"));


                    orderTotal.setText("Rs " + json_data.getString("full_price"));
                    txtDeliveryAddress.setText(json_data.getString("delivery_address"));

                    // Both bounds are 6, so only status 6 keeps the track button and reads
                    // assign_to; status 5 or 7, for example, hides the button.
                    if (json_data.getInt("order_status") >= 6 && json_data.getInt("order_status")<=6) {
                        driver_id = json_data.getInt("assign_to");
                    } else {
                        btnTrackDriver.setVisibility(View.GONE);
                    }



                    // getString gives the text null for a JSON null, so latitude and longitude are
                    // only read when that text is absent; the destination keys below get only the
                    // presence check.
                    if (json_data.has("latitude")) {
                    if (!json_data.getString("latitude").equals("null")) {
                        latitude = json_data.getDouble("latitude");
                    }
                }

                    if (json_data.has("longitude")) {
                    if (!json_data.getString("longitude").equals("null")) {
                        longitude = json_data.getDouble("longitude");
                    }}

                    if (json_data.has("dest_latitude")) {
                    dest_latitude = json_data.getDouble("dest_latitude");
                }

                    if (json_data.has("dest_longitude")) {
                    dest_longitude = json_data.getDouble("dest_longitude");
                }

                    // sub_details must exist on every element, or parsing stops and the toast
                    // appears.
                    JSONArray jSubDetails = json_data.getJSONArray("sub_details");

                    for (int j = 0; j < jSubDetails.length(); j++) {
                        JSONObject jSubDetailsObject = jSubDetails.getJSONObject(j);

                        CustomerOrderDetails oD = new CustomerOrderDetails();
                        oD.setItemName(jSubDetailsObject.getString("menu_name"));
                        oD.setItemPrice(jSubDetailsObject.getString("price"));
                        // Quantity and note are stored with their display prefixes already added.
                        oD.setItemQuantity("Quantity: " + jSubDetailsObject.getString("quantity"));
                        oD.setExtraNotes("Note: " + jSubDetailsObject.getString("extraNoteSub"));

                        // Options are optional. Their names and prices build two parallel strings
                        // with one line per option, so two options with prices 10 and 20 give two
                        // name lines and the lines Rs. 10 and Rs. 20 in the same order.
                        if (jSubDetailsObject.has("sub_property")) {
                            String createSubItems = "";
                            String CreateSubItemsPrice = "";

                            JSONArray jSubPropertyArray = jSubDetailsObject.getJSONArray("sub_property");

                            Log.e("sada", jSubPropertyArray.toString());


                            for (int k = 0; k < jSubPropertyArray.length(); k++) {
                                JSONObject jSubPropertyObject = jSubPropertyArray.getJSONObject(k);

                                createSubItems += " --" + jSubPropertyObject.getString("item_prop_name") + "\n";
                                CreateSubItemsPrice += "Rs. " + jSubPropertyObject.getString("sub_price") + "\n";
                            }


                            oD.setItemSubItems(createSubItems);
                            oD.setSubItemPrices(CreateSubItemsPrice);
                        }


                        // One entry per ordered item, across all array elements.
                        data.add(oD);
                    }

                    Log.e("SubDetailsArray", jSubDetails.toString());
                }

                ordersRecycleView = (RecyclerView) findViewById(R.id.ordersRecycleView);

                // The adapter is created only after every element parses, so any parse error
                // leaves the list empty and shows the toast instead.
                mAdapter = new ItemDetailAdapter(OrderDetailActivity.this, data);
                ordersRecycleView.setAdapter(mAdapter);
                ordersRecycleView.setLayoutManager(new LinearLayoutManager(OrderDetailActivity.this));


            } catch (Exception e1) {
                e1.printStackTrace();
                Toast.makeText(OrderDetailActivity.this, "Oops.. Something went wrong. Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends a prepared path and query with GET; the caller builds the whole string, which is
     * appended to Constant.webServiceUrl.
     */
    private class InsertRating extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        URL url = null;
        String urlString;
        ProgressDialog pdLoading = new ProgressDialog(OrderDetailActivity.this);

        public InsertRating(String urlString) {
            this.urlString = urlString;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();

        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // Enter URL address where your php file resides
                url = new URL(Constant.webServiceUrl + urlString);

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return e.toString();
            }
            try {


                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("GET");
                conn.setDoOutput(true);

            } catch (Exception e1) {
                e1.printStackTrace();
                return e1.toString();
            }

            try {

                // A status other than 200 gives the text unsuccessful, which onPostExecute treats
                // like any other failure.
                int response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                    // Pass data to onPostExecute method
                    Log.e("Restaurant Data", result.toString());
                    return (result.toString());

                } else {

                    return ("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            } finally {
                // Runs on every path out of this try, so the connection is released after success
                // or failure.
                conn.disconnect();
            }


        }

        @Override
        protected void onPostExecute(String result) {

            pdLoading.dismiss();


            pdLoading.dismiss();

            try {
                // Only the exact body Success counts as saved; unsuccessful, an exception text or
                // any other reply undoes the screen change made when the rating was sent.
                if (result.equals("Success")) {
                    Toast.makeText(OrderDetailActivity.this, "Thankyou for your response", Toast.LENGTH_LONG).show();

                } else {
                    // Not saved: the order can be rated again
                    ratingBar.setVisibility(View.GONE);
                    rateThisOrder.setVisibility(View.VISIBLE);
                    Toast.makeText(OrderDetailActivity.this, "Oops.. Something went wrong. Please try again", Toast.LENGTH_LONG).show();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    @Override
    public void onRefresh() {

        // After one second the activity finishes and starts again with its own intent, so orderId
        // and nav carry over and onCreate fetches again. The zero transitions around finish and
        // startActivity suppress both animations.
        swipeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeView.setRefreshing(true);


                    Intent intent = getIntent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(intent);
                    overridePendingTransition(0, 0);

            }
        }, 1000);


    }
}
