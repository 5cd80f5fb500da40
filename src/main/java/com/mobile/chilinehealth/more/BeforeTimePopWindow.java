/*
 * Shows a popup with one non-cyclic wheel listing the smart alarm interval labels from a
 * string-array resource. The constructor parses a year from startTime, then inflates the layout,
 * loads the labels and fills the wheel. When scrolling finishes, the selected index goes into the
 * static mCurrentSelectId and the matching label is shown. Confirm passes that index and label to
 * the static callback and dismisses; cancel only dismisses.
 */
package com.mobile.chilinehealth.more;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.more.Adapter.BeforeTimePopWindowAdapter;
import com.mobile.chilinehealth.view.wheelview.OnWheelScrollListener;
import com.mobile.chilinehealth.view.wheelview.WheelView;

import java.util.Date;

public class BeforeTimePopWindow extends PopupWindow implements android.view.View.OnClickListener {
	private Context context;
	private LayoutInflater mInflater;
	private View dateView;
	private Button btnConfig;
	private WheelView yearView;
	private BeforeTimePopWindowAdapter mNumericWheelAdapter1;
	private TextView tvChioceDate,tvTitle;
	private Button btnCancle;
	
	private int curYear;
	private int curMonth;
	private int curDay;
	private Date date;
	private String startTime ;
	private long mCurrentTimeMillis;
	private  int[] timeInt;
	private String[] InfoList;
	private final int YEAR_TYPE = 1;
	private final int MONTH_TYPE = 2;
	private final int DAY_TYPE = 3;
	public BeforeTimePopWindow(Context context, String startTime){
		this.context = context;
		this.startTime = startTime;
		// startTime must begin with four digits; otherwise parsing its first four characters
		// throws NumberFormatException, or StringIndexOutOfBoundsException when it is shorter than
		// four characters.
		setStartTime();
		initWindow();
	}
	private void setStartTime(){
		timeInt = new int[6];
		timeInt[0] =  Integer.valueOf(this.startTime.substring(0, 4));
 	}
	
	private void initWindow() {

		mInflater = LayoutInflater.from(context);
		dateView = mInflater.inflate(R.layout.week_wheel_date_picker, null);
		yearView = (WheelView) dateView.findViewById(R.id.year);
		btnConfig = (Button) dateView.findViewById(R.id.btn_config);
		btnCancle = (Button) dateView.findViewById(R.id.btn_cancle);

		tvChioceDate = (TextView) dateView.findViewById(R.id.chioce_date);
		tvTitle = (TextView) dateView.findViewById(R.id.tv_title);
		tvTitle.setText(context.getString(R.string.alarm_smart_intervel_label));
		btnConfig.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
		
		// The labels must be loaded before initWheel, which indexes InfoList at once; an empty
		// array would throw there.
		GetCurrWeekInfo();
		initWheel();
	}
	private void initWheel() {
		// Resets the shared static selection, so a new window starts at the first label even if an
		// earlier window left another index.
		mCurrentSelectId = 0;
		tvChioceDate.setText(InfoList[mCurrentSelectId]);
		mNumericWheelAdapter1 = new BeforeTimePopWindowAdapter(context, InfoList, null, 1);
		mNumericWheelAdapter1.setLabel("");
		yearView.setViewAdapter(mNumericWheelAdapter1);
		yearView.setCyclic(false);
		yearView.addScrollingListener(scrollListener);
		yearView.setCurrentItem(0);
		yearView.setVisibleItems(5);
 		
		setContentView(dateView);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        this.setBackgroundDrawable(dw);
 
        // Focusable so the popup receives touch and key input while shown.
        this.setFocusable(true);
	}
	private void initDay(int arg1, int arg2) {
	}
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Takes the wheel position once scrolling stops and shows its label; this index is
			// what confirm reports.
			mCurrentSelectId = yearView.getCurrentItem();
			yearView.setViewAdapter(mNumericWheelAdapter1);
			tvChioceDate.setText(InfoList[mCurrentSelectId]);
			
		}

		@Override
		public void OnScrolling(WheelView wheel) {
		}
	};
	private int getDay(int year, int month) {
		// Months 1, 3, 5, 7, 8, 10 and 12 give 31 days and other months give 30. February gives 29
		// when year % 4 is 0 and 28 otherwise, so getDay(12, 2) returns 29 and getDay(13, 2)
		// returns 28.
		int day = 30;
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
 
	/**
	 * Loads the selectable smart alarm interval labels.
	 */
	private void GetCurrWeekInfo() {

 		InfoList = context.getResources().getStringArray(R.array.smart_alarm_intervel_strings);
 	}
	@Override
	public void onClick(View v) {
  		switch (v.getId()) {
		case R.id.btn_config:
			// The callback is static, so WeekRigisterOnclick must have been called before confirm
			// is pressed, or this line throws NullPointerException.
			weekCallBackInterface.WeekCallBackInterface(mCurrentSelectId,InfoList[mCurrentSelectId]);
			this.dismiss();
			break;
		case R.id.btn_cancle:
			this.dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Static, so the last callback registered by any instance receives confirmations from every
	 * instance.
	 */
	private static WeekCallBackInterface weekCallBackInterface;
	public interface WeekCallBackInterface {
		void WeekCallBackInterface(int startDate,String endDate);
	}

	public void WeekRigisterOnclick(WeekCallBackInterface weekCallBackInterface) {
		BeforeTimePopWindow.weekCallBackInterface = weekCallBackInterface;
	}
	
	/**
	 * Public and static, so it is shared by all instances and readable from outside; initWheel
	 * resets it to 0.
	 */
	public static int mCurrentSelectId = 0; 
}
