/*
 * On a row tap, reports the position to the TypeSelectListener first, then rebuilds the popup's
 * flags so only that row is marked. It reaches the popup's package-private adapter field directly.
 */
package edu.ixvitra.smartcard.ui.view;

import android.view.View;
import android.widget.AdapterView;

class TypeFilterItemClickListener implements AdapterView.OnItemClickListener {
    final TypeFilterPopup.TypeSelectListener listener;
    final TypeFilterPopup popup;

    TypeFilterItemClickListener(TypeFilterPopup popup,TypeFilterPopup.TypeSelectListener listener) {
        this.popup = popup;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        listener.onTypeSelected(position);
        popup.adapter.setData(popup.buildSelection(position));
    }
}
