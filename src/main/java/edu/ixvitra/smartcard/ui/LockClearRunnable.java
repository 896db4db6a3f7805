/*
 * Runnable that, when run, first has LockActivity shake its indicators and then empties the
 * PinBuffer it was built with.
 */
package edu.ixvitra.smartcard.ui;

import edu.ixvitra.smartcard.LockBaseActivity;

class LockClearRunnable implements Runnable {
	final LockActivity activity;
	final LockBaseActivity.PinBuffer cache;

	LockClearRunnable(LockActivity activity, LockBaseActivity.PinBuffer cache) {
		this.activity = activity;
		this.cache = cache;
	}

	public void run() {
		activity.shakeIndicators();
		cache.clear();
	}
}
