/*
 * Checks two screens against the server data. The about page, reached from the main navigation
 * drawer, must show its text in English, then in Arabic once the session language changes. The
 * barcode error screen must show its fixed message.
 */
package ixtato.customer.com;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ixtato.customer.com.barcode.barcodeError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutAndBarcodeTest extends ServerTest {

    @Test
    public void aboutUsShowsTheTextInTheChosenLanguage() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_about_us, 0);
        // The drawer action only starts AboutUs, so the test takes the started intent and builds
        // the screen from it by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();

        TextView english = (TextView) Robolectric.buildActivity(AboutUs.class, intent).setup().get().findViewById(R.id.aboutUsTxt);
        // The text arrives after setup, so the checks wait until it is non-empty.
        waitFor(() -> english.getText().length() > 0);
        assertTrue(english.getText().toString().startsWith("About Us"));
        assertTrue(english.getText().toString().contains("Northgate Wholesale Store brings burgers"));

        // The language is kept in the session, so a fresh AboutUs built from the same intent must
        // pick it up, and the English store name must then be gone.
        new SessionManager(main).changeLanguage("ar");
        TextView arabic = (TextView) Robolectric.buildActivity(AboutUs.class, intent).setup().get().findViewById(R.id.aboutUsTxt);
        waitFor(() -> arabic.getText().length() > 0);
        assertTrue(arabic.getText().toString().startsWith("من نحن"));
        assertFalse(arabic.getText().toString().contains("Northgate"));
    }

    @Test
    public void barcodeErrorShowsItsMessage() {
        barcodeError screen = Robolectric.setupActivity(barcodeError.class);
        // The message is the first child of the layout the activity placed under its content view.
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Sorry, this barcode could not be read. Please try again.",
                ((TextView) layout.getChildAt(0)).getText().toString());
    }
}
