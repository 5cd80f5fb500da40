/*
 * Shows one album's name, description and item list. onCreate reads the album id from the
 * launching intent and starts a background thread that asks the server for that album's detail.
 * The thread writes the result into activity fields and posts message codes to myHandler, which
 * applies them to the views on the UI thread. Every failure becomes a toast. Each run ends by
 * posting REFRESH_VIEW and then DISMISS_PROGRESS_DIALOG, whatever the outcome.
 */
package com.mobile.chilinehealth.myphoto;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.GetMyAlbumDetailReturn;
import com.mobile.chilinehealth.model.GetMyAlbumDetailPost;
import com.mobile.chilinehealth.model.MyAlbumDetailItem;
import com.mobile.chilinehealth.myphoto.adapter.AlbumDetailAdapter;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;

import java.util.ArrayList;

public class MyAlbumDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes that the worker thread posts to myHandler, and that handleMessage turns into
	 * view updates.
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
	private ImageView ivMoreDescript;
	private TextView tvDescript;

	private String albumName;
	private String albumDescript;
	/**
	 * Written by the worker thread and read by REFRESH_VIEW on the UI thread. On page 1 it is
	 * replaced by the server's list object. On later pages the server's items are appended.
	 */
	private ArrayList<MyAlbumDetailItem> dynamicList = new ArrayList<MyAlbumDetailItem>();

	AlbumDetailAdapter adapter;

	private String albumId;
	/**
	 * Page counter that the worker advances only when the server returns at least one item. For
	 * example, a first reply with 5 items moves it from 1 to 2, so the next successful reply is
	 * appended rather than replacing the list.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_album_detail);
		// Read before the thread starts because the thread sends it in the request. getStringExtra
		// yields null when the extra is absent.
		albumId = getIntent().getStringExtra("albumId");
		initView();
		new GetMyAlbumDetailThread().start();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivMore = (ImageView) findViewById(R.id.ivMore);
		ivMoreDescript = (ImageView) findViewById(R.id.more_descript);
		tvDescript = (TextView) findViewById(R.id.descript);

		mPullToRefreshListView = (XListView) findViewById(R.id.myphoto_home_listview);
		mPullToRefreshListView.setPullLoadEnable(true);
		mPullToRefreshListView.setAutoLoadMoreEnable(true);
		mPullToRefreshListView.setShowUpdateTime(false);
		
		// The more icon is hidden here. In this screen, onClick acts only on back and on the
		// description toggle.
		ivMore.setVisibility(View.GONE);

		tvTitle.setText(getString(R.string.my_photo));
		ivBack.setOnClickListener(this);
		ivMore.setOnClickListener(this);
		ivMoreDescript.setOnClickListener(this);

		// Neither callback starts a request, so the only load is the one started from onCreate.
		mPullToRefreshListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	/**
	 * Created with the activity on the UI thread, so handleMessage runs there. All view changes
	 * from the worker go through it.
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

			// Stops both list indicators, because either a refresh or a load-more may be in
			// progress.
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
					Utils.showToast(MyAlbumDetailActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Reached after every run, including failed ones, so the views show whatever
			// albumName, albumDescript and dynamicList hold at that moment. A new adapter is built
			// each time instead of updating the old one.
			case REFRESH_VIEW:
				try {
					tvTitle.setText(albumName);
					tvDescript.setText(albumDescript);
					adapter = new AlbumDetailAdapter(MyAlbumDetailActivity.this, dynamicList);
					mPullToRefreshListView.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPullToRefreshListView.stopRefresh();
				mPullToRefreshListView.stopLoadMore();

				break;
			case CONNECTION_ERROR:
				Utils.showToast(MyAlbumDetailActivity.this, getResources().getString(R.string.connection_error));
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

		case R.id.more_descript:
			System.out.println("more_descript");
			// Toggles the description. If it shows one line or less, it expands to at most three
			// lines. Otherwise, for example when three lines are showing, it collapses back to
			// one.
			if (tvDescript.getLineCount() <= 1) {
				tvDescript.setMaxLines(3);
				tvDescript.setSingleLine(false);
			} else {
				tvDescript.setMaxLines(1);
				tvDescript.setSingleLine(true);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Does the network call off the UI thread. Results reach the views only through myHandler
	 * messages.
	 */
	class GetMyAlbumDetailThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				// Without a network, only the connection toast is posted, and the run skips to the
				// two closing messages.
				if (Utils.getNetWorkStatus(MyAlbumDetailActivity.this)) {
					myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
					try {

						GetMyAlbumDetailPost mPost = new GetMyAlbumDetailPost();
						mPost.setAlbumId(albumId);
						mPost.setUid(User.getInstance().getUid());

						GetMyAlbumDetailReturn mReturn = PYHHttpServerUtils.getMyAlbumDetailReturn(mPost);

						// A null reply or a status other than "true" is treated as failure, and
						// the server's error code is mapped to display text.
						if (mReturn == null || !"true".equals(mReturn.getResult().getStatus())) {
							Message msg = new Message();
							String message = ErrorMessageUtils.getErrorMessage(MyAlbumDetailActivity.this,
									mReturn.getResult().getCode());
							msg.obj = message;
							msg.what = SHOW_TOAST_MESSAGE;
							myHandler.sendMessage(msg);
						} else {
							// success.
							albumName=mReturn.getResult().getAlbumName();
							albumDescript=mReturn.getResult().getAlbumDescript();
							
							// The first page replaces the list, and later pages extend it.
							if (page == 1) {
								dynamicList.clear();
								dynamicList = mReturn.getResult().getDynamicList();
							} else {
								dynamicList.addAll(mReturn.getResult().getDynamicList());
							}
							// The page advances only when items came back, so an empty reply
							// leaves the counter where it was.
							if (mReturn.getResult().getDynamicList().size() > 0)
								page++;

						}

					} catch (ResponseException e) {
						// A ResponseException shows a generic server-error text instead of a
						// code-specific one.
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
						// Any other exception maps the application's unknown-error code to a
						// message.
						e.printStackTrace();
						String message = ErrorMessageUtils.getErrorMessage(MyAlbumDetailActivity.this,
								MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
						Message msg = new Message();
						msg.obj = message;
						msg.what = SHOW_TOAST_MESSAGE;
						myHandler.sendMessage(msg);

					}
				} else {
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Both messages are posted on every path and in this order. REFRESH_VIEW rebuilds the
			// list first, then DISMISS_PROGRESS_DIALOG stops the indicators.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

}
