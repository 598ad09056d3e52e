/*
 * Holds one restaurant's details for the location and filter lists. The id is an int, while
 * location, phone, times, charges, categories and rating stay as strings. Nothing here parses or
 * checks the values.
 */
package ixtato.customer.com;

/**
 * A restaurant of the location and filter lists.
 */
public class Restaurant {
    /**
     * The only numeric field; every other field is text.
     */
    private int restId;
    private String restName;
    private String phoneNumber;
    /**
     * Latitude and longitude are kept as the text sent, not as numbers.
     */
    private String latitude;
    private String longitude;
    private String pictureUrl;
    private String status;
    private String deliveryTime;
    /**
     * Kept as text, so any arithmetic on it needs parsing first.
     */
    private String deliveryCharges;
    /**
     * A single string that holds all of the restaurant's categories.
     */
    private String categories;
    /**
     * The rating as text, passed through without checks.
     */
    private String restRating;

    public int getRestId() {
        return restId;
    }

    public void setRestId(int restId) {
        this.restId = restId;
    }

    public String getRestName() {
        return restName;
    }

    public void setRestName(String restName) {
        this.restName = restName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getDeliveryCharges() {
        return deliveryCharges;
    }

    public void setDeliveryCharges(String deliveryCharges) {
        this.deliveryCharges = deliveryCharges;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getRestRating() {
        return restRating;
    }

    public void setRestRating(String restRating) {
        this.restRating = restRating;
    }
}
