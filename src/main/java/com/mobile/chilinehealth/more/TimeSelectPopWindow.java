/*
 * Bottom popup with two wheels for picking an hour (yearView) and a minute (monthView), starting
 * from an "H:M" string. The constructor parses that string into timeInt, then initWindow builds
 * the views and initWheel builds the wheels. Each time a wheel stops, the scroll listener reads
 * both wheels, updates the preview text and stores the pair in mHour and mMin. The confirm button
 * hands that pair and type to the static callback set through TimeRigisterOnclick. When isLimit is
 * set, the wheel ranges are cut at the starting time and at the clock's current minute.
 */
package com.mobile.chilinehealth.more;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.more.Adapter.TimeSelectPopWindowAdapter;
import com.mobile.chilinehealth.view.wheelview.OnWheelScrollListener;
import com.mobile.chilinehealth.view.wheelview.WheelView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择
 *
 */
public class TimeSelectPopWindow extends PopupWindow implements View.OnClickListener {
	/**
	 * Passed to the adapter for the hour wheel and the minute wheel respectively.
	 */
	private final int YEAR_TYPE = 1;
	private final int MONTH_TYPE = 2;
	/**
	 * Values for type. They only choose the title text and are passed back unchanged in the
	 * callback; the three NAO_ZHONG values share one title.
	 */
	public static final int START_TIME_TYPE = 1;
	public static final int END_TIME_TYPE = 2;
	public static final int NAO_ZHONG_1 = 3;
	public static final int NAO_ZHONG_2 = 4;
	public static final int NAO_ZHONG_3 = 5;
	public static final int START_SLEEP_TYPE = 6;
	public static final int END_SLEEP_TYPE = 7;
	private LayoutInflater mInflater;
	private View dateView;
	private WheelView yearView;
	private WheelView monthView;
	private Button btnConfig, btnCancle;
	private TextView tvTitle;
	private String startTime;
	/**
	 * Holds [hour, minute] parsed from currTime by setStartTime.
	 */
	private int[] timeInt;
	private int curYear;
	private int curMonth;
	private String mCurrTime;
	private long mCurrentTimeMillis;
	/**
	 * Static, so every instance shares one callback, and registering from any popup replaces it
	 * for all of them.
	 */
	private static TimeCallBackInterface timeCallBackInterface;
	/**
	 * The last selected wheel indexes. They are static, so they are shared across instances, and
	 * they are rewritten by initWheel and on every scroll stop.
	 */
	public static int mCurrentSelectYearId;
	public static int mCurrentSelectMonthId;
	private Context context;
	/**
	 * The values reported on confirm. They stay 0 until initWheel copies in the parsed time.
	 */
	private int mHour = 0;
	private int mMin = 0;
	private TextView tvChioceDate,tvHour,tvMin;
	private int type;
	/**
	 * Pads to two digits, e.g. 7 becomes "07", giving previews such as "07 : 05".
	 */
	private DecimalFormat mDecimalFormat = new DecimalFormat("00");
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Date date;
	private boolean isLimit = false;

	/**
	 * Changes only the title and the type reported on confirm; wheel ranges set at construction
	 * stay as they are. An unknown type gives an empty title.
	 */
	public void setType(int type) {
		this.type = type;
		if (type == START_TIME_TYPE) {
			tvTitle.setText(context.getString(R.string.chioce_start_time));
		} else if(type == END_TIME_TYPE){
			tvTitle.setText(context.getString(R.string.chioce_end_time));
		}else if(type == NAO_ZHONG_1){
			tvTitle.setText(context.getString(R.string.chioce_time));
		}else if(type == NAO_ZHONG_2){
			tvTitle.setText(context.getString(R.string.chioce_time));
		}else if(type == NAO_ZHONG_3){
			tvTitle.setText(context.getString(R.string.chioce_time));
		}else if(type == START_SLEEP_TYPE){
			tvTitle.setText(context.getString(R.string.choice_sleep_time));
		}else if(type == END_SLEEP_TYPE){
			tvTitle.setText(context.getString(R.string.choice_wake_time));
		}else {
			tvTitle.setText("");
		}
	}

	/**
	 * The order matters: setStartTime must fill timeInt before initWindow, whose initWheel reads
	 * it.
	 */
	public TimeSelectPopWindow(Context context,String startTime, int type, String currTime, boolean islimit) {
		super();
		this.context = context;
		this.startTime = startTime;
		this.type = type;
		this.isLimit = islimit;
		mCurrTime = currTime;
		setStartTime();// 设置起始时间
		initWindow();
	}
	
