/*
 * Shows a user's weekly best step records in a list. The uid comes from the intent, or from the
 * logged-in user when missing. With a network, GetThread fetches the records from the server and
 * caches the raw response JSON in MsgDetailTable, keyed by the weekly-record type and the uid. It
 * falls back to that cache if the fetch fails. Without a network, GetLocalThread reads the cache
 * directly. Both threads store the parsed list in mTempListCommend and post REFRESH_VIEW; the
 * handler copies that list on the main thread and passes it to the adapter. The progress dialog
 * and the list's refresh state are also driven through handler messages.
 */
package com.mobile.chilinehealth.user;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.http.model.OneWeekBestRecordPost;
import com.mobile.chilinehealth.http.model.OneWeekBestRecordReturn;
import com.mobile.chilinehealth.model.WeeklyRecord;
import com.mobile.chilinehealth.model.weekAndStep;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class WeeklyRecodeActivity extends BaseActivity implements
		View.OnClickListener {

	private String TAG = WeeklyRecodeActivity.class.getSimpleName();
	private ImageView mTextViewLeft;
	private TextView mTextViewTitle;
	private XListView mPullToRefreshListView;
	private WeeklyRecordAdapter weeklyRecordAdapter;

	private List<WeeklyRecord> mListCommend = new ArrayList<WeeklyRecord>();
	/**
	 * Written by the loader threads and read by the handler on the main thread. The threads
	 * replace the reference instead of changing the list's contents.
	 */
	private List<WeeklyRecord> mTempListCommend = new ArrayList<WeeklyRecord>();
	/**
	 * Passed to the adapter, which copies its contents instead of keeping this list.
	 */
	private List<WeeklyRecord> mBestListToAdapter = new ArrayList<WeeklyRecord>();

	/**
	 * Counts network load attempts. It is incremented in loadMessages and not read in the code
	 * here.
	 */
	private int Reload = 0;

	Resources resources;
	private Dialog mProgressDialog;
	/**
	 * Shared by both loader threads and onDestroy, each of which closes it and sets it to null.
	 */
	private Cursor cursor;
	private ContentResolver contentResolver;
	private String localPDJsonString;

	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_PROGRESS_DIALOG = 2;

	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int DISMISS_REFRESH = 6;

	public static String INTENT_KEY_UID = "uid";
	private OneWeekBestRecordReturn mOneWeekBestRecordReturn;

	private String uid;

	/**
	 * Created without a looper argument while the activity is being built, so it handles messages
	 * on the main thread. This is where the worker threads' results reach the views.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case REFRESH_VIEW:
				try {

					// Copying into a separate list keeps the adapter's data apart from the list
					// the worker threads replace.
					if (mBestListToAdapter != null) {
						mBestListToAdapter.clear();

					} else {
						mBestListToAdapter = new ArrayList<WeeklyRecord>();
					}

					for (int i = 0; i < mTempListCommend.size(); i++) {
						mBestListToAdapter.add(mTempListCommend.get(i));

					}
					weeklyRecordAdapter.update(mBestListToAdapter);

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case SHOW_TOAST_MESSAGE:
				Utils.showToast(WeeklyRecodeActivity.this, (String) msg.obj);
				break;
			case DISMISS_REFRESH:
				try {

					mPullToRefreshListView.stopRefresh();
					mPullToRefreshListView.stopLoadMore();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case SHOW_PROGRESS_DIALOG:
				try {

					// Any dialog already showing is dismissed and dropped first, so repeated SHOW
					// messages never leave two dialogs open.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}

					mProgressDialog = Utils.getProgressDialog(
							WeeklyRecodeActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			// Dismissing also stops the list's refresh and load-more indicators, so one message
			// ends every loading state.
			case DISMISS_PROGRESS_DIALOG:
				try {

					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
					mPullToRefreshListView.stopRefresh();
					mPullToRefreshListView.stopLoadMore();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}

		}
	};
	private ArrayList<weekAndStep> weekStep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weekly_recode);

		// A bad intent extra is ignored here; the empty-uid check below then falls back to the
		// logged-in user.
		try {
			uid = getIntent().getStringExtra(INTENT_KEY_UID);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (uid == null || "".equals(uid)) {
			uid = User.getInstance().getUid();
		}

		contentResolver = getContentResolver();
		resources = getResources();
		// Loading starts before the views and adapter exist. This works because the threads'
		// REFRESH_VIEW messages are handled on the main thread only after onCreate returns, by
		// which time weeklyRecordAdapter is set.
		loadMessages();
		InitView();

		// The list is empty at this point; rows appear only when REFRESH_VIEW arrives.
		weeklyRecordAdapter = new WeeklyRecordAdapter(mBestListToAdapter);
		mPullToRefreshListView.setAdapter(weeklyRecordAdapter);
		weeklyRecordAdapter.update(mBestListToAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (cursor != null) {
			cursor.close();
			cursor = null;
		}

	}

	private void InitView() {
		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);

		mTextViewLeft.setVisibility(View.VISIBLE);
		mTextViewTitle.setVisibility(View.VISIBLE);

		mTextViewLeft.setOnClickListener(this);
		mTextViewTitle.setOnClickListener(this);
		mTextViewTitle.setText(R.string.weekly_beat);

		mPullToRefreshListView = (XListView) findViewById(R.id.recode_pullToRefreshListView_pushmsg);
		// Pull-to-refresh and load-more are both disabled, so records load only once, when the
		// screen opens.
		mPullToRefreshListView.setPullLoadEnable(false);
		mPullToRefreshListView.setPullRefreshEnable(false);

	}

	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.textview_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Chooses the server path when a network is connected. Otherwise it shows a warning toast and
	 * reads only the local cache.
	 */
	private void loadMessages() {
		if (Utils.isNetWorkConnect(this)) {
			Reload++;
			new GetThread().start();

		} else {
			String str = resources.getString(R.string.network_warning);
			Utils.showToast(WeeklyRecodeActivity.this, str);

			new GetLocalThread().start();

		}
	}

	/**
	 * Reads the cached weekly-record JSON for this uid and parses it into mTempListCommend. It
	 * posts REFRESH_VIEW even when no cached row exists, so the list then shows whatever
	 * mTempListCommend already held, which is empty on a first load.
	 */
	private class GetLocalThread extends Thread {

		@Override
		public void run() {
			super.run();

			try {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				// Only the first matching row is used; the server path keeps a single row for each
				// type and uid pair.
				cursor = contentResolver.query(DataStore.MsgDetailTable.CONTENT_URI, null,
						"type = ? AND mid = ? ", new String[] {
						MyApplication.MSG_TYPE_WEEKLY_RECORD, uid }, null);

				if (cursor != null && cursor.getCount() > 0) {

					cursor.moveToFirst();
					String response = cursor.getString(cursor
							.getColumnIndex("data"));
					LogUtils.logDebug("local response   " + response);
					mOneWeekBestRecordReturn = JSONParserFactory
							.parserOneWeekBestRecordReturn(response);
					mTempListCommend = mOneWeekBestRecordReturn
							.getmOneWeekBestRecordList();

				}
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			myHandler.sendEmptyMessage(REFRESH_VIEW);

		}
	}

	private class GetThread extends Thread {

		@Override
		public void run() {
			super.run();
			// A Message created here is posted so the dialog is shown on the main thread, not on
			// this worker thread.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.updating);
			myHandler.sendMessage(msg);
			boolean isSuccess = false;
			try {
				UserAccount account = new UserAccount(
						WeeklyRecodeActivity.this);
				account.getAccount();
				account.close();

				OneWeekBestRecordPost mOneWeekBestRecordPost = new OneWeekBestRecordPost();
				mOneWeekBestRecordPost.setKEY_UID(uid);

				mOneWeekBestRecordReturn = PYHHttpServerUtils
						.oneWeekBestRecordReturn(mOneWeekBestRecordPost);
				// Only the status string "true" counts as success. The cached row is deleted and
				// then reinserted, which leaves one row per type and uid written by this path.
				if ("true".equals(mOneWeekBestRecordReturn.getStatus())) {
					isSuccess = true;
					mTempListCommend = mOneWeekBestRecordReturn
							.getmOneWeekBestRecordList();

					contentResolver.delete(DataStore.MsgDetailTable.CONTENT_URI,
							"type = ? AND mid = ? ", new String[] {
							MyApplication.MSG_TYPE_WEEKLY_RECORD, uid });
					ContentValues values = new ContentValues();
					values.put("data", mOneWeekBestRecordReturn.getData());
					values.put("type",
							MyApplication.MSG_TYPE_WEEKLY_RECORD);
					values.put("mid", uid);
					contentResolver.insert(DataStore.MsgDetailTable.CONTENT_URI, values);

				}
			} catch (Exception e) {
				// Any exception ends up here, including a null server result, because getStatus
				// would throw. The user then sees the generic message for error code "-1".
				e.printStackTrace();

				String errMsg = ErrorMessageUtils.getErrorMessage(
						WeeklyRecodeActivity.this, "-1");

				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = errMsg;
				myHandler.sendMessage(msg2);
			}
			// On any failure the list falls back to the last cached response, so the screen still
			// shows older data when the request fails.
			if (!isSuccess) {
				try {

					cursor = contentResolver.query(DataStore.MsgDetailTable.CONTENT_URI, null,
							"type = ? AND mid = ? ", new String[] {
							MyApplication.MSG_TYPE_WEEKLY_RECORD, uid }, null);

					if (cursor != null && cursor.getCount() > 0) {

						cursor.moveToFirst();
						String response = cursor.getString(cursor
								.getColumnIndex("data"));
						LogUtils.logDebug("local response   " + response);
						mOneWeekBestRecordReturn = JSONParserFactory
								.parserOneWeekBestRecordReturn(response);
						mTempListCommend = mOneWeekBestRecordReturn
								.getmOneWeekBestRecordList();

					}
					if (cursor != null) {
						cursor.close();
						cursor = null;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// REFRESH_VIEW is queued before the dismiss, so the list is updated before the dialog
			// closes.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

		}
	}

	private class HolderView {
		private TextView week;
		private TextView date;
		private TextView step;
		private TextView bu;
		private TextView averageSteps;
	}

	/**
	 * Keeps its own copy of the records, so changes to the activity's lists do not reach the view
	 * until update is called.
	 */
	private class WeeklyRecordAdapter extends BaseAdapter {
		List<WeeklyRecord> mListCommend = new ArrayList<WeeklyRecord>();

		public WeeklyRecordAdapter(List<WeeklyRecord> mListCommend) {
			this.mListCommend.addAll(mListCommend);
		}

		public void update(List<WeeklyRecord> mListCommend) {
			if (this.mListCommend == null) {
				this.mListCommend = new ArrayList<WeeklyRecord>();

			}
			this.mListCommend.clear();
			this.mListCommend.addAll(mListCommend);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mListCommend == null ? 0 : mListCommend.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the record.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int mPosition, View convertView, ViewGroup parent) {
			// A new holder is built only when inflating. For a recycled view it is replaced by the
			// holder stored in the view's tag.
			HolderView holderView = new HolderView();
			View view = convertView;

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) WeeklyRecodeActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.list_item_weekly_record, null);
				holderView.week = (TextView) view
						.findViewById(R.id.weekly_record_week);
				holderView.date = (TextView) view
						.findViewById(R.id.weekly_record_date);
				holderView.step = (TextView) view
						.findViewById(R.id.weekly_record_hight_data);
				holderView.averageSteps = (TextView) view
						.findViewById(R.id.weekly_record_avg_data);
				view.setTag(holderView);
			} else {
				// reuse the holder of a recycled row
				holderView = (HolderView) view.getTag();
			}

			try {

				// getDate must be a numeric string, because it is parsed with Long.valueOf for
				// both the date text and the weekday lookup.
				String[] week = resources.getStringArray(R.array.best_week);
				String date = Utils.getDateFormat7(
						Long.valueOf(mListCommend.get(mPosition).getDate()),
						"", "", "");
				String step = Utils.formatStringWithComma(mListCommend.get(
						mPosition).getStep());
				String averageStep = Utils.formatStringWithComma(mListCommend
						.get(mPosition).getAverageSteps());
				int weekIndext = Utils.getDayForWeek(Long.valueOf(mListCommend
						.get(mPosition).getDate()));

				// getDayForWeek returns a 1-based index, so 1 maps to week[0]. A value outside the
				// array throws and is caught below.
				holderView.week.setText(week[weekIndext - 1]);

				holderView.date.setText(date);
				holderView.step.setText(step);
				holderView.averageSteps.setText(averageStep);

			} catch (Exception e) {
				// After a failure the row keeps its previous text, which for a recycled view is
				// the text of an earlier row.
				e.printStackTrace();
			}

			return view;
		}

	}
}
