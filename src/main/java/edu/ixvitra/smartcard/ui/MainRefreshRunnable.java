/*
 * Runnable that sets the owning ExitTimer's exit-pending flag back to false when run.
 */
package edu.ixvitra.smartcard.ui;

class MainRefreshRunnable implements Runnable {
	final MainActivity.ExitTimer owner;

	MainRefreshRunnable(MainActivity.ExitTimer owner) {
		this.owner = owner;
	}

	public void run() {
		this.owner.setExitPending(false);
	}
}
