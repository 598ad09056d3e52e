/*
 * Runs a two-step sign-up form: the fields are validated and a server is asked to send a six-digit
 * code, and registration is submitted only once the typed code matches. The first button and the
 * resend link call checkFields and then run sendSMS. That task generates the code on a background
 * thread, stores it in the shared verificationCodeTxt field and calls the confirmation-code
 * service. If the service answers, it reveals the code field, the resend link and the second
 * button, and hides the first button. The second button builds a URL-encoded query and runs
 * CustomerRegisterTask, whose JSON reply either offers a link to the login screen or marks the
 * email or username as taken.
 */
package ixtato.customer.com;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONObject;

public class RegistrationFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance, which writes the two values, and onCreate, which reads
     * them back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    TextView confirmPassword, password,email,countryCode,mobileNo,firstName,lastName,userName,verificationCode,resendCode;
    Button btn_signup,signUp2;
    private String mParam1;
    private String mParam2;
     private OnFragmentInteractionListener mListener;
    TextView txtLogin;
    LinearLayout linearLayout;
    Spinner preferCurrencey, preferLanguage;
    /**
     * Timeouts in milliseconds for the sendSMS connection: 10 seconds to connect and 15 seconds to
     * read.
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;
    /**
     * Code produced by the latest sendSMS run and compared with the typed code by the signUp2
     * handler; it stays null until a sendSMS task has reached doInBackground.
     */
    String verificationCodeTxt=null;

    public RegistrationFragment() {
        // Required empty public constructor
    }

    /**
     * Putting the values in the arguments Bundle rather than in fields lets the framework hand
     * them back after the fragment is recreated.
     */
    public static RegistrationFragment newInstance(String param1, String param2) {
        RegistrationFragment fragment = new RegistrationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the empty constructor and no
        // setArguments call.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false inflates the view without attaching it to the container, because the
        // fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_registration, container, false);
        linearLayout= (LinearLayout)view.findViewById(R.id.linearLayout);
        firstName= (TextView)view.findViewById(R.id.input_first_name);
        txtLogin= (TextView)view.findViewById(R.id.link_login);
        lastName= (TextView)view.findViewById(R.id.last_input_name);
        userName= (TextView)view.findViewById(R.id.user_input_name);
        email= (TextView)view.findViewById(R.id.input_email);
        countryCode= (TextView)view.findViewById(R.id.input_country_code);
        mobileNo= (TextView)view.findViewById(R.id.input_mobile_no);
        password= (TextView)view.findViewById(R.id.input_password);
        confirmPassword= (TextView)view.findViewById(R.id.confirm_password);
        preferLanguage=(Spinner) view.findViewById(R.id.spinnerLanguage);
        verificationCode=(EditText)view.findViewById(R.id.verification_code);
        resendCode=(TextView)view.findViewById(R.id.resendCode);
        // The code field and the resend link start hidden; sendSMS.onPostExecute shows them after
        // a code has been sent.
        resendCode.setVisibility(View.GONE);
        verificationCode.setVisibility(View.GONE);
        resendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkFields())
                {
                    // Builds the number as "00" plus the country code plus the mobile number, so
                    // country code 44 and mobile 123456 give 0044123456. Each resend generates a
                    // new code and overwrites verificationCodeTxt, so only the latest code is
                    // accepted.
                    sendSMS sendSmsTask= new sendSMS(firstName.getText().toString(),lastName.getText().toString(),"00"+countryCode.getText().toString()+mobileNo.getText().toString());
                    sendSmsTask.execute();
                }
            }
        });
        btn_signup=(Button)view.findViewById(R.id.btn_signup);
        signUp2=(Button)view.findViewById(R.id.signUp);
        // The final sign-up button stays hidden until the verification step begins.
        signUp2.setVisibility(View.GONE);
        txtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment=new Login_Fragment();
                // Replaces whatever fragment occupies content_frame; no back-stack entry is added
                // here.
                FragmentTransaction fragmentTransaction =getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.commit();
            }
        });

        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkFields())
                {
                    sendSMS sendSmsTask= new sendSMS(firstName.getText().toString(),lastName.getText().toString(),"00"+countryCode.getText().toString()+mobileNo.getText().toString());
                    sendSmsTask.execute();
                }
            }
        });
        signUp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                // Each value is URL-encoded as UTF-8 so that spaces, ampersands and similar
                // characters cannot split the query. The currency is a fixed literal, and the path
                // is relative because CustomerRegisterTask prefixes it with
                // Constant.localWebServiceUrl.
                String webServiceurl="registration.php?first_name="+URLEncoder.encode(firstName.getText().toString(), "utf-8")+"&last_name="+URLEncoder.encode(lastName.getText().toString(), "utf-8")+"&username="+URLEncoder.encode(userName.getText().toString(), "utf-8")+
                        "&country_code="+URLEncoder.encode(countryCode.getText().toString(), "utf-8")+"&mobile="+URLEncoder.encode(mobileNo.getText().toString(), "utf-8")+"&email="+ URLEncoder.encode(email.getText().toString(), "utf-8")+""
                        +"&password="+URLEncoder.encode(password.getText().toString(), "utf-8")+"&prefer_currency="+ URLEncoder.encode("Rupess", "utf-8")+""
                        +"&prefer_language="+URLEncoder.encode(preferLanguage.getSelectedItem().toString(), "utf-8");
                // The registration request is sent only on an exact match with the generated code;
                // a mismatch does nothing and shows no message.
                if (verificationCodeTxt.equals(verificationCode.getText().toString()))
                {
                    CustomerRegisterTask task =new CustomerRegisterTask(webServiceurl);
                    task.execute();
                }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });


        return view;
    }
    /**
     * Checks the fields in a fixed order and stops at the first failure, which receives the error
     * text and focus; it returns true only when every check passes. The emptiness checks trim the
     * text, so a value of only spaces counts as empty. The email check only requires an '@', so
     * "a@" passes.
     */
    public boolean checkFields()
    {
        boolean status=false;
        if (firstName.getText().toString().trim().equals(""))
        {
            firstName.setError("First Name is required!");
            firstName.requestFocus();
        }
        else if (lastName.getText().toString().trim().equals(""))
        {
            lastName.setError("Last Name is required!");
            lastName.requestFocus();
        }
        else if (userName.getText().toString().trim().equals(""))
        {
            userName.setError("Username is required!");
            userName.requestFocus();
        }
        else if (email.getText().toString().trim().equals(""))
        {
            email.setError("Email is required!");
            email.requestFocus();
        }
        else if (countryCode.getText().toString().trim().equals(""))
        {
            countryCode.setError("Country Code is required!");
            countryCode.requestFocus();
        }
        else if (mobileNo.getText().toString().trim().equals(""))
        {
            mobileNo.setError("Mobile No is required!");
            mobileNo.requestFocus();
        }
        else if (password.getText().toString().trim().equals(""))
        {
            password.setError("Password is required!");
            password.requestFocus();
        }
        else if (!confirmPassword.getText().toString().equals(password.getText().toString()))
        {
            confirmPassword.setError("Please enter the password as above");
            confirmPassword.requestFocus();
        }else if (!email.getText().toString().contains("@"))
        {
            email.setError("Please enter valid Email");
            email.requestFocus();
        }
        else
        {
            status=true;
        }
        return status;

    }

    /**
     * Forwards the Uri only when a listener is set; onDetach resets it to null.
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
     * Shows a blocking dialog, fetches the full registration URL through
     * HttpHandler.makeServiceCall off the UI thread, and parses the reply back on the UI thread.
     * The URL comes through the constructor, not the execute parameters.
     */
    public class CustomerRegisterTask extends AsyncTask<String, String, String> {
        /**
         * The dialog is created when the task object is constructed, so it is bound to the
         * activity current at that moment.
         */
        ProgressDialog pdLoading = new ProgressDialog(getActivity());
        String webServiceUrl;
        JSONObject jsonObj;
        private String status="";
        CustomerRegisterTask(String webServiceUrl) {
            this.webServiceUrl=webServiceUrl;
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
            HttpHandler sh=new HttpHandler();
            Boolean isUserLoggedIn=true;
            String serviceUrl = Constant.localWebServiceUrl+webServiceUrl;
            String jsonStr=sh.makeServiceCall(serviceUrl);
            Log.e("REponse",""+jsonStr);
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {

            pdLoading.dismiss();
            Log.e("Statusss",""+result);
            try{
                // Expects registration_status to be "true" or "false"; any other value leaves the
                // form unchanged. Text that is not a JSON object makes the constructor throw, and
                // the exception is caught and printed.
                JSONObject jsonResponse = new JSONObject(result);
                if (jsonResponse.getString("registration_status").equals("true"))
                {
                    // LENGTH_INDEFINITE keeps the message on screen until the Login action is
                    // tapped or the Snackbar is dismissed.
                    Snackbar.make(linearLayout,"Registration Successfull",Snackbar.LENGTH_INDEFINITE).setAction("Login", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Fragment fragment=new Login_Fragment();
                            FragmentTransaction fragmentTransaction =getActivity().getSupportFragmentManager().beginTransaction();

                            fragmentTransaction.replace(R.id.content_frame, fragment);
                            fragmentTransaction.commit();
                        }
                    }).show();

                }else if (jsonResponse.getString("registration_status").equals("false"))
                {
                    // The two checks are independent, so both fields can be flagged; when both
                    // exist, username is checked last and ends up with focus. getString throws
                    // when a key is absent, which skips the checks after it.
                    if (jsonResponse.getString("email").equals("exist"))
                    {
                        email.setError("Email already exist");
                        email.requestFocus();
                    }
                    if (jsonResponse.getString("username").equals("exist"))
                    {
                        userName.setError("Username already exist");
                        userName.requestFocus();
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }


        }

        @Override
        protected void onCancelled() {

        }
    }
    /**
     * Generates a verification code, sends it with the mobile number and email to the
     * confirmation-code service, and returns true only if the service answers HTTP 200.
     */
    public class sendSMS extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog pdLoading = new ProgressDialog(getActivity());
        HttpURLConnection conn;
        URL url = null;
        JSONObject jsonObj;
        private String status="";

        private final String first_Name;
        private final String lastName;
        private final String mobileNo;


        sendSMS(String first_Name,String last_Name, String mobileNo) {
            this.first_Name=first_Name;
            this.lastName=last_Name;
            this.mobileNo=mobileNo;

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
        protected Boolean doInBackground(Void... params) {
            HttpHandler sh=new HttpHandler();
            Boolean codeSent=true;

            Random rnd = new SecureRandom();
            // nextInt(900000) yields 0 to 899999, and adding 100000 gives 100000 to 999999, so the
            // code always has six digits; for example, 0 becomes 100000 and 899999 becomes 999999.
            int verificationCode = 100000 + rnd.nextInt(900000);
            // Written from the background thread into the fragment field, where the signUp2
            // handler reads it on the UI thread.
            verificationCodeTxt = Integer.toString(verificationCode);

            // Uri.encode percent-encodes the number and the email; the code is all digits, so it
            // needs no encoding.
            String webServiceUrl = Constant.webServiceUrl + "sendConfirmationCode.php?mNumber="+Uri.encode(mobileNo)+"&cCode="+verificationCodeTxt+"&email="+Uri.encode(email.getText().toString());

        try {
            url = new URL(webServiceUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();

        }

        try {
            // Set up the connection to the confirmation code service
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setRequestMethod("GET");
            conn.setDoOutput(true);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        try {

            // getResponseCode is the call that actually performs the request.
            int response_code = conn.getResponseCode();

            // Check if successful connection made
            if (response_code == HttpURLConnection.HTTP_OK) {

                // Read data sent from server
                InputStream input = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                StringBuilder result = new StringBuilder();
                String line;

                // The body is read line by line and only logged; its content does not affect the
                // result, which depends only on the status code.
                while ((line = reader.readLine()) != null) {
                    result.append(line);

                }
                Log.e("Sms",result.toString());
                verificationCodeTxt=Integer.toString(verificationCode);
                return true;

            } else {
                codeSent=false;
            }

        } catch (IOException e) {
            e.printStackTrace();
            codeSent=false;
        } finally {
            // Runs on every path, including the early return true, so the connection is always
            // closed.
            conn.disconnect();
        }

            return codeSent;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            pdLoading.dismiss();
            Log.e("Statusss",result.toString());
            // On failure the form stays in the first step, and the user can press the first button
            // again.
            if (!result) {
                Snackbar.make(linearLayout,"Could not send the verification code. Please try again",Snackbar.LENGTH_LONG).show();
                return;
            }
            // Switches the form to the second step: code field, resend link and final button
            // shown, first button hidden.
            verificationCode.setVisibility(View.VISIBLE);
            verificationCode.setError("We send you the verfication code to your mobile number. Please enter the code to complete registration");
            verificationCode.requestFocus();
            resendCode.setVisibility(View.VISIBLE);
            signUp2.setVisibility(View.VISIBLE);
            btn_signup.setVisibility(View.GONE);
        }

        @Override
        protected void onCancelled() {

        }
    }


    /**
     * Callback for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the Uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
