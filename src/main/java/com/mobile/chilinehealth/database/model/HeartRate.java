/*
 * Turns raw heart-rate packets into hex-encoded items held in a shared static buffer, then writes
 * that buffer to the database on a background task. add parses one packet (a header of date, hour,
 * minute and sample count, then the samples). A packet that runs past midnight is split into two
 * items, one per day, and a counter of such splits lets getSize report packets rather than items.
 * save snapshots the buffer, writes the snapshot through HeartRateBusiness, and afterwards removes
 * only the snapshotted items, so packets added meanwhile survive. add, clear, getSize and the
 * task's buffer updates hold the class lock.
 */
package com.mobile.chilinehealth.database.model;

import android.content.Context;
import android.util.Log;

import com.mobile.chilinehealth.heartrate.HeartRateBusiness;
import com.mobile.chilinehealth.thread.SingleTask;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HeartRate {
	/**
	 * Items waiting to be saved, in arrival order, shared by all callers and guarded by the
	 * HeartRate class lock.
	 */
	private static ArrayList<HeartRateItem> mHeartRateList = new ArrayList<HeartRateItem>();
	/**
	 * Number of packets that add split in two; each split adds two items but counts as one packet,
	 * so getSize subtracts this.
	 */
	private static int mInterDayCount = 0;

	public static final String ID = "_id";
	public static final String DATE_TIME = "date_time";
	public static final String SIZE = "size";
	public static final String STATE = "state";
	public static final String HEX_DATA = "hex_data";
	public static final String TABLE_NAME = "heart_rate";
	/**
	 * One stored record: the hex text of a six-byte header plus its samples, the sample count in
	 * size, and the header's time as returned by DateUtil.getTime.
	 */
	public static class HeartRateItem {
		private int id;
		private long dateTime;
		private int size;
		private int state;
		private String hexData;
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public long getDateTime() {
			return dateTime;
		}
		public void setDateTime(long dateTime) {
			this.dateTime = dateTime;
		}
		public int getSize() {
			return size;
		}
		public void setSize(int size) {
			this.size = size;
		}
		public int getState() {
			return state;
		}
		public void setState(int state) {
			this.state = state;
		}
		public String getHexData() {
			return hexData;
		}
		public void setHexData(String hexData) {
			this.hexData = hexData;
		}
	}
	
	public static class HeartRateData {		
		private long dateTime;
		private List<HeartRateItem> dataList;
		public List<HeartRateItem> getDataList() {
			return dataList;
		}

		public void setDataList(List<HeartRateItem> dataList) {
			this.dataList = dataList;
		}

		public long getDateTime() {
			return dateTime;
		}

		public void setDateTime(long dateTime) {
			this.dateTime = dateTime;
		}
	}
	
	/**
	 * Expects byte 2 to hold the year minus 2000, bytes 3 to 6 the month, day, hour and minute,
	 * byte 7 the sample count n, and n samples from byte 8; the hex text keeps bytes 2 onward, so
	 * each item carries its own header.
	 */
	public static synchronized void add(byte[] data){
		// Needs at least one byte past the header; null or shorter input is dropped silently.
		if(data == null || data.length <= 8) return;
		// Rejects a negative count or one that claims more samples than the array carries, so the
		// loops below never index past the end.
		if(data[7] < 0 || data[7] + 8 > data.length) return;
		Log.d("HeartRate", "时间："+data[5]+"："+data[6]);
		// 跨天的数据
		if(data[5] == 23 && data[6] > 50 
				&& (data[6] + data[7]) >= 60){
			mInterDayCount+=1;
			StringBuilder sb = new StringBuilder();
			// Samples left before minute 60; with minute 55 this is 5.
			int nSize1 = 60 - data[6];
			for(int i=2; i<nSize1+8; i++){
				// Rewrites the count byte to nSize1 so the first item's header matches its
				// shortened run of samples.
				if(i == 7)
					sb.append(String.format("%02X", nSize1));
				else
					sb.append(String.format("%02X", data[i]));
			}
			
			HeartRateItem item = new HeartRateItem();
			item.setHexData(sb.toString());
			item.setSize(nSize1);
			// 时间
			long dateTime = DateUtil.getTime(data[2] + 2000, data[3], data[4],
					data[5], data[6], 0);
			item.setDateTime(dateTime);
			Log.d("HeartRate", "add HeartRateItem date_time:"+item.getDateTime()+", size="+item.getSize()+", data="+item.getHexData());
			mHeartRateList.add(item);
			
			StringBuilder sb2 = new StringBuilder();
			// Remaining samples; with count 10 and nSize1 5 this is 5, read from index 13 onward.
			int nSize2 = data[7] - nSize1;
			Calendar next = Calendar.getInstance();
			// clear() drops the current time of day so only the packet's date is set; Calendar
			// months are zero-based, hence the minus one, and adding a day rolls month and year,
			// so a month's last day becomes the first of the next.
			next.clear();
			next.set(data[2] + 2000, data[3] - 1, data[4]);
			next.add(Calendar.DAY_OF_MONTH, 1);
			
			// Second header: the next day's year, month and day, 00:00, then its own count.
			sb2.append(String.format("%02X", next.get(Calendar.YEAR) - 2000));
			sb2.append(String.format("%02X", next.get(Calendar.MONTH) + 1));
			sb2.append(String.format("%02X", next.get(Calendar.DAY_OF_MONTH)));
			sb2.append(String.format("%02X", 0));
			sb2.append(String.format("%02X", 0));
			sb2.append(String.format("%02X", nSize2));
			for(int i=nSize1+8; i<nSize1+8+nSize2; i++){
				sb2.append(String.format("%02X", data[i]));
			}
			
			HeartRateItem item2 = new HeartRateItem();
			item2.setHexData(sb2.toString());
			item2.setSize(nSize2);
			// 时间
			long dateTime2 = DateUtil.getTime(next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, next.get(Calendar.DAY_OF_MONTH),
					0, 0, 0);
			item2.setDateTime(dateTime2);
			Log.d("HeartRate", "add HeartRateItem date_time:"+item2.getDateTime()+", size="+item2.getSize()+", data="+item2.getHexData());
			mHeartRateList.add(item2);
			return;
		}
		
		StringBuilder sb = new StringBuilder();
		// Bytes 2 through 7+n, header included, so n samples give 12 + 2n hex characters.
		for(int i=2; i<data[7]+8; i++){
			// %02X on a byte prints a negative value in its unsigned two-digit form, so every byte
			// adds exactly two characters.
			sb.append(String.format("%02X", data[i]));
		}
		
		HeartRateItem item = new HeartRateItem();

		item.setHexData(sb.toString());
		item.setSize(data[7]);
		// 时间
		long dateTime = DateUtil.getTime(data[2] + 2000, data[3], data[4],
				data[5], data[6], 0);
		item.setDateTime(dateTime);
		Log.d("HeartRate", "add HeartRateItem date_time:"+item.getDateTime()+", size="+item.getSize()+", data="+item.getHexData());
		mHeartRateList.add(item);
	}
	
	/**
	 * Resets buffer and split counter together so getSize stays consistent.
	 */
	public static synchronized void clear(){
		mHeartRateList.clear();
		setmInterDayCount(0);
	}
	
	public static synchronized int getSize(){
		// Packets received, not items: three packets with one split give four items and a counter
		// of 1, returning 3.
		return mHeartRateList.size() - mInterDayCount;
	}
	
	/**
	 * Does nothing on an empty buffer; otherwise the work runs in a SingleTask under the name
	 * passed to execute.
	 */
	public static void save(final Context context) {
		if(mHeartRateList.size() > 0){
			SingleTask task = new SingleTask() {
				@Override
				public void onRun() {
					// The saved items and their counter share are removed only after the database
					// write, inside the task.
					final ArrayList<HeartRateItem> list;
					final int interDayCount;
					synchronized (HeartRate.class) {
						// Copy taken under the lock, so add can keep appending while the database
						// write runs unlocked.
						list = new ArrayList<HeartRateItem>(mHeartRateList);
						interDayCount = mInterDayCount;
					}
					// Captured before the helper calls, so the later removal counts exactly the
					// items copied from the buffer, whatever those calls do to the copy.
					final int savedCount = list.size();
					HeartRateBusiness.duplicateDemove(context, list);
					HeartRateBusiness.saveHeartRateToDB(context, list);
					LogUtils.logDebug("LMO", "保存手环心率数据到数据库:"+list.size());
					synchronized (HeartRate.class) {
						// Items appended after the snapshot sit beyond savedCount and stay;
						// Math.min covers a clear() that shrank the buffer meanwhile, and Math.max
						// keeps the counter at zero or above in that case.
						mHeartRateList.subList(0, Math.min(savedCount, mHeartRateList.size())).clear();
						setmInterDayCount(Math.max(0, mInterDayCount - interDayCount));
					}
				}
			};
			
			task.execute("GetHeartRate");  
		}
	}

	/**
	 * Reads and writes the split counter without the class lock; inside this class the setter is
	 * called only from locked code.
	 */
	public static int getmInterDayCount() {
		return mInterDayCount;
	}

	public static void setmInterDayCount(int mInterDayCount) {
		HeartRate.mInterDayCount = mInterDayCount;
	}
}
