/*
 * Shows a recorded walk, run or ride trace for review before it is saved. Summary text comes from
 * the TranceHistory passed in the intent, and the path is drawn on either an AMap view or a Google
 * map fragment, picked by the "map_mode" preference. Three tabs switch between the map, a speed
 * list and a photo pager. Offline, Save writes a row through the content resolver; online, it
 * uploads any photos first and then posts the trace JSON from background threads. Those threads
 * report only through the handler. Its success branch screenshots the active map for
 * ShareTraceActivity, and any result from that activity finishes this one.
 */
package com.mobile.chilinehealth.steps;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.community.PhotoSelectActivityNew;
import com.mobile.chilinehealth.community.PoPictureChangeIconActivity;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.UploadSharePictureReturn;
import com.mobile.chilinehealth.http.model.UploadTrancePost;
import com.mobile.chilinehealth.log.FileLog;
import com.mobile.chilinehealth.model.TraceSpeed;
import com.mobile.chilinehealth.model.TranceHistory;
import com.mobile.chilinehealth.steps.adapter.ASCSortComparator;
import com.mobile.chilinehealth.steps.adapter.SpeedAdapterA;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the tabs, photo buttons, Save and the exit dialog buttons. It
 * also listens to the photo pager for dot updates and receives the AMap screenshot that follows a
 * successful save.
 */
