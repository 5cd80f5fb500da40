/*
 * Shows the signed-in user's list of replies. A background thread fetches one page of replies from
 * the server. It then posts numbered messages to a main-thread Handler, which shows or dismisses a
 * progress dialog, shows error toasts, updates the reply count label and pushes the list into the
 * adapter. The activity's mReplyList is shared: the fetch thread replaces or appends to it, and
 * the Handler copies it into the adapter. Every resume and every pull-to-refresh reloads from the
 * start, while load-more appends the page after the last loaded item; tapping a row opens the
 * comment list for that row's dynamic.
 */
package com.mobile.chilinehealth.community;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.GetMyReplyListReturn;
import com.mobile.chilinehealth.http.model.GetMyReplyPost;
import com.mobile.chilinehealth.model.MyReplyComment;
import com.mobile.chilinehealth.utils.AsyncImageLoader;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CommunityMyReplyActivity extends BaseActivity {

	private AsyncImageLoader asyncImageLoader;
	private XListView mReplyListView;
	private TextView mReplyCountTextView;
	private ImageView mBackImageView;
	private Resources resources;
	private View mSeperatorView;

	/**
	 * List-load modes passed to GetMyReplyThread; they are compared only against the thread's
	 * mode, so INIATE_LIST sharing the value 2 with the Handler code SHOW_PROGRESS_DIALOG causes
	 * no clash.
	 */
	private static final int REFRESH_LIST = 0;
	private static final int ADD_MORE_LIST = 1;
	private static final int INIATE_LIST = 2;

	/**
	 * Request code used when a row opens CommunityCommentListActivity.
	 */
	private int GO_TO_COMMENTLIST = 99;

	/**
	 * Comment id sent on initial and refresh requests; nothing in this class reassigns it, so
	 * those requests send 0.
	 */
	private int mCommentStartId = 0;
	private Dialog mProgressDialog;
	// 请求数据
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int GET_REPLY_SUCESS = 4;
	private static final int GET_REPLY_FAIL = 5;
	private static final int SHOW_REPLY_COMMENT_COUNT = 6;
	private static final int ADD_MORE_REPLY_LIST_SUCESS = 7;
	private static final int SHOW_ERROR_TOAST = 8;
	private static final int CONNECTION_ERROR = 9;

	/**
	 * Replies loaded so far, in display order; the adapter keeps its own copy, so changes here
	 * reach the screen only when GET_REPLY_SUCESS calls update.
	 */
	private ArrayList<MyReplyComment> mReplyList = new ArrayList<MyReplyComment>();
	private MyReplyAdapter mAdapter = null;

	/**
	 * Total reply count from the latest successful response, read by SHOW_REPLY_COMMENT_COUNT.
	 */
	private int mReplyCount = 0;

	private List<String> mListDownloadUrlCache = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.community_myreply);
		resources = this.getResources();
		asyncImageLoader = new AsyncImageLoader(this);
		Calendar.getInstance();
		mSeperatorView = findViewById(R.id.myseperator);
		// The separator stays hidden until a response reports a nonzero count.
		mSeperatorView.setVisibility(View.GONE);
		mReplyListView = (XListView) findViewById(R.id.comment_list);
		mReplyListView.setPullLoadEnable(true);
		mReplyListView.setAutoLoadMoreEnable(true);
		mReplyListView.setShowUpdateTime(false);
		mReplyListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh clears the list first, so the returned page replaces the old content; it
				// restarts from dynamic id 0 with a page size of 10.
				int mCurrentState = REFRESH_LIST;
				int mStartId = 0;
				mListDownloadUrlCache.clear();
				mReplyList.clear();
				new GetMyReplyThread(mCurrentState, mStartId, mCommentStartId,
						10).start();
			}

			@Override
			public void onLoadMore() {
				// Load-more sends the last loaded item's ids so the request continues from the end
				// of the list; e.g. if the 10th item has dynamic id 57 and comment id 310, the
				// next request carries 57 and 310.
				if (mReplyList != null && mReplyList.size() > 0) {
					int mCurrentListCount = mReplyList.size();
					int mStartId = mReplyList.get(mCurrentListCount - 1)
							.getDynamicId();
					int mCommentId = mReplyList.get(mCurrentListCount - 1)
							.getCommentId();
					int mCurrentState = ADD_MORE_LIST;
					new GetMyReplyThread(mCurrentState, mStartId, mCommentId,
							10).start();

				} else {
					// With nothing loaded there is no item to continue from, so only the pull
					// indicators are stopped.
					mReplyListView.stopRefresh();
					mReplyListView.stopLoadMore();
				}
			}
		});

		mReplyCountTextView = (TextView) findViewById(R.id.comments_count);
		// The count label stays invisible until the first response arrives.
		mReplyCountTextView.setVisibility(View.INVISIBLE);

		mBackImageView = (ImageView) findViewById(R.id.btn_back);
		mBackImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reports RESULT_OK to the caller before closing, the same as the hardware back
				// key.
				setResult(RESULT_OK);
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the activity comes to the foreground, including after returning from the
		// comment list, the whole list is reloaded as an initial load.
		new GetMyReplyThread().start();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, so only this finish path runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each instance performs one request; the field defaults (mode ADD_MORE_LIST, start 0, count
	 * 10) apply only where a constructor does not overwrite them.
	 */
	class GetMyReplyThread extends Thread {
		private int mCurrentState = ADD_MORE_LIST;
		private int mStartId = 0;
		private int mCount = 10;
		/**
		 * Reads the outer mCommentStartId at the moment the thread is constructed.
		 */
		private int mCommentId = mCommentStartId;

		/**
		 * Initial load: dynamic id 0, page size 10 and comment id mCommentStartId.
		 */
		public GetMyReplyThread() {
			mCurrentState = INIATE_LIST;
		}

		public GetMyReplyThread(int mCurrentState, int mStartId, int mCommentId,
				int mCount) {
			super();
			this.mCurrentState = mCurrentState;
			this.mStartId = mStartId;
			this.mCount = mCount;
			this.mCommentId = mCommentId;
		}

		@Override
		public void run() {
			super.run();
			// The progress message is posted before the network call, so the dialog appears while
			// the request runs.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.get_data_from_server);
			myHandler.sendMessage(msg);
			String message = null;
			try {
				GetMyReplyPost mPost = new GetMyReplyPost();
				mPost.setUid(User.getInstance().getUid());
				mPost.setCount(String.valueOf(mCount));
				mPost.setDynamicId(String.valueOf(mStartId));
				mPost.setCommentId(String.valueOf(mCommentId));
				GetMyReplyListReturn mReturn = PYHHttpServerUtils
						.getMyReplyListReturn(mPost);

				// Success requires the status string "true"; the count is then parsed with
				// Integer.valueOf, and a non-numeric count throws into the generic catch below.
				if (mReturn != null && "true".equals(mReturn.getStatus())) {
					// 显示返回数据
					mReplyCount = Integer.valueOf(mReturn.getCount());

					// Initial and refresh modes both replace the list with the returned page; only
					// load-more keeps the existing items.
					if (mCurrentState == INIATE_LIST) {// 初始化
						mReplyList = mReturn.getmReplyList();
					} else if (mCurrentState == REFRESH_LIST) {// 加载更新
						mReplyList = mReturn.getmReplyList();
					} else if (mCurrentState == ADD_MORE_LIST) {// 加载更多
						ArrayList<MyReplyComment> mReplyList2 = mReturn
								.getmReplyList();
						// Returned items are appended after the existing ones, in the order the
						// server sent them.
						for (int j = 0; j < mReplyList2.size(); j++) {
							mReplyList.add(mReplyList2.get(j));
						}
					}

				} else {
					// 获取回复列表错误
					Message msg2 = new Message();
					// The toast text is looked up from the response's error code.
					message = ErrorMessageUtils.getErrorMessage(
							CommunityMyReplyActivity.this, mReturn.getCode());
					msg2.obj = message;
					msg2.what = SHOW_ERROR_TOAST;
					myHandler.sendMessage(msg2);
				}
			} catch (ConnectionException e) {
				// Network failures get the fixed connection_error toast instead of a code-based
				// message.
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				// Any other exception is reported with the message for code "-1".
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(
						CommunityMyReplyActivity.this, "-1");
				Message msg2 = new Message();
				msg2.obj = message;
				msg2.what = SHOW_ERROR_TOAST;
				myHandler.sendMessage(msg2);
			}
			// These three messages are sent whatever the outcome, and the Handler processes them
			// in this order. As a result, even after an error the label is redrawn, the list view
			// stops its indicators and the dialog closes.
			myHandler.sendEmptyMessage(SHOW_REPLY_COMMENT_COUNT);
			myHandler.sendEmptyMessage(GET_REPLY_SUCESS);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

		}

	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread, where touching views is allowed.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {

				switch (msg.what) {
				case SHOW_ERROR_TOAST:
					Utils.showToast(CommunityMyReplyActivity.this.getParent(),
							(String) msg.obj);
					break;
				case CONNECTION_ERROR:
					Utils.showToast(CommunityMyReplyActivity.this,
							resources.getString(R.string.connection_error));
					break;

				case SHOW_PROGRESS_DIALOG:
					try {
						// A dialog still tracked from an earlier request is dismissed and dropped
						// before the new one is created, so only one dialog is tracked at a time.
						if (mProgressDialog != null) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							mProgressDialog = null;
						}
						mProgressDialog = Utils.getProgressDialog(
								CommunityMyReplyActivity.this, (String) msg.obj);
						mProgressDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case DISMISS_PROGRESS_DIALOG:
					try {
						if (mProgressDialog != null) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case GET_REPLY_SUCESS:
					// The first result creates the adapter from the current list; every later
					// result refreshes the same adapter through update.
					if (mAdapter == null) {
						mAdapter = new MyReplyAdapter(
								CommunityMyReplyActivity.this, mReplyList);
						mReplyListView.setAdapter(mAdapter);
					} else {
						mAdapter.update(mReplyList);
					}
					mReplyListView.stopRefresh();
					mReplyListView.stopLoadMore();
					break;
				case SHOW_REPLY_COMMENT_COUNT:
					mReplyCountTextView.setVisibility(View.VISIBLE);
					// Builds the label as the number followed by two resource strings, e.g. a
					// count of 3 gives "3", then the unit text, then the message text.
					mReplyCountTextView.setText(new StringBuilder(mReplyCount
							+ "").toString()
							+ resources.getString(R.string.community_comment_unit)
							+ resources.getString(R.string.message));
					// The separator is shown only when there is at least one reply.
					if(mReplyCount == 0){
						mSeperatorView.setVisibility(View.GONE);
					}else{
						mSeperatorView.setVisibility(View.VISIBLE);
					}

					break;
				}
			} catch (Exception e) {
			}
		}

	};

	/**
	 * Renders one row per reply from its own list copy, filling in the nickname, the reply-type
	 * text and the avatar, and setting a click target.
	 */
	private class MyReplyAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<MyReplyComment> mReplyList = null;

		public MyReplyAdapter(Context context,
				ArrayList<MyReplyComment> mReplyList) {
			this.context = context;
			// Copies the list, so later changes to the activity's list, made off the UI thread,
			// reach the ListView only through update.
			this.mReplyList = new ArrayList<MyReplyComment>();
			this.mReplyList.addAll(mReplyList);
		}

		/**
		 * 更新数据并发生变化
		 * 
		 * @param mReplyList
		 */
		public void update(ArrayList<MyReplyComment> mReplyList) {
			// Replaces the whole copy and then notifies, so the ListView redraws from the new
			// contents.
			this.mReplyList.clear();
			this.mReplyList.addAll(mReplyList);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mReplyList == null ? 0 : mReplyList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int selectPosition, View convertView,
				ViewGroup parent) {
			ViewHolder mHolder;
			// The row is inflated and its holder created only when there is no recycled view to
			// reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						CommunityMyReplyActivity.this).inflate(
						R.layout.community_myreply_list_item, null);
				mHolder = new ViewHolder();
				mHolder.mPersonIconView = (ImageView) convertView
						.findViewById(R.id.person_iamge);
				mHolder.mNickNameView = (TextView) convertView
						.findViewById(R.id.person_name);
				mHolder.mCommentView = (TextView) convertView
						.findViewById(R.id.person_commment);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			try {
				final MyReplyComment mReplyComment = mReplyList
						.get(selectPosition);
				final int mDynamicId = mReplyComment.getDynamicId();
				mHolder.mNickNameView.setText(mReplyComment.getNickName());
				int mContent = mReplyComment.getContent();
				// A content value of 0 marks a reply to the user's dynamic; any other value marks
				// a reply to the user's comment.
				if (mContent == 0) {
					mHolder.mCommentView.setText(R.string.reply_your_dynamic);
				} else {
					mHolder.mCommentView.setText(R.string.reply_your_comment);
				}
				// The dynamic's owner is the current user for a reply on their dynamic, and the
				// item's uid otherwise.
				String mDynamicUid = ((mContent == 0) ? User.getInstance()
						.getUid() : mReplyComment.getUid());
				final String uidValue = mDynamicUid;
				// The listener is set on every bind, so a recycled row opens the item currently
				// bound to it, not the one it first showed.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								CommunityMyReplyActivity.this,
								CommunityCommentListActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putInt(
								CommunityCommentListActivity.SelectNumberString,
								selectPosition);
						mBundle.putInt(
								CommunityCommentListActivity.DynamicIdString,
								mDynamicId);
						mBundle.putInt(CommunityCommentListActivity.FROMSTRING,
								CommunityCommentListActivity.FROM_MYREPLY_LIST_ACTIVITY);
						// The owner uid string is parsed to an int when the row is tapped.
						mBundle.putInt(
								CommunityCommentListActivity.DynamicUidString,
								Integer.valueOf(uidValue));
						intent.putExtras(mBundle);
						startActivityForResult(intent, GO_TO_COMMENTLIST);
					}
				});

				String mAvatar = mReplyComment.getAvatar();

				// A null, empty or literal "null" avatar skips loading and shows the default icon.
				if (mAvatar != null && !"".equals(mAvatar)
						&& !"null".equals(mAvatar)) {
					// A relative path is made absolute; e.g. "/img/a.png" becomes
					// "download/img/a.png" and then BASE_URL + "api/download/img/a.png", while a
					// path already containing "download" only gets the prefix.
					if (!Utils.isAbsoluteUrlPath(mAvatar)) {
						if (!mAvatar.contains("download")) {
							mAvatar = "download" + mAvatar;
						}
						mAvatar = HttpConfig.BASE_URL + "api/" + mAvatar;
					}
					ImageLoader.getInstance().displayImage(mAvatar,
							mHolder.mPersonIconView,
							ImageLoadOptions.getOptionsAvatar(),
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String arg0,
										View arg1) {

								}

								@Override
								public void onLoadingFailed(String arg0,
										View arg1, FailReason arg2) {
									// Deletes the disk-cached file for the failed URI, so a later
									// display downloads the image again instead of reusing that
									// file.
									try {
										String imageUri = arg0;
										if (imageUri != null
												&& !imageUri.equals("")) {
											File f = ImageLoader.getInstance()
													.getDiskCache().get(imageUri);
											if (f != null && f.exists()) {
												f.delete();
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onLoadingComplete(String arg0,
										View arg1, Bitmap arg2) {

								}

								@Override
								public void onLoadingCancelled(String arg0,
										View arg1) {

								}
							});
				} else {
					// 设置用户默认头像
					mHolder.mPersonIconView
							.setImageResource(R.drawable.community_unkown_image);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	final class ViewHolder {
		ImageView mPersonIconView;
		TextView mNickNameView;
		TextView mCommentView;
		ImageView mTipsView;
	}

}
