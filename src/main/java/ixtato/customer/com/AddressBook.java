/*
 * Lists the logged-in customer's saved addresses fetched from get_address.php and opens
 * SearchPlace from the floating button. onCreate only wires the views and the session. The fetch
 * runs from onResume through GetAddresses, whose onPostExecute hands the parsed list to a new
 * AddressBookAdapter, so an address added on SearchPlace appears once the user returns.
 */
package ixtato.customer.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * The customer's saved addresses with AddressBookAdapter; the button opens SearchPlace to add one.
 * The list is loaded again every time the screen comes back.
 */
public class AddressBook extends AppCompatActivity {
    RecyclerView addressList;
    AddressBookAdapter mAdapter;
    SessionManager userSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        userSession = new SessionManager(AddressBook.this);
        addressList = (RecyclerView) findViewById(R.id.addressBookList);
        addressList.setLayoutManager(new LinearLayoutManager(AddressBook.this));
        FloatingActionButton addAddress = (FloatingActionButton) findViewById(R.id.addAddressFab);
        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddressBook.this, SearchPlace.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new task starts on each resume, and each run replaces mAdapter with a new adapter
        // instead of updating the old list.
        new GetAddresses().execute();
    }

    private class GetAddresses extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(AddressBook.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            // The dialog cannot be cancelled, so it stays until onPostExecute dismisses it, even
            // when the request fails.
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpHandler sh = new HttpHandler();
            return sh.makeServiceCall(Constant.webServiceUrl + "get_address.php?customer_id=" + userSession.getCustomerId());
        }

        @Override
        protected void onPostExecute(String result) {
            pdLoading.dismiss();
            // A failed request (null) or an unreadable answer gives an empty or partial list, so
            // the screen shows fewer rows or none, with no error message.
            List<AddressBookDetail> data = AddressBookDetail.fromJson(result);
            mAdapter = new AddressBookAdapter(AddressBook.this, data);
            addressList.setAdapter(mAdapter);
        }
    }
}
