/*
 * Fetches the signed-in user's profile once, when the service is created, and stores the returned
 * user name as the real name in the app preferences. onCreate sends a Volley POST carrying the
 * saved token, and this same object receives either the response or the error. Both paths end with
 * stopSelf, so the service lives for one request.
 */
package edu.ixvitra.smartcard.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import edu.ixvitra.smartcard.App;
import edu.ixvitra.smartcard.model.UserInfoResponse;
import edu.ixvitra.smartcard.request.GetUserInfoRequest;
import edu.ixvitra.smartcard.util.RequestParams;

public class UpdateRealNameService extends Service implements Response.Listener, Response.ErrorListener {

	@Override
	public void onResponse(Object response) {
		handleUserInfo((UserInfoResponse) response);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can start this service but cannot bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		requestUserInfo();
	}

	private void requestUserInfo() {
		GetUserInfoRequest request = new GetUserInfoRequest(
				Request.Method.POST,
				"https://card.example:8070/Api/Account/GetUserInfo",
				RequestParams.sessionParams(App.preferences.getToken()),
				UserInfoResponse.class, this, this);

		App app = (App) getApplication();
		app.addToRequestQueue(request, "getuserinfo");
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (error != null) {
			error.printStackTrace();
		}
		stopSelf();
	}

	public void handleUserInfo(UserInfoResponse response) {
		if (response.success) {
			App.preferences.saveRealName(response.userName);
		}
		stopSelf();
	}
}
