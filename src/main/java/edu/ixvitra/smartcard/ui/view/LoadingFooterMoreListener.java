/*
 * Forwards a tap on the footer's more text to onLoadMore of the listener given to LoadingFooter.
 * It leaves changing the footer's state to the callback.
 */
package edu.ixvitra.smartcard.ui.view;

import android.view.View;

class LoadingFooterMoreListener implements View.OnClickListener {

    final LoadingFooter footer;
    final LoadingFooter.LoadingFooterListener listener;

    LoadingFooterMoreListener(LoadingFooter footer, LoadingFooter.LoadingFooterListener listener) {
        this.footer = footer;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onLoadMore();
    }
}
