/*
 * Acts as a loading step between a menu item and its detail screen. onCreate reads the item's
 * extras and starts GetCustomNotification, whose background step calls getResturantMenu to fetch
 * the item's property data. onPostExecute then forwards that text, along with the same extras, to
 * MenuNewDetailActivity and finishes this activity.
 */
package ixtato.customer.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SendToMenuDetails extends AppCompatActivity {

    public static final int READ_TIMEOUT = 15000;
    public static final int CONNECTION_TIMEOUT = 10000;
    public Handler handler = null;
    HttpURLConnection conn;
    URL url = null;
    public static Runnable runnable;
    /**
     * Copied from the launching intent in onCreate and passed unchanged to the detail screen.
     */
    public String menuItemId, menuItemName, menuItemPrice,menuItemPriceLera,resturantId,logo;
    SessionManager userSession;
    GetCustomNotification task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_to_menu_details);
        Intent intent = getIntent();

         // getExtras() is dereferenced directly here. A missing key yields a null string, which
         // for menuItemId becomes the text "null" in the request URL.
         menuItemId = intent.getExtras().getString("menuItemId");
         menuItemName = intent.getExtras().getString("menuItemName");
         menuItemPrice = intent.getExtras().getString("price");
         menuItemPriceLera = intent.getExtras().getString("price_lera");
         resturantId = intent.getExtras().getString("resturantId");
         logo = intent.getExtras().getString("logo");

        task = new GetCustomNotification();
        task.execute();

    }

    @Override
    protected void onDestroy() {
        // The loading dialog goes with the screen (a turned screen starts its own); a late
        // onPostExecute finds it already dismissed.
        task.pdLoading.dismiss();
        super.onDestroy();
    }

    /**
     * Runs on the background thread. It returns the response body on HTTP 200 and "" on any other
     * code or failure; a malformed URL returns the exception text instead.
     */
    public String getResturantMenu() {

        userSession = new SessionManager(SendToMenuDetails.this);
        // The language stays "en" when the session value is null, empty or "en", and any other
        // value sends "ar". For example, "fr" gives lang=ar.
        String language = "en";
        if(userSession.getLanguage() != null && !userSession.getLanguage().isEmpty()){
            if(!userSession.getLanguage().equals("en")){
                language = "ar";
            }
        }

        try {
            // menuItemId is inserted into the query without URL encoding.
            url = new URL(Constant.webServiceUrl + "item_property.php?menu_id="+menuItemId+"&lang="+language);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return e.toString();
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
            // If connection setup failed, conn may be null or left from an earlier call. In that
            // case this throws, the exception is caught, and the method returns "".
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

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    private class GetCustomNotification extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(SendToMenuDetails.this);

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
            // The result is never null, because every path of getResturantMenu returns a string.
            String itemData = getResturantMenu();
            return itemData;
        }

        @Override
        protected void onPostExecute(String result1) {
            pdLoading.dismiss();
            try {


                Log.e("sds", result1);
                // An empty result is forwarded in the same way as real data; the detail screen
                // receives "" as itemData.
                Intent intent = new Intent(SendToMenuDetails.this, MenuNewDetailActivity.class);

                intent.putExtra("itemData", result1);
                intent.putExtra("menuItemId", menuItemId);
                intent.putExtra("menuItemName", menuItemName);
                intent.putExtra("menuItemPrice", menuItemPrice);
                intent.putExtra("menuItemPriceLera", menuItemPriceLera);
                intent.putExtra("resturantId", resturantId);
                intent.putExtra("logo", logo);
                startActivity(intent);
                // Finishing here keeps this loading screen out of the back stack, so back from the
                // detail screen skips it.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


}
