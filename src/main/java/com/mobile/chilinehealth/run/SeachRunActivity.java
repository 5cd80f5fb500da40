/*
 * Collects race search filters and passes them as Intent extras to SeachRunResultActivity. The
 * filters are a start date (a millisecond timestamp from the date popup), a level (`type`), a
 * status and a theme text. Choices are held in String fields until the continue button is pressed,
 * and null in a field means that filter is not set. The status button row and the status dialog
 * both write the same `status` field, so the last choice made in either one is the one sent.
 */
package com.mobile.chilinehealth.run;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.home.DayDatePickerHomePopWindow;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CalendarDialog;
import com.mobile.chilinehealth.view.ICalendarDialogItemClickInterface;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SeachRunActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * 赛事日期
	 */
	public static String STARTDATE = "startdate";
	/**
	 * 赛事级别
	 */
	public static String TYPE = "type";
	/**
	 * 赛事状态
	 */
	public static String CONDITION = "condition";
	/**
	 * 主题
	 */
	public static String THEME = "runtheme";

	private TextView runIng, runApply, runEnd, runCacel, runNoLimitLevel, runBasic, runElite, runTalent, runNoLimit;
	private CalendarDialog calendarDialog;
	private TextView tvBack, tvContinue, tvStartTime, tvNumber, tvStatus;
	private EditText etTheme;
	/**
	 * These fields are sent as they stand. `startTime` is epoch milliseconds as a decimal string,
	 * or null if no date was picked. `type` is "0" to "2" or null. `status` is "0" to "3" or null.
	 * `theme` is the trimmed text, which may be "" but never null once sent.
	 */
	private String  theme, startTime,  type, status;
	/**
	 * 选择的人数标识
	 */
	private int mJoinPeopleNumFlag = 0;
	/**
	 * 选择的类型标识
	 */
	private int mRunActivityType = 0;
	/**
	 * Assigned in onCreate after initView, which does not read it. The dialogs that use it only
	 * open from later clicks.
	 */
	private Resources resources;
	/**
	 * Created once in initView and reused for every tap on the start-time field.
	 */
	private DayDatePickerHomePopWindow datePickerPopWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.run_seach_activity);
		initView();
		resources= getResources();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Looks up every view and routes all clicks to this activity's onClick. It then builds the
	 * date popup seeded with the current time, formatted as 14 digits by the yyyyMMddHHmmss
	 * pattern.
	 */
	private void initView()
	{
		tvBack = (TextView) findViewById(R.id.textview_back_run_home);
		tvContinue = (TextView) findViewById(R.id.seach_run_continue);
		tvStartTime = (TextView) findViewById(R.id.tvStartTime);
		tvNumber = (TextView) findViewById(R.id.tvNumber);

		tvStatus = (TextView) findViewById(R.id.tvStatus);
		etTheme = (EditText) findViewById(R.id.etStatus);

		runNoLimit = (TextView) findViewById(R.id.noLimit);
		runIng = (TextView) findViewById(R.id.runIng);
		runApply = (TextView) findViewById(R.id.runApply);
		runEnd = (TextView) findViewById(R.id.runEnd);
		runCacel = (TextView) findViewById(R.id.runCancel);

		runNoLimitLevel = (TextView) findViewById(R.id.noLimitLevel);
		runBasic = (TextView) findViewById(R.id.runBasic);
		runElite = (TextView) findViewById(R.id.runElite);
		runTalent = (TextView) findViewById(R.id.runTalent);

		runNoLimit.setOnClickListener(this);
		runIng.setOnClickListener(this);
		runApply.setOnClickListener(this);
		runEnd.setOnClickListener(this);
		runCacel.setOnClickListener(this);
		runNoLimitLevel.setOnClickListener(this);
		runBasic.setOnClickListener(this);
		runElite.setOnClickListener(this);
		runTalent.setOnClickListener(this);

		tvBack.setOnClickListener(this);
		tvContinue.setOnClickListener(this);
		tvStartTime.setOnClickListener(this);
		tvNumber.setOnClickListener(this);
		tvStatus.setOnClickListener(this);

		Date date1 = new Date();
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

		datePickerPopWindow = new DayDatePickerHomePopWindow(this, df.format(date1), 2);
		datePickerPopWindow.DayRigisterOnclick(dayCallBackInterface);


		// 默认查询 所有类型
		type = null;
	}

	/**
	 * Clears the highlight on all five status buttons, so the clicked one can then be the only one
	 * marked.
	 */
	private void hideAllBackground()
	{
		runNoLimit.setBackgroundResource(R.drawable.run_no_search);
		runIng.setBackgroundResource(R.drawable.run_no_search);
		runApply.setBackgroundResource(R.drawable.run_no_search);
		runEnd.setBackgroundResource(R.drawable.run_no_search);
		runCacel.setBackgroundResource(R.drawable.run_no_search);
	}

	/**
	 * Same for the four level buttons, which are kept apart from the status row.
	 */
	private void hideAllLevelBackground()
	{
		runNoLimitLevel.setBackgroundResource(R.drawable.run_no_search);
		runBasic.setBackgroundResource(R.drawable.run_no_search);
		runElite.setBackgroundResource(R.drawable.run_no_search);
		runTalent.setBackgroundResource(R.drawable.run_no_search);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tvNumber:

				showNumberDialog();

				break;

			case R.id.tvStartTime:
				/**  出现之前隐藏输入键盘*/
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// The keyboard is hidden first so it does not cover the popup that opens at the
				// bottom of the screen.
				imm.hideSoftInputFromWindow(etTheme.getWindowToken(), 0);
				/**将屏幕做成半透明*/
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// The window is dimmed to half opacity while the popup shows. The dismiss listener
				// set below puts it back to 1.0 whichever way the popup closes.
				lp.alpha = 0.5f;
				getWindow().setAttributes(lp);
				datePickerPopWindow.showAtLocation((View) findViewById(R.id.textview_back_run_home), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				datePickerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 1.0f;
						getWindow().setAttributes(lp);
					}
				});

				break;

			case R.id.textview_back_run_home:
				finish();
				break;

			case R.id.tvStatus:
				showStatusDialog();
				break;

			// Status buttons map to values as follows: no limit gives null, then "0", "1", "2" and
			// "3" in the order of the following cases.
			case R.id.noLimit:// 所有赛事

				hideAllBackground();
				runNoLimit.setBackgroundResource(R.drawable.run_search);
				status = null;
				break;

			case R.id.runIng:// 进行中

				status = String.valueOf(0);
				hideAllBackground();
				runIng.setBackgroundResource(R.drawable.run_search);
				break;

			case R.id.runApply:// 报名中
				hideAllBackground();
				runApply.setBackgroundResource(R.drawable.run_search);
				status = String.valueOf(1);
				break;

			case R.id.runEnd:// 已结束
				hideAllBackground();
				runEnd.setBackgroundResource(R.drawable.run_search);
				status = String.valueOf(2);
				break;

			case R.id.runCancel:// 已取消
				hideAllBackground();
				runCacel.setBackgroundResource(R.drawable.run_search);
				status = String.valueOf(3);
				break;

			// Level buttons map the same way: no limit gives null, then "0", "1" and "2".
			case R.id.noLimitLevel:// 不限
				hideAllLevelBackground();
				runNoLimitLevel.setBackgroundResource(R.drawable.run_search);
				type = null;
				break;

			case R.id.runBasic:// 初级
				hideAllLevelBackground();
				runBasic.setBackgroundResource(R.drawable.run_search);
				type = String.valueOf(0);
				break;

			case R.id.runElite:// 中级
				hideAllLevelBackground();
				runElite.setBackgroundResource(R.drawable.run_search);
				type = String.valueOf(1);
				break;

			case R.id.runTalent:// 高级
				hideAllLevelBackground();
				runTalent.setBackgroundResource(R.drawable.run_search);
				type = String.valueOf(2);
				break;

			case R.id.seach_run_continue:

				// Filters not chosen go out as null extras. For example, with only the basic level
				// tapped, the extras are `type` "0" and `startdate` and `condition` both null.
				theme = etTheme.getText().toString().trim();

				Intent intent2 = new Intent(SeachRunActivity.this, SeachRunResultActivity.class);
				intent2.putExtra(STARTDATE, startTime);
				intent2.putExtra(TYPE, type);
				intent2.putExtra(CONDITION, status);
				intent2.putExtra(THEME, theme);
				startActivity(intent2);

				break;

		}
	}

	/**
	 * Opens a calendar dialog placed at the vertical offset of `v`'s top edge. Its pick is handled
	 * by `calendarDialogItemClickInterface`, which dismisses it and stores the date.
	 */
	private void showCalendarDialog(View v)
	{
		calendarDialog = new CalendarDialog(SeachRunActivity.this, R.style.dialog_canader);
		calendarDialog.setCalendarDialogItemClickCallBack(calendarDialogItemClickInterface);

		Window win = calendarDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.gravity = Gravity.CENTER_VERTICAL;
		params.y = v.getTop();
		win.setAttributes(params);
		calendarDialog.setCanceledOnTouchOutside(true);
		calendarDialog.setActivity(SeachRunActivity.this);
		calendarDialog.show();
	}

	/**
	 * Single-choice dialog that preselects the last choice through `mJoinPeopleNumFlag`. Only
	 * indices 0 to 2 update the label and the flag, so any other index changes nothing.
	 */
	private void showNumberDialog()
	{
		// The flag only drives the label and the preselection; it is not put into the search
		// Intent.
		new AlertDialog.Builder(SeachRunActivity.this).setTitle(getResources().getString(R.string.run_select_people_num))
				.setSingleChoiceItems(resources.getStringArray(R.array.run_number_list), mJoinPeopleNumFlag, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();

						switch (which)
						{
							case 0:
								tvNumber.setText(resources.getStringArray(R.array.run_number_list)[0]);
								mJoinPeopleNumFlag = 0;
								break;
							case 1:
								tvNumber.setText(resources.getStringArray(R.array.run_number_list)[1]);
								mJoinPeopleNumFlag = 1;
								break;
							case 2:
								tvNumber.setText(resources.getStringArray(R.array.run_number_list)[2]);
								mJoinPeopleNumFlag = 2;
								break;
						}
					}
				}).show();
	}

	/**
	 * Single-choice dialog that preselects through `mRunActivityType` and sets the same `status`
	 * used by the status buttons.
	 */
	private void showStatusDialog()
	{
		new AlertDialog.Builder(SeachRunActivity.this).setTitle(getResources().getString(R.string.run_select_state))
				.setSingleChoiceItems(resources.getStringArray(R.array.run_status_list), mRunActivityType, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						// Assigned before the switch, so any picked index becomes the status even
						// when no case updates the label. Picking item 2 gives "2", the same value
						// as the end button.
						status = String.valueOf(which);

						switch (which)
						{
							case 0:
								tvStatus.setText(resources.getStringArray(R.array.run_status_list)[0]);
								mRunActivityType = 0;
								break;
							case 1:
								tvStatus.setText(resources.getStringArray(R.array.run_status_list)[1]);
								mRunActivityType = 1;
								break;
							case 2:
								tvStatus.setText(resources.getStringArray(R.array.run_status_list)[2]);
								mRunActivityType = 2;
								break;
							case 3:
								tvStatus.setText(resources.getStringArray(R.array.run_status_list)[3]);
								mRunActivityType = 3;
								break;
						}
					}
				}).show();
	}

	/**
	 * Callback for a calendar pick: it closes the dialog if it is open, then shows the formatted
	 * date and stores the raw milliseconds. If formatting throws, the error is only printed and
	 * `startTime` keeps its previous value.
	 */
	private ICalendarDialogItemClickInterface calendarDialogItemClickInterface = new ICalendarDialogItemClickInterface()
	{
		@Override
		public void itemClick(long timeInMillis)
		{
			try
			{
				if (calendarDialog != null && calendarDialog.isShowing())
				{
					calendarDialog.dismiss();

				}

				tvStartTime.setText(Utils.getDateFormat3(timeInMillis));
				startTime = String.valueOf(timeInMillis);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	/**
	 * Callback registered on the date popup in initView. It stores the picked date the same way as
	 * the calendar callback but does not dismiss anything, and on an exception `startTime` is left
	 * unchanged.
	 */
	public DayDatePickerHomePopWindow.DayCallBackInterface dayCallBackInterface = new DayDatePickerHomePopWindow.DayCallBackInterface() {
		@Override
		public void DayCallBackInterface(long mTimeMillis) {
			System.out.println("mTimeMillis : " + mTimeMillis);
			try {

				tvStartTime.setText(Utils.getDateFormat3(mTimeMillis));
				startTime = String.valueOf(mTimeMillis);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
