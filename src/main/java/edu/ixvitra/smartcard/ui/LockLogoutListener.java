/*
 * Dialog button listener that clears all data through the app object, finishes LockActivity and
 * then starts MainActivity.
 */
package edu.ixvitra.smartcard.ui;

import android.content.DialogInterface;

class LockLogoutListener implements DialogInterface.OnClickListener {
	final LockActivity activity;

	LockLogoutListener(LockActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		// 退出时清除数据
		activity.app.clearAll();
		activity.finish();
		activity.startPage(MainActivity.class, null);
	}
}
