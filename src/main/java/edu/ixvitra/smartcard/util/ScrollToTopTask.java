/*
 * Runnable that jumps its ListView to the first row, which ListViewUtil.scrollToTop posts after a
 * delay.
 */
package edu.ixvitra.smartcard.util;

import android.widget.ListView;

final class ScrollToTopTask implements Runnable {

    final ListView listView;

    ScrollToTopTask(ListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.setSelection(0);
    }
}
