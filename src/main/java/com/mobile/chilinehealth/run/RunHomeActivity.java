/*
 * Shows a paged list of runs, picked by a sort chosen from a popup, with row 0 used as a header
 * that can hold an auto-scrolling advert banner. GetRunHomeLocal fills mRunListGetFromServer from
 * a cached server response stored per sort through a ContentResolver. GetRunHomeThread then
 * fetches the same data over HTTP and either replaces the list and rewrites the cache, or appends
 * a further page. Both post REFRESH_VIEW to myHandler, which copies the rows into the adapter's
 * list on the main thread. mCurrentState picks replace versus append, page tracks the next page to
 * ask for, and runThreadStartFlag keeps pulls from starting a second load while one is running.
 */
package com.mobile.chilinehealth.run;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.club.AdvertWebView;
import com.mobile.chilinehealth.club.adapter.ViewHolder;
import com.mobile.chilinehealth.club.adapter.ViewPagerAdapter;
import com.mobile.chilinehealth.community.CommunityActivityGroup;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.RunListVersionTwoPost;
import com.mobile.chilinehealth.http.model.RunListVersionTwoReturn;
import com.mobile.chilinehealth.model.AdvertImage;
import com.mobile.chilinehealth.model.RunList;
import com.mobile.chilinehealth.utils.AppUtil;
import com.mobile.chilinehealth.utils.DensityUtil;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.AutoScrollViewPager;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("NewApi")
public class RunHomeActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	/**
	 * The first three values are only stored in mCurrentState; the rest are what-codes for
	 * myHandler. The two groups are never compared with each other, so equal numbers across them
	 * (such as 1) do not clash.
	 */
	private static final int REFRESH_LIST = 0;
	private static final int ADD_MORE_LIST = 1;
	private static final int INIATE_LIST = 2;
	private static final int REFRESH_VIEW_FRIEND_LIST = 5;
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4; 
	private static final int CONNECTION_ERROR = 6;
	private static final int ON_REFLASH_ONCOMPLETE = 7;
	
	private View.OnClickListener onClickListener;
	
	/**
	 * Taken from the parent activity in onCreate and used only for the per-sort cache rows in
	 * DataStore.MsgDetailTable.
	 */
	private ContentResolver mResolver;
	/**
	 * Both counts stay strings as the server returns them and are parsed only when the header text
	 * is built. For example, totals "12" and "5" display as 5 created and 7 others.
	 */
	private String mAllRunCount = "0";
	private String mCreateRunCount = "0";
	/**
	 * Action of the broadcast sent when a banner advert of type "2" points at an installed app.
	 */
	public static final String ACTION_JUMP_APP = MyApplication.PACKAGE_NAME + ".ACTION_JUMP_APP";
	
	private TextView ivSeachRun;
	private TextView tvRunSort;
	private TextView tvHaveCreateRunCount;
	private ListView mListViewSort;
	private XListView mPullToRefreshListView;
	
	private ImageView ivCreateRun;
	private ProgressBar progressBar;

	
	private PopupWindow mPopupWindowSort;
	private String[] sorts;
	private String[] runStatus;
	private String[] runStatusType;
	private RunHomeAdapter adapter;
	/**
	 * Set true by GetRunHomeThread at its start and false only by DISMISS_PROGRESS_DIALOG. While
	 * it is true, pull-to-refresh and load-more just stop their indicators.
	 */
	private boolean runThreadStartFlag=false;
	/**
	 * Static so other screens can see it too. It is cleared before opening a run's detail or an
	 * advert so that the next onResume skips the reload once; onResume then sets it back to true.
	 */
	public static boolean onResumeReflash=true;//onResume是否去重新加载RUN首页的数据  默认为true
	
	private int mCurrentState;
	/**
	 * Static reference to the latest instance, read by getView and the banner code to get display
	 * metrics and start activities.
	 */
	public static Context context;
	private Resources resources;
	/**
	 * Read from the "showtopcreaterun" intent extra. When that extra is missing or empty, initView
	 * leaves the count label's visibility as the layout defines it.
	 */
	private String showTopCreateRunLayout="0";//控制首页是否显示跑主创建的跑团数量      1：显示   0：不显示  默认0
	/**
	 * Filled by both loaders, including on the worker thread. REFRESH_VIEW copies it into
	 * mRunListAddToAdapter on the main thread, and only that copy is handed to the adapter.
	 */
	private List<RunList> mRunListGetFromServer = new ArrayList<RunList>();
	private List<RunList> mRunListAddToAdapter = new ArrayList<RunList>();
	public static final String RUN_TYPE_SORT_GROUP="0";//常跑圈
	public static final String RUN_TYPE_SORT_HISTORY="1";//历史活动
	public static final String RUN_TYPE_SORT_MY="2";//我的纪录
	public static final String RUN_TYPE_SORT_FRIEND_GROUP="3";//好友常跑圈
	public static final String RUN_TYPE_SORT_ALL="4";//全部活动
	public static final String RUN_TYPE_SORT_RUNNING="5";//进行中活动
	public static final String RUN_TYPE_SORT_REGISTRATION="6";//报名中活动
	public static final String RUN_TYPE_SORT_MYCREATE="7";//我创建的
	public static final String RUN_TYPE_SORT_MY_ADD="8";//我参加的
	public static final String RUN_TYPE_SORT_FRIEND="9";//好友列表
	public static final int RUNHOMEACTIVITY_REQUEST_CODE=99;
	/**
	 * Marks that a user drag cancelled the pending auto-scroll message, so that the next idle
	 * state reposts exactly one.
	 */
	private boolean sendViewPageScrollFlag=false;  //viewpage拖动时是否停止过自动滚动
	
	private static final int FIRST_PAGE = 1;
	/**
	 * Next server page to request. It is reset to FIRST_PAGE on refresh and on a sort change, and
	 * it advances only when a response holds at least one run.
	 */
	private int page=FIRST_PAGE;
	private String sort = RUN_TYPE_SORT_GROUP;
	/**
	 * Static advert list shared by the adapter and the banner click handlers, which index it by
	 * the position stored in each banner image's tag.
	 */
	private static List<AdvertImage> imgarray = new ArrayList<AdvertImage>();//广告集合
	private AutoScrollViewPager mViewpager;
	private LinearLayout layoutDots; // 点点
	
	
	/**
	 * Two rows of banner ImageViews, built over the same image URLs in initViewPager.
	 */
	private ImageView[][] mImageViews;
	private ImageView[] mDots; //广告图片点点
	
	private ViewPagerAdapter mViewPagerAdp; //广告栏目适配器
	/**
	 * Advert image URLs rebuilt by the adapter from imgarray; initDots, initViewPager and
	 * onPageSelected all rely on its length.
	 */
	private String [] mImageRes; //广告地址
	public static final String CLUB="10"; //广告栏目
	public static ExecutorService exec=Executors.newSingleThreadExecutor();

	/**
	 * Set in getView before the banner is built. At 1080 px the scale is 1.0, giving 18 px dots
	 * with 9 px margins. At 720 px the scale is 0.666667, giving (int)12.000006 = 12 and
	 * (int)6.000003 = 6.
	 */
	private int width ; 
	private int newWidth ;
	private int padding ;
	
	/**
	 * Supplies the labels from sorts to the popup list. Row positions match the cases handled in
	 * initPopupMenu's item listener.
	 */
	private class SortAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return sorts==null?0:sorts.length;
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
			int mPosition = position;
			View view =null;
			// Reuses the recycled row when one is passed in; otherwise it inflates a new one. The
			// holder is rebuilt on every call and is not attached to the view.
			if(convertView==null){
				view =((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_friend_sort, null);
			}else{
				view = convertView;
			}
			HolderViewSort holderView = new HolderViewSort();
			holderView.mTextViewSort = (TextView) view.findViewById(R.id.textview_item_sort);
			try {
				holderView.mTextViewSort.setText(sorts[mPosition]);
			} catch (Exception e) {
				e.printStackTrace();
			}
				return view;
		}
		
		
	}
	
	private class HolderViewSort
	{
		private TextView mTextViewSort;
	}
	
	/**
	 * Holds the widgets of one run row. getView creates it afresh for each row and does not keep
	 * it.
	 */
	private class HolderView{
		//活动标题
		private TextView tvTitle;
		//活动状态
		private TextView tvStatus;
		//活动的时间和状态
		private LinearLayout layoutRunTime;
		private TextView tvTimeDays;//事件天
		private TextView tvTimeHours;//时间小时
		private TextView tvRunIsStart;//尚未开始   或者   尚未结束
		private TextView tvRunAlreadyEnd;
		//活动状态    启航
		private TextView tvStatusType;
		//活动参加人数
		private TextView tvPeopleNum;
		//等级图片
		private ImageView ivStatus;
		//行标
		private ImageView ivFirstBankStatus;
		//创建人昵称
		private TextView tvCreatePeopleNickName;
		//创建人头像
		private CircleImageView civCreatePeopleAvatar;
		//是否参加活动  0 为加入   1已加入
		private ImageView tvWhetherAdd;
		//我的排名
		private TextView tvRunMyRank;
		//我的排名 文字
		private TextView tvRunMyRankTxt;
		

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.run_home_activity);
		context=this;
		resources=getResources();
		// May be null when the extra is absent; initView checks for that before comparing.
		showTopCreateRunLayout=getIntent().getStringExtra("showtopcreaterun");
		sorts = resources.getStringArray(R.array.run_list_sort);
		runStatus=resources.getStringArray(R.array.run_status_list);
		runStatusType=resources.getStringArray(R.array.run_status_type_list);
		mResolver=getParent().getContentResolver();
		mCurrentState=INIATE_LIST;
		initView();
		initPopupMenu();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.logDebug("bundle", "RunHomeActivity***onResume()");
		if(!TextUtils.isEmpty(getIntent().getExtras().getString("sort"))){
			sort = getIntent().getExtras().getString("sort");
		}
		if(onResumeReflash){
			mCurrentState=INIATE_LIST;//当ListView进入onResume状态 为初始化加载数据
			// Offline, only the cached response is shown. Online, only the thread runs here, and
			// it posts REFRESH_VIEW itself when it finishes.
			if(!Utils.getNetWorkStatus(this)){
				GetRunHomeLocal();
			}else{
				new GetRunHomeThread().start();
			}
		}else{
			onResumeReflash=true;
		}
		
	}

	/**
	 * Three of the views are looked up in the parent's window, not in this activity's layout, so
	 * they belong to the host screen.
	 */
	public void initView(){
		tvRunSort = (TextView) findViewById(R.id.textview_run_sort);//按条件搜索
		tvHaveCreateRunCount=(TextView) findViewById(R.id.run_have_create);//主创跑团数量
		mPullToRefreshListView = (XListView) findViewById(R.id.run_Home_PullListView);
		mPullToRefreshListView.setPullLoadEnable(true);
		mPullToRefreshListView.setAutoLoadMoreEnable(true);
		mPullToRefreshListView.setShowUpdateTime(false);//隐藏显示刷新时间
		progressBar=(ProgressBar) getParent().getWindow().findViewById(R.id.progress_bar1);//进度条
		ivCreateRun=(ImageView) getParent().getWindow().findViewById(R.id.imageview_publish_thread);
		ivSeachRun=(TextView) getParent().getWindow().findViewById(R.id.textview_seach_friend);
		
		
		
		// Only the exact value "1" shows the created-run count; any other non-empty value hides
		// it.
		if(!TextUtils.isEmpty(showTopCreateRunLayout)){
			if(showTopCreateRunLayout.equals("1")){
				tvHaveCreateRunCount.setVisibility(View.VISIBLE);
			}else{
				tvHaveCreateRunCount.setVisibility(View.GONE);
			}
		}
		
		// Label 0 matches the starting sort RUN_TYPE_SORT_GROUP, which popup item 0 also selects.
		tvRunSort.setText(sorts[0]);//设置默认显示哪个条目
		tvRunSort.setOnClickListener(this);//按条件搜索
		ivCreateRun.setOnClickListener(this);
		ivSeachRun.setOnClickListener(this);//搜索跑团
		findViewById(R.id.run_num_relativelayout).setVisibility(View.GONE);//隐藏自己图标
		
		mPullToRefreshListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A pull during a running load only stops the indicators. Otherwise it restarts
				// from page 1, shows the cache at once and then fetches fresh data.
				if(runThreadStartFlag){
					myHandler.sendEmptyMessage(ON_REFLASH_ONCOMPLETE);
				}else{
					page=1;
					mCurrentState=REFRESH_LIST;
					GetRunHomeLocal();
					new GetRunHomeThread().start();
				}
			}

			@Override
			public void onLoadMore() {
				if(runThreadStartFlag){
					myHandler.sendEmptyMessage(ON_REFLASH_ONCOMPLETE);
				}else{
					// GetRunHomeLocal does nothing in ADD_MORE_LIST state, so in practice only the
					// network fetch adds rows here.
					mCurrentState=ADD_MORE_LIST;
					GetRunHomeLocal();
					new GetRunHomeThread().start();
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.textview_seach_friend:
			// The event is recorded before the visitor check, so visitors are counted as well,
			// even though they get the login dialog instead of the search screen.
			LogUtils.logDebug("BI", "***018快速查找***");
			new BiRecord(this).addContact("02", "018", null);
			if(Utils.isVisitor(getParent())){
				Utils.showLoginDialogToVisitor(getParent());
				break;
			}
			intent=new Intent();
			intent.setClass(this, SeachRunActivity.class);
			startActivity(intent);
			break;	
		case R.id.textview_run_sort:
			// The arrow switches to "up" while the popup is open; the popup's dismiss listener
			// switches it back. The y offset stacks the container top, the sort label height, the
			// count label height and 20 dp, so the popup opens below both labels.
			if(mPopupWindowSort!=null){
				Drawable drawable=getResources().getDrawable(R.drawable.spinner_up);
				  /// 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				tvRunSort.setCompoundDrawables(null, null, drawable,null); 
				mPopupWindowSort.showAtLocation((View) findViewById(R.id.textview_run_sort), 
						Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
						CommunityActivityGroup.container.getTop()+
						tvRunSort.getHeight() + tvHaveCreateRunCount.getHeight() + DensityUtil.dip2px(getParent() , 20.0F));
			}
			break;

		default:
			break;
		}
		
	}

	/**
	 * Builds the sort popup once. Its list rows come from SortAdapter, and picking a row reloads
	 * data for the matching sort code.
	 */
	private void initPopupMenu() {
		mListViewSort = new ListView(this);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity=Gravity.CENTER_HORIZONTAL;
		mListViewSort.setLayoutParams(params);
		mListViewSort.setBackgroundResource(R.color.transparent_all);
		mListViewSort.setDividerHeight(2);
		mListViewSort.setDivider(getResources().getDrawable(R.drawable.line_v_white));
		mListViewSort.setCacheColorHint(resources.getColor(R.color.transparent_all));
		mListViewSort.setPadding(0, 30, 0, 5);
		mListViewSort.setAdapter(new SortAdapter());
		
		mListViewSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows map to sort codes as 0→"0", 1→"3", 2→"2" and 3→"1". Each one resets to page
				// 1 in INIATE_LIST state, shows the cached copy for the new sort at once, then
				// fetches. Positions above 3 are ignored.
				switch (position) {
				case 0:
					//约跑圈
					mCurrentState=INIATE_LIST;
					sort = RUN_TYPE_SORT_GROUP;
					page=1;
					tvRunSort.setText(sorts[0]);
					mPopupWindowSort.dismiss();
					GetRunHomeLocal();
					new GetRunHomeThread().start();
					LogUtils.logDebug("BI", "***012約跑圈***");
					new BiRecord(RunHomeActivity.this).addContact("02", "012", null);
					break;
				case 1:
					LogUtils.logDebug("BI", "***013好友約跑圈***");
					new BiRecord(RunHomeActivity.this).addContact("02", "013", null);
					//好友约跑圈
					mCurrentState=INIATE_LIST;
					sort = RUN_TYPE_SORT_FRIEND_GROUP;
					page=1;
					tvRunSort.setText(sorts[1]);
					mPopupWindowSort.dismiss();
					GetRunHomeLocal();
					new GetRunHomeThread().start();
					break;
				case 2:
					//我的活动
					mCurrentState=INIATE_LIST;
					sort = RUN_TYPE_SORT_MY;
					page=1;
					tvRunSort.setText(sorts[2]);
					mPopupWindowSort.dismiss();
					GetRunHomeLocal();
					new GetRunHomeThread().start();
					LogUtils.logDebug("BI", "***015我的紀錄***");
					new BiRecord(RunHomeActivity.this).addContact("02", "015", null);
					
					break;

				case 3:
					mCurrentState=INIATE_LIST;
					sort = RUN_TYPE_SORT_HISTORY;
					page=1;
					tvRunSort.setText(sorts[3]);
					mPopupWindowSort.dismiss();
					GetRunHomeLocal();
					new GetRunHomeThread().start();
					LogUtils.logDebug("BI", "***014歷史活動***");
					new BiRecord(RunHomeActivity.this).addContact("02", "014", null);
					break;
				
				default:
					break;
				}
			}
		});
		mListViewSort.setFocusableInTouchMode(true);
		// The popup is 3/5 of the display width; on a 1080 px wide screen that is 648 px.
		mPopupWindowSort = new PopupWindow(mListViewSort,
				(getWindowManager().getDefaultDisplay().getWidth())*3/5,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Focusable and given a background, so the back key or a touch outside closes it, which
		// runs onDismiss to restore the arrow.
		mPopupWindowSort.setFocusable(true);
		mPopupWindowSort.update();
		mPopupWindowSort.setBackgroundDrawable(getResources().getDrawable(R.drawable.friend_sort_popup_bg));
		mPopupWindowSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				Drawable drawable=getResources().getDrawable(R.drawable.spinner_right);
				  /// 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				tvRunSort.setCompoundDrawables(null, null, drawable,null); 
				
			}
		});
	}
	/**
	 * Runs on the main thread and acts only for INIATE_LIST and REFRESH_LIST. It reads the single
	 * cached row stored for the current sort, parses it with the same parser used for server
	 * replies, and rebuilds the list from it. If there is no row, it clears the list so rows from
	 * the previous sort are not shown.
	 */
	private void GetRunHomeLocal(){
		if(mCurrentState==INIATE_LIST || mCurrentState==REFRESH_LIST){
			try {
				Cursor cursor=mResolver.query(DataStore.MsgDetailTable.CONTENT_URI, null, "type = ? AND mid = ? ",new String[]{MyApplication.MSG_TYPE_RUN_HOME_LIST,sort}, null);
				if(cursor!=null && cursor.getCount()>0){
					cursor.moveToFirst();
					String response=cursor.getString(cursor.getColumnIndex("data")).trim();
					RunListVersionTwoReturn mReturn=JSONParserFactory.parserRunListVersionTwo(response);
					// A cached response whose status is not "true" leaves the current list
					// untouched, though the view is still refreshed below.
					if("true".equals(mReturn.getStatus())){
						mRunListGetFromServer.clear();
						mAllRunCount = mReturn.getTotalSetupRun();
						mCreateRunCount = mReturn.getAlreadySetupRun();
						// An empty RunList goes at index 0 because the adapter always renders
						// position 0 as the header (banner or blank), never as a run.
						mRunListGetFromServer.add(new RunList());
						mRunListGetFromServer.addAll(mReturn.getRunList());
						// imgarray is static and never null here; it is emptied and refilled so
						// the banner matches the cached response.
						if(imgarray != null && imgarray.size()>0){
							imgarray.clear();
						}
						imgarray.addAll(mReturn.getImgarray());
					}
				}else{
					mRunListGetFromServer.clear();
				}
				if(cursor!=null){
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			myHandler.sendEmptyMessage(REFRESH_VIEW);
		}
	}
	
	/**
	 * Performs one network load for the current sort, page and state. It reports through myHandler
	 * and always ends by posting REFRESH_VIEW and then DISMISS_PROGRESS_DIALOG.
	 */
	class GetRunHomeThread extends Thread{

		@Override
		public void run() {
			super.run();
			// Disables the sort label so the sort cannot change mid-load; DISMISS_PROGRESS_DIALOG
			// enables it again.
			setPopOnItemClickAble(false);
			
			runThreadStartFlag=true;
			try {
				if(Utils.getNetWorkStatus(RunHomeActivity.this)){
					myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
					String message;
					try {
						RunListVersionTwoPost mPost = new RunListVersionTwoPost();
						// Pages hold 5 runs. On a reload with page above 1, the pages already
						// shown are fetched again as a single first page, so scroll depth
						// survives. For example, page 3 asks for count 15 on page 1, and
						// afterwards page 4 continues at rows 16 to 20.
						mPost.setCount("5");
						mPost.setPage(String.valueOf(page));
						mPost.setSort(sort);
						if(mCurrentState == INIATE_LIST && page>FIRST_PAGE){
							mPost.setCount(String.valueOf(page * 5));
							mPost.setPage("1");
						}
						Log.d("LWS", "约跑选择sort:"+sort+"--page:"+page);
						mPost.setUid(User.getInstance().getUid());
						RunListVersionTwoReturn mReturn=PYHHttpServerUtils.getRunListVersionTwo(mPost);
						if(mReturn!=null && "true".equals(mReturn.getStatus())){
							mAllRunCount = mReturn.getTotalSetupRun();
							mCreateRunCount = mReturn.getAlreadySetupRun();
							// A full reload replaces rows and adverts and then swaps the cached
							// row for this sort: it deletes the old row and inserts the raw
							// response. This leaves the cache holding only the newest first page.
							if(mCurrentState == INIATE_LIST || mCurrentState == REFRESH_LIST ){
								mRunListGetFromServer.clear();
								if(imgarray != null && imgarray.size()>0){
									imgarray.clear();
								}
								mRunListGetFromServer.add(new RunList());
								imgarray.addAll(mReturn.getImgarray());
								mRunListGetFromServer.addAll(mReturn.getRunList());
								
								mResolver.delete(DataStore.MsgDetailTable.CONTENT_URI, "type = ? AND mid = ? ", new String[]{MyApplication.MSG_TYPE_RUN_HOME_LIST,sort});
								ContentValues mValues=new ContentValues();
								mValues.put("data", mReturn.getData());
								mValues.put("type", MyApplication.MSG_TYPE_RUN_HOME_LIST);
								mValues.put("mid", sort);
								Uri uri=mResolver.insert(DataStore.MsgDetailTable.CONTENT_URI, mValues);
								if(uri!=null){
									LogUtils.logDebug("Uri:" + uri);
								}
							}else if(mCurrentState == ADD_MORE_LIST){
								if(page == FIRST_PAGE){
									mRunListGetFromServer.clear();
								}
								List<RunList> mRunList=mReturn.getRunList();
								for(int i = 0; i < mRunList.size(); i++){
									mRunListGetFromServer.add(mRunList.get(i));
								}
							}
							// An empty page leaves page unchanged, so the next load-more asks for
							// the same page again.
							if(mReturn.getRunList().size()>0){
								page++;
							}
							
						}else if(mReturn != null){
							Message msg = new Message();
							message=ErrorMessageUtils.getErrorMessage(RunHomeActivity.this, mReturn.getCode());
							msg.obj = message;
							msg.what = SHOW_TOAST_MESSAGE;
							myHandler.sendMessage(msg);
						}
					} catch (ResponseException e) {
						e.printStackTrace();
						message=getString(R.string.error_code_message_server);
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);
					} catch (ConnectionException e) {
						e.printStackTrace();
						myHandler.sendEmptyMessage(CONNECTION_ERROR);
					} catch (Exception e) {
						e.printStackTrace();
						String message1 = ErrorMessageUtils.getErrorMessage(RunHomeActivity.this,MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
						Message msg = new Message();
						msg.obj = message1;
						msg.what = SHOW_TOAST_MESSAGE;
						myHandler.sendMessage(msg);
					} 
				}else{
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sent on every path in this order, so the list is rebound before runThreadStartFlag
			// clears and the sort label becomes clickable again.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
		
	}
	/**
	 * Created while the activity is constructed on the main thread, so every message it receives
	 * is handled there, whichever thread sent it.
	 */
	private Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				try {
					if(progressBar!=null){
						progressBar.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if(progressBar!=null){
						progressBar.setVisibility(View.INVISIBLE);
					}
					setPopOnItemClickAble(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Clearing the flag here, at the end of each load, is what allows the next refresh
				// or load-more to start a thread.
				runThreadStartFlag=false;
				mPullToRefreshListView.stopRefresh();
				mPullToRefreshListView.stopLoadMore();
				break;
			// Copies the loader's rows into the adapter list. The first time it creates the
			// adapter; after that it swaps the data and notifies. Count values that are not
			// numeric make Integer.valueOf throw; that is caught and leaves the label text
			// unchanged.
			case REFRESH_VIEW:
				try {
					if (mRunListAddToAdapter != null) {
						mRunListAddToAdapter.clear();
					} else {
						mRunListAddToAdapter = new ArrayList<RunList>();
					}
					for (int i = 0; i < mRunListGetFromServer.size(); i++) {
						mRunListAddToAdapter.add(mRunListGetFromServer.get(i));
					}
					if (adapter == null) {
						adapter = new RunHomeAdapter(mRunListAddToAdapter,imgarray);
						mPullToRefreshListView.setAdapter(adapter);
					} else {
						adapter.changeDatas(mRunListAddToAdapter,imgarray);
						adapter.notifyDataSetChanged();
					}
					tvHaveCreateRunCount.setText(String.format(
							resources.getString(R.string.run_home_have_create),
							mCreateRunCount,
							String.valueOf(Integer.valueOf(mAllRunCount) - Integer.valueOf(mCreateRunCount))));
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPullToRefreshListView.stopRefresh();
				mPullToRefreshListView.stopLoadMore();
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					// msg.obj carries the already resolved message text built by the loader
					// thread.
					Utils.showToast(RunHomeActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CONNECTION_ERROR:
				Utils.showToast(getParent(), resources.getString(R.string.connection_error));
				break;
			// Only ends the pull indicators for a refresh or load-more that was refused because a
			// load was running.
			case ON_REFLASH_ONCOMPLETE:
				mPullToRefreshListView.stopRefresh();
				mPullToRefreshListView.stopLoadMore();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Renders row 0 as the header and every other position as a run card. It inflates a new view
	 * on each call and does not use convertView.
	 */
	private class RunHomeAdapter extends BaseAdapter{
		private List<RunList> RunLists;
		private List<AdvertImage> imgarray;
		
		/**
		 * Rebuilds the activity-wide mImageRes from the advert list, so the banner dots and pages
		 * always match imgarray's size.
		 */
		public RunHomeAdapter(List<RunList> RunLists, List<AdvertImage> imgarray) {
			super();
			this.RunLists = RunLists;
			this.imgarray = imgarray;
			mImageRes = new String[imgarray.size()];
			for(int x=0;x<imgarray.size();x++){
				mImageRes[x] = imgarray.get(x).getImage();
			}
		}
		public void changeDatas(List<RunList> RunLists, List<AdvertImage> imgarray){
			this.RunLists = RunLists;
			this.imgarray = imgarray;
			mImageRes = new String[imgarray.size()];
			for(int x=0;x<imgarray.size();x++){
				mImageRes[x] = imgarray.get(x).getImage();
			}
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
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=null;
			final RunList runItem=RunLists.get(position);
			// The banner appears only when the current sort equals MyApplication.hotSortCache and
			// adverts exist. Each time row 0 is bound, a new banner view is inflated and its dots
			// and pages are rebuilt.
			if(position == 0) {
				if(TextUtils.equals(sort, MyApplication.hotSortCache)){
					if(imgarray.size()>0){
						view = LayoutInflater.from(RunHomeActivity.this).inflate(R.layout.view_slideshowview, parent, false);
						view.setVisibility(View.VISIBLE);
						width = RunHomeActivity.context.getResources().getDisplayMetrics().widthPixels;
						// Dot size and margins are scaled from a 1080 px reference width, rounded
						// to 6 decimals, then truncated to int.
						newWidth = (int) ((18 * divideWidth(width, 1080,6)));
						padding = (int) ((9.0 * divideWidth(width, 1080,6)));
						mViewpager = ViewHolder.get(view, R.id.viewPager);
						layoutDots = ViewHolder.get(view, R.id.dotLayout);
						mViewpager.setOnPageChangeListener(RunHomeActivity.this);
						initDots(mImageRes);
						initViewPager(mImageRes);
						// This local label shadows the activity's field. It belongs to the header
						// layout and is kept hidden, but its text is still set.
						TextView tvHaveCreateRunCount= ViewHolder.get(view, R.id.run_have_create);
						tvHaveCreateRunCount.setVisibility(View.GONE);
						tvHaveCreateRunCount.setClickable(false);
						tvHaveCreateRunCount.setText(String.format(
								resources.getString(R.string.run_home_have_create),
								mCreateRunCount,
								String.valueOf(Integer.valueOf(mAllRunCount) - Integer.valueOf(mCreateRunCount))));
					}else{
						view = LayoutInflater.from(RunHomeActivity.this).inflate(R.layout.empty_layout, parent, false);
						TextView tvHaveCreateRunCount= ViewHolder.get(view, R.id.run_have_create);
						tvHaveCreateRunCount.setVisibility(View.GONE);
						tvHaveCreateRunCount.setClickable(false);
						tvHaveCreateRunCount.setText(String.format(
								resources.getString(R.string.run_home_have_create),
								mCreateRunCount,
								String.valueOf(Integer.valueOf(mAllRunCount) - Integer.valueOf(mCreateRunCount))));
					}
				}else{
					view = LayoutInflater.from(RunHomeActivity.this).inflate(R.layout.empty_layout, parent, false);
				}
			}else{
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		        view = inflater.inflate(R.layout.run_together_item, null);
		        View run_together_item_line = view.findViewById(R.id.run_together_item_line);
		        run_together_item_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				try {
					HolderView holderView=new HolderView();
					holderView.tvTitle=(TextView) view.findViewById(R.id.tvTitle);
					holderView.layoutRunTime=(LinearLayout) view.findViewById(R.id.layout_run_time);
					holderView.tvTimeDays=(TextView) view.findViewById(R.id.people_time_days);
					holderView.tvTimeHours=(TextView) view.findViewById(R.id.people_time_hours);
					holderView.tvRunIsStart=(TextView) view.findViewById(R.id.tvRunIsStart);
					holderView.tvRunAlreadyEnd=(TextView) view.findViewById(R.id.tvRunAlreadyEnd);
					holderView.tvStatus=(TextView) view.findViewById(R.id.tvStatus);
					holderView.tvStatusType=(TextView) view.findViewById(R.id.tvStatusType);
					holderView.tvPeopleNum=(TextView) view.findViewById(R.id.people_num);
					holderView.ivStatus=(ImageView) view.findViewById(R.id.ivStatus);
					holderView.ivFirstBankStatus=(ImageView) view.findViewById(R.id.ivFirstBankStatus);	
					holderView.tvCreatePeopleNickName=(TextView) view.findViewById(R.id.run_create_people_nickname);
					holderView.civCreatePeopleAvatar=(CircleImageView) view.findViewById(R.id.run_create_people_circleimageView_avatar);
					holderView.tvWhetherAdd=(ImageView) view.findViewById(R.id.run_if_or_not_add);
					holderView.tvRunMyRank=(TextView) view.findViewById(R.id.run_my_rank);
					holderView.tvRunMyRankTxt=(TextView) view.findViewById(R.id.run_my_rank_txt);
					// Avatars that are null, empty or the text "null" get the placeholder image.
					// Relative paths are prefixed with BASE_URL plus "api/download".
					String avatar=runItem.getAvatar();
					LogUtils.logDebug("********avatar="+avatar);
					if(avatar!=null && !"".equals(avatar) && !"null".equals(avatar)){
						if (!Utils.isAbsoluteUrlPath(avatar)) {
							avatar = HttpConfig.BASE_URL + "api/download" + avatar;
						}
						ImageLoader.getInstance().displayImage(avatar, holderView.civCreatePeopleAvatar, ImageLoadOptions.getOptionsAvatar(), new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View imageView) {}
							@Override
							public void onLoadingFailed(String imageUri, View imageView, FailReason failReason) {
								try{
									if(imageUri!=null && !imageUri.equals("")){
										File cacheFile = ImageLoader.getInstance().getDiskCache().get(imageUri);
										if(cacheFile!=null && cacheFile.exists()){
											cacheFile.delete();
										}
									}
								}catch(Exception exception){
									exception.printStackTrace();
								}
							}
							@Override
							public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {}
							@Override
							public void onLoadingCancelled(String imageUri, View imageView) {}
						});
					}else{
						holderView.civCreatePeopleAvatar.setImageResource(R.drawable.community_unkown_image);
					}
					
					if(!TextUtils.isEmpty(runItem.getNickname())){
						// The colour span covers the first nickname-length characters, which
						// matches the nickname only when the format string begins with it.
						SpannableString mCreatePeopleNickName=new SpannableString(String.format(getResources().getString(R.string.run_home_create_people_nickname),runItem.getNickname()));
						mCreatePeopleNickName.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.run_create_people_nickname_color)), 0, runItem.getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holderView.tvCreatePeopleNickName.setText(mCreatePeopleNickName);
					}
					holderView.tvTitle.setEllipsize(TextUtils.TruncateAt.END);
					holderView.tvTitle.setText(runItem.getTitle());
					// Titles longer than 20 characters are cut to 20 plus "...". A 25-character
					// title therefore shows its first 20 characters and the dots, on at most two
					// lines.
					String str = holderView.tvTitle.getText().toString();
					if(str.length()>20){
						holderView.tvTitle.setText(str.substring(0, 20) + "...");
						holderView.tvTitle.setMaxLines(2);
					}
					// Each icon is attached to a one-space SpannableString so it can be appended
					// after the title text further down.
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
					String str1 = Utils.formatStringWithComma(runItem.getAlreadyJoin());
					holderView.tvPeopleNum.setText(str1 + " ");
					String myRankString=Utils.formatStringWithComma(runItem.getRank());
						holderView.ivFirstBankStatus.setVisibility(View.GONE);
						holderView.tvStatusType.setVisibility(View.VISIBLE);
						holderView.ivStatus.setVisibility(View.VISIBLE);
						// Run levels 0 to 3 pick both the label and the icon; levels 2 and 3 share
						// the master icons. Run types 2 and 3 use the "_over" icon variants. Any
						// other level keeps the layout's defaults.
						if(Integer.valueOf(runItem.getRunlevel())==0){
							holderView.tvStatusType.setText(runStatusType[0]);
							if(Integer.valueOf(runItem.getRunType())==2 || Integer.valueOf(runItem.getRunType())==3){
								holderView.ivStatus.setImageResource(R.drawable.icon_run_no_basic_over);
							}else{
								holderView.ivStatus.setImageResource(R.drawable.icon_run_no_basic);
							}
						}else if(Integer.valueOf(runItem.getRunlevel())==1){
							holderView.tvStatusType.setText(runStatusType[1]);
							if(Integer.valueOf(runItem.getRunType())==2 || Integer.valueOf(runItem.getRunType())==3){
								holderView.ivStatus.setImageResource(R.drawable.icon_run_no_elite_over);
							}else{
								holderView.ivStatus.setImageResource(R.drawable.icon_run_no_elite);
							}
						}else if(Integer.valueOf(runItem.getRunlevel())==2){
							holderView.tvStatusType.setText(runStatusType[2]);
							if(Integer.valueOf(runItem.getRunType())==2 || Integer.valueOf(runItem.getRunType())==3){
								holderView.ivStatus.setImageResource(R.drawable.icon_run_no_master_over);
							}else{
								holderView.ivStatus.setImageResource(R.drawable.icon_run_no_master);
							}
						}else if(Integer.valueOf(runItem.getRunlevel())==3){
							holderView.tvStatusType.setText(runStatusType[3]);
							if(Integer.valueOf(runItem.getRunType())==2 || Integer.valueOf(runItem.getRunType())==3){
								holderView.ivStatus.setImageResource(R.drawable.icon_run_no_master_over);
							}else{
								holderView.ivStatus.setImageResource(R.drawable.icon_run_no_master);
							}
						}
					
					
					//活动的状态  已开始    尚未结束
					Date date =new Date();
					// dt3 is the current time with its milliseconds removed by the
					// format-and-parse round trip, so both dates compare at whole-second
					// precision.
					Date dt3 = new Date();  
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String currentString = formatter.format(dt3);  
					dt3=formatter.parse(currentString);
					// Type 0 counts down to the end date and type 1 to the start date. Dates are
					// epoch milliseconds. The long division truncates to whole hours before the
					// value becomes a double: 50.5 hours left gives 50, shown as 2 days and 2
					// hours.
					if(Integer.valueOf(runItem.getRunType())==0){
						holderView.tvStatus.setText(runStatus[0]);
						date.setTime(Long.valueOf(runItem.getEndDate()));
						String string=formatter.format(date);
						Date dt2 = formatter.parse(string);
						double hour = (dt2.getTime() - dt3.getTime())/(3600000);  
						holderView.tvTimeDays.setText(String.valueOf((int)hour/24));
						holderView.tvTimeHours.setText(String.valueOf((int)hour%24));
						holderView.tvRunIsStart.setText(R.string.run_deatail_end);
					}else if(Integer.valueOf(runItem.getRunType())==1){
						holderView.tvStatus.setText(runStatus[1]);
						date.setTime(Long.valueOf(runItem.getStartDate()));
						String string=formatter.format(date);
						Date dt2 = formatter.parse(string);
						double hour = (dt2.getTime() - dt3.getTime())/(3600000);  
						holderView.tvTimeDays.setText(String.valueOf((int)hour/24));
						holderView.tvTimeHours.setText(String.valueOf((int)hour%24));
						holderView.tvRunIsStart.setText(R.string.run_deatail_start);
					}else if(Integer.valueOf(runItem.getRunType())==2){
						holderView.tvStatus.setText(runStatus[2]);
						holderView.layoutRunTime.setVisibility(View.GONE);
						holderView.tvRunAlreadyEnd.setVisibility(View.VISIBLE);
					}else if(Integer.valueOf(runItem.getRunType())==3){
						holderView.tvStatus.setText(runStatus[3]);
						holderView.layoutRunTime.setVisibility(View.GONE);
						holderView.tvRunAlreadyEnd.setVisibility(View.VISIBLE);
					}
					// Joined runs show the rank in black at 15 sp, or "- -" for types 1 and 3.
					// Runs not joined hide the rank caption and reuse the rank view for a smaller
					// grey join prompt, worded differently for types 2 and 3.
					if(runItem.getIsjoin().equals("1")){
						holderView.tvWhetherAdd.setImageResource(R.drawable.run_add);
						holderView.tvRunMyRank.setVisibility(View.VISIBLE);
						holderView.tvRunMyRankTxt.setVisibility(View.VISIBLE);
						holderView.tvRunMyRank.setTextColor(getResources().getColor(R.color.black));
						holderView.tvRunMyRank.setTextSize(15);
						if(Integer.valueOf(runItem.getRunType())==1 || Integer.valueOf(runItem.getRunType())==3){
							holderView.tvRunMyRank.setText("- -");
						}else{
							holderView.tvRunMyRank.setText(myRankString);
						}
					}else{
						holderView.tvWhetherAdd.setImageResource(R.drawable.run_add_not);
						holderView.tvRunMyRank.setTextColor(getResources().getColor(R.color.gray));
						holderView.tvRunMyRank.setTextSize(10);
						holderView.tvRunMyRankTxt.setVisibility(View.GONE);
						if(Integer.valueOf(runItem.getRunType())==2 || Integer.valueOf(runItem.getRunType())==3){
							holderView.tvRunMyRank.setText(getResources().getString(R.string.run_add_detail));
						}else{
							holderView.tvRunMyRank.setText(getResources().getString(R.string.run_add));
						}
					}
					// Visitors get the login dialog. Others open the detail screen with the run
					// id. onResumeReflash is cleared in either branch, so returning keeps the
					// current list without a reload.
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							if(Utils.isVisitor(getParent())){
								Utils.showLoginDialogToVisitor(getParent());
								return;
							}
							
							Intent intent=new Intent(RunHomeActivity.this,RunDetailActivity.class);
							intent.putExtra("RunId", runItem.getRunld());
							if(sort == "1"){
								onResumeReflash=false;
							}else{
								onResumeReflash=false;
							}
							startActivity(intent);
						}
					});
					//在活动标题后追加奖励和礼品图标
					if (runItem.getNickname().equals("OKWAP千里") && (runItem.getMyAward().equals("1") || runItem.getIsPresent().equals("1"))) {
						holderView.tvTitle.append(spanAwardString);
						holderView.tvTitle.append(" ");
						holderView.tvTitle.append(spanPresentString);
					} else {
						if (runItem.getNickname().equals("OKWAP千里")) {
							holderView.tvTitle.append(spanPresentString);
						}
						if (runItem.getMyAward().equals("1") || runItem.getIsPresent().equals("1")) {
							holderView.tvTitle.append(spanAwardString);
						}
					}
					//客户定制约跑的标志
					LogUtils.logDebug("LMO", "是否客户制约跑：" + runItem.getIsCustomize());
					// Customised runs swap the level label and icon for a logo. The logo is loaded
					// under the same URL and cache-failure rules as the avatar.
					if(runItem.getIsCustomize().equals("1")){
						holderView.tvStatusType.setVisibility(View.GONE);
						holderView.ivStatus.setVisibility(View.GONE);
						holderView.ivFirstBankStatus.setVisibility(View.VISIBLE);
						String customerLogo=runItem.getCustomizeLogo();
						LogUtils.logDebug("********avatar="+customerLogo);
						if(customerLogo!=null && !"".equals(customerLogo) && !"null".equals(customerLogo)){
							if (!Utils.isAbsoluteUrlPath(customerLogo)) {
								customerLogo = HttpConfig.BASE_URL + "api/download" + customerLogo;
							}
							ImageLoader.getInstance().displayImage(customerLogo, holderView.ivFirstBankStatus, ImageLoadOptions.getOptionsAvatar(), new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View imageView) {}
								@Override
								public void onLoadingFailed(String imageUri, View imageView, FailReason failReason) {
									try{
										if(imageUri!=null && !imageUri.equals("")){
											File cacheFile = ImageLoader.getInstance().getDiskCache().get(imageUri);
											if(cacheFile!=null && cacheFile.exists()){
												cacheFile.delete();
											}
										}
									}catch(Exception exception){
										exception.printStackTrace();
									}
								}
								@Override
								public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {}
								@Override
								public void onLoadingCancelled(String imageUri, View imageView) {}
							});
						}else{
							holderView.ivFirstBankStatus.setImageResource(R.drawable.community_unkown_image);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return view;
		}
		
	}

	/**
	 * Toggles whether the sort label opens the popup; the loader turns it off at the start of a
	 * load and myHandler turns it back on at the end.
	 */
	public void setPopOnItemClickAble(boolean flag){
		tvRunSort.setClickable(flag);
	}
	
	/**
	 * Divides v1 by v2 to Cvp decimal places, rounding half up. Both values go through decimal
	 * strings, so 720 / 1080 at 6 places gives exactly 0.666667.
	 */
	public double divideWidth(int v1, int v2 ,int Cvp) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2)); 
		return b1.divide(b2,Cvp, BigDecimal.ROUND_HALF_UP).doubleValue(); 
	}

	/**
	 * Adds one square dot per image to layoutDots and marks the first as focused. layoutDots comes
	 * from the freshly inflated header, so it starts empty each time.
	 */
	private void initDots(String[] mImageRes) {
		mDots = new ImageView[mImageRes.length];
		for (int i = 0; i< mImageRes.length; i++){
			ImageView iv = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(newWidth, newWidth);
			lp.leftMargin = padding;
			lp.rightMargin = padding;
			lp.bottomMargin = padding;
			lp.topMargin = padding;
			iv.setLayoutParams(lp);
			iv.setImageResource(R.drawable.dot_blur);
			layoutDots.addView(iv);
			mDots[i] = iv;
		}
		if (mImageRes.length > 0)
			mDots[0].setImageResource(R.drawable.dot_focus);
	}
	
	/**
	 * 初始化ViewPager适配器
	 */
	private void initViewPager(String[] mImageRes) {
		// Each image URL is loaded into two separate ImageViews. Tag R.id.yes stores the advert
		// index j, which the click handler uses to find its entry in imgarray.
		mImageViews = new ImageView[2][]; // 两行图片，供适配器无限滚动时使用
		mImageViews[0] = new ImageView[mImageRes.length]; 
		mImageViews[1] = new ImageView[mImageRes.length]; 
		for (int i = 0; i < mImageViews.length; i++) {
			for (int j = 0; j < mImageViews[i].length; j++) {
				final ImageView iv = new ImageView(context);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(mImageRes[j], iv, ImageLoadOptions.getNoneOptions(), ImageLoadOptions.getImageLoadigListener());
				Log.d("LWS", "约跑轮播图地址:"+mImageRes[j]);
				iv.setTag(R.id.yes, j);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opening an advert target clears onResumeReflash, so the list is not
						// reloaded when the user comes back.
						onResumeReflash=false;
						int position = Integer.parseInt(String.valueOf(iv.getTag(R.id.yes)));
						AdvertImage mAdvertImageType=imgarray.get(position);
						// Type "2" sends the app-jump broadcast if the named app is installed,
						// otherwise opens the store. If no store activity exists, a toast is shown
						// instead.
						if(!TextUtils.isEmpty(mAdvertImageType.getType()) && mAdvertImageType.getType().equals("2")){
							if(AppUtil.isAppInstalled(MyApplication.getContext(), mAdvertImageType.getAppName())){
								Intent intent = new Intent(ACTION_JUMP_APP);
								Bundle mBundle = new Bundle();
								mBundle.putString("packageName", mAdvertImageType.getAppName());
								mBundle.putString("className", mAdvertImageType.getJumpAction());
								mBundle.putString("includeData", mAdvertImageType.getIncludeData());
								intent.putExtras(mBundle);
								sendBroadcast(intent);
							}else{
								try{
									AppUtil.gotoAppStore(context, mAdvertImageType.getAppName());
								}catch(ActivityNotFoundException exception){
									exception.printStackTrace();
									Toast.makeText(context, getString(R.string.hint_install_app_store), Toast.LENGTH_LONG).show();
								}
							}
						}else{
							// Other types open the advert URL in AdvertWebView; for type "1",
							// "android" is appended to it first.
							String url = imgarray.get(position).getUrl();
							if(!TextUtils.isEmpty(url) && !url.equals("")){
								if(!TextUtils.isEmpty(imgarray.get(position).getType()) && imgarray.get(position).getType().equals("1")){
									url += "android";
								}
								Intent intent = new Intent(context, AdvertWebView.class);
								intent.putExtra("url", url);
								context.startActivity(intent);
							}
						}
					}
				});
				mImageViews[i][j] = iv;
			}
		}

		mViewPagerAdp = new ViewPagerAdapter(mImageViews, mImageRes);//广告适配器
		mViewpager.setAdapter(mViewPagerAdp);
		// Passes 5.0 as the pager's scroll-duration factor and starts from item 0.
		mViewpager.setScrollDurationFactor(5.0);
		mViewpager.setCurrentItem(0);
		// Only the first banner build starts the AUTO chain. Later header rebuilds reassign
		// mViewpager, so the single running chain keeps advancing the newest pager.
		if (!ViewPageStartFlag){
			ViewPageStartFlag = true;
			mHandler.sendEmptyMessageDelayed(AUTO, delay); //发送下一张更换图片
		}
	} 
	
	/**
	 * Pause between automatic banner advances, in milliseconds.
	 */
	private final long delay = 4000; // 4 seconds 
	private final int AUTO = 0;
	private final int REMOVE_MESSAGE = 1;
	private boolean ViewPageStartFlag = false; 
	/**
	 * Handles AUTO in dispatchMessage by moving one page forward and reposting itself after delay.
	 * The chain stops only while a drag has removed the pending message.
	 */
	private   Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) { 
			switch (msg.what) {
			case AUTO:
				int nextIndex = mViewpager.getCurrentItem() + 1;
				mViewpager.setCurrentItem(nextIndex); //自动滚动图片
				mHandler.sendEmptyMessageDelayed(AUTO, delay); //发送下一张更换图片
				break;
			default:
				break; 
			}
		}
	};
	@Override
	public void onPageScrollStateChanged(int state) { 
		switch (state) {
		 
		case ViewPager.SCROLL_STATE_IDLE: // 停止滚动
			if (sendViewPageScrollFlag){
				sendViewPageScrollFlag = false;
				mHandler.sendEmptyMessageDelayed(AUTO, delay);
			}
			break;
		case ViewPager.SCROLL_STATE_DRAGGING: // 正在滚动
			mHandler.removeMessages(AUTO); // 将之前要发送的阻止
			sendViewPageScrollFlag = true;
			break;
 
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) { 
		// Item positions keep growing as the pager advances, so the remainder maps them to a dot:
		// with 3 images, position 7 lights dot 1.
		if (mImageRes.length > 0)
			setCurrentDot(position% mImageRes.length);
	}
	
	/**
	 * 设置选中的tip的背景
	 */
	private void setCurrentDot(int currentPosition) {
		// Exactly one dot shows as focused; all the others are reset to the blurred image.
		for (int i = 0; i < mDots.length; i++) {
			if (i == currentPosition)
				mDots[i].setImageResource(R.drawable.dot_focus);
			else
				mDots[i].setImageResource(R.drawable.dot_blur);
		}
	}
	
}
