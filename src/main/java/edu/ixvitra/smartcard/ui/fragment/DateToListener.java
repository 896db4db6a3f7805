/*
 * Handles the end date picked for the history range. It writes the date into the fragment's
 * to-date field, clears the list and rewinds paging, and leaves the reload to the next pull-down.
 */
package edu.ixvitra.smartcard.ui.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import edu.ixvitra.smartcard.R;
import edu.ixvitra.smartcard.util.UiHelper;

class DateToListener implements DatePickerDialog.OnDateSetListener {
    final HistoryFragment historyFragment;

    DateToListener(HistoryFragment historyFragment) {
        this.historyFragment = historyFragment;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The zero-based picker month is shifted up by one, giving unpadded year-month-day text
        // that loadData reads for the period-1 query.
        historyFragment.dateTo.setText(String.valueOf(year)
                + "-" + String.valueOf(monthOfYear + 1)
                + "-" + String.valueOf(dayOfMonth));
        // No request is sent here; the toast below tells the user to pull down, which runs
        // onRefresh.
        historyFragment.resetAndLoad();
        UiHelper.showToast(historyFragment.context,
                historyFragment.getString(R.string.history_tip_pull2refresh));
    }
}
