/*
 * Status callback that SettingsActivity registers with com.umeng.update.c.a.
 */
package edu.ixvitra.smartcard.ui;

import edu.ixvitra.smartcard.R;
import edu.ixvitra.smartcard.util.UiHelper;

class SettingsUpdateListener implements com.umeng.update.k {
	final SettingsActivity activity;

	SettingsUpdateListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(int updateStatus, com.umeng.update.o updateInfo) {
		// Code 0 passes the context and updateInfo to c.a; codes 1 and 3 show the
		// tip_already_newest and tip_net_error toasts; any other code does nothing.
		switch (updateStatus) {
		case 0:
			// 有更新
			com.umeng.update.c.a(activity.context, updateInfo);
			break;
		case 1:
			UiHelper.showToast(activity.context,
					activity.getString(R.string.tip_already_newest));
			break;
		case 3:
			UiHelper.showToast(activity.context,
					activity.getString(R.string.tip_net_error));
			break;
		}
	}
}
