/*
 * Persists login state, the customer profile, app and notification settings, and the last chosen
 * restaurant in a single SharedPreferences file named by PREF_NAME. Each setter writes through the
 * editor opened in the constructor and then commits. Getters read with per-key defaults that
 * callers depend on: an empty string, null, true or "0". createLoginSession sets the flag that
 * isLoggedIn and checkLogin read, and logoutUser wipes every key. Each instance is built from a
 * Context, and because all instances open the same file by name, they all see the same values.
 */
package ixtato.customer.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Stores the user session and app preferences in shared preferences.
 */
public class SessionManager {
    /**
     * Handle to the preferences file; every getter reads through it.
     */
    SharedPreferences pref;
    /**
     * Single editor created once and reused by every setter; puts stay pending until the commit
     * that follows them.
     */
    SharedPreferences.Editor editor;
    /**
     * Used to open the preferences and to start LoginActivity from checkLogin.
     */
    Context _context;

    /**
     * 0 is the value of Context.MODE_PRIVATE, so the file belongs to this app only.
     */
    int PRIVATE_MODE = 0;
    private static final String PREF_NAME = "WasaynaPref";
    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";
    /**
     * Public so callers can look up entries in the map from getUserDetails by the same keys.
     */
    public static final String KEY_CUSTOMER_ID = "customer_id";
    public static final String KEY_ROLEID = "role_id";
    public static final String KEY_FNAME = "first_name";
    public static final String KEY_LNAME = "last_name";
    public static final String KEY_NAME = "name";
    public static final String KEY_MOBILE = "mobile_no";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_LANGUAGE = "prefer_language";
    public static final String KEY_CURRENCY = "prefer_currency";
    public static final String resturantName= "resturantName";
    public static final String AppLanguage= "appLanguage";
    public static final String NotificationStatus= "notificationStatus";
    public static final String resturantUrl= "resturantUrl";
    public static final String resturantDelivery= "resturantDelivery";
    public static final String resturantCategory= "resturantCategory";
    public static final String resturantCDeliveryCharges= "resturantCDeliveryCharges";
    public static final String resturantRating= "resturantRating";

    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Read back by checkNotifcationStatus, which treats a flag that was never stored as enabled.
     */
    public void changeNotification(Boolean status){
        editor.putBoolean(NotificationStatus, status);
        editor.commit();
    }
    /**
     * change application language
     */
    public void changeLanguage(String language){
        /**
         * Store the selected language in sesssion
         */
        editor.putString(AppLanguage, language);
        editor.commit();
    }

    public String getLanguage(){
        // Returns an empty string when no language was stored; SubMenuItemAdapter treats that as
        // English.
        return pref.getString(AppLanguage, "");
    }

    /*
 * Notification Preference
 */
    public Boolean checkNotifcationStatus(){
        // Defaults to true, so notifications count as on until changeNotification(false) has been
        // stored.
        if(pref.getBoolean(NotificationStatus, true)){
            return true;}
        return false;
    }


    /**
     * Create login session
     */
    public void createLoginSession(String customer_id, String EMAIL, String fname, String lname, String role_id, String mobile_no, String avatar, String prefer_Language, String prefer_Currency) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);

        // Storing user data in pref
        editor.putString(KEY_CUSTOMER_ID, customer_id);
        editor.putString(KEY_EMAIL, EMAIL);
        editor.putString(KEY_FNAME, fname);
        editor.putString(KEY_LNAME, lname);
        editor.putString(KEY_ROLEID, role_id);
        editor.putString(KEY_MOBILE, mobile_no);
        editor.putString(KEY_AVATAR, avatar);
        editor.putString(KEY_LANGUAGE, prefer_Language);
        editor.putString(KEY_CURRENCY, prefer_Currency);

        // One commit writes the login flag and all nine profile fields together.
        editor.commit();


    }

    /**
     * Check login method wil check user login status
     * If false it will redirect user to login page
     * Else won't do anything
     * *
     */
    public void checkLogin() {
        // Check login status
        if (!this.isLoggedIn()) {
            // user is not logged in redirect him to LoginActivity Activity
            Intent i = new Intent(_context, LoginActivity.class);
            // Closing all the Activities from stack
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Staring Login Activity
            _context.startActivity(i);
        }

    }

    /**
     * Get stored session data
     * *
     */
    public HashMap<String, String> getUserDetails() {
        // Builds a new map with five profile fields; keys that were never stored map to null.
        // Customer id, language and currency have their own getters, and role id is not returned
        // here.
        HashMap<String, String> user = new HashMap<String, String>();
        // user name
        user.put(KEY_FNAME, pref.getString(KEY_FNAME, null));
        user.put(KEY_LNAME, pref.getString(KEY_LNAME, null));
        user.put(KEY_MOBILE, pref.getString(KEY_MOBILE, null));
        user.put(KEY_AVATAR, pref.getString(KEY_AVATAR, null));
        // user email id
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));

        // return user
        return user;
    }

    /**
     * Clear session details
     * *
     */
    public void logoutUser() {

        // Clearing all data from Shared Preferences
        editor.clear();
        // Clearing removes every key, not only the login data, so language, notification flag,
        // currency and restaurant fields revert to their getter defaults.
        editor.commit();
        pref.edit().remove(IS_LOGIN).commit();

        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();



    }

    /**
     * Customer id
     * *
     */
    public String getCustomerId() {
        // Null until a login session has been created.
        return pref.getString(KEY_CUSTOMER_ID, null);

    }

    /**
     * Preferred currency
     * *
     */
    public String getKeyCurrency() {
        // The empty default lets callers compare with equals, as the currency check in
        // SubMenuItemAdapter does, without getting a null.
        return pref.getString(KEY_CURRENCY, "");

    }

    /**
     * Reads the language saved at login under KEY_LANGUAGE, which is separate from the app
     * language set by changeLanguage; returns null if absent.
     */
    public String getKeyLanguage() {
        return pref.getString(KEY_LANGUAGE, null);

    }

    /**
     * The parameters shadow the key constants of the same names, so "this." is what selects the
     * key; without it each value would be used as its own key. resturantCharges is stored under
     * resturantCDeliveryCharges.
     */
    public void setResturantData(String resturantName, String resturantUrl, String resturantDelivery, String resturantCategory, String resturantCharges, String resturantRating) {
        editor.putString(this.resturantName, resturantName);
        editor.putString(this.resturantUrl, resturantUrl);
        editor.putString(this.resturantDelivery, resturantDelivery);
        editor.putString(this.resturantCategory, resturantCategory);
        editor.putString(this.resturantCDeliveryCharges, resturantCharges);
        editor.putString(this.resturantRating, resturantRating);

        editor.commit();
    }

    /**
     * Restaurant data
     * *
     */
    public String getResturantName() {
        return pref.getString(resturantName, null);
    }

    public String getResturantCategory() {
        return pref.getString(resturantCategory, null);
    }
    public String getResturantDelivery() {
        return pref.getString(resturantDelivery, null);
    }
    public String getResturantUrl() {
        return pref.getString(resturantUrl, null);
    }
    public String getResturantCharges() {
        return pref.getString(resturantCDeliveryCharges, null);
    }
    public String getResturantRating() {
        // Defaults to "0" rather than null, so a missing rating reads as zero.
        return pref.getString(resturantRating, "0");
    }
    // Check for login
    public boolean isLoggedIn() {
        // False until createLoginSession runs, and false again after logoutUser.
        return pref.getBoolean(IS_LOGIN, false);
    }
}
