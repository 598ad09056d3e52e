/*
 * Holds one saved address as plain strings, exactly as the get_address.php answer gives them, and
 * builds the list of addresses from that answer. Coordinates stay as text, and no number parsing
 * happens here. AddressBook, Checkout and HomeFragment all call fromJson with the raw body that
 * HttpHandler returns.
 */
package ixtato.customer.com;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved delivery address of the customer.
 */
public class AddressBookDetail {
    private String addressBookId;
    private String addressName;
    private String fullAddress;
    private String area;
    private String city;
    /**
     * Kept as the received text; any conversion to a number is left to the code that reads it.
     */
    private String latitude;
    private String longitude;
    private String deliveryInstruction;

    public String getAddressBookId() {
        return addressBookId;
    }

    public void setAddressBookId(String addressBookId) {
        this.addressBookId = addressBookId;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDeliveryInstruction() {
        return deliveryInstruction;
    }

    public void setDeliveryInstruction(String deliveryInstruction) {
        this.deliveryInstruction = deliveryInstruction;
    }

    /**
     * The addresses of a get_address.php answer; what doesn't parse is left out.
     */
    public static List<AddressBookDetail> fromJson(String result) {
        // Created before the try so that whatever was added before a failure is still returned. If
        // nothing parses, the result is an empty list, never null.
        List<AddressBookDetail> data = new ArrayList<>();
        try {
            // A null body from a failed request, or text that is not a JSON array, throws here and
            // is caught below.
            JSONArray jArray = new JSONArray(result);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                AddressBookDetail address = new AddressBookDetail();
                // getString throws when a key is missing, and that ends the whole loop: with three
                // entries where the second lacks "city", only the first is returned. The JSON key
                // names differ from the field names: address_nickname fills addressName and
                // address fills fullAddress.
                address.setAddressBookId(json_data.getString("address_id"));
                address.setAddressName(json_data.getString("address_nickname"));
                address.setFullAddress(json_data.getString("address"));
                address.setArea(json_data.getString("area"));
                address.setCity(json_data.getString("city"));
                address.setLatitude(json_data.getString("latitude"));
                address.setLongitude(json_data.getString("longitude"));
                address.setDeliveryInstruction(json_data.getString("delivery_instruction"));
                data.add(address);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
