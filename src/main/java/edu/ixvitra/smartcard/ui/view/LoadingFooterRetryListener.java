/*
 * Forwards a tap on the footer's error text to onRetry of the listener given to LoadingFooter. It
 * leaves changing the footer's state to the callback.
 */
package edu.ixvitra.smartcard.ui.view;

import android.view.View;

class LoadingFooterRetryListener implements View.OnClickListener {

    final LoadingFooter footer;
    final LoadingFooter.LoadingFooterListener listener;

    LoadingFooterRetryListener(LoadingFooter footer, LoadingFooter.LoadingFooterListener listener) {
        this.footer = footer;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onRetry();
    }
}
