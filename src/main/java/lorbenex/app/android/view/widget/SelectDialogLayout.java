/*
 * A view with three SelectView pickers for date, hour and minute, filled either from one plain
 * list or from a Calendar. setDateTime builds one entry for each day of the current calendar year,
 * with a special label for today, adds 24 hour entries and 60 minute entries, and selects the
 * given time. Each picker selection updates its own part. The three parts are then joined into one
 * string, which is stored and passed to the listener. init runs in the constructor and creates the
 * lists and pickers that every setter uses.
 */
package lorbenex.app.android.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import lorbenex.app.android.R;

/**
 * 时间选择器
 */
public class SelectDialogLayout extends LinearLayout implements SelectView.onSelectListener{
	private static final String TEXT_TODAY = "今天";
	
	private static final int MAX_HOUR = 24;
	private static final int MAX_MINUTE = 60;
	private static final int MONTH_MAX = 12;
	
	private List<String> dataDates;
	private List<String> dataHours;
	private List<String> dataMinutes;
	private SelectView picker_date,picker_minute,picker_hour;
	private TextView tv_que;
	
	/**
	 * Today's date as read by refreshTodayDate. The month is zero-based, as Calendar returns it.
	 */
	private int mTodayDay;
	private int mTodayMonth;
	private int mTodayYear;
	
	/**
	 * These are the parts of the current selection. Each stays null until its picker reports a
	 * selection.
	 */
	private String selectedDate;
	private String selectedHour;
	private String selectedMinute;
	private String selectedDateTime;
	private DateFormat dateFormat;
	private OnSelectDateTimeListener listener;

	@SuppressLint("NewApi")
	public SelectDialogLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SelectDialogLayout(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	public SelectDialogLayout(Context context) {
		this(context,null);
	}
	
	private void init(Context context){
		dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
		// This inflates the layout as children of this view. The pickers and the confirm text are
		// then looked up by id, so the layout must contain those ids.
		inflate(context, R.layout.layout_select_dialog, this);
		picker_date = (SelectView) findViewById(R.id.picker_date);
		picker_minute = (SelectView) findViewById(R.id.picker_minute);
		picker_hour = (SelectView) findViewById(R.id.picker_hour);
		tv_que = (TextView) findViewById(R.id.tv_que);
		picker_date.setOnSelectListener(this);
		picker_minute.setOnSelectListener(this);
		picker_hour.setOnSelectListener(this);
		
		tv_que.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("999999");
				
			}
		});
		dataDates = new ArrayList<String>();
		dataHours = new ArrayList<String>();
		dataMinutes = new ArrayList<String>();
	}
	
	/**
	 * All three pickers get the same copy of the given list, and each selects its first entry.
	 */
	public void setData(ArrayList<String> list){
		dataDates.clear();
		dataHours.clear();
		dataMinutes.clear();
		for (int i = 0; i < list.size(); i++) {
			dataDates.add(list.get(i));
			dataHours.add(list.get(i));
			dataMinutes.add(list.get(i));
		}
		picker_date.setData(dataDates);
		picker_hour.setData(dataHours);
		picker_minute.setData(dataMinutes);
		
		picker_date.setSelected(0);
		picker_hour.setSelected(0);
		picker_minute.setSelected(0);
	}
	
	
	/**
	 * 设置 日期
	 * @param currentTime
	 */
	public void setDateTime(Calendar currentTime) {
		// Today is read from the system clock, not from currentTime, so the today label always
		// marks the real current day.
		refreshTodayDate(Calendar.getInstance());
		dataDates.clear();
		dataHours.clear();
		dataMinutes.clear();
		
		// The parts are read before the loop below, because the loop calls set on currentTime.
		// Afterwards the caller's Calendar points at December 1 of the current year.
		int year = currentTime.get(Calendar.YEAR);
		int month = currentTime.get(Calendar.MONTH);
		int day = currentTime.get(Calendar.DAY_OF_MONTH);
		int hour = currentTime.get(Calendar.HOUR_OF_DAY);
		int minute = currentTime.get(Calendar.MINUTE);
		
		System.out.println("当前选择的日期时间:"+year+"-"+(month+1)+"-"+day+" "+hour+":"+minute);
		
		int index = 0;
		int todayDateIndex = 0;
		// This loop covers only the current year. If currentTime falls in another year, nothing
		// matches, todayDateIndex stays 0 and the first day is selected. index counts days from
		// January 1, so February 3 gets 31 + 2 = 33.
		for (int j = mTodayYear; j <= mTodayYear ; j++) {
			for (int i = 0; i < 12; i++) {
				currentTime.set(j, i, 1);
				// getActualMaximum takes leap years into account, so February gives 28 or 29
				// entries.
				int daysOfMonth = currentTime.getActualMaximum(Calendar.DAY_OF_MONTH);
				for (int k = 1; k <= daysOfMonth ; k++) {
					if (year == j && month == i && day == k) {
						todayDateIndex = index;
					}
					
					if (mTodayYear == j && mTodayMonth == i && mTodayDay == k){
						dataDates.add(TEXT_TODAY);
					}else{
						dataDates.add((i+1) + "月" + k + "日");
					}
					index++;
				}
			}
		}
		// One loop fills both lists. i from 0 to 59 gives the minutes, and only values below 24
		// also become hours. Values below 10 get a leading zero, so 7 becomes 07.
		for (int i = 0; i < MAX_MINUTE; i++) {
			if (i < MAX_HOUR) {
				dataHours.add((i < 10 ? "0" : "") + i);
			}
			dataMinutes.add((i < 10 ? "0" : "") + i);
		}
		picker_date.setData(dataDates);
		picker_hour.setData(dataHours);
		picker_minute.setData(dataMinutes);
		
		picker_date.setSelected(todayDateIndex);
		// Each hour and minute value equals its position in its list, so it can be used directly
		// as the index.
		picker_hour.setSelected(hour);
		picker_minute.setSelected(minute);
	}
	
	

	
	/**
	 * 更新 当前 年 月 日  变量
	 */
	private void refreshTodayDate(Calendar calendar){
		mTodayYear = calendar.get(Calendar.YEAR);
		mTodayMonth = calendar.get(Calendar.MONTH);
		mTodayDay = calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 设置选择监听
	 */
	public void setOnSelectDateTimeListener(OnSelectDateTimeListener listener) {
		this.listener = listener;
	}
	
	public interface OnSelectDateTimeListener {
		public void onSelect(String date);
	}
	
	public String getSelectedDateTime() {
		return selectedDateTime;
	}

	public void setSelectedDateTime(String selectedDateTime) {
		this.selectedDateTime = selectedDateTime;
	}
	
	@Override
	public void onSelect(SelectView view, String selectedText) {
		switch (view.getId()) {
		// The today label is turned back into the month-day form. For example, June 5, stored as
		// month 5, gives 6月5日.
		case R.id.picker_date:
			
			if (TEXT_TODAY.equals(selectedText)) {
				selectedDate = mTodayMonth+1 + "月"+ mTodayDay + "日";
			} else {
				selectedDate = selectedText;
			}
			break;
			
		case R.id.picker_hour:
			selectedHour = selectedText;
			break;
			
		case R.id.picker_minute:
			selectedMinute = selectedText;
			break;
			
		default:
			break;
		}
		// The parts are joined with colons, as in 3月4日:09:30. Any part not yet selected appears as
		// the text null.
		setSelectedDateTime(selectedDate + ":" + selectedHour + ":" + selectedMinute);
		if (listener != null) {
			listener.onSelect(selectedDateTime);
		}
	}
	
}
