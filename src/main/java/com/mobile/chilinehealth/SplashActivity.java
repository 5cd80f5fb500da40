/*
 * Decides where the app goes after the splash screen and keeps the screen up for at least
 * TIME_OUT_FIRST ms. A fresh install (preference "isFirstUsed3" still true) goes to the operation
 * guide, and a visitor goes to the tutorial. Otherwise a worker thread re-logs in with the account
 * stored in the user table and writes the chosen target into gotoWhat, which a delayed runnable
 * hands to myHandler. myHandler runs on the main thread and turns message codes into screen
 * changes or extra background fetches. Alongside this, today's cover promotion image is shown if
 * it is already cached, and a fresh promotion is fetched for later launches.
 */
package com.mobile.chilinehealth;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.DatabaseUtils;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.Asset;
import com.mobile.chilinehealth.http.HttpResult;
import com.mobile.chilinehealth.http.model.CoverPost;
import com.mobile.chilinehealth.http.model.CoverPromotePost;
import com.mobile.chilinehealth.http.model.CoverPromoteReturn;
import com.mobile.chilinehealth.http.model.CoverReturn;
import com.mobile.chilinehealth.http.model.GetInviteInfoPost;
import com.mobile.chilinehealth.http.model.GetInviteInfoReturn;
import com.mobile.chilinehealth.http.model.LoginPost;
import com.mobile.chilinehealth.http.model.LoginReturn;
import com.mobile.chilinehealth.model.GetActivityLinkPost;
import com.mobile.chilinehealth.model.GetActivityLinkReturn;
import com.mobile.chilinehealth.model.InventFriendInfo;
import com.mobile.chilinehealth.thread.Task;
import com.mobile.chilinehealth.user.InputUserInfoActivity;
import com.mobile.chilinehealth.user.LoginActivity;
import com.mobile.chilinehealth.user.SecretUtils;
import com.mobile.chilinehealth.utils.DownloadThread;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * @ClassName: SplashActivity
 * @Description: 登录的欢迎页面
 */
public class SplashActivity extends BaseActivity
{
    /**
     * Message codes for myHandler; every value here must stay distinct because navigation and
     * fetch results share one switch.
     */
    private final static int GO_TO_MAIN = 1;
    private final static int GO_TO_TUTORIAL = 2;
    private final static int GO_TO_LOGIN = 3;
    private final static int CONNECTION_ERROR = 4;
    private final static int GO_TO_OPERATION_GUIDE = 5;
    private final static int GO_TO_INPUTUSERINFO = 6;
    /**
     * The three codes below start the post-login fetch threads and carry their outcome back to the
     * handler.
     */
    private final static int GET_MAIKESHI_ACTIVITY_INFO = 16;
    private final static int GET_MAIKESHI_ACTIVITY_INFO_FAIL = 17;
    private final static int GET_MAIKESHI_ACTIVITY_INFO_SUCCESS = 18;
    public static String isFirstUsedString = "isFirstUsed";
    public static String UserAccountString = "UserAccount";//用户名标签
    public static String UserPasswordString = "Password";//用户密码标签
    private String mUserAccount, mUserPassword;//用户的账号和密码
    /**
     * Minimum time in milliseconds before any navigation message is handled.
     */
    private static int TIME_OUT_FIRST = 1000;
    private Resources resources;
    private String COVER_PATH = "cover";//封面保存路径
    private SharedPreferencesSettings preferencesSettings;
    private ImageView mImageViewCover;
    private boolean isFirstUsed = true;
    private Uri UserTableUri = DataStore.UserTable.CONTENT_URI;
    private String UserIdString = "uid";
    private boolean isBack = false;
    /**
     * Set by the login thread for users whose stored type is the Facebook type; read on the main
     * thread when building the login intent.
     */
    private boolean isThirdUser = false;
    /**
     * True when today's stored promotion has an image URL, even if the image file is not
     * downloaded yet; it makes MainActivity open on tab 4.
     */
    private boolean hadAdPic = false;

