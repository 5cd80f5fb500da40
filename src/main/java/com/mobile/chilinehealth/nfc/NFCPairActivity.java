package com.mobile.chilinehealth.nfc;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.ble.DevicePairActivity;
import com.mobile.chilinehealth.utils.Utils;

/**
 * Binding by an NFC tap: the user holds the band to the phone. A tag that names a Q2 band (its
 * serial number line starts with "Q2") leads on to the BLE pairing of a Q2 band; any other tag is
 * refused with a hint.
 */
public class NFCPairActivity extends BaseActivity {

	private static final String TAG = NFCPairActivity.class.getSimpleName();

	private NfcAdapter mNfcAdapter;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nfc_pair_activity);
		type = getIntent().getIntExtra("type", 0);
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (mNfcAdapter == null) {
			Utils.showToast(this, getString(R.string.device_not_support_nfc));
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		NFCVcardSettingsActivity.setupForegroundDispatch(this, mNfcAdapter);
	}

	@Override
	protected void onPause() {
		NFCVcardSettingsActivity.stopForegroundDispatch(this, mNfcAdapter);
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		VCard vCard = NFCUtils.getVCard(NFCUtils.handlerNFCIntent(intent));
		Log.e(TAG, "tag sn=" + vCard.getSn() + " mac=" + vCard.getMacAddress());
		if (TextUtils.isEmpty(vCard.getSn()) || !NFCUtils.isChiliQT2(vCard.getSn().trim())) {
			Utils.showToast(this, getString(R.string.pair_not_match_Q2));
			return;
		}
		Intent pairIntent = new Intent(this, DevicePairActivity.class);
		pairIntent.putExtra("type", type);
		pairIntent.putExtra("select_type", 2);
		MyApplication.addActivity(this);
		startActivity(pairIntent);
		finish();
	}
}
