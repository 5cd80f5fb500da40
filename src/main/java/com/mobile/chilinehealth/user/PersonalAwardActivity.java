/*
 * Shows a user's award wall: four grids (sport, honour, level, personal) whose cells show an
 * earned or unearned icon, and, for honour and personal cells, a count badge. onCreate picks the
 * user id, loads the award labels, wires the grids' tap handlers and starts GetAwardThread. That
 * thread fetches earned flags and counts through PYHHttpServerUtils and overwrites the shared list
 * fields. It then posts REFRESH_VIEW and DISMISS_PROGRESS_DIALOG to myHandler, which builds or
 * refreshes the AwardAdapter instances on the UI thread. Each adapter reads those list fields by
 * position, so the lists must be filled before REFRESH_VIEW is handled, and tapping a cell opens
 * one shared dialog whose description is chosen by position.
 */
package com.mobile.chilinehealth.user;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.GetAwardCountPost;
import com.mobile.chilinehealth.http.model.GetAwardCountReturn;
import com.mobile.chilinehealth.http.model.GetAwardPost;
import com.mobile.chilinehealth.http.model.GetAwardReturn;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.ExpanderGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles only the back button itself; grid taps use the anonymous listeners set in initViews.
 */
public class PersonalAwardActivity extends BaseActivity implements View.OnClickListener {

	private static final int REFRESH_VIEW = 1;// 刷新ListView
	private static final int SHOW_PROGRESS_DIALOG = 2;// 显示进度条
	private static final int DISMISS_PROGRESS_DIALOG = 3;// 销毁进度条
	/**
	 * Carries a String in msg.obj that the handler shows as a toast.
	 */
	private static final int SHOW_TOAST_MESSAGE = 4;
	/**
	 * Optional extra; when it is missing or empty, onCreate falls back to the id from
	 * User.getInstance().
	 */
	public static String INTENT_KEY_UID = "uid";// 用户ID

	/**
	 * Earned icons, one row per adapter type at index type - 1: sport has 11 entries, honour 12,
	 * level 18 and personal 6. A row's order is the display order, so position 1 in the sport grid
	 * is sport_award_1. The level row ends with the three king_award drawables at positions 15 to
	 * 17, which line up with the king flags appended to mListLevel.
	 */
	private int[][] mIconPressAward = { { R.drawable.sport_award_6_press, R.drawable.sport_award_1_press, R.drawable.sport_award_7_press, R.drawable.sport_award_8_press,
			R.drawable.sport_award_9_press, R.drawable.sport_award_10_press, R.drawable.sport_award_11_press, R.drawable.sport_award_2_press, R.drawable.sport_award_3_press,
			R.drawable.sport_award_4_press, R.drawable.sport_award_5_press },//运动
			{ R.drawable.honour_award_1_press, R.drawable.honour_award_2_press, R.drawable.honour_award_3_press, R.drawable.honour_award_4_press, R.drawable.honour_award_5_press,
			R.drawable.honour_award_6_press, R.drawable.honour_award_7_press, R.drawable.honour_award_8_press, R.drawable.honour_award_9_press, R.drawable.honour_award_10_press,
			R.drawable.honour_award_11_press, R.drawable.honour_award_12_press },//荣誉
			{ R.drawable.level_award_1_press, R.drawable.level_award_2_press, R.drawable.level_award_3_press, R.drawable.level_award_4_press, R.drawable.level_award_5_press,
			R.drawable.level_award_6_press, R.drawable.level_award_7_primary_press, R.drawable.level_award_7_junior_press, R.drawable.level_award_7_senior_press,
			R.drawable.level_award_8_primary_press, R.drawable.level_award_8_junior_press, R.drawable.level_award_8_senior_press, R.drawable.level_award_9_primary_press,
			R.drawable.level_award_9_junior_press, R.drawable.level_award_9_senior_press, R.drawable.king_award_1_press, R.drawable.king_award_2_press, R.drawable.king_award_3_press },//等级
			{ R.drawable.personal_award_1_press, R.drawable.personal_award_2_press,
			R.drawable.personal_award_3_press, R.drawable.personal_award_4_press, R.drawable.personal_award_5_press, R.drawable.personal_award_6_press } };//个人奖

