/*
 * Process-wide store of one set of values (name, description, picture, status, delivery time and
 * amount, rating, id, mobile number, latitude, longitude). Every field and accessor is static, so
 * a setter called anywhere overwrites the value every later reader sees, and creating instances
 * gives no separate copies. Nothing is validated or defaulted: each value stays null until its
 * setter runs and keeps its last value until set again. Numeric-looking values such as the rating,
 * delivery amount and coordinates are kept as strings, so formatting and parsing fall to the
 * callers.
 */
package ixtato.customer.com.Editing.mccInfo.model;

public class mccRatingData {
    /**
     * Static fields hold one shared value for the whole class; a second record cannot be kept
     * alongside the first.
     */
    private static String mccName;
    private static String mccDesc;
    private static String mccPic;
    private static String mccStatus;
    private static String mccDeliveryTime;
    private static String deliveryAmount;
    private static String mccRating;
    private static String mccId;
    private static String mccMobileNumber;

    /**
     * Reads the latitude last stored by setMccLati, or null if it was never set.
     */
    public static String getMccLati() {
        return mccLati;
    }

    public static void setMccLati(String mccLati) {
        mccRatingData.mccLati = mccLati;
    }

    public static String getMccLongi() {
        return mccLongi;
    }

    public static void setMccLongi(String mccLongi) {
        mccRatingData.mccLongi = mccLongi;
    }

    /**
     * These fields are declared below the accessors that use them; Java allows this because the
     * methods refer to them by name rather than in a field initializer.
     */
    private static String mccLati;
    private static String mccLongi;

    public static String getMccDesc() {
        return mccDesc;
    }

    public static void setMccDesc(String mccDesc) {
        mccRatingData.mccDesc = mccDesc;
    }

    public static String getMccRating() {
        return mccRating;
    }

    public static void setMccRating(String mccRating) {
        mccRatingData.mccRating = mccRating;
    }

    public static String getMccName() {
        return mccName;
    }

    public static void setMccName(String mccName) {
        mccRatingData.mccName = mccName;
    }

    public static String getMccId() {
        return mccId;
    }

    public static void setMccId(String mccId) {
        mccRatingData.mccId = mccId;
    }

    public static String getMccPic() {
        return mccPic;
    }

    public static void setMccPic(String mccPic) {
        mccRatingData.mccPic = mccPic;
    }

    public static String getMccDeliveryTime() {
        return mccDeliveryTime;
    }

    public static void setMccDeliveryTime(String mccDeliveryTime) {
        mccRatingData.mccDeliveryTime = mccDeliveryTime;
    }

    public static String getDeliveryAmount() {
        return deliveryAmount;
    }

    public static void setDeliveryAmount(String deliveryAmount) {
        mccRatingData.deliveryAmount = deliveryAmount;
    }

    public static String getMccStatus() {
        return mccStatus;
    }

    public static void setMccStatus(String mccStatus) {
        mccRatingData.mccStatus = mccStatus;
    }

    public static String getMccMobileNumber() {
        return mccMobileNumber;
    }

    public static void setMccMobileNumber(String mccMobileNumber) {
        mccRatingData.mccMobileNumber = mccMobileNumber;
    }
}
