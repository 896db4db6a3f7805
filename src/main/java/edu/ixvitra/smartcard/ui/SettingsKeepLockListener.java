/*
 * Negative button of the remove-lock dialog; its empty onClick leaves the password and the
 * checkbox as they were.
 */
package edu.ixvitra.smartcard.ui;

import android.content.DialogInterface;

class SettingsKeepLockListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;

	SettingsKeepLockListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialogInterface, int i) {

	}
}
