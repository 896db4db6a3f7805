/*
 * Signs in again with the stored card number and password to get a fresh session token, and
 * reports progress through broadcasts on the updatetoken action. Each onStartCommand broadcasts
 * code 0 and queues a Volley login POST. The response or error callback then either saves the
 * token and sign-in time and sends code 1, or sends code 2, and stops the service. MainActivity
 * listens for these codes and uses the saved timestamp to decide when to start this service again.
 */
package edu.ixvitra.smartcard.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import edu.ixvitra.smartcard.App;
import edu.ixvitra.smartcard.model.CommonResponse;
import edu.ixvitra.smartcard.request.LoginRequest;
import edu.ixvitra.smartcard.util.DeviceIdUtil;
import edu.ixvitra.smartcard.util.RequestParams;

public class UpdateTokenService extends Service implements Response.Listener, Response.ErrorListener {

	@Override
	public void onResponse(Object response) {
		handleSignInResponse((CommonResponse) response);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String number = App.preferences.getCardNumber();
		String password = App.preferences.getPassword();
		signIn(number, password);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void signIn(String cardNo, String password) {
		sendResultBroadcast(0); // notify start updating

		LoginRequest loginRequest = new LoginRequest(Request.Method.POST,
				"https://card.example:8070/Api/Account/SignInForMobile",
				RequestParams.loginParams(cardNo, password, DeviceIdUtil.getDeviceId(getApplicationContext())),
				CommonResponse.class, this, this);

		App app = (App) getApplication();
		app.addToRequestQueue(loginRequest, "login");
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		error.printStackTrace();
		sendResultBroadcast(2);
		stopSelf();
	}

	public void handleSignInResponse(CommonResponse response) {
		if (response.getSuccess()) {
			App.preferences.saveToken(response.getObj());
			// MainActivity.refreshTokenIfExpired measures against this timestamp, so a successful
			// sign-in restarts the 25 minute window.
			App.preferences.saveTimestamp(System.currentTimeMillis());
			sendResultBroadcast(1);
		}
		else {
			sendResultBroadcast(2);
		}
		stopSelf();
	}

	private void sendResultBroadcast(int code) {
		Intent intent = new Intent("edu.ixvitra.smartcard.service.updatetoken");
		intent.putExtra("code", code);
		sendBroadcast(intent);
	}
}
