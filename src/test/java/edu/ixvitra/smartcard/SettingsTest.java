/*
 * Exercises the settings screen after sign-in: the account display and sign-out, the rows that
 * open other pages or answer with a toast, the licence list, the help web page, and turning the
 * PIN lock on and off. Dialogs are confirmed through clickPositive, and started pages are read
 * with nextStarted. The lock is driven by feeding results back to SettingsActivity through its
 * Robolectric shadow with different result codes and passwords.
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
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import edu.ixvitra.smartcard.ui.LicenseActivity;
import edu.ixvitra.smartcard.ui.LockSettingActivity;
import edu.ixvitra.smartcard.ui.MainActivity;
import edu.ixvitra.smartcard.ui.QuestionActivity;
import edu.ixvitra.smartcard.ui.SettingsActivity;
import edu.ixvitra.smartcard.ui.ShareActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends Harness {

    /**
     * Signs in before starting SettingsActivity.
     */
    private SettingsActivity openSettings() throws Exception {
        signIn(CARD, PASSWORD);
        return start(SettingsActivity.class);
    }

    /**
     * Confirms the most recent AlertDialog and lets its handler run.
     */
    private static void clickPositive() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(10);
    }

    @Test
    public void showsTheAccountAndSignOutClearsTheData() throws Exception {
        SettingsActivity settings = openSettings();
        assertEquals(CARD, ((TextView) settings.findViewById(R.id.settings_account_value)).getText().toString());
        // Sign-out asks for confirmation. It then clears the token and card number and starts
        // MainActivity with the RELOGIN extra set to true.
        settings.findViewById(R.id.settings_account_button).performClick();
        clickPositive();
        assertEquals("", App.preferences.getToken());
        assertEquals("", App.preferences.getCardNumber());
        Intent next = nextStarted(settings);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("RELOGIN", false));
    }

    @Test
    public void rowsOpenTheirPagesAndAnswerWithToasts() throws Exception {
        SettingsActivity settings = openSettings();
        int[] rows = {R.id.settings_questions, R.id.settings_license, R.id.settings_share};
        Class<?>[] pages = {QuestionActivity.class, LicenseActivity.class, ShareActivity.class};
        // Rows and pages are paired by index, and each row click must start its page.
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(pages[i].getName(), nextStarted(settings).getComponent().getClassName());
        }
        // The update row answers with the already-newest toast once the main thread has settled.
        settings.findViewById(R.id.settings_update).performClick();
        settle(10);
        assertEquals(settings.getString(R.string.tip_already_newest), toast());

        // checkActivities(true) makes startActivity throw for intents that no activity handles.
        // The rate row therefore finds no market app and shows the tip_no_market toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.findViewById(R.id.settings_rate).performClick();
        assertEquals(settings.getString(R.string.tip_no_market), toast());
    }

    @Test
    public void licencesPageListsEachEntry() {
        LicenseActivity licenses = start(LicenseActivity.class);
        // The licence rows sit two levels below the content view: its first child, then that
        // child's first child.
        ViewGroup list = (ViewGroup) ((ViewGroup) licenses.findViewById(android.R.id.content)).getChildAt(0);
        list = (ViewGroup) list.getChildAt(0);
        // The list holds 6 rows, with Volley at index 2.
        assertEquals(6, list.getChildCount());
        assertEquals("Volley", ((TextView) list.getChildAt(2)).getText().toString());
    }

    @Test
    public void questionsPageLoadsAndShowsReloadOnAMissingPage() {
        QuestionActivity questions = start(QuestionActivity.class);
        WebView web = (WebView) questions.findViewById(R.id.question_webview);
        // The page loads its fixed address. A title of 找不到网页 reported to the chrome client shows
        // the reload control.
        assertEquals("http://help.example/questions.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "找不到网页");
        assertEquals(android.view.View.VISIBLE, questions.findViewById(R.id.question_reload).getVisibility());
    }

    @Test
    public void lockTurnsOnFromTheSettingResultAndOff() throws Exception {
        SettingsActivity settings = openSettings();
        CheckBox check = (CheckBox) settings.findViewById(R.id.settings_lock_check);
        settings.findViewById(R.id.settings_lock).performClick();
        // Clicking the lock row starts LockSettingActivity for a result with request code 100.
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(LockSettingActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(100, request.requestCode);

        // The box stays unchecked when code 100 comes with a three-digit password. RESULT_OK
        // stores nothing even with 1234. Only code 100 with 1234 checks the box and stores the
        // PIN.
        shadowOf(settings).receiveResult(request.intent, 100, new Intent().putExtra("password", "123"));
        assertFalse(check.isChecked());
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("password", "1234"));
        assertFalse(App.preferences.hasLock());
        shadowOf(settings).receiveResult(request.intent, 100, new Intent().putExtra("password", "1234"));
        assertTrue(check.isChecked());
        assertEquals("1234", App.preferences.getLock());

        // Clicking the row while locked asks for confirmation. Confirming it clears the PIN and
        // unchecks the box.
        settings.findViewById(R.id.settings_lock).performClick();
        clickPositive();
        assertFalse(check.isChecked());
        assertFalse(App.preferences.hasLock());
    }
}
