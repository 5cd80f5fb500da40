/*
 * Prepares a string for sending in 20-byte packets. Full-width characters are converted, and
 * anything other than printable ASCII and CJK ideographs is dropped. countChar then splits the
 * rest into ideographs and other characters, and classes the whole text as simplified or
 * traditional by counting GB2312 against Big5 matches. A caller builds the handler, calls
 * countChar, sends one of the count packets, then calls sendContactName until it returns null.
 * Text packets hold up to seven character pairs, and glyph halves are read through ReadGB2312 or
 * ReadBig5. closeHandler releases the font streams.
 */
package com.mobile.chilinehealth.ble.syncContact;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

public class CharacterHandler {
	private static String TAG = CharacterHandler.class.getSimpleName();
	/**
	 * Type values passed to the constructor choose byte 1 of each packet: 34 for 1, 40 for 2, and
	 * 64 for anything else.
	 */
	public static int INCOMING_CONTACT_NAME = 1;
	public static int EMERGENCY_CONTACT_NAME = 2;
	public static int INCOMING_MESSAGE = 3;
	int type;
	/**
	 * Cursors into chineseIndexs and otherIndexs that sendContactName advances across calls;
	 * nothing rewinds them, so an instance sends its text only once.
	 */
	int currentChinse = 0;
	int currentOther = 0;
	char[] chars;
	ArrayList<Integer>chineseIndexs = new ArrayList<Integer>();
	/**
	 * For each non-Chinese character, the slot number countChar assigns within its group of seven;
	 * entry k matches entry k of otherIndexsIncontent.
	 */
	ArrayList<Integer>otherIndexs = new ArrayList<Integer>();
	ArrayList<Integer>otherIndexsIncontent= new ArrayList<Integer>();
	ReadGB2312 gb2312Reader = null;
	ReadBig5 big5Reader = null;
	/**
	 * isLow says whether the next glyph packet carries the first half; isTW is the per-character
	 * choice of Big5 over GB2312 glyphs, set by judgeCharFontType.
	 */
	boolean isLow = true;
	boolean isTW = false;
	public int simpleCharCount = 0;
	public int complexCharCount = 0;
	public boolean checkFont = true;
	public static int SimpleFont = 0;//简体
	public static int ComplexFont = 1;//繁体
	/**
	 * Set by judgeStringFontType; it steers judgeCharFontType and is sent by
	 * sendIncomingNameLength.
	 */
	public int font;//0:simple,1:complex
	String content;
	public CharacterHandler(Context context,String content,int type){
		
		// Normalising here means every later step sees only codes 32–126 and CJK ideographs.
		this.content =full2Half(content);
		
		this.type = type;
		// Both readers open their font assets now and keep them until closeHandler, because glyphs
		// are read one at a time during sendContactName.
		big5Reader = new ReadBig5(context);
		gb2312Reader = new ReadGB2312(context);
		simpleCharCount = 0;
		complexCharCount = 0;
		checkFont = true;
		
	}
	
