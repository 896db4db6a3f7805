/*
 * Dialog button listener that reaches MainActivity through its TokenReceiver owner and calls
 * refreshTokenIfExpired when the button is pressed.
 */
package edu.ixvitra.smartcard.ui;

import android.content.DialogInterface;

/**
 * 操作时 Token 过期重试回调
 * 
 */
class MainRetryListener implements DialogInterface.OnClickListener {
	final MainActivity.TokenReceiver owner;

	MainRetryListener(MainActivity.TokenReceiver owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.refreshTokenIfExpired();
	}
}
