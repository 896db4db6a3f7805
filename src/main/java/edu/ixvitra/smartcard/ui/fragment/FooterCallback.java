/*
 * Relays the list footer's two actions back to the history fragment. A retry asks for the next
 * page again, while a load-more request scrolls the list to the top.
 */
package edu.ixvitra.smartcard.ui.fragment;

import edu.ixvitra.smartcard.ui.view.LoadingFooter;
import edu.ixvitra.smartcard.util.ListViewUtil;

class FooterCallback implements LoadingFooter.LoadingFooterListener {
    final HistoryFragment historyFragment;

    FooterCallback(HistoryFragment historyFragment) {
        this.historyFragment = historyFragment;
    }

    @Override
    public void onRetry() {
        historyFragment.loadNextPage();
    }

    @Override
    public void onLoadMore() {
        ListViewUtil.scrollToTop(historyFragment.listView);
    }
}