    /**
     * Target screen chosen by the login thread. It keeps GO_TO_MAIN unless that thread overwrites
     * it before the delay ends, so network errors leave it at main.
     */
    private int gotoWhat = GO_TO_MAIN;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Fills the User singleton from the database off the main thread; a successful re-login
        // below reloads it again after rewriting the tables.
        new Task()
        {

            @Override
            public void onRun()
            {
                User.getInstance().loadFromDB();
                User.getInstance().loadDeviceFromDB();
            }
        }.execute();


        setContentView(R.layout.splach_activity);
        //初始化request base url
        Utils.initBaseUrl();
        preferencesSettings = new SharedPreferencesSettings(this);
        // The key is "isFirstUsed" + 3 = "isFirstUsed3". It defaults to true, so a fresh install
        // shows the operation guide, and it is only cleared when that guide is actually opened.
        isFirstUsed = preferencesSettings.getPreferenceValue(isFirstUsedString + 3, true);
        resources = getResources();
        mImageViewCover = (ImageView) findViewById(R.id.imageview_cover);

        //欢迎页面下载活动
        CoverPromoteReturn coverPromoteReturn = DatabaseUtils.getTodayCoverPromote(SplashActivity.this);
        // A null result means no promotion is stored for today, so the default layout image stays.
        if(coverPromoteReturn != null) {
            String coverurl = coverPromoteReturn.getImgage3();
            if(!TextUtils.isEmpty(coverurl) && !"null".equals(coverurl)) {

                hadAdPic = true;

                // Relative paths are prefixed with HttpConfig.BASE_URL. The cached file name is
                // the part after the last "/", e.g. "upload/pic/a.jpg" gives "a.jpg".
                if(!Utils.isAbsoluteUrlPath(coverurl)){
                    coverurl = HttpConfig.BASE_URL + coverurl;
                }
                String fileNameString = coverurl.substring(coverurl.lastIndexOf("/")+1);
                File file = new File(DownloadThread.IMAGES_SAVE_PATH + fileNameString);
                if(file.exists()) {
                    // Decoded with sampling toward 720x1208 rather than at full size.
                    mImageViewCover.setImageBitmap(Utils.decodeSampledBitmapFromFile(file.getAbsolutePath(),720,1208));
                }else{
                    // Not cached yet, so only a download is queued; this launch keeps the default
                    // image and a later launch finds the file above.
                    new DownloadThread(this, coverurl, fileNameString);
                }
            }

        }

        //临时直接请求活动
        new GetCoverPromoteThread().start();

