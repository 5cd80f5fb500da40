/*
 * Shows a race-award message. On creation a worker thread loads the stored account, posts the
 * message id and user id to the server, and keeps the award response. A main-thread Handler then
 * fills the title and time and gives the response to a grid adapter with one image per entry of
 * its image array. The first cell also carries the award details: the present, a code whose label
 * depends on the content field, and how to collect the award. The worker reaches the views only
 * through Handler messages, sent in the order show progress, optional toast, refresh, dismiss
 * progress.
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
import com.mobile.chilinehealth.http.model.GetLRFRaceAwardInfoReturn;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class LRFRaceAwardActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Handler message codes; each value selects one case in myHandler, so they must stay distinct.
	 */
	private static final int REFRESH_VIEW = 1;

	private static final int SHOW_PROGRESS_DIALOG = 2;

	private static final int DISMISS_PROGRESS_DIALOG = 3;

	private static final int SHOW_TOAST_MESSAGE = 4;

	private GridView mGridView;
	
	private TextView tvMsgTitle,tvTime;

	private ProgressBar progressBar;

	private Resources resources;

	private LRFAdapter mLRFAdapter;

	/**
	 * Award response shared by the worker, the Handler and the adapter's first cell; it stays null
	 * unless the server status is "true".
	 */
	private GetLRFRaceAwardInfoReturn mGetLRFPresentInfoToAdapter;

	private TextView tvTitle; // Activity标题

	private ImageView ivBack, ivShare;

	/**
	 * Read from the Intent's "id" extra and sent as the request id; it is null when the extra is
	 * absent.
	 */
	private String messageId;
	
	private TextView tvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lrf_get_award_activity);
		resources = getResources();
		messageId = getIntent().getStringExtra("id");
		initView();
		// initView runs first because the thread's messages make the Handler touch the bound
		// views.
		new GetShowAwardThread().start();
	}

	private void initView() {

		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		// In this layout the grid is found under the id listview.
		mGridView = (GridView) findViewById(R.id.listview);
		tvTitle = (TextView) findViewById(R.id.textview_title);
		ivBack = (ImageView) findViewById(R.id.textview_left);
		ivShare = (ImageView) findViewById(R.id.textview_right);
		tvMsgTitle= (TextView) findViewById(R.id.more_msg_info_title);
		tvTime = (TextView) findViewById(R.id.more_msg_info_data);

		tvTitle.setText(getResources().getString(R.string.system_info));
		ivBack.setOnClickListener(this);
		ivShare.setOnClickListener(this);

	}
	

	@Override
	public void onClick(View v) {
		// Only the back view finishes the activity; share clicks match no case.
		switch (v.getId()) {

		case R.id.textview_left:
			this.finish();
			break;

		}
	}

	/**
	 * Built while the activity is being constructed, so it handles messages on that thread's
	 * looper, where the views may be changed.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {

					// With no stored response this call throws and the catch skips building the
					// adapter, so it is only ever built around a non-null response.
					tvMsgTitle.setText(mGetLRFPresentInfoToAdapter.getMessageTitle());
					tvTime.setText(mGetLRFPresentInfoToAdapter.getTime());
					if (mLRFAdapter == null) {
						mLRFAdapter = new LRFAdapter(mGetLRFPresentInfoToAdapter);
						mGridView.setAdapter(mLRFAdapter);
					} else {
						mLRFAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Outside the try, so it runs even when the refresh above failed.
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
				// Unlike the progress cases, this has no try block; a null obj simply shows no
				// toast.
				if (msg.obj != null) {
					Toast.makeText(LRFRaceAwardActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};

	public class GetShowAwardThread extends Thread {
		@Override
		public void run() {
			super.run();
			Message Msg = new Message();
			Msg.what = SHOW_PROGRESS_DIALOG;
			// The progress case never reads this text.
			Msg.obj = resources.getString(R.string.updating);
			myHandler.sendMessage(Msg);

			try {
				// The account database is closed before the request, and mUid is read afterwards.
				UserAccount account = new UserAccount(LRFRaceAwardActivity.this);
				account.getAccount();
				account.close();
				GetLRFPost mGetLRFPresentInfoPost = new GetLRFPost();
				mGetLRFPresentInfoPost.setId(messageId);
				mGetLRFPresentInfoPost.setUid(account.mUid);
				GetLRFRaceAwardInfoReturn mGetLRFRaceAwardInfoReturn = PYHHttpServerUtils
						.getRaceAwardInfo(mGetLRFPresentInfoPost);
				// Only the exact string "true" counts as success. Otherwise the server code is
				// mapped to a message and shown as a toast. A null status throws into the catch.
				if (mGetLRFRaceAwardInfoReturn.getStatus().equals("true")) {
					mGetLRFPresentInfoToAdapter = mGetLRFRaceAwardInfoReturn;
				} else {
					String message = ErrorMessageUtils.getErrorMessage(
							LRFRaceAwardActivity.this,
							mGetLRFRaceAwardInfoReturn.getCode());
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						LRFRaceAwardActivity.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message Msg2 = new Message();

				Msg2.what = SHOW_TOAST_MESSAGE;
				Msg2.obj = message;
				myHandler.sendMessage(Msg2);
			}

			// Both messages go out on the success and failure paths alike, so the progress bar is
			// always hidden at the end.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * One cell per entry of the response's image array; getItem and getItemId return the position
	 * itself.
	 */
	private class LRFAdapter extends BaseAdapter {
		GetLRFRaceAwardInfoReturn mListCommend;

		public LRFAdapter(
				GetLRFRaceAwardInfoReturn mGetLRFRunPayProcessReturn) {
			this.mListCommend = mGetLRFRunPayProcessReturn;
		}

		@Override
		public int getCount() {
			// A null response yields zero cells.
			return mListCommend == null ? 0 : mListCommend.getImgarray()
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.rlf_race_award, null);
			}
			HolderView holderView = new HolderView();

			holderView.mImageView = (ImageView) view
					.findViewById(R.id.imageview);
			holderView.mTextViewTop = (TextView) view
					.findViewById(R.id.top_textview);

			try {
				// The award block reads the activity's response field, which is the same object
				// this adapter was built with.
				if (position == 0) {
					 holderView.mTextViewTop.setText(getResources().getString(R.string.lrf_receiving_process));

					view.findViewById(R.id.top_link_method_linearlayout).setVisibility(View.VISIBLE);
					holderView.mTextViewTop.setVisibility(View.VISIBLE);
					
					holderView.tvPresent = (TextView) view.findViewById(R.id.pressent_tv);
					// The present value is formatted into the lrf_presents resource string.
					holderView.tvPresent.setText(String.format(getResources().getString(R.string.lrf_presents), mGetLRFPresentInfoToAdapter.getPresent()));
					holderView.tvCode =(TextView) view.findViewById(R.id.code_tv);
					holderView.tvCodeType = (TextView) view.findViewById(R.id.code_type_tv);
					// A content of exactly "0" labels the code as a pincode and hides the mail
					// view; any other value uses the claim-code label. A null content throws, and
					// the catch stops filling the rest of this cell, including its image.
					if(mGetLRFPresentInfoToAdapter.getContent().equals("0")){
						holderView.tvCodeType.setText(getResources().getString(R.string.lrf_pincode));
						view.findViewById(R.id.lrf_mail)	.setVisibility(View.GONE);
					}else{
						holderView.tvCodeType.setText(getResources().getString(R.string.lrf_get_code));
					}
					holderView.tvCode.setText(mGetLRFPresentInfoToAdapter.getCode());
					holderView.tvPresentway = (TextView)view.findViewById(R.id.presentway_tv);
					// The collection method is formatted into the lrf_get_way resource string.
					holderView.tvPresentway.setText(String.format(getResources().getString(R.string.lrf_get_way),mGetLRFPresentInfoToAdapter.getPresentway() ));
				} else {
					
					// Other cells hide the whole award block and the header text, which a recycled
					// first cell would otherwise still show.
					view.findViewById(R.id.top_link_method_linearlayout).setVisibility(View.GONE);
					holderView.mTextViewTop.setVisibility(View.GONE);
				}

				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

				Display display = wm.getDefaultDisplay();

				// 根据手机屏幕，动态设置图片高宽
				LinearLayout.MarginLayoutParams margin9 = new LinearLayout.MarginLayoutParams(
						holderView.mImageView.getLayoutParams());
				LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(
						margin9);
				// Scales a 575 by 698 box designed for a 720-pixel-wide display. At 1080 pixels
				// the factor is 1.5, so the width is 862 (from 862.5, truncated) and the height
				// 1047.
				layoutParams9.height = (int) (display.getWidth() / 720f * 698f);
				layoutParams9.width = (int) (display.getWidth() / 720f * 575f);
				holderView.mImageView.setLayoutParams(layoutParams9);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				// Each cell's position indexes the image array directly, the first cell included.
				String img = mListCommend.getImgarray().get(position);
				LogUtils.logDebug("********img=" + img);
				// A null value, an empty string or the literal "null" shows the placeholder
				// without loading.
				if (img == null || "".equals(img) || "null".equals(img)) {
					holderView.mImageView
							.setImageResource(R.drawable.lrf_join_transplant);
				} else {
					// Relative paths get the base URL plus "api/download" in front, joined
					// directly with no separator inserted.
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
											
											// Blank URIs are skipped; errors while deleting the
											// cached file are only logged.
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
	 * View lookups for one cell; the four award fields are filled only for position 0.
	 */
	private class HolderView {
		private ImageView mImageView;
		private TextView mTextViewTop;
		private TextView tvPresent;
		private TextView tvCode;
		private TextView tvPresentway;
		private TextView tvCodeType;
	}
}
