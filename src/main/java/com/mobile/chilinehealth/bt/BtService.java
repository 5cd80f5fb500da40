/*
 * A bound Android service that drives a classic Bluetooth RFCOMM link: device discovery, pairing
 * through reflective createBond and removeBond calls, socket connect and disconnect, and a serial
 * queue of device commands. System Bluetooth broadcasts and a Handler turn events and timeouts
 * into the service's own broadcast actions for the app. Each step arms a delayed handler message
 * with RefreshTimeoutMsg, and the matching event cancels it; a timeout that fires becomes an
 * ACTION_FAIL broadcast carrying that message code. After a socket connects, a delayed check calls
 * connected(), which starts the link thread. PostCommand then feeds CommandThread, which writes
 * one command at a time and waits until the handler sets the shared static completion flags after
 * a reply, write failure or timeout.
 */
package com.mobile.chilinehealth.bt;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.BleCommandFactory.CommandItem;
import com.mobile.chilinehealth.ble.BluetoothCommunThread;
import com.mobile.chilinehealth.ble.MyBtManager;
import com.mobile.chilinehealth.ble.bs01.BS01Business;
import com.mobile.chilinehealth.database.model.ChengUserInfoItem;
import com.mobile.chilinehealth.home.Util;
import com.mobile.chilinehealth.utils.LogUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;


public class BtService extends Service {
	private static final String TAG = "BtService";

	public static final int TIMEOUT_NORMAL  = 1000;
	/**
	 * Delays in milliseconds handed to RefreshTimeoutMsg; each is how long the matching
	 * MSG_*_TIMEOUT stays pending before it fires. TIMEOUT_DISCONNECT_TIMEOUT works out to 5 * 2 *
	 * 1000 = 10000 ms.
	 */
	private static final int TIMEOUT_SCAN_TIMEOUT = 20 * 1000;
	private static final int TIMEOUT_UNSCAN_TIMEOUT = 20 * 1000;
	private static final int TIMEOUT_PAIR_TIMEOUT = 20 * 1000;
	private static final int TIMEOUT_UNPAIR_TIMEOUT = 2 * 1000;
	private static final int TIMEOUT_CONNECT_TIMEOUT = 20 * 1000;
	private static final int TIMEOUT_DISCONNECT_TIMEOUT = 5 * 2 * 1000;
	private static final int TIMEOUT_CMD_TIMEOUT = 2 * 1000;
	/**
	 * Intervals between the socket-state polls run by MSG_CHK_SOCKET_CONNECTED and
	 * MSG_CHK_SOCKET_DISCONNECTED in mHandler.
	 */
	private static final int TIMEOUT_CHK_SOCKET_CONNECTED = 1 * 1000;
	private static final int TIMEOUT_CHK_SOCKET_DISCONNECTED = 1 * 1000;
	
	/**
	 * Handler message codes. The timeout codes double as the int extra of ACTION_FAIL broadcasts,
	 * so a receiver can tell which step failed.
	 */
	public static final int MSG_UNKNOWN				= 0;
	public static final int MSG_SCAN_TIMEOUT		= 2;
	public static final int MSG_UNSCAN_TIMEOUT		= 3;
	public static final int MSG_PAIR_TIMEOUT		= 4;
	public static final int MSG_UNPAIR_TIMEOUT		= 5;
	public static final int MSG_CONNECT_TIMEOUT	= 6;
	public static final int MSG_DISCONNECT_TIMEOUT	= 7;
	public static final int MSG_CMD_TIMEOUT			= 8;
	public static final int MSG_CHK_SOCKET_CONNECTED	= 9;
	public static final int MSG_CHK_SOCKET_DISCONNECTED	= 10;
	
	/**
	 * Link events handled by mHandler; MSG_BT_DAT_RCV must carry the received bytes as a byte[] in
	 * msg.obj.
	 */
	public static final int MSG_BT_DAT_RCV			= 100;
	public static final int MSG_BT_READ_BREAKED		= 101;
	public static final int MSG_BT_WRITE_FAIL		= 102;
	
	public static final int MSG_BT_CONNECT_FAIL		= 202;
	public static final int MSG_BT_CMD_FAIL			= 203;
	public static final int MSG_BT_SYNC_FLOW_FAIL	= 204;
	
	/**
	 * Sent as the ACTION_CONNECTION_STATE_CHANGED extra alongside real adapter state values, when
	 * disconnect polling gives up.
	 */
	public static final int STATE_CONNECT_FAIL	= 99;
	
	/**
	 * The service's own broadcast actions. The int overload of BtBroadcastUpdate stores its value
	 * under an extra whose name is the action string itself.
	 */
	public static final String ACTION_STATE_CHANGED	= "BTAdapter.action.STATE_CHANGED";
	public static final String ACTION_SCAN_MODE_CHANGED	= "BTAdapter.action.SCAN_MODE_CHANGED";
	public static final String ACTION_DISCOVERY_STARTED	= "BTAdapter.action.DISCOVERY_STARTED";
	public static final String ACTION_DISCOVERY_FINISHED= "BTAdapter.action.DISCOVERY_FINISHED";
	public static final String ACTION_CONNECTION_STATE_CHANGED = "BTAdapter.action.CONNECTION_STATE_CHANGED";
	public static final String ACTION_FOUND			= "BTDevice.action.FOUND";
	public static final String ACTION_BOND_STATE_CHANGED = "BTDevice.action.BOND_STATE_CHANGED";
	public static final String ACTION_DAT_RECIEVED	= "BTService.action.DatRecived";
	public static final String ACTION_CMD_ITEM_RSP	= "BTService.action.CmdItemRsp";
	public static final String ACTION_FAIL			= "BTService.action.FAIL";
	
	/**
	 * Static, so the link thread, socket and counters below are shared by every instance.
	 * handleCommand sets the thread, and a confirmed disconnect clears it.
	 */
	private static BluetoothCommunThread mBluetoothCommunThread;
	private BluetoothAdapter mBluetoothAdapter;

	/**
	 * Set by Connect when the device must bond first. The BOND_BONDED event then connects with
	 * flag 1. onBind, any connection-state event and Connect2Dev clear it.
	 */
	private static boolean bAutoConnectAfterBond = false;
	private static BluetoothSocket mBluetoothSocket;
	/**
	 * Poll rounds counted by the connect and disconnect checks in mHandler; each is reset to 0
	 * before its polling starts.
	 */
	private static int mConnectCounter = 0;
	private static int mDisConnectCounter = 0;
	
