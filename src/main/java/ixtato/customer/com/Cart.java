/*
 * Shows the cart held in the local database, totals its prices and lets the user apply a coupon
 * before going to checkout. onCreate loads every cart row into CartItemAdapter, sums item and
 * sub-item prices into totalPrice and totalPriceLira, adds the stored delivery charge and writes
 * the results into the total views. GetCouponDetails later reads those views back as numbers to
 * compute a discount, and the checkout handlers pass the final total text on to Checkout, so the
 * views also hold the screen's price state. The edit and add-item links hand the restaurant id to
 * EditCart or MainActivity and close this screen.
 */
package ixtato.customer.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixtato.customer.com.Editing.cartSize;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class Cart extends AppCompatActivity {
    DatabaseHandler db = new DatabaseHandler(this);
    private LinearLayout procceedToCheckout;
    RecyclerView cartItems;
    CartItemAdapter mAdapter;
    SessionManager userSession,resturantSession;
    /**
     * Running sums built once in onCreate and never recomputed afterwards, so the totals reflect
     * the cart as it was when the screen opened.
     */
    float totalPrice = 0.0f,totalPriceLira = 0.0f;
    // The store's delivery charge as ResturantDetails stored it; 100 while none is stored.
    String deliveryCharges = "100";
    EditText couponCode,extraNote;
    private TextView totalAmount;
    TextView orderTotal,orderTotalLira,orderTotalPrice,deliveryFee, discountAmount, totalCartItems;
    cartSize size = new cartSize();
    public static final int READ_TIMEOUT = 15000;
    public static final int CONNECTION_TIMEOUT = 10000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        resturantSession = new SessionManager(Cart.this);
        // The restaurant id from the launching intent, which is only passed on to EditCart,
        // MainActivity and Checkout; it is null if the extra is absent.
        final String resturantId = intent.getStringExtra("restId");
        orderTotal = (TextView) findViewById(R.id.orderTotal);
        orderTotalLira = (TextView) findViewById(R.id.orderTotal1);
        orderTotalPrice = (TextView) findViewById(R.id.orderTotalPrice);
        deliveryFee = (TextView) findViewById(R.id.deliveryFee);
        extraNote = (EditText) findViewById(R.id.extraNote);
        discountAmount = (TextView) findViewById(R.id.discountAmount);
        totalCartItems = (TextView) findViewById(R.id.TextViewID);
        procceedToCheckout = (LinearLayout) findViewById(R.id.checkOut);
        totalAmount = (TextView) findViewById(R.id.txtTotalAmount);
        TextView editCart = (TextView) findViewById(R.id.editOrderCart);
        TextView addItemTxt = (TextView) findViewById(R.id.addItem);
        editCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Cart.this,EditCart.class);
                intent.putExtra("restId",resturantId);
                startActivity(intent);
                // Closes the cart so that it is not left on the back stack behind EditCart.
                finish();
            }
        });
        Log.e("Cart Size","Size:"+size.getTotalCartSize());
        addItemTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Cart.this,MainActivity.class);
                intent.putExtra("resturantId", resturantId);
                // Rebuilds the restaurant screen's extras from the stored session, because
                // onCreate reads only restId from its own intent.
                intent.putExtra("resturantName", resturantSession.getResturantName());
                intent.putExtra("resturantCategory", resturantSession.getResturantCategory());
                intent.putExtra("resturantDelivery", resturantSession.getResturantDelivery());
                intent.putExtra("resturantPicurl", resturantSession.getResturantUrl());
                intent.putExtra("deliveryCharges", resturantSession.getResturantCharges());
                intent.putExtra("rating", resturantSession.getResturantRating());
                startActivity(intent);
                finish();
            }
        });
        couponCode = (EditText)findViewById(R.id.coupon_code);
        Button apllyCoupon = (Button) findViewById(R.id.applyCoupon);
        apllyCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the code exactly as typed, so an empty field still makes a request.
                new GetCouponDetails(couponCode.getText().toString()).execute();
            }
        });
        cartItems = (RecyclerView) findViewById(R.id.cartItems);
        List<CartItems> cartList = new ArrayList<>();
        // Every stored cart row is shown and summed; an empty database gives totals of 0.00 plus
        // the delivery charge.
        List<CartItems> cartData = db.getAllCartItems();
        Log.e("itemSize", Integer.toString(cartData.size()));
        userSession = new SessionManager(Cart.this);
        mAdapter = new CartItemAdapter(this, cartData);
        cartItems.setAdapter(mAdapter);
        cartItems.setLayoutManager(new LinearLayoutManager(Cart.this));

        for (int i=0; i<cartData.size();i++){
            CartItems cItems = cartData.get(i);
            // Each row's price strings must parse as floats, because a non-numeric value throws
            // NumberFormatException and stops onCreate. Example: an item of 500 with sub-items of
            // 150 adds 650.
            totalPrice += Float.parseFloat(cItems.getCartItemPrice()) + Float.parseFloat(cItems.getCartSubItemPrice());
            totalPriceLira += Float.parseFloat(cItems.getCartItemPriceLera()) + Float.parseFloat(cItems.getCartSubItemPriceLera());
        }
        // Replaces the 100 default only when the session holds a value, and that value must be
        // numeric text for the parseDouble calls below.
        if (resturantSession.getResturantCharges() != null) deliveryCharges = resturantSession.getResturantCharges();
        // Shown with Java's double formatting, so a charge of 100 appears as RS. 100.0.
        deliveryFee.setText("RS. " + Double.parseDouble(deliveryCharges));
        Log.e("Cart Item Price:",Float.toString(totalPrice));
        // Locale.ENGLISH keeps a dot as the decimal mark; orderTotal is parsed back with
        // Double.parseDouble in the click handlers and in the coupon task, which would throw on a
        // comma.
        orderTotalLira.setText(String.format(Locale.ENGLISH,"%.2f",totalPriceLira - totalPrice));
        orderTotal.setText(String.format(Locale.ENGLISH,"%.2f",totalPrice));
        // Going through Float.toString gives the double the float's short decimal form, so 0.1f
        // becomes 0.1 rather than 0.10000000149. Example: items of 1200.00 plus a charge of 100
        // give 1300.00.
        String totalOrderPrice = String.format(Locale.ENGLISH,"%.2f",Double.parseDouble(Float.toString(totalPrice)) + Double.parseDouble(deliveryCharges));
        // The same string goes to two views: orderTotalPrice may later hold a discounted total,
        // while totalAmount keeps the undiscounted total that each coupon starts from.
        orderTotalPrice.setText(totalOrderPrice);
        totalAmount.setText(totalOrderPrice);
        // The item count shown comes from cartSize rather than from the rows just loaded.
        totalCartItems.setText(Integer.toString(size.getTotalCartSize()));
        procceedToCheckout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A 40 ms vibration confirms the tap before any check runs.
                Vibrator v1 = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                v1.vibrate(40);
                Log.e("Is Log in",Boolean.toString(userSession.isLoggedIn()));
                if (userSession.isLoggedIn()){
                    // The minimum is checked on the item subtotal alone, without delivery: items
                    // of 950 with a 100 charge total 1050 but are still refused.
                    if (Double.parseDouble(orderTotal.getText().toString()) < 1000){
                        Snackbar.make((CoordinatorLayout) findViewById(R.id.mainLayout), "In order to succeed. Your minimum order amount should be Rs. 1000", Snackbar.LENGTH_INDEFINITE)
                                .show();
                    } else {
                        Intent intent = new Intent(Cart.this,Checkout.class);
                        // Passes the displayed grand total, which includes any coupon discount
                        // applied before this tap.
                        intent.putExtra("totalPrice",orderTotalPrice.getText().toString());
                        intent.putExtra("extraNote",extraNote.getText().toString());
                        intent.putExtra("restId",resturantId);
                        startActivity(intent);
                    }
                } else {
                    // Indefinite, so the prompt stays until it is dismissed or its Login action
                    // opens LoginExtentActivity.
                    Snackbar.make((CoordinatorLayout) findViewById(R.id.mainLayout), "Please Login to Proceed", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Login", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(Cart.this, LoginExtentActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .show();
                }
            }
        });
        // Runs the same login, minimum-order and checkout steps as the layout handler above, bound
        // to this button.
        Button proceedCheckout = (Button) findViewById(R.id.proceedToCheckout);
        proceedCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibrator v1 = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                v1.vibrate(40);
                Log.e("Is Log in",Boolean.toString(userSession.isLoggedIn()));
                if (userSession.isLoggedIn()){
                    if (Double.parseDouble(orderTotal.getText().toString()) < 1000){
                        Snackbar.make((CoordinatorLayout) findViewById(R.id.mainLayout), "In order to succeed. Your minimum order amount should be Rs. 1000", Snackbar.LENGTH_INDEFINITE)
                                .show();
                    } else {
                        Intent intent = new Intent(Cart.this,Checkout.class);
                        intent.putExtra("totalPrice",orderTotalPrice.getText().toString());
                        intent.putExtra("extraNote",extraNote.getText().toString());
                        intent.putExtra("restId",resturantId);
                        startActivity(intent);
                    }
                } else {
                    Snackbar.make((CoordinatorLayout) findViewById(R.id.mainLayout), "Please Login to Proceed", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Login", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(Cart.this, LoginExtentActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * Looks up one coupon by code on the local web service URL and applies the discount to the
     * displayed totals on the UI thread. Its result string is the body on HTTP 200, unsuccessful
     * on other statuses, or the exception text.
     */
    private class GetCouponDetails extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(Cart.this);
        HttpURLConnection conn;
        String coupon_code = null;
        URL url = null;

        public GetCouponDetails(String coupon_code) {
            this.coupon_code = coupon_code;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
            pdLoading.setMessage("\tLoading...");
            // Not cancellable, so the user waits for the coupon reply before the totals can change
            // again.
            pdLoading.setCancelable(false);
            pdLoading.show();

        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // Enter URL address where your php file resides
                url = new URL(Constant.localWebServiceUrl + "applyCoupon.php?coupon_code=" + URLEncoder.encode(coupon_code, "utf-8"));

            } catch (Exception e) {
                e.printStackTrace();
                return e.toString();
            }
            // Connect to the URL using java's native library
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("GET");
                conn.setDoOutput(true);
            } catch (Exception e) {
                e.printStackTrace();
                return e.toString();
            }
            try {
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
                    Log.e("Coupon Data", result.toString());
                    return (result.toString());

                } else {

                    return ("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            } finally {
                // Runs on every path once the connection exists.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            //this method will be running on UI thread
            pdLoading.dismiss();
            try {
                // A body of exactly no marks the code as unknown; anything else is parsed as a
                // coupon object.
                if (result.equals("no")){
                    // The error shows on the coupon field, and any earlier discount stays as
                    // displayed.
                    couponCode.setError("Invalid Coupon");
                } else {
                    JSONObject jsonObject = new JSONObject(result);
                    // Each discount is taken from the undiscounted total (txtTotalAmount), so a
                    // second apply replaces the first instead of adding to it.
                    if (jsonObject.getString("coupon_type").equals("percentage")){
                        // The percentage applies to the item subtotal only, then comes off the
                        // total that includes delivery. Example: items of 1200, delivery of 100
                        // and a 10% coupon give 120 off, so 1300 - 120 = 1180.0.
                        double percentage = Double.parseDouble(jsonObject.getString("discount_amount"));
                        double percentageAmountValue = (percentage/100) * Double.parseDouble(orderTotal.getText().toString());
                        discountAmount.setText(Double.toString(percentageAmountValue));
                        double totalPrice = Double.parseDouble(totalAmount.getText().toString()) - percentageAmountValue;
                        orderTotalPrice.setText(Double.toString(totalPrice));
                    } else if (jsonObject.getString("coupon_type").equals("fixed_amount")){
                        // The amount is subtracted as given: a fixed 200 on a total of 1300.00
                        // shows 200.0 off and 1100.0.
                        double discountAmountValue = Double.parseDouble(jsonObject.getString("discount_amount"));
                        discountAmount.setText(Double.toString(discountAmountValue));
                        double totalPrice = Double.parseDouble(totalAmount.getText().toString()) - discountAmountValue;
                        orderTotalPrice.setText(Double.toString(totalPrice));
                    } else if (jsonObject.getString("coupon_type").equals("free_delivery")){
                        // Takes the delivery charge off the total: with a charge of 100, 1300.00
                        // becomes 1200.0. A coupon_type matching none of the three cases leaves
                        // every view unchanged.
                        discountAmount.setText("Free Delivery");
                        double totalPrice = Double.parseDouble(totalAmount.getText().toString()) - Double.parseDouble(deliveryCharges);
                        orderTotalPrice.setText(Double.toString(totalPrice));
                    }
                }
            } catch (Exception e) {
                // Non-JSON results, such as unsuccessful, network error text or a missing key, end
                // here with only a log, so the user sees no message.
                e.printStackTrace();
            }
        }
    }
}
