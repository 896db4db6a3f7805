/*
 * Swallows every touch on the view it is attached to, so taps never reach the widgets underneath
 * the loading overlay.
 */
package edu.ixvitra.smartcard.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final LoadingFragment loadingFragment;

    ConsumeTouchListener(LoadingFragment loadingFragment) {
        this.loadingFragment = loadingFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
