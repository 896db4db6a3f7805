/*
 * Unlock screen that compares the entered PIN with the lock stored in preferences. On a match it
 * reopens MainActivity with a "pass" flag, so MainActivity's own lock check lets it through. A
 * wrong PIN schedules LockClearRunnable, and the forgot-password link opens a dialog whose confirm
 * button goes to LockLogoutListener.
 */
package edu.ixvitra.smartcard.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import edu.ixvitra.smartcard.LockBaseActivity;
import edu.ixvitra.smartcard.R;

public class LockActivity extends LockBaseActivity implements View.OnClickListener {

	private String savedPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_lock_screen);
		findViewById(R.id.lock_forget_pwd).setOnClickListener(this);
		savedPassword = app.getLock();
		initViews();
	}

	@Override
	protected void onPinChanged(int size, PinBuffer pinBuffer) {
		super.onPinChanged(size, pinBuffer);

		// The check runs once the buffer holds pinLength digits; with a pinLength of 4, for
		// example, a size of 4 triggers it.
		if (size >= pinLength) {
			String inputPassword = pinBuffer.getPin();
			boolean result = verifyPassword(inputPassword, savedPassword, R.string.lock_error_key);
			if (result) {
				finish();
				Bundle b = new Bundle();
				b.putBoolean("pass", true);
				startPage(MainActivity.class, b);
			} else {
				Handler handler = new Handler();
				// The Handler is bound to the current thread's looper, so the runnable runs 100 ms
				// later, after this callback has returned.
				handler.postDelayed(new LockClearRunnable(this, pinBuffer), 100L);
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
			case R.id.lock_forget_pwd:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.lock_msg_title_forget_pwd));
				builder.setMessage(getString(R.string.lock_msg_reset));
				builder.setPositiveButton(getString(R.string.msg_ensure), new LockLogoutListener(this));
				builder.setNegativeButton(getString(R.string.msg_cancel), new LockCancelListener(this));
				builder.show();
				break;
		}
	}
}