	/**
	 * Unearned icons. This table must keep exactly the same row lengths and order as
	 * mIconPressAward, because getView picks between the two tables with the same [type -
	 * 1][position] index.
	 */
	private int[][] mIconNormalAward = { { R.drawable.sport_award_6_normal, R.drawable.sport_award_1_normal, R.drawable.sport_award_7_normal, R.drawable.sport_award_8_normal,
			R.drawable.sport_award_9_normal, R.drawable.sport_award_10_normal, R.drawable.sport_award_11_normal, R.drawable.sport_award_2_normal, R.drawable.sport_award_3_normal,
			R.drawable.sport_award_4_normal, R.drawable.sport_award_5_normal }, { R.drawable.honour_award_1_normal, R.drawable.honour_award_2_normal,
			R.drawable.honour_award_3_normal, R.drawable.honour_award_4_normal, R.drawable.honour_award_5_normal, R.drawable.honour_award_6_normal, R.drawable.honour_award_7_normal,
			R.drawable.honour_award_8_normal, R.drawable.honour_award_9_normal, R.drawable.honour_award_10_normal, R.drawable.honour_award_11_normal, R.drawable.honour_award_12_normal },
			{ R.drawable.level_award_1_normal, R.drawable.level_award_2_normal, R.drawable.level_award_3_normal, R.drawable.level_award_4_normal, R.drawable.level_award_5_normal,
					R.drawable.level_award_6_normal, R.drawable.level_award_7_primary_normal, R.drawable.level_award_7_junior_normal, R.drawable.level_award_7_senior_normal,
					R.drawable.level_award_8_primary_normal, R.drawable.level_award_8_junior_normal, R.drawable.level_award_8_senior_normal, R.drawable.level_award_9_primary_normal,
					R.drawable.level_award_9_junior_normal, R.drawable.level_award_9_senior_normal, R.drawable.king_award_1_normal, R.drawable.king_award_2_normal,
					R.drawable.king_award_3_normal }, { R.drawable.personal_award_1_normal, R.drawable.personal_award_2_normal, R.drawable.personal_award_3_normal,
			R.drawable.personal_award_4_normal, R.drawable.personal_award_5_normal, R.drawable.personal_award_6_normal } };

	/**
	 * A plain GridView, unlike the other grids; its height is set by
	 * Utils.setListViewHeightBasedOnChildren2 after each refresh.
	 */
	private GridView mGridViewLevelAward;
	private ExpanderGridView mGridViewSportAward, mGridViewHonourAward, mGridViewKingAward, mGridViewPersonalAward;
	private ImageView mTextViewBack;
	private TextView mTextViewTitle;
	/**
	 * mProgressDialog is recreated on each SHOW_PROGRESS_DIALOG; mAwardInfoDialog is built once in
	 * initViews and reused for every award tap.
	 */
	private Dialog mProgressDialog, mAwardInfoDialog;

	/**
	 * Earned flags by grid position: "1" means earned, and any other value shows the normal icon.
	 * GetAwardThread replaces these references with the server's lists, so these empty initial
	 * lists leave every cell unearned if the request fails.
	 */
	private List<String> mListSport = new ArrayList<String>(); // 运动奖数据源
	private List<String> mListHonour = new ArrayList<String>(); // 荣誉奖数据源
	/**
	 * Used only to extend mListHonour; after a successful fetch its entries sit after the plain
	 * honour flags.
	 */
	private List<String> mListRunHonour = new ArrayList<String>(); // 跑步荣誉奖数据源
	private List<String> mListLevel = new ArrayList<String>(); // 等级奖数据源
	/**
	 * Used only to extend mListLevel, where its entries follow the level flags.
	 */
	private List<String> mListKing = new ArrayList<String>(); // 王者奖数据源
	private List<String> mListPersonalAward = new ArrayList<String>(); // 个人奖数据源
	/**
	 * Count strings by honour-grid position; after a successful count fetch the run counts are
	 * appended, the same way mListHonour is built. A value of "0" hides the badge.
	 */
	private List<String> honourAwardCountList = new ArrayList<String>();
	/**
	 * Count strings by personal-grid position, read with the same "0" rule as the honour counts.
	 */
	private List<String> personalAwardCountList = new ArrayList<String>();
	private List<String> runAwardCountList = new ArrayList<String>();

	private String uid;// 用户ID

