/*
 * Settings screen: onCreate inflates the layout, binds every row to this activity's onClick and
 * the lock box to onCheckedChanged, then fills in the card number, version and lock state through
 * updateViews. onClick dispatches on view id to a toast, a dialog whose buttons are the
 * Settings*Listener classes, umeng update calls, the market app or another screen. Setting a lock
 * goes out to LockSettingActivity with request code 100 and comes back through onActivityResult,
 * which stores the password with app.saveLock.
 */
package edu.ixvitra.smartcard.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import edu.ixvitra.smartcard.App;
import edu.ixvitra.smartcard.R;
import edu.ixvitra.smartcard.util.UiHelper;

/**
 * 
 * 设置页面
 * 
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private TextView versionText;

	// MemberDatas
	private View sloganView;
	private TextView accountValue;
	private View accountButton;
	private View updateButton;
	private View licenseButton;
	private View feedbackButton;
	private View questionsButton;
	private View rateButton;
	private View shareButton;
	private View lockButton;
	/**
	 * Package-visible so SettingsUnlockListener can uncheck it; its state decides whether tapping
	 * the lock row removes or sets a password.
	 */
	CheckBox lockCheck;

	// Context
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		// bindUI
		accountButton = findViewById(R.id.settings_account_button);
		accountValue = (TextView) findViewById(R.id.settings_account_value);
		updateButton = findViewById(R.id.settings_update);
		versionText = (TextView) findViewById(R.id.settings_version);
		licenseButton = findViewById(R.id.settings_license);
		feedbackButton = findViewById(R.id.settings_feedback);
		questionsButton = findViewById(R.id.settings_questions);
		rateButton = findViewById(R.id.settings_rate);
		shareButton = findViewById(R.id.settings_share);
		sloganView = findViewById(R.id.settings_slogan);
		lockButton = findViewById(R.id.settings_lock);
		lockCheck = (CheckBox) findViewById(R.id.settings_lock_check);

		// bindEvent
		accountButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		licenseButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		questionsButton.setOnClickListener(this);
		rateButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		sloganView.setOnClickListener(this);
		lockButton.setOnClickListener(this);
		lockCheck.setOnCheckedChangeListener(this);

		// initTitle
		showTitleWithBack("设置");

		// initData
		updateViews();
	}

	/**
	 * Only ever checks the box: when no lock is stored, the box keeps whatever state the layout
	 * gave it.
	 */
	private void updateViews() {
		accountValue.setText(App.preferences.getCardNumber());
		versionText.setText(getString(R.string.version_name));
		if(app.hasLock()) {
			lockCheck.setChecked(true);
		}
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 请求码 requestCode : 100 锁屏设置请求码
		 * */

		if (requestCode == 100 && resultCode == 100) {

			// Only a result whose request code and result code are both 100 reaches here; any
			// other result leaves the lock unchanged.
			String lockPwd = data.getStringExtra("password");

			// A null, empty or not exactly four-character password is dropped; for example "123"
			// or "12345" is not saved and the box stays as it was.
			if (!TextUtils.isEmpty(lockPwd) && lockPwd.length() == 4) {
				// 保存解锁密码
				app.saveLock(lockPwd);
				// 设置锁屏勾选
				lockCheck.setChecked(true);
			}
		}
	}

	@Override
	public void onClick(View clickBtn) {
		switch (clickBtn.getId()) {
		case R.id.settings_slogan:
			UiHelper.showToast(context,
					context.getString(R.string.tip_followme));
			break;
		case R.id.settings_account_button:
			// The positive button runs SettingsLogoutListener, which clears preferences and
			// returns to MainActivity; the negative one only closes the dialog.
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

			dialogBuilder.setTitle(getString(R.string.msg_tips));
			dialogBuilder.setMessage(getString(R.string.msg_logout_or_not));
			dialogBuilder.setPositiveButton(getString(R.string.msg_ensure),
					new SettingsLogoutListener(this));
			dialogBuilder.setNegativeButton(getString(R.string.msg_cancel),
					new SettingsCancelListener(this));
			dialogBuilder.show();
			break;

		case R.id.settings_update:
			com.umeng.update.c.a(context);
			// Registers a SettingsUpdateListener, whose a method acts on status codes 0, 1 and 3
			// and ignores any other code.
			com.umeng.update.c.a(new SettingsUpdateListener(this));
			break;

		case R.id.settings_feedback:
			com.umeng.fb.k agent = new com.umeng.fb.k(context);
			agent.f();
			break;
			
		case R.id.settings_questions:
			startPage(QuestionActivity.class, null);
			break;
			
		case R.id.settings_license:
			startPage(LicenseActivity.class, null);
			break;
			
		case R.id.settings_rate:
			// Points the market scheme at this app's own package name; if no installed app handles
			// that URI, startActivity throws ActivityNotFoundException and the tip_no_market toast
			// is shown instead of a crash.
			Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				UiHelper.showToast(context, getString(R.string.tip_no_market));
			}
			break;
			
		case R.id.settings_share:
			startPage(ShareActivity.class, null);
			break;
			
		case R.id.settings_lock:
			// Checked offers to remove the stored password through a confirm dialog; unchecked
			// opens LockSettingActivity with request code 100, which is answered in
			// onActivityResult.
			if (lockCheck.isChecked()) {
				
				AlertDialog.Builder removeDialog = new AlertDialog.Builder(activity);
				removeDialog.setTitle("提示");
				removeDialog.setMessage("是否移除解锁密码\t？");
				removeDialog.setPositiveButton(getString(R.string.msg_ensure),
						new SettingsUnlockListener(this));
				removeDialog.setNegativeButton(getString(R.string.msg_cancel),
						new SettingsKeepLockListener(this));
				removeDialog.show();
				
			} else {
				// 启动锁屏配置界面
				startPageForResult(LockSettingActivity.class, null, 100);
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton chkBox, boolean checked) {

		int chkId = chkBox.getId();

		// 锁屏设置
		if (chkId == R.id.settings_lock_check) {
		}
	}
}
