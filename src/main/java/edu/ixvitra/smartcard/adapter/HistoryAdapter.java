/*
 * Binds a list of HistoryTrans records to the rows of an AdapterView, inflating one
 * listitem_historytrans view per record and recycling it through a ViewHolder kept in the view's
 * tag. setItems replaces the list, while addItems and clearItems change it in place; each of these
 * calls notifyDataSetChanged, so the widget queries getCount and getView again. Each row shows the
 * date, a weekday header, the merchant, transaction details and amounts formatted by MoneyUtil.
 */
package edu.ixvitra.smartcard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import edu.ixvitra.smartcard.R;
import edu.ixvitra.smartcard.model.HistoryTrans;
import edu.ixvitra.smartcard.util.DateUtil;
import edu.ixvitra.smartcard.util.MoneyUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List items;

    public HistoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList();
    }

    public void setItems(List items) {
        // Keeps the caller's list itself rather than a copy, so later addItems and clearItems
        // calls change that list too.
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void addItems(List items) {
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, which getView uses to choose the row background.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // A recycled view carries its ViewHolder in its tag, so findViewById runs only when a new
        // row is inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_historytrans, parent, false);
            holder = new ViewHolder();
            holder.dateWeek = (TextView) view.findViewById(R.id.tv_listitem_history_dateweek);
            holder.jnDateTime = (TextView) view.findViewById(R.id.tv_listitem_historytrans_jndatetime);
            holder.mercName = (TextView) view.findViewById(R.id.tv_listitem_historytrans_mercname);
            holder.tranName = (TextView) view.findViewById(R.id.tv_listitem_historytrans_tranname);
            holder.sysName = (TextView) view.findViewById(R.id.tv_listitem_historytrans_sysname);
            holder.posCode = (TextView) view.findViewById(R.id.tv_listitem_historytrans_poscode);
            holder.tranAmt = (TextView) view.findViewById(R.id.tv_listitem_historytrans_tranamt);
            holder.cardBalance = (TextView) view.findViewById(R.id.tv_listitem_historytrans_cardbalance);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        HistoryTrans trans = (HistoryTrans) items.get(position);

        // Position 0 gets the top background, the last position the bottom one and all others the
        // middle one; with a single item the first check wins, so that row gets the top
        // background.
        if (getItemId(position) == 0) {
            view.setBackgroundResource(R.drawable.text_field_btn_bg_top);
        } else if (getItemId(position) == (getCount() - 1)) {
            view.setBackgroundResource(R.drawable.text_field_btn_bg_bottom);
        } else {
            view.setBackgroundResource(R.drawable.text_field_btn_bg);
        }

        String strJnDateTime = trans.getJnDateTime();
        holder.jnDateTime.setText(strJnDateTime);

        String strDateWeek = trans.getJnDateTime();
        // Text and background are reset before each bind because a recycled row still shows the
        // previous record's weekday.
        holder.dateWeek.setText("");
        holder.dateWeek.setBackgroundResource(R.drawable.list_item_date_header);
        if (!TextUtils.isEmpty(strDateWeek)) {
            // Only the part before the first space is parsed, as a yyyy/MM/dd date, into a weekday
            // label; an empty result leaves the header blank.
            strDateWeek = strDateWeek.split(" ")[0];
            strDateWeek = DateUtil.formatWeekday(strDateWeek, "yyyy/MM/dd");
            if (!TextUtils.isEmpty(strDateWeek)) {
                // weekend dates get a different header background
                if (strDateWeek.endsWith("日") || strDateWeek.endsWith("六"))
                    holder.dateWeek.setBackgroundResource(R.drawable.list_item_date_header_read);
                else
                    holder.dateWeek.setBackgroundResource(R.drawable.list_item_date_header);

                holder.dateWeek.setText(strDateWeek);
            }
        }

        // The whole merchant row (the TextView's parent) is hidden when there is no name and made
        // visible again otherwise, because rows are reused.
        if (TextUtils.isEmpty(trans.getMercName()))
            ((View) (holder.mercName.getParent())).setVisibility(View.GONE);
        else {
            ((View) (holder.mercName.getParent())).setVisibility(View.VISIBLE);
            holder.mercName.setText(trans.getMercName());
        }

        holder.tranName.setText(trans.getTranName());
        holder.sysName.setText(trans.getSysName());
        holder.posCode.setText(trans.getPosCode());
        // Amounts are formatted by MoneyUtil and suffixed with 元; the balance also gets a leading
        // space.
        holder.tranAmt.setText(MoneyUtil.formatMoney(trans.getTranAmt()) + "元");
        holder.cardBalance.setText(" " + MoneyUtil.formatMoney(trans.getCardBalance()) + "元");

        return view;
    }

    static class ViewHolder {
        TextView dateWeek, jnDateTime, mercName, tranName, sysName, posCode, tranAmt, cardBalance;
    }
}
