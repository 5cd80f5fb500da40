/*
 * Lets the user pick a Bluetooth LE device and hands its name and address back to the calling
 * activity, while a banner pager shows adverts fetched from the server. In onResume, one device
 * list is built in order: the current device from the MCurrHeartRateDevice singleton (type "1"),
 * up to two stored devices from DataStore.DeviceTable (type "2"), then devices found by a
 * 10-second LE scan (type "3"). Tapping a row sets RESULT_OK with the name and address extras,
 * stops scanning and finishes. GetAdThread fetches the advert list off the main thread and shares
 * it with mHandler through imagearray. mHandler then builds the dots and pager and runs a
 * self-reposting AUTO message that advances the pager every four seconds.
 */
package com.mobile.chilinehealth.heartrate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.club.AdvertWebView;
import com.mobile.chilinehealth.club.adapter.ViewPagerAdapter;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.GetGPSheartBindAdPost;
import com.mobile.chilinehealth.http.model.GetGPSheartBindAdReturn;
import com.mobile.chilinehealth.model.GPSheartBindAdImg;
import com.mobile.chilinehealth.model.HeartRateDevice;
import com.mobile.chilinehealth.model.MCurrHeartRateDevice;
import com.mobile.chilinehealth.run.RunHomeActivity;
import com.mobile.chilinehealth.steps.HeartRateConnectStateObserver;
import com.mobile.chilinehealth.steps.HeartRateConnectStateSender;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.AutoScrollViewPager;
import com.mobile.chilinehealth.view.MyListview;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Device-choice screen: acts as its own click listener for the back and scan labels and as the
 * page-change listener of the advert pager.
 */
@SuppressLint("NewApi") 
public class HeartRateMainActivity extends BaseActivity implements OnClickListener, OnPageChangeListener {
	
	private TextView tvBack;
	private TextView tvScan;
	
	/**
	 * Refreshed from the singleton on every onResume; its address decides whether a "current
	 * device" row leads the list.
	 */
	private MCurrHeartRateDevice mCurrHeartRateDevice;
	
	private AutoScrollViewPager mViewpager;
	/**
	 * Image paths from the advert list, in the same order as imagearray; they are appended to
	 * HttpConfig.BASE_URL when loaded, and their count sets the number of dots.
	 */
	private String [] mImageRes;
	/**
	 * Two rows of image views of equal length, both built from mImageRes and passed together to
	 * ViewPagerAdapter.
	 */
	private ImageView [][] mImageViews;
	private ImageView [] mDots;
	private ViewPagerAdapter mViewPagerAdp;
	private LinearLayout layoutDots;
	private ArrayList<GPSheartBindAdImg> imagearray = new ArrayList<GPSheartBindAdImg>();
	/**
	 * Screen width in pixels, and the dot size and dot margin scaled from it against a 1080-pixel
	 * reference width.
	 */
	private int width;
	private int newWidth;
	private int padding;
	
	private MyListview mListView;
	
	/**
	 * Recreated on every onResume and cleared in onPause, so each visit rebuilds the list from
	 * scratch.
	 */
	private LeDeviceListAdapter mLeDeviceListAdapter;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * True while an LE scan started by scanLeDevice is running; the scan label and row clicks read
	 * it to decide whether stopLeScan is needed.
	 */
	private boolean mScanning;
	private static final int REQUEST_ENABLE_BT = 1;
	// Stops scanning after 10 seconds.
	private static final long SCAN_PERIOD = 10000;
	
	/**
	 * Holds the last DeviceTable query made in onResume.
	 */
	private Cursor cursor;
	private ContentResolver contentResolver;
	
