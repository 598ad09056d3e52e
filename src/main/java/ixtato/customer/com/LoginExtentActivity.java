package ixtato.customer.com;

/**
 * The login screen as Cart opens it; finishing returns to the cart.
 */
public class LoginExtentActivity extends LoginActivity {
}
