package ixtato.customer.com.Editing;

/**
 * Told when a product is added to or removed from the cart.
 */
public interface AddorRemoveCallbacks {

    void onAddProduct();

    void onRemoveProduct();
}
