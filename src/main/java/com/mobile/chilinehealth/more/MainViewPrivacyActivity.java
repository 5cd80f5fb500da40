/*
 * A three-way choice screen: it reads an int "select" extra, marks the matching one of three text
 * rows with the icon_pitch_on drawable and the other two with icon_pitch_up, and updates the
 * choice when a row is tapped. The save button, the left image view and the back key all hand the
 * current choice back to the caller under the same "select" key with RESULT_OK and then close the
 * screen. mSelect is the only state the handlers share. The caller never receives a cancelled
 * result from this screen.
 */
package com.mobile.chilinehealth.more;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.utils.LogUtils;

public class MainViewPrivacyActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mTextViewTitle;
	private ImageView mTextViewLeft;
	private TextView mTextMe;
	private TextView mTextFriend;
	private TextView mTextAll;
	private Button btnSave;
	private Resources resources;
	/**
	 * The values 0, 1 and 2 are what travels in the "select" extra in both directions, so they
	 * must stay in step with whatever the calling screen sends and reads.
	 */
	private static int SELECT_ALL = 0;
	private static int SELECT_FIRENDS = 1;
	private static int SELECT_OWNER = 2;
	/**
	 * Starts as SELECT_ALL but is overwritten in onCreate before initViews reads it.
	 */
	private int mSelect = SELECT_ALL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainview_privacy_activity);
		resources = getResources();
		Bundle mBundle = getIntent().getExtras();
		// SELECT_ALL is used when the key is absent. Any value other than 0, 1 or 2 matches no
		// branch in initViews, so no row gets an icon, and that same value is returned unchanged
		// unless the user taps a row.
		mSelect = mBundle.getInt("select", SELECT_ALL);
		LogUtils.logDebug("mSelect=" + mSelect);
		initViews();
	}

	private void initViews() {
		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		btnSave = (Button) findViewById(R.id.main_view_save);
		mTextAll = (TextView) findViewById(R.id.mainView_All);
		mTextFriend = (TextView) findViewById(R.id.mainView_Friend);
		mTextMe = (TextView) findViewById(R.id.mainView_Own);
		// Exactly one row gets icon_pitch_on and the other two get icon_pitch_up. The same
		// three-row pattern is repeated in onClick, so a change to the icons must be made in both
		// places.
		if (mSelect == SELECT_ALL) {
			mTextAll.setCompoundDrawablesWithIntrinsicBounds(
					resources.getDrawable(R.drawable.icon_pitch_on), null,
					null, null);
			mTextFriend.setCompoundDrawablesWithIntrinsicBounds(resources
					.getDrawable(R.drawable.icon_pitch_up), null, null, null);
			mTextMe.setCompoundDrawablesWithIntrinsicBounds(resources
					.getDrawable(R.drawable.icon_pitch_up), null, null, null);
		} else if (mSelect == SELECT_FIRENDS) {
			mTextFriend.setCompoundDrawablesWithIntrinsicBounds(
					resources.getDrawable(R.drawable.icon_pitch_on), null,
					null, null);
			mTextAll.setCompoundDrawablesWithIntrinsicBounds(resources
					.getDrawable(R.drawable.icon_pitch_up), null, null, null);
			mTextMe.setCompoundDrawablesWithIntrinsicBounds(resources
					.getDrawable(R.drawable.icon_pitch_up), null, null, null);
		} else if (mSelect == SELECT_OWNER) {
			mTextMe.setCompoundDrawablesWithIntrinsicBounds(
					resources.getDrawable(R.drawable.icon_pitch_on), null,
					null, null);
			mTextAll.setCompoundDrawablesWithIntrinsicBounds(resources
					.getDrawable(R.drawable.icon_pitch_up), null, null, null);
			mTextFriend.setCompoundDrawablesWithIntrinsicBounds(resources
					.getDrawable(R.drawable.icon_pitch_up), null, null, null);
		}
		btnSave.setOnClickListener(this);
		mTextViewLeft.setOnClickListener(this);
		mTextViewTitle.setText(R.string.mypage_privacy);

		mTextAll.setOnClickListener(this);
		mTextFriend.setOnClickListener(this);
		mTextMe.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any exception thrown while loading drawables or returning the result is printed and
		// swallowed, so a tap cannot crash the screen.
		try {
			switch (v.getId()) {
			// The left image view behaves exactly like the save button: it returns the current
			// choice instead of discarding it.
			case R.id.textview_left:
				onSelected();
				break;
			case R.id.mainView_All:
				mSelect = SELECT_ALL;
				mTextAll.setCompoundDrawablesWithIntrinsicBounds(resources
						.getDrawable(R.drawable.icon_pitch_on), null, null,
						null);
				mTextFriend.setCompoundDrawablesWithIntrinsicBounds(resources
						.getDrawable(R.drawable.icon_pitch_up), null, null,
						null);
				mTextMe.setCompoundDrawablesWithIntrinsicBounds(resources
						.getDrawable(R.drawable.icon_pitch_up), null, null,
						null);
				break;
			case R.id.mainView_Friend:
				mSelect = SELECT_FIRENDS;
				mTextFriend.setCompoundDrawablesWithIntrinsicBounds(resources
						.getDrawable(R.drawable.icon_pitch_on), null, null,
						null);
				mTextAll.setCompoundDrawablesWithIntrinsicBounds(resources
						.getDrawable(R.drawable.icon_pitch_up), null, null,
						null);
				mTextMe.setCompoundDrawablesWithIntrinsicBounds(resources
						.getDrawable(R.drawable.icon_pitch_up), null, null,
						null);
				break;
			case R.id.mainView_Own:
				mSelect = SELECT_OWNER;
				mTextMe.setCompoundDrawablesWithIntrinsicBounds(resources
						.getDrawable(R.drawable.icon_pitch_on), null, null,
						null);
				mTextAll.setCompoundDrawablesWithIntrinsicBounds(resources
						.getDrawable(R.drawable.icon_pitch_up), null, null,
						null);
				mTextFriend.setCompoundDrawablesWithIntrinsicBounds(resources
						.getDrawable(R.drawable.icon_pitch_up), null, null,
						null);
				break;
			case R.id.main_view_save:
				onSelected();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * setResult must run before finish so that the caller's onActivityResult receives the "select"
	 * value. For example, tapping the friends row and then pressing back returns select=1 with
	 * RESULT_OK.
	 */
	private void onSelected() {
		Intent data = new Intent();
		data.putExtra("select", mSelect);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * super.onBackPressed is not called, because it would finish with RESULT_CANCELED. Instead,
	 * onSelected both returns the choice and closes the screen.
	 */
	@Override
	public void onBackPressed() {
		onSelected();
	}

}
