/*
 * Shows a help screen of eight collapsible sections, each a clickable header TextView that expands
 * or collapses its detail text and companion view; section seven also reveals a list of levels and
 * section eight an image. onCreate loads two parallel string arrays of level names and rules,
 * caches the resources, then initViews binds every view and registers the activity as the click
 * listener. onClick reads the cached resources and the bound views. Each section's open state
 * lives in its own boolean flag, which onClick flips. LevelAdapter feeds the level list from the
 * same arrays, numbering rows from one and styling each rule tag by its position.
 */
package com.mobile.chilinehealth.more;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.club.adapter.ViewHolder;

public class HelpActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Level names, one per row of the level list; its length sets the row count.
	 */
	private String[] mLevelName;
	/**
	 * Level rules at the same indices as mLevelName; it needs at least as many entries, or getView
	 * throws on the extra rows.
	 */
	private String[] mLevelRuler;

	private ImageView mTextViewLeft;
	private TextView mTextViewTitle;

	/**
	 * Cached in onCreate before any listener is set, and used by onClick to fetch the arrow
	 * drawables.
	 */
	private Resources resources;

	/**
	 * Section headers; a click on tv_help_N toggles section N.
	 */
	private TextView mTv1;
	private TextView mTv2;
	private TextView mTv3;
	private TextView mTv4;
	private TextView mTv5;
	private TextView mTv6;
	private TextView mTv7;
	private TextView mTv8;

	/**
	 * Detail text of each section, shown or hidden together with the matching mVN_1 view.
	 */
	private TextView mTv1_1;
	private TextView mTv2_1;
	private TextView mTv3_1;
	private TextView mTv4_1;
	private TextView mTv5_1;
	private TextView mTv6_1;
	private TextView mTv7_1;
	private TextView mTv8_1;

	private View mV1_1;
	private View mV2_1;
	private View mV3_1;
	private View mV4_1;
	private View mV5_1;
	private View mV6_1;
	private View mV7_1;
	private View mV8_1;

	/**
	 * Level list inside section seven, shown and hidden with that section; its rows come from
	 * mAdapter.
	 */
	private ListView mIv7_1;
	/**
	 * Image inside section eight, shown and hidden with that section.
	 */
	private ImageView mIv8_1;
	private LevelAdapter mAdapter;

	/**
	 * Open state of each section. All start false, so the first click on a header always takes the
	 * show branch.
	 */
	private boolean mBoolTv1 = false;
	private boolean mBoolTv2 = false;
	private boolean mBoolTv3 = false;
	private boolean mBoolTv4 = false;
	private boolean mBoolTv5 = false;
	private boolean mBoolTv6 = false;
	private boolean mBoolTv7 = false;
	private boolean mBoolTv8 = false;

	/**
	 * Both arrays are read before initViews, because ListView.setAdapter there asks the adapter
	 * for its count, which reads mLevelName.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
		mLevelName = getResources().getStringArray(R.array.level_ruler_name);
		mLevelRuler = getResources().getStringArray(R.array.level_ruler);
		resources = getResources();
		initViews();
	}

	/**
	 * Binds every view by id, attaches LevelAdapter to the section-seven list, sets the title, and
	 * routes clicks from the back image and all eight headers to onClick. Every id must exist in
	 * help_activity, since a null from findViewById would fail at the listener calls.
	 */
	private void initViews() {
		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTv1 = (TextView) findViewById(R.id.tv_help_1);
		mTv2 = (TextView) findViewById(R.id.tv_help_2);
		mTv3 = (TextView) findViewById(R.id.tv_help_3);
		mTv4 = (TextView) findViewById(R.id.tv_help_4);
		mTv5 = (TextView) findViewById(R.id.tv_help_5);
		mTv6 = (TextView) findViewById(R.id.tv_help_6);
		mTv7 = (TextView) findViewById(R.id.tv_help_7);
		mTv8 = (TextView) findViewById(R.id.tv_help_8);

		mTv1_1 = (TextView) findViewById(R.id.tv_help_1_1);
		mTv2_1 = (TextView) findViewById(R.id.tv_help_2_1);
		mTv3_1 = (TextView) findViewById(R.id.tv_help_3_1);
		mTv4_1 = (TextView) findViewById(R.id.tv_help_4_1);
		mTv5_1 = (TextView) findViewById(R.id.tv_help_5_1);
		mTv6_1 = (TextView) findViewById(R.id.tv_help_6_1);
		mTv7_1 = (TextView) findViewById(R.id.tv_help_7_1);
		mTv8_1 = (TextView) findViewById(R.id.tv_help_8_1);

		mV1_1 = findViewById(R.id.v_help_1_1);
		mV2_1 = findViewById(R.id.v_help_2_1);
		mV3_1 = findViewById(R.id.v_help_3_1);
		mV4_1 = findViewById(R.id.v_help_4_1);
		mV5_1 = findViewById(R.id.v_help_5_1);
		mV6_1 = findViewById(R.id.v_help_6_1);
		mV7_1 = findViewById(R.id.v_help_7_1);
		mV8_1 = findViewById(R.id.v_help_8_1);

		mIv7_1 = (ListView) findViewById(R.id.iv_help_7_1);
		mIv8_1 = (ImageView) findViewById(R.id.iv_help_8_1);

		mAdapter = new LevelAdapter();
		mIv7_1.setAdapter(mAdapter);

		mTextViewTitle.setText(R.string.introduction_to_help);
		mTextViewLeft.setOnClickListener(this);
		mTv1.setOnClickListener(this);
		mTv2.setOnClickListener(this);
		mTv3.setOnClickListener(this);
		mTv4.setOnClickListener(this);
		mTv5.setOnClickListener(this);
		mTv6.setOnClickListener(this);
		mTv7.setOnClickListener(this);
		mTv8.setOnClickListener(this);

	}

	/**
	 * Dispatches on the clicked view's id. The back image finishes the activity, and each header
	 * toggles its section. Collapsing hides the detail views and puts spinner_right1 at the
	 * header's right edge. Expanding shows them and puts spinner_up1 there. The flag then records
	 * the new state. Any exception is printed and swallowed, so views already changed in that
	 * click stay as they are.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_left:
				finish();
				break;
			case R.id.tv_help_1:
				if (mBoolTv1) {
					mTv1_1.setVisibility(View.GONE);
					mV1_1.setVisibility(View.GONE);
					// Only the right compound drawable is given; passing null for the other three
					// clears them.
					mTv1.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.spinner_right1), null);
					mBoolTv1 = false;
				} else {
					mTv1_1.setVisibility(View.VISIBLE);
					mV1_1.setVisibility(View.VISIBLE);
					mTv1.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.spinner_up1), null);
					mBoolTv1 = true;
				}
				break;
			case R.id.tv_help_2:

				if (mBoolTv2) {
					mTv2_1.setVisibility(View.GONE);
					mV2_1.setVisibility(View.GONE);
					mTv2.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.spinner_right1), null);
					mBoolTv2 = false;
				} else {
					mTv2_1.setVisibility(View.VISIBLE);
					mV2_1.setVisibility(View.VISIBLE);
					mTv2.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.spinner_up1), null);
					mBoolTv2 = true;
				}
				break;
			case R.id.tv_help_3:
				if (mBoolTv3) {
					mTv3_1.setVisibility(View.GONE);
					mV3_1.setVisibility(View.GONE);
					mTv3.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.spinner_right1), null);
					mBoolTv3 = false;
				} else {
					mTv3_1.setVisibility(View.VISIBLE);
					mV3_1.setVisibility(View.VISIBLE);
					mTv3.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.spinner_up1), null);
					mBoolTv3 = true;
				}
				break;
			case R.id.tv_help_4:
				if (mBoolTv4) {
					mTv4_1.setVisibility(View.GONE);
					mV4_1.setVisibility(View.GONE);
					mTv4.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.spinner_right1), null);
					mBoolTv4 = false;
				} else {
					mTv4_1.setVisibility(View.VISIBLE);
					mV4_1.setVisibility(View.VISIBLE);
					mTv4.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.spinner_up1), null);
					mBoolTv4 = true;
				}
				break;
			case R.id.tv_help_5:
				if (mBoolTv5) {
					mTv5_1.setVisibility(View.GONE);
					mV5_1.setVisibility(View.GONE);
					mTv5.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.spinner_right1), null);
					mBoolTv5 = false;
				} else {
					mTv5_1.setVisibility(View.VISIBLE);
					mV5_1.setVisibility(View.VISIBLE);
					mTv5.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.spinner_up1), null);
					mBoolTv5 = true;
				}
				break;
			case R.id.tv_help_6:
				if (mBoolTv6) {
					mTv6_1.setVisibility(View.GONE);
					mV6_1.setVisibility(View.GONE);
					mTv6.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.spinner_right1), null);
					mBoolTv6 = false;
				} else {
					mTv6_1.setVisibility(View.VISIBLE);
					mV6_1.setVisibility(View.VISIBLE);
					mTv6.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.spinner_up1), null);
					mBoolTv6 = true;
				}
				break;
			case R.id.tv_help_7:

				if (mBoolTv7) {
					mTv7_1.setVisibility(View.GONE);
					mV7_1.setVisibility(View.GONE);
					mTv7.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.spinner_right1), null);
					// Section seven also hides its level list along with the text.
					mIv7_1.setVisibility(View.GONE);
					mBoolTv7 = false;
				} else {
					mTv7_1.setVisibility(View.VISIBLE);
					mV7_1.setVisibility(View.VISIBLE);
					mTv7.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.spinner_up1), null);
					mIv7_1.setVisibility(View.VISIBLE);
					mBoolTv7 = true;
				}
				break;
			case R.id.tv_help_8:

				if (mBoolTv8) {
					mTv8_1.setVisibility(View.GONE);
					mV8_1.setVisibility(View.GONE);
					mTv8.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.spinner_right1), null);
					mIv8_1.setVisibility(View.GONE);
					mBoolTv8 = false;
				} else {
					mTv8_1.setVisibility(View.VISIBLE);
					mV8_1.setVisibility(View.VISIBLE);
					mTv8.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.spinner_up1), null);
					// Section eight also shows its image alongside the detail text.
					mIv8_1.setVisibility(View.VISIBLE);
					mBoolTv8 = true;
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adapter for the section-seven list, reading mLevelName and mLevelRuler from the enclosing
	 * activity by position; an empty name array gives an empty list.
	 */
	private class LevelAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mLevelName.length;
		}

		@Override
		public Object getItem(int position) {
			return mLevelName[position];
		}

		/**
		 * Row ids are the positions themselves, so position 3 has id 3.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates level_help_item only when no recycled row is given, then fills in the number,
		 * name and rule for this position. The number is position plus one: the int sum runs
		 * before the string concatenation, so position 4 shows "5", not "41".
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(HelpActivity.this).inflate(R.layout.level_help_item, parent, false);
			}
			TextView tvLevelNumber = ViewHolder.get(convertView, R.id.level_number);
			TextView tvLevelName = ViewHolder.get(convertView, R.id.level_name);
			TextView tvLevelRuler = ViewHolder.get(convertView, R.id.level_ruler);
			View viewDot = ViewHolder.get(convertView, R.id.view_rule);
			tvLevelNumber.setText(position + 1 + "");
			tvLevelName.setText(mLevelName[position]);
			tvLevelRuler.setText(mLevelRuler[position]);

			// Styles the rule tag by position band: 0 to 3 use bg_shape_tag_01, 4 to 6 use tag_02,
			// 7 to 12 use tag_03, 13 to 15 use tag_04 and 16 uses tag_05, each band with its own
			// text color. Position 0 has no break and runs on into case 1, which sets the same
			// values, so the result matches.
			switch (position) {
			case 0:
				tvLevelRuler.setTextColor(Color.parseColor("#4e7f12"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_01);
				viewDot.setVisibility(View.VISIBLE);
			case 1:
				tvLevelRuler.setTextColor(Color.parseColor("#4e7f12"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_01);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 2:
				tvLevelRuler.setTextColor(Color.parseColor("#4e7f12"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_01);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 3:
				tvLevelRuler.setTextColor(Color.parseColor("#4e7f12"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_01);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 4:
				tvLevelRuler.setTextColor(Color.parseColor("#026dc7"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_02);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 5:
				tvLevelRuler.setTextColor(Color.parseColor("#026dc7"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_02);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 6:
				tvLevelRuler.setTextColor(Color.parseColor("#026dc7"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_02);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 7:
				tvLevelRuler.setTextColor(Color.parseColor("#cc4300"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_03);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 8:
				tvLevelRuler.setTextColor(Color.parseColor("#cc4300"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_03);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 9:
				tvLevelRuler.setTextColor(Color.parseColor("#cc4300"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_03);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 10:
				tvLevelRuler.setTextColor(Color.parseColor("#cc4300"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_03);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 11:
				tvLevelRuler.setTextColor(Color.parseColor("#cc4300"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_03);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 12:
				tvLevelRuler.setTextColor(Color.parseColor("#cc4300"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_03);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 13:
				tvLevelRuler.setTextColor(Color.parseColor("#bc0000"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_04);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 14:
				tvLevelRuler.setTextColor(Color.parseColor("#bc0000"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_04);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 15:
				tvLevelRuler.setTextColor(Color.parseColor("#bc0000"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_04);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 16:
				tvLevelRuler.setTextColor(Color.parseColor("#7424b8"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_05);
				viewDot.setVisibility(View.VISIBLE);
				// The later GONE call wins, so the dot ends hidden for position 16, while
				// positions 0 to 15 show it.
				viewDot.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			return convertView;
		}

	}

}
