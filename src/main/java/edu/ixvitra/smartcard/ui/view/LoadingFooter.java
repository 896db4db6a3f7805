/*
 * Builds a list footer view whose children switch between a progress bar, a load-more text and an
 * error text according to FooterState. The constructor inflates the layout and wires the error
 * text to onRetry and the more text to onLoadMore through separate listener classes. It then
 * starts in Idle, which hides the whole footer. The listeners only call back, so the caller moves
 * the state with setState.
 */
package edu.ixvitra.smartcard.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import edu.ixvitra.smartcard.R;

public class LoadingFooter {
    private static final String TAG = LoadingFooter.class.getSimpleName();
    protected View footerView;
    private ProgressBar progressBar;
    protected TextView moreText;
    private TextView errorText;

    public interface LoadingFooterListener {
        void onRetry();

        void onLoadMore();
    }

    public LoadingFooter(Context context, LoadingFooterListener listener) {
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_loading_footer, null);
        footerView.setOnClickListener(new LoadingFooterClickListener(this));
        progressBar = (ProgressBar) footerView.findViewById(R.id.progressBar);
        moreText = (TextView) footerView.findViewById(R.id.textView);
        errorText = (TextView) footerView.findViewById(R.id.tv_footer_error);
        // The error text is visible only in NetWorkError and the more text only in TheEnd, so each
        // callback can be tapped only from its own state.
        errorText.setOnClickListener(new LoadingFooterRetryListener(this,listener));
        moreText.setOnClickListener(new LoadingFooterMoreListener(this,listener));
        setState(FooterState.Idle);
    }

    public View getFooterView() {
        return footerView;
    }

    public enum FooterState {
        Idle,
        TheEnd,
        Loading,
        NetWorkError
    }

    protected FooterState state = FooterState.Idle;

    public FooterState getState() {
        return state;
    }

    public void setState(FooterState status) {
        this.state = status;

        // Shown first so that every state except Idle and the default branch leaves the footer
        // visible. setState reapplies the visibilities even when asked for the current state.
        footerView.setVisibility(View.VISIBLE);

        switch (status) {
            case Idle:
                footerView.setVisibility(View.GONE);
                break;
            case TheEnd:
                moreText.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            case Loading:
                moreText.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case NetWorkError:
                errorText.setVisibility(View.VISIBLE);
                moreText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            default:
                footerView.setVisibility(View.GONE);
                break;
        }
    }

}
