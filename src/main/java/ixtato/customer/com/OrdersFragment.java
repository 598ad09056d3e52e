/*
 * Loads the logged-in customer's orders and shows them in a RecyclerView. onCreateView reads the
 * customer id from SessionManager and starts GetOrders. GetOrders fetches order_list for that id
 * off the main thread, maps each JSON object to an Order and hands the list to OrderAdapter.
 */
package ixtato.customer.com;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The logged-in customer's orders, newest as the server sends them, in OrderAdapter rows.
 */
public class OrdersFragment extends Fragment {

    RecyclerView ordersList;
    SessionManager userSession;

    public OrdersFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orders, container, false);
        userSession = new SessionManager(getActivity());
        ordersList = (RecyclerView) view.findViewById(R.id.ordersList);
        ordersList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The request is made each time the view is created, so returning to this fragment through
        // the back stack fetches the list again.
        new GetOrders(userSession.getCustomerId()).execute();
        return view;
    }

    private class GetOrders extends AsyncTask<String, String, String> {
        /**
         * Built from the fragment's activity when the task is created in onCreateView.
         */
        ProgressDialog pdLoading = new ProgressDialog(getActivity());
        String customerId;

        GetOrders(String customerId) {
            this.customerId = customerId;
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
            HttpHandler sh = new HttpHandler();
            // This runs off the main thread, and the reply string goes to onPostExecute.
            return sh.makeServiceCall(Constant.webServiceUrl + "order_list.php?customer_id=" + customerId);
        }

        @Override
        protected void onPostExecute(String result) {
            pdLoading.dismiss();
            List<Order> data = new ArrayList<>();
            // getString throws for any missing field, and the adapter is set only after every
            // order parses. So one incomplete order leaves the whole list unshown.
            try {
                JSONArray jArray = new JSONArray(result);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    Order order = new Order();
                    order.setOrderId(json_data.getString("id"));
                    order.setOrderResturantName(json_data.getString("resturant_name"));
                    order.setOrderStatus(json_data.getString("order_status"));
                    order.setOrderDate(json_data.getString("order_date"));
                    order.setOrderTotalPrice(json_data.getString("full_price"));
                    order.setOrderItems(json_data.getString("total_items"));
                    // Stores the full image URL: picture_url followed by the file name the server
                    // sent.
                    order.setResturantPic(Constant.picture_url + json_data.getString("resturant_pic"));
                    data.add(order);
                }
                // An empty array still sets an adapter, which gives an empty list.
                ordersList.setAdapter(new OrderAdapter(getActivity(), data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
