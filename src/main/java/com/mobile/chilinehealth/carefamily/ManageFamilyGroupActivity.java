/*
 * Lets the current user manage a care family group: the member list arrives in the launching
 * Intent, each row offers a profile view, a replacement and a removal, and a button dissolves the
 * whole group. Every server call runs on its own worker Thread and reports back only through
 * myHandler messages, so list edits, adapter refreshes and toasts happen on the main thread. A
 * replacement chains two requests: an add (type "3"), then, on success, DELETE_AFTER_ADD's removal
 * (type "2") of the row at mManagePositon, with MANAGE_MODIFY linking the two. After each
 * successful manage request the full member list is uploaded as JSON by
 * UpdateFamilyListGroupThread.
 */
package com.mobile.chilinehealth.carefamily;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.DatabaseUtils;
import com.mobile.chilinehealth.database.model.UserInfoItem;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetFamilyListPost;
import com.mobile.chilinehealth.http.model.GetFamilyListReturn;
import com.mobile.chilinehealth.http.model.GetUserInfoPost;
import com.mobile.chilinehealth.http.model.GetUserInfoReturn;
import com.mobile.chilinehealth.http.model.ManageFamilyGroupPost;
import com.mobile.chilinehealth.http.model.UpdateFamilyListGroupPost;
import com.mobile.chilinehealth.model.CaringFamily;
import com.mobile.chilinehealth.model.CaringFamilyMember;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.pulllistview.PullToRefreshBase;
import com.mobile.chilinehealth.pulllistview.PullToRefreshListView;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 护理分组管理
 */
