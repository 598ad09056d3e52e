/*
 * Activity that, on creation, only shows the barcode error layout, with no further logic or input
 * handling.
 */
package ixtato.customer.com.barcode;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ixtato.customer.com.R;

public class barcodeError extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_error);

    }
}
