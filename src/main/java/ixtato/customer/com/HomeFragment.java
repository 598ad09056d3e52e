/*
 * Checks that city and area are filled in, then opens ResturantFragment with their trimmed values
 * and an empty category. When the session reports a logged-in customer, onResume fetches that
 * customer's addresses from get_address.php through GetSavedAddress. It lists them with
 * SavedAddressAdapter under a title that appears only when the list has rows. The session is
 * created in onCreateView, which must run before onResume reads it.
 */
package ixtato.customer.com;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

/**
 * The start's content: city and area for a store lookup, and the customer's saved addresses when
 * logged in.
 */
public class HomeFragment extends Fragment {

    EditText cityName, areaName;
    Button btnFind;
    TextView savedAddressTitle;
    RecyclerView savedAddresses;
    SessionManager userSession;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        userSession = new SessionManager(getActivity());
        cityName = (EditText) view.findViewById(R.id.input_city);
        areaName = (EditText) view.findViewById(R.id.input_area);
        btnFind = (Button) view.findViewById(R.id.btn_find);
        savedAddressTitle = (TextView) view.findViewById(R.id.savedAddressTitle);
        savedAddresses = (RecyclerView) view.findViewById(R.id.savedAddresses);
        savedAddresses.setLayoutManager(new LinearLayoutManager(getActivity()));

        btnFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty. The city is checked first, so with both
                // fields blank only the city gets the error and the focus.
                if (cityName.getText().toString().trim().equals("")) {
                    cityName.setError("City is required!");
                    cityName.requestFocus();
                } else if (areaName.getText().toString().trim().equals("")) {
                    areaName.setError("Area is required!");
                    areaName.requestFocus();
                } else {
                    // The values are trimmed again here, so spaces typed around a name are not
                    // passed on.
                    Fragment fragment = new ResturantFragment(cityName.getText().toString().trim(), areaName.getText().toString().trim(), "");
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null);
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.commit();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded here so the list shows after logging in from the drawer.
        if (userSession.isLoggedIn()) {
            // The customer id is read at resume time and handed to the task, so the request uses
            // the id of whoever is logged in now.
            new GetSavedAddress(userSession.getCustomerId()).execute();
        }
    }

    private class GetSavedAddress extends AsyncTask<String, String, String> {
        /**
         * Built when the task object is created in onResume, while the fragment is attached, so
         * getActivity() gives a context for the dialog.
         */
        ProgressDialog pdLoading = new ProgressDialog(getActivity());
        String customerId;

        GetSavedAddress(String customerId) {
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
            return sh.makeServiceCall(Constant.webServiceUrl + "get_address.php?customer_id=" + customerId);
        }

        @Override
        protected void onPostExecute(String result) {
            pdLoading.dismiss();
            List<AddressBookDetail> data = AddressBookDetail.fromJson(result);
            // The title is only ever made visible here; with no rows it keeps the visibility it
            // already had. The adapter is still replaced, so a list emptied on the server shows no
            // rows.
            if (data.size() > 0) {
                savedAddressTitle.setVisibility(View.VISIBLE);
            }
            savedAddresses.setAdapter(new SavedAddressAdapter(getActivity(), data));
        }
    }
}