	/**
	 * Same as the full constructor with isLimit false, so the hours run 0..23 and the minutes
	 * 0..59.
	 */
	public TimeSelectPopWindow(Context context,String startTime, int type, String currTime) {
		this(context, startTime, type, currTime, false);
	}

	/**
	 * currTime must be digits around a colon: "07:30" gives [7, 30]. A missing colon or non-digits
	 * throws out of the constructor. The substring spans the whole minute part, so all of it is
	 * parsed.
	 */
	@SuppressWarnings("deprecation")
	private void setStartTime() {
		timeInt = new int[2];
		timeInt[0] = Integer.valueOf(mCurrTime.split(":")[0]);
		timeInt[1] = Integer.valueOf(mCurrTime.split(":")[1].substring(0, mCurrTime.split(":")[1].length()));
		
	}

	/**
	 * These are kept in fields because the scroll listener reinstalls them after every stop.
	 */
	TimeSelectPopWindowAdapter mNumericWheelAdapter1;
	TimeSelectPopWindowAdapter mNumericWheelAdapter2;
	@SuppressWarnings("deprecation")
	private void initWindow() {
		mInflater = LayoutInflater.from(context);
		dateView = mInflater.inflate(R.layout.wheel_date_picker_weight, null);
		yearView = (WheelView) dateView.findViewById(R.id.year);
		monthView = (WheelView) dateView.findViewById(R.id.month);
		btnConfig = (Button) dateView.findViewById(R.id.btn_config);
		btnCancle = (Button) dateView.findViewById(R.id.btn_cancle);
		tvChioceDate = (TextView) dateView.findViewById(R.id.chioce_date);
		tvTitle = (TextView) dateView.findViewById(R.id.title);
		
		tvHour = (TextView) dateView.findViewById(R.id.tv_year);
		tvMin = (TextView) dateView.findViewById(R.id.tv_month);
		
		tvHour.setText(context.getString(R.string.trance_gps_hour));
		tvMin.setText(context.getString(R.string.trance_gps_min));
		
		if (type == START_TIME_TYPE) {
			tvTitle.setText(context.getString(R.string.chioce_start_time));
		} else if(type == END_TIME_TYPE){
			tvTitle.setText(context.getString(R.string.chioce_end_time));
		}else if(type == NAO_ZHONG_1){
			tvTitle.setText(context.getString(R.string.chioce_time));
		}else if(type == NAO_ZHONG_2){
			tvTitle.setText(context.getString(R.string.chioce_time));
		}else if(type == NAO_ZHONG_3){
			tvTitle.setText(context.getString(R.string.chioce_time));
		}else if(type == START_SLEEP_TYPE){
			tvTitle.setText(context.getString(R.string.choice_sleep_time));
		}else if(type == END_SLEEP_TYPE){
			tvTitle.setText(context.getString(R.string.choice_wake_time));
		}else {
			tvTitle.setText("");
		}
		
		btnConfig.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
		initWheel();
	}

	
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void OnScrolling(WheelView wheel) {

		}

