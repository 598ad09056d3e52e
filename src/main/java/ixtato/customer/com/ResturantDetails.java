/*
 * Shows one store's detail screen. It reads the store's fields from the launching intent, fills
 * the header views, and loads a category list from the web service into a RecyclerView. The same
 * fields go to SessionManager and to the static setters of mccRatingData. Two AsyncTasks do the
 * network work off the main thread: CategoryList runs once from onCreate behind a blocking
 * progress dialog, and FetchSearchTermSuggestionsTask runs on each search edit of four or more
 * characters, turning a JSON array into a MatrixCursor for the suggestions adapter. Picking a
 * suggestion opens MenuItemDetails, submitting a query opens MenuItemActivity, and the cart button
 * and the cart menu item open Cart.
 */
package ixtato.customer.com;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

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
import ixtato.customer.com.Editing.mccInfo.model.mccRatingData;

public class ResturantDetails extends AppCompatActivity {

    RecyclerView mRecycleView;
    FloatingActionButton cartButton;
    /**
     * Read from the intent in onCreate before CategoryList starts, because that task's
     * onPostExecute copies it into every category. The cart button and both suggestion handlers
     * also forward it.
     */
    public String resturantId;
    /**
     * Assigned only after the category JSON parses completely, so it stays null when the response
     * is not a JSON array.
     */
    private CategoryAdabpter mAdapter;

