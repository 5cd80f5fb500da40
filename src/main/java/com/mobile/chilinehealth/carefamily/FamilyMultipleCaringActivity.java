/*
 * Shows the current user's family groups in a pull-to-refresh list, split into groups the user
 * created and groups the user joined. On start, with no network it reads the last saved server
 * reply from a content provider row keyed by type and user id. Otherwise a background thread
 * fetches the list from the server, replaces that cached row and assigns the two shared lists.
 * Screen changes are posted as message codes to the handler, which picks one of three adapter
 * modes from which lists are non-empty. When both lists are empty, MyApplication.Manage and a
 * saved first-visit flag decide between the create prompt and the empty caring-mode screen.
 */
package com.mobile.chilinehealth.carefamily;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.GetFamilyGroupReturn;
import com.mobile.chilinehealth.http.model.GetFamilyListPost;
import com.mobile.chilinehealth.model.FamilyGroupItem;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class FamilyMultipleCaringActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Message codes dispatched by the handler at the bottom of the class; each value must stay
	 * distinct, since the switch matches on them.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 1;
	private static final int DISMISS_PROGRESS_DIALOG = 2;
	private static final int SHOW_TOAST_MESSAGE = 3;
	private static final int CREATE_VIEW = 4;
	private static final int REFRESH_VIEW = 5;
	private static final int SHOW_CANCLE_MESSAGE = 6;

	private Resources res;
	private ImageView imgBack;
	// 顶部标题:我的家人圈
	private TextView title;
	// 顶部+号图标
	private ImageView imgCreateFamily;
	// 家人圈列表
	private XListView listView;
	// 第一次进入家人圈
	private LinearLayout llFirst;
	private Button createNow;
	private Button cancleCreate;
	private FamilyGroupListAdapter adapter;
	// 进度条
	private ProgressBar pbBar;
	private ContentResolver mResolver;
	// 外层大布局
	private LinearLayout linearLayout;
	private RelativeLayout relativeLayout;
	private FrameLayout flLayout;

	/**
	 * Shared between the worker thread, which reassigns them, and the handler, which reads them on
	 * the main thread; the adapter keeps its own copies, so the list only changes after
	 * REFRESH_VIEW creates or updates it.
	 */
	private List<FamilyGroupItem> myCreateFamily = new ArrayList<FamilyGroupItem>();
	private List<FamilyGroupItem> myJoinFamily = new ArrayList<FamilyGroupItem>();

	private SharedPreferences perPreferences;
	/**
	 * Read once in initViews from the "isFirst" preferences file, defaulting to false; the worker
	 * thread may later write true to the preferences but does not change this field, so the new
	 * value only takes effect the next time the activity is created.
	 */
	private boolean isfirst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_multiple_caring_layout);
		mResolver = getContentResolver();
		initViews();
		// The network check only chooses the first data source; the fetch thread checks the
		// network again before calling the server.
		if (!Utils.getNetWorkStatus(this)) {
			// 没有网络直接留在本地取数据显示
			iniateViewFromDatabase();
		} else {
			new GetFamilyListGroupThread().start();
		}

	}

	/**
	 * Called on the main thread from onCreate, so the queued messages run after it returns, in
	 * order: show progress, refresh, dismiss. With no cached row it posts a toast and dismiss and
	 * returns early without REFRESH_VIEW; a parse exception is only logged, and REFRESH_VIEW still
	 * runs with whatever the lists hold.
	 */
	private void iniateViewFromDatabase() {
		handler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
		try {
			// Selects the cached family-list row for this user; only the first row is read, and
			// the fetch thread keeps one row by deleting before each insert.
			Cursor cursor = mResolver.query(DataStore.MsgDetailTable.CONTENT_URI, null, "type = ? AND mid = ? ",
					new String[] { MyApplication.MSG_TYPE_FAMILY_LIST, User.getInstance().getUid() }, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// The "data" column holds the raw server response text stored by
				// GetFamilyListGroupThread.
				String response = cursor.getString(cursor.getColumnIndex("data"));
				GetFamilyGroupReturn mReturn = JSONParserFactory.parseGetFamilyGroupReturn(response.trim());
				// Any status other than "true" leaves both lists as they were, which is empty on a
				// first load.
				if ("true".equals(mReturn.getStatus())) {
					myCreateFamily = mReturn.getMyCreateFamily();
					myJoinFamily = mReturn.getMyJoinFamily();

				}
				if (cursor != null) {
					cursor.close();
				}
			} else {
				Message msg = handler.obtainMessage();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = getString(R.string.family_no_data);
				handler.sendMessage(msg);
				handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If both lists are empty, REFRESH_VIEW matches none of its three branches and only sets
		// the title and swaps the layouts.
		handler.sendEmptyMessage(REFRESH_VIEW);
		handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
	}

	private void initViews() {
		perPreferences = getSharedPreferences("isFirst", MODE_PRIVATE);
		isfirst = perPreferences.getBoolean("isfirst", false);
		res = getResources();
		createNow = (Button) findViewById(R.id.create_familygroup_buttom);
		cancleCreate = (Button) findViewById(R.id.cancel_familygroup_buttom);
		flLayout = (FrameLayout) findViewById(R.id.fl_first);
		llFirst = (LinearLayout) findViewById(R.id.ll_first);
		linearLayout = (LinearLayout) findViewById(R.id.linearlayout_data_mul);
		relativeLayout = (RelativeLayout) findViewById(R.id.relativelayout_empty);
		imgBack = (ImageView) findViewById(R.id.ivBack);
		imgBack.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_family_name);
		imgCreateFamily = (ImageView) findViewById(R.id.img_add_member);
		imgCreateFamily.setOnClickListener(this);
		pbBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XListView) findViewById(R.id.pullToRefreshListView_friend_mul);
		createNow.setOnClickListener(this);
		cancleCreate.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		// Pull-to-refresh and load-more both start the same full fetch; there is no paging, so
		// load-more reloads the whole list.
		listView.setPullLoadEnable(true);
		listView.setAutoLoadMoreEnable(true);
		listView.setShowUpdateTime(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Checks the static Utils.NET_WORK_STATE flag rather than querying the network;
				// when the flag is false only a "network busy" toast is posted, and the pull state
				// is left as is because no DISMISS message is sent.
				if (Utils.NET_WORK_STATE) {
					new GetFamilyListGroupThread().start();
				} else {
					Message msg = handler.obtainMessage();
					msg.what = SHOW_TOAST_MESSAGE;
					String toastMessage = res.getString(R.string.network_busy_tips);
					msg.obj = toastMessage;
					handler.sendMessage(msg);

				}

			}

			@Override
			public void onLoadMore() {
				if (Utils.NET_WORK_STATE) {
					new GetFamilyListGroupThread().start();
				} else {
					Message msg = handler.obtainMessage();
					msg.what = SHOW_TOAST_MESSAGE;
					String toastMessage = res.getString(R.string.network_busy_tips);
					msg.obj = toastMessage;
					handler.sendMessage(msg);

				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 返回 */
		case R.id.ivBack:
			// Back closes this screen.
			finish();
			break;
		/** +号 */
		case R.id.img_add_member:
			// The plus icon opens group creation without changing MyApplication.Manage.
			Intent intent = new Intent(this, CreateFamilyGroupActivity.class);
			startActivity(intent);
			break;
		/** 立即创建 */
		case R.id.create_familygroup_buttom:
			// Setting Manage to "-1" makes a later fetch that returns no groups show the
			// caring-mode screen instead of the first-time create prompt.
			MyApplication.Manage = "-1";
			Intent createIntent = new Intent(this, CreateFamilyGroupActivity.class);
			startActivity(createIntent);
			break;
		/** 取消 */
		case R.id.cancel_familygroup_buttom:
			MyApplication.Manage = "-1";
			// Cancel switches straight to the empty caring-mode screen without another fetch.
			handler.sendEmptyMessage(SHOW_CANCLE_MESSAGE);

			break;
		default:
			break;
		}
	}

	/**
	 * Row view references, cached in each row's tag by getView so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView familyMember;
		TextView familyName;
		TextView familyPerson;
		TextView title;
		TextView familyTime;
		TextView familyId;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The family id is read from the row's tv_familyId text, which getView fills from the
		// bound item, and is sent to FamilyCaringActivity as the "familyId" extra.
		Intent intent = new Intent(this, FamilyCaringActivity.class);
		TextView mfamilyId = (TextView) view.findViewById(R.id.tv_familyId);
		String familyId = mfamilyId.getText().toString();
		intent.putExtra("familyId", familyId);
		startActivity(intent);
	}

	/**
	 * Mode 0 shows created groups and then joined groups in one list, mode 1 only created groups,
	 * and mode 2, the default, only joined groups.
	 */
	private class FamilyGroupListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<FamilyGroupItem> myCreateFamily;
		private List<FamilyGroupItem> myJoinFamily;
		private int type = 2;

		public FamilyGroupListAdapter(int types, List<FamilyGroupItem> myCreateFamily, List<FamilyGroupItem> myJoinFamily) {
			type = types;
			inflater = LayoutInflater.from(FamilyMultipleCaringActivity.this);
			// Copies the given lists, so later reassignment of the activity's fields does not
			// change the rows until update is called.
			this.myCreateFamily = new ArrayList<FamilyGroupItem>();
			this.myJoinFamily = new ArrayList<FamilyGroupItem>();
			this.myCreateFamily.addAll(myCreateFamily);
			this.myJoinFamily.addAll(myJoinFamily);
		}

		/**
		 * Replaces both copies and the mode, then notifies the list so it redraws.
		 */
		public void update(int types, List<FamilyGroupItem> myCreateFamily, List<FamilyGroupItem> myJoinFamily) {
			type = types;
			this.myCreateFamily.clear();
			this.myJoinFamily.clear();
			this.myCreateFamily.addAll(myCreateFamily);
			this.myJoinFamily.addAll(myJoinFamily);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Example: with 2 created and 3 joined groups, mode 0 gives 5 rows, mode 1 gives 2 and
			// mode 2 gives 3.
			return type == 0 ? myCreateFamily.size() + myJoinFamily.size() : type == 1 ? myCreateFamily.size() : myJoinFamily.size();
		}

		@Override
		public Object getItem(int position) {
			// In mode 0, positions past the created list map into the joined list; with 2 created
			// groups, position 3 returns joined item 1.
			return type == 0 ? (position < myCreateFamily.size() ? myCreateFamily.get(position) : myJoinFamily.get(position - myCreateFamily.size())) : type == 1 ? myCreateFamily.get(position) : myJoinFamily
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.multiple_caring_item, null);

				holder = new ViewHolder();
				holder.familyMember = (TextView) convertView.findViewById(R.id.tv_family_member);
				holder.familyName = (TextView) convertView.findViewById(R.id.tv_family_name);
				holder.familyPerson = (TextView) convertView.findViewById(R.id.tv_family_person);
				holder.title = (TextView) convertView.findViewById(R.id.tv_titlt);
				holder.familyTime = (TextView) convertView.findViewById(R.id.tv_family_time);
				holder.familyId = (TextView) convertView.findViewById(R.id.tv_familyId);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// Mode 0 shows a section header on the first row of each section; with 2 created
			// groups, row 0 gets the "my created" header and row 2 gets the "my joined" header.
			if (type == 0) {

				System.out.println("创建的家人圈数:" + myCreateFamily.size());
				System.out.println("加入的家人圈数:" + myJoinFamily.size());

				if (position == 0) {
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setText(res.getString(R.string.caring_mycreate));
				} else if (position == myCreateFamily.size()) {
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setText(res.getString(R.string.caring_myjoin));
				} else {
					// Recycled rows may still show a header, so every other row hides it
					// explicitly.
					holder.title.setVisibility(View.GONE);
				}

				if (position < myCreateFamily.size()) {
					String joinNumber = myCreateFamily.get(position).getJoinNmber();
					holder.familyMember.setText(joinNumber);
					holder.familyName.setText(myCreateFamily.get(position).getFamilyTitle());
					String setTime = String.format(res.getString(R.string.family_set_time2), myCreateFamily.get(position).getSetTime());
					holder.familyTime.setText(setTime);
					// For groups the user created, the creator shown is the current user's
					// nickname; joined groups use the owner nickname from the item.
					String setPerson = String.format(res.getString(R.string.family_set_person), User.getInstance().getNickname());
					holder.familyPerson.setText(setPerson);
					holder.familyId.setText(myCreateFamily.get(position).getFamilyId());
				} else {
					// Joined rows are offset by the created count; with 2 created groups, row 2
					// shows joined item 0.
					String joinNumber = myJoinFamily.get(position - myCreateFamily.size()).getJoinNmber();
					holder.familyMember.setText(joinNumber);
					holder.familyName.setText(myJoinFamily.get(position - myCreateFamily.size()).getFamilyTitle());
					String setTime = String.format(res.getString(R.string.family_set_time2), myJoinFamily.get(position - myCreateFamily.size()).getSetTime());
					holder.familyTime.setText(setTime);
					String setPerson = String.format(res.getString(R.string.family_set_person), myJoinFamily.get(position - myCreateFamily.size()).getOwnerNickname());
					holder.familyPerson.setText(setPerson);
					holder.familyId.setText(myJoinFamily.get(position - myCreateFamily.size()).getFamilyId());
				}
			} else if (type == 1) {
				if (position == 0) {
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setText(res.getString(R.string.caring_mycreate));
				} else {
					holder.title.setVisibility(View.GONE);
				}
				// Mode 1 reads only the created list, so the position is used as is.
				String joinNumber = myCreateFamily.get(position).getJoinNmber();
				holder.familyMember.setText(joinNumber);
				holder.familyName.setText(myCreateFamily.get(position).getFamilyTitle());
				String setTime = String.format(res.getString(R.string.family_set_time2), myCreateFamily.get(position).getSetTime());
				holder.familyTime.setText(setTime);
				String setPerson = String.format(res.getString(R.string.family_set_person), User.getInstance().getNickname());
				holder.familyPerson.setText(setPerson);
				holder.familyId.setText(myCreateFamily.get(position).getFamilyId());
			} else {
				if (position == 0) {
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setText(res.getString(R.string.caring_myjoin));
				} else {
					holder.title.setVisibility(View.GONE);
				}
				// Mode 2 reads only the joined list, with the header on row 0.
				String joinNumber = myJoinFamily.get(position).getJoinNmber();
				holder.familyMember.setText(joinNumber);
				holder.familyName.setText(myJoinFamily.get(position).getFamilyTitle());
				String setTime = String.format(res.getString(R.string.family_set_time2), myJoinFamily.get(position).getSetTime());
				holder.familyTime.setText(setTime);
				String setPerson = String.format(res.getString(R.string.family_set_person), myJoinFamily.get(position).getOwnerNickname());
				holder.familyPerson.setText(setPerson);
				holder.familyId.setText(myJoinFamily.get(position).getFamilyId());
			}

			return convertView;
		}

	}

	/**
	 * Runs one server fetch off the main thread: shows progress, checks the network, requests the
	 * list, caches the raw reply, stores the lists and posts which screen to show.
	 */
	private class GetFamilyListGroupThread extends Thread {

		@Override
		public void run() {

			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			handler.sendMessage(msg);
			boolean networkState = Utils.getNetWorkStatus(FamilyMultipleCaringActivity.this);

			// With no network it posts a connection-error toast and hides the progress bar, then
			// stops.
			if (!networkState) {
				String message = getString(R.string.connection_error);
				Message msgNet = new Message();
				msgNet.what = SHOW_TOAST_MESSAGE;
				msgNet.obj = message;
				handler.sendMessage(msgNet);
				handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			} else {
				// 有网络, 从服务器取数据显示

				try {

					GetFamilyListPost getFamilyListPost = new GetFamilyListPost();
					getFamilyListPost.setUid(User.getInstance().getUid());
					// The request carries only the current user's id.
					GetFamilyGroupReturn getFamilyGroupReturn = PYHHttpServerUtils.getFamilyGroup(getFamilyListPost);

					if (getFamilyGroupReturn.getStatus().equals("true")) {

						ContentValues values = new ContentValues();
						// Deletes the old cached row before inserting the new one, so the offline
						// path finds the latest reply as its first row.
						mResolver.delete(DataStore.MsgDetailTable.CONTENT_URI, "type = ? AND mid = ? ", new String[] { MyApplication.MSG_TYPE_FAMILY_LIST, User.getInstance().getUid() });
						values.put("data", getFamilyGroupReturn.getData());
						values.put("mid", User.getInstance().getUid());
						values.put("type", MyApplication.MSG_TYPE_FAMILY_LIST);
						Uri uri = mResolver.insert(DataStore.MsgDetailTable.CONTENT_URI, values);
						if (uri != null) {
							LogUtils.logDebug("Uri:" + uri);
						}

						// Assigned on this worker thread; the handler reads them on the main
						// thread when REFRESH_VIEW arrives.
						myCreateFamily = getFamilyGroupReturn.getMyCreateFamily();
						myJoinFamily = getFamilyGroupReturn.getMyJoinFamily();

						// Both lists empty: Manage "-1" shows the caring-mode screen. Otherwise,
						// if the first-visit flag is false, Manage "0" shows the create prompt and
						// any other value only saves the flag as true, posting nothing. If the
						// flag was already true, the caring-mode screen is shown.
						if (myCreateFamily.size() < 1 && myJoinFamily.size() < 1) {
							if (!TextUtils.isEmpty(MyApplication.Manage) && MyApplication.Manage.equals("-1")) {
								handler.sendEmptyMessage(SHOW_CANCLE_MESSAGE);
							} else {
								if (isfirst == false) {
									if (MyApplication.Manage.equals("0")) {
										handler.sendEmptyMessage(CREATE_VIEW);
									} else {
										SharedPreferences.Editor editor = perPreferences.edit();
										editor.putBoolean("isfirst", true);
										editor.commit();
									}
								} else {
									handler.sendEmptyMessage(SHOW_CANCLE_MESSAGE);
								}
								System.out.println("第一次进入家人圈：" + isfirst + MyApplication.Manage);
							}
						} else {
							// At least one group exists, so the list is rebuilt in the mode the
							// handler picks.
							handler.sendEmptyMessage(REFRESH_VIEW);
						}

					} else {
						// A non-"true" status shows the server's message; this toast is called
						// from the worker thread, not posted through the handler.
						String message = getFamilyGroupReturn.getMessage();
						Utils.showToast(FamilyMultipleCaringActivity.this, message);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					// Connection failures show a network-failure toast; other exceptions go to the
					// unknown-error code.
					String message = getString(R.string.fail_by_network);
					Utils.showToast(FamilyMultipleCaringActivity.this, message);
				} catch (Exception e) {
					e.printStackTrace();
					ErrorMessageUtils.getErrorMessage(FamilyMultipleCaringActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);

				}
				// Reached after every outcome of the network branch, so the progress bar is hidden
				// and the list's refresh and load-more states are reset.
				handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is being constructed, so it uses
	 * the main thread's looper, and all view changes below run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				try {
					// Visibility changes are wrapped so an exception here is only logged.
					pbBar.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:

				try {
					pbBar.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Ends the XListView header and footer animations after each fetch or cache load.
				listView.stopRefresh();
				listView.stopLoadMore();
				break;
			case SHOW_TOAST_MESSAGE:

				try {
					// Expects msg.obj to hold the text; a missing obj throws inside the try and is
					// only logged.
					Utils.showToast(FamilyMultipleCaringActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case CREATE_VIEW:
				// First-time state: hides the frame and the plus icon and shows the "create now /
				// cancel" panel.
				title.setText(res.getString(R.string.family_caring));
				flLayout.setVisibility(View.GONE);
				llFirst.setVisibility(View.VISIBLE);
				imgCreateFamily.setVisibility(View.GONE);
				break;

			case REFRESH_VIEW:
				title.setText(res.getString(R.string.family_caring));
				// Shows the list layout and hides the empty layout before filling the list.
				linearLayout.setVisibility(View.VISIBLE);
				relativeLayout.setVisibility(View.GONE);

				// Only created groups gives mode 1 with the plus icon hidden; only joined groups
				// gives mode 2 with it shown; both gives mode 0 with it hidden. The adapter is
				// built on the first refresh and only updated after that.
				if (myCreateFamily.size() > 0 && myJoinFamily.size() < 1) {
					imgCreateFamily.setVisibility(View.GONE);
					if (adapter == null) {
						adapter = new FamilyGroupListAdapter(1, myCreateFamily, myJoinFamily);
						listView.setAdapter(adapter);
					} else {
						adapter.update(1, myCreateFamily, myJoinFamily);
					}
				} else if (myCreateFamily.size() < 1 && myJoinFamily.size() > 0) {
					imgCreateFamily.setVisibility(View.VISIBLE);

					if (adapter == null) {
						adapter = new FamilyGroupListAdapter(2, myCreateFamily, myJoinFamily);
						listView.setAdapter(adapter);
					} else {
						adapter.update(2, myCreateFamily, myJoinFamily);
					}

				} else if (myCreateFamily.size() > 0 && myJoinFamily.size() > 0) {
					imgCreateFamily.setVisibility(View.GONE);

					if (adapter == null) {
						adapter = new FamilyGroupListAdapter(0, myCreateFamily, myJoinFamily);
						listView.setAdapter(adapter);
					} else {
						adapter.update(0, myCreateFamily, myJoinFamily);
					}
				}
				break;

			case SHOW_CANCLE_MESSAGE:
				// Caring-mode screen: hides the create panel and the list, and shows the empty
				// layout with the plus icon so a group can still be created.
				flLayout.setVisibility(View.VISIBLE);
				llFirst.setVisibility(View.GONE);
				title.setText(res.getString(R.string.caring_mode));
				imgCreateFamily.setVisibility(View.VISIBLE);
				linearLayout.setVisibility(View.GONE);
				relativeLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};

}
