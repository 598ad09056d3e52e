package ixtato.customer.com.Editing;

/**
 * The number of rows in the cart, kept once for the whole app.
 */
public class cartSize {

    private static int totalCartSize = 0;

    public static int getTotalCartSize() {
        return totalCartSize;
    }

    public static void setTotalCartSize(int size) {
        totalCartSize = size;
    }
}
