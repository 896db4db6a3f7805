/*
 * Builds a footer for score lists whose children switch between a progress bar, a load-more text
 * and an error text by ScoreFooterState. The error text calls onRetry and the more text calls
 * onLoadMore through separate listener classes. The constructor starts in LoadNext, and callers
 * move the state with setState. Unlike LoadingFooter, no state hides the footer itself.
 */
package edu.ixvitra.smartcard.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import edu.ixvitra.smartcard.R;

public class ScoreLoadingFooter {
    protected View footerView;
    private ProgressBar progressBar;
    protected TextView moreText;
    private TextView errorText;

    public interface ScoreFooterListener {
        void onRetry();
        void onLoadMore();
    }

    public ScoreLoadingFooter(Context context, ScoreFooterListener listener) {
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_score_loading, null);
        footerView.setOnClickListener(new ScoreFooterClickListener(this));
        progressBar = (ProgressBar) footerView.findViewById(R.id.progressBar);
        moreText = (TextView) footerView.findViewById(R.id.textView);
        errorText = (TextView) footerView.findViewById(R.id.tv_footer_error);
        errorText.setOnClickListener(new ScoreRetryListener(this,listener));
        moreText.setOnClickListener(new ScoreMoreListener(this,listener));
        setState(ScoreFooterState.LoadNext);
    }

    public View getFooterView() {
        return footerView;
    }


    public enum ScoreFooterState {
        LoadNext,
        TheEnd,
        Loading,
        NetWorkError
    }

    /**
     * Starts as TheEnd so that the constructor's setState(LoadNext) differs from it and actually
     * configures the children.
     */
    protected ScoreFooterState state = ScoreFooterState.TheEnd;

    public void setState(ScoreFooterState state) {
        // Repeating the current state is a no-op, so the views are touched only on a change.
        if(this.state == state){
            return;
        }
        this.state = state;

        footerView.setVisibility(View.VISIBLE);

        switch (state) {
            // The footer stays visible but shows none of its three children.
            case TheEnd:
                moreText.setVisibility(View.GONE);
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
            // The only state with the more text visible, and so the only one where a tap can
            // trigger onLoadMore.
            case LoadNext:
                errorText.setVisibility(View.GONE);
                moreText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

}
