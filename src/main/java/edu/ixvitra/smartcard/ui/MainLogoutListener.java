/*
 * Dialog button listener that wipes the stored preferences through App.preferences, finishes
 * MainActivity and then starts LoginActivity as the next screen.
 */
package edu.ixvitra.smartcard.ui;

import android.content.DialogInterface;

import edu.ixvitra.smartcard.App;

class MainLogoutListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	MainLogoutListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialogInterface, int i) {

		// 退出时清除数据
		App.preferences.clearAll();

		activity.finish();
		activity.startPage(LoginActivity.class,null);
	}
}
