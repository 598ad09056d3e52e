package ixtato.customer.com;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts Login_Fragment in its own content_frame; the sign-up link swaps in RegistrationFragment.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("Login");

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Login_Fragment()).commit();
        }
    }
}
