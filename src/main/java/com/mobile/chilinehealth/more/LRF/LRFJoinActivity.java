/*
 * Shows one message's detail screen. On creation a worker thread reads the stored account, posts
 * the message id and user id to the server, and keeps the response. A main-thread Handler then
 * fills the title and time and passes the response to a grid adapter that shows one image per
 * entry of its present list. The worker reaches the views only through Handler messages, sent in
 * the order show progress, optional toast, refresh, dismiss progress, so any response the worker
 * stores is in place before the refresh that reads it.
 */
package com.mobile.chilinehealth.more.LRF;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.http.model.GetLRFPost;
import com.mobile.chilinehealth.http.model.GetLRFRunPayProcessReturn;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class LRFJoinActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Handler message codes; each value selects one case in myHandler, so they must stay distinct.
	 */
	private static final int REFRESH_VIEW = 1;

	private static final int SHOW_PROGRESS_DIALOG = 2;

	private static final int DISMISS_PROGRESS_DIALOG = 3;

	private static final int SHOW_TOAST_MESSAGE = 4;

	private GridView mGridView;

	private TextView tvMsgTitle, tvTime;

	private ProgressBar progressBar;

	private Resources resources;

	private LRFAdapter mLRFAdapter;

	/**
	 * Response shared between the worker thread and the Handler; it is set only when the server
	 * status is "true" and otherwise stays null.
	 */
	private GetLRFRunPayProcessReturn mLRFRunPayProcessToAdapter;

	private TextView tvTitle; // Activity标题

	private ImageView ivBack, ivShare;

	/**
	 * Taken from the launching Intent's "id" extra and sent as the request id; getStringExtra
	 * gives null when the extra is absent.
	 */
	private String messageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lrf_join_activity);
		resources = getResources();
		messageId = getIntent().getStringExtra("id");
		initView();
		// The views are bound before the thread starts because the thread's messages make the
		// Handler touch them.
		new GetRunPayProcessThread().start();
	}

	private void initView() {

		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mGridView = (GridView) findViewById(R.id.gridview);
		tvTitle = (TextView) findViewById(R.id.textview_title);
		ivBack = (ImageView) findViewById(R.id.textview_left);
		ivShare = (ImageView) findViewById(R.id.textview_right);
		tvMsgTitle = (TextView) findViewById(R.id.more_msg_info_title);
		tvTime = (TextView) findViewById(R.id.more_msg_info_data);

		tvTitle.setText(getResources().getString(R.string.system_info));
		ivBack.setOnClickListener(this);
		ivShare.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Only the back view finishes the activity; clicks from the share view match no case and
		// do nothing.
		switch (v.getId()) {

		case R.id.textview_left:
			this.finish();
			break;
		}
	}

	/**
	 * Built in a field initializer while the activity is being constructed, so its cases run on
	 * that thread's looper, where touching views is allowed.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				// If no response was stored, the first getter call throws, the catch swallows it
				// and no adapter is built, so the labels and grid stay as they were.
				try {
					tvMsgTitle.setText(mLRFRunPayProcessToAdapter
							.getMessageTitle());
					tvTime.setText(mLRFRunPayProcessToAdapter.getTime());
					// The adapter keeps the response object it was built with, so a later refresh
					// only asks the grid to redraw.
					if (mLRFAdapter == null) {
						mLRFAdapter = new LRFAdapter(mLRFRunPayProcessToAdapter);
						mGridView.setAdapter(mLRFAdapter);
					} else {
						mLRFAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sits outside the try, so it runs whether or not the adapter was set up.
				Utils.setListViewHeightBasedOnChildren(mGridView);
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
						progressBar.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					if (msg.obj != null) {
						Toast.makeText(LRFJoinActivity.this, (String) msg.obj,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	public class GetRunPayProcessThread extends Thread {
		@Override
		public void run() {
			super.run();
			Message Msg = new Message();
			Msg.what = SHOW_PROGRESS_DIALOG;
			// The progress case in the Handler ignores this text and only shows the bar.
			Msg.obj = resources.getString(R.string.updating);
			myHandler.sendMessage(Msg);

			try {
				// The account is loaded and its database handle closed before the network call;
				// mUid is read after close.
				UserAccount account = new UserAccount(LRFJoinActivity.this);
				account.getAccount();
				account.close();
				GetLRFPost mGetLRFRunPayProcessPost = new GetLRFPost();
				mGetLRFRunPayProcessPost.setId(messageId);
				mGetLRFRunPayProcessPost.setUid(account.mUid);
				GetLRFRunPayProcessReturn mGetLRFRunPayProcessReturn = PYHHttpServerUtils
						.getLRFJoin(mGetLRFRunPayProcessPost);
				// Status is compared as the string "true". Any other value turns the response code
				// into a user-facing message. A null status throws and ends up in the catch below.
				if (mGetLRFRunPayProcessReturn.getStatus().equals("true")) {
					mLRFRunPayProcessToAdapter = mGetLRFRunPayProcessReturn;
				} else {
					String message = ErrorMessageUtils.getErrorMessage(
							LRFJoinActivity.this,
							mGetLRFRunPayProcessReturn.getCode());
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						LRFJoinActivity.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message Msg2 = new Message();

				Msg2.what = SHOW_TOAST_MESSAGE;
				Msg2.obj = message;
				myHandler.sendMessage(Msg2);
			}

			// Refresh and dismiss are sent on both the success and failure paths, so the progress
			// bar is hidden once the request ends.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Grid adapter with one cell per entry of the response's present list; getItem and getItemId
	 * just echo the position.
	 */
	private class LRFAdapter extends BaseAdapter {
		GetLRFRunPayProcessReturn mListCommend;

		public LRFAdapter(
				GetLRFRunPayProcessReturn mGetLRFRunPayProcessReturn) {
			this.mListCommend = mGetLRFRunPayProcessReturn;
		}

		@Override
		public int getCount() {
			// A null response gives zero cells, so getView is not called for it.
			return mListCommend == null ? 0 : mListCommend.getPressentList()
					.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.lrf_join_item, null);
			}
			// A new holder is filled on every call, whether the view was just inflated or
			// recycled.
			HolderView holderView = new HolderView();

			holderView.mImageView = (ImageView) view
					.findViewById(R.id.imageview);
			holderView.mTextViewTop = (TextView) view
					.findViewById(R.id.top_textview);

			try {
				// Only the first cell shows the message content above its image. The other cells
				// hide that text so that a recycled first cell does not carry it over.
				if (position == 0) {
					holderView.mTextViewTop.setText(mListCommend.getContent());
					holderView.mTextViewTop.setVisibility(View.VISIBLE);
				} else {
					holderView.mTextViewTop.setVisibility(View.GONE);
				}

				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

				Display display = wm.getDefaultDisplay();

				// 根据手机屏幕，动态设置图片高宽
				LinearLayout.MarginLayoutParams margin9 = new LinearLayout.MarginLayoutParams(
						holderView.mImageView.getLayoutParams());
				LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(
						margin9);
				// Scales a 650 by 698 box designed for a 720-pixel-wide display. On a 1080-pixel
				// display the factor is 1.5, which gives width 975 and height 1047.
				layoutParams9.height = (int) (display.getWidth() / 720f * 698f);
				layoutParams9.width = (int) (display.getWidth() / 720f * 650f);
				holderView.mImageView.setLayoutParams(layoutParams9);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				String img = mListCommend.getPressentList().get(position);
				LogUtils.logDebug("********img=" + img);
				// A null value, an empty string or the literal text "null" shows the placeholder
				// drawable without any load.
				if (img == null || "".equals(img) || "null".equals(img)) {
					holderView.mImageView
							.setImageResource(R.drawable.lrf_join_transplant);
				} else {
					// Relative paths get the server base URL plus "api/download" in front, joined
					// as is with no separator added.
					if (!Utils.isAbsoluteUrlPath(img)) {
						img = HttpConfig.BASE_URL + "api/download"
								+ img;
					}
					ImageLoader.getInstance().displayImage(
							img,
							holderView.mImageView,
							ImageLoadOptions
									.getOptions(R.drawable.lrf_join_transplant),new ImageLoadingListener() {
									
									@Override
									public void onLoadingStarted(String imageUri, View imageView) {
									}
									
									@Override
									public void onLoadingFailed(String imageUri, View imageView,
											FailReason failReason) {
										// drop the cached file so a later load retries the download
										try{
											
											// Blank URIs skip the cache lookup; any error while
											// deleting is only logged.
											if(imageUri != null && !imageUri.equals("")){
											    File f = ImageLoader.getInstance().getDiskCache().get(imageUri);
											    if(f!= null){
											    	f.delete();
											    }
											}
										}catch(Exception e){
											e.printStackTrace();
										}
										
									}
									
									@Override
									public void onLoadingComplete(String imageUri, View imageView,
											Bitmap loadedImage) {
									}
									
									@Override
									public void onLoadingCancelled(String imageUri, View imageView) {
									}
								});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

	}

	/**
	 * View lookups for one grid cell, rebuilt on each getView call.
	 */
	private class HolderView {
		private ImageView mImageView;
		private TextView mTextViewTop;
	}
}
