package com.mobile.chilinehealth.nfc;

import android.nfc.NdefRecord;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * An NDEF text record (well-known type "T"): a status byte (bit 7 set for UTF-16, the low six bits
 * the length of the language code), the language code, then the text. The layout that
 * NFCUtils.getNdefMsg_from_RTD_TEXT writes.
 */
public class TextRecord {

	private final String mText;

	private TextRecord(String text) {
		mText = text;
	}

	public String getText() {
		return mText;
	}

	/**
	 * Throws IllegalArgumentException for a record that is no text record.
	 */
	public static TextRecord parse(NdefRecord ndefRecord) {
		if (ndefRecord.getTnf() != NdefRecord.TNF_WELL_KNOWN
				|| !Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
			throw new IllegalArgumentException("not a text record");
		}
		try {
			byte[] payload = ndefRecord.getPayload();
			String textEncoding = ((payload[0] & 0x80) == 0) ? "UTF-8" : "UTF-16";
			int languageCodeLength = payload[0] & 0x3F;
			String text = new String(payload, languageCodeLength + 1,
					payload.length - languageCodeLength - 1, textEncoding);
			return new TextRecord(text);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
