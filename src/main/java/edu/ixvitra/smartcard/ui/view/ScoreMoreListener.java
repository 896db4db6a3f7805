/*
 * Forwards a tap on the score footer's more text to onLoadMore of the listener given to
 * ScoreLoadingFooter. It leaves changing the footer's state to the callback.
 */
package edu.ixvitra.smartcard.ui.view;

import android.view.View;

class ScoreMoreListener implements View.OnClickListener {

    final ScoreLoadingFooter footer;
    final ScoreLoadingFooter.ScoreFooterListener listener;

    ScoreMoreListener(ScoreLoadingFooter footer, ScoreLoadingFooter.ScoreFooterListener listener) {
        this.footer = footer;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onLoadMore();
    }
}
