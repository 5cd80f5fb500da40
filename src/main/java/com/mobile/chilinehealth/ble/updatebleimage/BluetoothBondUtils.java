/*
 * Wraps bonding calls on a BluetoothDevice so that each returns a boolean and never throws: public
 * calls are made directly, hidden ones are found by name through reflection, and any exception is
 * logged and becomes false.
 */
package com.mobile.chilinehealth.ble.updatebleimage;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Bonding calls on a BluetoothDevice, the hidden ones through reflection. Each answers false when
 * the platform refuses or lacks the call.
 */
public class BluetoothBondUtils {

	private static final String TAG = BluetoothBondUtils.class.getSimpleName();

	public static boolean createBond(BluetoothDevice device) {
		try {
			return device.createBond();
		} catch (Exception e) {
			Log.e(TAG, "createBond " + e);
			return false;
		}
	}

	public static boolean removeBond(BluetoothDevice device) {
		return invoke(device, "removeBond");
	}

	public static boolean cancelPairingUserInput(BluetoothDevice device) {
		return invoke(device, "cancelPairingUserInput");
	}

	public static boolean setPairingConfirmation(BluetoothDevice device, boolean confirm) {
		try {
			return device.setPairingConfirmation(confirm);
		} catch (Exception e) {
			Log.e(TAG, "setPairingConfirmation " + e);
			return false;
		}
	}

	/**
	 * Looks up a public method with no arguments; a missing method, a failed call or a result that
	 * is not a Boolean, such as null from a void method, all give false.
	 */
	private static boolean invoke(BluetoothDevice device, String name) {
		try {
			Method method = BluetoothDevice.class.getMethod(name);
			Object result = method.invoke(device);
			return result instanceof Boolean && (Boolean) result;
		} catch (Exception e) {
			Log.e(TAG, name + " " + e);
			return false;
		}
	}
}