	// ******************  全角转半角   ************************************
		//全角字符unicode范围从65281到65374(0xFF01-0xFF5E),全角空格为12288(0x3000)
		//半角从0x21-0x7E，若是空格则为32
		//转换公式：全角=半角+0xfee0（除空格）
		public final  String full2Half(String fullStr){
			// Example: 'Ａ' (0xFF21) becomes 'A' (0x41); the ideographic space and ideographic full
			// stop lie outside that range, so they are mapped separately.
			char[] c = fullStr.toCharArray();
	        for (int i = 0; i < c.length; i++){
	        	int  shu = c[i];
	        	Log.e(TAG, c[i]+" == "+shu);
	            if  (c[i] >= '\uFF01'&& c[i] <= '\uFF5E'){
	                c[i] -= 0xfee0;     
	                Log.e(TAG, "c[i]=" + c[i]);
	            } else if (c[i] == '\u3000') {  
	                c[i] = '\u0020';  
	            } else if (c[i] == '\u3002') {  
	                c[i] = '.';  
	            }
	        }
	        // Filtering after conversion lets converted full-width symbols survive as plain ASCII.
	        String temp = filterNoASIIString(c);
	        Log.e(TAG, "temp=="+temp);
	        return temp;
		}
		//**************** 过滤非法ASCII码********************************
		private String filterNoASIIString(char[] c){
			// Keeps CJK ideographs and codes 32–126 and drops everything else, such as a newline
			// (10) or 'é' (233), so each kept non-Chinese character fits in one packet byte.
			String temp = "";
			for (int i = 0; i < c.length; i++) {
				if (!isChinese(c[i])) {
					if (c[i] < 32 || c[i] > 126) {
						//不是ASCII码的去掉
					}else {
						temp  += String.valueOf(c[i]);
					}
				}else {
					temp  += String.valueOf(c[i]);
				}
				
			}
			return temp;
		}
	
	
	//*****************   countChar  *******************************
	public void countChar(){
		Log.i(TAG, "--countChar---");
		// Must run before any count or content packet, since it fills both index lists, otherCount
		// and font.
		chars =content.toCharArray();
		int seq =0;
		boolean isfrist = true;
		for (int i = 0; i <chars.length; i++) {
			if (isChinese(chars[i])) {
				chineseIndexs.add(i);
				String target = String.valueOf(chars[i]);
				countCharFont(target);
				// An ideograph that opens a group of seven other characters takes slot 0, so what
				// follows starts at 1: for "中a", '中' sets seq to 1 and 'a' is recorded as 1.
				if (otherIndexs.size()%7 == 0 && isfrist) {
					seq = 1;
					isfrist=false;
				}else {
					seq++;
				}
			}else {
				isfrist = true;
				//第一次个数了7 用1作为新的标记；
				Log.e(TAG, " "+otherIndexs.size()%7);
				if (otherIndexs.size()==0) {
					otherIndexs.add(seq);
					seq++;
				}else if (otherIndexs.size()%7 == 0) {
					// Each multiple of seven starts a new packet, so slots restart at 0 unless the
					// previous character is an ideograph or seq is 1. For "abcdefgh", 'a'–'g' get
					// 0–6 and 'h' gets 0 again. i-1 is in range because the list is non-empty
					// here, so i is at least 7.
					if (isChinese(chars[i-1]) || seq == 1) {
						otherIndexs.add(seq);
						seq++;
					}else {
						seq = 0;
						otherIndexs.add(seq);
						seq++;
					}
				    
				}else {
					otherIndexs.add(seq);
					seq++;
				}
				
			}
		}
		// otherCount starts as the total and counts down by seven as sendContactName emits full
		// groups.
		otherCount = otherIndexs.size();
		Log.i(TAG, "chinese length== "+chineseIndexs.size()+" otherIndexs  length== "+otherCount);
		getOtherIndexInChars();
		judgeStringFontType();
	
	}
	//*************** count char simpel or complex
	private void  countCharFont(String target){
		try {
			
			// One character may add to both counts; an encoding that is not exactly two bytes
			// counts for neither.
			byte[] codes = target.getBytes("gb2312");
			
			if (codes.length == 2) {
				String codeString1 = Integer.toHexString(codes[0] & 0xFF);
				String codeString2 = Integer.toHexString(codes[1] & 0xFF);
				Log.i(TAG, "codeString1= " + codeString1+ "  codeString2= " + codeString2);
				Log.e(TAG, "compare"+codeString1.compareTo("b0"));
				// Two-digit lowercase hex strings compare in the same order as the byte values, so
				// this tests lead 0xB0–0xF7 and trail 0xA1–0xFE.
				if (codeString1.compareTo("b0") >= 0 && codeString1.compareTo("f7") <= 0
						&& codeString2.compareTo("a1") >= 0 && codeString2.compareTo("fe") <= 0) {
					simpleCharCount++;
				}
			}
			byte[] Com_codes = target.getBytes("big5");
			if (Com_codes.length == 2) {
				String codeString1 = Integer.toHexString(Com_codes[0] & 0xFF);
				String codeString2 = Integer.toHexString(Com_codes[1] & 0xFF);
				Log.i(TAG, "codeString1="+codeString1 +" codeString2"+codeString2);
				Log.e(TAG, "compare"+codeString1.compareTo("b0"));
				// Big5 test: lead 0xA1–0xF9 with a trail byte of 0x40–0x7E or 0xA1–0xFE.
				if (codeString1.compareTo("a1") >= 0 && codeString1.compareTo("f9") <= 0) {
					if ((codeString2.compareTo("40") >= 0 && codeString2.compareTo("7e") <= 0) 
							||(codeString2.compareTo("a1") >= 0 && codeString2.compareTo("fe") <= 0) ) {
						complexCharCount ++;
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	};
	//************** judge string font type
	private void judgeStringFontType(){
		Log.e(TAG, "simpleCharCount== "+simpleCharCount+" complexCharCount=="+complexCharCount);
		// A tie, including text with no ideographs, falls back to the default locale: country TW
		// chooses traditional, and anything else chooses simplified.
		if (simpleCharCount < complexCharCount) {
			//complex
			font = CharacterHandler.ComplexFont;
		}else if (simpleCharCount > complexCharCount) {
			font = CharacterHandler.SimpleFont;
			//sim
		}else {
			Locale locale = Locale.getDefault();
			if (locale.getCountry().equalsIgnoreCase("TW")) {
				font = CharacterHandler.ComplexFont;
			}else {
				font = CharacterHandler.SimpleFont;
			}
		}
		//以最多的一次为准
		
	}
	//***************  judge character font simple or complex type
	private void judgeCharFontType(String target){
		try {
			// Picks the glyph source for one character relative to the text-wide font. In
			// simplified mode, anything outside the GB2312 range goes to Big5; in traditional
			// mode, anything outside the Big5 range goes to GB2312.
			if (font == CharacterHandler.SimpleFont) {
				byte[] codes = target.getBytes("gb2312");
				
				if (codes.length == 2) {
					String codeString1 = Integer.toHexString(codes[0] & 0xFF);
					String codeString2 = Integer.toHexString(codes[1] & 0xFF);
					Log.i(TAG, "codeString1= " + codeString1+ "  codeString2= " + codeString2);
					Log.e(TAG, "compare"+codeString1.compareTo("b0"));
					if (codeString1.compareTo("b0") >= 0 && codeString1.compareTo("f7") <= 0
							&& codeString2.compareTo("a1") >= 0 && codeString2.compareTo("fe") <= 0) {
						
						simpleCharCount++;
						//simple 
						isTW = false;
					}else {
						//complex
						isTW = true;
					}
				}else {
					isTW = true;
				}
			}else {
				byte[] Com_codes = target.getBytes("big5");
				if (Com_codes.length == 2) {
					String codeString1 = Integer.toHexString(Com_codes[0] & 0xFF);
					String codeString2 = Integer.toHexString(Com_codes[1] & 0xFF);
					Log.i(TAG, "codeString1="+codeString1 +" codeString2"+codeString2);
					Log.e(TAG, "compare"+codeString1.compareTo("b0"));
					if (codeString1.compareTo("a1") >= 0 && codeString1.compareTo("f9") <= 0) {
						if ((codeString2.compareTo("40") >= 0 && codeString2.compareTo("7e") <= 0) 
								||(codeString2.compareTo("a1") >= 0 && codeString2.compareTo("fe") <= 0) ) {
							//complex
							isTW = true;
						}else {
							//如果是简体
							isTW = false;
						}
					}else {
						//如果是简体
						isTW = false;
					}
				}else {
					//如果是简体
					isTW = false;
				}
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	};
	
	
	//************** get other character index in content
	private void getOtherIndexInChars(){
		Log.i(TAG, "--getOtherIndexInChars---");
		// Uses the same isChinese test as countChar, so otherIndexsIncontent lines up entry for
		// entry with otherIndexs.
		for (int i = 0; i < chars.length; i++) {
			if (!isChinese(chars[i])) {
				otherIndexsIncontent.add(i);
			}
		}
		
	};
	

	
	//***************  send contact Name length  Contact  name image set.********************************
	public byte[] sendContactNameLength(){
		// Five-byte count packet: 1, the type code, 0, the number of other characters and the
		// number of ideographs. Counts above 255 wrap, so 300 becomes 44.
		byte[]names = new byte[5];
		names[0] = 1;
		if (type == CharacterHandler.INCOMING_CONTACT_NAME) {
			names[1] = 34;
		}else if (type == CharacterHandler.EMERGENCY_CONTACT_NAME){
			names[1] = 40;
		}else {
			names[1] = 64;
		}
		names[2] = 0;
		names[3] = (byte) (otherIndexs.size() & 0xff);
		names[4] = (byte) (chineseIndexs.size() & 0xff);
		return names;
		
	}
	//***************  send contact Name length  incoming name image set.********************************
	public byte[] sendIncomingNameLength(){
		// Like sendContactNameLength, but always code 34, with the text-wide font (0 or 1)
		// appended as byte 5.
		byte[]names = new byte[6];
		names[0] = 1;
		names[1] = 34;
		names[2] = 0;
		names[3] = (byte) (otherIndexs.size() & 0xff);
		names[4] = (byte) (chineseIndexs.size() & 0xff);
		names[5] = (byte)(font & 0xFF);
		return names;
		
	}
	//***************  send contact Name length  NOTIFICATION image set.********************************
	public byte[] sendNotificationLength(int show ){
		// Always code 64; byte 5 is the caller's show value cut to its low eight bits.
		byte[]names = new byte[6];
		names[0] = 1;
		names[1] = 64;
		names[2] = 0;
		names[3] = (byte) (otherIndexs.size() & 0xff);
		names[4] = (byte) (chineseIndexs.size() & 0xff);
		names[5] = (byte)(show & 0xFF);
		return names;
		
	}
	
	int otherCount = 0;
	int otherFirst = 0;
	/**
	 * Returns the next packet, or null once everything is sent. Byte 2 is 1 when more follows, 2
	 * on the last packet, or 3 in one case below. Byte 3 is 0 for text and 1 for glyph data, and
	 * data starts at byte 5.
	 */
	public byte[] sendContactName(){
		Log.e(TAG, "sendContactName=="+otherCount);
		byte[]names = new byte[20];
		names[0] = 1;
		if (type == INCOMING_CONTACT_NAME) {
			names[1] = 34;
		}else if (type == EMERGENCY_CONTACT_NAME){
			names[1] = 40;
		}else {
			names[1] = 64;
		}
		
		int next = 5;
		// non-Chinese characters are sent first as (index, char) pairs, then each Chinese glyph in two halves
		
		if (currentOther<otherIndexs.size()) {
			names[3] = 0;//当前蓝牙输出的格式:字符串
			//value字串依次打包填入
			if ((otherCount-7) >0) {
				
				// A full group goes out only while more than seven remain; exactly seven fall to
				// the final-group branch so it can set the end flag. With 10 characters, the first
				// call sends 7 pairs in bytes 5–18 and the second sends 3.
				names [2] = 1;
				names[4] = 7; //number of character in this packet;
				for (int i = 0; i < 7; i++) {
					int index = otherIndexs.get(currentOther);
					names[next] = (byte) (index & 0xFF);
					next++;
					int contentIndex = otherIndexsIncontent.get(currentOther);
					// The char is cut to its low byte, which holds it whole because filtering left
					// only codes 32–126.
					names[next] = (byte) (chars[contentIndex]
							& 0xFF);
					next++;
					currentOther++;
				}
				names[19]=0;
				otherCount = otherCount -7;
				return names;
			}else {
				// Text carries the end flag only when no ideographs follow it.
				if (chineseIndexs.isEmpty()) {
					names [2] = 2;
				}else {
					names [2] = 1;
				}
				
				names[4] = (byte) (otherCount & 0xff); //self value 
				for (int i = 0; i < otherCount; i++) {
					
					int index = otherIndexs.get(currentOther);
					names[next] = (byte) (index & 0xFF);
					next++;
					int contentIndex = otherIndexsIncontent.get(currentOther);
					names[next] = (byte) (chars[contentIndex]
							& 0xFF);
					next++;
					currentOther++;
				}
				
				for (int i = next; i < 15; i++) {
					names[next] = 0;
					
				}
				//add other characters
				return names;
			}
			
		}else {
			if (currentChinse < chineseIndexs.size()) {
				names[3] = 1;
				//value依次read stream
				int index = chineseIndexs.get(currentChinse);
				// The first of the two calls for an ideograph loads both halves into charBinarys;
				// the second call sends half 1 from there without reading the font again.
				if (isLow) {
					names [2] = 1;
					names[4] = 0; //self value 
					
					String target = String.valueOf(chars[index]);
					judgeCharFontType(target);
					if (isTW) {
						Log.e(TAG, "-------use big5-------");
						if (big5Reader != null) {
							charBinarys = big5Reader.readCharacterBytes(String.valueOf(chars[index]));
						}
						
					}else {
						if (gb2312Reader != null) {
							charBinarys = gb2312Reader.readCharacterBytes(String.valueOf(chars[index]));
						}
						
					}
					
					// Fifteen glyph bytes at offsets 5–19 fill the 20-byte packet exactly.
					for (int i = 0; i < 15; i++) {
						names[next] = charBinarys[0][i];
						next++;
					}
					isLow = false;
				}else {
					
					// Flag 2 marks the second half of the last ideograph. For an incoming message
					// with more than eight ideographs, the second half of the eighth (index 7)
					// gets flag 3.
					if (currentChinse == chineseIndexs.size()-1) {
						names [2] = 2;
					}else if ((type == INCOMING_MESSAGE) && (chineseIndexs.size()>8) && (currentChinse == 7)) {
						names [2] = 3;
					}else {
						names [2] = 1;
					}
					
					names[4] = 1; //self value 
					
					for (int i = 0; i < 15; i++) {
						names[next] = charBinarys[1][i];
						next++;
					}
					//second half of the glyph sent, move on to the next character
					isLow = true;
					currentChinse ++;
				}
				return names;
				
			}else {
				// Reached once all text and glyph packets have gone out, and on every call after
				// that.
				return null;
			}
		}
		
	
		
	}
	
	/**
	 * Keeps both halves of the current glyph between the two calls that send it.
	 */
	byte[][] charBinarys = new byte[2][15];
	
	/**
	 * Clears the index lists and closes both font readers, nulling them so that a repeated call
	 * skips them.
	 */
	public void closeHandler(){
		if (!chineseIndexs.isEmpty()) {
			chineseIndexs.clear();	
		}
		if (!otherIndexs.isEmpty()) {
			otherIndexs.clear();
		}
		if (!otherIndexs.isEmpty()) {
			
			otherIndexs.clear();	
		}
		
		if (gb2312Reader != null) {
			gb2312Reader.closeStream();
			gb2312Reader = null;
		}
		if (big5Reader != null) {
			big5Reader.closeStream();
			big5Reader = null;
		}
		
	}
	//***************   judge chinese
	private boolean isChinese(char c) {  
	     // Only the three CJK ideograph blocks count, so CJK punctuation such as '、' is not
	     // Chinese here and is dropped by the ASCII filter.
	     Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);  
	     if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS  
	             || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS  
	             || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A){  
	         return true;  
	     }  
	     return false;  
	} 
}
