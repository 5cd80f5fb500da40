/*
 * Streams a firmware image file to the device as 19-byte command packets and builds the related
 * control commands. Every command starts with 0x01 0x0C and a per-command third byte, and the size
 * commands carry a four-byte little-endian length. nextImageData reads the file 16 bytes at a time
 * and records a byte sum that checkSum compares with the device's reply, while reSendPreData
 * rebuilds the last packet for a retry. The finish and cancel commands close the file; reset
 * reopens it and restarts the counters.
 */
package com.mobile.chilinehealth.sync;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageUpdate {
	private String TAG = ImageUpdate.class.getSimpleName();
	private File imageFile;
	private FileInputStream mUpdateImageInputStream;
	private long imageSize = 0;
	private byte[] currentImage = new byte[19];
	public int currentSum = 0;
	public long dataCount = 0;
	public long dataIntervel = 1;
	/**
	 * Static, so shared by all instances; -1 marks that no packet has been built yet, and nothing
	 * here resets it.
	 */
	public static int fastCurrentSum = -1;

	boolean mUpdateImageSending = false;
	boolean mUpdateImageSendFinish = false;

	public ImageUpdate(File file) {
		imageFile = file;
		reset();
	}

	public void reset() {

		try {
			imageSize = imageFile.length() ;
			// If the file cannot be opened the stream stays null; later reads then return null and
			// close does nothing.
			mUpdateImageInputStream = new FileInputStream(imageFile);
			for (int i = 0; i < currentImage.length; i++) {
				currentImage[i] = 0;
			}
			currentSum = 0;
			dataCount = 0;
			// One more than the size divided by 1600, e.g. 32000 bytes gives 21.
			dataIntervel = imageSize / 1600 + 1;

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	public byte[] imageSize() {
		byte[] imageSizeCommand = new byte[7];
		imageSizeCommand[0] = 0x01;
		imageSizeCommand[1] = 0x0C;
		imageSizeCommand[2] = 0x25;
		// Length as four little-endian bytes: 70000 (0x11170) becomes 0x70, 0x11, 0x01, 0x00.
		imageSizeCommand[3] = (byte) (imageSize & 0xff);
		imageSizeCommand[4] = (byte) (imageSize >> 8 & 0xff);
		imageSizeCommand[5] = (byte) (imageSize >> 16 & 0xff);
		imageSizeCommand[6] = (byte) (imageSize >> 24 & 0xff);

		return imageSizeCommand;
	}
	
	public byte[] FastUpdateImageSize() {
		byte[] fastUpdateCommand = new byte[7];
		fastUpdateCommand[0] = 0x01;
		fastUpdateCommand[1] = 0x0C;
		fastUpdateCommand[2] = 0x35;
		fastUpdateCommand[3] = 0;
		// Same layout as imageSize, so these four bytes read as 4096.
		fastUpdateCommand[4] = 16;
		fastUpdateCommand[5] = 0;
		fastUpdateCommand[6] = 0;
		return fastUpdateCommand;
	}

	public byte[] imageSendFinish() {
		closeStream();
		byte[] imageSizeCommand = new byte[3];
		imageSizeCommand[0] = 0x01;
		imageSizeCommand[1] = 0x0C;
		imageSizeCommand[2] = 0x28;
		return imageSizeCommand;
	}

	public byte[] imageSendcancel() {
		closeStream();
		byte[] imageSizeCommand = new byte[3];
		imageSizeCommand[0] = 0x01;
		imageSizeCommand[1] = 0x0C;
		imageSizeCommand[2] = 0x29;
		return imageSizeCommand;
	}

	public byte[] nextImageData() {

		if (mUpdateImageInputStream == null) {
			return null;
		}
		// A fresh array, so a packet returned earlier is not overwritten.
		currentImage = new byte[19];
		for (int i = 0; i < currentImage.length; i++) {
			currentImage[i] = 0;
		}
		currentSum = 0;
		currentImage[0] = 0x01;
		currentImage[1] = 0x0C;
		currentImage[2] = 0x26;
		int imageDataSize = 16;
		int readCount = -1;
		try {
			// Data fills bytes 3..18; a short last read leaves the rest zero.
			readCount = mUpdateImageInputStream.read(currentImage, 3,
					imageDataSize);
			// The sum covers all 19 bytes, header included, so the header alone adds 1 + 12 + 38 =
			// 51.
			for (int i = 0; i < currentImage.length; i++) {
				currentSum += (currentImage[i] & 0xff);
			}
			
			if(fastCurrentSum == -1) 
				fastCurrentSum = 0;
			fastCurrentSum += currentSum;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// End of file (-1), a zero-byte read or an IOException returns null; a read after
		// closeStream fails the same way.
		if (readCount > 0) {
			dataCount++;
			Log.e(TAG, "dataCount = " + dataCount);
			return currentImage;
		} else {
			// finished
			return null;
		}
	}

	public byte[] reSendPreData() {
		currentSum = 0;
		// Reuses the last packet with only the third byte changed, so its sum is exactly one
		// higher than the original's.
		currentImage[2] = 0x27;
		for (int i = 0; i < currentImage.length; i++) {
			currentSum += (currentImage[i] & 0xff);
		}
		Log.e(TAG, "currentSum = " + currentSum);
		return currentImage;
	}

	public boolean checkSum(int sum) {
		return currentSum == sum;
	}
	
	public void closeStream(){
		try {
			if (mUpdateImageInputStream != null) {
				mUpdateImageInputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
