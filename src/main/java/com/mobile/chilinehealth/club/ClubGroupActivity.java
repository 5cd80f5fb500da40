/*
 * Shows a club's member groups in a paged pull-to-refresh list, lets the user pick one, and sends
 * that choice to the server. The "fromTag" extra sets the mode: CHOOSE_GROUP submits as soon as a
 * row is tapped, while ADD_CLUB shows OK/Cancel buttons and submits on OK. Network calls run on
 * plain threads that only post messages to myHandler, which handles every dialog, list and toast
 * update on the main thread. mPageIndex, mGroupList and mClubMemberListReturn are shared between
 * those threads and the handler.
 */
package com.mobile.chilinehealth.club;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetClubMemberGroupReturn;
import com.mobile.chilinehealth.http.model.GetClubMemberListPost;
import com.mobile.chilinehealth.http.model.UpdateClubGroupPost;
import com.mobile.chilinehealth.model.ClubGroup;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.SuccessDialog;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;
import com.mobile.chilinehealth.widget.pullrefresh.XListView.IXListViewListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ClubGroupActivity extends BaseActivity implements OnClickListener {
	/**
	 * Message codes handled by myHandler. Each is derived from SHOW_PROGRESS_DIALOG, so they run
	 * from 1 through 7 and stay distinct.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 1;
	private static final int DISMISS_PROGRESS_DIALOG = SHOW_PROGRESS_DIALOG + 1;
	private static final int SHOW_TOAST_MESSAGE = SHOW_PROGRESS_DIALOG + 2;
	private static final int REMOVE_SUCCESS = SHOW_PROGRESS_DIALOG + 3;
	private static final int REMOVE_FAILER = SHOW_PROGRESS_DIALOG + 4;
	private static final int GET_GROUPLIST_SUCCESS = SHOW_PROGRESS_DIALOG + 5;
	private static final int GET_GROUPLIST_FAIL = SHOW_PROGRESS_DIALOG + 6;
	/**
	 * Expected values of the "fromTag" extra. With any other value, tapping a row only marks it
	 * and nothing is submitted.
	 */
	public static final String CHOOSE_GROUP = "chooseGroup";
	public static final String ADD_CLUB = "addClub";

	private GroupSelectAdapter mGAdapter;
	private XListView mGroupNameListView;

	/**
	 * Backing list for the adapter, which holds this same instance, so it is cleared and refilled
	 * in place rather than replaced.
	 */
	private List<ClubGroup> mGroupList = new ArrayList<ClubGroup>();
	/**
	 * Next page to request, starting at 1. It advances only when a page returns at least one
	 * group.
	 */
	private int mPageIndex = 1;
	private String mClubId;
	/**
	 * Written by the loader thread and read by the handler on GET_GROUPLIST_SUCCESS, so the
	 * handler sees the most recently finished response.
	 */
	private GetClubMemberGroupReturn mClubMemberListReturn;
	private String mFromTag;
	private SuccessDialog mSuccessDialog;
	/**
	 * -1 means no row is selected.
	 */
	private int mSelectedItem = -1;

	private Dialog mLoadingDialog;
	private String mUserUid;
	/**
	 * teamId of the last tapped row. It stays null until a tap, which the OK button checks for.
	 */
	private String mChooseTeamId;

	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// onDestroy sets mGroupList to null, so messages from a thread that finishes after the
			// activity is gone are dropped here.
			if (mGroupList == null)
				return;
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				try {
					if (!mLoadingDialog.isShowing())
						mLoadingDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:

				try {
					if (mLoadingDialog != null && mLoadingDialog.isShowing())
						mLoadingDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(ClubGroupActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_GROUPLIST_SUCCESS:
				// A refresh resets mPageIndex to 1, so old rows are cleared before the first page
				// is added. Later pages are appended.
				if (mPageIndex == 1)
					mGroupList.clear();
				// Example: page 1 returns 20 groups, so mPageIndex becomes 2 and the next
				// load-more asks for page 2. An empty page leaves the index unchanged, so the same
				// page is requested again.
				if (mClubMemberListReturn.getTeamMemberList().size() > 0)
					mPageIndex++;
				mGroupList.addAll(mClubMemberListReturn.getTeamMemberList());
				mGAdapter.notifyDataSetChanged();

				mGroupNameListView.stopRefresh();
				mGroupNameListView.stopLoadMore();
				// The hint appears only in ADD_CLUB mode, and only when the index is still 1 after
				// this page has been handled.
				if (mPageIndex == 1 && ADD_CLUB.equals(mFromTag)) {
					Utils.showToast(ClubGroupActivity.this,
							getString(R.string.choose_one_group_tip));
				}
				break;
			// On failure the current rows are kept; the gestures end and the error text carried in
			// msg.obj is shown.
			case GET_GROUPLIST_FAIL:
				mGroupNameListView.stopRefresh();
				mGroupNameListView.stopLoadMore();
				Utils.showToast(ClubGroupActivity.this, msg.obj.toString());
				break;
			// In CHOOSE_GROUP mode the result is set to OK and the dialog is shown. In any other
			// mode the screen closes directly.
			case REMOVE_SUCCESS:
				if (CHOOSE_GROUP.equals(mFromTag)) {
					setResult(Activity.RESULT_OK);
					mSuccessDialog.show();
				} else {
					finish();
				}
				break;
			// In CHOOSE_GROUP mode the tick is cleared so the row does not look chosen after the
			// server refused it.
			case REMOVE_FAILER:
				if (CHOOSE_GROUP.equals(mFromTag)) {
					mSelectedItem = -1;
					mGAdapter.setGroupSelectedPosition(mSelectedItem);
				}
				Utils.showToast(ClubGroupActivity.this, msg.obj.toString());
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_group_select_layout);
		// initData must run first, because initView reads mFromTag to decide which dialogs and
		// buttons to set up, and the first load needs mClubId.
		initData();
		initView();
		getGroupListThread();
	}

	private void initView() {
		mLoadingDialog = Utils.getProgressDialog(this, getString(R.string.updating));
		// The success dialog is created only in CHOOSE_GROUP mode, the only mode that shows it on
		// REMOVE_SUCCESS.
		if (CHOOSE_GROUP.equals(mFromTag)) {
			mSuccessDialog = new SuccessDialog(this);
			mSuccessDialog.setMessage(R.string.set_seccess);
			mSuccessDialog.setIcon(R.drawable.tick);
		}
		ImageView textview_left = (ImageView) findViewById(R.id.textview_left);
		textview_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mGAdapter = new GroupSelectAdapter(ClubGroupActivity.this, mGroupList);
		mGroupNameListView = (XListView) findViewById(R.id.groupList);
		mGroupNameListView.setPullLoadEnable(true);
		mGroupNameListView.setShowUpdateTime(false);
		mGroupNameListView.setAutoLoadMoreEnable(true);
		mGroupNameListView.setAdapter(mGAdapter);
		mGroupNameListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// Resetting to 1 makes the loader fetch the first page and makes the handler clear
				// the list before adding it.
				mPageIndex = 1;
				getGroupListThread();
			}

			@Override
			public void onLoadMore() {
				getGroupListThread();
			}
		});

		mGroupNameListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Click positions are one greater than indexes in mGroupList, so position 1 maps
				// to the first group.
				mGAdapter.setGroupSelectedPosition(position - 1);
				mChooseTeamId = mGroupList.get(position - 1).getTeamId();
				// Only CHOOSE_GROUP submits on tap. ADD_CLUB waits for the OK button, which reuses
				// mChooseTeamId.
				if (CHOOSE_GROUP.equals(mFromTag)) {
					updateClubGroupTask(mChooseTeamId);
				}

			}
		});

		// 添加圈子界面
		if (ADD_CLUB.equals(mFromTag)) {
			// The OK/Cancel bar is shown only in ADD_CLUB mode, and both clicks are handled by
			// this activity's onClick.
			LinearLayout addClubLy = (LinearLayout) findViewById(R.id.add_club_ly);
			addClubLy.setVisibility(View.VISIBLE);
			TextView okTv = (TextView) findViewById(R.id.tvSure);
			TextView cancelTv = (TextView) findViewById(R.id.tvCancel);
			okTv.setOnClickListener(this);
			cancelTv.setOnClickListener(this);
		}
	}

	/**
	 * Reads the mode, the club id and the uid sent with update requests. getExtras must not return
	 * null here.
	 */
	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mFromTag = bundle.getString("fromTag");
		mClubId = bundle.getString("clubId");
		mUserUid = bundle.getString("uid");
	}

	/**
	 * Loads one page of up to 20 groups for mClubId at the current mPageIndex on a new thread and
	 * reports back through myHandler. The request uid comes from the logged-in User, not from the
	 * "uid" extra. Every path posts the dismiss message before the result message, so the handler
	 * closes the dialog first.
	 */
	private void getGroupListThread() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				GetClubMemberListPost getClubMemberListPost = new GetClubMemberListPost();
				getClubMemberListPost.setClubCount("20");
				getClubMemberListPost.setClubId(mClubId);
				// The page is read when the thread runs, so a refresh or a finished load changes
				// which page is requested.
				getClubMemberListPost.setClubPage(String.valueOf(mPageIndex));
				getClubMemberListPost.setUid(User.getInstance().getUid());
				try {
					mClubMemberListReturn = PYHHttpServerUtils
							.getClubMemberList(getClubMemberListPost);
					// Success is signalled by the status string "true". Any other status maps the
					// response code to a readable error message.
					if (mClubMemberListReturn.getStatus().equals("true")) {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						myHandler.sendEmptyMessage(GET_GROUPLIST_SUCCESS);
					} else {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						String message = ErrorMessageUtils.getErrorMessage(
								ClubGroupActivity.this,
								mClubMemberListReturn.getCode());
						Message msg = new Message();
						msg.what = GET_GROUPLIST_FAIL;
						msg.obj = message;
						myHandler.sendMessage(msg);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = GET_GROUPLIST_FAIL;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = GET_GROUPLIST_FAIL;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = GET_GROUPLIST_FAIL;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Sends the chosen teamId, together with mClubId and the "uid" extra, to the server on a new
	 * thread. A "true" status leads to REMOVE_SUCCESS. Any other status leads to REMOVE_FAILER,
	 * carrying the server message followed by the failure text. Exceptions produce only a toast.
	 */
	private void updateClubGroupTask(final String teamId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				UpdateClubGroupPost updatePost = new UpdateClubGroupPost();
				updatePost.setClubId(mClubId);
				updatePost.setUid(mUserUid);
				updatePost.setTeamId(teamId);
				BaseReturn updateClubGroupReturn;
				try {
					updateClubGroupReturn = PYHHttpServerUtils
							.updateClubGroup(updatePost);
					if ("true".equals(updateClubGroupReturn.getStatus())) {
						myHandler.sendEmptyMessage(REMOVE_SUCCESS);
					} else {
						setResult(Activity.RESULT_CANCELED);
						Message msg = new Message();
						msg.what = REMOVE_FAILER;
						msg.obj = updateClubGroupReturn.getMessage() + ","
								+ getString(R.string.set_failer);
						myHandler.sendMessage(msg);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}

				// This sits outside the try, so the dialog is dismissed after every outcome. It is
				// queued after the result message and handled after it.
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}).start();
	}

	/**
	 * Adapter over the shared group list that shows each group's name, with a tick beside the row
	 * at mSelectedPostion.
	 */
	private class GroupSelectAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		private List<ClubGroup> mData;
		private int mSelectedPostion = -1;

		public GroupSelectAdapter(Context context, List<ClubGroup> data) {
			mContext = context;
			mData = data;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public String getItem(int position) {
			return mData == null ? null : mData.get(position).getTeamName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Views are inflated once and reused, with the holder stored as the tag, so the view
			// lookups run only for new rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.club_group_item, parent, false);

				holder.tvName = (TextView) convertView
						.findViewById(R.id.textview_item_nickname);
				holder.selectImg = (ImageView) convertView.findViewById(R.id.tick_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// This reads mGroupList, the same list passed in as mData. The hidden row is still
			// counted by getCount, so positions of later rows do not shift.
			if ("0".equals(mGroupList.get(position).getTeamId())
					&& ADD_CLUB.equals(mFromTag)) {
				// 添加圈子时不显示 teamId 为 "0" 的分组
				convertView.setVisibility(View.GONE);
			} else {
				convertView.setVisibility(View.VISIBLE);
				// Visibility is set in both branches because a reused view keeps the state of the
				// row it showed before.
				if (position == mSelectedPostion) {
					holder.selectImg.setVisibility(View.VISIBLE);
				} else {
					holder.selectImg.setVisibility(View.GONE);
				}
				final String text = getItem(position);
				holder.tvName.setText(text);
			}
			return convertView;
		}

		/**
		 * Passing -1 clears the tick, and the redraw makes the change show at once.
		 */
		public void setGroupSelectedPosition(int selectedPosition) {
			mSelectedPostion = selectedPosition;
			notifyDataSetChanged();
		}

		class ViewHolder {
			TextView tvName;
			ImageView selectImg;
		}
	}

	/**
	 * Clearing and nulling the list makes myHandler ignore any message that arrives after this
	 * point.
	 */
	@Override
	protected void onDestroy() {
		mGroupList.clear();
		mGroupList = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSure:
			// OK submits only after a row has been tapped. Otherwise it shows the hint to choose a
			// group again.
			if (mChooseTeamId != null) {
				updateClubGroupTask(mChooseTeamId);
			} else {
				Utils.showToast(ClubGroupActivity.this,
						getString(R.string.choose_one_group_tip));
			}
			break;
		case R.id.tvCancel:
			finish();
			break;
		default:
			break;
		}
	}
}
