/*
 * Lets the signed-in user change their card password. The view shows the card number and name from
 * stored preferences. The confirm button validates three fields, then changePassword shows a
 * loading dialog and sends the request with the stored token, with this fragment handling both the
 * success and the error callback. Either callback hides the dialog. On success the fields are
 * cleared and scheduleLogout posts a LogoutRunnable that returns to the login screen after three
 * seconds. A failure matching one of two fixed messages asks MainActivity to refresh the token
 * instead of showing the text.
 */
package edu.ixvitra.smartcard.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import edu.ixvitra.smartcard.R;
import edu.ixvitra.smartcard.model.CommonResponse;
import edu.ixvitra.smartcard.request.RequestSender;
import edu.ixvitra.smartcard.ui.MainActivity;
import edu.ixvitra.smartcard.ui.view.LoadingDialog;
import edu.ixvitra.smartcard.util.DensityUtil;
import edu.ixvitra.smartcard.util.RequestParams;
import edu.ixvitra.smartcard.util.UiHelper;

/**
 * The fragment containing a layout with "ChangePassword"
 */
public class ChangePasswordFragment extends BaseFragment
        implements View.OnClickListener, Listener<CommonResponse>, ErrorListener {
    private EditText originalPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private TextView cardNumberText;
    private TextView nameText;
    private TextView confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_changepwd, container, false);

        cardNumberText = (TextView) rootView.findViewById(R.id.tv_basic_cardnum);
        nameText = (TextView) rootView.findViewById(R.id.tv_basic_name);
        originalPasswordInput = (EditText) rootView.findViewById(R.id.et_changepwd_originalpwd);
        newPasswordInput = (EditText) rootView.findViewById(R.id.et_changepwd_newpwd);
        confirmPasswordInput = (EditText) rootView.findViewById(R.id.et_changepwd_newpwd_confirm);

        // Each input gets 26dp of left padding, converted to pixels for the current density, with
        // the other sides set to zero.
        originalPasswordInput.setPadding(DensityUtil.dpToPx(context, 26.0F),0,0,0);
        newPasswordInput.setPadding(DensityUtil.dpToPx(context, 26.0F),0,0,0);
        confirmPasswordInput.setPadding(DensityUtil.dpToPx(context, 26.0F),0,0,0);

        confirmButton = (TextView) rootView.findViewById(R.id.tv_changepwd_confirm);
        confirmButton.setOnClickListener(this);

        refreshUserInfo();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus goes to the first field on every resume, not only when the view is created.
        originalPasswordInput.requestFocus();
        //Statistic
        com.avos.avoscloud.b.a("ChangePasswordFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        //Statistic
        com.avos.avoscloud.b.b("ChangePasswordFragment");
    }

    private void refreshUserInfo() {
        // Reads the preferences cached in onAttach, which the fragment lifecycle runs before
        // onCreateView.
        cardNumberText.setText(userInfo.getCardNumber());
        nameText.setText(userInfo.getRealName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_changepwd_confirm:
                String originPassword = originalPasswordInput.getText().toString().trim();
                String newPassword = newPasswordInput.getText().toString().trim();
                String confirmPassword = confirmPasswordInput.getText().toString().trim();

                // Each check stops at the first failure with a toast and focus on that field. All
                // three fields need at least six characters after trimming, so " abc12 " counts as
                // five and is rejected.
                if(originPassword.length()<6) {
                    UiHelper.showToast(context, context.getString(R.string.changepwd_origin_error));
                    originalPasswordInput.requestFocus();
                    return;
                }

                if(newPassword.length()<6) {
                    UiHelper.showToast(context, context.getString(R.string.changepwd_length_error));
                    newPasswordInput.requestFocus();
                    return;
                }

                if(confirmPassword.length()<6) {
                    UiHelper.showToast(context, context.getString(R.string.changepwd_length_error));
                    confirmPasswordInput.requestFocus();
                    return;
                }

                // On a mismatch both new fields are cleared so the user retypes them together,
                // while the original password is kept.
                if(!newPassword.equals(confirmPassword)) {
                    UiHelper.showToast(context, context.getString(R.string.changepwd_not_same));
                    confirmPasswordInput.setText("");
                    newPasswordInput.setText("");
                    newPasswordInput.requestFocus();
                    return;
                }else {
                    // confirmPassword equals newPassword at this point, so either could be sent.
                    changePassword(originPassword, confirmPassword);
                }
                break;
        }
    }

    private void changePassword(String passwordOrigin, String passwordNew) {
        // The dialog stays up until onResponse or onErrorResponse hides it.
        LoadingDialog.showMessage(context.getString(R.string.changepwd_msg_changing), fragmentManager);
        RequestSender.changePwd(
                context,
                "https://campus.example:8070/Api/Card/ChangeQueryPwd",
                RequestParams.changePasswordParams(userInfo.getToken(), passwordOrigin, passwordNew),
                this,
                this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LoadingDialog.hideLoading(fragmentManager);
        // A null error only hides the dialog; otherwise the trace is printed and a generic network
        // toast is shown.
        if(error!=null) {
            error.printStackTrace();
            UiHelper.showToast(context, context.getString(R.string.tip_net_error));
        }
    }

    @Override
    public void onResponse(CommonResponse response) {
        LoadingDialog.hideLoading(fragmentManager);
        if(null != response) {
            if(response.success) {
                originalPasswordInput.setText("");
                newPasswordInput.setText("");
                confirmPasswordInput.setText("");
                UiHelper.showToast(context, response.getMsg());
                scheduleLogout();
            }else {
                String responseMessage = response.getMsg();
                // These two fixed messages are treated as an expired login: MainActivity refreshes
                // the token and the server text is not shown. The cast requires MainActivity as
                // the host.
                if (responseMessage.startsWith("\u60a8\u8fd8\u672a\u767b\u5f55")
                        || responseMessage.contains("\u767b\u9646\u5df2\u5931\u6548")) {
                    ((MainActivity) activity).refreshTokenIfExpired();
                } else {
                    UiHelper.showToast(context, responseMessage);
                }
            }
        }
    }

    private void scheduleLogout() {
        UiHelper.showToast(
                context,
                context.getString(R.string.changepwd_msg_countdown_logout));
        // A no-argument Handler binds to the looper of the thread calling scheduleLogout, and the
        // runnable runs on that thread after 3000 ms.
        new Handler()
                .postDelayed(
                        new LogoutRunnable(this),
                            3000L);
    }
}
