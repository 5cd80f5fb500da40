/*
 * A popup for picking a weight in kilograms from two wheels: whole kilograms offset by 30, and a
 * tenths digit from 0 to 9. The constructor receives wheel indexes rather than weights and
 * converts the first by adding 30, then builds the layout and both wheels. Every finished scroll
 * re-reads both wheels, refreshes the "NN.Nkg" preview, and stores the values and the static
 * indexes. Confirm hands the stored values to the static callback, so WeightRigisterOnclick must
 * be called before confirm is pressed; cancel only dismisses.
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
import com.mobile.chilinehealth.view.wheelview.OnWheelScrollListener;
import com.mobile.chilinehealth.view.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeigthPopWindow extends PopupWindow implements View.OnClickListener
{

	private View dateView;
	private WheelView yearView;
	private WheelView monthView;

	private TextView tvHour;
	private TextView tvMin;
	private TextView tvChioceDate;
	private TextView tvTitle;

	private Button btnConfig;
	private Button btnCancle;

	private int curMonth;
	private int[] timeInt;
	private final int YEAR_TYPE = 1;
	private final int MONTH_TYPE = 2;

	private long mCurrentTimeMillis;

	private Context context;
	private Date date;
	private String startTime;
	private LayoutInflater mInflater;
	private int curYear;
	/**
	 * These static wheel indexes are shared by all instances and overwritten by each constructor
	 * and each finished scroll.
	 */
	public static int preWeightCurrentId1;
	public static int preWeightCurrentId2;
	/**
	 * Holds the whole kilograms (index + 30) and the tenths digit last chosen; confirm reports
	 * these.
	 */
	private int mint;
	private int mfloat;
	
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Static, so registering through any instance replaces the callback for every instance.
	 */
	private static WeightCallBackInterface	weightCallBackInterface;

	public WeigthPopWindow(Context context, String startTime, Integer preWeightCurrentId1, Integer preWeightCurrentId2)
	{
		super();
		this.context = context;
		this.startTime = startTime;
		WeigthPopWindow.preWeightCurrentId1 = preWeightCurrentId1;
		WeigthPopWindow.preWeightCurrentId2 = preWeightCurrentId2;
		// For example, indexes 40 and 5 give mint 70 and mfloat 5, shown as "70.5kg". Both Integer
		// arguments are unboxed, so neither may be null.
		mint = preWeightCurrentId1 + 30;
		mfloat = preWeightCurrentId2;
		setStartTime();
		initWindow();
	}

	private void setStartTime()
	{
		timeInt = new int[2];
		// startTime must start with at least six digits, read as a four-digit year and a two-digit
		// month; anything shorter or non-numeric makes substring or parsing throw.
		timeInt[0] = Integer.valueOf(startTime.substring(0, 4));
		timeInt[1] = Integer.valueOf(startTime.substring(4, 6));
	}

	private void initWindow()
	{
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
		
		tvHour.setText(R.string.chioce_weight_point);
		tvMin.setText("kg");
		tvTitle.setText(R.string.chioce_weight);
		
		btnConfig.setOnClickListener(this);
		btnCancle.setOnClickListener(this);

		initWheel();
	}

	WeightNumericWheelAdapter mNumericWheelAdapter1;
	WeightNumericWheelAdapter mNumericWheelAdapter2;

	private void initWheel()
	{
		tvChioceDate.setText(String.valueOf(preWeightCurrentId1 + 30) + "." + preWeightCurrentId2 + "kg");
		mNumericWheelAdapter1 = new WeightNumericWheelAdapter(context, 30, 199, null, 1);
		mNumericWheelAdapter1.setLabel("");
		yearView.setViewAdapter(mNumericWheelAdapter1);
		yearView.setCyclic(false);
		yearView.addScrollingListener(scrollListener);
		// setCurrentItem takes an index, not a weight; matching the +30 offset, index 0 means 30
		// kg.
		yearView.setCurrentItem(preWeightCurrentId1);
		yearView.setVisibleItems(5);
		
		mNumericWheelAdapter2 = new WeightNumericWheelAdapter(context, 00, 9, "%2d", 2);
		mNumericWheelAdapter2.setLabel("");
		monthView.setViewAdapter(mNumericWheelAdapter2);
		monthView.setCyclic(false);
		monthView.addScrollingListener(scrollListener);
		monthView.setCurrentItem(preWeightCurrentId2);
		monthView.setVisibleItems(5);

		setContentView(dateView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Sets an opaque white background.
		ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
		this.setBackgroundDrawable(dw);
		this.setFocusable(true);
	}

	OnWheelScrollListener scrollListener = new OnWheelScrollListener()
	{
		@Override
		public void onScrollingStarted(WheelView wheel)
		{
		}

		@Override
		public void OnScrolling(WheelView wheel)
		{
		}

		@Override
		public void onScrollingFinished(WheelView wheel)
		{
			// Both wheels are read no matter which one scrolled, so the preview and the stored
			// pair reflect both positions together.
			int mint=yearView.getCurrentItem()  + 30 ;
			int mfloat=monthView.getCurrentItem() ;
			
			tvChioceDate.setText(mint+"."+mfloat
					+ "kg");
			GetCurTimeMillis(mint, mfloat);
			// The static indexes are refreshed before the adapters are set again, so any rendering
			// that reads them then sees the new selection.
			preWeightCurrentId1 = yearView.getCurrentItem();
			preWeightCurrentId2 = monthView.getCurrentItem();
			yearView.setViewAdapter(mNumericWheelAdapter1);
			monthView.setViewAdapter(mNumericWheelAdapter2);
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_config:
			
			// If neither wheel was scrolled, the values computed in the constructor are reported.
			weightCallBackInterface.WeightCallBackInterface(mint, mfloat);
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
	 * 保存滑动选中的体重整数和小数部分
	 */
	private void GetCurTimeMillis(int hour, int min)
	{

		try
		{
			// Copies the scrolled values into the fields that the confirm button reports.
			mint = hour;
			mfloat = min;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 注册体重选择回调
	 */
	public void WeightRigisterOnclick(WeightCallBackInterface weightCallBackInterface){
		this.weightCallBackInterface=weightCallBackInterface;
	}

	/**
	 * 更换体重
	 */
	public interface WeightCallBackInterface
	{
		/**
		 * Receives the whole-kilogram value and the tenths digit, e.g. 70 and 5 for 70.5 kg.
		 */
		public void WeightCallBackInterface(int mint, int mfloat);
	}

}
