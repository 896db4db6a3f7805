/*
 * Runnable built by a LockSettingActivity with a PinBuffer; running it empties that buffer, and it
 * touches nothing else.
 */
package edu.ixvitra.smartcard.ui;

import edu.ixvitra.smartcard.LockBaseActivity;

class LockSettingClearRunnable implements Runnable {
	final LockSettingActivity activity;
	final LockBaseActivity.PinBuffer cache;

	LockSettingClearRunnable(LockSettingActivity activity,
			LockBaseActivity.PinBuffer cache) {
		this.activity = activity;
		this.cache = cache;
	}

	public void run() {
		cache.clear();
	}
}
