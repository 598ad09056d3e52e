/*
 * Lists products fetched from the web service as JSON and opens a detail screen for the tapped
 * one. onCreate picks the request URL from the intent. GetMenuItems fetches it off the main thread
 * and turns the reply into a list of JSONObjects, which MenuItemsAdapter binds to rows.
 * resturantId is set in onCreate and read by every row's click handler, so it is in place before
 * any row exists.
 */
package ixtato.customer.com;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Products of a sub-category (extras CategoryId, ResturantId) or of a search (ACTION_SEARCH with
 * SearchManager.QUERY). A row opens SendToMenuDetails, which loads the item's option pages.
 */
public class MenuItemActivity extends AppCompatActivity {
    ListView menuItems;
    TextView noItemFound;
    /**
     * Set once in onCreate and forwarded with every tapped item.
     */
    String resturantId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_item);
        menuItems = (ListView) findViewById(R.id.menuItemsList);
        noItemFound = (TextView) findViewById(R.id.noItemFound);
        Intent intent = getIntent();
        String url;
        // The query text or category id is URL-encoded, so for example a search for "chicken wrap"
        // is sent as search=chicken+wrap.
        try {
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                // The search intent names no store, so its results are filed under restaurant id "1".
                resturantId = "1";
                url = Constant.mccWebServiceUrl + "get_product_by_keyword.php?search="
                        + URLEncoder.encode(intent.getStringExtra(SearchManager.QUERY), "utf-8");
            } else {
                resturantId = intent.getStringExtra("ResturantId");
                url = Constant.mccWebServiceUrl + "get_menu_items.php?category_id="
                        + URLEncoder.encode(intent.getStringExtra("CategoryId"), "utf-8");
            }
        } catch (Exception e) {
            // If building the URL throws, no request is made, and both the list and noItemFound
            // are left untouched.
            e.printStackTrace();
            return;
        }
        new GetMenuItems(url).execute();
    }

    private class GetMenuItems extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(MenuItemActivity.this);
        String url;

        GetMenuItems(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            // The dialog can't be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            pdLoading.setCancelable(false);
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpHandler sh = new HttpHandler();
            // This runs on a background thread, and the raw reply string is handed to
            // onPostExecute.
            return sh.makeServiceCall(url);
        }

        @Override
        protected void onPostExecute(String result) {
            pdLoading.dismiss();
            List<JSONObject> data = new ArrayList<>();
            // A reply that can't be read as a JSON array makes this throw, and the exception is
            // caught below; any objects parsed before the failure are kept.
            try {
                JSONArray jArray = new JSONArray(result);
                for (int i = 0; i < jArray.length(); i++) {
                    data.add(jArray.getJSONObject(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only an empty result shows noItemFound, and nothing here hides it again.
            if (data.isEmpty()) {
                noItemFound.setVisibility(View.VISIBLE);
            }
            // The adapter is set even when the data is empty, which leaves a blank list under the
            // message.
            menuItems.setAdapter(new MenuItemsAdapter(data));
        }
    }

    private class MenuItemsAdapter extends ArrayAdapter<JSONObject> {

        MenuItemsAdapter(List<JSONObject> data) {
            super(MenuItemActivity.this, R.layout.list_menu_items, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view below is rebound to the current item on each call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_menu_items, parent, false);
            }
            final JSONObject item = getItem(position);
            TextView itemName = (TextView) convertView.findViewById(R.id.itemName);
            TextView itemDescription = (TextView) convertView.findViewById(R.id.itemDescription);
            TextView itemPrice = (TextView) convertView.findViewById(R.id.itemPrice);
            ImageView imgMenuItem = (ImageView) convertView.findViewById(R.id.imgMenuItem);
            LinearLayout menuItemLayout = (LinearLayout) convertView.findViewById(R.id.menuItemLayout);
            // Search results carry no description.
            itemName.setText(item.optString("name"));
            itemDescription.setText(item.optString("description"));
            // The price is shown as sent with a "Rs. " prefix, so for example "250" becomes "Rs.
            // 250".
            itemPrice.setText("Rs. " + item.optString("price"));
            // The same drawable stands in while the image loads and when loading fails.
            Glide.with(MenuItemActivity.this)
                    .load(Constant.picture_url + item.optString("logo"))
                    .placeholder(R.drawable.ar_main_item_logo)
                    .error(R.drawable.ar_main_item_logo).into(imgMenuItem);
            // A new listener replaces the recycled row's old one, so a tap always opens the item
            // now bound to this row.
            menuItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same extras MenuItemDetails reads: the market price as price_lera and
                    // the logo as a full URL.
                    Intent intent = new Intent(MenuItemActivity.this, SendToMenuDetails.class);
                    // Every value is passed as a string, with "" for any field the item lacks.
                    intent.putExtra("menuItemId", item.optString("id"));
                    intent.putExtra("menuItemName", item.optString("name"));
                    intent.putExtra("price", item.optString("price"));
                    intent.putExtra("price_lera", item.optString("market_price"));
                    intent.putExtra("resturantId", resturantId);
                    intent.putExtra("logo", Constant.picture_url + item.optString("logo"));
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
