/*
 * Shows one recorded sport trace at a time from the Pathdata list passed in the launching intent.
 * It fills the step, calorie, distance and time labels and draws the route on either an AMap
 * MapView or a Google MapFragment, chosen by a stored map mode. The previous and next buttons move
 * the shared position index, then redraw through initData and initButton. The share button asks
 * the active map for a snapshot. A background thread then merges that snapshot with a bitmap of
 * the statistics view, saves the file and starts WXEntryActivity. Progress and error feedback
 * return to the UI thread as Handler message codes.
 */
package com.mobile.chilinehealth.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.model.Pathdata;
import com.mobile.chilinehealth.model.PointToServer;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.wxapi.WXEntryActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every button, and as the AMap screenshot listener so AMap
 * snapshots arrive in onMapScreenShot.
 */
public class TraceHistoryActivity extends BaseActivity implements
		View.OnClickListener, AMap.OnMapScreenShotListener {

	/**
	 * Intent extra key for the uid of the trace owner, compared with the current user to decide
	 * whether sharing is offered.
	 */
	private static String INTENT_KEY_UID="uid";
	private String uid;

	private AMap aMap;
	private MapView mapView;

	/**
	 * Rebuilt on every drawAmapLine call, so it only ever holds the most recently drawn AMap
	 * route.
	 */
	private PolylineOptions options;

	private ImageView btnBack;
	private ImageView ibShare, btnNext, btnPre;

	private TextView tvStep, tvTime, tvShowTime, tvCalorie, tvDistance;
	/**
	 * Replaced in onCreate by the intent list, which must be non-empty because initData
	 * immediately reads index 0.
	 */
	private ArrayList<Pathdata> pathdatas = new ArrayList<Pathdata>();

	/**
	 * df prints whole numbers for calories; df1 prints two decimals for kilometres, e.g. 1500 /
	 * 1000.0 gives "1.50".
	 */
	private DecimalFormat df = new DecimalFormat("#####0");
	private DecimalFormat df1 = new DecimalFormat("#####0.00");
	private FrameLayout flShare;
	private RelativeLayout rlChosoe;

	/**
	 * Message codes sent by the share worker threads and consumed by handler on the UI thread.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int NO_DATA_SHARE = 146;
	private static final int CONNECTION_ERROR = 147;
	private static final int NO_MOUNT_SDCARD = 148;
	private static final int NO_SHARE_PICTURE = 149;

	private Dialog mProgressDialog;
	/**
	 * Set by the map-loaded callbacks; the share button refuses to take a snapshot until this is
	 * true.
	 */
	private boolean mIsLoaded;

	private LinearLayout shareView, llMap;
	/**
	 * Index into pathdatas of the record on screen, kept within 0..size-1 by the next/previous
	 * handlers.
	 */
	private int position = 0;

	private GoogleMap mMap;
	private Marker googleMarker;

	// 1: AMap, 0: Google Map
	private int mapMode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.trace_history);

		// Reads the records from the "path" extra; the size check below fails if the extra was
		// absent.
		pathdatas = getIntent().getParcelableArrayListExtra("path");
		SharedPreferencesSettings sps = new SharedPreferencesSettings(this);
		// Read before initView because it decides which map gets initialised and whether MapView
		// lifecycle calls are forwarded; defaults to 1 (AMap).
		mapMode = sps.getPreferenceValue("map_mode", 1);

		initView(savedInstanceState);

		// Draws the first record; initView must run first so the labels and map objects exist.
		initData(position);

		// With a single record, both navigation buttons are disabled. Longer lists keep the
		// layout's default images until the first navigation calls initButton.
		if (pathdatas.size() == 1) {
			btnPre.setImageResource(R.drawable.btn_trace_pre_end);
			btnNext.setImageResource(R.drawable.btn_trace_next_end);
			btnPre.setClickable(false);
			btnNext.setClickable(false);
		}
	}

	@SuppressLint("NewApi")
	private void initView(Bundle savedInstanceState) {

		uid = getIntent().getStringExtra(INTENT_KEY_UID);

		btnBack = (ImageView) findViewById(R.id.btnBack);
		ibShare = (ImageView) findViewById(R.id.ibShare);
		btnPre = (ImageView) findViewById(R.id.btnPre);
		btnNext = (ImageView) findViewById(R.id.btnNext);

		mapView = (MapView) findViewById(R.id.PathMap);

		tvStep = (TextView) findViewById(R.id.tvStep);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvShowTime = (TextView) findViewById(R.id.tvShowTime);
		tvDistance = (TextView) findViewById(R.id.tvDistance);
		tvCalorie = (TextView) findViewById(R.id.tvCalorie);

		flShare = (FrameLayout) findViewById(R.id.flShare);
		rlChosoe = (RelativeLayout) findViewById(R.id.rlChoose);

		shareView = (LinearLayout) findViewById(R.id.shareView);
		llMap = (LinearLayout) findViewById(R.id.llMap);

		// Fetched in both modes, so in Google mode initGoogleMap normally finds it non-null and
		// takes the branch that registers the loaded callback.
		mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
				.getMap();

		// MapView needs its own onCreate before getMap works; this is done only in AMap mode, as
		// with the other lifecycle methods.
		if (mapMode == 1)
			mapView.onCreate(savedInstanceState);

		btnBack.setOnClickListener(this);
		btnPre.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		ibShare.setOnClickListener(this);
		rlChosoe.setOnClickListener(this);

		if (mapMode == 1)
			init();
		else
			initGoogleMap();

		ibShare.setVisibility(View.VISIBLE);

		// The share button stays visible only when the trace belongs to the logged-in user.
		if (uid.equals(User.getInstance().getUid())) {
			ibShare.setVisibility(View.VISIBLE);
		} else {
			ibShare.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Shows the AMap view, hides the Google container, and configures the map once, guarded by the
	 * null check.
	 */
	private void init() {
		mapView.setVisibility(View.VISIBLE);
		llMap.setVisibility(View.GONE);
		if (aMap == null) {
			aMap = mapView.getMap();
			UiSettings uiSettings = aMap.getUiSettings();
			uiSettings.setZoomControlsEnabled(false);// 设置缩放按钮是否隐藏
			uiSettings.setMyLocationButtonEnabled(false);
			// Starts at zoom 18; later camera moves in initData and drawAmapLine change only the
			// centre, not the zoom.
			aMap.moveCamera(CameraUpdateFactory.zoomTo(18));

			aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {

				@Override
				public void onMapLoaded() {
					mIsLoaded = true;
				}
			});
		}
	}

	@SuppressLint("NewApi")
	private void initGoogleMap() {

		mapView.setVisibility(View.GONE);
		llMap.setVisibility(View.VISIBLE);

		// When the map was not yet available, this branch configures it but registers no loaded
		// callback, so mIsLoaded stays false here.
		if (mMap == null) {
			mMap = ((MapFragment) getFragmentManager().findFragmentById(
					R.id.map)).getMap();
			if (mMap != null) {
				mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				com.google.android.gms.maps.UiSettings uiSettings = mMap.getUiSettings();
				uiSettings.setZoomControlsEnabled(false);
				uiSettings.setCompassEnabled(false);
			}
		} else {
			mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					mIsLoaded = true;
				}
			});
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

			com.google.android.gms.maps.UiSettings uiSettings = mMap.getUiSettings();
			uiSettings.setZoomControlsEnabled(false);// 设置缩放按钮是否隐藏
			uiSettings.setCompassEnabled(false);
		}
	}

	/**
	 * The AMap MapView must get each activity lifecycle event; Google's MapFragment follows the
	 * fragment lifecycle on its own.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mapMode == 1)
			mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapMode == 1)
			mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mapMode == 1)
			mapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapMode == 1)
			mapView.onResume();
	}

	private void initData(int position) {

		// Throws if position is out of range; every caller keeps it within the list bounds.
		Pathdata pathdata = pathdatas.get(position);

		// Step count gets comma grouping plus a fixed unit suffix; calories are first rounded to a
		// whole number by df.
		tvStep.setText(Utils.formatStringWithComma(pathdata.getStep())
				+ "\u6b65");
		tvCalorie.setText(Utils.formatStringWithComma(df.format(pathdata
				.getCalorie())) + "\u5927\u5361");
		// The stored distance is divided by 1000 and printed with two decimals.
		tvDistance.setText(df1.format(pathdata.getDistance() / 1000.0)
				+ "\u516c\u91cc");
		tvTime.setText(getFormatTime(pathdata.getSportTime()));

		String startTime = Utils.getTimeFormat2(pathdata.getStartTime());
		String endTime = Utils.getTimeFormat2(pathdata.getEndTime());
		// Combines the formatted start and end times with a sport label and the hours/minutes
		// duration from getFormatTime1.
		String timeLength = startTime + "-" + endTime + " "
				+ getString(R.string.sport)
				+ getFormatTime1(pathdata.getSportTime());
		tvShowTime.setText(timeLength);

		// Only a non-null empty location list takes the fallback branch. A null list goes on to
		// the drawing methods.
		if (pathdata.getLocations() != null
				&& pathdata.getLocations().size() == 0) {

			if (mapMode == 1) {
				// Chooses between two fixed fallback centres by Utils.isZh; Google mode always
				// uses the second one.
				if (Utils.isZh()) {
					LatLng latLng = new LatLng(39.916997, 116.397030);
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
				} else {
					LatLng latLng = new LatLng(25.033611, 121.565000);
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
				}
			} else if (mapMode == 0) {
				moveToGoogleMap(25.033611, 121.565000);
			}

			Utils.showToast(this, getString(R.string.trace_no_history));
		} else {

			if (mapMode == 0) {
				drawGoogleMapLine(pathdata);
			} else if (mapMode == 1) {
				drawAmapLine(pathdata);
			}
		}

	}

	/**
	 * Splits milliseconds into h:m:s and zero-pads by prefixing "00" and keeping the last two
	 * characters, e.g. 3 725 000 ms gives 3725 s and "01:02:05". Hours above 99 keep only their
	 * last two digits.
	 */
	private String getFormatTime(long time) {

		long second = (time / 1000) % 60;
		long minute = ((time / 1000) % 3600) / 60;
		long hour = ((time / 1000) / 3600);
		String hour1 = String.valueOf("00" + hour);
		String minute1 = String.valueOf("00" + minute);
		String second1 = String.valueOf("00" + second);
		hour1 = hour1.substring(hour1.length() - 2);
		minute1 = minute1.substring(minute1.length() - 2);
		second1 = second1.substring(second1.length() - 2);
		return (hour1 + ":" + minute1 + ":" + second1);

	}

	/**
	 * Same split as getFormatTime but prints hours and minutes with unit strings. A zero minute
	 * count is shown as 1, e.g. 45 000 ms gives 0 hours 1 minute.
	 */
	private String getFormatTime1(long time) {

		long second = (time / 1000) % 60;
		long minute = ((time / 1000) % 3600) / 60;
		long hour = ((time / 1000) / 3600);
		if (minute == 0 && second <= 60)
			minute = 1;
		return hour + getString(R.string.unit_hours) + minute
				+ getString(R.string.unit_mins);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;

		case R.id.ibShare:

			// Network is checked first, then map readiness; the inner break skips the snapshot
			// request entirely.
			if (!Utils.isNetWorkConnect(this)) {
				String str = getResources().getString(R.string.network_warning);
				Utils.showOwerToast(this, str);
			} else {
				if (mIsLoaded == false) {
					Utils.showOwerToast(this, getString(R.string.map_loading));
					break;
				}

				// AMap delivers the image to onMapScreenShot, Google to callback.onSnapshotReady;
				// both then run the same share sequence.
				if (mapMode == 1)
					aMap.getMapScreenShot(this);
				else {
					mMap.snapshot(callback);
				}

			}

			break;
		case R.id.btnNext:
			// Advances only when not already on the last record, then redraws the data and updates
			// the button states.
			if (position != pathdatas.size() - 1
					&& position < (pathdatas.size() - 1)) {
				position++;
				initData(position);
				initButton(position);
			}
			break;

		case R.id.btnPre:
			// Steps back only when above index 0.
			if (position != 0 && position > 0
					&& position <= (pathdatas.size() - 1)) {
				position--;
				initData(position);
				initButton(position);
			}
			break;

		default:

			break;
		}
	}

	/**
	 * The first branch wins for index 0, so a one-element list would get next enabled here;
	 * onCreate handles that case separately.
	 */
	private void initButton(int position) {
		if (position == 0) {
			btnPre.setImageResource(R.drawable.btn_trace_pre_end);
			btnNext.setImageResource(R.drawable.btn_trace_next_go);
			btnPre.setClickable(false);
			btnNext.setClickable(true);
		} else if (position == (pathdatas.size() - 1)) {
			btnPre.setImageResource(R.drawable.btn_trace_pre_go);
			btnNext.setImageResource(R.drawable.btn_trace_next_end);
			btnPre.setClickable(true);
			btnNext.setClickable(false);
		} else {
			btnPre.setImageResource(R.drawable.btn_trace_pre_go);
			btnNext.setImageResource(R.drawable.btn_trace_next_go);
			btnPre.setClickable(true);
			btnNext.setClickable(true);
		}
	}

	@Override
	public void onMapScreenShot(final Bitmap bitmap) {
		// Merging bitmaps and writing the file run off the UI thread; every UI change is posted
		// back through handler.
		new Thread(new Runnable() {

			@Override
			public void run() {

				// The progress dialog is requested first, so every path below must also send
				// DISMISS_PROGRESS_DIALOG.
				Message msg = new Message();
				msg.what = SHOW_PROGRESS_DIALOG;
				msg.obj = getString(R.string.sharing);
				handler.sendMessage(msg);
				String steps = pathdatas.get(position).getStep();
				String distance = tvDistance.getText() + "";
				String calorie = tvCalorie.getText() + "";

				// Built from the label texts already on screen, so distance and calorie carry the
				// same units shown to the user.
				String sendString = String.format(
						getString(R.string.speed_share2),
						Utils.formatStringWithComma(steps),
						getFormatTime1(pathdatas.get(position).getSportTime()),
						distance, calorie);
				// A step count of "0" aborts with a no-data toast. Null or empty steps skip this
				// check, and non-numeric text makes Integer.valueOf throw.
				if (steps != null && !steps.equals("")) {
					int step = Integer.valueOf(steps);
					if (step == 0) {
						handler.sendEmptyMessage(NO_DATA_SHARE);
						handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						return;
					}
				}

				if (Utils.getNetWorkStatus(TraceHistoryActivity.this)) {

					if (flShare != null) {

						// The statistics view is rendered to a bitmap and combined with the map
						// snapshot, then saved under "share_" plus a date string for the current
						// time.
						Bitmap bitmapfore = Utils.convertViewToBitmap(shareView);
						String innerStorePath = Utils
								.saveBitmapToSdcard(
										"share_"
												+ Utils.getDateFormat3(System
														.currentTimeMillis()),
										Utils.toConformBitmap(bitmap,
												bitmapfore, 1));
						// saveBitmapToSdcard results: null maps to NO_SHARE_PICTURE, "-1" and "-2"
						// both map to NO_MOUNT_SDCARD, and anything else is treated as the saved
						// file path.
						if (innerStorePath != null) {
							if ("-1".equals(innerStorePath)) {
								handler.sendEmptyMessage(NO_MOUNT_SDCARD);
							} else if ("-2".equals(innerStorePath)) {
								handler.sendEmptyMessage(NO_MOUNT_SDCARD);
							} else {
								Intent intent = new Intent();
								intent.setClass(TraceHistoryActivity.this,
										WXEntryActivity.class);
								intent.putExtra("path", innerStorePath);
								intent.putExtra("type", WXEntryActivity.SHARE_STEP_PIC);
								intent.putExtra("value", sendString);
								startActivity(intent);
								// 69:一鍵分享
								LogUtils.logDebug("BI", "***069一鍵分享***");
								// Records a BI event with codes "02" and "069" after the share
								// activity is started.
								new BiRecord(TraceHistoryActivity.this)
										.addContact("02", "069", null);
							}

						} else {
							handler.sendEmptyMessage(NO_SHARE_PICTURE);
						}
						// Dismisses the dialog after every outcome of the save attempt.
						handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

					} else {
						handler.sendEmptyMessage(CONNECTION_ERROR);
						handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					}

				} else {
					handler.sendEmptyMessage(CONNECTION_ERROR);
					handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				}

			}
		}).start();
	}

	/**
	 * Created during field initialisation on the main thread, so it is bound to the main looper
	 * and handleMessage runs on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SHOW_PROGRESS_DIALOG:
				// Any existing dialog is dismissed and dropped first, so at most one progress
				// dialog is tracked at a time.
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							TraceHistoryActivity.this, (String) msg.obj);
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

			case NO_DATA_SHARE:
				Utils.showToast(TraceHistoryActivity.this,
						getString(R.string.no_data_share));
				break;
			case CONNECTION_ERROR:
				Utils.showToast(TraceHistoryActivity.this,
						getString(R.string.connection_error));
				break;
			case NO_MOUNT_SDCARD:
				Utils.showToast(TraceHistoryActivity.this,
						getString(R.string.no_mount_sdcard));
				break;
			case NO_SHARE_PICTURE:
				Utils.showToast(TraceHistoryActivity.this,
						getString(R.string.no_share_picture));
			}
		}

	};
	
	/**
	 * Google Maps counterpart of onMapScreenShot, running the same share sequence with the Google
	 * snapshot bitmap.
	 */
	final GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
		@Override
		public void onSnapshotReady(final Bitmap bitmap) {

			new Thread(new Runnable() {

				@Override
				public void run() {

					Message msg = new Message();
					msg.what = SHOW_PROGRESS_DIALOG;
					msg.obj = getString(R.string.sharing);
					handler.sendMessage(msg);
					// Reads the record at the current position when the thread runs, not when the
					// share button was pressed.
					String steps = pathdatas.get(position).getStep();
					String distance = tvDistance.getText() + "";
					String calorie = tvCalorie.getText() + "";

					String sendString = String.format(
							getString(R.string.speed_share2),
							Utils.formatStringWithComma(steps),
							getFormatTime1(pathdatas.get(position)
									.getSportTime()), distance, calorie);
					// A zero step count stops the share before any file is written.
					if (steps != null && !steps.equals("")) {
						int step = Integer.valueOf(steps);
						if (step == 0) {
							handler.sendEmptyMessage(NO_DATA_SHARE);
							handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
							return;
						}
					}

					if (Utils.getNetWorkStatus(TraceHistoryActivity.this)) {

						if (flShare != null) {

							Bitmap bitmapfore = Utils
									.convertViewToBitmap(shareView);
							// Same merge-and-save step as the AMap path, with the same result
							// codes.
							String innerStorePath = Utils
									.saveBitmapToSdcard(
											"share_"
													+ Utils.getDateFormat3(System
															.currentTimeMillis()),
											Utils.toConformBitmap(bitmap,
													bitmapfore, 1));
							// null means no picture, "-1" or "-2" means storage unavailable, and
							// any other value is the path passed to WXEntryActivity.
							if (innerStorePath != null) {
								if ("-1".equals(innerStorePath)) {
									handler.sendEmptyMessage(NO_MOUNT_SDCARD);
								} else if ("-2".equals(innerStorePath)) {
									handler.sendEmptyMessage(NO_MOUNT_SDCARD);
								} else {

									Intent intent = new Intent();
									intent.setClass(TraceHistoryActivity.this,
											WXEntryActivity.class);
									intent.putExtra("path", innerStorePath);
									intent.putExtra("type",
											WXEntryActivity.SHARE_STEP_PIC);
									intent.putExtra("value", sendString);
									startActivity(intent);
									// 69:一鍵分享
									LogUtils.logDebug("BI", "***069一鍵分享***");
									new BiRecord(TraceHistoryActivity.this)
											.addContact("02", "069", null);
								}

							} else {
								handler.sendEmptyMessage(NO_SHARE_PICTURE);
							}
							// Closes the progress dialog opened at the start of this thread.
							handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						} else {
							handler.sendEmptyMessage(CONNECTION_ERROR);
							handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						}

					} else {
						handler.sendEmptyMessage(CONNECTION_ERROR);
						handler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					}

				}
			}).start();

		}
	};

	/**
	 * Animates the Google camera to the given point at a fixed zoom of 16.
	 */
	private void moveToGoogleMap(double lat, double lng) {

		CameraPosition camPosition = new CameraPosition.Builder()
				.target(new com.google.android.gms.maps.model.LatLng(lat, lng))
				.zoom(16).build();
		mMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory
				.newCameraPosition(camPosition));

	}

	/**
	 * Runs on the UI thread. It clears the map, so the previous record's route and markers
	 * disappear before the new ones are added.
	 */
	private void drawAmapLine(final Pathdata pathdata) {
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				List<LatLng> points = new ArrayList<LatLng>();
				options = new PolylineOptions()
						.width(10)
						.geodesic(true)
						.color(getResources().getColor(R.color.step_poly_line));
				// Clearing must happen before the markers are added in the loop, or they would be
				// wiped too.
				aMap.clear();
				for (int i = 0; i < pathdata.getLocations().size(); i++) {
					PointToServer point = new PointToServer();
					point = pathdata.getLocations().get(i);
					LatLng latLng = new LatLng(point.getmLatitude(), point.getmLongitude());
					
					points.add(latLng);
					// The first point gets the start icon and the last gets the end icon; with one
					// point, both markers land on the same spot.
					if (i == 0) {
						//当前起点添加标记  
				        aMap.addMarker(new MarkerOptions().position(latLng)
				                .icon((BitmapDescriptorFactory.fromResource(R.drawable.icon_history_start))));  
					}
					
					if (i == pathdata.getLocations().size() - 1) {
						// AMap centres on the last point and keeps the current zoom.
						aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
						
						aMap.addMarker(new MarkerOptions().position(latLng)
				                .icon((BitmapDescriptorFactory.fromResource(R.drawable.icon_history_end))));
					}
						
				}
				// The polyline is added once, after every point is collected, using the width and
				// colour set above.
				options.addAll(points);
				aMap.addPolyline(options);
				
			}
		});
		
	}

	/**
	 * Same route drawing for Google Maps, but the camera animates to the first point at zoom 16
	 * instead of centring on the last.
	 */
	private void drawGoogleMapLine(Pathdata pathdata) {

		List<com.google.android.gms.maps.model.LatLng> points = new ArrayList<com.google.android.gms.maps.model.LatLng>();

		if (mMap != null)
			mMap.clear();

		for (int i = 0; i < pathdata.getLocations().size(); i++) {
			PointToServer point = new PointToServer();
			point = pathdata.getLocations().get(i);

			com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(
					point.getmLatitude(), point.getmLongitude());

			points.add(latLng);
			if (i == 0) {

				com.google.android.gms.maps.model.MarkerOptions markerOpt = new com.google.android.gms.maps.model.MarkerOptions();
				markerOpt.position(latLng);
				markerOpt.visible(true);
				markerOpt.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory
						.fromResource(R.drawable.icon_history_start));
				mMap.addMarker(markerOpt);
				// Moves the camera as soon as the start point is known.
				moveToGoogleMap(latLng.latitude, latLng.longitude);
			}

			if (i == pathdata.getLocations().size() - 1) {

				com.google.android.gms.maps.model.MarkerOptions markerOpt = new com.google.android.gms.maps.model.MarkerOptions();
				markerOpt.position(latLng);
				markerOpt.visible(true);
				markerOpt.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory
						.fromResource(R.drawable.icon_history_end));
				mMap.addMarker(markerOpt);
			}
		}
		
		// Builds the polyline from the collected points; its width is set on the returned Polyline
		// after it is added.
		com.google.android.gms.maps.model.PolylineOptions polylineOpt = new com.google.android.gms.maps.model.PolylineOptions();
		for (com.google.android.gms.maps.model.LatLng latlng : points) {
			polylineOpt.add(latlng);
		}
		polylineOpt.color(getResources().getColor(R.color.step_poly_line));
		com.google.android.gms.maps.model.Polyline polyline = mMap.addPolyline(polylineOpt);
		polyline.setWidth(10);

	}

}