	/**
	 * Drains mCommandQueue one command at a time: it writes the command, then waits until a
	 * handler path marks it complete. The first failure throws away the rest of the queue.
	 */
	private class CommandThread extends Thread {
		@Override
		public void run() {
			super.run();
			// PostCommand sets it too, before the start, so a second post cannot start another
			// thread before this one runs.
			mCmdThreadRunning = true;
			LogUtils.logDebug(TAG, "CommandThread begin mCmdThreadRunning = true. ");

			// With no adapter the thread skips the queue and goes to the lines after this block,
			// which mark the command as done and failed and let PostCommand start a new thread
			// later.
			if (mBluetoothAdapter != null) {
				LogUtils.logDebug(TAG, "CommandThread mCmdThreadRunning 1 " + mCmdThreadRunning + ", mCmdThreadCmdComleted " + mCmdThreadCmdComleted);
				while (mCommandQueue.size() > 0) {
					try {
						LogUtils.logDebug(TAG, "current mCommandQueue.size() = " + mCommandQueue.size());
						CommandItem command = mCommandQueue.poll();
						LogUtils.logDebug(TAG, "CommandThread.run() normal: mCommandQueue.Command is poll commandTyte " + command.commandTyte);
						
						// Resetting both flags before the write makes the wait below track only
						// this command. PostCmdItemRsp, MSG_CMD_TIMEOUT, MSG_BT_WRITE_FAIL,
						// MSG_BT_CONNECT_FAIL and MSG_BT_READ_BREAKED each set completed to true.
						mCmdThreadCmdSuccess = false;
						mCmdThreadCmdComleted = false;

						LogUtils.logDebug(TAG, "CommandThread after mCommandQueue.poll() mCmdThreadRunning " + mCmdThreadRunning + ", mCmdThreadCmdComleted " + mCmdThreadCmdComleted + ", this " + this);
						
						// A reply cancels the timeout, so each command sent restarts it and gets
						// its own 10 s.
						RefreshTimeoutMsg(MSG_CMD_TIMEOUT, 10 * 1000);

						// If the link thread is null the write throws. The catch below logs it,
						// and the loop moves to the next command without waiting.
						mBluetoothCommunThread.WriteDat2Stream(command.command);
						Thread.sleep(100);
						// This wait has no bound of its own and ends only when the handler sets
						// the completed flag. At worst that happens when MSG_CMD_TIMEOUT fires 10
						// s after the write. MSG_BT_READ_BREAKED sets only completed, so success
						// stays false from the reset above and the command counts as failed.
						while(mCmdThreadCmdComleted == false)
						{ 
							LogUtils.logDebug(TAG, "CommandThread mCmdThreadRunning 2" + mCmdThreadRunning + ", mCmdThreadCmdComleted " + mCmdThreadCmdComleted);

							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}							
						
						// Success is true only when PostCmdItemRsp ran, meaning some data arrived.
						// Timeouts, write and connect failures and read breaks all leave it false.
						if(mCmdThreadCmdSuccess == false)
						{
							// drop the failed command and everything still queued behind it
							do
							{
								LogUtils.logDebug(TAG, "CommandThread.run() fail:mCommandQueue.Command is poll commandTyte " + command.commandTyte);
								command = mCommandQueue.poll();
							} while(command != null);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Cleared only after the queue is empty or abandoned, so the next PostCommand sees
				// no running thread and starts a fresh one.
				mCmdThreadRunning = false;
				LogUtils.logDebug(TAG, "CommandThread END mCmdThreadRunning = false. ");
				return;
			}							
			
			Log.w(TAG, "BluetoothAdapter not initialized");
			mCmdThreadCmdSuccess = false;
			mCmdThreadCmdComleted = true;
			mCmdThreadRunning = false;

		}		
	}
	
	/**
	 * Shared between the handler and CommandThread. Completed and success both start true, which
	 * is the idle state.
	 */
	private static boolean mCmdThreadCmdComleted = true;
	private static boolean mCmdThreadCmdSuccess = true;
	private static boolean mCmdThreadRunning = false;
	/**
	 * FIFO filled by PostCommand and PostCommandDbg, and emptied by CommandThread and
	 * CommandClear.
	 */
	private Queue<CommandItem> mCommandQueue = new LinkedList<CommandItem>();

	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.logDebug(TAG, "onBind");
		
		registerBtReceiver();
		bAutoConnectAfterBond = false;

		return binder;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		LogUtils.logDebug(TAG, "onUnbind");
		unregisterReceiver(btStateReceiver);
		return super.onUnbind(intent);
	}	

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.logDebug(TAG, "onCreate");
		return;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogUtils.logDebug(TAG, "onStart");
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

	/**
	 * The standard Serial Port Profile UUID, used in Connect2Dev to open the RFCOMM socket.
	 */
	public final UUID SerialPortServiceClass_UUID = 
			UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Address from the last Connect call, handed to the link thread in handleCommand.
	 */
	private String macAddress;

	private IBinder binder = new LocalBinder();
	/**
	 * Lets in-process clients that bind to the service get the instance directly and call its
	 * public methods.
	 */
	public class LocalBinder extends Binder {
		public BtService getService() {
			return BtService.this;
		}
	}
	
	/**
	 * Must succeed before ScanBegin, ScanCancel, Bond, UnBond or Connect, because they all
	 * dereference mBluetoothAdapter. It returns false only when MyBtManager yields no adapter.
	 */
	public boolean initialize() {
		boolean ret = true;
		
		MyBtManager BtManager = new MyBtManager(BtService.this);

		mBluetoothAdapter = BtManager.getAdapter();

		if (mBluetoothAdapter == null) {
			LogUtils.logDebug(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return ret;
	}	

	private void registerBtReceiver(){
		final IntentFilter Filter = new IntentFilter();
		Filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

		Filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		Filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		Filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		Filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);

		Filter.addAction(BluetoothDevice.ACTION_FOUND);
		Filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		
		registerReceiver(btStateReceiver, Filter);
	}

	/**
	 * Turns system Bluetooth broadcasts into the service's own actions, and cancels or restarts
	 * the timeouts tied to each event.
	 */
	private BroadcastReceiver btStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.logDebug(TAG, " onReceive getAction:" + intent.getAction());
			
			if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())){
				// A missing extra counts as STATE_OFF. Only the four known adapter states are
				// passed on.
				final int nState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
				LogUtils.logDebug(TAG, "ACTION_STATE_CHANGED nState " + nState);	
				switch(nState){
				case BluetoothAdapter.STATE_OFF:
				case BluetoothAdapter.STATE_TURNING_ON:
				case BluetoothAdapter.STATE_ON:
				case BluetoothAdapter.STATE_TURNING_OFF:
					BtBroadcastUpdate(ACTION_STATE_CHANGED, ACTION_STATE_CHANGED, nState);				
					break;
				default:
					LogUtils.logDebug(TAG, "ACTION_STATE_CHANGED Invalid nState " + nState);	
					break;
				}
			}
			else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(intent.getAction())){
				// The scan timeout is restarted on discovery start and on every found device. It
				// therefore fires only after 20 s with no such event, and DISCOVERY_FINISHED
				// cancels it along with the cancel-scan timeout.
				RefreshTimeoutMsg(MSG_SCAN_TIMEOUT, TIMEOUT_SCAN_TIMEOUT);
				BtBroadcastUpdate(ACTION_DISCOVERY_STARTED);	
			}
			else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())){
				RefreshTimeoutMsg(MSG_SCAN_TIMEOUT, 0);
				RefreshTimeoutMsg(MSG_UNSCAN_TIMEOUT, 0);

				BtBroadcastUpdate(ACTION_DISCOVERY_FINISHED);	
			}
			else if(BluetoothDevice.ACTION_FOUND.equals(intent.getAction())){
				final BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				final String sDevName = bluetoothDevice.getName();
				final String sAddress = bluetoothDevice.getAddress();
				final int nBondStats = bluetoothDevice.getBondState();

				// Found devices reach the app as a Bundle under the keys DevName, Address and
				// BondStats.
				final Bundle extras = new Bundle();
				extras.putString("DevName", sDevName);
				extras.putString("Address", sAddress);
				extras.putInt("BondStats", nBondStats);
				
				RefreshTimeoutMsg(MSG_SCAN_TIMEOUT, TIMEOUT_SCAN_TIMEOUT);
				BtBroadcastUpdate(ACTION_FOUND, extras);

				LogUtils.logDebug(TAG, "Post to app DevName " + sDevName + ", Address " + sAddress + ", BondStats " + nBondStats);				
			}
			else if(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())){
				// A missing extra counts as STATE_CONNECTED.
				final int nState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_CONNECTED);
				LogUtils.logDebug(TAG, "ACTION_CONNECTION_STATE_CHANGED nState " + nState);	
				// Any connection-state event cancels a pending auto-connect after bonding.
				bAutoConnectAfterBond = false;

				switch(nState){
				case BluetoothAdapter.STATE_CONNECTED:
					bAutoConnectAfterBond = false;
					RefreshTimeoutMsg(MSG_CONNECT_TIMEOUT, 0);
					
					{
						LogUtils.logDebug(TAG, "BluetoothAdapter.STATE_CONNECTED 1 mBluetoothCommunThread" );
						LogUtils.logDebug(TAG, "BluetoothAdapter.STATE_CONNECTED 2 mBluetoothCommunThread" + mBluetoothCommunThread);
						
						BtBroadcastUpdate(ACTION_CONNECTION_STATE_CHANGED, ACTION_CONNECTION_STATE_CHANGED, nState);
					}

					break;
					
				case BluetoothAdapter.STATE_CONNECTING:
					BtBroadcastUpdate(ACTION_CONNECTION_STATE_CHANGED, ACTION_CONNECTION_STATE_CHANGED, nState);
					break;
					
				case BluetoothAdapter.STATE_DISCONNECTING:
					BtBroadcastUpdate(ACTION_CONNECTION_STATE_CHANGED, ACTION_CONNECTION_STATE_CHANGED, nState);
					break;
					
				case BluetoothAdapter.STATE_DISCONNECTED:
					RefreshTimeoutMsg(MSG_DISCONNECT_TIMEOUT, 0);
					BtBroadcastUpdate(ACTION_CONNECTION_STATE_CHANGED, ACTION_CONNECTION_STATE_CHANGED, nState);
					break;
					
				default:
					LogUtils.logDebug(TAG, "ACTION_CONNECTION_STATE_CHANGED Invalid nState " + nState);	
					break;
				}
			}
			else if(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(intent.getAction())){
				// The fallback of 3 matches none of the SCAN_MODE constants, so a missing extra is
				// logged as invalid and not broadcast.
				final int nState = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, 3);
				LogUtils.logDebug(TAG, "ACTION_SCAN_MODE_CHANGED nState " + nState);	

				switch(nState){
				case BluetoothAdapter.SCAN_MODE_CONNECTABLE:
				case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
				case BluetoothAdapter.SCAN_MODE_NONE:
					BtBroadcastUpdate(ACTION_SCAN_MODE_CHANGED, ACTION_SCAN_MODE_CHANGED, nState);				
					break;
					
				default:
					LogUtils.logDebug(TAG, "ACTION_SCAN_MODE_CHANGED Invalid nState " + nState);	
					break;
				}
			}
			else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())){
				// A missing extra counts as BOND_NONE. The device extra is dereferenced for
				// logging, so the event must carry it.
				final int nState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
				final BluetoothDevice btDev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				
				LogUtils.logDebug(TAG, "ACTION_BOND_STATE_CHANGED nState " + nState + ", address " + btDev.getAddress());
				
				switch(nState){
				case BluetoothDevice.BOND_NONE:
					// Reaching BOND_NONE completes an unbond, so the unpair timeout is cancelled.
					RefreshTimeoutMsg(MSG_UNPAIR_TIMEOUT, 0);
					BtBroadcastUpdate(ACTION_BOND_STATE_CHANGED, ACTION_BOND_STATE_CHANGED, nState);				
					break;
					
				case BluetoothDevice.BOND_BONDING:
					BtBroadcastUpdate(ACTION_BOND_STATE_CHANGED, ACTION_BOND_STATE_CHANGED, nState);				
					break;
					
				case BluetoothDevice.BOND_BONDED:
					// Reaching BOND_BONDED completes a bond. When Connect asked for it, the
					// connection follows with flag 1, so a failure here may drop the bond and
					// reports MSG_BT_CONNECT_FAIL.
					RefreshTimeoutMsg(MSG_PAIR_TIMEOUT, 0);
					BtBroadcastUpdate(ACTION_BOND_STATE_CHANGED, ACTION_BOND_STATE_CHANGED, nState);
					if(bAutoConnectAfterBond)
					{
						Connect2Dev(btDev, 1);
					}
					break;
					
				default:
					LogUtils.logDebug(TAG, "ACTION_BOND_STATE_CHANGED Invalid nState " + nState);	
					break;
				}
			}
			else{				
				LogUtils.logDebug(TAG, " onReceive Invalid Action:" + intent.getAction());
			}
		}
	};
	
	/**
	 * Built with no Looper argument, so it uses the looper of the thread that constructs the
	 * service. Every timeout, poll and command-flag change below runs on that thread.
	 */
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try{
				LogUtils.logDebug(TAG, "handleMessage() msg " + msg.what);
				
				switch(msg.what){
				// Each timeout only broadcasts ACTION_FAIL with its own code. Only MSG_CMD_TIMEOUT
				// below also changes state.
				case MSG_SCAN_TIMEOUT:
					LogUtils.logDebug(TAG, "MSG_SCAN_TIMEOUT \t\t");
					BtBroadcastUpdate(ACTION_FAIL, ACTION_FAIL, MSG_SCAN_TIMEOUT);
					break;
				
				case MSG_UNSCAN_TIMEOUT:
					LogUtils.logDebug(TAG, "MSG_UNSCAN_TIMEOUT \t");
					BtBroadcastUpdate(ACTION_FAIL, ACTION_FAIL, MSG_UNSCAN_TIMEOUT);
					break;
	
				case MSG_PAIR_TIMEOUT:
					LogUtils.logDebug(TAG, "MSG_PAIR_TIMEOUT \t\t");
					BtBroadcastUpdate(ACTION_FAIL, ACTION_FAIL, MSG_PAIR_TIMEOUT);
					break;
					
				case MSG_UNPAIR_TIMEOUT:
					LogUtils.logDebug(TAG,  "MSG_UNPAIR_TIMEOUT \t");
					BtBroadcastUpdate(ACTION_FAIL, ACTION_FAIL, MSG_UNPAIR_TIMEOUT);
					break;
	
				case MSG_CONNECT_TIMEOUT:
					LogUtils.logDebug(TAG,  "MSG_CONNECT_TIMEOUT \t");
					BtBroadcastUpdate(ACTION_FAIL, ACTION_FAIL, MSG_CONNECT_TIMEOUT);
					break;
					
				case MSG_DISCONNECT_TIMEOUT:
					LogUtils.logDebug(TAG,  "MSG_DISCONNECT_TIMEOUT");
					BtBroadcastUpdate(ACTION_FAIL, ACTION_FAIL, MSG_DISCONNECT_TIMEOUT);
					break;
					
				case MSG_CMD_TIMEOUT:
					LogUtils.logDebug(TAG,  "MSG_CMD_TIMEOUT \t\t");
					BtBroadcastUpdate(ACTION_FAIL, ACTION_FAIL, MSG_CMD_TIMEOUT);
					// Marking the command complete and failed releases CommandThread's wait, and
					// that thread then drops the rest of the queue.
					mCmdThreadCmdComleted = true;
					mCmdThreadCmdSuccess = false;
					break;
					
				// Connect polling. Connect2Dev posts the first check with the counter at 0. Each
				// check that sees no connection increments the counter and re-arms the 20 s
				// connect timeout. Trace: four failed checks take the counter from 0 to 4, and the
				// fifth check finds 4 > 3 and calls connected() anyway, about 5 s after connect()
				// returned.
				case MSG_CHK_SOCKET_CONNECTED:
					LogUtils.logDebug(TAG, "MSG_CHK_SOCKET_CONNECTED mConnectCounter " + mConnectCounter);
					if(isConnected() || mConnectCounter > 3)
					{
						connected();
					}
					else
					{
						if(mConnectCounter++ < 5)
						{
							RefreshTimeoutMsg(MSG_CONNECT_TIMEOUT, TIMEOUT_CONNECT_TIMEOUT);
							mHandler.sendEmptyMessageDelayed(MSG_CHK_SOCKET_CONNECTED, TIMEOUT_CHK_SOCKET_CONNECTED);
							LogUtils.logDebug(TAG, "MSG_CHK_SOCKET_CONNECTED delay again. mConnectCounter " + mConnectCounter);
						}
						else
						{
							BtBroadcastUpdate(ACTION_CONNECTION_STATE_CHANGED, ACTION_CONNECTION_STATE_CHANGED, STATE_CONNECT_FAIL);
						}
					}
					break;
					
				// Disconnect polling. Disconnect nulls the socket before posting this check, so
				// isConnected() is false on the first check unless a new connect has set it again.
				// Otherwise up to five re-checks run (counter 0 to 5), and a sixth check
				// broadcasts STATE_CONNECT_FAIL.
				case MSG_CHK_SOCKET_DISCONNECTED:
					LogUtils.logDebug(TAG, "MSG_CHK_SOCKET_DISCONNECTED mDisConnectCounter " + mDisConnectCounter);
					if(!isConnected())
					{
						RefreshTimeoutMsg(MSG_DISCONNECT_TIMEOUT, 0);
						mBluetoothCommunThread = null;
						mBluetoothSocket = null;
						BtBroadcastUpdate(ACTION_CONNECTION_STATE_CHANGED, ACTION_CONNECTION_STATE_CHANGED, BluetoothAdapter.STATE_DISCONNECTED);
					}
					else
					{
						if(mDisConnectCounter++ < 5)
						{
							RefreshTimeoutMsg(MSG_DISCONNECT_TIMEOUT, TIMEOUT_DISCONNECT_TIMEOUT);
							mHandler.sendEmptyMessageDelayed(MSG_CHK_SOCKET_DISCONNECTED, 1 * TIMEOUT_CHK_SOCKET_DISCONNECTED);
							LogUtils.logDebug(TAG, "MSG_CHK_SOCKET_DISCONNECTED delay again. mDisConnectCounter " + mDisConnectCounter);		
						}
						else
						{
							BtBroadcastUpdate(ACTION_CONNECTION_STATE_CHANGED, ACTION_CONNECTION_STATE_CHANGED, STATE_CONNECT_FAIL);
						}
					}
					break;

				// Any incoming data completes the waiting command successfully through
				// PostCmdItemRsp, with no matching against the command sent. The raw bytes are
				// then broadcast under an extra named ACTION_DAT_RECIEVED.
				case MSG_BT_DAT_RCV:			
					final byte[] data = (byte[]) msg.obj;
					
					LogUtils.logDebug(TAG, "MSG_BT_DAT_RCV \t" + Util.SaveBuf2Log(data, data.length, 16));
					Bundle bundle = new Bundle();
					bundle.putByteArray(ACTION_DAT_RECIEVED, data);
					
					PostCmdItemRsp(data);
					
					BtBroadcastUpdate(ACTION_DAT_RECIEVED, bundle);
					
					break;
	
				case MSG_BT_READ_BREAKED:			
					LogUtils.logDebug(TAG, "MSG_BT_READ_BREAKED \t");
					// Completed is set without success, so a waiting command counts as failed. The
					// socket is closed so that isConnected() reports false afterwards.
					mCmdThreadCmdComleted = true;
					if(mBluetoothSocket != null)
					{
						LogUtils.logDebug(TAG, "MSG_BT_DAT_RCV \tmBluetoothSocket.close()");
						try {
							mBluetoothSocket.close();				
						} catch (Exception e) {							
							e.printStackTrace();
						}
						mBluetoothSocket = null;
					}
					break;
					
					
				case MSG_BT_WRITE_FAIL:		
					LogUtils.logDebug(TAG, "MSG_BT_WRITE_FAIL\t\t");
					BtBroadcastUpdate(ACTION_FAIL, ACTION_FAIL, MSG_BT_WRITE_FAIL);
					
					// The command timeout is cancelled because the failure flags set here already
					// release CommandThread.
					RefreshTimeoutMsg(MSG_CMD_TIMEOUT, 0);
					
					mCmdThreadCmdComleted = true;
					mCmdThreadCmdSuccess = false;

					break;
					
				case MSG_BT_CONNECT_FAIL:		
					LogUtils.logDebug(TAG, "MSG_BT_CONNECT_FAIL \t");
					BtBroadcastUpdate(ACTION_FAIL, ACTION_FAIL, MSG_BT_CONNECT_FAIL);

					mCmdThreadCmdComleted = true;
					mCmdThreadCmdSuccess = false;

					RefreshTimeoutMsg(MSG_CMD_TIMEOUT, 0);
					break;

				default:
					LogUtils.logDebug(TAG, "Invalid msg " + msg.what);
					break;							
				}
			} catch (Exception e){
				e.printStackTrace();
			}
			
			return;
		}
	};
	
	public BluetoothAdapter GetBluetoothAdapter()
	{
		return mBluetoothAdapter;
	}
	
	public void ScanBegin(){
		LogUtils.logDebug(TAG, "ScanBegin()");

		// A new scan supersedes a pending cancel, so its timeout is dropped before the 20 s scan
		// timeout is armed.
		RefreshTimeoutMsg(MSG_UNSCAN_TIMEOUT, 0);
		RefreshTimeoutMsg(MSG_SCAN_TIMEOUT, TIMEOUT_SCAN_TIMEOUT);
		mBluetoothAdapter.startDiscovery();
	}
	
	public void ScanCancel()
	{
		// The scan timeout is always dropped. The cancel timeout is armed only when discovery is
		// running, and DISCOVERY_FINISHED cancels it.
		RefreshTimeoutMsg(MSG_SCAN_TIMEOUT, 0);
		if(mBluetoothAdapter.isDiscovering())
		{
			LogUtils.logDebug(TAG, "ScanCancel() mBluetoothAdapter.cancelDiscovery();\tcalled.");
	
			RefreshTimeoutMsg(MSG_UNSCAN_TIMEOUT, TIMEOUT_UNSCAN_TIMEOUT);
			mBluetoothAdapter.cancelDiscovery();
		}
		else
		{
			LogUtils.logDebug(TAG, "ScanCancel()do nothing for BluetoothAdapter.isDiscovering() is false");
		}
		
		return;
	}
	
	/**
	 * Returns the result of the reflective createBond when the device is unbonded, false if that
	 * call throws or the state is unknown, and true when bonding is already under way or done. An
	 * invalid address makes getRemoteDevice throw IllegalArgumentException, which is not caught
	 * here.
	 */
	public boolean Bond(String sAddress)
	{
		boolean ret = false;
		BluetoothDevice btDev = mBluetoothAdapter.getRemoteDevice(sAddress);

		// A bond request supersedes a pending unbond, so its timeout is dropped.
		RefreshTimeoutMsg(MSG_UNPAIR_TIMEOUT, 0);

		final int status = btDev.getBondState();
		switch (status) {
		case BluetoothDevice.BOND_NONE:
			try {
				Method createBondMethod = null;
				Boolean returnValue = false; 
				final Class btClass = btDev.getClass();
				createBondMethod = btClass.getMethod("createBond");
				LogUtils.logDebug(TAG, "Bond() begin " +  sAddress);

				// The timeout is armed before the invoke so the BOND_BONDED event can cancel it.
				// The catch cancels it again when the call fails.
				RefreshTimeoutMsg(MSG_PAIR_TIMEOUT, TIMEOUT_PAIR_TIMEOUT);
				returnValue = (Boolean) createBondMethod.invoke(btDev);
				ret = returnValue;

			} catch (Exception e) {
				e.printStackTrace();
				RefreshTimeoutMsg(MSG_PAIR_TIMEOUT, 0);			
			}
			break;

		case BluetoothDevice.BOND_BONDING:
			ret = true;
			LogUtils.logDebug(TAG, "Bond() do nothing for status is BOND_BONDING for " + sAddress);
			break;
			
		case BluetoothDevice.BOND_BONDED:
			ret = true;
			LogUtils.logDebug(TAG, "Bond() do nothing for status is BOND_BONDED for " + sAddress + ", and broadcast BOND_BONDED only.");
			// An already bonded device gets the same broadcast as a real bond event, so listeners
			// move on the same way.
			BtBroadcastUpdate(ACTION_BOND_STATE_CHANGED, ACTION_BOND_STATE_CHANGED, BluetoothDevice.BOND_BONDED);
			break;
		
		default:
			LogUtils.logDebug(TAG, "Bond() do nothing for status is invalid for " + sAddress + ", status " + status);
			break;	
		}
		
		
		return ret;
	}
	
	/**
	 * Mirror of Bond using removeBond. It returns true when the device is already unbonded, the
	 * call's result for a bonding or bonded device, and false on an exception or unknown state.
	 */
	public boolean UnBond(String sAddress)
	{
		boolean ret = false;

		BluetoothDevice btDev = mBluetoothAdapter.getRemoteDevice(sAddress);


		RefreshTimeoutMsg(MSG_PAIR_TIMEOUT, 0);
		
		final int status = btDev.getBondState();
		switch (status)
		{
		case BluetoothDevice.BOND_NONE:
			ret = true;
			LogUtils.logDebug(TAG, "UnBond() do nothing for status is BOND_NONE for " + sAddress + ", and broadcast BOND_BONDED only.");
			BtBroadcastUpdate(ACTION_BOND_STATE_CHANGED, ACTION_BOND_STATE_CHANGED, BluetoothDevice.BOND_NONE);
			break;
			
		case BluetoothDevice.BOND_BONDING:
		case BluetoothDevice.BOND_BONDED:
			try {
				final Class btClass = btDev.getClass();
				final Method removeBondMethod = btClass.getMethod("removeBond");
				Log.d(TAG, "UnBond begin " +  sAddress);

				RefreshTimeoutMsg(MSG_UNPAIR_TIMEOUT, TIMEOUT_UNPAIR_TIMEOUT);
				final Boolean returnValue = (Boolean) removeBondMethod.invoke(btDev);
				
				ret = returnValue;
				
			} catch (Exception e) {
				e.printStackTrace();
				RefreshTimeoutMsg(MSG_UNPAIR_TIMEOUT, 0);
			}
			break;
			
		default:		
			LogUtils.logDebug(TAG, "UnBond() do nothing for status is invalid for " + sAddress + ", status " + status);
			break;
		}
		
		return ret;
	}

	/**
	 * False when no socket exists; otherwise MyBtManager decides from the socket.
	 */
	public boolean isConnected()
	{
		boolean ret = true;
		
		if(mBluetoothSocket == null)
		{
			LogUtils.logDebug(TAG, "isConnected() return false for mBluetoothSocket is null");
			ret = false;
		}
		else
		{
			ret = MyBtManager.BluetoothSocketIsConnected(mBluetoothSocket);
		}
		
		return ret;
	}

	/**
	 * Entry point for connecting. Unbonded devices are bonded first with auto-connect set, and a
	 * device still bonding just waits for its bond event. Bonded devices get a quiet attempt (flag
	 * 0). If that fails, the bond state is read again: still bonded gives a final attempt with
	 * flag 1, while lost or pending bonds go through Bond with auto-connect set.
	 */
	public boolean Connect(String sAddress)
	{
		boolean ret = true;
		boolean result = false;
		
		macAddress = sAddress;
		BluetoothDevice btDev = mBluetoothAdapter.getRemoteDevice(sAddress);
		int nStatus = btDev.getBondState();
		
		LogUtils.logDebug(TAG, "Connect() btDev.getBondState() is  " + nStatus + ", sAddress " + sAddress);
			
		switch(nStatus)
		{
		case BluetoothDevice.BOND_NONE:
			LogUtils.logDebug(TAG, "Connect() BOND_NONE and bond it at first.");
			bAutoConnectAfterBond = true;
			ret = Bond(sAddress);
			
			break;
		
		case BluetoothDevice.BOND_BONDED:
			// With flag 0 a failure neither removes the bond nor reports MSG_BT_CONNECT_FAIL, so
			// the retry below stays silent to the app.
			result = Connect2Dev(btDev, 0);
			if(!result)
			{
				nStatus = btDev.getBondState();
				LogUtils.logDebug(TAG, "Connect() btDev.getBondState() is  " + nStatus + ", sAddress " + sAddress);
				
				if(nStatus == BluetoothDevice.BOND_BONDED)
				{
					ret = Connect2Dev(btDev, 1);		
				}
				else if(nStatus == BluetoothDevice.BOND_NONE)
				{
					LogUtils.logDebug(TAG, "Connect() BOND_NONE and bond it at first.");
					bAutoConnectAfterBond = true;
					ret = Bond(sAddress);
				}
				else if(nStatus == BluetoothDevice.BOND_BONDING)
				{
					bAutoConnectAfterBond = true;
					LogUtils.logDebug(TAG, "Connect() do nothing for BOND_BONDING and waitting for status change.");

					LogUtils.logDebug(TAG, "Connect() BOND_NONE and bond it at first.");
					bAutoConnectAfterBond = true;
					ret = Bond(sAddress);
				}
				else
				{
					ret = false;
				}
			}
			break;
			
		case BluetoothDevice.BOND_BONDING:
			// Returns true without connecting. The BOND_BONDED event later calls Connect2Dev
			// because the flag is set.
			bAutoConnectAfterBond = true;
			LogUtils.logDebug(TAG, "Connect() do nothing for BOND_BONDING and waitting for status change.");
			break;
			
		default:
			LogUtils.logDebug(TAG, "Connect() Fail for btDev.getBondState() is unknown " + nStatus);
			ret = false;
			break;
		}
		
		return ret;
	}
	
	/**
	 * Opens a fresh RFCOMM socket to btDev and blocks in connect(). Flag 1 marks a final attempt,
	 * whose failure may remove the bond and is reported as MSG_BT_CONNECT_FAIL. On success,
	 * connected() runs later from the MSG_CHK_SOCKET_CONNECTED poll, not from here.
	 */
	private boolean Connect2Dev(BluetoothDevice btDev, int flag)
	{
		boolean ret = true;
		
		if (isConnected()) {
			LogUtils.logDebug(TAG, "Connect2Dev() do nothing for stocket is connected. " + btDev);
			return ret;
		}

		// Cleared so that a later BOND_BONDED event does not start a second connect.
		bAutoConnectAfterBond = false;

		Log.i("LWS", "Connect2Dev() " + btDev + ", flag:" + flag);
		// A leftover socket that is not connected is closed before a new one is created.
		if (mBluetoothSocket != null) {
			try {
				mBluetoothSocket.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			mBluetoothSocket = null;
			LogUtils.logDebug(TAG, "force free mBluetoothSocket for next connect" + mBluetoothSocket);
			mBluetoothSocket = null;
		}
		
		try {
			mBluetoothSocket = MyBtManager
					.createRfcommSocketToService(btDev, SerialPortServiceClass_UUID);
			LogUtils.logDebug(TAG, "mBluetoothSocket = " + mBluetoothSocket);
			
			isConnected();
		} catch (Exception e) {
			e.printStackTrace();
			// Socket creation failure is reported with the connect-timeout code and skips the
			// connect timeout entirely.
			BtBroadcastUpdate(ACTION_FAIL, ACTION_FAIL,	MSG_CONNECT_TIMEOUT);
			
			return false;
		}

		// The 20 s timeout covers only the blocking connect() and is cancelled as soon as it
		// returns or throws.
		RefreshTimeoutMsg(MSG_CONNECT_TIMEOUT, TIMEOUT_CONNECT_TIMEOUT);
		try {
			
			Log.i("LWS", "BluetoothSocket.connect() before");
			mBluetoothSocket.connect();
			Log.i("LWS", "BluetoothSocket.connect() after" );
			
			RefreshTimeoutMsg(MSG_CONNECT_TIMEOUT, 0);
			
			isConnected();

			// Starts connect polling from zero, one second after connect() returns.
			mConnectCounter = 0;
			mHandler.sendEmptyMessageDelayed(MSG_CHK_SOCKET_CONNECTED, TIMEOUT_CHK_SOCKET_CONNECTED);
			LogUtils.logDebug(TAG, "Connect() sendEmptyMessageDelayed MSG_CHK_SOCKET_CONNECTED");
			
		} catch (Exception e) {
			// The message is taken before cleanup, because the bond-removal decision below depends
			// on its text.
			final String err_message = e.getMessage();				
			e.printStackTrace();
			
			RefreshTimeoutMsg(MSG_CONNECT_TIMEOUT, 0);
						
			try {
				mBluetoothSocket.close();
				mBluetoothSocket = null;
			} catch (Exception e1) {
				e1.printStackTrace();
				LogUtils.logDebug(TAG, "socket close error");
			}
			
			isConnected();  
			
			mBluetoothSocket = null;
			
			if (flag == 1) {
				
				// a stale pairing makes service discovery fail, so drop the bond
				if((err_message != null) && err_message.contains("Service discovery failed"))
				{
					try {
	
						final Class btClass = btDev.getClass();
						final Method removeBondMethod = btClass.getMethod("removeBond");
						
						Log.d(TAG, "Service discovery failed, UnBond begin " + btDev.getAddress());
	
						removeBondMethod.invoke(btDev);
						
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				mHandler.obtainMessage(MSG_BT_CONNECT_FAIL).sendToTarget();
				LogUtils.logDebug(TAG, "connect() fail and send MSG_BT_CONNECT_FAIL to app.");
			}
					
			return false;
		}	
	
		LogUtils.logDebug(TAG, "connect() end");

		return ret;
	}
	
	/**
	 * Empties the command queue and cancels the connect timeout. Then, if a socket exists, it
	 * closes it and always unbonds the device. UnBond arms the unpair timeout, and the line after
	 * it cancels that timeout again, so Disconnect never produces MSG_UNPAIR_TIMEOUT. It returns
	 * true only when a socket existed and closing did not throw.
	 */
	public boolean Disconnect(String sAddress)
	{
		boolean ret = false;
		
		CommandClear();
				
		RefreshTimeoutMsg(MSG_CONNECT_TIMEOUT, 0);

		if(mBluetoothSocket == null)
		{
			LogUtils.logDebug(TAG, "Disconnect() do nothing for mBluetoothSocket is null.");
		}
		else
		{
			// A counter above 3 means the poll forced connected() without confirming the socket,
			// so the socket is closed in that case too.
			if(isConnected() || mConnectCounter > 3)
			{
				mConnectCounter = 0;
				
				RefreshTimeoutMsg(MSG_DISCONNECT_TIMEOUT, TIMEOUT_DISCONNECT_TIMEOUT);
				try {
					mBluetoothSocket.close();
				} catch (Exception e) {
					e.printStackTrace();
					// When close throws, the socket is dropped, the device is unbonded, and false
					// is returned without starting disconnect polling.
					RefreshTimeoutMsg(MSG_DISCONNECT_TIMEOUT, 0);

					mBluetoothSocket = null;
					
					UnBond(sAddress);
					
					RefreshTimeoutMsg(MSG_UNPAIR_TIMEOUT, 0);

					return ret;
				} 
				
				mBluetoothSocket = null;
				
				isConnected();

				mDisConnectCounter = 0;
				mHandler.sendEmptyMessageDelayed(MSG_CHK_SOCKET_DISCONNECTED, TIMEOUT_CHK_SOCKET_DISCONNECTED);
				LogUtils.logDebug(TAG, "Disconnect() sendEmptyMessageDelayed MSG_CHK_SOCKET_DISCONNECTED");
			}
			else
			{
				LogUtils.logDebug(TAG, "Disconnect() do nothing for isConnected() is false");
			}
	
			mBluetoothSocket = null;
			
			UnBond(sAddress);
			
			RefreshTimeoutMsg(MSG_UNPAIR_TIMEOUT, 0);

			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Called from connect polling. It cancels the connect timeout, reports STATE_CONNECTED, then
	 * builds and starts the link thread.
	 */
	public void connected() {
		RefreshTimeoutMsg(MSG_CONNECT_TIMEOUT, 0);
		Log.i("LWS", "connected() BluetoothAdapter.STATE_CONNECTED 2 mBluetoothCommunThread " 
				+ mBluetoothCommunThread);
		BtBroadcastUpdate(ACTION_CONNECTION_STATE_CHANGED, ACTION_CONNECTION_STATE_CHANGED, BluetoothAdapter.STATE_CONNECTED); 
		handleCommand();
	}
	
	/**
	 * Creates the link thread on the current socket. It writes one start command, chosen by
	 * MyApplication.runningCommand (1, 2000 or 6), before starting the thread. Any other value
	 * starts it without one, so that it reads the replies to the commands given to PostCommand.
	 */
	private void handleCommand() {
		Log.i("LWS", "handleCommand()");
		try {
			// If the constructor throws, the thread stays null and the app gets ACTION_FAIL with
			// MSG_BT_CONNECT_FAIL. The command flags are left unchanged.
			mBluetoothCommunThread = new BluetoothCommunThread(BtService.this,
					mHandler, mBluetoothSocket, macAddress);
		} catch (IOException e) {
			e.printStackTrace();
			mBluetoothCommunThread = null;
		}
		
		if (mBluetoothCommunThread != null) {
			if (MyApplication.runningCommand == 1) {
				mBluetoothCommunThread.WriteDat2Stream(BS01Business.getSnCommand());
				mBluetoothCommunThread.start();
			} else if (MyApplication.runningCommand == 2000) {
				mBluetoothCommunThread.WriteDat2Stream(BS01Business.getSyncTotalCount());
				mBluetoothCommunThread.start();
			} else if (MyApplication.runningCommand == 6) {
				ChengUserInfoItem chengInfo = new ChengUserInfoItem();
				chengInfo.index = User.getInstance().getBalanceDevice().getUserIndex();
				chengInfo.mBirthday = User.getInstance().getBirthday();
				// The stored height is scaled by ten before sending; a height of 170 is sent as
				// 1700.
				chengInfo.mHeight = Integer.valueOf(User.getInstance().getHeight()) * 10;
				chengInfo.mSex = Integer.valueOf(User.getInstance().getGender());
				mBluetoothCommunThread.WriteDat2Stream(BS01Business.setUserInfoToBalance(chengInfo));
				mBluetoothCommunThread.start();
			} else {
				mBluetoothCommunThread.start();
			}
		} else {
			BtBroadcastUpdate(ACTION_FAIL, ACTION_FAIL,	MSG_BT_CONNECT_FAIL);
		}
	}
	
	/**
	 * Runs for every received data message. It marks the current command complete and successful,
	 * cancels its timeout, and broadcasts ACTION_CMD_ITEM_RSP with no extras.
	 */
	private void PostCmdItemRsp(final byte[] Data)
	{
		mCmdThreadCmdComleted = true;
		mCmdThreadCmdSuccess = true;
		
		RefreshTimeoutMsg(MSG_CMD_TIMEOUT, 0);
		
		LogUtils.logDebug(TAG, "PostCmdItemRsp() post ACTION_CMD_ITEM_RSP,  mCmdThreadRunning " + mCmdThreadRunning + ", mCmdThreadCmdComleted " + mCmdThreadCmdComleted);
		BtBroadcastUpdate(ACTION_CMD_ITEM_RSP);
	}
	
	/**
	 * Keeps at most one pending message per code: it removes any queued message with that code,
	 * then re-posts only when lTimeout > 0, so 0 means cancel. Example: calling it with
	 * MSG_SCAN_TIMEOUT and 20000 twice, 5 s apart, leaves one message due 20 s after the second
	 * call.
	 */
	private void RefreshTimeoutMsg(final int nMsg, final long lTimeout)
	{
		LogUtils.logDebug(TAG, "RefreshTimeoutMsg nMsg " + nMsg + ", lTimeout " + lTimeout);
		mHandler.removeMessages(nMsg);
				
		if(lTimeout > 0)
		{
			Message msg = null;
			msg = mHandler.obtainMessage(nMsg);
			mHandler.sendMessageDelayed(msg, lTimeout);
		}
		
		return;
	}
	
	private void BtBroadcastUpdate(final String action)
	{
		Intent intent = new Intent(action);

		ContextWrapper ctx = new ContextWrapper(null);
		sendBroadcast(intent);
		
		LogUtils.logDebug(TAG, "sendBroadcast(intent) finished;");
		
		return;
	}

	/**
	 * Carries one int extra named sName. Receivers of the service actions read it under the action
	 * string, since callers pass that as sName.
	 */
	private void BtBroadcastUpdate(final String action, final String sName, final int nVal)
	{
		Intent intent = new Intent(action);
		intent.putExtra(sName, nVal);
		
		LogUtils.logDebug(TAG, "sendBroadcast(intent) action " + action + ", sName " + sName + ", nVal " + nVal);

		sendBroadcast(intent);
		
		LogUtils.logDebug(TAG, "sendBroadcast(intent) finished;");
		return;
	}
	
	private void BtBroadcastUpdate(final String action, final Intent intent)
	{
		sendBroadcast(intent);
		
		LogUtils.logDebug(TAG, "sendBroadcast(intent) finished;");
		
		return;
	}
	
	/**
	 * Copies every entry of the bundle into the intent's extras.
	 */
	private void BtBroadcastUpdate(final String action, final Bundle mBundle)
	{
		final Intent intent = new Intent(action);
		intent.putExtras(mBundle);
		
		sendBroadcast(intent);
		
		LogUtils.logDebug(TAG, "sendBroadcast(intent) finished;");
		
		return;
	}
	
	private void BtBroadcastUpdate(final String action, final String sName, final String sVal)
	{
		Intent intent = new Intent(action);
		intent.putExtra(sName, sVal);
		sendBroadcast(intent);
		
		LogUtils.logDebug(TAG, "sendBroadcast(intent) finished;");
		return;
	}

	/**
	 * Polls until the queue is empty, sleeping 100 ms after each item after the first and once
	 * more at the end. Three queued items take about 300 ms. It always returns true and does not
	 * end a command CommandThread is already waiting on.
	 */
	public boolean CommandClear()
	{
		
		CommandItem command = mCommandQueue.poll();
		LogUtils.logDebug(TAG, "CommandClear() mCommandQueue.size() " + mCommandQueue.size());
		
		while(command != null)
		{
			LogUtils.logDebug(TAG, "CommandClear() mCommandQueue.Command is poll commandTyte " + command.commandTyte);

			command = mCommandQueue.poll();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}			
		
		return true;
	}
	
	/**
	 * Enqueues without arming the command timeout or starting CommandThread. The item runs only
	 * when a running thread reaches it or a later PostCommand starts one.
	 */
	public boolean PostCommandDbg(CommandItem CmdItem) {
		mCommandQueue.add(CmdItem);
		
		return true;
	}
	
	public boolean PostCommand(CommandItem CmdItem)
	{
		// There is one shared 10 s timeout. Each post restarts it, and CommandThread restarts it
		// again as it sends each command.
		RefreshTimeoutMsg(MSG_CMD_TIMEOUT, 10 * 1000);

		LogUtils.logDebug(TAG, "PostCommand() mCommandQueue.Command is add commandTyte " + CmdItem.commandTyte);
		mCommandQueue.add(CmdItem);
		
		// The flag is set before start(), so further posts add to the queue and the running
		// thread's loop picks them up. Always returns true.
		if(mCmdThreadRunning == false){
			mCmdThreadRunning = true;
			Thread command = new CommandThread();
			command.start();
			
			LogUtils.logDebug(TAG, "PostCommand mCmdThreadRunning" + mCmdThreadRunning + ", and thread started.");
		} else {
			LogUtils.logDebug(TAG, "PostCommand mCmdThreadRunning" + mCmdThreadRunning + ", and thread is not start.");
		}
		
		return true;
	}
}
