/*
 * Decodes a two-packet body-composition measurement from a BLE scale into one ChengDataItem and
 * inserts it as a row through the content resolver. handleReadData1Result must run first: it
 * counts the packet, creates a fresh item and fills the time, the data and user indices, weight,
 * fat rate, BMI and muscle mass. handleReadData2Result then checks that its indices match the
 * pending item, adds the remaining readings and recomputes muscle mass. It then grades the
 * readings against the stored user profile and writes the row. The pending item is the only state
 * the two calls share, so a second data-1 packet arriving before its data-2 partner replaces the
 * pending one.
 */
package com.mobile.chilinehealth.ble.bs02;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.UserInformation;
import com.mobile.chilinehealth.sync.SyncUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.utils.bs01_LevelCalculator;

public class ChengDataHandle {

	private Context mContext;
	private String TAG = ChengDataHandle.class.getSimpleName();
	/**
	 * No method in this class changes this zone, so every packet time is converted in it.
	 */
	private String deviceTimeZoneId = "Asia/Shanghai";
	public int data_count = 0;
	private String device_id = "";
	private String uid = "";
	
	private int mTestMode;
	private String sn = "";
	
	private ContentResolver resolver;
	
	/**
	 * Holds the pending measurement: the data-1 packet creates it and the matching data-2 packet
	 * completes it.
	 */
	private ChengDataItem item;
	public ChengDataHandle(Context context,String uid,String device_id, String sn,int mTestMode){
		super();
		this.mContext = context;
		data_count = 0;
		this.uid = uid;
		this.device_id = device_id;
		this.sn = sn;
		this.mTestMode = mTestMode;
		resolver = mContext.getContentResolver();
	}
	public void updateUid(String uid){
		this.uid = uid;
	}
	public void handleReadData1Result(byte[] value){
		data_count++;
		item = new ChengDataItem();
		// Bytes 2 to 7 are six unsigned time fields, converted in the fixed device zone; the
		// data-2 packet repeats them and overwrites this value.
		item.mTimestamp = SyncUtils.changeTimeToLong(
				value[2]&0xFF,
				value[3]&0xFF,
				value[4]&0xFF,
				value[5]&0xFF,
				value[6]&0xFF,
				value[7]&0xFF,
				deviceTimeZoneId);
		// Multi-byte values are big-endian with the high byte first, so bytes 0x01,0x2C give 300.
		item.data_index = ((value[8]&0xFF)<<8)+(value[9]&0xFF);
		item.user_index = (value[10]&0xFF);
		Log.e(TAG, "data 1 data_index= "+item.data_index+" user_index=="+item.user_index+" item.mTimestamp=="+item.mTimestamp);
		// Raw weight is scaled by 100, so bytes 0x02,0x58 (600) store 60000; the muscle formula in
		// the data-2 handler relies on this scale.
		item.mWeight = (((value[11]&0xFF)<<8)+(value[12]&0xFF))*100;
		item.mFatRate = ((value[13]&0xFF)<<8)+(value[14]&0xFF);
		item.mBMI = ((value[15]&0xFF)<<8)+(value[16]&0xFF);
		item.mMuscleMass = ((value[17]&0xFF)<<8)+(value[18]&0xFF);
		Log.e(TAG, "data_index= "+item.data_index+" user_index=="+item.user_index+" mWeight=="+item.mWeight+" mFatRate="+item.mFatRate+" mBMI="+item.mBMI+" mMuscleMass="+item.mMuscleMass);
	}
	
	public void handleReadData2Result(byte[] value){
		// Requires item from handleReadData1Result. The time is replaced before the index check,
		// so a mismatched packet still changes the pending item's time.
		item.mTimestamp = SyncUtils.changeTimeToLong(
				value[2]&0xFF,
				value[3]&0xFF,
				value[4]&0xFF,
				value[5]&0xFF,
				value[6]&0xFF,
				value[7]&0xFF,
				deviceTimeZoneId);
		int data_index = ((value[8]&0xFF)<<8)+(value[9]&0xFF);
		int user_id = (value[10]&0xFF);
		Log.e(TAG, "data 2 data_index= "+data_index+" user_index=="+user_id);
		Log.e(TAG, "data 1 data_index= "+item.data_index+" user_index=="+item.user_index);
		// On a mismatch the packet is logged and dropped; the two halves are not merged or stored.
		if(data_index!=item.data_index||user_id!=item.user_index){
			Log.e(TAG, "data is wrong!!!!");
			return;
		}
		// Integer division truncates, so a raw 555 becomes 55.
		item.mBodyWater = (((value[11]&0xFF)<<8)+(value[12]&0xFF))/10;
		item.mBoneMass = ((value[13]&0xFF)<<8)+(value[14]&0xFF);
		item.mVisceralFat = (((value[15]&0xFF)<<8)+(value[16]&0xFF))*10;
		item.mBasalMetabolism = ((value[17]&0xFF)<<8)+(value[18]&0xFF);
		item.mBodyAge = value[19]&0xFF;
		// Muscle share is (weight − weight×fatRate/1000 − boneMass×100)/weight, with bone mass
		// scaled by 100 like weight; weight 60000, fat 200 and bone 25 give (60000 − 12000 −
		// 2500)/60000 ≈ 0.7583.
		float mMuscle = ((float) item.mWeight - (float) item.mWeight * (float) item.mFatRate / (float)1000 - (float) item.mBoneMass * (float)100) / (float) item.mWeight;
		// Scaled to thousandths and rounded, so 0.7583 becomes 758; this replaces the muscle value
		// from the data-1 packet.
		int mMuscle1 = (int)(mMuscle*1000+0.5f);
		item.mMuscleMass = mMuscle1;
		Log.e(TAG, "data_index= "+item.data_index+" user_index=="+item.user_index+" mBodyWater=="+item.mBodyWater+
				" mBoneMass="+item.mBoneMass+" mVisceralFat="+item.mVisceralFat+" mBasalMetabolism="+item.mBasalMetabolism+
				" mBodyAge"+item.mBodyAge);
		
        //更新mMuscleMass
        LogUtils.logDebug("handle health info  mMuscle1:"+mMuscle1);
        
		// Levels are computed before the insert because userdata_update copies them from item.
		getUserLevel();
		userdata_update();
		
	}
	
	
	
