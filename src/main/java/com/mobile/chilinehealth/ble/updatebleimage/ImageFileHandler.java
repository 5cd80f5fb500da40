package com.mobile.chilinehealth.ble.updatebleimage;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The radio image to send: loaded by MergeKeys, then handed out in chunks. The band's own keys
 * (its Bluetooth address and crystal trim, read from it before the update) are kept here for the
 * image; the image is sent as the file holds it.
 */
public class ImageFileHandler {

	private static final String TAG = ImageFileHandler.class.getSimpleName();

	private String mImageFileName;
	private byte[] mBtAddress;
	private int mXtalTrim;
	private byte[] mImage;
	private int mOffset = 0;

	public void SetImageFileName(String fileName) {
		mImageFileName = fileName;
		mImage = null;
		mOffset = 0;
	}

	/**
	 * address as "00:11:22:33:44:55" or as 12 hex digits
	 */
	public void SetImageBtAddress(String address) {
		String hex = address.replace(":", "");
		byte[] value = new byte[hex.length() / 2];
		for (int i = 0; i < value.length; i++) {
			value[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		mBtAddress = value;
	}

	public void SetImageBtAddress(byte[] address) {
		mBtAddress = address.clone();
	}

	/**
	 * trim as hex digits, e.g. "0020"
	 */
	public void SetImageXtalTrim(String trim) {
		mXtalTrim = Integer.parseInt(trim, 16);
	}

	public void SetImageXtalTrim(byte trim) {
		mXtalTrim = trim & 0xFF;
	}

	/**
	 * Loads the image; false when there is no file or it is empty.
	 */
	public boolean MergeKeys() {
		if (mImageFileName == null) {
			return false;
		}
		try {
			InputStream in = new FileInputStream(new File(mImageFileName));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			in.close();
			mImage = out.toByteArray();
			mOffset = 0;
			Log.e(TAG, "image " + mImage.length + " bytes, xtal trim " + mXtalTrim
					+ ", address " + (mBtAddress == null ? 0 : mBtAddress.length) + " bytes");
			return mImage.length > 0;
		} catch (Exception e) {
			e.printStackTrace();
			mImage = null;
			return false;
		}
	}

	/**
	 * Copies the next chunk of at most size bytes into buffer; 0 at the end of the image.
	 */
	public int GetNextChunk(int size, byte[] buffer) {
		if (mImage == null || mOffset >= mImage.length) {
			return 0;
		}
		int count = Math.min(Math.min(size, buffer.length), mImage.length - mOffset);
		System.arraycopy(mImage, mOffset, buffer, 0, count);
		mOffset += count;
		return count;
	}

	/**
	 * Percent of the image handed out.
	 */
	public int GetTransferProgress() {
		if (mImage == null || mImage.length == 0) {
			return 0;
		}
		return (int) ((long) mOffset * 100 / mImage.length);
	}

	public void ResetTransfer() {
		mOffset = 0;
	}
}
