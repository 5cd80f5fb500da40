/*
 * Obtains the BluetoothAdapter by a path that depends on the API level and caches it in a static
 * field shared by every instance. Static helpers also create an RFCOMM socket for a service UUID
 * and test whether a socket is connected.
 */
package com.mobile.chilinehealth.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.mobile.chilinehealth.utils.LogUtils;

import java.util.UUID;

public final class MyBtManager {

	private static final boolean DBG = true;
	private static final boolean VDBG = true;
	private static final String TAG = "MyBtManager";

    /**
     * These strings match the framework's BluetoothAdapter connection-state action and extras, so
     * callers can refer to them by name here.
     */
    public static final String ACTION_CONNECTION_STATE_CHANGED = 
            "android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED";
    
	public static final String 
		EXTRA_CONNECTION_STATE = "android.bluetooth.adapter.extra.CONNECTION_STATE",
		EXTRA_PREVIOUS_CONNECTION_STATE = "android.bluetooth.adapter.extra.PREVIOUS_CONNECTION_STATE";
	
	/**
	 * Static, so the first constructor call fixes the adapter; later instances reuse it, even when
	 * built with another Context.
	 */
	private static BluetoothAdapter mAdapter = null;

	public MyBtManager(Context c){
		if(DBG) LogUtils.logDebug(TAG, "MyBtManager() " +
				"Build.VERSION.SDK_INT "+Build.VERSION.SDK_INT+
				", mAdapter "+mAdapter);
		
		if(null == mAdapter){
			// API 17 and below use BluetoothAdapter.getDefaultAdapter(). Level 18 and above go
			// through the BluetoothManager system service, which appeared in API 18.
			if(Build.VERSION.SDK_INT <= 17){ //4.2.1
				mAdapter = GetBtAdapter_V10();
			}else{
				mAdapter = GetBtAdapter_V18(c);
			}
		}

		if(DBG) LogUtils.logDebug(TAG, "MyBtManager() mAdapter"+mAdapter);
	}

	public BluetoothAdapter getAdapter(){
		return mAdapter;
	}
	
	private BluetoothAdapter GetBtAdapter_V10(){
		if(DBG) LogUtils.logDebug(TAG, "GetBtAdapter_V10() ");
		return BluetoothAdapter.getDefaultAdapter();
	}
	
	private BluetoothAdapter GetBtAdapter_V18(Context c) {
		BluetoothManager BtMan = (BluetoothManager) c.getSystemService(Context.BLUETOOTH_SERVICE);
		if (DBG) LogUtils.logDebug(TAG, "GetBtAdapter_V18() " + BtMan);
		return BtMan.getAdapter();
	}

	/**
	 * Returns the new socket, or null when creation throws; the exception is printed and not
	 * passed on, so callers must check for null.
	 */
	public static BluetoothSocket createRfcommSocketToService(BluetoothDevice BtDev, UUID uuid) {
		if (DBG) LogUtils.logDebug(TAG, "createRfcommSocketToService() Build.VERSION.SDK_INT" + Build.VERSION.SDK_INT);
		BluetoothSocket socket = null; 
		try {
			if (Build.VERSION.SDK_INT < 7) {
				socket = BtDev.createInsecureRfcommSocketToServiceRecord(uuid);
			} else {
				socket = BtDev.createRfcommSocketToServiceRecord(uuid);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (DBG) Log.d(TAG, "createRfcommSocketToService() socket error");
		}
		return socket;
	}

	@SuppressLint("NewApi")
	public static boolean BluetoothSocketIsConnected(BluetoothSocket bs){
		boolean connected = false;

		// From API 14, asks the socket itself. Below that, the socket counts as connected whenever
		// it has a remote device.
		if (Build.VERSION.SDK_INT >= 14) {
			connected = bs.isConnected();
	        if (DBG) LogUtils.logDebug(TAG, "isConnected() " + connected);
	        
		} else {
			BluetoothDevice btDev = bs.getRemoteDevice();
		    if(null == btDev){
		        if (DBG) LogUtils.logDebug(TAG, "isConnected() " +
		                "return false for mBluetoothSocket.getRemoteDevice() is null");
		        connected = false;
		    }else{
		        if (DBG) LogUtils.logDebug(TAG, "isConnected() " +
		                "return false for mBluetoothSocket.getRemoteDevice() is NOT null");
		        connected = true;
		    }
		}

		return connected;
	}
	
}
