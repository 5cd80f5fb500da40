/*
 * Shows the members of one family caring group in a pull-to-refresh list and lets the user add,
 * rename or remove members, open the family health chart, or quit or dissolve the group. If the
 * device is offline at start, the screen is rebuilt from a cached server response stored in the
 * content provider under the family-item type and the family id; otherwise GetFamilyThread fetches
 * it, rewrites that cache row and posts REFRESH_VIEW. Every worker thread reaches the UI only
 * through myHandler messages: progress, toast, refresh and success. Member titles edited by a
 * non-owner are also kept locally as a "familylist" JSON row under a second type, and the adapter
 * overlays them by uid. caringFamily must be loaded by the fetch or the cache before most click
 * handlers and REFRESH_VIEW can use it.
 */
package com.mobile.chilinehealth.carefamily;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetFamilyListPost;
import com.mobile.chilinehealth.http.model.GetFamilyListReturn;
import com.mobile.chilinehealth.http.model.ManageFamilyGroupPost;
import com.mobile.chilinehealth.http.model.UpdateFamilyListGroupPost;
import com.mobile.chilinehealth.model.CaringFamily;
import com.mobile.chilinehealth.model.CaringFamilyMember;
import com.mobile.chilinehealth.user.OthersInformationActivity;
import com.mobile.chilinehealth.user.PersonalHomeActivityNew;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 关怀家人
 */
