/*
 * Mutable holder for one record's name, email, number, latitude, longitude, address, mobile and
 * id, each a plain string with a getter and setter. No value is checked or converted, so every
 * field is null until set, and callers must parse the coordinates themselves.
 */
package ixtato.customer.com.Editing.mccInfo.model;

public class mccData {
    private String mcc_name;
    private String mcc_email;
    private String mcc_number;
    /**
     * Latitude and longitude are stored as text rather than numbers; an unparsable value passes
     * through unchanged.
     */
    private String mcc_lati;
    private String mcc_longi;
    private String mccAddress;
    private String mccMobile;
    private String id;

    public String getMccMobile() {
        return mccMobile;
    }

    public void setMccMobile(String mccMobile) {
        this.mccMobile = mccMobile;
    }

    public String getMccAddress() {
        return mccAddress;
    }

    public void setMccAddress(String mccAddress) {
        this.mccAddress = mccAddress;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMcc_name() {
        return mcc_name;
    }

    public void setMcc_name(String mcc_name) {
        this.mcc_name = mcc_name;
    }

    public String getMcc_email() {
        return mcc_email;
    }

    public void setMcc_email(String mcc_email) {
        this.mcc_email = mcc_email;
    }

    public String getMcc_number() {
        return mcc_number;
    }

    public void setMcc_number(String mcc_number) {
        this.mcc_number = mcc_number;
    }

    public String getMcc_lati() {
        return mcc_lati;
    }

    public void setMcc_lati(String mcc_lati) {
        this.mcc_lati = mcc_lati;
    }

    public String getMcc_longi() {
        return mcc_longi;
    }

    public void setMcc_longi(String mcc_longi) {
        this.mcc_longi = mcc_longi;
    }
}
