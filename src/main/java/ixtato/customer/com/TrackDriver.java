package ixtato.customer.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Shows the driver and destination markers and moves the driver marker to a position fetched every
 * 3 seconds.
 */
public class TrackDriver extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    /**
     * Both timeouts are in milliseconds: 10 s to connect, 15 s to read.
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;
    String driverId;
    double dest_latitude;
    double dest_longitude;
    LatLng latLng;
    Marker myMarker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_driver);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);


        Intent intent = getIntent();
        // All five extras are read from the launching intent; a missing latitude or longitude
        // reads as 0.0.
        driverId = intent.getExtras().getString("driver_id");
        double latitude = intent.getExtras().getDouble("latitude");
        double longitude = intent.getExtras().getDouble("longitude");
        dest_latitude = intent.getExtras().getDouble("dest_latitude");
        dest_longitude = intent.getExtras().getDouble("dest_longitude");

        latLng = new LatLng(latitude, longitude);


        Log.e("driver_id", driverId);
        // This first fetch can finish before onMapReady; then mMap and myMarker are still null,
        // animateMarker throws, the catch in onPostExecute logs it, and the next poll moves the
        // marker.
        new DriverLocation().execute();

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.

        mapFragment.getMapAsync(this);
        // The first poll starts 30 ms later; the runnable then reschedules itself every 3000 ms.
        UI_HANDLER.postDelayed(UI_UPDTAE_RUNNABLE,30);
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Adds the driver and destination markers and moves the camera to the driver.
     * If Google Play services is not installed on the device, the user will be prompted to install
     * it inside the SupportMapFragment. This method will only be triggered once the user has
     * installed Google Play services and returned to the app.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        LatLng sydney = new LatLng(-34, 151);
        Log.e(latLng.toString(), "sdasdsa");
        // Add the driver marker and the destination marker, then move the camera
        myMarker = mMap.addMarker(new MarkerOptions().position(latLng).title("Driver"));

        mMap.addMarker(new MarkerOptions().position(new LatLng(dest_latitude, dest_longitude)).title("Destination Address").icon(BitmapDescriptorFactory.fromResource(R.drawable.house)));
        // Zoom 15, centred on the driver's starting position from the intent.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                latLng,
                15));
    }
    /**
     * After the frame loop ends, hideMarker decides whether the marker is left hidden or shown.
     */
    public void animateMarker(final Marker marker, final LatLng toPosition,
                              final boolean hideMarker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = mMap.getProjection();
        proj.fromScreenLocation(proj.toScreenLocation(marker.getPosition()));
        final long duration = 500;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                // t = elapsed / 500, so frames repeat every 16 ms for about half a second, roughly
                // 31 frames.
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                // Each frame places the marker at toPosition itself; t only decides how long the
                // frames keep running.
                double lng = toPosition.longitude;
                double lat = toPosition.latitude;
                latLng = new LatLng(lat, lng);
                marker.setPosition(new LatLng(lat, lng));
                // The camera follows the marker to each new position.
                mMap.animateCamera(CameraUpdateFactory
                        .newLatLng(new LatLng(lat, lng)));
                Log.e("Here", Double.toString(lng)+" "+Double.toString(lat));
                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    if (hideMarker) {
                        marker.setVisible(false);
                    } else {
                        marker.setVisible(true);
                    }
                }
            }
        });
    }
    // Polls the driver location every 3 seconds
    Handler UI_HANDLER = new Handler();
    /**
     * Reschedules itself every 3 seconds until the screen stops; it starts again when it restarts.
     */
    Runnable UI_UPDTAE_RUNNABLE = new Runnable() {
        @Override
        public void run() {
            new DriverLocation().execute();
            UI_HANDLER.postDelayed(UI_UPDTAE_RUNNABLE, 3000);
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        UI_HANDLER.postDelayed(UI_UPDTAE_RUNNABLE, 30);
    }

    @Override
    protected void onStop() {
        UI_HANDLER.removeCallbacks(UI_UPDTAE_RUNNABLE);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Removed before leaving so no further location requests start after the screen closes.
        UI_HANDLER.removeCallbacks(UI_UPDTAE_RUNNABLE);
        super.onBackPressed();
    }

    private class DriverLocation extends AsyncTask<String, String, String> {
        URL url = null;
        HttpURLConnection conn;
        ProgressDialog pdLoading = new ProgressDialog(TrackDriver.this);

        //this method will be called before execution of doInBackground starts
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... Params) {
            try {
                // Enter URL address where your json file resides
                url = new URL(Constant.webServiceUrl + "driver_location.php?driver_id=" + driverId);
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
                return e.toString();
            }

            try {

                // Any status other than 200 returns "unsuccessful", which then fails JSON parsing
                // in onPostExecute and is only logged.
                int response_code = conn.getResponseCode();
                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {
                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    // readLine() drops line breaks, which does not affect parsing a JSON body.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                    Log.e("Restaurant Data", result.toString());
                    return (result.toString());
                } else {
                    return ("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            } finally {
                // Runs on every path once the connection was opened, including read failures.
                conn.disconnect();
            }


        }

        //this method will be called after doInBackground complete execution
        @Override
        protected void onPostExecute(String result) {
            pdLoading.dismiss();
            ArrayList<Restaurant> data=new ArrayList<>();
            pdLoading.dismiss();
            try {
                // Expects an object with numeric "latitude" and "longitude"; error strings from
                // doInBackground fail here and leave the marker where it was.
                JSONObject jsonRootObject = new JSONObject(result);
                Log.e("Data",jsonRootObject.toString());

                // latLng is updated before animating, so it always holds the last fetched
                // position.
                latLng = new LatLng(jsonRootObject.getDouble("latitude"),jsonRootObject.getDouble("longitude"));
                 animateMarker(myMarker,latLng, false);
            } catch ( Exception e) {
                Log.e("jaskdlj", e.toString());
            }

        }

    }


}
