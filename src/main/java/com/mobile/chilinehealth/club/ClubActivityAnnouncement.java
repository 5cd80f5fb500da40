/*
 * Shows a club's activity list in a pull-to-refresh list, or a join prompt with the club avatar
 * when the user is not a member. Intent extras, onResume and three broadcasts set the membership
 * and manager flags that choose which panel and buttons are visible. Page fetches run as
 * GetClubHomeThread tasks on a shared single-thread executor. Each task requests ten items,
 * appends them to mGetClubActivityToAdapter and then posts messages to myHandler, which rebuilds
 * the adapter on the UI thread and stops the list's refresh indicators. The page counter and the
 * isThreadStart flag are shared between the worker and the UI thread.
 */
package com.mobile.chilinehealth.club;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.club.adapter.ClubActivityAnnouncementAdapter;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.GetClubActivityPost;
import com.mobile.chilinehealth.http.model.GetClubActivityReturn;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Activity that reads its progress bar and toast context from getParent(), so it has to be hosted
 * inside a parent activity.
 */
public class ClubActivityAnnouncement extends BaseActivity implements
		View.OnClickListener {
	private Button btnPublish;
	private Button btnAdd;
	private ProgressBar progressBar;
	private XListView mPullToRefreshListView;
	private RelativeLayout llAdded;
	private RelativeLayout llNotAdded;
	private String clubId;
	private String avator;
	private CircleImageView civNoAddAvator;
	/**
	 * The value "1" shows the publish button; onCreate replaces this initial value with an intent
	 * extra that may be null.
	 */
	private String isManage = "";
	private String ifactivated;
	private String isjoin;
	/**
	 * The value "1" means the user is a member; a null value from the intent leaves both panels as
	 * laid out.
	 */
	private String isJoin = "1";

	private ImageView ivAdvert;

	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int REFRESH_VIEW_FRIEND_LIST = 5;
	private static final int CONNECTION_ERROR = 6;
	private static final int ON_REFLASH_ONCOMPLETE = 7;
	/**
	 * Static, so every instance of this activity shares one queue; a fetch submitted while another
	 * runs waits its turn.
	 */
	public static ExecutorService exec = Executors.newSingleThreadExecutor();

	/**
	 * Next page to request; set back to 1 for a full reload and advanced only after a page returns
	 * items.
	 */
	private int page = 1;
	/**
	 * Set by the worker while a fetch runs; the UI checks it before queuing another fetch.
	 */
	private boolean isThreadStart = false;
	/**
	 * Holds the items of every page loaded so far; it is replaced when page 1 loads, so a refresh
	 * drops the old items.
	 */
	GetClubActivityReturn mGetClubActivityToAdapter = new GetClubActivityReturn();
	ClubActivityAnnouncementAdapter adapter = null;

	/**
	 * Broadcast action names, prefixed with the package name and matched by the receiver
	 * registered in onCreate.
	 */
	public static String REFLASH_CLUBACTIVITY_ANNOUNCEMENT = MyApplication.PACKAGE_NAME + "reflash_clubactivity_announcement";
	public static String EXIT_CLUBACTIVITY_ANNOUNCEMENT = MyApplication.PACKAGE_NAME + "exit_clubactivity_announcement";
	public static String ACTION_CLUB_ISMANAGER = MyApplication.PACKAGE_NAME + "action_club_ismanger";

	/**
	 * Created on the UI thread, so every view change the worker posts here runs on the main
	 * thread.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// Both branches build a fresh adapter over the accumulated data, which resets
					// the scroll position; the setSelection below compensates.
					if (adapter == null) {
						adapter = new ClubActivityAnnouncementAdapter(
								ClubActivityAnnouncement.this,
								mGetClubActivityToAdapter, isManage);
						mPullToRefreshListView.setAdapter(adapter);
					} else {
						adapter = new ClubActivityAnnouncementAdapter(
								ClubActivityAnnouncement.this,
								mGetClubActivityToAdapter, isManage);
						mPullToRefreshListView.setAdapter(adapter);
					}

					if (mGetClubActivityToAdapter.getClubActivities().size() > 0) {
						findViewById(R.id.club_not_activity_linearlayout)
								.setVisibility(View.GONE);
						mPullToRefreshListView.setVisibility(View.VISIBLE);
					} else {
						try {
							findViewById(R.id.club_not_activity_linearlayout)
									.setVisibility(View.VISIBLE);
							mPullToRefreshListView.setVisibility(View.GONE);
							// The advert image appears only in the empty state and only when an
							// image URL exists; tapping it opens the URL only when that is also
							// non-empty.
							if (!TextUtils.isEmpty(mGetClubActivityToAdapter
									.getImg())) {
								ivAdvert.setVisibility(View.VISIBLE);
								ImageLoader.getInstance().displayImage(
										mGetClubActivityToAdapter.getImg(),
										ivAdvert, ImageLoadOptions.getNoneOptions(),
										ImageLoadOptions.getImageLoadigListener());
								if (!TextUtils.isEmpty(mGetClubActivityToAdapter
										.getUrl()) ) {
									if (!mGetClubActivityToAdapter
											.getUrl().equals("")) {

										ivAdvert.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														ClubActivityAnnouncement.this,
														AdvertWebView.class);
												intent.putExtra("url",
														mGetClubActivityToAdapter
																.getUrl());
												startActivity(intent);
											}
										});
									}
								}
							} else {
								ivAdvert.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Scrolls to the first row of the last ten loaded, ten being the page size;
					// with 25 items this selects row 15.
					if (mGetClubActivityToAdapter != null
							&& mGetClubActivityToAdapter.getClubActivities()
									.size() > 10)
						mPullToRefreshListView
								.setSelection(mGetClubActivityToAdapter
										.getClubActivities().size() - 10);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even when the rebuild throws, so the pull and load-more indicators never
				// stay spinning.
				mPullToRefreshListView.stopRefresh();
				mPullToRefreshListView.stopLoadMore();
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
					Utils.showToast(ClubActivityAnnouncement.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Uses the parent activity as the toast context, matching how the progress bar is
			// found.
			case CONNECTION_ERROR:
				Utils.showToast(
						getParent(),
						getResources().getString(R.string.connection_error));
				break;
			case ON_REFLASH_ONCOMPLETE:
				mPullToRefreshListView.stopRefresh();
				mPullToRefreshListView.stopLoadMore();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_activity_announcement);
		// Club id, avatar path and the membership, manager and activation flags all arrive as
		// string extras.
		clubId = getIntent().getStringExtra("clubid");
		avator = getIntent().getStringExtra("avator");
		isJoin = getIntent().getStringExtra("isjoin");
		isManage = getIntent().getStringExtra("isManage");
		ifactivated = getIntent().getStringExtra("ifactivated");
		initView();
		// The receiver is created before it is registered and is unregistered in onDestroy.
		mReceiver = new mBroadCastReceiver();
		registerBoradcastReceiver();
	}

	/**
	 * Picks the member or non-member panel on every resume and reloads from page 1 when no fetch
	 * is running, so returning from publishing shows new entries.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isJoin != null) {
			if (isJoin.equals("1")) {
				llAdded.setVisibility(View.VISIBLE);
				llNotAdded.setVisibility(View.GONE);
				if (!isThreadStart) {
					page = 1;
					exec.execute(new GetClubHomeThread());
				}
			} else {
				llAdded.setVisibility(View.GONE);
				llNotAdded.setVisibility(View.VISIBLE);
				civNoAddAvator = (CircleImageView) findViewById(R.id.club_home_detail_circleimageView_avatar);

				setNoAddAvator();
			}
		}

		if (isManage != null) {
			if (isManage.equals("1")) {
				btnPublish.setVisibility(View.VISIBLE);
			} else {
				btnPublish.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Binds the views and wires the list so that pulling down reloads page 1 and pulling up
	 * fetches the next page.
	 */
	private void initView() {
		btnPublish = (Button) findViewById(R.id.btnPublish);
		llAdded = (RelativeLayout) findViewById(R.id.added_club);
		llNotAdded = (RelativeLayout) findViewById(R.id.not_added_club);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		ivAdvert = (ImageView) findViewById(R.id.advert);

		// The progress bar lives in the parent activity's window, not in this activity's layout.
		progressBar = (ProgressBar) getParent().getWindow().findViewById(
				R.id.progress_bar1);
		mPullToRefreshListView = (XListView) findViewById(R.id.pullToRefreshListView_activity_announcement_club);
		btnPublish.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		// 设置是否显示刷新时间
		mPullToRefreshListView.setShowUpdateTime(false);
		// 设置是否上拉加载更多
		mPullToRefreshListView.setPullLoadEnable(true);
		// 设置是否自动加载更多
		mPullToRefreshListView.setAutoLoadMoreEnable(true);
		// 设置下拉刷新\上拉刷新监听器
		mPullToRefreshListView.setXListViewListener(new XListView.IXListViewListener() {
			// When a fetch is already running, only the indicators are stopped; the running fetch
			// delivers the data.
			public void onRefresh() {
				if (!isThreadStart) {
					page = 1;
					exec.execute(new GetClubHomeThread());
				} else {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				}
			}

			// Keeps the current page value, so the request fetches the page after the last
			// non-empty one.
			public void onLoadMore() {
				if (!isThreadStart) {
					exec.execute(new GetClubHomeThread());
				} else {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				}
			}
		});

		mPullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// The position is shifted down by one before indexing, so row position 1 opens
					// item 0.
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(
								ClubActivityAnnouncement.this,
								ClubCommentActivity.class);
						intent.putExtra("activityId",
								mGetClubActivityToAdapter.getClubActivities()
										.get(position - 1).getActivityId());
						startActivity(intent);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The default intent is replaced in each case; clicks on other views start nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btnPublish:
			intent = new Intent(this, PublishClubActivity.class);
			intent.putExtra("clubId", clubId);
			startActivity(intent);
			break;
		case R.id.btnAdd:
			intent = new Intent(this, AddClubActivity.class);
			intent.putExtra("clubId", clubId);
			intent.putExtra("ifactivated", ifactivated);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Null, empty or the literal "null" falls back to the club icon; a relative path such as
	 * "/a.png" becomes BASE_URL + "api/download/a.png".
	 */
	private void setNoAddAvator() {
		String avatar = avator;
		LogUtils.logDebug("********avatar=" + avatar);
		if (avatar == null || "".equals(avatar) || "null".equals(avatar)) {
			civNoAddAvator.setImageResource(R.drawable.club_icon);
		} else {
			if (!Utils.isAbsoluteUrlPath(avatar))
				avatar = HttpConfig.BASE_URL + "api/download"
						+ avatar;
			ImageLoader.getInstance().displayImage(avatar, civNoAddAvator,
					ImageLoadOptions.getOptions(R.drawable.club_icon),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {

						}

						@Override
						public void onLoadingFailed(String url, View arg1,
								FailReason arg2) {
							// Deletes the disk-cache entry for a failed URL, so a later attempt
							// downloads it again instead of reading the cached file.
							try {

								if (url != null && !url.equals("")) {

									File cacheFile = ImageLoader.getInstance()
											.getDiskCache().get(url);
									if (cacheFile != null && cacheFile.exists()) {
										cacheFile.delete();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});

		}
	}

	mBroadCastReceiver mReceiver;

	/**
	 * Registers for the join, exit and manager-status actions, all of which are handled by
	 * mReceiver.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(REFLASH_CLUBACTIVITY_ANNOUNCEMENT);
		mIntentFilter.addAction(EXIT_CLUBACTIVITY_ANNOUNCEMENT);
		mIntentFilter.addAction(ACTION_CLUB_ISMANAGER);
		registerReceiver(mReceiver, mIntentFilter);
	}

	/**
	 * Updates the membership and manager flags from broadcasts; only the manager-status action
	 * starts a fetch directly.
	 */
	private class mBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {

			// After a join, the list panel is shown and page is reset, but nothing is fetched
			// until the next onResume.
			if (intent.getAction().equals(REFLASH_CLUBACTIVITY_ANNOUNCEMENT)) {
				Log.e("strong", "成功加入俱乐部");
				llAdded.setVisibility(View.VISIBLE);
				llNotAdded.setVisibility(View.GONE);
				isJoin = "1";
				page = 1;
			} else if (intent.getAction()
					.equals(EXIT_CLUBACTIVITY_ANNOUNCEMENT)) {
				isJoin = "0";
			} else if (intent.getAction().equals(ACTION_CLUB_ISMANAGER)) {
				// These extras use different keys from the launch intent; the early return below
				// leaves the fields overwritten even when it skips the view updates.
				isManage = intent.getStringExtra("isManager");
				isJoin = intent.getStringExtra("isJoin");
				ifactivated = intent.getStringExtra("ifactivated");

				if (TextUtils.isEmpty(isManage) || TextUtils.isEmpty(isJoin))
					return;

				if (isManage.equals("1")) {
					btnPublish.setVisibility(View.VISIBLE);
				} else {
					btnPublish.setVisibility(View.GONE);
				}
				if (isJoin.equals("1")) {
					llAdded.setVisibility(View.VISIBLE);
					llNotAdded.setVisibility(View.GONE);
					if (!isThreadStart) {
						page = 1;
						exec.execute(new GetClubHomeThread());
					}
				} else {
					llAdded.setVisibility(View.GONE);
					llNotAdded.setVisibility(View.VISIBLE);
					civNoAddAvator = (CircleImageView) findViewById(R.id.club_home_detail_circleimageView_avatar);

					setNoAddAvator();
				}
			}
		}
	}

	/**
	 * Runs one page fetch on the executor and always ends by posting REFRESH_VIEW and
	 * DISMISS_PROGRESS_DIALOG.
	 */
	class GetClubHomeThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Set when the task starts running, not when it is queued.
			isThreadStart = true;
			try {
				if (Utils.getNetWorkStatus(ClubActivityAnnouncement.this)) {
					myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
					try {
						GetClubActivityPost mPost = new GetClubActivityPost();
						mPost.setClubId(clubId);
						// Page size of ten, the same figure used by the handler's scroll offset.
						mPost.setCount("10");
						mPost.setPage(page + "");
						mPost.setUid(User.getInstance().getUid());
						GetClubActivityReturn mReturn = PYHHttpServerUtils
								.getClubActivity(mPost);
						// A response counts as successful only when its status string is exactly
						// "true".
						if (mReturn != null && mReturn.getStatus() != null
								&& "true".equals(mReturn.getStatus())) {

							// Only page 1 starts a new container and records the advert image and
							// URL; later pages just append.
							if (page == 1) {
								mGetClubActivityToAdapter = new GetClubActivityReturn();
								mGetClubActivityToAdapter.setImg(mReturn
										.getImg());
								mGetClubActivityToAdapter.setUrl(mReturn
										.getUrl());
							}
							mGetClubActivityToAdapter.getClubActivities()
									.addAll(mReturn.getClubActivities());
							Log.e("strong", mGetClubActivityToAdapter
									.getClubActivities().size() + "");
							// An empty page leaves page unchanged, so the next load-more asks for
							// the same page again.
							if (mReturn.getClubActivities().size() > 0)
								page++;
						} else {
							// The server's error code is mapped to a readable message and shown as
							// a toast.
							Message msg = new Message();
							String errorMessage = ErrorMessageUtils
									.getErrorMessage(
											ClubActivityAnnouncement.this,
											mReturn.getCode());
							msg.obj = errorMessage;
							msg.what = SHOW_TOAST_MESSAGE;
							myHandler.sendMessage(msg);
						}
					} catch (ResponseException e) {
						e.printStackTrace();
						String errorMessage = getString(R.string.error_code_message_server);
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = errorMessage;
						myHandler.sendMessage(msg);
					} catch (ConnectionException e) {
						e.printStackTrace();
						myHandler.sendEmptyMessage(CONNECTION_ERROR);
					} catch (Exception e) {
						e.printStackTrace();
						String errorMessage = ErrorMessageUtils
								.getErrorMessage(ClubActivityAnnouncement.this,
										MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
						Message msg = new Message();
						msg.obj = errorMessage;
						msg.what = SHOW_TOAST_MESSAGE;
						myHandler.sendMessage(msg);
					}
				} else {
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sent whatever the outcome, so the list is rebuilt from whatever data is held and the
			// indicators stop; the flag is cleared only after both messages are posted.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			isThreadStart = false;
		}
	}
}
