/*
 * Shows a date picker dialog that opens on the date given to setDate, or on today when none is
 * set. It reports the picked day to the callback as epoch milliseconds. setDate and setCallback
 * take effect only if called before the dialog is created and the date is set.
 */
package com.bridarex.kika.ui.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener{

    public static interface SetNewDateCallback{
        void onDateChanged(long newDate);
    }

    private Date date;
    private SetNewDateCallback callback;

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        if (date != null)
            calendar.setTime(date);
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);

        return new DatePickerDialog(getActivity(), this, y, m, d);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // The Calendar starts at the current moment and only year, month and day are replaced, so
        // the reported instant keeps today's clock time. Months are zero-based on both the picker
        // side and the Calendar side.
        c.set(year, monthOfYear, dayOfMonth);
        Date d = c.getTime();
        if(callback!=null)
            callback.onDateChanged(d.getTime());
    }

    public void setCallback(SetNewDateCallback callback) {
        this.callback = callback;
    }
}
