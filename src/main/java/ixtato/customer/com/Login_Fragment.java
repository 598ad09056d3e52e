/*
 * Checks that a user name and password were typed and sends them to login.php in a background
 * task. On a true login_status it stores the answer's customer details in SessionManager, starts
 * the OrderNotification service and finishes the hosting activity. A false status puts an error on
 * the password field. The sign-up link replaces this fragment with RegistrationFragment in the
 * same content_frame.
 */
package ixtato.customer.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URLEncoder;

import org.json.JSONObject;

public class Login_Fragment extends Fragment {

    EditText userName, password;
    Button btnLogin;
    TextView txtSignUp;
    SessionManager userSession;

    public Login_Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        userSession = new SessionManager(getActivity());
        userName = (EditText) view.findViewById(R.id.input_user_name);
        password = (EditText) view.findViewById(R.id.input_password);
        btnLogin = (Button) view.findViewById(R.id.btn_login);
        txtSignUp = (TextView) view.findViewById(R.id.link_signup);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming is used only for the emptiness check. The text is sent untrimmed, so
                // spaces typed around the name reach the server.
                if (userName.getText().toString().trim().equals("")) {
                    userName.setError("User Name is required!");
                    userName.requestFocus();
                } else if (password.getText().toString().trim().equals("")) {
                    password.setError("Password is required!");
                    password.requestFocus();
                } else {
                    new UserLoginTask(userName.getText().toString(), password.getText().toString()).execute();
                }
            }
        });

        txtSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new RegistrationFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                // No back stack entry is added, so Back from the sign-up form leaves the activity
                // instead of returning to this form.
                fragmentTransaction.commit();
            }
        });

        return view;
    }

    private class UserLoginTask extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(getActivity());
        String user, pass;

        UserLoginTask(String user, String pass) {
            this.user = user;
            this.pass = pass;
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
            try {
                String url = Constant.webServiceUrl + "login.php?username=" + URLEncoder.encode(user, "utf-8")
                        + "&password=" + URLEncoder.encode(pass, "utf-8");
                return sh.makeServiceCall(url);
            } catch (Exception e) {
                e.printStackTrace();
                // The returned exception text is not JSON, so onPostExecute fails to parse it and
                // only logs it, and the user sees no message. A null from a failed request ends
                // the same way.
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            pdLoading.dismiss();
            try {
                JSONObject json = new JSONObject(result);
                // The status is compared as the text "true". Any other value, including false,
                // counts as a failed login.
                if (json.getString("login_status").equals("true")) {
                    // All nine values are read before the call, so if any key is missing nothing
                    // is stored, the service is not started and the screen stays open.
                    userSession.createLoginSession(json.getString("customer_id"), json.getString("email"),
                            json.getString("first_name"), json.getString("last_name"), json.getString("role_id"),
                            json.getString("mobile_no"), json.getString("avatar"), json.getString("prefer_language"),
                            json.getString("prefer_currency"));
                    getActivity().startService(new Intent(getActivity(), OrderNotification.class));
                    // Closes the hosting activity, which returns the user to the screen that
                    // opened the login.
                    getActivity().finish();
                } else {
                    password.setError("Wrong user name or password");
                    password.requestFocus();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