@SuppressLint("NewApi")
public class TranceSaveActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener,
		AMap.OnMapScreenShotListener {
	/**
	 * Stroke width shared by the AMap polyline options and the Google polyline drawn in
	 * drawGoogleMapLine.
	 */
	private static final float LINE_WIDTH = 12f;
	/**
	 * Zoom used for AMap camera moves; the Google camera in cameraFocusOnMe uses its own literal
	 * 16f.
	 */
	private static final int ZOOM_LEVEL = 16;

	/**
	 * Message codes for the handler, which is the only route by which the worker threads below
	 * touch the UI. SHOW_PROGRESS_DIALOG reads its text from msg.obj when the sender sets one.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 18;
	private static final int DISMISS_PROGRESS_DIALOG = 19;
	private static final int SHOW_TOAST_MESSAGE = 20;
	private static final int UPLOAD_TRACE_SUCCESS = 21;
	/**
	 * Request code for PoPictureChangeIconActivity, whose "changeicon" extra chooses the gallery
	 * (1) or the camera (2) in onActivityResult.
	 */
	private static final int REQUEST_CHANGE_ICON = 102;
	private static final int SHOW_TOAST_WITH_COMFIM = 22;
	private static final int CONNECTION_ERROR = 147;
	private static final int NO_MOUNT_SDCARD = 148;
	private static final int NO_SHARE_PICTURE = 149;

	/**
	 * Any result for this request code finishes the activity, whatever its resultCode.
	 */
	private static final int SHARE_REQUEST_CODE = 150;

	/**
	 * Set to "yes" only when the user confirms leaving from the exit dialog; nothing in this class
	 * resets it.
	 */
	public static String isClearMap = "";
	private ImageView ivBack, ivMap, ivTrend, ivCamera, ivNoPhote, ivPhotoCenter,
			ivPhoto;
	private RelativeLayout rlMap, rlTrend, rlCamera;
	private FrameLayout flCamera;
	private LinearLayout doLayout;
	private TextView tvSave, tvTime, tvDate, tvDistance, tvCal, tvSpeed,
			tvTimeLength, tvTitle;
	private TextureMapView pathMap;
	private GoogleMap mGoogleMap;
	private ListView speedListView;
	private SpeedAdapterA speedAdapter;
	private AMap aMap;

	/**
	 * AMap polyline style; refrshTrancePath appends points to this instance for two-point traces
	 * and replaces it with a fresh one for longer traces.
	 */
	private PolylineOptions options;
	/**
	 * Local file paths of the attached photos; the pager, the dots, the offline save and the
	 * picture upload all read this list, and the camera and picker results change it in place.
	 */
	private ArrayList<String> picList;

	/**
	 * Filled only by toJson for the offline database row; the upload thread builds its own local
	 * arrays with the same names instead.
	 */
	private JSONArray heartSpeedJsonArray;
	private JSONArray coordinateJsonArray;

	private ViewPager viewPager;
	/**
	 * One dot view per photo, rebuilt by initDots whenever picList changes, and indexed by pager
	 * position in setCurrentDot.
	 */
	private ImageView[] mDots;
	private MyAdapter adapter;
	private RadioGroup rbGroup;
	private RadioButton rbHappy, rbShy, rbIll;

	private EditText etContent;
	private Dialog exitDialog;
	private ScrollView mScrollView;

	private FrameLayout flMap;
	private Dialog mProgressDialog;
	private ContentResolver mResolver;
	/**
	 * Set from the "tranceHistory" intent extra in onCreate; most of the UI and both save paths
	 * read from it, so it must be present.
	 */
	private TranceHistory tranceHistory;
	private ArrayList<LatLng> tranceLatLngs = new ArrayList<LatLng>();
	/**
	 * Speed rows from the intent, sorted in onCreate; traceSpeedsCache is the copy handed to the
	 * list adapter.
	 */
	private List<TraceSpeed> traceSpeeds = new ArrayList<TraceSpeed>();
	private List<TraceSpeed> traceSpeedsCache = new ArrayList<TraceSpeed>();
	/**
	 * Default share text built in initView; it fills the edit box and is stored in the offline row
	 * as "shareInfo".
	 */
	private String shareInfo;
	private SharedPreferencesSettings preferencesSettings;

	/**
	 * Comma-joined photo paths for the offline row, built by toJson; it starts empty and is only
	 * ever prepended to.
	 */
	private String mPhotoStr = "";

	/**
	 * Snapshot of the edit box taken when Save is tapped; only the offline database insert reads
	 * it.
	 */
	private String description = "";

	/**
	 * Mood codes; the chosen one is sent as "mood" on upload, stored as "emoji" offline, and
	 * copied into tranceHistory before sharing.
	 */
	private final int EMOJI_HAPPY = 0, EMOJI_SHY = 1, EMOJI_ILL = 2;

	private RelativeLayout mGoogleRelativelayout;

	private int currentEmoji = EMOJI_HAPPY;
	/**
	 * Value 1 selects the AMap view; any other value selects the Google map fragment.
	 */
	private int mapSetting;

	/**
	 * Set by either map's loaded callback. An online save without photos waits for it, because
	 * success ends in a map screenshot.
	 */
	private boolean mIsLoaded;

	/**
	 * Folder that doTakePhoto creates and writes camera photos into.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	/**
	 * File created before the camera intent is launched; the CAMERA_WITH_DATA result adds its path
	 * to picList.
	 */
	private File mCurrentPhotoFile;
	private static final int CAMERA_WITH_DATA = 103;
	private static final int REQUEST_PICKE_PICTURE = 104;
	/**
	 * Built during field initialisation, so it is bound to the thread that creates the activity.
	 * Worker threads post dialog, toast and success events here rather than touching views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Dismisses and drops any dialog already shown, so that only one progress dialog is
			// tracked at a time.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					String mStr = (String) msg.obj;
					mProgressDialog = com.mobile.chilinehealth.utils.Utils
							.getProgressDialog(TranceSaveActivity.this, mStr);
					mProgressDialog.show();
				} catch (Exception e2) {
					e2.printStackTrace();
				}

				break;
			case SHOW_TOAST_MESSAGE:
				try {
					String str = msg.obj.toString();
					com.mobile.chilinehealth.utils.Utils.showToast(
							TranceSaveActivity.this, str);
				} catch (Exception e2) {
					e2.printStackTrace();
				}

				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				// Dismissal also re-enables Save, so each failure path that sends this message
				// lets the user retry.
				tvSave.setClickable(true);
				break;
			case NO_SHARE_PICTURE:
				String tip = getString(R.string.no_share_picture);
				Utils.showToast(getApplicationContext(), tip);
				break;
			case CONNECTION_ERROR:
				String msg4 = getString(R.string.connection_error);
				com.mobile.chilinehealth.utils.Utils.showToast(
						TranceSaveActivity.this, msg4);
				break;
			case NO_MOUNT_SDCARD:
				String msg5 = getString(R.string.no_mount_sdcard);
				com.mobile.chilinehealth.utils.Utils.showToast(
						TranceSaveActivity.this, msg5);
				break;
			// Copies the current mood and text into tranceHistory before the screenshot, so the
			// share screen receives them along with the bitmap.
			case UPLOAD_TRACE_SUCCESS:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}

				String content = etContent.getText().toString();
				tranceHistory.setEmoji(currentEmoji);
				tranceHistory.setShareInfo(content);

				// AMap answers through onMapScreenShot; Google answers through the callback field
				// near the end of the class.
				if (mapSetting == 1) {
					aMap.getMapScreenShot(TranceSaveActivity.this);
				} else {
					mGoogleMap.snapshot(callback);
				}
				break;
			// Sent after an offline database insert; confirming the dialog sends
			// UPLOAD_TRACE_SUCCESS, so offline saves also continue to the screenshot and share
			// screen.
			case SHOW_TOAST_WITH_COMFIM:
				com.mobile.chilinehealth.utils.Utils
						.showSingleChoiceDialog2(
								TranceSaveActivity.this,
								TranceSaveActivity.this.getString(R.string.waring),
								TranceSaveActivity.this.getString(R.string.local_steps_record),
								TranceSaveActivity.this
										.getString(R.string.dialog_confirm_text),
								new MyDialogClickInterface() {
									@Override
									public void onClick() {
										handler.sendEmptyMessage(UPLOAD_TRACE_SUCCESS);
									};

								});
				break;
			}
		}
	};

	/**
	 * Reads the three intent extras first, because initView and the map setup use them. initView
	 * then binds pathMap and the Google container before the chosen map is shown and initialised.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trance_info_activity);

		mResolver = getContentResolver();
		tranceHistory = (TranceHistory) getIntent().getSerializableExtra(
				"tranceHistory");
		tranceLatLngs = getIntent().getParcelableArrayListExtra(
				"tranceLatLngs");
		traceSpeeds = (List<TraceSpeed>) getIntent().getSerializableExtra(
				"traceSpeeds");
		traceSpeedsCache = new ArrayList<TraceSpeed>();

		// Sorted before initView copies the list into the adapter's cache, so the list and the
		// uploaded heartSpeed array both use this order.
		Collections.sort(traceSpeeds, new ASCSortComparator());

		options = new PolylineOptions().width(LINE_WIDTH).geodesic(true)
				.color(getResources().getColor(R.color.step_poly_line));
		preferencesSettings = new SharedPreferencesSettings(this);
		// When "map_mode" is unset, the default of 1 selects AMap.
		mapSetting = preferencesSettings.getPreferenceValue("map_mode", 1);

		initView();

		if (mapSetting == 1) {
			pathMap.setVisibility(View.VISIBLE);
			mGoogleRelativelayout.setVisibility(View.GONE);
			// The texture map view must receive onCreate before initMap calls getMap; the
			// lifecycle methods below keep forwarding to it in the same way.
			pathMap.onCreate(savedInstanceState);
			initMap();
		} else {
			pathMap.setVisibility(View.GONE);
			mGoogleRelativelayout.setVisibility(View.VISIBLE);
			mGoogleMap = ((MapFragment) getFragmentManager().findFragmentById(
					R.id.GoogleMap)).getMap();
			// Centres the Google camera on the first recorded point before initGoogleMap draws the
			// markers and the line.
			if (tranceLatLngs.size() > 0) {
				LatLng ptStart = new LatLng(tranceLatLngs.get(0).latitude,
						tranceLatLngs.get(0).longitude);
				cameraFocusOnMe(ptStart.latitude, ptStart.longitude);
			}

			initGoogleMap();
		}

	}

	/**
	 * Lifecycle calls go to pathMap in both map modes, since the view is inflated even when it is
	 * hidden.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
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

	/**
	 * Binds all views and wires listeners, fills the summary, pager and speed list, and sets the
	 * default share text. tranceHistory must already be set, since several steps read it.
	 */
	private void initView() {

		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvSave = (TextView) findViewById(R.id.tvSave);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvDate = (TextView) findViewById(R.id.tvDate);

		rlMap = (RelativeLayout) findViewById(R.id.rlMap);
		ivMap = (ImageView) findViewById(R.id.ivMap);
		rlTrend = (RelativeLayout) findViewById(R.id.rlTrend);
		ivTrend = (ImageView) findViewById(R.id.ivTrend);
		rlCamera = (RelativeLayout) findViewById(R.id.rlCamera);
		ivNoPhote = (ImageView) findViewById(R.id.ivNoPhote);
		ivPhotoCenter = (ImageView) findViewById(R.id.ivPhotoCenter);
		ivCamera = (ImageView) findViewById(R.id.ivCamera);

		pathMap = (TextureMapView) findViewById(R.id.pathMap);
		speedListView = (ListView) findViewById(R.id.speedList);

		tvDistance = (TextView) findViewById(R.id.tvDistance);
		tvTimeLength = (TextView) findViewById(R.id.tvTimeLength);
		tvSpeed = (TextView) findViewById(R.id.tvSpeed);
		tvCal = (TextView) findViewById(R.id.tvCal);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		flCamera = (FrameLayout) findViewById(R.id.flCamera);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		doLayout = (LinearLayout) findViewById(R.id.dotLayout);
		ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);

		rbGroup = (RadioGroup) findViewById(R.id.rbGroup);
		rbHappy = (RadioButton) findViewById(R.id.rbHappy);
		rbShy = (RadioButton) findViewById(R.id.rbShy);
		rbIll = (RadioButton) findViewById(R.id.rbIll);

		// Starts checked to match the initial currentEmoji of EMOJI_HAPPY.
		rbHappy.setChecked(true);
		flMap = (FrameLayout) findViewById(R.id.flShare);
		mGoogleMap = ((MapFragment) getFragmentManager().findFragmentById(
				R.id.GoogleMap)).getMap();
		mGoogleRelativelayout = (RelativeLayout) findViewById(R.id.google_relativelayout);
		etContent = (EditText) findViewById(R.id.etContent);

		ivBack.setOnClickListener(this);
		tvSave.setOnClickListener(this);
		rlTrend.setOnClickListener(this);
		rlMap.setOnClickListener(this);
		rlCamera.setOnClickListener(this);
		ivPhoto.setOnClickListener(this);
		ivPhotoCenter.setOnClickListener(this);

		// A type of "0" selects wlak_trance_info and "1" selects run_trance_info; any other value
		// falls back to bike_trance_info.
		if (tranceHistory.getType().equals("0")) {
			tvTitle.setText(getString(R.string.wlak_trance_info));
		} else if (tranceHistory.getType().equals("1")) {
			tvTitle.setText(getString(R.string.run_trance_info));
		} else {
			tvTitle.setText(getString(R.string.bike_trance_info));
		}
		// The adapter's getCount reads picList, so the pager is attached only after this
		// assignment.
		picList = tranceHistory.getPicList();
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(this);
		adapter = new MyAdapter();
		viewPager.setAdapter(adapter);
		// Must run before shareInfo is formatted below, because the format reads the distance and
		// calorie text that initData writes.
		initData();

		// Without photos the placeholder and centre button show and the dot row is not built;
		// otherwise initDots builds one dot per photo.
		if (picList == null || picList.size() == 0) {
			ivNoPhote.setVisibility(View.VISIBLE);
			ivPhotoCenter.setVisibility(View.VISIBLE);
			ivPhoto.setVisibility(View.GONE);
		} else {
			initDots();
		}
		// Keeps currentEmoji in step with the radio group; the ids have no default branch, so
		// other ids leave the mood unchanged.
		rbGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbHappy:
					currentEmoji = EMOJI_HAPPY;
					break;
				case R.id.rbShy:
					currentEmoji = EMOJI_SHY;
					break;
				case R.id.rbIll:
					currentEmoji = EMOJI_ILL;
					break;
				}
			}
		});

		// The adapter gets its own copy of the sorted speeds rather than the traceSpeeds list
		// itself.
		traceSpeedsCache.clear();
		traceSpeedsCache.addAll(traceSpeeds);
		speedAdapter = new SpeedAdapterA(this, traceSpeedsCache,
				tranceHistory.getDistance(), true);
		speedListView.setAdapter(speedAdapter);
		// The share text is stamped with the current time, not the trace start time, and it uses
		// the duration text from getFormatTime.
		shareInfo = String.format(
				getString(R.string.share_sport_format_trance),
				Utils.getDateFormat13(System.currentTimeMillis()),
				tvDistance.getText(), tvCal.getText(), getFormatTime());
		etContent.setText(shareInfo);

		// The list sits inside the scroll view, so each touch asks the parent not to intercept it.
		// Returning false still lets the list handle the event and scroll.
		speedListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				speedListView.getParent().requestDisallowInterceptTouchEvent(
						true);
				return false;
			}
		});
	}

	/**
	 * Formats the stored "h:m:s" duration with the unit strings, replacing each "00" part with
	 * "0". A null value or one without a colon gives 0 for all three parts.
	 */
	private String getFormatTime() {
		String time = tranceHistory.getTime();
		String second, minute, hour;
		if (time != null && time.contains(":")) {
			second = time.split(":")[2];
			minute = time.split(":")[1];
			hour = time.split(":")[0];
			if ("00".equals(hour)) {
				hour = "0";
			}
			if ("00".equals(minute)) {
				minute = "0";
			}
			if ("00".equals(second)) {
				second = "0";
			} else if (com.mobile.chilinehealth.utils.Utils.IsNum(second)) {
				second = (Integer.parseInt(second) - 1) + "";
			}
		} else {
			second = "0";
			minute = "0";
			hour = "0";
		}
		return hour + getString(R.string.unit_hours) + minute
				+ getString(R.string.unit_mins) + second
				+ getString(R.string.second);
	}

	/**
	 * Hides the AMap zoom and location buttons, sets the zoom, draws the path, and hooks touch and
	 * load events. It runs again each time the map tab is chosen.
	 */
	private void initMap() {
		aMap = pathMap.getMap();
		/**
		 * 隐藏地图上的缩放控件和定位按钮
		 */
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setMyLocationButtonEnabled(false);
		// Sets the zoom before drawing; the path code then moves to points at the same zoom.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOM_LEVEL));
		refrshTrancePath();
		// While the map is touched, the scroll view is told not to intercept, so a drag pans the
		// map instead of scrolling the page.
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
	 * Fills the time range, date, calories, speed and duration. It shows distance divided by 1000
	 * with up to two decimals, or "0.01" when distance divided by 10 truncates to zero.
	 */
	private void initData() {
		tvTime.setText(Utils.getDateFormat15(tranceHistory.getStartTime())
				+ " - " + Utils.getDateFormat15(tranceHistory.getEndTime()));
		tvDate.setText(Utils.getDateFormat3(tranceHistory.getStartTime()));
		tvCal.setText(tranceHistory.getCalorie());
		DecimalFormat decimalFormat = new DecimalFormat("#.##");
		// For example, "8" gives 0.8, which truncates to 0 and shows "0.01". "1234" gives 123.4,
		// so it shows 1.234 formatted as "1.23". An empty distance leaves the view's layout text.
		if (!TextUtils.isEmpty(tranceHistory.getDistance())) {
			Double count = new Double(Double.valueOf(
					tranceHistory.getDistance()).doubleValue() / 10);
			if (count.intValue() == 0) {
				tvDistance.setText("0.01");
			} else {
				tvDistance
						.setText(decimalFormat.format(Double.valueOf(
								tranceHistory.getDistance()).doubleValue() / 1000));
			}
		}
		tvSpeed.setText(tranceHistory.getSpeed());
		tvTimeLength.setText(tranceHistory.getTime());

	}

	/**
	 * Taps arriving too quickly after the previous one are dropped by ClickUtils before any branch
	 * runs, which also guards Save against double taps.
	 */
	@Override
	public void onClick(View v) {
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.ivBack:
			exitSave();
			break;
		// Map tab: hides the other panels and re-initialises the active map, which clears it and
		// redraws the path each time.
		case R.id.rlMap:
			ivNoPhote.setVisibility(View.GONE);
			ivPhotoCenter.setVisibility(View.GONE);
			resetMapAndTrend(true, false, false);
			speedListView.setVisibility(View.GONE);
			flCamera.setVisibility(View.GONE);
			flMap.setVisibility(View.VISIBLE);
			if (mapSetting == 1) {
				pathMap.setVisibility(View.VISIBLE);
				initMap();
			} else {
				pathMap.setVisibility(View.GONE);
				mGoogleRelativelayout.setVisibility(View.VISIBLE);
				mGoogleMap = ((MapFragment) getFragmentManager()
						.findFragmentById(R.id.GoogleMap)).getMap();
				initGoogleMap();
			}
			break;
		case R.id.rlTrend:
			ivNoPhote.setVisibility(View.GONE);
			ivPhotoCenter.setVisibility(View.GONE);
			speedListView.setVisibility(View.VISIBLE);
			flCamera.setVisibility(View.GONE);
			mGoogleRelativelayout.setVisibility(View.GONE);
			flMap.setVisibility(View.GONE);
			resetMapAndTrend(false, true, false);
			break;
		// Camera tab: shows the placeholder only when there are no photos, then reveals the pager
		// panel.
		case R.id.rlCamera:
			if (picList == null || picList.size() == 0) {
				ivNoPhote.setVisibility(View.VISIBLE);
				ivPhotoCenter.setVisibility(View.VISIBLE);
			} else {
				ivNoPhote.setVisibility(View.GONE);
				ivPhotoCenter.setVisibility(View.GONE);
			}
			resetMapAndTrend(false, false, true);

			flCamera.setVisibility(View.VISIBLE);
			mGoogleRelativelayout.setVisibility(View.GONE);
			flMap.setVisibility(View.GONE);
			speedListView.setVisibility(View.GONE);
			break;
		// Both photo buttons open the chooser; its "changeicon" result decides between gallery and
		// camera.
		case R.id.ivPhotoCenter:
		case R.id.ivPhoto:
			Intent intent = new Intent(this, PoPictureChangeIconActivity.class);
			startActivityForResult(intent, REQUEST_CHANGE_ICON);
			break;
		// Save is disabled first. Each branch below either re-enables it directly or leaves that
		// to the handler or the upload thread.
		case R.id.tvSave:
			tvSave.setClickable(false);
			description = etContent.getText().toString();
			// Offline: toJson must run before SaveToDatabase, which reads the JSON arrays and
			// mPhotoStr it builds. Both run on the main thread.
			if (!com.mobile.chilinehealth.utils.Utils
					.getNetWorkStatus(TranceSaveActivity.this)) {
				handler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				toJson(tranceLatLngs, traceSpeeds, picList);
				SaveToDatabase();
				tvSave.setClickable(true);
			} else {
				if (picList == null || picList.size() == 0) {
					// With no photos, success ends in a map screenshot, so the save waits until
					// the map reports it has loaded.
					if (!mIsLoaded) {
						Utils.showOwerToast(this,
								getString(R.string.map_loading));
						tvSave.setClickable(true);
					} else {
						handler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
						uploadTranceToServer("");
					}
				} else {
					// With photos, uploadPicture sends the images first and starts the trace
					// upload only if they succeed.
					uploadPicture();
				}
			}
			break;
		// The exit dialog's buttons are routed here; OK marks isClearMap and closes the screen
		// without saving.
		case R.id.tvOk:
			if (exitDialog != null && exitDialog.isShowing()) {
				exitDialog.dismiss();
				isClearMap = "yes";
				finish();
			}
			break;
		case R.id.tvCancel:
			if (exitDialog != null && exitDialog.isShowing()) {
				exitDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The share screen's result finishes this activity whatever its result code; all other
	 * requests are handled only on RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SHARE_REQUEST_CODE) {
			finish();
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CHANGE_ICON:
				try {
					// Any exception here, such as missing extras, is caught and printed, so the
					// request does nothing.
					int returnresult = data.getExtras().getInt("changeicon");
					if (returnresult == 1) {
						doPickPhotoFromGallery();
					} else if (returnresult == 2) {

						// The camera is offered only while there are fewer than six photos; the
						// gallery path enforces its own limit through SELECT_MAX_PICTURE.
						if (picList!=null && picList.size()<6) {
							doTakePhoto(); // 用户点击了从照相机获取
						}else {
							Utils.showToast(this, getString(R.string.trance_gps_pic_max));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The camera wrote into mCurrentPhotoFile through EXTRA_OUTPUT, so its path is
			// appended, and the pages and dots are refreshed.
			case CAMERA_WITH_DATA:
				try {
					if (resultCode == RESULT_OK) {
						File mTempFile = new File(
								mCurrentPhotoFile.getAbsolutePath());
						picList.add(mTempFile.getAbsolutePath());
						adapter.notifyDataSetChanged();
						initDots();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// The picker returns the whole selection, which replaces picList's contents. The
			// adapter is set again so that every page is rebuilt.
			case REQUEST_PICKE_PICTURE:
				try {
					ArrayList<String> pic = data.getExtras().getStringArrayList(
							"pic");
					picList.clear();
					picList.addAll(pic);
					viewPager.setAdapter(adapter);
					initDots();
					if (picList == null || picList.size() == 0) {
						ivNoPhote.setVisibility(View.VISIBLE);
						ivPhotoCenter.setVisibility(View.VISIBLE);
						ivPhoto.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sets the picker's static limit to six before launching it, and passes the current paths as
	 * the "picList" extra.
	 */
	protected void doPickPhotoFromGallery() {
		try {
			PhotoSelectActivityNew.SELECT_MAX_PICTURE = 6;
			Intent intent = new Intent(this,
					PhotoSelectActivityNew.class);
			intent.putExtra("Tag", 1);
			intent.putStringArrayListExtra("picList", picList);
			startActivityForResult(intent, REQUEST_PICKE_PICTURE);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the folder and an empty target file first, so the camera can write to a known path
	 * that is kept in mCurrentPhotoFile for the result.
	 */
	protected void doTakePhoto() {
		try {
			PHOTO_DIR.mkdirs();
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			mCurrentPhotoFile.createNewFile();
			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a capture intent that asks the camera to save the full image to f.
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * Names files by the current time to the second, in yyyyMMddHHmmss order, followed by ".jpg".
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Highlights the tab whose flag is true and resets the other two to the white background and
	 * normal icon.
	 */
	private void resetMapAndTrend(boolean isMap, boolean isTrend,
			boolean isCamera) {
		Resources resources = getResources();
		if (isMap) {
			rlMap.setBackgroundColor(resources.getColor(R.color.register_tab_mail));
			ivMap.setBackgroundResource(R.drawable.icon_gps_map_press);
		} else {
			rlMap.setBackgroundColor(resources.getColor(R.color.white));
			ivMap.setBackgroundResource(R.drawable.icon_gps_map_normal);
		}

		if (isTrend) {
			rlTrend.setBackgroundColor(resources.getColor(R.color.register_tab_mail));
			ivTrend.setBackgroundResource(R.drawable.icon_gps_trend_press);
		} else {
			rlTrend.setBackgroundColor(resources.getColor(R.color.white));
			ivTrend.setBackgroundResource(R.drawable.icon_gps_trend_normal);
		}

		if (isCamera) {
			rlCamera.setBackgroundColor(resources.getColor(R.color.register_tab_mail));
			ivCamera.setBackgroundResource(R.drawable.icon_gps_camera_press);
		} else {
			rlCamera.setBackgroundColor(resources.getColor(R.color.white));
			ivCamera.setBackgroundResource(R.drawable.icon_gps_camera_normal);
		}
	}

	class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return picList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Each page is inflated, its image load is started, and it is added to the container; the
		 * view is returned as the page's key.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = getLayoutInflater().inflate(
					R.layout.viewpager_imageview, null);

			ImageView img = (ImageView) view.findViewById(R.id.ivPic);

			String pictureUrl = "file://" + picList.get(position);
			ImageLoader.getInstance().displayImage(pictureUrl, img,
					ImageLoadOptions.getNoneOptions());
			System.out.println("第" + (position + 1) + "张：" + pictureUrl);
			container.addView(view);
			return view;
		}
	}

	/**
	 * Redraws the pager on each scroll step.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (viewPager != null) {
			viewPager.invalidate();
		}
	}

	/**
	 * Moves the highlighted dot to the selected page; the size check skips the update when there
	 * are no photos.
	 */
	@Override
	public void onPageSelected(int position) {
		if (picList.size() > 0) {
			setCurrentDot(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * Shows the placeholder or the photo button to match picList. It then rebuilds the dot row
	 * with one 10×10 dot per photo, each with 10 margin on every side, and focuses the first dot.
	 */
	private void initDots() {
		if (picList == null || picList.size() == 0) {
			ivNoPhote.setVisibility(View.VISIBLE);
			ivPhotoCenter.setVisibility(View.VISIBLE);
			ivPhoto.setVisibility(View.GONE);
		} else {
			ivNoPhote.setVisibility(View.GONE);
			ivPhotoCenter.setVisibility(View.GONE);
			ivPhoto.setVisibility(View.VISIBLE);
		}
		mDots = new ImageView[picList.size()];
		doLayout.removeAllViews();
		for (int i = 0; i < picList.size(); i++) {
			ImageView iv = new ImageView(this);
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
		if (picList.size() > 0) {
			mDots[0].setImageResource(R.drawable.dot_focus);
		}
	}

	/**
	 * Focuses the dot at currentPosition and blurs the rest; positions come from the pager, so
	 * they index within mDots.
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

	// 画运动路径函数
	private void refrshTrancePath() {
		// Draws start and end markers and the path in the active map. Traces of one point, two
		// points and more points take separate branches. With no points, the location layer is
		// turned on instead.
		ArrayList<LatLng> latLngs = tranceLatLngs;
		if (latLngs != null && latLngs.size() != 0) {
			int size = latLngs.size();
			// The last point; the Google branches use it as the camera target for a one-point
			// trace.
			LatLng pt = latLngs.get(size - 1);
			Log.d("CDH", "refrshTrancePath() size : " + size);
			FileLog.log("refrshTrancePath() size : " + size);
			if (mapSetting == 1) {
				// One point: the end marker is placed on it, and the polyline options are added as
				// they stand.
				if (size == 1) {
					try {
						aMap.clear();

						aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pt,
								ZOOM_LEVEL));
						aMap.addPolyline(options);
						// EndPt--------------
						LatLng ptStart = latLngs.get(0);

						aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
								ptStart, ZOOM_LEVEL));
						BitmapDescriptor mBitmapDescriptor = BitmapDescriptorFactory
								.fromResource(R.drawable.icon_speed_end2);
						MarkerOptions mMarkerOp = new MarkerOptions()
								.position(ptStart).icon(mBitmapDescriptor);
						aMap.addMarker(mMarkerOp);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (size == 2) {
					try {
						aMap.clear();
						// StartPt-------------
						LatLng ptStart = latLngs.get(0);
						aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
								ptStart, ZOOM_LEVEL));
						BitmapDescriptor bmpStart = BitmapDescriptorFactory
								.fromResource(R.drawable.icon_speed_start);
						MarkerOptions mMarkerOp = new MarkerOptions()
								.position(ptStart).icon(bmpStart);
						aMap.addMarker(mMarkerOp);

						// End----------------
						LatLng ptend = latLngs.get(latLngs.size() - 1);
						BitmapDescriptor bmpend = BitmapDescriptorFactory
								.fromResource(R.drawable.icon_speed_end2);
						MarkerOptions mMarkerend = new MarkerOptions()
								.position(ptend).icon(bmpend);
						aMap.addMarker(mMarkerend);

						options.addAll(latLngs);
						aMap.addPolyline(options);
						LogUtils.logDebug("TraceDebug", "#####init mPolyLine");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {

					try {
						aMap.clear();
						// StartPt-------------
						LatLng ptStart = latLngs.get(0);
						aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
								ptStart, ZOOM_LEVEL));
						BitmapDescriptor bmpStart = BitmapDescriptorFactory
								.fromResource(R.drawable.icon_speed_start);
						MarkerOptions mMarkerOp = new MarkerOptions()
								.position(ptStart).icon(bmpStart);
						aMap.addMarker(mMarkerOp);

						// ---------------------End----------------------
						LatLng ptend = latLngs.get(latLngs.size() - 1);
						BitmapDescriptor bmpend = BitmapDescriptorFactory
								.fromResource(R.drawable.icon_speed_end2);
						MarkerOptions mMarkerend = new MarkerOptions()
								.position(ptend).icon(bmpend);
						aMap.addMarker(mMarkerend);
						// Path
						options = new PolylineOptions()
								.width(LINE_WIDTH)
								.geodesic(true)
								.color(getResources().getColor(
										R.color.step_poly_line));
						options.addAll(latLngs);
						aMap.addPolyline(options);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				LogUtils.logDebug("TraceDebug", "######point size : " + size);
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
						// StartPt-------------
						LatLng ptStart = latLngs.get(0);
						drawMarker(ptStart.latitude, ptStart.longitude,
								R.drawable.icon_speed_start);

						// End----------------
						LatLng ptend = latLngs.get(latLngs.size() - 1);
						drawMarker(ptend.latitude, ptend.longitude,
								R.drawable.icon_speed_end2);
						// ----path
						drawGoogleMapLine(pt.latitude, pt.longitude);

						LogUtils.logDebug("TraceDebug", "#####init mPolyLine");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {

					try {
						mGoogleMap.clear();
						// StartPt-------------
						LatLng ptStart = latLngs.get(0);
						drawMarker(ptStart.latitude, ptStart.longitude,
								R.drawable.icon_speed_start);

						// End----------------
						LatLng ptend = latLngs.get(latLngs.size() - 1);
						drawMarker(ptend.latitude, ptend.longitude,
								R.drawable.icon_speed_end2);
						// ----path
						drawGoogleMapLine(pt.latitude, pt.longitude);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			if (mapSetting == 1) {
				aMap.setMyLocationEnabled(true); // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位。
			} else {
				mGoogleMap = ((MapFragment) getFragmentManager()
						.findFragmentById(R.id.GoogleMap)).getMap();
				mGoogleMap.setMyLocationEnabled(true);
			}
		}
	}

	/**
	 * A null screenshot shows a toast and closes the screen. Otherwise the bitmap goes to
	 * ShareTraceActivity through its static field, and that activity's result finishes this one.
	 */
	@Override
	public void onMapScreenShot(Bitmap arg0) {
		LogUtils.logDebug("screenShot", "arg0 =" + arg0);
		if (arg0 == null) {
			com.mobile.chilinehealth.utils.Utils.showOwerToast(
					getApplicationContext(),
					getString(R.string.screen_shot_failer_tips));
			finish();
		} else {
			ShareTraceActivity.bitmap = arg0;
			Intent shareIntent = new Intent(this, ShareTraceActivity.class);
			shareIntent.putExtra("tranceHistory", tranceHistory);
			startActivityForResult(shareIntent, SHARE_REQUEST_CODE);
		}
	}

	/**
	 * Back asks before leaving, just like the back icon.
	 */
	@Override
	public void onBackPressed() {
		exitSave();
	}



	/**
	 * Builds a new confirm dialog on each call. Its OK and Cancel buttons reuse onClick, which
	 * reaches this dialog through the exitDialog field.
	 */
	private void exitSave() {
		LayoutInflater lay = LayoutInflater.from(this);
		View view = lay.inflate(R.layout.alert_dialog, null);
		exitDialog = new Dialog(this, R.style.BsInfoDialog);
		exitDialog.setContentView(view);
		// -1 and -2 are the match-parent and wrap-content values; the width is then replaced just
		// below.
		exitDialog.getWindow().setLayout(-1, -2);

		TextView tvInfo = (TextView) view.findViewById(R.id.tvInfo);
		TextView tvOk = (TextView) view.findViewById(R.id.tvOk);
		TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
		tvInfo.setText(getString(R.string.trance_gps_not_save));
		tvOk.setOnClickListener(this);
		tvCancel.setOnClickListener(this);

		WindowManager windowManager = getWindowManager();

		Display display = windowManager.getDefaultDisplay();

		WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
		// The width is 80% of the display, so a 1080-pixel-wide display gives 864.
		lp.width = (int) (display.getWidth() * 0.8); // 设置宽度

		exitDialog.getWindow().setAttributes(lp);

		exitDialog.show();
	}

	/**
	 * Runs the trace upload on a new thread. picUrl is a comma-separated list of server picture
	 * paths, or empty when there are no photos. The result is reported through the handler.
	 */
	private void uploadTranceToServer(final String picUrl) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				int nTime;
				UploadTrancePost uploadTrancePost = new UploadTrancePost();
				uploadTrancePost.setUid(User.getInstance().getUid());
				uploadTrancePost.setSportType(tranceHistory.getType());

				uploadTrancePost.setDate(Utils.getDateFormat3(tranceHistory
						.getStartTime()));
				uploadTrancePost.setStartTime(tranceHistory.getStartTime() + "");
				uploadTrancePost.setEndTime(tranceHistory.getEndTime() + "");
				uploadTrancePost.setDistance((tranceHistory.getDistance()));
				// Duration is sent in milliseconds, as computed by getTime.
				uploadTrancePost.setSportTime(getTime(tranceHistory.getTime()));
				uploadTrancePost.setAverageSpeed(tranceHistory.getSpeed());
				uploadTrancePost.setCalorie(tranceHistory.getCalorie());
				// A random 0–999 is appended as decimal text, without padding, to the current
				// milliseconds; so 1000 ms with 7 gives "10007".
				Random random = new Random();
				nTime = random.nextInt(1000);
				uploadTrancePost.setTimestamp(System.currentTimeMillis() + ""
						+ nTime);
				try {
					JSONArray coordinateJsonArray = new JSONArray();
					for (LatLng latLng : tranceLatLngs) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("longitude", latLng.longitude + "");
						jsonObject.put("latitude", latLng.latitude + "");
						coordinateJsonArray.put(jsonObject);
					}

					JSONArray heartSpeedJsonArray = new JSONArray();
					for (TraceSpeed traceSpeed : traceSpeeds) {
						JSONObject jsonObject = new JSONObject();
						// perTime values above 599940000 are sent as "599940001"; diffTime is
						// clamped to ±599940001 in the same way.
						if (traceSpeed.getThresholdSpeed() > 599940000) {
							jsonObject.put("perTime", "599940001");
						} else {
							jsonObject.put("perTime",
									traceSpeed.getThresholdSpeed() + "");
						}
						if (traceSpeed.getExtraTime() > 599940000) {
							jsonObject.put("diffTime", "599940001");
						} else if (traceSpeed.getExtraTime() < -599940000) {
							jsonObject.put("diffTime", "-599940001");
						} else {
							jsonObject.put("diffTime",
									traceSpeed.getExtraTime() + "");
						}
						jsonObject.put("heartRate", traceSpeed.getHeartRate());

						heartSpeedJsonArray.put(jsonObject);
					}

					JSONArray picJsonArray = new JSONArray();
					// Splits the server's comma-separated picture list into a JSON array; an empty
					// picUrl gives an empty array.
					if (!TextUtils.isEmpty(picUrl)) {
						String[] strPic = picUrl.split(",");
						for (String str : strPic) {
							picJsonArray.put(str);
							System.out.println("拍摄照片地址:" + str);
						}
					}

					uploadTrancePost.setCoordinate(coordinateJsonArray
							.toString());
					uploadTrancePost.setHeartSpeed(heartSpeedJsonArray
							.toString());
					uploadTrancePost.setImgArray(picJsonArray.toString());

					uploadTrancePost.setMood(currentEmoji + "");
					uploadTrancePost
							.setDescription(etContent.getText().toString());

					BaseReturn baseReturn;
					try {
						baseReturn = PYHHttpServerUtils
								.uploadTranceToServer(uploadTrancePost);
						// Anything but a "true" status dismisses the dialog, which re-enables
						// Save, and shows the message that ErrorMessageUtils maps from the return
						// code.
						if (baseReturn == null
								|| !baseReturn.getStatus().equals("true")) {
							handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
							String message = ErrorMessageUtils.getErrorMessage(
									TranceSaveActivity.this,
									baseReturn.getCode());
							Message msg = new Message();
							msg.what = SHOW_TOAST_MESSAGE;
							msg.obj = message;
							handler.sendMessage(msg);
						} else {
							// Success goes on to the handler, which screenshots the map and opens
							// the share screen.
							handler.sendEmptyMessage(UPLOAD_TRACE_SUCCESS);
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
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					tvSave.setClickable(true);
				}

			}
		}).start();

	}

	/**
	 * Re-encodes each photo into a cache temp file, posts them all as multipart "file" parts, and
	 * returns the response body for status 200. It returns null otherwise or on error.
	 */
	protected String sendRequest() {
		List<File> files = new ArrayList<File>();
		for (String fileStr : picList) {
			files.add(new File(fileStr));
		}
		String url = HttpConfig.BASE_URL + "api/uploadsharepicture";
		System.out.println(url);
		Bitmap bitmap = null;

		HttpParams httpParameters = new BasicHttpParams();

		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");

		// Both connect and read timeouts are 10 seconds, set through the params and again on the
		// client.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		HttpConnectionParams.setTcpNoDelay(httpParameters, true);
		HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);

		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		httpclient.getParams().setParameter("http.connection.timeout", 10000);
		httpclient.getParams().setParameter("http.socket.timeout", 10000);
		HttpPost httpRequest = new HttpPost(url);
		ResponseHandler<String> handler = new BasicResponseHandler();

		for (int i = 0; i < files.size(); i++) {
			try {
				// Each photo gets its own temp file in the app cache directory, so the original
				// file is never overwritten.
				File file = File.createTempFile("trace", ".jpg", getCacheDir());
				System.out.println("照片路径："
						+ files.get(i).getAbsolutePath());
				// 按720*480采样并校正方向，压缩后写入缓存临时文件
				bitmap = Utils.decodeSampledBitmapFromFileAdjustOritation(
						files.get(i).getAbsolutePath(), 720, 480);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Starts at quality 50. While the output exceeds 1024 KB, it retries at 40, 30, 20
				// and 10, then stops once the quality would reach 0.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

				int options1 = 40;
				while (baos.toByteArray().length / 1024 > 1024) { // 循环判断如果压缩后图片是否大于1M，大于继续压缩
					baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
					bitmap.compress(Bitmap.CompressFormat.JPEG, options1, baos);// 这里压缩options%，把压缩后的数据存放到baos中
					options1 -= 10;

					if (options1 <= 0) {
						break;
					}
				}

				if (!file.exists()) {
					file.createNewFile();
				}

				// The downsampled, recompressed bytes go to a cache copy, which is uploaded in
				// place of the user's original file.
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(baos.toByteArray());
				fos.flush();
				fos.close();
				// On success the list entry points to the temp copy; if any step throws, the
				// original path stays and that file is uploaded as it is.
				files.set(i, file);
			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		// Only the bitmap from the last decoded photo is held here to recycle.
		if (bitmap != null) {
			try {
				bitmap.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		MultipartEntity entity = new MultipartEntity();
		try {

			for (int i = 0; i < files.size(); i++) {
				// Every file is added under the same part name "file".
				entity.addPart("file", new FileBody(new File(files.get(i)
						.getAbsolutePath())));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			httpRequest.setEntity(entity);
			HttpResponse response = httpclient.execute(httpRequest);// 发起请求，并返回请求的响应
			// A non-200 status falls through and returns null, which the caller passes to the JSON
			// parser.
			if (response.getStatusLine().getStatusCode() == 200) {

				return handler.handleResponse(response);
			} else {
				System.out.println("http reponse fail to get body");
			}
			System.out.println("http client execute");
			return null;
		} catch (Exception e) {
			System.out.println("http request fail to execute");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Runs ShareTask on a one-thread executor from a separate thread and waits for it for at most
	 * 30 seconds.
	 */
	private void uploadPicture() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ExecutorService executorService = Executors
						.newSingleThreadExecutor();
				try {

					Future<Void> future = executorService
							.submit(new ShareTask());
					// On a timeout, get throws and shutdownNow interrupts the task. If the task is
					// sleeping, its InterruptedException branch shows the time-out toast.
					future.get(30L, TimeUnit.SECONDS);
				} catch (Exception e) {
					e.printStackTrace();
					try {
						executorService.shutdownNow();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					// On a timeout or failure of the wait; otherwise ShareTask, or the trace
					// upload it started, makes Save clickable again.
					tvSave.setClickable(true);
				}
				// Reached on both paths; after shutdownNow it has no further effect.
				executorService.shutdown();

				LogUtils.logDebug("&&&&share dynamic end");
			}
		}).start();

	}

	/**
	 * Shows the sharing dialog, uploads the photos with sendRequest and parses the reply. On a
	 * "true" status it starts the trace upload with the returned picture list; otherwise it shows
	 * a failure toast.
	 */
	class ShareTask implements Callable<Void> {
		@Override
		public Void call() {
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.sharing);
			handler.sendMessage(msg);
			try {
				String picsString = sendRequest();
				UploadSharePictureReturn picReturn = JSONParserFactory
						.parserUploadSharePicture(picsString);
				LogUtils.logDebug("***upload picture--return=",
						picReturn.getStatus());
				// A short pause before the status branch; an interrupt that arrives here takes the
				// time-out branch.
				Thread.sleep(200);
				if ("true".equals(picReturn.getStatus())) {
					uploadTranceToServer(picReturn.getPictureArray());
					return null;
				} else {
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = getString(R.string.share_fail);
					handler.sendMessage(msg2);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = getString(R.string.share_to_website_time_out);
				handler.sendMessage(msg2);
			} catch (ResponseException e) {
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				handler.sendMessage(msg2);
			} catch (ConnectionException e) {
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				handler.sendMessage(msg2);
			} catch (Exception e) {
				e.printStackTrace();
				// The looked-up message is not used; the toast text below is share_fail.
				ErrorMessageUtils.getErrorMessage(TranceSaveActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = getString(R.string.share_fail);
				handler.sendMessage(msg2);
			}
			// This is sent on every path that does not start the trace upload thread, which
			// handles the dialog itself. DISMISS_PROGRESS_DIALOG also makes Save clickable again.
			handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			return null;

		}
	}

	/**
	 * Both branches apply the same settings: no zoom, location or compass controls, normal map
	 * type, location layer off, and a loaded callback. Then the path is drawn and a touch hook is
	 * set.
	 */
	@SuppressLint("NewApi")
	private void initGoogleMap() {
		// A null map is fetched again from the fragment; if it is still null, the settings are
		// skipped, but the path is still drawn.
		if (mGoogleMap == null) {
			mGoogleMap = ((MapFragment) getFragmentManager().findFragmentById(
					R.id.GoogleMap)).getMap();
			if (mGoogleMap != null) {

				com.google.android.gms.maps.UiSettings mUiSettings = mGoogleMap
						.getUiSettings(); // 设置地图上的各种控制器是否显示, true:显示,
											// false:不显示
				mUiSettings.setZoomControlsEnabled(false); // 隐藏缩放控制器
				mUiSettings.setMyLocationButtonEnabled(false); // 隐藏自己定位的小人
				mUiSettings.setCompassEnabled(false);
				mGoogleMap
						.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL);// 普通模式
				mGoogleMap.setMyLocationEnabled(false); // 隐藏定位层
				mGoogleMap
						.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
							@Override
							public void onMapLoaded() {
								mIsLoaded = true;
							}
						});
			}
		} else {
			mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					mIsLoaded = true;
				}
			});
			com.google.android.gms.maps.UiSettings mUiSettings = mGoogleMap
					.getUiSettings(); // 设置地图上的各种控制器是否显示, true:显示, false:不显示
			mUiSettings.setZoomControlsEnabled(false); // 隐藏缩放控制器
			mUiSettings.setMyLocationButtonEnabled(false); // 隐藏自己定位的小人
			mUiSettings.setCompassEnabled(false);
			mGoogleMap
					.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL);// 普通模式
			mGoogleMap.setMyLocationEnabled(false); // 隐藏定位层
		}
		// The fragment must be a WorkaroundMapFragment for this cast. Its touch hook stops the
		// scroll view from intercepting map drags, like the AMap touch listener does.
		refrshTrancePath();

		((WorkaroundMapFragment) getFragmentManager().findFragmentById(
				R.id.GoogleMap))
				.setListener(new WorkaroundMapFragment.OnTouchListener() {
					@Override
					public void onTouch() {
						mScrollView.requestDisallowInterceptTouchEvent(true);
					}
				});
	}

	/**
	 * Converts the coordinates to a Google LatLng and animates the camera there at zoom 16.
	 */
	private void cameraFocusOnMe(double lat, double lng) {

		com.google.android.gms.maps.model.LatLng latlng = new com.google.android.gms.maps.model.LatLng(
				lat, lng);
		com.google.android.gms.maps.model.CameraPosition camPosition = new com.google.android.gms.maps.model.CameraPosition.Builder()
				.target(latlng).zoom(16f).build();
		mGoogleMap
				.animateCamera(com.google.android.gms.maps.CameraUpdateFactory
						.newCameraPosition(camPosition)); // Moves the camera to
															// the given
															// CameraPosition
	}

	/**
	 * Adds a fixed marker centred on the given point with the given drawable. It does nothing when
	 * the Google map is null.
	 */
	private void drawMarker(double lat, double lng, int drawid) {

		if (mGoogleMap != null) {
			com.google.android.gms.maps.model.LatLng latlng = new com.google.android.gms.maps.model.LatLng(
					lat, lng);
			com.google.android.gms.maps.model.MarkerOptions markerOpt = new com.google.android.gms.maps.model.MarkerOptions();
			markerOpt.position(latlng); // 设置位置
			markerOpt.draggable(false); // 是否可以拖拽
			markerOpt.visible(true); // 是否显示这个标记
			markerOpt.anchor(0.5f, 0.5f); // 锚点为图片中心
			markerOpt
					.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory
							.fromResource(drawid)); // 标记使用的图片
			mGoogleMap.addMarker(markerOpt);// 地图对象中加入标记
		}

	}

	/**
	 * Converts every AMap point in tranceLatLngs to a Google LatLng and draws them as one line.
	 * lat and lng are not used; the width is set on the returned polyline.
	 */
	private void drawGoogleMapLine(double lat, double lng) {
		com.google.android.gms.maps.model.PolylineOptions polylineOpt = new com.google.android.gms.maps.model.PolylineOptions();

		ArrayList<com.google.android.gms.maps.model.LatLng> listLatLng = new ArrayList<com.google.android.gms.maps.model.LatLng>();
		for (LatLng latlng : tranceLatLngs) {
			listLatLng.add(new com.google.android.gms.maps.model.LatLng(
					latlng.latitude, latlng.longitude));
		}
		polylineOpt.addAll(listLatLng);
		polylineOpt.color(getResources().getColor(R.color.step_poly_line));
		mGoogleMap.addPolyline(polylineOpt).setWidth(LINE_WIDTH);
	}

	// 将运动数据保存到本地数据库
	private void SaveToDatabase() {
		// Builds one steps-record row from tranceHistory, the edit-box snapshot, the mood, and the
		// arrays and photo string from toJson, with "division" set to "0". It then inserts the row
		// through the content resolver.
		try {
			ContentValues values = new ContentValues();
			values.put("uid", User.getInstance()
					.getUid());
			values.put("calories",
					tranceHistory.getCalorie());
			values.put("date", tranceHistory
					.getStartTime() + "");
			values.put("description", description);
			values.put("distance",
					tranceHistory.getDistance());
			System.out.println("保存的公里数据是:" + tranceHistory.getDistance());
			values.put("division", "0");
			values.put("emoji", currentEmoji);
			values.put("end",
					tranceHistory.getEndTime() + "");

			// 开始运动时间
			values.put("start",
					tranceHistory.getStartTime() + "");
			values.put("sid",
					tranceHistory.getSportId());
			values.put("shareInfo", shareInfo);

			// 上传本地相册字符串
			values.put("pics", mPhotoStr);
			// These arrays are set only by toJson. If it returned early, they are null here, so
			// the exception is caught and the confirm dialog is not shown.
			values.put("points",
					coordinateJsonArray.toString());
			values.put("heartRate",
					heartSpeedJsonArray.toString());

			values.put("speed",
					tranceHistory.getSpeed());
			values.put("type", tranceHistory.getType());
			Uri uri = mResolver.insert(DataStore.StepsRecordTable.CONTENT_URI, values);
			if (uri != null) {
				LogUtils.logDebug("Uri:" + uri);
			}
			// The confirm dialog appears only when the row was built and inserted without an
			// exception; its confirm continues to the share screen.
			handler.sendEmptyMessage(SHOW_TOAST_WITH_COMFIM);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sent on every path, so the progress dialog closes and Save is re-enabled even after a
		// failure.
		handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
	}

	/**
	 * 将运动数据转化为JSON
	 */
	private void toJson(ArrayList<LatLng> tranceLatLngs,
			List<TraceSpeed> traceSpeeds, List<String> picUrl) {
		// Returns without building anything if any list is null, for example when the trace has no
		// photo list.
		if (tranceLatLngs == null || traceSpeeds == null || picUrl == null) {
			return;
		}
		try {
			coordinateJsonArray = new JSONArray();
			for (LatLng latLng : tranceLatLngs) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("longitude", latLng.longitude + "");
				jsonObject.put("latitude", latLng.latitude + "");
				coordinateJsonArray.put(jsonObject);
			}

			heartSpeedJsonArray = new JSONArray();
			// Unlike the upload thread, the offline row stores perTime and diffTime without
			// clamping.
			for (TraceSpeed traceSpeed : traceSpeeds) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("perTime", traceSpeed.getThresholdSpeed() + "");
				jsonObject.put("diffTime", traceSpeed.getExtraTime() + "");
				jsonObject.put("heartRate", traceSpeed.getHeartRate());
				heartSpeedJsonArray.put(jsonObject);
			}

			for (String str : picUrl) {

				// Prepending reverses the order and leaves a trailing comma: ["a", "b"] becomes
				// "a," and then "b,a,".
				mPhotoStr = str + "," + mPhotoStr;

			}
			System.out.println("本地相册coordinateJsonArray:"
					+ coordinateJsonArray.toString());
			System.out.println("本地相册heartSpeedJsonArray:"
					+ heartSpeedJsonArray.toString());
			System.out.println("本地相册mPhotoStr:" + mPhotoStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts "h:m:s" to total milliseconds as text: "01:02:03" gives 3×1000 + 2×60000 +
	 * 1×3600000 = 3723000. A null value or one without a colon gives "0".
	 */
	private String getTime(String time) {
		String s = "0";
		if (time != null && time.contains(":")) {
			String second = time.split(":")[2];
			String minute = time.split(":")[1];
			String hour = time.split(":")[0];
			s = ""
					+ (Integer.parseInt(second) * 1000 + Integer
							.parseInt(minute) * 1000 * 60 + Integer
							.parseInt(hour) * 1000 * 60 * 60);
		}
		return s;
	}

	/**
	 * Google counterpart of onMapScreenShot. A null snapshot shows a toast and finishes; otherwise
	 * it opens the share screen with the bitmap and dismisses the progress dialog.
	 */
	GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {

		@Override
		public void onSnapshotReady(Bitmap snapshot) {
			LogUtils.logDebug("google--screenShot", "snapshot =" + snapshot);
			if (snapshot == null) {
				com.mobile.chilinehealth.utils.Utils.showOwerToast(
						TranceSaveActivity.this.getBaseContext(),
						TranceSaveActivity.this
								.getString(R.string.screen_shot_failer_tips));
				finish();
			} else {
				ShareTraceActivity.bitmap = snapshot;
				Intent shareIntent = new Intent();
				shareIntent.setClass(TranceSaveActivity.this,
						ShareTraceActivity.class);
				shareIntent.putExtra("tranceHistory", tranceHistory);
				startActivityForResult(shareIntent, SHARE_REQUEST_CODE);

				handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}
	};
}
