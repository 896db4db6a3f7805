/*
 * Checks the background services that MainActivity starts: UpdateTokenService when the stored
 * timestamp is half an hour old, and UpdateRealNameService when the stored real name is empty.
 * Robolectric only records service starts, so each test finds the Intent with started and builds
 * the service itself. It then waits for the service's effect on the preferences, on the toast, or
 * through a retry dialog.
 */
package edu.ixvitra.smartcard;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import edu.ixvitra.smartcard.service.UpdateRealNameService;
import edu.ixvitra.smartcard.service.UpdateTokenService;
import edu.ixvitra.smartcard.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class TokenTest extends Harness {

    /**
     * The age given to the timestamp: 30 × 60 × 1000 = 1,800,000 ms.
     */
    private static final long HALF_HOUR = 30 * 60 * 1000L;

    /** The next start of that service among the services the app started, or null. */
    private static Intent started(Class<?> type) {
        // Takes started services in order, skipping others, until one of the given class appears
        // or none is left. Skipped entries are used up.
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !service.getComponent().getClassName().equals(type.getName()));
        return service;
    }

    @Test
    public void anOldTokenIsRenewedAndTheToastShown() throws Exception {
        signIn(CARD, PASSWORD);
        String oldToken = App.preferences.getToken();
        // Backdating the timestamp by half an hour makes MainActivity start UpdateTokenService.
        App.preferences.saveTimestamp(System.currentTimeMillis() - HALF_HOUR);
        MainActivity main = start(MainActivity.class);
        Intent service = started(UpdateTokenService.class);
        assertNotNull(service);

        // The service built from the started Intent renews the token. The success toast shows, the
        // token changes and the timestamp is fresh again.
        Robolectric.buildService(UpdateTokenService.class, service).create().startCommand(0, 1);
        waitFor(() -> main.getString(R.string.msg_updating_success).equals(toast()));
        assertNotEquals(oldToken, App.preferences.getToken());
        assertTrue(System.currentTimeMillis() - App.preferences.getTimestamp() < 60000);
    }

    @Test
    public void aRefusedRenewalOffersRetry() throws Exception {
        signIn(CARD, PASSWORD);
        // A changed stored password makes the renewal be refused. The service then shows a dialog
        // whose positive button starts UpdateTokenService again.
        App.preferences.saveCard(CARD, "changed");
        App.preferences.saveTimestamp(System.currentTimeMillis() - HALF_HOUR);
        start(MainActivity.class);
        // Uses up the first start, so the later call to started sees only the retry.
        started(UpdateTokenService.class);

        Robolectric.buildService(UpdateTokenService.class).create().startCommand(0, 1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(10);
        assertNotNull(started(UpdateTokenService.class));
    }

    @Test
    public void mainRefreshesTheStoredRealName() throws Exception {
        signIn(CARD, PASSWORD);
        // An empty real name makes MainActivity start UpdateRealNameService. Creating that
        // service, without startCommand, is enough for the name to be written back.
        App.preferences.saveRealName("");
        start(MainActivity.class);
        Intent service = started(UpdateRealNameService.class);
        assertNotNull(service);
        Robolectric.buildService(UpdateRealNameService.class, service).create();
        waitFor(() -> "张三".equals(App.preferences.getRealName()));
    }
}
