/*
 * Two static device helpers: one reads the device's Android ID as an identifier, and the other
 * reports whether an active network is connected.
 */
package edu.ixvitra.smartcard.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class DeviceIdUtil {

	/**
	 * 设备的唯一标识，登录时作为 cardimsi 发送
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// 没有 ANDROID_ID 的设备发送空串，表单参数不能为 null
		return id == null ? "" : id;
	}

	/**
	 * 当前是否有已连接的网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo gives null, which counts as offline.
		return info != null && info.isConnected();
	}
}
