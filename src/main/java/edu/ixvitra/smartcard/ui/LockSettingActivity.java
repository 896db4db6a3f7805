/*
 * Sets a new lock PIN by asking for it twice. The first full entry is kept in firstPassword and
 * the prompt changes to a confirmation; the second full entry is compared with it. A match returns
 * the PIN to the caller in a "password" extra with result code 100, and a mismatch goes back to
 * the first step.
 */
package edu.ixvitra.smartcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import edu.ixvitra.smartcard.LockBaseActivity;
import edu.ixvitra.smartcard.R;

public class LockSettingActivity extends LockBaseActivity implements View.OnClickListener {

	private String firstPassword;
	/**
	 * True once the first entry has been taken, so the next full entry is treated as the
	 * confirmation.
	 */
	private boolean isFirstInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_lock_setting);
		findViewById(R.id.lock_cancel).setOnClickListener(this);
		initViews();
	}

	@Override
	protected void onPinChanged(int size, PinBuffer pinBuffer) {
		super.onPinChanged(size, pinBuffer);

		if (size >= pinLength) {
			String inputPassword = pinBuffer.getPin();
			// first input, ask second
			if (!isFirstInput) {
				isFirstInput = true;
				Handler handler = new Handler();
				handler.postDelayed(new LockSettingClearRunnable(this, pinBuffer), 100L);

				firstPassword = inputPassword; // store password to compare
				setMessage(R.string.lock_set_msg_confirm);
			}
			// second time
			else {
				boolean result = verifyPassword(inputPassword, firstPassword, R.string.lock_set_not_same);
				// same
				if (result) {
					Intent i = getIntent();
					i.putExtra("password", inputPassword);
					setResult(100, i);
					finish();
				}
				// not same, input again
				else {
					// Resetting the flag, the buffer and the stored PIN together puts the screen
					// back at the first step.
					isFirstInput = false;
					pinBuffer.clear();
					firstPassword = "";
					setMessage(R.string.lock_set_msg);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.lock_cancel:
				finish();
				break;
		}
	}
}
