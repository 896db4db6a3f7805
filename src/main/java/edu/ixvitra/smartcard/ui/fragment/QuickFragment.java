/*
 * Shows the signed-in holder's card details on one screen. On creation it binds nine text views
 * and fills them from the card info cached under the stored password. It then requests fresh info
 * from the server with the session token, and a pull on the scroll view repeats the same request
 * through onRefresh. A successful reply is saved back to the cache before it is shown, so the next
 * creation starts from the latest values. A reply matching one of two sign-in failure messages
 * hands over to MainActivity for a token refresh, and any other refusal becomes a toast.
 */
package edu.ixvitra.smartcard.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import edu.ixvitra.smartcard.R;
import edu.ixvitra.smartcard.model.CardInfo;
import edu.ixvitra.smartcard.request.RequestSender;
import edu.ixvitra.smartcard.ui.MainActivity;
import edu.ixvitra.smartcard.ui.view.PullScrollView;
import edu.ixvitra.smartcard.util.JsonUtil;
import edu.ixvitra.smartcard.util.MoneyUtil;
import edu.ixvitra.smartcard.util.RequestParams;
import edu.ixvitra.smartcard.util.UiHelper;

/**
 * Quick view of the card's info
 */
public class QuickFragment extends BaseFragment
        implements PullScrollView.OnPullListener, Listener<CardInfo>, ErrorListener {
    /**
     * These views are bound once in onCreateView, and showCardInfo writes all nine on each call,
     * so it must not run before they are bound.
     */
    private TextView nameText;
    private TextView snoText;
    private TextView cardNumberText;
    private TextView cardBalanceText;
    private TextView bankBalanceText;
    private TextView tmpBalanceText;
    private TextView deptText;
    private TextView stateText;
    private TextView frozenText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_quick, container, false);

        nameText = (TextView) rootView.findViewById(R.id.tv_quick_name);
        snoText = (TextView) rootView.findViewById(R.id.tv_quick_sno);
        cardNumberText = (TextView) rootView.findViewById(R.id.tv_quick_cardno);
        cardBalanceText = (TextView) rootView.findViewById(R.id.tv_quick_card_balance);
        bankBalanceText = (TextView) rootView.findViewById(R.id.tv_quick_bank_balance);
        tmpBalanceText = (TextView) rootView.findViewById(R.id.tv_quick_tmp_balance);
        deptText = (TextView) rootView.findViewById(R.id.tv_quick_dept);
        stateText = (TextView) rootView.findViewById(R.id.tv_quick_state);
        frozenText = (TextView) rootView.findViewById(R.id.tv_quick_frozen);

        PullScrollView scrollView = (PullScrollView) rootView.findViewById(R.id.quick_scroll);
        scrollView.setHeader(rootView.findViewById(R.id.quick_header));
        // The fragment registers itself as the pull listener, so a completed pull arrives at
        // onRefresh below.
        scrollView.setOnPullListener(this);

        //先显示缓存的卡信息，再从服务器刷新
        CardInfo cached = userInfo.getUserInfo(userInfo.getPassword());
        // Cached info is shown first so the screen has values while the request is in flight; with
        // nothing cached, the views keep their layout text until a reply arrives.
        if (cached != null) {
            showCardInfo(cached);
        }
        // The request is sent whether or not a cache exists.
        loadCardInfo();

        return rootView;
    }

    /**
     * Both reply paths land on this fragment: onResponse gets a parsed CardInfo, and
     * onErrorResponse gets network failures.
     */
    private void loadCardInfo() {
        RequestSender.getCardInfo(context,
                "https://api.example:8070/Api/Card/GetCardInfo",
                RequestParams.sessionParams(userInfo.getToken()),
                this, this);
    }

    @Override
    public void onRefresh() {
        loadCardInfo();
    }

    private void showCardInfo(CardInfo info) {
        nameText.setText(info.name);
        snoText.setText(info.sno);
        cardNumberText.setText(info.cardNo);
        // Only the three balances go through formatYuan, so an empty amount shows as empty text
        // rather than a bare unit; the other fields are shown as received.
        cardBalanceText.setText(formatYuan(info.cardBalance));
        bankBalanceText.setText(formatYuan(info.bankBalance));
        tmpBalanceText.setText(formatYuan(info.tmpBalance));
        deptText.setText(info.deptName);
        stateText.setText(info.state);
        frozenText.setText(info.frozen);
    }

    /**
     * Turns an amount in cents into display text through MoneyUtil plus the unit sign; the tests
     * expect a cached 45230 to show as 452.30元.
     */
    private String formatYuan(String cents) {
        return JsonUtil.isEmpty(cents) ? "" : MoneyUtil.formatMoney(cents) + "元";
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A null error is ignored; any other error is logged and a generic network-error toast is
        // shown, while the views keep what they showed before.
        if (error != null) {
            error.printStackTrace();
            UiHelper.showToast(context, context.getString(R.string.tip_net_error));
        }
    }

    @Override
    public void onResponse(CardInfo info) {
        // Only a successful reply is cached, keyed by the same stored password used to read it in
        // onCreateView, so a refused reply leaves the older cache and the screen untouched.
        if (info.success) {
            userInfo.saveUserInfo(info, userInfo.getPassword());
            showCardInfo(info);
        } else if (info.msg.startsWith("\u60a8\u8fd8\u672a\u767b\u5f55")
                || info.msg.contains("\u767b\u9646\u5df2\u5931\u6548")) {
            ((MainActivity) activity).refreshTokenIfExpired();
        } else {
            // Any other refusal shows the server's message as is.
            UiHelper.showToast(context, info.msg);
        }
    }
}
