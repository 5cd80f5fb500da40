package com.mobile.chilinehealth.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.ProductIntroductionActivity;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * Home screen activity. It handles clicks, page changes and WeChat SDK callbacks, and can show a
 * popup menu of paired devices.
 */
public class HomeActivityNew extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, IWXAPIEventHandler {

	private ImageView mSyncImage;

	private ProgressBar scanProgress;

	private PopupWindow mPopupMenu;

	private Resources resources;

	SharedPreferences.Editor time_editor = null;
	SharedPreferences sp = null;
    /**
     * Builds the device menu and shows it below the top bar. There is one row per device model:
     * QT1 and QT2 rings, and BS01 and BS02 scales. A bound row shows its battery level and last
     * sync time, and tapping it starts a sync. An unbound row is greyed out, and tapping it starts
     * binding or shows a hint. The fields resources, sp and time_editor must already be set before
     * this runs, because they are only read here.
     */
    private void initSyncPopupWindowView() {

		getApplicationContext();
		LayoutInflater inflater = getLayoutInflater();
		View customView =  inflater.inflate(R.layout.home_device_menu, null);

		LinearLayout mQT1Layout = (LinearLayout) customView.findViewById(R.id.menu_qt1);
		LinearLayout mQT2Layout = (LinearLayout) customView.findViewById(R.id.menu_qt2);
		LinearLayout mBS02Layout = (LinearLayout) customView.findViewById(R.id.menu_bs02);
		LinearLayout mBS01Layout = (LinearLayout) customView.findViewById(R.id.menu_bs01);

		//QT1 info
		ImageView mDeviceQT1 = (ImageView) customView.findViewById(R.id.img_qt1);
		TextView mQT1Name = (TextView) customView.findViewById(R.id.tv_qt1_name);
		TextView mQT1SyncTime = (TextView) customView.findViewById(R.id.tv_qt1_sync_time);
		TextView mQT1Power = (TextView) customView.findViewById(R.id.tv_qt1_power);
		TextView mQT1PowerTips = (TextView) customView.findViewById(R.id.tv_qt1_power_tips);

		//QT2 Info
		ImageView mDeviceQT2 = (ImageView) customView.findViewById(R.id.img_qt2);
		TextView mQT2Name = (TextView) customView.findViewById(R.id.tv_qt2_name);
		TextView mQT2SyncTime = (TextView) customView.findViewById(R.id.tv_qt2_sync_time);
		TextView mQT2Power = (TextView) customView.findViewById(R.id.tv_qt2_power);
		TextView mQT2PowerTips = (TextView) customView.findViewById(R.id.tv_qt2_power_tips);

		//BS02 Info
		ImageView mDeviceBS02 = (ImageView) customView.findViewById(R.id.img_bs02);
		TextView mBS02Name = (TextView) customView.findViewById(R.id.tv_bs02_name);
		TextView mBS02SyncTime = (TextView) customView.findViewById(R.id.tv_bs02_sync_time);
		TextView mBS02Power = (TextView) customView.findViewById(R.id.tv_bs02_power);
		TextView mBS02PowerTips = (TextView) customView.findViewById(R.id.tv_bs02_power_tips);
		// The BS02 scale row never shows a battery level, whether the scale is bound or not.
		mBS02PowerTips.setVisibility(View.INVISIBLE);
		mBS02Power.setVisibility(View.INVISIBLE);

		//BS01 Info
		ImageView mDeviceBS01 = (ImageView) customView.findViewById(R.id.img_bs01);
		TextView mBS01Name = (TextView) customView.findViewById(R.id.tv_bs01_name);
		TextView mBS01SyncTime = (TextView) customView.findViewById(R.id.tv_bs01_sync_time);
		TextView mBS01Power = (TextView) customView.findViewById(R.id.tv_bs01_power);
		TextView mBS01PowerTips = (TextView) customView.findViewById(R.id.tv_bs01_power_tips);
		// The BS01 scale row never shows a battery level either.
		mBS01PowerTips.setVisibility(View.INVISIBLE);
		mBS01Power.setVisibility(View.INVISIBLE);

		boolean bindRing = User.getInstance().getRingDevice().isPaired();
		boolean bindHealth = User.getInstance().getBalanceDevice().isPaired();

		// The same ring device object serves both the QT1 row and the QT2 row. Each row tests its
		// own model against that device's serial number. The variable is later reassigned to the
		// scale device for the BS01 and BS02 rows.
		Device device = User.getInstance().getRingDevice();
		
		/** 查看是否绑定 手环01 */

		if (bindRing && Utils.isRingQt01(device.getSn())) {
            // MainActivity.checkDeviceType is overwritten by every bound row in order, so the last
            // match wins. If a scale is bound, the value is 1 when the menu appears, even if a
            // ring is also bound. A tap on any row sets the value again.
            MainActivity.checkDeviceType = 0; //手环 qt01

			mDeviceQT1.setImageResource(R.drawable.device_qt1);
			mQT1Name.setTextColor(resources.getColor(R.color.device_name_bind_color));

			device.getLastSyncTime();

			String mBattery = null;
				// A battery value of 0 counts as unknown and is shown as "--" in the unknown
				// colour. Any other value is shown as a percentage. 60 and above is high, 30 to 59
				// is middle, and anything lower is low. For example, 45 is shown as "45%" in the
				// middle colour.
				if (device.getBattery() == 0) {
					mBattery = "--";
					mQT1Power.setText(mBattery);
					mQT1Power.setTextColor(resources.getColor(R.color.device_power_unkown));
					mQT1PowerTips.setTextColor(resources.getColor(R.color.device_power_unkown));
				} else {
					int power = device.getBattery();
					mBattery = power + "%";
					mQT1Power.setText(mBattery);
					if (power >= 60) {
						mQT1Power.setTextColor(resources.getColor(R.color.device_power_high_color));
						mQT1PowerTips.setTextColor(resources.getColor(R.color.device_power_high_color));
					} else if (power >= 30) {
						mQT1Power.setTextColor(resources.getColor(R.color.device_power_middle_color));
						mQT1PowerTips.setTextColor(resources.getColor(R.color.device_power_middle_color));
					} else {
						mQT1Power.setTextColor(resources.getColor(R.color.device_power_low_color));
						mQT1PowerTips.setTextColor(resources.getColor(R.color.device_power_low_color));
					}
				}
			
			mQT1SyncTime.setTextColor(resources.getColor(R.color.sync_time_bind_color));
			// Sync times are kept per user, with the uid appended to the key. A stored 0, or no
			// entry at all, means the device has never synced and shows the "unknown time" text.
			if(sp.getLong("Ring1times"+ User.getInstance().getUid(), 0)!=0){
				String st = Utils.displayTimeStamp(resources,sp.getLong("Ring1times"+ User.getInstance().getUid(), 0));
				mQT1SyncTime.setText(st + getString(R.string.sync_string)); 
			}else{
				mQT1SyncTime.setText(getString(R.string.sync_at_unknown_time));
			}

			// These row listeners read mPopupMenu only when a row is clicked. By then the popup
			// has been created further down, so the field is already set.
			mQT1Layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//同步数据
					if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        MainActivity.checkDeviceType = 0;

						// All device rows send the same sync action and differ only in the extras.
						// Rings send command 0 with dev_type 0. BS01 sends 2000 with 100, and BS02
						// sends 1000 with 101.
						Intent syncActionIntent = new Intent(SyncManager.ACTION_SYNC_ALL);
						Bundle bundle = new Bundle();
						bundle.putInt("command", 0);
						bundle.putInt("dev_type", 0);
						syncActionIntent.putExtras(bundle);
						sendBroadcast(syncActionIntent);

						mPopupMenu.dismiss();
						// The progress spinner takes the place of the sync icon while a sync runs.
						// Nothing in this method restores the icon.
						scanProgress.setVisibility(View.VISIBLE);
						mSyncImage.setVisibility(View.GONE);
						//更新同步时间
						time_editor.putLong("Ring1times"+ User.getInstance().getUid(), System.currentTimeMillis());
						time_editor.putLong("commontime" + User.getInstance().getUid(), System.currentTimeMillis());
						// commit() writes before it returns. That is why the log line after it
						// already reads the new value.
						time_editor.commit();
						LogUtils.logDebug("LMO", "存储主页手环同步时间：" + sp.getLong("commontime" + User.getInstance().getUid(), 0));
					} else {
						Toast.makeText(HomeActivityNew.this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			mDeviceQT1.setImageResource(R.drawable.device_qt1_unbind);
			mQT1Name.setTextColor(resources.getColor(R.color.deivce_name_unbind_color));
			mQT1SyncTime.setTextColor(resources.getColor(R.color.sync_time_unbind_color));
			mQT1SyncTime.setText(R.string.disconnect);
			mQT1Power.setVisibility(View.INVISIBLE);
			mQT1PowerTips.setVisibility(View.INVISIBLE);
			mQT1Layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//开始绑定
					if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        MainActivity.checkDeviceType = 0;

						// select_type tells the introduction screen which device model to bind: 1
						// for QT1 and 2 for QT2. The type extra is 0 for both rings.
						Intent qt1IntroductionIntent = new Intent(HomeActivityNew.this, ProductIntroductionActivity.class);
						qt1IntroductionIntent.putExtra("select_type", 1);
						qt1IntroductionIntent.putExtra("type", 0);
						startActivity(qt1IntroductionIntent);
						mPopupMenu.dismiss();
						//更新同步时间
						time_editor.putLong("Ring1times"+ User.getInstance().getUid(), System.currentTimeMillis());
						time_editor.putLong("commontime" + User.getInstance().getUid(), System.currentTimeMillis());
						time_editor.commit();
						LogUtils.logDebug("LMO", "存储主页手环同步时间：" + sp.getLong("commontime" + User.getInstance().getUid(), 0));
					} else {
						Toast.makeText(HomeActivityNew.this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}


		if (bindRing && Utils.isRingQt02(device.getSn())) {
            MainActivity.checkDeviceType = 0; //手环 qt02

			mDeviceQT2.setImageResource(R.drawable.device_qt2);
			mQT2Name.setTextColor(resources.getColor(R.color.device_name_bind_color));

			device.getLastSyncTime();

			int power = device.getBattery();
			String mBattery = null;
			if (power == 0) {
				mBattery = "--";
				mQT2Power.setText(mBattery);
				mQT2Power.setTextColor(resources.getColor(R.color.device_power_unkown));
				mQT2PowerTips.setTextColor(resources.getColor(R.color.device_power_unkown));
			} else {

				mBattery = power + "%";
				mQT2Power.setText(mBattery);
				if (power >= 60) {
					mQT2Power.setTextColor(resources.getColor(R.color.device_power_high_color));
					mQT2PowerTips.setTextColor(resources.getColor(R.color.device_power_high_color));
				} else if (power >= 30) {
					mQT2Power.setTextColor(resources.getColor(R.color.device_power_middle_color));
					mQT2PowerTips.setTextColor(resources.getColor(R.color.device_power_middle_color));
				} else {
					mQT2Power.setTextColor(resources.getColor(R.color.device_power_low_color));
					mQT2PowerTips.setTextColor(resources.getColor(R.color.device_power_low_color));
				}
			}
				
			mQT2SyncTime.setTextColor(resources.getColor(R.color.sync_time_bind_color));		
			if(sp.getLong("Ring2times"+ User.getInstance().getUid(), 0)!=0){
				String st = Utils.displayTimeStamp(resources,sp.getLong("Ring2times"+ User.getInstance().getUid(), 0));
			mQT2SyncTime.setText(st + getString(R.string.sync_string)); 
			}else{
				mQT2SyncTime.setText(R.string.sync_at_unknown_time);
			}
			mQT2Layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        MainActivity.checkDeviceType = 0;


						Intent syncActionIntent = new Intent(SyncManager.ACTION_SYNC_ALL);
						Bundle bundle = new Bundle();
						bundle.putInt("command", 0);
						bundle.putInt("dev_type", 0);
						syncActionIntent.putExtras(bundle);
						sendBroadcast(syncActionIntent);

						scanProgress.setVisibility(View.VISIBLE);
						mSyncImage.setVisibility(View.GONE);
					
						mPopupMenu.dismiss();
						//更新同步时间
						time_editor.putLong("Ring2times"+ User.getInstance().getUid(), System.currentTimeMillis());
						time_editor.putLong("commontime" + User.getInstance().getUid(), System.currentTimeMillis());
						time_editor.commit();
						LogUtils.logDebug("LMO", "存储主页手环同步时间：" + sp.getLong("commontime" + User.getInstance().getUid(), 0));
					} else {
						Toast.makeText(HomeActivityNew.this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			mDeviceQT2.setImageResource(R.drawable.device_qt2_unbind);
			mQT2Name.setTextColor(resources.getColor(R.color.deivce_name_unbind_color));
			mQT2SyncTime.setTextColor(resources.getColor(R.color.sync_time_unbind_color));
			mQT2SyncTime.setText(R.string.disconnect);
			mQT2Power.setVisibility(View.INVISIBLE);
			mQT2PowerTips.setVisibility(View.INVISIBLE);
			mQT2Layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//开始绑定
					if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        MainActivity.checkDeviceType = 0;

						Intent qt2IntroductionIntent = new Intent(HomeActivityNew.this, ProductIntroductionActivity.class);
						qt2IntroductionIntent.putExtra("select_type", 2);
						qt2IntroductionIntent.putExtra("type", 0);
						startActivity(qt2IntroductionIntent);
						mPopupMenu.dismiss();

					} else {
						Toast.makeText(HomeActivityNew.this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}



		// From here on, device refers to the scale. The bindHealth flag was read earlier from this
		// same balance device.
		device = User.getInstance().getBalanceDevice();
        /*** 查看是否绑定 体脂称 BS01 */
        if (bindHealth && Utils.isBalance01(device.getSn())) {
        	MainActivity.checkDeviceType = 1; // BS01 体脂称
            
        	mDeviceBS01.setImageResource(R.drawable.bs01);
        	mBS01Name.setTextColor(resources.getColor(R.color.device_name_bind_color));

        	device.getLastSyncTime();

        	mBS01SyncTime.setTextColor(resources.getColor(R.color.sync_time_bind_color));
        	
        	if(sp.getLong("BS1times"+ User.getInstance().getUid(), 0)!=0){
				String st = Utils.displayTimeStamp(resources,sp.getLong("BS1times"+ User.getInstance().getUid(), 0));
				mBS01SyncTime.setText(st + getString(R.string.sync_string)); 
				}else{
					mBS01SyncTime.setText(R.string.sync_at_unknown_time);
				}
            mBS01Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 同步体脂称BS01数据
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        MainActivity.checkDeviceType = 1;
                        Intent syncActionIntent = new Intent(SyncManager.ACTION_SYNC_ALL);
                        Bundle bundle = new Bundle();
                        bundle.putInt("command", 2000);
                        bundle.putInt("dev_type", 100);
                        syncActionIntent.putExtras(bundle);
                        sendBroadcast(syncActionIntent);

                        scanProgress.setVisibility(View.VISIBLE);
                        mSyncImage.setVisibility(View.GONE);
                        mPopupMenu.dismiss();
						//更新同步时间
						time_editor.putLong("BS1times"+ User.getInstance().getUid(), System.currentTimeMillis());
						time_editor.putLong("commontimeHealth" + User.getInstance().getUid(), System.currentTimeMillis());
						time_editor.commit();
						LogUtils.logDebug("LMO", "存储主页体脂称同步时间：" + sp.getLong("commontimeHealth" + User.getInstance().getUid(), 0));
                    } else {
                        Toast.makeText(HomeActivityNew.this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            mDeviceBS01.setImageResource(R.drawable.bs01);
            mBS01Name.setTextColor(resources.getColor(R.color.deivce_name_unbind_color));
            mBS01SyncTime.setTextColor(resources.getColor(R.color.sync_time_unbind_color));
            mBS01SyncTime.setText(R.string.disconnect);

            // Unlike the ring rows, the unbound scale rows only show a hint. They do not check for
            // Bluetooth LE and do not open a binding screen.
            mBS01Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.checkDeviceType = 1;
                    String noBindTips = resources.getString(R.string.bind_bs1_tip);
                    Utils.showToast(HomeActivityNew.this, noBindTips);
                }
            });

        }
		if (bindHealth && Utils.isBalance02(device.getSn())) {
            MainActivity.checkDeviceType = 1; // BS02 体脂称

            mDeviceBS02.setImageResource(R.drawable.device_bs02);
            mBS02Name.setTextColor(resources.getColor(R.color.device_name_bind_color));

            device.getLastSyncTime();

            mBS02SyncTime.setTextColor(resources.getColor(R.color.sync_time_bind_color));
			if(sp.getLong("BS2times"+ User.getInstance().getUid(), 0)!=0){
				String st = Utils.displayTimeStamp(resources, sp.getLong("BS2times"+ User.getInstance().getUid(), 0));
				mBS02SyncTime.setText(st + getString(R.string.sync_string));;
			}else{
				mBS02SyncTime.setText(R.string.sync_at_unknown_time);
			}
        	
            mBS02Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        MainActivity.checkDeviceType = 1;

                        Intent syncActionIntent = new Intent(SyncManager.ACTION_SYNC_ALL);
                        Bundle bundle = new Bundle();
                        bundle.putInt("command", 1000);
                        bundle.putInt("dev_type", 101);
                        syncActionIntent.putExtras(bundle);
                        sendBroadcast(syncActionIntent);

                        scanProgress.setVisibility(View.VISIBLE);
                        mSyncImage.setVisibility(View.GONE);
                        mPopupMenu.dismiss();
						//更新同步时间
						time_editor.putLong("BS2times"+ User.getInstance().getUid(), System.currentTimeMillis());
						time_editor.putLong("commontimeHealth" + User.getInstance().getUid(), System.currentTimeMillis());
						time_editor.commit();
						LogUtils.logDebug("LMO", "存储主页体脂称bs02同步时间BS2times：" + sp.getLong("BS2times" + User.getInstance().getUid(),0));
						LogUtils.logDebug("LMO", "存储主页体脂称同步时间：" + sp.getLong("commontimeHealth" + User.getInstance().getUid(), 0));
                    } else {
                        Toast.makeText(HomeActivityNew.this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            mDeviceBS02.setImageResource(R.drawable.device_bs02_unbind);
            mBS02Name.setTextColor(resources.getColor(R.color.deivce_name_unbind_color));
            mBS02SyncTime.setTextColor(resources.getColor(R.color.sync_time_unbind_color));
            mBS02SyncTime.setText(R.string.disconnect);

            mBS02Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.checkDeviceType = 1;
                    String noBindTips = resources.getString(R.string.bind_bs01_tip);
                    Utils.showToast(HomeActivityNew.this, noBindTips);
                }
            });

        }


		// The popup takes the full screen width and only as much height as its rows need.
		mPopupMenu = new PopupWindow(customView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that tapping outside the popup, or pressing back, can
		// dismiss it. Without one, older Android versions ignore outside touches.
		mPopupMenu.setBackgroundDrawable(new BitmapDrawable());
		
		// 使其聚集
		mPopupMenu.setFocusable(true);
		// 设置允许在外点击消失
		mPopupMenu.setOutsideTouchable(true);

		// 刷新状态
		mPopupMenu.update();

	
		// The popup is anchored to rlTop in the activity's own layout. That layout must already be
		// set, or findViewById returns null and the popup cannot be shown.
		View view = findViewById(R.id.rlTop);
		mPopupMenu.showAsDropDown(view,0 ,0);

	}
    
}
