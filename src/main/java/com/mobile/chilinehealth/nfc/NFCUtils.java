/*
 * Static helpers for reading NFC tags that carry text records, and for acting on what they
 * contain. The three intent handlers take an NFC intent and return one newline-joined string. They
 * read records from the intent's NDEF message extras for NDEF_DISCOVERED with text/plain, or
 * connect to the tag through processNdefData for TECH_DISCOVERED. getQ2SN, getVCard and
 * isNewOsForDongBa then split that string into a serial, device fields and contact fields;
 * isMyChiliQT2 compares a serial with the ring device stored on the User singleton, and addContact
 * writes contact fields into the system contacts provider. The other methods are separate device
 * checks and a broadcast to the sync layer; the cached keyguard lock is the only shared state.
 */
package com.mobile.chilinehealth.nfc;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.camera.MainActivity;
import com.mobile.chilinehealth.sync.SyncManager;
import com.mobile.chilinehealth.utils.LogUtils;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class NFCUtils {

    /**
     * Shared by every unlockPhone call, so a later re-enable acts on the same lock an earlier call
     * disabled; it is created from whichever Context is passed first.
     */
    private static KeyguardManager.KeyguardLock sKeyguardLock;

    /**
     * A single KeyguardLock tagged "unlock" is created on first use and reused. Passing true
     * re-enables the keyguard and false disables it.
     */
    public static void unlockPhone(boolean open, Context context) {
        KeyguardManager km = (KeyguardManager) context
                .getSystemService(context.KEYGUARD_SERVICE);
        // The lock is created only once; later calls reuse it even if a different Context is
        // passed.
        if (sKeyguardLock == null) {
            sKeyguardLock = km.newKeyguardLock("unlock");
        }
        if (open) {
            KeyguardManager.KeyguardLock lk = sKeyguardLock;
            lk.reenableKeyguard();
        } else {
            KeyguardManager.KeyguardLock lk = sKeyguardLock;
            lk.disableKeyguard();
        }
    }

    @SuppressLint("NewApi")
    public static String processNdefData(Tag mTag) {
        String result = "";
        Ndef ndef = null;
        try {
            ndef = Ndef.get(mTag);
            if (ndef != null) {
                ndef.connect();
                String type = ndef.getType();
                Log.d("dream", "***process ndef type卡片类型="+ type);
                NdefMessage ndefMesg = ndef.getNdefMessage();
                // Records after the first one are ignored here.
                NdefRecord mNdefRecord = ndefMesg.getRecords()[0];

                if (mNdefRecord != null) {
                    result += new String(mNdefRecord.getPayload(), "UTF-8");
                }
                Log.d("dream", "***result=" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // isConnected is checked so close is attempted only when connect got through.
                if (ndef != null && ndef.isConnected())
                    ndef.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * For a text/plain NDEF intent, the result is the text of the first record of the first
     * message, then "\n", then the raw UTF-8 payloads of every other record in every message,
     * joined with no separator. For a TECH_DISCOVERED intent it is whatever processNdefData
     * returns. For any other action, other MIME type or caught failure, it is the text gathered so
     * far, possibly "".
     */
    public static String handlerNFCIntent(Intent intent) {
        StringBuffer sb = new StringBuffer();

        try {
            Tag detectedTag = (Tag) intent
                    .getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String action = intent.getAction();
            Log.d("dream", "***handleIntent()--action=" + action);

            NdefMessage[] msgs = null;
            int contentSize = 0;
            NdefRecord ndefRecord1 = null;
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
                String type = intent.getType();
                Log.d("dream", "***type=" + type);
                if ("text/plain".equals(type)) {
                    Parcelable[] rawMsgs = intent
                            .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
                    // Each raw Parcelable is cast to NdefMessage; contentSize only sums the
                    // serialized sizes and is not read afterwards.
                    if (rawMsgs != null) {
                        msgs = new NdefMessage[rawMsgs.length];
                        for (int i = 0; i < rawMsgs.length; i++) {
                            msgs[i] = (NdefMessage) rawMsgs[i];
                            contentSize += msgs[i].toByteArray().length;
                        }
                    }
                    try {
                        if (msgs != null) {
                            for (int i = 0; i < msgs.length; i++) {
                                NdefRecord[] records = msgs[i].getRecords();
                                for (int j = 0; j < records.length; j++) {
                                    NdefRecord mRecord = records[j];
                                    // The first record of the first message is left out here
                                    // because it is parsed separately as a text record below. For
                                    // example, with records A,B,C in message 0 and D in message 1,
                                    // sb ends up as B+C+D.
                                    if(  (i==0 && j==0) ){

                                    }else{
                                        sb.append(new String(mRecord.getPayload(),
                                                "UTF-8"));
                                    }

                                }
                                // Only message 0 supplies the record that becomes the first line
                                // of the result.
                                if (i == 0) { // 如果第一段数据
                                    ndefRecord1 = records[0];
                                }
                            }
                            Log.d("dream", "***result=" + sb.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("dream", "Wrong mime type: " + type);
                }
            } else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {

                // detectedTag comes from EXTRA_TAG; if it is absent, this line throws and the
                // outer catch returns the empty buffer.
                String[] techList = detectedTag.getTechList();
                Log.d("dream", "***tech list size=" + techList.length);
                for (String tech : techList) {
                    Log.d("dream", "***tech=" + tech);
                    if (tech.equals(Ndef.class.getName())) {

                        System.out.println("Ndef");
                        sb.append(processNdefData(detectedTag));
                        break;
                    }
                }

            }

            // ndefRecord1 is set only on the NDEF_DISCOVERED path, so TECH_DISCOVERED results
            // never get the extra first line.
            if ( ndefRecord1 != null) {
                TextRecord textRecord1=	TextRecord.parse(ndefRecord1);
                return textRecord1.getText() +"\n"+ sb.toString();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();

    }

    /**
     * Returns the part of the record before "BEGIN:VCARD", or the whole record when there is no
     * vCard marker, and returns "" unless the record contains "Q2" somewhere. For example,
     * "Q2AB12BEGIN:VCARD\nFN:..." gives "Q2AB12". Note that "Q2" is matched anywhere in the
     * string, not only at the start.
     */
    public static String getQ2SN(String record) {
        String sn = "";
        try {
            if ( !TextUtils.isEmpty(record)  && record.contains("Q2")) {
                if (record.contains("BEGIN:VCARD")) {
                    sn = record.substring(0, record.indexOf("BEGIN:VCARD"));
                } else {
                    sn = record;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sn;
    }

    /**
     * Splits the text on "\n" and fills a VCard from lines recognised by prefix; unrecognised
     * lines are skipped. On an exception, the VCard filled so far is returned, so a caller gets an
     * object back rather than null.
     */
    public static VCard getVCard(String record) {


        VCard vCard = new VCard();
        try {

            Pattern pattern = Pattern.compile("\n");

            String[] result = pattern.split(record);

            for (int i = 0; i < result.length; i++) {
                String cardInfo = result[i];
                // A version line must be exactly five characters, such as "VER10".
                if ( cardInfo.startsWith("VER") &&  cardInfo.length()==5   ){  // VER10
                    vCard.setVer(  cardInfo);
                }
                // This check stands apart from the else-if chain below, so any 12-character line
                // beginning "00" or "88" is stored as the MAC address, whatever else it matches.
                if ( (cardInfo.startsWith("00") || cardInfo.startsWith("88") )&&  cardInfo.length()==12   ){
                    vCard.setMacAddress( cardInfo);
                }

                // For prefixed fields, only the text after the prefix is stored. For example,
                // "TEL;CELL:12345" stores "12345". A Q2 line is stored whole, prefix included.
                if ( cardInfo.startsWith("FN:")){
                    String name = cardInfo.substring( "FN:".length());
                    vCard.setName(name);
                }else if (cardInfo.startsWith("EMAIL;HOME:")  ){
                    String	email = cardInfo.substring( "EMAIL;HOME:".length());
                    vCard.setEmail(email);
                }else if (cardInfo.startsWith("TEL;CELL:") ){
                    String 	mobile = cardInfo.substring( "TEL;CELL:".length());
                    vCard.setMobile(mobile);
                }else if (  cardInfo.startsWith("Q2") ){
                    String 	sn =  cardInfo;
                    vCard.setSn(sn);
                }else if ( cardInfo.startsWith("UID:")) {
                    String	uid = cardInfo.substring( "UID:".length());
                    vCard.setUid(uid);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return vCard;
    }


    // 用于呈现短的纯文本，会以屏幕键盘输入的文字和语言
    public static NdefRecord getNdefMsg_from_RTD_TEXT(String str_Content, boolean flag_Encode_in_UTF8,
                                                      boolean flagAddAAR) {
        if (str_Content == null) {
            str_Content = "";
        }
        LogUtils.logDebug("into getNdefMsg_from_RTD_TEXT");
        Locale locale = new Locale("en", "US");
        byte[] langBytes = locale.getLanguage().getBytes(Charset.forName("US-ASCII"));

        Charset utfEncoding = flag_Encode_in_UTF8 ? Charset.forName("UTF-8") : Charset.forName("UTF-16");
        // Bit 7 of the status byte flags UTF-16. The low bits hold the language-code length, which
        // is 2 for "en".
        int utfBit = flag_Encode_in_UTF8 ? 0 : (1 << 7);
        char status = (char) (utfBit + langBytes.length);

        byte[] textBytes = str_Content.getBytes(utfEncoding);

        byte[] data = new byte[1 + langBytes.length + textBytes.length];
        data[0] = (byte) status;
        System.arraycopy(langBytes, 0, data, 1, langBytes.length);
        System.arraycopy(textBytes, 0, data, 1 + langBytes.length, textBytes.length);

        // 假设为短纯文本
        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0],
                data);
    }

    /**
     * Opens the app's camera activity. Failures such as a missing activity are only printed, not
     * rethrown.
     */
    public static  void startCamera(Context context){
        try {
            Intent i = new Intent(context,MainActivity.class);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * True only for a non-empty serial that starts with "Q2". Unlike getQ2SN, a "Q2" in the middle
     * of the string does not count.
     */
    public static boolean isChiliQT2(String sn){
        boolean isMyChiliQT2 =false;

        try {
            if ( !TextUtils.isEmpty(sn)  && sn.startsWith("Q2")) {
                isMyChiliQT2=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMyChiliQT2;
    }


    /**
     * True only when sn starts with "Q2" and exactly equals the serial of the ring device stored
     * on User.getInstance(). If there is no stored device, isMySn stays false, so the result is
     * false.
     */
    public static boolean isMyChiliQT2(Context context,String sn,String uid){
        boolean isMyChiliQT2 =false;
        boolean isQT2=false;
        boolean isMySn=false;
        boolean isMyUid=false;
        try {
            isQT2=isChiliQT2(sn);
            if( isQT2 ){
                if ( User.getInstance().getRingDevice() !=null &&
                        !TextUtils.isEmpty( User.getInstance().getRingDevice().getSn() ) &&
                        sn.equals( User.getInstance().getRingDevice().getSn() ) ) {
                    isMySn=true;
                }
                // isMyUid is set without any check, so in practice the result depends only on the
                // serial tests.
                isMyUid=true;

                LogUtils.logDebug("***&&&isQT2="+isQT2+",isMySn="+isMySn+",isMyUid="+isMyUid+"device.mDid="
                         +  User.getInstance().getRingDevice().getSn() +",sn="+sn);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The combined flag is computed after the try block, so an exception thrown during logging
        // still leaves the flags already set in place.
        isMyChiliQT2=(isQT2 && isMySn && isMyUid);
        return isMyChiliQT2;
    }


    // 程序是否已切到后台
    public static boolean isApplicationBroughtToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Scans up to 100 running tasks and stops at the first one whose top and base activities both
     * belong to MyApplication.PACKAGE_NAME. A task whose root is another app does not count.
     */
    public static boolean isApplicationInRunning(Context context) {
        ActivityManager mActivityManager = null;
        boolean isAppRunning = false;
        try {
            mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = mActivityManager.getRunningTasks(100);

            for (ActivityManager.RunningTaskInfo info : list) {
                if (info.topActivity.getPackageName().equals(
                        MyApplication.PACKAGE_NAME)
                        && info.baseActivity.getPackageName().equals(
                        MyApplication.PACKAGE_NAME)) {
                    isAppRunning = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.logDebug("****is application in running=" + isAppRunning);

        return isAppRunning;
    }

    /**
     * Adds a contact with name, mobile number and home email.
     *
     * @return 0 if a contact with the same name and number exists, 1 if added, 2 on error
     */
    public static int addContact(Context context,String name ,String phoneNumber,String email) {
        // Stays 0 only on the early return for an existing duplicate; each later path sets it to 1
        // or 2.
        int addState=0;// 0: same contact already exists

        try {

            // 查询联系人数据
            Cursor mCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,  ContactsContract.Contacts.Data.MIMETYPE + " =? AND "
                            + ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME + " =?",
                    new String[] {ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name }, null);
            // Collects every raw contact whose given name equals name exactly, so that the
            // phone-number check is limited to those contacts.
            if (mCursor != null && mCursor.moveToFirst()) {
                // 获取联系人的ID号
                String mRawContactIdString = "(";
                do {

                    long mRawContactId = mCursor.getLong(mCursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                    mRawContactIdString += mRawContactId+",";

                } while (mCursor.moveToNext());

                // Drops the trailing comma and closes the list. For example, raw ids 12 and 15
                // turn "(12,15," into "(12,15)" for the SQL IN clause.
                mRawContactIdString=mRawContactIdString.substring(0, mRawContactIdString.length()-1);
                mRawContactIdString+=")";
                // The ids are inserted into the SQL text directly, while the MIME type and number
                // are bound arguments. The number must match the stored NUMBER string exactly.
                Cursor mCursor1=context.getContentResolver().
                        query(ContactsContract.Data.CONTENT_URI,
                                null,
                                ContactsContract.Data.MIMETYPE+" =? AND "+ContactsContract.Data.RAW_CONTACT_ID+" in "+mRawContactIdString
                                        +" AND "+ContactsContract.CommonDataKinds.Phone.NUMBER+"=?",
                                new String[] {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,phoneNumber},
                                null);
                // A match on both name and number counts as the same person, and nothing is
                // inserted.
                if (mCursor1!=null && mCursor1.moveToFirst()) {
                    // 找到相同姓名和电话，判定是同一个联系人
                    LogUtils.logDebug("phonenumber and name exist the same");
                    if (mCursor1!=null) mCursor1.close();
                    if (mCursor!= null) mCursor.close();
                    return addState;
                }

                if (mCursor1!=null) mCursor1.close();
            }
            // The name cursor is closed on every path that reaches the inserts, whether or not a
            // name match was found.
            if (mCursor!= null) mCursor.close();

            // 完成对联系人信息的查询，下面是对相关信息的插入
            // 步骤 1
            ContentValues values = new ContentValues();
            // 在内容提供者中增加一个空行，取得一个id值
            Uri rawContactUri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
            // The new raw contact's id, taken from the returned URI, links the name, phone and
            // email rows inserted below. If any insert throws, the method returns 2.
            long rawContactId = ContentUris.parseId(rawContactUri);

            // 步骤 2
            // 将姓名和id放入到StructuredName数据表中
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,name);
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            // 步骤 3
            // 将手机号和id放入Phone数据表中
            values.clear();
            values.put(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber);
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                    ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

            // 步骤 4
            // 将email和id加入到email表中
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Email.DATA, email);
            values.put(ContactsContract.CommonDataKinds.Email.TYPE,
                    ContactsContract.CommonDataKinds.Email.TYPE_HOME);
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

            addState=1;

        } catch (Exception e) {
            addState=2;
            e.printStackTrace();

        }

        return addState;
    }
    /**
     * Broadcasts SyncManager.ACTION_WRITE_CAMERA_MODE with the extras "command" = 0x2A and "arg1"
     * = 1 for whatever receiver handles that action; nothing here waits for a reply.
     */
    public static void sendCommandTakePicture(Context context) {
        LogUtils.logDebug("camera", "***收到'發送拍照(模式)的指令给手环'***");

        Intent setScreenModeIntent=new Intent(SyncManager.ACTION_WRITE_CAMERA_MODE);
        Bundle mBundle=new Bundle();
        mBundle.putInt("command", 0x2A);
        mBundle.putInt("arg1", 1);
        setScreenModeIntent.putExtras(mBundle);
        context.sendBroadcast(setScreenModeIntent);
    }

    /**
     * False when the device has no NFC adapter, when NFC is switched off, or when the lookup
     * throws.
     */
    public static  boolean isNfcEnable(Context mcontext){
        boolean isNfcEnable=false;
        try{
            NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(mcontext);
            if (mNfcAdapter != null) {
                if (mNfcAdapter.isEnabled()) {
                    isNfcEnable=true;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return isNfcEnable;
    }

    /**
     * Checks the permission against MyApplication.PACKAGE_NAME rather than context's package, and
     * returns false if the lookup throws.
     */
    public static boolean  hasGetPermission(Context context, String permission ) {
        boolean hasPermission=false;

        try {
            PackageManager pkm = context.getPackageManager();
            hasPermission = (pkm.checkPermission(  permission, MyApplication.PACKAGE_NAME  ) == PackageManager.PERMISSION_GRANTED);
            LogUtils.logDebug("***has permission-->"+hasPermission +" for "+permission);

            // The settings intent is built here but never started or returned.
            Intent i=new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            String pkg = "com.android.settings";
            String cls = "com.android.settings.applications.InstalledAppDetails";

            i.setComponent(new ComponentName(pkg, cls));
            i.setData(Uri.parse("package:"+ MyApplication.PACKAGE_NAME));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasPermission;
    }
    //-------------------------------------------------------------for dongba----------------------------------------------

    public static String handlerNFCIntentForDongBa(Intent intent) {
        StringBuffer sb = new StringBuffer();

        try {
            Tag detectedTag = (Tag) intent
                    .getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String action = intent.getAction();
            Log.d("dream", "***handleIntent()--action=" + action);

            NdefMessage[] msgs = null;
            int contentSize = 0;
            NdefRecord ndefRecord1 = null;
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
                String type = intent.getType();
                Log.d("dream", "***type=" + type);
                if ("text/plain".equals(type)) {
                    Parcelable[] rawMsgs = intent
                            .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
                    if (rawMsgs != null) {
                        msgs = new NdefMessage[rawMsgs.length];
                        for (int i = 0; i < rawMsgs.length; i++) {
                            msgs[i] = (NdefMessage) rawMsgs[i];
                            contentSize += msgs[i].toByteArray().length;
                        }
                    }
                    try {
                        if (msgs != null) {
                            // If the first message has no records, this throws and is caught,
                            // ndefRecord1 stays null, and the method returns "".
                            ndefRecord1 = msgs[0].getRecords()[0];
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("dream", "Wrong mime type: " + type);
                }
            } else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {

                String[] techList = detectedTag.getTechList();
                Log.d("dream", "***tech list size=" + techList.length);
                for (String tech : techList) {
                    Log.d("dream", "***tech=" + tech);
                    if (tech.equals(Ndef.class.getName())) {
                        System.out.println("Ndef");
                        sb.append(processNdefData(detectedTag));
                        break;
                    }
                }

            }

            if ( ndefRecord1 != null) {
                TextRecord textRecord1=	TextRecord.parse(ndefRecord1);
                return textRecord1.getText() +"\n"+ sb.toString();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }



    /**
     * True only when the record starts with "VER". Empty or null input, a "Q" prefix without
     * "VER", and any other text all leave the default false.
     */
    public static  boolean  isNewOsForDongBa(String versionRecord) {

        boolean isNewOS=false;
        try {
            if (  TextUtils.isEmpty( versionRecord ) ) {
                isNewOS = false;

            }else  if  ( versionRecord.startsWith("VER")  ){
                isNewOS = true;
            }else  if ( versionRecord.startsWith("Q")  && !versionRecord.contains("VER") ){
                isNewOS = false;
            }
        } catch (Exception e) {
        }
        return isNewOS;
    }
    /**
     * Expects the first message to start with three text records. Their texts become the first
     * three lines of the result, followed by "\n" and the raw UTF-8 payloads of records from index
     * 3 onward in every message. The TECH_DISCOVERED path returns only processNdefData's payload.
     */
    public static String handlerNFCIntentWhichHasVer(Intent intent) {
        StringBuffer sb = new StringBuffer();

        try {
            Tag detectedTag = (Tag) intent
                    .getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String action = intent.getAction();
            Log.d("dream", "***handleIntent()--action=" + action);

            NdefMessage[] msgs = null;
            int contentSize = 0;
            NdefRecord ndefRecord1 = null;
            NdefRecord ndefRecord2 = null;
            NdefRecord ndefRecord3 = null;
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
                String type = intent.getType();
                Log.d("dream", "***type=" + type);
                if ("text/plain".equals(type)) {
                    Parcelable[] rawMsgs = intent
                            .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
                    if (rawMsgs != null) {
                        msgs = new NdefMessage[rawMsgs.length];
                        for (int i = 0; i < rawMsgs.length; i++) {
                            msgs[i] = (NdefMessage) rawMsgs[i];
                            contentSize += msgs[i].toByteArray().length;
                        }
                    }
                    try {
                        if (msgs != null) {
                            for (int i = 0; i < msgs.length; i++) {
                                NdefRecord[] records = msgs[i].getRecords();
                                for (int j = 0; j < records.length; j++) {
                                    NdefRecord mRecord = records[j];
                                    // 前三条记录单独解析，其余记录拼接
                                    if(   j >= 3   ){
                                        sb.append(new String(mRecord.getPayload(),
                                                "UTF-8"));
                                    }

                                }
                                // If message 0 has fewer than three records, this indexing throws
                                // after ndefRecord1 is set. The inner catch then leaves
                                // ndefRecord2 or ndefRecord3 null, and the method returns only the
                                // joined payloads.
                                if (i == 0) { // 如果第一段数据
                                    ndefRecord1 = records[0];
                                    ndefRecord2 = records[1];
                                    ndefRecord3 = records[2];
                                }
                            }
                            Log.d("dream", "***result=" + sb.toString());
                        }
                    } catch (Exception e) {
                        Log.e("CDH", "NFC写名片 01:", e);
                        e.printStackTrace();
                    }
                } else {
                    Log.d("dream", "Wrong mime type: " + type);
                }
            } else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {

                String[] techList = detectedTag.getTechList();
                Log.d("dream", "***tech list size=" + techList.length);
                for (String tech : techList) {
                    Log.d("dream", "***tech=" + tech);
                    if (tech.equals(Ndef.class.getName())) {
                        System.out.println("Ndef");
                        sb.append(processNdefData(detectedTag));
                        break;
                    }
                }

            }

            // All three records must be present; otherwise the method falls through and returns
            // only the joined payloads.
            if ( ndefRecord1 != null && ndefRecord2!=null && ndefRecord3!=null   ) {
                TextRecord textRecord1=	TextRecord.parse(ndefRecord1);
                TextRecord textRecord2= 	TextRecord.parse(ndefRecord2);
                TextRecord textRecord3= 	TextRecord.parse(ndefRecord3);
                return textRecord1.getText() +"\n"+ textRecord2.getText()  +"\n"+ textRecord3.getText()  +"\n"+ sb.toString();

            }
        } catch (Exception e) {
            Log.e("CDH", "NFC写名片 02:", e);
            e.printStackTrace();
        }
        return sb.toString();
    }

}
