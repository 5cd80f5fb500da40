/*
 * Shows up to four device cards, and lets the user open the bind, buy, rebind or detail screen for
 * each one. Where Utils.isChinese() holds, shaking the phone starts a scale sync and the screen
 * shows its progress. onResume rebuilds the card list from the user's ring and balance devices and
 * the stored sync times, puts the bound cards first, and hands the list to MyDeviceAdapter, which
 * draws each MyDevice through a ViewHolder. onSensorChanged turns accelerometer changes into a
 * shake speed and, while MyApplication.syncing is false, sets that flag and broadcasts a
 * public-mode start request; BLESTateReceiver then changes the title, progress widgets and waiting
 * animation as sync broadcasts arrive. The sensor and receiver are registered in onCreate and
 * released in onDestroy under the same isChinese() test, so those two places must stay in step.
 */
package com.mobile.chilinehealth.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.ProductIntroductionActivity;
import com.mobile.chilinehealth.ble.SyncBackground;
import com.mobile.chilinehealth.ble.SyncService;
import com.mobile.chilinehealth.ble.bs01.DevicePairActivitybs01;
import com.mobile.chilinehealth.ble.bs02.SyncServicebs02;
import com.mobile.chilinehealth.database.model.UserInformation;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.util.ArrayList;

/**
 * The activity is itself the SensorEventListener, so registerSensor passes this and accelerometer
 * samples arrive in onSensorChanged.
 */
public class MyDeviceActivity extends BaseActivity implements SensorEventListener {
    
    /**
     * Compared with the scaled speed from onSensorChanged, which multiplies by 10000. For example,
     * a combined change of 25 over a 70 ms window gives 25 / 70 * 10000 ≈ 3571, which reaches this
     * threshold.
     */
    private static final int SPEED_SHRESHOLD = 3000;
    /**
     * Minimum number of milliseconds between two processed accelerometer samples. An event that
     * arrives sooner is dropped without updating lastX/Y/Z or lastUpdateTime.
     */
    private static final int UPTATE_INTERVAL_TIME = 70;
    private ImageView mBackImage;
    private ListView mDeviceListView;
    /**
     * Rebuilt on every onResume; the adapter reads this field directly in getCount, getItem and
     * getView rather than keeping its own copy.
     */
    private ArrayList<MyDevice> mDeviceList;// 装设备信息的数组
    private MyDeviceAdapter mAdapter;// 适配器
    /**
     * Snapshots of the user's bound devices, refreshed in onResume. The bind click handler also
     * reads balanceDevice and refuses a scale bind when its type is 100 or 101.
     */
    private Device ringDevice;
    private Device balanceDevice;
    /**
     * Card type codes stored in MyDevice.mDeviceType. The adapter picks the image and click
     * targets from them, and goNextnew passes them on as the SELECT_TYPE_KEY extra.
     */
    private final int DEVICE_QT1 = 1;
    private final int DEVICE_QT2 = 2;
    private final int DEVICE_BS02 = 3;
    private final int DEVICE_BS01 = 4;
    /**
     * Record which cards onResume found bound. They steer only the ordering in onResume and are
     * reset to false at its end.
     */
    private boolean mQ1 = false;
    private boolean mQ2 = false;
    private boolean mBs01 = false;
    private boolean mBs02 = false;
    /**
     * Progress widgets in the activity layout that BLESTateReceiver switches between.
     * hideSyncProgress hides all four at once.
     */
    private ProgressBar mScan;
    private ProgressBar mConnecte;
    private ImageView mSyncImg;
    private TextView mSyncText;
    private BLESTateReceiver mBleStateReceiver;
    private TextView mTitle;
    /**
     * Holds last sync times under keys built from a prefix plus the user's uid, such as Ring1times
     * followed by the uid; a missing key reads as 0.
     */
    private SharedPreferences sp;
    /**
     * Last value received with ACTION_SYNC_PROGRESS; it is used both as the sync image level and
     * as the text shown beside it.
     */
    private int progress;
    private Resources mResources;
    private ImageView mSyncWaiting;// 同步等待动画
    /**
     * Taken from mSyncWaiting in iniateView. Handlers call stop before start so that an animation
     * already running restarts from its first frame, because start alone does nothing on a running
     * AnimationDrawable.
     */
    private AnimationDrawable mAnimSyncWaiting;
    /**
     * Intent extra key under which goNextnew passes the chosen card type to
     * ProductIntroductionActivity.
     */
    public static final String SELECT_TYPE_KEY = "select_type";
    public static String mCountry;
    private SensorManager mSensorManager ;
    private Sensor mSensor;
    /**
     * Extra broadcast action registered by registerReceivers. In onReceive it is caught by the
     * same branch as ACTION_BS02_START_PUBLIC_MODE_SUCCESS.
     */
    public static String READ_BS02_DATA = "read_bs02_data";
    /**
     * State from the last accepted accelerometer sample. Because everything starts at zero, the
     * first event sees an interval equal to the whole current epoch time, so its speed comes out
     * near zero and it cannot count as a shake.
     */
    private long lastUpdateTime;
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Gives the shake feedback pattern in onSensorChanged before a sync request is sent.
     */
    private Vibrator mVibrator = null;

