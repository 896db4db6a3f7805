/*
 * Checks the launch and login paths. It covers where MainActivity sends a user without a token or
 * with a stored PIN, and what a successful sign-in stores. It also covers the toasts that empty
 * fields and a refused sign-in give, and the double back press that leaves MainActivity. Sign-in
 * tests go through typeAndSubmit and read the outcome from App.preferences, the toast and the next
 * started activity.
 */
package edu.ixvitra.smartcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import edu.ixvitra.smartcard.ui.LockActivity;
import edu.ixvitra.smartcard.ui.LoginActivity;
import edu.ixvitra.smartcard.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest extends Harness {

    @Test
    public void withoutTokenTheLauncherSendsToLogin() {
        // With no token, MainActivity finishes during setup and starts LoginActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void aStoredPinSendsToTheLockScreenFirst() throws Exception {
        signIn(CARD, PASSWORD);
        App.preferences.saveLock("1234");
        // Only create is run. With a token and a stored PIN, MainActivity finishes and starts
        // LockActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(main.isFinishing());
        assertEquals(LockActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /**
     * Starts a fresh LoginActivity on each call, fills both fields and clicks submit without
     * waiting.
     */
    private LoginActivity typeAndSubmit(String card, String password) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_name)).setText(card);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_submit).performClick();
        return login;
    }

    @Test
    public void signInStoresTheAccountAndOpensMain() {
        LoginActivity login = typeAndSubmit(CARD, PASSWORD);
        waitFor(login::isFinishing);
        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Success stores a 32-character token, the card number, the password and the real name. It
        // also stores a timestamp from within the last minute.
        assertEquals(32, App.preferences.getToken().length());
        assertEquals(CARD, App.preferences.getCardNumber());
        assertEquals(PASSWORD, App.preferences.getPassword());
        assertEquals("张三", App.preferences.getRealName());
        assertTrue(System.currentTimeMillis() - App.preferences.getTimestamp() < 60000);
    }

    @Test
    public void emptyFieldsAndARefusedSignInShowTheirToasts() {
        // Empty card and empty password each toast at once. A wrong password toasts only after the
        // reply, stores no token and keeps the screen open.
        LoginActivity login = typeAndSubmit("", PASSWORD);
        assertEquals(login.getString(R.string.login_cardnum_input_error), toast());
        typeAndSubmit(CARD, "");
        assertEquals(login.getString(R.string.login_pwd_input_error), toast());
        login = typeAndSubmit(CARD, "wrong1");
        waitFor(() -> "卡号或密码错误".equals(toast()));
        assertEquals("", App.preferences.getToken());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void backTwiceLeavesMain() throws Exception {
        signIn(CARD, PASSWORD);
        MainActivity main = start(MainActivity.class);
        // The first back press only shows the exit tip, and the second finishes.
        main.onBackPressed();
        assertEquals(main.getString(R.string.tip_double_click_exit), toast());
        assertTrue(!main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
