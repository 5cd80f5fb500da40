/*
 * Runs a full-screen walk-tracking screen that shows a live route on either an AMap MapView or a
 * Google Maps fragment, chosen by the "map_mode" preference, together with elapsed time, steps,
 * distance, speed and calories. Counting itself happens in TraceStepService: the activity starts
 * and binds it, receives its figures through mCallbackStep, and those callbacks post messages to
 * handler, which refreshes the text views. Route points live in the static list
 * MainActivity.points, shared with other screens, and mBroadcastReceiver redraws the map from that
 * list whenever a point broadcast arrives. Ending a walk stops the service, syncs data on a
 * background thread and opens TranceSaveActivity. Sharing takes a map screenshot, overlays the
 * stats view, saves the image and hands it to WXEntryActivity.
 */
package com.mobile.chilinehealth.steps;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.DatabaseUtils;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.database.model.SportItemMin;
import com.mobile.chilinehealth.model.StepPointInfo;
import com.mobile.chilinehealth.model.TraceSpeed;
import com.mobile.chilinehealth.model.TranceHistory;
import com.mobile.chilinehealth.more.SettingMapActivity;
import com.mobile.chilinehealth.user.LoginActivity;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.view.SlidingRelativeLayout;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

/**
 * The activity is its own AMap LocationSource: AMap hands it a listener through activate, and
 * fixes from the AMap location proxy arrive in onLocationChanged(AMapLocation), which forwards
 * them to that listener. onMapScreenShot receives AMap screenshots, and onUnlock is called when
 * the sliding lock layout is released.
 */
