/*
 * Dialog button listener for LockActivity whose onClick body is empty, so pressing the button only
 * closes the dialog.
 */
package edu.ixvitra.smartcard.ui;

import android.content.DialogInterface;

class LockCancelListener implements DialogInterface.OnClickListener {
	final LockActivity activity;

	LockCancelListener(LockActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
	}
}
