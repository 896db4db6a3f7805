/*
 * Sharing screen with three buttons: two send a titled link with an icon through ShareSDK to the
 * Wechat and WechatMoments platforms, and the third opens the system chooser for a plain-text
 * send. onCreate registers the platform settings through initShareSdk before any tap can share,
 * and onDestroy stops the SDK. Share results arrive on the ShareSDK callbacks, which pack the
 * outcome into Message.arg1 (0 complete, 1 error, 2 cancel). They post it to UIHandler with this
 * activity as callback, so handleMessage shows the matching toast.
 */
package edu.ixvitra.smartcard.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import edu.ixvitra.smartcard.R;
import edu.ixvitra.smartcard.util.UiHelper;

import java.util.HashMap;

/**
 * 分享页面
 * 
 */
public class ShareActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener, PlatformActionListener {

	// Context
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		// bindUI
		View wechatButton = findViewById(R.id.share_to_wechat);
		View wechatMomentsButton = findViewById(R.id.share_to_wechat_moments);
		View otherButton = findViewById(R.id.share_other);

		// bindEvent
		wechatButton.setOnClickListener(this);
		wechatMomentsButton.setOnClickListener(this);
		otherButton.setOnClickListener(this);

		// initTitle
		showTitleWithBack(getString(R.string.settings_share));

		// initData
		initShareSdk();
	}

	/**
	 * ShareSDK.initSDK has to run before setPlatformDevInfo and getPlatform; both platform maps
	 * use the same AppId and differ only in Id and SortId.
	 */
	private void initShareSdk() {
		// 启动分享，在使用前调用
		ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");

		// 设置微信开发者信息
		HashMap<String, Object> wechatFriends = new HashMap<String, Object>();
		wechatFriends.put("Id", "1");
		wechatFriends.put("SortId", "1");
		wechatFriends.put("AppId", "YOUR_WECHAT_APP_ID");
		wechatFriends.put("BypassApproval", false);
		wechatFriends.put("Enable", true);

		ShareSDK.setPlatformDevInfo(Wechat.NAME, wechatFriends);

		HashMap<String, Object> wechatMoments = new HashMap<String, Object>();
		wechatMoments.put("Id", "2");
		wechatMoments.put("SortId", "2");
		wechatMoments.put("AppId", "YOUR_WECHAT_APP_ID");
		wechatMoments.put("BypassApproval", false);
		wechatMoments.put("Enable", true);

		ShareSDK.setPlatformDevInfo(WechatMoments.NAME, wechatMoments);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_to_wechat:
			// Any exception while building or sending the share is caught and printed; no Message
			// is sent, so no toast appears for that failure.
			try {
				Wechat.ShareParams sp = new Wechat.ShareParams();
				sp.setTitle(getString(R.string.share_title_wechat));
				sp.setText(getString(R.string.share_slogan));
				sp.setShareType(4);
				sp.url = getString(R.string.share_url);
				sp.imageData = BitmapFactory.decodeResource(getResources(),
						R.drawable.share_icon);

				// 设置SDKActionListener接口后将获得回调，可根据回调来判断分享结果
				Platform weChat = ShareSDK.getPlatform(context, Wechat.NAME);
				// Registering this activity before share routes the result to onComplete, onError
				// or onCancel.
				weChat.setPlatformActionListener(this);
				weChat.share(sp);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.share_to_wechat_moments:
			try {
				WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
				sp.title = getString(R.string.share_title);
				sp.text = getString(R.string.share_slogan);
				sp.shareType = 4;
				sp.url = getString(R.string.share_url);
				sp.imageData = BitmapFactory.decodeResource(getResources(),
						R.drawable.share_icon);

				// 设置SDKActionListener接口后将获得回调，可根据回调来判断分享结果
				Platform wechatMoments = ShareSDK.getPlatform(context,WechatMoments.NAME);
				wechatMoments.setPlatformActionListener(this);
				wechatMoments.share(sp);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.share_other:
			// The chooser lists the apps that accept a text/plain ACTION_SEND; the text is the
			// slogan followed directly by the share URL.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain"); // 纯文本

			String txt = getString(R.string.share_slogan)
					+ getString(R.string.share_url);

			intent.putExtra(Intent.EXTRA_SUBJECT,
					getString(R.string.share_other_subject));
			intent.putExtra(Intent.EXTRA_TEXT, txt);

			startActivity(Intent.createChooser(intent,
					getString(R.string.share_other_choose_title)));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the initSDK call made in onCreate.
		ShareSDK.stopSDK();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// arg1 carries outcome code 2 for cancel, arg2 the platform action and obj the platform;
		// handleMessage reads only arg1.
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Outcome code 0 marks a completed share.
		Message msg = new Message();
		msg.arg1 = 0;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Outcome code 1 marks an error; the Throwable itself is not put in the message.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// An arg1 outside 0 to 2 leaves the string empty, and the isEmpty check below then skips
		// the toast.
		String toastMessage = "";
		switch(msg.arg1) {
			case 0:
				toastMessage = this.getString(R.string.share_tip_success);
				break;
			case 1:
				toastMessage = this.getString(R.string.share_tip_fail);
				break;
			case 2:
				toastMessage = this.getString(R.string.share_tip_cancel);
				break;
		}
		
		if(!TextUtils.isEmpty(toastMessage)) {
			UiHelper.showToast(context, toastMessage);
		}

		return false;
	}
}
