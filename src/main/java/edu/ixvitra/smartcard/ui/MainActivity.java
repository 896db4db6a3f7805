/*
 * Home screen that hosts a navigation drawer and swaps between four content fragments. onCreate
 * first sends the user to LockActivity when a lock is set and the intent has no "pass" flag, and
 * then to LoginActivity when no token is saved. Only with a token does it set up the drawer, the
 * avatar, the background services and the token receiver. Each onResume starts UpdateTokenService
 * when the saved sign-in is over 25 minutes old, and the service's broadcasts drive a loading
 * dialog, a toast or a retry dialog through TokenReceiver. Back closes the drawer first; otherwise
 * exiting takes a double press.
 */
package edu.ixvitra.smartcard.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import edu.ixvitra.smartcard.R;
import edu.ixvitra.smartcard.service.UpdateRealNameService;
import edu.ixvitra.smartcard.service.UpdateTokenService;
import edu.ixvitra.smartcard.ui.fragment.HistoryFragment;
import edu.ixvitra.smartcard.ui.fragment.NaviDrawerFragment;
import edu.ixvitra.smartcard.ui.fragment.QuickFragment;
import edu.ixvitra.smartcard.ui.fragment.ScoreFragment;
import edu.ixvitra.smartcard.ui.fragment.ServiceFragment;
import edu.ixvitra.smartcard.ui.view.LoadingDialog;
import edu.ixvitra.smartcard.util.UiHelper;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseActivity implements NaviDrawerFragment.NavigationDrawerCallbacks {

	private View mainContent;
	private DrawerLayout drawerLayout;
	private View drawerMenuView;
	NaviDrawerFragment naviDrawer;
	private Intent serviceIntent;
	/**
	 * Set when a refresh is started and cleared by TokenReceiver for any code other than 0, so
	 * onResume does not start a second refresh while one is running.
	 */
	private boolean tokenUpdating = false;
	private TokenReceiver tokenReceiver;
	private AlertDialog errorDialog;

	/**
	 * The fragment last passed to switchFragment; the menu handlers and applyMenuScale test its
	 * type.
	 */
	private Fragment currentFragment;
	private Fragment quickFragment;
	private Fragment historyFragment;
	private Fragment scoreFragment;
	private Fragment serviceFragment;

	private ExitTimer exitTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		boolean pass = false;
		if (bundle != null) {
			pass = bundle.getBoolean("pass");
		}
		// Calling finish inside onCreate skips the rest of the lifecycle up to onDestroy, so with
		// this return no drawer, receiver or refresh is set up for a screen that is closing.
		if (app.hasLock() && !pass) {
			finish();
			Intent i = new Intent(activity, LockActivity.class);
			startActivity(i);
			return;
		}
		initActionBar();

		mainContent = findViewById(R.id.main_content);
		drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_root_layout);
		drawerMenuView = findViewById(R.id.home_menu_fragment);

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		naviDrawer = (NaviDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.home_menu_fragment);
		naviDrawer.setUp(R.id.home_menu_fragment, drawerLayout);

		String token = app.getToken();
		// Without a saved token the screen goes to login and leaves exitTimer, tokenReceiver and
		// serviceIntent null; onDestroy checks the latter two for that reason.
		if (!TextUtils.isEmpty(token)) {
			showQuickFragment();
			loadAvatar();
			startService(new Intent(context, UpdateRealNameService.class));
			setupUpdateAndStats();
			registerTokenReceiver();
			exitTimer = new ExitTimer();
		} else {
			finish();
			startPage(LoginActivity.class, null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshTokenIfExpired();
	} 

	public void applyMenuScale(float slideOffset) {
		if (Build.VERSION.SDK_INT > 10) {
			// At a full slideOffset of 1 the content scales to 0.95, and at 0.5 to 0.975;
			// setScaleX needs API 11, hence the version check.
			float s = (float) (1 - 0.05 * slideOffset);
			mainContent.setScaleX(s);
			mainContent.setScaleY(s);
		}
		// The offset is forwarded only to the history fragment, and only while it is the one
		// shown.
		if (historyFragment != null && currentFragment instanceof HistoryFragment) {
			((HistoryFragment) historyFragment).applyMenuScale(slideOffset);
		}
	}

	private void registerTokenReceiver() {
		tokenReceiver = new TokenReceiver();
		IntentFilter filter = new IntentFilter("edu.ixvitra.smartcard.service.updatetoken");
		registerReceiver(tokenReceiver, filter);
	}

	public void refreshTokenIfExpired() {
		long signInTime = app.getTimestamp();
		long currentTime = System.currentTimeMillis();
		// For example, a sign-in saved 30 minutes ago gives a span of 1,800,000 ms, which converts
		// to 30 minutes; that is over 25, so the service starts. The conversion truncates, so 25
		// minutes 59 seconds still counts as 25 and waits. A stored timestamp of 0 makes the span
		// huge and forces a refresh.
		long span = currentTime - signInTime;
		long minutes = TimeUnit.MINUTES.convert(span, TimeUnit.MILLISECONDS);
		if (minutes > 25 && !tokenUpdating) {
			tokenUpdating = true;
			serviceIntent = new Intent(context, UpdateTokenService.class);
			startService(serviceIntent);
		}
	}

	@Override
	protected void onDestroy() {
		if (serviceIntent != null) {
			stopService(serviceIntent);
		}
		if (tokenReceiver != null) {
			unregisterReceiver(tokenReceiver);
		}
		super.onDestroy();
	}

	private void loadAvatar() {
		String token = app.getToken();
		String cardNo = app.getCardNumber();
		// For card number 1234, for example, this gives <parent of files dir>/files/1234.png, the
		// same path handed to PhotoLoadTask when the file is missing.
		String file = context.getFilesDir().getParent() + "/files/" + cardNo + ".png";
		File avatar = new File(file);
		if (avatar.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file);
			naviDrawer.setAvatar(bitmap);
		} else {
			// With no cached file, the drawer avatar is left to PhotoLoadTask, which is given this
			// activity, the token and card number as header values, and the target path.
			HashMap<String, String> headerMap = new HashMap<>();
			headerMap.put("iPlanetDirectoryPro", token);
			headerMap.put("sno", cardNo);
			PhotoLoadTask task = new PhotoLoadTask(this, headerMap, file);
			task.execute();
		}
	}

	private void setupUpdateAndStats() {
		// 自动更新设置，并检查更新
		com.umeng.update.c.a(false);
		com.umeng.update.c.a((com.umeng.update.k) null);
		com.umeng.update.c.b(this);
		com.umeng.a.f.c(context);
		new Handler().postDelayed(new MainFeedbackRunnable(this), 5000L);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		naviDrawer.syncDrawerState();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				// Unlike in BaseActivity, the up button here opens or closes the drawer instead of
				// finishing.
				toggleDrawer();
				handled = true;
				break;
		}
		if (!handled) {
			return super.onOptionsItemSelected(item);
		}
		return handled;
	}

	private void toggleDrawer() {
		if (drawerLayout.isDrawerOpen(drawerMenuView)) {
			drawerLayout.closeDrawer(drawerMenuView);
		} else {
			drawerLayout.openDrawer(drawerMenuView);
		}
	}

	@Override
	public void onNavigationDrawerItemSelected(int id) {
		switch (id) {
			// 用户中心
			case R.id.home_menu_user_center_container:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.msg_tips));
				builder.setMessage(getString(R.string.msg_logout_or_not));
				builder.setPositiveButton(getString(R.string.msg_ensure), new MainLogoutListener(this));
				builder.setNegativeButton(getString(R.string.msg_cancel), new MainCancelListener(this));
				builder.show();
				break;

			// 快速查看
			case R.id.home_menu_main_quick:
				toggleDrawer();
				// Each fragment is created on first use and kept in its field; choosing the one
				// already shown only closes the drawer.
				if (!(currentFragment instanceof QuickFragment)) {
					if (quickFragment == null) {
						quickFragment = new QuickFragment();
					}
					switchFragment(quickFragment);
					setTitle(getString(R.string.menu_quick));
				}
				break;

			// 交易历史
			case R.id.home_menu_main_history:
				toggleDrawer();
				if (!(currentFragment instanceof HistoryFragment)) {
					if (historyFragment == null) {
						historyFragment = new HistoryFragment();
					}
					switchFragment(historyFragment);
					setTitle(getString(R.string.menu_history));
				}
				break;

			// 成绩查询
			case R.id.home_menu_main_score:
				toggleDrawer();
				if (!(currentFragment instanceof ScoreFragment)) {
					if (scoreFragment == null) {
						scoreFragment = new ScoreFragment();
					}
					switchFragment(scoreFragment);
					setTitleRes(R.string.menu_score);
				}
				break;

			// 校园服务
			case R.id.home_menu_main_service:
				toggleDrawer();
				if (!(currentFragment instanceof ServiceFragment)) {
					if (serviceFragment == null) {
						serviceFragment = new ServiceFragment();
					}
					switchFragment(serviceFragment);
					setTitle(getString(R.string.menu_service));
				}
				break;

			// 设置
			case R.id.home_menu_settings:
				toggleDrawer();
				startPage(SettingsActivity.class, null);
				break;
		}
	}

	private void switchFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.home_main_content, fragment);
		ft.commit();
		// commit only schedules the transaction, so currentFragment can name a fragment before it
		// is attached.
		currentFragment = fragment;
	}

	private void showQuickFragment() {
		if (quickFragment == null)
			quickFragment = new QuickFragment();
		switchFragment(quickFragment);
		setTitle(getString(R.string.menu_quick));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				toggleDrawer();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		if (drawerLayout.isDrawerOpen(drawerMenuView)) {
			toggleDrawer();
		} else {
			handleBackExit();
		}
	}

	private void handleBackExit() {
		// The first back press shows a toast and opens the exit window; a second press while
		// isExitPending is true finishes the activity.
		if (exitTimer.isExitPending()) {
			finish();
		} else {
			UiHelper.showToast(context, getString(R.string.tip_double_click_exit));
			exitTimer.startExitWindow();
		}
	}

	class TokenReceiver extends BroadcastReceiver {

		final MainActivity activity = MainActivity.this;

		private TokenReceiver() {}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The codes follow UpdateTokenService: 0 started, 1 success, 2 failure, and a missing
			// extra reads as 1. tokenUpdating stays true only for code 0.
			int code = intent.getIntExtra("code", 1);
			tokenUpdating = code == 0;
			switch (code) {
				case 0:
					LoadingDialog.showMessage(getString(R.string.msg_updating_token), getSupportFragmentManager(), false);
					break;

				case 1:
					LoadingDialog.hideLoading(getSupportFragmentManager());
					UiHelper.showToast(MainActivity.this.context, getString(R.string.msg_updating_success));
					break;

				case 2:
					LoadingDialog.hideLoading(getSupportFragmentManager());
					// A dialog that was already built is shown again instead of stacking a new
					// one. A new dialog is shown only while the activity is not finishing, because
					// a finishing activity cannot host it.
					if (errorDialog != null) {
						errorDialog.show();
						break;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setTitle(getString(R.string.msg_updating_dialog_title));
					builder.setMessage(getString(R.string.msg_updating_content));
					builder.setPositiveButton(getString(R.string.msg_updating_retry), new MainRetryListener(this));
					builder.setNegativeButton(getString(R.string.msg_updating_cancel), new MainDismissListener(this));
					if (!isFinishing()) {
						errorDialog = builder.show();
					}
					break;
			}
		}
	}

	class ExitTimer {
		private boolean exitPending;
		private Runnable resetRunnable = new MainRefreshRunnable(this);

		public void startExitWindow() {
			setExitPending(true);
			// The exit window lasts the 2000 ms before resetRunnable runs on the calling thread's
			// looper.
			new Handler().postDelayed(resetRunnable, 2000L);
		}

		public boolean isExitPending() {
			return exitPending;
		}

		public void setExitPending(boolean exitPending) {
			this.exitPending = exitPending;
		}
	}
}
