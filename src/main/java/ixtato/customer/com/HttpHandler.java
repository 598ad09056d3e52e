/*
 * Opens a GET connection to the given URL, reads the whole answer body as UTF-8 text and returns
 * it, or returns null when anything fails.
 */
package ixtato.customer.com;

import android.util.Log;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a web service answer with a GET request.
 */
public class HttpHandler {

    /** Returns the body of the answer, or null when the request fails. */
    public String makeServiceCall(String reqUrl) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            // getInputStream throws for HTTP error statuses such as 404 or 500, so those also end
            // in the catch and return null instead of an error page.
            InputStreamReader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
            StringBuilder result = new StringBuilder();
            char[] buffer = new char[4096];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                result.append(buffer, 0, read);
            }
            reader.close();
            return result.toString();
        } catch (Exception e) {
            Log.e("HttpHandler", "Request failed: " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                // Runs on success and on failure alike, releasing the connection after the body is
                // read or the request fails.
                conn.disconnect();
            }
        }
    }
}
