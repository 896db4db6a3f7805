/*
 * Shared base for the app's screens: onCreate caches the activity itself and the app preferences
 * in fields, and helpers set action bar titles and open other screens. Subclasses must call
 * super.onCreate before using context, activity or app, because those fields are assigned only
 * there. Opening a page plays a slide-in animation and every finish plays the matching slide-out.
 * The up button finishes the screen unless a subclass overrides onOptionsItemSelected.
 */
package edu.ixvitra.smartcard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import edu.ixvitra.smartcard.App;
import edu.ixvitra.smartcard.R;
import edu.ixvitra.smartcard.storage.AppPreferences;

public class BaseActivity extends ActionBarActivity {

	public Context context;
	protected Activity activity;
	protected AppPreferences app;
	protected ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
		app = App.preferences;
	}

	/**
	 * Enables the up arrow before setting the title, so pressing it reaches the home case in
	 * onOptionsItemSelected.
	 */
	protected void showTitleWithBack(String title) {
		initActionBar();
		actionBar.setTitle(title);
	}

	protected void initActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	protected void setTitle(String title) {
		ActionBar ab = getSupportActionBar();
		ab.setTitle(title);
	}

	protected void setTitleRes(int resId) {
		ActionBar ab = getSupportActionBar();
		ab.setTitle(resId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				handled = true;
				break;
		}
		if (!handled) {
			return super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.avos.avoscloud.b.a(this);
		com.umeng.a.f.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.avos.avoscloud.b.b(this);
		com.umeng.a.f.b(this);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_no, R.anim.push_right_out);
	}

	protected void startPage(Class page, Bundle bundle) {
		Intent intent = new Intent(activity, page);
		// A null bundle is allowed and starts the page with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
	}

	protected void startPageForResult(Class page, Bundle bundle, int code) {
		Intent intent = new Intent(activity, page);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, code);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
	}
}
