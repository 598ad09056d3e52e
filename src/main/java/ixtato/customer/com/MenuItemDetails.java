/*
 * Shows one menu item and lets the user add it to the cart. The item's id, name, prices, logo URL
 * and restaurant id arrive as intent extras. The item's sub-menu options are fetched from a web
 * service by MenuDetails and shown in a RecyclerView. The add-to-cart button writes one item row
 * through DatabaseHandler, plus one sub-item row for each entry the adapter's Constant holds, then
 * updates the cart count and finishes. The options menu holds a cart badge and a SearchView:
 * queries of four or more characters fill suggestions through FetchSearchTermSuggestionsTask, and
 * picking one restarts this activity with search set to "yes", which skips the sub-menu fetch.
 */
package ixtato.customer.com;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.BaseColumns;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ixtato.customer.com.Editing.AddorRemoveCallbacks;
import ixtato.customer.com.Editing.Converter;
import ixtato.customer.com.Editing.cartSize;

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

public class MenuItemDetails extends AppCompatActivity implements AddorRemoveCallbacks {
    TextView detailItemName;
    Button addToCart;
    ImageView minus, plus;
    TextView quantityTxt, totalPrice;
    EditText extraNote;
    RecyclerView subItemDetails;
    SubMenuItemAdapter mAdapter;
    /**
     * Passed to SubMenuItemAdapter when the sub-menu list is built; tapping the item name logs its
     * sub-menu ids.
     */
    Constant getSubMenu = new Constant();
    /**
     * Filled from the intent extras in onCreate; menuItemId is also appended to the sub-menu
     * request URL.
     */
    public String menuItemId;
    public  String menuItemName;
    public  String menuItemPrice;
    public  String menuItemPriceLera;
    public  String logo;
    public String resturantId;
    /**
     * Created when the activity object is constructed, with the activity as context; all cart
     * writes and the cart row count go through it.
     */
    DatabaseHandler db = new DatabaseHandler(this);
    /**
     * After each add, the count of cart rows is stored here, and onCreateOptionsMenu and
     * onOptionsItemSelected read it back through cartSize.getTotalCartSize().
     */
    ixtato.customer.com.Editing.cartSize size = new cartSize();
    SearchView searchView;
    /**
     * Both values are in milliseconds (30000 = 30 s); MenuDetails uses CONNECTION_TIMEOUT for both
     * its read and connect timeouts.
     */
    public static final int CONNECTION_TIMEOUT = 30000;
    public static final int READ_TIMEOUT = 30000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_item_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Intent intent = getIntent();
        // getExtras() must not be null here, so the launching intent has to carry extras; a key
        // that is absent yields a null string.
        menuItemId = intent.getExtras().getString("menuItemId");
         menuItemName = intent.getExtras().getString("menuItemName");
         menuItemPrice = intent.getExtras().getString("price");
        menuItemPriceLera =intent.getExtras().getString("price_lera");
        logo = intent.getExtras().getString("logo");
        resturantId = intent.getExtras().getString("resturantId");
        detailItemName =(TextView)findViewById(R.id.detailItemName);
        TextView price = (TextView)findViewById(R.id.itemPrice);
        TextView marketPrice =(TextView)findViewById(R.id.itemMarketPrice);
        detailItemName.setText(menuItemName);
        subItemDetails = (RecyclerView)findViewById(R.id.menuSubItems);
        addToCart = (Button)findViewById(R.id.addToCart);
        minus = (ImageView)findViewById(R.id.minus);
        plus = (ImageView)findViewById(R.id.plus);
        quantityTxt = (TextView)findViewById(R.id.quantityTxt);
        extraNote =(EditText)findViewById(R.id.extraNote);
        ImageView logoMenu=(ImageView)findViewById(R.id.logoMenu);
        price.setText("Rs. "+ menuItemPrice);
        marketPrice.setText("Rs. "+ menuItemPriceLera);
        // OR-ing the strike-through flag into the existing paint flags keeps the other flags while
        // crossing out the market price.
        marketPrice.setPaintFlags(marketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        Log.e("ImageUrl",logo);
        // The bundled logo drawable is shown while the image loads and also when loading fails.
        Glide.with(MenuItemDetails.this)
                .load(logo)
                .placeholder(R.drawable.ar_main_item_logo)
                .error(R.drawable.ar_main_item_logo).into(logoMenu);
        // The quantity lives only in quantityTxt's text and is parsed on every tap. A tap
        // decrements it unless it is exactly 1, so 3 becomes 2 but 1 stays 1.
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v1.vibrate(40);
                if(Integer.parseInt(quantityTxt.getText().toString()) != 1 ){
                quantityTxt.setText(Integer.toString(Integer.parseInt(quantityTxt.getText().toString())-1));}
            }
        });
        // No upper limit: each tap parses the current text and writes back the value plus one.
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v1.vibrate(40);
                quantityTxt.setText(Integer.toString(Integer.parseInt(quantityTxt.getText().toString())+1));
            }
        });
        detailItemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("arrat",getSubMenu.getSubMenuIds().toString());
            }
        });
         // Sub-item rows are only written when the adapter exists and its Constant holds ids. On
         // the search path the adapter is never built, so itemSize stays 0 and the item is stored
         // with flag "0" instead of "1".
         addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int itemSize=0;
                Constant sizeConstant=null;
                if(mAdapter != null){
                    sizeConstant=mAdapter.getObject();
                    itemSize=sizeConstant.getSubMenuIds().size();
                }
                Log.e("itemSize",Integer.toString(itemSize));
                invalidateOptionsMenu();
                if(itemSize>0){
                    // The returned row id links the sub-item rows to this item; when it is not
                    // positive, no sub-items are written.
                    long insertedId = db.addOrderItems(resturantId,menuItemId,menuItemName, menuItemPrice,quantityTxt.getText().toString(),extraNote.getText().toString(),"1",menuItemPriceLera);
                    Log.e("InsertedId",Long.toString(insertedId));
                    if(insertedId>0){
                        for(int i=0;i<itemSize;i++){
                            // Each entry is split on "@", and parts 0 to 3 are stored, so every
                            // entry must have at least four parts. For example, "a@b@c@d" stores
                            // a, b, c and d against the inserted id.
                            String[] splitArray = sizeConstant.getSubMenuIds().get(i).split("@");
                            Log.e("SubItems",splitArray[0] +" "+ splitArray[1] +" "+ splitArray[2]);
                            db.addOrderSubItems(Long.toString(insertedId),splitArray[0],splitArray[1],splitArray[2],splitArray[3]);
                        }
                    }
                }else {
                    db.addOrderItems(resturantId,menuItemId, menuItemName, menuItemPrice, quantityTxt.getText().toString(), extraNote.getText().toString(), "0",menuItemPriceLera);
                }
                db.showgetAllContacts();
                Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v1.vibrate(40);
                Snackbar.make((LinearLayout)findViewById(R.id.mainLayoutlinear), "Item successfully added to your cart.", Snackbar.LENGTH_INDEFINITE).setAction("Cart", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MenuItemDetails.this, Cart.class);
                        startActivity(intent);

                    }
                }).show();
                // The count is saved before finish() so the cart badge and the empty-cart check
                // see the new size.
                size.setTotalCartSize(db.getAllCartItems().size());
                MenuItemDetails.this.finish();
            }
        });
        // With no "search" extra, getStringExtra returns null and equals throws; the catch then
        // runs the fetch anyway. Only the exact value "yes" skips loading the sub-menu.
        try{
            String search = intent.getStringExtra("search");
            if (!search.equals("yes")) {
                new MenuDetails().execute();
            }
        }catch(Exception e){
            new MenuDetails().execute();
        }

    }
    /**
     * Rebuilt after each invalidateOptionsMenu call, so the cart badge is redrawn from the stored
     * cart count every time.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.cart);
        Drawable mDrawable = Converter.convertLayoutToImage(MenuItemDetails.this,cartSize.getTotalCartSize(),R.drawable.ic_action_cart);
        item.setIcon(mDrawable);
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchItem.getActionView();
        // The adapter starts with no cursor, and each row binds SUGGEST_COLUMN_TEXT_1 (the product
        // name) to the text2 view.
        searchView.setSuggestionsAdapter(new CustomSearchAdapter(MenuItemDetails.this,R.layout.my_simple_list, null, new String[] {
                SearchManager.SUGGEST_COLUMN_TEXT_1 },
                new int[] { android.R.id.text2 }, CursorAdapter.FLAG_AUTO_REQUERY));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(final String query) {
                // Suggestions are fetched only from four characters on, with the query URL-encoded
                // as UTF-8 first: "pizz" starts a request, while "piz" clears the list by swapping
                // in a null cursor.
                if(query.length()>=4) {
                    try {
                        new MenuItemDetails.FetchSearchTermSuggestionsTask().execute(URLEncoder.encode(query, "utf-8"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    MenuItemDetails.this.searchView.getSuggestionsAdapter().changeCursor(null);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(final String query) {
                // Submitting four or more characters hands the query to MenuItemActivity as an
                // ACTION_SEARCH intent. Returning false for a shorter query leaves the submit to
                // SearchView's default handling.
                if(query.length()>=4) {
                    Intent intent = new Intent(MenuItemDetails.this, MenuItemActivity.class);
                    intent.setAction(Intent.ACTION_SEARCH);
                    intent.putExtra(SearchManager.QUERY, query);
                    startActivity(intent);
                    MenuItemDetails.this.searchView.getSuggestionsAdapter().changeCursor(null);
                    return true;
                }
                return false;
            }
        });
        searchView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        // Selecting and clicking a suggestion do the same work: reopen this activity for the
        // chosen product with search set to "yes", and finish the current one.
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                Cursor searchCursor =  MenuItemDetails.this.searchView.getSuggestionsAdapter().getCursor();
                searchCursor.moveToPosition(position);

                // Columns are read by position in the order FetchSearchTermSuggestionsTask fills
                // them: 1 is the name, 2 the logo URL, 3 the price (kept in the duration column)
                // and 4 the market price (kept in "new_search").
                String selectedMenuItem = searchCursor.getString(1);
                String selectedItemPrice = searchCursor.getString(3);
                String selectedLogo=searchCursor.getString(2);
                String selectedItemLeraPrice = searchCursor.getString(4);
                // "_id" is BaseColumns._ID, column 0; it was stored as an int, and getString
                // returns it as text.
                String menuItemId = searchCursor.getString(searchCursor.getColumnIndex("_id"));
                searchCursor.close();
                Log.e("Cursor",Integer.toString(searchCursor.getColumnCount()));
                Log.e("Cursor", selectedMenuItem);
                Log.e("Item ID",menuItemId);
                Intent itemDetail = new Intent(MenuItemDetails.this, MenuItemDetails.class);
                itemDetail.putExtra("menuItemId",menuItemId);
                itemDetail.putExtra("menuItemName",selectedMenuItem);
                itemDetail.putExtra("price",selectedItemPrice);
                itemDetail.putExtra("price_lera",selectedItemLeraPrice);
                // Items opened from a search result are filed under this screen's restaurant.
                itemDetail.putExtra("resturantId",resturantId);
                itemDetail.putExtra("logo",selectedLogo);
                itemDetail.putExtra("search","yes");
                MenuItemDetails.this.finish();
                startActivity(itemDetail);

                return true;
            }

            // Same steps as onSuggestionSelect, run when the user taps a suggestion.
            @Override
            public boolean onSuggestionClick(int position) {
                Cursor searchCursor =  MenuItemDetails.this.searchView.getSuggestionsAdapter().getCursor();
                searchCursor.moveToPosition(position);

                String selectedMenuItem = searchCursor.getString(1);
                String selectedItemPrice = searchCursor.getString(3);
                String selectedLogo=searchCursor.getString(2);
                String selectedItemLeraPrice = searchCursor.getString(4);
                String menuItemId = searchCursor.getString(searchCursor.getColumnIndex("_id"));
                searchCursor.close();
                Log.e("Cursor",Integer.toString(searchCursor.getColumnCount()));
                Log.e("Cursor", selectedMenuItem);
                Log.e("Item ID",menuItemId);
                Intent itemDetail = new Intent(MenuItemDetails.this, MenuItemDetails.class);
                itemDetail.putExtra("menuItemId",menuItemId);
                itemDetail.putExtra("menuItemName",selectedMenuItem);
                itemDetail.putExtra("price",selectedItemPrice);
                itemDetail.putExtra("price_lera",selectedItemLeraPrice);
                itemDetail.putExtra("resturantId",resturantId);
                itemDetail.putExtra("logo",selectedLogo);
                itemDetail.putExtra("search","yes");
                MenuItemDetails.this.finish();
                startActivity(itemDetail);

                return true;
            }
        });

        return true;
    }
    /**
     * Up navigation goes through onBackPressed, which only finishes this activity.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    @Override
    public void onBackPressed() {

        MenuItemDetails.this.finish();
    }
    /**
     * The cart action opens Cart only when the stored count is at least 1; otherwise it shows a
     * toast.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.cart) {
            if(cartSize.getTotalCartSize() < 1){
                Toast.makeText(this, "Your Cart is Empty", Toast.LENGTH_LONG).show();
            }else{
                startActivity(new Intent(this, Cart.class));
            }

            return true;
        }
            return super.onOptionsItemSelected(item);
    }

    /**
     * Called through AddorRemoveCallbacks; rebuilding the options menu redraws the cart badge with
     * the stored count.
     */
    @Override
    public void onAddProduct() {
        invalidateOptionsMenu();
    }

    @Override
    public void onRemoveProduct() {

    }


    /**
     * Loads the sub-menu for menuItemId. A non-cancelable progress dialog blocks the screen while
     * the GET runs. The body, or an error text, goes to onPostExecute, which builds the adapter.
     */
    private class MenuDetails extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(MenuItemDetails.this);
        HttpURLConnection conn;
        URL url = null;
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
                url = new URL(Constant.localWebServiceUrl+"get_submenu.php?menuItemId="+menuItemId);
                Log.e("menuItemDetailUrl",url.toString());

            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Failures are returned as plain text; since it is not a JSON array, parsing in
                // onPostExecute fails and no adapter is set.
                return e.toString();
            }
            try {
                // Setup HttpURLConnection class to send and receive data
                conn = (HttpURLConnection)url.openConnection();
                conn.setReadTimeout(CONNECTION_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("GET");
                conn.setDoOutput(true);
            } catch (Exception e) {
                e.printStackTrace();
                return e.toString();
            }

            try {
                // Any status other than 200 yields "unsuccessful", which also fails the JSON parse
                // later.
                int response_code = conn.getResponseCode();
                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {
                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    // readLine drops line breaks, so the body is rebuilt as one line; this is fine
                    // for JSON.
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
                // Runs on every path that reaches this try, including the non-200 and IOException
                // returns.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            pdLoading.dismiss();

            List<SubMenuItem> data = new ArrayList<>();

            pdLoading.dismiss();
            try {


                // Expects a JSON array of objects, each with sub_menu_id, name, name_arabic, price
                // and price_lera. One missing key or non-array input throws, and the catch skips
                // the adapter, so mAdapter stays null and add-to-cart saves no sub-items.
                JSONArray jArray = new JSONArray(result);
                Log.e("Data",jArray.toString());
                // Extract data from json and store into ArrayList as class objects

                for(int i=0; i<jArray.length(); i++){
                    JSONObject json_data = jArray.getJSONObject(i);

                    SubMenuItem subMenuData = new SubMenuItem();
                    subMenuData.setSubMenuId(json_data.getString("sub_menu_id"));
                    subMenuData.setSubMenuName(json_data.getString("name"));
                    subMenuData.setSubMenuNameArabic(json_data.getString("name_arabic"));
                    subMenuData.setSubMenuPrice(json_data.getString("price"));
                    subMenuData.setSubMenuPriceLera(json_data.getString("price_lera"));
                    data.add(subMenuData);
                }

                // Setup and Handover data to recyclerview
                mAdapter = new SubMenuItemAdapter(MenuItemDetails.this, data,getSubMenu);
                subItemDetails.setAdapter(mAdapter);
                subItemDetails.setLayoutManager(new LinearLayoutManager(MenuItemDetails.this));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Turns a product keyword search into suggestion rows. It returns a MatrixCursor in every
     * case, with as many rows as were parsed before any failure. onPostExecute swaps that cursor
     * into the SearchView's adapter on the UI thread.
     */
    public class FetchSearchTermSuggestionsTask extends AsyncTask<String, Void,Cursor>  {
        URL url = null;
        HttpURLConnection conn;
        /**
         * The column order sets the positions the suggestion listeners read. Rows fill them with
         * id, name, logo URL, price and market price, so the duration column holds the price and
         * "new_search" holds the market price.
         */
        private final String[] sAutocompleteColNames = new String[] {
                BaseColumns._ID,
                SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_ICON_1,
                SearchManager.SUGGEST_COLUMN_DURATION,
                "new_search"
        };
        @Override
        protected Cursor doInBackground(String... strings) {
            // Created before the request so an error or a non-200 reply still returns an empty
            // cursor rather than null.
            MatrixCursor cursor = new MatrixCursor(sAutocompleteColNames);
            try {
                // Enter URL address where your php file resides
                url = new URL(Constant.mccWebServiceUrl+"get_product_by_keyword.php?search="+strings[0]);
                Log.e("Url",Constant.mccWebServiceUrl+"get_product_by_keyword.php?search="+strings[0]);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                // Setup HttpURLConnection class to send and receive data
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
                    JSONArray jArray = new JSONArray(result.toString());
                    // Extract data from json and add each product as a suggestion row
                    for(int i=0; i<jArray.length(); i++){
                        JSONObject json_data = jArray.getJSONObject(i);
                        // The product id is read as an int, and the logo file name is prefixed
                        // with Constant.picture_url to form a full image URL.
                        cursor.addRow(new Object[]{
                                json_data.getInt("id"),
                                json_data.getString("name"), Constant.picture_url + json_data.getString("logo"), json_data.getString("price"), json_data.getString("market_price")
                        });
                    }
                    // Pass data to onPostExecute method
                    return cursor;
                } else {
                    return cursor;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                conn.disconnect();
            }
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor c) {
            // changeCursor closes the previous suggestion cursor and shows the new rows.
            MenuItemDetails.this.searchView.getSuggestionsAdapter().changeCursor(c);
        }
    }
}
