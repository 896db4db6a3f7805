/*
 * Two static bitmap helpers: one fetches an image over HTTP with extra request headers and decodes
 * it, and the other writes a bitmap to a file as PNG. Both catch every exception and only print
 * it, so a failure shows only as a null return or in the log.
 */
package edu.ixvitra.smartcard.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class BitmapHelper {

	/**
	 * 带请求头 GET 图片，任何失败都返回 null
	 */
	public static Bitmap loadFromNet(String url, HashMap headers) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Each header entry becomes a request property; keys and values are cast to String, so
			// an entry of another type throws and ends in the null return.
			for (Object entry : headers.entrySet()) {
				Map.Entry header = (Map.Entry) entry;
				connection.setRequestProperty((String) header.getKey(), (String) header.getValue());
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The connection is released on every path, including a successful decode.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 以 PNG 格式保存到 path
	 */
	public static void saveToFile(String path, Bitmap bitmap) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				// Quality 100 is passed, though PNG is lossless and ignores the quality value.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
