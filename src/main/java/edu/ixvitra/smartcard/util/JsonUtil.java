/*
 * Reads org.json values without throwing, returning a default when a value is missing or has the
 * wrong type, and checks strings for blankness, treating the text null as empty. The object and
 * array getters return a fresh empty container instead of null, so callers can chain lookups.
 * getJSONObjectAt differs and returns null.
 */
package edu.ixvitra.smartcard.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	public static boolean isEmpty(String str) {
		if (str == null 
				|| str.trim().length() == 0
				|| str.trim().equals("null")) {
			return true;
		}else {
			return false;
		}
	}

	public static boolean isNotEmpty(String str) {
		if (str == null 
				|| str.trim().length() == 0
				|| str.trim().equals("null")) {
			return false;
		}else {
			return true;
		}
	}

	public static String getString(JSONObject obj, String key) {
		return getStringWithDefault(obj, key, "");
	}

	private static String getStringWithDefault(JSONObject obj, String key, String defaultValue) {
		if (obj == null || !obj.has(key)) return defaultValue;
		try {
			// A value that is the literal text null after trimming becomes an empty string rather
			// than defaultValue. Since getString is the only caller and passes an empty default,
			// every miss yields an empty string.
			String value = obj.getString(key).trim();
			if (value.equals("null")) {
				return "";
			} else {
				return value;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean getBoolean(JSONObject obj, String key, boolean defaultValue) {
		try {
			if (obj == null || !obj.has(key)) return defaultValue;
			defaultValue = obj.getBoolean(key);
		}catch (Exception ex){}
		return defaultValue;
	}

	public static JSONObject getJSONObject(JSONObject obj, String key) {
		try {
			// A missing key or a value of another type yields a new empty object, not null.
			if (obj == null || !obj.has(key)) return new JSONObject();
			return obj.getJSONObject(key);
		}catch (Exception ex){
			return new JSONObject();
		}
	}

	public static JSONArray getJSONArray(JSONObject obj, String key) {
		try {
			if (obj == null || !obj.has(key)) return new JSONArray();
			return obj.getJSONArray(key);
		}catch (Exception ex){
			return new JSONArray();
		}
	}

	public static JSONObject getJSONObjectAt(JSONArray array, int idx) {
		// Unlike the getters above, every failure here returns null: a null array, a negative or
		// out-of-range index, or an element that is not an object.
		if (array == null || idx < 0) return null;
		try {
			if (idx >= array.length()) {
				return null;
			} else {
				return array.getJSONObject(idx);
			}
		} catch (JSONException e) {
			return null;
		}
	}
}
