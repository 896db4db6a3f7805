/*
 * Confirm button of the remove-lock dialog: unchecks SettingsActivity's lockCheck, then removes
 * the "lock" preference through the app object.
 */
package edu.ixvitra.smartcard.ui;

import android.content.DialogInterface;

class SettingsUnlockListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;

	SettingsUnlockListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialogInterface, int i) {

		activity.lockCheck.setChecked(false);
		activity.app.removePreference("lock");
	}
}
