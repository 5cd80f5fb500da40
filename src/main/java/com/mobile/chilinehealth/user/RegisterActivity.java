/*
 * Runs the account registration screen. It collects an email account, password, nickname, gender
 * and birthday, validates them on the UI thread when the register button is tapped, and then sends
 * the registration from a RegisterThread. The worker never touches views: it posts message codes
 * to myHandler, which shows or dismisses the progress dialog, shows toasts, or moves to the next
 * screen on success. On success the worker also inserts user rows through the content resolver and
 * writes an encrypted "account,password" file. The handler then starts a separate thread to bind
 * the ring device. The clickable flag is shared between the UI thread and the worker and keeps a
 * second registration from starting while one is running.
 */
package com.mobile.chilinehealth.user;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.BindDevicePost;
import com.mobile.chilinehealth.http.model.RegisterPost;
import com.mobile.chilinehealth.http.model.RegisterReturn;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.ArrayWheelAdapter;
import com.mobile.chilinehealth.view.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * The activity registers itself as click listener for the protocol link, back button, register
 * button, both gender images and the birthday row, and onClick dispatches on the view id.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = RegisterActivity.class.getSimpleName();

    /**
     * Values of Message.what that RegisterThread posts and that myHandler switches on; a code with
     * no case in the handler is silently ignored.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int REGISTER_SUCCESS = 5;
    private static final int LOGIN_FAIL = 6;
    private static final int LOGIN_SUCCESS = 7;
    private static final int CONNECTION_ERROR = 8;

    /**
     * Intent extra keys read back in onCreate and forwarded to RegisterTipsCertificateActivity on
     * success, so both screens must agree on these strings.
     */
    public static String BirthdayString = "birthday";
    public static String GendarString = "gendar";
    public static String NickNameString = "nickname";
    public static String FromRegister = "from_register";
    public static String EmailString = "email";
    public static String PASSWORD_STRING = "password";
    public static String INTENT_KEY_FROM = "from";
    public static String INTENT_KEY_THIRD_UID = "third_uid";
    public static String INTENT_KEY_THIRD_ACCOUNT = "third_account";
    private TextView mRegisterButton;// 注册按钮
    private CheckBox mAgreeProtocolBox;
    private TextView mProtocolView;  //协议
    private ImageView mBackImageView; // 返回按钮
    private EditText mEmailEditText; // 输入邮箱
    private EditText mPasswordEditText; // 输入密码
    private EditText mNickNameEditText; // 输入昵称
    private TextWatcher mWatcher;

    private LinearLayout mBirthdayLayout;
    private TextView mBirthdayYearValueView;
    private TextView mBirthdayMonthValueView;
    private TextView mBirthdayDayValueView;
    private Dialog mBirthdayDialog;
    private int mCurrentYear;
    private int mCurrentMonth;
    private int mCurrentDay;
    /**
     * Default birthday shown when the intent carries no birthday extra; onCreate overwrites all
     * three from a "year-month-day" string when one is present.
     */
    private int mBirthdayYearValue = 1983;
    private int mBirthdayMonthValue = 6;
    private int mBirthdayDayValue = 15;
    /**
     * Day counts per month, index 0 being January, valid only for the year last passed to
     * iniateDayInMonths; it must be filled before any code indexes it with month - 1.
     */
    private int[] daysinmonth = new int[12];
    private boolean isMaxYear = false;
    private boolean isMaxMonth = false;
  
    /**
     * Gender codes; mGendarValue is sent to the server as its decimal string, so male posts "0"
     * and female posts "1".
     */
    private int Gendar_Male = 0;
    private int Gendar_Female = 1;
    private int mGendarValue = Gendar_Male;// 默认性别
    private ImageView mGendarFemaleImageView; // 性别选择
    private ImageView mGendarMaleImageView; // 性别选择
    /**
     * Nickname bounds in characters for the text watcher and the click validation;
     * isLegalNickNameValue compares the same numbers against a GB2312 byte count instead.
     */
    private int NickNameMinLength = 2;
    private int NickNameMaxLength = 12;
    private String mEmailValue;
    private String mPasswordValue;
    private String mNickNameValue;
    private Dialog mProgressDialog;
    /**
     * Serial of the ring device captured in onCreate, or the empty string when the User singleton
     * has no device, and sent as the device serial number in the register post.
     */
    private String mDeviceId = "";
    private Resources resources;
    /**
     * The credentials file path is taken from LoginActivity, so both screens read and write the
     * same file.
     */
    private String mFileDiretory = LoginActivity.mFileDiretory;
    /**
     * Volatile because RegisterThread sets it back to true on failure while the UI thread reads
     * it; false means a registration attempt is in progress and register taps are ignored.
     */
    public volatile boolean clickable = true;

    /**
     * Registration source type from the intent, 0 by default, sent as fromType and passed on to
     * the next screen together with the third-party account and uid.
     */
    private int from = 0;
    private String thirdUid = "";
    private String thirdAccount = "";

    private View mAccountLayout;
    private View mNicknameLayout;
    private View mPasswordLayout;

    private String unitYear;
    private String unitMonth;
    private String unitDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        resources = getResources();
        
        // Extra parsing is wrapped so that a malformed birthday only prints a stack trace, for
        // example "1990-5" lacking a day or a non-numeric part; fields parsed before the failure
        // keep their new values. "1990-05-07" yields 1990, 5 and 7 because Integer.valueOf drops
        // the leading zero.
        try{
            Intent intent= getIntent();
            if(intent!=null){
                from=intent.getIntExtra(INTENT_KEY_FROM, 0);
                // The email extra fills both mEmailValue and thirdAccount, so it prefills the
                // account field below and is also posted as the third-party account.
                mEmailValue=thirdAccount=intent.getStringExtra(EmailString);
                thirdUid=intent.getStringExtra(INTENT_KEY_THIRD_UID);
                mNickNameValue=intent.getStringExtra(NickNameString);
                // A missing gender extra falls back to 0, which is Gendar_Male.
                mGendarValue=intent.getIntExtra(GendarString, 0);
                String mBirthday=intent.getStringExtra(BirthdayString);
                if(mBirthday!=null&&!mBirthday.equals("")){
                    String[] temp=mBirthday.split("-");
                    mBirthdayYearValue=Integer.valueOf(temp[0]);
                    mBirthdayMonthValue=Integer.valueOf(temp[1]);
                    mBirthdayDayValue=Integer.valueOf(temp[2]);
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

        unitYear = resources.getString(R.string.unit_year);
        unitMonth = resources.getString(R.string.unit_month);
        unitDay = resources.getString(R.string.unit_day);

        mProtocolView = (TextView) findViewById(R.id.protocol_tv);
        mProtocolView.setOnClickListener(this);
        mProtocolView.setText("《"+getResources().getString(R.string.chili_protocol)+"》");
        mRegisterButton = (TextView) findViewById(R.id.btn_register);
        mBackImageView = (ImageView) findViewById(R.id.btn_back);
        mRegisterButton.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);

        mEmailEditText = (EditText) findViewById(R.id.account_values);
        mAccountLayout = (LinearLayout) findViewById(R.id.account_layout);
        // Each focus listener swaps the background of the enclosing row rather than the EditText
        // itself, so the whole row appears pressed while its field has focus.
        mEmailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mAccountLayout.setBackgroundResource(R.drawable.input_gray_press);
                }else{
                    mAccountLayout.setBackgroundResource(R.drawable.input_gray_bg);
                }
            }
        });
        mNickNameEditText = (EditText) findViewById(R.id.nicknames_values);
        mNicknameLayout = findViewById(R.id.nickname_layout);
        mNickNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mNicknameLayout.setBackgroundResource(R.drawable.input_gray_press);
                }else{
                    mNicknameLayout.setBackgroundResource(R.drawable.input_gray_bg);
                }
            }
        });
        mPasswordEditText = (EditText) findViewById(R.id.password_values);
        mPasswordLayout = findViewById(R.id.password_layout);
        mPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mPasswordLayout.setBackgroundResource(R.drawable.input_gray_press);
                }else{
                    mPasswordLayout.setBackgroundResource(R.drawable.input_gray_bg);
                }
            }
        });
        mAgreeProtocolBox = (CheckBox) findViewById(R.id.agree_protocol_image);
        // Caps the nickname at NickNameMaxLength characters as it is typed or pasted; only
        // afterTextChanged does any work.
        mWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // The cursor positions are captured before editing because deleting shifts them;
                // the loop keeps start and end in step with each deletion.
                int editStart = mNickNameEditText.getSelectionStart();
                int editEnd = mNickNameEditText.getSelectionEnd();
                // 先去掉监听器，否则会出现栈溢出
                mNickNameEditText.removeTextChangedListener(mWatcher);
                
                // Characters just before the cursor are removed one at a time until the text fits.
                // With 12 characters and the cursor at 12, typing one more gives length 13 and
                // cursor 13, so s.delete(12, 13) drops it and the cursor goes back to 12.
                while (mNickNameEditText.getEditableText().toString().length() > NickNameMaxLength) {
                    // 删除多余输入的字（不会显示出来）
                    s.delete(editStart - 1, editEnd);
                    editStart--;
                    editEnd--;
                }
                // The cursor is restored and the watcher re-added only after trimming, so later
                // edits are capped again.
                mNickNameEditText.setSelection(editStart);
                mNickNameEditText.addTextChangedListener(mWatcher);
            }
        };
        mNickNameEditText.addTextChangedListener(mWatcher);
        
        mBirthdayLayout = (LinearLayout) findViewById(R.id.birthday_layout);
        mBirthdayLayout.setOnClickListener(this);

        mBirthdayYearValueView = (TextView) findViewById(R.id.birthday_year_value);
        mBirthdayMonthValueView = (TextView) findViewById(R.id.birthday_month_value);
        mBirthdayDayValueView = (TextView) findViewById(R.id.birthday_day_value);

        // These text views hold the confirmed birthday; iniateBirthdayWheelView reads its starting
        // values back from them.
        mBirthdayYearValueView.setText(mBirthdayYearValue + "");
        mBirthdayMonthValueView.setText(mBirthdayMonthValue + "");
        mBirthdayDayValueView.setText(mBirthdayDayValue + "");

        // The device serial is read once here, so a device attached after this screen opens is not
        // included in the register post.
        if(User.getInstance().getRingDevice()!=null){
            mDeviceId= User.getInstance().getRingDevice().getSn();
        }

        mGendarFemaleImageView = (ImageView) findViewById(R.id.gendar_female_select);
        mGendarMaleImageView = (ImageView) findViewById(R.id.gendar_male_select);
        mGendarFemaleImageView.setOnClickListener(this);
        mGendarMaleImageView.setOnClickListener(this);

        // Prefills come from the intent; an empty or missing extra leaves the field as laid out.
        if(!TextUtils.isEmpty(thirdAccount)){
            mEmailEditText.setText(thirdAccount);
        }

        if(!TextUtils.isEmpty(mNickNameValue)){
            mNickNameEditText.setText(mNickNameValue);
        }

        // Any gender value other than 0 shows the female image as selected.
        if (Gendar_Male == mGendarValue) {
            mGendarMaleImageView.setImageResource(R.drawable.radiobutton_select);
            mGendarFemaleImageView.setImageResource(R.drawable.radiobutton_unselect);
        } else {
            mGendarMaleImageView.setImageResource(R.drawable.radiobutton_unselect);
            mGendarFemaleImageView.setImageResource(R.drawable.radiobutton_select);
        }

    }
    

    @Override
    public void onClick(View v) {
        // Any exception thrown while handling a click is printed and swallowed, so a failing
        // branch leaves the screen open.
        try{
            switch (v.getId()) {
                case R.id.protocol_tv:
                    Intent mIntent=new Intent(this,ProtocolActivity.class);
                    this.startActivity(mIntent);
                    break;
                case R.id.btn_back:
                    // The global NeedSetUidToDevice flag is cleared before leaving, as
                    // onBackPressed also does, so backing out by either route resets it.
                    MyApplication.NeedSetUidToDevice=false;
                    finish();
                    break;
                case R.id.btn_register:
                    // 开始注册
                    if(clickable){
                        clickable=false;
                        // Values are trimmed before checking, so leading and trailing spaces are
                        // neither rejected nor sent.
                        mEmailValue = mEmailEditText.getEditableText().toString().trim();
                        mPasswordValue = mPasswordEditText.getEditableText().toString().trim();
                        mNickNameValue = mNickNameEditText.getEditableText().toString().trim();
                        // Checks run in a fixed order (email pattern, nickname pattern, nickname
                        // length, space or underscore, password, protocol box, network), and only
                        // the first failure is reported.
                        if(!Pattern.matches(MyApplication.emailFormat, mEmailValue))
                        {
                            if(mEmailValue.equals("")){
                                Utils.showToast(RegisterActivity.this,resources.getString(R.string.email_empty_error));
                            }else{
                                Utils.showToast(RegisterActivity.this,resources.getString(R.string.register_email_format_error));
                            }
                            clickable=true;
                        }else if(!Pattern.matches(MyApplication.nicknameFormat, mNickNameValue)){
                            if(mNickNameValue.equals("")){
                                Utils.showToast(RegisterActivity.this,resources.getString(R.string.nickname_empty_error));
                            }else{
                                Utils.showToast(RegisterActivity.this,resources.getString(R.string.nickname_format_error));
                            }
                            System.out.println("nickName format error");
                            clickable=true;
                        }else if(mNickNameValue.length()<NickNameMinLength||mNickNameValue.length()>NickNameMaxLength){
                            Utils.showToast(RegisterActivity.this,resources.getString(R.string.nickname_not_enough_error));
                            clickable=true;
                        }else if(mNickNameValue.contains(" ")||mNickNameValue.contains("_")){
                            Utils.showToast(RegisterActivity.this,resources.getString(R.string.nickname_format_error));
                            clickable=true;
                        }else if(!Pattern.matches("[a-zA-Z0-9]{6,15}",mPasswordValue)){
                            System.out.println("mPasswordValue format error");
                            if(mPasswordValue.equals("")){
                                Utils.showToast(RegisterActivity.this,resources.getString(R.string.password_empty_error));
                            }else{
                                if(mPasswordValue.length()>=6&&mPasswordValue.length()<=15){
                                    Utils.showToast(RegisterActivity.this,resources.getString(R.string.register_password_format_error));
                                }else{
                                    Utils.showToast(RegisterActivity.this,resources.getString(R.string.register_password_not_enough));
                                }
                            }
                            clickable=true;
                        }else if(!mAgreeProtocolBox.isChecked()){
                            Utils.showToast(RegisterActivity.this,resources.getString(R.string.please_agree_protocol));
                            clickable=true;
                        }else{
                            // Network status is checked before the thread starts; with no
                            // connection the toast is shown and the button is re-enabled
                            // immediately.
                            if(Utils.getNetWorkStatus(this)){
                                new RegisterThread().start();
                            }else{
                                Utils.showToast(RegisterActivity.this, resources.getString(R.string.connection_error));
                                clickable=true;
                            }
                        }
                    }
                    break;
                case R.id.gendar_male_select:
                    mGendarMaleImageView.setImageResource(R.drawable.radiobutton_select);
                    mGendarFemaleImageView.setImageResource(R.drawable.radiobutton_unselect);
                    mGendarValue = Gendar_Male;
                    break;
                case R.id.gendar_female_select:
                    mGendarMaleImageView.setImageResource(R.drawable.radiobutton_unselect);
                    mGendarFemaleImageView.setImageResource(R.drawable.radiobutton_select);
                    mGendarValue = Gendar_Female;
                    break;
                case R.id.birthday_layout:
                    // A new dialog is created on every tap and stored in the field, because the
                    // wheel dialog's button listeners dismiss whatever mBirthdayDialog currently
                    // refers to.
                    mBirthdayDialog = new Dialog(this, R.style.DialogThrans);
                    iniateBirthdayWheelView();
                    break;
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        MyApplication.NeedSetUidToDevice=false;
        super.onBackPressed();
    }

    private boolean isLegalNickNameValue(String mNickNameValue) {
        boolean isLegalInput = false;
        if (Pattern.matches("^((\\w)|([\u4e00-\u9fa5])|\\\\| )+$", mNickNameValue)) {
            try {
                if (mNickNameValue.getBytes("GB2312").length >= NickNameMinLength
                        && mNickNameValue.getBytes("GB2312").length <= NickNameMaxLength) {
                    isLegalInput = true;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                isLegalInput = false;
            }
        }
        return isLegalInput;
    }

    /**
     * Runs the registration request off the UI thread; every UI change it causes goes through
     * myHandler, and it reads the field values that onClick set just before starting it.
     */
    private class RegisterThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The progress dialog request is sent first, so the dialog is up before the network
            // call can block.
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.progress_message_register);
            myHandler.sendMessage(msg);
            try {
                RegisterPost registerPost = new RegisterPost();
                // Month and day are zero-padded to two digits for the server only. Year 1983,
                // month 6 and day 5 are posted as "1983-06-05", while the database row and the
                // next screen's extra get the unpadded "1983-6-5".
                String mBirthDayMonthString = mBirthdayMonthValue + "";
                String mBirthdayDayString = mBirthdayDayValue + "";
                if (mBirthdayMonthValue < 10) {
                    mBirthDayMonthString = "0" + mBirthdayMonthValue;
                }
                if (mBirthdayDayValue < 10) {
                    mBirthdayDayString = "0" + mBirthdayDayValue;
                }
                registerPost.setBirthday(mBirthdayYearValue + "-" + mBirthDayMonthString + "-"
                        + mBirthdayDayString);
                registerPost.setGender(mGendarValue + "");
                // The device type is fixed at "0" in the register post, while bindToServer sends
                // the device's own type.
                registerPost.setDeviceType("0");
                registerPost.setDeviceSerialNumber(mDeviceId);
                registerPost.setAccount(mEmailValue);
                registerPost.setPassword(mPasswordValue);
                registerPost.setNickname(mNickNameValue);
                registerPost.setFromType(from+"");
                // Null third-party fields, for example when the intent lacked them, are posted as
                // empty strings.
                registerPost.setThirdAccount((thirdAccount==null)?"":thirdAccount);
                registerPost.setThirdUid((thirdUid==null)?"":thirdUid);
                
                RegisterReturn registerReturn = PYHHttpServerUtils.getRegister(registerPost);
                // Success requires the status to be the exact string "true"; any other status goes
                // to the error branch with the server's code.
                if (registerReturn != null && "true".equals(registerReturn.getStatus())) {
                    // The account row stores the uid returned by the server together with the
                    // entered account and password, typed as a normal registration.
                    ContentValues values = new ContentValues();
                    values.put("uid", registerReturn.getUid());
                    values.put("account", mEmailValue);
                    values.put("password", mPasswordValue);
                    values.put("type", MyApplication.NormalRegister);
                    getContentResolver().insert(DataStore.UserTable.CONTENT_URI, values);

                    ContentValues mValues = new ContentValues();
                    mValues.put("birthday", mBirthdayYearValue + "-" + mBirthdayMonthValue + "-"
                            + mBirthdayDayValue);
                    mValues.put("gender", mGendarValue);

                    getContentResolver().insert(DataStore.UserInfoTable.CONTENT_URI, mValues);
                    // The singleton is reloaded from the rows just inserted, so bindToServer,
                    // which reads the uid from User, sees the new account.
                    User.getInstance().reloadFromDB();

                    // Any existing file at the shared path is deleted and recreated, with its
                    // parent directories created first, so the file holds only the new
                    // credentials.
                    File mDirectoryFile = new File(mFileDiretory);
                    if (mDirectoryFile.exists()) {
                        mDirectoryFile.delete();
                    }

                    mDirectoryFile.getParentFile().mkdirs();
                    mDirectoryFile.createNewFile();

                    // The payload is "email,password" as bytes in the platform default charset,
                    // encrypted by SecretUtils before it is written.
                    byte[] encodeData = SecretUtils.secretEncrypt("SECRET_KEY_PLACEHOLDER", new StringBuilder(String.valueOf(mEmailValue))
                    .append(",").append(mPasswordValue).toString().getBytes());
                    FileOutputStream fop = new FileOutputStream(mDirectoryFile);
                    fop.write(encodeData);
                    fop.flush();
                    fop.close();
                    // The dismiss is queued before the success code, so the handler closes the
                    // progress dialog before starting the next screen.
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    myHandler.sendEmptyMessage(REGISTER_SUCCESS);
                } else {
                    // A non-"true" status is mapped to a localized message through the server's
                    // error code; the dialog is dismissed, the toast shown, and the button
                    // re-enabled.
                    String message = ErrorMessageUtils.getErrorMessage(RegisterActivity.this, registerReturn.getCode());
                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    myHandler.sendMessage(msg2);
                    clickable=true;
                }
            } catch (ResponseException e) {
                e.printStackTrace();
                String message = getString(R.string.error_code_message_server);
                Message msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                clickable=true;
            } catch (ConnectionException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(CONNECTION_ERROR);
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                clickable=true;
            } catch (Exception e) {
                e.printStackTrace();
                String message = ErrorMessageUtils.getErrorMessage(RegisterActivity.this, "-1");
                Message msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                myHandler.sendMessage(msg2);
                clickable=true;
            }
            // A last dismiss is posted after every branch; the handler ignores it when the dialog
            // is already closed or was never created.
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Created with the no-argument constructor while the activity is being built on the main
     * thread, so handleMessage runs on the main thread and may touch views and dialogs.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONNECTION_ERROR:
                    Utils.showToast(RegisterActivity.this, resources.getString(R.string.connection_error));
                    break;
                case REFRESH_VIEW:
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try{
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                    break;
                // An existing progress dialog is dismissed and dropped before a new one is built
                // from the message text, so at most one is tracked at a time.
                case SHOW_PROGRESS_DIALOG:
                    try{
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = Utils.getProgressDialog(RegisterActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try{
                        // msg.obj must be non-null here; toString is applied to whatever the
                        // sender attached.
                        Utils.showToast(RegisterActivity.this, msg.obj.toString());
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                    break;
                // On success the next screen gets the entered values (with the unpadded birthday),
                // the device bind starts, NeedRebondToServer is set so the bind can be retried
                // elsewhere, and all tracked activities are closed before this one finishes.
                case REGISTER_SUCCESS:
                    try{
                        Intent mIntent=new Intent(RegisterActivity.this,RegisterTipsCertificateActivity.class);
                        mIntent.putExtra("call_from", 1);
                        mIntent.putExtra(NickNameString, mNickNameValue);
                        mIntent.putExtra(PASSWORD_STRING, mPasswordValue);
                        mIntent.putExtra(GendarString, mGendarValue);
                        mIntent.putExtra(BirthdayString, new StringBuilder().append(mBirthdayYearValue).append("-").append(mBirthdayMonthValue)
                                .append("-").append(mBirthdayDayValue).toString());
                        mIntent.putExtra(EmailString, mEmailValue);
                        mIntent.putExtra(INTENT_KEY_FROM,from);
                        mIntent.putExtra(INTENT_KEY_THIRD_ACCOUNT,thirdAccount);
                        mIntent.putExtra(INTENT_KEY_THIRD_UID,thirdUid);
                        RegisterActivity.this.startActivity(mIntent);
                        bindToServer();
                        MyApplication.NeedRebondToServer=true;
                        MyApplication.removeAllActivity();
                        RegisterActivity.this.finish();
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    };
    
    /**
     * Builds and shows the birthday picker. Year item i is 1900 + i, month item i is month i + 1
     * and day item i is day i + 1, so every read and write of a wheel uses these offsets.
     */
    private void iniateBirthdayWheelView() {
        @SuppressWarnings("deprecation")
        LinearLayout mLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.birthday_wheel_layout, null);
        final WheelView mYearWheelView = (WheelView) mLayout.findViewById(R.id.year_wheel);
        final WheelView mMonthWheelView = (WheelView) mLayout.findViewById(R.id.month_wheel);
        final WheelView mDayWheelView = (WheelView) mLayout.findViewById(R.id.day_wheel);
        TextView mPostiveButton = (TextView) mLayout.findViewById(R.id.btn_positive);
        TextView mCancelButton = (TextView) mLayout.findViewById(R.id.btn_cancel);
        mPostiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming converts wheel indexes back to values, for example year index 83,
                // month index 5 and day index 14 give 1983-6-15, and writes them to the text views
                // that hold the confirmed date.
                int mTempCurrentYear = mYearWheelView.getCurrentItem();
                int mTempCurrentMonth = mMonthWheelView.getCurrentItem();
                int mTempCurrentDay = mDayWheelView.getCurrentItem();
                mBirthdayYearValue = mTempCurrentYear + 1900;
                mBirthdayMonthValue = mTempCurrentMonth + 1;
                mBirthdayDayValue = mTempCurrentDay + 1;
                mBirthdayYearValueView.setText(((mTempCurrentYear + 1900) + ""));
                mBirthdayMonthValueView.setText(((mTempCurrentMonth + 1) + ""));
                mBirthdayDayValueView.setText(((mTempCurrentDay + 1) + ""));
                mBirthdayDialog.dismiss();
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBirthdayDialog.dismiss();
            }
        });
        iniateCurrentDates();
        // The year list runs from 1900 through the current year, so it has currentYear - 1899
        // entries and a birthday cannot be in a later year.
        String[] years = new String[mCurrentYear - 1900 + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = (1900 + i) + "";
        }
        mYearWheelView.setAdapter(new ArrayWheelAdapter<String>(years));
        // Values are reloaded from the text views because the wheel change listeners below
        // overwrite these fields while scrolling; reloading discards changes from a cancelled
        // dialog.
        mBirthdayYearValue = Integer.valueOf(mBirthdayYearValueView.getText().toString());
        mBirthdayMonthValue = Integer.valueOf(mBirthdayMonthValueView.getText().toString());
        mBirthdayDayValue = Integer.valueOf(mBirthdayDayValueView.getText().toString());
        mYearWheelView.setCurrentItem(mBirthdayYearValue - 1900);
        mYearWheelView.setVisibleItems(5);
        mYearWheelView.setCyclic(false);

        String[] months = new String[12];
        for (int i = 0; i < months.length; i++) {
            months[i] = (i + 1) + "";
        }
        mMonthWheelView.setAdapter(new ArrayWheelAdapter<String>(months));
        mMonthWheelView.setCurrentItem((mBirthdayMonthValue - 1));
        mMonthWheelView.setVisibleItems(5);
        mMonthWheelView.setCyclic(true);

        // The day list is sized for the stored month in the stored year, for example 29 entries
        // for February of a leap year, before any listener is attached.
        iniateDayInMonths(mBirthdayYearValue);
        String[] days = new String[daysinmonth[mBirthdayMonthValue - 1]];
        for (int i = 0; i < daysinmonth[mBirthdayMonthValue - 1]; i++) {
            days[i] = (i + 1) + "";
        }
        mDayWheelView.setAdapter(new ArrayWheelAdapter<String>(days));
        mDayWheelView.setCurrentItem(mBirthdayDayValue - 1);
        mDayWheelView.setVisibleItems(5);
        mDayWheelView.setCyclic(true);
        // Only February depends on the year, so the day wheel is rebuilt only when the month wheel
        // is on index 1 and the year crosses between leap and non-leap.
        mYearWheelView.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mBirthdayYearValue = newValue + 1900;
                if (isLeapYear(oldValue + 1900)) {
                    // 闰年切换到平年时，二月只保留28天
                    if (mMonthWheelView.getCurrentItem() == 1 && !isLeapYear(newValue + 1900)) {
                        mBirthdayDayValue = mDayWheelView.getCurrentItem() + 1;
                        String[] days = new String[28];
                        for (int i = 0; i < 28; i++) {
                            days[i] = (i + 1) + "";
                        }
                        mDayWheelView.setAdapter(new ArrayWheelAdapter<String>(days));
                        if (mBirthdayDayValue == 29) {
                            mDayWheelView.setCurrentItem(27);
                        } else {
                            mDayWheelView.setCurrentItem((mBirthdayDayValue - 1));
                        }
                        mDayWheelView.setCyclic(true);
                        mDayWheelView.setVisibleItems(5);

                    }
                } else {
                    // Going from a common year to a leap year grows February to 29 days; the
                    // selected day index stays valid because it was at most 27.
                    if (isLeapYear(newValue + 1900)) {
                        if (mMonthWheelView.getCurrentItem() == 1) {
                            mBirthdayDayValue = mDayWheelView.getCurrentItem() + 1;
                            String[] days = new String[29];
                            for (int i = 0; i < 29; i++) {
                                days[i] = (i + 1) + "";
                            }
                            mDayWheelView.setAdapter(new ArrayWheelAdapter<String>(days));
                            mDayWheelView.setCurrentItem((mBirthdayDayValue - 1));
                            mDayWheelView.setCyclic(true);
                            mDayWheelView.setVisibleItems(5);
                        }
                    }
                }

            }
        });
        // Each month change rebuilds the day list for that month in the selected year and clamps
        // the day to the new maximum. January 31 moved to April, which has 30 days, selects index
        // 29, day 30.
        mMonthWheelView.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mBirthdayMonthValue = newValue + 1;
                mBirthdayYearValue = mYearWheelView.getCurrentItem() + 1900;
                mBirthdayDayValue = mDayWheelView.getCurrentItem() + 1;
                iniateDayInMonths(mBirthdayYearValue);
                String[] days = new String[daysinmonth[mBirthdayMonthValue - 1]];
                for (int i = 0; i < daysinmonth[mBirthdayMonthValue - 1]; i++) {
                    days[i] = (i + 1) + "";
                }
                mDayWheelView.setAdapter(new ArrayWheelAdapter<String>(days));
                System.out.println("mCurrentDay:" + mBirthdayDayValue + " days max：" + daysinmonth[mBirthdayMonthValue - 1]);
                if (mBirthdayDayValue > daysinmonth[mBirthdayMonthValue - 1]) {
                    mDayWheelView.setCurrentItem((daysinmonth[mBirthdayMonthValue - 1] - 1));
                } else {
                    mDayWheelView.setCurrentItem((mBirthdayDayValue - 1));
                }
                mDayWheelView.setCyclic(true);
                mDayWheelView.setVisibleItems(5);
            }
        });
        // The window attributes are read after show(); the width is set to the display width minus
        // 60 pixels.
        mBirthdayDialog.setContentView(mLayout);
        mBirthdayDialog.show();
        ViewGroup.LayoutParams params = mBirthdayDialog.getWindow().getAttributes();
        params.width = getWindowManager().getDefaultDisplay().getWidth() - 60;// 调节dialog大小
        mBirthdayDialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
    }

    private void iniateCurrentDates() {
        Calendar mCalendar = Calendar.getInstance();
        mCurrentYear = mCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to store months as 1 to 12.
        mCurrentMonth = mCalendar.get(Calendar.MONTH) + 1;
        mCurrentDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        System.out.println("mCurrentYear:" + mCurrentYear + " mCurrentMonth:" + mCurrentMonth + " mCurrentDay:" + mCurrentDay);
    }

    /**
     * Fills daysinmonth for the given year using the Gregorian leap rule: divisible by 400 is
     * leap, otherwise divisible by 100 or not by 4 is common. 2000 and 1996 give February 29 days;
     * 1900 and 2001 give 28.
     */
    private void iniateDayInMonths(int year) {
        boolean isLeapYear = false;
        if (year % 400 == 0) {
            isLeapYear = true;
        } else {
            if ((year % 100 == 0) || ((year % 4) != 0)) {
                isLeapYear = false;
            } else {
                isLeapYear = true;
            }
        }

        daysinmonth[0] = 31;
        if (isLeapYear) {
            daysinmonth[1] = 29;
        } else {
            daysinmonth[1] = 28;
        }

        daysinmonth[2] = 31;
        daysinmonth[3] = 30;
        daysinmonth[4] = 31;
        daysinmonth[5] = 30;
        daysinmonth[6] = 31;
        daysinmonth[7] = 31;
        daysinmonth[8] = 30;
        daysinmonth[9] = 31;
        daysinmonth[10] = 30;
        daysinmonth[11] = 31;
    }

    /**
     * Applies the same Gregorian rule as iniateDayInMonths but returns the result without touching
     * daysinmonth, so the year listener can compare the old and new years.
     */
    private boolean isLeapYear(int year) {
        boolean isLeapYear = false;
        if (year % 400 == 0) {
            isLeapYear = true;
        } else {
            if ((year % 100 == 0) || ((year % 4) != 0)) {
                isLeapYear = false;
            } else {
                isLeapYear = true;
            }
        }
        return isLeapYear;
    }

    private void storeUid(String mUId){
    }

    /**
     * Sends the ring device's serial, OS version, BLE version and type with the uid of the
     * reloaded User on a new thread; only a "true" status clears NeedRebondToServer. Any exception
     * while building or sending the request is printed, and the flag keeps its value.
     */
    private void bindToServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    BindDevicePost bindDevicePost=new BindDevicePost();
                    bindDevicePost.setDeviceSerialNumber(User.getInstance().getRingDevice().getSn());
                    bindDevicePost.setOsVersion(User.getInstance().getRingDevice().getOsVersion());
                    bindDevicePost.setBleVersion(User.getInstance().getRingDevice().getBleVersion());
                    bindDevicePost.setDeviceType(String.valueOf(User.getInstance().getRingDevice().getType()));
                    bindDevicePost.setUid(User.getInstance().getUid());
                    BaseReturn baseReturn=PYHHttpServerUtils.getBindDevice(bindDevicePost);
                    if(baseReturn!=null&&"true".equals(baseReturn.getStatus())){
                        MyApplication.NeedRebondToServer=false;
                        Log.e(TAG, "bond device info to server success");
                    }else{
                        Log.e(TAG, "bond device info to server fail");
                    }

                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        }).start();
    }
}
