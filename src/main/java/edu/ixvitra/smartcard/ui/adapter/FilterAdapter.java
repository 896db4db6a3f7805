/*
 * Concrete filter-list adapter whose setData swaps in new per-row checked flags and redraws the
 * list.
 */
package edu.ixvitra.smartcard.ui.adapter;

import java.util.List;

public class FilterAdapter extends FilterBaseAdapter {

    public FilterAdapter(List data, List items) {
        super(data,items);
    }

    public void setData(List items){
        super.items = items;
        notifyDataSetChanged();
    }
}
