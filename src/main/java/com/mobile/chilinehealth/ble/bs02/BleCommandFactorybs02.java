/*
 * Builds the byte frames written to a BLE device. Each static method returns a new CommandItem
 * that pairs a type code from below with its frame, and the calls share no state. Byte 0 is 0 for
 * the read builders and 1 for the rest. Byte 1 is the opcode, and any trailing arguments put
 * multi-byte numbers low byte first. Several frames have the same bytes, so the type code is what
 * separates them.
 */
package com.mobile.chilinehealth.ble.bs02;

import android.util.Log;

import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class BleCommandFactorybs02 {

	private static final String TAG = "CommandFactory";
	/**
	 * All type codes are this base plus an offset, so changing it shifts every code; offsets 7,
	 * 19, 20 and 29 are skipped.
	 */
	public static final int BASE_COMMAND_INDEX=1000;
	public static final int COMMAND_SYNC_ALL=BASE_COMMAND_INDEX+0;
	public static final int COMMAND_READ_DEVICE_INFO=BASE_COMMAND_INDEX+1;
	public static final int COMMAND_READ_PERSIONAL_INFO=BASE_COMMAND_INDEX+2;
	public static final int COMMAND_READ_CHENG_DATA_1=BASE_COMMAND_INDEX+3;
	public static final int COMMAND_READ_CHENG_DATA_2=BASE_COMMAND_INDEX+4;
	public static final int COMMAND_WRITE_CHENG_DATA_COUNT=BASE_COMMAND_INDEX+5;
	public static final int COMMAND_WRITE_PERSIONAL_INFO=BASE_COMMAND_INDEX+6;
	public static final int COMMAND_WRITE_RTC=BASE_COMMAND_INDEX+8;
	public static final int COMMAND_WRITE_GOAL=BASE_COMMAND_INDEX+9;
	public static final int COMMAND_PAIR=BASE_COMMAND_INDEX+10;
	public static final int COMMAND_PAIR_CONFIRM=BASE_COMMAND_INDEX+11;
	public static final int COMMAND_UPDATE_IMAGE=BASE_COMMAND_INDEX+12;
	public static final int COMMAND_DOWN_LOAD_IMAGE=BASE_COMMAND_INDEX+13;
	public static final int COMMAND_SENDING_IMAGE=BASE_COMMAND_INDEX+14;
	public static final int COMMAND_UPDATE_BLE_IMAGE=BASE_COMMAND_INDEX+15;
    public static final int COMMAND_READ_BLE_VERSION=BASE_COMMAND_INDEX+16;
	public static final int COMMAND_READ_SPORT_COUNT=BASE_COMMAND_INDEX+17;
	public static final int COMMAND_READ_SLEEP_COUNT=BASE_COMMAND_INDEX+18;
	
	public static final int COMMAND_READ_OS_BLE_INFO=BASE_COMMAND_INDEX+21;
	
	public static final int COMMAND_UPDATE_OS_BLE_IMAGE=BASE_COMMAND_INDEX+22;
	
	public static final int COMMAND_READ_DEVICE_MODE_BACKGROUND=BASE_COMMAND_INDEX+23;
	
	public static final int COMMAND_READ_UID=BASE_COMMAND_INDEX+24;
	public static final int COMMAND_SET_UID=BASE_COMMAND_INDEX+25;
	public static final int COMMAND_REMOVE_UID=BASE_COMMAND_INDEX+26;
	public static final int COMMAND_REMOVE_UID_FORCE=BASE_COMMAND_INDEX+27;
	public static final int COMMAND_FACTORY_RESET=BASE_COMMAND_INDEX+28;
	public static final int COMMAND_WRITE_RTC_REAL_TIME=BASE_COMMAND_INDEX+30;
	
	public static final int COMMAND_WRITE_GRAVITY_TIMENE=BASE_COMMAND_INDEX+31;
	
	public static final int COMMAND_READ_DATA_COUNT=BASE_COMMAND_INDEX+32;
	public static final int COMMAND_REMOVE_USER=BASE_COMMAND_INDEX+33;
	public static final int COMMAND_WRITE_CURRENT_USER=BASE_COMMAND_INDEX+34;
	public static final int COMMAND_PUBLIC_MODE=BASE_COMMAND_INDEX+35;
	public static final int COMMAND_GET_BOND_USER_FROM_SERVER=BASE_COMMAND_INDEX+36;
	public static final int COMMAND_REMOVE_INVALID_USER=BASE_COMMAND_INDEX+37;
	
	/**
	 * Output of every builder: commandTyte is one of the COMMAND_ codes, and command is the frame,
	 * or null when the item has none.
	 */
	public static class CommandItem{
		public int commandTyte=0;
		public byte[] command=null;
	}
	
	/**
	 * Two-byte frame with opcode 0x01 and no argument.
	 */
	public static CommandItem createReadDeviceInfo(){
		CommandItem mItem=new CommandItem();
		byte[] mCommand=new byte[2];
		mCommand[0]=0;
		mCommand[1]=(byte)0x1;
		mItem.commandTyte=COMMAND_READ_DEVICE_INFO;
		mItem.command=mCommand;
		return mItem;
	}
	
	/**
	 * The slot is sent as one byte, so only its low 8 bits matter; 258 becomes 2.
	 */
	public static CommandItem createReadPersionalInfo(int user_index){
		CommandItem mItem=new CommandItem();
		byte[] mCommand=new byte[3];
		mCommand[0]=0;
		mCommand[1]=2;
		mCommand[2]=(byte) (user_index&0xff);
		mItem.commandTyte=COMMAND_READ_PERSIONAL_INFO;
		mItem.command=mCommand;
		return mItem;
	}
	
	public static CommandItem createReadChengData1(int user_index){
		CommandItem mItem=new CommandItem();
		byte[] mCommand=new byte[3];
		mItem.commandTyte=COMMAND_READ_CHENG_DATA_1;
		mCommand[0]=0;
		mCommand[1]=(byte)0x3;
		mCommand[2]=(byte)(user_index&0xff);
		mItem.command=mCommand;
		return mItem;
	}
	
	public static CommandItem createReadChengData2(int user_index){
		CommandItem mItem=new CommandItem();
		byte[] mCommand=new byte[3];
		mItem.commandTyte=COMMAND_READ_CHENG_DATA_2;
		mCommand[0]=0;
		mCommand[1]=(byte)0x4;
		mCommand[2]=(byte)(user_index&0xff);
		mItem.command=mCommand;
		return mItem;
	}
	
	public static CommandItem createReadDataCount(int user_index){
		CommandItem mItem=new CommandItem();
		byte[] mCommand=new byte[3];
		mItem.commandTyte=COMMAND_READ_DATA_COUNT;
		mCommand[0]=0;
		mCommand[1]=(byte)0x0d;
		mCommand[2]=(byte)(user_index&0xff);
		mItem.command=mCommand;
		return mItem;
	}
	
	/**
	 * The count becomes two bytes, low first: 513 (0x0201) is sent as 0x01 then 0x02, and higher
	 * bits are dropped.
	 */
	public static CommandItem createWriteDataCount(int count){
		CommandItem mItem=new CommandItem();
		byte[] mCommand=new byte[4];
		mItem.commandTyte=COMMAND_WRITE_CHENG_DATA_COUNT;
		mCommand[0]=(byte)0x1;
		mCommand[1]=(byte)0x5;
		
		mCommand[2]=(byte)(count&0xff);
		mCommand[3]=(byte)((count>>8)&0xff);
		mItem.command=mCommand;
		return mItem;
	}
	
	/**
	 * Byte 2 is left at Java's zero default, giving 01 0a 00. These bytes match
	 * createWriteCurrentUser(0).
	 */
	public static CommandItem createPairRequest(){
		CommandItem mItem=new CommandItem();
		byte[] mCommand=new byte[3];
		mCommand[0]=(byte)0x1;
		mCommand[1]=(byte)0xa;
		mItem.commandTyte=COMMAND_PAIR;
		mItem.command=mCommand;
		return mItem;
	}
	
	/**
	 * Four-byte pair frame ending with the low 8 bits of lightStyle.
	 */
	public static CommandItem createPairRequest2(int lightStyle) {
		CommandItem mItem = new CommandItem();
		byte[] mCommand = { 0x01, 0x0a, 0x00, (byte) (lightStyle & 0xff) };
		mItem.commandTyte = COMMAND_PAIR;
		mItem.command = mCommand;
		return mItem;
	}
	/**
	 * Sends the last four decimal digits of number, one byte each, from the thousands down. After
	 * the 01 0a 00 prefix, 4071 gives 4, 0, 7, 1, and 54071 gives the same bytes.
	 */
	public static CommandItem createQ2PairRequest(int number) {
		CommandItem mItem = new CommandItem();
		byte[] mCommand = { 0x01, 0x0a, 0x00, (byte) ((number / 10 / 10 / 10) % 10 & 0xff), (byte) ((number / 10 / 10) % 10 & 0xff), (byte) ((number / 10) % 10 & 0xff), (byte) (number % 10 & 0xff) };
		mItem.commandTyte = COMMAND_PAIR;
		mItem.command = mCommand;
		return mItem;
	}
	
	/**
	 * Matches the pair request except that byte 2 is 1.
	 */
	public static CommandItem createPairConfirm(){
		CommandItem mItem=new CommandItem();
		
		mItem.commandTyte=COMMAND_PAIR_CONFIRM;
		mItem.command=new byte[]{(byte)0x1,(byte)0x0a,(byte)0x1};
		return mItem;
	}
	
	public static CommandItem createFactoryReset(){
		CommandItem mItem=new CommandItem();
		
		mItem.commandTyte=COMMAND_FACTORY_RESET;
		mItem.command=new byte[]{(byte)0x1,(byte)0xf};
		return mItem;
	}
	
	/**
	 * Maps a 1-based slot to a one-bit mask: index 5 gives 2^4 = 16. Index 0 gives 0.5, which the
	 * int cast makes 0. Index 9 gives 256, whose low byte is 0. Either way the mask is empty.
	 */
	public static CommandItem createRemoveUser(int index){
		CommandItem mItem=new CommandItem();
		
		mItem.commandTyte=COMMAND_REMOVE_USER;
		byte[] mCommand={0x01,0x0e,(byte) ((int) Math.pow(2, index-1) & 0xff)};
		mItem.command=mCommand;
		return mItem;
	}
	
	/**
	 * Uses opcode 0x0e like createRemoveUser, and sets one bit per slot from 1 to 6 not found in
	 * list. For list [2, 4, 6], slots 1, 3 and 5 give 0x15, and an empty list gives 0x3F. A null
	 * list throws at contains.
	 */
	public static CommandItem createRemoveInvalidUser(List<Integer> list){
		CommandItem mItem=new CommandItem();
		byte[] mCommand=new byte[3];
		mCommand[0]=0x01;
		mCommand[1]=0x0e;
		// Slots 7 and up are never tested, so bits 6 and 7 remain 0.
		for(int i=1;i<7;i++){
			if(!list.contains(i)){
				mCommand[2]|=(byte) ((int) Math.pow(2, i-1) & 0xff);
				Log.e(TAG, "add invalid index: "+i);
			}
		}
		mItem.commandTyte=COMMAND_REMOVE_INVALID_USER;
		mItem.command=mCommand;
		return mItem;
	}
	
	/**
	 * Uses the pair opcode 0x0a, so only the type code distinguishes this frame.
	 */
	public static CommandItem createWriteCurrentUser(int index){
		CommandItem mItem=new CommandItem();
		
		mItem.commandTyte=COMMAND_WRITE_CURRENT_USER;
		byte[] mCommand={0x01,0x0a,(byte) (index & 0xff)};
		mItem.command=mCommand;
		return mItem;
	}
	
	/**
	 * Writes an 18-byte frame: header, 64-bit unique number low byte first, slot, height, birth
	 * year, month, day, gender and target. Each field keeps only its low byte or bytes.
	 */
	public static CommandItem createSetPersionalInfo(int height, int birth_year, int birth_month, int birth_day,
			int user_gender, long user_unique_num, int user_index, int target_step) {
		CommandItem mItem = new CommandItem();
		byte step_parmiter_length=18;
		byte[] mCommand=new byte[step_parmiter_length];
		// Height is scaled by ten and sent in two bytes, low first: 180 becomes 1800 = 0x0708,
		// sent as 0x08, 0x07.
		int mHeight=height*10;
		byte i=0;
		mCommand[i++]=0x1;
		mCommand[i++]=0x2;
		mCommand[i++]=(byte) (user_unique_num&0xff);
		mCommand[i++]=(byte) ((user_unique_num>>8)&0xff);
		mCommand[i++]=(byte) ((user_unique_num>>16)&0xff);
		mCommand[i++]=(byte) ((user_unique_num>>24)&0xff);
		mCommand[i++]=(byte) ((user_unique_num>>32)&0xff);
		mCommand[i++]=(byte) ((user_unique_num>>40)&0xff);
		mCommand[i++]=(byte) ((user_unique_num>>48)&0xff);
		mCommand[i++]=(byte) ((user_unique_num>>56)&0xff);
		mCommand[i++]=(byte) (user_index&0xff);
		mCommand[i++]=(byte) (mHeight&0xff);
		mCommand[i++]=(byte) ((mHeight>>8)&0xff);
		// Only the low 8 bits of the year survive: 1985 arrives as 193.
		mCommand[i++]=(byte)(birth_year&0xff);
		mCommand[i++]=(byte)(birth_month&0xff);
		mCommand[i++]=(byte)(birth_day&0xff);
		mCommand[i++]=(byte) (user_gender & 0xff);
		// target_step keeps just its low byte.
		mCommand[i++]=(byte)(target_step&0xff);
		mItem.commandTyte=COMMAND_WRITE_PERSIONAL_INFO;
		mItem.command=mCommand;
		return mItem;
		
	}
	
	
	
	/**
	 * Two-byte frame with opcode 0x06.
	 */
	public static CommandItem readBleVersion(){
		CommandItem mItem=new CommandItem();
		mItem.commandTyte=COMMAND_READ_BLE_VERSION;
		byte[] mCommand=new byte[2];
		mCommand[0]=(byte)0x0;
		mCommand[1]=(byte)0x6;
		mItem.command=mCommand;
		return mItem;
	}
	
	/**
	 * Splits time, in epoch milliseconds, into fields of the given zone id; an id TimeZone cannot
	 * resolve falls back to GMT.
	 */
	public static CommandItem createSetRtc(long time,String rtcTimeZid){
		CommandItem mItem=new CommandItem();
		byte rtc_parmiter_length=8;
		byte[] mCommand=new byte[rtc_parmiter_length];
		byte i=0;
		
		Calendar mCalendar=Calendar.getInstance();
		TimeZone mDeviceZone=TimeZone.getTimeZone(rtcTimeZid);
		mCalendar.setTimeZone(mDeviceZone);
		mCalendar.setTimeInMillis(time);
		
		mCommand[i++]=0x1;
		mCommand[i++]=0x7;
		// Year is an offset from 2000, and month gets one added because Calendar.MONTH starts at
		// 0.
		mCommand[i++]=(byte) ((mCalendar.get(Calendar.YEAR)-2000)&0xff);
		mCommand[i++]=(byte) ((mCalendar.get(Calendar.MONTH)+1)&0xff);
		mCommand[i++]=(byte) ((mCalendar.get(Calendar.DAY_OF_MONTH))&0xff);
		mCommand[i++]=(byte) (mCalendar.get(Calendar.HOUR_OF_DAY)&0xff);
		mCommand[i++]=(byte) (mCalendar.get(Calendar.MINUTE)&0xff);
		mCommand[i++]=(byte) (mCalendar.get(Calendar.SECOND)&0xff);
		
		mItem.commandTyte=COMMAND_WRITE_RTC;
		mItem.command=mCommand;
		return mItem;
	}
	
	/**
	 * Builds the same frame as createSetRtc, using the current time from Calendar.getInstance, and
	 * differs only in the type code.
	 */
	public static CommandItem createSetRtcRealTime(String timezoneId){
		CommandItem mItem=new CommandItem();
		byte rtc_parmiter_length=8;
		byte[] mCommand=new byte[rtc_parmiter_length];
		byte i=0;
		
		Calendar mCalendar=Calendar.getInstance();
		TimeZone mDeviceZone=TimeZone.getTimeZone(timezoneId);
		mCalendar.setTimeZone(mDeviceZone);
		
		mCommand[i++]=0x1;
		mCommand[i++]=0x7;
		mCommand[i++]=(byte) ((mCalendar.get(Calendar.YEAR)-2000)&0xff);
		mCommand[i++]=(byte) ((mCalendar.get(Calendar.MONTH)+1)&0xff);
		mCommand[i++]=(byte) ((mCalendar.get(Calendar.DAY_OF_MONTH))&0xff);
		mCommand[i++]=(byte) (mCalendar.get(Calendar.HOUR_OF_DAY)&0xff);
		mCommand[i++]=(byte) (mCalendar.get(Calendar.MINUTE)&0xff);
		mCommand[i++]=(byte) (mCalendar.get(Calendar.SECOND)&0xff);
		
		mItem.commandTyte=COMMAND_WRITE_RTC_REAL_TIME;
		mItem.command=mCommand;
		// Logs the moment that was encoded.
		LogUtils.logDebug("***set rtc time="+Utils.getDateFormat4(mCalendar.getTimeInMillis()));
		return mItem;
	}

	/**
	 * Two-byte frame with opcode 0x08.
	 */
	public static CommandItem createReadUid() {
		CommandItem mItem = new CommandItem();
		byte[] mCommand = new byte[2];
		mCommand[0] = (byte) 0;
		mCommand[1] = (byte) 8;
		mItem.commandTyte = COMMAND_READ_UID;
		mItem.command = mCommand;
		return mItem;
	}
	/**
	 * timeZone keeps its low byte, so -3 is sent as 0xFD. Gravity is divided by ten and rounded:
	 * 95 becomes 10 and 94 becomes 9.
	 */
	public static CommandItem createWriteTimeZoneAndGravity(int gravity, int timeZone) {
		Log.e(TAG, "time zone== "+timeZone+" "+"gravity== "+gravity);
		CommandItem mItem = new CommandItem();
		byte[] mCommand = { 0x01,0x09, (byte) (timeZone & 0xff), (byte) ((Math.round((double) gravity/10) & 0xff)) };
		Log.e(TAG, "target gravity== "+gravity);
		mItem.commandTyte = COMMAND_WRITE_GRAVITY_TIMENE;
		mItem.command = mCommand;
		return mItem;
	}
	
	/**
	 * Sets only the type code and leaves command null, so there is no frame to send.
	 */
	public static CommandItem createReadBondUserFromServer(){
		CommandItem mItem = new CommandItem();
		mItem.commandTyte = COMMAND_GET_BOND_USER_FROM_SERVER;
		return mItem;
	}
}
