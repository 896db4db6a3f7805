/*
 * Click handler for the score footer view. Registering it makes the view clickable, while onClick
 * does nothing.
 */
package edu.ixvitra.smartcard.ui.view;

import android.view.View;

class ScoreFooterClickListener implements View.OnClickListener {

    final ScoreLoadingFooter footer;

    ScoreFooterClickListener(ScoreLoadingFooter footer) {
        this.footer = footer;
    }

    @Override
    public void onClick(View view) {
    }
}