public class FamilyCaringActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * SHOW_CREATED and SHOW_CREATER are handler codes that hide or show the add button.
	 * MODIFY_FAMILY_MEMBER_NAME and ADD_FAMILY_MEMBER are request codes for
	 * startActivityForResult, so they are matched in onActivityResult, not in the handler.
	 */
	private static final int SHOW_CREATED = 9;
	private static final int SHOW_CREATER = 10;
	private static final int MODIFY_FAMILY_MEMBER_NAME = 11;
	private static final int ADD_FAMILY_MEMBER = 7;
	public static final String MANAGE_LIST = "ManageFamilyList"; 
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	/** 处理群组操作 成功 **/
	private static final int MANAGE_FAMILY_GROUP_SUCCESS = 5;
	/** 结束activity **/
	private static final int FINISH_ACTIVITY = 6;
	/**
	 * Copy of the sorted member list, handed to the health chart screen. The health form button
	 * strips members that have not joined from it in place, and it is refilled only on the next
	 * successful fetch.
	 */
	private List<CaringFamilyMember> mListMember = new ArrayList<CaringFamilyMember>();
	/**
	 * Member list the rows are built from, replaced as a whole by the fetch or the cache. Rename
	 * results index into it by the row position, so its order must match the adapter's.
	 */
	private List<CaringFamilyMember> mListMemberAddMe = new ArrayList<CaringFamilyMember>();
	private ImageView mAddMember;
	private XListView mPullToRefreshListViewFriend;
	private FriendAdapter friendAdapter;
	/**
	 * Read on back navigation and in UpdateFamilyListGroupThread, where both it and isBack are
	 * reset together after a successful update.
	 */
	private boolean isTitleChange = false;
	/**
	 * Set true by GetFamilyThread when the family owner uid equals the current user's uid; while
	 * false, updateFamilyMember also writes the names to the local title row.
	 */
	private boolean isFamilyCreater = false;
	/**
	 * JSON built by updateFamilyMember and read later by saveLocal, so it must be built before
	 * saveLocal runs.
	 */
	private JSONStringer js;
	/**
	 * Titles saved on this device for this family; null when no local row exists, which the
	 * adapter treats as nothing to overlay.
	 */
	private List<CaringFamilyMember> localMemberNames = null;
	private boolean isBack = false;
	private Button bnFamilyRemindQuit;
	private ImageView ivBack;
	private TextView tvGroupName;
	/**
	 * Stays null until the fetch or the cached row has been parsed; handlers that use it before
	 * then throw inside their try blocks.
	 */
	private CaringFamily caringFamily;
	/**
	 * Taken from the "familyId" intent extra; it is the mid key of both cache rows and is sent
	 * with each fetch and update.
	 */
	private String familyId;
	private String familyTitle;
	// 家庭列表
	public static final String FAMILY_LIST = "familyList";
	public static final String FAMILY_ID = "familyID";
	// 消息中心的标志
	public static final String MSGCENTER_START = "msgcenterStart";
	// 家庭健康表按钮
	private Button bnFamilyForm;
	public static final String MANAGE_SET_TIME = "setTime";
	// 资源
	private Resources res;
	//进度条
	private ProgressBar progressBar;
	private ContentResolver mResolver;
	/** 添加或修改成员返回的结果码 **/
	private final static int RESULT_CODE = 2001;
	private static String INTENT_KEY_UID = "uid";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before either load path, because it reads familyId and binds the
		// views the handler later updates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_caring_layout);
		res = getResources();
		mResolver = this.getContentResolver();
		initViews();
		// Offline: read the cached copy on the main thread. Online: fetch on a worker thread.
		if (!Utils.getNetWorkStatus(this)) {
			iniateViewFromDatabase();
		} else {
			GetFamilyThread getFamilyThread = new GetFamilyThread();
			getFamilyThread.start();
		}
	}

	private void initViews() {
		familyId = getIntent().getStringExtra("familyId");
		// Needs familyId set on the line above, since the local title row is looked up by it.
		localMemberNames = parseLocalData();
		mAddMember = (ImageView) findViewById(R.id.img_add_member);
		bnFamilyRemindQuit = (Button) findViewById(R.id.bn_family_health_remind_quit);
		bnFamilyForm = (Button) findViewById(R.id.bn_family_health_form);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvGroupName = (TextView) findViewById(R.id.tv_family_name);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mPullToRefreshListViewFriend = (XListView) findViewById(R.id.pullToRefreshListView_friend);
		mPullToRefreshListViewFriend.setPullLoadEnable(true);
		mPullToRefreshListViewFriend.setAutoLoadMoreEnable(true);
		mPullToRefreshListViewFriend.setShowUpdateTime(false);
		// Pull-to-refresh and load-more both re-fetch the whole family; there is no paging. The
		// static Utils.NET_WORK_STATE flag decides here, and the thread checks the network again
		// itself.
		mPullToRefreshListViewFriend.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (Utils.NET_WORK_STATE) {
					GetFamilyThread getFamilyThread = new GetFamilyThread();
					getFamilyThread.start();
				} else {
					Message msg = myHandler.obtainMessage();
					msg.what = SHOW_TOAST_MESSAGE;
					String toastMessage = res.getString(R.string.network_busy_tips);
					msg.obj = toastMessage;
					myHandler.sendMessage(msg);
				}

			}

			@Override
			public void onLoadMore() {
				if (Utils.NET_WORK_STATE) {
					GetFamilyThread getFamilyThread = new GetFamilyThread();
					getFamilyThread.start();
				} else {
					Message msg = myHandler.obtainMessage();
					msg.what = SHOW_TOAST_MESSAGE;
					String toastMessage = res.getString(R.string.network_busy_tips);
					msg.obj = toastMessage;
					myHandler.sendMessage(msg);
				}
			}
		});
		ivBack.setOnClickListener(this);
		bnFamilyRemindQuit.setOnClickListener(this);
		bnFamilyForm.setOnClickListener(this);
		mAddMember.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			// Both branches open the family list screen with FLAG_ACTIVITY_CLEAR_TOP; the first
			// also sets isBack, which UpdateFamilyListGroupThread reads.
			case R.id.ivBack:
				if (isTitleChange && Utils.getNetWorkStatus(this)) {
					isBack = true;
					Intent intent = new Intent();
					intent.setClass(FamilyCaringActivity.this, FamilyMultipleCaringActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(FamilyCaringActivity.this, FamilyMultipleCaringActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				break;
			case R.id.img_add_member:
				// 添加家人
				System.out.println("关怀家人更多的家人是否大于十个：" + mListMemberAddMe.size());
				// Caps the group at ten shown members, counting the current user: with ten rows a
				// toast appears and the add screen does not open.
				if (mListMemberAddMe.size() >= 10) {
					Message msg = myHandler.obtainMessage();
					msg.what = SHOW_TOAST_MESSAGE;
					String toastMessage = res.getString(R.string.family_member_ten);
					msg.obj = toastMessage;
					myHandler.sendMessage(msg);
				} else {
					Intent addMemberIntent = new Intent();
					addMemberIntent.setClass(this, FamilyAddNameActivity.class);
					addMemberIntent.putExtra("familyId", familyId);// 关怀家人
					// The chosen name and uid come back in onActivityResult under
					// ADD_FAMILY_MEMBER.
					startActivityForResult(addMemberIntent, ADD_FAMILY_MEMBER);
				}
				break;
			case R.id.bn_family_health_form:
				// 家庭健康表
				 if (!ClickUtils.isFastDoubleClick()) {
				if (Utils.getNetWorkStatus(this)) {
					Intent intent = new Intent(this, FamilyHealthGramActivity.class);
					// Members whose isJoin is "0" (invited but not yet joined) are removed from
					// mListMember before it is passed, so the chart gets only joined members.
					Iterator<CaringFamilyMember> it=mListMember.iterator();
					while(it.hasNext()){
						if("0".equals(it.next().getIsJoin())){
							it.remove();
						}
						}
					// The cast works because mListMember is an ArrayList, which is Serializable.
					intent.putExtra(FAMILY_LIST, (Serializable) mListMember);
					intent.putExtra(FAMILY_ID, caringFamily.getFamilyId());
					intent.putExtra(MSGCENTER_START, false);
					startActivity(intent);
				} else {
					if (!Utils.getNetWorkStatus(this)) {
					Message msg =myHandler.obtainMessage();
					msg.what=SHOW_TOAST_MESSAGE;
					String toastMessage=res.getString(R.string.connection_error);
					msg.obj=toastMessage;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(SHOW_TOAST_MESSAGE);
				}
				}
				 }
				break;
			case R.id.bn_family_health_remind_quit:
				// 家庭退出或者解散
				 if (!ClickUtils.isFastDoubleClick()) {
				final ManageFamilyGroupPost mManageFamilyGroupPost = new ManageFamilyGroupPost();
				mManageFamilyGroupPost.setUid(User.getInstance().getUid());
				mManageFamilyGroupPost.setFamilyId(caringFamily.getFamilyId());
				// Role "0" is an ordinary member, who can only quit (type "0"); any other role
				// gets the dissolve prompt (type "1"). Both run only after the user confirms the
				// dialog.
				if ("0".equals(caringFamily.getRole())) {
					Utils.showComplexChoiceDialog(this, null, getString(R.string.family_quit_tips), getString(R.string.dialog_ok), getString(R.string.dialog_cancle), new MyDialogClickInterface() {

								@Override
								public void onClick() {
									mManageFamilyGroupPost.setType("0");
									new ManagerFamilyGroupThread(mManageFamilyGroupPost).start();
								}
							}, null);
				} else {
					Utils.showComplexChoiceDialog(this, null, getString(R.string.dissolve_family_group_tips), getString(R.string.dialog_ok), getString(R.string.dialog_cancle), new MyDialogClickInterface() {

								@Override
								public void onClick() {
									mManageFamilyGroupPost.setType("1");
									new ManagerFamilyGroupThread(mManageFamilyGroupPost).start();
								}
							}, null);
				}
				 }
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Brings the family list screen forward, clearing activities above it, before super
		// finishes this one.
		Intent intent = new Intent();
		intent.setClass(this, FamilyMultipleCaringActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		super.onBackPressed();
	}

	private void onBack() {
		updateFamilyMember();
	}

	/**
	 * 修改多人关怀列表的成员信息
	 */
	private void updateFamilyMember() {
		// Sends every displayed member's uid and name to the server. For members A and B the body
		// is {"familylist":[{"uid":A's uid,"name":A's name},{"uid":B's uid,"name":B's name}]}.
		try {
			UpdateFamilyListGroupPost updateFamilyListGroupPost = new UpdateFamilyListGroupPost();
			updateFamilyListGroupPost.setUid(User.getInstance().getUid());
			JSONArray jFamilyUids = new JSONArray();
			Iterator<CaringFamilyMember> it = mListMemberAddMe.iterator();
			while (it.hasNext()) {
				JSONObject jaccount = new JSONObject();
				CaringFamilyMember cfm = it.next();
				jaccount.put("uid", cfm.getUid());
				jaccount.put("name", cfm.getName());
				jFamilyUids.put(jaccount);
			}
			js = new JSONStringer();
			js.object();
			js.key("familylist");
			js.value(jFamilyUids);
			js.endObject();
			System.out.println("js:" + js.toString());
			updateFamilyListGroupPost.setFamilyUids(js.toString());
			updateFamilyListGroupPost.setFamilyId(familyId);
			// A non-owner also keeps the titles on this device, and parseLocalData reads them
			// back. saveLocal uses js, so this call must stay after js is built.
			if (isFamilyCreater == false) {
				saveLocal();
			}
			UpdateFamilyListGroupThread updateFamilyListGroupThread = new UpdateFamilyListGroupThread(updateFamilyListGroupPost);
			updateFamilyListGroupThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			// A JSON or other failure while building the body becomes the generic unknown-error
			// toast; the update thread is not started.
			String message = ErrorMessageUtils.getErrorMessage(this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
			Message msg2 = new Message();
			msg2.what = SHOW_TOAST_MESSAGE;
			msg2.obj = message;
			msg2.arg1 = 1;
			myHandler.sendMessage(msg2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_CODE == resultCode)
			switch (requestCode) {
			case MODIFY_FAMILY_MEMBER_NAME:
				//成员改名
				if (data != null) {
					try {
						// "id" is the row position that the adapter put into the rename intent; a
						// missing extra falls back to 1. An index outside the list throws and is
						// only logged.
						int id = data.getIntExtra("id", 1);
						String nameString = data.getStringExtra("name");
						mListMemberAddMe.get(id).setName(nameString);
						System.out.println("修改的id:" + id + "--姓名:" + nameString);
						// A rename is sent to the server with the full name list right away, and
						// then the rows are rebuilt.
						updateFamilyMember();
						myHandler.sendEmptyMessage(REFRESH_VIEW);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				break;
			case ADD_FAMILY_MEMBER:
				//添加成员
				try {
					// A null data intent or a missing "member" bundle throws inside this try, and
					// the add is dropped without a message.
					Bundle bundle = data.getBundleExtra("member");
					String name = bundle.getString("name");
					String userId = bundle.getString("uid");
					ManageFamilyGroupPost manageFamilyGroupPost = new ManageFamilyGroupPost();
					manageFamilyGroupPost.setUid(User.getInstance().getUid());
					manageFamilyGroupPost.setFamilyId(caringFamily.getFamilyId());
					manageFamilyGroupPost.setChangeId(userId);
					// Type "3" adds the member given by changeId and name. On success arg1 stays
					// 0, so the handler re-fetches the family.
					manageFamilyGroupPost.setType("3");
					manageFamilyGroupPost.setName(name);
					ManagerFamilyGroupThread managerFamilyGroupThread = new ManagerFamilyGroupThread(manageFamilyGroupPost);
					managerFamilyGroupThread.start();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
	}

	/**
	 * Declared as a field, so it is created while the activity is built on the main thread and
	 * runs its messages there. The worker threads post to it instead of touching views.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			// Rebuilds the whole list: reloads the local titles, sets the quit or dissolve label
			// from the role, and installs a new adapter over a copy of mListMemberAddMe.
			case REFRESH_VIEW:
				try {
					mPullToRefreshListViewFriend.setVisibility(View.VISIBLE); 
					localMemberNames = parseLocalData();
					if ((caringFamily.getRole()).equals("1")) {
						bnFamilyRemindQuit.setText(res.getString(R.string.dissolve_family_group));
					} else {
						bnFamilyRemindQuit.setText(res.getString(R.string.family_quit));
					}
					tvGroupName.setText(familyTitle);
					friendAdapter = new FriendAdapter(mListMemberAddMe);
					mPullToRefreshListViewFriend.setAdapter(friendAdapter);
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
				// Also ends any pull-to-refresh or load-more animation, so every thread posts this
				// as its last message.
				mPullToRefreshListViewFriend.stopRefresh();
				mPullToRefreshListViewFriend.stopLoadMore();
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					// obj must hold the text; toString on a null obj throws and is only logged.
					Utils.showToast(FamilyCaringActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MANAGE_FAMILY_GROUP_SUCCESS:
				// 处理家出群组的操作
				try {
					// arg1 is -1 only after a quit or a dissolve. Then the titles saved on this
					// device are deleted and the user goes back to the family list. Any other
					// success re-fetches the family to show the change.
					if (msg.arg1 == -1) {
						// getPreferences(0) is this activity's own private preferences file.
						SharedPreferences sUser = getPreferences(0);
						SharedPreferences.Editor editor = sUser.edit();
						editor.putString("nickname", User.getInstance().getNickname());
						editor.putString("intofamily", "true");
						editor.commit();
						// 退出家人圈或者解散家庭的本地保存的称谓删除
						deleteLocal();
						Intent intent = new Intent(FamilyCaringActivity.this, FamilyMultipleCaringActivity.class);
						MyApplication.Manage = "-1";
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else {
						GetFamilyThread getFamilyThread = new GetFamilyThread();
						getFamilyThread.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 显示结束这个activity
			case FINISH_ACTIVITY:
				FamilyCaringActivity.this.finish();
				break;
			case SHOW_CREATED:
				mAddMember.setVisibility(View.INVISIBLE);
				break;
			case SHOW_CREATER:
				mAddMember.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

	/**
	 * Offline load path, run on the main thread. It reads the row GetFamilyThread saved for this
	 * family and parses it as if it came from the server. When there is no row, a no-data toast
	 * appears and it returns without a refresh. Unlike the network path, the list is not passed
	 * through sortFamilyMemberList here.
	 */
	private void iniateViewFromDatabase() {
		myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
		try {
			String where = "type = ? AND mid = ? ";
			Cursor cursor = mResolver.query(DataStore.MsgDetailTable.CONTENT_URI, null, where, new String[] { MyApplication.MSG_TYPE_FAMILY_ITEM, familyId }, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				String response = cursor.getString(cursor.getColumnIndex("data"));
				GetFamilyListReturn mReturn = JSONParserFactory.parserGetFamilyList(response.trim());
				// Fields are filled only when the cached response says "true"; REFRESH_VIEW is
				// posted below either way.
				if ("true".equals(mReturn.getStatus())) {
					caringFamily = mReturn.getCaringFamily();
					mListMemberAddMe = caringFamily.getmListMembers();
					familyTitle = caringFamily.getFamilyTitle();
					tvGroupName.setText(familyTitle);
				}
			} else {
				Message nodata = myHandler.obtainMessage();
				nodata.what = SHOW_TOAST_MESSAGE;
				nodata.obj = getString(R.string.family_no_data);
				myHandler.sendMessage(nodata);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				return;
			}
			if (cursor != null) {
				cursor.close();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		myHandler.sendEmptyMessage(REFRESH_VIEW);
		myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
	}

	/**
	 * Holds one row's views, stored as the row's tag, so recycled rows skip findViewById.
	 */
	private class HolderView {
		private TextView mTextViewFamilyname, mTextViewNickname, mTextViewState;
		private ImageView mImageViewAvatar, mImageRemove, mImageViewAddIcon;
	}

	/**
	 * 提供家庭成员的adapter
	 */
	private class FriendAdapter extends BaseAdapter {

		/**
		 * Has the same name as the outer field, so every mListMemberAddMe inside this class, the
		 * click listeners included, means this copy.
		 */
		private List<CaringFamilyMember> mListMemberAddMe = new ArrayList<CaringFamilyMember>();

		public FriendAdapter(List<CaringFamilyMember> list) {
			mListMemberAddMe.addAll(list);
		}

		/**
		 * 更新list
		 * 
		 * @param list
		 */
		public void update(List<CaringFamilyMember> list) {
			mListMemberAddMe.clear();
			mListMemberAddMe.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mListMemberAddMe.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the member.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			System.out.println("关怀家人详细列表个数:---------->" + position);
			final CaringFamilyMember  caringFamilyMember  = mListMemberAddMe.get(position);
			HolderView holderView;
			if (convertView == null) {
				LayoutInflater mLayoutInflater = (LayoutInflater) FamilyCaringActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mLayoutInflater.inflate(R.layout.list_item_family_caring, null);
				holderView = new HolderView();
				holderView.mImageViewAvatar = (ImageView) convertView.findViewById(R.id.imageview_item_avatar);
				holderView.mTextViewFamilyname = (TextView) convertView.findViewById(R.id.textview_item_familyname);
				holderView.mTextViewNickname = (TextView) convertView.findViewById(R.id.textview_item_nickname);
				holderView.mTextViewState = (TextView) convertView.findViewById(R.id.textview_nickname_state);
				holderView.mImageViewAddIcon = (ImageView) convertView.findViewById(R.id.manage_family_add_member_icon);
				holderView.mImageRemove = (ImageView) convertView.findViewById(R.id.cancel_member_img);
				// These listeners are attached only when a row view is first inflated, so they
				// read the row's current position from the view tag set on each binding.
				holderView.mImageRemove.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!ClickUtils.isFastDoubleClick()) {
						// The position is read from the tag when the click happens, because this
						// listener was bound to whichever row first inflated the view.
						final int pos = (Integer) v.getTag();
						
						try {
							Utils.showComplexChoiceDialog(FamilyCaringActivity.this, null,
									getString(R.string.dialog_message_remove_family_member),
									getString(R.string.dialog_ok),
									getString(R.string.dialog_cancle),
									new MyDialogClickInterface() {

										@Override
										public void onClick() {
											try {
												ManageFamilyGroupPost manageFamilyGroupPost = new ManageFamilyGroupPost();
												manageFamilyGroupPost.setUid(User
														.getInstance().getUid()); 
												manageFamilyGroupPost
														.setFamilyId(caringFamily
																.getFamilyId());
												// Looks the uid up in the adapter's copy by the
												// tagged position; type "2" removes that member
												// after the dialog is confirmed.
												manageFamilyGroupPost
														.setChangeId(mListMemberAddMe
																.get(pos)
																.getUid());
												manageFamilyGroupPost
														.setType("2");
												ManagerFamilyGroupThread managerFamilyGroupThread = new ManagerFamilyGroupThread(
														manageFamilyGroupPost);
												managerFamilyGroupThread
														.start();
											} catch (Exception e) {
												e.printStackTrace();
											}

										}
									}, null);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
		
					}
				});
				holderView.mImageViewAddIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FamilyCaringActivity.this,
								FamilyAddNameActivity.class);
						// Sends the row position as "id", and FamilyAddNameActivity returns it for
						// the MODIFY_FAMILY_MEMBER_NAME branch.
						intent.putExtra("id", ((Integer) v.getTag()).intValue());
						startActivityForResult(intent,
								MODIFY_FAMILY_MEMBER_NAME);
					}
				});
				holderView.mImageViewAvatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						CaringFamilyMember caringFamilyMember = mListMemberAddMe.get((Integer) view.getTag());
						Intent intent;
						// Tapping your own avatar opens your home page; any other avatar opens
						// that member's page, passing their uid.
						if (caringFamilyMember.getUid().equals(User.getInstance().getUid())) {
							intent = new Intent();
							intent.setClass(FamilyCaringActivity.this,
									PersonalHomeActivityNew.class);
						} else {
							intent = new Intent();
							intent.setClass(FamilyCaringActivity.this,
									OthersInformationActivity.class);
							intent.putExtra(INTENT_KEY_UID, caringFamilyMember.getUid());
						}
						startActivity(intent);
					}
				});
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			// Tags are reset on every bind because a recycled view may now show a different
			// position.
			holderView.mImageRemove.setTag(position);
			holderView.mImageViewAddIcon.setTag(position);
			holderView.mImageViewAvatar.setTag(position);
			String avatar;
			try {
				// The avatar URL is HttpConfig.BASE_URL + "api/download" + the member's avatar
				// path. An avatar of "/a.png" gives BASE_URL + "api/download/a.png".
				avatar = new StringBuilder(String.valueOf(HttpConfig.BASE_URL)).append("api/download")
						.append(mListMemberAddMe.get(position).getAvatar()).toString();
				ImageLoader.getInstance().displayImage(avatar, holderView.mImageViewAvatar, ImageLoadOptions.getOptionsAvatar());
				// Role "1" is the owner's view. Row 0 holds the owner, since fetched lists are
				// sorted that way, and shows no remove or rename icon; its nickname comes from the
				// current user. Every other row shows both icons.
				if ("1".equals(caringFamily.getRole())) {
					// 是创建者
					if (position == 0) {
						// 第一个创始人
						holderView.mImageRemove.setVisibility(View.GONE);
						holderView.mTextViewFamilyname.setText(mListMemberAddMe.get(position).getName());
						holderView.mImageViewAddIcon.setVisibility(View.GONE);
						holderView.mTextViewNickname.setText(User.getInstance().getNickname());
						holderView.mTextViewState.setText(" (" + res.getString(R.string.family_created_person) + ")");
						holderView.mTextViewState.setTextColor(res.getColor(R.color.main_bar_origen));
					} else {
						// isJoin "1" means the member has joined. Any other value appends the
						// invited state label in the invite colour.
						if (caringFamilyMember.getIsJoin().equals("1")) {
						    holderView.mTextViewNickname.setText(mListMemberAddMe.get(position).getNickname());
						}else{
							holderView.mTextViewNickname.setText(mListMemberAddMe.get(position).getNickname());
							holderView.mTextViewState.setText(" (" + res.getString(R.string.careing_family_state_invitate) + ")");
							holderView.mTextViewState.setTextColor(res.getColor(R.color.family_member_select));
						}
						// 不是第一个
						holderView.mImageViewAddIcon.setVisibility(View.VISIBLE);
						holderView.mTextViewFamilyname.setText(mListMemberAddMe.get(position).getName());
						holderView.mImageRemove.setVisibility(View.VISIBLE);
					}

				} else {
					// 不是创建者
					holderView.mImageRemove.setVisibility(View.GONE);
					// 如果是不是创建者且本地保存有称谓,此时要显示本地保存的称谓信息
					if (localMemberNames != null) {
						for (int i = 0; i < localMemberNames.size(); i++) {
							if ((localMemberNames.get(i).getUid()).equals(caringFamilyMember.getUid())) {
								//显示本地称谓，覆盖上一级保存的称谓
								mListMemberAddMe.get(position).setName(localMemberNames.get(i).getName());
								break;
							}
						}
					} else {
						//如果本地没有称谓。直接赋值
						mListMemberAddMe.get(position).setName(caringFamilyMember.getName());
					}
					// Row 0 is labelled as the creator. In the non-owner view it still gets the
					// rename arrow.
					if (position == 0) {
						//第一个创始人
						holderView.mTextViewFamilyname.setText(mListMemberAddMe.get(position).getName());
						holderView.mImageViewAddIcon.setVisibility(View.VISIBLE);
						holderView.mTextViewNickname.setText(mListMemberAddMe.get(position).getNickname());
						holderView.mTextViewState.setText(" (" + res.getString(R.string.family_created_person) + ")");
						holderView.mTextViewState.setTextColor(res.getColor(R.color.main_bar_origen));
					} else {
						if (caringFamilyMember.getIsJoin().equals("1")) {
							holderView.mTextViewNickname.setText(mListMemberAddMe.get(position).getNickname());
						}else{
							holderView.mTextViewNickname.setText(mListMemberAddMe.get(position).getNickname());
							holderView.mTextViewState.setText(" (" + res.getString(R.string.careing_family_state_invitate) + ")");
							holderView.mTextViewState.setTextColor(res.getColor(R.color.family_member_select));
						}
						//不是第一个如果是自己不显示箭头，如果不是显示箭头
						if (caringFamilyMember.getUid().equals(User.getInstance().getUid())) {
							holderView.mImageViewAddIcon.setVisibility(View.GONE);
						}else{
							holderView.mImageViewAddIcon.setVisibility(View.VISIBLE);
						}
						holderView.mTextViewFamilyname.setText(mListMemberAddMe.get(position).getName());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * 获取家庭列表线程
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
			// Checks the live network again, because the caller may have used the static flag.
			boolean b = Utils.getNetWorkStatus(FamilyCaringActivity.this);
			if (!b) {
				message = getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			} else {
				try {
					GetFamilyListPost getFamilyListPost = new GetFamilyListPost();
					getFamilyListPost.setUid(User.getInstance().getUid());
					getFamilyListPost.setFamilyId(familyId);
					// Blocking HTTP call; it must stay off the main thread.
					GetFamilyListReturn getFamilyListReturn = PYHHttpServerUtils.getFamilyList(getFamilyListPost);
					if ("true".equals(getFamilyListReturn.getStatus())) {
						success = true;
						caringFamily = getFamilyListReturn.getCaringFamily();
						ContentValues values = new ContentValues();
						//更新
						String where = "type = ? AND mid = ? ";
						// Deleting and then inserting keeps a single cached row per family, which
						// the offline path reads with moveToFirst.
						mResolver.delete(DataStore.MsgDetailTable.CONTENT_URI, where, new String[] { MyApplication.MSG_TYPE_FAMILY_ITEM, familyId });
						values.put("data", getFamilyListReturn.getData());
						values.put("mid",familyId);
						values.put("type", MyApplication.MSG_TYPE_FAMILY_ITEM);
						Uri uri = mResolver.insert(DataStore.MsgDetailTable.CONTENT_URI, values);
						if (uri != null) {
							LogUtils.logDebug("Uri:" + uri);
						}
						if (caringFamily.getOwnerUserId().equals(User.getInstance().getUid())) {
							isFamilyCreater = true;
						}
						familyTitle = caringFamily.getFamilyTitle();
						mListMemberAddMe = caringFamily.getmListMembers();
						// Puts the owner first, since the adapter treats row 0 as the creator.
						mListMemberAddMe = sortFamilyMemberList(mListMemberAddMe);
						mListMember.clear();
						mListMember.addAll(mListMemberAddMe);
						// Shows the add button to the owner and hides it from everyone else.
						if (caringFamily.getOwnerUserId().equals(User.getInstance().getUid())) {
							// 显示是现实创建的成员，创建者
							myHandler.sendEmptyMessage(SHOW_CREATER);

						} else {
							// 显示是普通的关怀列表
							myHandler.sendEmptyMessage(SHOW_CREATED);
						}
						System.out.println("关怀模式familyTitle:" + familyTitle + "\nmListMemberAddMe:"
								+ mListMemberAddMe.toArray());
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					message = getString(R.string.fail_by_network);
				} catch (Exception e) {
					e.printStackTrace();
					message = ErrorMessageUtils.getErrorMessage(FamilyCaringActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				}
				// With no exception and a status other than "true", message is still null when the
				// toast is posted.
				if (!success) {
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				} else {
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					MyApplication.removeAllActivity();
				}
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}
	}

	/**
	 * 家庭群组管理线程
	 */
	private class ManagerFamilyGroupThread extends Thread {
		ManageFamilyGroupPost manageFamilyGroupPost;

		public ManagerFamilyGroupThread(ManageFamilyGroupPost manageFamilyGroupPost) {
			this.manageFamilyGroupPost = manageFamilyGroupPost;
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
			boolean b = Utils.getNetWorkStatus(FamilyCaringActivity.this);
			if (!b) {
				message = getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			} else {
				try {
					BaseReturn baseReturn = PYHHttpServerUtils.managerFamilyGroup(manageFamilyGroupPost);
					System.out.println("----------删除的人昵称:状态--->>" + baseReturn.getStatus());
					if ("true".equals(baseReturn.getStatus())) {
						success = true;
						// Only a quit deletes this family's cached list row.
						if ((manageFamilyGroupPost.getType()).equals("0")) {
							//删除过家庭列表的信息
							String where = "type = ? AND mid = ? ";
							mResolver.delete(DataStore.MsgDetailTable.CONTENT_URI, where, new String[] { MyApplication.MSG_TYPE_FAMILY_ITEM, familyId });
						}
                      } else {
                    	message = ErrorMessageUtils.getErrorMessage(FamilyCaringActivity.this, baseReturn.getCode());
					    System.out.println("----------删除的人昵称:错误信息--->>" + message);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					message = getString(R.string.fail_by_network);
				} catch (Exception e) {
					e.printStackTrace();
					message = ErrorMessageUtils.getErrorMessage(FamilyCaringActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				}
				if (!success) {
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				} else {
					Message msg2 = myHandler.obtainMessage();
					msg2.what = MANAGE_FAMILY_GROUP_SUCCESS;
					// Marks a quit or dissolve with arg1 -1 so the handler leaves the screen; a
					// remove or add leaves arg1 at 0, which makes the handler re-fetch.
					if ("0".equals(manageFamilyGroupPost.getType())||"1".equals(manageFamilyGroupPost.getType())) {
						msg2.arg1 = -1;
					}
					myHandler.sendMessage(msg2);
				}
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}
	}

	/**
	 * 更新家庭多人关怀成员信息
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
			boolean b = Utils.getNetWorkStatus(FamilyCaringActivity.this);
			if (!b) {
				message = getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			} else {
				try {
					BaseReturn baseReturn = PYHHttpServerUtils.UpdateFamilyListGroup(updateFamilyListGroupPost);
					if ("true".equals(baseReturn.getStatus())) {
						success = true;
					} else {
						message = ErrorMessageUtils.getErrorMessage(FamilyCaringActivity.this, baseReturn.getCode());
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					message = getString(R.string.fail_by_network);
				} catch (Exception e) {
					e.printStackTrace();
					message = ErrorMessageUtils.getErrorMessage(FamilyCaringActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				}
				if (!success) {
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					msg2.arg1 = 1;
					myHandler.sendMessage(msg2);
				} else {
					if (isTitleChange && isBack) {
						isTitleChange = false;
						isBack = false;
					}
				}
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}
	}

	/**
	 * Moves the owner to index 0 and keeps the others in their order from index 1. For [A, owner,
	 * C] the copy starts as [A, owner, C]; A goes to slot 1, the owner to slot 0 and C to slot 2,
	 * giving [owner, A, C]. It expects caringFamily to be set and exactly one entry with the owner
	 * uid.
	 */
	private List<CaringFamilyMember> sortFamilyMemberList(List<CaringFamilyMember> memberList) {
		List<CaringFamilyMember> resultList = new ArrayList<CaringFamilyMember>();
		resultList.addAll(memberList);
		int start = 1;
		for (CaringFamilyMember temp : memberList) {
			if (temp.getUid().equals(caringFamily.getOwnerUserId())) {
				resultList.set(0, temp);
			} else {
				resultList.set(start, temp);
				start++;
			}
		}

		return resultList;
	}

	/**
	 * 本地保存成员的称谓
	 */
	private void saveLocal() {
		String where = "type = ? AND mid = ? ";
		//查询称谓
		Cursor cursor = mResolver.query(DataStore.MsgDetailTable.CONTENT_URI, null, where, new String[] {MyApplication.MSG_TYPE_FAMILY_NICKNAME, familyId}, null);
		ContentValues values = new ContentValues();
		values.put("data", js.toString());
		values.put("mid", familyId);
		values.put("type", MyApplication.MSG_TYPE_FAMILY_NICKNAME);
		if (cursor != null && cursor.getCount()>=1) {
			int updateId = mResolver.update(DataStore.MsgDetailTable.CONTENT_URI, values, where, new String[]{MyApplication.MSG_TYPE_FAMILY_NICKNAME, familyId});
			System.out.println("本地保存的称谓修改的保存updateId:"+updateId);
		}else {
		    Uri uri = mResolver.insert(DataStore.MsgDetailTable.CONTENT_URI, values);
	        if (uri!= null) {
				LogUtils.logDebug("Uri:"+uri);
				System.out.println("本地保存的称谓修改的保存uri:"+uri);
			}
        }
		if (cursor != null) {
		    cursor.close();
		        } 
	}
	/**
	 * 删除本地所有保存的称谓
	 */
	private void deleteLocal() {
	    String where = "type = ? AND mid = ? ";
	    int deleteId = mResolver.delete(DataStore.MsgDetailTable.CONTENT_URI, where, new String[]{MyApplication.MSG_TYPE_FAMILY_NICKNAME, familyId});
	    System.out.println("退出家人圈的本地保存的称谓删除的id:" + deleteId + "   familyid:" + familyId);
	}
	/**
	 * 解析本地数据
	 */
	private List<CaringFamilyMember> parseLocalData() {
		List<CaringFamilyMember> list = null;
		String where = "type = ? AND mid = ? ";
		Cursor cursor = mResolver.query(DataStore.MsgDetailTable.CONTENT_URI, null, where, new String[] {MyApplication.MSG_TYPE_FAMILY_NICKNAME, familyId}, null);
		if (cursor != null && cursor.getCount()>0) {
			list = new ArrayList<CaringFamilyMember>();
			cursor.moveToFirst();
			String response = cursor.getString(cursor.getColumnIndex("data"));
			try {
				JSONObject result = new JSONObject(response);
				if (result.has("familylist")) {
					JSONArray array = result.getJSONArray("familylist");
					for (int i = 0; i < array.length(); i++) {
						CaringFamilyMember member = new CaringFamilyMember();
						String uid = ((JSONObject)array.get(i)).getString("uid");
						String name = ((JSONObject)array.get(i)).getString("name");
						System.out.println("uid+name:"+uid+"-->"+name);
						member.setUid(uid);
						member.setName(name);
						list.add(member);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		 if (cursor != null) {
		    cursor.close();
		        } 
		return list;
	}
}
