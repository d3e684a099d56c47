package ir.obrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import ir.obrilin.ForgotPin.ForgotPinActivity;
import ir.obrilin.Home.HomeActivity;
import ir.obrilin.Login.LoginActivity;
import ir.obrilin.Utils.DataUtils;
import ir.obrilin.Utils.Installation;
import ir.obrilin.Utils.widgets.PasswordEditText;
import stub.ServiceServer;

/** The login and forgot-PIN screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        // Clears the app's singleton instances so DataUtils and the other utilities bind to this
        // test's application rather than to a stale one.
        Host.install();
        // Host.accounts shifts the alert and reminder dates around the current time, so the reply
        // carries live entries.
        Host.serve(Host.accounts());
    }

    /**
     * Returns the error text the screen set on the TextInputLayout with this id, or null once the
     * field has been accepted.
     */
    static CharSequence error(android.app.Activity activity, int layout) {
        return ((TextInputLayout) activity.findViewById(layout)).getError();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loginSendsTheCredentialsStoresTheReplyAndOpensHome() throws Exception {
        LoginActivity login = Host.login(Host.USER, Host.PIN);
        // The token request is the first one recorded, so it sits at index 0.
        Map<String, Object> sent = (Map<String, Object>) ServiceServer.received.get(0)[1];
        assertEquals("/GetToken", ServiceServer.received.get(0)[0]);
        assertEquals(Host.PIN, sent.get("pin"));
        assertEquals("1.0", sent.get("app version"));
        // The app uid sent must equal the id Installation computes for this activity's context.
        assertEquals(Installation.id(login), sent.get("app uid"));

        DataUtils data = DataUtils.getInstance(login);
        assertTrue(data.getToken().length() > 0);
        // The login reply's gateway addresses are kept in shared preferences under these keys.
        assertEquals("https://gateway.service.example/Payment", data.getSharedPreferences().getString("payment_gateway_url", null));
        assertEquals("https://api02.service.example", data.getSharedPreferences().getString("gateway_secondry", null));

        // The first next runs the activity login started for a result until it finishes and hands
        // its result back. The second next starts Home.
        Host.next(login);
        assertEquals(HomeActivity.class, Host.next(login).getClass());
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldsShowTheirErrorsAndSendNothing() throws Exception {
        // Built directly rather than through Host.login, so both fields stay empty.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.layLogin).performClick();
        assertEquals("Enter your account number", error(login, R.id.tilUserName));
        assertEquals("Enter your PIN", error(login, R.id.tilPin));

        ((EditText) login.findViewById(R.id.etUserName)).setText(Host.USER);
        // With only the user name filled, that field's error clears while the PIN error stays.
        login.findViewById(R.id.layLogin).performClick();
        assertNull(error(login, R.id.tilUserName));
        assertEquals("Enter your PIN", error(login, R.id.tilPin));
        Thread.sleep(300);
        assertTrue(ServiceServer.received.isEmpty());
    }

    @Test
    public void wrongPinsShowTheServersTextAndTheThirdLocksTheAccount() throws Exception {
        // After the first wrong PIN the dialog shows the server's text with two attempts left.
        Host.login(Host.USER, "0000");
        assertEquals("Wrong PIN. 2 attempt(s) left before the account is locked.", Host.dialogMessage());
        Host.login(Host.USER, "0000");
        Host.login(Host.USER, "0000");
        assertEquals("This account is locked after 3 wrong PINs. Please contact us.", Host.dialogMessage());
        // Once the account is locked, even the right PIN is refused and no token is stored.
        Host.login(Host.USER, Host.PIN);
        assertEquals("This account is locked after 3 wrong PINs. Please contact us.", Host.dialogMessage());
        assertEquals("", DataUtils.getInstance(Host.app()).getToken());
    }

    @Test
    public void theEyeIconShowsAndMasksThePin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        PasswordEditText pin = (PasswordEditText) login.findViewById(R.id.etPin);
        assertTrue(pin.getTransformationMethod() instanceof PasswordTransformationMethod);
        tapIcon(pin);
        assertNull(pin.getTransformationMethod());
        tapIcon(pin);
        assertTrue(pin.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /**
     * Taps inside the right padding, where the eye icon is drawn. For a field 200 wide with 40
     * right padding, the tap lands at x = 159 and at half the height. A down and an up event at
     * the same time make one tap.
     */
    static void tapIcon(PasswordEditText field) {
        long now = SystemClock.uptimeMillis();
        float x = field.getWidth() - field.getPaddingRight() - 1, y = field.getHeight() / 2f;
        field.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        field.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void forgotPinChecksItsFieldsAndShowsTheServersResponse() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The id is spelled layForogotPin in the layout and is used as it stands.
        login.findViewById(R.id.layForogotPin).performClick();
        ForgotPinActivity forgot = Host.next(login);

        // Submitting with both fields empty sets both errors and sends nothing.
        forgot.findViewById(R.id.layResendPIN).performClick();
        assertEquals("Enter your account number", error(forgot, R.id.tilAccountNumber));
        assertEquals("Enter your email", error(forgot, R.id.tilEmail));

        ((EditText) forgot.findViewById(R.id.etAccountNumber)).setText(Host.USER);
        ((EditText) forgot.findViewById(R.id.etEmail)).setText("jane.murphy@example.com");
        forgot.findViewById(R.id.layResendPIN).performClick();
        // The reset reply arrives asynchronously, so the test waits for the dialog before reading
        // it.
        Host.runUntil(() -> Host.dialogMessage() != null);
        assertEquals("A new PIN was sent to jane.murphy@example.com.", Host.dialogMessage());
        assertEquals("/ResetPin", ServiceServer.received.get(0)[0]);
    }
}