    /**
     * Both tasks pass these values in milliseconds to HttpURLConnection: 10 s to connect and 15 s
     * per read.
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;


    /**
     * Null until onCreateOptionsMenu runs. The suggestion task's onPostExecute and the suggestion
     * listeners read it.
     */
    SearchView searchView;
    /**
     * Built as a field initializer with the activity as its Context. It is used only for
     * getCartCount in onCreate and onResume.
     */
    DatabaseHandler db = new DatabaseHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_resturant_details);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        cartButton = ( FloatingActionButton) findViewById(R.id.cartButton);
        cartButton.setVisibility(View.GONE);




        if (db.getCartCount() < 1) {
            cartButton.setVisibility(View.GONE);
        } else {
            cartButton.setVisibility(View.GONE);


        }

        Intent i = getIntent();

        // getExtras() must be non-null, so an activity started without extras throws
        // NullPointerException here. Every store field arrives as a String extra.
        resturantId = i.getExtras().getString("resturantId");


        String title = i.getExtras().getString("resturantCategory");
        String delivery = i.getExtras().getString("resturantDelivery");
        String picUrl = i.getExtras().getString("resturantPicurl");
        String deliveryCharges = i.getExtras().getString("deliveryCharges");
        String rating = i.getExtras().getString("rating");
        // The displayed name is a fixed literal rather than an extra. It feeds the title, the
        // header text, the session and mccRatingData.
        String restName = "Northgate Wholesale Store";
        SessionManager sessionManager = new SessionManager(ResturantDetails.this);
        sessionManager.setResturantData(restName, picUrl, delivery, title, deliveryCharges, rating);
        // These are static setters called on the class, and they receive the store id too, which
        // the session call does not.
        mccRatingData.setMccName(restName); mccRatingData.setMccDesc(title); mccRatingData.setMccPic(picUrl); mccRatingData.setMccDeliveryTime(delivery);
        mccRatingData.setDeliveryAmount(deliveryCharges); mccRatingData.setMccRating(rating); mccRatingData.setMccId(resturantId);




        this.setTitle(restName);
        TextView ResturantName = (TextView) findViewById(R.id.txtRestName);
        TextView ResturantCat = (TextView) findViewById(R.id.txtRestCategory);
        TextView ResturantTime = (TextView) findViewById(R.id.txtDeliveryTime);
        TextView deliveryTmee = (TextView) findViewById(R.id.deliveryTmee);
        mRecycleView = (RecyclerView) findViewById(R.id.resturantCategories);
        ImageView itemImage =   (ImageView)findViewById(R.id.imgResturant);
        // Glide loads picUrl exactly as passed and shows the logo drawable both while loading and
        // on failure. The log line below prefixes Constant.picture_url, but the load does not.
        Glide.with(this).load(picUrl)
                .placeholder(R.drawable.arcash_logo)
                .error(R.drawable.arcash_logo)
                .into(itemImage);

        Log.e("Pic", Constant.picture_url + picUrl);
        RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        // The rating extra must be a numeric string such as "4.5". A null value or non-numeric
        // text throws here and ends onCreate.
        float ratingValue = Float.parseFloat(rating);
        ratingBar.setRating(ratingValue);


        ResturantName.setText(restName);
        ResturantCat.setText(title);
        ResturantTime.setText(delivery);
        deliveryTmee.setText(delivery);

        // Started only after resturantId is set, since the result handler stamps it onto each
        // category.
        new CategoryList().execute();



        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Carries the store id under "restId". The menu's cart entry does not send it.
                Intent i = new Intent(ResturantDetails.this, Cart.class);
                i.putExtra("restId", resturantId);
                startActivity(i);

            }
        });


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);

        final MenuItem searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();
        // Starts with a null cursor and binds only SUGGEST_COLUMN_TEXT_1, the item name, to text2.
        // The other row columns are read by index in the suggestion listeners.
        CustomSearchAdapter customSearchAdapter = new CustomSearchAdapter(this, R.layout.my_simple_list, null, new String[]{SearchManager.SUGGEST_COLUMN_TEXT_1}, new int[]{android.R.id.text2},
                CursorAdapter.FLAG_AUTO_REQUERY);
        searchView.setSuggestionsAdapter(customSearchAdapter);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {

                // Four characters is the threshold: "pizz" starts a fetch, while "piz" clears the
                // list by giving the adapter a null cursor. The text is UTF-8 URL-encoded first,
                // so "ice cream" is sent as "ice+cream". Earlier tasks are not cancelled, so
                // whichever finishes last sets the cursor.
                if (s.length() >= 4) {
                    try {
                        new FetchSearchTermSuggestionsTask().execute(URLEncoder.encode(s, "utf-8"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    searchView.getSuggestionsAdapter().changeCursor(null);


                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {

                // Below four characters this returns false, leaving SearchView's default handling.
                // Otherwise the raw, unencoded text goes to MenuItemActivity as an ACTION_SEARCH
                // query.
                if (s.length() >= 4) {

                    Intent i = new Intent(ResturantDetails.this, MenuItemActivity.class);
                    i.setAction(Intent.ACTION_SEARCH);
                    i.putExtra(SearchManager.QUERY, s);
                    startActivity(i);
                    searchView.getSuggestionsAdapter().changeCursor(null);
                    return true;


                } else
                    return false;

            }
        });
        searchView.setBackgroundColor(getResources().getColor(R.color.colorAccent));



        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int i) {
                // Selection and click do the same thing: read the chosen row, let the adapter
                // close the cursor, open the item details.
                Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
                // Indexes follow sAutocompleteColNames: 1 is the name, 2 the full logo URL, 3 the
                // price and 4 the market price. The id is looked up by the "_id" column name.
                cursor.moveToPosition(i);
                String itemName = cursor.getString(1);
                String itemPrice = cursor.getString(3);
                String itemLogo = cursor.getString(2);
                String itemPriceLera = cursor.getString(4);
                String itemId = cursor.getString(cursor.getColumnIndex("_id"));
                searchView.getSuggestionsAdapter().changeCursor(null);
                Log.e("Cursor", Integer.toString(cursor.getColumnCount()));

                Log.e("Cursor", itemName);
                Log.e("Item ID", itemId);


                Intent intent = new Intent(ResturantDetails.this, MenuItemDetails.class);

                intent.putExtra("menuItemId", itemId);
                intent.putExtra("menuItemName", itemName);
                intent.putExtra("price", itemPrice);
                intent.putExtra("price_lera", itemPriceLera);
                intent.putExtra("resturantId", resturantId);
                intent.putExtra("logo", itemLogo);

                startActivity(intent);


                return true;
            }

            @Override
            public boolean onSuggestionClick(int i) {
                // This repeats the selection path. A change to the column order has to be made
                // here, in onSuggestionSelect and in sAutocompleteColNames together.
                Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
                cursor.moveToPosition(i);
                String itemName = cursor.getString(1);
                String itemPrice = cursor.getString(3);
                String itemLogo = cursor.getString(2);
                String itemPriceLera = cursor.getString(4);
                String itemId = cursor.getString(cursor.getColumnIndex("_id"));
                searchView.getSuggestionsAdapter().changeCursor(null);
                Log.e("Cursor", Integer.toString(cursor.getColumnCount()));

                Log.e("Cursor", itemName);
                Log.e("Item ID", itemId);


                Intent intent = new Intent(ResturantDetails.this, MenuItemDetails.class);

                intent.putExtra("menuItemId", itemId);
                intent.putExtra("menuItemName", itemName);
                intent.putExtra("price", itemPrice);
                intent.putExtra("price_lera", itemPriceLera);
                intent.putExtra("resturantId", resturantId);
                intent.putExtra("logo", itemLogo);

                startActivity(intent);


                return true;
            }
        });

        return true;
    }


    @Override
    public boolean onSupportNavigateUp() {

        // Up delegates to onBackPressed, which finishes, so Up returns to whatever activity lies
        // below in the back stack.
        onBackPressed();
        return true;
    }


    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.cart) {
            // Unlike the floating cart button, this starts Cart with no store id extra.
            Intent intent = new Intent(this, Cart.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Fetches items matching an already-encoded keyword and hands them to the suggestions adapter
     * as a cursor. Background work builds the rows, and onPostExecute swaps them in on the UI
     * thread.
     */
    public class FetchSearchTermSuggestionsTask extends AsyncTask<String, Void, Cursor> {
        URL url = null;
        HttpURLConnection conn;

        @Override
        protected Cursor doInBackground(String... strings) {

            // The cursor exists before any request, so the method returns it on every path it
            // completes. A failed fetch still replaces the suggestions with an empty list.
            final MatrixCursor mCursor = new MatrixCursor(sAutocompleteColNames);
            try {
                // strings[0] is appended verbatim, so the caller must encode it, as
                // onQueryTextChange does.
                url = new URL(Constant.mccWebServiceUrl + "get_product_by_keyword.php?search=" + strings[0]);
                Log.e("Url", Constant.mccWebServiceUrl + "get_product_by_keyword.php?search=" + strings[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("GET");
                conn.setDoOutput(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                int response_code = conn.getResponseCode();
                // Only HTTP 200 is parsed. Any other status leaves the cursor empty.
                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = null;
                    StringBuilder result = new StringBuilder();
                    reader = new BufferedReader(
                            new InputStreamReader(input));
                    String line;

                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }


                    Log.e("Restaurant Data", result.toString());
                    JSONArray arr = new JSONArray(result.toString());


                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        // Values go in the order of sAutocompleteColNames. For example,
                        // {"id":7,"name":"Rice","logo":"r.png","price":"2","market_price":"3"}
                        // becomes [7, "Rice", picture_url+"r.png", "2", "3"]. A missing key
                        // throws, which is caught below, and rows added before it are kept.
                        mCursor.addRow(new Object[]{obj.getInt("id"), obj.getString("name"), Constant.picture_url + obj.getString("logo"), obj.getString("price"),obj.getString("market_price")});
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                conn.disconnect();
            }

            return mCursor;
        }


        /**
         * The duration column carries the price and "new_search" carries the market price. The
         * listeners read both by position, not by meaning.
         */
        private final String[] sAutocompleteColNames = {
                BaseColumns._ID,
                SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_ICON_1,
                SearchManager.SUGGEST_COLUMN_DURATION,
                "new_search"
        };

        @Override
        protected void onPostExecute(Cursor cursor) {

            // CursorAdapter.changeCursor closes the previous cursor, so only the newest result
            // stays open.
            searchView.getSuggestionsAdapter().changeCursor(cursor);


        }
    }

    /**
     * Downloads the store's category list once and shows it in mRecycleView. The raw response
     * string is passed from doInBackground to onPostExecute, which does all parsing on the UI
     * thread.
     */
    private class CategoryList extends AsyncTask<String, String, String> {

        HttpURLConnection conn;
        URL url = null;


        /**
         * Created along with the task. Because it cannot be cancelled, it blocks the screen until
         * onPostExecute dismisses it.
         */
        ProgressDialog pdLoading = new ProgressDialog(ResturantDetails.this);

        //this method will interact with UI, here display loading message
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();

        }


        @Override
        protected String doInBackground(String... params) {
            try {
                url = new URL(Constant.mccWebServiceUrl + "get_mcc_category.php");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Error text is returned as the result. onPostExecute then fails to parse it and
                // leaves the list empty.
                return e.toString();
            }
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
                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = null;
                    StringBuilder result = new StringBuilder();
                    reader = new BufferedReader(
                            new InputStreamReader(input));
                    String line;

                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }


                    Log.e("Restaurant Data", result.toString());
                    // Lines are joined without separators, which is harmless for JSON.
                    return (result.toString());


                } else {
                    // This marker is not JSON, so onPostExecute's parse throws and no adapter is
                    // set.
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
            List<ResturantCategory>  data=new ArrayList<>();
            pdLoading.dismiss();
            try {
                // Any result that is not a JSON array throws here and is caught. A failure partway
                // through the loop also skips adapter setup, since the adapter is built only after
                // the loop.
                JSONArray jArray = new JSONArray(result);
                Log.e("Data", jArray.toString());
                // Extract data from json and store into ArrayList as class objects
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);


                    // Each category keeps its id as a string and is tagged with this store's id.
                    ResturantCategory category = new ResturantCategory();
                    category.setCategoryName(json_data.getString("name"));
                    category.setCategoryId(json_data.getString("id"));
                    category.setResturantId(resturantId);
                    data.add(category);
                }

                // Setup and Handover data to recyclerview
                mAdapter = new CategoryAdabpter(ResturantDetails.this, data);
                mRecycleView.setAdapter(mAdapter);
                // The adapter is set once before the layout manager and once after.
                mRecycleView.setLayoutManager(new LinearLayoutManager(ResturantDetails.this));
                mRecycleView.setAdapter(mAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    @Override
    public void onResume() {

        // Runs each time the screen becomes visible again, including after returning from Cart,
        // and re-reads the cart count.
        if (db.getCartCount() < 1) {
            cartButton.setVisibility(View.GONE);
        } else {
            cartButton.setVisibility(View.GONE);

        }

        super.onResume();
    }
}
