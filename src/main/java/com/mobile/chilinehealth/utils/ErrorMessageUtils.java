/*
 * Turns a server error code into a message from the app's string resources. The String overload
 * parses the code and hands it to the int overload. Both return the unknown-code message when they
 * cannot match: the String one when parsing fails, the int one for any code without a case.
 */
package com.mobile.chilinehealth.utils;

import android.content.Context;

import com.mobile.chilinehealth.R;

/**
 * Holds only static lookups and no state; each call reads text from the given context's resources,
 * so the message follows the current locale.
 */
public class ErrorMessageUtils {

	/**
	 * Integer.parseInt gives 101 for both "0101" and "101" and gives -1 for "-1". Null, "", " 101"
	 * or "abc" throw instead, and the catch returns the unknown message.
	 */
	public static String getErrorMessage(Context mContext, String code) {
		String errorMessage = null;
		try {
			errorMessage = getErrorMessage(mContext, Integer.parseInt(code));
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = mContext.getResources().getString(R.string.error_code_message_unknown);
		}
		return errorMessage;
	}

	/**
	 * The result starts as the unknown message and is replaced only when a case matches, so an
	 * unlisted code such as 150 returns the unknown text.
	 */
	public static String getErrorMessage(final Context mContext, final int code) {
		String errorMessage = mContext.getResources().getString(R.string.error_code_message_unknown);
		try {
			// Each case does one resource lookup and then breaks, so no case falls through into
			// the next.
			switch (code) {
			// Codes 0 and 1 use resource names without zero padding.
			case 0:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0);
				break;
			case 1:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_1);
				break;
			// From here on, most resource names hold the code padded to four digits; for example,
			// 101 reads error_code_message_0101.
			case 101:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0101);
				break;
			case 102:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0102);
				break;
			case 103:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0103);
				break;
			case 104:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0104);
				break;
			case 105:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0105);
				break;
			case 106:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0106);
				break;
			case 107:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0107);
				break;
			case 108:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0108);
				break;
			case 109:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0109);
				break;
			case 110:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0110);
				break;
			case 111:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0111);
				break;
			case 112:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0112);
				break;
			case 113:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0113);
				break;
			case 114:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0114);
				break;
			case 115:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0115);
				break;
			case 116:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0116);
				break;
			case 117:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0117);
				break;
			case 118:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0118);
				break;
			case 119:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0119);
				break;
			case 120:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0120);
				break;
			case 121:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0121);
				break;
			case 122:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0122);
				break;
			case 123:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0123);
				break;
			case 124:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0124);
				break;
			case 125:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0125);
				break;
			// Above 125 the codes are sparse, so a code between listed ones, such as 126, falls to
			// default.
			case 132:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0132);
				break;
			case 133:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0133);
				break;
			case 137:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0137);
				break;
			case 141:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0141);
				break;
			case 142:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0142);
				break;
			case 143:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0143);
				break;
			case 145:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0145);
				break;
			case 152:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0165);
				break;
			case 161:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0161);
				break;
			case 162:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0162);
				break;
			case 165:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0165);
				break;
			case 171:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0171);
				break;
			// Codes 301 through 315 form an unbroken run, each read from the resource with the
			// matching padded suffix.
			case 301:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0301);
				break;
			case 302:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0302);
				break;
			case 303:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0303);
				break;
			case 304:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0304);
				break;
			case 305:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0305);
				break;
			case 306:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0306);
				break;
			case 307:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0307);
				break;
			case 308:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0308);
				break;
			case 309:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0309);
				break;
			case 310:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0310);
				break;
			case 311:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0311);
				break;
			case 312:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0312);
				break;
			case 313:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0313);
				break;
			case 314:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0314);
				break;
			case 315:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0315);
				break;
			// Between 315 and 9001 only the single codes listed here match; any other value in
			// that range, such as 700, goes to default.
			case 651:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0651);
				break;
			case 652:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0652);
				break;
			case 663:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0663);
				break;
			case 711:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0711);
				break;
			case 720:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0720);
				break;
			case 721:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0721);
				break;
			case 730:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0730);
				break;
			case 731:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0731);
				break;
			case 751:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0751);
				break;
			case 781:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0781);
				break;
			case 801:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0801);
				break;
			case 1213:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_1213);
				break;
			case 1221:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_1221);
				break;
			case 1222:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_1222);
				break;
			case 1992:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_1992);
				break;
			// Codes 9001 through 9006 run without gaps; 9007 has no case and falls to default.
			case 9001:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_9001);
				break;
			case 9002:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_9002);
				break;
			case 9003:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_9003);
				break;
			case 9004:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_9004);
				break;
			case 9005:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_9005);
				break;
			case 9006:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_9006);
				break;
			case 9008:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_9008);
				break;
			case 9009:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_9009);
				break;
			case 9014:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_9014);
				break;
			case 9017:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_9017);
				break;
			case 9022:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_9022);
				break;
			case 9032:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_9032);
				break;
			case 9042:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_9042);
				break;
			case 9045:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_9045);
				break;
			case 9046:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_9046);
				break;
			case 9047:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_9047);
				break;
			case 9054:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_9054);
				break;
			case 9056:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_9056);
				break;
			case 9057:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_9057);
				break;
			case 9063:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_0963);
				break;
			case 9801:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_9801);
				break;
			// -1 is listed on its own but gives the same text as default.
			case -1:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_unknown);
				break;
			default:
				errorMessage = mContext.getResources().getString(R.string.error_code_message_unknown);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errorMessage;
	}
}
