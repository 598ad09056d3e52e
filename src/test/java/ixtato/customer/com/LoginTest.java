/*
 * Tests logging in and signing up in LoginActivity under Robolectric. Field checks, the server's
 * answers and the session SessionManager stores are each checked after a button press. The sign-up
 * test stops the inherited server and starts it again on the same port, so a refused connection
 * and the retry after it can both be seen. findText walks the view tree to reach snackbar texts
 * and their actions, which have no ids here.
 */
package ixtato.customer.com;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends ServerTest {

    /**
     * Checks, in order, an empty form, a wrong password and a good one.
     */
    @Test
    public void logInChecksFieldsAndPasswordThenStoresTheSession() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = (EditText) activity.findViewById(R.id.input_user_name);
        EditText password = (EditText) activity.findViewById(R.id.input_password);
        View login = activity.findViewById(R.id.btn_login);

        // An empty form is refused with the user name error alone.
        login.performClick();
        assertEquals("User Name is required!", String.valueOf(user.getError()));

        user.setText("john");
        password.setText("wrong");
        login.performClick();
        waitFor(() -> password.getError() != null);
        assertEquals("Wrong user name or password", password.getError().toString());
        // A wrong password stores no session.
        assertFalse(new SessionManager(activity).isLoggedIn());

        password.setText("secret");
        login.performClick();
        // A good login finishes the activity, so the session is read only after that.
        waitFor(activity::isFinishing);
        SessionManager session = new SessionManager(activity);
        assertTrue(session.isLoggedIn());
        assertEquals("1", session.getCustomerId());
        assertEquals("john@example.com", session.getUserDetails().get(SessionManager.KEY_EMAIL));
        // Logging in also starts the OrderNotification service.
        assertEquals(OrderNotification.class.getName(),
                shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Checks that sign-up validates the form, sends a 6-digit code and registers only with that
     * code. Server failures, taken names and a final login with the new account are covered too.
     */
    @Test
    public void registerSendsACodeAndOnlyTheRightCodeRegisters() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.link_signup).performClick();
        // The fragment swap is queued on the main looper, so it runs before the fragment is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof RegistrationFragment);

        type(activity, R.id.input_first_name, "Mary");
        type(activity, R.id.last_input_name, "Jones");
        type(activity, R.id.user_input_name, "john");
        type(activity, R.id.input_email, "john@example.com");
        type(activity, R.id.input_country_code, "961");
        type(activity, R.id.input_mobile_no, "71222333");
        type(activity, R.id.input_password, "pass1");
        type(activity, R.id.confirm_password, "pass2");
        activity.findViewById(R.id.btn_signup).performClick();
        EditText confirm = (EditText) activity.findViewById(R.id.confirm_password);
        assertEquals("Please enter the password as above", String.valueOf(confirm.getError()));
        // The number is "00" plus the country code plus the mobile number; a password mismatch
        // stops sign-up before any code is sent.
        assertNull(server.lastCodeSentTo("0096171222333"));

        type(activity, R.id.confirm_password, "pass1");
        // With the server down, sending the code fails and the code form stays hidden.
        server.stop();
        activity.findViewById(R.id.btn_signup).performClick();
        waitFor(() -> findText(activity.getWindow().getDecorView(), "Could not send the verification code. Please try again") != null);
        View signUp = activity.findViewById(R.id.signUp);
        assertEquals(View.GONE, signUp.getVisibility());
        // Restarting on the old port keeps the app's server address valid.
        server = StandInServer.start(server.getPort());
        activity.findViewById(R.id.btn_signup).performClick();
        waitFor(() -> signUp.getVisibility() == View.VISIBLE);
        assertEquals(6, server.lastCodeSentTo("0096171222333").length());
        // Resending replaces the code, so the code to use is read after the resend's dialog has
        // closed.
        activity.findViewById(R.id.resendCode).performClick();
        Dialog resending = ShadowDialog.getLatestDialog();
        waitFor(() -> !resending.isShowing());
        String code = server.lastCodeSentTo("0096171222333");

        Dialog before = ShadowDialog.getLatestDialog();
        // Picks a 6-digit value that differs from the real code in either case.
        type(activity, R.id.verification_code, code.equals("123456") ? "654321" : "123456");
        signUp.performClick();
        // The latest dialog is unchanged, so a wrong code opened no progress dialog and sent
        // nothing.
        assertSame(before, ShadowDialog.getLatestDialog());

        type(activity, R.id.verification_code, code);
        signUp.performClick();
        EditText userName = (EditText) activity.findViewById(R.id.user_input_name);
        EditText email = (EditText) activity.findViewById(R.id.input_email);
        waitFor(() -> userName.getError() != null);
        // The right code reaches the server, which refuses the taken user name and email together.
        assertEquals("Username already exist", userName.getError().toString());
        assertEquals("Email already exist", String.valueOf(email.getError()));

        type(activity, R.id.user_input_name, "mary");
        type(activity, R.id.input_email, "mary@example.com");
        server.stop();
        signUp.performClick();
        Dialog registering = ShadowDialog.getLatestDialog();
        // With the server down, registration fails and its dialog closes.
        waitFor(() -> !registering.isShowing());
        server = StandInServer.start(server.getPort());
        signUp.performClick();
        // After the restart the same press registers the account.
        waitFor(() -> findText(activity.getWindow().getDecorView(), "Registration Successfull") != null);

        // The snackbar's action sits beside its text, so it is found under the text's parent.
        View bar = (View) findText(activity.getWindow().getDecorView(), "Registration Successfull").getParent();
        findText(bar, "Login").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(activity, R.id.input_user_name, "mary");
        type(activity, R.id.input_password, "pass1");
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(activity::isFinishing);
        // The new account's email is in the session, not the one from the first test.
        assertEquals("mary@example.com", new SessionManager(activity).getUserDetails().get(SessionManager.KEY_EMAIL));
    }

    private static void type(LoginActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string
     * exactly, or null. A partial match does not count.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
