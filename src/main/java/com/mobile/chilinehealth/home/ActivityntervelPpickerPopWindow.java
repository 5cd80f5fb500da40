/*
 * Shows a popup with one non-cyclic wheel that lists the strings of the
 * idle_alarm_intervel_strings resource array, with a title, a label echoing the current pick, and
 * confirm and cancel buttons. Both constructors parse a year from startTime, then build the
 * window. Building the window inflates the layout, loads the strings and only then configures the
 * wheel, because the wheel setup indexes that array. The scroll listener updates the shared static
 * selection index when scrolling stops. The confirm button hands that index and its string to a
 * static callback, then dismisses.
 */
package com.mobile.chilinehealth.home;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.more.Adapter.ActivityntervelPpickerPopAdapter;
import com.mobile.chilinehealth.view.wheelview.OnWheelScrollListener;
import com.mobile.chilinehealth.view.wheelview.WheelView;

import java.util.Date;

public class ActivityntervelPpickerPopWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Static, so the callback registered last through any instance is the one every popup calls on
     * confirm; it must be registered before confirm is pressed.
     */
    private static WeekCallBackInterface weekCallBackInterface;
    private final int YEAR_TYPE = 0x0001;
    private final int MONTH_TYPE = 0x0002;
    private final int DAY_TYPE = 0x0003;
    private Button btnConfig;
    private Button btnCancle;
    private WheelView yearView;
    private LayoutInflater mInflater;
    private View dateView;
    private ActivityntervelPpickerPopAdapter mNumericWheelAdapter1;
    private Context context;
    private long mCurrentTimeMillis;
    private int curYear, curMonth, curDay;
    private Date date;
    private TextView tvChioceDate;
    private String startTime, mTitle;
    private int[] timeInt;
    private String InfoList[];
    private TextView tvTitle;
    /**
     * Public and static, so other code can read the last pick; each new popup resets it to 0 in
     * initWheel.
     */
    public static int mCurrentSelectId;


    public ActivityntervelPpickerPopWindow(Context context, String startTime) {
        this.context = context;
        this.startTime = startTime;
        this.mTitle = null;
        setStartTime();
        initWindow();
    }

    /**
     * A null title, as passed by the two-argument constructor, leaves the title view empty.
     */
    public ActivityntervelPpickerPopWindow(Context context, String startTime, String title) {
        this.context = context;
        this.startTime = startTime;
        this.mTitle = title;
        setStartTime();
        initWindow();
    }

    /**
     * Keeps only the year: startTime must begin with four digits, for example "2015-06-01" gives
     * 2015, or substring or parsing throws.
     */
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

        btnConfig.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
        GetCurrWeekInfo();
        initWheel();

    }

    /**
     * Selects the first entry and shows it in the label, so the resource array must hold at least
     * one string.
     */
    private void initWheel() {
        mCurrentSelectId = 0;
        tvChioceDate.setText(InfoList[mCurrentSelectId]);
        tvTitle.setText(mTitle);
        mNumericWheelAdapter1 = new ActivityntervelPpickerPopAdapter(context, InfoList, null, 1);
        mNumericWheelAdapter1.setLabel("");

        yearView.setViewAdapter(mNumericWheelAdapter1);
        yearView.setCyclic(false);
        yearView.addScrollingListener(scrollListener);
        yearView.setCurrentItem(0);
        yearView.setVisibleItems(5);
        setContentView(dateView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Opaque white background for the popup window.
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        setBackgroundDrawable(dw);
        setFocusable(true);
    }

    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }

        // Selection is read only when a scroll ends, not while scrolling, so the label and
        // mCurrentSelectId change once per fling.
        public void onScrollingFinished(WheelView wheel) {
            mCurrentSelectId = yearView.getCurrentItem();
            yearView.setViewAdapter(mNumericWheelAdapter1);
            tvChioceDate.setText(InfoList[mCurrentSelectId]);
        }

        @Override
        public void OnScrolling(WheelView wheel) {

        }
    };

    private void initDay(int arg1, int arg2) {
    }

    /**
     * Treats every year divisible by 4 as a leap year: getDay(2024, 2) gives 29, getDay(2023, 2)
     * gives 28, and a month outside 1 to 12 gives 30.
     */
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

    private void GetCurrWeekInfo() {
        InfoList = context.getResources().getStringArray(R.array.idle_alarm_intervel_strings);
    }

    /**
     * Confirm reports the index together with its display string, then closes; cancel closes
     * without calling back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_config:
                weekCallBackInterface.WeekCallBackInterface(mCurrentSelectId, InfoList[mCurrentSelectId]);
                dismiss();
                break;
            case R.id.btn_cancle:
                dismiss();
                break;
            default:
                break;
        }
    }

    public void WeekRigisterOnclick(WeekCallBackInterface weekCallBackInterface1) {
        this.weekCallBackInterface = weekCallBackInterface1;
    }

    public interface WeekCallBackInterface {
        void WeekCallBackInterface(int id, String weekInfo);
    }

}
