/*
 * Tests the PIN lock screens and the share screen. Setting a PIN needs the same four digits twice.
 * The lock screen opens MainActivity only for the stored PIN, and forgetting the PIN clears the
 * lock and the token. Sharing shows a toast for one target and wraps a text send intent in a
 * chooser for the others. PINs are typed by clicking digit keys in order.
 */
package edu.ixvitra.smartcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import edu.ixvitra.smartcard.ui.LockActivity;
import edu.ixvitra.smartcard.ui.LockSettingActivity;
import edu.ixvitra.smartcard.ui.MainActivity;
import edu.ixvitra.smartcard.ui.ShareActivity;

@RunWith(RobolectricTestRunner.class)
public class LockAndShareTest extends Harness {

    /**
     * Indexed by digit value, so KEYS[d] is the key for digit d, and the order must run 0 through
     * 9.
     */
    private static final int[] KEYS = {R.id.pwd_0, R.id.pwd_1, R.id.pwd_2, R.id.pwd_3, R.id.pwd_4,
            R.id.pwd_5, R.id.pwd_6, R.id.pwd_7, R.id.pwd_8, R.id.pwd_9};

    private static void enter(Activity activity, String pin) {
        for (char digit : pin.toCharArray()) {
            // digit - '0' turns a character into its index; for example, '7' gives 7.
            activity.findViewById(KEYS[digit - '0']).performClick();
        }
        // One settle after the whole PIN lets the screen's posted updates run before the checks.
        settle(150);
    }

    @Test
    public void lockSettingWantsTheSamePinTwice() {
        LockSettingActivity setting = start(LockSettingActivity.class);
        TextView message = (TextView) setting.findViewById(R.id.lock_set_msg);
        enter(setting, "1234");
        // After four digits the prompt changes to ask for confirmation.
        assertEquals(setting.getString(R.string.lock_set_msg_confirm), message.getText().toString());
        enter(setting, "1235");
        // A mismatched second entry resets to the first prompt without finishing, so the next two
        // entries start over.
        assertEquals(setting.getString(R.string.lock_set_msg), message.getText().toString());
        assertFalse(setting.isFinishing());
        enter(setting, "1234");
        enter(setting, "1234");
        assertTrue(setting.isFinishing());
        // Result code 100 and the password extra are what the setting screen hands back to its
        // caller.
        assertEquals(100, shadowOf(setting).getResultCode());
        assertEquals("1234", shadowOf(setting).getResultIntent().getStringExtra("password"));
    }

    @Test
    public void lockScreenOpensMainOnlyForTheRightPin() throws Exception {
        signIn(CARD, PASSWORD);
        // Signing in first gives the forgot-PIN flow a token to clear; saveLock stores the PIN
        // that the lock screen checks against.
        App.preferences.saveLock("1234");
        LockActivity lock = start(LockActivity.class);
        enter(lock, "1111");
        assertEquals(lock.getString(R.string.lock_error_key), toast());
        // After a wrong PIN the screen stays open and the first indicator is still enabled, so the
        // PIN can be entered again.
        assertTrue(lock.findViewById(R.id.lock_indicator1).isEnabled());
        assertFalse(lock.isFinishing());

        enter(lock, "1234");
        assertTrue(lock.isFinishing());
        Intent next = nextStarted(lock);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The pass extra marks the lock as already passed for MainActivity.
        assertTrue(next.getBooleanExtra("pass", false));
    }

    @Test
    public void forgotPinClearsTheData() throws Exception {
        signIn(CARD, PASSWORD);
        App.preferences.saveLock("1234");
        LockActivity lock = start(LockActivity.class);
        lock.findViewById(R.id.lock_forget_pwd).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog clears the lock, leaves the token as an empty string and starts
        // MainActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(10);
        assertFalse(App.preferences.hasLock());
        assertEquals("", App.preferences.getToken());
        assertEquals(MainActivity.class.getName(), nextStarted(lock).getComponent().getClassName());
    }

    @Test
    public void shareToWechatAndOthers() {
        ShareActivity share = start(ShareActivity.class);
        share.findViewById(R.id.share_to_wechat).performClick();
        settle(10);
        assertEquals(share.getString(R.string.share_tip_success), toast());
        share.findViewById(R.id.share_other).performClick();
        Intent chooser = nextStarted(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent as its EXTRA_INTENT, and that intent's text
        // is the slogan followed directly by the URL.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(share.getString(R.string.share_slogan) + share.getString(R.string.share_url),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
