/*
 * Two static helpers open non-cancelable pickers that fill an EditText: one for date and time in a
 * custom layout, one for date only. Each seeds its pickers by parsing the field's current text.
 * When the field is empty or fails to parse, they fall back to the current moment. The chosen
 * value is written back as text built from the picker fields through CheckUtils.fromatDateTime.
 */
package com.bralevex.mobile.widget;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.bralevex.mobile.R;
import com.bralevex.mobile.utils.CheckUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @ClassName: DateTimeWidget
 * @description: 时间控件
 */
public class DateTimeWidget {

	public static void showDateTimePickerDialog(Context ctx,
			final EditText dateView) {
		// TYPE_NULL stops the soft keyboard, so the field is filled only through this dialog.
		dateView.setInputType(InputType.TYPE_NULL);
		Calendar c = Calendar.getInstance();
		Date date = new Date();
		if (!dateView.getText().toString().equals("")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

			try {
				// A parse failure leaves date at the current time. parse ignores trailing text, so
				// a value written here with its ":00" seconds still reads back.
				date = sdf.parse("" + dateView.getText());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		c.setTime(date);
		int mYear = c.get(Calendar.YEAR); // 获取年份
		// Calendar.MONTH is zero-based, which is the form DatePicker.updateDate expects.
		int mMonth = c.get(Calendar.MONTH);// 获取月份
		int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取月份的日期号码
		int mHour = c.get(Calendar.HOUR_OF_DAY);// 获取小时
		int mMinute = c.get(Calendar.MINUTE);// 分钟

		View v = View.inflate(ctx, R.layout.widget_date_time, null);
		final DatePicker datePicker = (DatePicker) v
				.findViewById(R.id.my_datepicker);
		final TimePicker timePicker = (TimePicker) v
				.findViewById(R.id.my_timepicker);

		datePicker.updateDate(mYear, mMonth, mDay);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(mHour);
		timePicker.setCurrentMinute(mMinute);

		AlertDialog dateTimeAlert = new AlertDialog.Builder(ctx)
				.setTitle(ctx.getString(R.string.alertdialog_time_title))
				.setPositiveButton(
						ctx.getString(R.string.alertdialog_button_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// DatePicker months are zero-based, so +1 turns index 0 into month
								// 1 for the text.
								int month = datePicker.getMonth() + 1;
								String strNumDate = datePicker.getYear() + "-"
										+ CheckUtils.fromatDateTime(month)
										+ "-"
										+ CheckUtils.fromatDateTime(datePicker
												.getDayOfMonth()) + " "
										+ CheckUtils.fromatDateTime(timePicker
												.getCurrentHour()) + ":"
										+ CheckUtils.fromatDateTime(timePicker
												.getCurrentMinute()) + ":00";

								dateView.setText(strNumDate);

							}
						})
				.setNegativeButton(
						ctx.getString(R.string.alertdialog_button_cancel), null)
				.create();

		// Zero spacing lets the inflated layout fill the dialog. With setCancelable(false), only
		// the two buttons close it, and Cancel with a null listener just dismisses without
		// touching the field.
		dateTimeAlert.setView(v, 0, 0, 0, 0);
		dateTimeAlert.setCancelable(false);
		dateTimeAlert.show();
	}

	/***
	 * 日期选择器
	 * @param ctx
	 * @param dateView
	 */
	public static void showDatePickerDialog(Context ctx,
			final EditText dateView) {
		// Unlike the date-time helper, this one keeps the field's input type and parses with
		// "yyyy-MM-dd" only.
		Calendar c = Calendar.getInstance();
		Date date = new Date();
		if (!dateView.getText().toString().equals("")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			try {
				date = sdf.parse("" + dateView.getText());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		c.setTime(date);
		int mYear = c.get(Calendar.YEAR); // 获取年份
		int mMonth = c.get(Calendar.MONTH);// 获取月份
		int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取月份的日期号码

		DatePickerDialog dpd = new DatePickerDialog(ctx,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, hence +1, and no time part is appended.
						dateView.setText(year
								+ "-"
								+ CheckUtils
										.fromatDateTime(monthOfYear + 1)
								+ "-"
								+ CheckUtils.fromatDateTime(dayOfMonth));
					}
				}, mYear, mMonth, mDay);

		dpd.setCancelable(false);
		dpd.show();

	}
}
