/*
 * Reads a character's glyph from a GB2312 font asset by computing its record position directly
 * from the two GB2312 bytes, with no index file. It returns two 15-byte halves and rewinds the
 * stream after each lookup.
 */
package com.mobile.chilinehealth.ble.syncContact;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class ReadGB2312 {
	private String TAG = ReadGB2312.class.getSimpleName();
	private InputStream gb2312InputStream;
	private Context mContext;
	public ReadGB2312(Context context){
		mContext = context;
		try {
			gb2312InputStream = context.getAssets().open("gb2312.cvt");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public byte[][] readCharacterBytes(String char_str) {
		Log.e(TAG, "readCharacterBytes: "+char_str);
		byte[][] characters = new byte[2][15];
		try {
			byte[] codes = char_str.getBytes("gb2312");
			for (byte b : codes) {
				Log.e(TAG, "b == "+Integer.toHexString(b & 0xFF));
			}
			int size = gb2312InputStream.available();
			Log.e(TAG, "gb2312 file size== "+size);
			
			// Each lead byte from 0xB0 covers the 94 trail values 0xA1–0xFE, so 0xB1 0xA2 gives
			// 1*94+1 = 95 and offset 95*32 = 3040. Expects a two-byte code in that range.
			int line_no = ((codes[0] & 0xFF) - 0XB0)*94+( (codes[1] & 0xFF)-0XA1);
			// each glyph takes 32 bytes in the font file
			int file_postion = line_no*32;
			Log.e(TAG, "file postion == "+file_postion+" "+Integer.toHexString(file_postion));
			gb2312InputStream.skip(file_postion);
			// Bytes 0–14 of the record go to half 0, byte 15 is skipped, and bytes 16–30 go to
			// half 1.
			int i =  gb2312InputStream.read(characters[0], 0, 15);
			for (byte b : characters[0]) {
				Log.e(TAG, "content == "+Integer.toHexString(b & 0XFF));
			}
			
			Log.e(TAG, "length=="+i);
			gb2312InputStream.skip(1);
			gb2312InputStream.read(characters[1], 0, 15);
			for (byte b : characters[1]) {
				Log.e(TAG, "content == "+Integer.toHexString(b & 0XFF));
			}
			
			// Rewinding lets the next call's skip count from the start of the file.
			gb2312InputStream.reset();
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return characters;
		
	}
	public void closeStream(){
		if (gb2312InputStream != null) {
			try {
				gb2312InputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
