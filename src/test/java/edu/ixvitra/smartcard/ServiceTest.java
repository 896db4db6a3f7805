/*
 * Drives three account services on MainActivity from start to finish: top-up, password change and
 * loss report. Each test goes through openService, fills the service's fields or dialog, and
 * submits. It then waits for the result toast and checks the outcome on the quick page, in the
 * stored preferences, or by signing in again through post.
 */
package edu.ixvitra.smartcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import edu.ixvitra.smartcard.ui.LoginActivity;
import edu.ixvitra.smartcard.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends Harness {

    /**
     * Signs in, starts MainActivity, switches to the service menu and clicks the given service.
     * The short settles let each click handler run before the next view is looked up.
     */
    private MainActivity openService(int serviceId) throws Exception {
        signIn(CARD, PASSWORD);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.home_menu_main_service).performClick();
        settle(10);
        main.findViewById(serviceId).performClick();
        settle(10);
        return main;
    }

    private static void type(MainActivity main, int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    /**
     * Switches to the quick page and polls until the given text view shows exactly the expected
     * string.
     */
    private static void waitForQuickText(MainActivity main, int id, String expected) {
        main.findViewById(R.id.home_menu_main_quick).performClick();
        settle(10);
        waitFor(() -> expected.equals(((TextView) main.findViewById(id)).getText().toString()));
    }

    @Test
    public void topUpMovesMoneyFromTheBankToTheCard() throws Exception {
        MainActivity main = openService(R.id.service_charge);
        assertEquals(CARD, ((TextView) main.findViewById(R.id.tv_basic_cardnum)).getText().toString());
        // The amount error toast for 201 is read at once, with no waiting. The amount 100 is then
        // accepted.
        type(main, R.id.et_charge_amount, "201");
        type(main, R.id.et_charge_password, PASSWORD);
        main.findViewById(R.id.bt_charge_submit).performClick();
        assertEquals(main.getString(R.string.charge_msg_amount_error), toast());

        type(main, R.id.et_charge_amount, "100");
        main.findViewById(R.id.bt_charge_submit).performClick();
        waitFor(() -> "充值成功".equals(toast()));
        // After the charge, both balances on the quick page are shown with two decimals and the 元
        // suffix.
        waitForQuickText(main, R.id.tv_quick_card_balance, "552.30元");
        assertEquals("900.00元", ((TextView) main.findViewById(R.id.tv_quick_bank_balance)).getText().toString());
    }

    @Test
    public void passwordChangeSignsOutAndTheNewPasswordWorks() throws Exception {
        MainActivity main = openService(R.id.service_changepwd);
        type(main, R.id.et_changepwd_originalpwd, PASSWORD);
        type(main, R.id.et_changepwd_newpwd, "abcdef");
        type(main, R.id.et_changepwd_newpwd_confirm, "abcdef");
        main.findViewById(R.id.tv_changepwd_confirm).performClick();
        // After the countdown toast, settling a little over three seconds lets the delayed
        // sign-out happen.
        waitFor(() -> main.getString(R.string.changepwd_msg_countdown_logout).equals(toast()));
        settle(3100);
        // Sign-out finishes main, clears the token and starts LoginActivity. The new password then
        // works for a direct sign-in.
        assertTrue(main.isFinishing());
        assertEquals("", App.preferences.getToken());
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(post("/Api/Account/SignInForMobile", "account=" + CARD + "&password=abcdef").getBoolean("success"));
    }

    @Test
    public void lossReportAsksThePasswordAndMarksTheCard() throws Exception {
        MainActivity main = openService(R.id.service_loss);
        // The loss report opens a dialog whose view is a password field. Confirming it leads to
        // the success toast and to the state 挂失 on the quick page.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(PASSWORD);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "挂失成功".equals(toast()));
        waitForQuickText(main, R.id.tv_quick_state, "挂失");
    }
}
