/*
 * Hosts a LoginFragment directly in the window's content container, with no layout of its own.
 */
package edu.ixvitra.smartcard.ui;

import android.os.Bundle;

import edu.ixvitra.smartcard.ui.fragment.LoginFragment;

public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new LoginFragment())
				.commit();
	}
}
