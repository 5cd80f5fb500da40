/*
 * Shows a popup with year and month wheels for picking a month no later than the current one, and
 * reports that month as a millisecond timestamp. The constructor reads the start month from
 * startTime and then builds the wheels. Each time scrolling stops, the listener limits the month
 * for the current year, recomputes mCurrentTimeMillis for the 1st of the chosen month at 12:00,
 * and updates the label. Confirm passes that timestamp to the callback set through
 * MonthRigisterOnclick, which must be registered first; the callback and the selected wheel
 * indexes are static, so all instances share them.
 */
package com.mobile.chilinehealth.friend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.view.wheelview.OnWheelScrollListener;
import com.mobile.chilinehealth.view.wheelview.WheelView;
import com.mobile.chilinehealth.view.wheelview.adapter.MonthNumericWheelAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MonthDatePickerPopWindow extends PopupWindow implements View.OnClickListener {

	private LayoutInflater mInflater;
	private View dateView;
	private WheelView yearView;
	private WheelView monthView;
	private TextView tvChioceDate;
	private Button btnConfig;
	private Button btnCancle;

	private Date date;
	private int curYear;
	private int curMonth;
	private long mCurrentTimeMillis;
	private int[] timeInt;
	private String startTime;
	private Context context;

	private final int YEAR_TYPE = 1;
	private final int MONTH_TYPE = 2;

	/**
	 * Year index 99 is the current year; the month index is the month minus one.
	 */
	public static int mCurrentSelectYearId;
	public static int mCurrentSelectMonthId;

	/**
	 * Adapter 1 lists the years, adapter 2 months 1 to 12, and adapter 3 months 1 up to the
	 * current month; the scroll listener swaps 2 and 3 onto the month wheel.
	 */
	MonthNumericWheelAdapter mNumericWheelAdapter1;
	MonthNumericWheelAdapter mNumericWheelAdapter2;
	MonthNumericWheelAdapter mNumericWheelAdapter3;
	
	/**
	 * Parses the string built in GetCurTimeMillis; numeric fields accept one-digit values such as
	 * a month of 3.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private static MonthCallBackInterface monthCallBackInterface;

	public MonthDatePickerPopWindow(Context context, String startTime) {
		this.context = context;
		this.startTime = startTime;
		setStartTime();
		initWindow();
	}

	/**
	 * startTime needs at least six leading digits: four for the year, then two for the month, so
	 * the month characters "07" give 7.
	 */
	private void setStartTime() {
		timeInt = new int[2];
		timeInt[0] = Integer.valueOf(startTime.substring(0, 4));
		timeInt[1] = Integer.valueOf(startTime.substring(4, 6));
	}
	private void initWindow(){
		mInflater = LayoutInflater.from(context);
		dateView = mInflater.inflate(R.layout.wheel_date_picker, null);
		yearView = (WheelView) dateView.findViewById(R.id.year);
		monthView = (WheelView) dateView.findViewById(R.id.month);
		btnConfig = (Button) dateView.findViewById(R.id.btn_config);
		btnCancle = (Button) dateView.findViewById(R.id.btn_cancle);
		tvChioceDate = (TextView) dateView.findViewById(R.id.chioce_date);
		btnConfig.setOnClickListener(this);
		btnCancle.setOnClickListener(this);

		initWheel();
	}
	private void initWheel() {
		Calendar calendar = Calendar.getInstance();
		curYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, hence the +1.
		curMonth = calendar.get(Calendar.MONTH) + 1;
		// Until a scroll finishes, confirm reports this current moment rather than the start of a
		// month.
		mCurrentTimeMillis = calendar.getTimeInMillis();
		tvChioceDate.setText(new StringBuilder().append(curYear).append("年").append(curMonth).append("月"));
		mCurrentSelectYearId = 99;
		mCurrentSelectMonthId = curMonth - 1;

		// The range curYear-99 to curYear gives 100 items, so index i is year curYear-99+i.
		mNumericWheelAdapter1 = new MonthNumericWheelAdapter(this.context, (curYear-99),(curYear), null,YEAR_TYPE);
		mNumericWheelAdapter1.setLabel("");
		yearView.setViewAdapter(mNumericWheelAdapter1);
		yearView.setCyclic(false);
		// 增加年的监听
		yearView.addScrollingListener(scrollListener);

		// 创建月adapter
		mNumericWheelAdapter3 = new MonthNumericWheelAdapter(this.context, 1,curMonth, "%02d", MONTH_TYPE);
		mNumericWheelAdapter3.setLabel("");
		mNumericWheelAdapter2 = new MonthNumericWheelAdapter(this.context, 1,12, "%02d", MONTH_TYPE);
		mNumericWheelAdapter2.setLabel("");
		monthView.setViewAdapter(mNumericWheelAdapter3);
		monthView.setCyclic(false);
		// 增加月份的监听事件
		monthView.addScrollingListener(scrollListener);

		yearView.setCurrentItem(99);
		// The year wheel always opens on the current year, while the month position comes from
		// startTime, e.g. month 7 gives item 6.
		monthView.setCurrentItem(timeInt[1]-1);

		yearView.setVisibleItems(5);
		monthView.setVisibleItems(5);

		setContentView(dateView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置背景
		ColorDrawable dw = new ColorDrawable(Color.WHITE);
		this.setBackgroundDrawable(dw);
		setFocusable(true);
	}

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
			
		}
		@Override
		public void OnScrolling(WheelView wheel) {
			System.out.println("on Scrolling");
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Inverts the year adapter mapping, e.g. item 97 gives curYear-2.
			int n_year = yearView.getCurrentItem() + curYear - 99 ; 
			int n_month = monthView.getCurrentItem() + 1;// 月
			//获取选择的时间戳
			GetCurTimeMillis(n_year, n_month);
			mCurrentSelectYearId = yearView.getCurrentItem() ;
			
			yearView.setViewAdapter(mNumericWheelAdapter1);
			// 当前年份只能选到当前月份
			if(curYear == (n_year)){
				monthView.setViewAdapter(mNumericWheelAdapter3);
				if(n_month > curMonth){
					monthView.setCurrentItem(timeInt[1]-1);
					GetCurTimeMillis(n_year, monthView.getCurrentItem() + 1);
				}
			}else{
				monthView.setViewAdapter(mNumericWheelAdapter2);
			}
			tvChioceDate.setText(new StringBuilder().append(n_year).append("年").append(monthView.getCurrentItem() + 1).append("月"));
			mCurrentSelectMonthId = monthView.getCurrentItem();
		}
	};

	private void initDay(int n_year, int n_month) {
	}

	/**
	 * Any year divisible by 4 gets a 29-day February, and a month outside 1 to 12 gives 30.
	 */
	private int getDay(int year, int month) {
		int n_day = 31;
		boolean flag = false;
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:

		case 3:

		case 5:

		case 7:

		case 8:

		case 10:

		case 12:

			n_day = 31;

			break;

		case 4:

		case 6:

		case 9:

		case 11:

			n_day = 30;

			break;

		case 2:

			n_day = flag ? 29 : 28;

			break;

		default:
			n_day = 30;
			break;
		}
		return n_day;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_config:
			// Sends the timestamp from the last finished scroll, or the moment the popup was built
			// if no scroll finished.
			monthCallBackInterface.MonthCallBackInterface(mCurrentTimeMillis);
			dismiss();
			break;
		case R.id.btn_cancle:
			dismiss();
			break;
		}
	}
	/**
	 * 计算所选年月1日12:00的时间戳（毫秒）
	 */
	private void GetCurTimeMillis(int year ,int month){
		// For year Y and month 3 this builds "Y-3-1 12:00:00"; on a ParseException,
		// mCurrentTimeMillis keeps its previous value.
		String time = new StringBuilder().append(year).append("-").append(month).append("-").append("1").append(" ").append("12:00:00").toString();
		Date date;
		try {
			date = format.parse(time);
			mCurrentTimeMillis = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Stored in a static field, so the latest registration from any instance receives every
	 * confirm.
	 */
	public void MonthRigisterOnclick(MonthCallBackInterface monthCallBackInterface){
		MonthDatePickerPopWindow.monthCallBackInterface = monthCallBackInterface;
	}
	public interface MonthCallBackInterface{
		public void MonthCallBackInterface(long millis);
	}

}
