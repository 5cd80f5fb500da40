/*
 * Shows a popup with a single wheel listing every week from 1 January 2014 up to the week
 * containing now, and hands the chosen week's start time to a registered callback. Construction
 * builds the week list first and then binds it to the wheel through a WeekNumericWheelAdapter, so
 * a wheel item index is also an index into the list. The scroll listener and the confirm button
 * share mCurrentSelectId and mCurrentTimeMillis. Scrolling updates both values and the date label,
 * and confirm passes mCurrentTimeMillis to the callback, which must be registered with
 * WeekRigisterOnclick before confirm is pressed.
 */
package com.mobile.chilinehealth.friend;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.model.WeekInfo;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.wheelview.OnWheelScrollListener;
import com.mobile.chilinehealth.view.wheelview.WheelView;
import com.mobile.chilinehealth.view.wheelview.adapter.WeekNumericWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeekDatePickerPopWindow extends PopupWindow implements
		View.OnClickListener {

	/**
	 * Static, so every instance shares it. It is the index into weekInfoList of the selected week:
	 * the last entry on setup, and the wheel's item after each scroll.
	 */
	public static int mCurrentSelectId = 0;

	private Context context;
	private LayoutInflater mInflater;
	private View dateView;
	private WheelView yearView;
	private Button btnConfig;
	private Button btnCancle;

	private final int YEAR_TYPE = 1;
	private final int MONTH_TYPE = 2;
	private final int DAY_TYPE = 3;

	private String startTime;
	private int[] timeInt;

	private int curYear;
	private int curMonth;
	private int curDay;
	private Date date;

	private WeekNumericWheelAdapter mNumericWheelAdapter1;

	private TextView tvChioceDate;
	private TextView tvTitle;

	/**
	 * Week entries in time order, oldest first, filled once by GetCurrWeekInfo; each holds a label
	 * and the week's start in milliseconds.
	 */
	private List<WeekInfo> weekInfoList = new ArrayList<WeekInfo>();

	/**
	 * Static, so registering through any instance replaces the callback used by every instance.
	 */
	private static WeekCallBackInterface weekCallBackInterface;

	private long mCurrentTimeMillis;

	/**
	 * startTime must begin with four digits, because setStartTime parses them as a year; otherwise
	 * construction throws.
	 */
	public WeekDatePickerPopWindow(Context context, String startTime) {
		this.context = context;
		this.startTime = startTime;
		setStartTime();
		initWindow();
	}

	private void setStartTime() {
		timeInt = new int[6];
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
		tvTitle.setText(context.getString(R.string.chioce_week));

		btnConfig.setOnClickListener(this);
		btnCancle.setOnClickListener(this);

		// The list must be built before initWheel, which reads its last entry and hands it to the
		// adapter.
		GetCurrWeekInfo();

		initWheel();
	}

	/**
	 * 初始化滚轮
	 */

	private void initWheel() {

		Calendar calendar = Calendar.getInstance();
		curYear = calendar.get(Calendar.YEAR);
		// The list always has at least one entry: the current-year loop starts on 1 January at the
		// current clock time, which is never after now.
		mCurrentSelectId = weekInfoList.size() - 1;
		// Until the wheel is scrolled, the value handed to the callback is the start of the last
		// listed week.
		mCurrentTimeMillis = weekInfoList.get(mCurrentSelectId).getmTimeInMillis();
		tvChioceDate.setText(Utils.getDateFormat16(mCurrentTimeMillis) + "-"
				+ Utils.getDateFormat16(Utils.getWeekEndMills1(mCurrentTimeMillis)));

		mNumericWheelAdapter1 = new WeekNumericWheelAdapter(context,
				weekInfoList, null, YEAR_TYPE);
		mNumericWheelAdapter1.setLabel("");
		yearView.setViewAdapter(mNumericWheelAdapter1);
		yearView.setCyclic(false);
		yearView.addScrollingListener(scrollListener);
		yearView.setCurrentItem(weekInfoList.size() - 1);
		yearView.setVisibleItems(5); // Number of items

		setContentView(dateView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);

		ColorDrawable dw = new ColorDrawable(0xffffffff);

		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		this.setFocusable(true);

	}

	private void initDay(int arg1, int arg2) {

	}

	private int getDay(int year, int month) {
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

			// This runs only when a scroll ends, so the label and mCurrentTimeMillis lag behind
			// the wheel while it is still moving.
			mCurrentSelectId = yearView.getCurrentItem();
			mCurrentTimeMillis = weekInfoList.get(mCurrentSelectId).getmTimeInMillis();
			yearView.setViewAdapter(mNumericWheelAdapter1);

			tvChioceDate.setText(Utils.getDateFormat16(
					mCurrentTimeMillis)
					+ "-"
					+ Utils.getDateFormat16(Utils.getWeekEndMills1(mCurrentTimeMillis)));

		}
	};

	/**
	 * 生成从2014年至今的周列表
	 */
	private void GetCurrWeekInfo() {
		long currenttime = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR);
		// Only year, month and date are set, so every start time below keeps the current clock
		// time. Once the first loop reaches 1 January of the current year, its start therefore
		// equals currentYearInitTime exactly.
		calendar.set(Calendar.YEAR, curYear);
		calendar.set(Calendar.MONTH, 0);
		calendar.set(Calendar.DATE, 1);
		long currentYearInitTime = calendar.getTimeInMillis();

		// The first listed week begins on 1 January 2014, and beforeYearInitTimeEnd tracks 31
		// December of the year being walked.
		calendar.set(Calendar.YEAR, 2014);
		calendar.set(Calendar.MONTH, 0);
		calendar.set(Calendar.DATE, 1);
		long beforeYearInitTime = calendar.getTimeInMillis();

		calendar.set(Calendar.MONTH, 11);
		calendar.set(Calendar.DATE, 31);
		long beforeYearInitTimeEnd = calendar.getTimeInMillis();

		Calendar tempCal = Calendar.getInstance();

		int year = 2014;

		// 计算往年每年的周
		while (beforeYearInitTime < currentYearInitTime) {
			// First loop: each pass adds the week starting at beforeYearInitTime and moves to the
			// next Monday. Once fewer than seven days remain before 31 December, it closes the
			// year with a truncated last week.
			tempCal.setTimeInMillis(beforeYearInitTime);
			WeekInfo weekInfo = new WeekInfo();

			weekInfo.setmInfo(year + "年" + "第" + tempCal.get(Calendar.WEEK_OF_YEAR)+context.getString(R.string.week)+" "
					+ Utils.getDateFormat16(beforeYearInitTime)
					+ "-"
					+ Utils.getDateFormat16(Utils.getWeekEndMills1(beforeYearInitTime)));
			weekInfo.setmTimeInMillis(beforeYearInitTime);
			weekInfoList.add(weekInfo);
			// A start on Sunday advances exactly one day, to the following Monday.
			if(tempCal.get(Calendar.DAY_OF_WEEK) != 1){
				
			beforeYearInitTime = GetNextWeekTime(tempCal,
					beforeYearInitTime);
			}
			else{
				beforeYearInitTime = beforeYearInitTime+1 * 24 * 3600 * 1000L;
			}

			// 年末不足一周时，补上最后一周并切换到下一年
			if (beforeYearInitTimeEnd - beforeYearInitTime < 7 * 24 * 3600
					* 1000L) {
				// Example: with 31 December on a Wednesday, the step above lands on Monday 29
				// December, two days before the end. The final entry then runs from that week's
				// start to 31 December, and the walk restarts at 1 January of the next year.
				long tempTime = beforeYearInitTimeEnd - 7 * 24 * 3600 * 1000L;
				beforeYearInitTime = Utils
						.getWeekStartMills(beforeYearInitTime);

				System.out.println("beforeYearInitTimeEnd:"
						+ beforeYearInitTimeEnd + "tempTime:" + tempTime);
				tempCal.setTimeInMillis(tempTime);
				WeekInfo weekInfo1 = new WeekInfo();

				// The week number comes from the date seven days before 31 December, plus one, not
				// from the entry's own start.
				weekInfo1.setmInfo(year + "年" + "第" + (tempCal.get(Calendar.WEEK_OF_YEAR) + 1)+context.getString(R.string.week)+" "
						+ Utils.getDateFormat16(beforeYearInitTime) + "-"
						+ Utils.getDateFormat16(beforeYearInitTimeEnd));
				weekInfo1.setmTimeInMillis(beforeYearInitTime);
				weekInfoList.add(weekInfo1);

				// Year, start and end move forward together, so labels and the seven-day check
				// follow the new year. When year reaches the current year, the start equals
				// currentYearInitTime and the loop stops.
				year++;
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, 0);
				calendar.set(Calendar.DATE, 1);
				beforeYearInitTime = calendar.getTimeInMillis();

				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, 11);
				calendar.set(Calendar.DATE, 31);
				beforeYearInitTimeEnd = calendar.getTimeInMillis();
			}
			System.out.println("info : " + weekInfo.getmInfo());
		}

		// 计算今年有多少周。
		while (currentYearInitTime <= currenttime) {
			// Second loop: the same stepping for the current year, without the year-end check. The
			// last entry added is the week whose start is at or before now, while the next start
			// would be after it.
			tempCal.setTimeInMillis(currentYearInitTime);
			WeekInfo weekInfo = new WeekInfo();
			weekInfo.setmInfo(curYear + "年" + "第" + tempCal.get(Calendar.WEEK_OF_YEAR)+context.getString(R.string.week)+" "
					+ Utils.getDateFormat16(currentYearInitTime)
					+ "-"
					+ Utils.getDateFormat16(Utils.getWeekEndMills1(currentYearInitTime)));
			weekInfo.setmTimeInMillis(currentYearInitTime);
			weekInfoList.add(weekInfo);
			if(tempCal.get(Calendar.DAY_OF_WEEK) != 1){
				currentYearInitTime = GetNextWeekTime(tempCal,
						currentYearInitTime);
			}
			else{
				currentYearInitTime = currentYearInitTime + 1 * 24 * 3600 * 1000L;
			}
			System.out.println("info : " + weekInfo.getmInfo());
		}

	}

	/**
	 * Advances the start to the next Monday. DAY_OF_WEEK minus one runs from 1 (Monday) to 6
	 * (Saturday), and 8 minus DAY_OF_WEEK days are added; a Wednesday (4) gains five days. Sunday
	 * gives 0, falls to default and is returned unchanged, which is why both callers add one day
	 * for Sunday themselves.
	 */
	private long GetNextWeekTime(Calendar tempCal, long beforeYearInitTime) {
		switch (tempCal.get(Calendar.DAY_OF_WEEK) - 1) {
		case 1:
			beforeYearInitTime = beforeYearInitTime + 7 * 24 * 3600 * 1000L;
			break;
		case 2:
			beforeYearInitTime = beforeYearInitTime + 6 * 24 * 3600 * 1000L;
			break;
		case 3:
			beforeYearInitTime = beforeYearInitTime + 5 * 24 * 3600 * 1000L;
			break;
		case 4:
			beforeYearInitTime = beforeYearInitTime + 4 * 24 * 3600 * 1000L;
			break;
		case 5:
			beforeYearInitTime = beforeYearInitTime + 3 * 24 * 3600 * 1000L;
			break;
		case 6:
			beforeYearInitTime = beforeYearInitTime + 2 * 24 * 3600 * 1000L;
			break;
		case 7:
			beforeYearInitTime = beforeYearInitTime + 1 * 24 * 3600 * 1000L;
			break;

		default:
			break;
		}

		return beforeYearInitTime;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_config:
			// Sends the start of the selected week; with no scroll since opening, this is the
			// newest week.
			weekCallBackInterface.WeekCallBackInterface(mCurrentTimeMillis);
			dismiss();
			break;
		case R.id.btn_cancle:
			dismiss();
			break;
		default:
			break;
		}
	}

	public interface WeekCallBackInterface {
		public void WeekCallBackInterface(long weekTimes);
	}

	/**
	 * Replaces the static callback for every instance; it must be called before the user can press
	 * confirm.
	 */
	public void WeekRigisterOnclick(WeekCallBackInterface weekCallBackInterface) {
		WeekDatePickerPopWindow.weekCallBackInterface = weekCallBackInterface;
	}
}
