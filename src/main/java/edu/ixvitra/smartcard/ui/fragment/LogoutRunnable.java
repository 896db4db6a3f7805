/*
 * Delayed logout task: clears all stored preferences, finishes the fragment's activity and opens
 * the login screen with the slide transition.
 */
package edu.ixvitra.smartcard.ui.fragment;

import edu.ixvitra.smartcard.App;
import edu.ixvitra.smartcard.ui.LoginActivity;

class LogoutRunnable implements Runnable {
    final ChangePasswordFragment fragment;

    LogoutRunnable(ChangePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        App.preferences.clearAll();
        fragment.finishActivity();
        fragment.navigateTo(LoginActivity.class, null);
    }
}
