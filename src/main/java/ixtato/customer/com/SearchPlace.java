/*
 * Lets the customer pick a delivery location on a map and save it as a new address or as an edit
 * of an existing one. When the launching intent carries an address_id, the screen opens in edit
 * mode, prefilled from the extras; otherwise the place picker opens at once. A picked place is
 * reverse-geocoded into a city, and AreaList then fetches that city's areas into the spinner. The
 * add button builds an insert_address.php query from the fields, and CustomerAddressBook sends it,
 * closing the screen once the server confirms. The fields city, latitude, longitude and address
 * are written by the picker result or by the edit extras, and are read when the query is built.
 */
package ixtato.customer.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPlace extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {



    private GoogleApiClient mGoogleApiClient;
    private FloatingActionButton fabPickPlace;
    private TextView tvPlaceDetails;
    /**
     * Request code passed to startActivityForResult; onActivityResult only handles results that
     * carry this value.
     */
    private int PLACE_PICKER_REQUEST = 1;
    /**
     * Backing list for the area spinner's adapter. AreaList clears it and refills it from each
     * server response.
     */
    public ArrayList<String> areas = new ArrayList<String>();
    MaterialBetterSpinner areaSpinner;
    /**
     * These hold the saved address from the edit extras; city is also overwritten by the geocoder
     * after each successful pick.
     */
    String city, area, address_id,addressLatitude,addressLongitude,addressNickName,addressDeliveryInstruction,addressDetailAddress;
    ConstraintLayout mainLayout;
    MaterialBetterSpinner materialDesignSpinner;
    Button addAddress;
    //Text view objects
    EditText addressNick, detailAddress, deliveryInstruction;
    /**
     * latitude and longitude are decimal strings that stay null until a pick or the edit extras
     * set them. address is set only by a pick.
     */
    String placename, latitude, longitude, address;
    /**
     * True only in edit mode. It selects the edit query and suppresses the automatic picker
     * launch.
     */
    Boolean editScreen=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_picker);

        initViews();
        Bundle b = getIntent().getExtras();
        // Edit mode is chosen only when the extras contain the address_id key; any other launch is
        // treated as a new address.
        if(b != null && b.containsKey("address_id"))
        {
            address_id = b.getString("address_id");
            city = b.getString("city");
            area = b.getString("area");
            address_id = b.getString("address_id");
            addressLatitude = b.getString("latitude");
            latitude = b.getString("latitude");
            addressLongitude = b.getString("longitude");
            longitude = b.getString("longitude");
            addressNickName = b.getString("nick_name");
            addressDeliveryInstruction = b.getString("instruction");
            addressDetailAddress = b.getString("detail_address");

            addressNick.setText(addressNickName);
            deliveryInstruction.setText(addressDeliveryInstruction);
            detailAddress.setText(addressDetailAddress);
            editScreen = true;
            addAddress.setText("Edit Address");
            // Fetches the saved city's areas so the spinner can offer alternatives. The saved area
            // text is set right after, while the list is still loading.
            new AreaList(city).execute();

            areaSpinner.setText(area);
        }

        mainLayout = findViewById(R.id.searchPlaceLayout);
        // enableAutoManage registers this activity as the failure listener, so connection errors
        // reach onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .enableAutoManage(this, this)
                .build();
        // For a new address the picker opens immediately. If Play services are missing or need
        // repair, the exception is only logged and the user can retry with the floating button.
        if (!editScreen) {
            PlacePicker.IntentBuilder intentBuilder = new PlacePicker.IntentBuilder();
            try {
                startActivityForResult(intentBuilder.build(SearchPlace.this), PLACE_PICKER_REQUEST);
            } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
        }


        fabPickPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlacePicker.IntentBuilder intentBuilder = new PlacePicker.IntentBuilder();
                // Both corners are the same point, so the picker opens on the last picked or saved
                // location; before any pick (picker cancelled) it opens without bounds.
                if (latitude != null)
                intentBuilder.setLatLngBounds(new LatLngBounds
                        (new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)),
                                new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude))));
                try {
                    startActivityForResult(intentBuilder.build(SearchPlace.this), PLACE_PICKER_REQUEST);
                } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
            }
        });

        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SessionManager session = new SessionManager(SearchPlace.this);

                String url = null;
                try {

                    // The edit query puts action=edit and the address_id ahead of the shared
                    // parameters. The trailing '&' lets customer_id be appended directly, just as
                    // it follows the '?' in the insert query.
                    if(editScreen) {
                        url = "insert_address.php?action=edit&address_id="+address_id+"&";
                    }else {
                        url = "insert_address.php?";
                    }
                    // Each value is URL-encoded as UTF-8, for example "Main St" becomes "Main+St".
                    // This listener sends the detailAddress text as the address.
                    url += "customer_id=" + session.getCustomerId() +
                            "&city=" + URLEncoder.encode(city, "utf-8") +
                            "&area=" + URLEncoder.encode(areaSpinner.getText().toString(), "utf-8") +
                            "&latitude=" + URLEncoder.encode(latitude, "utf-8") +
                            "&longitude=" + URLEncoder.encode(longitude, "utf-8") +
                            "&address=" + URLEncoder.encode(detailAddress.getText().toString(), "utf-8") +
                            "&address_nickname=" + URLEncoder.encode(addressNick.getText().toString(), "utf-8") +
                            "&delivery_instruction=" + URLEncoder.encode(deliveryInstruction.getText().toString(), "utf-8");

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception here leaves url null. One example is city or latitude still
                    // being null because no pick succeeded, which makes encode throw.
                    url = null;
                }

                // A request is sent only when an area other than the "No Area found" placeholder
                // is chosen and the nickname is filled. Otherwise the matching field shows an
                // error and nothing is sent.
                if (areaSpinner.getText().toString() != "" && !areaSpinner.getText().toString().isEmpty() && !areaSpinner.getText().toString().equals("No Area found")) {
                    if (addressNick.getText().toString() != "" && !addressNick.getText().toString().isEmpty())
                        new CustomerAddressBook(url).execute();
                    else
                        addressNick.setError("Field Required");


                } else {
                    areaSpinner.setError("Please select area");
                }
            }
        });
    }


    /**
     * Sends the prepared save query to the local web service in the background and closes the
     * screen when the server reports success. The dialog blocks the UI until the response arrives.
     */
    public class CustomerAddressBook extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(SearchPlace.this);
        private String status = "";
        JSONObject jsonObj;

        String webServiceUrl;

        CustomerAddressBook(String url) {
            this.webServiceUrl = url;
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
        protected String doInBackground(String... strings) {

            HttpHandler sh = new HttpHandler();
            Boolean readJsonDirectory = true;

            // Making a request to url and getting response
            String url = Constant.localWebServiceUrl + webServiceUrl;
            Log.e("Url", url);

            // The response text from HttpHandler is returned unchanged, including when it is null.
            String jsonStr = sh.makeServiceCall(url);

            Log.e("REponse", "" + jsonStr);

            if (jsonStr != null) {
                readJsonDirectory = true;

            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            pdLoading.dismiss();
            Log.e("Statusss",""+result);
            try {
                // The screen closes only when "inserted" is "true" (new address) or "edited". Any
                // other value keeps it open, while a null, non-JSON or key-less result throws and
                // is caught.
                JSONObject jsonResponce = new JSONObject(result);
                if(jsonResponce.getString("inserted").equals("true"))
                finish();

                if(jsonResponce.getString("inserted").equals("edited"))
                    finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
        }
    }




    /**
     * Binds the views. It must run before onCreate's edit prefill writes into addressNick,
     * detailAddress and deliveryInstruction.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        fabPickPlace = (FloatingActionButton) findViewById(R.id.fab);
        tvPlaceDetails = (TextView) findViewById(R.id.placeDetails);
        areaSpinner = (MaterialBetterSpinner) findViewById(R.id.mapCityArea);
        addressNick = (EditText) findViewById(R.id.addressNickName);
        detailAddress = (EditText) findViewById(R.id.detailAddress);
        deliveryInstruction = (EditText) findViewById(R.id.deliveryInstruction);
        addAddress = (Button) findViewById(R.id.addAddresss);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Places client connects while the activity is visible and disconnects in onStop.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Shows the connection error text in a long Snackbar anchored to the floating button.
        Snackbar.make(fabPickPlace, "" + connectionResult.getErrorMessage(), Snackbar.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PLACE_PICKER_REQUEST) {
            // A cancelled pick skips this block, so the earlier location, city and listener stay
            // as they were.
            if (resultCode == RESULT_OK) {
                // Drops the previous city's areas so they cannot be chosen while the new list is
                // loading.
                areaSpinner.setAdapter(null);
                Place place = PlacePicker.getPlace(SearchPlace.this, data);
                Log.e("place", place.toString());
                placename = String.format("%s", place.getName());
                // String.valueOf of the double, for example 33.89 becomes "33.89". These strings
                // go into the save query and into the floating button's bounds.
                latitude = String.valueOf(place.getLatLng().latitude);
                longitude = String.valueOf(place.getLatLng().longitude);
                address = String.format("%s", place.getAddress());
                String result = "Name: " + placename + "\n" +
                        "Latitude: " + latitude + "\n" +
                        "Logitude: " + longitude + "\n" +
                        "Address: " + address;

                tvPlaceDetails.setText(result);
                detailAddress.setText(address);
                // Asks the geocoder for English place names; the resulting city is sent to
                // getCityArea.php as is.
                Geocoder gcd = new Geocoder(this, Locale.ENGLISH);
                List<Address> addresses = null;
                try {
                    // Requests at most one result. An empty list makes get(0) throw
                    // IndexOutOfBoundsException, which is caught, so city keeps its prior value
                    // and no area list is requested.
                    addresses = gcd.getFromLocation(place.getLatLng().latitude, place.getLatLng().longitude, 1);
                    String addressLine = addresses.get(0).getAddressLine(0);
                    Log.e("address", addresses.toString());

                    // City falls back from locality, to sub-admin area, to the second address
                    // line, else "" (no city: the server answers "No Area found").
                    if (addresses.get(0).getLocality() != null) {
                        city = addresses.get(0).getLocality();
                    } else if (addresses.get(0).getSubAdminArea() != null) {
                        city = addresses.get(0).getSubAdminArea();
                    } else if (addresses.get(0).getAddressLine(1) != null) {
                        city = addresses.get(0).getAddressLine(1);
                    } else {
                        city = "";
                    }
                    // Replaces this single spelling before the area lookup, for example "Bayrut"
                    // is sent as "Beirut".
                    if(city.equals("Bayrut")){
                        city = "Beirut";
                    }
                    Log.e("CITY",city);
                    new AreaList(city).execute();
                } catch (IOException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }


                // Replaces the listener set in onCreate. Unlike that one, it sends the picker's
                // address as the address parameter rather than the detailAddress field text.
                addAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        SessionManager session = new SessionManager(SearchPlace.this);

                        String url = null;
                        try {

                            if(editScreen) {
                                url = "insert_address.php?action=edit&address_id="+address_id+"&";
                            }else {
                                url = "insert_address.php?";
                            }

                                url += "customer_id=" + session.getCustomerId() +
                                    "&city=" + URLEncoder.encode(city, "utf-8") +
                                    "&area=" + URLEncoder.encode(areaSpinner.getText().toString(), "utf-8") +
                                    "&latitude=" + URLEncoder.encode(latitude, "utf-8") +
                                    "&longitude=" + URLEncoder.encode(longitude, "utf-8") +
                                    "&address=" + URLEncoder.encode(address, "utf-8") +
                                    "&address_nickname=" + URLEncoder.encode(addressNick.getText().toString(), "utf-8") +
                                    "&delivery_instruction=" + URLEncoder.encode(deliveryInstruction.getText().toString(), "utf-8");

                        } catch (Exception e) {
                            e.printStackTrace();
                            url = null;
                        }

                        if (areaSpinner.getText().toString() != "" && !areaSpinner.getText().toString().isEmpty() && !areaSpinner.getText().toString().equals("No Area found")) {
                            if (addressNick.getText().toString() != "" && !addressNick.getText().toString().isEmpty())
                                new CustomerAddressBook(url).execute();
                            else
                                addressNick.setError("Field Required");


                        } else {
                            areaSpinner.setError("Please select area");
                        }
                    }
                });
            }
        }
    }


    /**
     * Fetches the area names for one city from getCityArea.php and loads them into the spinner. A
     * blocking dialog is shown while the request runs.
     */
    private class AreaList extends AsyncTask<String, String, String> {

        String cityName;
        URL url = null;
        HttpURLConnection conn;
        ProgressDialog pdLoading = new ProgressDialog(SearchPlace.this);

        public AreaList(String cityName) {
            this.cityName = cityName;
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

            // A null cityName makes encode throw. Its exception text is then returned and fails
            // JSON parsing in onPostExecute.
            try {

                // Areas of the given city
                url = new URL(Constant.webServiceUrl + "getCityArea.php?city=" + URLEncoder.encode(cityName, "utf-8"));

            } catch (Exception e) {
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
                return e.toString();
            }

            // Only HTTP 200 yields the body. A non-200 code returns "unsuccessful" and an
            // IOException returns its text; neither is a JSON array, so onPostExecute's parse
            // fails.
            try {

                // Check if successful connection made
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    Log.e("areaData", result.toString());

                    // Pass data to onPostExecute method
                    return (result.toString());

                } else {

                    return ("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            } finally {
                // Runs on every exit from this block, so the connection is released whether the
                // read succeeded or not.
                conn.disconnect();
            }


        }

        @Override
        protected void onPostExecute(String result) {
            pdLoading.dismiss();
            // The list is cleared before parsing. A failed parse therefore leaves it empty while
            // the spinner keeps whatever adapter it had before, which is null after a new pick.
            areas.clear();
            try {

                JSONArray jArray = new JSONArray((result.toString()));

                Log.e("Data", jArray.toString());

                // Extract the area names from json into the list
                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject obj =  jArray.getJSONObject(i);

                    // The placeholder entry triggers an indefinite Snackbar but is still added to
                    // the list. The add button's check then refuses it as a selection.
                    if(obj.getString("name").equals("No Area found")){
                        Snackbar.make(findViewById(R.id.searchPlaceLayout), "Sorry ExampleMart does not delivery at this area." , Snackbar.LENGTH_INDEFINITE).show();

                    }

                    areas.add(obj.getString("name"));


                }



                ArrayAdapter adapter =
                        new ArrayAdapter(SearchPlace.this, android.R.layout.simple_dropdown_item_1line,  areas);
                areaSpinner.setAdapter(adapter);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Timeouts in milliseconds used by AreaList: 15 s to read and 10 s to connect.
     */
    public static final int READ_TIMEOUT = 15000;
    public static final int CONNECTION_TIMEOUT = 10000;


}
