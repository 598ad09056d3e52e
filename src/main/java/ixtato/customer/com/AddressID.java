/*
 * Holds one address id string behind a getter and a setter.
 */
package ixtato.customer.com;

public class AddressID {
    String addressId;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }
}
