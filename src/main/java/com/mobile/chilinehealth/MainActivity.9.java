package com.mobile.chilinehealth;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import com.amap.api.location.AMapLocationListener;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.ble.LostDeviceSevice;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.home.Util;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetDailySportAndSleepDataPost;
import com.mobile.chilinehealth.http.model.GetDailySportAndSleepDataReturn;
import com.mobile.chilinehealth.http.model.NewSyncSportAndSleepToServerPost;
import com.mobile.chilinehealth.http.model.UploadTrancePost;
import com.mobile.chilinehealth.log.Log;
import com.mobile.chilinehealth.model.TranceHistory;
import com.mobile.chilinehealth.steps.FullScreenActivity;
import com.mobile.chilinehealth.steps.MiUiGuideActivity;
import com.mobile.chilinehealth.steps.StepService;
import com.mobile.chilinehealth.thread.SingleTask;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName MainActivity
 * @Description 主界面Activity
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivityGroup implements View.OnClickListener, AMapLocationListener {

    protected static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Broadcast when the server reports the uploaded sport or sleep data as abnormal (code 0721).
     */
    public static String ACTION_SPORT_SLEEP_DATA_EXCEPTION = MyApplication.PACKAGE_NAME + ".action_sport_sleep_data_exception";

    /**
     * Static, so it outlives the activity and is shared by every instance.
     */
    private static boolean isShowWarning = false;
    private boolean uoloadMobileThreadRuning = false;
    private Handler myHandler;

    /**
     * Returns true when an upload task was started, not when it succeeded; the result arrives
     * later as ACITON_UPLOAD_SUCCESS or ACITON_UPLOAD_FAIL broadcasts. Returns false and
     * broadcasts a failure while a previous task is still running.
     */
    private boolean upLiteLoadToServerNew() {
        boolean uploadMobileData = false;
        if (uoloadMobileThreadRuning) {
            sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
            Log.e(TAG, "upload有问题");
            uploadMobileData = false;
        } else {
            Log.e(TAG, "开始上传");
            new SingleTask() {
                @Override
                public void onRun() {
                    try {

                        // Set inside the task and cleared on every exit path, including the
                        // catches and the final line.
                        uoloadMobileThreadRuning = true;
                        String userId = User.getInstance().getUid();

                        ArrayList<String> uploadSuccessFiles = new ArrayList<String>();
                        ArrayList<String> abnormalFiles = new ArrayList<String>();

                        File[] datas = Util.lookLiteForUnLoadData(
                                MainActivity.this, userId, 0);
                        // With no pending files, neither a success nor a failure broadcast is
                        // sent; only ACITON_UPLOAD_REFRSH below goes out.
                        if (datas.length == 0) {
                            // 没有数据需要上传
                        } else {
                            boolean upLoadSuccess = false;
                            // 所有文件的数据一次发给服务器
                            JSONArray dataArray = new JSONArray();
                            // The last file that has a "timestamp" key sets the value sent. Files
                            // with 100, none and 300 send "300"; if no file has the key, "0" is
                            // sent.
                            long timeStamp = 0;
                            for (int i = 0; i < datas.length; i++) {
                                Log.e(TAG, "文件有数据");
                                StringBuffer buffer = new StringBuffer();
                                File dataFile = datas[i];
                                if (dataFile.exists()) {
                                    Log.e(TAG, "upload " + dataFile.getAbsolutePath());
                                    FileInputStream fileInputStream = new FileInputStream(
                                            dataFile);

                                    BufferedReader bufferedReader = new BufferedReader(
                                            new InputStreamReader(fileInputStream), 512);
                                    String line;
                                    while ((line = bufferedReader.readLine()) != null) {
                                        buffer.append(line).append("\n");
                                    }
                                    if (bufferedReader != null) {
                                        bufferedReader.close();
                                    }
                                    if (fileInputStream != null) {
                                        fileInputStream.close();
                                    }
                                    String jsonString = buffer.toString();
                                    // Each file must hold one JSON object. A parse failure in any
                                    // file aborts the whole batch through the generic catch, and
                                    // nothing is marked uploaded.
                                    JSONObject jsonObject = new JSONObject(jsonString);
                                    if (jsonObject.has("timestamp")) {
                                        timeStamp = jsonObject.getLong("timestamp");
                                    }
                                    dataArray.put(jsonObject);
                                }
                            }
                            boolean currentUploadSuccess = false;
                            NewSyncSportAndSleepToServerPost post = new NewSyncSportAndSleepToServerPost();
                            post.setData(dataArray.toString());
                            post.setUid(User.getInstance().getUid());
                            post.setDeviceType("1");
                            post.setTimestamp(timeStamp + "");
                            BaseReturn ret = PYHHttpServerUtils.getNewLiteSyncSportAndSleepToServer(post);

                            // Three server answers end the upload: status "true", or status
                            // "false" with code 0732 (already uploaded) or 0721 (abnormal data).
                            // All three count as success, so every file in the batch is marked
                            // uploaded and not sent again; any other answer, including null,
                            // leaves the files for a later attempt.
                            if (ret != null && "true".equals(ret.getStatus())) {

                                // 上传成功
                                currentUploadSuccess = true;

                                // 刷新排行界面
                                Intent refreshRankingIntent = new Intent(
                                        "refresh_rank_ui");
                                sendBroadcast(refreshRankingIntent);

                                // 刷新步数界面
                                Intent intent2 = new Intent("refresh_step_ui");
                                sendBroadcast(intent2);

                                // Every file in datas is recorded, including any skipped above
                                // because it no longer existed.
                                for (int i = 0; i < datas.length; i++) {
                                    uploadSuccessFiles.add(datas[i].getAbsolutePath());
                                }
                            } else if (ret != null && "false".equals(ret.getStatus()) && "0732".equals(ret.getCode())) {
                                // 标志为已上传
                                currentUploadSuccess = true;
                                for (int i = 0; i < datas.length; i++) {
                                    uploadSuccessFiles.add(datas[i].getAbsolutePath());
                                }
                            } else if (ret != null && "false".equals(ret.getStatus()) && "0721".equals(ret.getCode())) {
                                // 数据异常
                                currentUploadSuccess = true;
                                for (int i = 0; i < datas.length; i++) {
                                    abnormalFiles.add(datas[i].getAbsolutePath());
                                }
                            }

                            // upLoadSuccess starts false and the batch is sent once, so this
                            // equals currentUploadSuccess.
                            upLoadSuccess = upLoadSuccess | currentUploadSuccess;

                            if (currentUploadSuccess) {
                                for (int i = 0; i < datas.length; i++) {
                                    ContentValues values = new ContentValues();
                                    values.put("upload_state", 1);
                                    values.put("date_upload", System.currentTimeMillis()); // 上传时间
                                    // Rows are matched by the relative path "uid/fileName", so
                                    // rows in LocalSportSleepStateTable must store file_path in
                                    // that form. For example, uid "42" and file "a.txt" match
                                    // "42/a.txt".
                                    getContentResolver()
                                            .update(DataStore.LocalSportSleepStateTable.CONTENT_URI,
                                                    values,
                                                    "user_id = ? AND file_path = ? ",
                                                    new String[]{userId, userId + "/" + datas[i].getName()});
                                }
                            }


                            if (upLoadSuccess) {
                                Log.e(TAG, "计步数据 upload success!");
                                myHandler.sendEmptyMessage(13);

                                Intent uploadIntent = new Intent(FullScreenActivity.ACITON_UPLOAD_SUCCESS);
                                sendBroadcast(uploadIntent);
                                Intent refrshIntent = new Intent("refresh_ui");
                                refrshIntent.putExtra("result", true);
                                // An empty name list goes with result true, because all files go
                                // out in one batch rather than per file.
                                refrshIntent.putExtra("file_name",
                                        new ArrayList<String>());
                                sendBroadcast(refrshIntent);
                            } else {
                                Log.e(TAG, "计步数据 upload fail!");
                                sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
                            }

                            uoloadMobileThreadRuning = false;
                            // 有异常数据时发送广播
                            if (abnormalFiles != null && abnormalFiles.size() > 0) {
                                sendBroadcast(new Intent(ACTION_SPORT_SLEEP_DATA_EXCEPTION));
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        uoloadMobileThreadRuning = false;
                        sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
                    } catch (IOException e) {
                        e.printStackTrace();
                        uoloadMobileThreadRuning = false;
                        sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
                    } catch (ConnectionException e) {
                        e.printStackTrace();
                        uoloadMobileThreadRuning = false;
                        sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
                    } catch (Exception e) {
                        e.printStackTrace();
                        uoloadMobileThreadRuning = false;
                        sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
                    }
                    // Sent on every path, including an empty queue and every failure, after the
                    // success or failure broadcast.
                    sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_REFRSH));
                    uoloadMobileThreadRuning = false;
                }

            }.execute();


            uploadMobileData = true;
            return uploadMobileData;
        }
        return uploadMobileData;
    }

    private void startCheckDevice() {
        Intent intent = new Intent(this, LostDeviceSevice.class);
        startService(intent);
    }

    private void stopCheckDeviceToday() {
        // Preferences are kept per user, under a file name built from "lostDevice" plus the uid.
        String lostPhonePreferenceName = "lostDevice" + User.getInstance().getUid();
        SharedPreferencesSettings sharePreferenct = new SharedPreferencesSettings(
                this, lostPhonePreferenceName);
        sharePreferenct
                .setPreferenceValue(
                        SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE_DAY,
                        false);
        // The time is stored as a string of epoch millis, next to the day flag set above.
        sharePreferenct
                .setPreferenceValue(
                        SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE_DAY_TIME,
                        Calendar.getInstance().getTimeInMillis() + "");

    }


    private void showDeviceLostDialog() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(5000);

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        r.play();

        // The flag is static, so only one warning dialog is shown across all instances. Vibration
        // (5 s) and the notification sound still happen on every call.
        if (!isShowWarning) {
            isShowWarning = true;
            Utils.showComplexChoiceDialog(MainActivity.this, null, getString(R.string.lost_device_dialog), getString(R.string.lost_device_dailog_button),
                    getString(R.string.dialog_confirm_text),
                    new MyDialogClickInterface() {

                        @Override
                        public void onClick() {
                            stopCheckDeviceToday();
                            // Only this callback clears the flag; the second button has no
                            // callback.
                            isShowWarning = false;
                        }
                    }, null);

        }

    }

    /**
     * 显示 消息 提示符
     *
     * @param flag true 显示 false 不显示
     */
    private void ShowUnReadMessageIcon(boolean flag) {
        if (flag) {
            findViewById(R.id.message_icon_imageview).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.message_icon_imageview).setVisibility(View.GONE);
        }
    }

    /**
     * Xiaomi MIui 特殊处理
     */
    private void showMUIGuideDialog() {

        // miVersion is only logged.
        String miVersion = Utils.getSystemProperty();
        final String band = Build.MANUFACTURER;

        // The match is exact and case-sensitive on the manufacturer string.
        if (!TextUtils.isEmpty(band) && band.equals("Xiaomi")) {
            // The guide dialog appears only while auto-start is not enabled, so it can appear
            // again on later calls.
            boolean isOpenAutoStart = Utils.isOpenAutoStart(this);

            if (!isOpenAutoStart) {
                Log.e("strong", band + "手机，版本号是" + miVersion);
                Utils.showComplexChoiceDialog(MainActivity.this, null, getString(R.string.mi_ui_warning), getString(R.string.mi_ui_warning_ok),
                        getString(R.string.mi_ui_warning_no),
                        new MyDialogClickInterface() {

                            @Override
                            public void onClick() {
                                Intent intent = new Intent(MainActivity.this, MiUiGuideActivity.class);
                                startActivity(intent);
                            }
                        }, null);
            }
        }
    }

    private void getDataFromServer() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                GetDailySportAndSleepDataPost post = new GetDailySportAndSleepDataPost();
                // The date is sent as the current epoch millis in string form.
                post.setDate(String.valueOf(System.currentTimeMillis()));
                String uid = User.getInstance().getUid();
                post.setUid(uid);
                try {
                    GetDailySportAndSleepDataReturn postReturn = PYHHttpServerUtils.getGetDailySportAndSleepData(post);
                    if (postReturn != null) {
                        // A null status throws here and is only logged by the generic catch; no
                        // broadcast is sent.
                        if (postReturn.getStatus().equals("true")) {
                            //显示首页下面的数据
                            String step = postReturn.getDailySportData().getTotalSteps();
                            Intent bottomInfo = new Intent(StepService.ACTION_HOME_BAR_DATA);
                            bottomInfo.putExtra("localStep", step);
                            sendBroadcast(bottomInfo);

                        }
                    }
                } catch (ConnectionException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取屏幕宽度
     */
    @SuppressWarnings("deprecation")
    private void getScreenWidthHeight() {
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        // Only the width is stored; the height is never read.
        MyApplication.SCREEN_WIDTH = display.getWidth();
    }

    /**
     * 上传跑步轨迹到服务器
     */
    private void uploadTranceToServer(final String picUrl,
                                      final TranceHistory tranceHistory, final String description,
                                      final int currentEmoji, final String shareInfo, final String coordinate, final String heartSpeed) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UploadTrancePost uploadTrancePost = new UploadTrancePost();

                uploadTrancePost.setUid(User.getInstance().getUid());
                uploadTrancePost.setSportType(tranceHistory.getType());
                uploadTrancePost.setDate(Utils
                        .getDateFormat3(tranceHistory.getStartTime()));
                uploadTrancePost.setStartTime(tranceHistory.getStartTime() + "");
                uploadTrancePost.setEndTime(tranceHistory.getEndTime() + "");
                uploadTrancePost.setDistance(tranceHistory.getDistance());
                // Duration is end minus start, in whatever unit TranceHistory stores its times.
                uploadTrancePost.setSportTime((tranceHistory.getEndTime() - tranceHistory
                        .getStartTime()) + "");
                uploadTrancePost.setAverageSpeed(tranceHistory.getSpeed());
                uploadTrancePost.setCalorie(tranceHistory.getCalorie());
                // The random 0..999 is appended without padding, so the timestamp string varies in
                // length. Millis "12345" with 7 gives "123457"; with 250 it gives "12345250".
                int tail = new Random().nextInt(1000);
                // 时间戳后拼接随机数
                uploadTrancePost.setTimestamp(String.valueOf(System.currentTimeMillis()) + tail);

                try {
                    Log.d("LWS", "MainActivity开始上传轨迹--");
                    uploadTrancePost.setCoordinate(coordinate);
                    uploadTrancePost.setHeartSpeed(heartSpeed);

                    JSONArray picJsonArray = new JSONArray();
                    // picUrl is a comma-separated list; an empty or null value sends "[]".
                    if (!TextUtils.isEmpty(picUrl)) {
                        String[] strPic = picUrl.split(",");
                        for (String str : strPic) {
                            picJsonArray.put(str);
                        }
                    }
                    uploadTrancePost.setImgArray(picJsonArray.toString());
                    uploadTrancePost.setMood(currentEmoji + "");
                    uploadTrancePost.setDescription(description);

                    //将轨迹信息上传到服务器
                    BaseReturn baseReturn = PYHHttpServerUtils.uploadTranceToServer(uploadTrancePost);
                    if (baseReturn != null && baseReturn.getStatus().equals("true")) {

                        System.out.println("本地运动轨迹数据:上传成功---------" + picUrl);
                        // 上传成功 需要删除对应的本地数据
                        ContentResolver mResolver = getContentResolver();
                        // The local record is found by uid and by date equal to the trace start
                        // time, so it must have been stored with that start time as its date.
                        long deleteId = mResolver
                                .delete(DataStore.StepsRecordTable.CONTENT_URI,
                                        "uid = ? and date = ? ",
                                        new String[]{
                                                User.getInstance().getUid(),
                                                String.valueOf(tranceHistory.getStartTime())});
                        System.out.println("delete本地运动轨迹数据:"
                                + deleteId + " time:" + tranceHistory.getStartTime());

                    } else {
                        // A null return reaches getCode here, throws, and is reported by the
                        // generic catch as a network failure.
                        String errorMessage = ErrorMessageUtils.getErrorMessage(
                                MainActivity.this, baseReturn.getCode());
                        Message msg = new Message();
                        // Message 4 carries the text to show in obj; every failure path here uses
                        // it.
                        msg.what = 4;
                        msg.obj = errorMessage;
                        myHandler.sendMessage(msg);
                        Log.d("LWS", "MainActivity开始上传轨迹exception--" + errorMessage);

                    }
                } catch (ConnectionException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = getString(R.string.fail_by_network);
                    myHandler.sendMessage(msg);

                } catch (IOException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = getString(R.string.fail_by_network);
                    myHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = getString(R.string.fail_by_network);
                    myHandler.sendMessage(msg);

                }

            }
        }).start();

    }

    /**
     * 上传本地图片，30秒超时
     */
    private void uploadPicture(final String picUrl,
                               final TranceHistory tranceHistory, final String description,
                               final int currentEmoji, final String shareInfo, final String coordinate, final String heartSpeed) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                ExecutorService singleThreadExecutor = Executors
                        .newSingleThreadExecutor();
                try {
                    Future<Void> future = singleThreadExecutor.submit(new ShareTask(
                            picUrl, tranceHistory, description, currentEmoji, shareInfo, coordinate, heartSpeed));
                    // Waits at most 30 s for the task; on timeout or failure shutdownNow
                    // interrupts it. The final shutdown has no further effect after shutdownNow.
                    future.get(30, TimeUnit.SECONDS);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        singleThreadExecutor.shutdownNow();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                singleThreadExecutor.shutdown();
                LogUtils.logDebug("&&&&share dynamic end");
            }
        }).start();
    }

    /**
     * 压缩图片后上传到服务器，返回服务器的响应内容，失败返回 null
     *
     * @param picList 图片路径列表
     */
    protected String sendRequest(List<String> picList) {
        List<File> files = new ArrayList<File>();

        for (String str : picList) {
            files.add(new File(str));
        }

        String urlpath = HttpConfig.BASE_URL
                + "api/uploadsharepicture";
        System.out.println(urlpath);
        HttpParams httpParameters = new BasicHttpParams();
        //设置连接超时和 Socket 超时  
        HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
        // Connection and socket timeouts are 10 s each. They are set again on the client params
        // below with the same values.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpConnectionParams.setSoTimeout(httpParameters, 10000);
        HttpConnectionParams.setTcpNoDelay(httpParameters, true);
        int BUFFER_SIZE = 8 * 1024;
        HttpConnectionParams.setSocketBufferSize(httpParameters, BUFFER_SIZE);
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        httpclient.getParams().setParameter(
                "http.connection.timeout", 10000);
        httpclient.getParams().setParameter("http.socket.timeout",
                10000);
        HttpPost httpRequest = new HttpPost(urlpath);
        String response = null;
        ResponseHandler<String> responseHandler = new BasicResponseHandler();
        Bitmap bitmap = null;
        for (int i = 0; i < files.size(); i++) {
            try {

                File f = new File(files.get(i).getAbsolutePath());
                System.out.println("断网上传的照片路径：" + files.get(i).getAbsolutePath());
                // create bitmap 压缩  
                bitmap = Utils.readBitmap(files.get(i).getAbsolutePath());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Every picture is re-encoded at JPEG quality 50 and written back over its own
                // path, so the originals are replaced by the compressed copies.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

              
                // 循环判断如果压缩后图片是否大于1M,大于继续压缩     
                int options = 40;
                // Integer division in KB: 1 048 576 bytes counts as 1024 and stops the loop, while
                // 1 049 600 bytes counts as 1025 and recompresses. Quality then steps down through
                // 40, 30, 20 and 10; after 10 the loop ends whatever the size.
                while (baos.toByteArray().length / 1024 > 1024 && options > 0) {
                    baos.reset();
                    // 这里压缩options%，把压缩后的数据存放到baos中     
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    options -= 10;
                }
             

                if (!f.exists()) {
                    f.createNewFile();
                }
                // write the bytes in file     
                FileOutputStream fos = new FileOutputStream(f);
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (bitmap != null) {
            bitmap.recycle();
        }
        MultipartEntity mpEntity = new MultipartEntity();
        try {
            for (int i = 0; i < files.size(); i++) {
                // All pictures go under the same part name "file".
                mpEntity.addPart("file", new FileBody(new File(files.get(i).getAbsolutePath())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            httpRequest.setEntity(mpEntity);
            HttpResponse httpresponse = httpclient.execute(httpRequest);
            // Only HTTP 200 yields a body; any other status or an exception returns null.
            if (httpresponse.getStatusLine().getStatusCode() == 200) {            
                response = responseHandler.handleResponse(httpresponse);
            } else {
                System.out.println("http reponse fail to get body");
                System.out.println("http client execute");
            }
        } catch (Exception e) {
            System.out
                    .println("http request fail to execute:" + e.toString() + files.get(0).getAbsolutePath());
            e.printStackTrace();
        }

        return response;
    }

}
