/*
 * Shows one category's sub-categories and a product search. CategoryList fetches the sub-category
 * JSON over HTTP and groups it into ResturantCategory items for the ExpandableListView. The
 * toolbar search starts FetchSearchTermSuggestionsTask for queries of four or more characters,
 * which fills a MatrixCursor for the SearchView's suggestion adapter. Picking a suggestion opens
 * MenuItemDetails with that row's fields. The cart button's visibility follows the database cart
 * count, while the cart menu icon and its check use the cartSize total. Both tasks read categoryId
 * and resturantId from the activity, so onCreate sets those before starting CategoryList.
 */
package ixtato.customer.com;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import ixtato.customer.com.Editing.Converter;
import ixtato.customer.com.Editing.cartSize;
import ixtato.customer.com.Editing.mccInfo.model.mccRatingData;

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
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryListActivity extends AppCompatActivity {
    SearchView searchView;
    ExpandableListView mRecycleView;
    /**
     * Timeouts in milliseconds shared by both tasks: 10 s to connect and 15 s to read.
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;
    public String resturantId;
    String categoryId;
    /**
     * Built at field initialisation with this activity as context; here only getCartCount is used,
     * to show or hide the floating cart button.
     */
    DatabaseHandler db = new DatabaseHandler(this);
    FloatingActionButton cartButton;

    cartSize size = new cartSize();
    mccRatingData mccData = new mccRatingData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        imgMcc =(ImageView)findViewById(R.id.imgMcc);
        txtName=(TextView)findViewById(R.id.txtName);
        txtDesc=(TextView)findViewById(R.id.txtDesc);
        txtDevliveryTime =(TextView)findViewById(R.id.txtDeliveryTime);
        mccRating= (RatingBar)findViewById(R.id.mccRating);
        // The same logo drawable is shown while the picture loads and if loading fails.
        Glide.with(this).load(mccData.getMccPic()).placeholder(R.drawable.arcash_logo)
                .error(R.drawable.arcash_logo)
                .into(imgMcc);
        txtName.setText(mccData.getMccName());
        txtDesc.setText(mccData.getMccDesc());
        txtDevliveryTime.setText("Delivery In " + mccData.getMccDeliveryTime());
        // The rating arrives as text and is parsed here; Float.parseFloat throws on null or
        // non-numeric text.
        mccRating.setRating(Float.parseFloat(mccData.getMccRating()));
        cartButton = (FloatingActionButton) findViewById(R.id.cartButton);
        // A count of zero hides the button; any positive count shows it.
        long cartCount = db.getCartCount();
        if (cartCount < 1) {
            cartButton.setVisibility(View.GONE);
        } else {
            cartButton.setVisibility(View.VISIBLE);
        }

        Intent intent = getIntent();
        // getExtras() returns null when the intent carries no extras, so this screen must be
        // launched with ResturantId, CategoryId and CategoryName.
        resturantId = intent.getExtras().getString("ResturantId");
        categoryId = intent.getExtras().getString("CategoryId");
        setTitle(intent.getExtras().getString("CategoryName"));
        SessionManager session = new SessionManager(CategoryListActivity.this);


        mRecycleView = (ExpandableListView) findViewById(R.id.resturantCategories);

        // Started only after categoryId and resturantId are set: doInBackground puts categoryId in
        // the URL and onPostExecute stamps resturantId on every sub-category.
        new CategoryList().execute();
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intentCart;
                intentCart = new Intent(CategoryListActivity.this, Cart.class);
                // This route passes the restaurant id to Cart, while the cart menu item starts
                // Cart without extras.
                intentCart.putExtra("restId", resturantId);

                startActivity(intentCart);
            }
        });
    }
    /**
     * Declared after onCreate but assigned there, before any other method uses them.
     */
    private TextView txtName,txtDesc,txtDevliveryTime;
    private RatingBar mccRating;
    private CategoryAdabpter mAdapter;
    private ImageView imgMcc;
    @Override
    protected void onRestart() {
        // Forces onCreateOptionsMenu to run again, so the cart icon is redrawn from the current
        // cartSize total after another activity changed the cart.
        invalidateOptionsMenu();
        super.onRestart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
                final MenuItem item = menu.findItem(R.id.cart);
        // The icon is built by Converter from the cart total and the cart drawable, so it must be
        // rebuilt whenever the total changes.
        item.setIcon(Converter.convertLayoutToImage(this, cartSize.getTotalCartSize(), R.drawable.ic_action_cart));
        SearchManager searchManager =
                (SearchManager) getSystemService(SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchItem.getActionView();
        // The adapter starts with no cursor; SUGGEST_COLUMN_TEXT_1 (the product name) is bound to
        // android.R.id.text2 in my_simple_list.
        searchView.setSuggestionsAdapter(new CustomSearchAdapter(this, R.layout.my_simple_list, null, new String[]{SearchManager.SUGGEST_COLUMN_TEXT_1}, new int[]{android.R.id.text2}, CursorAdapter.FLAG_AUTO_REQUERY));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks a query of four or more characters as handled after
                // clearing the dropdown; shorter queries return false and leave the default
                // SearchView handling in place.
                if(query.length()>=4) {
                    searchView.getSuggestionsAdapter().changeCursor(null);
                    return true;
                }else{
                    return false;
                }
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Each change of four or more characters starts its own task, so several can run
                // at once and the last to finish sets the cursor. The text is URL-encoded first,
                // e.g. "ab cd" becomes "ab+cd".
                if(newText.length()>=4) {
                    try {
                        new CategoryListActivity.FetchSearchTermSuggestionsTask().execute(URLEncoder.encode(newText, "utf-8"));
                    }catch(Exception e){e.printStackTrace();}
                }


                else{
                    // Dropping below four characters empties the dropdown instead of leaving stale
                    // results.
                    searchView.getSuggestionsAdapter().changeCursor(null);
                }
                return true;
            }
        });

        int color = this.getResources().getColor(R.color.colorAccent);
        searchView.setBackgroundColor(color);

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener(){
            @Override
            public boolean onSuggestionSelect(int position) {
                // Column indexes follow sAutocompleteColNames: 0 _id, 1 name, 2 logo URL, 3 price
                // (in the duration column), 4 market_price (in new_search).
                Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
                cursor.moveToPosition(position);
                String productName= cursor.getString(1);


                String price= cursor.getString(3);
                String logo = cursor.getString(2);
                String priceLera = cursor.getString(4);
                // All values are read before the cursor is released below.
                String itemId = cursor.getString(cursor.getColumnIndex("_id"));
                // The adapter lets go of the cursor as it closes it, so a redrawn dropdown never
                // reads a closed one.
                searchView.getSuggestionsAdapter().changeCursor(null);

                Log.e("Cursor",Integer.toString(cursor.getColumnCount()));
                Log.e("Cursor",productName);
                Log.e("Item ID",itemId);

                Intent itemActivity = new Intent(CategoryListActivity.this, MenuItemDetails.class);

                // "price_lera" carries market_price and "logo" the full picture URL built in the
                // task.
                itemActivity.putExtra("menuItemId", itemId);
                itemActivity.putExtra("menuItemName", productName);
                itemActivity.putExtra("price", price);
                itemActivity.putExtra("price_lera", priceLera);
                itemActivity.putExtra("resturantId", resturantId);
                itemActivity.putExtra("logo", logo);
                startActivity(itemActivity);

                // True tells SearchView the selection is handled, so it does not rewrite the query
                // text.
                return true;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // Same flow as onSuggestionSelect, for a tap on a dropdown row.
                Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
                cursor.moveToPosition(position);
                String productName= cursor.getString(1);


                String price= cursor.getString(3);
                String logo = cursor.getString(2);
                String priceLera = cursor.getString(4);
                String itemId = cursor.getString(cursor.getColumnIndex("_id"));
                searchView.getSuggestionsAdapter().changeCursor(null);

                Log.e("Cursor",Integer.toString(cursor.getColumnCount()));
                Log.e("Cursor",productName);
                Log.e("Item ID",itemId);

                Intent itemActivity = new Intent(CategoryListActivity.this, MenuItemDetails.class);

                itemActivity.putExtra("menuItemId", itemId);
                itemActivity.putExtra("menuItemName", productName);
                itemActivity.putExtra("price", price);
                itemActivity.putExtra("price_lera", priceLera);
                itemActivity.putExtra("resturantId", resturantId);
                itemActivity.putExtra("logo", logo);
                startActivity(itemActivity);

                return true;
            }
        });


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.cart) {
            final Intent itemActivity;
            // Checks the cartSize total, not the database count used for the floating button;
            // below 1 it only shows a toast.
            if (cartSize.getTotalCartSize() < 1) {
                Toast.makeText(CategoryListActivity.this, "Your Cart is Empty", Toast.LENGTH_LONG).show();
            } else {
                itemActivity = new Intent(CategoryListActivity.this, Cart.class);
                startActivity(itemActivity);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just finishes this activity via onBackPressed.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onResume() {
        // Re-checked on every resume, so the button appears once items were added in another
        // activity.
        long cartCount = db.getCartCount();
        if (cartCount < 1) {
            cartButton.setVisibility(View.GONE);
        } else {
            cartButton.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }
    /**
     * Takes the already-encoded query as its only argument and returns one cursor row per product
     * in the server's JSON array.
     */
    public class FetchSearchTermSuggestionsTask extends
            AsyncTask<String, Void, Cursor> {
        URL url = null;
        HttpURLConnection conn;
        private final String[] sAutocompleteColNames;

        public FetchSearchTermSuggestionsTask() {
            super();
            // Suggestion column names are reused to carry product fields; the duration column
            // holds the price and "new_search" holds the market price.
            sAutocompleteColNames=new String[] { BaseColumns._ID,
                    SearchManager.SUGGEST_COLUMN_TEXT_1,
                    SearchManager.SUGGEST_COLUMN_ICON_1,
                    SearchManager.SUGGEST_COLUMN_DURATION,
                    "new_search" };
        }

        @Override
        protected Cursor doInBackground(String... arg0) {
            // Created before the request, so a non-200 response returns it empty. A parse failure
            // partway through returns only the rows added before it.
            MatrixCursor c = new MatrixCursor(sAutocompleteColNames);
            try {
                url = new URL(Constant.mccWebServiceUrl + "get_product_by_keyword.php?search="
                        + arg0[0]);
                Log.e("Url",Constant.mccWebServiceUrl + "get_product_by_keyword.php?search="
                        + arg0[0]);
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

                // Checking response
                if (response_code == HttpURLConnection.HTTP_OK) {
                    // Reading response
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));

                    // Storing into String
                    StringBuilder result = new StringBuilder();
                    String line;

                    // Lines are joined without separators, which is enough for a JSON body.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    Log.e("Restaurant Data",result.toString());
                    JSONArray products = new JSONArray(result.toString());
                    // Parsing JSON data into cursor rows
                    int i=0;
                    // Each product needs id, name, logo, price and market_price; a missing key
                    // throws and ends the loop. For id 7 and logo "a.png" the row is [7, name,
                    // picture_url + "a.png", price, market_price].
                    for(i = 0; i<products.length(); i++) {
                        JSONObject product = products.getJSONObject(i);
                        c.addRow(new Object[] { product.getInt("id"),
                                product.getString("name"),
                                Constant.picture_url + product.getString("logo"),product.getString("price"),
                                product.getString("market_price") }
                        );
                    }
                    return c;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                conn.disconnect();
            }

            return c;

        }

        @Override
        protected void onPostExecute(Cursor result) {
            // Runs on the UI thread; CursorAdapter.changeCursor swaps in the new cursor and closes
            // the previous one.
            searchView.getSuggestionsAdapter().changeCursor(result);



        }

    }

    /**
     * Fetches the sub-categories of categoryId; doInBackground returns the raw body or an error
     * text, and onPostExecute parses and shows it.
     */
    private class CategoryList extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(CategoryListActivity.this);
        HttpURLConnection conn;
        URL url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
            pdLoading.setMessage("\tLoading...");
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            pdLoading.setCancelable(false);
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                url = new URL(Constant.mccWebServiceUrl + "get_mcc_cate_sub_cate.php?category_id=" + categoryId);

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
            } catch (Exception e) {
                e.printStackTrace();
                return e.toString();
            }
            try {
                int response_code = conn.getResponseCode();

                // Checking response
                if (response_code == HttpURLConnection.HTTP_OK) {
                    // Reading response
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));

                    // Storing into String
                    StringBuilder result = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    Log.e("Restaurant Data", result.toString());
                    // Only this path yields JSON. "unsuccessful" and exception texts make the
                    // JSONArray constructor in onPostExecute throw, so no adapter is set and the
                    // list stays empty.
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

            //this method will be running on UI thread
            pdLoading.dismiss();
            List<ResturantCategory> onlyresturantCategory  = new ArrayList<>();

            pdLoading.dismiss();
            try {
                // Expected shape: an array of objects mapping a category name to its
                // sub-categories. [{"Drinks":[{"id":"3","name":"Juice"}]}] gives group "Drinks"
                // with child "Juice", id 3.
                JSONArray objData = new JSONArray(result);
                Log.e("Data", objData.toString());
                for(int i = 0;i<objData.length();i++ ) {
                    JSONObject singleObj = objData.getJSONObject(i);
                    // Per-object try: a bad entry skips the rest of that object's keys, but groups
                    // already added stay and later objects are still read.
                    try {
                        // each key is a category holding its list of sub-categories
                        Iterator<String> iter = singleObj.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();

                            ResturantCategory resturantCategory = new ResturantCategory();
                            resturantCategory.setCategoryName(key);
                            JSONArray ar = singleObj.getJSONArray(key);
                            List<ResturantCategory>  al = new ArrayList<ResturantCategory>();
                            for (int i1 = 0; i1 < ar.length(); i1++) {
                                JSONObject jsonObject = ar.getJSONObject(i1);
                                ResturantCategory resturantCategory1 = new ResturantCategory();
                                resturantCategory1.setCategoryName(jsonObject.getString("name"));
                                resturantCategory1.setCategoryId(jsonObject.getString("id"));
                                // Each child carries the restaurant id so the list adapter can
                                // pass it on when a sub-category is opened.
                                resturantCategory1.setResturantId(resturantId);
                                al.add(resturantCategory1);
                            }
                            resturantCategory.setMenuItems(al);
                            onlyresturantCategory.add(resturantCategory);

                            }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Reached only when the outer array parses; groups appear in the order they were
                // read.
                ExpandListAdapter expandListAdapter = new ExpandListAdapter(CategoryListActivity.this,onlyresturantCategory);
                mRecycleView.setAdapter(expandListAdapter);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
