/*
 * Collects a search keyword and an optional start and end date, then opens SearchListActivity with
 * them as the "keyword", "startTime" and "endTime" extras. Each date view opens a date-picker
 * dialog on today's date. Its listener stores the chosen date both as yyyy-MM-dd text for the
 * request and as a yyyyMMdd integer, which is used only to check that the end is not before the
 * start. The search button runs that check and either shows a toast or starts the list screen.
 */
package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.util.Resolution;

import java.util.Calendar;

public class SearchActivity extends Activity implements View.OnClickListener{

	private TextView cancel = null;
	private TextView start_time = null;
	private TextView end_time = null;
	/**
	 * Both stay 0 until a date is picked, and the check treats 0 as a real value. With only a
	 * start date, 0 minus it is negative and the search is refused. With only an end date, the
	 * difference is positive and the search runs with an empty startTime.
	 */
	private int start_time_int = 0;
	private int end_time_int = 0;
	private Button search_button = null;
	private EditText search_content = null;
	/**
	 * These stay empty strings when no date is chosen and are sent that way.
	 */
	private String startTime = "";
	private String endTime = "";
	private ImageView editText_cancel = null;
	private DatePickerDialog.OnDateSetListener Datelistener_start = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String monthOfYear_temp;
			String dayOfMonth_temp;
			
			// monthOfYear is zero-based, so 1 is added, and both parts are padded to two digits so
			// the joined integer sorts in calendar order: year Y, month index 2, day 7 gives the
			// text Y-03-07 and the digits Y0307.
			if (monthOfYear+1<10) {
				monthOfYear_temp = ("0"+(monthOfYear+1));
			} else {
				monthOfYear_temp = ""+(monthOfYear+1);
			}
			if (dayOfMonth<10) {
				dayOfMonth_temp = ("0"+dayOfMonth);
			} else {
				dayOfMonth_temp = ""+dayOfMonth;
			}
			startTime = year+"-"+monthOfYear_temp+"-"+dayOfMonth_temp;
			// With a four-digit year the joined string has eight digits, which fits in an int.
			start_time_int = Integer.parseInt(""+year+monthOfYear_temp+dayOfMonth_temp);
			start_time.setText(startTime);
		}
	};
	private DatePickerDialog.OnDateSetListener Datelistener_end = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String monthOfYear_temp;
			String dayOfMonth_temp;
			
			if (monthOfYear+1<10) {
				monthOfYear_temp = ("0"+(monthOfYear+1));
			} else {
				monthOfYear_temp = ""+(monthOfYear+1);
			}
			if (dayOfMonth<10) {
				dayOfMonth_temp = ("0"+dayOfMonth);
			} else {
				dayOfMonth_temp = ""+dayOfMonth;
			}
			endTime = year+"-"+monthOfYear_temp+"-"+dayOfMonth_temp;
			// Same format as the start listener, but it writes to the end fields.
			end_time_int = Integer.parseInt(""+year+monthOfYear_temp+dayOfMonth_temp);
			end_time.setText(endTime);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.search_layout);

		RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.rLayout);
		rLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int) ((Resolution.getInstance().getScreenHeight())*0.093)));
		
		cancel = (TextView) findViewById(R.id.cancel);
		start_time = (TextView) findViewById(R.id.start_time);
		end_time = (TextView) findViewById(R.id.end_time);
		search_button = (Button) findViewById(R.id.search_button);
		search_content = (EditText) findViewById(R.id.search_content);
		editText_cancel = (ImageView) findViewById(R.id.editText_cancel);
		
		cancel.setOnClickListener(this);
		start_time.setOnClickListener(this);
		end_time.setOnClickListener(this);
		search_button.setOnClickListener(this);
		editText_cancel.setOnClickListener(this);
		
		// setCompoundDrawables draws with the drawable's existing bounds, so they are first set to
		// its minimum size.
		Drawable drawable = getResources().getDrawable(R.drawable.search_button);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		search_content.setCompoundDrawables(drawable,null,null,null);
	}

	@Override
	public void onClick(View v) 
	{
		if (v == cancel) {
			finish();
		}else if (v == start_time) {
			Calendar mycalendar=Calendar.getInstance(); //获取Calendar对象
	        int mYear = mycalendar.get(Calendar.YEAR);	//获取Calendar对象中的年
	        int mMonth = mycalendar.get(Calendar.MONTH);//获取Calendar对象中的月
	        int mDay = mycalendar.get(Calendar.DAY_OF_MONTH);//获取这个月的第几天
	        // The dialog always opens on today, not on a date picked earlier.
	        DatePickerDialog datePickerDialog_start = new DatePickerDialog(this,AlertDialog.THEME_HOLO_LIGHT, Datelistener_start, mYear, mMonth, mDay);
            datePickerDialog_start.show();
		}else if (v == end_time) {
			Calendar mycalendar=Calendar.getInstance(); //获取Calendar对象
	        int mYear = mycalendar.get(Calendar.YEAR);	//获取Calendar对象中的年
	        int mMonth = mycalendar.get(Calendar.MONTH);//获取Calendar对象中的月
	        int mDay = mycalendar.get(Calendar.DAY_OF_MONTH);//获取这个月的第几天
	        DatePickerDialog datePickerDialog_end = new DatePickerDialog(this,AlertDialog.THEME_HOLO_LIGHT, Datelistener_end, mYear, mMonth, mDay);
	        datePickerDialog_end.show();
		}else if (v == search_button) {
			System.out.println("111111111111 + "+end_time_int+" + "+start_time_int);
			// Equal dates pass, since their difference is 0.
			if (end_time_int-start_time_int<0) {
				Toast.makeText(this, "结束时间必须大于开始时间,请重新选择时间", Toast.LENGTH_LONG).show();
			}else{
				Intent intent = new Intent(this, SearchListActivity.class);
				intent.putExtra("keyword", search_content.getText().toString());
				intent.putExtra("startTime", startTime);
				intent.putExtra("endTime", endTime);
				startActivity(intent);
			}
			
		}else if (v == editText_cancel) {
			// Only the keyword is cleared; any picked dates stay.
			search_content.setText("");
		}
	}
}
