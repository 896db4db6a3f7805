/*
 * Shows a focusable drop-down list of the history_types string array, marking the chosen row with
 * a parallel list of flags held in FilterAdapter. The constructor starts with row 0 marked. A tap
 * goes through TypeFilterItemClickListener, which calls back and moves the mark. selectType moves
 * the mark from outside without any callback.
 */
package edu.ixvitra.smartcard.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import edu.ixvitra.smartcard.R;
import edu.ixvitra.smartcard.ui.adapter.FilterAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TypeFilterPopup extends PopupWindow {
    /**
     * Package-private so the item click listener can replace its flags.
     */
    FilterAdapter adapter;
    private ListView listView;
    private LayoutInflater inflater;
    private String[] types;
    private List<String> typeItems;
    /**
     * The initial flags handed to the adapter. This field is not reassigned after the constructor,
     * since later selections go straight to adapter.setData.
     */
    private List<Boolean> selections;

    public TypeFilterPopup(Context ctx,final TypeSelectListener listener) {
        super(ctx);
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listView = (ListView) inflater.inflate(R.layout.filter_pop_window, null, false);
        this.setContentView(listView);
        this.setFocusable(true);
        // Focusable together with outside-touchable and a background drawable lets a tap outside
        // the popup dismiss it.
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.dropdown_bg));
        this.setAnimationStyle(R.style.PopUpWindowAnimationStyle);
        this.listView.setVerticalFadingEdgeEnabled(false);
        this.listView.setVerticalScrollBarEnabled(false);
        types = ctx.getResources().getStringArray(R.array.history_types);
        typeItems = toList(types);
        selections = buildSelection(0);
        adapter = new FilterAdapter(typeItems,selections);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new TypeFilterItemClickListener(this,listener));
    }

    public void selectType(int position){
        adapter.setData(buildSelection(position));
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Making the popup twice the anchor's width and shifting it left by half that width
        // centres it under the anchor. An 80 px anchor gives a 160 px popup spanning -40 to 120,
        // centred on 40.
        setWidth(anchor.getWidth() * 2);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        int xPos = -anchor.getWidth()/2;
        showAsDropDown(anchor,xPos,0);
    }

    /**
     * Always returns eight flags, true only at selection. A value outside 0 to 7 makes all of them
     * false.
     */
    public List<Boolean> buildSelection(int selection) {
        List<Boolean> selections = new ArrayList<>(8);
        for(int i=0; i<8; i++){
            if(i == selection){
                selections.add(true);
            }else {
                selections.add(false);
            }

        }
        return selections;
    }

    public List<String> toList(String[] strings){
        int count = strings.length;
        List<String> strList = new ArrayList<>(count);
        Collections.addAll(strList, strings);
        return strList;
    }

    public String getType(int position){
        // An index outside the array throws ArrayIndexOutOfBoundsException.
        return types != null ? types[position]:"";
    }

    public interface TypeSelectListener {
        void onTypeSelected(int position);
    }

}
