/*
 * Dialog button listener for SettingsActivity with an empty onClick, so the button only closes the
 * dialog.
 */
package edu.ixvitra.smartcard.ui;

import android.content.DialogInterface;

class SettingsCancelListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;

	SettingsCancelListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
	}
}
