/*
 * Dialog button listener for MainActivity whose onClick body is empty, so the button only closes
 * the dialog.
 */
package edu.ixvitra.smartcard.ui;

import android.content.DialogInterface;

class MainCancelListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	MainCancelListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
	}
}
