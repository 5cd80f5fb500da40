/*
 * Finds a character's glyph in Big5 font assets. The character's Big5 bytes are turned into a hex
 * string and matched entry by entry against an index asset, giving the glyph's ordinal. The
 * glyph's 32-byte record is then read from the font asset as two 15-byte halves. The constructor
 * opens both assets, each lookup rewinds them afterwards, and closeStream closes the font stream.
 */
package com.mobile.chilinehealth.ble.syncContact;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class ReadBig5 {
	private String TAG = ReadBig5.class.getSimpleName();
	private InputStream big5InputStream;
	private InputStream big5IndexInputStream;
	private Context mContext;
	public ReadBig5(Context context){
		mContext = context;
		try {
			big5InputStream = context.getAssets().open("big5.cvt");
			big5IndexInputStream = context.getAssets().open("big5_index.txt");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	public byte[][] readCharacterBytes(String char_str){
		Log.i(TAG, "read == "+char_str);
		
		int place = 0;
		byte[][] characters = new byte[2][15];
		try {
			byte[] codes = char_str.getBytes("big5");
			// Bytes 0xA4 0x40 give "a440"; each index entry is compared as exactly four such
			// characters.
			String codeString = "";
			for (byte b : codes) {
				codeString = codeString + Integer.toHexString(b & 0xFF);
				Log.i(TAG, "codeString == "+codeString);
			}
			int big5_size = big5InputStream.available();
			int big5Index_size = big5IndexInputStream.available();
			Log.i(TAG, "big5 file size== "+big5_size+" big5 index size== "+big5Index_size);
			int[] indexs = new int[4];
			int len = 0;
			String targetString = "";
			while (true) {
				int temp = big5IndexInputStream.read();
				if (temp == -1) {
					break;
				}else if (temp == '\r') {
					// A '\r' ends an entry, and its four stored characters are compared. On a
					// miss, the byte after the '\r' is skipped and place counts one more entry.
					for (int i = 0; i < 4; i++) {
						int nmea_indexs = (char)indexs[i];
						targetString += String.valueOf((char)nmea_indexs);
					}
					
					if (codeString.equals(targetString)) {
						//找到目标
						Log.i(TAG, "find target: "+place);
						break;
					}else {
						len = 0;
						targetString = "";
						big5IndexInputStream.skip(1);
						place++;
						
					}
				}else {
					indexs[len] = temp;
					len++;
				}
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// place is the matching entry's ordinal, and each glyph record is 32 bytes, so entry 3
		// starts at byte 96.
		int file_place = place*32;
		Log.i(TAG, "bytes place == "+file_place+" "+Integer.toHexString(file_place));
		
		try {
			big5InputStream.skip(file_place);
			// Of the 32 record bytes, 0–14 and 16–30 are returned; byte 15 is skipped and byte 31
			// is not read.
			int i =  big5InputStream.read(characters[0], 0, 15);
			for (byte b : characters[0]) {
				Log.i(TAG, "content == "+Integer.toHexString(b & 0XFF));
			}
			
			Log.i(TAG, "length == "+i);
			big5InputStream.skip(1);
			big5InputStream.read(characters[1], 0, 15);
			for (byte b : characters[1]) {
				Log.i(TAG, "content == "+Integer.toHexString(b & 0XFF));
			}
			
			// Both streams are rewound because the next lookup scans the index and skips in the
			// font file from their starts.
			big5InputStream.reset();
			big5IndexInputStream.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return characters;
		
	}
	public void closeStream(){
		if (big5InputStream != null) {
			try {
				big5InputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
}
