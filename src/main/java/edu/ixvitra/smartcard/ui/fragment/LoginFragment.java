/*
 * Runs the login screen. It checks the card number and password, posts them with the device id,
 * and on success saves the token, timestamp and credentials before requesting the user's details.
 * Both requests use this fragment as error listener. The login reply arrives through onResponse,
 * and the user-info reply through UserInfoListener, which leaves for the main screen. A blocking
 * LoadingDialog opens before each request and is hidden by each reply or error handler.
 */
package edu.ixvitra.smartcard.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import edu.ixvitra.smartcard.App;
import edu.ixvitra.smartcard.R;
import edu.ixvitra.smartcard.model.CommonResponse;
import edu.ixvitra.smartcard.model.UserInfoResponse;
import edu.ixvitra.smartcard.request.GetUserInfoRequest;
import edu.ixvitra.smartcard.request.LoginRequest;
import edu.ixvitra.smartcard.ui.view.LoadingDialog;
import edu.ixvitra.smartcard.util.DensityUtil;
import edu.ixvitra.smartcard.util.DeviceIdUtil;
import edu.ixvitra.smartcard.util.RequestParams;
import edu.ixvitra.smartcard.util.UiHelper;
import edu.ixvitra.smartcard.util.JsonUtil;

public class LoginFragment extends BaseFragment implements View.OnClickListener,
    Response.ErrorListener, Response.Listener {

    /**
     * Package-visible because UserInfoListener hides the dialog through it. It is set in
     * onCreateView, which must run before any request is sent.
     */
    FragmentManager fragmentManager;
    private EditText cardNumberInput;
    private EditText passwordInput;
    private TextView submitButton;
    /**
     * Kept from login until handleLoginResponse saves them after a successful reply.
     */
    private String cardNumber;
    private String password;
    private Response.Listener userInfoListener = new UserInfoListener(this);

    @Override
    public void onResponse(Object o) {
        // The cast relies on the login request delivering a CommonResponse.
        handleLoginResponse((CommonResponse) o);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.avos.avoscloud.b.a("LoginFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.avos.avoscloud.b.b("LoginFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        cardNumberInput = (EditText) rootView.findViewById(R.id.login_name);
        passwordInput = (EditText) rootView.findViewById(R.id.login_password);
        submitButton = (TextView) rootView.findViewById(R.id.login_submit);
        // Adds 26dp of left padding, converted to pixels for the screen density.
        cardNumberInput.setPadding(DensityUtil.dpToPx(context, 26.0F), 0, 0, 0);
        passwordInput.setPadding(DensityUtil.dpToPx(context, 26.0F), 0, 0, 0);
        TextView weiboText = (TextView) rootView.findViewById(R.id.login_weibo_author);
        submitButton.setOnClickListener(this);
        weiboText.setOnClickListener(this);
        fragmentManager = getFragmentManager();
        setupUpdate();
        return rootView;
    }

    private void setupUpdate() {
        com.umeng.update.c.a(false);
        com.umeng.update.c.a((com.umeng.update.k) null);
        com.umeng.update.c.b(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_weibo_author:
                UiHelper.showToast(context, context.getString(R.string.tip_followme));
                break;
            case R.id.login_submit:
                // Moves focus to the button, off the input fields, before they are read.
                submitButton.requestFocus();
                String cardNumber = cardNumberInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                // Inputs are trimmed before the emptiness check, and focus goes back to the first
                // empty field.
                if (JsonUtil.isEmpty(cardNumber)) {
                    UiHelper.showToast(context, context.getString(R.string.login_cardnum_input_error));
                    cardNumberInput.requestFocus();
                } else if (JsonUtil.isEmpty(password)) {
                    UiHelper.showToast(context, context.getString(R.string.login_pwd_input_error));
                    passwordInput.requestFocus();
                } else {
                    // The keyboard is hidden only once both fields pass the checks.
                    UiHelper.hideKeyboard(context, cardNumberInput);
                    login(cardNumber, password);
                }
                break;
            default:
                break;
        }
    }

    private void login(String cardNumber, String password) {
        // The dialog opens before the request is queued; both onErrorResponse and
        // handleLoginResponse close it.
        LoadingDialog.showMessage("登录中...", fragmentManager, false);
        this.cardNumber = cardNumber;
        this.password = password;
        LoginRequest request = new LoginRequest(Request.Method.POST,
                "https://api.example:8070/Api/Account/SignInForMobile",
                RequestParams.loginParams(cardNumber, password, DeviceIdUtil.getDeviceId(context)),
                CommonResponse.class,
                this,
                this);
        getApp().addToRequestQueue(request, "login");
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LoadingDialog.hideLoading(fragmentManager);
        if (error != null) {
            error.printStackTrace();
            UiHelper.showToast(context,
                    context.getString(R.string.tip_net_error));
        }
    }

    public void handleLoginResponse(CommonResponse response) {
        LoadingDialog.hideLoading(fragmentManager);
        if (response.getSuccess()) {
            UiHelper.showToast(context, response.getMsg());
            // The token must be saved before fetchUserInfo, which reads it back from preferences
            // to build the session parameters.
            App.preferences.saveToken(response.getObj());
            App.preferences.saveTimestamp(System.currentTimeMillis());
            // The card number and password saved here are the trimmed values captured in login.
            App.preferences.saveCard(cardNumber, password);
            //登录成功时，获得用户姓名
            fetchUserInfo();
        } else {
            UiHelper.showToast(context, response.getMsg());
        }
    }

    private void fetchUserInfo() {
        // The second request reuses the token saved just before. Its success goes to
        // UserInfoListener, and its errors go to onErrorResponse here.
        LoadingDialog.showMessage("获取用户信息...", fragmentManager, false);
        GetUserInfoRequest userInfoRequest = new GetUserInfoRequest(Request.Method.POST,
                "https://api.example:8070/Api/Account/GetUserInfo",
                RequestParams.sessionParams(App.preferences.getToken()),
                UserInfoResponse.class,
                userInfoListener,
                this);
        getApp().addToRequestQueue(userInfoRequest, "getuserinfo");
    }
}
