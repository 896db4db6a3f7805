/*
 * Shows short, centred toasts with a custom layout and hides the soft keyboard. The resource-id
 * overload resolves the string and delegates to the text overload.
 */
package edu.ixvitra.smartcard.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import edu.ixvitra.smartcard.R;

public class UiHelper {

	public static void showToast(Context context, int resId) {
		String msg = context.getString(resId);
		showToast(context, msg);
	}

	public static void showToast(Context context, CharSequence msg) {
		// Null or empty messages show nothing, so callers need not check for them.
		if (msg == null || msg.length() <= 0) {
			return;
		}
		Toast toast = new Toast(context);
		//Set the position, otherwise only show in below(of the center)
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated again for every toast and must contain a TextView with the id
		// toast_msg.
		View view = inflater.inflate(R.layout.toast_custom_bg, null);
		TextView textView = (TextView) view.findViewById(R.id.toast_msg);
		textView.setText(msg);
		toast.setView(view);
		toast.show();
	}

	public static void hideKeyboard(Context context, EditText editText) {
		InputMethodManager inputMethodManager = (InputMethodManager)context.
				getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