    /**
     * Views are looked up before anything else. The sensor and broadcast receiver are registered
     * only when Utils.isChinese() is true, which matches the guarded teardown in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_device);
        sp = getSharedPreferences("luo", Context.MODE_PRIVATE);
        mResources = getResources();
        // The literal "sensor" is the value of Context.SENSOR_SERVICE, so this returns the
        // SensorManager.
        mSensorManager = (SensorManager) getSystemService("sensor");
        mVibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        // Must run before onResume, because onResume calls setAdapter on the mDeviceListView found
        // here.
        iniateView();
        if(Utils.isChinese()){
            registerSensor();//注册传感器以支持摇一摇功能
            registerReceivers();
        }
       
    }

    /**
     * Rebuilds the card list on every resume so that binding changes made in other screens show
     * when the user returns. Four cards are built as unbound defaults. The ring device then marks
     * one of the first two cards bound and the balance device marks one of the last two. Finally
     * the list order, and which cards carry a section header, are chosen from the mQ1, mQ2, mBs01
     * and mBs02 flags.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mDeviceList != null) {
            mDeviceList.clear();
        }

        mDeviceList = new ArrayList<MyDeviceActivity.MyDevice>();
        // First card defaults: unbound, no tips, labels 1 to 3, and a header with the recommended
        // title, because it heads the list when nothing is bound.
        MyDevice mDevice = new MyDevice();
        mDevice.mDeviceDescription = getString(R.string.qt_1_summary);
        mDevice.mDeviceName =  "OKWAP Walking";
        mDevice.needShowTips = false;
        mDevice.mDeviceTips = "";
        mDevice.mDeviceType = DEVICE_QT1;
        mDevice.isLabelVisble = true;
        mDevice.isLabel2Visble = true;
        mDevice.isLabel3Visble = true;
        mDevice.isLabel4Visble = false;
        mDevice.isBonded = false;
        mDevice.mNeedShowDeviceTitle = true;
        mDevice.mDeviceTitle =  getString(R.string.recommend_device);//"recommend device";
        mDevice.mSyncTime = "";
       
        MyDevice mDevice1 = new MyDevice();
        mDevice1.mDeviceDescription = getString(R.string.qt_2_summary);
        mDevice1.mDeviceName =  "OKWAP Stylish";
        mDevice1.needShowTips = false;
        mDevice1.mDeviceTips = "";
        mDevice1.mDeviceType = DEVICE_QT2;
        mDevice1.isLabelVisble = true;
        mDevice1.isLabel2Visble = true;
        mDevice1.isLabel3Visble = true;
        mDevice1.isLabel4Visble = false;
        mDevice1.isBonded = false;
        mDevice1.mSyncTime = "";
        mDevice1.mNeedShowDeviceTitle = false;
        mDevice1.mDeviceTitle = getString(R.string.recommend_device);//"recommend device";
        
        // needShowTips makes the row show the shake hint text, which matches the shake handling in
        // onSensorChanged.
        MyDevice mDevice2 = new MyDevice();
        mDevice2.mDeviceDescription = getString(R.string.bs_2_summary);
        mDevice2.mDeviceName =  "OKWAP Beauty";
        mDevice2.needShowTips = true;
        mDevice2.mDeviceTips = getString(R.string.bs02_shake);
        mDevice2.mDeviceType = DEVICE_BS02;
        mDevice2.isLabelVisble = false;
        mDevice2.isLabel2Visble = false;
        mDevice2.isLabel3Visble = false;
        mDevice2.isLabel4Visble = true;
        mDevice2.isBonded = false;
        mDevice2.mNeedShowDeviceTitle = false;
        mDevice2.mSyncTime = "";
        mDevice2.mDeviceTitle = getString(R.string.recommend_device);//"recommend device";
        
        // Its header defaults to the separate develop_device title, so when this card ends the
        // list it opens its own section.
        MyDevice mDevice3 = new MyDevice();
        mDevice3.mDeviceDescription = getString(R.string.bs_2_summary);
        mDevice3.mDeviceName =  "OKWAP BS01";
        mDevice3.needShowTips = true;
        mDevice3.mDeviceTips = "";//bs01 去掉摇一摇
        mDevice3.mDeviceType = DEVICE_BS01;
        mDevice3.isLabelVisble = false;
        mDevice3.isLabel2Visble = false;
        mDevice3.isLabel3Visble = false;
        mDevice3.isLabel4Visble = true;
        mDevice3.isBonded = false;
        mDevice3.mNeedShowDeviceTitle = true;
        mDevice3.mSyncTime = "";
        mDevice3.mDeviceTitle = getString(R.string.develop_device);
        // A ring device counts as bound only when it exists and its serial is non-empty. Type 0
        // marks the first card bound; any other type marks the second.
        ringDevice = User.getInstance().getRingDevice();
        balanceDevice = User.getInstance().getBalanceDevice();
        if (ringDevice != null && !TextUtils.isEmpty(ringDevice.getSn())) {
            if (ringDevice.getType() == 0) {
                mDevice.isBonded = true;
                // A stored time of 0, which is also what a missing key gives, shows the unknown
                // text. Otherwise the timestamp is formatted and the sync suffix appended.
                if(sp.getLong("Ring1times" + User.getInstance().getUid(), 0) != 0){
                    mDevice.mSyncTime = Utils.displayTimeStamp(mResources, sp.getLong("Ring1times" + User.getInstance().getUid(), 0)) + getString(R.string.sync_string);
                }else{
                    mDevice.mSyncTime = getString(R.string.home_menu_sync_text_unknow);	
                }
                mDevice.mDeviceTitle = getString(R.string.my_device);//"My Device";
                mDevice.mNeedShowDeviceTitle = true;
                mQ1 = true;
            } else {
                mDevice1.isBonded = true;
                if (ringDevice.getLastSyncTime() == 0) {
                    mDevice1.mSyncTime = getString(R.string.home_menu_sync_text_unknow);
                } else {
                    mDevice1.mSyncTime =  Utils.displayTimeStamp(mResources, sp.getLong("Ring2times" + User.getInstance().getUid(), 0)) + getString(R.string.sync_string);
                }
                mDevice1.mDeviceTitle = getString(R.string.my_device);//"My Device";
                mDevice1.mNeedShowDeviceTitle = true;
                mQ2 = true;
            }
        }

        // A balance device with type 100 marks the last card bound and turns off the third card's
        // header. Any other type marks the third card bound and gives it the my-device header. In
        // both cases the last card keeps its header.
        if (balanceDevice != null && !TextUtils.isEmpty(balanceDevice.getSn())) {
            if (balanceDevice.getType() == 100) {
                mDevice3.isBonded = true;
                if(sp.getLong("BS1times" + User.getInstance().getUid(), 0) != 0){
                    mDevice3.mSyncTime =  Utils.displayTimeStamp(mResources, sp.getLong("BS1times" + User.getInstance().getUid(), 0)) + getString(R.string.sync_string);
                }else{
                    mDevice3.mSyncTime = getString(R.string.home_menu_sync_text_unknow);	
                }
                mDevice3.mDeviceTitle = getString(R.string.my_device);//"My Device";
                mDevice3.mNeedShowDeviceTitle = true;
                mBs01 = true;
                mDevice2.mNeedShowDeviceTitle = false;
            } else {
                mDevice3.mNeedShowDeviceTitle = true;
                mDevice2.isBonded = true;
                if(sp.getLong("BS2times" + User.getInstance().getUid(), 0) != 0){
                    mDevice2.mSyncTime =Utils.displayTimeStamp(mResources, sp.getLong("BS2times" + User.getInstance().getUid(), 0)) + getString(R.string.sync_string);
                	 LogUtils.logDebug("LMO", "BS2times:" + sp.getLong("BS2times" + User.getInstance().getUid(), 0));
                    
                    
                }else{
                    mDevice2.mSyncTime = getString(R.string.home_menu_sync_text_unknow);	
                }
                mDevice2.mDeviceTitle = getString(R.string.my_device);//"My Device";
                mBs02 = true;
                mDevice2.mNeedShowDeviceTitle = true;
            }
        }
        
       
        // With nothing bound, the default order is used and only the first and last cards show
        // headers. Otherwise the bound cards go first under the my-device header. For example,
        // ring type 0 plus balance type 100 gives the order first, last, second, third: the last
        // card's header is turned off so both bound cards share one header, and the second card's
        // recommended header starts the rest.
        if(!mQ1 && !mQ2 && !mBs01 && !mBs02){//默认设备列表
            mDeviceList.add(mDevice);
            mDeviceList.add(mDevice1);
            mDeviceList.add(mDevice2);
            mDeviceList.add(mDevice3);
        }else if(mQ1) {
            if(mBs01) {
                mDeviceList.add(mDevice);
                mDeviceList.add(mDevice3);
                mDeviceList.add(mDevice1);
                mDeviceList.add(mDevice2);
                mDevice3.mNeedShowDeviceTitle = false;
                mDevice1.mNeedShowDeviceTitle = true;
            }else if(mBs02){
                mDeviceList.add(mDevice);
                mDeviceList.add(mDevice2);
                mDeviceList.add(mDevice1);
                mDeviceList.add(mDevice3);
                mDevice1.mNeedShowDeviceTitle = true;
                mDevice2.mNeedShowDeviceTitle = false;
            }else{
                mDevice1.mNeedShowDeviceTitle = true;
                mDeviceList.add(mDevice);
                mDeviceList.add(mDevice1);
                mDeviceList.add(mDevice2);
                mDeviceList.add(mDevice3);
            }
          
        }else if(mQ2) {
            if(mBs01) {
                mDeviceList.add(mDevice1);
                mDeviceList.add(mDevice3);
                mDeviceList.add(mDevice);
                mDeviceList.add(mDevice2);
                mDevice3.mNeedShowDeviceTitle = false;
            }else if(mBs02){
                mDeviceList.add(mDevice1);
                mDeviceList.add(mDevice2);
                mDeviceList.add(mDevice);
                mDeviceList.add(mDevice3);
                mDevice2.mNeedShowDeviceTitle = false;
            }else{
                mDeviceList.add(mDevice1);
                mDeviceList.add(mDevice);
                mDeviceList.add(mDevice2);
                mDeviceList.add(mDevice3);    
                mDevice.mNeedShowDeviceTitle = true;
            }
          
        }else if(!mQ1 && !mQ2 ){
            if(mBs01 || mBs02){
                if(mBs01) {
                    mDeviceList.add(mDevice3);
                    mDeviceList.add(mDevice);
                    mDeviceList.add(mDevice1);
                    mDeviceList.add(mDevice2);
                }else{
                    mDeviceList.add(mDevice2);
                    mDeviceList.add(mDevice);
                    mDeviceList.add(mDevice1);
                    mDeviceList.add(mDevice3);
                }
            }
        }else if(mQ1){
            mDevice1.mNeedShowDeviceTitle = true;
            mDeviceList.add(mDevice);
            mDeviceList.add(mDevice1);
            mDeviceList.add(mDevice2);
            mDeviceList.add(mDevice3);
        }else{
            mDeviceList.add(mDevice1);
            mDeviceList.add(mDevice);
            mDeviceList.add(mDevice2);
            mDeviceList.add(mDevice3);
        }
   
        // When Utils.isChinese() is false, the third card, the one carrying the shake tip, is
        // removed from whatever position the ordering gave it.
        if(!Utils.isChinese()){
            mDeviceList.remove(mDevice2);
        }
        // These are fields that are only ever set to true above, so they are cleared here;
        // otherwise a stale true would pick the wrong ordering branch on the next resume.
        mQ1 = false;
        mQ2 = false;
        mBs01 = false;
        mBs02 = false;
        // A new adapter is set each time rather than notifying the old one. It reads mDeviceList,
        // which now refers to the freshly built list.
        mAdapter = new MyDeviceAdapter();

        mDeviceListView.setAdapter(mAdapter);
       
    }

    /**
     * Looks up the activity's views once. The cast for mAnimSyncWaiting requires the ivSyncWaiting
     * image's drawable to be an AnimationDrawable, or a ClassCastException is thrown during
     * onCreate.
     */
    private void iniateView(){
        mScan = (ProgressBar) findViewById(R.id.pb_scan);
        mConnecte = (ProgressBar) findViewById(R.id.pb_connect);
        mSyncImg = (ImageView) findViewById(R.id.pb_sync);
        mSyncText = (TextView) findViewById(R.id.progress_text);
        mTitle = (TextView)findViewById(R.id.textview_title);
        mSyncWaiting = (ImageView)findViewById(R.id.ivSyncWaiting);
        mAnimSyncWaiting = (AnimationDrawable)mSyncWaiting.getDrawable();
        mBackImage = (ImageView) findViewById(R.id.back_image);
        // The back image just finishes this activity; the sensor and receiver are released in
        // onDestroy.
        mBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              MyDeviceActivity.this.finish();
            }
        });
        
        mDeviceListView = (ListView) findViewById(R.id.device_list);

    }

    /**
     * Adapter over the outer mDeviceList field, with no copy of its own. ListView needs to be told
     * about list changes, so the list must not change unless the adapter is replaced or notified.
     */
    class MyDeviceAdapter extends BaseAdapter {
        private LayoutInflater mInflater = LayoutInflater.from(MyDeviceActivity.this);;

        /**
         * A null list counts as empty, so the ListView shows no rows rather than failing.
         */
        public int getCount() {
            if (mDeviceList != null) {
                return mDeviceList.size();
            } else {
                return 0;
            }
        }

        public Object getItem(int position) {
            return mDeviceList.get(position);
        }

        /**
         * Every row reports id 0. BaseAdapter's hasStableIds is false by default, so ids are not
         * used to identify rows.
         */
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycles rows through ViewHolder kept in the view tag. Because a recycled row may have
         * shown another card, the header, tips, bind, buy, rebind and label visibilities, and the
         * click listeners for the current state, are set again on each call.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.my_device_item, null);
                mHolder.mLine1 = convertView.findViewById(R.id.line1);
                mHolder.mLine2 = convertView.findViewById(R.id.line2);
                mHolder.mDeviceTitleView = (TextView) convertView.findViewById(R.id.tv_my_device);
                mHolder.mDeviceImage = (ImageView) convertView.findViewById(R.id.device_imge);
                mHolder.mDeviceNameView = (TextView) convertView.findViewById(R.id.tv_device_name);
                mHolder.mDeviceDescriptionView = (TextView) convertView
                        .findViewById(R.id.tv_device_description);
                mHolder.mDeviceTipsView = (TextView) convertView.findViewById(R.id.tv_device_tips);
                mHolder.mSyncTimeView = (TextView) convertView
                        .findViewById(R.id.tv_device_sync_time);
                mHolder.mRebindView = (TextView) convertView.findViewById(R.id.tv_rebind);
                mHolder.mRebindLayout = (LinearLayout) convertView.findViewById(R.id.rebind_layout);
                mHolder.mBuyView = (TextView) convertView.findViewById(R.id.tv_device_buy);
                mHolder.mBindView = (TextView) convertView.findViewById(R.id.tv_device_bind);
                mHolder.mVerticalLine = (ImageView)convertView.findViewById(R.id.line_vertical);
                mHolder.mLabelView1 = (TextView) convertView.findViewById(R.id.tv_device_label1);
                mHolder.mLabelView2 = (TextView) convertView.findViewById(R.id.tv_device_label2);
                mHolder.mLabelView3 = (TextView) convertView.findViewById(R.id.tv_device_label3);
                mHolder.mLabelView4 = (TextView) convertView.findViewById(R.id.tv_device_label4);
                mHolder.mDeviceLayout = (LinearLayout) convertView.findViewById(R.id.my_device_layout);
                mHolder.mMyDeviceLayout = (RelativeLayout) convertView.findViewById(R.id.device_layout);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            final MyDevice myDevice = mDeviceList.get(position);
            // The header line, title and its layout appear together. They are shown for cards
            // whose header flag onResume turned on and hidden for the rest.
            if (myDevice.mNeedShowDeviceTitle) {
                mHolder.mLine1.setVisibility(View.VISIBLE);
                mHolder.mDeviceTitleView.setVisibility(View.VISIBLE);
                mHolder.mDeviceLayout.setVisibility(View.VISIBLE);
                mHolder.mDeviceTitleView.setText(myDevice.mDeviceTitle);
            } else {
                mHolder.mLine1.setVisibility(View.GONE);
                mHolder.mDeviceTitleView.setVisibility(View.GONE);
                mHolder.mDeviceLayout.setVisibility(View.GONE);
            }
            mHolder.mDeviceNameView.setText(myDevice.mDeviceName);
            // Each type code maps to its own device image; a code outside the four leaves whatever
            // image the recycled row had.
            if (myDevice.mDeviceType == DEVICE_QT1) {
                mHolder.mDeviceImage.setImageResource(R.drawable.device_02_b);
            } else if( myDevice.mDeviceType == DEVICE_QT2) {
                mHolder.mDeviceImage.setImageResource(R.drawable.device_01_b);
            }else if( myDevice.mDeviceType == DEVICE_BS02) {
                mHolder.mDeviceImage.setImageResource(R.drawable.device_03_b);
            }else if( myDevice.mDeviceType == DEVICE_BS01) {
                mHolder.mDeviceImage.setImageResource(R.drawable.bs011);
            }
            mHolder.mDeviceDescriptionView.setText(myDevice.mDeviceDescription);
            if (myDevice.needShowTips) {
                mHolder.mDeviceTipsView.setVisibility(View.VISIBLE);
                mHolder.mDeviceTipsView.setText(myDevice.mDeviceTips);
            } else {
                mHolder.mDeviceTipsView.setVisibility(View.GONE);
            }

            // Bound cards hide bind and buy and show the rebind area with the sync time. For the
            // last card type the rebind text is hidden and the area is made non-clickable.
            if (myDevice.isBonded) {    //已经绑定
                mHolder.mBindView.setVisibility(View.GONE);
                mHolder.mBuyView.setVisibility(View.GONE);
                mHolder.mVerticalLine.setVisibility(View.GONE);
                mHolder.mRebindLayout.setVisibility(View.VISIBLE);
                if(myDevice.mDeviceType == DEVICE_BS01){
                    mHolder.mRebindView.setVisibility(View.GONE);
                    mHolder.mRebindLayout.setClickable(false);
                }else{
                    mHolder.mRebindView.setVisibility(View.VISIBLE);
                    mHolder.mRebindLayout.setClickable(true);
                }
                mHolder.mSyncTimeView.setText(myDevice.mSyncTime);
                // While MyApplication.syncing is true, a toast is shown instead of opening the
                // product introduction screen through goNextnew.
                mHolder.mRebindView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(MyApplication.syncing ){
                            Utils.showToast(MyDeviceActivity.this, getString(R.string.message_waiting_bt_device));
                         }else{
                             goNextnew(myDevice.mDeviceType);
                         }
                    }
                });

                // Tapping the card body opens MyBlanceActivity for the two ring types and
                // MyChengActivity for the two scale types.
                mHolder.mMyDeviceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        if(myDevice.mDeviceType == DEVICE_QT1){
                            intent = new Intent(MyDeviceActivity.this, MyBlanceActivity.class);
                            MyDeviceActivity.this.startActivity(intent);
                        }else if(myDevice.mDeviceType == DEVICE_QT2){
                            intent = new Intent(MyDeviceActivity.this, MyBlanceActivity.class);
                            MyDeviceActivity.this.startActivity(intent);
                        }else if(myDevice.mDeviceType == DEVICE_BS02){
                            intent = new Intent(MyDeviceActivity.this, MyChengActivity.class);
                            MyDeviceActivity.this.startActivity(intent);
                        }else if(myDevice.mDeviceType == DEVICE_BS01){
                            intent = new Intent(MyDeviceActivity.this, MyChengActivity.class);
                            MyDeviceActivity.this.startActivity(intent);
                        }
                    }
                });

            } else {
                mHolder.mBindView.setVisibility(View.VISIBLE);
                mHolder.mBuyView.setVisibility(View.VISIBLE);
                mHolder.mVerticalLine.setVisibility(View.VISIBLE);
                mHolder.mRebindLayout.setVisibility(View.GONE);
                // For the two scale types, binding is refused with a toast while a sync is
                // flagged, or when the user already has a balance device of type 100 or 101, each
                // case with its own message. Otherwise the last card type opens
                // DevicePairActivitybs01 with call_from set to 3, and every other type goes
                // through goNextnew.
                mHolder.mBindView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(myDevice.mDeviceType == DEVICE_BS02 || myDevice.mDeviceType == DEVICE_BS01){  //bs02  bs01
                            if(MyApplication.syncing ){
                                Utils.showToast(MyDeviceActivity.this, getString(R.string.message_waiting_bt_device));
                                return;
                            }else{
                                if(balanceDevice != null){
                                    if(balanceDevice.getType() == 100){
                                        Utils.showToast(MyDeviceActivity.this, mResources.getString(R.string.bind_bs01_tip));
                                        return;
                                    }else if(balanceDevice.getType() == 101){
                                        Utils.showToast(MyDeviceActivity.this, mResources.getString(R.string.bind_bs1_tip));
                                        return;
                                    }
                                }
                                if(myDevice.mDeviceType == DEVICE_BS01){     //绑定bs01
                                    Intent intent = new Intent(MyDeviceActivity.this, DevicePairActivitybs01.class);
                                    intent.putExtra("call_from", 3);
                                    MyDeviceActivity.this.startActivity(intent);
                                }else{                                        //绑定bs02
                                    goNextnew(myDevice.mDeviceType);    
                                }
                            }
                            
                        }else{                                                    //该层级下   除bs02  bs01以外的所有设备
                         goNextnew(myDevice.mDeviceType);    
                        }
                        
                      
                    }

                });

                // Each type opens HelpDeviceBrowseViewActivity with HttpConfig.BASE_URL joined to
                // that type's path constant, plus a title that depends on the type.
                mHolder.mBuyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        if (myDevice.mDeviceType == DEVICE_QT1) {
                            intent = new Intent(MyDeviceActivity.this, HelpDeviceBrowseViewActivity.class);
                            intent.putExtra(HelpDeviceBrowseViewActivity.INTENT_KEY_URL, HttpConfig.BASE_URL + HelpDeviceBrowseViewActivity.URL_QT1);
                            intent.putExtra(HelpDeviceBrowseViewActivity.INTENT_KEY_TITLE, getString(R.string.bindactivity_line1));
                            MyDeviceActivity.this.startActivity(intent);
                        } else if( myDevice.mDeviceType == DEVICE_QT2) {
                            intent = new Intent(MyDeviceActivity.this, HelpDeviceBrowseViewActivity.class);
                            intent.putExtra(HelpDeviceBrowseViewActivity.INTENT_KEY_URL, HttpConfig.BASE_URL + HelpDeviceBrowseViewActivity.URL_QT2);
                            intent.putExtra(HelpDeviceBrowseViewActivity.INTENT_KEY_TITLE, getString(R.string.bindactivity_line2));
                            MyDeviceActivity.this.startActivity(intent); 
                        }else if( myDevice.mDeviceType == DEVICE_BS02) {
                            intent = new Intent(MyDeviceActivity.this, HelpDeviceBrowseViewActivity.class);
                            intent.putExtra(HelpDeviceBrowseViewActivity.INTENT_KEY_URL, HttpConfig.BASE_URL + HelpDeviceBrowseViewActivity.URL_BS02);
                            intent.putExtra(HelpDeviceBrowseViewActivity.INTENT_KEY_TITLE, getString(R.string.bindactivity_bs02));
                            MyDeviceActivity.this.startActivity(intent);
                        }else if( myDevice.mDeviceType == DEVICE_BS01) {
                            intent = new Intent(MyDeviceActivity.this, HelpDeviceBrowseViewActivity.class);
                            intent.putExtra(HelpDeviceBrowseViewActivity.INTENT_KEY_URL, HttpConfig.BASE_URL + HelpDeviceBrowseViewActivity.URL_BS01);
                            intent.putExtra(HelpDeviceBrowseViewActivity.INTENT_KEY_TITLE, getString(R.string.bindactivity_bs01));
                            MyDeviceActivity.this.startActivity(intent);    
                        }
                    
                        
                    }
                });
            }
            // Applied after both branches, so the last card type never shows the buy link or its
            // divider. INVISIBLE rather than GONE keeps their space in the row.
            if(myDevice.mDeviceType == DEVICE_BS01){
                mHolder.mVerticalLine.setVisibility(View.INVISIBLE);
                mHolder.mBuyView.setVisibility(View.INVISIBLE);
            }
            // The two ring cards set labels 1 to 3 and the two scale cards set label 4, so each
            // row shows only its own group.
            if(myDevice.isLabelVisble){
                mHolder.mLabelView1.setVisibility(View.VISIBLE);
            }else{
                mHolder.mLabelView1.setVisibility(View.GONE);
            }
            
            if(myDevice.isLabel2Visble){
                mHolder.mLabelView2.setVisibility(View.VISIBLE);
            }else{
                mHolder.mLabelView2.setVisibility(View.GONE);
            }
            
            if(myDevice.isLabel3Visble){
                mHolder.mLabelView3.setVisibility(View.VISIBLE);
            }else{
                mHolder.mLabelView3.setVisibility(View.GONE);
            }
            
            if(myDevice.isLabel4Visble){
                mHolder.mLabelView4.setVisibility(View.VISIBLE);
            }else{
                mHolder.mLabelView4.setVisibility(View.GONE);
            }
            
            return convertView;
        }

    }
    
    
    
    /**
     * Registers this activity through MyApplication.addActivity, then opens
     * ProductIntroductionActivity with the card type under SELECT_TYPE_KEY.
     */
    public void goNextnew(int device) {
        Intent intent = new Intent(MyDeviceActivity.this, ProductIntroductionActivity.class);
        intent.putExtra(SELECT_TYPE_KEY, device);
        MyApplication.addActivity(this);
        MyDeviceActivity.this.startActivity(intent);
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        View mLine1;
        View mLine2;
        TextView mDeviceTitleView;
        ImageView mDeviceImage;
        TextView mDeviceNameView;
        TextView mDeviceDescriptionView;
        TextView mDeviceTipsView;
        TextView mSyncTimeView;
        TextView mRebindView;
        LinearLayout mRebindLayout;
        TextView mBindView;
        TextView mBuyView;
        TextView mLabelView1;
        TextView mLabelView2;
        TextView mLabelView3;
        TextView mLabelView4;
        LinearLayout mDeviceLayout;
        RelativeLayout mMyDeviceLayout;
        ImageView mVerticalLine;
        
    }

    /**
     * Plain data for one card, filled in onResume and read by getView. mDeviceType holds one of
     * the four DEVICE_ codes.
     */
    class MyDevice {
        String mDeviceDescription;
        String mDeviceName;
        String mDeviceTips;
        String mDeviceTitle;
        String mSyncTime;
        boolean needShowTips;
        boolean isLabelVisble;
        boolean isLabel2Visble;
        boolean isLabel3Visble;
        boolean isLabel4Visble;
        boolean mNeedShowDeviceTitle;
        boolean isBonded;
        int mDeviceType;

    }
    
    /**
     * Registers this activity for accelerometer events at the normal rate; unRegisterSensor in
     * onDestroy undoes it.
     */
    private void registerSensor() {
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }
    
    /**
     * Removes this listener from every sensor it was registered for on mSensorManager.
     */
    private void unRegisterSensor() {
        Log.i("LWS","unRegisterSensor");
        mSensorManager.unregisterListener(this);
    }

    /**
     * Accuracy changes are ignored; the method exists only because SensorEventListener requires
     * it.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
     
        
    }

    /**
     * Accepts at most one sample per UPTATE_INTERVAL_TIME ms. It turns the change in x, y and z
     * since the last accepted sample into a scaled speed, and when that speed reaches
     * SPEED_SHRESHOLD it starts a sync unless MyApplication.syncing is already set.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        // values[0]:X轴，values[1]：Y轴，values[2]：Z轴
         if (sensorType == Sensor.TYPE_ACCELEROMETER) {
             long currentUpdateTime = System.currentTimeMillis();
             long timeInterval = currentUpdateTime - lastUpdateTime;
             // 两次检测的时间间隔
             if (timeInterval < UPTATE_INTERVAL_TIME)
                 return;
             // The time and the coordinates are stored only after the interval check passes, so
             // the delta is always measured across at least 70 ms.
             lastUpdateTime = currentUpdateTime;
             
             // 获得x,y,z坐标
             float x = event.values[0];
             float y = event.values[1];
             float z = event.values[2];
             float deltaX = x - lastX;
             float deltaY = y - lastY;
             float deltaZ = z - lastZ;
             lastX = x;
             lastY = y;
             lastZ = z;


             // Example: values moving from (0, 9.8, 0) to (6, 9.8, 8) within 100 ms give a delta
             // length of 10, so speed = 10 / 100 * 10000 = 1000, which is below 3000. The same
             // change over exactly 70 ms gives about 1429.
             double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY
                     + deltaZ * deltaZ)
                     / timeInterval * 10000;
             // 达到速度阀值，发出提示
             if (speed >= SPEED_SHRESHOLD) {
                Log.e("LWS","MyDeviceActivity MyApplication.syncing==" + MyApplication.syncing);
                // MyApplication.syncing is a shared busy flag. It is set here before broadcasting
                // and cleared by the receiver on sync end, pairing failure or Bluetooth refusal,
                // so shakes during a sync only log.
                if(!MyApplication.syncing){
                    // Pattern: no delay, 200 ms on, 500 ms off, 200 ms on; -1 means the pattern is
                    // not repeated.
                    mVibrator.vibrate(new long[]{0, 200, 500, 200}, -1);
                    // Without the Bluetooth LE feature a dialog is shown and syncing stays false,
                    // so a later shake tries again.
                    if (!this.getPackageManager().hasSystemFeature(
                            PackageManager.FEATURE_BLUETOOTH_LE)) {
                        String noBleMsgString = getString(R.string.ble_not_supported);
                        Utils.showBleNotSupportDialog(this, noBleMsgString);
                    }else{
                        MyApplication.syncing = true;
                        // Carries command 1035 and dev_type 2. Several receiver branches compare
                        // MyApplication.runningCommand with the same 1035 value before updating
                        // the screen.
                        Intent syncIntent = new Intent(SyncManager.ACTION_START_PUBLIC_MODE_BS02);
			Bundle mBundle = new Bundle();
			mBundle.putInt("command", 1035);
			mBundle.putInt("dev_type",2);
			syncIntent.putExtras(mBundle);
                        sendBroadcast(syncIntent);
                    }
                }else{
                    Log.e("LWS","MyDeviceActivity busy busy busy!"+ "MyApplication.syncing-" + !MyApplication.syncing);
                }
             }
         }
         
        
    }
    
    /**
     * Teardown is guarded by Utils.isChinese(), like the registration in onCreate. The null check
     * skips unregisterReceiver when registerReceivers never ran, because mBleStateReceiver is only
     * assigned there.
     */
    @Override
	protected void onDestroy() {
		super.onDestroy();
		if(Utils.isChinese()){
		    if (mBleStateReceiver != null) {
		        unregisterReceiver(mBleStateReceiver);
		        Log.d("LWS","MyDeviceActivity onDestroy unregisterReceiver(mBleStateReceiver) called");
		    }
		    unRegisterSensor();
		    Log.d("LWS","MyDeviceActivity onDestroy unRegisterSensor() called");
        }
	}
    
    /**
     * Hides the scan bar, connect bar, percentage text and sync image. Callers then show the
     * single widget that fits the new stage.
     */
    private void hideSyncProgress() {
        mScan.setVisibility(View.GONE);
        mConnecte.setVisibility(View.GONE);
        mSyncText.setVisibility(View.GONE);
        mSyncImg.setVisibility(View.GONE);
    }

   /**
    * Registered in onCreate and unregistered in onDestroy, so this receiver also gets broadcasts
    * while the activity is paused behind another screen.
    */
   private void registerReceivers() {

		mBleStateReceiver = new BLESTateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(SyncManager.ACTION_BLE_NOT_SUPPORT);
		filter.addAction(SyncManager.ACTION_OTG_NOT_SUPPORT);
		filter.addAction(SyncBackground.ACTION_SYNC_START);
		filter.addAction(SyncBackground.ACTION_SYNC_END);
		filter.addAction(SyncBackground.ACTION_SYNC_PROGRESS);
		filter.addAction(SyncManager.ACTION_DEVICE_FOUND);
		filter.addAction(SyncManager.ACTION_BLE_REUPDATE);
		filter.addAction(SyncBackground.ACTION_DEVICE_CONNECTED);
		filter.addAction(SyncManager.ACTION_START_SCAN_DEVICE);
		filter.addAction(SyncManager.ACTION_STOP_SCAN_DEVICE);
		filter.addAction(SyncManager.ACTION_USER_REFUSE_ENABLE_BT);
		filter.addAction(SyncServicebs02.ACTION_BS02_START_PUBLIC_MODE_SUCCESS);
		filter.addAction(SyncServicebs02.ACTION_BS02_PUBLIC_MODE_READ_DATA);
		filter.addAction(SyncServicebs02.ACTION_BS02_SET_CURRENT_USER_SUCCESS);
		filter.addAction(SyncManager.ACTION_DEVICE_NOT_PAIRED);
		filter.addAction(SyncService.ACTION_SYNC_END);  
		filter.addAction(READ_BS02_DATA);
		registerReceiver(mBleStateReceiver, filter);
	}
   
   /**
    * Each branch hides the widgets of other stages, sets the title for the current stage and shows
    * one widget, restarting the waiting animation when a stage begins. The scan-start and
    * device-found stages are ignored when MyApplication.runningCommand is below 1000.
    */
   class BLESTateReceiver extends BroadcastReceiver {

       @Override
       public void onReceive(Context context, Intent intent) {
           
          
           
           if (intent.getAction().equals(SyncBackground.ACTION_SYNC_START)) {
               LogUtils.logDebug("MyDeviceActivity goalreceiver receive SyncBackground.ACTION_SYNC_START");
               // Commands below 1000 leave this screen unchanged, so the scanning display appears
               // only for larger command codes, such as the 1035 sent by a shake.
               if (MyApplication.runningCommand < 1000)
                   return;

               hideSyncProgress();

               mTitle.setText(getString(R.string.sync_waiting_msg_cheng_scanning));
               mScan.setVisibility(View.VISIBLE);
               mSyncWaiting.setVisibility(View.VISIBLE);
               if (mAnimSyncWaiting != null) {
                   mAnimSyncWaiting.stop();
                   mAnimSyncWaiting.start();
               }

           }else if(intent.getAction().equals(SyncBackground.ACTION_SYNC_PROGRESS))
           {
               // VALUE is read as an int, 0 if absent, and fed to the image level and the text.
               // Visibility is not changed here, so the numbers appear only after the read-data
               // branch shows those views.
               Bundle mBundle = intent.getExtras(); 
               int prgress = mBundle.getInt("VALUE"); 
               LogUtils.logDebug("MyDeviceActivity goalreceiver receive SyncBackground.ACTION_SYNC_PROGRESS prgress:"+ prgress); 
               progress = prgress;
               mSyncImg.setImageLevel(progress);
               mSyncText.setText(progress +"");
               Log.e("LWS","MyDeviceActivity progress = " + prgress);
           }else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_FOUND)
                   || intent.getAction().equals(SyncManager.ACTION_BLE_REUPDATE)) {
               LogUtils.logDebug("MyDeviceActivity goalreceiver receive SyncManager.ACTION_DEVICE_FOUND OR SyncManager.ACTION_BLE_REUPDAT");
               if (MyApplication.runningCommand < 1000)
                   return;
               hideSyncProgress();

               mTitle.setText(getString(R.string.sync_waiting_msg_cheng_connecting));
               mConnecte.setVisibility(View.VISIBLE);
               mSyncWaiting.setVisibility(View.VISIBLE);
               if (mAnimSyncWaiting != null) {
                   mAnimSyncWaiting.stop();
                   mAnimSyncWaiting.start();
               }

           }else if (intent.getAction().equals(SyncBackground.ACTION_DEVICE_CONNECTED)) {
               LogUtils.logDebug("MyDeviceActivity goalreceiver receive SyncBackground.ACTION_DEVICE_CONNECTED");
               // Command 23 is skipped entirely. For 1035 only the waiting animation is shown and
               // restarted, and other commands just log.
               if(MyApplication.runningCommand != 23){
                   Log.e("LWS","MyDeviceActivity MyApplication.runningCommand = " + MyApplication.runningCommand);
                       if (MyApplication.runningCommand == 1035) {
                           Log.e("LWS","MyDeviceActivity showSyncProgress1 call");
                           mSyncWaiting.setVisibility(View.VISIBLE);
                           if (mAnimSyncWaiting != null) {
                               mAnimSyncWaiting.stop();
                               mAnimSyncWaiting.start();
                           }
                           
                       }
               }

           } else if (intent.getAction().equals(SyncManager.ACTION_START_SCAN_DEVICE)) {
               LogUtils.logDebug("MyDeviceActivity goalreceiver receive SyncManager.ACTION_START_SCAN_DEVICE");
           }else if (intent.getAction().equals(SyncManager.ACTION_STOP_SCAN_DEVICE)) {// 未搜索到某种设备，则去掉等待图标
            	LogUtils.logDebug("MyDeviceActivity goalreceiver receive SyncManager.ACTION_STOP_SCAN_DEVICE");
               // Ending the scan restores the title and stops the animation. MyApplication.syncing
               // is left as it is.
               hideSyncProgress();
               mTitle.setText(getString(R.string.my_device));
               mSyncWaiting.setVisibility(View.GONE);
               if (mAnimSyncWaiting != null) {
                   mAnimSyncWaiting.stop();
               }
              
           }else if(intent.getAction().equals(SyncManager.ACTION_USER_REFUSE_ENABLE_BT)){
        	   // Clears MyApplication.syncing as well as the display, so that a later shake can
        	   // request Bluetooth again.
        	   LogUtils.logDebug("MyDeviceActivity goalreceiver receive SyncManager.ACTION_USER_REFUSE_ENABLE_BT");
        	   hideSyncProgress();
        	   mTitle.setText(getString(R.string.my_device));
        	   MyApplication.syncing = false;
        	   mSyncWaiting.setVisibility(View.GONE);
        	   if(mAnimSyncWaiting!= null){
        		   mAnimSyncWaiting.stop();
        	   }
           }else if(intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_PAIRED)){
               // A pairing failure resets the title and animation and clears
               // MyApplication.syncing, so a new shake can retry.
               LogUtils.logDebug("MyDeviceActivity goalreceiver receive SyncManager.ACTION_DEVICE_NOT_PAIRED");
               hideSyncProgress();
               mTitle.setText(getString(R.string.my_device));
               mSyncWaiting.setVisibility(View.GONE);
               MyApplication.syncing = false;
               if(mAnimSyncWaiting != null){
                   mAnimSyncWaiting.stop();
               }
           }else if(intent.getAction().equals(SyncServicebs02.ACTION_BS02_START_PUBLIC_MODE_SUCCESS)
                   || intent.getAction().equals(READ_BS02_DATA)){
               // Under command 1035 the title becomes the set-current-user message with the letter
               // X replaced by the nickname read from UserInformation, which is closed once the
               // nickname has been taken. The connect bar then stands in for the scan and
               // percentage views.
               if (MyApplication.runningCommand == 1035) {
                   UserInformation entity = new UserInformation(MyDeviceActivity.this);
                   entity.getInfo();
                   String title = MyDeviceActivity.this.getString(R.string.sync_waiting_msg_set_current_user)
                           .replace("X", entity.item.mNickname);
                   entity.close();
                         
                   
                   mScan.setVisibility(View.GONE);
                   mSyncText.setVisibility(View.GONE);
                   mSyncImg.setVisibility(View.GONE);

                   mConnecte.setVisibility(View.VISIBLE);
                   mTitle.setText(title);

                   mSyncWaiting.setVisibility(View.VISIBLE);
                   if (mAnimSyncWaiting != null) {
                       mAnimSyncWaiting.stop();
                       mAnimSyncWaiting.start();
                   }

               }
               
           }else if (intent.getAction().equals(SyncServicebs02.ACTION_BS02_PUBLIC_MODE_READ_DATA)) {// 开始读取并数据
               
                   // Switches from the bars to the percentage text and sync image, which later
                   // ACTION_SYNC_PROGRESS broadcasts update.
                   mScan.setVisibility(View.GONE);
                   mConnecte.setVisibility(View.GONE);
                   mSyncText.setVisibility(View.VISIBLE);
                   mSyncImg.setVisibility(View.VISIBLE);
                   mTitle.setText(getString(R.string.sync_message_syncing));
             
           }else if (intent.getAction().equals(SyncServicebs02.ACTION_BS02_SET_CURRENT_USER_SUCCESS)
                   || intent.getAction().equals(READ_BS02_DATA)) {
 
               // Same display as the public-mode branch above. A READ_BS02_DATA broadcast already
               // matches that earlier branch, so this branch is reached by the set-current-user
               // action.
               if (MyApplication.runningCommand == 1035) {
                   UserInformation entity = new UserInformation(MyDeviceActivity.this);
                   entity.getInfo();
                   String title = MyDeviceActivity.this.getString(R.string.sync_waiting_msg_set_current_user)
                           .replace("X", entity.item.mNickname);
                   entity.close();                
                   
                   mScan.setVisibility(View.GONE);
                   mSyncText.setVisibility(View.GONE);
                   mSyncImg.setVisibility(View.GONE);

                   mConnecte.setVisibility(View.VISIBLE);
                   mTitle.setText(title);

                   mSyncWaiting.setVisibility(View.VISIBLE);
                   if (mAnimSyncWaiting != null) {
                       mAnimSyncWaiting.stop();
                       mAnimSyncWaiting.start();
                   }

               }
             
           }else if(intent.getAction().equals(SyncBackground.ACTION_SYNC_END)){
               // Restores the title, stops the animation and clears MyApplication.syncing so that
               // the next shake can start a new sync.
               LogUtils.logDebug("MyDeviceActivity goalreceiver receive SyncBackground.ACTION_SYNC_END");
               hideSyncProgress();
               mTitle.setText(getString(R.string.my_device));
               mSyncWaiting.setVisibility(View.GONE);
               MyApplication.syncing = false;
               if(mAnimSyncWaiting != null){
                   mAnimSyncWaiting.stop();
               }
           }
           
       }

   }

}