        LogUtils.logDebug("BI", "***011SplashPage***");
        new BiRecord(this).addContact("02", "011", null);
        //如果是第一次使用，跳转到操作指引界面
        if (isFirstUsed)
        {
            Message mMessage = new Message();
            mMessage.what = GO_TO_OPERATION_GUIDE;
            // First-use and visitor paths need no login, so the message code is fixed right away
            // and only delayed.
            myHandler.sendMessageDelayed(mMessage, TIME_OUT_FIRST);

        }
        //游客模式
        else if (Utils.isVisitor(SplashActivity.this))
        {
            Message mMessage = new Message();
            mMessage.what = GO_TO_TUTORIAL;
            myHandler.sendMessageDelayed(mMessage, TIME_OUT_FIRST);
        }
        //检查账号密码是否匹配
        else
        {
            // The delay is set before the login thread starts, and it reads gotoWhat only when it
            // fires. If the login has not finished by then, the current value, GO_TO_MAIN by
            // default, is what gets sent.
            myHandler.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    myHandler.sendEmptyMessage(gotoWhat);
                }
            }, TIME_OUT_FIRST);
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        ContentResolver mResolver = getContentResolver();
                        String[] mProjection = new String[] { "_id", UserIdString,
                                "account", "password",
                                "type" };

                        // If the provider returns null, moveToFirst throws and the outer catch
                        // routes to the tutorial.
                        Cursor mCursor = mResolver.query(UserTableUri, mProjection, null, null, null);
                        if (mCursor.moveToFirst())
                        {
                            //存在帐号在手机，判断有无网络
                            if (Utils.getNetWorkStatus(SplashActivity.this))
                            {
                                int nameStringColumn = mCursor.getColumnIndex("account");

                                mUserAccount = mCursor.getString(nameStringColumn);
                                int userColumn = mCursor.getColumnIndex("password");
                                mUserPassword = mCursor.getString(userColumn);
                                int mUserTypeColumnIndex = mCursor.getColumnIndex("type");
                                String mUserTypeString = mCursor.getString(mUserTypeColumnIndex);
                                try
                                {
                                    LoginPost mPost = new LoginPost();
                                    mPost.setAccount(mUserAccount);
                                    mPost.setPassword(mUserPassword);
                                    // Stored type equal to MyApplication.FacebookRegisterUser
                                    // makes this a third-party login, sent with fromType "1".
                                    if (mUserTypeString != null && mUserTypeString.equals(MyApplication.FacebookRegisterUser))
                                    {
                                        mPost.setFromType("1");
                                    }
                                    LoginReturn mReturn = PYHHttpServerUtils.getLoginNew(mPost, new SharedPreferencesSettings(getApplicationContext()));

                                    if (mUserTypeString != null && mUserTypeString.equals(MyApplication.FacebookRegisterUser))
                                    {
                                        mPost.setFromType("1");

                                        isThirdUser = true;
                                    }
                                    // Only a status string of exactly "true" counts as success; a
                                    // null return or any other status sends the user to the login
                                    // screen.
                                    if (mReturn != null && mReturn.getStatus() != null && mReturn.getStatus().equals("true"))
                                    {

                                        //服务器返回登录结果成功，更新用户信息到数据库
                                        File mDirectoryFile = new File(LoginActivity.mFileDiretory);
                                        // Third-party users drop the local credential file. Other
                                        // users replace the account and password from the table
                                        // with the ones decrypted from that file, which must hold
                                        // "account,password".
                                        if(isThirdUser){
                                            if (mDirectoryFile.exists())// 如果原先存在,删除
                                            {
                                                mDirectoryFile.delete();
                                            }
                                        }else{
                                            if (mDirectoryFile.exists())// 如果原先存在,读取账号密码
                                            {
                                                FileInputStream fip = new FileInputStream(mDirectoryFile);
                                                byte[] datas = new byte[fip.available()];
                                                fip.read(datas);
                                                fip.close();
                                                byte[] decodeData = SecretUtils.secretDecrypt("SECRET_KEY_PLACEHOLDER", datas);
                                                String tempString = new String(decodeData);
                                                // With no comma, temp[1] throws, and the generic
                                                // catch below routes to the login screen.
                                                String[] temp = tempString.trim().split(",");
                                                mUserAccount = temp[0];
                                                mUserPassword = temp[1];
                                                if (fip != null){
                                                    fip.close();
                                                }
                                            }
                                        }
                                        
                                        // 判断是否要清除数据库
                                        try {
                                            // Looks up the uid the server returned among the
                                            // stored user rows. When no stored row has it, a
                                            // different account has logged in, so every data table
                                            // is wiped before the new user's data is written.
                                            Cursor mCursor2 = mResolver.query(DataStore.UserTable.CONTENT_URI, null, "uid =? ",
                                                    new String[] { mReturn.getUid() }, null);
                                            if (mCursor2 == null || !mCursor2.moveToFirst()){
                                                // 清除所有数据库表
                                                deleteAllTabel();
                                            }
                                            if (mCursor2 != null){
                                                mCursor2.close();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        
                                        // Both user tables are emptied before the insert, so they
                                        // hold only the user just logged in.
                                        mResolver.delete(DataStore.UserTable.CONTENT_URI, null, null);
                                        mResolver.delete(DataStore.UserInfoTable.CONTENT_URI, null, null);


                                        ContentValues mValues = new ContentValues();
                                        mValues.put("uid", mReturn.getUid());
                                        mValues.put("account", mUserAccount);
                                        // Both branches write the same account and password; only
                                        // the stored type differs, normal or Facebook.
                                        if (!isThirdUser)
                                        {
                                            mValues.put("account", mUserAccount);
                                            mValues.put("type", MyApplication.NormalRegister);
                                            mValues.put("password", mUserPassword);
                                        }
                                        else
                                        {
                                            mValues.put("account", mUserAccount);
                                            mValues.put("type", MyApplication.FacebookRegisterUser);
                                            mValues.put("password", mUserPassword);
                                        }
                                        mResolver.insert(DataStore.UserTable.CONTENT_URI, mValues);

                                        // 处理登录结果
                                        LoginActivity.dealLoginReturn(SplashActivity.this, mResolver, mReturn);

                                        //更新User的所有单例数据
                                        User.getInstance().reloadFromDB();
                                        User.getInstance().reloadDeviceFromDB();

                                        //更新用户信息
                                        if (mReturn.isFirstLogin())
                                        {
                                            // First login overrides the default main target, so
                                            // the user is sent to fill in their profile.
                                            gotoWhat = GO_TO_INPUTUSERINFO;
                                        }

                                        // Posted only after a successful login, because both
                                        // threads it starts send User.getInstance().getUid().
                                        myHandler.sendEmptyMessage(GET_MAIKESHI_ACTIVITY_INFO);

                                    }
                                    else
                                    {
                                        gotoWhat = GO_TO_LOGIN;
                                    }
                                }
                                catch (ConnectException e)
                                {
                                    e.printStackTrace();
                                }
                                catch (SocketException e)
                                {
                                    e.printStackTrace();
                                }
                                catch (ResponseException e)
                                {
                                    e.printStackTrace();
                                }
                                catch (SocketTimeoutException e)
                                {
                                    e.printStackTrace();
                                }
                                catch (ConnectTimeoutException e)
                                {
                                    e.printStackTrace();
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                    // Any other failure, including a malformed credential file,
                                    // falls back to manual login.
                                    gotoWhat = GO_TO_LOGIN;
                                }
                            }
                            else
                            {
                                //无有效网络，发消息通知
                                myHandler.sendEmptyMessage(CONNECTION_ERROR);
                            }
                        }
                        else
                            // db不存在用户: 文件存在则到登录页面, 文件不存在则到教程页面
                            try
                            {
                                // With no stored user, the credential file alone decides: it
                                // exists means the login screen, otherwise the tutorial.
                                if (new File(LoginActivity.mFileDiretory).exists())
                                {
                                    gotoWhat = GO_TO_LOGIN;
                                }
                                else
                                {
                                    gotoWhat = GO_TO_TUTORIAL;
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }


                        if (mCursor != null)
                        {
                            mCursor.close();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // Any failure outside the login call, such as a null cursor, ends on the
                        // tutorial.
                        gotoWhat = GO_TO_TUTORIAL;
                    }
                }
            }).start();
        }
        new MemoryClearThread(this).start();
        System.out.println("SplashActivity登录时间onCreate2:" + System.currentTimeMillis());
    }

    /**
     * Each table is cleared in its own try so one failing delete does not stop the rest. The user
     * and user info tables are not in this list; the login thread clears those itself.
     */
    private void deleteAllTabel()
    {
        ContentResolver contentResolver = getContentResolver();
        try {
            contentResolver.delete(DataStore.ActivityTable.CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            contentResolver.delete(DataStore.AlarmTable.CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            contentResolver.delete(DataStore.DeviceTable.CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            contentResolver.delete(DataStore.RecommendTable.CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            contentResolver.delete(DataStore.SyncTable.CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            contentResolver.delete(DataStore.MessageTable.CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            contentResolver.delete(DataStore.SportDetailTable.CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            contentResolver.delete(DataStore.SleepDetailTable.CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            contentResolver.delete(DataStore.HomeDetailTable.CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            contentResolver.delete(DataStore.FriendTable.CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            contentResolver.delete(DataStore.FriendPictureTable.CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            contentResolver.delete(DataStore.CityPictureTable.CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            contentResolver.delete(DataStore.MsgDetailTable.CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            contentResolver.delete(DataStore.TrendTable.CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            contentResolver.delete(DataStore.SportRecordMinTable.CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Set after the default back handling. Every navigation case in myHandler checks it, so a
        // delayed message does not open a new screen after the user has left the splash.
        isBack = true;
    }


    /**
     * Created as a field while the activity is constructed, so messages run on the main thread,
     * including those sent from the worker threads. Any exception while handling a message is
     * printed and dropped.
     */
    private Handler myHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                switch (msg.what)
                {
                    case GET_MAIKESHI_ACTIVITY_INFO_SUCCESS:

                    break;
                case GET_MAIKESHI_ACTIVITY_INFO_FAIL:
                    LogUtils.logDebug("PHY","get maikeshi info fail");
                    break;
                case GET_MAIKESHI_ACTIVITY_INFO:
                    // Both fetches run in parallel; their results go into shared singletons or
                    // static fields rather than back into this switch, except the failure log.
                    new GetMaiKeShiInfoThread().start();
                    new GetInviteInfoThread().start();
                    break;
                case GO_TO_MAIN:
                    if(!isBack){
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        if(hadAdPic) {
                            // Opens MainActivity on tab 4 when today's promotion had an image.
                            intent.putExtra(MainActivity.INTENT_KEY_TAB, 4);
                        }
                        startActivity(intent);
                        finish();
                    }
                    break;
                //跳转到教程界面
                case GO_TO_TUTORIAL:
                    if(!isBack){
                        Intent mIntent = new Intent(SplashActivity.this, TutorialActivity.class);
                        startActivity(mIntent);
                        finish();
                    }
                    break;
                case GO_TO_LOGIN:
                    if(!isBack){
                        // Third-party users are sent to the login screen with empty fields instead
                        // of their stored credentials. In the no-stored-user case both values are
                        // still null.
                        if (isThirdUser)
                        {
                            mUserAccount = "";
                            mUserPassword = "";
                        }

                        Intent mLogin = new Intent(SplashActivity.this, LoginActivity.class);
                        mLogin.putExtra(UserAccountString, mUserAccount);
                        mLogin.putExtra(UserPasswordString, mUserPassword);
                        startActivity(mLogin);
                        finish();
                    }
                    break;
                case CONNECTION_ERROR:
                    Utils.showToast(SplashActivity.this, resources.getString(R.string.connection_error));
                    break;
                case GO_TO_OPERATION_GUIDE:
                    if(!isBack){
                        Intent guide = new Intent(SplashActivity.this, OperationGuideActivity.class);
                        startActivity(guide);
                        // Cleared only when the guide is really opened, so backing out during the
                        // splash shows the guide again next launch.
                        preferencesSettings.setPreferenceValue(isFirstUsedString + 3, false);
                        finish();
                    }
                    break;
                case GO_TO_INPUTUSERINFO:
                    if(!isBack){
                        Intent inputUserInfo = new Intent(SplashActivity.this,InputUserInfoActivity.class);
                        //登陆
                        inputUserInfo.putExtra("call_from",5);
                        startActivity(inputUserInfo);
                        finish();
                    }
                    break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    };




    // 获取封面
    private class GetCoverThread extends Thread
    {
        @Override
        public void run()
        {
            super.run();
            try
            {
                CoverPost mPost = new CoverPost();
                CoverReturn mReturn = PYHHttpServerUtils.getCover(mPost);
                if ("true".equals(mReturn.getStatus()))
                {
                    String mUrl = "api/" + mReturn.getCover();
                    LogUtils.logDebug("****cover url=" + mUrl);
                    HttpResult<Asset> mResult = PYHHttpServerUtils.getDownloadFile(mUrl, null);
                    if (mResult != null && mResult.getValue() != null)
                    {
                        FileOutputStream mFileOutputStream = openFileOutput(COVER_PATH, MODE_PRIVATE);
                        mFileOutputStream.write(mResult.getValue().getData());
                        mFileOutputStream.flush();
                        mFileOutputStream.close();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    
    private class GetCoverPromoteThread extends Thread
    {
        @Override
        public void run()
        {
            super.run();
            try
            {
                CoverPromotePost mPost = new CoverPromotePost();
                // Word type "0" is sent for Chinese and "1" otherwise.
                boolean isChinese = Utils.isChinese();
                mPost.setWordType(isChinese ? "0" : "1");
                CoverPromoteReturn mReturn = PYHHttpServerUtils.getCoverPromote(mPost);
                // A null return throws here and is caught below, leaving the stored promotion
                // unchanged.
                if ("true".equals(mReturn.getStatus()))
                {
                    // Saved before the download, so a later onCreate finds today's promotion even
                    // if the image download fails.
                    DatabaseUtils.saveCoverPromote(SplashActivity.this, mReturn);
                    String coverurl = mReturn.getImgage3();
                    if(coverurl != null && !"".equals(coverurl) && !"null".equals(coverurl)) {
                        if(!Utils.isAbsoluteUrlPath(coverurl)){
                            coverurl = HttpConfig.BASE_URL + coverurl;
                        }
                        
                        String fileNameString = coverurl.substring(coverurl.lastIndexOf("/")+1);
                        // Uses the same relative-to-absolute rule and file-name rule as onCreate,
                        // so the cached file name matches what onCreate looks for.
                        DownloadThread.downloadFile(SplashActivity.this, coverurl,fileNameString);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private class GetInviteInfoThread extends Thread
    {
        @Override
        public void run()
        {
            super.run();
            

            //获取邀请活动详情
            try
            {
                GetInviteInfoPost mPost = new GetInviteInfoPost();
                mPost.setUid(User.getInstance().getUid());
                GetInviteInfoReturn mReturn = PYHHttpServerUtils.getInviteInfoReturn(mPost);
                // Only a "true" status replaces the cached invite info in the InventFriendInfo
                // singleton; any failure just prints and keeps the old value.
                if (mReturn != null && "true".equals(mReturn.getResult().getStatus()))
                {
                    InventFriendInfo inventFriendInfo = InventFriendInfo.getInstance();
                    inventFriendInfo.setGetInviteInfoReturn(mReturn);

                }
            }
            catch (ResponseException e)
            {
                e.printStackTrace();
            }
            catch (ConnectionException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            
        }
    }


    private class GetMaiKeShiInfoThread extends Thread
    {
        @Override
        public void run()
        {
            super.run();
            try
            {
                GetActivityLinkPost mPost = new GetActivityLinkPost();
                mPost.setUid(User.getInstance().getUid());
                GetActivityLinkReturn mReturn = PYHHttpServerUtils.getActivityLinkReturn(mPost);
                if (mReturn != null && "true".equals(mReturn.getResult().getStatus()))
                {
                    // Success writes the link and show flag into static MyApplication fields. A
                    // non-"true" status and every exception instead post
                    // GET_MAIKESHI_ACTIVITY_INFO_FAIL, which only logs.
                    MyApplication.MaiKeShiURL = mReturn.getResult().getLink();
                    MyApplication.isMaiKeShiGoing = mReturn.getResult().getIfshow();

                }
                else
                {
                    myHandler.sendEmptyMessage(GET_MAIKESHI_ACTIVITY_INFO_FAIL);
                }
            }
            catch (ResponseException e)
            {
                e.printStackTrace();
                myHandler.sendEmptyMessage(GET_MAIKESHI_ACTIVITY_INFO_FAIL);
            }catch (ConnectionException e)
            {
                e.printStackTrace();
                myHandler.sendEmptyMessage(GET_MAIKESHI_ACTIVITY_INFO_FAIL);
            }catch (Exception e)
            {
                e.printStackTrace();
                myHandler.sendEmptyMessage(GET_MAIKESHI_ACTIVITY_INFO_FAIL);
            }
        }
    }


}
