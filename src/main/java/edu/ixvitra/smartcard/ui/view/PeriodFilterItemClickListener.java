/*
 * On a row tap, reports the position to the PeriodSelectListener first, then rebuilds the popup's
 * flags so only that row is marked. It reaches the popup's package-private adapter field directly.
 */
package edu.ixvitra.smartcard.ui.view;

import android.view.View;
import android.widget.AdapterView;

class PeriodFilterItemClickListener implements AdapterView.OnItemClickListener {
    final PeriodFilterPopup.PeriodSelectListener listener;
    final PeriodFilterPopup popup;

    PeriodFilterItemClickListener(PeriodFilterPopup popup,PeriodFilterPopup.PeriodSelectListener listener) {
        this.popup = popup;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        listener.onPeriodSelected(position);
        popup.adapter.setData(popup.buildSelection(position));
    }
}
