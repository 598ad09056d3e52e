/*
 * Shows the store's about-us text. onCreate binds the text view and the session, then starts
 * AboutUsText, which fetches JSON from about_us.php on the web service off the UI thread. Back on
 * the UI thread, it renders the HTML field that matches the session language. The progress dialog
 * shown before the request covers the screen until the response has been handled.
 */
package ixtato.customer.com;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class AboutUs extends AppCompatActivity {
    TextView aboutUSTxt;
    SessionManager userSession;
    /**
     * Timeouts in milliseconds for the connection: 15 s to wait for data and 10 s to connect.
     */
    public static final int READ_TIMEOUT = 15000;
    public static final int CONNECTION_TIMEOUT = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_wasayna);

        aboutUSTxt = (TextView) findViewById(R.id.aboutUsTxt);
        userSession = new SessionManager(AboutUs.this);
        // The request runs asynchronously, so the text view stays empty until onPostExecute fills
        // it.
        new AboutUsText().execute();
    }

    /**
     * Carries its result as a string: the response body on HTTP 200, the word unsuccessful on any
     * other status, or the exception text on failure; onPostExecute treats every one of them as
     * JSON.
     */
    private class AboutUsText extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(AboutUs.this);
        HttpURLConnection conn;
        URL url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
            pdLoading.setMessage("\tLoading...");
            // Not cancellable, so the user cannot dismiss it while the request is pending;
            // onPostExecute dismisses it before doing anything else, on every path.
            pdLoading.setCancelable(false);
            pdLoading.show();

        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // Enter URL address where your php file resides
                url = new URL(Constant.webServiceUrl + "about_us.php");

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
                    // Lines are joined with no separator, which leaves a JSON body intact.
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
                // Runs on every path once the connection has been opened, including read failures.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {

            //this method will be running on UI thread

            pdLoading.dismiss();
            try {
                // Any non-JSON result, such as unsuccessful or an exception message, throws here
                // and is only logged, so the text stays blank.
                JSONObject aboutUS = new JSONObject(result);
                Log.e("Data",aboutUS.toString());
                // Android N added the fromHtml overload that takes flags; older versions use the
                // single-argument form, with the same language choice.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // An empty language falls back to English; a language other than en, empty or
                    // ar sets no text at all.
                    if (userSession.getLanguage().equals("en") || userSession.getLanguage().equals("")){
                        aboutUSTxt.setText(Html.fromHtml(aboutUS.getString("about_us"),Html.FROM_HTML_MODE_LEGACY));
                    } else if (userSession.getLanguage().equals("ar")){
                        aboutUSTxt.setText(Html.fromHtml(aboutUS.getString("about_us_arabic"),Html.FROM_HTML_MODE_LEGACY));
                    }
                } else {
                    if (userSession.getLanguage().equals("en") || userSession.getLanguage().equals("")){
                        aboutUSTxt.setText(Html.fromHtml(aboutUS.getString("about_us")));
                    } else if (userSession.getLanguage().equals("ar")){
                        aboutUSTxt.setText(Html.fromHtml(aboutUS.getString("about_us_arabic")));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
