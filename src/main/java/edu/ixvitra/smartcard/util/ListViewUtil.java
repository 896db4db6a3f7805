/*
 * Scrolls a ListView to a row, choosing a smooth or instant method by API level.
 */
package edu.ixvitra.smartcard.util;

import android.os.Build;
import android.widget.ListView;

public class ListViewUtil {

    public static void scrollToTop(ListView listView){
        if(listView == null){
            return;
        }
        scrollToPosition(listView, 0);
        // After 200 ms the selection is set to row 0 outright, so the list ends on the first row
        // wherever the smooth scroll stopped.
        listView.postDelayed(new ScrollToTopTask(listView), 200);
    }

    /**
     * Unlike scrollToTop, this method does not check for a null listView.
     */
    public static void scrollToPosition(ListView listView, int toPosition){
        if(Build.VERSION.SDK_INT >= 11){
            listView.smoothScrollToPositionFromTop(toPosition, 0);
        }else if(Build.VERSION.SDK_INT >= 8){
            int firstVisible = listView.getFirstVisiblePosition();
            int lastVisible = listView.getLastVisiblePosition();
            if(toPosition < firstVisible){
                listView.smoothScrollToPosition(toPosition);
            }else{
                // Aims past the target by the visible span minus two, so the target lands near the
                // top. For example, with first 10, last 17 and target 20, it scrolls to 25.
                listView.smoothScrollToPosition(toPosition + lastVisible - firstVisible - 2);
            }
        }else{
            listView.setSelection(toPosition);
        }
    }
}