	private ProgressBar progressBar;
	/**
	 * The "what" codes handled by mHandler; AUTO (0) is declared further down and must stay
	 * distinct from these.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int CONNECTION_ERROR = 6;
	private static final int ON_REFLASH_ONCOMPLETE = 7;
	
	/**
	 * dev_type value used to select stored rows from DeviceTable.
	 */
	private static final String HEART_RATE_DEVICE_TYPE = "200";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.heart_rate_mainactivity);
		
		// Without LE support the activity toasts and finishes, but execution continues into
		// initView and the adapter lookup below.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			finish();
		}
		initView();
		
		contentResolver = getContentResolver();
		// Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
		// BluetoothAdapter through BluetoothManager.
		final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		
		 // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
		}else{
			//获取网络上广告
			GetAdThread  mThread = new GetAdThread ();
			// The advert fetch starts only once a Bluetooth adapter exists, and only here in
			// onCreate, so REFRESH_VIEW builds the dots and pager at most once per activity
			// instance.
			mThread.start();
		}
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Ensures Bluetooth is enabled on the device.  If Bluetooth is not currently enabled,
		// fire an intent to display a dialog asking the user to grant permission to enable it.
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}
		
		// A fresh adapter is filled in the order current device, stored devices, then scanned
		// devices. getView's section headers depend on that order.
		mLeDeviceListAdapter = new LeDeviceListAdapter();
		mCurrHeartRateDevice = MCurrHeartRateDevice.getInstance();
		
		// The current device is added first, so it always sits at position 0; the observer below
		// relies on this when it updates row 0.
		if(!TextUtils.isEmpty(mCurrHeartRateDevice.getmDeviceAddress())){
			
			HeartRateDevice mCurrDevice = new HeartRateDevice();
			mCurrDevice.setDeviceType("1");
			mCurrDevice.setLink(mCurrHeartRateDevice.isLink());
			mCurrDevice.setmDeviceAddress(mCurrHeartRateDevice.getmDeviceAddress());
			mCurrDevice.setmDeviceName(mCurrHeartRateDevice.getmDeviceName());
			mLeDeviceListAdapter.addCurrDevices(mCurrDevice);
			
			// The current address is excluded so the stored list does not repeat the device
			// already shown at position 0.
			cursor = contentResolver.query(DataStore.DeviceTable.CONTENT_URI, null, "bt_mac_address != ? AND dev_type = ? ", 
					new String[]{mCurrHeartRateDevice.getmDeviceAddress() , HEART_RATE_DEVICE_TYPE }, null);
			
		}else
			cursor = contentResolver.query(DataStore.DeviceTable.CONTENT_URI, null, 
					"dev_type = ? ", 
					new String[]{HEART_RATE_DEVICE_TYPE}, null);
		
		if(null != cursor && cursor.getCount()>0){
			
			// flag counts rows added. The loop breaks once it exceeds 2, so at most two stored
			// devices are listed: with five matching rows, rows one and two are added and the
			// third iteration breaks.
			int flag = 1;
			
			while(cursor.moveToNext()){
				
				if( flag > 2 )
					break;
				
				HeartRateDevice mCurrDevice = new HeartRateDevice();
				mCurrDevice.setDeviceType("2");
				mCurrDevice.setLink(false);
				mCurrDevice.setmDeviceAddress(cursor.getString(cursor.getColumnIndex("bt_mac_address")));
				mCurrDevice.setmDeviceName(cursor.getString(cursor.getColumnIndex("bt_name")));
				mLeDeviceListAdapter.addCurrDevices(mCurrDevice);
				
				flag++;
				
			}
			
		}
		// Set before scanning starts, because scan results call mLeDeviceListAdapter.addDevice and
		// notifyDataSetChanged.
		mListView.setAdapter(mLeDeviceListAdapter);
		
		scanLeDevice(true);
		// Registered on every resume and dropped in onPause through removeAllObserver, so only one
		// observer from this activity is registered at a time.
		HeartRateConnectStateSender.getInstance().registerObserver(new HeartRateConnectStateObserver() {
			
			@Override
			public void update() {
				
				// Copies the singleton's link flag onto row 0 and reassigns the adapter so the
				// list redraws with the new link label.
				mLeDeviceListAdapter.getDevice(0).setLink(MCurrHeartRateDevice.getInstance().isLink());
				mListView.setAdapter(mLeDeviceListAdapter);
				
			}
		});
		
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Stopping the scan before clearing the lists keeps later scan callbacks from refilling an
		// adapter that onResume is about to replace.
		scanLeDevice(false);
		mLeDeviceListAdapter.clear();
		
		HeartRateConnectStateSender.getInstance().removeAllObserver();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting the flag and removing AUTO ends the pager's auto-advance loop; without the
		// removal the handler would keep reposting AUTO after the activity is gone.
		ViewPageStartFlag = true;
		mHandler.removeMessages(AUTO);
		
		
		
	}

	private void initView(){
		
		tvBack = (TextView)findViewById(R.id.textview_back);
		tvScan = (TextView)findViewById(R.id.textview_scan);
		
		mViewpager = (AutoScrollViewPager)findViewById(R.id.viewPager);
		layoutDots = (LinearLayout)findViewById(R.id.dotLayout);
		
		mListView = (MyListview)findViewById(R.id.pullToRefreshListView_device);
	
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Guards against a click position past the end of the list, for example when a
				// click arrives while the list is being rebuilt.
				if(position > (mLeDeviceListAdapter.getCount()-1) ){
					System.out.println("刷新listview时点击，发生异常");
					return;					
				}else{
					
					final HeartRateDevice device = mLeDeviceListAdapter.getDevice(position);
					if (device == null) 
						return;
					else{
						
						// A stored (type "2") device can be chosen only if the current scan has
						// also seen its address; current and scanned rows are always accepted.
						if("2".equals(device.getDeviceType()) && !mLeDeviceListAdapter.isDeviceAvaliable(device))
							Utils.showToast2(HeartRateMainActivity.this, getString(R.string.device_not_avaliable));
						else{
							
							System.out.println("device.getmDeviceName() : " + device.getmDeviceName());
							System.out.println("device.getmDeviceAddress() : " + device.getmDeviceAddress());
							
							// The caller reads the chosen device from these two extras in its
							// onActivityResult.
							final Intent intent = new Intent();
							intent.putExtra("extras_device_name", device.getmDeviceName());
							intent.putExtra("extras_device_address", device.getmDeviceAddress());
							setResult(Activity.RESULT_OK, intent);
							
							// The scan is stopped before finishing so the callback does not keep
							// touching the list after the activity closes.
							if (mScanning) {
								mBluetoothAdapter.stopLeScan(mLeScanCallback);
								mScanning = false;
							}
							finish();
							
						}
						
					}
					
						
					
				}
				
			}
		});
		
		tvBack.setOnClickListener(this);
		tvScan.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_back:
			
			finish();
			
			break;
			
		case R.id.textview_scan:
			
			// Toggles the scan. A new scan also posts its own stop after SCAN_PERIOD.
			if(mScanning){
				Utils.showToast2(this, "停止搜索");
				scanLeDevice(false);
			}else{
				Utils.showToast2(this, "开始搜索");
				scanLeDevice(true);
			}
			
			break;
			
		default:
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// User chose not to enable Bluetooth.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Worker thread that fetches the advert list for the current user. It writes imagearray and
	 * only talks to the UI by posting messages to mHandler.
	 */
	class GetAdThread extends Thread{
		 
		
		

		@Override
		public void run() {
			super.run();
			try{
				
				// With no network, only CONNECTION_ERROR is posted and imagearray keeps its
				// current contents.
				if(Utils.getNetWorkStatus(HeartRateMainActivity.this)){
					
					mHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);


					try {
						
						String message = null;
						
						GetGPSheartBindAdPost mPost = new GetGPSheartBindAdPost();
						mPost.setUid(User.getInstance().getUid());

						GetGPSheartBindAdReturn mReturn = PYHHttpServerUtils
								.getGPSheartBindAdReturn(mPost);

						// Only a status of "true" fills imagearray; every other outcome empties
						// it, which makes REFRESH_VIEW hide the advert area.
						if(null != mReturn && "true".equals(mReturn.getResult().getStatus())){

							imagearray.clear();
							imagearray.addAll(mReturn.getResult().getImagearray());

						}else{
							// Non-success status: the server's error code is turned into a message
							// and shown as a toast on the main thread.
							imagearray.clear();
							Message msg = new Message();
							message = ErrorMessageUtils.getErrorMessage(
									HeartRateMainActivity.this, mReturn.getResult()
											.getCode());
							msg.obj = message;
							msg.what = SHOW_TOAST_MESSAGE;
							mHandler.sendMessage(msg);
						}

					} catch (ResponseException e) {
						e.printStackTrace();
						imagearray.clear();
						String message = getString(R.string.error_code_message_server);
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						mHandler.sendMessage(msg);
					} catch (ConnectionException e) {
						// Network failures post the generic connection-error toast rather than a
						// server message.
						e.printStackTrace();
						imagearray.clear();
						mHandler.sendEmptyMessage(CONNECTION_ERROR);	
					} catch (Exception e) {
						e.printStackTrace();
						imagearray.clear();
						String message = ErrorMessageUtils.getErrorMessage(
								HeartRateMainActivity.this,
								MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
						Message msg = new Message();
						msg.obj = message;
						msg.what = SHOW_TOAST_MESSAGE;
						mHandler.sendMessage(msg);
					}
				}else{
					mHandler.sendEmptyMessage(CONNECTION_ERROR);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			// Posted on every path, after imagearray is final, so the main thread refreshes the
			// advert area and hides the progress bar whether or not the fetch succeeded.
			mHandler.sendEmptyMessage(REFRESH_VIEW);
			mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	/**
	 * Starts or stops the LE scan with mLeScanCallback. Starting also posts a delayed stop through
	 * mHandler, so each scan ends after SCAN_PERIOD (10,000 ms) unless stopped sooner.
	 */
	private void scanLeDevice(final boolean enable) {
	        if (enable) {
	            // Stops scanning after a pre-defined scan period.
	            mHandler.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                    mScanning = false;
	                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
	                }
	            }, SCAN_PERIOD);
	            mScanning = true;
	            mBluetoothAdapter.startLeScan(mLeScanCallback);
	        } else {
	            mScanning = false;
	            mBluetoothAdapter.stopLeScan(mLeScanCallback);
	        }
	    }
	
	// Adapter for holding devices found through scanning.
    private class LeDeviceListAdapter extends BaseAdapter {
    	/**
    	 * mLeDevices holds raw scan results and is used for de-duplication and availability
    	 * checks. mCurrDevices holds every displayed row in display order, and positions index
    	 * into it.
    	 */
    	private ArrayList<BluetoothDevice> mLeDevices = new ArrayList<BluetoothDevice>();
    	private ArrayList<HeartRateDevice> mCurrDevices = new ArrayList<HeartRateDevice>();
        private LayoutInflater mInflator;
        
        public LeDeviceListAdapter() {
            super();
            mInflator = HeartRateMainActivity.this.getLayoutInflater();
        }
        
        /**
         * Linear search comparing the row's address with each scanned device's address; returns
         * false until that device has shown up in the current scan.
         */
        public boolean isDeviceAvaliable(HeartRateDevice heartDevices){
        	
        	for(BluetoothDevice leDevice : mLeDevices){
        		if(heartDevices.getmDeviceAddress().equals(leDevice.getAddress()))
        			return true;
        	}
        	
        	return false;
        }

        public void addCurrDevices(HeartRateDevice mCurrDevices) {
			
        	this.mCurrDevices.add(mCurrDevices);
		}

		/**
		 * BluetoothDevice equality is by address, so a device reported several times by the scan
		 * adds a single type "3" row.
		 */
		public void addDevice(BluetoothDevice device) {
            if(!mLeDevices.contains(device)) {
            	
                mLeDevices.add(device);
                
                HeartRateDevice mCurrDevice = new HeartRateDevice();
    			mCurrDevice.setDeviceType("3");
    			mCurrDevice.setLink(false);
    			mCurrDevice.setmDeviceAddress(device.getAddress());
    			mCurrDevice.setmDeviceName(device.getName());
    			mCurrDevices.add(mCurrDevice);
                
            }
        }

		/**
		 * Positions are indexes into mCurrDevices; an index outside the list throws rather than
		 * returning null.
		 */
		public HeartRateDevice getDevice(int position) {
            return mCurrDevices.get(position);
        }

        /**
         * Empties both lists so the availability checks and the displayed rows stay consistent.
         */
        public void clear() {
        	mLeDevices.clear();
        	mCurrDevices.clear();
        }

        @Override
        public int getCount() {
            return mCurrDevices.size();
        }

        @Override
        public Object getItem(int i) {
            return mCurrDevices.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            try{
	            // General ListView optimization code.
	        	if (view == null) {
	        		
	        		view = mInflator.inflate(R.layout.listitem_device_heartrate, null);
	        		
	        		viewHolder = new ViewHolder();
	        		
	        		viewHolder.deviceAddress = (TextView) view.findViewById(R.id.device_address);
	        		viewHolder.deviceName = (TextView) view.findViewById(R.id.device_name);
	        		viewHolder.tvDeviceNum = (TextView)view.findViewById(R.id.device_number);
	        		viewHolder.tvDeviceFlag = (TextView)view.findViewById(R.id.device_type_flag);
	        		viewHolder.llDeviceFlag = (LinearLayout)view.findViewById(R.id.device_type_flag_linearlayout);
	        		viewHolder.tvDeviceLinkState = (TextView)view.findViewById(R.id.pairing_flag);
	        		viewHolder.ivDevicePic = (ImageView)view.findViewById(R.id.device_pic);
	        		viewHolder.ivAdvert = (ImageView)view.findViewById(R.id.heartrate_advert);
	        		
	        		view.setTag(viewHolder);
	        		
	        	} else {
	        		
	        		viewHolder = (ViewHolder) view.getTag();
	        	}
	        	
	            String deviceName = mCurrDevices.get(i).getmDeviceName();
	            String deviceAddress = mCurrDevices.get(i).getmDeviceAddress();
	            
	            // Recycled row views keep earlier state, so the link label is hidden first and
	            // only the current-device row turns it back on.
	            viewHolder.tvDeviceLinkState.setVisibility(View.GONE);
	            if(i==0){
	            	viewHolder.ivAdvert.setVisibility(View.GONE);
	            }else{
	            	viewHolder.ivAdvert.setVisibility(View.GONE);
	            }
	            
	            viewHolder.ivAdvert.setOnClickListener(null);
	            
	            // The picture is chosen by a substring of the advertised name, checked in this
	            // order; empty, null or unmatched names get the default picture.
	            if(!TextUtils.isEmpty(deviceName)){
		            
	            	if(deviceName.contains("ChiliXE"))
	            		viewHolder.ivDevicePic.setBackground(getResources().getDrawable(R.drawable.heartrate_chilixe));
	            	else if(deviceName.contains("ChiliQ2"))
	            		viewHolder.ivDevicePic.setBackground(getResources().getDrawable(R.drawable.heartrate_chiliq2));
	            	else if(deviceName.contains("ChiliXQ"))
	            		viewHolder.ivDevicePic.setBackground(getResources().getDrawable(R.drawable.heartrate_chilixq));
	            	else
	            		viewHolder.ivDevicePic.setBackground(getResources().getDrawable(R.drawable.heartrate_default));
	            	
	            }else{
	            	
	            	viewHolder.ivDevicePic.setBackground(getResources().getDrawable(R.drawable.heartrate_default));
	            	
	            }
	            
	            // A group label is shown only on the first row of each group. For rows typed [1,
	            // 2, 2, 3, 3]: row 0 shows the linked-device label, row 1 the stored-device label,
	            // row 2 hides it, row 3 (after a type 2) shows the search label and row 4 (after a
	            // type 3) hides it.
	            if(i==0){
	            	
	            	if(mCurrDevices.get(i).getDeviceType().equals("1")){
	            		
	            		viewHolder.tvDeviceFlag.setText(getString(R.string.heartrate_linked_device));
	            		viewHolder.llDeviceFlag.setVisibility(View.VISIBLE);
	            		viewHolder.tvDeviceLinkState.setVisibility(View.VISIBLE);
	            		
	            		if(mCurrDevices.get(i).isLink()){
	            			viewHolder.tvDeviceLinkState.setText(getString(R.string.heartrate_unlinked));
	            			viewHolder.tvDeviceLinkState.setTextColor(Color.parseColor("#fd693e"));
	            		}else{
	            			viewHolder.tvDeviceLinkState.setText(getString(R.string.heartrate_linked));
	            			viewHolder.tvDeviceLinkState.setTextColor(Color.parseColor("#fd693e"));
	            		}
		            		
	            	}else if(mCurrDevices.get(i).getDeviceType().equals("2")){
	            		
	            		viewHolder.tvDeviceFlag.setText(getString(R.string.heartrate_forward_linked_device));
	            		viewHolder.llDeviceFlag.setVisibility(View.VISIBLE);
	            		
	            	}else{
	            		
	            		viewHolder.tvDeviceFlag.setText(getString(R.string.heartrate_seach_device));
	            		viewHolder.llDeviceFlag.setVisibility(View.VISIBLE);
	            		
	            	}
	            }else if(i == 1){
	            	
	            	// At position 1, a type "2" row heads its group unless row 0 was also type
	            	// "2"; any other type heads the search group unless row 0 was already a
	            	// scanned device.
	            	if(mCurrDevices.get(i).getDeviceType().equals("2")){
	            		
	            		if(mCurrDevices.get(i-1).getDeviceType().equals("2"))
	            			viewHolder.llDeviceFlag.setVisibility(View.GONE);
	            		else{
	            			
	            			viewHolder.tvDeviceFlag.setText(getString(R.string.heartrate_forward_linked_device));
	            			viewHolder.llDeviceFlag.setVisibility(View.VISIBLE);
	            			
	            		}
	            			
	            	}else{
	            		
	            		if(mCurrDevices.get(i-1).getDeviceType().equals("3"))
	            			viewHolder.llDeviceFlag.setVisibility(View.GONE);
	            		else{
	            			
	            			viewHolder.tvDeviceFlag.setText(getString(R.string.heartrate_seach_device));
	            			viewHolder.llDeviceFlag.setVisibility(View.VISIBLE);
	            			
	            		}
	            			
	            	}
	            	
	            }else if(i == 2){
	            	
	            	// A type "2" row at position 2 can only follow another stored row, so its
	            	// label is always hidden here.
	            	if(mCurrDevices.get(i).getDeviceType().equals("2"))
	            		viewHolder.llDeviceFlag.setVisibility(View.GONE);
	            	else{
	            		
	            		if(mCurrDevices.get(i-1).getDeviceType().equals("3"))
	            			viewHolder.llDeviceFlag.setVisibility(View.GONE);
	            		else{
	            			
	            			viewHolder.tvDeviceFlag.setText(getString(R.string.heartrate_seach_device));
	            			viewHolder.llDeviceFlag.setVisibility(View.VISIBLE);
	            			
	            		}

	            	}
	            	
	            }else{
	            	
	            	// From position 3 on, only the first scanned row after a non-scanned row shows
	            	// the search label.
	            	if(mCurrDevices.get(i-1).getDeviceType().equals("3"))
	            		viewHolder.llDeviceFlag.setVisibility(View.GONE);
	            	else{
	            		
	            		viewHolder.tvDeviceFlag.setText(getString(R.string.heartrate_seach_device));
	            		viewHolder.llDeviceFlag.setVisibility(View.VISIBLE);
	            		
	            	}
	            	
	            }
	            
	            // Unnamed devices show a placeholder string instead of an empty name.
	            if (deviceName != null && deviceName.length() > 0)
	            	viewHolder.deviceName.setText(deviceName);
	            else
	            	viewHolder.deviceName.setText(R.string.unknown_device);
	            
	            viewHolder.deviceAddress.setText(deviceAddress);
	            
            }catch(Exception e){
            	e.printStackTrace();
            }
            
            return view;
        }
    }

    // Device scan callback.
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

        // Invoked on a Bluetooth thread for each advertisement, so the same device can arrive many
        // times during one scan.
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi,
                byte[] scanRecord) {
        	
      	   // The adapter's lists are changed and the list is notified on the UI thread, where the
      	   // ListView reads them.
      	   runOnUiThread(new Runnable() {
                @Override
                public void run() {
                   
                   mLeDeviceListAdapter.addDevice(device);
                   mLeDeviceListAdapter.notifyDataSetChanged(); 
                }
            });
        	
        }
    };

    /**
     * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView deviceName;
        TextView deviceAddress;
        TextView tvDeviceNum;
        TextView tvDeviceFlag;
        LinearLayout llDeviceFlag;
        TextView tvDeviceLinkState;
        ImageView ivDevicePic;
        ImageView ivAdvert;
    }

    
	/**
	 * Divides with BigDecimal, rounding half-up to retainValue decimal places, and returns a
	 * double. For example, 720 / 1080 with 6 places gives 0.666667.
	 */
	public double divideWidth(int screenWidth,int picWidth,int retainValue ){
		
		BigDecimal bd1 = new BigDecimal(Double.toString(screenWidth));
		BigDecimal bd2 = new BigDecimal(Double.toString(picWidth));
		return bd1.divide(bd2,retainValue,BigDecimal.ROUND_HALF_UP).doubleValue() ;
	
	}
	
	/**
	 * Milliseconds between automatic page advances, and the wait before resuming after a manual
	 * drag.
	 */
	private final long delay = 4000;

	/**
	 * ViewPageStartFlag makes initViewPager start the AUTO loop only once. sendViewPageScrollFlag
	 * records that a drag paused the loop, so it restarts when the pager settles.
	 */
	private boolean ViewPageStartFlag = false;
	private boolean sendViewPageScrollFlag = false;
	/**
	 * A drag removes the pending AUTO so the pager does not jump under the user's finger; the
	 * first idle state after that drag schedules AUTO again after delay.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			if(sendViewPageScrollFlag){
				sendViewPageScrollFlag = false;
				mHandler.sendEmptyMessageDelayed(AUTO, delay);
			}
			break;

		case ViewPager.SCROLL_STATE_DRAGGING:
			mHandler.removeMessages(AUTO);
			sendViewPageScrollFlag =true;
			break;

		default:
			break;
		}
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
		
	}
	/**
	 * Page indexes keep growing because AUTO always moves to the next item, so the index is
	 * wrapped onto the dots: with 3 images, page 7 selects dot 1.
	 */
	@Override
	public void onPageSelected(int index) {
		if (mImageRes.length > 0)
			setCurrentDot(index % mImageRes.length);
		
	}
	/**
	 * Must differ from the other message codes, which start at 1.
	 */
	private final int AUTO = 0;
	/**
	 * Created on the main thread, so every message below runs there; this is why the worker thread
	 * and the scan timer touch views only through it.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUTO:
				// Advances one page and reposts itself, which makes a loop that runs until AUTO
				// messages are removed.
				int index = mViewpager.getCurrentItem();
				mViewpager.setCurrentItem(++index);
				mHandler.sendEmptyMessageDelayed(AUTO, delay);
				break;

			case REFRESH_VIEW:
				
				
				try{
					// An empty imagearray, which every failure path produces, hides the advert
					// area instead of building a pager.
					if (imagearray.size() > 0) {

						mImageRes = new String[imagearray.size()];

						for (int i = 0; i < imagearray.size(); i++) 
							mImageRes[i] = imagearray.get(i).getImg();

						findViewById(R.id.heartrate_advert).setVisibility(
								View.VISIBLE);
						width = getResources().getDisplayMetrics().widthPixels;

						// Scales an 18-pixel dot and 9-pixel margin from a 1080-pixel-wide
						// reference. At 720 pixels the ratio is 0.666667, giving dots
						// (int)12.000006 = 12 and margins (int)6.000003 = 6; at 1080 pixels they
						// stay 18 and 9.
						newWidth = (int) (18 * divideWidth(width, 1080, 6));
						padding = (int) (9 * divideWidth(width, 1080, 6));
						
						// The listener is attached only when there are images, so onPageSelected
						// always sees a non-null mImageRes.
						mViewpager.setOnPageChangeListener(HeartRateMainActivity.this);

						// newWidth and padding must already be set here, because initDots sizes
						// each dot from them.
						initDots(mImageRes);
						initViewPager(mImageRes);

					}else{
						
						findViewById(R.id.heartrate_advert).setVisibility(
								View.GONE);
						
					}
				}catch(Exception e){
					
					e.printStackTrace();
					
				}

				break;
				
				
			case SHOW_PROGRESS_DIALOG:
				
				try{
					if(progressBar != null)
						progressBar.setVisibility(View.VISIBLE);
				}catch(Exception e){
					
					e.printStackTrace();
				}
				
				
				break;
			case DISMISS_PROGRESS_DIALOG:
				
				try{
					if(progressBar != null)
						progressBar.setVisibility(View.INVISIBLE);
				}catch(Exception e){
					
					e.printStackTrace();
				}
				
				break;

			// The message text travels in msg.obj, which every SHOW_TOAST_MESSAGE sender sets to a
			// String.
			case SHOW_TOAST_MESSAGE:
				
				try{
					Utils.showToast(HeartRateMainActivity.this, msg.obj.toString());
				}catch(Exception e){
					e.printStackTrace();
				}
				
				
				break;
				
			case CONNECTION_ERROR:
				
				Utils.showToast(HeartRateMainActivity.this, getResources().getString(R.string.connection_error));     
				
				break;

			default:
				break;
			}
		};
	};

	
	/**
	 * Appends one dot per image to layoutDots without clearing it first, so this relies on
	 * REFRESH_VIEW running only once; the first dot starts highlighted to match page 0.
	 */
	private void initDots(String[] mImageRes) {
		// init dot
		mDots = new ImageView[mImageRes.length];
		for (int i = 0; i < mImageRes.length; i++) {
			ImageView iv = new ImageView(this);
			LayoutParams lp = new LayoutParams(newWidth, newWidth);
			lp.leftMargin = padding;
			lp.rightMargin = padding;
			lp.topMargin = padding;
			lp.bottomMargin = padding;
			iv.setLayoutParams(lp);
			iv.setImageResource(R.drawable.dot_blur);
			layoutDots.addView(iv);
			mDots[i] = iv;
		}
		if (mImageRes.length > 0)
			mDots[0].setImageResource(R.drawable.dot_focus);
	}

	/**
	 * Each view loads the image at BASE_URL plus its path and opens that advert's link when
	 * tapped. The pager is reset to page 0 and the auto-advance loop is started if it is not
	 * running yet.
	 */
	private void initViewPager(String[] mImageRes) {

		mImageViews = new ImageView[2][];
		mImageViews[0] = new ImageView[mImageRes.length];
		mImageViews[1] = new ImageView[mImageRes.length];
		for (int i = 0; i < mImageViews.length; i++) {
			for (int j = 0; j < mImageViews[i].length; j++) {
				ImageView iv = new ImageView(this);
				
				
				iv.setScaleType(ScaleType.FIT_XY);

				ImageLoader.getInstance().displayImage(
						HttpConfig.BASE_URL + mImageRes[j], iv,
						ImageLoadOptions.getNoneOptions(),
						ImageLoadOptions.getImageLoadigListener());

				// The tag stores the image index j, which lines up with imagearray, so a click
				// finds its link even in the second row of views.
				iv.setTag(R.id.yes, j);
				iv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Clears a static flag on RunHomeActivity before the web view opens.
						RunHomeActivity.onResumeReflash = false;
						int position = Integer.parseInt(String.valueOf(iv
								.getTag(R.id.yes)));

						String url = imagearray.get(position).getUrl();

						if (!TextUtils.isEmpty(url) && !url.equals("")) {
							Intent intent = new Intent(HeartRateMainActivity.this,
									AdvertWebView.class);
							intent.putExtra("url", url);
							startActivity(intent);

						}

					}
				});
				
				
				mImageViews[i][j] = iv;
			}

		}

		// The adapter gets both rows of views together with the image paths.
		mViewPagerAdp = new ViewPagerAdapter(mImageViews, mImageRes);

		mViewpager.setAdapter(mViewPagerAdp);
		/**
		 * 控制viewpager图片切换快慢
		 */
		mViewpager.setScrollDurationFactor(5);
		mViewpager.setCurrentItem(0);

		// Only the first call starts AUTO. onDestroy also sets this flag, so no new loop starts
		// after destruction.
		if (!ViewPageStartFlag) {
			ViewPageStartFlag = true;
			mHandler.sendEmptyMessageDelayed(AUTO, delay);
		}

	}

	/**
	 * Exactly one dot is focused; currentPosition must be in 0..mDots.length-1, which
	 * onPageSelected ensures through the modulo.
	 */
	private void setCurrentDot(int currentPosition) {

		for (int i = 0; i < mDots.length; i++) {
			if (i == currentPosition)
				mDots[i].setImageResource(R.drawable.dot_focus);
			else
				mDots[i].setImageResource(R.drawable.dot_blur);
		}

	}
	
}
