/*
 * Shows the user's photo home feed in a paged pull-to-refresh list. onResume and pull-to-refresh
 * reset page to 1 and start GetAlbumHomeThread. Load-more starts one for the current page. The
 * thread requests ten items for the page it captured and posts the result, tagged with that page,
 * to myHandler. On the UI thread the handler drops results for any other page, then replaces or
 * appends the data, advances page and rebuilds the adapter. When page 1 comes back empty and the
 * server's isCreateAlbum flag is "1", a dialog sized to the screen is shown.
 */
package com.mobile.chilinehealth.myphoto;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.GetAlbumHomePost;
import com.mobile.chilinehealth.http.model.GetAlbumHomeReturn;
import com.mobile.chilinehealth.model.AlbumHomeList;
import com.mobile.chilinehealth.myphoto.adapter.MyPhotoHomeAdapter;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;

public class MyPhotoHomeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes that the worker thread posts to myHandler.
	 */
	private static final int REFRESH_VIEW = 0x0001;
	private static final int SHOW_PROGRESS_DIALOG = 0x0002;
	private static final int DISMISS_PROGRESS_DIALOG = 0x0003;
	private static final int SHOW_TOAST_MESSAGE = 0x0004;
	private static final int REFRESH_VIEW_FRIEND_LIST = 0x0005;
	private static final int CONNECTION_ERROR = 0x0006;
	private static final int ON_REFLASH_ONCOMPLETE = 0x0007;

	private XListView mPullToRefreshListView;
	private ProgressBar progressBar;

	private ImageView ivBack;
	private TextView tvTitle;
	private ImageView ivMore;
	private Button btnUpdatePicture;
	private Button btnMyPhoto;
	private LinearLayout mBottomMenu;
	/**
	 * Screen width in pixels, passed to each new adapter. It is set in onCreate, before onResume
	 * starts the first load.
	 */
	private int screenWidth;

	/**
	 * Accumulated feed. A page-1 result replaces it, and later pages append to its dynamic list.
	 * It is only touched on the UI thread.
	 */
	private AlbumHomeList mAlbumHomeData;

	private MyPhotoHomeAdapter adapter;
	/**
	 * Next page to request. The worker only reads it, and the handler advances it. For example,
	 * page 1 returning 10 items sets it to 2, so the next load-more asks for page 2.
	 */
	private int page = 1;

	private Dialog mAutoRunDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_photo_home_activity);
		initView();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels; 
	}

	@Override
	protected void onResume() {
		super.onResume();
		// page is reset here, so resuming reloads the first page and replaces mAlbumHomeData.
		page = 1;
		new GetAlbumHomeThread().start();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivMore = (ImageView) findViewById(R.id.ivMore);
		btnUpdatePicture = (Button) findViewById(R.id.btn_updata_picture);
		btnMyPhoto = (Button) findViewById(R.id.btn_my_photo);
		mBottomMenu = (LinearLayout) findViewById(R.id.bottom_menu);
		mPullToRefreshListView = (XListView) findViewById(R.id.myphoto_home_listview);
		mPullToRefreshListView.setPullLoadEnable(true);
		mPullToRefreshListView.setAutoLoadMoreEnable(true);
		mPullToRefreshListView.setShowUpdateTime(false);

		tvTitle.setText(getString(R.string.my_photo));
		btnUpdatePicture.setOnClickListener(this);
		btnMyPhoto.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivMore.setOnClickListener(this);

		// Refresh resets the counter before loading, so the feed is replaced. Load-more keeps it,
		// so the next page is requested.
		mPullToRefreshListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page = 1;
				new GetAlbumHomeThread().start();
			}

			@Override
			public void onLoadMore() {
				new GetAlbumHomeThread().start();
			}
		});
	}

	/**
	 * Runs on the UI thread, where page and mAlbumHomeData are read and changed.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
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
					mPullToRefreshListView.stopRefresh();
					mPullToRefreshListView.stopLoadMore();
					if (progressBar != null)
						progressBar.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(MyPhotoHomeActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REFRESH_VIEW:
				// a result for a page other than the current one is outdated or duplicate
				if (msg.arg1 != page)
					break;
				try {
					// msg.arg1 holds the page the request was made for. For example, if two
					// load-more threads both ask for page 2, the first reply moves page to 3, and
					// the second, with arg1 2, is dropped above.
					AlbumHomeList result = (AlbumHomeList) msg.obj;
					if (page == 1)
						mAlbumHomeData = result;
					else {
						// page exceeds 1 only after a page-1 result has been stored, so
						// mAlbumHomeData is set here. Only the create-album flag and the items are
						// taken from later pages.
						mAlbumHomeData.setIsCreateAlbum(result.getIsCreateAlbum());
						mAlbumHomeData.getDynamicList().addAll(result.getDynamicList());
					}
					// An empty page leaves the counter unchanged, so the next load-more asks for
					// the same page again.
					if (result.getDynamicList().size() > 0)
						page++;
					adapter = new MyPhotoHomeAdapter(MyPhotoHomeActivity.this, mAlbumHomeData, screenWidth);
					mPullToRefreshListView.setAdapter(adapter);
					// scroll near the end of the list
					if (mAlbumHomeData != null && mAlbumHomeData.getDynamicList().size() > 10) {
						// Positions the list ten rows before its end. For example, 25 items select
						// position 15.
						mPullToRefreshListView.setSelection(mAlbumHomeData.getDynamicList().size() - 10);
					}
					
					// page is advanced above before this check. So page is still 1
					// here only when page 1 came back empty. A failure in this block is caught
					// below, and the list is still stopped.
					if (page == 1) {
						// A new dialog is made each time this holds, then filled and shown by
						// iniateProfileDialog.
						if (mAlbumHomeData.getIsCreateAlbum().equals("1")) {
							mAutoRunDialog = new Dialog(MyPhotoHomeActivity.this, R.style.ProfileDialog);
							iniateProfileDialog();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPullToRefreshListView.stopRefresh();
				mPullToRefreshListView.stopLoadMore();

				break;
			case CONNECTION_ERROR:
				Utils.showToast(MyPhotoHomeActivity.this, getResources().getString(R.string.connection_error));
				break;
			case ON_REFLASH_ONCOMPLETE:
				mPullToRefreshListView.stopRefresh();
				mPullToRefreshListView.stopLoadMore();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ivBack:
			finish();
			break;

		case R.id.btn_updata_picture:
			Intent intent = new Intent(MyPhotoHomeActivity.this, AlbumPhotoSelectActivity.class);
			// The static limit is set on the class before the activity starts, so it is in place
			// when the selection screen opens.
			AlbumPhotoSelectActivity.SELECT_MAX_PICTURE = 99;
			startActivity(intent);
			break;
		case R.id.btn_my_photo:
			Intent intent1 = new Intent(MyPhotoHomeActivity.this, MyAlbumActivity.class);
			intent1.putExtra("mAlbumActivityType", "1");
			startActivity(intent1);
			break;
		case R.id.ivMore:
			// Toggles the bottom menu between shown and gone.
			if (mBottomMenu.isShown()) {
				mBottomMenu.setVisibility(View.GONE);
			} else {
				mBottomMenu.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Runs the request off the UI thread. It only reads page and hands every data change to
	 * myHandler.
	 */
	class GetAlbumHomeThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				if (Utils.getNetWorkStatus(MyPhotoHomeActivity.this)) {
					myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
					try {

						GetAlbumHomePost mPost = new GetAlbumHomePost();
						// Count and page are sent as strings. Ten items per page are requested.
						mPost.setCount("10");
						// The page is captured once, so the reply is tagged with the page actually
						// requested even if page changes before it arrives.
						final int requestPage = page;
						mPost.setPage(requestPage + "");
						mPost.setUid(User.getInstance().getUid());

						GetAlbumHomeReturn mReturn = PYHHttpServerUtils.getAlbumHomeReturn(mPost);

						// A null reply or a status other than "true" is a failure, and its code is
						// mapped to toast text.
						if (mReturn == null || !"true".equals(mReturn.getResult().getStatus())) {
							Message msg = new Message();
							String message = ErrorMessageUtils.getErrorMessage(MyPhotoHomeActivity.this,
									mReturn.getResult().getCode());
							msg.obj = message;
							msg.what = SHOW_TOAST_MESSAGE;
							myHandler.sendMessage(msg);
						} else {
							// success. The result is merged and page advanced on the UI thread.
							// REFRESH_VIEW is sent only on success. DISMISS below is sent on every
							// path.
							myHandler.sendMessage(myHandler.obtainMessage(REFRESH_VIEW, requestPage, 0,
									mReturn.getResult()));
						}

					} catch (ResponseException e) {
						// A ResponseException shows a generic server-error text.
						e.printStackTrace();
						String serverMessage = getString(R.string.error_code_message_server);
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = serverMessage;
						myHandler.sendMessage(msg);
					} catch (ConnectionException e) {
						// A ConnectionException shows the same toast as having no network.
						e.printStackTrace();
						myHandler.sendEmptyMessage(CONNECTION_ERROR);
					} catch (Exception e) {
						// Any other exception uses the application's unknown-error code.
						e.printStackTrace();
						String message = ErrorMessageUtils.getErrorMessage(MyPhotoHomeActivity.this,
								MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
						Message msg = new Message();
						msg.obj = message;
						msg.what = SHOW_TOAST_MESSAGE;
						myHandler.sendMessage(msg);

					}
				} else {
					// With no network, no request is made. Only the toast and the closing DISMISS
					// are posted.
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Posted on every path, so the list's refresh and load-more indicators always stop,
			// even when REFRESH_VIEW was never sent or was dropped.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Fills mAutoRunDialog, which the caller must create first. Both buttons close it, and so does
	 * any key event, since the key listener dismisses and then returns false. It cannot be closed
	 * by touching outside it.
	 */
	private void iniateProfileDialog() {
		RelativeLayout mLayout = (RelativeLayout) LayoutInflater.from(MyPhotoHomeActivity.this).inflate(
				R.layout.auto_run_dialog, null);

		View ivCancle = mLayout.findViewById(R.id.cancle_iv);
		ivCancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mAutoRunDialog.dismiss();
			}
		});
		Button ivAddRun = (Button) mLayout.findViewById(R.id.add_run_btn);
		ivAddRun.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mAutoRunDialog.dismiss();
			}
		});
		mAutoRunDialog.setCanceledOnTouchOutside(false);
		mAutoRunDialog.setCancelable(false);
		mAutoRunDialog.setContentView(mLayout);
		mAutoRunDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				mAutoRunDialog.dismiss();
				return false;
			}

		});
		if (!mAutoRunDialog.isShowing())
			mAutoRunDialog.show();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = mAutoRunDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// The size is applied after show. For example, a 1920 by 1080 display gives a dialog 960
		// high and 756 wide.
		p.height = (int) (d.getHeight() * 0.5); // 高度设置为屏幕的0.5
		p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
		mAutoRunDialog.getWindow().setAttributes(p);
	}
}
