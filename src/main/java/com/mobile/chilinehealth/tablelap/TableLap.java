/*
 * Buffers lap records decoded from device byte packets in a shared in-memory list and later writes
 * them to the database through TableLapBusiness. add turns bytes 2 to 10 of a packet into an
 * 18-character uppercase hex string plus a timestamp. save copies the buffer, drops rows the table
 * already holds, inserts the rest, and then removes the copied items from the buffer. Every access
 * to the list locks on the list itself.
 */
package com.mobile.chilinehealth.tablelap;

import android.content.Context;

import com.mobile.chilinehealth.thread.Task;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TableLap {
	/**
	 * Items waiting to be written. An entry leaves the list only after save has run its insert, so
	 * if saveTableLapToDB throws, the items stay here for the next save.
	 */
	private static ArrayList<TableLapItem> mTableLapList = new ArrayList<TableLap.TableLapItem>();
	public static final String TABLE_NAME = "table_lap";
	public static final String HEX_DATA = "hex_data";
	public static final String DATE_TIME = "date_time";
	public static final String STATE = "state";
	public static final String ID = "_id";

	public static void add(byte[] s) {
		// Packets of 10 bytes or fewer are ignored because bytes 2 through 10 are read. Bytes 2 to
		// 6 give the year offset from 2000, month, day, hour and minute, so the first ten hex
		// characters are the timestamp that TableLapBusiness.convertTableLap parses back. Bytes 7
		// to 10 become characters 10 to 17, the lap time that convertTableData reads.
		if (s == null || s.length <= 10) {
			return;
		}
		StringBuilder forlapdata = new StringBuilder();
		for (int i = 2; i < 11; i++) {
			forlapdata.append(String.format("%02X", s[i]));
		}
		TableLapItem lapItem = new TableLapItem();
		lapItem.setHexData(forlapdata.toString());
		// Seconds are fixed at 0 because the packet carries no seconds field for the timestamp.
		lapItem.setDateTime(DateUtil.getTime(s[2] + 2000, s[3], s[4], s[5], s[6], 0));

		synchronized (mTableLapList) {
			mTableLapList.add(lapItem);
		}
		LogUtils.logDebug("CDH", "添加码表计圈数据：" + forlapdata.toString() + "时间：" + lapItem.getDateTime());
	}

	public static void clear() {
		synchronized (mTableLapList) {
			mTableLapList.clear();
		}
	}

	public static int getSize() {
		synchronized (mTableLapList) {
			return mTableLapList.size();
		}
	}

	public static void save(final Context context) {
		// 保存数据库值
		if (mTableLapList.size() > 0) {
			new Task() {
				@Override
				public void onRun() {
					// 持久化数据
					synchronized (TableLap.class) {
						ArrayList<TableLapItem> pending;
						synchronized (mTableLapList) {
							// The copy is taken under the list lock so add can keep appending
							// during the database work. removeAll later drops exactly these
							// objects, because TableLapItem keeps Object identity equality, and it
							// leaves any item added in the meantime.
							pending = new ArrayList<TableLapItem>(mTableLapList);
						}
						ArrayList<TableLapItem> toSave = new ArrayList<TableLapItem>(pending);
						TableLapBusiness.duplicateDemove(context, toSave);
						// Duplicates are dropped before inserting, so rows already in the table are
						// not written again. The saved items leave the buffer only after the insert.
						TableLapBusiness.saveTableLapToDB(context, toSave);
						synchronized (mTableLapList) {
							mTableLapList.removeAll(pending);
						}
					}
				}
			}.execute();
		}
	}

	public static class TableLapItem {
		private int id;
		private long dateTime;
		/**
		 * 0 means not yet uploaded and 1 means uploaded or taken from the server. Items built by
		 * add keep the default 0.
		 */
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

	public static class TableLapData {
		private long dateTime;
		/**
		 * Stays null when the server's version for the day was not newer than the local one.
		 */
		private List<TableLapItem> dataList;

		public List<TableLapItem> getDataList() {
			return dataList;
		}

		public void setDataList(List<TableLapItem> dataList) {
			this.dataList = dataList;
		}

		public long getDateTime() {
			return dateTime;
		}

		public void setDateTime(long dateTime) {
			this.dateTime = dateTime;
		}
	}

}