public class ManageFamilyGroupActivity extends BaseActivity implements
		OnClickListener {

	private ImageView ivBack;
	private Button disolveBn;
	private TextView tvCreateTime;
	private PullToRefreshListView mPullToRefreshListViewFamilyManage;
	private FamilyManageAdapter mFamilyManageAdapter;
	/**
	 * Backing list for the adapter and the source of every uploaded member list; initViews
	 * replaces this empty list with the one from the Intent.
	 */
	private List<CaringFamilyMember> mListMember = new ArrayList<CaringFamilyMember>();
	/**
	 * Group creation time from the Intent, shown in the header through the family_set_time format
	 * string.
	 */
	private String setTime;
	private String familyID;
	/**
	 * Index of the row being replaced or removed; -1 until a row's modify or remove action sets
	 * it, and read again when that request's result comes back.
	 */
	private int mManagePositon = -1;
	private CaringFamily caringFamily;
	private Resources resources;
	private ProgressBar progressBar;
	/**
	 * Serialises the managerFamilyGroup network calls of overlapping ManagerFamilyGroupThreads so
	 * only one manage request is in flight at a time; it guards the request only, not mListMember.
	 */
	private Object lock = new Object();
	//个人资料
	private Dialog mProfileDialog;
	/**
	 * One instance reused across lookups: GetUserInfoThread fills it, and iniateProfileDialog
	 * reads it when SHOW_MEMBER_PROFILE_DIALOG arrives.
	 */
	private UserInfoItem userInfo;
	/**
	 * Used after a successful dissolve to delete the locally stored family-list messages.
	 */
	private ContentResolver mResolver;
	private GetUserInfoReturn getUserInfoReturn;
	
	/**
	 * Message codes for myHandler; worker threads send these instead of touching views themselves.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int SHOW_CREATE_VIEW = 5;
	private static final int MANAGE_FAMILY_GROUP_SUCCESS = 6;
	private static final int SHOW_MEMBER_PROFILE_DIALOG = 7;
	private static final int DISOLVE_FAMILY_SUCCESS = 8;
	private static final int DELETE_AFTER_ADD = 9;
	private static final int MODIFY_FAMILY_MEMBER = 10;
	private static final int UNDO_ADD = 11;
	/**
	 * Extra key put into the result Intent when the user taps dissolve.
	 */
	public static final String DISOLVE_SUCCESS_FINISH_PARENT = "finish_family_caring_activity";
	/**
	 * True from the moment a replacement's add is started until its removal succeeds or its add
	 * fails.
	 */
	private boolean MANAGE_MODIFY = false;
	/**
	 * Built on the main thread with no Looper argument, so it binds to the main looper and every
	 * case below runs on the UI thread in the order the messages were sent.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					mPullToRefreshListViewFamilyManage.setVisibility(View.VISIBLE);
					// initViews already sets an adapter, so this branch normally just notifies;
					// the null branch only covers the case where none exists yet.
					if (mFamilyManageAdapter == null) {
						mFamilyManageAdapter = new FamilyManageAdapter();
						mPullToRefreshListViewFamilyManage
								.setAdapter(mFamilyManageAdapter);
					} else {
						mFamilyManageAdapter.notifyDataSetChanged();
					}
					// Resets the pull-to-refresh view's state after each list redraw.
					mPullToRefreshListViewFamilyManage.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					progressBar.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					progressBar.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Every worker thread ends with DISMISS_PROGRESS_DIALOG, so this also closes any
				// refresh state left by a failed request.
				mPullToRefreshListViewFamilyManage.onRefreshComplete();
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(ManageFamilyGroupActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MANAGE_FAMILY_GROUP_SUCCESS:
				try {
					// Builds the upload body from the current mListMember, sending each member's
					// uid and name (the title, not the nickname).
					UpdateFamilyListGroupPost updateFamilyListGroupPost = new UpdateFamilyListGroupPost();
					updateFamilyListGroupPost.setUid(MyApplication.UserId);
					updateFamilyListGroupPost.setFamilyId(familyID);
					JSONArray jFamilyUids = new JSONArray();
					for (CaringFamilyMember cfm : mListMember) {
						JSONObject jaccount = new JSONObject();
						jaccount.put("uid", cfm.getUid());
						jaccount.put("name", cfm.getName());
						jFamilyUids.put(jaccount);
					}
					// Wraps the array under one key; two members give
					// {"familylist":[{"uid":"a","name":"x"},{"uid":"b","name":"y"}]}.
					JSONStringer js = new JSONStringer(); 
					js.object();
			        js.key("familylist");
			        js.value(jFamilyUids);
			        js.endObject();
					updateFamilyListGroupPost.setFamilyUids(js.toString());
					// The JSON string is a snapshot taken here on the UI thread, so later list
					// edits do not change what this upload sends.
					new UpdateFamilyListGroupThread(updateFamilyListGroupPost).start();
				} catch (Exception e) {
					try {
						e.printStackTrace();
						// A JSON build failure shows the generic unknown-error message, and no
						// upload starts.
						String message = ErrorMessageUtils.getErrorMessage(
								ManageFamilyGroupActivity.this,
								MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						msg2.arg1=1;
						myHandler.sendMessage(msg2);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				break;
			case SHOW_CREATE_VIEW:
				break;
			case SHOW_MEMBER_PROFILE_DIALOG:
				try {
					// A new dialog is built for each profile view; because iniateProfileDialog
					// makes it non-cancelable, this listener is what lets the back key close it.
					mProfileDialog = new Dialog(ManageFamilyGroupActivity.this,
							R.style.ProfileDialog);
					mProfileDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							if ((keyCode == KeyEvent.KEYCODE_BACK)
									&& (event.getRepeatCount() == 0)) {
								if (mProfileDialog.isShowing()) {
									mProfileDialog.dismiss();
								}
							}
							// Returning true consumes every key, including repeated back presses
							// (repeatCount > 0), which are ignored.
							return true;
						}
					});
					iniateProfileDialog();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			case DELETE_AFTER_ADD:
				// Second half of a replacement, sent only when an add succeeds while MANAGE_MODIFY
				// is set: the old member at mManagePositon is removed with a type "2" request.
				ManageFamilyGroupPost manageFamilyGroupPost = new ManageFamilyGroupPost();
				manageFamilyGroupPost.setUid(MyApplication.UserId);
				manageFamilyGroupPost.setFamilyId(familyID);
				manageFamilyGroupPost.setChangeId(mListMember.get(mManagePositon)
						.getUid());
				manageFamilyGroupPost.setType("2");
				new ManagerFamilyGroupThread(manageFamilyGroupPost).start();
				break;
			case UNDO_ADD:
				// A replacement whose add failed: the member appended in onActivityResult is taken
				// back out, so no later list upload carries it.
				mListMember.remove(mListMember.size() - 1);
				MANAGE_MODIFY = false;
				mFamilyManageAdapter.notifyDataSetChanged();
				break;
			case DISOLVE_FAMILY_SUCCESS:
				// Sent 1000 ms after the dissolve toast; CLEAR_TOP brings an existing
				// FamilyMultipleCaringActivity forward and finishes the activities above it, this
				// one included.
				Intent intent = new Intent(ManageFamilyGroupActivity.this,
						FamilyMultipleCaringActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_family_layout);
		// Set before any worker thread can run, since a successful dissolve deletes rows through
		// it.
		mResolver = this.getContentResolver();
		initViews();
	}

	private void initViews() {
		resources = getResources();
		userInfo = new UserInfoItem();
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		disolveBn = (Button) findViewById(R.id.bn_disolve_family_group);
		tvCreateTime = (TextView) findViewById(R.id.textview_group_time);
		mPullToRefreshListViewFamilyManage = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_family_manage);
		// Pulling is disabled, so the list changes only through handler messages.
		mPullToRefreshListViewFamilyManage.setMode(PullToRefreshBase.Mode.DISABLED);
		Intent intent = getIntent();
		// The extra must be present and must support Iterator.remove, which the loop below uses.
		mListMember = (List<CaringFamilyMember>) intent
				.getSerializableExtra("ManageFamilyList");
		setTime = intent.getStringExtra("setTime");
		familyID = intent.getStringExtra("familyID");
		// Drop the current user and the "-1" add-member placeholder from the list
		Iterator<CaringFamilyMember> it = mListMember.iterator();
		CaringFamilyMember member = new CaringFamilyMember();
		while (it.hasNext()) {
			member = it.next(); 
			// Refills the cached account fields from the local database when UserId is empty, so
			// the comparison below has the current user's id.
			if (TextUtils.isEmpty(MyApplication.UserId)) {
				User user = DatabaseUtils.getUser(this);
				MyApplication.UserId = user.getUid();
				MyApplication.Avatar = user.getAvatar();
				MyApplication.NickName = user.getNickname();
			}
			// Each member's uid must be non-null here. Example: [me, A, B, "-1"] becomes [A, B],
			// so only other members get modify and remove actions.
			if (member.getUid().equals(MyApplication.UserId) || "-1".equals(member.getUid()) ) {
				it.remove();
			}
		}  
		tvCreateTime.setText(String.format(resources.getString(R.string.family_set_time),
				setTime));
		ivBack.setOnClickListener(this);
		disolveBn.setOnClickListener(this);
		// The adapter is set here, so a later REFRESH_VIEW only notifies it.
		mFamilyManageAdapter = new FamilyManageAdapter();
		mPullToRefreshListViewFamilyManage.setAdapter(mFamilyManageAdapter);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.bn_disolve_family_group:
			// Type "1" asks the server to dissolve the group; the result Intent is set before the
			// request starts, carrying DISOLVE_SUCCESS_FINISH_PARENT=true back to the caller.
			ManageFamilyGroupPost mManageFamilyGroupPost = new ManageFamilyGroupPost();
			mManageFamilyGroupPost.setUid(MyApplication.UserId);
			mManageFamilyGroupPost.setFamilyId(familyID);
			mManageFamilyGroupPost.setType("1");
			Intent data = new Intent();
			data.putExtra(DISOLVE_SUCCESS_FINISH_PARENT, true);
			setResult(RESULT_OK, data);
			new ManagerFamilyGroupThread(mManageFamilyGroupPost).start();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 2001) { // AddFamilyMemberActivity's RESULT_CODE
			switch (requestCode) {
			// Only the replacement request is handled; other request codes with this result code
			// are ignored.
			case MODIFY_FAMILY_MEMBER:
				// Set before the request starts so the type "3" success branch chains
				// DELETE_AFTER_ADD instead of a plain refresh.
				MANAGE_MODIFY = true;
				// The returned Intent must carry a "member" bundle holding "nickname" and "uid".
				String userName = data.getBundleExtra("member").getString("nickname"); 
				String userID = data.getBundleExtra("member").getString("uid"); 
				// The new member inherits the title of the row it replaces: replacing the row
				// titled X gives a member named X with the new uid and nickname.
				String userTitle = mListMember.get(mManagePositon).getName();
				CaringFamilyMember mCaringFamilyMember = new CaringFamilyMember();
				mCaringFamilyMember.setNickname(userName);
				mCaringFamilyMember.setUid(userID);
				mCaringFamilyMember.setName(userTitle);
										
				ManageFamilyGroupPost manageFamilyGroupPost1 = new ManageFamilyGroupPost();
				manageFamilyGroupPost1.setUid(MyApplication.UserId);
				manageFamilyGroupPost1.setFamilyId(familyID);
				manageFamilyGroupPost1.setChangeId(userID);
				manageFamilyGroupPost1.setType("3");
				// The new member is appended before the request starts, so the list already holds
				// it when the success handler uploads the list; a failed add takes it out again
				// through UNDO_ADD. Being at the end, it does not shift mManagePositon off the row
				// being replaced.
				mListMember.add(mCaringFamilyMember);
				new ManagerFamilyGroupThread(manageFamilyGroupPost1).start();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reloads the family from the server into caringFamily and mListMember, then asks for
	 * REFRESH_VIEW, SHOW_CREATE_VIEW or a toast.
	 */
	private class GetFamilyThread extends Thread {
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			String message = null;
			boolean success = false;
			boolean noCreateFamily = false;
			// Without a network it shows a toast, closes the progress state and returns before any
			// request.
			boolean isNetworkOk = Utils.getNetWorkStatus(ManageFamilyGroupActivity.this);
			if (!isNetworkOk) {
				message = getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				return;
			}
			try {
				GetFamilyListPost getFamilyListPost = new GetFamilyListPost();
				getFamilyListPost.setUid(MyApplication.UserId);
				GetFamilyListReturn getFamilyListReturn = PYHHttpServerUtils
						.getFamilyList(getFamilyListPost);
				if ("true".equals(getFamilyListReturn.getStatus())) {
					success = true;
					caringFamily = getFamilyListReturn.getCaringFamily();
					mListMember = caringFamily.getmListMembers();
					// An add-member placeholder with uid "-1" is appended only when the list has 1
					// to 5 members: 3 members give 4 rows, while an empty or 6-member list gets
					// none.
					if (mListMember != null && mListMember.size() > 0 && mListMember.size()<6) {
						CaringFamilyMember caringFamilyMember = new CaringFamilyMember();
						caringFamilyMember.setUid("-1");
						caringFamilyMember.setNickname("");
						caringFamilyMember
								.setName(getString(R.string.careing_family_name_family));
						caringFamilyMember.setAvatar("");
						caringFamilyMember.setIsJoin("0");
						mListMember.add(caringFamilyMember);
					}
				} else {
					message = ErrorMessageUtils.getErrorMessage(
							ManageFamilyGroupActivity.this,
							getFamilyListReturn.getCode());
					// Server code "0154" is treated as success with noCreateFamily set, which
					// routes to SHOW_CREATE_VIEW instead of a toast.
					if ("0154".equalsIgnoreCase(getFamilyListReturn.getCode())) {
						noCreateFamily = true;
						success = true;
					}
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				message = getString(R.string.fail_by_network);
			} catch (Exception e) {
				e.printStackTrace();

				message = ErrorMessageUtils.getErrorMessage(
						ManageFamilyGroupActivity.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
			}
			if (!success) {
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} else {
				if (noCreateFamily) {
					myHandler.sendEmptyMessage(SHOW_CREATE_VIEW);
				} else {
					myHandler.sendEmptyMessage(REFRESH_VIEW);
				}
			}
			// Sent on every path after the network check, success or failure.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}


	/**
	 * Sends one ManageFamilyGroupPost whose type selects the action: "1" dissolves the group, "2"
	 * removes ChangeId and "3" adds ChangeId; the outcome is turned into handler messages per
	 * type.
	 */
	private class ManagerFamilyGroupThread extends Thread {
		ManageFamilyGroupPost manageFamilyGroupPost;

		public ManagerFamilyGroupThread(
				ManageFamilyGroupPost manageFamilyGroupPost) {
			this.manageFamilyGroupPost = manageFamilyGroupPost;
		}

		@Override
		public void run() {
			super.run();
			
			System.out.println("ManagerFamilyGroupThread.type   "+manageFamilyGroupPost.getType());
			
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			String message = null;
			boolean success = false;
			boolean isNetworkOk = Utils.getNetWorkStatus(ManageFamilyGroupActivity.this);
			if (!isNetworkOk) {
				message = getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
				// A failed add is undone even when it fails before reaching the server, so the
				// member appended in onActivityResult leaves the list.
				if ("3".equals(manageFamilyGroupPost.getType())) {
					myHandler.sendEmptyMessage(UNDO_ADD);
				}
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				return;
			}

			// Only the server call is inside the lock; the result handling below runs unlocked.
			synchronized (lock) {
				try {
					BaseReturn baseReturn = PYHHttpServerUtils
							.managerFamilyGroup(manageFamilyGroupPost);
					// Success is judged only by the literal status string "true"; any other status
					// takes the server code's error message.
					if ("true".equals(baseReturn.getStatus())) {
						success = true;
					} else {
						success = false;
						message = ErrorMessageUtils.getErrorMessage(
								ManageFamilyGroupActivity.this,
								baseReturn.getCode());
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					message = getString(R.string.fail_by_network);
				} catch (Exception e) {
					e.printStackTrace();

					message = ErrorMessageUtils.getErrorMessage(
							ManageFamilyGroupActivity.this,
							MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				}
			}
			if (!success) {
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
				// Failed removals and dissolves leave the list as it is; only an add needs
				// undoing.
				if ("3".equals(manageFamilyGroupPost.getType())) {
					myHandler.sendEmptyMessage(UNDO_ADD);
				}
			} else {
				if ("1".equals(manageFamilyGroupPost.getType())) {
					// Clears this user's stored family-list messages once the group no longer
					// exists.
					mResolver.delete(DataStore.MsgDetailTable.CONTENT_URI, "type = ? AND mid = ? ",
							new String[]{MyApplication.MSG_TYPE_FAMILY_LIST,MyApplication.UserId});
					Message msg2 = myHandler.obtainMessage();
					message = resources.getString(R.string.family_disovle);
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessageDelayed(DISOLVE_FAMILY_SUCCESS,
							1000);
				}
				if ("2".equals(manageFamilyGroupPost.getType())) {
					setResult(RESULT_OK);
					// The row is dropped on the UI thread, which the list view reads it on, ahead of
					// the REFRESH_VIEW and the list upload sent below.
					final int removed = mManagePositon;
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							mListMember.remove(removed);
						}
					});
					// A successful removal ends any replacement in progress.
					if (MANAGE_MODIFY) {
						MANAGE_MODIFY = false;
					} 
					myHandler.sendEmptyMessage(REFRESH_VIEW);
				}
				// Trace for [A, B] with B (index 1) replaced by C: the add appends, giving [A, B,
				// C]; its success sends DELETE_AFTER_ADD and an upload of [A, B, C]; the removal
				// then drops index 1, and a second upload sends [A, C].
				if ("3".equals(manageFamilyGroupPost.getType())) {
					setResult(RESULT_OK);
					if (MANAGE_MODIFY) {
						myHandler.sendEmptyMessage(DELETE_AFTER_ADD);
					} else {
						myHandler.sendEmptyMessage(REFRESH_VIEW);
					}
				}
				// Every successful manage request, dissolve included, triggers a full list upload
				// through MANAGE_FAMILY_GROUP_SUCCESS. The handler reads mListMember when it runs
				// on the main thread, so it is sent after the row changes above.
				myHandler.sendEmptyMessage(MANAGE_FAMILY_GROUP_SUCCESS);
			}
			// Sent last, after all result messages, so the progress bar hides once they are
			// handled.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Renders mListMember directly, one row per member, with profile, modify and remove actions.
	 */
	private class FamilyManageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list renders as empty instead of failing.
			return mListMember == null ? 0 : mListMember.size();
		}

		@Override
		public Object getItem(int position) {
			return mListMember.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Listeners capture this position, so a recycled row gets new listeners bound to its
			// current position on each getView.
			final int mPosition = position;
			View view = convertView;
			if (view == null) {
				view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.manage_family_list_item, null);
			}

			// A holder is created on each call and not stored on the view, so the lookups below
			// run for every row drawn.
			HolderView holderView = new HolderView();

			holderView.mTextViewTitle = (TextView) view
					.findViewById(R.id.textview_item_member_title);
			holderView.mTextViewNickname = (TextView) view
					.findViewById(R.id.textview_item_nickname);
			holderView.mTextViewProfile = (TextView) view
					.findViewById(R.id.textview_item_member_profile);
			holderView.mTextViewModifyMember = (TextView) view
					.findViewById(R.id.textview_item_member_modify);
			holderView.mTextViewRemove = (TextView) view
					.findViewById(R.id.textview_item_member_delete);

			try {
				CaringFamilyMember caringFamilyMember = mListMember
						.get(mPosition);
				holderView.mTextViewTitle.setText(caringFamilyMember.getName());
				holderView.mTextViewNickname.setText(caringFamilyMember
						.getNickname());
				holderView.mTextViewProfile
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// ClickUtils.isFastDoubleClick drops rapid repeat taps so one tap
								// starts at most one request.
								if (!ClickUtils.isFastDoubleClick()) {
									String uid = ((CaringFamilyMember) getItem(mPosition)).getUid();
									String isJoin = ((CaringFamilyMember) getItem(mPosition)).getIsJoin();
									// A profile is fetched only for members whose isJoin is "1";
									// any other value shows a no-permission toast.
									if("1".equals(isJoin)){
										new GetUserInfoThread(uid).start();
									}else{
										Utils.showToast(ManageFamilyGroupActivity.this, getString(R.string.no_permission_see_data));
									}
								}
							}
						});

				holderView.mTextViewModifyMember
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (!ClickUtils.isFastDoubleClick()) {
									try {
										// Stored before launching AddFamilyMemberActivity because
										// onActivityResult and DELETE_AFTER_ADD read it to find
										// the row being replaced.
										mManagePositon = mPosition;
										Intent intent = new Intent(ManageFamilyGroupActivity.this,AddFamilyMemberActivity.class);
										startActivityForResult(intent,MODIFY_FAMILY_MEMBER);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						});

				holderView.mTextViewRemove
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (!ClickUtils.isFastDoubleClick()) {
									try {
										new AlertDialog.Builder(ManageFamilyGroupActivity.this)
												.setMessage(R.string.dialog_message_remove_family_member)
												.setPositiveButton(
														R.string.dialog_ok,new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) {
																try {
																	ManageFamilyGroupPost manageFamilyGroupPost = new ManageFamilyGroupPost();
																	try {
																		// Same account refill as in initViews, in case
																		// UserId was cleared while the screen was open.
																		if (TextUtils.isEmpty(MyApplication.UserId)) {
																			User user = DatabaseUtils.getUser(ManageFamilyGroupActivity.this);
																			MyApplication.UserId = user.getUid();
																			MyApplication.Avatar = user.getAvatar();
																			MyApplication.NickName = user.getNickname();
																		}
																	} catch (Exception e) {
																		e.printStackTrace();
																	}
																	manageFamilyGroupPost.setUid(MyApplication.UserId);
																	manageFamilyGroupPost.setFamilyId(familyID);
																	// The uid is read when the user confirms, from the
																	// row's position at that moment.
																	manageFamilyGroupPost.setChangeId(mListMember.get(mPosition).getUid());
																	manageFamilyGroupPost.setType("2");
																	// Stored so the type "2" success branch removes this
																	// same row from the list.
																	mManagePositon = mPosition;
																	new ManagerFamilyGroupThread(manageFamilyGroupPost).start();
																} catch (Exception e) {
																	e.printStackTrace();
																}
															}
														}).setNegativeButton(
														R.string.dialog_cancle, null).show();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}
	}

	/**
	 * Groups the five views of one list row for getView.
	 */
	private class HolderView {
		private TextView mTextViewTitle;
		private TextView mTextViewNickname;
		private TextView mTextViewProfile;
		private TextView mTextViewModifyMember;
		private TextView mTextViewRemove;
	}

	/**
	 * Fetches one member's profile by uid into userInfo, then asks the handler to show it in a
	 * dialog.
	 */
	private class GetUserInfoThread extends Thread {
		private String uid;
		public GetUserInfoThread(String uid){
			this.uid = uid;
		}
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			String message;
			boolean isNetworkOk = Utils.getNetWorkStatus(ManageFamilyGroupActivity.this);
			if (!isNetworkOk) {
				message = resources.getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				return;
			}
			try {
				GetUserInfoPost getUserInfoPost = new GetUserInfoPost();
				getUserInfoPost.setUid(uid);
				getUserInfoReturn = PYHHttpServerUtils.getUserInfoNew(getUserInfoPost);
				if ("true".equals(getUserInfoReturn.getStatus())) {
					// An empty real name or phone is replaced with a fixed placeholder string
					// before display.
					String realName = getUserInfoReturn.getRealname().equals("")? "未提供": getUserInfoReturn.getRealname();
					String phone = getUserInfoReturn.getTelephone().equals("")? "未提供": getUserInfoReturn .getTelephone();
					userInfo.setmRealname(realName);
					// Height and gender must parse as integers; a non-numeric value throws and
					// lands in the generic catch, which shows a toast and no dialog.
					userInfo.setmHeight(Integer.valueOf(getUserInfoReturn.getHeight()));
					// Weight is stored in tenths: "62.5" becomes 625, which iniateProfileDialog
					// divides back to 62.5.
					userInfo.setmWeight((int) (Float.valueOf(getUserInfoReturn.getWeight()) * 10));
					userInfo.setmSex(Integer.valueOf(getUserInfoReturn.getGender()));
					userInfo.setmBirthday(getUserInfoReturn.getBirthday());
					userInfo.setmPhone(phone);
					myHandler.sendEmptyMessage(SHOW_MEMBER_PROFILE_DIALOG);
				}else {
					message = ErrorMessageUtils.getErrorMessage(ManageFamilyGroupActivity.this, getUserInfoReturn.getCode());
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			}catch (ResponseException e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}catch (ConnectionException e) {
				e.printStackTrace();
				message = resources.getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(ManageFamilyGroupActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	/**
	 * Fills and shows mProfileDialog from userInfo; the dialog must already exist, which the
	 * SHOW_MEMBER_PROFILE_DIALOG case ensures.
	 */
	private void iniateProfileDialog() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		LinearLayout mLayout = (LinearLayout) mInflater.inflate(R.layout.profile_dialog, null);

		TextView tv_name = (TextView) mLayout.findViewById(R.id.tv_profile_name);
		TextView tv_height = (TextView) mLayout.findViewById(R.id.tv_profile_height);
		TextView tv_weight = (TextView) mLayout.findViewById(R.id.tv_profile_weight);
		TextView tv_sex = (TextView) mLayout.findViewById(R.id.tv_profile_sex);
		TextView tv_age = (TextView) mLayout.findViewById(R.id.tv_profile_age);
		TextView tv_cellphone = (TextView) mLayout.findViewById(R.id.tv_profile_cellphone);
		TableRow row_cellphone = (TableRow) mLayout.findViewById(R.id.profile_cellphone_row);
		ImageView iv_profile_cancle = (ImageView) mLayout.findViewById(R.id.iv_profile_cancel);
		iv_profile_cancle.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				mProfileDialog.dismiss();				
			}
		});

		String birthday = userInfo.mBirthday;
		int gender = userInfo.mSex;
		String name = userInfo.mRealname;
		int height = userInfo.mHeight;
		// Undoes the tenths encoding: 625 becomes 62.5.
		float weight = (float)(userInfo.mWeight / 10.0);
		
		String cellPhone = userInfo.getmPhone();
		// The literal string "null" from the server is shown as blank.
		if(cellPhone.equals("null")) cellPhone="";
		
		row_cellphone.setVisibility(View.VISIBLE);
		
		tv_cellphone.setText(cellPhone);
		tv_name.setText(name);
		// 年龄
		if ("".equals(birthday)) {
			tv_age.setText(getResources().getString(
					R.string.privacy_secret_default));

		} else {
			tv_age.setText(initAge(birthday));
		}
		// 身高
		if ("".equals(height)) {
			tv_height.setText(getResources().getString(
					R.string.privacy_secret_default));

		} else {
			tv_height.setText(initHeight(height));
		}

		// 体重
		if ("".equals(weight)) {
			tv_weight.setText(getResources().getString(R.string.privacy_secret_default));
		} else {
			tv_weight.setText(initWeight(weight));
		}
		

		// 性别
		if ("".equals(gender)) {
			tv_sex.setText(getResources().getString(R.string.privacy_secret_default));
		} else {
			tv_sex.setText(initGender(gender));
		}

		// Touches outside the dialog and the default back handling are blocked, so only the cancel
		// icon or the key listener closes it.
		mProfileDialog.setCanceledOnTouchOutside(false);
		mProfileDialog.setCancelable(false);
		mProfileDialog.setContentView(mLayout);
		mProfileDialog.show();
		// Sized after show() to 60% of the display height and 70% of its width: a 1920x1080
		// display gives 1152 by 756 pixels.
		android.view.Display display = getWindowManager().getDefaultDisplay();
		ViewGroup.LayoutParams params = mProfileDialog.getWindow().getAttributes();
		params.height = (int) (display.getHeight()*0.6);
		params.width = (int) (display.getWidth()*0.7);
		mProfileDialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

	}
	
	/**
	 * A value of 1 maps to the female string; 0 and every other value map to male.
	 */
	private String initGender(int gender) {
		String mSex = getString(R.string.male);
		if (1 == gender) {
			mSex = getString(R.string.female);
		}
		return mSex;
	}
	/**
	 * Appends the unit to the raw value: 170 gives "170 cm".
	 */
	private String initHeight(int height) {
		return height + " cm";
	}
	/**
	 * Float concatenation keeps one decimal place: 62.5 gives "62.5 kg", and 70 gives "70.0 kg".
	 */
	private String initWeight(float weight) {
		return weight + " kg";
	}
	private String initAge(String birthday) {
		// The age from Utils.getAge is returned as its decimal string.
		int age = Utils.getAge(birthday);
		return age+"";
}
	
	/**
	 * Uploads the familylist JSON built by MANAGE_FAMILY_GROUP_SUCCESS; a failure only shows a
	 * toast, and the local list stays as it is.
	 */
	private class UpdateFamilyListGroupThread extends Thread {
		UpdateFamilyListGroupPost updateFamilyListGroupPost;
		public UpdateFamilyListGroupThread(UpdateFamilyListGroupPost updateFamilyListGroupPost) {
			this.updateFamilyListGroupPost = updateFamilyListGroupPost;
		}

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			String message = null;
			boolean success = false;
			boolean isNetworkOk = Utils.getNetWorkStatus(ManageFamilyGroupActivity.this);
			if (!isNetworkOk) {
				message = getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				return;
			}
			try {
				// Success is again judged by the literal status "true"; any other status takes the
				// server code's error message.
				BaseReturn baseReturn = PYHHttpServerUtils.UpdateFamilyListGroup(updateFamilyListGroupPost);
				if ("true".equals(baseReturn.getStatus())) {
					success = true;
				} else {
					message = ErrorMessageUtils.getErrorMessage(
							ManageFamilyGroupActivity.this, baseReturn.getCode());
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				message = getString(R.string.fail_by_network);
			} catch (Exception e) {
				e.printStackTrace();

				message = ErrorMessageUtils.getErrorMessage(
						ManageFamilyGroupActivity.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
			}
			if (!success) {
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				msg2.arg1=1;
				myHandler.sendMessage(msg2);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
}
