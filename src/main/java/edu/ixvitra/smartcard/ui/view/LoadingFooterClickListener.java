/*
 * Click handler for the footer view itself. Registering it makes the footer clickable, while
 * onClick does nothing.
 */
package edu.ixvitra.smartcard.ui.view;

import android.view.View;

class LoadingFooterClickListener implements View.OnClickListener {

    final LoadingFooter footer;

    LoadingFooterClickListener(LoadingFooter footer) {
        this.footer = footer;
    }

    @Override
    public void onClick(View view) {
    }
}
