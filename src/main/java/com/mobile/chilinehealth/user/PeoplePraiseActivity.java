/*
 * Shows, in a pull-to-refresh grid, the users who praised the current account, fetched from the
 * server 24 at a time. GetPraisePeopleThread makes the request off the main thread, appends the
 * results to mPraisePeopleListFromServer and advances page. It then posts messages to myHandler,
 * which on the main thread copies that list into the list held by PraiseAdapter and refreshes the
 * grid. The first fetch starts in onCreate; pulling down resets page to 1 and reloads, and pulling
 * up asks for the next page. The progress bar, the toasts and the end of the refresh animation are
 * all driven through the same handler.
 */
package com.mobile.chilinehealth.user;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.http.model.PraiseListPost;
import com.mobile.chilinehealth.http.model.PraiseListReturn;
import com.mobile.chilinehealth.model.praiseItem;
import com.mobile.chilinehealth.pulllistview.PullToRefreshBase;
import com.mobile.chilinehealth.pulllistview.PullToRefreshGridView;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PeoplePraiseActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView ivBack;
	private TextView tvMyTitle;
	private ProgressBar progressBar;
	private Resources resources;

	private PullToRefreshGridView mPullToRefreshGridView;
	PraiseAdapter mPraiseAdapter;
	/**
	 * Next page to request. It starts at 1, is reset to 1 by a pull-down, and is raised by the
	 * worker thread only after a non-empty page.
	 */
	private int page = 1;

	List<praiseItem> testList = new ArrayList<praiseItem>();
	/**
	 * Filled by the worker thread. The adapter never reads it directly, only the copy made in
	 * REFRESH_VIEW.
	 */
	List<praiseItem> mPraisePeopleListFromServer = new ArrayList<praiseItem>();
	List<praiseItem> mPraisePeopleListToAdapter = new ArrayList<praiseItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_people_praise);

		resources = getResources();
		initView();
		for (int i = 0; i < 10; i++) {
			praiseItem item = new praiseItem();
			item.setAvatar("");
			item.setNickname("Robin");
			item.setUid("1111");
			testList.add(item);
		}
		// The adapter keeps a reference to mPraisePeopleListToAdapter, so refreshes change that
		// list in place and call notifyDataSetChanged instead of building a new adapter.
		mPraiseAdapter = new PraiseAdapter(mPraisePeopleListToAdapter);
		mPullToRefreshGridView.setAdapter(mPraiseAdapter);
		
		new GetPraisePeopleThread().start();
	}

	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int AGREE_ADD_FRIEND_SUCCESS = 5;
	private static final int DISMISS_REFRESH = 6;
	/**
	 * The handler is created on the main thread during field initialisation, so the UI work for
	 * every message the worker sends runs there.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// The adapter list is rebuilt from scratch each time, so the grid mirrors the
					// whole accumulated server list rather than only the latest page.
					if (mPraisePeopleListToAdapter != null) {
						mPraisePeopleListToAdapter.clear();
					} else {
						mPraisePeopleListToAdapter = new ArrayList<praiseItem>();
					}
					for (int i = 0; i < mPraisePeopleListFromServer.size(); i++) {
						mPraisePeopleListToAdapter
								.add(mPraisePeopleListFromServer.get(i));
					}

					if (mPraiseAdapter == null) {
						mPraiseAdapter = new PraiseAdapter(
								mPraisePeopleListToAdapter);
						mPullToRefreshGridView.setAdapter(mPraiseAdapter);
					} else {
						mPraiseAdapter.notifyDataSetChanged();
					}

					// After a page is appended, the selection jumps to ten before the end. With 48
					// items it selects position 38, which brings the newest rows into view.
					if (mPraisePeopleListToAdapter != null
							&& mPraisePeopleListToAdapter.size() > 10) {
						mPullToRefreshGridView
								.getRefreshableView()
								.setSelection(mPraisePeopleListToAdapter.size() - 10);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This runs outside the try, so the pull-to-refresh indicator stops even if
				// copying or notifying threw.
				mPullToRefreshGridView.onRefreshComplete();
				break;

			case SHOW_PROGRESS_DIALOG:
				try {
					if (progressBar != null) {
						progressBar.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case DISMISS_PROGRESS_DIALOG:
				try {
					if (progressBar != null) {
						progressBar.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case SHOW_TOAST_MESSAGE:
				try {
					Toast.makeText(PeoplePraiseActivity.this,
							(String) msg.obj, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case DISMISS_REFRESH:
				try {
					mPullToRefreshGridView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

	};

	public void initView() {
		ivBack = (ImageView) findViewById(R.id.textview_left);
		tvMyTitle = (TextView) findViewById(R.id.textview_title);
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.praise_pullToRefreshGridView_pushmsg);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar3);

		ivBack.setOnClickListener(this);
		tvMyTitle.setText(resources
				.getString(R.string.user_people_say_praise));

		mPullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Resetting page makes the worker clear the server list before adding, so
						// a pull-down replaces the data rather than appending to it.
						page = 1;
						new GetPraisePeopleThread().start();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						new GetPraisePeopleThread().start();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_left:
			finish();
			break;
		}
	}

	public class GetPraisePeopleThread extends Thread {
		@Override
		public void run() {
			super.run();

			Message Msg = new Message();
			Msg.what = SHOW_PROGRESS_DIALOG;
			Msg.obj = resources.getString(R.string.updating);
			myHandler.sendMessage(Msg);
			try {
				UserAccount mAccount = new UserAccount(
						PeoplePraiseActivity.this);
				// Loads the stored account so its uid can identify whose praises to request.
				mAccount.getAccount();
				mAccount.close();

				PraiseListPost mPraiseListPost = new PraiseListPost();
				mPraiseListPost.setCount("24");
				mPraiseListPost.setPage(String.valueOf(page));
				mPraiseListPost.setUid(mAccount.mUid);

				PraiseListReturn mPraiseListReturn = PYHHttpServerUtils
						.praiseListReturn(mPraiseListPost);

				// Clearing happens only after the request returns, and the grid shows a separate
				// list, so during a pull-down the old rows stay visible until REFRESH_VIEW copies
				// the new page.
				if (page == 1) {
					mPraisePeopleListFromServer.clear();
				}

				// The status is compared with the string "true". Any other value is treated as a
				// server error, and its code is mapped to a toast message. A null return or a null
				// status lands in the catch below and shows the generic error.
				if (mPraiseListReturn.getStatus().equals("true")) {
					for (int i = 0; i < mPraiseListReturn.getmPraiseList()
							.size(); i++) {
						praiseItem commend = new praiseItem();
						commend.setAvatar(mPraiseListReturn
								.getmPraiseList().get(i).getAvatar());
						commend.setNickname(mPraiseListReturn
								.getmPraiseList().get(i).getNickname());
						commend.setUid(mPraiseListReturn
								.getmPraiseList().get(i).getUid());
						mPraisePeopleListFromServer.add(commend);
					}

					// page advances only when this page had entries, so pulling up after the last
					// page requests the same page again and adds nothing if it is still empty.
					if (mPraiseListReturn.getmPraiseList().size() > 0) {
						page++;
					}

				} else {
					String message = ErrorMessageUtils.getErrorMessage(
							PeoplePraiseActivity.this,
							mPraiseListReturn.getCode());
					Message Msg2 = new Message();
					Msg2.what = SHOW_TOAST_MESSAGE;
					Msg2.obj = message;
					myHandler.sendMessage(Msg2);

				}

			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils
						.getErrorMessage(
								PeoplePraiseActivity.this,
								MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message Msg1 = new Message();
				Msg1.what = SHOW_TOAST_MESSAGE;
				Msg1.obj = message;
				myHandler.sendMessage(Msg1);
			}

			// Both messages are sent after success, a server error and an exception alike, so the
			// grid is refreshed and the progress bar hidden on every path.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	private class PraiseAdapter extends BaseAdapter {

		List<praiseItem> mListCommend;

		public PraiseAdapter(List<praiseItem> mListCommend) {

			this.mListCommend = mListCommend;
		}

		@Override
		public int getCount() {
			return mListCommend == null ? 0 : mListCommend.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the praiseItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			
			View mView = convertView;
			final int mPosition = position;

			if (convertView == null) {
				mView = ((LayoutInflater) PeoplePraiseActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.list_item_praise_personal, null);
			}

			// A fresh holder is built and the child views are looked up on every call, because no
			// holder is stored on the recycled view.
			final HolderView holder = new HolderView();

			holder.mTextViewNickname = (TextView) mView
					.findViewById(R.id.praise_personal_name_textview);
			holder.mImageViewAvatar = (CircleImageView) mView
					.findViewById(R.id.imageview_item_avatar_personal_praise);

			try {
				// 用户头像
				final praiseItem commend = mListCommend.get(mPosition);
				holder.mTextViewNickname.setText(commend.getNickname());
				mView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				String avatar = commend.getAvatar();
				LogUtils.logDebug("********avatar=" + avatar);
				// A null, empty or literal "null" avatar gets the placeholder image and returns
				// early without calling the image loader.
				if (null == avatar || "".equals(avatar) || "null".equals(avatar)) {
					holder.mImageViewAvatar
							.setImageResource(R.drawable.community_unkown_image);
					return mView;
				}
				// Relative paths are joined to the server base, so an avatar of "/a.png" becomes
				// BASE_URL + "api/download/a.png"; absolute URLs pass through unchanged.
				if (!Utils.isAbsoluteUrlPath(avatar)) {
					avatar = new StringBuilder().append(HttpConfig.BASE_URL)
							.append("api/download").append(avatar).toString();

				}
				// The image loads asynchronously into the circle view, using options built around
				// the same placeholder drawable.
				ImageLoader.getInstance().displayImage(
						avatar,
						holder.mImageViewAvatar,
						ImageLoadOptions
								.getOptions(R.drawable.community_unkown_image),
						ImageLoadOptions.getImageLoadigListener());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return mView;
		}
	}

	private class HolderView {
		private CircleImageView mImageViewAvatar;
		private TextView mTextViewNickname;
	}

}
