/*
 * Hosts three campus services behind buttons. Charge and password change open as child fragments
 * in the service content area. Reporting the card lost first asks for the query password in an
 * alert dialog, then posts it to the server with the session token. The same fragment listens to
 * the buttons, the dialog's confirm button and the request's reply and error, so the loss input
 * field is shared between the click that builds the dialog and the confirm handler that reads it.
 * A loading dialog covers the loss request and is hidden on either reply path.
 */
package edu.ixvitra.smartcard.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import edu.ixvitra.smartcard.R;
import edu.ixvitra.smartcard.model.CommonResponse;
import edu.ixvitra.smartcard.request.RequestSender;
import edu.ixvitra.smartcard.ui.MainActivity;
import edu.ixvitra.smartcard.ui.view.LoadingDialog;
import edu.ixvitra.smartcard.util.JsonUtil;
import edu.ixvitra.smartcard.util.RequestParams;
import edu.ixvitra.smartcard.util.UiHelper;

/**
 * Campus services: charge, change the query password, report the card lost
 */
public class ServiceFragment extends BaseFragment implements View.OnClickListener,
        DialogInterface.OnClickListener, Listener<CommonResponse>, ErrorListener {
    /**
     * Set each time the loss dialog is built and read only by the dialog confirm handler, which
     * can run only after the dialog exists.
     */
    private EditText lossPasswordInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_service, container, false);
        rootView.findViewById(R.id.service_charge).setOnClickListener(this);
        rootView.findViewById(R.id.service_changepwd).setOnClickListener(this);
        rootView.findViewById(R.id.service_loss).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_charge:
                // Each tap creates a new fragment and replaces whatever service is shown, so
                // nothing carries over between openings.
                showService(new ChargeFragment());
                break;
            case R.id.service_changepwd:
                showService(new ChangePasswordFragment());
                break;
            case R.id.service_loss:
                //挂失前先输入查询密码
                lossPasswordInput = new EditText(context);
                // The password variation masks the typed characters.
                lossPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                lossPasswordInput.setHint(R.string.service_loss_hint);
                new AlertDialog.Builder(context)
                        .setTitle(R.string.service_loss)
                        .setView(lossPasswordInput)
                        .setPositiveButton(R.string.msg_ensure, this)
                        .setNegativeButton(R.string.msg_cancel, null)
                        .show();
                break;
        }
    }

    /**
     * Uses the child fragment manager, so the service fragments live inside this fragment's view.
     */
    private void showService(Fragment fragment) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.service_content, fragment)
                .commit();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button uses this listener, so which is not checked; a password that is
        // blank after trimming shows a toast and sends nothing.
        String password = lossPasswordInput.getText().toString().trim();
        if (JsonUtil.isEmpty(password)) {
            UiHelper.showToast(context, context.getString(R.string.charge_msg_pwd_none));
            return;
        }
        // Shown before sending, and hidden in both onResponse and onErrorResponse.
        LoadingDialog.showMessage(context.getString(R.string.msg_tips), fragmentManager);
        RequestSender.reportLoss(context,
                "https://campus.example:8070/Api/Card/ReportLoss",
                RequestParams.passwordParams(userInfo.getToken(), password),
                this, this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LoadingDialog.hideLoading(fragmentManager);
        if (error != null) {
            error.printStackTrace();
            UiHelper.showToast(context, context.getString(R.string.tip_net_error));
        }
    }

    @Override
    public void onResponse(CommonResponse response) {
        // Hidden first, so it is gone whichever branch follows.
        LoadingDialog.hideLoading(fragmentManager);
        String responseMessage = response.getMsg();
        // Only a refused reply whose message matches one of the two sign-in failure texts triggers
        // a token refresh; every other reply, successful or not, shows the server's message as a
        // toast.
        if (!response.success && (responseMessage.startsWith("\u60a8\u8fd8\u672a\u767b\u5f55")
                || responseMessage.contains("\u767b\u9646\u5df2\u5931\u6548"))) {
            ((MainActivity) activity).refreshTokenIfExpired();
        } else {
            UiHelper.showToast(context, responseMessage);
        }
    }
}
