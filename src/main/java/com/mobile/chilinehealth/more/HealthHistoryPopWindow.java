/*
 * Shows a full-width popup with one non-cyclic wheel of the given strings, a title chosen by type,
 * and a label that echoes the current choice. The confirm and cancel buttons both report to the
 * caller's listener. The selected index is kept in the static mCurrentSelectId and as the confirm
 * button's tag. Both are set to 0 when the window is built and updated each time a scroll ends, so
 * the listener can read the choice from either.
 */
package com.mobile.chilinehealth.more;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.more.Adapter.HealthHistoryPopWindowAdapter;
import com.mobile.chilinehealth.view.wheelview.OnWheelScrollListener;
import com.mobile.chilinehealth.view.wheelview.WheelView;

/**
 * 健康履历 选择弹出框
 */
public class HealthHistoryPopWindow extends PopupWindow {

	private final int YEAR_TYPE = 1;
	/**
	 * 当前选择的ID
	 */
	public static int mCurrentSelectId = 0;
	
	private Context context;
	private LayoutInflater mInflater;
	private int healthHistoryPopType;
	private String[] InfoList;
	private View.OnClickListener onClickListener;
	private View dateView;
	private WheelView yearView;

	private Button btnConfig;
	private Button btnCancle;
	private TextView tvChioceDate;
	private TextView tvTitle;

	private HealthHistoryPopWindowAdapter mNumericWheelAdapter1;

	/**
	 * InfoList must hold at least one entry, since index 0 is shown at once; construction only
	 * prepares the window, and nothing here shows it.
	 */
	public HealthHistoryPopWindow(Context context,int healthHistoryPopType,String[] InfoList, View.OnClickListener onClickListener) {
		this.context = context;
		this.healthHistoryPopType = healthHistoryPopType;
		this.InfoList = InfoList;
		this.onClickListener = onClickListener;
		initWindow();
	}

	private void initWindow() {
		mInflater = LayoutInflater.from(context);
		dateView = mInflater.inflate(
				R.layout.week_wheel_date_picker, null);

		yearView = (WheelView) dateView.findViewById(R.id.year);
		btnConfig = (Button) dateView.findViewById(R.id.btn_config);
		btnCancle = (Button) dateView.findViewById(R.id.btn_cancle);
		tvChioceDate = (TextView) dateView.findViewById(R.id.chioce_date);
		tvTitle  = (TextView) dateView.findViewById(R.id.tv_title);

		btnConfig.setOnClickListener(onClickListener);
		btnCancle.setOnClickListener(onClickListener);
		initWheel();
	}

	/**
	 * 按弹出框类型设置标题并初始化滚轮
	 */
	private void initWheel() {
		
		mCurrentSelectId = 0;

		tvChioceDate.setText(InfoList[mCurrentSelectId]);
		// Type 1, 2 or 3 picks a title; any other value keeps the title text from the layout.
		if (healthHistoryPopType == 1) {
			tvTitle.setText(context.getString(R.string.health_record_select_bold));
		} else if (healthHistoryPopType == 2) {
			tvTitle.setText(context.getString(R.string.health_record_select_sex));
		} else if (healthHistoryPopType == 3) {
			tvTitle.setText(R.string.chioce_description);
		}
		mNumericWheelAdapter1 = new HealthHistoryPopWindowAdapter(context,InfoList, null,1);
		mNumericWheelAdapter1.setLabel("");
		yearView.setViewAdapter(mNumericWheelAdapter1);
		yearView.setCyclic(false);
		yearView.addScrollingListener(scrollListener);
		yearView.setCurrentItem(0);
		yearView.setVisibleItems(5);

		setContentView(dateView);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(Color.WHITE);
		this.setBackgroundDrawable(dw);
		this.setFocusable(true);

		// Right after setCurrentItem(0) this reads back 0, so the confirm tag starts as Integer 0
		// and confirming without scrolling selects the first entry.
		mCurrentSelectId = yearView.getCurrentItem();
		btnConfig.setTag(mCurrentSelectId);
	}

	/**
	 * 滚轮滚动监听
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void OnScrolling(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Only the end of a scroll updates the selection; for example, settling on item 2 sets
			// the tag to 2 and shows InfoList[2] in the label.
			mCurrentSelectId = yearView.getCurrentItem();
			btnConfig.setTag(mCurrentSelectId);
			yearView.setViewAdapter(mNumericWheelAdapter1);
			tvChioceDate.setText(InfoList[mCurrentSelectId]);
		}
	};
}
