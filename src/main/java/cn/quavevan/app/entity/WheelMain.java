package cn.quavevan.app.entity;

import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

import cn.quavevan.app.R;

/**
 * Date picker over the three NumberPickers of dialog_timepicker (year, month, day); the day
 * range follows the chosen month.
 */
public class WheelMain {
	/** Screen height in pixels, set by the caller. */
	public int screenheight;
	private NumberPicker npYear, npMonth, npDay;

	public WheelMain(View timepickerview) {
		npYear = (NumberPicker) timepickerview.findViewById(R.id.np_year);
		npMonth = (NumberPicker) timepickerview.findViewById(R.id.np_month);
		npDay = (NumberPicker) timepickerview.findViewById(R.id.np_day);
	}

	/** month is zero-based, as Calendar.MONTH gives it. */
	public void initDateTimePicker(int year, int month, int day) {
		npYear.setMinValue(year - 10);
		npYear.setMaxValue(year + 10);
		npYear.setValue(year);
		npMonth.setMinValue(1);
		npMonth.setMaxValue(12);
		npMonth.setValue(month + 1);
		npDay.setMinValue(1);
		updateDays();
		npDay.setValue(day);
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		npYear.setOnValueChangedListener(listener);
		npMonth.setOnValueChangedListener(listener);
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(npYear.getValue(), npMonth.getValue() - 1, 1);
		npDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/** The chosen date as yyyy-MM-dd. */
	public String getTime() {
		return String.format(Locale.US, "%04d-%02d-%02d", npYear.getValue(),
				npMonth.getValue(), npDay.getValue());
	}
}
