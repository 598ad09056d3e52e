/*
 * Lists saved delivery addresses in a RecyclerView, where each row is a swipe-to-reveal layout
 * with delete and edit buttons. Binding wires each row's buttons to that row's AddressBookDetail.
 * Edit opens SearchPlace with the address fields as extras, while delete runs DeleteAddress, which
 * calls delete_address.php in the background. On a success status the hosting activity is finished
 * and AddressBook is started again, so the list is reloaded rather than updated in place; this
 * means the context passed in must be an Activity.
 */
package ixtato.customer.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class AddressBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Remembers which rows are swiped open, by address id, so recycled views do not show another
     * row's open state.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    public static final int READ_TIMEOUT = 15000;
    public static final int CONNECTION_TIMEOUT = 10000;
    /**
     * The constructor stores the caller's list itself, not a copy, and getItemCount and binding
     * read it directly.
     */
    List<AddressBookDetail> data = Collections.emptyList();
    Restaurant current;
    int currentPos = 0;
    Constant constant;
    private LayoutInflater inflater;
    private Context context;

    // create constructor to initialize context and data
    public AddressBookAdapter(Context context, List<AddressBookDetail> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;

    }

    // Inflate the layout when viewholder created
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, because RecyclerView
        // attaches the view itself.
        View view = inflater.inflate(R.layout.list_address_book, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    // Bind data
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Get current position of item in recyclerview to bind data and assign values from list
        MyHolder myHolder = (MyHolder) holder;
        // Final so that the click listeners below capture this row's address; each bind sets new
        // listeners, which replace those left from the view's previous row.
        final AddressBookDetail current = data.get(position);
        // Keyed by address id, so ids must be unique across rows or two rows would share one swipe
        // state.
        viewBinderHelper.bind(myHolder.swipeLayout, current.getAddressBookId());
        myHolder.txtfullAddress.setText(current.getAddressName());
        // The street address and the area are shown on two lines of one text view.
        String address = current.getFullAddress() +'\n'+ current.getArea();
        myHolder.txtArea.setText(address);
        myHolder.txtCity.setText(current.getCity());
        myHolder.deleteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new task, so tapping again before it finishes sends a second
                // request.
                new DeleteAddress(current.getAddressBookId()).execute();
            }
        });
        myHolder.editAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the full address to SearchPlace as intent extras, including its id and
                // coordinates.
                Intent intent = new Intent(context,SearchPlace.class);
                intent.putExtra("address_id",current.getAddressBookId());
                intent.putExtra("city",current.getCity());
                intent.putExtra("area",current.getArea());
                intent.putExtra("latitude",current.getLatitude());
                intent.putExtra("longitude",current.getLongitude());
                intent.putExtra("nick_name",current.getAddressName());
                intent.putExtra("instruction",current.getDeliveryInstruction());
                intent.putExtra("detail_address",current.getFullAddress());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the row widgets, found once per inflated view, so binding does not search the layout
     * again.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView txtfullAddress, txtArea, txtCity;
        LinearLayout addressLayout;
        SwipeRevealLayout swipeLayout;
        Button deleteAddress, editAddress;

        // create constructor to get widget reference
        public MyHolder(View itemView) {
            super(itemView);
            txtfullAddress = (TextView) itemView.findViewById(R.id.fullAddress);
            txtCity = (TextView) itemView.findViewById(R.id.city);
            txtArea = (TextView) itemView.findViewById(R.id.area);
            addressLayout = (LinearLayout) itemView.findViewById(R.id.addressLayout);
            swipeLayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipeLayout);
            deleteAddress = (Button) itemView.findViewById(R.id.deleteAddress);
            editAddress = (Button) itemView.findViewById(R.id.editAddress);
        }

    }

    /**
     * Deletes one address by id; its result string follows the same convention as the other tasks:
     * the body on HTTP 200, unsuccessful otherwise, or the exception text.
     */
    private class DeleteAddress extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(context);
        HttpURLConnection conn;
        URL url = null;
        String addressId = null;

        public DeleteAddress(String addressId) {
            this.addressId = addressId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
            pdLoading.setMessage("\tDeleting Address...");
            pdLoading.setCancelable(false);
            pdLoading.show();

        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // Enter URL address where your php file resides
                url = new URL(Constant.webServiceUrl + "delete_address.php?address_id="+addressId);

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
                    Log.e("areaData", result.toString());
                    return (result.toString());

                } else {

                    return ("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            } finally {
                // Closes the connection whichever way the read ended.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {

            //this method will be running on UI thread

            pdLoading.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(result);
                Log.e("Data", jsonObject.toString());
                // Only a JSON status of success counts; any other status, a non-JSON result or a
                // missing status key ends in the same error toast.
                if (jsonObject.getString("status").equals("success")){
                    ((Activity) context).finish();
                    Intent intent = new Intent(context,AddressBook.class);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context,"Oops.. Something went wrong. Please try again",Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context,"Oops.. Something went wrong. Please try again",Toast.LENGTH_LONG).show();
            }
        }
    }
}
