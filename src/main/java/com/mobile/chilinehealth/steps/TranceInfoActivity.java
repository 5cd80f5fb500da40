/*
 * Shows the detail screen for one recorded GPS walk, run or bike session, fetched from the server
 * by the sport id passed in the intent. onCreate starts a background request and then sets up
 * either the AMap view or the Google map, depending on the "map_mode" preference. The worker
 * thread stores the reply in datadetailReturn and tranceLatLngs and posts messages to the
 * main-thread handler. On success the handler sorts the speed rows, redraws the route through
 * initMap and refrshTrancePath, fills the photo pager and the summary fields, and binds the speed
 * list. The share button snapshots the visible map and passes the bitmap and a TranceHistory
 * summary on to ShareTraceActivity.
 */
package com.mobile.chilinehealth.steps;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.GetGPSDatadetailPost;
import com.mobile.chilinehealth.http.model.GetGPSDatadetailReturn;
import com.mobile.chilinehealth.log.FileLog;
import com.mobile.chilinehealth.model.TraceSpeed;
import com.mobile.chilinehealth.model.TranceHistory;
import com.mobile.chilinehealth.steps.adapter.ASCSortComparator;
import com.mobile.chilinehealth.steps.adapter.SpeedAdapter;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("NewApi")
public class TranceInfoActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener,AMap.OnMapScreenShotListener, GoogleMap.SnapshotReadyCallback{

	private ImageView ivBack,ivMap,ivTrend,ivCamera;
	private TextView tvTitle,tvTime,tvDate,tvDistance,tvTimeLength,tvSpeed,tvCal,tvSave,tvPhotoCenter;
	private RelativeLayout rlMap,rlTrend,rlCamera;
	private TextureMapView pathMap;
	private GoogleMap mGoogleMap;
	private RelativeLayout mGoogleRelativelayout;
	
	private FrameLayout flMap,flCamera;
	
	private AMap aMap;
	
	private ListView speedListView;
	private SpeedAdapter speedAdapter;
	private ScrollView mScrollView;
	
	private ViewPager viewPager;
	/**
	 * Photo paths parsed from the server's image array string; the pager adapter and the dot
	 * indicator both size themselves from this list.
	 */
	private List<String> picList = new ArrayList<String>();
	
	private LinearLayout doLayout;
	
	private ImageView[] mDots;
	
	/**
	 * Set by whichever map's load callback fires, and checked before a map snapshot is taken for
	 * sharing.
	 */
	private boolean mIsLoaded;
	
	private static final float LINE_WIDTH = 12f;
	
	/**
	 * AMap polyline style (width, geodesic, colour); the two-point branch of refrshTrancePath adds
	 * points to this instance, while the longer-route branch replaces it with a fresh one.
	 */
	private PolylineOptions options;
	
	/**
	 * Route points in AMap coordinates; empty until the server reply arrives, and then replaced by
	 * the list from the reply rather than filled.
	 */
	private List<LatLng> tranceLatLngs = new ArrayList<LatLng>();
	
	/**
	 * Per-segment speed rows from the reply, sorted by ASCSortComparator before they are shown in
	 * the speed list.
	 */
	private List<TraceSpeed> traceSpeeds = new ArrayList<TraceSpeed>();
	
	/**
	 * what codes for handler messages; the worker thread in getTranceToServer sends the dismiss,
	 * toast and success codes.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 18;
	private static final int DISMISS_PROGRESS_DIALOG = 19;
	private static final int SHOW_TOAST_MESSAGE = 20;
	
	private static final int GET_TRANCEINFO_SUCCESS = 21;
	
	private Dialog mProgressDialog;
	
	private GetGPSDatadetailReturn datadetailReturn;
	
	private ImageView ivNoPhote;
	
	private DecimalFormat decimalFormat;
	
	/**
	 * Zoom used for every camera move on both map SDKs.
	 */
	private final static int ZOOM_LEVEL = 16;
	
	private RadioGroup rbGroup;
	private RadioButton rbHappy,rbIll,rbShy;
	private EditText etContent;
	
	/**
	 * These values match the integer mood field of the server reply, which initData and the share
	 * callbacks read.
	 */
	private final int EMOJI_HAPPY = 0;
	private final int EMOJI_SHY = 1;
	private final int EMOJI_ILL = 2;
	
	private String sportId;
	private int currentEmoji = EMOJI_HAPPY;
	
	private String shareInfo;
	private MyAdapter adapter;
	
	private TranceHistory tranceHistory;
	
	private ImageView ivPhoto;
	
