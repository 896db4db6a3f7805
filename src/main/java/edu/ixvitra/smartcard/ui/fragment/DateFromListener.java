/*
 * Handles the start date picked for the history range. It writes the date into the fragment's
 * from-date field, clears the list and resets paging, then shows a hint that the data reloads only
 * when the user pulls down.
 */
package edu.ixvitra.smartcard.ui.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import edu.ixvitra.smartcard.R;
import edu.ixvitra.smartcard.util.UiHelper;

class DateFromListener implements DatePickerDialog.OnDateSetListener {
    final HistoryFragment historyFragment;

    DateFromListener(HistoryFragment historyFragment) {
        this.historyFragment = historyFragment;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so 1 is added: monthOfYear 0 is written as month 1.
        // Parts are not zero-padded, and onClick later splits this text on '-'.
        historyFragment.dateFrom.setText(String.valueOf(year)
                + "-" + String.valueOf(monthOfYear + 1)
                + "-" + String.valueOf(dayOfMonth));
        //主动弹出一个toast提示用户，需要重新下拉刷新
        historyFragment.resetAndLoad();
        UiHelper.showToast(historyFragment.context,
                historyFragment.getString(R.string.history_tip_pull2refresh));
    }
}
