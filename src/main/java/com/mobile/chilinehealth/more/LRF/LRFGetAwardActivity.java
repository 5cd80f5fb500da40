/*
 * Shows the prize details for one message, whose id comes from the launching intent's "id" extra.
 * onCreate binds the views and then starts GetAwardThread, which reads the local account, sends
 * the id and uid to the server and, when the reply's status is "true", keeps that reply in
 * mGetLRFPresentInfoToAdapter. The worker thread reaches the UI only through myHandler, posting in
 * order: show progress, an optional toast, refresh, hide progress. The refresh fills the header
 * texts and builds an LRFAdapter over the kept reply, whose grid cells show each prize's code,
 * text and images sized from the screen dimensions.
 */
package com.mobile.chilinehealth.more.LRF;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.mobile.chilinehealth.http.model.GetLRFPresentInfoReturn;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class LRFGetAwardActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Message codes understood by myHandler; the worker thread posts these instead of touching
	 * views itself.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	
	private GridView mGridView; 
	private ImageView ivBack; 
	private TextView tvTitle; 

	private Resources resources; 
	private TextView tvMsgTitle; 
	private TextView tvTime; 
	private TextView tvTop; 
	private ProgressBar progressBar; 
	private ImageView ivShare; 
	private String messageId; 
	private LRFAdapter mLRFAdapter;

	/**
	 * Written by the worker thread only when the status is "true", then read on the main thread by
	 * REFRESH_VIEW and by the adapter; stays null after a failed request.
	 */
	private GetLRFPresentInfoReturn mGetLRFPresentInfoToAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lrf_get_award_activity);
		resources = getResources();
		// Passed unchanged to the request's setId, so a missing extra sends a null id.
		messageId = getIntent().getStringExtra("id");
		initView();
		// Started after initView so that every view the handler touches is already bound.
		new GetAwardThread().start();
	}

	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		mGridView = (GridView) this.findViewById(R.id.listview);
		tvTop = (TextView) findViewById(R.id.top_text_tv1);
		tvTitle = (TextView) this.findViewById(R.id.textview_title); 
		ivBack = (ImageView) this.findViewById(R.id.textview_left); 
		ivShare = (ImageView) this.findViewById(R.id.textview_right); 
		tvMsgTitle = (TextView) this.findViewById(R.id.more_msg_info_title); 
		tvTime = (TextView) this.findViewById(R.id.more_msg_info_data); 

		// The header title is a fixed resource string; the message's own title arrives later in
		// tvMsgTitle.
		tvTitle.setText(getResources().getString(R.string.system_info)); 

		ivBack.setOnClickListener(this); 
		// Both icons share this listener, but onClick handles only the back icon's id; other ids
		// reach the default branch.
		ivShare.setOnClickListener(this); 

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		

		case R.id.textview_left: 
			this.finish();
			break;

		default:
			break;
		}

	}

	public class GetAwardThread extends Thread {
		public void run() {
			super.run();
			Message Msg = new Message();
			Msg.what = SHOW_PROGRESS_DIALOG;
			// The handler's SHOW_PROGRESS_DIALOG case ignores obj and only makes progressBar
			// visible.
			Msg.obj = resources.getString(R.string.updating);
			myHandler.sendMessage(Msg);
			try {
				UserAccount account = new UserAccount(
						LRFGetAwardActivity.this);
				// The uid is read from the account object after close(), from the state getAccount
				// loaded.
				account.getAccount();
				account.close();
				GetLRFPost mGetLRFRaceAwardInfoPost = new GetLRFPost();
				mGetLRFRaceAwardInfoPost.setId(messageId);
				mGetLRFRaceAwardInfoPost.setUid(account.mUid);

				// Runs on this worker thread; any exception here, including a null status, goes to
				// the catch and becomes the generic unknown-error toast.
				GetLRFPresentInfoReturn mGetLRFPresentInfoReturn = PYHHttpServerUtils
						.getLRFPresentInfo(mGetLRFRaceAwardInfoPost);
				if (mGetLRFPresentInfoReturn.getStatus().equals(
						"true")) {
					mGetLRFPresentInfoToAdapter = mGetLRFPresentInfoReturn;

				} else {
					// Maps the server's error code to a message string for the toast.
					String message = ErrorMessageUtils.getErrorMessage(
							LRFGetAwardActivity.this,
							mGetLRFPresentInfoReturn.getCode());
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				}

			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						LRFGetAwardActivity.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message Msg2 = new Message();
				Msg2.what = SHOW_TOAST_MESSAGE;
				Msg2.obj = message;
				myHandler.sendMessage(Msg2);
			}
			// Posted whether or not the request succeeded; after a failure the stored reply is
			// null, so REFRESH_VIEW's first call throws inside its try and the views keep their
			// inflated content.
			myHandler.sendEmptyMessage(REFRESH_VIEW); 
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG); 
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may update views.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_TOAST_MESSAGE:
				try {
					if (msg.obj != null)
						Toast.makeText(LRFGetAwardActivity.this,
								(String) msg.obj, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REFRESH_VIEW:
				try {
					tvMsgTitle.setText(mGetLRFPresentInfoToAdapter
							.getMessageTitle());
					tvTime.setText(mGetLRFPresentInfoToAdapter.getTime());

					// An empty content hides tvTop; the adapter tests the same content to decide
					// whether each cell shows its code row.
					if (Utils.isNullOrEmpty(mGetLRFPresentInfoToAdapter
							.getContent())) {
						tvTop.setVisibility(View.GONE);
					} else {
						tvTop.setText(mGetLRFPresentInfoToAdapter.getContent());

					}

					mLRFAdapter = new LRFAdapter(mGetLRFPresentInfoToAdapter);
					mGridView.setAdapter(mLRFAdapter);
					// Called after setAdapter so the helper works on the grid with its new
					// adapter.
					Utils.setListViewHeightBasedOnChildren1(mGridView);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG: 
				try {
					if (progressBar != null)
						progressBar.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case DISMISS_PROGRESS_DIALOG: 
				try {
					if (progressBar != null)
						progressBar.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			}
		}
	};

	/**
	 * Binds one grid cell per prize entry of the reply it is given.
	 */
	private class LRFAdapter extends BaseAdapter {
		GetLRFPresentInfoReturn mListCommend = new GetLRFPresentInfoReturn();

		/**
		 * The constructor argument replaces the empty instance created by the field initializer.
		 */
		public LRFAdapter(GetLRFPresentInfoReturn listCommend) {
			mListCommend = listCommend;
		}

		@Override
		public int getCount() {
			// Zero cells when the reply is null, otherwise one per element of getPressentList().
			return mListCommend == null ? 0 : mListCommend.getPressentList()
					.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the prize entry.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View view = convertView;
			if (view == null) {
				LayoutInflater Inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				view = Inflater.inflate(R.layout.lrf_award_item, null);
			}
			// A new holder on every call, used only for the lookups below, so findViewById runs
			// for each bind.
			HolderView holderView = new HolderView();

			holderView.mImageView = (ImageView) view
					.findViewById(R.id.imageview1);
			holderView.mTextViewCode = (TextView) view
					.findViewById(R.id.rlf_code);
			holderView.mTextViewtext = (TextView) view
					.findViewById(R.id.rlf_text);
			holderView.mTextViewTop = (TextView) view.findViewById(R.id.run_top_info);
			holderView.mImageViewBottom = (ImageView) view.findViewById(R.id.imageview2);
			try {
				holderView.mTextViewCode.setText(mListCommend
						.getPressentList().get(position).getCode());
				// Tests the activity's field rather than mListCommend; here both are the same
				// object, since REFRESH_VIEW builds the adapter from that field. Empty content
				// shows the code row with the prize's text; non-empty content hides it.
				if(TextUtils.isEmpty(mGetLRFPresentInfoToAdapter.getContent())){
					
					view.findViewById(R.id.code_linearlayout).setVisibility(View.VISIBLE);
					holderView.mTextViewtext.setText(mListCommend.getPressentList().get(position).getContent());
					
						// The bottom image belongs to the last cell only: with 3 prizes, position
						// 2, and only if a receive image path is present.
						if (position == mListCommend.getPressentList().size()-1 && !TextUtils.isEmpty(mListCommend.getReceiveimg())){
							holderView.mImageViewBottom.setVisibility(View.VISIBLE);

							try {
								String img =mListCommend.getReceiveimg();
								LogUtils.logDebug("********img="+img);
								// Also treats the literal text "null" as no image.
								if (img != null && !"".equals(img) && !"null".equals(img)) {
									// Absolute URLs are used as given; a relative path such as
									// "/a.png" becomes BASE_URL + "api/download/a.png".
									if(Utils.isAbsoluteUrlPath(img)){
									}else{
										img =  HttpConfig.BASE_URL+ "api/download" + img;
									}

									ImageLoader.getInstance().displayImage(img, holderView.mImageViewBottom,
											ImageLoadOptions.getOptions(R.drawable.lrf_join_transplant),
											new ImageLoadingListener() {

												@Override
												public void onLoadingStarted(String arg0, View arg1) {

												}

												@Override
												public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {

												}

												@Override
												public void onLoadingCancelled(String arg0, View arg1) {

												}

												@Override
												public void onLoadingFailed(String url, View arg1, FailReason arg2) {
													// Deletes the disk-cached file for the failed URL,
													// so the next attempt downloads it again.
													try {
														if (url != null && !url.equals("")) {
															File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
															if (cacheFile != null)
																cacheFile.delete();
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});
								} else {
									// Without a usable path the bottom image shows the local
									// drawable.
									holderView.mImageViewBottom.setImageResource(R.drawable.lrf_join_transplant);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					
				}else{
					
					view.findViewById(R.id.code_linearlayout).setVisibility(View.GONE);
					
				}
				
				
				// The display size drives the cell image sizes computed below.
				WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				
				// Fresh LinearLayout params replace the inflated ones, and their width and height
				// are then overwritten.
				ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(holderView.mImageView.getLayoutParams());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
				// Scaled from a 720-pixel-wide reference: on a 1080-pixel-wide display, height =
				// 1080/720*450 = 675 and width = 1080/720*575 = 862.5, truncated to 862.
				layoutParams.height = (int) (display.getWidth() / 720.0f * 450);
				layoutParams.width = (int) (display.getWidth() / 720.0f * 575);
				holderView.mImageView.setLayoutParams(layoutParams);
				
				ViewGroup.MarginLayoutParams margin1 = new ViewGroup.MarginLayoutParams(holderView.mImageViewBottom.getLayoutParams());
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(margin1);
				layoutParams1.width = (int) (display.getWidth() / 720.0f * 575);
				// The height scales with display height against a 1080 reference: a
				// 1920-pixel-tall display gives 1920/1080*500 ≈ 888.9, truncated to 888.
				layoutParams1.height = (int) (display.getHeight() / 1080.0f * 500);
				holderView.mImageViewBottom.setLayoutParams(layoutParams1);
				

				// The same null, empty and "null" checks and URL prefixing as for the bottom
				// image, applied to each prize's own image.
				String img = mListCommend.getPressentList().get(position)
						.getImg();
				LogUtils.logDebug("********img="+img);
				if (img != null && !"".equals(img) && !"null".equals(img)) {
					if(Utils.isAbsoluteUrlPath(img)){
					}else{
						img = HttpConfig.BASE_URL
								+ "api/download" + img;
					}

					ImageLoader.getInstance().displayImage(img, holderView.mImageView,
							ImageLoadOptions.getOptions(R.drawable.lrf_join_transplant),
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String arg0, View arg1) {

								}

								@Override
								public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {

								}

								@Override
								public void onLoadingCancelled(String arg0, View arg1) {

								}

								@Override
								public void onLoadingFailed(String url, View arg1, FailReason arg2) {
									try {
										if (url != null && !url.equals("")) {
											File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
											if (cacheFile != null)
												cacheFile.delete();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
				} else {
					// A prize with no image path gets this drawable instead of the loader's
					// placeholder.
					holderView.mImageView.setImageResource(R.drawable.translate);
				}

			} catch (Exception e) {
				// A failure while binding is printed, and the view is returned with whatever was
				// already set.
				e.printStackTrace();
			}
			return view;
		}
	}

	/**
	 * Groups the views that getView looks up for one cell.
	 */
	private class HolderView {

		private ImageView mImageView; 

		private TextView mTextViewCode; 
		private TextView mTextViewtext; 
		private TextView mTextViewTop; 
		private ImageView mImageViewBottom; 

	}
}
