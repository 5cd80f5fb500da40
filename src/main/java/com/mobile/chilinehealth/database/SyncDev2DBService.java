/*
 * Runs the phone side of a step-by-step sync with a Bluetooth device: a bound client hands in a
 * BtService, each device response arrives as a broadcast, and the service decides and posts the
 * next command. SynDatProcess decodes the two-byte little-endian command id, ProcessCurrCmd
 * consumes the payload and may pick the next command from the counters, otherwise the SyncDatSteps
 * table supplies it, and ProcessNextCmd builds and posts it. Shared counters walk six users and
 * each user's records, storing them through DataBaseSync, while progress, finish and failure go
 * out as broadcasts. A client must bind, which registers the receiver, and then call
 * BeginSynDatProcess or writePersonalInfo, the only places mBtSrv is set.
 */
package com.mobile.chilinehealth.database;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;

import com.mobile.chilinehealth.ble.BleCommandFactory;
import com.mobile.chilinehealth.bt.BtService;
import com.mobile.chilinehealth.database.model.ChengUserInfoItem;
import com.mobile.chilinehealth.home.Util;
import com.mobile.chilinehealth.utils.LogUtils;

import java.util.Calendar;

public class SyncDev2DBService extends Service {
	private static final String TAG = "SyncDev2DBService";
	public static final String KEY_SN = "serialNumber";

	/**
	 * Set to STATE_WRITE_INFO by writePersonalInfo and reset to STATE_SYNC_DATA whenever a sync
	 * starts from scratch.
	 */
	public int mState = STATE_SYNC_DATA;
	public static final int STATE_SYNC_DATA = 70;
	public static final int STATE_WRITE_INFO = 71;

	/* Device command ids */
	private static final int DEFAULT_CMD = 0x0000;
	/**
	 * These ids are matched against the id in the first two bytes of each device response and name
	 * the command ProcessNextCmd should post next.
	 */
	private static final int ID_W_R_SN = 0x0001;
	private static final int ID_W_TIME = 0x0002;
	private static final int ID_W_LOCALSET = 0x0004;
	private static final int ID_W_USERSET = 0x0005;
	private static final int ID_W_SYNC_END_RSP = 0x0006;
	private static final int ID_W_R_ALL_SYNC_NUM = 0x0007;
	private static final int ID_W_R_DATA_NUM = 0x0008;
	private static final int ID_W_R_DATA = 0x0009;
	private static final int ID_W_SYNC_START = 0x000B;
	private static final int ID_W_SYNC_END = 0x000C;
	/**
	 * Same value as ID_W_SYNC_END, so a response carrying 0x000C is taken by the finishing branch
	 * of SynDatProcess before the step logic sees it.
	 */
	private static final int ID_R_TESTER_DATA_RSP = 0x000C;
	/**
	 * Negative end marker of the step table; ProcessNextCmd has no case for it, and a table lookup
	 * that yields it is handled like a missing step.
	 */
	private static final int END_CMD = -2;

	private BtService mBtSrv = null;
	/**
	 * Set by a BTService failure broadcast; while true, incoming responses are ignored, and only
	 * BeginSynDatProcess or writePersonalInfo clear it.
	 */
	private boolean mSyncFail = false;
	/**
	 * STEPS carries the total step count, STEP is sent once per counted step, FAIL carries an
	 * error code under its own action name, and FINISHED marks completion, carrying the serial
	 * under KEY_SN in serial-only mode.
	 */
	public static final String ACTION_DAT_SYNC_STEPS = "ACTION_DAT_SYNC_STEPS";
	public static final String ACTION_DAT_SYNC_STEP = "ACTION_DAT_SYNC_STEP";
	public static final String ACTION_DAT_SYNC_FAIL = "ACTION_DAT_SYNC_FAIL";
	public static final String ACTION_DAT_SYNC_FINISHED = "ACTION_DAT_SYNC_FINISHED";

	
	private LocationManager locationManager;
	/**
	 * Last known fix captured once in onCreate; ProcessNextCmd derives the latitude byte from it
	 * and uses zero when it is null.
	 */
	private Location location;

