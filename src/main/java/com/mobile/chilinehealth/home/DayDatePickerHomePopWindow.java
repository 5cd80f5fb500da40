/*
 * Shows a full-width popup with year, month and day wheels and reports the chosen date as epoch
 * milliseconds to a registered callback. The constructors read month and day from the start
 * string. initWheel then joins them with the year of the given date, or of today, and fills the
 * wheels, the label and the window settings. Each time a wheel stops, the scroll listener rebuilds
 * the label, the millisecond value and the day range, and clamps the day into the new month.
 * Confirm passes curTimeMillis to one of two static callbacks, which must be registered
 * beforehand; cancel only closes.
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
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.wheelview.OnWheelScrollListener;
import com.mobile.chilinehealth.view.wheelview.WheelView;
import com.mobile.chilinehealth.view.wheelview.adapter.DayNumericWheelAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DayDatePickerHomePopWindow extends PopupWindow implements View.OnClickListener {

    private int curYear;
    private int curMonth;
    private int curDay;
    /**
     * Parses the noon timestamp built in GetCurTimeMillis, using the device's default locale and
     * time zone.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Date date;
    /**
     * Slots 0 to 2 hold year, month and day from startTime; slots 3 to 5 stay zero. Only month and
     * day feed the wheels; the year comes from the calendar.
     */
    private int[] timeInt;
    private TextView tvChioceDate;
    private WheelView yearView;
    private WheelView monthView;
    private WheelView dayView;
    private Button btnConfig;
    private Button btnCancle;
    private LayoutInflater mInflater;
    private View dateView;
    private Context context;
    private String startTime;
    private int mCalendarType;
    private Date mCurDate;
    private Calendar mCalendarTemp;
    private DayNumericWheelAdapter mNumericWheelAdapter1;
    private DayNumericWheelAdapter mNumericWheelAdapter2;
    private DayNumericWheelAdapter mNumericWheelAdapter3;
    /**
     * Zero-based wheel indices of the selection, static so every instance shares them; set in
     * initWheel and after each scroll, and handed to the adapters through SetCurrData.
     */
    public static int mCurrentSelectYearId;
    public static int mCurrentSelectMonthId;
    public static int mCurrentSelectDayId;
    /**
     * Static, so a callback registered through any instance serves all instances until it is
     * replaced.
     */
    private static DayCallBackInterface dayCallBackInterface;
    private static DayHomeCallBackInterface dayHomeCallBackInterface;

    public interface DayCallBackInterface {
        void DayCallBackInterface(long data);
    }

    public interface DayHomeCallBackInterface {
        void DayHomeCallBackInterface(long data);
    }

    /**
     * Passed to DayNumericWheelAdapter to tell which wheel an adapter fills.
     */
    private final int YEAR_TYPE = 1;
    private final int MONTH_TYPE = 2;
    private final int DAY_TYPE = 3;
    /**
     * Value reported on confirm; starts as the initial calendar time and becomes noon of the
     * chosen day after each scroll.
     */
    private long curTimeMillis;

    public DayDatePickerHomePopWindow(Context context, String startTime, int mCalendarType) {
        this.context = context;
        this.startTime = startTime;
        this.mCalendarType = mCalendarType;
        setStartTime();
        initWindow();
    }

    /**
     * Same as the three-argument constructor, but the year of mCurDate, not of today, sets the
     * initial selection.
     */
    public DayDatePickerHomePopWindow(Context context, String startTime, Date mCurDate , int mCalendarType) {
        this.context = context;
        this.startTime = startTime;
        this.mCalendarType = mCalendarType;
        this.mCurDate = mCurDate;
        setStartTime();
        initWindow();
    }

    // startTime is expected as "yyyyMMdd..."
    private void setStartTime() {
        timeInt = new int[6];
        // Throws StringIndexOutOfBoundsException if startTime is shorter than eight characters,
        // and NumberFormatException if those characters are not digits.
        timeInt[0] = Integer.valueOf(startTime.substring(0, 4));
        timeInt[1] = Integer.valueOf(startTime.substring(4, 6));
        timeInt[2] = Integer.valueOf(startTime.substring(6, 8));

    }

    private void initWindow() {
        mInflater = LayoutInflater.from(context);
        // Inflated without a parent, since the view becomes the popup's content in initWheel.
        dateView = mInflater.inflate(R.layout.day_wheel_date_picker, null);
        yearView = (WheelView) dateView.findViewById(R.id.year);
        monthView = (WheelView) dateView.findViewById(R.id.month);
        dayView = (WheelView) dateView.findViewById(R.id.day);
        tvChioceDate = (TextView) dateView.findViewById(R.id.chioce_date);
        btnConfig = (Button) dateView.findViewById(R.id.btn_config);
        btnCancle = (Button) dateView.findViewById(R.id.btn_cancle);

        // Both buttons go to onClick, which tells them apart by view id.
        btnConfig.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
        initWheel();
    }

    private void initWheel() {
        mCalendarTemp = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        if(mCurDate != null){
            calendar.setTime(mCurDate);
        }
        // Keeps the year of mCurDate or today but takes month and day from startTime, e.g.
        // startTime 20240315 with mCurDate in 2023 gives 2023-03-15. The lenient calendar rolls an
        // out-of-range day over, so month 2, day 30 in 2023 becomes 2 March.
        calendar.set(calendar.get(Calendar.YEAR), timeInt[1] - 1, timeInt[2]);
        curYear = calendar.get(Calendar.YEAR);
        curMonth = calendar.get(Calendar.MONTH) + 1;
        curDay = calendar.get(Calendar.DATE);

        String date = curYear + "-" + curMonth + "-" + curDay;

        tvChioceDate.setText("" + curYear + "年" + curMonth + "月" + curDay + "日" + " " + Utils.getWeeks(context, date));

        // Index 98 is curYear on the year wheel, whose first item is curYear - 98; month and day
        // indices are zero-based.
        mCurrentSelectYearId = 98;
        mCurrentSelectMonthId = curMonth - 1;
        mCurrentSelectDayId = curDay - 1;
        // Keeps the time of day of mCurDate or of now, unlike the noon value set after scrolling.
        curTimeMillis = calendar.getTimeInMillis();

        // Year wheel spans 98 years back up to next year; index 98 is the current year
        mNumericWheelAdapter1 = new DayNumericWheelAdapter(context, curYear -98, curYear + 1, null, YEAR_TYPE);
        mNumericWheelAdapter1.setLabel("");
        mNumericWheelAdapter1.SetCurrData(mCurrentSelectYearId, mCurrentSelectMonthId, mCurrentSelectDayId);
        yearView.setViewAdapter(mNumericWheelAdapter1);
        yearView.setCyclic(false);
        yearView.addScrollingListener(scrollListener);

        mNumericWheelAdapter2 = new DayNumericWheelAdapter(context, 1, 12, "%02d", MONTH_TYPE);
        mNumericWheelAdapter2.setLabel("");
        mNumericWheelAdapter2.SetCurrData(mCurrentSelectYearId, mCurrentSelectMonthId, mCurrentSelectDayId);
        monthView.setViewAdapter(mNumericWheelAdapter2);
        monthView.setCyclic(false);
        monthView.addScrollingListener(scrollListener);
        // The day range depends on month and year, e.g. 29 for February 2024.
        int maxDay = getDay(curYear, curMonth);
        mNumericWheelAdapter3 = new DayNumericWheelAdapter(context, 1, maxDay, "%02d", DAY_TYPE);
        mNumericWheelAdapter3.setLabel("");
        mNumericWheelAdapter3.SetCurrData(mCurrentSelectYearId, mCurrentSelectMonthId, mCurrentSelectDayId);
        dayView.setViewAdapter(mNumericWheelAdapter3);
        dayView.setCyclic(false);
        dayView.addScrollingListener(scrollListener);
        yearView.setCurrentItem(98);
        monthView.setCurrentItem(timeInt[1] - 1);
        dayView.setCurrentItem(timeInt[2] - 1);

        yearView.setVisibleItems(5);
        monthView.setVisibleItems(5);
        dayView.setVisibleItems(5);

        // White opaque background and focusable, so the popup receives input while shown.
        setContentView(dateView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        setBackgroundDrawable(dw);
        setFocusable(true);

    }

    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
            mCalendarTemp.set(Calendar.YEAR, yearView.getCurrentItem());
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Turns wheel indices into a date: year index 0 is curYear - 98, so with curYear 2024,
            // index 99 gives 2025; month and day values are one more than their indices.
            int n_year = yearView.getCurrentItem() + curYear - 98;
            int n_month = monthView.getCurrentItem() + 1;
            int n_day = dayView.getCurrentItem() + 1;

            String date = n_year + "-" + n_month + "-" + n_day;

            tvChioceDate.setText("" + n_year + "年" + n_month + "月" + n_day + "日" + " " + Utils.getWeeks(context, date));

            // Computed before clamping; the branch below recomputes it if the day no longer fits
            // the month.
            GetCurTimeMillis(n_year, n_month, n_day);


            // Sets a fresh adapter sized to the new month; mNumericWheelAdapter3 replaces it again
            // in both branches below.
            initDay(n_year, n_month);

            mCurrentSelectYearId = yearView.getCurrentItem();
            mCurrentSelectMonthId = monthView.getCurrentItem();
            mCurrentSelectDayId = dayView.getCurrentItem();
            mNumericWheelAdapter3.setCurrentMaxValue(getDay(n_year, n_month));
            // Clamp the selected day to the last day of the newly selected month
            if (mCurrentSelectDayId >= getDay(n_year, n_month)) {
                // Example: index 30 (day 31) with April, which has 30 days, gives 30 >= 30, so the
                // day becomes 30 at index 29, and the time and label are redone.
                n_day = getDay(n_year, n_month);
                GetCurTimeMillis(n_year, n_month, n_day);
                mNumericWheelAdapter3.SetCurrData(mCurrentSelectYearId, mCurrentSelectMonthId, n_day - 1);
                dayView.setViewAdapter(mNumericWheelAdapter3);
                dayView.setCurrentItem(n_day - 1);
                String d = n_year + "-" + n_month + "-" + n_day;
                tvChioceDate.setText("" + n_year + "年" + n_month + "月" + n_day + "日" + " " + Utils.getWeeks(context, d));
            } else {
                mNumericWheelAdapter3.SetCurrData(mCurrentSelectYearId, mCurrentSelectMonthId, mCurrentSelectDayId);
                dayView.setViewAdapter(mNumericWheelAdapter3);
            }
            // Re-sets the year and month adapters so they see the new selection ids.
            mNumericWheelAdapter1.SetCurrData(mCurrentSelectYearId, mCurrentSelectMonthId, mCurrentSelectDayId);
            mNumericWheelAdapter2.SetCurrData(mCurrentSelectYearId, mCurrentSelectMonthId, mCurrentSelectDayId);
            yearView.setViewAdapter(mNumericWheelAdapter1);
            monthView.setViewAdapter(mNumericWheelAdapter2);
        }

        @Override
        public void OnScrolling(WheelView wheel) {

        }
    };


    private void initDay(int year, int month) {
        // Builds a day adapter without SetCurrData, covering 1 to the month's last day.
        DayNumericWheelAdapter numericWheelAdapter = new DayNumericWheelAdapter(context, 1, getDay(year, month), "%02d", DAY_TYPE);
        numericWheelAdapter.setLabel("");
        dayView.setViewAdapter(numericWheelAdapter);
    }

    /**
     * Returns the month's length; years divisible by 4 count as leap, so February 2024 gives 29
     * and February 2023 gives 28. Months outside 1 to 12 fall to the default of 30.
     */
    private int getDay(int year, int month) {
        boolean flag = false;
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        int i;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                i = 31;
                break;
            case 2:
                i = flag ? 29 : 28;
                break;
            default:
                i = 30;
                break;
        }
        return i;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_config:
                // Type 1 reports to the home callback and types 2 to 4 to the day callback; any
                // other type only dismisses. If the callback for the type was never registered,
                // its static field is null and the call here fails.
                switch (mCalendarType) {
                    case 1:
                        dayHomeCallBackInterface.DayHomeCallBackInterface(curTimeMillis);
                        break;
                    case 2:
                        dayCallBackInterface.DayCallBackInterface(curTimeMillis);
                        break;
                    case 3:
                        dayCallBackInterface.DayCallBackInterface(curTimeMillis);
                        break;
                    case 4:
                        dayCallBackInterface.DayCallBackInterface(curTimeMillis);
                        break;
                }
                dismiss();
                break;
            case R.id.btn_cancle:
                dismiss();
                break;
        }
    }

    private void GetCurTimeMillis(int year, int month, int day) {
        // Builds an unpadded string such as 2024-3-5 12:00:00, which SimpleDateFormat still parses
        // because numeric fields accept fewer digits; the result is noon in the default time zone.
        // On ParseException curTimeMillis keeps its previous value.
        String time = year + "-" + month + "-" + day + " " + "12:00:00";
        try {
            Date date = format.parse(time);
            curTimeMillis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the callback used on confirm for calendar types 2 to 4.
     */
    public void DayRigisterOnclick(DayCallBackInterface dayCBI) {
        dayCallBackInterface = dayCBI;
    }

    /**
     * Stores the callback used on confirm for calendar type 1.
     */
    public void DayHomePageRigisterOnclick(DayHomeCallBackInterface dayHCB) {
        dayHomeCallBackInterface = dayHCB;
    }
}
