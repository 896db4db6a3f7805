/*
 * Receives the user-info reply after a successful login. It hides the progress dialog and, on
 * success, saves the user's real name, finishes the current activity and opens MainActivity. On
 * failure it shows a toast saying the token has timed out and the user must log in again.
 */
package edu.ixvitra.smartcard.ui.fragment;

import com.android.volley.Response;

import edu.ixvitra.smartcard.model.UserInfoResponse;
import edu.ixvitra.smartcard.ui.MainActivity;
import edu.ixvitra.smartcard.ui.view.LoadingDialog;
import edu.ixvitra.smartcard.util.UiHelper;

class UserInfoListener implements Response.Listener {
    final LoginFragment loginFragment;

    UserInfoListener(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onResponse(Object o) {
        // The cast relies on the user-info request delivering a UserInfoResponse.
        handleUserInfo((UserInfoResponse) o);
    }

    public void handleUserInfo(UserInfoResponse response) {
        LoadingDialog.hideLoading(loginFragment.fragmentManager);
        if(response.success){
            // The name is saved before navigating, so the next screen can read it from stored user
            // info.
            loginFragment.userInfo.saveRealName(response.userName);
            loginFragment.finishActivity();
            loginFragment.navigateTo(MainActivity.class, null);
        }else{
            UiHelper.showToast(loginFragment.context,"Token已超时，请重新登录");
        }
    }

}
