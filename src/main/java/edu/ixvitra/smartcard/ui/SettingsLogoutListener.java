/*
 * Dialog button listener that wipes App.preferences and sends the user back to MainActivity with a
 * RELOGIN extra.
 */
package edu.ixvitra.smartcard.ui;

import android.content.DialogInterface;
import android.content.Intent;

import edu.ixvitra.smartcard.App;

class SettingsLogoutListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;

	SettingsLogoutListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		
		// 退出时清除数据
		App.preferences.clearAll();
		Intent intent = new Intent(activity.context, MainActivity.class);
		// CLEAR_TOP finishes the activities above an existing MainActivity, including this
		// settings screen, so Back does not return here.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("RELOGIN", true);
		activity.startActivity(intent);
	}
}
