/*
 * Lets the user review and correct one body-composition measurement and send it to the server as
 * manual data. onCreate fills the fields from the user's latest stored measurement, keeps those
 * values and each field's stored input flag, then loads height, age and gender from the user's
 * profile row. Picking a weight, through the popup or the wheel dialog, recomputes basal
 * metabolism, BMI and fat rate from those profile values. Pressing update checks the fields. A
 * worker thread then counts today's records and uploads only when there are fewer than six. It
 * reports the outcome through the Handler, which shows dialogs and toasts and closes the screen.
 */
package com.mobile.chilinehealth.more;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.UploadManualData;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.Health;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.utils.bs01_LevelCalculator;
import com.mobile.chilinehealth.view.ArrayWheelAdapter;
import com.mobile.chilinehealth.view.WheelView;

import java.util.Date;

public class ScaleUpdateActivity extends BaseActivity implements
		View.OnClickListener {
	protected static final String TAG = "ScaleUpdateActivity";
	/**
	 * Message codes for handler; the upload thread posts these so dialog, toast and finish work
	 * runs on the handler's thread.
	 */
	private static final int UPDATE_DATA_SUCCESS = 10;
	private static final int UPDATE_DATA_FAIL = 11;
	private static final int SHOW_PROGRESS_DIALOG = 12;
	private static final int DISMISS_PROGRESS_DIALOG = 13;
	protected static final int MESSAGE_SHOW_NOTHING_UPDATE = 0;
	/**
	 * Intent extra key read in onCreate; FROM_HOME and FROM_BS1_HOME are its values, FROM_HOME
	 * being the default when the extra is absent.
	 */
	public static String UPDATE_FROM = "update_from";
	public static int FROM_HOME = 0;
	public static int FROM_BS1_HOME = 1;
	private int mFrom = FROM_HOME;
	/**
	 * Set once a picked weight differs from the stored one; on upload it changes how the fat and
	 * basal metabolism input flags are chosen.
	 */
	private boolean isWeightChanged = false;
	/**
	 * Defaults kept until getUserAgeHeightGender overwrites them from the profile row;
	 * mCurrentHeight is parsed as a float by the weight formulas.
	 */
	private int mCurrentAge = 33;
	private int Gendar_Male = 0;
	private int Gendar_Female = 1;
	private int mGendarValue = Gendar_Female;
	private String mCurrentBirthday = null;
	private String mCurrentHeight = "1700";
	/**
	 * Becomes true only after a successful upload; the back button then returns RESULT_OK.
	 */
	private boolean isUpdate = false;
	private Typeface dinCondensedFont = null;
	/**
	 * Set when today's record count reaches six or the server answers with the matching code; it
	 * selects the over-limit toast in UPDATE_DATA_FAIL.
	 */
	private boolean isHasSixData = false;
	/**
	 * Per-field input flags loaded in onCreate: true when the stored record's flag column is 0. On
	 * upload an unchanged value whose flag is false is sent as "1", so these carry the stored
	 * state forward.
	 */
	private boolean isFatUserInput;
	private boolean isVisceralfatUserInput;
	private boolean isWaterUserInput;
	private boolean isBoneMassUserInput;
	private boolean isMuscleUserInput;
	private boolean isBasalmetabolismUserinput;
	private boolean isBodyAgeUserInput;

	private int mCurrentUidIndex;

	/*
	 * for user level
	 */
	private int mBMI_Lv;
	/**
	 * Levels from bs01_LevelCalculator, filled by getUserLevel just before the upload is built.
	 */
	private int mFatRate_Lv;
	private int mBodyWater_Lv;
	private int mVisceralFat_Lv;
	private int mBasalMetabolism_Lv;

	/*
	 * previous values
	 */
	private float mPreContent;
	/**
	 * Values loaded from the stored record, or recomputed when a weight is picked; the upload
	 * compares the current values against them to choose each field's input flag.
	 */
	private float mPreFat;
	private float mPreBoneMass;
	private float mPreMuscle;
	private int mPreWater;
	private float mPreVisceralfat;
	private int mPreBasalmetabolism;
	private int mPreBodyage;

	/*
	 * views
	 */
	private ImageView mBackButton;
	private TextView mTextViewUpdate;
	/**
	 * Weight is a plain TextView: its text is only set by the two weight pickers.
	 */
	private TextView mEditTextWeight;
	private EditText mEditTextBMI;
	private EditText mEditTextFat;
	private EditText mEditTextVisceralfat;
	private EditText mEditTextWater;
	private EditText mEditTextBonemass;
	private EditText mEditTextMuscle;
	private EditText mEditTextBasalmetabolism;
	private EditText mEditTextBodyage;
	private Dialog mProgressDialog;

	/*
	 * for content
	 */
	private String contentWeight;
	/**
	 * Trimmed field texts captured by shouldUpdate.
	 */
	private String contentBMI;
	private String contentFat;
	private String contentVisceralfat;
	private String contentWater;
	private String contentBonemass;
	private String contentMuscle;
	private String contentBasalmetabolism;
	private String contentBodyage;

	/*
	 * for int content
	 */
	private float icontentWeight;
	/**
	 * Working numeric values: shouldUpdate parses them from the fields, with 0 meaning empty, and
	 * ScaleDataUpdate scales them for upload.
	 */
	private float icontentBMI;
	private float icontentFat;
	private float icontentVisceralfat;
	private int icontentWater;
	private float icontentBonemass;
	private float icontentMuscle;
	private int icontentBasalmetabolism;
	private int icontentBodyage;

	/**
	 * Created by initCallBack and shown when the weight field is tapped.
	 */
	private WeigthPopWindow weightPopWindow;

	private Dialog mWeightDialog;

	private Resources resources;

	private SharedPreferencesSettings pref;
	/**
	 * Whole part and tenth of the current weight; 70 and 0 when no stored weight exists. Both
	 * pickers write them.
	 */
	private int mCurrentKilo = 70;
	private int mCurrentPercentKilo = 0;

	/**
	 * Wires the views, then reads the newest MeasureDataTab row for this user with time_stamp at
	 * or before now (descending, limit 1) to prefill the form.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scale_update_activity);
		mFrom = getIntent().getIntExtra(UPDATE_FROM, FROM_HOME);
		dinCondensedFont = Typeface.createFromAsset(getAssets(),
				"fonts/DIN Condensed.ttf");
		resources = getResources();
		mBackButton = (ImageView) findViewById(R.id.textview_back);
		mBackButton.setOnClickListener(this);
		mTextViewUpdate = (TextView) findViewById(R.id.textview_update);
		mTextViewUpdate.setOnClickListener(this);
		mEditTextWeight = (TextView) findViewById(R.id.etweightdata);
		mEditTextBMI = (EditText) findViewById(R.id.etBmidata);
		mEditTextFat = (EditText) findViewById(R.id.etFatdata);
		mEditTextVisceralfat = (EditText) findViewById(R.id.etVisceralfatdata);
		mEditTextWater = (EditText) findViewById(R.id.etBodywaterdata);
		mEditTextBonemass = (EditText) findViewById(R.id.etBonemassdata);
		mEditTextMuscle = (EditText) findViewById(R.id.etMuscledata);
		mEditTextBasalmetabolism = (EditText) findViewById(R.id.etBasalmetabolismdata);
		mEditTextBodyage = (EditText) findViewById(R.id.etBodyagedata);

		mEditTextWeight.setOnClickListener(this);

		// Any failure in the query or prefill ends up in the empty catch below; initCallBack sits
		// inside this try, after the cursor is closed.
		try {

			Date mDate = new Date();
			Cursor mCursor = getContentResolver().query(
					DataStore.MeasureDataTab.CONTENT_URI, null,
					"time_stamp <=? AND uid=?",
					new String[] { mDate.getTime() + "", User.getInstance().getUid() },
					"time_stamp desc limit 1");

			// Stored values are integers scaled by 10 (weight by 1000), except water, basal
			// metabolism and body age. A 0 means no value: the field stays blank and its working
			// value keeps its default.
			if (mCursor != null && mCursor.moveToFirst()) {
				int mCurrentWeight = mCursor.getInt(mCursor.getColumnIndex("Weight"));
				int mCurrentContentBonemass = mCursor.getInt(mCursor.getColumnIndex("BoneMass"));
				int mCurrentContentBodyage = mCursor.getInt(mCursor.getColumnIndex("BodyAge"));
				int mCurrentContentBMI = mCursor.getInt(mCursor.getColumnIndex("BMI"));
				int mCurrentContentBasalmetabolism = mCursor.getInt(mCursor.getColumnIndex("BasalMetabolism"));
				int mCurrentContentFat = mCursor.getInt(mCursor.getColumnIndex("FatRate"));
				int mCurrentContentWater = mCursor.getInt(mCursor.getColumnIndex("BodyWater"));
				int mCurrentContentMuscle = mCursor.getInt(mCursor.getColumnIndex("MuscleMass"));
				int mCurrentContentVisceralfat = mCursor.getInt(mCursor.getColumnIndex("VisceralFat"));

				// Reset first, so a missing flag column leaves that field's flag false.
				isFatUserInput = false;
				isVisceralfatUserInput = false;
				isWaterUserInput = false;
				isBoneMassUserInput = false;
				isMuscleUserInput = false;
				isBasalmetabolismUserinput = false;
				isBodyAgeUserInput = false;

				int mTemp;

				// Each flag column is read in its own try, so a missing column (getColumnIndex
				// gives -1) only skips that one flag. A stored 0 sets the flag to true.
				try {
					mTemp = mCursor.getInt(mCursor.getColumnIndex("isFatRateUserInput"));
					if (mTemp == 0) {
						isFatUserInput = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					mTemp = mCursor.getInt(mCursor.getColumnIndex("isVisceralFatUserInput"));
					if (mTemp == 0)
						isVisceralfatUserInput = true;
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					mTemp = mCursor.getInt(mCursor.getColumnIndex("isBodyWaterUserInput"));
					if (mTemp == 0)
						isWaterUserInput = true;
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					mTemp = mCursor.getInt(mCursor.getColumnIndex("isBoneMassUserInput"));
					if (mTemp == 0)
						isBoneMassUserInput = true;
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					mTemp = mCursor.getInt(mCursor.getColumnIndex("isMuscleMassUserInput"));
					if (mTemp == 0)
						isMuscleUserInput = true;
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					mTemp = mCursor.getInt(mCursor.getColumnIndex("isBasalMetabolismUserInput"));
					if (mTemp == 0)
						isBasalmetabolismUserinput = true;
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					mTemp = mCursor.getInt(mCursor.getColumnIndex("isBodyAgeUserInput"));
					if (mTemp == 0)
						isBodyAgeUserInput = true;
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Splits the scaled weight: 72350 gives whole part 72 and tenth 350/100 = 3, shown
				// as 72.3; the hundredths digit is dropped. mPreContent keeps it so a later pick
				// can detect a change.
				if (mCurrentWeight != 0) {
					mCurrentKilo = mCurrentWeight / 1000;
					mCurrentPercentKilo = (mCurrentWeight % 1000) / 100;
					mPreContent = (float) (mCurrentKilo + mCurrentPercentKilo * 0.1);
					icontentWeight = (float) (mCurrentKilo + mCurrentPercentKilo * 0.1);
					mEditTextWeight.setText(icontentWeight + "");
				}
				// BMI gets no previous value; its upload flag is fixed at "1".
				if (mCurrentContentBMI != 0) {
					icontentBMI = mCurrentContentBMI / 10f;
					mEditTextBMI.setText(icontentBMI + "");

				}

				if (mCurrentContentFat != 0) {
					// Example: stored 235 becomes 23.5; the chained assignment keeps the previous
					// and working values equal until the user edits the field.
					mPreFat = icontentFat = mCurrentContentFat / 10f;
					mEditTextFat.setText(icontentFat + "");
				}

				if (mCurrentContentVisceralfat != 0) {
					mPreVisceralfat = icontentVisceralfat = (float) mCurrentContentVisceralfat / 10;
					mEditTextVisceralfat.setText(icontentVisceralfat + "");
				}

				if (mCurrentContentWater != 0) {
					// Water is stored unscaled, so 55 is shown as 55.
					mPreWater = icontentWater = mCurrentContentWater;
					mEditTextWater.setText(icontentWater + "");
				}

				if (mCurrentContentBonemass != 0) {
					mPreBoneMass = icontentBonemass = mCurrentContentBonemass / 10f;
					mEditTextBonemass.setText(icontentBonemass + "");
				}

				if (mCurrentContentMuscle != 0) {
					mPreMuscle = icontentMuscle = mCurrentContentMuscle / 10f;
					mEditTextMuscle.setText(icontentMuscle + "");
				}

				if (mCurrentContentBasalmetabolism != 0) {
					mPreBasalmetabolism = icontentBasalmetabolism = mCurrentContentBasalmetabolism;
					mEditTextBasalmetabolism.setText(icontentBasalmetabolism + "");
				}
				if (mCurrentContentBodyage != 0) {
					mPreBodyage = icontentBodyage = mCurrentContentBodyage;
					mEditTextBodyage.setText(icontentBodyage + "");
				}

			}
			if (mCursor != null)
				mCursor.close();
			initCallBack();
		} catch (Exception e) {
		}

		// Runs last and outside the try, so the profile is loaded even if the prefill fails; the
		// weight formulas read these values only later, when a weight is picked.
		getUserAgeHeightGender();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Every branch runs inside one try, so a parse error thrown by shouldUpdate is logged and the
	 * upload is skipped.
	 */
	@Override
	public void onClick(View v) {
		try {

			switch (v.getId()) {
			case R.id.textview_left:
			case R.id.textview_back:
				// Back returns RESULT_OK only after a successful upload during this screen.
				if (isUpdate) {
					setResult(RESULT_OK);
				} else {
					setResult(RESULT_CANCELED);
				}
				finish();
				break;
			case R.id.textview_update:
				// Rapid repeat taps are filtered by ClickUtils first; then shouldUpdate must
				// accept every present field before the worker thread starts.
				if (!ClickUtils.isFastDoubleClick() && shouldUpdate()) {
					ScaleDataUpdate();
				}
				break;
			case R.id.etweightdata:
				LogUtils.logDebug("et weightdata click");
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

				// Hides the soft keyboard from the focused view when the input method is active.
				boolean isOpen = imm.isActive();

				if (isOpen) {

					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Dims the activity to half opacity while the popup is open; the dismiss listener
				// restores full opacity.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.5f;
				getWindow().setAttributes(lp);

				weightPopWindow.showAtLocation((View) findViewById(R.id.scale_update_activity), Gravity.BOTTOM, 0, 0);
				weightPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				});
				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the popup with the current time formatted as yyyyMMddHHmmss plus two numeric
	 * arguments, and registers weightCallBackInterface to receive the picked weight.
	 */
	private void initCallBack() {
		Date date1 = new Date();
		java.text.DateFormat df = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
		weightPopWindow = new WeigthPopWindow(ScaleUpdateActivity.this, df.format(date1), 40, 0);

		weightPopWindow.WeightRigisterOnclick(weightCallBackInterface);
	}

	public WeigthPopWindow.WeightCallBackInterface weightCallBackInterface = new WeigthPopWindow.WeightCallBackInterface() {

		// Receives the picked whole part (mint) and tenth (mfloat), then recomputes basal
		// metabolism, BMI and fat rate from the profile; the wheel dialog's positive button
		// repeats the same steps.
		@Override
		public void WeightCallBackInterface(int mint, int mfloat) {
			System.out.println("mint : " + mint);
			System.out.println("mfloat : " + mfloat);
			mCurrentKilo = mint;
			mCurrentPercentKilo = mfloat;
			icontentWeight = (float) (mCurrentKilo + mCurrentPercentKilo * 0.1);
			// Compared with the stored weight; once set, isWeightChanged stays true even if the
			// original weight is picked back.
			if (mPreContent != icontentWeight) {
				isWeightChanged = true;
			}
			mEditTextWeight.setText(icontentWeight + "");

			// Height is used as stored. Female example with weight 60, height "170", age 33: 576 +
			// 306 - 155.1 + 655 = 1381.9, truncated to 1381. Writing mPreBasalmetabolism too makes
			// the computed value count as unchanged on upload.
			float iHeight = Float.parseFloat(mCurrentHeight);
			if (mGendarValue == Gendar_Female) {
				mPreBasalmetabolism = icontentBasalmetabolism = (int) (9.6 * icontentWeight + 1.8 * iHeight - 4.7
						* mCurrentAge + 655);
			} else {
				mPreBasalmetabolism = icontentBasalmetabolism = (int) (13.7 * icontentWeight + 5.0 * iHeight - 6.8
						* mCurrentAge + 66);
			}
			mEditTextBasalmetabolism.setText(String.valueOf(icontentBasalmetabolism));

			// Height divided by 100 for BMI: 60 / 1.7 / 1.7 = 20.76, and the int cast of the
			// times-ten value truncates it to 20.7.
			iHeight = iHeight / 100f;
			float iBMI = icontentWeight / iHeight / iHeight;
			iBMI = (int) (iBMI * 10f);
			iBMI = iBMI / 10f;

			// Fat rate is only recomputed when BMI is nonzero. Female example: 20.7 * 1.2 + 0.23 *
			// 33 - 5.4 = 27.03, times 10 truncated to 270, giving 27.0; the male branch subtracts
			// 10.8 more, so 16.23 becomes 16.2.
			if (iBMI != 0) {
				float iFatRate;
				/*
				 * for female :(1.2 × BMI) + (0.23 × age) - 5.4 - 0 for male
				 * :(1.2 × BMI) + (0.23 × age) - 5.4 - 10.8
				 */
				if (mGendarValue == Gendar_Male) {
					iFatRate = (int) (((iBMI * 1.2 + 0.23 * mCurrentAge) - 5.4 - 10.8) * 10);
				} else {
					iFatRate = (int) (((iBMI * 1.2 + 0.23 * mCurrentAge) - 5.4 - 0) * 10);
				}
				// iFatRate is a float, so this division keeps the tenth.
				mPreFat = icontentFat = iFatRate / 10;
				mEditTextFat.setText(String.valueOf(icontentFat));
			}
			mEditTextBMI.setText(String.valueOf(iBMI));
			// Both computed fields are marked as not user input, so an unchanged computed value is
			// sent with flag "1".
			isFatUserInput = false;
			isBasalmetabolismUserinput = false;

		}
	};

	/*
	 * data checkout
	 */
	private boolean shouldUpdate() {
		// Copies each trimmed field text and rejects a form where every field is empty. It then
		// parses each nonempty field and checks its range, stopping at the first failure with a
		// field-specific toast. Empty fields set their working value to 0. Returns true when all
		// present values are in range.
		contentWeight = mEditTextWeight.getText().toString().trim();
		contentBMI = mEditTextBMI.getText().toString().trim();
		Log.e("bmi4", contentBMI);
		contentFat = mEditTextFat.getText().toString().trim();
		contentVisceralfat = mEditTextVisceralfat.getText().toString().trim();
		contentWater = mEditTextWater.getText().toString().trim();
		contentBonemass = mEditTextBonemass.getText().toString().trim();
		contentMuscle = mEditTextMuscle.getText().toString().trim();
		contentBasalmetabolism = mEditTextBasalmetabolism.getText().toString().trim();
		contentBodyage = mEditTextBodyage.getText().toString().trim();

		if (contentWeight.equals("") && contentBMI.equals("") && contentFat.equals("")
				&& contentVisceralfat.equals("") && contentWater.equals("") && contentBonemass.equals("")
				&& contentMuscle.equals("") && contentBasalmetabolism.equals("") && contentBodyage.equals("")) {
			Utils.showToast(this, resources.getString(R.string.error_scale_nothing_update));
			return false;
		} else {
			// Bounds are inclusive: weight 30 to 199, so 29.9 is rejected and 199 accepted.
			if (!contentWeight.equals("")) {
				icontentWeight = Float.parseFloat(contentWeight);
				if (icontentWeight < 30 || icontentWeight > 199) {
					Utils.showToast(this, resources.getString(R.string.error_scale_Weight_data));
					return false;
				}
			} else
				icontentWeight = 0;

			if (!contentBMI.equals("")) {
				icontentBMI = Float.parseFloat(contentBMI);
				if (icontentBMI < 2 || icontentBMI > 136) {
					Utils.showToast(this, resources.getString(R.string.error_scale_BMI_data));
					return false;
				}
			} else
				icontentBMI = 0;

			if (!contentFat.equals("")) {
				icontentFat = Float.parseFloat(contentFat);
				if (icontentFat < 5 || icontentFat > 75) {
					Utils.showToast(this, resources.getString(R.string.error_scale_Fat_data));
					return false;
				}
			} else
				icontentFat = 0;

			if (!contentVisceralfat.equals("")) {
				icontentVisceralfat = Float.parseFloat(contentVisceralfat);
				if (icontentVisceralfat < 1 || icontentVisceralfat > 30) {
					Utils.showToast(this, resources.getString(R.string.error_scale_Visceralfat_data));
					return false;
				}
			} else
				icontentVisceralfat = 0;

			// Water, basal metabolism and body age are parsed as integers, so a text like 45.5
			// throws NumberFormatException; that reaches onClick's catch and stops the upload with
			// no toast.
			if (!contentWater.equals("")) {
				icontentWater = Integer.parseInt(contentWater);
				if (icontentWater < 5 || icontentWater > 75) {
					Utils.showToast(this, resources.getString(R.string.error_scale_Water_data));
					return false;
				}
			} else
				icontentWater = 0;

			if (!contentBonemass.equals("")) {
				icontentBonemass = Float.parseFloat(contentBonemass);
				if (icontentBonemass < 1 || icontentBonemass > 10) {
					Utils.showToast(this, resources.getString(R.string.error_scale_Bonemass_data));
					return false;
				}
			} else
				icontentBonemass = 0;

			if (!contentMuscle.equals("")) {
				icontentMuscle = Float.parseFloat(contentMuscle);
				if (icontentMuscle < 15 || icontentMuscle > 80) {
					Utils.showToast(this, resources.getString(R.string.error_scale_Muscle_data));
					return false;
				}
			} else
				icontentMuscle = 0;

			if (!contentBasalmetabolism.equals("")) {
				icontentBasalmetabolism = Integer.valueOf(contentBasalmetabolism);
				if (icontentBasalmetabolism < 100 || icontentBasalmetabolism > 3000) {
					Utils.showToast(this, resources.getString(R.string.error_scale_BMR_data));
					return false;
				}
			} else
				icontentBasalmetabolism = 0;

			if (!contentBodyage.equals("")) {
				icontentBodyage = Integer.valueOf(contentBodyage);
				if (icontentBodyage < 18 || icontentBodyage > 80) {
					Utils.showToast(this, resources.getString(R.string.error_scale_Bodyage_data));
					return false;
				}
			} else
				icontentBodyage = 0;
		}

		return true;

	}

	/**
	 * Reads the user's profile row: height as a string, age from Utils.getAge on the birthday, and
	 * the gender integer; without a row the defaults stay.
	 */
	private void getUserAgeHeightGender() {
		ContentResolver contentResolver = getContentResolver();
		Cursor mCursor = contentResolver.query(DataStore.UserInfoTable.CONTENT_URI, null, "uid=?", new String[]{User.getInstance().getUid()},
				null);
		if (mCursor != null && mCursor.moveToFirst()) {
			mCurrentHeight = mCursor.getString(mCursor.getColumnIndex("height"));
			mCurrentAge = Utils.getAge(mCursor.getString(mCursor
					.getColumnIndexOrThrow("birthday")));
			mGendarValue = mCursor.getInt(mCursor.getColumnIndex("gender"));
		}
		if (mCursor != null)
			mCursor.close();
	}

	/**
	 * Passes BMI, fat rate and visceral fat as times-ten integers (BMI 20.7 becomes 207), water
	 * and basal metabolism unscaled, with gender and age from the profile fields.
	 */
	private void getUserLevel() {
		mBMI_Lv = bs01_LevelCalculator.bs01_GetBMILevel((int) (icontentBMI * 10));
		mFatRate_Lv = bs01_LevelCalculator.bs01_GetFatRateLevel(mGendarValue, (int) (icontentFat * 10));
		mBodyWater_Lv = bs01_LevelCalculator.bs01_GetBodyWaterLevel(mGendarValue, icontentWater);
		mVisceralFat_Lv = bs01_LevelCalculator.bs01_GetVcFatLevel((int) (icontentVisceralfat * 10));
		mBasalMetabolism_Lv = bs01_LevelCalculator.bs01_GetMetabolismLevel(mGendarValue, mCurrentAge,
				icontentBasalmetabolism);
	}

	/*
	 * upload to server
	 */
	private void ScaleDataUpdate() {

		/*
		 * update to server
		 */
		new Thread(new Runnable() {
			// On a new thread: disables the update button, asks the handler for a progress dialog
			// and computes levels. It then counts today's records for this user and uploads when
			// there are fewer than six. The outcome goes back to the handler as a success or fail
			// message followed by a dismiss.
			@Override
			public void run() {
				boolean isScaleDateSuccess;
				mTextViewUpdate.setClickable(false);
				Message msg = new Message();
				msg.what = SHOW_PROGRESS_DIALOG;
				msg.obj = resources.getString(R.string.send_comment_toserver);
				handler.sendMessage(msg);
				ContentResolver resolver = null;
				isScaleDateSuccess = false;
				getUserLevel();
				try {
					resolver = getContentResolver();

					Date mParamDate = new Date();
					// Bounds of the current local day, 00:00:00 to 23:59:59, built with the
					// deprecated Date constructors; getYear and getMonth feed them back, so their
					// offsets cancel.
					Date mDateStart = new Date(mParamDate.getYear(), mParamDate.getMonth(), mParamDate.getDate(), 0,
							0, 0);
					Date mDateFinish = new Date(mParamDate.getYear(), mParamDate.getMonth(), mParamDate.getDate(), 23,
							59, 59);
					// Now with milliseconds dropped; this becomes the upload's date.
					Date mDate_time = new Date(mParamDate.getYear(), mParamDate.getMonth(), mParamDate.getDate(),
							mParamDate.getHours(), mParamDate.getMinutes(), mParamDate.getSeconds());

					Date mDate_Date = new Date(mParamDate.getYear(), mParamDate.getMonth(), mParamDate.getDate());
					Date mDate_Time = new Date(mParamDate.getHours(), mParamDate.getMinutes(), mParamDate.getSeconds());

					String whereClause = "TIME_STAMP <= ? AND TIME_STAMP >= ? AND UID = ?";

					String[] whereArgs = new String[] { mDateFinish.getTime() + "", mDateStart.getTime() + "",
							User.getInstance().getUid() + "" };

					String orderBy = "date_time DESC"; // sort order

					Cursor cursor = resolver.query(DataStore.MeasureDataTab.CONTENT_URI,
							null, // select column
							whereClause, // where
							whereArgs, // where args
							orderBy // sort order
							);

					int Count;
					if (cursor != null) {
						Count = cursor.getCount();
						/*
						 * Count means records count
						 */
						if (Count >= 6) {
							isScaleDateSuccess = false;
							isHasSixData = true;

						} else if (Count >= 0 && Count < 6) {
							isHasSixData = false;
							UploadManualData uploadManualData = new UploadManualData(1);
							uploadManualData.setUid(User.getInstance().getUid());
							// Scaled back to the stored integer form: weight 60.5 gives 60500 and
							// BMI 20.7 gives 207; water, basal metabolism and body age are sent
							// unscaled. Weight and BMI flags are fixed at "1".
							uploadManualData.setWeight((int) (icontentWeight * 1000));
							uploadManualData.setIsWeightUserInput("1");
							uploadManualData.setBMI((int) (icontentBMI * 10));
							uploadManualData.setIsBmiUserInput("1");
							uploadManualData.setFatRate((int) (icontentFat * 10));
							// Fat flag "1" when the weight changed and fat still equals the
							// recomputed value, or when nothing changed and the stored flag was
							// not set; otherwise "0".
							if (isWeightChanged && icontentFat == mPreFat) {
								uploadManualData.setIsFatrateUserInput("1");
							} else if (!isWeightChanged && icontentFat == mPreFat && !isFatUserInput) {
								uploadManualData.setIsFatrateUserInput("1");
							} else {
								uploadManualData.setIsFatrateUserInput("0");

							}

							// whether input the
							// basalMetabollism
							uploadManualData.setBasalmetabollism(icontentBasalmetabolism);
							LogUtils.logDebug("isWeightChanged:" + isWeightChanged
									+ " icontentBasalmetabolism==mPreBasalmetabolism:"
									+ (icontentBasalmetabolism == mPreBasalmetabolism) + "isFatUserInput"
									+ isFatUserInput + "");

							// Same choice as the fat flag, made with the basal metabolism value
							// and its flag.
							if (isWeightChanged && icontentBasalmetabolism == mPreBasalmetabolism) {
								uploadManualData.setIsBasalmetaBolismUserInput("1");
							} else if (!isWeightChanged && icontentBasalmetabolism == mPreBasalmetabolism
									&& !isBasalmetabolismUserinput) {
								uploadManualData.setIsBasalmetaBolismUserInput("1");
							} else {
								uploadManualData.setIsBasalmetaBolismUserInput("0");
							}
							uploadManualData.setBodyWater(icontentWater);
							Log.e("water6", icontentWater + "");
							// The remaining fields send "1" only when the value matches the loaded
							// one and its stored flag was not set; an edit, or a stored 0 flag,
							// sends "0".
							if (icontentWater == mPreWater && !isWaterUserInput)
								uploadManualData.setIsBodyWaterUserInput("1");
							else
								uploadManualData.setIsBodyWaterUserInput("0");

							uploadManualData.setBoneMass((int) (icontentBonemass * 10));
							if (icontentBonemass == mPreBoneMass && !isBoneMassUserInput)
								uploadManualData.setIsBoneMassUserInput("1");
							else
								uploadManualData.setIsBoneMassUserInput("0");

							uploadManualData.setMuscleMass((int) (icontentMuscle * 10));
							if (icontentMuscle == mPreMuscle && !isMuscleUserInput)
								uploadManualData.setIsMuscleMassUserInput("1");
							else
								uploadManualData.setIsMuscleMassUserInput("0");

							uploadManualData.setVisceralFat((int) (icontentVisceralfat * 10));
							if (icontentVisceralfat == mPreVisceralfat && !isVisceralfatUserInput)
								uploadManualData.setIsVisceralFatUserInput("1");
							else
								uploadManualData.setIsVisceralFatUserInput("0");

							uploadManualData.setBodyAge(icontentBodyage);
							if (icontentBodyage == mPreBodyage && !isBodyAgeUserInput)
								uploadManualData.setIsBodyAgeUserInput("1");
							else
								uploadManualData.setIsBodyAgeUserInput("0");

							uploadManualData.setDate(mDate_time.getTime());

							// Only the BMI, fat rate, body water and visceral fat levels are
							// computed; the other four levels are sent as 0.
							uploadManualData.setBMI_LV(mBMI_Lv);
							uploadManualData.setFatRate_LV(mFatRate_Lv);
							uploadManualData.setBasalmetabollism_LV(0);
							uploadManualData.setBodyAge_LV(0);
							uploadManualData.setBodyWater_LV(mBodyWater_Lv);
							uploadManualData.setMuscleMass_LV(0);
							uploadManualData.setBoneMass_LV(0);
							uploadManualData.setVisceralFat_LV(mVisceralFat_Lv);

							BaseReturn mReturn = PYHHttpServerUtils.getUploadMamualDataToServer(uploadManualData);
							// Success needs a non-null return whose status string is "true".
							if (mReturn != null && mReturn.getStatus().equals("true")) {

								isScaleDateSuccess = true;

							} else {
								isScaleDateSuccess = false;
								// This server code sets the same flag as the local six-record
								// check, so the user sees the over-limit toast.
								if (mReturn.getCode().equals("0752")) {
									isHasSixData = true;
								}

								LogUtils.logDebug("getUploadMamualDataToServer failed for userIndex = "
										+ mCurrentUidIndex + ", error message: " + mReturn.getMessage());

							}
						}
					}

					if (cursor != null)
						cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
					// An exception clears both flags, so the generic cannot-save toast appears.
					isScaleDateSuccess = false;
					isHasSixData = false;
				}
				// On success Health.UpdateLocalChengDataEx is called with the resolver and current
				// time before the handler is told; success is posted before the dismiss.
				if (isScaleDateSuccess) {
					long currentTime = System.currentTimeMillis();
					int mSearch_type = 1;
					Health.UpdateLocalChengDataEx(resolver, currentTime, mSearch_type, false, true);
					handler.sendEmptyMessage(UPDATE_DATA_SUCCESS);
					handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				} else {
					handler.sendEmptyMessage(UPDATE_DATA_FAIL);
					handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				}
			}
		}).start();

	}

	/**
	 * Builds a dialog with two wheels: a whole part from 30 to 199 and a cyclic tenth from 0 to 9,
	 * preselected from mCurrentKilo and mCurrentPercentKilo. Confirming repeats
	 * weightCallBackInterface's recomputation. mWeightDialog must already exist, since this method
	 * only fills and shows it.
	 */
	private void iniateWeightWheelView() {
		LinearLayout mLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.input_weight_wheel_layout,
				null);
		final WheelView mKiloWheelView = (WheelView) mLayout.findViewById(R.id.kilogram_wheel);
		final WheelView mPercentKiloWheelView = (WheelView) mLayout.findViewById(R.id.percent_kilo__wheel);
		TextView mPostiveButton = (TextView) mLayout.findViewById(R.id.btn_positive);
		TextView mCancelButton = (TextView) mLayout.findViewById(R.id.btn_cancel);

		mPostiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Wheel index 0 stands for 30, so index 40 gives 70; this offset must match the
				// labels built below.
				mCurrentKilo = mKiloWheelView.getCurrentItem() + 30;
				mCurrentPercentKilo = mPercentKiloWheelView.getCurrentItem();
				icontentWeight = (float) (mCurrentKilo + mCurrentPercentKilo * 0.1);
				if (mPreContent != icontentWeight) {
					isWeightChanged = true;
				}
				mEditTextWeight.setText(icontentWeight + "");

				float iHeight = Float.parseFloat(mCurrentHeight);
				if (mGendarValue == Gendar_Female) {
					mPreBasalmetabolism = icontentBasalmetabolism = (int) (9.6 * icontentWeight + 1.8 * iHeight - 4.7
							* mCurrentAge + 655);
				} else {
					mPreBasalmetabolism = icontentBasalmetabolism = (int) (13.7 * icontentWeight + 5.0 * iHeight
							- 6.8 * mCurrentAge + 66);
				}
				mEditTextBasalmetabolism.setText(String.valueOf(icontentBasalmetabolism));

				iHeight = iHeight / 100f;
				float iBMI = icontentWeight / iHeight / iHeight;
				iBMI = (int) (iBMI * 10f);
				iBMI = iBMI / 10f;

				if (iBMI != 0) {
					float iFatRate;
					/*
					 * for female :(1.2 × BMI) + (0.23 × age) - 5.4 - 0 for
					 * male :(1.2 × BMI) + (0.23 × age) - 5.4 - 10.8
					 */
					if (mGendarValue == Gendar_Male) {
						iFatRate = (int) (((iBMI * 1.2 + 0.23 * mCurrentAge) - 5.4 - 10.8) * 10);
					} else {
						iFatRate = (int) (((iBMI * 1.2 + 0.23 * mCurrentAge) - 5.4 - 0) * 10);
					}
					mPreFat = icontentFat = iFatRate / 10;
					mEditTextFat.setText(String.valueOf(icontentFat));
				}
				mEditTextBMI.setText(String.valueOf(iBMI));
				isFatUserInput = false;
				isBasalmetabolismUserinput = false;
				mWeightDialog.dismiss();
			}
		});

		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWeightDialog.dismiss();
			}
		});

		// 170 labels, 30 through 199, the same range shouldUpdate accepts for weight.
		String[] kilos = new String[170];

		for (int i = 0; i < kilos.length; i++) {
			kilos[i] = (i + 30) + "";
		}
		mKiloWheelView.setAdapter(new ArrayWheelAdapter<String>(kilos));
		mKiloWheelView.setCurrentItem(mCurrentKilo - 30);
		mKiloWheelView.setVisibleItems(5);
		mKiloWheelView.setCyclic(false);

		String[] percentKilos = new String[10];
		for (int i = 0; i < percentKilos.length; i++) {
			percentKilos[i] = i + "";
		}
		mPercentKiloWheelView.setAdapter(new ArrayWheelAdapter<String>(percentKilos));
		mPercentKiloWheelView.setCurrentItem(mCurrentPercentKilo);
		mPercentKiloWheelView.setVisibleItems(5);
		mPercentKiloWheelView.setCyclic(true);
		mWeightDialog.setContentView(mLayout);
		mWeightDialog.setCanceledOnTouchOutside(false);
		mWeightDialog.show();
		// Width set after show: display width minus 60 pixels.
		ViewGroup.LayoutParams params = mWeightDialog.getWindow().getAttributes();
		params.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
		mWeightDialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
	}

	/**
	 * Created on the main thread, so messages from the upload thread run their UI work here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Re-enables the button, broadcasts the refresh, records isUpdate and closes with
			// RESULT_OK.
			case UPDATE_DATA_SUCCESS:
				mTextViewUpdate.setClickable(true);
				Utils.showToast(ScaleUpdateActivity.this, resources.getString(R.string.scale_update_success));
				refreshHomeUI();
				isUpdate = true;
				setResult(RESULT_OK);
				finish();
				break;
			case UPDATE_DATA_FAIL:
				mTextViewUpdate.setClickable(true);
				if (isHasSixData)
					Utils.showToast(ScaleUpdateActivity.this, resources.getString(R.string.error_scale_update_over));
				else
					Utils.showToast(ScaleUpdateActivity.this, resources.getString(R.string.info_cant_save));
				break;
			// Any earlier progress dialog is dismissed and dropped first, so at most one is on
			// screen; its text comes from msg.obj.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing())
							mProgressDialog.dismiss();

						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(ScaleUpdateActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing())
							mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Broadcasts the "refresh_measure_data" action, with no extras, after a successful upload.
	 */
	private void refreshHomeUI() {
		Intent syncSuccess = new Intent("refresh_measure_data");
		sendBroadcast(syncSuccess);
	}

}
