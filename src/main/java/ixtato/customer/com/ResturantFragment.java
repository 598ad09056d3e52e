/*
 * Shows the restaurants for a city and area, and opens a filter screen. Which lookup runs when the
 * view is built depends on the filter flag the constructor sets. Each lookup is a background task
 * that fetches JSON over HTTP GET and then builds Restaurant objects on the UI thread. The
 * unfiltered task opens ResturantDetails for the first result. The filtered task fills the
 * RecyclerView and a result count, picking English or Arabic fields from the session language.
 * Both tasks read the location and filter fields and write to the TextViews that onCreateView
 * binds, so the view must be created before any task finishes.
 */
package ixtato.customer.com;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResturantFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Timeouts in milliseconds: 10 seconds to connect and 15 seconds to read. Both lookup tasks
     * apply them to their connection.
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;
TextView txtError,resultSoFar,txtFilter;

    SessionManager userSession;
    private String mParam1;
    private String mParam2;
    /**
     * Query values sent to the web service. City and area are used by both lookups; deliveryTime
     * is sent only by the filtered lookup.
     */
    public String deliveryTime,cityName,areaName,category;
    /**
     * Chooses which lookup onCreateView starts: true runs the filtered lookup, anything else the
     * unfiltered one. The three-argument constructor sets it to false.
     */
    private Boolean filter;

    Fragment fragment;


    private RecyclerView resturantRecycleView;
    private ResturantAdapter mAdapter;
    private OnFragmentInteractionListener mListener;
    /**
     * The category list sent as the category_Name parameter of the filtered lookup.
     */
    private String filter_items;

    /**
     * Sets up an unfiltered listing. City, area and category are held only in fields, not in the
     * arguments bundle, so they exist only on this instance.
     */
    @SuppressLint("ValidFragment")
    public ResturantFragment(String cityName,String areaName,String category) {
        this.cityName=cityName;
        this.areaName=areaName;
        this.category=category;
        filter=false;

    }
    /**
     * Sets up a listing whose filter flag, filter items and delivery time come from the caller.
     * The caller should pass a non-null filter, because onCreateView unboxes it in an if test.
     */
    public ResturantFragment(String cityName,String areaName,String category,Boolean filter,String filter_items,String deliveryTime) {
        this.cityName=cityName;
        this.areaName=areaName;
        this.category=category;
        this.filter=filter;
        this.deliveryTime=deliveryTime;
        this.filter_items=filter_items;

    }

    /**
     * Creates an instance with empty city, area and category and stores the two parameters in the
     * arguments bundle. onCreate reads that bundle back into mParam1 and mParam2.
     */
    public static ResturantFragment newInstance(String param1, String param2) {
        ResturantFragment fragment = new ResturantFragment("","","");
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         View view=inflater.inflate(R.layout.fragment_resturant, container, false);

           // The session supplies the language that the filtered task checks for every row. It is
           // created here, before either task starts, so it is set by the time onPostExecute runs.
           userSession = new SessionManager(getActivity());
        txtError=(TextView)view.findViewById(R.id.resturantError);
        resultSoFar=(TextView)view.findViewById(R.id.resultSoFar);
        txtFilter=(TextView)view.findViewById(R.id.txtFilter);

        // Opening the filters screen hands it the current city, area and category. FiltersFragment
        // replaces this fragment inside content_frame.
        txtFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment = new FiltersFragment(cityName,areaName,category);
                // Adding the transaction to the back stack lets the back button return to this
                // listing.
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null);
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.commit();

            }
        });






         // Runs the filtered lookup when the filter flag holds, the unfiltered one otherwise; on
         // success the unfiltered one leaves for the details screen.
         if (filter) new ResturantfilterList().execute(); else new ResturantList().execute();







        return view;
    }

    /**
     * Forwards the URI to the listener only when one is set. onDetach clears it to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Unfiltered lookup by city and area. On success it opens the details screen for the first
     * restaurant returned instead of filling a list.
     */
    private class ResturantList extends AsyncTask<String, String, String> {
        /**
         * The dialog is built with getActivity() when the task object is created, so the task must
         * be created while the fragment is attached.
         */
        ProgressDialog pdLoading = new ProgressDialog(getActivity());
        HttpURLConnection conn;
        URL url = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
            pdLoading.setMessage("\tLoading...");
            // A non-cancelable dialog blocks the screen until onPostExecute dismisses it.
            pdLoading.setCancelable(false);
            pdLoading.show();
        }
        @Override
        protected String doInBackground(String... params) {
            // City and area are URL-encoded as UTF-8 before they go into the query string. If
            // building the URL fails, the exception text is returned as the result.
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
                // Only HTTP 200 yields a body. Any other code returns "unsuccessful", and an
                // IOException returns its text. Neither string parses as a JSON array, so
                // onPostExecute ends in its catch block.
                int response_code = conn.getResponseCode();
                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    // readLine drops line breaks, so the body is joined into one line. This does
                    // not change how the JSON is parsed.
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

                // The result must be a JSON array. Error strings from doInBackground make this
                // line throw, and the catch block only prints the trace.
                JSONArray jArray = new JSONArray(result);
                Log.e("Data",jArray.toString());

                // With no results the error text is shown and the filter link is hidden. The loop
                // below then asks for index 0, which throws, and the catch block swallows it, so
                // no details screen opens.
                if (jArray.length()<1){
                    txtError.setVisibility(View.VISIBLE);
                    txtFilter.setVisibility(View.INVISIBLE);

                }


                // Only the first restaurant is read and its details are opened directly
                for (int i = 0; i < 1; i++){
                    Restaurant restaurant = new Restaurant();
                    JSONObject json_data = jArray.getJSONObject(i);
                    // The id is read as an int for the Restaurant object and again as a string for
                    // the intent extra.
                    restaurant.setRestId(json_data.getInt("id"));
                    restaurant.setRestName(json_data.getString("name"));
                    restaurant.setPhoneNumber(json_data.getString("ph_number"));
                    restaurant.setLatitude(json_data.getString("latitude"));
                    restaurant.setLongitude(json_data.getString("longitude"));
                    // A value that already contains "http" is used as it is. Otherwise
                    // Constant.picture_url is prefixed, so "a.jpg" becomes Constant.picture_url +
                    // "a.jpg".
                    if (json_data.getString("pictureUrl").contains("http")){
                        restaurant.setPictureUrl(json_data.getString("pictureUrl"));
                    }else{restaurant.setPictureUrl(Constant.picture_url+json_data.getString("pictureUrl"));
                        Log.e("Picture_URL",Constant.picture_url+json_data.getString("pictureUrl"));}
                    restaurant.setStatus(json_data.getString("status"));
                    restaurant.setDeliveryTime(json_data.getString("delievery_time"));
                    restaurant.setDeliveryCharges(json_data.getString("delievery_amount"));
                    restaurant.setCategories(json_data.getString("category"));

                    Intent intent=new Intent(getActivity(),ResturantDetails.class);
                    intent.putExtra("resturantId",json_data.getString("id"));
                    intent.putExtra("resturantName",json_data.getString("name"));
                    intent.putExtra("resturantCategory",json_data.getString("category"));
                    // The delivery extra is always the literal "24 Hrs", not the delievery_time
                    // field of the row.
                    intent.putExtra("resturantDelivery","24 Hrs");
                    intent.putExtra("resturantPicurl",restaurant.getPictureUrl());
                    intent.putExtra("deliveryCharges",json_data.getString("delievery_amount"));
                    intent.putExtra("rating",json_data.getString("rating"));
                    // startActivity is called from inside the loop. Since the loop runs once, at
                    // most one details screen opens for each lookup.
                    startActivity(intent);

                    restaurant.setRestRating(json_data.getString("rating"));

                    data.add(restaurant);

                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }



    /**
     * Filtered lookup by category list, city, area and delivery time. It shows every result in the
     * RecyclerView together with a count.
     */
    private class ResturantfilterList extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(getActivity());
        HttpURLConnection conn;
        URL url = null;
       String item="1,14";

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
            // filter_items, city and area are URL-encoded as UTF-8. deliveryTime is appended as it
            // stands.
            try {
                // Enter URL address where your json file resides

                url = new URL(Constant.webServiceUrl + "Filter_resturent.php?category_Name="+ URLEncoder.encode( filter_items, "utf-8" ) +"&city="+ URLEncoder.encode( cityName, "utf-8" ) +"&area="+ URLEncoder.encode( areaName, "utf-8" ) +"&deliveryTime="+deliveryTime);
                Log.e("URL",Constant.webServiceUrl + "Filter_resturent.php?category_Name="+ filter_items +"&city="+ cityName +"&area="+ areaName);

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

                // Error strings from doInBackground fail to parse here, and the failure is only
                // logged by the catch block at the end.
                JSONArray jArray = new JSONArray(result);
                Log.e("Data",jArray.toString());

                // Extract data from json and store into ArrayList as class objects

                if (jArray.length()<1){
                    // With no results the message is shown, and the loop below runs zero times.
                    // The list is still bound to an empty adapter, and the count text is hidden.
                    txtError.setVisibility(View.VISIBLE);
                    txtError.setText("Sorry... No Result Found. Please try with other filter..");


                }


                // Each array element becomes one Restaurant, in server order. A missing key on any
                // element throws and stops the whole list from being shown.
                for (int i = 0; i < jArray.length(); i++){
                    Restaurant restaurant = new Restaurant();
                    JSONObject json_data = jArray.getJSONObject(i);

                    restaurant.setRestId(json_data.getInt("id"));

                    // The English name is used when the session language is "en" or empty, and
                    // name_arabic is used for any other language.
                    if (userSession.getLanguage().equals("en")||userSession.getLanguage().equals("")){
                        restaurant.setRestName(json_data.getString("name"));
                    }else{restaurant.setRestName(json_data.getString("name_arabic"));}

                    restaurant.setPhoneNumber(json_data.getString("ph_number"));
                    restaurant.setLatitude(json_data.getString("latitude"));
                    restaurant.setLongitude(json_data.getString("longitude"));
                    if (json_data.getString("pictureUrl").contains("http")){
                        restaurant.setPictureUrl(json_data.getString("pictureUrl"));
                    }else{restaurant.setPictureUrl(Constant.picture_url+json_data.getString("pictureUrl"));
                        Log.e("Picture_URL",Constant.picture_url+json_data.getString("pictureUrl"));}
                    restaurant.setStatus(json_data.getString("status"));
                    restaurant.setDeliveryTime(json_data.getString("delievery_time"));
                    restaurant.setDeliveryCharges(json_data.getString("delievery_amount"));

                    // Categories follow the same language rule as the name: category for "en" or
                    // empty, category_arabic otherwise.
                    if (userSession.getLanguage().equals("en")||userSession.getLanguage().equals("")){
                        restaurant.setCategories(json_data.getString("category"));
                    }else{  restaurant.setCategories(json_data.getString("category_arabic"));}

                    restaurant.setRestRating(json_data.getString("rating"));

                    data.add(restaurant);

                }

                // The list view is looked up through getView() after the task finishes. If the
                // fragment has no view by then, the exception lands in the catch block and only a
                // log line is written.
                resturantRecycleView= (RecyclerView)getView().findViewById(R.id.fishPriceList);
                mAdapter = new ResturantAdapter(getActivity(), data);
                resturantRecycleView.setAdapter(mAdapter);
                // A new adapter and layout manager are set on every run, replacing whatever an
                // earlier run displayed.
                resturantRecycleView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));

                // The count is the number of parsed rows, so three rows give "3 business deliverrs
                // to you.". An empty result hides the text instead.
                if (data.size()>0){
                    resultSoFar.setText(data.size()+" business deliverrs to you.");}
                else { resultSoFar.setVisibility(View.INVISIBLE);}



            } catch (Exception e) {
                // Every parse or view failure is only logged. The dialog has already been
                // dismissed, so the screen stays usable.
                Log.e("jaskdlj",e.toString());
            }

        }

    }




    /**
     * Callback through which onButtonPressed passes a URI to the listener.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
