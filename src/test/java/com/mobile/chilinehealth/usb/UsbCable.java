package com.mobile.chilinehealth.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.util.LinkedList;

import band.BandStandIn;

/**
 * The USB cable to the band stand-in: Robolectric's connection sends every bulk transfer out, so
 * here a bulk OUT goes to the band and a bulk IN takes the band's next reply.
 */
@Implements(UsbDeviceConnection.class)
public class UsbCable extends ShadowUsbDeviceConnection {

	public static BandStandIn band;
	private static final LinkedList<byte[]> replies = new LinkedList<byte[]>();

	@Implementation
	@Override
	protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
		synchronized (replies) {
			if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
				byte[] frame = new byte[length];
				System.arraycopy(buffer, 0, frame, 0, length);
				replies.addAll(band.onWrite(frame));
				return length;
			}
			byte[] reply = replies.poll();
			if (reply == null) {
				return -1;
			}
			System.arraycopy(reply, 0, buffer, 0, Math.min(length, reply.length));
			return Math.min(length, reply.length);
		}
	}
}
