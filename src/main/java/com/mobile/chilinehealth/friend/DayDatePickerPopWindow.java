/*
 * A popup with three wheels for year, month and day that lets the user pick a date no later than
 * today and returns it as epoch milliseconds. The constructor seeds shared static selection
 * indexes, and initWheel builds the adapters. After each scroll stops, the listener reads the
 * wheels, updates the label and curTimeMillis, saves the indexes and calls initMonthYear, which
 * caps the month and day wheels using getCurrentYearDate and getDay. Pressing confirm recomputes
 * the milliseconds and passes them to the callback registered through DayRigisterOnclick before
 * dismissing.
 */
package com.mobile.chilinehealth.friend;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.wheelview.OnWheelScrollListener;
import com.mobile.chilinehealth.view.wheelview.WheelView;
import com.mobile.chilinehealth.view.wheelview.adapter.DayNumericWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DayDatePickerPopWindow extends PopupWindow implements OnClickListener {

	private View dateView;
	private LayoutInflater mInflater;
	private Context context;
	private Date date;

	private WheelView yearView;
	private WheelView monthView;
	private WheelView dayView;
	private Button btnConfig;
	private Button btnCancle;
	private TextView tvChioceDate;

	/**
	 * Filled by setStartTime from startTime, with year, month and day in slots 0 to 2; the other
	 * three slots stay 0.
	 */
	private int[] timeInt;

	private String startTime;

	private int curMonth;
	private int curDay;
	private Calendar mCalendarTemp;

	private long curTimeMillis;

	

	private final int YEAR_TYPE = 1;
	private final int MONTH_TYPE = 2;
	private final int DAY_TYPE = 3;

	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * The three Integer arguments are unboxed into the static indexes, so passing null throws;
	 * startTime must begin with eight digits in yyyyMMdd order or setStartTime throws.
	 */
	public DayDatePickerPopWindow(Context context,String startTime,Integer preDayCurrentId1,Integer preDayCurrentId2,Integer preDayCurrentId3) {
		this.context = context;
		this.startTime = startTime;
		mCurrentSelectYearId = preDayCurrentId1;
		mCurrentSelectMonthId =preDayCurrentId2;
		mCurrentSelectDayId = preDayCurrentId3;
		simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		setStartTime();
		initWindow();
		
		
	}

	private void setStartTime(){
		timeInt = new int[6];
		timeInt[0] = Integer.valueOf(startTime.substring(0,4));
		timeInt[1] = Integer.valueOf(startTime.substring(4,6));
		timeInt[2] = Integer.valueOf(startTime.substring(6,8));
	}
	

	

	private void initWindow() {
		mInflater = LayoutInflater.from(context);
		dateView = mInflater.inflate(R.layout.day_wheel_date_picker, null);
		yearView = (WheelView) dateView.findViewById(R.id.year);
		monthView = (WheelView) dateView.findViewById(R.id.month);
		dayView = (WheelView) dateView.findViewById(R.id.day);
		tvChioceDate = (TextView) dateView.findViewById(R.id.chioce_date);

		btnConfig = (Button) dateView.findViewById(R.id.btn_config);
		btnCancle = (Button) dateView.findViewById(R.id.btn_cancle);

		btnConfig.setOnClickListener(this);
		btnCancle.setOnClickListener(this);

		initWheel();
	}

	/**
	 * 控件初始化数据
	 */
	public static int mCurrentSelectYearId = 0;
	/**
	 * These indexes are static, so every instance shares them and they keep the last wheel
	 * positions after the popup is dismissed; the year index counts from 1900, and the month and
	 * day indexes count from 0.
	 */
	public static int mCurrentSelectMonthId = 0;
	public static int mCurrentSelectDayId = 0;
	private DayNumericWheelAdapter mNumericWheelAdapter1;
	private DayNumericWheelAdapter mNumericWheelAdapter2;
	private DayNumericWheelAdapter mNumericWheelAdapter3;

	private SimpleDateFormat simpleDateFormat;
	private void initWheel() {
		mCalendarTemp = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		// 当前天数

		curMonth = calendar.get(Calendar.MONTH) + 1;
		curDay = calendar.get(Calendar.DAY_OF_MONTH);
		String date = mCurrentSelectYearId + 1900 + "-" + curMonth + "-" + curDay;
		
		tvChioceDate.setText((mCurrentSelectYearId+1900) + "年" + (mCurrentSelectMonthId+1) + "月" + (mCurrentSelectDayId+1) + "日" + " "
				+ Utils.getWeeks(context, date));

		// 当前毫秒数
		curTimeMillis = calendar.getTimeInMillis();

		// Year items run from 1900 to the current year, so item n shows year 1900 + n; item 5 is
		// 1905.
		mNumericWheelAdapter1 = new DayNumericWheelAdapter(context, 1900, calendar.get(Calendar.YEAR), null, 1);
		mNumericWheelAdapter1.setLabel("");
		mNumericWheelAdapter1.SetCurrData(mCurrentSelectYearId, mCurrentSelectMonthId, mCurrentSelectDayId);
		yearView.setViewAdapter(mNumericWheelAdapter1);
		yearView.setCyclic(false);
		yearView.addScrollingListener(scrollListener);

		mNumericWheelAdapter2 = new DayNumericWheelAdapter(context, 1, 12, "%02d", 2);
		mNumericWheelAdapter2.setLabel("");
		monthView.setCyclic(false);
		monthView.addScrollingListener(scrollListener);

		// This first day range is replaced when initMonthYear sets the adapter's maximum from
		// getCurrentYearDate further down.
		mNumericWheelAdapter3 = new DayNumericWheelAdapter(context, 1, getDay(mCurrentSelectYearId + 1900,
				mCurrentSelectMonthId), 
				"%02d", 3);
		mNumericWheelAdapter3.setLabel("");
		dayView.setCyclic(false);
		dayView.addScrollingListener(scrollListener);

		// Positions are set before initMonthYear so that its clamping checks compare against the
		// stored selection.
		yearView.setCurrentItem(mCurrentSelectYearId);
		monthView.setCurrentItem(mCurrentSelectMonthId);
		dayView.setCurrentItem(mCurrentSelectDayId);
		
		yearView.setVisibleItems(5);
		monthView.setVisibleItems(5);
		dayView.setVisibleItems(5);
		this.setContentView(dateView);
		this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		this.setBackgroundDrawable(dw);
		this.setFocusable(true);
	
		initMonthYear(getCurrentYearDate(mCurrentSelectYearId+1900,mCurrentSelectMonthId+1));
		
		mNumericWheelAdapter2.SetCurrData(mCurrentSelectYearId, mCurrentSelectMonthId, mCurrentSelectDayId);
		mNumericWheelAdapter3.SetCurrData(mCurrentSelectYearId, mCurrentSelectMonthId, mCurrentSelectDayId);

		monthView.setCurrentItem(mCurrentSelectMonthId);
		dayView.setCurrentItem(mCurrentSelectDayId);
	}

	// 滚轮滚动停止时获取当前数值
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

		public void onScrollingStarted(WheelView wheel) {
			mCalendarTemp.set(Calendar.YEAR, yearView.getCurrentItem());
		}

		// Reads the wheels with the same offsets as the indexes (year + 1900, month + 1, day + 1)
		// and updates the label and milliseconds. It then stores the indexes for the next popup
		// and rebinds the adapters so they redraw with the new selection. Last, it reapplies the
		// month and day caps for the chosen year and month.
		public void onScrollingFinished(WheelView wheel) {
			int n_year = yearView.getCurrentItem() + 1900;
			int n_month = monthView.getCurrentItem() + 1;
			int n_day = dayView.getCurrentItem() + 1;
			String date = n_year + "-" + n_month + "-" + n_day;
			tvChioceDate.setText(n_year + "年" + n_month + "月" + n_day + "日" + " "
					+ Utils.getWeeks(context, date));
			System.out.println("date : " + date);
			System.out.println("Utils.getWeeks(context,date) : " + Utils.getWeeks(context, date));
			// 滚动停止时获取滚轮时间转化成毫秒数的当前数值
			GetCurTimeMillis(n_year, n_month, n_day);
				
			mCurrentSelectYearId = yearView.getCurrentItem();
			mCurrentSelectMonthId = monthView.getCurrentItem();
			mCurrentSelectDayId = dayView.getCurrentItem();
			
			mNumericWheelAdapter1.SetCurrData(mCurrentSelectYearId, mCurrentSelectMonthId, mCurrentSelectDayId);
			mNumericWheelAdapter2.SetCurrData(mCurrentSelectYearId, mCurrentSelectMonthId, mCurrentSelectDayId);
			mNumericWheelAdapter3.SetCurrData(mCurrentSelectYearId, mCurrentSelectMonthId, mCurrentSelectDayId);

			yearView.setViewAdapter(mNumericWheelAdapter1);
			monthView.setViewAdapter(mNumericWheelAdapter2);
			dayView.setViewAdapter(mNumericWheelAdapter3);
			
			initMonthYear(getCurrentYearDate(n_year, n_month));	
		}

		public void OnScrolling(WheelView wheel) {
		}
	};
	

	/**
	 * 设置日选择器的最大天数
	 */
	private void initDay(int arg1, int arg2) {
		mNumericWheelAdapter3.setCurrentMaxValue(getDay(arg1, arg2));
		mNumericWheelAdapter3.setLabel("");
		dayView.setViewAdapter(mNumericWheelAdapter3);
	}

	/**
	 * 选择器 初始化月、年
	 */
	private void initMonthYear(int[] date) {// 0:month ,1:day ,2:year

		Log.e("maxdata", date[0] + "月" + date[1] + "日");
		mNumericWheelAdapter2.setCurrentMaxValue(date[0]);
		mNumericWheelAdapter2.setLabel("");
		monthView.setViewAdapter(mNumericWheelAdapter2);
		// If the month wheel sits past the cap, for example item 7 (month 8) when date[0] is 5, it
		// moves to item 4 and the label and milliseconds are rebuilt from date[0] and date[1].
		if (monthView.getCurrentItem() > date[0] - 1) {
			
			
			mNumericWheelAdapter2.SetCurrData(mCurrentSelectYearId, date[0] - 1, date[1] - 1);
			monthView.setCurrentItem(date[0] - 1);
			// 设置当前的项数
			monthView.setCurrentItem(date[0] - 1);
			dayView.setCurrentItem(date[1] - 1);
			String d = date[2] + "-" + date[0] + "-" + date[1];
			tvChioceDate.setText(date[2] + "年" + date[0] + "月" + date[1] + "日" + " " + Utils.getWeeks(context, d));
			GetCurTimeMillis(date[2], date[0], date[1]);
		}
		mNumericWheelAdapter3.setCurrentMaxValue(date[1]);
		mNumericWheelAdapter3.setLabel("");
		dayView.setViewAdapter(mNumericWheelAdapter3);
		// Because the test is >=, the day wheel is also reset when it already sits on the last
		// allowed day; the month in the label is read back from the wheel, which the block above
		// may have just moved.
		if (dayView.getCurrentItem() >= date[1] - 1) {
			mNumericWheelAdapter3.SetCurrData(mCurrentSelectYearId, mCurrentSelectMonthId, date[1] - 1);
			mNumericWheelAdapter3.setCurrentMaxValue(date[1]);
			mNumericWheelAdapter3.setLabel("");

			dayView.setCurrentItem(date[1] - 1);
			int month = monthView.getCurrentItem() + 1;
			String d = date[2] + "-" + month + "-" + date[1];
			tvChioceDate.setText(date[2] + "年" + month + "月" + date[1] + "日" + " " + Utils.getWeeks(context, d));
			GetCurTimeMillis(date[2], month, date[1]);
		}
	}

	/**
	 * 选择器 获取当前所选择的年、月或者日的最大值 主要是针对2,闰年和平年的2月份与日有关
	 */
	private int[] getCurrentYearDate(int year, int month) {
		// Today's year, month and day are cut from a yyyyMMdd string of the current time.
		String date = simpleDateFormat.format(new Date(System.currentTimeMillis()));
		int currentYear = Integer.parseInt(date.substring(0,4));
		int currentMonth = Integer.parseInt(date.substring(4,6));
		int currentDay = Integer.parseInt(date.substring(6,8));
		
		int[] maxDate = new int[3];
		// Returns {max month, max day, year}. With today at month 5 day 20 and the selected year
		// equal to the current year, month 5 gives {5, 20, year} and month 3 gives {5, 31, year};
		// any other year gives {12, days in month, year}.
		if (currentYear == year) {
			maxDate[0] = currentMonth;
			if(currentMonth <= month){
				maxDate[1] = currentDay;
			}else{
			maxDate[1] = getDay(year, month);
			}
		} else {
			maxDate[0] = 12;
			maxDate[1] = getDay(year, month);

		}
		maxDate[2] = year;
		return maxDate;
	}
	
	private int getDay(int year,int month){
		boolean flag = false;
		// Any year divisible by 4 counts as leap here, so getDay(1904, 2) is 29 and getDay(1905,
		// 2) is 28; month values outside 1 to 12 fall to the default of 30.
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		int day = 30;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_config:
			// Milliseconds are rebuilt from the wheels at confirm time rather than taken from the
			// last scroll.
			GetCurTimeMillis(yearView.getCurrentItem() + 1900, monthView.getCurrentItem() + 1, dayView.getCurrentItem() + 1);
			//回调
			dayCallBackInterface.DayCallBackInterface(curTimeMillis);
			this.dismiss();
			break;
		case R.id.btn_cancle:
			this.dismiss();
			break;
		}
	}

	/**
	 * 根据时间获取毫秒数并设置
	 */
	private void GetCurTimeMillis(int year, int month, int day) {
		String chioceDate = year + "-" + month + "-" + day + " " + "12:00:00";
		try {
			// The calendar starts at the current moment and only year, month and day are replaced,
			// so the result keeps the current time of day.
			Calendar calendar = Calendar.getInstance();
			// Calendar months are zero-based, hence month - 1; the default lenient Calendar rolls
			// an out-of-range day into the next month.
			calendar.set(year, month - 1, day);
			curTimeMillis = calendar.getTimeInMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * 注册监听回调
	 * @param callback
	 */
	public void DayRigisterOnclick(DayCallBackInterface callback ){
		// Only one callback is held; a later registration replaces the earlier one.
		this.dayCallBackInterface = callback;
	
	}
	
	/**
	 * 监听回调
	 *
	 */
	private DayCallBackInterface dayCallBackInterface;
	
	/**
	 * Receives the chosen date as milliseconds from Calendar.getTimeInMillis.
	 */
	public interface DayCallBackInterface{
		void DayCallBackInterface(long curtTimeMillis);
	
	}
}
