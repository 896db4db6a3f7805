/*
 * Dialog button listener held by a MainActivity.TokenReceiver; its onClick is empty, so pressing
 * it only closes the dialog.
 */
package edu.ixvitra.smartcard.ui;

import android.content.DialogInterface;

class MainDismissListener implements DialogInterface.OnClickListener {
	final MainActivity.TokenReceiver owner;

	MainDismissListener(MainActivity.TokenReceiver owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
