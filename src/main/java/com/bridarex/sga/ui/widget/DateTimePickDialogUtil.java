/*
 * Builds a dialog with a date picker above a 24-hour time picker, both preset from one Calendar,
 * and on confirm writes the chosen moment into the given TextView. One SimpleDateFormat both
 * parses the initial text and formats the result, so a value this dialog writes can be parsed back
 * by it.
 */
package com.bridarex.sga.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date and time picker dialog that writes the chosen moment as "yyyy-MM-dd HH:mm" into a
 * TextView. It starts from the initial text when that parses, else from now.
 */
public class DateTimePickDialogUtil {
	private final Activity activity;
	private final String initDateTime;
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * Shows the dialog before returning it; its title is the raw initial text, not the parsed
	 * value.
	 */
	public AlertDialog show(final TextView inputText) {
		Calendar calendar = Calendar.getInstance();
		try {
			// When the text does not fit the pattern, for example when the time part is missing,
			// the ParseException is caught and the calendar keeps the current moment.
			calendar.setTime(format.parse(initDateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		// Calendar.MONTH is zero-based, as DatePicker expects, so the month passes through
		// unchanged.
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		// HOUR_OF_DAY runs from 0 to 23, which matches the 24-hour view set just above.
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);
		return new AlertDialog.Builder(activity)
				.setTitle(initDateTime)
				.setView(layout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// A fresh Calendar starts at the current moment; set replaces date, hour
						// and minute, and the seconds left over are dropped by the output pattern.
						Calendar chosen = Calendar.getInstance();
						chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						// Uses the same pattern as the parse, so opening a new dialog with this
						// text restores the chosen date and time.
						inputText.setText(format.format(chosen.getTime()));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
