/*
 * Adapts two parallel lists to a ListView of filter rows. data supplies each row's label, and
 * items supplies a matching Boolean that shows or hides the row's indicator icon. The row count
 * follows data alone, so items needs at least as many entries. Rows are recycled through a
 * ViewHolder kept as the view tag, and the inflater is created once and cached.
 */
package edu.ixvitra.smartcard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import edu.ixvitra.smartcard.R;

import java.util.List;

public abstract class FilterBaseAdapter extends BaseAdapter {
    private List data;
    private ListView listView;
    protected List items;
    private LayoutInflater inflater;

    public FilterBaseAdapter(List data,List items) {
        this.data = data;
        this.items = items;
    }

    /**
     * Fetched on the first getView and reused afterwards, so later calls ignore the context
     * argument.
     */
    private LayoutInflater getInflater(Context context) {
        if (inflater == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return inflater;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return isChecked(position);
    }

    /**
     * Casts the entry at this position in items, so every entry there must be a Boolean.
     */
    public Boolean isChecked(int position) {
        return (Boolean)items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == listView) {
            listView = (ListView) parent;
        }
        ViewHolder viewHolder;
        // A new row is inflated and its two child views are cached in a holder; recycled rows
        // reuse that holder instead of searching the views again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = getInflater(parent.getContext()).inflate(
                    R.layout.filter_list_item, parent, false);

            viewHolder.textView = (TextView) convertView
                    .findViewById(R.id.filter_list_item_text);

            viewHolder.indicator = (ImageView) convertView
                    .findViewById(R.id.filter_list_item_indicator);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Boolean show = isChecked(position);
        viewHolder.textView.setText((CharSequence) data.get(position));
        if (show) {
            viewHolder.indicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.indicator.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView textView;
        ImageView indicator;
    }
}