		// Runs when either wheel stops and recomputes the selection from both wheels, not only the
		// one that moved.
		@Override
		public void onScrollingFinished(WheelView wheel) {
				Calendar calendar = Calendar.getInstance();
				int hour = yearView.getCurrentItem();
				int min = monthView.getCurrentItem();
				// The clamp applies only in the current hour: at 14:20 with the wheels on 14 and
				// 35, the minute snaps back to 20.
				if (isLimit && hour == calendar.get(Calendar.HOUR_OF_DAY) && min > calendar.get(Calendar.MINUTE)) {
					min = calendar.get(Calendar.MINUTE);
					monthView.setCurrentItem(min);
				}
				tvChioceDate.setText(mDecimalFormat.format(hour)+ " : " +mDecimalFormat.format(min));
				GetCurTimeMillis(hour,min);
				// Read after any clamp, so the stored minute index is the corrected one.
				mCurrentSelectYearId = yearView.getCurrentItem();
				mCurrentSelectMonthId = monthView.getCurrentItem();
				// With isLimit, the minute range depends on the hour: 0..current minute when the
				// hour equals the clock's hour, otherwise 0..59. A fresh adapter is built on each
				// stop.
				if(isLimit){
					if (hour == calendar.get(Calendar.HOUR_OF_DAY)) {
						yearView.setViewAdapter(mNumericWheelAdapter1);
						mNumericWheelAdapter2 = new TimeSelectPopWindowAdapter(context, 0, calendar.get(Calendar.MINUTE), "%02d", MONTH_TYPE);
						mNumericWheelAdapter2.setLabel("");
						monthView.setViewAdapter(mNumericWheelAdapter2);
					} else { 
						yearView.setViewAdapter(mNumericWheelAdapter1);
						mNumericWheelAdapter2 = new TimeSelectPopWindowAdapter(context, 0, 59, "%02d", MONTH_TYPE);
						mNumericWheelAdapter2.setLabel("");
						monthView.setViewAdapter(mNumericWheelAdapter2);
					}
				}else{
					// Without a limit, the same two adapters are simply reinstalled.
					yearView.setViewAdapter(mNumericWheelAdapter1);
					monthView.setViewAdapter(mNumericWheelAdapter2);
				}
		}
	};
	
	private void initWheel() {
		// The preview and mHour/mMin are set from the parsed time before any scroll, so confirming
		// straight away returns currTime's values.
		mCurrentSelectYearId = timeInt[0];
		mCurrentSelectMonthId = timeInt[1];
		GetCurTimeMillis(mCurrentSelectYearId,mCurrentSelectMonthId);
		tvChioceDate.setText(mDecimalFormat.format(mCurrentSelectYearId)+ " : " +mDecimalFormat.format(mCurrentSelectMonthId ));
		//时
		if(isLimit){
			// With isLimit, the hour wheel ends at the starting hour: "09:45" gives 0..9.
			// Formatting and then parsing leaves the number unchanged.
			mNumericWheelAdapter1 = new TimeSelectPopWindowAdapter(context, 0, Integer.parseInt(mDecimalFormat.format(mCurrentSelectYearId)), null, YEAR_TYPE);
		}else{
			mNumericWheelAdapter1 = new TimeSelectPopWindowAdapter(context, 0, 23, null, YEAR_TYPE);
		}
		mNumericWheelAdapter1.setLabel("");
		yearView.setViewAdapter(mNumericWheelAdapter1);
		yearView.setCyclic(false);
		yearView.addScrollingListener(scrollListener);

		//分
		if(isLimit){
			// Likewise the minutes end at the starting minute, 0..45 in that example, until a
			// scroll replaces the adapter.
			mNumericWheelAdapter2 = new TimeSelectPopWindowAdapter(context, 0, Integer.parseInt(mDecimalFormat.format(mCurrentSelectMonthId)), "%02d", MONTH_TYPE);
		}else{
			mNumericWheelAdapter2= new TimeSelectPopWindowAdapter(context, 0, 59, "%02d", MONTH_TYPE);
		}
		mNumericWheelAdapter2.setLabel("");
		monthView.setViewAdapter(mNumericWheelAdapter2);
		monthView.setCyclic(false);
		monthView.addScrollingListener(scrollListener);

		// Both ranges start at 0, so a wheel index equals its hour or minute value.
		yearView.setCurrentItem(mCurrentSelectYearId );
		monthView.setCurrentItem(mCurrentSelectMonthId);

		yearView.setVisibleItems(5);
		monthView.setVisibleItems(5);
		yearView.notifityUI();
		monthView.notifityUI();

		// The popup fills the width, wraps its height, has an opaque white background and is
		// focusable.
		setContentView(dateView);
		// set popwindow style
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		setBackgroundDrawable(dw);
		setFocusable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_config:
			// TimeRigisterOnclick must have been called first, since the callback is invoked
			// without a null check. It receives mHour/mMin from the last scroll stop, or the
			// starting time if there was none.
			timeCallBackInterface.timeCallBackInterface(mHour,mMin,type);
			dismiss();
			break;

		case R.id.btn_cancle:
			dismiss();
			break;

		default:
			break;
		}

	}
	/**
	 * Only copies the pair into mHour and mMin, the values confirm reports.
	 */
	@SuppressWarnings("deprecation")
	private void GetCurTimeMillis(int mYear, int mMonth) {
		try {
			mHour = mYear;
			mMin = mMonth;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public interface TimeCallBackInterface {
		public void timeCallBackInterface(int hour, int min,int type);
	}

	/**
	 * Stores into the static field, replacing any earlier callback for every instance.
	 */
	public void TimeRigisterOnclick(TimeCallBackInterface timeCallBackInterface) {
		TimeSelectPopWindow.timeCallBackInterface = timeCallBackInterface;
	}

}