	/**
	 * Cell labels, loaded from string arrays in onCreate. An adapter's getCount is its array's
	 * length, so each array must not be longer than its icon row.
	 */
	private String[] mStringHonourAward, // 荣誉奖数组
			mStringSportAward, // 运动奖数组
			mStringLevelAward, // 等级奖数组
			mStringKingAward,
			mStringPersonalAward; // 个人奖数组
	/**
	 * Each adapter is created on the first REFRESH_VIEW and reused afterwards through
	 * notifyDataSetChanged.
	 */
	private AwardAdapter adapterPersonalAward, adapterLevel, adapterSport, adapterHonour, adapterKing;
	private Resources resources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_award_activity);
		resources = getResources();
		// Reading the extra is guarded, so a malformed intent leaves uid null and falls through to
		// the default below.
		try {
			uid = getIntent().getStringExtra(INTENT_KEY_UID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both null and "" count as missing.
		if (uid == null || "".equals(uid)) {
			uid = User.getInstance().getUid(); // 没有传入UID时使用当前用户的UID
		}

		// The labels are loaded before the thread starts because the adapters created on
		// REFRESH_VIEW take these arrays as their item sources.
		mStringSportAward = resources.getStringArray(R.array.sport_award_level);
		mStringHonourAward = resources.getStringArray(R.array.honour_award_level);
		mStringLevelAward = resources.getStringArray(R.array.level_award_level);
		mStringPersonalAward = resources.getStringArray(R.array.personal_award);

		// Views and listeners must exist before the thread runs, because its REFRESH_VIEW message
		// attaches adapters to these grids.
		initViews();
		new GetAwardThread().start();
	}

	private void initViews() {
		mTextViewBack = (ImageView) findViewById(R.id.textview_back);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mGridViewSportAward = (ExpanderGridView) findViewById(R.id.gridview_sport_award);
		mGridViewHonourAward = (ExpanderGridView) findViewById(R.id.gridview_honour_award);
		mGridViewLevelAward = (GridView) findViewById(R.id.gridview_level_award);
		mGridViewKingAward = (ExpanderGridView) findViewById(R.id.gridview_king_award);
		mGridViewPersonalAward = (ExpanderGridView) findViewById(R.id.gridview_personal_award);
		// One dialog instance serves all four grids; each tap replaces its content view with a
		// freshly inflated layout.
		mAwardInfoDialog = new Dialog(PersonalAwardActivity.this, R.style.ProfileDialog);
		mAwardInfoDialog.setCancelable(true);
		// The back key closes it but a touch outside does not; the cancel view in the layout also
		// dismisses it.
		mAwardInfoDialog.setCanceledOnTouchOutside(false);
		mTextViewBack.setOnClickListener(this);

		// Sport taps: the dialog title is copied from the tapped cell's label, and the description
		// is chosen by position.
		mGridViewSportAward.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				TextView mAwardContent = (TextView) arg1.findViewById(R.id.textview_item_award);
				CharSequence title = mAwardContent.getText();
				LinearLayout mLayout = (LinearLayout) LayoutInflater.from(PersonalAwardActivity.this).inflate(R.layout.award_info_dialog, null);
				TextView mAwardDialogTitle = (TextView) mLayout.findViewById(R.id.tv_award_info_title);
				mAwardDialogTitle.setText(title);
				TextView mAwardDialogContent = (TextView) mLayout.findViewById(R.id.tv_award_info_content);
				TextView mAwardDialogCancel = (TextView) mLayout.findViewById(R.id.iv_award_info_cancel);

				mAwardDialogCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAwardInfoDialog.dismiss();
					}
				});

				// Cases follow the icon row order rather than the numeric suffixes: position 0
				// shows award_sport_6, position 1 award_sport_0, and position 7 award_sport_1. A
				// position with no case keeps the layout's default content text.
				switch (arg2) {
					case 0:
						String contentText = resources.getString(R.string.award_sport_6);
						mAwardDialogContent.setText(contentText);
						break;
					case 1:
						contentText = resources.getString(R.string.award_sport_0);
						mAwardDialogContent.setText(contentText);
						break;
					case 2:
						contentText = resources.getString(R.string.award_sport_7);
						mAwardDialogContent.setText(contentText);
						break;
					case 3:
						contentText = resources.getString(R.string.award_sport_8);
						mAwardDialogContent.setText(contentText);
						break;
					case 4:
						contentText = resources.getString(R.string.award_sport_9);
						mAwardDialogContent.setText(contentText);
						break;
					case 5:
						contentText = resources.getString(R.string.award_sport_10);
						mAwardDialogContent.setText(contentText);
						break;
					case 6:
						contentText = resources.getString(R.string.award_sport_11);
						mAwardDialogContent.setText(contentText);
						break;
					case 7:
						contentText = resources.getString(R.string.award_sport_1);
						mAwardDialogContent.setText(contentText);
						break;
					case 8:
						contentText = resources.getString(R.string.award_sport_2);
						mAwardDialogContent.setText(contentText);
						break;
					case 9:
						contentText = resources.getString(R.string.award_sport_3);
						mAwardDialogContent.setText(contentText);
						break;
					case 10:
						contentText = resources.getString(R.string.award_sport_4);
						mAwardDialogContent.setText(contentText);
						break;

					default:
						break;
				}
				// setContentView swaps this tap's layout into the reused dialog before it is
				// shown.
				mAwardInfoDialog.setContentView(mLayout);
				mAwardInfoDialog.show();
			}
		});

		// Personal taps use the same dialog flow, with positions 0 to 5 mapped one to one onto
		// award_personal_0 through award_personal_5.
		mGridViewPersonalAward.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				TextView mAwardContent = (TextView) arg1.findViewById(R.id.textview_item_award);
				CharSequence title = mAwardContent.getText();
				LinearLayout mLayout = (LinearLayout) LayoutInflater.from(PersonalAwardActivity.this).inflate(R.layout.award_info_dialog, null);
				TextView mAwardDialogTitle = (TextView) mLayout.findViewById(R.id.tv_award_info_title);
				mAwardDialogTitle.setText(title);
				TextView mAwardDialogContent = (TextView) mLayout.findViewById(R.id.tv_award_info_content);
				TextView mAwardDialogCancel = (TextView) mLayout.findViewById(R.id.iv_award_info_cancel);

				mAwardDialogCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAwardInfoDialog.dismiss();
					}
				});

				switch (arg2) {
					case 0:
						String contentText = resources.getString(R.string.award_personal_0);
						mAwardDialogContent.setText(contentText);
						break;
					case 1:
						contentText = resources.getString(R.string.award_personal_1);
						mAwardDialogContent.setText(contentText);
						break;
					case 2:
						contentText = resources.getString(R.string.award_personal_2);
						mAwardDialogContent.setText(contentText);
						break;
					case 3:
						contentText = resources.getString(R.string.award_personal_3);
						mAwardDialogContent.setText(contentText);
						break;
					case 4:
						contentText = resources.getString(R.string.award_personal_4);
						mAwardDialogContent.setText(contentText);
						break;
					case 5:
						contentText = resources.getString(R.string.award_personal_5);
						mAwardDialogContent.setText(contentText);
						break;

					default:
						break;
				}
				mAwardInfoDialog.setContentView(mLayout);
				mAwardInfoDialog.show();
			}
		});

		// Honour taps use the same flow; positions 0 to 11 map to award_honor_0 through
		// award_honor_11.
		mGridViewHonourAward.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				TextView mAwardContent = (TextView) arg1.findViewById(R.id.textview_item_award);
				CharSequence title = mAwardContent.getText();
				LinearLayout mLayout = (LinearLayout) LayoutInflater.from(PersonalAwardActivity.this).inflate(R.layout.award_info_dialog, null);
				TextView mAwardDialogTitle = (TextView) mLayout.findViewById(R.id.tv_award_info_title);
				mAwardDialogTitle.setText(title);
				TextView mAwardDialogContent = (TextView) mLayout.findViewById(R.id.tv_award_info_content);
				TextView mAwardDialogCancel = (TextView) mLayout.findViewById(R.id.iv_award_info_cancel);

				mAwardDialogCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAwardInfoDialog.dismiss();
					}
				});

				switch (arg2) {
					case 0:
						String contentText = resources.getString(R.string.award_honor_0);
						mAwardDialogContent.setText(contentText);
						break;
					case 1:
						contentText = resources.getString(R.string.award_honor_1);
						mAwardDialogContent.setText(contentText);
						break;
					case 2:
						contentText = resources.getString(R.string.award_honor_2);
						mAwardDialogContent.setText(contentText);
						break;
					case 3:
						contentText = resources.getString(R.string.award_honor_3);
						mAwardDialogContent.setText(contentText);
						break;
					case 4:
						contentText = resources.getString(R.string.award_honor_4);
						mAwardDialogContent.setText(contentText);
						break;
					case 5:
						contentText = resources.getString(R.string.award_honor_5);
						mAwardDialogContent.setText(contentText);
						break;
					case 6:
						contentText = resources.getString(R.string.award_honor_6);
						mAwardDialogContent.setText(contentText);
						break;
					case 7:
						contentText = resources.getString(R.string.award_honor_7);
						mAwardDialogContent.setText(contentText);
						break;
					case 8:
						contentText = resources.getString(R.string.award_honor_8);
						mAwardDialogContent.setText(contentText);
						break;
					case 9:
						contentText = resources.getString(R.string.award_honor_9);
						mAwardDialogContent.setText(contentText);
						break;
					case 10:
						contentText = resources.getString(R.string.award_honor_10);
						mAwardDialogContent.setText(contentText);
						break;
					case 11:
						contentText = resources.getString(R.string.award_honor_11);
						mAwardDialogContent.setText(contentText);
						break;

					default:
						break;
				}
				mAwardInfoDialog.setContentView(mLayout);
				mAwardInfoDialog.show();
			}
		});

		// Level taps use the same flow. Positions 0 to 5 map to award_level_0 to award_level_5.
		// Positions 6 to 14 take the primary, junior and senior strings in threes: 6 is
		// award_level_6_primary, 9 is award_level_7_primary and 12 is award_level_8_primary.
		// Positions 15 to 17 use award_level_9 to award_level_11, the same positions as the king
		// icons.
		mGridViewLevelAward.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				TextView mAwardContent = (TextView) arg1.findViewById(R.id.textview_item_award);
				CharSequence title = mAwardContent.getText();
				LinearLayout mLayout = (LinearLayout) LayoutInflater.from(PersonalAwardActivity.this).inflate(R.layout.award_info_dialog, null);
				TextView mAwardDialogTitle = (TextView) mLayout.findViewById(R.id.tv_award_info_title);
				mAwardDialogTitle.setText(title);
				TextView mAwardDialogContent = (TextView) mLayout.findViewById(R.id.tv_award_info_content);
				TextView mAwardDialogCancel = (TextView) mLayout.findViewById(R.id.iv_award_info_cancel);

				mAwardDialogCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAwardInfoDialog.dismiss();
					}
				});

				switch (arg2) {
					case 0:
						String contentText = resources.getString(R.string.award_level_0);
						mAwardDialogContent.setText(contentText);
						break;
					case 1:
						contentText = resources.getString(R.string.award_level_1);
						mAwardDialogContent.setText(contentText);
						break;
					case 2:
						contentText = resources.getString(R.string.award_level_2);
						mAwardDialogContent.setText(contentText);
						break;
					case 3:
						contentText = resources.getString(R.string.award_level_3);
						mAwardDialogContent.setText(contentText);
						break;
					case 4:
						contentText = resources.getString(R.string.award_level_4);
						mAwardDialogContent.setText(contentText);
						break;
					case 5:
						contentText = resources.getString(R.string.award_level_5);
						mAwardDialogContent.setText(contentText);
						break;
					case 6:
						contentText = resources.getString(R.string.award_level_6_primary);
						mAwardDialogContent.setText(contentText);
						break;
					case 7:
						contentText = resources.getString(R.string.award_level_6_junior);
						mAwardDialogContent.setText(contentText);
						break;
					case 8:
						contentText = resources.getString(R.string.award_level_6_senior);
						mAwardDialogContent.setText(contentText);
						break;
					case 9:
						contentText = resources.getString(R.string.award_level_7_primary);
						mAwardDialogContent.setText(contentText);
						break;
					case 10:
						contentText = resources.getString(R.string.award_level_7_junior);
						mAwardDialogContent.setText(contentText);
						break;
					case 11:
						contentText = resources.getString(R.string.award_level_7_senior);
						mAwardDialogContent.setText(contentText);
						break;
					case 12:
						contentText = resources.getString(R.string.award_level_8_primary);
						mAwardDialogContent.setText(contentText);
						break;
					case 13:
						contentText = resources.getString(R.string.award_level_8_junior);
						mAwardDialogContent.setText(contentText);
						break;
					case 14:
						contentText = resources.getString(R.string.award_level_8_senior);
						mAwardDialogContent.setText(contentText);
						break;
					case 15:
						contentText = resources.getString(R.string.award_level_9);
						mAwardDialogContent.setText(contentText);
						break;
					case 16:
						contentText = resources.getString(R.string.award_level_10);
						mAwardDialogContent.setText(contentText);
						break;
					case 17:
						contentText = resources.getString(R.string.award_level_11);
						mAwardDialogContent.setText(contentText);
						break;

					default:
						break;
				}
				mAwardInfoDialog.setContentView(mLayout);
				mAwardInfoDialog.show();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only the back image is registered with this listener in initViews, and it closes the
		// activity.
		try {
			switch (v.getId()) {
				case R.id.textview_back:
					finish();
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built fresh on every getView call rather than stored as a view tag, so each call repeats the
	 * findViewById lookups.
	 */
	private class HolderView {
		private TextView mTextViewAward,
				mTextViewAwardCount = null;
		private ImageView mImageViewAward;
	}

	/**
	 * Renders one award grid. type selects the icon row (type - 1) and the flag list, and for
	 * types 2 and 4 it also selects the count list and the badge layout.
	 */
	private class AwardAdapter extends BaseAdapter {

		private String[] awardLevel; // 奖项名称
		private int type; // 1运动奖，2荣誉奖，3等级奖，4个人奖

		public AwardAdapter(String[] awardLevel, int type) {
			this.awardLevel = awardLevel;
			this.type = type;
		}

		@Override
		public int getCount() {
			// A null label array gives an empty grid.
			return awardLevel == null ? 0 : awardLevel.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, because the adapter keeps no per-item objects and reads
			// all state from the activity's lists.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int mPosition = position;
			// A recycled view is reused as it is; type is fixed per adapter, so every view this
			// adapter inflates has the same layout.
			if (convertView == null) {
				// Honour and personal cells need the layout that holds the honour_award_count
				// badge.
				if (2 == type || 4 == type) {
					convertView = LayoutInflater.from(PersonalAwardActivity.this).inflate(R.layout.list_item_award_count, null);
				} else {
					LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = factory.inflate(R.layout.list_item_award, null);
				}

			}
			final HolderView holderView = new HolderView();
			holderView.mTextViewAward = (TextView) convertView.findViewById(R.id.textview_item_award);
			holderView.mImageViewAward = (ImageView) convertView.findViewById(R.id.imageview_item_award);

			try {
				holderView.mTextViewAward.setVisibility(View.VISIBLE);
				switch (type) {
					case 1: // 运动
						// A cell is earned only when the list has an entry at this position equal
						// to "1". For example, 5 flags for 11 sport cells leave positions 5 to 10
						// on the normal icon. The text colour is the same in both branches.
						if (mListSport != null && mListSport.size() > mPosition && "1".equals(mListSport.get(mPosition))) {
							holderView.mImageViewAward.setBackgroundResource(mIconPressAward[type - 1][mPosition]);
							holderView.mTextViewAward.setTextColor(Color.parseColor("#747b81"));
						} else {
							holderView.mImageViewAward.setBackgroundResource(mIconNormalAward[type - 1][mPosition]);
							holderView.mTextViewAward.setTextColor(Color.parseColor("#747b81"));
						}
						break;
					case 2: // 荣誉
						// mListHonour carries the run-honour flags after the plain honour flags,
						// so with 8 honour flags the first run-honour flag is read at position 8.
						if (mListHonour != null && mListHonour.size() > mPosition
								&& "1".equals(mListHonour.get(mPosition))) {
							holderView.mImageViewAward.setBackgroundResource(mIconPressAward[type - 1][mPosition]);
							holderView.mTextViewAward.setTextColor(Color.parseColor("#747b81"));
							// The badge shows the count text whenever the entry exists and is not
							// "0", for example "3" shows 3. The badge is set only for earned
							// cells.
							if (honourAwardCountList != null && honourAwardCountList.size() > mPosition && !"0".equals(honourAwardCountList.get(mPosition))) {
								holderView.mTextViewAwardCount = (TextView) convertView.findViewById(R.id.honour_award_count);
								holderView.mTextViewAwardCount.setText(honourAwardCountList.get(mPosition));
								holderView.mTextViewAwardCount.setVisibility(View.VISIBLE);
							} else {
								holderView.mTextViewAwardCount = (TextView) convertView.findViewById(R.id.honour_award_count);
								holderView.mTextViewAwardCount.setVisibility(View.GONE);
							}
						} else {
							holderView.mImageViewAward.setBackgroundResource(mIconNormalAward[type - 1][mPosition]);
							holderView.mTextViewAward.setTextColor(Color.parseColor("#747b81"));
						}
						break;
					case 3: // 等级
						// mListLevel carries the king flags after the level flags, so with 15
						// level flags the first king flag is read at position 15, where the first
						// king icon sits.
						if (mListLevel != null && mListLevel.size() > mPosition
								&& "1".equals(mListLevel.get(mPosition))) {
							holderView.mImageViewAward.setBackgroundResource(mIconPressAward[type - 1][mPosition]);
							holderView.mTextViewAward.setTextColor(Color.parseColor("#747b81"));
						} else {
							holderView.mImageViewAward.setBackgroundResource(mIconNormalAward[type - 1][mPosition]);
							holderView.mTextViewAward.setTextColor(Color.parseColor("#747b81"));
						}
						break;
					case 4: // 个人奖
						if (mListPersonalAward != null && mListPersonalAward.size() > mPosition && "1".equals(mListPersonalAward.get(mPosition))) {
							holderView.mImageViewAward.setBackgroundResource(mIconPressAward[type - 1][mPosition]);
							holderView.mTextViewAward.setTextColor(Color.parseColor("#747b81"));
							holderView.mTextViewAward.setText(awardLevel[mPosition]);
							// Same badge rule as the honour grid, read from
							// personalAwardCountList.
							if (personalAwardCountList != null && personalAwardCountList.size() > mPosition && !"0".equals(personalAwardCountList.get(mPosition))) {
								holderView.mTextViewAwardCount = (TextView) convertView.findViewById(R.id.honour_award_count);
								holderView.mTextViewAwardCount.setText(personalAwardCountList.get(mPosition));
								holderView.mTextViewAwardCount.setVisibility(View.VISIBLE);
							} else {
								holderView.mTextViewAwardCount = (TextView) convertView.findViewById(R.id.honour_award_count);
								holderView.mTextViewAwardCount.setVisibility(View.GONE);
							}
						} else {
							holderView.mImageViewAward.setBackgroundResource(mIconNormalAward[type - 1][mPosition]);
							holderView.mTextViewAward.setTextColor(Color.parseColor("#747b81"));
						}
						break;
				}

				// Runs for every type after the icon choice, so the label always comes from the
				// adapter's array.
				holderView.mTextViewAward.setText(awardLevel[mPosition]); // 统一展示字段
			} catch (Exception e) {
				// The exception is printed and the cell is still returned, possibly without its
				// icon or label.
				e.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * Created on the main thread as an activity field, so handleMessage runs on the UI thread;
	 * GetAwardThread makes every UI change through this handler.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REFRESH_VIEW:
					try {
						// The first refresh attaches new adapters. Later refreshes only notify,
						// because the adapters read the activity's list fields directly and so see
						// the replaced lists.
						if (adapterSport == null) {
							adapterSport = new AwardAdapter(mStringSportAward, 1);
							mGridViewSportAward.setAdapter(adapterSport);
						} else {
							adapterSport.notifyDataSetChanged();
						}
						if (adapterHonour == null) {
							adapterHonour = new AwardAdapter(mStringHonourAward, 2);
							mGridViewHonourAward.setAdapter(adapterHonour);
						} else {
							adapterHonour.notifyDataSetChanged();
						}
						if (adapterPersonalAward == null) {
							adapterPersonalAward = new AwardAdapter(mStringPersonalAward, 4);
							mGridViewPersonalAward.setAdapter(adapterPersonalAward);
						} else {
							adapterPersonalAward.notifyDataSetChanged();
						}
						// Heights are recomputed only for the personal and level grids, each after
						// its adapter is set.
						Utils.setListViewHeightBasedOnChildren2(mGridViewPersonalAward);
						if (adapterLevel == null) {
							adapterLevel = new AwardAdapter(mStringLevelAward, 3);
							mGridViewLevelAward.setAdapter(adapterLevel);
						} else {
							adapterLevel.notifyDataSetChanged();
						}
						Utils.setListViewHeightBasedOnChildren2(mGridViewLevelAward);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case SHOW_PROGRESS_DIALOG:
					try {
						// Any dialog still on screen is dismissed before a new one replaces it, so
						// only one progress dialog is referenced at a time.
						if (mProgressDialog != null) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							mProgressDialog = null;
						}
						// msg.obj must be the String to display.
						mProgressDialog = Utils.getProgressDialog(PersonalAwardActivity.this, (String) msg.obj);
						mProgressDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case DISMISS_PROGRESS_DIALOG:
					try {
						// The null check covers a dismiss that arrives before any progress dialog
						// was created.
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case SHOW_TOAST_MESSAGE:
					try {
						// msg.obj must be non-null; toString on null throws, and that exception is
						// only logged.
						Utils.showToast(PersonalAwardActivity.this, msg.obj.toString());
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
	 * Loads award data off the UI thread and reports only through myHandler messages. It writes
	 * the list fields before posting REFRESH_VIEW, and the handler processes messages in order, so
	 * the refresh sees the new lists.
	 */
	private class GetAwardThread extends Thread {
		@Override
		public void run() {
			super.run();
			// The progress dialog is queued first, ahead of any toast or refresh.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			String message = "";
			try {
				boolean b = Utils.getNetWorkStatus(PersonalAwardActivity.this);
				// When offline, the thread shows a toast, dismisses the progress dialog and
				// returns without sending REFRESH_VIEW, so the grids get no adapters on this run.
				if (!b) {
					message = resources.getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				GetAwardPost getAwardPost = new GetAwardPost();
				getAwardPost.setUid(uid);
				// Both requests run before either status is checked, so an exception from either
				// one skips all the assignments below.
				GetAwardReturn baseReturn = PYHHttpServerUtils.getGetAward(getAwardPost);
				// 获取奖牌数量
				GetAwardCountPost getAwardCountPost = new GetAwardCountPost();
				getAwardCountPost.setUid(uid);
				GetAwardCountReturn getAwardCountReturn = PYHHttpServerUtils.getGetAwardCount(getAwardCountPost);

				// Counts are applied independently of the award flags, so a failed count call
				// loses only the badges.
				if ("true".equals(getAwardCountReturn.getStatus())) {
					honourAwardCountList = getAwardCountReturn.getHonourAwardCountList();
					personalAwardCountList = getAwardCountReturn.getPersonalAwardCountList();
					runAwardCountList = getAwardCountReturn.getRunAwardCountList();
					// Run counts are appended after the honour counts so their indices line up
					// with mListHonour, which gets mListRunHonour appended in the same way below.
					honourAwardCountList.addAll(runAwardCountList);
					LogUtils.logDebug("-----------honourAwardCountList---------  " + honourAwardCountList);
					LogUtils.logDebug("-----------personalAwardCountList---------  " + personalAwardCountList);

				} else {
					// A toast is queued, and the count lists keep their earlier values.
					message = ErrorMessageUtils.getErrorMessage(PersonalAwardActivity.this, baseReturn.getCode());
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}

				if ("true".equals(baseReturn.getStatus())) {
					mListSport = baseReturn.getmListSport();
					mListHonour = baseReturn.getmListHonour();
					mListRunHonour = baseReturn.getmListRunHonour();
					mListLevel = baseReturn.getmListLevel();
					mListKing = baseReturn.getmListKing();
					mListPersonalAward = baseReturn.getmListPersonalAward();

					// Appending lets the single level grid and the single honour grid index the
					// king and run-honour flags right after their own entries.
					mListLevel.addAll(mListKing);
					mListHonour.addAll(mListRunHonour);
					LogUtils.logDebug("luo", mListSport + "");
					LogUtils.logDebug("mListSport:   " + mListSport);
					LogUtils.logDebug("mListRunHonour:   " + mListRunHonour);
					LogUtils.logDebug("mListHonour:   " + mListHonour);
					LogUtils.logDebug("mListPersonalAward:   " + mListPersonalAward);
					LogUtils.logDebug("mListLevel:   " + mListLevel);
				} else {
					message = ErrorMessageUtils.getErrorMessage(PersonalAwardActivity.this, baseReturn.getCode());
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);

				}
			} catch (ResponseException e) {
				// Each failure kind maps to its own toast text; any other exception uses the
				// message for code "-1".
				e.printStackTrace();
				message = getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				e.printStackTrace();
				message = resources.getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(PersonalAwardActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			// This is sent on every path except the offline return, failures included, so the
			// grids always appear, with normal icons if no flags arrived. The dismiss follows, so
			// the progress dialog closes after the refresh.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

}
