/*
 * Collects an amount and a password and submits a charge request for the user's card. The view
 * shows the card number and name from stored preferences. The submit button validates both inputs,
 * then submitCharge raises the submitting flag, shows a loading dialog and sends the request with
 * the stored token, with this fragment as both the listener and the error listener. Both callbacks
 * clear the flag and hide the dialog. Success clears the inputs and shows the server message, and
 * a failure matching one of two fixed messages asks MainActivity to refresh the token.
 */
package edu.ixvitra.smartcard.ui.fragment;

import android.os.Bundle;
import android.util.Log;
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
import edu.ixvitra.smartcard.util.JsonUtil;
import edu.ixvitra.smartcard.util.RequestParams;
import edu.ixvitra.smartcard.util.UiHelper;

/**
 * Charge panel
 */
public class ChargeFragment extends BaseFragment
        implements View.OnClickListener, Listener<CommonResponse>, ErrorListener {
    private TextView cardNumberText;
    private TextView nameText;
    private EditText amountInput;
    private EditText passwordInput;
    /**
     * Blocks a second submission while a request is pending; submitCharge sets it and either
     * callback clears it.
     */
    private boolean submitting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus returns to the amount field on every resume.
        amountInput.requestFocus();
        //Statistic
        com.avos.avoscloud.b.a("ChargeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        //Statistic
        com.avos.avoscloud.b.b("ChargeFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_charge, container, false);

        cardNumberText = (TextView) rootView.findViewById(R.id.tv_basic_cardnum);
        nameText = (TextView) rootView.findViewById(R.id.tv_basic_name);

        amountInput = (EditText) rootView.findViewById(R.id.et_charge_amount);
        passwordInput = (EditText) rootView.findViewById(R.id.et_charge_password);

        // Both inputs get the same 26dp left padding, converted to pixels for the screen density.
        amountInput.setPadding(DensityUtil.dpToPx(context, 26.0F),0,0,0);
        passwordInput.setPadding(DensityUtil.dpToPx(context, 26.0F),0,0,0);

        TextView submitButton = (TextView) rootView.findViewById(R.id.bt_charge_submit);
        submitButton.setOnClickListener(this);

        refreshUserInfo();

        return rootView;
    }

    private void refreshUserInfo() {
        cardNumberText.setText(userInfo.getCardNumber());
        nameText.setText(userInfo.getRealName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_charge_submit:
                String amount = amountInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();

                // Checks run in order and stop at the first failure, focusing the field at fault.
                if (JsonUtil.isEmpty(amount)) {
                    UiHelper.showToast(context, context.getString(R.string.charge_msg_amount_none));
                    amountInput.requestFocus();
                    return;
                }

                // Accepts whole amounts from 1 to 200: "200" passes, while "0" and "201" are
                // rejected.
                if (Integer.parseInt(amount) > 200 || Integer.parseInt(amount) <= 0 ) {
                    UiHelper.showToast(context, context.getString(R.string.charge_msg_amount_error));
                    amountInput.requestFocus();
                    return;
                }

                if (JsonUtil.isEmpty(password)) {
                    UiHelper.showToast(context, context.getString(R.string.charge_msg_pwd_none));
                    passwordInput.requestFocus();
                    return;
                }

                // A repeat click while a request is pending only shows a message in the loading
                // dialog and sends nothing. This check comes after validation, so invalid input is
                // still reported first.
                if (submitting) {
                    LoadingDialog.showMessage(
                            context.getString(R.string.charge_msg_multiclick_error),
                            fragmentManager);
                    return;
                }

                submitCharge(amount, password);

                break;
        }
    }

    private void submitCharge(String amount, String password) {
        // The flag is raised before the request is queued, so an immediate second click is caught
        // in onClick.
        submitting = true;
        LoadingDialog.showMessage(context.getString(R.string.charge_msg_charging), fragmentManager);
        RequestSender.charge(context,
                "https://campus.example:8070/Api/Card/BankTransfer",
                RequestParams.transferParams(userInfo.getToken(), amount, password),
                this, this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Cleared first so the user can retry after a network failure.
        submitting = false;
        LoadingDialog.hideLoading(fragmentManager);
        if (error != null) {
            error.printStackTrace();
            UiHelper.showToast(context, context.getString(R.string.tip_net_error));
        }
    }

    @Override
    public void onResponse(CommonResponse response) {
        Log.d("onResponse", String.valueOf(response));
        submitting = false;
        LoadingDialog.hideLoading(fragmentManager);
        if (null != response) {
            if (response.success) {
                passwordInput.setText("");
                amountInput.setText("");
                UiHelper.showToast(context, response.msg);
                //Statistic
                com.avos.avoscloud.b.a(context, "charge_success");
            } else {
                String responseMessage = response.getMsg();
                // These two fixed messages mean a new token is needed: MainActivity refreshes it
                // and the text is not shown. The cast requires MainActivity as the host.
                if (responseMessage.startsWith("\u60a8\u8fd8\u672a\u767b\u5f55")
                        || responseMessage.contains("\u767b\u9646\u5df2\u5931\u6548")) {
                    ((MainActivity) activity).refreshTokenIfExpired();
                } else {
                    UiHelper.showToast(context, responseMessage);
                }
            }
        }
    }

}
