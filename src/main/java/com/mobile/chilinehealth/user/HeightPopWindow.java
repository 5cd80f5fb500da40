/*
 * Bottom popup with a single non-cyclic wheel for picking a height from 60 to 300 cm. The
 * constructor stores the starting wheel index in the static preHeightCurrentId, parses a year from
 * startTime, and then inflates the layout and configures the wheel. The wheel index and the height
 * differ by 60, so index 110 is shown as 170cm. When scrolling stops, the index and the label are
 * updated. The confirm button passes the index, not the centimetre value, to the callback
 * registered through WeekRigisterOnclick and then dismisses the popup.
 */
package com.mobile.chilinehealth.user;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.view.wheelview.OnWheelScrollListener;
import com.mobile.chilinehealth.view.wheelview.WheelView;

import java.util.Date;

@SuppressWarnings("deprecation")
public class HeightPopWindow extends PopupWindow implements View.OnClickListener {
	private Context context;
	private LayoutInflater mInflater;
	private Date date;
	private View dateView;
	private WheelView yearView;
	private Button btnConfig;
	private Button btnCancle;
	private TextView tvChioceDate;
	private TextView tvTitle;
	private String[] InfoList;
	private final int YEAR_TYPE = 1;
	private final int MONTH_TYPE = 2;
	private final int DAY_TYPE = 3;
	private int curYear;
	private int curMonth;
	private int curDay;
	/**
	 * Static, so the last picked index is shared by every instance and outlives a dismissed popup;
	 * each constructor call overwrites it.
	 */
	public static int preHeightCurrentId;

	private String startTime;
	private int[] timeInt;
	private long mCurrentTimeMillis;
	private heightPopWindwoAdapter mNumericWheelAdapter1;

	public HeightPopWindow(Context context, String startTime,
			Integer preHeightCurrentId_) {
		super();
		this.context = context;
		this.startTime = startTime;
		this.preHeightCurrentId = preHeightCurrentId_;
		setStartTime();
		initWindow();
	}

	private void setStartTime() {
		timeInt = new int[6];
		// Only the year is parsed, from the first four characters of startTime. A string shorter
		// than four characters, or one with non-digits there, makes substring or Integer.valueOf
		// throw out of the constructor.
		timeInt[0] = Integer.valueOf(startTime.substring(0, 4));
	}

	private void initWindow() {
		mInflater = LayoutInflater.from(context);
		dateView = mInflater.inflate(R.layout.week_wheel_date_picker, null);
		yearView = (WheelView) dateView.findViewById(R.id.year);
		btnConfig = (Button) dateView.findViewById(R.id.btn_config);
		btnCancle = (Button) dateView.findViewById(R.id.btn_cancle);
		tvChioceDate = (TextView) dateView.findViewById(R.id.chioce_date);
		tvTitle = (TextView) dateView.findViewById(R.id.tv_title);
		tvTitle.setText(context.getString(R.string.chioce_height));

		
		btnConfig.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
		GetCurrWeekInfo();
		initWheel();
	}

	/**
	 * 设置身高滚轮（60-300cm，当前项为身高减 60）
	 */
	private void initWheel() {
		tvChioceDate.setText(preHeightCurrentId + 60+"cm");
		mNumericWheelAdapter1 = new heightPopWindwoAdapter(context, 60, 300, null, 1);
		mNumericWheelAdapter1.setLabel("cm");
		yearView.setViewAdapter(mNumericWheelAdapter1);
		yearView.setCyclic(false);
		yearView.addScrollingListener(scrollListener);
		// This is set after the adapter so the index maps to a row; index 0 is 60cm.
		yearView.setCurrentItem(preHeightCurrentId);
		yearView.setVisibleItems(5);

		// The inflated layout becomes the popup content, at full width and wrapped height, and the
		// popup is made focusable so it takes input while shown.
		setContentView(dateView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(-1);
		this.setBackgroundDrawable(dw);
		this.setFocusable(true);
	}

	private void initDay(int curYear2, int curMonth2) {
	}

	private int getDay(int year, int month) {
		// Any year divisible by 4 counts as a leap year, so month 2 gives 29 for 2024 and 28 for
		// 2023. Months 1, 3, 5, 7, 8, 10 and 12 give 31, and every other value, including
		// out-of-range months, gives 30.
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

	@SuppressWarnings("deprecation")
	private void GetCurrWeekInfo() {
		InfoList = context.getResources().getStringArray(
				R.array.idle_alarm_intervel_strings);
	}

	public interface WeekCallBackInterface {
		void WeekCallBackInterface(int startTime);
	}

	private static WeekCallBackInterface weekCallBackInterface;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_config:
			// The callback is static and must be registered through WeekRigisterOnclick before
			// confirm is tapped. It receives the wheel index, so a caller adds 60 to get
			// centimetres.
			weekCallBackInterface.WeekCallBackInterface(preHeightCurrentId);
			this.dismiss();
			break;
		case R.id.btn_cancle:
			this.dismiss();
			break;
		}
	}

	public void WeekRigisterOnclick(WeekCallBackInterface WeekCallBackInterface) {
		weekCallBackInterface = WeekCallBackInterface;
	}

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void OnScrolling(WheelView wheel) {

		}

		public void onScrollingFinished(WheelView wheel) {
			// The index is read only when scrolling stops, so the label and preHeightCurrentId lag
			// behind the wheel during a fling.
			preHeightCurrentId = yearView.getCurrentItem();
			yearView.setViewAdapter(mNumericWheelAdapter1);
			tvChioceDate.setText((preHeightCurrentId+60)+"cm");
		}
	};
}
