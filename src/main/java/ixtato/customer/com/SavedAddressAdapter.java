/*
 * Lists saved addresses and, when one is tapped, opens the first restaurant that serves that
 * address. onBindViewHolder fills each row and installs a click handler. The handler copies the
 * address's city and area into adapter fields and starts a background lookup. The lookup fetches
 * restaurants for that location as JSON over HTTP GET, then starts ResturantDetails for the first
 * one through the adapter's context.
 */
package ixtato.customer.com;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SavedAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;
    List<AddressBookDetail> data = Collections.emptyList();
    Restaurant current;
    int currentPos = 0;
    private LayoutInflater inflater;
    private Context context;
    Constant constant;
    /**
     * City and area of the last tapped address. They are shared by all rows and read by the lookup
     * task when it runs in the background.
     */
    String cityName,areaName;

    // create constructor to innitilize context and data
    public SavedAddressAdapter(Context context, List<AddressBookDetail> data) {
        // The context inflates rows and is later used to show the progress dialog and start the
        // details activity.
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    // Inflate the layout when viewholder created
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not checked.
        View view = inflater.inflate(R.layout.list_saved_address, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    // Bind data
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        

        // Get current position of item in recyclerview to bind data and assign values from list
        MyHolder myHolder = (MyHolder) holder;
        // The address is final so the click listener below can read its city and area when it
        // fires.
        final AddressBookDetail current = data.get(position);

        myHolder.txtfullAddress.setText(current.getFullAddress());
        myHolder.txtAddressName.setText(current.getAddressName());





        myHolder.addressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // The fields are set just before the task starts. A second tap before the task
                // reads them would replace the first address's values.
                cityName=current.getCity();
                        areaName=current.getArea();
                // Each tap creates a new task, because an AsyncTask instance can be executed only
                // once.
                new ResturantList().execute();
                }
        });



    }

    // return total item from List
    @Override
    public int getItemCount() {
        // The row count is the size of the list the adapter holds.
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {


        TextView txtfullAddress, txtAddressName;
        LinearLayout addressLayout;

        // create constructor to get widget reference
        public MyHolder(View itemView) {
            super(itemView);

            // The three views are looked up once per holder, so binding only sets their text and
            // listener.
            txtfullAddress = (TextView) itemView.findViewById(R.id.fullAddressss);
            txtAddressName = (TextView) itemView.findViewById(R.id.txtAddressName);

            addressLayout=(LinearLayout)itemView.findViewById(R.id.savedAddressLayout);

        }


    }

    /**
     * Lookup by the tapped address's city and area. On success it opens the first restaurant's
     * details instead of showing a list.
     */
    private class ResturantList extends AsyncTask<String, String, String> {
        /**
         * The dialog uses the adapter's context, which must be able to show a dialog.
         */
        ProgressDialog pdLoading = new ProgressDialog(context);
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
            // City and area are URL-encoded as UTF-8. A failure while building the URL returns the
            // exception text as the result.
            try {
                // Enter URL address where your json file resides

                url = new URL(Constant.webServiceUrl+ "location_resturant.php?city="+ URLEncoder.encode( cityName, "utf-8" ) +"&area="+ URLEncoder.encode( areaName, "utf-8" ));
                
                Log.e("URL",Constant.webServiceUrl+ "location_resturant.php?city="+ cityName +"&area="+ areaName);
                

            } catch (Exception e) { e.printStackTrace(); return e.toString();
            }
            try {
                // HttpURLConnection with a GET request wrapped in a URL
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("GET");

                conn.setDoOutput(true);

            } catch (Exception e ) { e.printStackTrace(); return e.toString(); }
            try {
                // Only HTTP 200 yields a body. Otherwise "unsuccessful" or the IOException text is
                // returned, and the JSON parse below then throws.
                int response_code = conn.getResponseCode();
                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line; while ((line = reader.readLine()) != null) { result.append(line); }
                    Log.e("Restaurant Data", result.toString() );
                    return(result.toString());
                } else { return("unsuccessful"); }
            } catch (IOException e) { e.printStackTrace(); return e.toString(); }
            finally { conn.disconnect(); }

        }

        @Override
        protected void onPostExecute(String result) {

            pdLoading.dismiss();
            List<Restaurant> data=new ArrayList<>();

            pdLoading.dismiss();
            try {

                // Error strings and non-array bodies fail here. An empty array fails at index 0 in
                // the loop. Both are caught, and no screen opens.
                JSONArray jArray = new JSONArray(result);
                Log.e("Data",jArray.toString());

                // Only the first restaurant is read and its details are opened directly


                for (int i = 0; i < 1; i++){
                    Restaurant restaurant = new Restaurant();
                    JSONObject json_data = jArray.getJSONObject(i);
                    restaurant.setRestId(json_data.getInt("id"));
                    restaurant.setRestName(json_data.getString("name"));
                    restaurant.setPhoneNumber(json_data.getString("ph_number"));
                    restaurant.setLatitude(json_data.getString("latitude"));
                    restaurant.setLongitude(json_data.getString("longitude"));
                    // A value that contains "http" is used as it is. Otherwise
                    // Constant.picture_url is prefixed.
                    if (json_data.getString("pictureUrl").contains("http")){
                        restaurant.setPictureUrl(json_data.getString("pictureUrl"));
                    }else{restaurant.setPictureUrl(Constant.picture_url+json_data.getString("pictureUrl"));
                        Log.e("Picture_URL",Constant.picture_url+json_data.getString("pictureUrl"));}
                    restaurant.setStatus(json_data.getString("status"));
                    restaurant.setDeliveryTime(json_data.getString("delievery_time"));
                    restaurant.setDeliveryCharges(json_data.getString("delievery_amount"));
                    restaurant.setCategories(json_data.getString("category"));
                    restaurant.setRestRating(json_data.getString("rating"));


                    Intent intent=new Intent(context,ResturantDetails.class);
                    intent.putExtra("resturantId",json_data.getString("id"));
                    intent.putExtra("resturantName",json_data.getString("name"));
                    intent.putExtra("resturantCategory",json_data.getString("category"));
                    // The delivery extra is always the literal "24 Hrs".
                    intent.putExtra("resturantDelivery","24 Hrs");
                    intent.putExtra("resturantPicurl",restaurant.getPictureUrl());
                    intent.putExtra("deliveryCharges",json_data.getString("delievery_amount"));
                    intent.putExtra("rating",json_data.getString("rating"));

                    // The activity is started from the adapter's context, so the details screen
                    // opens on top of whatever screen holds this list.
                    context.startActivity(intent);

                    data.add(restaurant);

                }



            } catch (Exception e) {
                // Any failure is only printed. The dialog has already been dismissed at the start
                // of onPostExecute.
                e.printStackTrace();

            }

        }

    }
}