	// Binder
	private IBinder binder = new LocalBinder();
	/**
	 * Created when the serial number response arrives in a full sync; the user-set and record
	 * steps write through it, and the step table reaches those only after ID_W_R_SN.
	 */
	private DataBaseSync sync;

	/**
	 * Lets an in-process client obtain this instance after binding and drive the sync directly.
	 */
	public class LocalBinder extends Binder {
		public SyncDev2DBService getService() {
			return SyncDev2DBService.this;
		}
	}
	
	/**
	 * Read from the bind intent's KEY_SN extra; when true the sync stops after the serial number
	 * instead of pulling user data.
	 */
	private boolean isReadSnOnly;

	@Override
	public IBinder onBind(final Intent intent) {
		LogUtils.logDebug(TAG, "onBind");

		// Registered on bind and removed in onUnbind, so device responses are processed only while
		// a client is bound.
		IntentFilter Filter = new IntentFilter();
		Filter.addAction("BTAdapter.action.STATE_CHANGED");
		Filter.addAction("BTService.action.DatRecived");
		Filter.addAction("BTService.action.CmdItemRsp");
		Filter.addAction("BTService.action.FAIL");
		
		isReadSnOnly = intent.getBooleanExtra(KEY_SN, false);

		registerReceiver(SyncDatReceiver, Filter); 
		// Cleared so nothing is posted until BeginSynDatProcess or writePersonalInfo supplies the
		// Bluetooth service.
		mBtSrv = null;

		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtils.logDebug(TAG, "onUnbind");

		unregisterReceiver(SyncDatReceiver);

		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getLastKnownLocation can throw, for example a SecurityException without location
		// permission; the catch then leaves location null.
		try {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// Falls back to the network provider when GPS has no cached fix.
			if (location == null)
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.logDebug(TAG, "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.logDebug(TAG, "onStartCommand");

		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		LogUtils.logDebug(TAG, "onDestroy");

		super.onDestroy();

	}

	public boolean initialize() {
		return true;
	}

	/**
	 * Writes the user's profile to the device outside the step table. mBirthday must be three
	 * numeric parts joined by '-', e.g. "1990-05-12" gives 1990, 5, 12; fewer parts or non-digits
	 * throw. Height is multiplied by ten before sending.
	 */
	public void writePersonalInfo(BtService bs, ChengUserInfoItem sDesc) {
		LogUtils.logDebug("SynDatProcess", "SynDatProcessBegin  " + sDesc +"and set mSyncFail = false;");
		mBtSrv = bs;
		mSyncFail = false;

		mState = STATE_WRITE_INFO;
		
		String[] temp = sDesc.mBirthday.split("-");
		int mYear = Integer.valueOf(temp[0]);
		int mMonth = Integer.valueOf(temp[1]);
		int mDay = Integer.valueOf(temp[2]);
		mBtSrv.PostCommand(BleCommandFactory.createSetChengUserInfo(mYear, mMonth, mDay, sDesc.mSex, sDesc.mHeight * 10, sDesc.index));
	}
	
	/**
	 * Starts a full sync: passing null to SynDatProcess resets the counters, clears queued
	 * commands and answers DEFAULT_CMD, which the table follows with ID_W_SYNC_START.
	 */
	public void BeginSynDatProcess(BtService bs, String sDesc) {
		LogUtils.logDebug("SynDatProcess", "SynDatProcessBegin  " + sDesc +"and set mSyncFail = false;");
		mBtSrv = bs;
		mSyncFail = false;
		SynDatProcess(null);
	}

	/**
	 * Users run from index 0 to mSyncUserNum-1 and are sent to the device as index+1; the record
	 * index starts at -1 and becomes 0 once a record count is read.
	 */
	private int mSyncUserNum = 6;
	private int mSyncCurUserIdx = 0;
	private int mSyncCurUserRcdNum = 0;
	private int mSyncCurUserRcdIdx = 0;

	/**
	 * One row of the default order: after a response to nCurrCmd, nNextCmd is posted unless
	 * ProcessCurrCmd chose another command.
	 */
	private class SyncDatStep {
		public int nCurrCmd;
		public int nNextCmd;
		public SyncDatStep(int c, int n) {
			nCurrCmd = c;
			nNextCmd = n; 
		} 
	} 

	/* Default order of the sync commands: current cmd -> next cmd */
	private SyncDatStep SyncDatSteps[] = {
			new SyncDatStep(DEFAULT_CMD, ID_W_SYNC_START),
			new SyncDatStep(ID_W_SYNC_START, ID_W_TIME),
			new SyncDatStep(ID_W_TIME, ID_W_LOCALSET),
			new SyncDatStep(ID_W_LOCALSET, ID_W_R_SN),
			new SyncDatStep(ID_W_R_SN, ID_W_R_ALL_SYNC_NUM),
			new SyncDatStep(ID_W_R_ALL_SYNC_NUM, ID_W_USERSET),
			new SyncDatStep(ID_W_USERSET, ID_W_R_DATA_NUM),
			new SyncDatStep(ID_W_R_DATA_NUM, ID_W_R_DATA),
			new SyncDatStep(ID_W_R_DATA, ID_W_SYNC_END),
			new SyncDatStep(ID_W_SYNC_END, END_CMD),
			new SyncDatStep(END_CMD, END_CMD)
	}; 

	private BroadcastReceiver SyncDatReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.logDebug(TAG, " onReceive getAction:" +intent.getAction());
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
				int nState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 10);

				LogUtils.logDebug(TAG, "ACTION_STATE_CHANGED nState "+ nState);

				// Values 10 to 13 are the adapter's off, turning on, on and turning off states;
				// they are rebroadcast under a private action, and the default of 10 treats a
				// missing extra as off.
				switch (nState) {
				case 10:
				case 11:
				case 12:
				case 13:
					final Intent IntentOut = new Intent("BTAdapter.action.STATE_CHANGED");
					LogUtils.logDebug(TAG, "sendBroadcast(intent) finished;");
					IntentOut.putExtra("BTAdapter.action.STATE_CHANGED", nState);

					sendBroadcast(IntentOut);
				break;
				
				default:
					LogUtils.logDebug(TAG, "ACTION_STATE_CHANGED Invalid nState "+nState);
					break;
				}
				
			} else if ("BTService.action.DatRecived".equals(intent.getAction())) {
				byte[] RcvDat = intent.getByteArrayExtra("BTService.action.DatRecived");
				// The first two bytes hold the command id, so shorter frames are dropped without
				// advancing the sync.
				if (null == RcvDat || RcvDat.length < 2) {
					LogUtils.logDebug(TAG, "ACTION_DAT_RECIEVED invalid length");
					return;
				}
				LogUtils.logDebug(TAG, "ACTION_DAT_RECIEVED" + Util.SaveBuf2Log(RcvDat, RcvDat.length, 16));
				SynDatProcess(RcvDat);
			} else if ("BTService.action.CmdItemRsp".equals(intent.getAction())) {
				LogUtils.logDebug(TAG, "ACTION_CMD_ITEM_RSP");
			} else if ("BTService.action.FAIL".equals(intent.getAction())){
				int ErrCode = intent.getIntExtra("BTService.action.FAIL", 0x00);
				// Marking failure makes SynDatProcess ignore later responses until a new sync or
				// profile write resets the flag.
				mSyncFail = true;
				LogUtils.logDebug(TAG, "ACTION_FAIL And set mSyncFail = true; ErrCode "+ErrCode);

				final Intent failintent = new Intent(ACTION_DAT_SYNC_FAIL);
				failintent.putExtra(ACTION_DAT_SYNC_FAIL, ErrCode);
				sendBroadcast(failintent);
			} else {
				LogUtils.logDebug(TAG, " onReceive Invalid Action:" +intent.getAction());
			}
		}
	};

	private void SynDatProcess(byte [] RspBuf) {
		int nCurrCmd;
		byte [] LogicBuf = null; 

		if (true == mSyncFail) {
			LogUtils.logDebug(TAG, "do nothing for mSyncFail is true."+Util.SaveBuf2Log(RspBuf, RspBuf.length, 16));
			return;
		}

		// A null buffer means a fresh start rather than a device response: counters reset,
		// commands still queued in BtService are dropped, and processing continues as if
		// DEFAULT_CMD had been answered.
		if (null == RspBuf) {
			mState = STATE_SYNC_DATA;
			nCurrCmd = DEFAULT_CMD;
			mSyncCurUserIdx = 0;
			mSyncCurUserRcdIdx = -1;
			mBtSrv.CommandClear();
		} else {
			// Little-endian id: a buffer starting 0x09, 0x00 gives 9, ID_W_R_DATA; the remaining
			// bytes become LogicBuf, which may be empty.
			nCurrCmd = (RspBuf[0]&0x00ff)|((RspBuf[1]<<8)&0xff00);

			LogicBuf = new byte [RspBuf.length - 2];
			System.arraycopy(RspBuf, 2, LogicBuf, 0, LogicBuf.length);

			LogUtils.logDebug("SynDatProcess", "LogicBuf nCmdID "+nCurrCmd +Util.SaveBuf2Log(LogicBuf, LogicBuf.length, 16));
		}

		// Dropping mBtSrv means any later ProcessNextCmd posts nothing until a new sync supplies
		// the service.
		if (ID_R_TESTER_DATA_RSP == nCurrCmd){
			LogUtils.logDebug("SynDatProcess", "ID_R_TESTER_DATA_RSP for DEV_CMD_SYNC_END, and SyncDev2DBService.ACTION_DAT_SYNC_FINISHED is send. nNextCmd ");
			mBtSrv = null;
			final Intent intent = new Intent(ACTION_DAT_SYNC_FINISHED);
			sendBroadcast(intent);
		} else if(ID_W_SYNC_END_RSP == nCurrCmd){
			mBtSrv.PostCommand(BleCommandFactory.CreateSyncEnd());
		} else {
			int nNextCmd = ProcessCurrCmd(nCurrCmd, LogicBuf);
			LogUtils.logDebug(TAG, " nCmdID "+ nCurrCmd + ", nNextCmd " + nNextCmd);

			// -1 from ProcessCurrCmd defers to the table; any other value was chosen from the
			// counters and is posted as is.
			switch (nNextCmd) {
			case -1:
				/* Next cmd is stepped by static array SyncDatSteps */
				int i;
				// Linear search for the first matching row; the check after the loop tells a match
				// apart from running off the end.
				for (i=0; i< SyncDatSteps.length; i++) {
					if (nCurrCmd == SyncDatSteps[i].nCurrCmd) {
						break;
					}
				}

				if (i < SyncDatSteps.length && nCurrCmd == SyncDatSteps[i].nCurrCmd) {
					nNextCmd = SyncDatSteps[i].nNextCmd;
				} else {
					nNextCmd = -1;
				}

				LogUtils.logDebug(TAG, "Next cmd is stepped by static array "+"SyncDatSteps.length "+SyncDatSteps.length +", i"+i+", nCmdID "+ nCurrCmd + ", nNextCmd " + nNextCmd);

				// Negative covers both an id absent from the table and the END_CMD row; both end
				// in a failure broadcast with code 204, and mSyncFail is not changed here.
				if ( nNextCmd >= 0) {
					ProcessNextCmd(nNextCmd);
				} else {
					LogUtils.logDebug(TAG, "ACTION_FAIL And set mSyncFail = true; ErrCode 204");

					final Intent intent = new Intent(ACTION_DAT_SYNC_FAIL);
					intent.putExtra(ACTION_DAT_SYNC_FAIL, 204);
					sendBroadcast(intent);
				}
				break;

			default:
				/* Next cmd is specated by currcmd */
				LogUtils.logDebug(TAG, "next cmd is specated by currcmd "+"SyncDatSteps.length "+SyncDatSteps.length +", nCmdID "+ nCurrCmd + ", nNextCmd " + nNextCmd);
				ProcessNextCmd(nNextCmd);
				break;
			}
		}
	}

	/**
	 * Consumes one response payload and returns the next command when it depends on the counters,
	 * or -1 to defer to SyncDatSteps. LogicBuf is null only for DEFAULT_CMD; most other cases read
	 * its length.
	 */
	private int ProcessCurrCmd(int nCurrCmd, byte [] LogicBuf) {
		int nNextCmd = -1;
		switch (nCurrCmd) {
		case DEFAULT_CMD:
			/* The first cmd for sync-data. */
			mSyncCurUserIdx = 0;
			mSyncCurUserRcdIdx = -1;
			
			LogUtils.logDebug("ProcessCurrCmd", "The first cmd for sync-data.");
			break;
		case ID_W_SYNC_START:
			LogUtils.logDebug("ProcessCurrCmd", "DEV_CMD_SYNC_START"+Util.SaveBuf2Log(LogicBuf, LogicBuf.length, 16));
			break;
			
		case ID_W_R_SN:
			String sSN = "";
			LogUtils.logDebug("ProcessCurrCmd", "DEV_CMD_R_SN LogicBuf " + LogicBuf + Util.SaveBuf2Log(LogicBuf, LogicBuf.length, 16));
			// Keeps every even-indexed byte as one character, so an 8-byte payload yields 4
			// characters from bytes 0, 2, 4 and 6; an odd last byte is dropped.
			for (int i=0; i< (LogicBuf.length/2); i++) {
				sSN += (char)LogicBuf[i*2]; 
			}
			// In serial-only mode the serial is broadcast as the finish result and sync-end is
			// posted at once, so DataBaseSync is never created.
			if (isReadSnOnly) {
				Intent serailIntent = new Intent(ACTION_DAT_SYNC_FINISHED);
				serailIntent.putExtra(KEY_SN, sSN);
				sendBroadcast(serailIntent);
				return ID_W_SYNC_END;
			}
			sync = new DataBaseSync(getApplicationContext());
			break;

		case ID_W_TIME:

			LogUtils.logDebug("ProcessCurrCmd", "DEV_CMD_W_TIME " + Util.SaveBuf2Log(LogicBuf, LogicBuf.length, 16));
			break;
		case ID_W_LOCALSET:
			LogUtils.logDebug("ProcessCurrCmd", "DEV_CMD_W_LOCALSET " + Util.SaveBuf2Log(LogicBuf, LogicBuf.length, 16));
			break;

		case ID_W_R_ALL_SYNC_NUM:
			int nAllSyncNum = readU16(LogicBuf);

			LogUtils.logDebug("ProcessCurrCmd", "DEV_CMD_R_ALL_SYNC_NUM " + nAllSyncNum + Util.SaveBuf2Log(LogicBuf, LogicBuf.length, 16));

			final Intent intent = new Intent(ACTION_DAT_SYNC_STEPS);
			// Listeners are told the total is the device's sync count plus 10.
			intent.putExtra(ACTION_DAT_SYNC_STEPS, nAllSyncNum + 10);

			sendBroadcast(intent);

			break;
		case ID_W_USERSET:/* Read user-set */
			LogUtils.logDebug("ProcessCurrCmd", "DEV_CMD_R_TESTER_SET UserIdx " + mSyncCurUserIdx + Util.SaveBuf2Log(LogicBuf, LogicBuf.length, 16));
			sync.userinfo_update(mSyncCurUserIdx, LogicBuf);
			break;
		case ID_W_R_DATA_NUM:
			mSyncCurUserRcdIdx = 0;
			mSyncCurUserRcdNum = readU16(LogicBuf);

			LogUtils.logDebug("ProcessCurrCmd", "DEV_CMD_R_TESTER_DATA_NUM UserIdx " + mSyncCurUserIdx + ", RcdNum " + mSyncCurUserRcdNum+Util.SaveBuf2Log(LogicBuf, LogicBuf.length, 16));
			// A zero count skips the record reads: the user index advances and either the next
			// user's set is requested or, after the sixth user, sync-end is sent. A non-zero count
			// leaves -1, so the table moves to ID_W_R_DATA.
			if (0 == mSyncCurUserRcdNum) {
				mSyncCurUserIdx++;
				if ( mSyncCurUserIdx >= mSyncUserNum) {
					nNextCmd = ID_W_SYNC_END;/* Sync End */
				} else {
					nNextCmd = ID_W_USERSET;
				}
			}
			break;
		// With two records for user 0: the first response makes RcdIdx 1, below the count, so
		// record 1 is read next; the second makes RcdIdx 2, equal to the count, so user 1's set is
		// requested.
		case ID_W_R_DATA:/* Record data */
			LogUtils.logDebug("ProcessCurrCmd", "DEV_CMD_R_TESTER_DATA UserIdx " + mSyncCurUserIdx + ", RcdIdx " + mSyncCurUserRcdIdx +Util.SaveBuf2Log(LogicBuf, LogicBuf.length, 16));
			sync.userdata_update(mSyncCurUserIdx, LogicBuf);
			mSyncCurUserRcdIdx++;
			if (mSyncCurUserRcdIdx >= mSyncCurUserRcdNum) {
				mSyncCurUserIdx++;
				if ( mSyncCurUserIdx >= mSyncUserNum) {
					nNextCmd = ID_W_SYNC_END;/* Sync End */
				} else {
					nNextCmd = ID_W_USERSET;
				}
			} else {
				LogUtils.logDebug("ProcessCurrCmd", "DEV_CMD_R_TESTER_DATA Read Next Rcd UserIdx " + mSyncCurUserIdx + ", RcdIdx " + mSyncCurUserRcdIdx);
				nNextCmd = ID_W_R_DATA;
			}
			break;

		case ID_W_SYNC_END:
			LogUtils.logDebug("ProcessCurrCmd", "DEV_CMD_SYNC_END");
			break;

			/* The following is the invalid cmd */
		default:
			LogUtils.logDebug("ProcessCurrCmd", "Invalid Cmd " + nCurrCmd);
			break;
		}

		// Every id above ID_W_TIME, unknown ones included, counts as one progress step;
		// DEFAULT_CMD, ID_W_R_SN and ID_W_TIME do not.
		if ( ID_W_TIME < nCurrCmd) {
			final Intent intent = new Intent(ACTION_DAT_SYNC_STEP);
			sendBroadcast(intent);
		}

		return nNextCmd;
	}

	/**
	 * Little-endian unsigned 16-bit read: 0x34, 0x12 gives 0x1234 = 4660. A missing or short
	 * buffer reads as zero, which the record-count step treats as no records.
	 */
	private static int readU16(byte[] buf) {
		if (null == buf || buf.length < 2) {
			return 0;
		}
		return (buf[0]&0x00ff)|((buf[1]<<8)&0xff00);
	}

	/**
	 * Posts the command for nNextCmd through BtService; returns -1 without posting when no service
	 * is attached, otherwise 0. Ids with no case, END_CMD included, are only logged.
	 */
	private int ProcessNextCmd(int nNextCmd) {
		int nRet = 0;

		if (null == mBtSrv) {
			nRet = -1;
			LogUtils.logDebug("SynDatProcess", "mBtSrv is null, nNextCmd " + nNextCmd);
		} else {

			switch (nNextCmd) {
			case ID_W_SYNC_START:
				LogUtils.logDebug("ProcessNextCmd", "DEV_CMD_SYNC_START");
				mBtSrv.PostCommand(BleCommandFactory.CreateSyncStart());
				break;
			case ID_W_R_SN:
				LogUtils.logDebug("ProcessNextCmd", "DEV_CMD_R_SN");
				mBtSrv.PostCommand(BleCommandFactory.CreateReadSN());
				break;

			case ID_W_TIME:
				LogUtils.logDebug("ProcessNextCmd", "DEV_CMD_W_TIME");
				// The clock is sent with a fixed Asia/Shanghai zone, whatever zone the phone uses.
				mBtSrv.PostCommand(BleCommandFactory.createSetRtcCheng(Calendar.getInstance().getTimeInMillis(), "Asia/Shanghai"));
				break;

			case ID_W_LOCALSET:
				LogUtils.logDebug("ProcessNextCmd", "DEV_CMD_W_LOCALSET");

				long lati = 0;
				byte Loc[] = new byte[4];

				if (null == location) {
					LogUtils.logDebug("ProcessNextCmd", "location null");
				} else {
					LogUtils.logDebug("ProcessNextCmd", "location = " + location.getLongitude() + location.getLatitude());
					// The cast applies before scaling, so latitude is truncated to whole degrees:
					// 31.7 becomes 31, then 31 * 52 / 90 = 17 in integer math, plus 52 gives 69.
					// Latitudes from -90 to 90 map to 0 to 104.
					lati = (long) location.getLatitude() * 52 / 90 + 52;
				}

				Loc[0] = (byte) 0;
				Loc[1] = (byte) 0;
				Loc[2] = (byte) lati;
				Loc[3] = (byte) 38;

				mBtSrv.PostCommand(BleCommandFactory.CreateSetLocal(Loc));

				break;
			case ID_W_R_ALL_SYNC_NUM:
				LogUtils.logDebug("ProcessNextCmd", "DEV_CMD_R_ALL_SYNC_NUM");
				mBtSrv.PostCommand(BleCommandFactory.CreateReadAllSyncNum());
				break;

			case ID_W_USERSET:/* User-Set */
				LogUtils.logDebug("ProcessNextCmd", "DEV_CMD_R_TESTER_SET  UserIdx " + mSyncCurUserIdx);
				// The device numbers users from 1, so the zero-based index is shifted.
				mBtSrv.PostCommand(BleCommandFactory.CreateReadTesterInfo(mSyncCurUserIdx + 1));
				break;

			case ID_W_R_DATA_NUM:/* Record-Num */
				LogUtils.logDebug("ProcessNextCmd", "DEV_CMD_R_TESTER_DATA_NUM UserIdx " + mSyncCurUserIdx);
				mBtSrv.PostCommand(BleCommandFactory.CreateReadTesterRcdNum(mSyncCurUserIdx + 1));
				break;

			case ID_W_R_DATA:/* Record-Get */
				LogUtils.logDebug("ProcessNextCmd", "DEV_CMD_R_TESTER_DATA UserIdx " + mSyncCurUserIdx + ", RcdIdx " + mSyncCurUserRcdIdx);
				// Unlike the user number, the record index is sent zero-based.
				mBtSrv.PostCommand(BleCommandFactory.CreateReadTesterRcd(mSyncCurUserIdx + 1, mSyncCurUserRcdIdx));
				break;

			case ID_W_SYNC_END:
				LogUtils.logDebug("ProcessNextCmd", "DEV_CMD_SYNC_END");
				mBtSrv.PostCommand(BleCommandFactory.CreateSyncEnd());
				break;

			default:
				LogUtils.logDebug("SynDatProcess", "Invalid Cmd " + nNextCmd);
				break;
			}

		}

		return nRet;
	}

}
