/*
 * Runnable that builds a com.umeng.fb.k from MainActivity's context and calls its c method.
 */
package edu.ixvitra.smartcard.ui;

class MainFeedbackRunnable implements Runnable {
	final MainActivity activity;

	MainFeedbackRunnable(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		com.umeng.fb.k agent = new com.umeng.fb.k(activity.context);

		agent.c();
	}
}