	/**
	 * 1 selects the AMap TextureMapView; any other value selects the Google MapFragment. Read from
	 * the "map_mode" preference, which defaults to 1.
	 */
	private int mapSetting = 0;
	private SharedPreferencesSettings preferencesSettings;
	
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trance_info_history_activity);
		sportId = getIntent().getStringExtra("sportId");
		type = getIntent().getStringExtra("type");
		// The request starts before any view exists, but its results reach the UI only through the
		// handler, which runs on the main thread after onCreate returns. That ordering is why the
		// views and decimalFormat are already set when the handler uses them.
		getTranceToServer(sportId);
		
		// Built before initView and initMap, because refrshTrancePath adds this polyline style to
		// the AMap.
		options = new PolylineOptions().width(LINE_WIDTH)
				  .geodesic(true).color(getResources().getColor(R.color.step_poly_line));
		preferencesSettings = new SharedPreferencesSettings(this);
		mapSetting = preferencesSettings.getPreferenceValue("map_mode", 1);
		// Must run before the map branches below, because it assigns pathMap, mGoogleMap and the
		// other views they use.
		initView();
		if(mapSetting == 1){
			pathMap.setVisibility(View.VISIBLE);
			mGoogleRelativelayout.setVisibility(View.GONE);
			// The TextureMapView needs the activity's saved state forwarded to it before getMap is
			// called in initMap.
			pathMap.onCreate(savedInstanceState);
			initMap();
		}else{
			pathMap.setVisibility(View.GONE);
			mGoogleRelativelayout.setVisibility(View.VISIBLE);
			// Runs only if the coordinates were already set at this point; otherwise the camera is
			// placed later, when refrshTrancePath runs from the success handler.
			if(tranceLatLngs.size() > 0)
			{
				com.google.android.gms.maps.model.LatLng location = new com.google.android.gms.maps.model.LatLng(tranceLatLngs.get(0).latitude, tranceLatLngs.get(0).longitude);
				mGoogleMap.setMyLocationEnabled(false);
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, ZOOM_LEVEL));
			}
			initGoogleMap();
			
		}
		tvSave.setOnClickListener(this);
		// Two decimal places at most, trailing zeros dropped, so 1.50 prints as "1.5" and 3.00
		// prints as "3".
		decimalFormat = new DecimalFormat("#.##");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// TextureMapView must receive the activity's lifecycle calls; onSaveInstanceState,
		// onResume, onPause and onDestroy are forwarded here.
		pathMap.onSaveInstanceState(outState);
	}
	@Override
	protected void onResume() {
		super.onResume();
		pathMap.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		pathMap.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		pathMap.onDestroy();
	}
	private void initView(){
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvSave = (TextView) findViewById(R.id.tvSave);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvDate = (TextView) findViewById(R.id.tvDate);
		rlMap = (RelativeLayout) findViewById(R.id.rlMap);
		ivMap = (ImageView) findViewById(R.id.ivMap);
		rlTrend = (RelativeLayout) findViewById(R.id.rlTrend);
		ivTrend = (ImageView) findViewById(R.id.ivTrend);
		rlCamera = (RelativeLayout) findViewById(R.id.rlCamera);
		ivCamera = (ImageView) findViewById(R.id.ivCamera);
		pathMap = (TextureMapView) findViewById(R.id.pathMap);
		speedListView = (ListView) findViewById(R.id.speedList);
		tvDistance = (TextView) findViewById(R.id.tvDistance);
		tvTimeLength = (TextView) findViewById(R.id.tvTimeLength);
		tvSpeed = (TextView) findViewById(R.id.tvSpeed);
		tvCal = (TextView) findViewById(R.id.tvCal);
		ivNoPhote = (ImageView) findViewById(R.id.ivNoPhote);
		tvPhotoCenter = (TextView) findViewById(R.id.tvPhotoCenter);
		flMap = (FrameLayout) findViewById(R.id.flShare);
		mGoogleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.GoogleMap)).getMap();
		mGoogleRelativelayout = (RelativeLayout) findViewById(R.id.google_relativelayout);
		flCamera = (FrameLayout) findViewById(R.id.flCamera);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		doLayout = (LinearLayout) findViewById(R.id.dotLayout);
		ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
		rbGroup = (RadioGroup) findViewById(R.id.rbGroup);
		rbHappy = (RadioButton) findViewById(R.id.rbHappy);
		rbShy = (RadioButton) findViewById(R.id.rbShy);
		rbIll = (RadioButton) findViewById(R.id.rbIll);
		etContent = (EditText) findViewById(R.id.etContent);
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		
		tvSave.setText(getString(R.string.share));
		
		// The screen is read-only history, so the mood buttons and the description box are
		// disabled and show only the stored values.
		rbHappy.setEnabled(false);
		rbShy.setEnabled(false);
		rbIll.setEnabled(false);
		
		ivPhoto.setVisibility(View.GONE);
		
		etContent.setEnabled(false);
		
		ivBack.setOnClickListener(this);
		rlTrend.setOnClickListener(this);
		rlMap.setOnClickListener(this);
		rlCamera.setOnClickListener(this);
		// While a finger is on the speed list, the parent is told not to intercept the touch, so
		// the list scrolls instead of the outer ScrollView.
		speedListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				speedListView.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the ScrollView lets the parent intercept again, undoing the list's
				// request.
				speedListView.getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});
		
	}

	/**
	 * Turns a millisecond duration into HH:MM:SS. For example, 3723500 ms gives 3723 s, so second
	 * = 3, minute = 123 / 60 = 2 and hour = 1, which yields "01:02:03".
	 */
	private String getFormatTime(long time){
		long totalSeconds = time / 1000;
		long second = totalSeconds % 60;
		long minute  = totalSeconds % 3600 / 60;
		long hour   = totalSeconds / 3600;
		// Prefixing "00" and keeping the last two characters zero-pads each part to two digits, so
		// 5 becomes "05"; hours of 100 or more keep only their last two digits.
		String strSecond = ("00"+second).substring(("00"+second).length() - 2);
		String strMinute = ("00"+minute).substring(("00"+minute).length() - 2);
		String strHour = ("00"+hour).substring(("00"+hour).length() - 2);
		return strHour + ":" + strMinute + ":"
				+ strSecond ;
	}
	/**
	 * Gets the AMap from pathMap, hides its zoom and location buttons, draws the route, and
	 * registers the touch and load listeners. It runs once from onCreate and again from the
	 * success handler.
	 */
	private void initMap() {
		aMap = pathMap.getMap();
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setMyLocationButtonEnabled(false);
		aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.zoomTo(ZOOM_LEVEL));
		
		// refrshTrancePath itself checks mapSetting, so the route is drawn on whichever map is
		// selected.
		refrshTrancePath();
		// A touch on the map stops the ScrollView from intercepting, so dragging pans the map
		// instead of scrolling the page.
		aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
			
			@Override
			public void onTouch(MotionEvent arg0) {
				mScrollView.requestDisallowInterceptTouchEvent(true);
			}
		});
		aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
			
			@Override
			public void onMapLoaded() {
				mIsLoaded = true;
			}
		});
	}

	
	/**
	 * Fills the header and summary views from datadetailReturn. It is called only from the success
	 * handler, so the reply is non-null here.
	 */
	private void initData(){
		// "0", "1" and "2" pick the walk, run and bike titles; any other type leaves the title
		// unchanged.
		if(type.equals("0")){
			tvTitle.setText(getString(R.string.trance_walk_tracne));
		}else if(type.equals("1")){
			tvTitle.setText(getString(R.string.trance_run_tracne));
			
		}else if(type.equals("2")){
			tvTitle.setText(getString(R.string.trance_bike_tracne));
			
		}
		
		// Start and end times come as numeric strings and are parsed to long before formatting.
		tvTime.setText(Utils.getDateFormat15(Long.valueOf(datadetailReturn.getStartTime())) + " - " + Utils.getDateFormat15(Long.valueOf(datadetailReturn.getEndTime())));
		tvDate.setText(Utils.getDateFormat3(Long.valueOf(datadetailReturn.getStartTime())));
		tvCal.setText(decimalFormat.format(Double.valueOf(datadetailReturn.getCalorie())));
		if(!TextUtils.isEmpty(datadetailReturn.getDistance())){
			// The distance is divided by 1000 before formatting, so a value of 1500 shows as
			// "1.5". When the field is empty, the view keeps its layout text.
			tvDistance.setText(decimalFormat.format(Double.valueOf(datadetailReturn.getDistance()) / 1000));
		}
		tvSpeed.setText(decimalFormat.format(Double.valueOf(datadetailReturn.getAverageSpeed())));
		tvTimeLength.setText(getFormatTime(Long.valueOf(datadetailReturn.getSportTime())));
		
		if(!TextUtils.isEmpty(datadetailReturn.getDescription())){
			etContent.setText(datadetailReturn.getDescription());
		}else{
			etContent.setText(getString(R.string.tarnce_no_decription));
		}
		
		// Shows only the radio button for the stored mood and hides the other two. A mood outside
		// 0 to 2 leaves all three visible and unchecked.
		switch (Integer.valueOf(datadetailReturn.getMood())) {
		case EMOJI_HAPPY:
			rbHappy.setChecked(true);
			rbShy.setVisibility(View.GONE);
			rbIll.setVisibility(View.GONE);
			break;
		case EMOJI_SHY:
			rbShy.setChecked(true);
			rbHappy.setVisibility(View.GONE);
			rbIll.setVisibility(View.GONE);
			break;
		case EMOJI_ILL:
			rbIll.setChecked(true);
			rbHappy.setVisibility(View.GONE);
			rbShy.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	/**
	 * The map, trend and camera tabs each show one content panel and hide the others;
	 * resetMapAndTrend repaints the tab highlights.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.rlMap:
			ivNoPhote.setVisibility(View.GONE);
			tvPhotoCenter.setVisibility(View.GONE);
			resetMapAndTrend(true,false,false);
			speedListView.setVisibility(View.GONE);
			flCamera.setVisibility(View.GONE);
			flMap.setVisibility(View.VISIBLE);
			
			break;
		case R.id.rlTrend:
			ivNoPhote.setVisibility(View.GONE);
			tvPhotoCenter.setVisibility(View.GONE);
			speedListView.setVisibility(View.VISIBLE);
			flCamera.setVisibility(View.GONE);
			flMap.setVisibility(View.GONE);
			resetMapAndTrend(false,true,false);
			
			break;
		case R.id.tvSave:
			// isFastDoubleClick drops a second tap that comes too soon, so one press starts only
			// one snapshot.
			if(!ClickUtils.isFastDoubleClick()){
				// With no reply yet there are no values to share, so a busy-network toast is shown
				// instead.
				if(datadetailReturn == null){
					Utils.showToast(this, getString(R.string.network_busy_tips));
					return;
				}
				
				// Switches to the map tab first so that the map panel is visible when the snapshot
				// is taken.
				rlMap.performClick();
				// If the map has not reported loaded yet, the share request is dropped with a
				// loading toast; the user has to tap again later.
				if(!mIsLoaded){
					Utils.showOwerToast(this, getString(R.string.map_loading));
					return;
				}
				// Both snapshot calls are asynchronous; the bitmap arrives later in
				// onMapScreenShot for AMap or in onSnapshotReady for Google.
				if(mapSetting == 1)
				{
					aMap.getMapScreenShot(this);
				}else{
					mGoogleMap.snapshot(this);
				}
			}
			break;
		// When the photo list is empty, the camera tab shows the no-photo placeholder in place of
		// the pager.
		case R.id.rlCamera:
			if(picList == null || picList.size() == 0){
				ivNoPhote.setVisibility(View.VISIBLE);
				tvPhotoCenter.setVisibility(View.VISIBLE);
			}else{
				ivNoPhote.setVisibility(View.GONE);
				tvPhotoCenter.setVisibility(View.GONE);
			}
			resetMapAndTrend(false,false,true);
			flCamera.setVisibility(View.VISIBLE);
			flMap.setVisibility(View.GONE);
			speedListView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Exactly one flag is true in each call from onClick; that tab gets the highlight colour and
	 * pressed icon, and the others get white with the normal icon.
	 */
	private void resetMapAndTrend(boolean isMap,boolean isTrend,boolean isCamera){
		Resources resouces = getResources();
		if(isMap){
			rlMap.setBackgroundColor(resouces.getColor(R.color.register_tab_mail));
			ivMap.setBackgroundResource(R.drawable.icon_gps_map_press);
		}else{
			rlMap.setBackgroundColor(resouces.getColor(R.color.white));
			ivMap.setBackgroundResource(R.drawable.icon_gps_map_normal);
		}
		if(isTrend){
			rlTrend.setBackgroundColor(resouces.getColor(R.color.register_tab_mail));
			ivTrend.setBackgroundResource(R.drawable.icon_gps_trend_press);
		}else{
			rlTrend.setBackgroundColor(resouces.getColor(R.color.white));
			ivTrend.setBackgroundResource(R.drawable.icon_gps_trend_normal);
		}
		if(isCamera){
			rlCamera.setBackgroundColor(resouces.getColor(R.color.register_tab_mail));
			ivCamera.setBackgroundResource(R.drawable.icon_gps_camera_press);
		}else{
			rlCamera.setBackgroundColor(resouces.getColor(R.color.white));
			ivCamera.setBackgroundResource(R.drawable.icon_gps_camera_normal);
		}
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if (viewPager != null) { // 执行重绘，
			viewPager.invalidate();
		}
	}


	/**
	 * The guard keeps setCurrentDot from running when the list is empty, which is the only case in
	 * which initDots has not built mDots.
	 */
	@Override
	public void onPageSelected(int arg0) {
		if (picList.size() > 0) {
			setCurrentDot(arg0);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	
	/**
	 * 初始化底部小圆点
	 */
	private void initDots() {
		// Builds one dot per photo, after clearing any dots already in the layout, so a rebuild
		// does not leave duplicates.
		mDots = new ImageView[picList.size()];
		doLayout.removeAllViews();
		for (int i = 0; i < picList.size(); i++)
		{
			ImageView iv = new ImageView(this);
			// The dot size and margins are given in raw pixels, 10 each, not in dp.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10,
					10);
			lp.leftMargin = 10;
			lp.rightMargin = 10;
			lp.topMargin = 10;
			lp.bottomMargin = 10;
			iv.setLayoutParams(lp);
			iv.setImageResource(R.drawable.dot_blur);
			doLayout.addView(iv);
			mDots[i] = iv;
		}
		// The first dot starts focused to match the pager's starting page 0.
		if (picList.size() > 0)
		{
			mDots[0].setImageResource(R.drawable.dot_focus);
		}
	}
	

	/**
	 * Focuses the dot at currentPosition and blurs all the others; the position is expected to be
	 * within 0 to mDots.length - 1.
	 */
	private void setCurrentDot(int currentPosition) {
		for (int i = 0; i < mDots.length; i++) {
			if (i == currentPosition) {
				mDots[i].setImageResource(R.drawable.dot_focus);
			} else {
				mDots[i].setImageResource(R.drawable.dot_blur);
			}
		}
	}
	
	/**
	 * Redraws the route on the selected map. With no points it shows the device location instead.
	 * Otherwise it places start and end markers, draws the polyline and centres on the last point.
	 */
	private void refrshTrancePath() {

        List<LatLng> latLngs = tranceLatLngs;
        for (int i = 0; i < latLngs.size(); i++) {
        }
        // With no route points yet, as on the first call from onCreate, the map shows the device's
        // own location.
        if (latLngs == null || latLngs.size() == 0) {// 当前位置
            if(mapSetting == 1){
            	aMap.setMyLocationEnabled(true);
            }else{
            	// The Google map is looked up again from the fragment before its location layer is
            	// turned on.
            	mGoogleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.GoogleMap)).getMap();
            mGoogleMap.setMyLocationEnabled(true);
            }
        } else {

            int size = latLngs.size();
            LatLng pt = latLngs.get(size - 1);
            Log.d("CDH", "refrshTrancePath() size : " + size);
            FileLog.log("refrshTrancePath() size : " + size); 
            if(mapSetting == 1){
            	// A single point gets only the end marker, drawn at that point, along with the
            	// polyline from options.
            	if (size == 1) {
                    try {
                        aMap.clear();
                        aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(pt, ZOOM_LEVEL));
                        aMap.addPolyline(options);
                        LatLng ptStart = latLngs.get(0);
                        aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(ptStart, ZOOM_LEVEL));
                        aMap.addMarker(new MarkerOptions().position(ptStart).
                        		icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_speed_end2)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (size == 2) {
                    // init mPolyLine
                    try {
                        // Two points: start and end markers, and the two points are added to the
                        // shared options before the line is drawn.
                        aMap.clear();
                        LatLng ptStart = latLngs.get(0);
                        LatLng ptend = latLngs.get(latLngs.size() - 1);
                        aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(ptend, ZOOM_LEVEL));
                        aMap.addMarker(new MarkerOptions().position(ptStart).
                        		icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_speed_start)));
                        aMap.addMarker(new MarkerOptions().position(ptend).
                        		icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_speed_end2)));
                        options.addAll(latLngs);
                        aMap.addPolyline(options);
                        LogUtils.logDebug("jerry", "#####init mPolyLine");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        aMap.clear();
                        LatLng ptStart = latLngs.get(0);
                        LatLng ptend = latLngs.get(latLngs.size() - 1);
                        aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(ptend, ZOOM_LEVEL));
                        aMap.addMarker(new MarkerOptions().position(ptStart).
                        		icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_speed_start)));
                        aMap.addMarker(new MarkerOptions().position(ptend).
                        		icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_speed_end2)));
                      // Longer routes build a fresh PolylineOptions with the same style and add
                      // all points to it.
                      options = new PolylineOptions().width(LINE_WIDTH)
					.geodesic(true).color(getResources().getColor(R.color.step_poly_line));
                        options.addAll(latLngs);

                        aMap.addPolyline(options);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else{
            	LogUtils.logDebug("jerry", "######point size : " + size); 
                // The Google branch converts points through drawMarker and drawGoogleMapLine,
                // since AMap and Google LatLng are separate types.
                if (size == 1) {
                        try {
                            mGoogleMap.clear();
                            // Animates to the single point; the moveCamera below then jumps
                            // straight to the same last point.
                            cameraFocusOnMe(pt.latitude, pt.longitude);
                            drawGoogleMapLine(pt.latitude, pt.longitude);
                            drawMarker(pt.latitude, pt.longitude, R.drawable.icon_speed_end2);
                            
                            if(tranceLatLngs.size() > 0)
                			{
                				com.google.android.gms.maps.model.LatLng location = new com.google.android.gms.maps.model.LatLng(tranceLatLngs.get(tranceLatLngs.size() - 1).latitude, tranceLatLngs.get(tranceLatLngs.size() - 1).longitude);
                				mGoogleMap.setMyLocationEnabled(false);
                				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, ZOOM_LEVEL));
                			}
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (size == 2) {
                        try {
                            mGoogleMap.clear();
                            
                            LatLng ptStart = latLngs.get(0);
                            drawMarker(ptStart.latitude, ptStart.longitude, R.drawable.icon_speed_start);
                            
                            LatLng ptend = latLngs.get(latLngs.size() - 1);
                            drawMarker(ptend.latitude, ptend.longitude, R.drawable.icon_speed_end2);
                            // drawGoogleMapLine reads the whole tranceLatLngs list, so the line
                            // covers every point.
                            drawGoogleMapLine(pt.latitude, pt.longitude);
                            
                            if(tranceLatLngs.size() > 0)
                			{
                				com.google.android.gms.maps.model.LatLng location = new com.google.android.gms.maps.model.LatLng(tranceLatLngs.get(tranceLatLngs.size() - 1).latitude, tranceLatLngs.get(tranceLatLngs.size() - 1).longitude);
                				mGoogleMap.setMyLocationEnabled(false);
                				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, ZOOM_LEVEL));
                			}
                            LogUtils.logDebug("jerry", "#####init mPolyLine");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            mGoogleMap.clear();
                            LatLng ptStart = latLngs.get(0);
                          drawMarker(ptStart.latitude, ptStart.longitude, R.drawable.icon_speed_start);
                            
                            LatLng ptend = latLngs.get(latLngs.size() - 1);
                            drawMarker(ptend.latitude, ptend.longitude, R.drawable.icon_speed_end2);
                            
                          
                            if(tranceLatLngs.size() > 0)
                			{
                				com.google.android.gms.maps.model.LatLng location = new com.google.android.gms.maps.model.LatLng(tranceLatLngs.get(tranceLatLngs.size() - 1).latitude, tranceLatLngs.get(tranceLatLngs.size() - 1).longitude);
                				mGoogleMap.setMyLocationEnabled(false);
                				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, ZOOM_LEVEL));
                			}

                            // Draws the full route after the markers and camera move; the drawing
                            // order does not change what is shown.
                            drawGoogleMapLine(pt.latitude, pt.longitude);
                            
                            
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            }
          
        }
    }

	/**
	 * AMap's screenshot callback. The static ShareTraceActivity.bitmap is assigned even when the
	 * bitmap is null, but the share screen is opened only for a non-null bitmap.
	 */
	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		ShareTraceActivity.bitmap = bitmap;
		if(bitmap != null){
			tranceHistory = new TranceHistory();
			tranceHistory.setEmoji(Integer.valueOf(datadetailReturn.getMood()));
			tranceHistory.setCalorie(datadetailReturn.getCalorie());
			tranceHistory.setDistance(datadetailReturn.getDistance());
			tranceHistory.setSpeed(datadetailReturn.getAverageSpeed());
			// The duration is taken from the already formatted view text, for example "01:02:03",
			// rather than from the raw milliseconds.
			tranceHistory.setTime(tvTimeLength.getText().toString());
			tranceHistory.setShareInfo(datadetailReturn.getDescription());
			Intent shareIntent = new Intent(this,ShareTraceActivity.class);
			shareIntent.putExtra("tranceHistory", tranceHistory);
	    	startActivity(shareIntent);
		}
	}
	/**
	 * Runs the detail request on a new thread because it does network I/O. Its results reach the
	 * UI only through handler messages.
	 */
	private void getTranceToServer(final String sportId){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				GetGPSDatadetailPost gpsDatadetailPost = new GetGPSDatadetailPost();
				gpsDatadetailPost.setUid(User.getInstance().getUid());
				gpsDatadetailPost.setSportId(sportId);
				try {
					// datadetailReturn is written on this worker thread and read later on the main
					// thread, after the handler messages are delivered.
					datadetailReturn = PYHHttpServerUtils.getGetGPSDatadetailFromSever(gpsDatadetailPost);
					LogUtils.logDebug("获取成功");
					// Success requires a non-null reply whose status string is "true". In the
					// other branch, a null reply throws at getCode and ends in the generic catch,
					// which shows the network failure toast.
					if(datadetailReturn != null && datadetailReturn.getStatus().equals("true")){
						LogUtils.logDebug("经纬度：" + String.valueOf(tranceLatLngs.size()));
						tranceLatLngs = datadetailReturn.getCoordinate();
						// Dismiss is sent before success, and a Handler delivers messages from one
						// thread in the order they were sent.
						handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						handler.sendEmptyMessage(GET_TRANCEINFO_SUCCESS);
					}else{
						handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						// The server's error code is mapped to a localized message, which is sent
						// to the main thread for the toast.
						String message = ErrorMessageUtils.getErrorMessage(TranceInfoActivity.this, datadetailReturn.getCode());
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						handler.sendMessage(msg);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					handler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	/**
	 * Created on the main thread, so every case runs on the UI thread and may touch views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Replaces any dialog that is already showing with a new one whose text is taken from
			// msg.obj.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(TranceInfoActivity.this,	(String) (msg.obj));
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(TranceInfoActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Loads the coordinates and speeds from the reply, redraws the route, parses the
			// photos, rebuilds the pager, fills the summary views and binds the speed list.
			case GET_TRANCEINFO_SUCCESS:
					tranceLatLngs = datadetailReturn.getCoordinate();
					traceSpeeds = datadetailReturn.getHeartSpeed();
					LogUtils.logDebug("经纬度：" + String.valueOf(tranceLatLngs.size()));
					// Sorted in place before SpeedAdapter receives the list, so the rows appear in
					// ascending order.
					Collections.sort(traceSpeeds, new ASCSortComparator());
					// Repeats the map setup with real coordinates; on the Google path this also
					// reaches refrshTrancePath through its mapSetting check.
					initMap();
					
					// The image string has backslashes and double quotes removed from each entry
					// and is split on commas. For example, "\"/a.jpg\",\"/b.jpg\"" becomes
					// "/a.jpg" and "/b.jpg".
					String picStr = datadetailReturn.getImageArray();
					if(!TextUtils.isEmpty(picStr)){
						if(!picStr.contains(",")){
							String prcUrl = picStr.replace("\\", "").replace("\"", "");
							picList.add(prcUrl);
						}else{
							String[] prcStrArray = picStr.split(",");
							for(String url : prcStrArray){
								String prcUrl = url.replace("\\", "").replace("\"", "");
								picList.add(prcUrl);
							}
						}
						ivNoPhote.setVisibility(View.GONE);
						tvPhotoCenter.setVisibility(View.GONE);
					}else{
						ivNoPhote.setVisibility(View.VISIBLE);
						tvPhotoCenter.setVisibility(View.VISIBLE);
					}
					// Keeps up to three pages on each side of the current one in memory.
					viewPager.setOffscreenPageLimit(3);
					viewPager.setOnPageChangeListener(TranceInfoActivity.this);
					adapter = new MyAdapter();
					viewPager.setAdapter(adapter);
					
					initData();
					// Dots are built only when there is at least one photo.
					if (picList.size() != 0) {
						initDots();
					}
					// SpeedAdapter receives the reply's distance string along with the sorted
					// speed rows.
					speedAdapter = new SpeedAdapter(TranceInfoActivity.this, traceSpeeds, datadetailReturn.getDistance());
					speedListView.setAdapter(speedAdapter);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Pages over picList, inflating one image page per path; page views are both the key objects
	 * and the views, so isViewFromObject compares them directly.
	 */
	class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return picList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without a parent, then added to the container by hand, as PagerAdapter
			// expects.
			View view = getLayoutInflater().inflate(R.layout.viewpager_imageview, null);
			ImageView img = (ImageView) view.findViewById(R.id.ivPic);
			// The full URL is HttpConfig.BASE_URL + "zhj/dynamic" + the parsed path, loaded
			// asynchronously by Universal Image Loader.
			ImageLoader.getInstance().displayImage(HttpConfig.BASE_URL + "zhj/dynamic" + picList.get(position), img,ImageLoadOptions.getNoneOptions());    
			container.addView(view);
			return view;
		}
	}
	/**
	 * Configures the Google map's UI and load callback, fetching the map from the fragment if
	 * initView got null, then draws the route and routes map touches away from the ScrollView.
	 */
	@SuppressLint("NewApi")
	private void initGoogleMap() {
		
		// If the map is still null after the second lookup, all of the setup is skipped, but
		// refrshTrancePath still runs below.
		if (mGoogleMap == null)
		{

			mGoogleMap = ((MapFragment) getFragmentManager().findFragmentById(
					R.id.GoogleMap)).getMap();
			if (mGoogleMap != null) {
				com.google.android.gms.maps.UiSettings uiSettings = mGoogleMap.getUiSettings();
				uiSettings.setZoomControlsEnabled(false);
				uiSettings.setMyLocationButtonEnabled(false);
				uiSettings.setCompassEnabled(false);
				mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				
				mGoogleMap.setMyLocationEnabled(false);
				
				mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
					
					@Override
					public void onMapLoaded() {
						mIsLoaded = true;
					}
				});
			}
		}
		else
		{
			com.google.android.gms.maps.UiSettings uiSettings = mGoogleMap.getUiSettings();
			uiSettings.setZoomControlsEnabled(false);
			uiSettings.setMyLocationButtonEnabled(false);
			uiSettings.setCompassEnabled(false);
			mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			mGoogleMap.setMyLocationEnabled(false);
			mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				
				@Override
				public void onMapLoaded() {
					mIsLoaded = true;
				}
			});
		}
		// The fragment is cast to WorkaroundMapFragment so that touches on the map can stop the
		// ScrollView from intercepting drags.
		refrshTrancePath();
		((WorkaroundMapFragment) getFragmentManager().findFragmentById(R.id.GoogleMap))
		.setListener(new WorkaroundMapFragment.OnTouchListener() {
			@Override
			public void onTouch() {
				mScrollView.requestDisallowInterceptTouchEvent(true);
			}
		});
	}
	/**
	 * Adds a fixed, visible marker with the given drawable; it does nothing while the Google map
	 * is null.
	 */
	private void drawMarker(double lat, double lng, int drawid) {
		if (mGoogleMap != null) {
			com.google.android.gms.maps.model.LatLng latlng = new com.google.android.gms.maps.model.LatLng(lat, lng);
			com.google.android.gms.maps.model.MarkerOptions markerOpt = new com.google.android.gms.maps.model.MarkerOptions();
			markerOpt.position(latlng);
			markerOpt.draggable(false);
			markerOpt.visible(true);
			// Anchoring at (0.5, 0.5) puts the centre of the icon on the point, rather than the
			// default bottom-centre.
			markerOpt.anchor(0.5f, 0.5f);
			markerOpt.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(drawid));
			mGoogleMap.addMarker(markerOpt);
		}
	}
	
	/**
	 * Draws one Google polyline through all of tranceLatLngs, converting each AMap LatLng to a
	 * Google LatLng first.
	 */
	private void drawGoogleMapLine(double lat, double lng) {
		
		com.google.android.gms.maps.model.PolylineOptions polylineOpt = new com.google.android.gms.maps.model.PolylineOptions();
		
		ArrayList<com.google.android.gms.maps.model.LatLng> listLatLng = new ArrayList<com.google.android.gms.maps.model.LatLng>();
		for (LatLng latlng : tranceLatLngs)
		{
			listLatLng.add(new com.google.android.gms.maps.model.LatLng(latlng.latitude, latlng.longitude));
		}
		polylineOpt.addAll(listLatLng);

		polylineOpt.color(getResources().getColor(R.color.step_poly_line));
		
		// The width is set on the returned Polyline after it is added, to LINE_WIDTH, the same
		// value the AMap line uses.
		mGoogleMap.addPolyline(polylineOpt).setWidth(LINE_WIDTH);
	}
	
	/**
	 * Animates the Google camera to the given point at ZOOM_LEVEL, unlike the instant moveCamera
	 * calls used elsewhere.
	 */
	private void cameraFocusOnMe(double lat, double lng) {

		com.google.android.gms.maps.model.LatLng latlng = new com.google.android.gms.maps.model.LatLng(lat, lng);
		CameraPosition camPosition = new CameraPosition.Builder()
				.target(latlng)
				.zoom(ZOOM_LEVEL)
				.build();
		mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition));
	}
	
	/**
	 * Google's snapshot callback; it builds the same TranceHistory as onMapScreenShot, but assigns
	 * the static bitmap only when it is non-null.
	 */
	@Override
	public void onSnapshotReady(Bitmap bitmap) {
		if(bitmap != null){
			ShareTraceActivity.bitmap = bitmap;
			tranceHistory = new TranceHistory();
			tranceHistory.setEmoji(Integer.valueOf(datadetailReturn.getMood()));
			tranceHistory.setCalorie(datadetailReturn.getCalorie());
			tranceHistory.setDistance(datadetailReturn.getDistance());
			tranceHistory.setSpeed(datadetailReturn.getAverageSpeed());
			tranceHistory.setTime(tvTimeLength.getText().toString());
			tranceHistory.setShareInfo(datadetailReturn.getDescription());
			Intent shareIntent = new Intent(this,ShareTraceActivity.class);
			shareIntent.putExtra("tranceHistory", tranceHistory);
	    	startActivity(shareIntent);
		}
	}
}
