/*
 * Screen listing level rules. Level names and rule texts come from two parallel string-array
 * resources and are shown row by row under an inflated header. The adapter reads both arrays at
 * the same position, numbers rows from 1, and colours each rule tag by position band. Tapping the
 * back image finishes the activity.
 */
package com.mobile.chilinehealth.user;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.club.adapter.ViewHolder;

public class LevelHelpActivity extends Activity implements View.OnClickListener {
	private TextView mTextViewLevelHelp;
	private ImageView mImageViewBack;
	private ListView mLevelList;
	private String[] mLevelName;
	private String[] mLevelRuler;
	private LevelAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_levelrules_activity);
		mLevelName = getResources().getStringArray(R.array.level_ruler_name);
		// mLevelRuler is indexed with positions counted from mLevelName, so it needs at least as
		// many entries or getView throws ArrayIndexOutOfBoundsException.
		mLevelRuler = getResources().getStringArray(R.array.level_ruler);
		initViews();
	}

	/** 初始化页面元素 **/
	private void initViews() {
		View view = LayoutInflater.from(this).inflate(R.layout.level_help_head,
				null);
		mTextViewLevelHelp = (TextView) findViewById(R.id.tv_title_levelrules);
		mImageViewBack = (ImageView) findViewById(R.id.tv_back_levelrules);
		mLevelList = (ListView) findViewById(R.id.level_list);
		mImageViewBack.setOnClickListener(this);
		mAdapter = new LevelAdapter();
		// The header is added before setAdapter, which older ListView versions require. The header
		// takes list slot 0, but adapter positions still start at 0 for the first level.
		mLevelList.addHeaderView(view);
		mLevelList.setAdapter(mAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back image closes the screen; other ids are ignored.
		case R.id.tv_back_levelrules:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Binds one row per level name, looking up each row's child views through ViewHolder.get by id
	 * every time getView runs.
	 */
	private class LevelAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows the name array only.
			return mLevelName.length;
		}

		@Override
		public Object getItem(int position) {
			return mLevelName[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is no recycled view; the parent is passed for
			// layout params without attaching the row.
			if (convertView == null)
				convertView = LayoutInflater.from(LevelHelpActivity.this)
						.inflate(R.layout.level_help_item, parent, false);
			TextView tvLevelNumber = ViewHolder.get(convertView,
					R.id.level_number);
			TextView tvLevelName = ViewHolder.get(convertView, R.id.level_name);
			TextView tvLevelRuler = ViewHolder.get(convertView,
					R.id.level_ruler);
			View viewDot = ViewHolder.get(convertView, R.id.view_rule);
			// Position 0 is shown as "1", so the displayed number is the level index plus one.
			tvLevelNumber.setText(position + 1 + "");
			tvLevelName.setText(mLevelName[position]);
			tvLevelRuler.setText(mLevelRuler[position]);

			// Styling is banded by position: rows 0-3 use bg_shape_tag_01, rows 4-6 use tag_02,
			// rows 7-12 use tag_03, rows 13-15 use tag_04 and row 16 uses tag_05, each band with
			// its own text colour. Positions above 16 match no case, so they keep whatever colour,
			// background and dot visibility the recycled view last had, or the layout defaults on
			// a fresh inflate.
			switch (position) {
			case 16:
				tvLevelRuler.setTextColor(Color.parseColor("#7424b8"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_05);
				// VISIBLE is set and then GONE, so for row 16 the dot view ends up hidden.
				viewDot.setVisibility(View.VISIBLE);
				viewDot.setVisibility(View.GONE);
				break;
			case 15:
				tvLevelRuler.setTextColor(Color.parseColor("#bc0000"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_04);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 14:
				tvLevelRuler.setTextColor(Color.parseColor("#bc0000"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_04);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 13:
				tvLevelRuler.setTextColor(Color.parseColor("#bc0000"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_04);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 12:
				tvLevelRuler.setTextColor(Color.parseColor("#cc4300"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_03);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 11:
				tvLevelRuler.setTextColor(Color.parseColor("#cc4300"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_03);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 10:
				tvLevelRuler.setTextColor(Color.parseColor("#cc4300"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_03);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 9:
				tvLevelRuler.setTextColor(Color.parseColor("#cc4300"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_03);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 8:
				tvLevelRuler.setTextColor(Color.parseColor("#cc4300"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_03);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 7:
				tvLevelRuler.setTextColor(Color.parseColor("#cc4300"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_03);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 6:
				tvLevelRuler.setTextColor(Color.parseColor("#026dc7"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_02);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 5:
				tvLevelRuler.setTextColor(Color.parseColor("#026dc7"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_02);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 4:
				tvLevelRuler.setTextColor(Color.parseColor("#026dc7"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_02);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 3:
				tvLevelRuler.setTextColor(Color.parseColor("#4e7f12"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_01);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 2:
				tvLevelRuler.setTextColor(Color.parseColor("#4e7f12"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_01);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 1:
				tvLevelRuler.setTextColor(Color.parseColor("#4e7f12"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_01);
				viewDot.setVisibility(View.VISIBLE);
				break;
			case 0:
				tvLevelRuler.setTextColor(Color.parseColor("#4e7f12"));
				tvLevelRuler.setBackgroundResource(R.drawable.bg_shape_tag_01);
				viewDot.setVisibility(View.VISIBLE);
				break;

			}
			return convertView;
		}
	}
}
