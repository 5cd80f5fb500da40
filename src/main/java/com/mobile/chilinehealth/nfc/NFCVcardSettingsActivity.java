/*
 * Lets the signed-in user edit a contact card (name, phone, email) and write it to an NFC tag,
 * then store it on the server. Cached values from preferences fill the fields at once, and a
 * background fetch may then replace them. Tapping Save validates the input and shows a dialog.
 * While that dialog is visible, a tag delivered through foreground dispatch to onNewIntent is
 * parsed and checked as belonging to the user. The card is written as an NDEF message, and only
 * after a successful write is the upload thread started. The name, phone and email fields are
 * shared by the UI thread and both worker threads, and myHandler carries every view change back to
 * the main thread.
 */
package com.mobile.chilinehealth.nfc;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetNFCVcardPost;
import com.mobile.chilinehealth.http.model.GetNFCVcardReturn;
import com.mobile.chilinehealth.http.model.UploadNFCVcardPost;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.regex.Pattern;

public class NFCVcardSettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes understood by myHandler. The worker threads post them because they may not
     * touch views directly. GET_MY_GROUP_SUCESS has no case of its own and falls to default.
     */
    private static final int REFRESH_VIEW = 0x01;
    private static final int SHOW_PROGRESS_DIALOG = 0x02;
    private static final int DISMISS_PROGRESS_DIALOG = 0x03;
    private static final int SHOW_TOAST_MESSAGE = 0x04;
    private static final int GET_MY_GROUP_SUCESS = 0x05;

    private TextView tvTitle,tvSave;
    private ImageView ivBack;
    private EditText etName,etPhone,etEmail;
    private TextWatcher textWatcherName;
    private ProgressDialog mProgressDialog;

    public static String INTENT_KEY_NFC_CONTENT = "nfc_content";
    private NfcAdapter mNfcAdapter;
    private Tag detectedTag;

    /**
     * Serial number read from raw tag pages by readTagMi. It is static because readTagMi is static
     * and assigns it. onNewIntent resets it to an empty string before each read on the older-tag
     * path, so a failed read cannot leave one tag's serial behind for the next tag.
     */
    private static String QTSNPage="";

    /**
     * Current card values. onClick, both worker threads and the REFRESH_VIEW case all read or
     * write them. They start empty, so a refresh leaves the edit fields alone until some source
     * supplies a value.
     */
    private String name = "";
    private String phone = "";
    private String email = "";

    private ProgressBar progressBar;

    private SharedPreferencesSettings preferencesSettings;
    /**
     * Prompt shown while waiting for a tag. Whether it is showing is the gate onNewIntent checks
     * before touching any tag.
     */
    private Dialog dialogWriteVcard;

    /**
     * The name watcher in initViews compares against the literal 20, so this constant and that
     * check must be kept in step by hand.
     */
    private static final int NAME_MAX_LENGTH = 20;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.nfc_vcard_settings_activity);
        preferencesSettings = new SharedPreferencesSettings(this);
        initViews();

        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Devices without NFC hardware get a toast and the activity closes. The early return skips
        // the pending intent, the dialog and the server fetch.
        if (mNfcAdapter==null){
            Utils.showToast(this,getString(R.string.device_not_support_nfc));
            finish();
            return;
        }

        // SINGLE_TOP makes a tag intent aimed at this activity arrive in onNewIntent on the
        // running instance rather than in a new copy. enableTagWriteMode uses this intent.
        // setupForegroundDispatch builds its own.
        mNfcPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);


        // Each preference key ends with the account uid, so every account on the device keeps its
        // own cached card. The cached values are shown before the server reply arrives.
        try {
            name = preferencesSettings.getPreferenceValue("vcard_name"+ User.getInstance().getUid(),"");
            phone = preferencesSettings.getPreferenceValue("vcard_phone"+User.getInstance().getUid(),"");
            email = preferencesSettings.getPreferenceValue("vcard_email"+User.getInstance().getUid(),"");
            myHandler.sendEmptyMessage(REFRESH_VIEW);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getLayoutInflater().inflate(R.layout.nfc_dialog_write_message, null);
        // The dialog cannot be dismissed by touching outside it. It closes in onNewIntent after a
        // successful write.
        dialogWriteVcard = new Dialog(this, R.style.AlertDialog);
        dialogWriteVcard.setContentView(R.layout.nfc_dialog_write_message);
        dialogWriteVcard.setCanceledOnTouchOutside(false);


        // Runs after the cache load, so server values win wherever the server returns a non-empty
        // field.
        GetVcardInfoThread getVcardInfoThread = new  GetVcardInfoThread();
        getVcardInfoThread.start();
    }



    /**
     * Fetches the stored card for the current uid off the main thread. The progress bar is shown
     * first. Then either REFRESH_VIEW or a toast with the error is posted, and
     * DISMISS_PROGRESS_DIALOG is always posted last, so the bar hides on every outcome.
     */
    private class GetVcardInfoThread extends Thread {
        @Override
        public void run() {
            super.run();
            boolean resultOK = false;
            String errorMsg = null;
            Message message1 = new Message();
            message1.what = SHOW_PROGRESS_DIALOG;
            message1.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(message1);
            try {
                GetNFCVcardPost getNFCVcardPost = new GetNFCVcardPost();
                getNFCVcardPost.setUid(User.getInstance().getUid());

                GetNFCVcardReturn getNFCVcardRsp = PYHHttpServerUtils.getNFCVcardInfo(getNFCVcardPost);

                if (getNFCVcardRsp != null) {
                    // A status of the string "true" means success. Only non-empty server fields
                    // replace the in-memory values. The preference writes below store the raw
                    // server values, so an empty server phone keeps the old phone on screen but
                    // stores an empty one for the next launch.
                    if ("true".equals(getNFCVcardRsp.getStatus())) {
                        resultOK = true;
                        if(!TextUtils.isEmpty(getNFCVcardRsp.getName())){
                            name = getNFCVcardRsp.getName();
                        }
                        if(!TextUtils.isEmpty(getNFCVcardRsp.getPhone())){
                            phone = getNFCVcardRsp.getPhone();
                        }
                        if(!TextUtils.isEmpty(getNFCVcardRsp.getEmail())){
                            email = getNFCVcardRsp.getEmail();
                        }
                        preferencesSettings.setPreferenceValue("vcard_name"+User.getInstance().getUid(),getNFCVcardRsp.getName());
                        preferencesSettings.setPreferenceValue("vcard_phone"+User.getInstance().getUid(),getNFCVcardRsp.getPhone());
                        preferencesSettings.setPreferenceValue("vcard_email"+User.getInstance().getUid(),getNFCVcardRsp.getEmail());

                    } else {
                        // The server's error code is mapped to display text. A null response and
                        // unexpected exceptions both use the generic code "-1".
                        errorMsg = ErrorMessageUtils.getErrorMessage(NFCVcardSettingsActivity.this,getNFCVcardRsp.getCode());
                    }
                } else {
                    errorMsg = ErrorMessageUtils.getErrorMessage(NFCVcardSettingsActivity.this,"-1");
                }
            } catch (ConnectionException e) {
                e.printStackTrace();
                errorMsg = getString(R.string.fail_by_network);
            } catch (Exception e) {
                e.printStackTrace();
                errorMsg = ErrorMessageUtils.getErrorMessage(NFCVcardSettingsActivity.this,"-1");
            }
            if (resultOK) {
                myHandler.sendEmptyMessage(REFRESH_VIEW);
            } else {
                Message message = new Message();
                message.what = SHOW_TOAST_MESSAGE;
                message.obj = errorMsg;
                myHandler.sendMessage(message);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Sends the current name, phone and email for the uid to the server. It is started only from
     * onNewIntent after a tag write succeeds. A toast is posted on every outcome: on success
     * errorMsg carries the success text.
     */
    private class UploadVcardInfoThread extends Thread {
        @Override
        public void run() {
            super.run();
            BaseReturn uploadNFCRsp = null;
            String errorMsg = null;
            Message message1 = new Message();
            message1.what = SHOW_PROGRESS_DIALOG;
            message1.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(message1);
            try {
                UploadNFCVcardPost uploadNFCVcardPost = new UploadNFCVcardPost();
                uploadNFCVcardPost.setUid(User.getInstance().getUid());
                uploadNFCVcardPost.setName(name);
                uploadNFCVcardPost.setPhone(phone);
                uploadNFCVcardPost.setEmail(email);

                uploadNFCRsp = PYHHttpServerUtils.uploadNFCVcardInfo(uploadNFCVcardPost);

                if (uploadNFCRsp != null) {
                    // On success the uploaded values are cached under the uid-suffixed keys, so
                    // the next launch shows them before the fetch completes.
                    if (uploadNFCRsp != null && "true".equals(uploadNFCRsp.getStatus())) {
                        preferencesSettings.setPreferenceValue("vcard_name"+User.getInstance().getUid(),name);
                        preferencesSettings.setPreferenceValue("vcard_phone"+User.getInstance().getUid(),phone);
                        preferencesSettings.setPreferenceValue("vcard_email"+User.getInstance().getUid(),email);

                        errorMsg = getString(R.string.nfc_vcard_upload_success);
                    } else {
                        errorMsg = ErrorMessageUtils.getErrorMessage(NFCVcardSettingsActivity.this,uploadNFCRsp.getCode());
                    }
                } else {
                    errorMsg = ErrorMessageUtils.getErrorMessage(NFCVcardSettingsActivity.this,"-1");
                }
            } catch (ConnectionException e) {
                e.printStackTrace();
                errorMsg = getString(R.string.fail_by_network);
            } catch (Exception e) {
                e.printStackTrace();
                errorMsg = ErrorMessageUtils.getErrorMessage(NFCVcardSettingsActivity.this,"-1");
            }
            Message message = new Message();
            message.what = SHOW_TOAST_MESSAGE;
            message.obj = errorMsg;
            myHandler.sendMessage(message);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }



    /**
     * Created as a field while the activity is built on the main thread, so the no-argument
     * Handler binds to the main looper and each case runs where views may be changed. Every case
     * has its own try block, so a failing view update is logged instead of crashing.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    try{

                        // Empty values are skipped, so a blank field from one source never wipes
                        // text already in the box.
                        if(!TextUtils.isEmpty(name)){
                            etName.setText(name);
                        }
                        if(!TextUtils.isEmpty(phone)){
                            etPhone.setText(phone);
                        }
                        if(!TextUtils.isEmpty(email)){
                            etEmail.setText(email);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                // Progress is shown with the inline progressBar. mProgressDialog is never assigned
                // in this activity.
                case SHOW_PROGRESS_DIALOG:
                    try {
                        progressBar.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        progressBar.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        Utils.showToast(NFCVcardSettingsActivity.this,msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Binds the views and listeners. The view with id progress_text is relabelled and used as the
     * Save button, and onClick keys on that id.
     */
    private void initViews() {
        tvTitle = (TextView)this.findViewById(R.id.textview_title);
        tvSave  = (TextView)this.findViewById(R.id.progress_text);
        tvSave.setText(getResources().getString(R.string.psninfo_save));
        tvSave.setVisibility(View.VISIBLE);
        ivBack = (ImageView) this.findViewById(R.id.textview_left);
        etName = (EditText)this.findViewById(R.id.edittext_name);
        etPhone = (EditText)this.findViewById(R.id.edittext_phone);
        etEmail = (EditText)this.findViewById(R.id.edittext_email);

        progressBar = (ProgressBar)this.findViewById(R.id.pbShow);
        tvTitle.setText(getString(R.string.nfc_vcard_set_title));

        ivBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        // Enforces a limit on the name's UTF-8 byte count rather than its character count.
        textWatcherName = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {
                try{
                    String inputString = etName.getEditableText().toString();
                    inputString.toCharArray();
                    // Example: seven CJK characters take 3 bytes each, 21 in total, so the last
                    // one is dropped, leaving 18 bytes. setText fires this watcher again, so a
                    // longer paste, such as 25 ASCII bytes, is trimmed one character per pass
                    // until it fits in 20.
                    int length = inputString.getBytes("UTF-8").length;
                    LogUtils.logDebug("****name length="+length);
                    // Trim the last character while the UTF-8 length exceeds 20 bytes
                    if (length>20){
                        try {
                            inputString = inputString.substring(0,inputString.length()-1);
                            etName.setText(inputString);
                            // setText resets the cursor, so it is moved back to the end to let
                            // typing continue after the trimmed text.
                            Selection.setSelection(etName.getEditableText(),inputString.length());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        etName.addTextChangedListener(textWatcherName);
    }

    @Override
    public void onClick(View view) {
        try{
            switch (view.getId()){
                case R.id.textview_left:
                    finish();
                    break;
                case R.id.progress_text:
                    // With NFC switched off, the system NFC settings screen opens and nothing is
                    // validated or saved. The user must tap Save again after enabling it.
                    if (!mNfcAdapter.isEnabled()){
                        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                        startActivity(intent);
                        return;
                    }
                    // The trimmed input is stored in the shared fields before validation, so these
                    // fields change even when a check below rejects the input. The same fields
                    // later feed the tag payload and the upload.
                    name = etName.getText().toString().trim();
                    phone = etPhone.getText().toString().trim();
                    email = etEmail.getText().toString().trim();
                    if (TextUtils.isEmpty(name)){
                        Utils.showToast(this,getString(R.string.nfc_write_no_name));
                        return;
                    }
                    if (TextUtils.isEmpty(phone)){
                        Utils.showToast(this,getString(R.string.nfc_write_no_phone));
                        return;
                    }
                    if (TextUtils.isEmpty(email)){
                        Utils.showToast(this,getString(R.string.nfc_write_no_email));
                        return;
                    }
                    // Checks run in a fixed order: empty name, empty phone, empty email, email
                    // format, phone format. Only the first failure is reported.
                    if (!Pattern.matches(MyApplication.emailFormat, email)) {
                        Utils.showToast(this,getString(R.string.nfc_write_email_erro));
                        return;
                    }
                    // The phone passes if either Utils.checkMobile or Utils.checkPhone accepts it.
                    if(!(Utils.checkMobile(phone) || Utils.checkPhone(phone))){
                        Utils.showToast(this,getString(R.string.nfc_write_phone_error));
                        return;
                    }
                    // Tag handling in onNewIntent depends on the dialog being visible, not on
                    // mWriteMode.
                    mWriteMode = true;
                    dialogWriteVcard.show();

                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Foreground dispatch is active only while the activity is resumed, and Android requires
        // enabling it from onResume.
        super.onResume();
        Log.d("dream","***onResume()");
        setupForegroundDispatch(this, mNfcAdapter);
    }

    @Override
    protected void onPause() {
        Log.d("dream","***onPause()");
        // Dispatch must be disabled before the activity finishes pausing, so this call comes
        // before super.onPause.
        stopForegroundDispatch(this, mNfcAdapter);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    IntentFilter[] mWriteTagFilters;
    IntentFilter[] mNdefExchangeFilters;
    PendingIntent mNfcPendingIntent;
    /**
     * Set when the write prompt opens and cleared after a successful write.
     */
    private boolean mWriteMode = false;

    @Override protected void onNewIntent(Intent intent) {
        Log.d("dream","***onNewIntent()");
        // Only handle tags while the write dialog is showing
        if (dialogWriteVcard != null & !dialogWriteVcard.isShowing()){
            return;
        }
        // Reads the Tag from the intent and parses its content to choose a format. Newer tags
        // carry a version record and are parsed with handlerNFCIntentWhichHasVer. Older tags go
        // through readTagMi and handlerNFCIntent instead.
        try{
            detectedTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String nfcIntentContent = NFCUtils.handlerNFCIntentForDongBa(intent);
            boolean mIsNewOs = NFCUtils.isNewOsForDongBa(nfcIntentContent);
            LogUtils.logDebug("***mIsNewOs"+mIsNewOs);
            VCard vCard = null;
            if (mIsNewOs){
                nfcIntentContent = NFCUtils.handlerNFCIntentWhichHasVer(intent);
                LogUtils.logDebug("***nfcContent"+nfcIntentContent);
                vCard = NFCUtils.getVCard(nfcIntentContent);
                // The serial and uid stored on the tag drive the ownership check. They are also
                // kept in fields because getNoteAsNdef reads QTSN.
                QTSN = vCard.getSn();
                QTUid = vCard.getUid();

                LogUtils.logDebug("***name="+vCard.getName()
                        +",phone="+vCard.getMobile()
                        +",email="+ vCard.getEmail()
                        +",sn="+QTSN+",uid="+QTUid);

                LogUtils.logDebug("***detected tag is null = "+(detectedTag==null));
                if (detectedTag!=null){
                    // A tag that fails the ownership check gets a toast and is left untouched. The
                    // dialog stays open, so another tag can be presented.
                    if (!NFCUtils.isMyChiliQT2(this,QTSN,QTUid)){
                        Utils.showToast(this,getString(R.string.nfc_vcard_set_not_your_device));
                        return;
                    }else {
                        // For the newer format the version, serial and MAC records read from the
                        // tag are written back together with the new card.
                        boolean writeTagSuccess = writeTag(getNoteAsNdefNew(vCard), detectedTag);
                        if (writeTagSuccess){
                            Utils.showToast(this,getString(R.string.nfc_vcard_write_tag_success));
                            if (dialogWriteVcard!=null){
                                if (dialogWriteVcard.isShowing()){
                                    dialogWriteVcard.dismiss();
                                }
                            }
                            // After a successful write the dialog closes, write mode is cleared
                            // and the upload starts. The server is updated only with values that
                            // reached the tag.
                            mWriteMode = false;
                            UploadVcardInfoThread uploadVcardInfoThread = new UploadVcardInfoThread();
                            uploadVcardInfoThread.start();

                        }else {
                            Utils.showToast(this,getString(R.string.nfc_vcard_write_tag_fail));
                        }
                    }
                }

            }else {
                // Reset before each read so readTagMi's result belongs to this tag alone. The
                // return value of readTagMi is not checked: on failure QTSNPage simply stays
                // empty.
                QTSNPage="";
                readTagMi(detectedTag);
                nfcIntentContent = NFCUtils.handlerNFCIntent(intent);
                LogUtils.logDebug("****nfc content="+nfcIntentContent);
                vCard = NFCUtils.getVCard(nfcIntentContent);
                QTSN = vCard.getSn();
                QTUid = vCard.getUid();

                LogUtils.logDebug("***name="+vCard.getName()
                        +",phone="+vCard.getMobile()
                        +",email="+ vCard.getEmail()
                        +",sn="+QTSN+",uid="+QTUid);

                LogUtils.logDebug("***detected tag is null = "+(detectedTag==null));
                if (detectedTag!=null){
                    // If the NDEF content has no serial, the serial read from raw pages is used.
                    // If both are empty, nothing is written and no message is shown.
                    if (TextUtils.isEmpty(QTSN)){
                        QTSN =QTSNPage;
                    }
                    if (!TextUtils.isEmpty(QTSN)){
                        if (!NFCUtils.isMyChiliQT2(this,QTSN,QTUid)){
                            Utils.showToast(this,getString(R.string.nfc_vcard_set_not_your_device));
                            return;
                        }else {
                            // Older tags get the two-record message from getNoteAsNdef.
                            boolean writeTagSuccess = writeTag(getNoteAsNdef(), detectedTag);
                            if (writeTagSuccess){
                                Utils.showToast(this,getString(R.string.nfc_vcard_write_tag_success));
                                if (dialogWriteVcard!=null){
                                    if (dialogWriteVcard.isShowing()){
                                        dialogWriteVcard.dismiss();
                                    }
                                }
                                mWriteMode = false;
                                UploadVcardInfoThread uploadVcardInfoThread = new UploadVcardInfoThread();
                                uploadVcardInfoThread.start();

                            }else {
                                Utils.showToast(this,getString(R.string.nfc_vcard_write_tag_fail));
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Set for each tag in onNewIntent before any write method runs.
     */
    private String QTSN = "";
    private String QTUid = "";
    /**
     * Builds a four-record message in this order: version text, serial text, MAC address text,
     * then the vCard MIME record. The first three values come from the VCard parsed off the tag
     * itself, and the card fields come from the shared name, phone and email.
     */
    private NdefMessage getNoteAsNdefNew(VCard vCard) {

        NdefRecord recordVer = NFCUtils.getNdefMsg_from_RTD_TEXT(vCard.getVer(), true,false);


        String qtsn = vCard.getSn();

        String mac_address = vCard.getMacAddress();

        NdefRecord recordSn = NFCUtils.getNdefMsg_from_RTD_TEXT(qtsn, true,false);

        NdefRecord recordMacAddress = NFCUtils.getNdefMsg_from_RTD_TEXT(mac_address, true,false);



        // Unlike getNoteAsNdef, this payload carries a UID line with the account uid. For example,
        // the name Ann yields the lines "N:;Ann;;;" and "FN:Ann".
        String payload = "BEGIN:VCARD\n\n" +
                "VERSION:2.1\n\n" +
                "N:;" + name+ ";;;\n"
                +"FN:" + name + "\n\n"
                +"TEL;CELL:" + phone + "\n\n"
                +"EMAIL;HOME:" + email+"\n\n"
                + "UID:"+User.getInstance().getUid()
                + "\n\n"
                +"END:VCARD\n\n";

        // A MIME-media record of type text/x-vCard with an empty id. The payload is encoded as
        // UTF-8 to match the type bytes.
        NdefRecord vcardMimeRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
                "text/x-vCard".getBytes(Charset.forName("UTF-8")), new byte[0],
                payload.getBytes(Charset.forName("UTF-8")));


        return new NdefMessage(new NdefRecord[] {
                recordVer,recordSn,recordMacAddress,vcardMimeRecord
        });
    }



    /**
     * Routes tag intents to the given activity while it is in the foreground. There are three
     * filters: NDEF discovery limited to text/plain, tech discovery and plain tag discovery.
     */
    public static void setupForegroundDispatch(final Activity activity, NfcAdapter adapter) {
        final Intent intent = new Intent(activity.getApplicationContext(), activity.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        final PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent, 0);

        IntentFilter[] filters = new IntentFilter[3];

        filters[0] = new IntentFilter();
        filters[0].addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
        filters[0].addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // An invalid MIME type here is turned into a RuntimeException, so the failure surfaces
            // at once instead of silently disabling the filter.
            filters[0].addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException ex) {
            ex.printStackTrace();
            throw new RuntimeException("Check your mime type.");
        }

        // Each inner array holds a single technology. The outer array is an OR of its entries, so
        // a tag supporting any one of NfcV, NfcA or MifareUltralight matches.
        String[][] techList = new String[][]{ new String[] { NfcV.class.getName()},
                new String[] { NfcA.class.getName() }, new String[] { MifareUltralight.class.getName() } };


        filters[1] = new IntentFilter();
        filters[1].addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
        filters[1].addCategory(Intent.CATEGORY_DEFAULT);

        filters[2] = new IntentFilter();
        filters[2].addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
        filters[2].addCategory(Intent.CATEGORY_DEFAULT);


        adapter.enableForegroundDispatch(activity, pendingIntent, filters, techList);
    }

    public static void stopForegroundDispatch(final Activity activity, NfcAdapter adapter) {
        adapter.disableForegroundDispatch(activity);
    }

    /**
     * Disables NDEF push and foreground dispatch
     */
    private void disableNdefExchangeMode() {
        mNfcAdapter.disableForegroundNdefPush(this);
        mNfcAdapter.disableForegroundDispatch(this);
    }

    /**
     * An alternative dispatch setup that matches only ACTION_TAG_DISCOVERED, with no tech list,
     * and uses the pending intent built in onCreate.
     */
    private void enableTagWriteMode() {
        mWriteMode = true;
        IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        mWriteTagFilters = new IntentFilter[] { tagDetected };
        mNfcAdapter.enableForegroundDispatch(this, mNfcPendingIntent, mWriteTagFilters, null);
    }

    /**
     * Builds an NDEF message with an SN/UID text record and a vCard MIME record
     */
    private NdefMessage getNoteAsNdef() {

        // The text record holds the serial, a newline, "UID:" and the current account uid. The
        // serial comes from QTSN, so onNewIntent must set it first.
        NdefRecord record1 = NFCUtils.getNdefMsg_from_RTD_TEXT(QTSN +"\nUID:"+User.getInstance().getUid(), true,false);


        String payload = "BEGIN:VCARD\n\n" +
                "VERSION:2.1\n\n" +
                "N:;" + name+ ";;;\n"
                +"FN:" + name + "\n\n"
                +"TEL;CELL:" + phone + "\n\n"
                +"EMAIL;HOME:" + email+"\n\n"
                +"END:VCARD\n\n";

        NdefRecord vcardMimeRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
                "text/x-vCard".getBytes(Charset.forName("UTF-8")), new byte[0],
                payload.getBytes(Charset.forName("UTF-8")));


        return new NdefMessage(new NdefRecord[] {
                record1,vcardMimeRecord
        });
    }


    /**
     * Writes a prepared NDEF message. A tag that already supports Ndef is connected, checked for
     * writability and capacity, then written. Otherwise the tag is formatted with the message if
     * it is NdefFormatable. A tag that is neither yields false. The method returns true only when
     * a write or format call completes without an exception.
     */
    boolean writeTag(NdefMessage message, Tag tag) {


        boolean result = false;

        // The size is taken from the serialized message before connecting. It is compared with the
        // tag's capacity below: for example, a 200-byte message on a tag whose getMaxSize is 137
        // gets a toast and returns false.
        int size = message.toByteArray().length;

        Ndef ndef = Ndef.get(tag);
        try {
            if (ndef != null) {
                ndef.connect();

                if (!ndef.isWritable()) {
                    Utils.showToast(this, getString(R.string.nfc_tag_read_only));
                    return result;
                }

                if (ndef.getMaxSize() < size) {
                    Utils.showToast(this, getString(R.string.nfc_tag_memory_not_enough));
                    return result;
                }

                ndef.writeNdefMessage(message);
                // The finally block closes ndef again. Any IOException from that second close is
                // caught there, so it cannot change the result.
                ndef.close();
                result = true;
            } else {
                NdefFormatable format = NdefFormatable.get(tag);
                if (format != null) {
                    try {
                        format.connect();
                        format.format(message);
                        result = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return result;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                if (ndef != null) {
                    ndef.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }


    /**
     * Writes four fixed ASCII strings to pages 65 through 68. Each Ultralight page is 4 bytes, and
     * writePage needs exactly 4 bytes, which each string supplies. A tag without Ultralight
     * support makes get return null, and the exception from connect is caught, so the result is
     * false.
     */
    boolean writeTag(Tag tag) {
        boolean result = false;

        MifareUltralight mifareUlTag = MifareUltralight.get(tag);
        try{
            mifareUlTag.connect();

            byte[] writeBlock1Data = "abcd".getBytes(Charset.forName("US-ASCII"));
            mifareUlTag.writePage(65, writeBlock1Data);

            byte[] writeBlock1Data2 = "efgh".getBytes(Charset.forName("US-ASCII"));
            mifareUlTag.writePage(66, writeBlock1Data2);

            byte[] writeBlock1Data3 = "ijkl".getBytes(Charset.forName("US-ASCII"));
            mifareUlTag.writePage(67, writeBlock1Data3);

            byte[] writeBlock1Data4 = "mnop".getBytes(Charset.forName("US-ASCII"));
            mifareUlTag.writePage(68, writeBlock1Data4);

            mifareUlTag.close();
            return true;


        }catch (Exception e){
            e.printStackTrace();
        }


        return result;
    }



    /**
     * Reads raw Ultralight pages to recover the serial on older tags. readPages returns four
     * pages, 16 bytes, starting at the given page. Pages from 5 are only logged, and pages from 6
     * are parsed. It returns true only when parsing succeeds.
     */
    public static boolean readTagMi(Tag tag) {
        boolean result = false;

        MifareUltralight mifareUlTag = MifareUltralight.get(tag);
        try{
            mifareUlTag.connect();

            byte[] readBlock2Data = mifareUlTag.readPages(5);

            LogUtils.logDebug("***page info="+new String(readBlock2Data,Charset.forName("US-ASCII")));

            byte[] readBlock3Data = mifareUlTag.readPages(6);
            String pageString = new String(readBlock3Data,Charset.forName("US-ASCII"));


            // The 12-character substring needs a 'Q' at index 4 or lower in the 16 bytes read.
            // With no 'Q', indexOf gives -1 and substring throws. With 'Q' at index 5, the end
            // index 17 passes 16 and also throws. Either way the exception is caught, QTSNPage
            // keeps its previous value and false is returned.
            LogUtils.logDebug("PYH","LMO测试nfc获得Sn:"+pageString);
            // The serial number starts at the first 'Q' and is 12 characters long
            QTSNPage = pageString.substring(pageString.indexOf("Q"),pageString.indexOf("Q")+12);


            LogUtils.logDebug("***page info="+pageString+", qtsn page="+QTSNPage);

            // The finally block closes the tag again, which also covers the exception path where
            // this line is skipped.
            mifareUlTag.close();
            return true;


        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                if (mifareUlTag != null) {
                    mifareUlTag.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return result;
    }
}