public class FullScreenActivity extends BaseActivity implements
		SlidingRelativeLayout.OnUnlockListener, View.OnClickListener,
		AMapLocationListener, LocationSource, AMap.OnMapScreenShotListener {
	private String TAG;
	private static final int DRAW_LINE = 1;
	private AMap aMap;
	private MapView mapView;
	private TextView tvTime;
	private TextView tvDistance;
	private TextView tvSpeed;
	private TextView tvCalorie;
	private TextView tvSport;
	private ImageView ivBack;
	private LinearLayout llContent;
	private ImageView ivClose;
	private LinearLayout llSpeed;
	private TextView tvStart;
	private ImageView ivLock;
	private static String mGpsStelliteNum = "";
	private SlidingRelativeLayout slidingRelativeLayout;
	private TextView tvEnd;
	private TextView tvPause;
	private TextView tvSync;
	private TextView tvShare;
	private FrameLayout flShare;
	private View topView;
	private ProgressBar uploadBar;
	private TextView tvGpsInfo;
	/**
	 * Stroke width used for every route polyline on both map kinds, including the Google polyline,
	 * which gets it after it is added.
	 */
	private static final float LINE_WIDTH = 12f;
	private PolylineOptions options;
	public static final int GPS_ACCURARY = 31;
	public static final int WIFI_ACCURARY = 91;
	public static final float DRAW_MAP_PRECISION_METER_DOWN = 10.0f;
	public static final float DRAW_MAP_PRECISION_METER_DOWN_NET = 20.0f;
	public static final float DRAW_MAP_PRECISION_METER_UP = 5000;
	/**
	 * Minimum movement in meters, measured with AMapUtils.calculateLineDistance, before a
	 * pre-start position replaces the shown marker. For example, a fix 15 m from notStartLastPoint
	 * is ignored, while one 25 m away clears the map and redraws.
	 */
	public static final int POINT_DISTANCE_LAST = 20;
	public static final int DRAW_MAP_PRECISION_METER = 1;
	public static final int DRAW_MAP_REFLASH_TIME_SECOND = 2;
	public static final int COMPLEMENT_LAST_POINT_NUM = 5;
	/**
	 * Extras key under which a SHOW_GPS_SIGN broadcast carries the text that is put into
	 * tvGpsInfo.
	 */
	public static final String GPS_BROADCAST_BUNDLE = "gps_broadcase_bundle";
	/**
	 * Every action string is MyApplication.PACKAGE_NAME plus a suffix. The actions added in
	 * registerBoradcastReceiver are handled by mBroadcastReceiver. The exit and map-init actions
	 * are broadcast from this screen for other components.
	 */
	public static final String RECOVERY_MAINACTIVITY_LOCATIONMANAGERPROXY = MyApplication.PACKAGE_NAME
			+ ".action_recovery_mainactivity_locationmanagerproxy";
	public static final String STEP_RECEIVER_PREMISSION = MyApplication.PACKAGE_NAME
			+ ".action_start_step_location";
	public static final String CALL_MAINACTIVITY_INITMAPLOCATION = MyApplication.PACKAGE_NAME
			+ ".action_call_mainactivity_initmaplocation";
	public static final String CALL_MAINACTIVITY_INITMAPLOCATION_GOOGLE = MyApplication.PACKAGE_NAME
			+ ".action_call_mainactivity_initmaplocation_google";
	public static final String ACITON_UPLOAD_SUCCESS = MyApplication.PACKAGE_NAME
			+ ".action_upload_success";
	public static final String ACITON_UPLOAD_FAIL = MyApplication.PACKAGE_NAME
			+ ".action_upload_fail";
	public static final String ACITON_UPLOAD_REFRSH = MyApplication.PACKAGE_NAME
			+ ".action_upload_refrsh";
	public static final String ACTION_START_STEP = MyApplication.PACKAGE_NAME
			+ ".action_start_step";
	public static final String ACTION_EXIT_STEP = MyApplication.PACKAGE_NAME
			+ ".action_exit_step";
	public static final String ACTION_EXIT_STEP_GAODE = MyApplication.PACKAGE_NAME
			+ ".action_exit_step_gaode";
	public static final String ACTION_EXIT_STEP_GOOGLE = MyApplication.PACKAGE_NAME
			+ ".action_exit_step_google";
	public static final String ACTION_EXIT_STEP_ACTIVITY = MyApplication.PACKAGE_NAME
			+ ".action_exit_step_activity";
	public static final String MAINACITIVTY_GET_POINT = MyApplication.PACKAGE_NAME
			+ ".action_mainactivity_get_point";
	public static final String SEND_START_POINT = MyApplication.PACKAGE_NAME
			+ ".action_send_start_point";
	public static final String SHOW_GPS_SIGN = MyApplication.PACKAGE_NAME
			+ ".action_show_gps_sign";
	private float mcalories = 0;
	private TextView tvLocation;
	/**
	 * Extras keys read from a SEND_START_POINT broadcast to build the pre-start position.
	 */
	public static final String GPS_LATITUDE = "mLatitude";
	public static final String GPS_LONGITUDE = "mLongitude";
	/**
	 * Static coordinates shared across the app. On MAINACITIVTY_GET_POINT they are appended to
	 * MainActivity.points only when both are non-zero, so the initial 0 values never enter the
	 * route.
	 */
	public static double mLatitude = 0;
	public static double mLongitude = 0;
	/**
	 * The values from here to NO_DATA_SHARE are message codes handled by handler. The two values
	 * that follow them are request codes checked in onActivityResult.
	 */
	private static final int DISMISS_PROGRESS_DIALOG = 136;
	private static final int SHOW_PROGRESS_DIALOG = 137;
	private static final int CONNECTION_ERROR = 147;
	private static final int REFREASH_VIEW = 145;
	private static final int TIME_REFRESH = 144;
	private static final int DRAW_LOCAL_LINE = 6;
	private static final int NO_MOUNT_SDCARD = 148;
	private static final int NO_SHARE_PICTURE = 149;
	private static final int NO_DATA_SHARE = 146;
	private static final int ACTION_SETTING_GPS = 4;
	private static final int ACTION_SETTING_NET = 5;
	private Timer timeTimer;
	protected mBroadcastReceiver mReceiver;
	private Dialog mProgressDialog;
	/**
	 * Session start time in milliseconds. REFREASH_VIEW uses it as the lower bound when it sums
	 * stored per-minute records, and the saved walk uses it as its start time. It is static, so
	 * every instance of this activity sees the same value.
	 */
	private static long startTimer = 0;
	/**
	 * isShow tracks whether the stats panel is expanded. isStart is true while counting runs and
	 * false while paused. isEnd becomes true once the exit dialog is confirmed, and it suppresses
	 * all later map redraws and location restarts.
	 */
	private boolean isShow = true;
	private boolean isStart = false;
	private boolean isEnd = false;
	private boolean isPause = false;
	/**
	 * While true, both ivBack and the hardware back key are ignored; onUnlock clears it.
	 */
	private boolean isLock = false;
	private StepPointInfo stepPoint = new StepPointInfo();
	private String pointStartTime = "";
	private String pointEndTime = "";
	private String pointTime = "";
	private SharedPreferencesSettings preferencesSettings;
	/**
	 * When the connection is made, it takes the service instance from the StepBinder, registers
	 * mCallbackStep and reloads settings. On disconnect it nulls mService, which is why every
	 * later use of mService is null-checked.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			LogUtils.logDebug("&&&&&&&onServiceConnected()");
			mService = ((TraceStepService.StepBinder) service).getService();
			mService.registerCallback(mCallbackStep);
			mService.reloadSettings();
		}

		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};
	private TraceStepService mService;
	private Intent traceStepService;
	/**
	 * Elapsed counting time in milliseconds, supplied by the service through timeChanged.
	 * tempSteps and mdistance hold the service's live figures until the next REFREASH_VIEW adds
	 * the stored records to them.
	 */
	private long timer = 0;
	private long tempSteps = 0;
	private float mdistance = 0;
	/**
	 * df gives two decimals, so 3.14159 becomes "3.14" and 0 becomes "0.00". df1 rounds to a whole
	 * number, so 12.6 becomes "13".
	 */
	private DecimalFormat df = new DecimalFormat("#####0.00");
	private DecimalFormat df1 = new DecimalFormat("#####0");
	private RelativeLayout mGoogleRelativelayout;
	private Marker marker = null;
	private Polyline mPolyline = null;
	/**
	 * Set when a DrawLineThread starts and cleared once myHandler has handled its DRAW_LINE
	 * message.
	 */
	private boolean isDrawLineThreadRun = false;
	private Dialog gpsDialog;
	private Dialog netDialog;
	/**
	 * One-shot flag for the map-choice dialog in Google mode. The first point checked clears it in
	 * either branch, so the dialog can appear at most once per instance.
	 */
	private boolean mFirstShowGoogleSettingDialog = true;
	LocationManager locationManager;
	private List<GpsSatellite> numSatelliteList = new ArrayList<GpsSatellite>();
	private long runTime;
	private int oldBrightness = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.speed_map_activity);

		LogUtils.logDebug("jerry", "***fullscreenactivity onCreate");
		TAG = FullScreenActivity.class.getSimpleName();
		gpsDialog = new Dialog(this, R.style.ProfileDialog);
		netDialog = new Dialog(this, R.style.ProfileDialog);
		preferencesSettings = new SharedPreferencesSettings(this);
		// The default of 1 selects AMap when the preference has never been written; any other
		// value selects Google Maps.
		mapSetting = preferencesSettings.getPreferenceValue("map_mode", 1);
		LogUtils.logDebug("jerry",
				"SharedPreferencesSettings.PREFERENCE_KEY_MAP_MODE : "
						+ mapSetting);

		// mapSetting must already be read here, because initView uses it to decide which map to
		// show and whether to call mapView.onCreate.
		initView(savedInstanceState);
		// Shared AMap polyline options. The two-point branch of the receiver appends to them,
		// while the other redraw paths replace them with a fresh instance.
		options = new PolylineOptions().width(LINE_WIDTH).geodesic(true)
				.color(getResources().getColor(R.color.step_poly_line));
		mReceiver = new mBroadcastReceiver();
		traceStepService = new Intent(this, TraceStepService.class);
		// A session is already running, for example when returning to this screen. The UI is put
		// into its running state, the activity rebinds to the service, start and elapsed time are
		// copied from the service's static fields, and the pause label follows
		// StepFilterDetector.isStart.
		if (MyApplication.STEP_ISALIVE) {
			llSpeed.setVisibility(View.VISIBLE);
			tvStart.setVisibility(View.GONE);
			ivLock.setVisibility(View.VISIBLE);
			getApplicationContext().bindService(traceStepService, mConnection,
					Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
			startTimer = TraceStepService.startTime;
			timer = TraceStepService.stepTime;
			tvTime.setText(getFormatTime(timer));
			if (!StepFilterDetector.isStart) {
				isStart = false;
				tvPause.setText(getString(R.string.go_on));
			} else {
				isStart = true;
				tvPause.setText(getString(R.string.speed_pause));
			}
		}
		new SharedPreferencesSettings(this).setPreferenceValue("first_step", false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The GPS state is checked on every resume, and the prompt is only shown when none is
		// already on screen.
		isGpsOpend = Utils.getGpsStatus(this);
		if (!isGpsOpend) {
			if (!gpsDialog.isShowing()) {
				showGpsDialog();
			}
		}
		LogUtils.logDebug("jerry", "***fullscreenactivity onResume");
		// The receiver is registered here and unregistered in onPause, so broadcasts are handled
		// only while the screen is in the foreground.
		registerBoradcastReceiver();
		// AMap mode: it asks the Google side to stop, then after the walk has ended stops AMap
		// location; otherwise it asks MainActivity to start map location.
		if (mapSetting == 1) {
			sendBroadcast(new Intent(ACTION_EXIT_STEP_GOOGLE));
			if (isEnd) {
				deactivate();
			} else {
				sendBroadcast(new Intent(CALL_MAINACTIVITY_INITMAPLOCATION));
			}
			initMap();
			// Outside the China locale, the first time the map appears and while the walk is not
			// over, the camera is centered on the last known fix of the best enabled
			// fine-accuracy, low-power provider, or on a fixed coordinate when there is no fix.
			// firstGetMap1 is then cleared, and onPause sets it again, so this happens once per
			// resume.
			if (!isZh() && MainActivity.firstGetMap1 && !isEnd) {
				LocationManager locationMgr = (LocationManager) getSystemService(LOCATION_SERVICE);
				// 查找到服务信息
				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_FINE); // 高精度
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setCostAllowed(true);
				criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗
				String provider = locationMgr.getBestProvider(criteria, true); // 获取GPS信息
				// getBestProvider with enabledOnly true returns null when no provider is enabled,
				// and in that case no lookup is made.
				Location location = provider != null ? locationMgr.getLastKnownLocation(provider) : null; // 通过GPS获取位置
				if (location == null) {
					LatLng latlng = new LatLng(25.04112655, 121.56526566);
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
				} else {
					LatLng latlng = new LatLng(location.getLatitude(),
							location.getLongitude());
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
				}
				MainActivity.firstGetMap1 = false;
			}
			// With a recorded route, the map is cleared, centered on the last point, and given a
			// start marker at the first point and an end marker at the last. DrawLineThread then
			// posts DRAW_LINE so that myHandler adds the full polyline.
			if (MainActivity.points != null && !MainActivity.points.isEmpty()
					&& MainActivity.points.size() > 0) {

				aMap.clear();
				LatLng latlng = new LatLng(
						MainActivity.points.get(MainActivity.points.size() - 1).latitude,
						MainActivity.points.get(MainActivity.points.size() - 1).longitude);
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
				LatLng pt_start = MainActivity.points.get(0);
				aMap.addMarker(new MarkerOptions().position(pt_start).icon(
						BitmapDescriptorFactory
								.fromResource(R.drawable.icon_speed_start)));
				LatLng ptend = MainActivity.points.get(MainActivity.points
						.size() - 1);
				aMap.addMarker(new MarkerOptions().position(ptend).icon(
						BitmapDescriptorFactory
								.fromResource(R.drawable.icon_speed_end2)));
				DrawLineThread drawThread = new DrawLineThread(aMap);
				drawThread.start();
			} else if (MainActivity.beforeStartPoint != null && !isEnd) {
				aMap.clear();
				aMap.moveCamera(CameraUpdateFactory
						.changeLatLng(MainActivity.beforeStartPoint));
				aMap.addMarker(new MarkerOptions().position(
						MainActivity.beforeStartPoint).icon(
						BitmapDescriptorFactory
								.fromResource(R.drawable.icon_speed_end2)));
			}
			// The AMap MapView must receive the activity lifecycle calls, so resume is forwarded
			// to it after the map is set up.
			mapView.onResume();
		} else {
			// Google mode tells the AMap side to stop, then sets up the Google map.
			sendBroadcast(new Intent(ACTION_EXIT_STEP_GAODE));
			initGoogleMap();
			// Unless the walk has ended, the camera starts on the last known fix or on the
			// fallback coordinate, and MainActivity is asked to start Google-side location.
			if (!isEnd) {
				LocationManager locationMgr = (LocationManager) getSystemService(LOCATION_SERVICE);
				// 查找到服务信息
				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_FINE); // 高精度
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setCostAllowed(true);
				criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗
				String provider = locationMgr.getBestProvider(criteria, true); // 获取GPS信息
				Location location = provider != null ? locationMgr.getLastKnownLocation(provider) : null; // 通过GPS获取位置
				if (location == null) {
					LatLng taibei = new LatLng(25.04112655, 121.56526566);
					cameraFocusOnMe(taibei.latitude, taibei.longitude);
				} else {
					LatLng taibei = new LatLng(location.getLatitude(),
							location.getLongitude());
					cameraFocusOnMe(taibei.latitude, taibei.longitude);
				}
				sendBroadcast(new Intent(CALL_MAINACTIVITY_INITMAPLOCATION_GOOGLE));
			}
			if (MainActivity.points != null && !MainActivity.points.isEmpty()
					&& MainActivity.points.size() > 0) {
				mGoogleMap.clear();
				LatLng latlng = new LatLng(
						MainActivity.points.get(MainActivity.points.size() - 1).latitude,
						MainActivity.points.get(MainActivity.points.size() - 1).longitude);
				cameraFocusOnMe(latlng.latitude, latlng.longitude);
				LatLng pt_start = MainActivity.points.get(0);
				drawMarker(pt_start.latitude, pt_start.longitude,
						R.drawable.icon_speed_start);
				LatLng ptend = MainActivity.points.get(MainActivity.points
						.size() - 1);
				drawMarker(ptend.latitude, ptend.longitude,
						R.drawable.icon_speed_end2);
				// Draws the entire shared route as one Google polyline after the two markers.
				drawGoogleMapLine(ptend.latitude, ptend.longitude);
			} else if (MainActivity.beforeStartPoint != null && !isEnd) {
				mGoogleMap.clear();
				cameraFocusOnMe(MainActivity.beforeStartPoint.latitude,
						MainActivity.beforeStartPoint.longitude);
				drawMarker(MainActivity.beforeStartPoint.latitude,
						MainActivity.beforeStartPoint.longitude,
						R.drawable.icon_speed_end2);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Forwards state to the AMap MapView, which gets it back through mapView.onCreate in
		// initView.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();

		LogUtils.logDebug("jerry", "***fullscreenactivity onPause");
		// In AMap mode, resetting notStartLastPoint lets the next pre-start fix draw without the
		// 20 m check. The map and marker are cleared only while the walk is still open, and
		// firstGetMap1 is set so the next onResume recenters. Failures, including unregistering a
		// receiver that was never registered, are caught and logged.
		if (mapSetting == 1) {

			try {
				notStartLastPoint = null;
				if (!isEnd) {
					if (marker != null) {
						marker.destroy();
					}
					aMap.clear();
				}
				MainActivity.firstGetMap1 = true;
				unregisterReceiver(mReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {

			try {
				unregisterReceiver(mReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.logDebug("jerry", "***fullscreenactivity onDestroy");
		// In AMap mode the activity unbinds from a running service. When the walk has ended, or
		// the flag for exiting before start is set, it broadcasts the exit actions, stops location
		// and resets MainActivity.firstGetMap so the next session recenters on its first fix.
		// Finally it destroys the marker, clears the map and forwards onDestroy to the MapView.
		if (mapSetting == 1) {
			try {
				if (MyApplication.STEP_ISALIVE && mService != null
						&& mConnection != null) {
					unbindStepService();
				}
				if (isEnd) {
					sendBroadcast(new Intent(ACTION_EXIT_STEP));
					deactivate();
					MainActivity.firstGetMap = true;
					LogUtils.logDebug("jerry", "is end draw line");
					sendBroadcast(new Intent(ACTION_EXIT_STEP_GAODE));
				} else {
					if (MainActivity.isBeforeStartExitLine) {
						sendBroadcast(new Intent(ACTION_EXIT_STEP));
						deactivate();
						MainActivity.firstGetMap = true;
						LogUtils.logDebug("jerry",
								"is end draw line isBeforeStartExitLine");
						sendBroadcast(new Intent(ACTION_EXIT_STEP_GAODE));
					}
				}
				if (marker != null) {
					marker.destroy();
				}
				aMap.clear();
				mapView.onDestroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Google mode only unbinds from the service, and broadcasts the Google exit action if
			// the walk has ended.
			if (MyApplication.STEP_ISALIVE && mService != null
					&& mConnection != null) {
				unbindStepService();
			}
			if (isEnd) {
				sendBroadcast(new Intent(ACTION_EXIT_STEP_GOOGLE));
			}
		}

	}

	@SuppressLint("NewApi")
	private void initView(Bundle savedInstanceState) {
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvDistance = (TextView) findViewById(R.id.tvDistance);
		tvSpeed = (TextView) findViewById(R.id.tvSpeed);
		tvCalorie = (TextView) findViewById(R.id.tvCalorie);
		tvSport = (TextView) findViewById(R.id.tvSport);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		mapView = (MapView) findViewById(R.id.PathMap);
		// The Google map is fetched from the fragment in both modes. Only Google mode shows its
		// container and enables its my-location layer, and initGoogleMap later turns that layer
		// off again on resume.
		mGoogleMap = ((MapFragment) getFragmentManager().findFragmentById(
				R.id.GoogleMap)).getMap();
		mGoogleRelativelayout = (RelativeLayout) findViewById(R.id.google_relativelayout);
		llContent = (LinearLayout) findViewById(R.id.llContent);
		llSpeed = (LinearLayout) findViewById(R.id.llSpeed);
		ivClose = (ImageView) findViewById(R.id.ivClose);
		tvStart = (TextView) findViewById(R.id.tvStart);
		ivLock = (ImageView) findViewById(R.id.ivLock);
		uploadBar = (ProgressBar) findViewById(R.id.uploadBar);
		slidingRelativeLayout = (SlidingRelativeLayout) findViewById(R.id.sliding_layout);
		tvEnd = (TextView) findViewById(R.id.tvEnd);
		tvPause = (TextView) findViewById(R.id.tvPause);
		tvSync = (TextView) findViewById(R.id.tvSync);
		tvShare = (TextView) findViewById(R.id.tvShare);
		flShare = (FrameLayout) findViewById(R.id.flShare);
		topView = findViewById(R.id.topView);
		tvGpsInfo = (TextView) findViewById(R.id.tvGpsInfo);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		ivBack.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		tvStart.setOnClickListener(this);
		ivLock.setOnClickListener(this);
		tvPause.setOnClickListener(this);
		tvShare.setOnClickListener(this);
		tvSync.setOnClickListener(this);
		tvLocation.setOnClickListener(this);
		slidingRelativeLayout.setOnUnlockListener(this);
		// The lock layout receives the activity's main handler, so it can post messages to it.
		slidingRelativeLayout.setMainHandler(handler);
		tvEnd.setOnClickListener(this);
		if (mapSetting == 1) {
			mapView.setVisibility(View.VISIBLE);
			mGoogleRelativelayout.setVisibility(View.GONE);
			// Only the AMap MapView needs its lifecycle driven by hand, starting with onCreate;
			// the Google fragment follows the activity on its own.
			mapView.onCreate(savedInstanceState);
		} else {

			mapView.setVisibility(View.GONE);
			mGoogleRelativelayout.setVisibility(View.VISIBLE);
			mGoogleMap = ((MapFragment) getFragmentManager().findFragmentById(
					R.id.GoogleMap)).getMap();
			mGoogleMap.setMyLocationEnabled(true);
		}
	}

	/**
	 * Called on every AMap resume. It hides the zoom and my-location buttons, then applies the
	 * location style and source.
	 */
	private void initMap() {
		aMap = mapView.getMap();
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setMyLocationButtonEnabled(false);
		setUpMap();
	}

	@SuppressLint("NewApi")
	private void initGoogleMap() {
		// Both branches apply the same settings: no zoom, location or compass controls, a normal
		// map type and no built-in my-location layer. The load callback sets mIsLoaded, which
		// sharing requires.
		if (mGoogleMap == null) {
			mGoogleMap = ((MapFragment) getFragmentManager().findFragmentById(
					R.id.GoogleMap)).getMap();
			if (mGoogleMap != null) {
				com.google.android.gms.maps.UiSettings uiSettings = mGoogleMap.getUiSettings();
				uiSettings.setZoomControlsEnabled(false);
				uiSettings.setMyLocationButtonEnabled(false);
				uiSettings.setCompassEnabled(false);
				mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				mGoogleMap.setMyLocationEnabled(false);
				mGoogleMap
						.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

							@Override
							public void onMapLoaded() {
								mIsLoaded = true;
							}
						});
			}
		} else {
			mGoogleMap
					.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
						@Override
						public void onMapLoaded() {
							mIsLoaded = true;
						}
					});
			com.google.android.gms.maps.UiSettings uiSettings = mGoogleMap.getUiSettings();
			uiSettings.setZoomControlsEnabled(false);
			uiSettings.setMyLocationButtonEnabled(false);
			uiSettings.setCompassEnabled(false);
			mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			mGoogleMap.setMyLocationEnabled(false);
		}
	}

	private void setUpMap() {
		// The my-location icon comes from a drawable resource, and the accuracy circle is made
		// transparent. setLocationSource(this) with my-location enabled makes AMap call activate
		// and deactivate on this activity, and the camera starts at ZOOM_LEVEL 16.
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.translate));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.TRANSPARENT);
		myLocationStyle.radiusFillColor(Color.TRANSPARENT);
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOM_LEVEL));
		aMap.setMyLocationEnabled(true);
		aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				mIsLoaded = true;
			}
		});
	}

	private boolean isGpsOpend = false;

	/**
	 * Creates a new Timer only while a step session is alive.
	 */
	public void startStepTime() {
		if (MyApplication.STEP_ISALIVE) {
			timeTimer = new Timer();
		}
	}

	/**
	 * Reports whether getBestProvider finds an enabled provider for fine accuracy and low power.
	 * The chosen name is only assigned to the local parameter, so the caller receives just the
	 * boolean.
	 */
	private boolean initLocationProvider(LocationManager locationMgr,
			String provider) {
		LocationManager locationMgr1 = (LocationManager) getSystemService(LOCATION_SERVICE);
		// 查找到服务信息
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE); // 高精度
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗
		provider = locationMgr1.getBestProvider(criteria, true); // 获取GPS信息
		if (provider != null)
			return true;
		else
			return false;
	}

	/**
	 * Turns milliseconds into "HH:MM:SS". For example, 3725000 ms is 3725 s, which gives second 5,
	 * minute (3725 % 3600) / 60 = 2 and hour 1, so the result is "01:02:05". Each part is padded
	 * by prefixing "00" and keeping the last two characters, so 100 hours would show as "00".
	 */
	private String getFormatTime(long time) {
		time = time / 1000;
		long second = time % 60;
		long minute = (time % 3600) / 60;
		long hour = time / 3600;
		String strSecond = ("00" + second).substring(("00" + second).length() - 2);
		String strMinute = ("00" + minute).substring(("00" + minute).length() - 2);
		String strHour = ("00" + hour).substring(("00" + hour).length() - 2);
		return strHour + ":" + strMinute + ":" + strSecond;
	}

	/**
	 * Enlarges everything except the last two characters by a factor of 1.2. With num "3.14" and a
	 * two-letter unit, "3.14 km" has length 7, so the span covers indices 0 to 4, which is the
	 * number and the space. Calories are shown through this method as well.
	 */
	public static Spannable getTotalDistance(Context context, String num, String format) {
		Spannable wordtoSpan = new SpannableString(num + ' ' + format);
		if (wordtoSpan != null) {
			wordtoSpan.setSpan(new RelativeSizeSpan(1.2f), 0,
					wordtoSpan.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return wordtoSpan;
	}

	/**
	 * Same as getTotalDistance, but it leaves the last four characters at normal size. For "0.00
	 * km/h", with length 9, the span covers "0.00 " and leaves "km/h" normal.
	 */
	public static Spannable getTotalSpeed(Context context, String num, String format) {
		Spannable wordtoSpan = new SpannableString(num + ' ' + format);
		if (wordtoSpan != null) {
			wordtoSpan.setSpan(new RelativeSizeSpan(1.2f), 0,
					wordtoSpan.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return wordtoSpan;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back is ignored while locked. Otherwise the exit-activity action is broadcast before the
		// screen finishes.
		case R.id.ivBack:
			if (!isLock) {
				sendBroadcast(new Intent(ACTION_EXIT_STEP_ACTIVITY));
				finish();
			}

			break;
		// Switches the UI to running, shows a speed of 0.00, sets the detector and MainActivity
		// flags, then starts and binds the service. Binding completes asynchronously, so mService
		// is normally still null here and the current time becomes startTimer. The service's own
		// start time is used only when a connection already exists.
		case R.id.tvStart:
			LogUtils.logDebug("jerry", "FullScreenActivity r.id.tvstart");
			llSpeed.setVisibility(View.VISIBLE);
			tvStart.setVisibility(View.GONE);
			ivLock.setVisibility(View.VISIBLE);
			tvSpeed.setText(FullScreenActivity.getTotalSpeed(
					FullScreenActivity.this, df.format(0), "km/h"));
			StepFilterDetector.isStart = true;
			isStart = true;
			MainActivity.isBeforeStartExitLine = false;
			MainActivity.IfOrNotStartStep = true;
			bindStepService();
			if (mService != null) {
				startTimer = TraceStepService.startTime;
			} else {
				startTimer = System.currentTimeMillis();
			}
			break;
		case R.id.tvEnd:
			showExitDialog();
			break;
		// Recenters on the newest route point. If there is none, it uses the pre-start position,
		// and with neither it does nothing.
		case R.id.tvLocation:
			if (mapSetting == 1) {
				if (MainActivity.points != null && MainActivity.points.size() > 0) {
					aMap.moveCamera(CameraUpdateFactory
							.changeLatLng(MainActivity.points.get(MainActivity.points
									.size() - 1)));
				} else {
					if (MainActivity.beforeStartPoint != null) {
						aMap.moveCamera(CameraUpdateFactory
								.changeLatLng(MainActivity.beforeStartPoint));
					}
				}
			} else {
				if (MainActivity.points != null && MainActivity.points.size() > 0) {
					cameraFocusOnMe(MainActivity.points.get(MainActivity.points
							.size() - 1).latitude, MainActivity.points.get(
							MainActivity.points.size() - 1).longitude);
				} else {
					if (MainActivity.beforeStartPoint != null) {
						cameraFocusOnMe(MainActivity.beforeStartPoint.latitude,
								MainActivity.beforeStartPoint.longitude);
					}
				}
			}
			break;
		case R.id.ivClose:
			if (isShow) {
				llContent.setVisibility(View.GONE);
				isShow = false;
				ivClose.setBackgroundResource(R.drawable.icon_speed_down);
			} else {
				llContent.setVisibility(View.VISIBLE);
				isShow = true;
				ivClose.setBackgroundResource(R.drawable.icon_speed_up);
			}
			break;
		// Visitors have their per-minute records deleted on a background thread and are asked to
		// log in, without syncing. Other users are warned when offline, but the sync is still
		// attempted. The progress bar is hidden again when an upload broadcast arrives.
		case R.id.tvSync:
			if (Utils.isVisitor(this)) {
				ClearLiteSportDateThread thread = new ClearLiteSportDateThread();
				thread.start();
				uploadBar.setVisibility(View.GONE);
				showLoginDialogToVisitor(FullScreenActivity.this);
				return;
			}
			if (!Utils.getNetWorkStatus(this)) {
				Utils.showToast(this,
						getString(R.string.no_network_to_upload_syncdata));
			}
			uploadBar.setVisibility(View.VISIBLE);
			doTraceLiteSync();
			break;
		// Sharing needs a network connection and a loaded map. AMap delivers its image to
		// onMapScreenShot, and Google Maps delivers its image to callback.
		case R.id.tvShare:
			if (!Utils.isNetWorkConnect(this)) {
				String str = getResources().getString(R.string.network_warning);
				Utils.showOwerToast(this, str);
				return;
			}
			if (!mIsLoaded) {
				Utils.showOwerToast(this, getString(R.string.map_loading));
				return;
			}
			if (mapSetting == 1) {
				aMap.getMapScreenShot(this);
			} else {
				mGoogleMap.snapshot(callback);
			}
			break;
		// Locking shows the sliding unlock layout in place of the stats and sets isLock. onUnlock
		// reverses this.
		case R.id.ivLock:
			if (slidingRelativeLayout.getVisibility() == View.GONE) {
				slidingRelativeLayout.setVisibility(View.VISIBLE);
				llSpeed.setVisibility(View.GONE);
				ivLock.setVisibility(View.INVISIBLE);
				isLock = true;
			}
			break;
		// Pausing clears isStart and the detector flag and cancels the service's speedTimer.
		// Resuming sets both flags again and restarts the service's step timer. Without a bound
		// service, only the flags and the label change.
		case R.id.tvPause:
			if (isStart) {
				isStart = false;
				isPause = true;
				tvPause.setText(getString(R.string.go_on));
				StepFilterDetector.isStart = false;
				if (mService != null) {
					mService.speedTimer.cancel();
				}
				LogUtils.logDebug("暂停计步");
			} else {
				tvPause.setText(getString(R.string.speed_pause));
				StepFilterDetector.isStart = true;
				isStart = true;
				isPause = false;
				if (mService != null) {
					mService.startStepTime();
				}
				LogUtils.logDebug("继续计步");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 1 means AMap and any other value means Google Maps. It is read once in onCreate and drives
	 * every map branch.
	 */
	int mapSetting;

	/**
	 * A new dialog replaces the field on every call, so the isShowing check in onResume looks at
	 * the most recent one. The negative button, labeled yes, opens location settings with
	 * ACTION_SETTING_GPS. The width is set after show() to 85 percent of the display, so a 1080 px
	 * display gives 918 px.
	 */
	private void showGpsDialog() {
		gpsDialog = new Dialog(FullScreenActivity.this, R.style.ProfileDialog);
		View view = LayoutInflater.from(FullScreenActivity.this).inflate(
				R.layout.evaluate_request_dialog_layout, null);
		final Display d = getWindowManager().getDefaultDisplay();
		gpsDialog.setContentView(view);
		TextView tv1 = (TextView) view.findViewById(R.id.tv_1);
		TextView tv2 = (TextView) view.findViewById(R.id.tv_2);
		TextView tv3 = (TextView) view.findViewById(R.id.tv_3);
		TextView tv_nagetive = (TextView) view
				.findViewById(R.id.bn_evaluate_negative);
		TextView tv_positive = (TextView) view
				.findViewById(R.id.bn_evaluate_positive);
		tv1.setText(getString(R.string.trace_run_gps));
		tv_nagetive.setText(getString(R.string.dialog_yes));
		tv_positive.setText(getString(R.string.dialog_no));
		tv2.setVisibility(View.GONE);
		tv3.setVisibility(View.GONE);
		tv_nagetive
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivityForResult(intent, ACTION_SETTING_GPS);
						gpsDialog.dismiss();
					}
				});
		tv_positive
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gpsDialog.dismiss();
					}
				});
		gpsDialog.setCancelable(false);
		gpsDialog.show();
		WindowManager.LayoutParams params = gpsDialog.getWindow().getAttributes();
		params.width = (int) (d.getWidth() * 0.85);
		gpsDialog.getWindow().setAttributes(params);
	}

	/**
	 * Offered in Google mode when the first point falls inside the area tested by
	 * Utils.isZHLocation. The negative button opens SettingMapActivity and finishes this screen,
	 * and the positive button broadcasts the Google exit action and keeps this screen open.
	 */
	private void showMapDialog() {
		netDialog = new Dialog(FullScreenActivity.this, R.style.ProfileDialog);
		View view = LayoutInflater.from(FullScreenActivity.this).inflate(
				R.layout.trace_dialog, null);
		netDialog.setContentView(view);
		TextView tv_nagetive = (TextView) view
				.findViewById(R.id.bn_evaluate_negative);
		TextView tv_positive = (TextView) view
				.findViewById(R.id.bn_evaluate_positive);
		tv_nagetive
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						netDialog.dismiss();
						Intent mapIntent = new Intent(
								FullScreenActivity.this,
								SettingMapActivity.class);
						startActivity(mapIntent);
						finish();
					}
				});
		tv_positive
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendBroadcast(new Intent(ACTION_EXIT_STEP_GOOGLE));
						netDialog.dismiss();
					}
				});
		netDialog.setCancelable(false);
		netDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes the GPS or network flag after returning from the settings screen opened with
		// the matching request code.
		if (requestCode == ACTION_SETTING_GPS) {
			isGpsOpend = Utils.getGpsStatus(this);
		} else if (requestCode == ACTION_SETTING_NET) {
			isNetOpend = Utils.getNetWorkStatus(this);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.e("strong", "satellites:" + extras.getInt("satellites"));
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		mAMapLocationManager.requestLocationUpdates("lbs", 2000, 1, this);
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private boolean mIsLoaded;
	private boolean onpause = false;
	private static final int ZOOM_LEVEL = 16;

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Fixes are forwarded only between activate and deactivate, when mListener is set.
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);
		}
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	/**
	 * Dispatches on the intent action; actions with no matching branch are ignored.
	 */
	public class mBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The route has grown, so the map is rebuilt from MainActivity.points, which must hold
			// at least one point because its last element is read. The branch taken depends on how
			// many points it holds.
			if (intent.getAction().equals(STEP_RECEIVER_PREMISSION)) {
				LogUtils.logDebug("jerry", "get broadCast");
				if (MainActivity.points.size() >= 2) {
					LatLng ptlast = new LatLng(
							MainActivity.points.get(MainActivity.points.size() - 2).latitude,
							MainActivity.points.get(MainActivity.points.size() - 2).longitude);
					LatLng ptendlast = new LatLng(
							MainActivity.points.get(MainActivity.points.size() - 1).latitude,
							MainActivity.points.get(MainActivity.points.size() - 1).longitude);
				}
				if (mapSetting == 1) {

					int size = MainActivity.points.size();

					LatLng pt = MainActivity.points.get(size - 1);
					LogUtils.logDebug("jerry", "######point size : " + size);
					// With one point, the camera centers on it at zoom 16, the shared options are
					// added as a polyline, and the lone point gets the end icon.
					if (size == 1) {
						try {
							aMap.clear();
							aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
									pt, 16));
							mPolyline = aMap.addPolyline(options);
							LatLng pt_start = MainActivity.points.get(0);
							aMap.addMarker(new MarkerOptions()
									.position(pt_start)
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.icon_speed_end2)));
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (size == 2) {
						try {
							aMap.clear();
							LatLng pt_start = MainActivity.points.get(0);
							aMap.addMarker(new MarkerOptions()
									.position(pt_start)
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.icon_speed_start)));
							LatLng ptend = MainActivity.points.get(MainActivity.points
									.size() - 1);
							aMap.addMarker(new MarkerOptions()
									.position(ptend)
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.icon_speed_end2)));
							options.addAll(MainActivity.points);
							mPolyline = aMap.addPolyline(options);
							LogUtils.logDebug("jerry", "#####init mPolyLine");
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						try {
							aMap.clear();
							LatLng pt_start = MainActivity.points.get(0);
							aMap.addMarker(new MarkerOptions()
									.position(pt_start)
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.icon_speed_start)));
							LatLng ptend = MainActivity.points.get(MainActivity.points
									.size() - 1);
							aMap.addMarker(new MarkerOptions()
									.position(ptend)
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.icon_speed_end2)));
							options = new PolylineOptions().width(LINE_WIDTH)
									.geodesic(true)
									.color(getResources().getColor(
											R.color.step_poly_line));
							options.addAll(MainActivity.points);
							aMap.addPolyline(options);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				} else {
					int size = MainActivity.points.size();

					LatLng pt = MainActivity.points.get(size - 1);
					LogUtils.logDebug("jerry", "######point size : " + size);
					// The map-choice dialog is considered only on the first point of this
					// instance, and only if no dialog is already showing and the point passes
					// Utils.isZHLocation. The flag is cleared in both branches.
					if (mFirstShowGoogleSettingDialog
							&& !netDialog.isShowing()
							&& Utils.isZHLocation(FullScreenActivity.this, pt.latitude, pt.longitude)
							&& mapSetting == 0) {
						mFirstShowGoogleSettingDialog = false;
						showMapDialog();
					} else {
						mFirstShowGoogleSettingDialog = false;
					}
					// Each Google case clears the map and redraws the markers and the complete
					// polyline from the shared list. A single point is drawn with the end icon
					// only.
					if (size == 1) {
						try {
							mGoogleMap.clear();
							cameraFocusOnMe(pt.latitude, pt.longitude);
							drawGoogleMapLine(pt.latitude, pt.longitude);
							drawMarker(pt.latitude, pt.longitude,
									R.drawable.icon_speed_end2);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (size == 2) {
						try {
							mGoogleMap.clear();
							LatLng pt_start = MainActivity.points.get(0);
							drawMarker(pt_start.latitude, pt_start.longitude,
									R.drawable.icon_speed_start);
							LatLng ptend = MainActivity.points.get(MainActivity.points
									.size() - 1);
							drawMarker(ptend.latitude, ptend.longitude,
									R.drawable.icon_speed_end2);
							drawGoogleMapLine(pt.latitude, pt.longitude);
							LogUtils.logDebug("jerry", "#####init mPolyLine");
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						try {
							mGoogleMap.clear();
							LatLng pt_start = MainActivity.points.get(0);
							drawMarker(pt_start.latitude, pt_start.longitude,
									R.drawable.icon_speed_start);
							LatLng ptend = MainActivity.points.get(MainActivity.points
									.size() - 1);
							drawMarker(ptend.latitude, ptend.longitude,
									R.drawable.icon_speed_end2);
							drawGoogleMapLine(pt.latitude, pt.longitude);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			} else if (intent.getAction().equals(ACITON_UPLOAD_SUCCESS)) {
				Utils.showToast(FullScreenActivity.this,
						getString(R.string.save_trace_success));
				uploadBar.setVisibility(View.GONE);
			} else if (intent.getAction().equals(ACITON_UPLOAD_FAIL)) {
				Utils.showToast(FullScreenActivity.this,
						getString(R.string.save_trace_fail));
				uploadBar.setVisibility(View.GONE);
			} else if (intent.getAction().equals(ACITON_UPLOAD_REFRSH)) {
				uploadBar.setVisibility(View.GONE);
				Log.e("strong", "圈圈死了");
			} else if (intent.getAction().equals(MAINACITIVTY_GET_POINT)) {
				if (mLatitude != 0 && mLongitude != 0) {
					MainActivity.points.add(new LatLng(mLatitude, mLongitude));
				}
			} else if (intent.getAction().equals(SHOW_GPS_SIGN)) {
				Bundle b = intent.getExtras();
				tvGpsInfo.setText(b.getString(GPS_BROADCAST_BUNDLE));
			} else if (intent.getAction().equals(SEND_START_POINT)) {
				if (mapSetting == 1) {
					try {
						if (!isEnd) {
							Bundle b = intent.getExtras();
							LatLng latlng = new LatLng(b.getDouble(GPS_LATITUDE),
									b.getDouble(GPS_LONGITUDE));
							if (notStartLastPoint != null) {
								if (AMapUtils.calculateLineDistance(latlng,
										notStartLastPoint) > POINT_DISTANCE_LAST) {
									notStartLastPoint = latlng;
									aMap.clear();
									if (MainActivity.firstGetMap) {
										aMap.moveCamera(CameraUpdateFactory
												.changeLatLng(latlng));
									}
									MainActivity.firstGetMap = false;
									aMap.addMarker(new MarkerOptions()
											.position(latlng)
											.icon(BitmapDescriptorFactory
													.fromResource(R.drawable.icon_speed_end2)));
								}
							} else {
								notStartLastPoint = latlng;
								aMap.clear();
								if (MainActivity.firstGetMap) {
									aMap.moveCamera(CameraUpdateFactory
											.changeLatLng(latlng));
								}
								MainActivity.firstGetMap = false;
								aMap.addMarker(new MarkerOptions()
										.position(latlng)
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.icon_speed_end2)));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						if (!isEnd) {
							Bundle b = intent.getExtras();
							LatLng latlng = new LatLng(b.getDouble(GPS_LATITUDE),
									b.getDouble(GPS_LONGITUDE));
							// The same one-time map-choice check as for route points, applied to
							// the first pre-start position in Google mode.
							if (mFirstShowGoogleSettingDialog
									&& !netDialog.isShowing()
									&& Utils.isZHLocation(FullScreenActivity.this,
											latlng.latitude, latlng.longitude)
									&& mapSetting == 0) {
								mFirstShowGoogleSettingDialog = false;
								showMapDialog();
							} else {
								mFirstShowGoogleSettingDialog = false;
							}

							if (notStartLastPoint != null) {
								if (AMapUtils.calculateLineDistance(latlng, notStartLastPoint) > POINT_DISTANCE_LAST) {
									notStartLastPoint = latlng;
									mGoogleMap.clear();
									if (MainActivity.firstGetMap) {
										cameraFocusOnMe(latlng.latitude,
												latlng.longitude);
									}
									MainActivity.firstGetMap = false;
									drawMarker(latlng.latitude, latlng.longitude,
											R.drawable.icon_speed_end2);
								}
							} else {
								notStartLastPoint = latlng;
								mGoogleMap.clear();
								if (MainActivity.firstGetMap) {
									cameraFocusOnMe(latlng.latitude, latlng.longitude);
								}
								MainActivity.firstGetMap = false;
								drawMarker(latlng.latitude, latlng.longitude,
										R.drawable.icon_speed_end2);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

	/**
	 * The action list must match what onReceive handles. Connectivity changes are also registered,
	 * but no branch handles them. The receiver registered here is unregistered in onPause.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		myIntentFilter.addAction(STEP_RECEIVER_PREMISSION);
		myIntentFilter.addAction(ACITON_UPLOAD_FAIL);
		myIntentFilter.addAction(ACITON_UPLOAD_SUCCESS);
		myIntentFilter.addAction(MAINACITIVTY_GET_POINT);
		myIntentFilter.addAction(SHOW_GPS_SIGN);
		myIntentFilter.addAction(SEND_START_POINT);
		myIntentFilter.addAction(ACITON_UPLOAD_REFRSH);
		registerReceiver(mReceiver, myIntentFilter);
	}

	@Override
	public void onUnlock() {
		slidingRelativeLayout.setVisibility(View.GONE);
		slidingRelativeLayout.initLayout();
		isLock = false;
		ivLock.setVisibility(View.VISIBLE);
		Utils.startAutoBrightness(this);
		llSpeed.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds one two-point polyline for each consecutive pair, so n points give n - 1 segments, and
	 * lists of zero or one point draw nothing.
	 */
	private void DrawTrailLine(AMap aMap, List<StepPointInfo> mPointInfo) {
		for (int i = 1; i < mPointInfo.size(); i++) {
			LatLng latlngStart = new LatLng(
					mPointInfo.get(i - 1).getmLatitude(), mPointInfo.get(i - 1).getmLongitude());
			LatLng latlngEnd = new LatLng(mPointInfo.get(i).getmLatitude(),
					mPointInfo.get(i).getmLongitude());

			aMap.addPolyline((new PolylineOptions())
					.add(latlngStart, latlngEnd)
					.color(getResources().getColor(R.color.step_poly_line))
					.width(LINE_WIDTH));
		}
	}

	/**
	 * The thread does not draw. It only posts DRAW_LINE, so the polyline is added by myHandler on
	 * the thread that created it, the main thread.
	 */
	public class DrawLineThread extends Thread {
		AMap aMap;

		public DrawLineThread(AMap aMap) {
			this.aMap = aMap;
		}

		@Override
		public void run() {
			super.run();
			isDrawLineThreadRun = true;
			Message msg = new Message();
			msg.what = DRAW_LINE;
			msg.obj = aMap;
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * Created on the main thread, so DRAW_LINE is handled there. It rebuilds the AMap polyline
	 * from the full shared list when there are at least two points, drawing on the activity's aMap
	 * field, then clears isDrawLineThreadRun.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DRAW_LINE:
				if (MainActivity.points.size() >= 2) {
					try {
						options = new PolylineOptions()
								.width(LINE_WIDTH)
								.geodesic(true)
								.color(getResources().getColor(
										R.color.step_poly_line));
						
						options.addAll(MainActivity.points);
						aMap.addPolyline(options);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				isDrawLineThreadRun = false;
				break;

			default:
				break;
			}

		};
	};

	/**
	 * On confirmation, the walk is closed in a fixed order. Location stops, the route is copied
	 * into track before the shared list is cleared, isEnd is set, and the service is stopped. The
	 * flag for exiting before start is set so onDestroy broadcasts the exit. Visitors get both
	 * record tables wiped and return before any sync or save screen.
	 */
	private void showExitDialog() {
		Utils.showComplexChoiceDialog(this,
				getString(R.string.gps_not_enable_title),
				getString(R.string.is_exit_step),
				getString(R.string.dialog_cancle),
				getString(R.string.dialog_ok), null,
				new MyDialogClickInterface() {
					@Override
					public void onClick() {
						try {
							LogUtils.logDebug("jerry",
									"click end point size : ");
							deactivate();
							MainActivity.IfOrNotStartStep = false;
							ArrayList<LatLng> track = new ArrayList<LatLng>();
							if (MainActivity.points != null && MainActivity.points.size() > 0) {
								track.addAll(MainActivity.points);
								MainActivity.points.clear();
							}
							isEnd = true;
							// If is not bind to service, this will be null
							if (mService != null) {
								mService.unRegisterCallBack();
								stopStepService();
							} else {
								getApplicationContext().unbindService(mConnection);
								stopService(traceStepService);
								MyApplication.STEP_ISALIVE = false;
							}
							isStart = false;
							isPause = false;
							MainActivity.isBeforeStartExitLine = true;
							llSpeed.setVisibility(View.GONE);
							tvShare.setVisibility(View.VISIBLE);
							ivLock.setVisibility(View.INVISIBLE);
							if (!Utils
									.getNetWorkStatus(FullScreenActivity.this)) {
								Utils.showToast(
										FullScreenActivity.this,
										getString(R.string.no_network_to_upload_syncdata));
							}
							uploadBar.setVisibility(View.VISIBLE);
							if (Utils.isVisitor(FullScreenActivity.this)) {
								ClearLiteSportDateThread thread = new ClearLiteSportDateThread();
								thread.start();
								ClearLiteSportForDrawDateThread thread1 = new ClearLiteSportForDrawDateThread();
								thread1.start();
								uploadBar.setVisibility(View.GONE);
								return;
							}
							doLiteSync();
							// The walk goes on to its save screen (mood, note, photos), with the
							// totals shown here; no per-km splits are recorded.
							TranceHistory walk = new TranceHistory();
							walk.setType("0");
							walk.setStartTime(startTimer);
							walk.setEndTime(System.currentTimeMillis());
							walk.setTime(getFormatTime(timer));
							walk.setDistance(df1.format(playDistance));
							walk.setCalorie(df1.format(cal));
							walk.setSpeed(df.format(TraceStepService.speed));
							startActivity(new Intent(FullScreenActivity.this, TranceSaveActivity.class)
									.putExtra("tranceHistory", walk).putParcelableArrayListExtra("tranceLatLngs", track)
									.putExtra("traceSpeeds", new ArrayList<TraceSpeed>()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Runs on a new thread. It saves the pending per-minute record unless the service is already
	 * saving, then runs SyncTraceLite.doSync. Any exception broadcasts ACITON_UPLOAD_FAIL, and the
	 * receiver uses that to hide the progress bar while registered.
	 */
	private void doLiteSync() {
		new Thread(new Runnable() {
			public void run() {
				try {
					if (mService != null && !mService.mSaving) {
						mService.saveSportRecordMin();
					}
					SyncTraceLite mSyncLite = new SyncTraceLite(FullScreenActivity.this);
					mSyncLite.doSync();
				} catch (Exception e) {
					e.printStackTrace();
					sendBroadcast(new Intent(ACITON_UPLOAD_FAIL));
				}
			}
		}).start();
	}

	/**
	 * Same as doLiteSync, but it calls doTraceSync without saving a per-minute record first.
	 */
	private void doTraceLiteSync() {
		new Thread(new Runnable() {
			public void run() {
				try {
					SyncTraceLite mSyncLite = new SyncTraceLite(FullScreenActivity.this);
					mSyncLite.doTraceSync();
				} catch (Exception e) {
					e.printStackTrace();
					sendBroadcast(new Intent(ACITON_UPLOAD_FAIL));
				}
			}
		}).start();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is always reported as handled: it finishes the screen only when it is not
		// locked. Other keys go on to default handling.
		boolean flag = true;
		try {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				if (!isLock) {
					sendBroadcast(new Intent(ACTION_EXIT_STEP_ACTIVITY));
					finish();
				}
			} else if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
				flag = super.dispatchKeyEvent(event);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If handling throws, the key goes to default dispatch and its result is returned.
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	/**
	 * Choosing to log in wipes the draw-record table, broadcasts the step exit, stops the service,
	 * broadcasts the logout action and opens LoginActivity. Giving up closes the dialog without
	 * any action.
	 */
	public void showLoginDialogToVisitor(final Context mContext) {
		try {
			Utils.showComplexChoiceDialog(mContext, null,
					mContext.getString(R.string.visitor_dialog_message_login),
					mContext.getString(R.string.login_now),
					mContext.getString(R.string.btn_give_up_label),
					new MyDialogClickInterface() {

						@Override
						public void onClick() {
							try {
								ClearLiteSportForDrawDateThread thread = new ClearLiteSportForDrawDateThread();
								thread.start();
								mContext.sendBroadcast(new Intent(
										ACTION_EXIT_STEP));
								if (mService != null) {
									mService.unRegisterCallBack();
								}
								stopStepService();
								isStart = false;
								isPause = false;
								mContext.sendBroadcast(new Intent(BaseActivity.ACTION_LOGOUT));
								Intent intent = new Intent();
								intent.setClass(mContext, LoginActivity.class);
								mContext.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares the default locale's country with Locale.CHINA's country code, "CN".
	 */
	private boolean isZh() {
		String country = Locale.getDefault().getCountry();
		LogUtils.logDebug("****country=" + country);
		return country.equals(Locale.CHINA.getCountry());
	}

	/**
	 * Starts AMap location data requests every 2000 ms or 1 m without setting mListener. Those
	 * fixes are forwarded only if activate has already set a listener.
	 */
	public void initMapLocation() {
		mAMapLocationManager = LocationManagerProxy
				.getInstance(FullScreenActivity.this);
		mAMapLocationManager.requestLocationData("lbs", 2000, 1, this);
	}

	/**
	 * Tears down the AMap location proxy in the same way as deactivate.
	 */
	public void disMapLocation() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	/**
	 * Deletes every row of SportRecordMinTable off the main thread, since a null selection matches
	 * all rows. Failures are logged.
	 */
	private class ClearLiteSportDateThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				ContentResolver contentResolver = getContentResolver();
				int rows = contentResolver.delete(
						DataStore.SportRecordMinTable.CONTENT_URI, null, null);
				LogUtils.logDebug("****delete lite sport rows=" + rows);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes every row of SportRecordMinForDrawTable off the main thread. Failures are logged.
	 */
	private class ClearLiteSportForDrawDateThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				ContentResolver contentResolver = getContentResolver();
				int rows = contentResolver.delete(
						DataStore.SportRecordMinForDrawTable.CONTENT_URI, null,
						null);
				LogUtils.logDebug("****delete lite sport rows=" + rows);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Service callbacks. A step change moves to the UI thread, stores the count and posts
	 * REFREASH_VIEW. Distance and calorie changes are only stored and appear at the next
	 * REFREASH_VIEW. A time change stores the value and posts TIME_REFRESH.
	 */
	private TraceStepService.ICallback mCallbackStep = new TraceStepService.ICallback() {
		public void stepsChanged(final int value) {

			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tempSteps = value;
						handler.sendEmptyMessage(REFREASH_VIEW);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void paceChanged(int value) {
		}

		public void distanceChanged(float value) {
			mdistance = value;
		}

		public void speedChanged(float value) {
		}

		public void caloriesChanged(float value) {
			mcalories = value;
		}

		public void timeChanged(long value) {
			timer = value;
			if (timer <= 0) {
				LogUtils.logDebug("time error");
			}
			handler.sendEmptyMessage(TIME_REFRESH);
		}

		@Override
		public void historyChange() {

		}
	};

	/**
	 * Running totals rebuilt from zero on every REFREASH_VIEW. cal is also read when the walk is
	 * saved.
	 */
	long total = 0;
	double cal = 0;
	float dic = 0;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TIME_REFRESH:

				tvTime.setText(getFormatTime(timer));
				double speed;
				// Speed in km/h is playDistance divided by whole seconds, times 3.6. For example,
				// 1200 over 600000 ms is 1200 / 600 * 3.6 = 7.2. At 1000 ms or less it shows 0,
				// and below 1000 ms the integer seconds would be 0. The value is also published to
				// TraceStepService.speed.
				if (timer <= 1000) {
					speed = 0;
				} else {
					speed = playDistance / (timer / 1000) * 3.6;
				}
				tvSpeed.setText(FullScreenActivity.getTotalSpeed(
						FullScreenActivity.this, df.format(speed), "km/h"));
				TraceStepService.speed = speed;

				break;
			case REFREASH_VIEW:
				// Totals are the service's live values plus every stored per-minute record since
				// startTimer. For example, 120 live steps plus records of 300 and 250 steps show
				// "670". A summed distance of 1534 is divided by 1000 and shown as "1.53".
				// playDistance is updated here for the speed calculation.
				total = 0;
				cal = 0;
				dic = 0;
				total += tempSteps;
				cal += mcalories;
				dic += mdistance;

				List<SportItemMin> mSportItemMins = DatabaseUtils
						.getSportByAfterTimeForDraw(FullScreenActivity.this,
								startTimer);
				for (int i = 0; i < mSportItemMins.size(); i++) {
					total += mSportItemMins.get(i).getStep();
					cal += mSportItemMins.get(i).getCalorie();
					dic += mSportItemMins.get(i).getDistance();
				}
				final long showStep = total;
				final double showCal = cal;
				final double showDis = dic;
				playDistance = dic;
				// The handler already runs on the main thread, so runOnUiThread executes this
				// block immediately.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						tvSport.setText(Utils.formatStringWithComma(showStep
								+ ""));
						double distance = showDis;
						distance = distance / 1000;
						tvDistance
								.setText(getTotalDistance(FullScreenActivity.this,
										df.format(distance),
										getString(R.string.unit_mile)));
						String carl = df1.format(showCal);
						tvCalorie.setText(getTotalDistance(
								FullScreenActivity.this,
								Utils.formatStringWithComma(carl),
								getString(R.string.unit_carl)));
						

					}
				});

				break;
			case NO_DATA_SHARE:
				Utils.showToast(FullScreenActivity.this,
						getString(R.string.no_data_share));
				break;
			case CONNECTION_ERROR:
				Utils.showToast(FullScreenActivity.this,
						getString(R.string.connection_error));
				break;
			case NO_MOUNT_SDCARD:
				Utils.showToast(FullScreenActivity.this,
						getString(R.string.no_mount_sdcard));
				break;
			case NO_SHARE_PICTURE:
				Utils.showToast(getApplicationContext(),
						getString(R.string.no_share_picture));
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
			// Any existing progress dialog is dismissed and dropped before a new one is built with
			// the text in msg.obj.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							FullScreenActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Starting the service before binding keeps it running after unbind until it is stopped. The
	 * binding uses the application context, which is also what unbindStepService and
	 * stopStepService use.
	 */
	private void bindStepService() {
		LogUtils.logDebug("&&&&&&&step [SERVICE] Bind");
		startService(traceStepService);
		getApplicationContext().bindService(traceStepService, mConnection,
				Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
	}

	/**
	 * Only unbinds. The started service keeps counting.
	 */
	private void unbindStepService() {
		LogUtils.logDebug("&&&&&&&&&&&step [SERVICE] UnBind");
		getApplicationContext().unbindService(mConnection);
	}

	/**
	 * Does nothing unless bound. Otherwise it unbinds, stops the service, calls stopSelf and
	 * clears STEP_ISALIVE, so a later onCreate does not restore a running session.
	 */
	private void stopStepService() {
		if (mService != null) {
			LogUtils.logDebug("[SERVICE] stopService");
			getApplicationContext().unbindService(mConnection);
			stopService(traceStepService);
			mService.stopSelf();
			MyApplication.STEP_ISALIVE = false;
		}
	}

	/**
	 * Summed distance from the latest REFREASH_VIEW. TIME_REFRESH uses it for speed, and the saved
	 * walk uses it for distance.
	 */
	float playDistance;
	private boolean isNetOpend;

	/**
	 * Builds the share image from a Google snapshot on a new thread. Progress and error toasts go
	 * through handler, and the flow matches onMapScreenShot.
	 */
	final GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {

		@Override
		public void onSnapshotReady(final Bitmap snapshot) {

			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = SHOW_PROGRESS_DIALOG;
					msg.obj = getString(R.string.sharing);
					handler.sendMessage(msg);
					String steps = tvSport.getText().toString().replace(",", "");
					String distance = tvDistance.getText().toString()
							.replace(" ", "");
					String calorie = tvCalorie.getText().toString();
					String speed = tvSpeed.getText().toString().replace(" ", "");
					long nowTime = timer / 1000;
					long second = nowTime % 60;
					long minute = (nowTime % 3600) / 60;
					long hour = nowTime / 3600;
					// A zero minute count is raised to 1. For example, 30 s gives 0 h 1 min, and
					// 3620 s gives hour 1 with minute 0, which also becomes 1.
					if (minute == 0 && second <= 60) {
						minute = 1;
					}
					String sendString = String.format(
							getString(R.string.speed_share1),
							Utils.formatStringWithComma(steps), hour, minute,
							distance,calorie, speed);
					// Commas are stripped from the step text before parsing, so "1,234" becomes
					// 1234. Zero steps dismiss the progress dialog and show the no-data toast
					// instead of sharing.
					if (steps != null && !steps.equals("")) {
						if (Integer.valueOf(steps) == 0) {
							handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
							handler.sendEmptyMessage(NO_DATA_SHARE);
							return;
						}
					}
					if (Utils.getNetWorkStatus(FullScreenActivity.this)
							&& topView != null) {
						Bitmap bitmapfore = Utils.convertViewToBitmap(topView);
						String pathString = Utils.saveBitmapToSdcard("share_"
								+ Utils.getDateFormat3(System
										.currentTimeMillis()), Utils
								.toConformBitmap(snapshot, bitmapfore, 0));
						// A null path shows the no-picture toast, and both "-1" and "-2" show the
						// no-SD-card toast. Any other value is treated as the saved file, which
						// opens WXEntryActivity and records a BiRecord entry.
						if (pathString != null) {
							if ("-1".equals(pathString)) {
								handler.sendEmptyMessage(NO_MOUNT_SDCARD);
							} else if ("-2".equals(pathString)) {
								handler.sendEmptyMessage(NO_MOUNT_SDCARD);
							} else {
								Intent intent = new Intent();
								intent.setClass(FullScreenActivity.this,
										WXEntryActivity.class);
								intent.putExtra("path", pathString);
								intent.putExtra("type",
										WXEntryActivity.SHARE_STEP_PIC);
								intent.putExtra("value", sendString);
								startActivity(intent);
								LogUtils.logDebug("BI", "***069一鍵分享***");
								BiRecord bdBi69 = new BiRecord(
										FullScreenActivity.this);
								bdBi69.addContact("02", "069", null);
							}
						} else {
							handler.sendEmptyMessage(NO_SHARE_PICTURE);
						}
						handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					} else {
						handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						handler.sendEmptyMessage(CONNECTION_ERROR);
					}
				}
			}).start();
		}
	};
	private boolean firstPoint = true;

	/**
	 * Gets the AMap screenshot and runs the same share flow as the Google callback on a new
	 * thread. The overlay is topView rendered to a bitmap and combined with the screenshot by
	 * Utils.toConformBitmap. The file name is "share_" plus the formatted current time.
	 */
	@Override
	public void onMapScreenShot(final Bitmap bitmap) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = SHOW_PROGRESS_DIALOG;
				msg.obj = getString(R.string.sharing);
				handler.sendMessage(msg);
				String steps = tvSport.getText().toString().replace(",", "");
				String distance = tvDistance.getText().toString()
						.replace(" ", "");
				String calorie = tvCalorie.getText().toString()
						.replace(",", "");
				String speed = tvSpeed.getText().toString().replace(" ", "");
				long nowTime = timer / 1000;
				long second = nowTime % 60;
				long minute = (nowTime % 3600) / 60;
				long hour = nowTime / 3600;
				// A zero minute count is raised to 1, the same rule as in the Google flow.
				if (minute == 0 && second <= 60) {
					minute = 1;
				}
				String sendString = String.format(
						getString(R.string.speed_share1),
						Utils.formatStringWithComma(steps), hour, minute,
						distance, calorie, speed);
				if (steps != null && !steps.equals("")) {
					if (Integer.valueOf(steps) == 0) {
						handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						handler.sendEmptyMessage(NO_DATA_SHARE);
						return;
					}
				}
				// Without network, or without topView, only the connection-error toast is shown.
				if (Utils.getNetWorkStatus(FullScreenActivity.this)
						&& topView != null) {
					Bitmap bitmapfore = Utils.convertViewToBitmap(topView);
					String pathString = Utils.saveBitmapToSdcard("share_"
							+ Utils.getDateFormat3(System.currentTimeMillis()),
							Utils.toConformBitmap(bitmap, bitmapfore, 0));
					if (pathString != null) {
						if ("-1".equals(pathString)) {
							handler.sendEmptyMessage(NO_MOUNT_SDCARD);
						} else if ("-2".equals(pathString)) {
							handler.sendEmptyMessage(NO_MOUNT_SDCARD);
						} else {
							Intent intent = new Intent();
							intent.setClass(FullScreenActivity.this,
									WXEntryActivity.class);
							intent.putExtra("path", pathString);
							intent.putExtra("type",
									WXEntryActivity.SHARE_STEP_PIC);
							intent.putExtra("value", sendString);
							startActivity(intent);
							LogUtils.logDebug("BI", "***069一鍵分享***");
							BiRecord bdBi69 = new BiRecord(
									FullScreenActivity.this);
							bdBi69.addContact("02", "069", null);
						}
					} else {
						handler.sendEmptyMessage(NO_SHARE_PICTURE);
					}
					handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				} else {
					handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					handler.sendEmptyMessage(CONNECTION_ERROR);
				}
			}
		}).start();
	}

	/**
	 * Last pre-start position drawn on the map. null means the next SEND_START_POINT draws without
	 * the distance check, and onPause resets it.
	 */
	private LatLng notStartLastPoint = null;

	/**
	 * 移动地图
	 */
	private void cameraFocusOnMe(double lat, double lng) {
		// Converts to a Google LatLng and animates to zoom 16, the same as ZOOM_LEVEL on AMap.
		com.google.android.gms.maps.model.LatLng latlng = new com.google.android.gms.maps.model.LatLng(
				lat, lng);
		CameraPosition camPosition = new CameraPosition.Builder().target(
				latlng).zoom(16).build();
		mGoogleMap
				.animateCamera(com.google.android.gms.maps.CameraUpdateFactory
						.newCameraPosition(camPosition));

	}

	/**
	 * Does nothing when the Google map is null. Markers are anchored at the icon center, so the
	 * icon sits over the point.
	 */
	private void drawMarker(double lat, double lng, int drawid) {
		if (mGoogleMap != null) {
			com.google.android.gms.maps.model.LatLng latlng = new com.google.android.gms.maps.model.LatLng(
					lat, lng);
			com.google.android.gms.maps.model.MarkerOptions markerOpt = new com.google.android.gms.maps.model.MarkerOptions();
			markerOpt.position(latlng);
			markerOpt.draggable(false);
			markerOpt.visible(true);
			markerOpt.anchor(0.5f, 0.5f);
			markerOpt.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory
					.fromResource(drawid));
			mGoogleMap.addMarker(markerOpt);
		}
	}

	/**
	 * Converts every AMap point in MainActivity.points to a Google LatLng and adds them as one
	 * polyline. The arguments are not read, so the whole shared route is drawn. The width is set
	 * on the returned polyline.
	 */
	private void drawGoogleMapLine(double lat, double lng) {
		com.google.android.gms.maps.model.PolylineOptions polylineOpt = new com.google.android.gms.maps.model.PolylineOptions();
		List<com.google.android.gms.maps.model.LatLng> listLatLng = new ArrayList<com.google.android.gms.maps.model.LatLng>();
		for (LatLng item : MainActivity.points) {
			listLatLng
					.add(new com.google.android.gms.maps.model.LatLng(item.latitude, item.longitude));
		}
		polylineOpt.addAll(listLatLng);
		polylineOpt.color(getResources().getColor(R.color.step_poly_line));
		com.google.android.gms.maps.model.Polyline polyline = mGoogleMap.addPolyline(polylineOpt);
		polyline.setWidth(LINE_WIDTH);
	}

	/**
	 * Google map from the fragment, assigned in initView and again in initGoogleMap when still
	 * null.
	 */
	private GoogleMap mGoogleMap;

	private PolylineOptions polylineoptions;
}