	/**
	 * Reads sex and birthday from the stored profile, derives the age, and sets the item's level
	 * fields through the calculator. An empty birthday falls back to a fixed default. A birthday
	 * not in year-month-day form, or any other failure, is caught and printed, and levels not yet
	 * set keep their zero defaults. Body age, bone mass and muscle mass levels are always zero.
	 */
	private void getUserLevel(){
		try {
			UserInformation info = new UserInformation(mContext);
			info.getInfo();
	        String birthday = info.item.mBirthday;
			Log.e(TAG, "birthday = "+birthday );
	        if (birthday == null || birthday.isEmpty()) {
	            birthday = "1983-6-15";
	        }
	        String items[] = birthday.split("-");
	        int mBirthdayYearValue = Integer.valueOf(items[0]);
	        int mBirthdayMonthValue = Integer.valueOf(items[1]);
	        int mBirthdayDayValue = Integer.valueOf(items[2]);
	        
	        int age = Utils.getAge(mBirthdayYearValue, mBirthdayMonthValue, mBirthdayDayValue);
	        Log.e(TAG, "age = "+age );
			item.mBMI_Lv = bs01_LevelCalculator.bs01_GetBMILevel(item.mBMI);
			item.mFatRate_Lv = bs01_LevelCalculator.bs01_GetFatRateLevel(info.item.mSex, item.mFatRate);
			item.mBodyWater_Lv = bs01_LevelCalculator.bs01_GetBodyWaterLevel(info.item.mSex, item.mBodyWater);
			item.mVisceralFat_Lv = bs01_LevelCalculator.bs01_GetVcFatLevel(item.mVisceralFat);
			item.mBasalMetabolism_Lv = bs01_LevelCalculator.bs01_GetMetabolismLevel(info.item.mSex, age, item.mBasalMetabolism);
			item.mBodyAge_Lv = 0;
			item.mBoneMass_Lv = 0;
			item.mMuscleMass_Lv = 0;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * Copies the item into one new measure-data row with upload and collect set to 0 and all
	 * user-input flags set to 1. Insert failures are caught and printed, and the returned URI is
	 * only logged.
	 */
	public void userdata_update(){
		try{
			
			ContentValues values = new ContentValues();
			values.put("uid", uid);
			values.put("usr_idx", item.user_index);
			values.put("time_stamp", item.mTimestamp);
			values.put("Weight", item.mWeight);
			values.put("BMI", item.mBMI);
			
			values.put("isWeightUserInput", 1);
			values.put("isBasalMetabolismUserInput", 1);
			values.put("isBMIUserInput", 1);
			values.put("isBodyAgeUserInput", 1);
			values.put("isBodyWaterUserInput", 1);
			values.put("isBoneMassUserInput", 1);
			values.put("isFatRateUserInput", 1);
			values.put("isMuscleMassUserInput", 1);
			values.put("isVisceralFatUserInput", 1);
			
			
			values.put("FatRate", item.mFatRate);
			values.put("MuscleMass", item.mMuscleMass);
			values.put("BoneMass", item.mBoneMass);
			values.put("VisceralFat", item.mVisceralFat);
			values.put("BodyWater", item.mBodyWater);
			values.put("BodyAge", item.mBodyAge);
			values.put("BasalMetabolism", item.mBasalMetabolism);
			
			values.put("BMI_Lv", item.mBMI_Lv);
			values.put("FatRate_Lv", item.mFatRate_Lv);
			values.put("MuscleMass_Lv", item.mMuscleMass_Lv);
			values.put("BoneMass_Lv", item.mBoneMass_Lv);
			values.put("VisceralFat_Lv", item.mVisceralFat_Lv);
			values.put("BodyWater_Lv", item.mBodyWater_Lv);
			values.put("BodyAge_Lv", item.mBodyAge_Lv);
			values.put("BasalMetabolism_Lv", item.mBasalMetabolism_Lv);
			
			values.put("dev_sn", sn);
			values.put("upload", 0);
			values.put("dev_id", device_id);
			values.put("time_stamp", item.mTimestamp);
			
			values.put("collect", 0);
			values.put("dev_sn", sn);
			values.put("test_mode", mTestMode);
			
			Uri uir = resolver.insert(DataStore.MeasureDataTab.CONTENT_URI, values);
			Log.e(TAG, "uri: "+uir);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
