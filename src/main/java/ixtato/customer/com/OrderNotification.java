/*
 * Runs as a started service that polls a web service on a repeating Handler loop and turns the
 * replies into system notifications. Each tick, when the session's notification flag is on, it
 * launches two AsyncTasks for the customer. One fetches the customer's orders and posts one status
 * notification per order. The other fetches custom notifications, which are deduplicated through
 * DatabaseHandler. Both fetch methods run on background threads and write the shared url and conn
 * fields, while parsing and posting happen in onPostExecute on the main thread.
 */
package ixtato.customer.com;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderNotification extends Service {

    /**
     * Shared by getOrderList and getNotifcation: each call overwrites url and conn before using
     * them.
     */
    HttpURLConnection conn;
    SessionManager userSession;
    public Context context = this;
    public Handler handler = null;
    /**
     * Static, so onStartCommand and onDestroy can remove the current chain from the handler they
     * hold.
     */
    public static Runnable runnable;
    public static final int READ_TIMEOUT = 15000;
    public static final int CONNECTION_TIMEOUT = 10000;
    URL url = null;

    public OrderNotification() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, because a bind request reaching here throws, so the service
        // only works when started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        userSession = new SessionManager(context);
        // A second start replaces the running chain, so only one polls
        if (handler != null) handler.removeCallbacks(runnable);
        handler = new Handler();
        // Poll order status and custom notifications repeatedly
        runnable = new Runnable() {
            @Override
            public void run() {
                // When the flag is off nothing is fetched, but the loop still reschedules, so
                // polling resumes by itself once the flag turns on.
                if (userSession.checkNotifcationStatus()) {
                    new DoBackgroundTask(userSession.getCustomerId()).execute();
                    new GetCustomNotification(userSession.getCustomerId()).execute();
                }
                // Rescheduling from inside run keeps the chain alive; only removeCallbacks in
                // onStartCommand or onDestroy ends it.
                handler.postDelayed(runnable, 10000);
            }
        };

        // The first tick comes after 15 s and later ones every 10 s, so a start at t=0 polls at
        // 15, 25 and 35 s.
        handler.postDelayed(runnable, 15000);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Returns the response body with its lines joined with no separator, because readLine drops
     * line terminators. It returns "" on a non-200 reply or an IOException, and the exception text
     * on a malformed URL. The caller's JSONArray parse rejects both, so no notifications follow.
     */
    public String getOrderList(String customer_id) {
        try {
            // customer_id is appended as given, with no URL encoding.
            url = new URL(Constant.webServiceUrl + "order_notification.php?customer_id=" + customer_id);
            Log.e("orderNotification", url.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return e.toString();
        }

        try {
            // Setup HttpURLConnection class to receive data from the server
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setRequestMethod("GET");

            conn.setDoOutput(true);

        } catch (Exception e1) {
            e1.printStackTrace();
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
                Log.e("Restaurant Data", result.toString());
                return (result.toString());
            }

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            // Runs on every path after the connection setup, including the early return of a 200
            // body.
            conn.disconnect();
        }
        return "";
    }

    /**
     * doInBackground runs the blocking request off the main thread, and onPostExecute posts the
     * notifications on the main thread.
     */
    private class DoBackgroundTask extends AsyncTask<String, String, String> {
        String customerId;

        public DoBackgroundTask(String customerId) {
            this.customerId = customerId;
        }

        @Override
        protected String doInBackground(String... params) {
            return getOrderList(customerId);
        }

        protected void onPostExecute(String result) {
            //this method will be running on UI thread
            try {
                JSONArray jsonArray = new JSONArray(result);
                Log.e("Data", jsonArray.toString());
                Log.e("length", Integer.toString(jsonArray.length()));

                int ordercount = jsonArray.length();
                // Each element needs the keys order_status, id and resturant_name, spelled as
                // shown. A missing key throws and ends the loop, but notifications already posted
                // for earlier elements stay.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String order_status = jsonObject.getString("order_status");
                    String id = jsonObject.getString("id");
                    String restaurant_name = jsonObject.getString("resturant_name");
                    showNotification(id, order_status, restaurant_name);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Uses the same request and return rules as getOrderList, against get_notifications with a
     * user_id parameter.
     */
    public String getNotifcation(String customer_id) {
        try {
            url = new URL(Constant.webServiceUrl + "get_notifications.php?user_id=" + customer_id);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return e.toString();
        }

        try {
            // Setup HttpURLConnection class to receive data from the server
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setRequestMethod("GET");

            conn.setDoOutput(true);

        } catch (Exception e1) {
            e1.printStackTrace();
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
                Log.e("Restaurant Data", result.toString());
                return (result.toString());
            }

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            conn.disconnect();
        }
        return "";
    }

    private class GetCustomNotification extends AsyncTask<String, String, String> {
        String customerId;

        public GetCustomNotification(String customerId) {
            this.customerId = customerId;
        }

        @Override
        protected String doInBackground(String... params) {
            return getNotifcation(customerId);
        }

        protected void onPostExecute(String result) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                Log.e("Data", jsonArray.toString());
                Log.e("length", Integer.toString(jsonArray.length()));

                int ordercount = jsonArray.length();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String title = jsonObject.getString("title");
                    String description = jsonObject.getString("description");
                    String id = jsonObject.getString("id");
                    // Ids equal to "noneed" bypass the seen-id table, so they are shown again on
                    // every poll that returns them, which is every 10 s.
                    if (id.equals("noneed")) {
                        showCustomNotification(title, description);
                    } else {
                        // Show each stored notification only once
                        DatabaseHandler db=new DatabaseHandler(context);
                        if(db.checkExist(id)==false) {
                            showCustomNotification(title, description);
                            // The id is recorded only after the notification is shown, so if
                            // showing it throws, the same id is tried again on the next poll.
                            db.addNotificationId(id);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The order id doubles as request code and notification id, so it must be numeric: "42" gives
     * 42. A non-numeric id throws NumberFormatException, which is caught in onPostExecute, so that
     * order and the rest of the array are skipped.
     */
    public void showNotification(String orderId, String orderStatus, String restaurantName) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ar_classiclogo)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentTitle("Order Status: Order ID: " + orderId)
                .setLights(Color.BLUE, 500, 500)
                .setContentText(getOrderstatus(orderStatus));


        // One request code and one notification per order: each keeps its own orderId extra, and a
        // newer status of the same order replaces the older one.
        int requestID = Integer.parseInt(orderId);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Intents and pending intents create and open a new activity if a user taps on notification
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("nav", "gotohome");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With the same request code, FLAG_UPDATE_CURRENT rewrites the extras of an existing
        // pending intent for this order rather than creating a second one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);
        // Add as notification,
        mNotificationManager.notify(requestID, mBuilder.build());

    }

    /**
     * The notification id is the hash of title plus note, so an identical title and text replace
     * the earlier notification, while any change in text gives a separate one.
     */
    public void showCustomNotification(String title, String note) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ar_classiclogo)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentTitle(title)
                .setLights(Color.BLUE, 500, 500)
                .setContentText(note);


        // The request code uses whole seconds: 5,000,500 ms gives 5000. Two calls in the same
        // second share a request code and so one PendingIntent, which is harmless here because the
        // intents carry no extras.
        int requestID = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Intents and pending intents create and open a new activity if a user taps on notification
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);
        // Add as notification,
        mNotificationManager.notify((title + note).hashCode(), mBuilder.build());

    }

    /**
     * Maps codes "1" to "7" to message text. Any other code gives "", which becomes empty content
     * text, and a null status throws on equals.
     */
    public String getOrderstatus(String status) {

        String returnStatus = "";
        if (status.equals("1")) {
            returnStatus = "Your order is succesfully placed";
        } else if (status.equals("2")) {
            returnStatus = "Your order is accepted by mcc";
        } else if (status.equals("3")) {
            returnStatus = "MCC is preparing your order";
        } else if (status.equals("4")) {
            returnStatus = "Your order is ready. Driver will pick it soon.";
        } else if (status.equals("5")) {
            returnStatus = "Your order is picked.";
        } else if (status.equals("6")) {
            returnStatus = "Track your order on Map.";
        } else if (status.equals("7")) {
            returnStatus = "Your order is successfully delivered. Please rate the order.";
        }
        return returnStatus;
    }

}
