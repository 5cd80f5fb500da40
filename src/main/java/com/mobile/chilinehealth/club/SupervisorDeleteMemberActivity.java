/*
 * Lets a user pick members of one team and remove them in a single request, while the member list
 * loads from the server page by page. Network calls run on plain worker threads. Those threads
 * post numbered messages to myHandler, which shows or hides the progress dialog, shows toasts and
 * merges fetched pages into memberList on the UI thread. Selections are kept as row indices in
 * mSelectedList, which the adapter, the item click listener and deleteMember all share; the
 * indices are cleared only when page one is reloaded. A successful delete sets RESULT_OK and
 * closes the screen.
 */
package com.mobile.chilinehealth.club;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.DeleteTeamMemberPost;
import com.mobile.chilinehealth.http.model.GetTeamMemberPost;
import com.mobile.chilinehealth.http.model.GetTeamMemberReturn;
import com.mobile.chilinehealth.model.TeamMember;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads "clubId", "teamId" and "isManager" from the starting intent; the team id is sent with both
 * the member list query and the delete request.
 */
public class SupervisorDeleteMemberActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

    /**
     * Message codes for myHandler; the worker threads never touch views directly and send one of
     * these codes instead.
     */
    private static final int SHOW_PROGRESS_DIALOG = 1;
    private static final int DISMISS_PROGRESS_DIALOG = 2;
    private static final int SHOW_TOAST_MESSAGE = 3;
    private static final int GET_MEMBERLIST_SUCCESS = 4;
    private static final int GET_MEMBERLIST_FAIL = 5;

	/**
	 * Last list response, written by a worker thread just before it posts GET_MEMBERLIST_SUCCESS
	 * and read by the handler when it processes that message.
	 */
	private GetTeamMemberReturn mDataReturn;
	/**
	 * Next page to request, starting at 1; it advances only after a non-empty page arrives, so
	 * after an empty page the next load-more asks for the same page again.
	 */
	private int mPageIndex = 1;
	private GroupSelectAdapter mGAdapter;
	private XListView mGroupNameListView;
	private String mClubId;
	private String userTeamId;
	private List<TeamMember> memberList = new ArrayList<TeamMember>();
	/**
	 * Holds indices into memberList, not member ids, so an index only points at the right member
	 * while memberList keeps its order; a page-one reload clears both together.
	 */
	private Set<Integer> mSelectedList = new HashSet<Integer>();
	private Button mConfirmBtn;
	private boolean mIsManager;
	private Dialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_supervisor_delete);

        // The adapter wraps memberList itself, so filling that list and calling
        // notifyDataSetChanged is enough to update the rows; it must exist before initView hands
        // it to the list view.
        mGAdapter = new GroupSelectAdapter(this, memberList);
        initView();
        // initData starts the first load, which shows mLoadingDialog, so initView must have
        // created the dialog first.
        initData();

    }

    private void initView() {

        mLoadingDialog = Utils.getProgressDialog(SupervisorDeleteMemberActivity.this, getString(R.string.updating));

        mGroupNameListView = (XListView) findViewById(R.id.member_list);
        mGroupNameListView.setPullLoadEnable(true);
        mGroupNameListView.setShowUpdateTime(false);
        mGroupNameListView.setAutoLoadMoreEnable(true);
        mGroupNameListView.setAdapter(mGAdapter);
        mGroupNameListView.setOnItemClickListener(this);

        // Pull-to-refresh restarts at page 1, so the success handler replaces the list and drops
        // any selections; load-more reuses the current mPageIndex and appends.
        mGroupNameListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 1;
                getMemberListThread();
            }

            @Override
            public void onLoadMore() {
                getMemberListThread();
            }
        });
        // The back arrow closes the screen without setting a result, so the caller gets the
        // default canceled result.
        ImageView textview_left = (ImageView) findViewById(R.id.textview_left);
        textview_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SupervisorDeleteMemberActivity.this.finish();
            }
        });

        mConfirmBtn = (Button) findViewById(R.id.tvSure);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletion goes through a confirm dialog; with nothing selected only a prompt
                // toast appears and no request is made.
                if (mSelectedList != null && !mSelectedList.isEmpty()) {
                    // sure to delete the selected member
                    Utils.showComplexChoiceDialog(
                            SupervisorDeleteMemberActivity.this,
                            getString(R.string.gps_not_enable_title),
                            getString(R.string.delete_member_tips),
                            getString(R.string.dialog_ok),
                            getString(R.string.dialog_cancle),
                            new MyDialogClickInterface() {
                                @Override
                                public void onClick() {
                                    deleteMember();
                                }
                            }, null);

                } else {
                    Utils.showToast(SupervisorDeleteMemberActivity.this,
                            getString(R.string.choose_one_member));
                }

            }
        });

    }

    /**
     * Runs the delete off the UI thread: it maps each selected index to its member, sends their
     * uids as one comma-joined string and reports the outcome through myHandler. HashSet iteration
     * order is not defined, so the uids in the string may not follow row order.
     */
    private void deleteMember() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);

                List<TeamMember> selectedMemberList = new ArrayList<TeamMember>();

                for (Integer position : mSelectedList) {
                    selectedMemberList.add(memberList.get(position));
                }

                DeleteTeamMemberPost msg = new DeleteTeamMemberPost();
                msg.setKEY_TEAM_ID(userTeamId);
                msg.setKEY_UID(User.getInstance().getUid());
                msg.setKEY_MEMBER_LIST(parseListToString(selectedMemberList));

                try {

                    BaseReturn simpleReturn = PYHHttpServerUtils.deleteTeamMember(msg);
                    if (simpleReturn.getStatus().equals("true")) {

                        Message msg2 = new Message();
                        msg2.what = SHOW_TOAST_MESSAGE;
                        msg2.obj = getString(R.string.delete_message_success);
                        // An arg1 of 1 tells the handler to set RESULT_OK and finish after the
                        // toast; the failure messages built below leave arg1 at 0, so the screen
                        // stays open for another try.
                        msg2.arg1 = 1;

                        myHandler.sendMessage(msg2);

                    } else {

                        // A refusal from the server is turned into a readable message from its
                        // code, while the three catch blocks below all report a generic network
                        // failure.
                        String errorMsg = ErrorMessageUtils.getErrorMessage(SupervisorDeleteMemberActivity.this, simpleReturn.getCode());
                        Message msg2 = new Message();
                        msg2.what = SHOW_TOAST_MESSAGE;
                        msg2.obj = errorMsg;
                        myHandler.sendMessage(msg2);

                    }

                } catch (ConnectionException e) {
                    e.printStackTrace();
                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = getString(R.string.fail_by_network);
                    myHandler.sendMessage(msg2);
                } catch (IOException e) {
                    e.printStackTrace();
                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = getString(R.string.fail_by_network);
                    myHandler.sendMessage(msg2);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = getString(R.string.fail_by_network);
                    myHandler.sendMessage(msg2);
                } finally {
                    // Runs on every path, so the progress dialog shown at the start always gets a
                    // request to close.
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                }
            }
        }).start();
    }

	/**
	 * Joins member uids with commas and no trailing separator: uids 11, 12 and 13 give "11,12,13",
	 * a single uid gives just that uid, and an empty list gives an empty string.
	 */
	public String parseListToString(List<TeamMember> list) {

		StringBuilder strBuilder = new StringBuilder();
		int size = list.size();

		for (int i = 0; i < size; i++) {
			strBuilder.append(list.get(i).getUid());
			if (i < size - 1) {
				strBuilder.append(",");
			}
		}

		LogUtils.logDebug("supervisorList", "parseListToString="
				+ strBuilder.toString());

		return strBuilder.toString();
	}

	private void initData() {
		Intent intent = getIntent();
		mClubId = intent.getStringExtra("clubId");
		userTeamId = intent.getStringExtra("teamId");
		mIsManager = intent.getBooleanExtra("isManager", false);

		getMemberListThread();
	}

	/**
	 * Fetches one page of up to 50 members for the current mPageIndex on a worker thread. It then
	 * posts either a success, with the response left in mDataReturn, or a failure carrying message
	 * text.
	 */
	private void getMemberListThread() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);

                GetTeamMemberPost msg = new GetTeamMemberPost();
                msg.setKEY_COUNT("50");
                msg.setKEY_CLUBID(mClubId);
                msg.setKEY_PAGE(String.valueOf(mPageIndex));
                msg.setUid(User.getInstance().getUid());
                msg.setKEY_TEAMID(userTeamId);

                try {

                    // Storing the response in the field rather than a local lets the handler pick
                    // it up after the message crosses to the UI thread.
                    mDataReturn = PYHHttpServerUtils.getTeamMemberList(msg);

                    if (mDataReturn.getStatus().equals("true")) {
                        myHandler.sendEmptyMessage(GET_MEMBERLIST_SUCCESS);
                    } else {
                        String errorMsg = ErrorMessageUtils.getErrorMessage(SupervisorDeleteMemberActivity.this, mDataReturn.getCode());
                        Message msg2 = new Message();
                        msg2.what = GET_MEMBERLIST_FAIL;
                        msg2.obj = errorMsg;
                        myHandler.sendMessage(msg2);
                    }

                } catch (ConnectionException e) {
                    e.printStackTrace();
                    Message msg2 = new Message();
                    msg2.what = GET_MEMBERLIST_FAIL;
                    msg2.obj = getString(R.string.fail_by_network);
                    myHandler.sendMessage(msg2);
                } catch (IOException e) {
                    e.printStackTrace();
                    Message msg2 = new Message();
                    msg2.what = GET_MEMBERLIST_FAIL;
                    msg2.obj = getString(R.string.fail_by_network);
                    myHandler.sendMessage(msg2);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg2 = new Message();
                    msg2.what = GET_MEMBERLIST_FAIL;
                    msg2.obj = getString(R.string.fail_by_network);
                    myHandler.sendMessage(msg2);
                } finally {
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                }
            }
        }).start();
	}

    /**
     * Created during field setup of the activity on the UI thread, so it binds to the main looper
     * and every case below may update views.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // There is no null check because initView creates the dialog before any
                        // worker starts; the try keeps a failed show from crashing the handler.
                        if (!mLoadingDialog.isShowing()) {
                            mLoadingDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case DISMISS_PROGRESS_DIALOG:
                    try {
                        if (mLoadingDialog != null) {
                            if (mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case SHOW_TOAST_MESSAGE:

                    try {
                        Utils.showToast(SupervisorDeleteMemberActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only the delete success path sets arg1 to 1; list-load failures use
                    // GET_MEMBERLIST_FAIL instead and never reach this case.
                    if (msg.arg1 == 1) {
                        SupervisorDeleteMemberActivity.this.setResult(RESULT_OK);
                        SupervisorDeleteMemberActivity.this.finish();
                    }
                    break;

                case GET_MEMBERLIST_SUCCESS: {
                    // Page one means a fresh load, so the old rows and their selected indices are
                    // dropped together; any other page is appended. Example: with 50 rows shown
                    // and page 2 returning 20 members, memberList grows to 70 and mPageIndex
                    // becomes 3.
                    if (mPageIndex == 1) {
                        memberList.clear();
                        mSelectedList.clear();
                    }

                    List<TeamMember> team = mDataReturn.getMemberList();

                    memberList.addAll(team);
                    if (mDataReturn.getMemberList().size() > 0) {
                        mPageIndex++;
                    }

                    mGAdapter.notifyDataSetChanged();
                    // Both indicators are stopped whatever started the load, so the one that is
                    // active, refresh or load-more, ends.
                    mGroupNameListView.stopRefresh();
                    mGroupNameListView.stopLoadMore();
                }
                    break;

                case GET_MEMBERLIST_FAIL: {

                    // On failure memberList and mPageIndex stay unchanged, so the next refresh or
                    // load-more requests the same page.
                    mGroupNameListView.stopRefresh();
                    mGroupNameListView.stopLoadMore();
                    Utils.showToast(SupervisorDeleteMemberActivity.this, msg.obj.toString());
                }
                    break;

                default:
                    break;

            }
        }
    };

	// ItemClick

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Shifts the clicked position down by one before storing it as a memberList index; a click
		// that arrives as position 3 toggles member index 2.
		mGAdapter.setGroupSelectedPosition(position - 1);

	}

	// Adapter

	private class GroupSelectAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		private List<TeamMember> mData;

		/**
		 * Keeps the list reference it is given, so it sees every change the handler makes to
		 * memberList.
		 */
		public GroupSelectAdapter(Context context, List<TeamMember> data) {
			mContext = context;
			mData = data;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// A null list is treated as empty, so the list view shows no rows instead of failing.
			if (mData == null) {
				return 0;
			} else {
				return mData.size();
			}
		}

		@Override
		public TeamMember getItem(int position) {
			if (mData == null) {
				return null;
			} else {
				return mData.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row through its ViewHolder; each visibility and image is set again for
		 * every position, so a recycled row never keeps another member's state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.child_list_item,
						parent, false);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.praise_personal_name_textview);
				holder.ivAvatar = (CircleImageView) convertView
						.findViewById(R.id.club_home_detail_circleimageView_avatar);
				holder.tagLeader = (TextView) convertView
						.findViewById(R.id.tvManage);

				holder.selectImg = (ImageView) convertView
						.findViewById(R.id.ivDelete);
				// The tag text and the initial visibility of the select icon are fixed once at
				// inflation; the per-member visibility is decided further down.
				holder.tagLeader.setText(R.string.supervisor);
				holder.selectImg.setVisibility(View.VISIBLE);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			TeamMember member = getItem(position);

			// Avatar
			String avatar = member.getAvatar();
			// Relative avatar paths get the server base URL plus "/zhj" prepended, absolute URLs
			// are used as they are, and an empty avatar shows a placeholder image.
			if (!TextUtils.isEmpty(avatar)) {
				if (Utils.isAbsoluteUrlPath(avatar)) {
					// absolute url
				} else {
					// relative path
					avatar = HttpConfig.BASE_URL + "/zhj" + avatar;
				}
				ImageLoader.getInstance().displayImage(
						avatar,
						holder.ivAvatar,
						ImageLoadOptions.getOptionsAvatar(),
						ImageLoadOptions.getImageLoadigListener());

			} else {
				holder.ivAvatar
						.setImageResource(R.drawable.community_unkown_image);
			}

			// Supervisor
			if (member.isSupervisor()) {
				// Supervisor rows show the coloured tag and no delete icon, and isEnabled reports
				// these rows as disabled, so supervisors are kept out of the selection.
				holder.tagLeader.setVisibility(View.VISIBLE);
				holder.tagLeader.setTextColor(getResources().getColor(
						R.color.bluetip));
				holder.selectImg.setVisibility(View.GONE);
			} else {
				holder.selectImg.setVisibility(View.VISIBLE);
				holder.tagLeader.setVisibility(View.GONE);
			}

			// Selected

			if (mSelectedList.contains(position)) {
				holder.selectImg.setImageResource(R.drawable.icon_run_checked);
			} else {
				holder.selectImg.setImageResource(R.drawable.member_delete);
			}

			// Name
			String name = member.getNickname();

			holder.tvName.setText(name);

			return convertView;
		}

		@Override
		public boolean isEnabled(int position) {
			// Disabled rows are those whose member is a supervisor; any other member can be
			// toggled.
			TeamMember member = getItem(position);
			return !member.isSupervisor();
		}

		/**
		 * Toggles an index, adding it if it is absent and removing it if it is present, then
		 * redraws so the row icon flips between checked and delete.
		 */
		public void setGroupSelectedPosition(int position) {

			if (!mSelectedList.contains(position)) {
				mSelectedList.add(position);
			} else {
				mSelectedList.remove(position);
			}

			notifyDataSetChanged();
		}

		/**
		 * Caches the four row views found at inflation so that getView skips findViewById when a
		 * row is reused.
		 */
		class ViewHolder {
			ImageView selectImg;
			TextView tvName;
			ImageView ivAvatar;
			TextView tagLeader;

		}

	}

}
