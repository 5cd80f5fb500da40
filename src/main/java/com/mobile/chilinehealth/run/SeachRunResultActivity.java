/*
 * Shows paged results of a run search, in a pull-to-refresh list; the search filters arrive as
 * intent extras. onResume and the list's refresh and load-more callbacks call getSearchList, which
 * sends the request on a new thread and appends each page to the shared togethers list. The worker
 * then posts messages to mHanlder, which updates the adapter and stops the loading indicators on
 * the main thread. The page and flag fields are shared between the worker and the UI: page
 * advances only after a non-empty page, and flag makes the list callbacks ignore gestures while a
 * request runs. RunHomeAdapter copies the list it is given and binds each run's level, state,
 * countdown, join status and badges into a row.
 */
package com.mobile.chilinehealth.run;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.SearchRunVersionTwoPost;
import com.mobile.chilinehealth.http.model.SearchRunVersionTwoReturn;
import com.mobile.chilinehealth.model.RunList;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SeachRunResultActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvBack;
	private XListView mPullToRefreshListView;
	private RunHomeAdapter adapter;
	/**
	 * Filters read from the launching intent in onCreate; each stays null if its extra is absent,
	 * and all four are sent unchanged with every page request.
	 */
	private String startTime = "", type = "", status = "", theme = "";
	/**
	 * runStatusType is indexed by run level and runStatus by run type in getView, with indexes 0
	 * to 3, so each resource array needs at least four entries.
	 */
	private String[] runStatusType, runStatus;
	/**
	 * Cleared by the worker thread when a request starts and set back on each way out of it; while
	 * false, the refresh and load-more callbacks do nothing.
	 */
	private boolean flag = true;
	/**
	 * Next page number to request; reset to 1 on resume and on pull-down refresh, and incremented
	 * by the worker only after a non-empty page has been appended.
	 */
	private int page = 1;
	private boolean clearList = true;
	/**
	 * Public and static, so it can be cleared from outside before this screen resumes; onResume
	 * then skips one reload and sets it back to true.
	 */
	public static boolean onResumeReflash = true;
	private List<RunList> pushToAdapterList;
	/**
	 * Holds every row fetched since the last page-1 request; written by the worker thread and
	 * handed to the adapter by the handler.
	 */
	private List<RunList> togethers;
	/**
	 * Rows of the most recent successful response only; they are appended to togethers.
	 */
	private ArrayList<RunList> searchRunResultList;
	/** 加载动画 */
	private ProgressBar pbLoading;

	/**
	 * Message codes for mHanlder; only NETWORK_ERROR carries data, the toast text in msg.obj.
	 */
	private static final int NETWORK_ERROR = 1;
	private static final int SEARCH_RUN_SUCCESS = 2;
	private static final int SEARCH_RUN_FAIL = 3;

	/* 请求Listview可否再次刷新 */
	private static final int LISTVIEW_ONREFALSH_ABLE = 4;
	/* 刷新完成 */
	private static final int ONREFLASH_COMPLETE = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.run_seach_result);

		// Keys are constants of SeachRunActivity; getStringExtra returns null for a missing extra.
		startTime = getIntent().getStringExtra(SeachRunActivity.STARTDATE);
		type = getIntent().getStringExtra(SeachRunActivity.TYPE);
		status = getIntent().getStringExtra(SeachRunActivity.CONDITION);
		theme = getIntent().getStringExtra(SeachRunActivity.THEME);

		runStatusType = getResources()
				.getStringArray(R.array.run_status_type_list);
		runStatus = getResources().getStringArray(R.array.run_status_list);

		// Must follow setContentView, because initView looks up views in that layout.
		initView();

		// Created before onResume, the first caller of getSearchList, so the worker never finds
		// them null.
		togethers = new ArrayList<RunList>();
		pushToAdapterList = new ArrayList<RunList>();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen reloads from page 1 unless the static switch was cleared; the
		// worker clears togethers when page 1 arrives.
		if (onResumeReflash) {
			page = 1;
			getSearchList();
		} else {
			onResumeReflash = true;
		}
	}

	private void initView() {

		mPullToRefreshListView = (XListView) findViewById(R.id.seach_result_PullListView);
		mPullToRefreshListView.setPullLoadEnable(true);
		mPullToRefreshListView.setAutoLoadMoreEnable(true);
		mPullToRefreshListView.setShowUpdateTime(false);
		tvBack = (TextView) findViewById(R.id.textview_back_run_seach);
		pbLoading = (ProgressBar) findViewById(R.id.progress_bar1);

		tvBack.setOnClickListener(this);

		// 下拉刷新listview
		mPullToRefreshListView
				.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						// Ignored while a request is running, so two workers do not append to
						// togethers and advance page at the same time.
						if (flag) {
							page = 1;
							clearList = true;
							getSearchList();
						}
					}

					@Override
					public void onLoadMore() {
						if (flag) {
							// Load more keeps the current page value, which the last successful
							// request already moved to the next page.
							clearList = false;
							getSearchList();
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_back_run_seach:
			finish();
			break;
		}
	}

	/**
	 * Created in a field initializer on the main thread, so handleMessage runs there and may touch
	 * views; the worker thread only posts messages.
	 */
	private Handler mHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NETWORK_ERROR:
				mPullToRefreshListView.stopRefresh();
				mPullToRefreshListView.stopLoadMore();
				pbLoading.setVisibility(View.GONE);
				try {
					// msg.obj is the error text set by the worker; the catch also covers a null
					// obj.
					Utils.showToast(SeachRunResultActivity.this, msg.obj
							.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case SEARCH_RUN_SUCCESS:
				mPullToRefreshListView.stopRefresh();
				mPullToRefreshListView.stopLoadMore();
				pbLoading.setVisibility(View.GONE);
				// Both the constructor and update copy this list into the adapter, so the rows
				// shown change only when this message is handled, not while the worker appends to
				// togethers.
				pushToAdapterList = new ArrayList<RunList>();
				pushToAdapterList = togethers;
				// The first success creates and attaches the adapter; later ones replace its
				// contents.
				if (adapter != null) {
					adapter.update(pushToAdapterList);
				} else {
					adapter = new RunHomeAdapter(pushToAdapterList);
					mPullToRefreshListView.setAdapter(adapter);
				}

				break;
			case SEARCH_RUN_FAIL:
				mPullToRefreshListView.stopRefresh();
				mPullToRefreshListView.stopLoadMore();
				pbLoading.setVisibility(View.GONE);
				// An empty later page means the results have run out and passes silently; only an
				// empty first page shows the no-runs toast, and the rows already shown stay in
				// place.
				if (page == 1) {
					Utils.showToast(SeachRunResultActivity.this,
							getString(R.string.run_has_no));
				}
				break;
			case LISTVIEW_ONREFALSH_ABLE:
				flag = true;
				break;
			case ONREFLASH_COMPLETE:
				mPullToRefreshListView.stopRefresh();
				mPullToRefreshListView.stopLoadMore();
				pbLoading.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Shows the spinner on the calling thread, then does the network check, request and parsing on
	 * a new thread. Example: page 1 returns 10 rows, so togethers is cleared, filled with those
	 * 10, and page becomes 2; the next load more asks for page 2 and appends its rows.
	 */
	private void getSearchList() {
		pbLoading.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				flag = false;
				Message msg = new Message();
				boolean b = false;
				try {
					// If the status check throws, the exception is only logged and the request
					// goes ahead.
					b = Utils.getNetWorkStatus(SeachRunResultActivity.this);
					// With no network the worker returns early and skips the completion messages
					// at the end, so the NETWORK_ERROR case stops the animations itself.
					if (!b) {
						Message msg2 = new Message();
						msg2.what = NETWORK_ERROR;
						msg2.obj = getString(R.string.connection_error);
						mHanlder.sendMessage(msg2);
						flag = true;
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				SearchRunVersionTwoPost runVersionTwoPost = new SearchRunVersionTwoPost();
				runVersionTwoPost.setUid(User.getInstance().getUid());
				runVersionTwoPost.setStartdate(startTime);
				runVersionTwoPost.setType(type);
				runVersionTwoPost.setCondition(status);
				runVersionTwoPost.setKeyword(theme);
				// The page number is sent as a string, with a fixed page size of 10 rows.
				runVersionTwoPost.setPage(page + "");
				runVersionTwoPost.setCount("10");
				try {
					SearchRunVersionTwoReturn runVersionTwoReturn = PYHHttpServerUtils
							.getSearchRunVersionTwo(runVersionTwoPost);
					// Success needs a non-null reply whose status is the string "true"; a null
					// status throws here and is reported by the generic catch as a network
					// failure.
					if (runVersionTwoReturn != null
							&& runVersionTwoReturn.getStatus().equals("true")) {
						searchRunResultList = runVersionTwoReturn.getRunList();
						// An empty list ends paging without touching togethers or page; a null
						// list goes on to addAll, which throws NullPointerException, caught below
						// as a network failure.
						if (null != searchRunResultList
								&& searchRunResultList != null
								&& searchRunResultList.size() == 0) {
							mHanlder.sendEmptyMessage(SEARCH_RUN_FAIL);
							flag = true;
							return;
						}
						// Page 1 means a fresh search, so earlier pages are dropped before the new
						// rows are appended.
						if (page == 1) {
							togethers.clear();
						}
						page++;
						togethers.addAll(searchRunResultList);

						Message msg2 = new Message();
						msg2.what = SEARCH_RUN_SUCCESS;
						mHanlder.sendMessage(msg2);
					} else {
						// The server's code is mapped to a message text; if the reply itself was
						// null, getCode throws and the generic catch reports a network failure.
						String message = ErrorMessageUtils
								.getErrorMessage(SeachRunResultActivity.this,
										runVersionTwoReturn.getCode());
						Message msg2 = new Message();
						msg2.what = NETWORK_ERROR;
						msg2.obj = message;
						mHanlder.sendMessage(msg2);
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					msg.what = NETWORK_ERROR;
					msg.obj = getString(R.string.error_code_message_server);
					mHanlder.sendMessage(msg);
				} catch (ConnectionException e) {
					e.printStackTrace();
					msg.what = NETWORK_ERROR;
					msg.obj = getString(R.string.fail_by_network);
					mHanlder.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = NETWORK_ERROR;
					msg.obj = getString(R.string.fail_by_network);
					mHanlder.sendMessage(msg);
				}

				// Reached after success, a server error or any caught exception; these two
				// messages queue behind the result message, so the handler handles them in that
				// order. The early returns above skip them, which is why those paths reset flag
				// themselves.
				mHanlder.sendEmptyMessage(ONREFLASH_COMPLETE);
				mHanlder.sendEmptyMessage(LISTVIEW_ONREFALSH_ABLE);
				flag = true;
			}
		}).start();
	}

	/**
	 * Replaces the listener set in initView. With false, every pull or load-more only stops the
	 * animations; with true, requests start without checking the in-flight field, because the
	 * parameter hides that field.
	 */
	public void setListViewReflashAble(final boolean flag) {
		mPullToRefreshListView
				.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						if (flag) {
							page = 1;
							clearList = true;
							getSearchList();
						} else {
							mPullToRefreshListView.stopRefresh();
							mPullToRefreshListView.stopLoadMore();
						}
					}

					@Override
					public void onLoadMore() {
						if (flag) {
							clearList = false;
							getSearchList();
						} else {
							mPullToRefreshListView.stopRefresh();
							mPullToRefreshListView.stopLoadMore();
						}
					}
				});
	}

	/**
	 * Keeps its own copy of the rows, so later changes to the list passed in do not show until
	 * update is called.
	 */
	private class RunHomeAdapter extends BaseAdapter {
		private List<RunList> RunLists = new ArrayList<RunList>();

		public RunHomeAdapter(List<RunList> RunLists) {
			this.RunLists.addAll(RunLists);
		}

		public void update(List<RunList> RunLists) {
			this.RunLists.clear();
			this.RunLists.addAll(RunLists);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return RunLists.size();
		}

		@Override
		public Object getItem(int position) {
			return RunLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		/**
		 * Reuses convertView when given one, but looks up every child view again on each call,
		 * because the holder is not stored on the view.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			final RunList runList = RunLists.get(position);
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater
						.inflate(R.layout.run_together_item, null);
			} else {
				view = convertView;
			}

			// Any exception while binding, such as a non-numeric runlevel or runType or a null
			// flag string, is logged, and the row is returned partly bound, possibly still showing
			// values from a recycled row.
			try {
				// 加载listview上的信息并显示
				HolderView holderView = new HolderView();
				holderView.tvTitle = (TextView) view
						.findViewById(R.id.tvTitle);
				holderView.layoutRunTime = (LinearLayout) view.findViewById(R.id.layout_run_time);
				holderView.tvTimeDays = (TextView) view
						.findViewById(R.id.people_time_days);
				holderView.tvTimeHours = (TextView) view
						.findViewById(R.id.people_time_hours);
				holderView.tvRunIsStart = (TextView) view
						.findViewById(R.id.tvRunIsStart);
				holderView.tvRunAlreadyEnd = (TextView) view
						.findViewById(R.id.tvRunAlreadyEnd);
				holderView.tvStatus = (TextView) view
						.findViewById(R.id.tvStatus);
				holderView.tvStatusType = (TextView) view
						.findViewById(R.id.tvStatusType);
				holderView.tvPeopleNum = (TextView) view
						.findViewById(R.id.people_num);
				holderView.ivStatus = (ImageView) view
						.findViewById(R.id.ivStatus);
				holderView.ivFirstBankStatus = (ImageView) view
						.findViewById(R.id.ivFirstBankStatus);

				holderView.tvCreatePeopleNickName = (TextView) view
						.findViewById(R.id.run_create_people_nickname);
				holderView.civCreatePeopleAvatar = (CircleImageView) view
						.findViewById(R.id.run_create_people_circleimageView_avatar);
				holderView.tvWhetherAdd = (ImageView) view
						.findViewById(R.id.run_if_or_not_add);
				holderView.tvRunMyRank = (TextView) view.findViewById(R.id.run_my_rank);
				holderView.tvRunMyRankTxt = (TextView) view.findViewById(R.id.run_my_rank_txt);

				String avatar = runList.getAvatar();
				LogUtils.logDebug("********avatar=" + avatar);
				// A missing or empty avatar, or the literal text "null", gets the placeholder. A
				// relative path gets the server prefix: "/a.png" becomes BASE_URL +
				// "api/download/a.png".
				if (avatar != null
						&& !"".equals(avatar)
						&& !"null".equals(avatar)) {
					if (!Utils.isAbsoluteUrlPath(avatar)) {
						avatar = HttpConfig.BASE_URL + "api/download" + avatar;
					}
					ImageLoader.getInstance().displayImage(avatar,
							holderView.civCreatePeopleAvatar,
							ImageLoadOptions.getOptionsAvatar(),
							ImageLoadOptions.getImageLoadigListener());
				} else {
					holderView.civCreatePeopleAvatar
							.setImageResource(R.drawable.community_unkown_image);
				}

				// There is no else branch, so a recycled row keeps its previous nickname text when
				// this one is empty. The colour span covers the first nickname-length characters
				// of the formatted text.
				if (!TextUtils.isEmpty(runList.getNickname())) {
					SpannableString mCreatePeopleNickName = new SpannableString(
							String.format(
									getResources()
											.getString(
													R.string.run_home_create_people_nickname),
									runList.getNickname()));
					mCreatePeopleNickName.setSpan(new ForegroundColorSpan(
							getResources().getColor(
									R.color.run_create_people_nickname_color)),
							0, runList.getNickname().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holderView.tvCreatePeopleNickName
							.setText(mCreatePeopleNickName);
				}

				holderView.tvTitle.setEllipsize(TextUtils.TruncateAt.END);
				holderView.tvTitle.setText(runList.getTitle());
				String str = holderView.tvTitle.getText().toString();
				// A title longer than 20 characters is cut: a 25-character title shows its first
				// 20 characters followed by "...".
				if (str.length() > 20) {
					holderView.tvTitle.setText(str.substring(0, 20) + "...");
					holderView.tvTitle.setMaxLines(2);
				}
				
				// Each icon is drawn by an ImageSpan over one space character, so it can be
				// appended to the title like text.
				Drawable drawableAward = getResources().getDrawable(R.drawable.icon_award); 
				drawableAward.setBounds(0, 0, drawableAward.getIntrinsicWidth(), drawableAward.getIntrinsicHeight());
				ImageSpan imgAwardSpan = new ImageSpan(drawableAward, ImageSpan.ALIGN_BASELINE);
				SpannableString spanAwardString = new SpannableString(" ");
				spanAwardString.setSpan(imgAwardSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				Drawable drawablePresent = getResources().getDrawable(R.drawable.icon_present); 
				drawablePresent.setBounds(0, 0, drawablePresent.getIntrinsicWidth(), drawablePresent.getIntrinsicHeight());
				ImageSpan imgPresentSpan = new ImageSpan(drawablePresent, ImageSpan.ALIGN_BASELINE);
				SpannableString spanPresentString = new SpannableString(" ");
				spanPresentString.setSpan(imgPresentSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				String str1 = Utils.formatStringWithComma(runList
						.getAlreadyJoin());
				holderView.tvPeopleNum.setText(str1 + " ");
				
				String myRankString = Utils.formatStringWithComma(runList
						.getRank());
				
				// Visibilities are reset on each bind, because a recycled row may come from a
				// customised or ended run.
				holderView.ivFirstBankStatus.setVisibility(View.GONE);
				holderView.layoutRunTime.setVisibility(View.VISIBLE);
				holderView.tvRunAlreadyEnd.setVisibility(View.GONE);
				holderView.tvStatusType.setVisibility(View.VISIBLE);
				holderView.ivStatus.setVisibility(View.VISIBLE);

				// Run level 0 to 3 picks the label index and icon, and levels 2 and 3 share icons;
				// run types 2 and 3 use the over variant. Other levels leave the previous label
				// and icon.
				int intValue = Integer.valueOf(runList.getRunlevel());
				if (intValue == 0) {
					holderView.tvStatusType.setText(runStatusType[0]);
					if (Integer.valueOf(runList.getRunType()) == 2 || Integer.valueOf(runList.getRunType()) == 3) {
						holderView.ivStatus.setImageResource(R.drawable.icon_run_no_basic_over);
					} else {
						holderView.ivStatus.setImageResource(R.drawable.icon_run_no_basic);
					}
				} else if (Integer.valueOf(runList.getRunlevel()) == 1) {
					holderView.tvStatusType.setText(runStatusType[1]);
					if (Integer.valueOf(runList.getRunType()) == 2 || Integer.valueOf(runList.getRunType()) == 3) {
						holderView.ivStatus.setImageResource(R.drawable.icon_run_no_elite_over);
					} else {
						holderView.ivStatus.setImageResource(R.drawable.icon_run_no_elite);
					}
				} else if (Integer.valueOf(runList.getRunlevel()) == 2) {
					holderView.tvStatusType.setText(runStatusType[2]);
					if (Integer.valueOf(runList.getRunType()) == 2 || Integer.valueOf(runList.getRunType()) == 3) {
						holderView.ivStatus.setImageResource(R.drawable.icon_run_no_master_over);
					} else {
						holderView.ivStatus.setImageResource(R.drawable.icon_run_no_master);
					}
				} else if (Integer.valueOf(runList.getRunlevel()) == 3) {
					holderView.tvStatusType.setText(runStatusType[3]);
					if (Integer.valueOf(runList.getRunType()) == 2 || Integer.valueOf(runList.getRunType()) == 3) {
						holderView.ivStatus.setImageResource(R.drawable.icon_run_no_master_over);
					} else {
						holderView.ivStatus.setImageResource(R.drawable.icon_run_no_master);
					}
				}

				// Both times are formatted to whole seconds and parsed back, dropping
				// milliseconds, so the difference is a whole number of seconds.
				Date time = new Date();
				Date currentTime = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String ctime = formatter.format(currentTime);
				currentTime = formatter.parse(ctime);
				// Type 0 counts down to the end date and type 1 to the start date, both given as
				// epoch milliseconds in strings; types 2 and 3 hide the countdown and show the
				// ended label.
				if (Integer.valueOf(runList.getRunType()) == 0) {
					holderView.tvStatus.setText(runStatus[0]);
					time.setTime(Long.valueOf(runList.getEndDate()));
					String t = formatter.format(time);
					Date startDate = formatter.parse(t);
					long diff = startDate.getTime() - currentTime.getTime();
					// The long division happens before the double conversion, giving whole hours
					// truncated toward zero. Example: 50 hours ahead shows 2 days and 2 hours; a
					// past date gives negative numbers.
					double hour = diff / 3600000;
					holderView.tvTimeDays.setText(String.valueOf((int) hour
							/ 24));
					holderView.tvTimeHours.setText(String.valueOf((int) hour
							% 24));
					holderView
					.tvRunIsStart.setText(R.string.run_deatail_end);
				} else if (Integer.valueOf(runList.getRunType()) == 1) {
					holderView.tvStatus.setText(runStatus[1]);
					time.setTime(Long.valueOf(runList.getStartDate()));
					String t = formatter.format(time);
					Date startDate = formatter.parse(t);
					long diff = startDate.getTime() - currentTime.getTime();
					double hour = diff / 3600000;
					holderView.tvTimeDays.setText(String.valueOf((int) hour
							/ 24));
					holderView.tvTimeHours.setText(String.valueOf((int) hour
							% 24));
					holderView
					.tvRunIsStart.setText(R.string.run_deatail_start);

				} else if (Integer.valueOf(runList.getRunType()) == 2) {
					holderView.tvStatus.setText(runStatus[2]);
					holderView.layoutRunTime.setVisibility(View.GONE);
					holderView.tvRunAlreadyEnd.setVisibility(View.VISIBLE);
				} else if (Integer.valueOf(runList.getRunType()) == 3) {
					holderView.tvStatus.setText(runStatus[3]);
					holderView.layoutRunTime.setVisibility(View.GONE);
					holderView.tvRunAlreadyEnd.setVisibility(View.VISIBLE);
				}
				
				// Joined rows show the rank in black at size 15, or "- -" for types 1 and 3. Rows
				// not joined show a small gray prompt whose text depends on whether the type is 2
				// or 3.
				boolean equals = runList.getIsjoin().equals("1");
				System.out.println("RunList.getIsjoin().equals : " + equals);
				if (equals) {
					holderView.tvWhetherAdd
							.setImageResource(R.drawable.run_add);
					holderView.tvRunMyRank.setVisibility(View.VISIBLE);
					holderView.tvRunMyRankTxt.setVisibility(View.VISIBLE);
					holderView.tvRunMyRank.setTextColor(getResources().getColor(R.color.black));
					holderView.tvRunMyRank.setTextSize(15);
					if (Integer.valueOf(runList.getRunType()) == 1 || Integer.valueOf(runList.getRunType()) == 3) {
						holderView.tvRunMyRank.setText("- -");
					} else {
						holderView.tvRunMyRank.setText(myRankString);
					}
				} else {
					holderView.tvWhetherAdd
							.setImageResource(R.drawable.run_add_not);
					holderView.tvRunMyRank.setTextColor(getResources().getColor(R.color.gray));
					holderView.tvRunMyRank.setTextSize(10);
					holderView.tvRunMyRankTxt.setVisibility(View.GONE);
					if (Integer.valueOf(runList.getRunType()) == 2 || Integer.valueOf(runList.getRunType()) == 3) {
						holderView.tvRunMyRank.setText(getResources().getString(R.string.run_add_detail));
					} else {
						holderView.tvRunMyRank.setText(getResources().getString(R.string.run_add));
					}
				}

				// Visitors, as judged by Utils.isVisitor on the parent activity, get a login
				// prompt; other users open RunDetailActivity with the run id under the "RunId"
				// extra.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (Utils.isVisitor(getParent())) {
							Utils.showLoginDialogToVisitor(getParent());
						} else {
							Intent intent = new Intent(
									SeachRunResultActivity.this,
									RunDetailActivity.class);
							intent.putExtra("RunId", runList.getRunld());
							startActivity(intent);
						}
					}
				});
				
				// Badges go after the title text, so after any truncation. When the creator
				// nickname matches the one compared here and the run has an award or present flag,
				// award, a space and present are all appended. Otherwise a matching creator alone
				// gets present, and the award or present flag alone gets award.
				boolean equals1 = runList.getNickname().equals("OKWAP千里");
				if (equals1 && (runList.getMyAward().equals("1") || runList.getIsPresent().equals("1"))) {
					holderView.tvTitle.append(spanAwardString);
					holderView.tvTitle.append(" ");
					holderView.tvTitle.append(spanPresentString);
				} else {
					if (runList.getNickname().equals("OKWAP千里")) {
						holderView.tvTitle.append(spanPresentString);
					}
					if (runList.getMyAward().equals("1") || runList.getIsPresent().equals("1")) {
						holderView.tvTitle.append(spanAwardString);
					}
				}
				
				LogUtils.logDebug("LMO", "是否客户制约跑：" + runList.getIsCustomize());
				// Customised runs hide the level label and icon and show a logo instead, loaded
				// the same way as the avatar.
				if (runList.getIsCustomize().equals("1")) {
					holderView.tvStatusType.setVisibility(View.GONE);
					holderView.ivStatus.setVisibility(View.GONE);
					holderView.ivFirstBankStatus.setVisibility(View.VISIBLE);
					
					String customerLogo = runList.getCustomizeLogo();
					LogUtils.logDebug("********avatar=" + customerLogo);
					if (customerLogo != null
							&& !"".equals(customerLogo)
							&& !"null".equals(customerLogo)) {
						if (!Utils.isAbsoluteUrlPath(customerLogo)) {
							customerLogo = HttpConfig.BASE_URL + "api/download" + customerLogo;
						}
						ImageLoader.getInstance().displayImage(customerLogo,
								holderView.ivFirstBankStatus,
								ImageLoadOptions.getOptionsAvatar(),
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String arg0,
											View arg1) {
									}

									// 加载失败时删除磁盘缓存中的文件
									@Override
									public void onLoadingFailed(String url,
											View arg1, FailReason arg2) {
										try {
											if(url!=null && !url.equals("")){
												File cahchfile=ImageLoader.getInstance().getDiskCache().get(url);
												if(cahchfile!=null&&cahchfile.exists()){
													cahchfile.delete();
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
						holderView.ivFirstBankStatus.setImageResource(R.drawable.community_unkown_image);
					}
				} 

			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	/**
	 * Plain bundle of a row's child views; getView fills a new one on every call.
	 */
	private class HolderView {
		private TextView tvTitle;
		private LinearLayout layoutRunTime;
		private TextView tvTimeDays;
		private TextView tvTimeHours;
		private TextView tvRunIsStart;
		private TextView tvRunAlreadyEnd;
		private TextView tvStatus;
		private TextView tvStatusType;
		private TextView tvPeopleNum;
		private ImageView ivStatus, ivFirstBankStatus;

		private CircleImageView civCreatePeopleAvatar;
		private TextView tvCreatePeopleNickName;
		private ImageView tvWhetherAdd;
		private TextView tvRunMyRank;
		private TextView tvRunMyRankTxt;
	}
}
