/*
 * Shows a weekly health report of sleep and step figures for one family member, picked from a list
 * passed in the intent, or for the signed-in user when that list is absent or empty. A background
 * thread requests the report and stores the result in activity fields, then sends message codes to
 * a main-thread Handler, which reads those fields and rebuilds both list adapters. The member and
 * week popups call back into the activity, and each choice starts a new fetch thread. One adapter
 * class renders both lists, and the sport list gets an extra last row that carries the active
 * time.
 */
package com.mobile.chilinehealth.carefamily;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.friend.WeekDatePickerPopWindow;
import com.mobile.chilinehealth.http.model.GetFamilyHealthGramPost;
import com.mobile.chilinehealth.http.model.GetFamilyHealthGramReturn;
import com.mobile.chilinehealth.model.CaringFamilyMember;
import com.mobile.chilinehealth.model.FamilyHealthGramSleepItem;
import com.mobile.chilinehealth.model.FamilyHealthGramSportItem;
import com.mobile.chilinehealth.model.FamilyHealthReportSleepData;
import com.mobile.chilinehealth.model.FamilyHealthReportSportData;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The annotation silences the lint warning for the anonymous Handler subclass below, which holds a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class FamilyHealthGramActivity extends BaseActivity implements View.OnClickListener, WeekDatePickerPopWindow.WeekCallBackInterface, NamePickerPopWindow.NameCallBackInterface {

    // 显示提示
    private static final int SHOW_TOAST_MESSAGE = 5;
    /**
     * Message codes for mHandler: the fetch thread posts them so that every view change runs on
     * the main thread.
     */
    private static final int SHOW_PROGRESS_DIALOG = 3;
    private static final int DISMISS_PROGRESS_DIALOG = 4;
    private static final int DIALOG_COUNT = 5;
    private static final int REFRESH_VIEW = 1;
    /**
     * Resources are cached in initViews and later read by timeFormat and the adapter to build
     * labels.
     */
    private Resources res;
    private ImageView ivBack;
    private TextView tvGramMember, tvGramTime;
    private XListView sleepListView, sportListView;
    /**
     * Row labels indexed by list position, one array for sleep rows and one for sport rows; each
     * array must have at least as many entries as its list has rows, and for sport that count
     * includes the appended active-time row.
     */
    private String[] healthSPGramLabel, healthSPPGramLabel;
    private LinearLayout mGramMember, mGramTime;
    private ProgressBar progressBar;
    /**
     * The report fields below are replaced on every successful fetch by the background thread and
     * read by REFRESH_VIEW on the main thread.
     */
    private FamilyHealthReportSleepData mFamilyHealthReportSleepData;
    private List<FamilyHealthGramSleepItem> sleepDataList;
    private FamilyHealthReportSportData mFamilyHealthReportSportData;
    private List<FamilyHealthGramSportItem> sportDataList;
    /**
     * onCreate replaces this list with the intent extra, so it can become null; positions passed
     * to NameCallBackInterface index into it.
     */
    private List<CaringFamilyMember> mListMember = new ArrayList();
    /**
     * Uid of the member whose report is shown; a week choice reuses it, and a member choice
     * replaces it.
     */
    private String mUid;
    private String mClickName;
    /**
     * Active time string from the response, shown in the extra last sport row.
     */
    private String mActiveTime;
    /**
     * Start of the reported week as sent by the server; REFRESH_VIEW derives the end of the range
     * from it.
     */
    private String mWeekTime;
    private SleepAdapter mSleepAdapter;
    private SleepAdapter mSportAdapter;
    private String mTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_health_gram);
        // The extra is expected to be a serialized List of CaringFamilyMember; the cast is
        // unchecked.
        mListMember = (List<CaringFamilyMember>) getIntent().getSerializableExtra("familyList");
        // With a non-empty list the first member is shown first; otherwise the current user's own
        // uid is used under the fixed self label.
        if (mListMember != null && mListMember.size() > 0) {
            mUid = mListMember.get(0).getUid();
            mClickName = mListMember.get(0).getName();
        } else {
            mUid = User.getInstance().getUid();
            mClickName = "我";
        }
        // Views are bound before the thread starts, and the thread's messages are handled on the
        // main thread, where they use these views.
        initViews();
        // The first request carries only the uid, with no time set on it.
        GetFamilyMemberHealthGramThread getFamilyMemberHealthGramThread = new GetFamilyMemberHealthGramThread(mUid);
        getFamilyMemberHealthGramThread.start();
    }

    /**
     * Built during construction on the main thread, so handleMessage runs there even when the
     * fetch thread calls sendMessage.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_VIEW:
                    try {
                        // The end of the range comes from mWeekTime through Utils.getDateAfterNDay
                        // with the arguments 7 and 2, and the time label reads start—end.
                        String date = Utils.getDateAfterNDay(mWeekTime, 7, 2);
                        tvGramMember.setText(mClickName);
                        tvGramTime.setText(mWeekTime + "—" + date);
                        // New adapters are built on each refresh because a fetch replaces
                        // sleepDataList and sportDataList by reference, and an adapter keeps the
                        // list it was given.
                        mSleepAdapter = null;
                        mSportAdapter = null;
                        // The type argument picks the rendering: 0 treats rows as sleep items, 1
                        // as sport items.
                        mSleepAdapter = new SleepAdapter(sleepDataList, 0);
                        mSportAdapter = new SleepAdapter(sportDataList, 1);
                        sleepListView.setAdapter(mSleepAdapter);
                        sportListView.setAdapter(mSportAdapter);
                        // Both lists have pull refresh turned off, but any refresh or load-more
                        // indicator is stopped on them anyway.
                        sleepListView.stopRefresh();
                        sleepListView.stopLoadMore();

                        sportListView.stopRefresh();
                        sportListView.stopLoadMore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        progressBar.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        // INVISIBLE hides the bar but keeps its space in the layout, so the rest
                        // of the screen does not shift.
                        progressBar.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        // msg.obj must be non-null here; a null obj throws on toString, and the
                        // catch below absorbs it.
                        Utils.showToast(FamilyHealthGramActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private void initViews() {
        res = getResources();
        healthSPGramLabel = res.getStringArray(R.array.health_sleep_gram_label);
        healthSPPGramLabel = res.getStringArray(R.array.health_sport_gram_label);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvGramMember = (TextView) findViewById(R.id.textview_gram_member);
        tvGramTime = (TextView) findViewById(R.id.textview_gram_time);
        mGramMember = (LinearLayout) findViewById(R.id.ll_gram_member);
        mGramTime = (LinearLayout) findViewById(R.id.ll_gram_time);
        sleepListView = (XListView) findViewById(R.id.pullToRefreshListView_health_gram_sleep);
        sportListView = (XListView) findViewById(R.id.pullToRefreshListView_health_gram_sport);
        // Pull refresh is disabled, so the lists change only through the member and week pickers.
        sleepListView.setPullRefreshEnable(false);
        sportListView.setPullRefreshEnable(false);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        ivBack.setOnClickListener(this);
        mGramMember.setOnClickListener(this);
        mGramTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                this.finish();// 关闭activity
                break;
            case R.id.ll_gram_member:
                // The popup lists mListMember, and a selection comes back through
                // NameCallBackInterface once this activity is registered as its callback.
                NamePickerPopWindow namePopWindow = new NamePickerPopWindow(this, mListMember);
                //设置屏幕透明度
                WindowManager.LayoutParams namelp = getWindow().getAttributes();
                // The window is dimmed to half opacity while the popup is open, and the dismiss
                // listener restores full opacity.
                namelp.alpha = 0.5f; //0.0-1.0
                getWindow().setAttributes(namelp);
                namePopWindow.showAtLocation((View) FamilyHealthGramActivity.this.findViewById(R.id.textview_gram_time),
                        Gravity.BOTTOM, 0, 0);
                namePopWindow.NameRigisterOnclick(this);
                namePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                    }
                });
                break;
            case R.id.ll_gram_time:
                Date date = new Date();
                // The week popup receives the current time as a yyyyMMddHHmmss string.
                DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                WeekDatePickerPopWindow popWindow = new WeekDatePickerPopWindow(this, df.format(date));
                //设置屏幕透明度
                WindowManager.LayoutParams weekLp = getWindow().getAttributes();
                weekLp.alpha = 0.5f; //0.0-1.0
                getWindow().setAttributes(weekLp);
                popWindow.showAtLocation((View) FamilyHealthGramActivity.this.findViewById(R.id.textview_gram_time),
                        Gravity.BOTTOM, 0, 0);
                popWindow.WeekRigisterOnclick(this);
                popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                    }
                });
                break;
        }
    }

    /**
     * 选择了一周时从此处回调一个时间
     *
     * @param mTimeMillis 选择的时间毫秒数
     */
    @Override
    public void WeekCallBackInterface(long mTimeMillis) {
        System.out.println("选择的时间:-----------" + mTimeMillis);
        // A week choice refetches for the same mUid with the chosen milliseconds passed as a
        // string.
        GetFamilyMemberHealthGramThread getFamilyMemberHealthGramThread = new GetFamilyMemberHealthGramThread(mUid, String.valueOf(mTimeMillis));
        getFamilyMemberHealthGramThread.start();
    }

    /**
     * 当点击了选中了一个姓名时此处回调一个下标，根据该下标从list集合中拿到对象
     *
     * @param mNmaePosition 被选中的下标
     */
    @Override
    public void NameCallBackInterface(int mNmaePosition) {
        System.out.println("选择的称谓:-----------" + mListMember.get(mNmaePosition).getName() + mNmaePosition);
        // A member choice sends only the uid, so any week picked earlier is not carried over to
        // the new request.
        mUid = mListMember.get(mNmaePosition).getUid();
        mClickName = mListMember.get(mNmaePosition).getName();
        GetFamilyMemberHealthGramThread getFamilyMemberHealthGramThread = new GetFamilyMemberHealthGramThread(mUid);
        getFamilyMemberHealthGramThread.start();
    }

    /**
     * 将时间转换为XX月XX日格式
     */
    private String timeFormat(String time) {
        // Expects a month/day string split by a slash, e.g. "3/15" gives "3", the month label,
        // "15", then the day label. Input with no slash throws on timeSplits[1], which is caught,
        // and the input is returned unchanged.
        try {
            String[] timeSplits = time.split("/");
            time = timeSplits[0] + res.getString(R.string.birthday_month) + timeSplits[1] + res.getString(R.string.birthday_day);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Each instance performs one report request. A new instance is started for every initial load,
     * member choice and week choice.
     */
    private class GetFamilyMemberHealthGramThread extends Thread {
        private GetFamilyHealthGramPost mGetFamilyHealthGramPost;

        /**
         * The request carries only the uid.
         */
        public GetFamilyMemberHealthGramThread(String uid) {
            mGetFamilyHealthGramPost = new GetFamilyHealthGramPost();
            mGetFamilyHealthGramPost.setUid(uid);
        }

        /**
         * The request also carries the chosen week as a millisecond string.
         */
        public GetFamilyMemberHealthGramThread(String uid, String time) {
            mGetFamilyHealthGramPost = new GetFamilyHealthGramPost();
            mGetFamilyHealthGramPost.setUid(uid);
            mGetFamilyHealthGramPost.setTime(time);
        }

        @Override
        public void run() {
            super.run();
            // 显示获取数据过程中的进度条
            Message message = new Message();
            message.what = SHOW_PROGRESS_DIALOG;
            message.obj = getString(R.string.progress_message_get_data);
            mHandler.sendMessage(message);
            String errorMessage = null;
            // 检查网络
            boolean hasNetwork = Utils.getNetWorkStatus(FamilyHealthGramActivity.this);
            if (!hasNetwork) {
                errorMessage = getString(R.string.connection_error);
                Message showErrorMesaage = new Message();
                showErrorMesaage.what = SHOW_TOAST_MESSAGE;
                showErrorMesaage.obj = errorMessage;
                mHandler.sendMessage(showErrorMesaage);
                // 隐藏请求数据过程中的进度条
                mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
            } else {
                boolean getReportsSuccessful = false;
                try {
                    GetFamilyHealthGramReturn mGetFamilyHealthGramReturn = new GetFamilyHealthGramReturn();
                    // Blocking HTTP request made on this background thread; the returned object
                    // replaces the one created on the line above.
                    mGetFamilyHealthGramReturn = PYHHttpServerUtils.healthReport(mGetFamilyHealthGramPost);
                    String status = mGetFamilyHealthGramReturn.getStatus();
                    // Only the exact status "true" counts as success; any other value, including
                    // null, leads to the generic unknown-error toast, and the lists already shown
                    // stay unchanged.
                    if ("true".equals(status)) {
                        getReportsSuccessful = true;
                        // These fields are written before REFRESH_VIEW is sent, and the handler
                        // reads them when it processes that message.
                        mWeekTime = mGetFamilyHealthGramReturn.getWeekTime();
                        mActiveTime = mGetFamilyHealthGramReturn.getActiveTime();
                        mFamilyHealthReportSportData = mGetFamilyHealthGramReturn.getSportData();
                        // The list from the response is changed in place by the append below.
                        sportDataList = mFamilyHealthReportSportData.getSportDataList();
                        // The active time is appended as a sport item whose date field holds the
                        // active time; the adapter treats the last row as this item. E.g. 3 sport
                        // items from the server become 4 rows, and row 3 shows the active time
                        // with label healthSPPGramLabel[3].
                        FamilyHealthGramSportItem activeTimeDisguise = new FamilyHealthGramSportItem();
                        activeTimeDisguise.setDate(mActiveTime);
                        sportDataList.add(activeTimeDisguise);
                        mFamilyHealthReportSleepData = mGetFamilyHealthGramReturn.getSleepData();
                        sleepDataList = mFamilyHealthReportSleepData.getSleepDataList();
                    }
                    // On failure only a toast is shown; REFRESH_VIEW is not sent.
                    if (!getReportsSuccessful) {
                        Message showErrorMesaage = new Message();
                        showErrorMesaage.what = SHOW_TOAST_MESSAGE;
                        showErrorMesaage.obj = ErrorMessageUtils.getErrorMessage(FamilyHealthGramActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
                        mHandler.sendMessage(showErrorMesaage);
                    } else {
                        // 更新健康报告的各个状态
                        mHandler.sendEmptyMessage(REFRESH_VIEW);
                    }
                } catch (ConnectionException e) {
                    e.printStackTrace();
                    errorMessage = getString(R.string.fail_by_network);
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMessage = ErrorMessageUtils.getErrorMessage(FamilyHealthGramActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
                }
                // errorMessage is set only by the catches in this branch, since the status-failure
                // path has already sent its own toast.
                if (errorMessage != null) {
                    Message showErrorMesaage = new Message();
                    showErrorMesaage.what = SHOW_TOAST_MESSAGE;
                    showErrorMesaage.obj = errorMessage;
                    mHandler.sendMessage(showErrorMesaage);
                }
                // 隐藏请求数据过程中的进度条
                mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
            }
        }
    }

    /**
     * Renders either list depending on type; the element class of dataList must match that type,
     * or the cast in getView throws.
     */
    private class SleepAdapter extends BaseAdapter {
        private List<?> dataList;
        //type 0 为睡眠类
        // type 1 为运动类
        private int type;

        public SleepAdapter(List<?> list, int type) {
            dataList = list;
            this.type = type;
        }

        @Override
        public int getCount() {
            // One row per list element; for sport this count includes the appended active-time
            // row.
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int mPosition = position;
            LogUtils.logDebug("***mposition=" + mPosition);
            View mConvertView;
            ViewHolder vh;
            // View-holder pattern: a new row is inflated and its four TextViews cached in the tag,
            // and a recycled row reuses them.
            if (convertView == null) {
                vh = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(FamilyHealthGramActivity.this);
                mConvertView = inflater.inflate(R.layout.family_health_gram_list_item, null);
                vh.tv_data = (TextView) mConvertView.findViewById(R.id.family_health_item_data);
                vh.tv_item = (TextView) mConvertView.findViewById(R.id.family_health_item);
                vh.tv_state = (TextView) mConvertView.findViewById(R.id.family_health_item_state);
                vh.tv_time = (TextView) mConvertView.findViewById(R.id.family_health_item_time);
                mConvertView.setTag(vh);
            } else {
                mConvertView = convertView;
                vh = (ViewHolder) mConvertView.getTag();
            }
            String sleepTimeFormat;
            String state;
            try {
                if (type == 0) {
                    FamilyHealthGramSleepItem si = (FamilyHealthGramSleepItem) dataList.get(mPosition);
                    String date = si.getDate();
                    String sleepTime = si.getSleepTime();
                    String diffTime = si.getDiffTime();
                    // A non-empty date is formatted by timeFormat and wrapped in parentheses with
                    // a trailing space; an empty one shows nothing.
                    if (TextUtils.isEmpty(date)) {
                        date = "";
                    } else {
                        date = timeFormat(date);
                        date = "(" + date + ") ";
                    }
                    // A missing sleep time shows as 0, and the date is dropped even when one was
                    // given.
                    if (TextUtils.isEmpty(sleepTime)) {
                        sleepTime = "0";
                        date = "";
                    }
                    if (TextUtils.isEmpty(diffTime)) {
                        diffTime = "0";
                    }
                    // The flag comes from the sign of the difference: 0 equal, 1 increase, 2
                    // decrease. E.g. "-90" gives flag 2, and the state text uses the formatted
                    // absolute value 90. A non-numeric string throws in parseLong, the outer catch
                    // absorbs it, and the row keeps whatever text its recycled view held.
                    int flag = 0;
                    long diffTimeValue = Long.parseLong(diffTime);
                    if (diffTimeValue == 0) {
                        flag = 0;
                    } else if (diffTimeValue > 0) {
                        flag = 1;
                    } else if (diffTimeValue < 0) {
                        flag = 2;
                    }

                    sleepTimeFormat = Utils.getTimeFormat(FamilyHealthGramActivity.this, sleepTime);
                    // The state is first built from the absolute difference; case 0 replaces it
                    // with the equal text, and the other cases insert it into the raise or reduce
                    // template.
                    state = Utils.getTimeFormat(FamilyHealthGramActivity.this, String.valueOf(Math.abs(diffTimeValue)));
                    switch (flag) {
                        case 0:
                            state = res.getString(R.string.family_health_step_equal);
                            break;
                        case 1:
                            state = String.format(res.getString(R.string.family_health_step_raise), state);
                            break;
                        case 2:
                            state = String.format(res.getString(R.string.family_health_step_reduce), state);
                            break;
                    }
                    Spannable span = Utils.getSpannableTime20(
                            FamilyHealthGramActivity.this,
                            sleepTimeFormat);
                    vh.tv_data.setText(span);
                    vh.tv_time.setText(date);
                    // Labels are taken by position, so a sleep list longer than healthSPGramLabel
                    // throws and leaves that row unfilled.
                    vh.tv_item.setText(healthSPGramLabel[position]);
                    vh.tv_state.setText(state);
                } else if (type == 1) {
                    FamilyHealthGramSportItem si = (FamilyHealthGramSportItem) dataList.get(mPosition);
                    String step = si.getStep();
                    String diffStep = si.getDiffStep();
                    String date = si.getDate();
                    if (TextUtils.isEmpty(date)) {
                        date = "";
                    } else {
                        date = timeFormat(date);
                        date = "(" + date + ") ";
                    }
                    // As for sleep, a missing step count shows as 0 and hides the date.
                    if (TextUtils.isEmpty(step)) {
                        step = "0";
                        date = "";
                    }
                    if (TextUtils.isEmpty(diffStep)) {
                        diffStep = "0";
                    }
                    int flag = 0;
                    Long diffStepValue = Long.parseLong(diffStep);
                    if (diffStepValue == 0) {
                        flag = 0;
                    } else if (diffStepValue > 0) {
                        flag = 1;
                    } else if (diffStepValue < 0) {
                        flag = 2;
                    }
                    // The step unit is appended after the empty check, e.g. "1200" becomes "1200"
                    // followed by the step unit text.
                    step = step + res.getString(R.string.step);
                    // The boxed Long is unboxed for Math.abs; the equal case replaces this text.
                    state = Math.abs(diffStepValue) + res.getString(R.string.step);
                    switch (flag) {
                        case 0:
                            state = res.getString(R.string.family_health_step_equal);
                            break;
                        case 1:
                            state = String.format(res.getString(R.string.family_health_step_raise), state);
                            break;
                        case 2:
                            state = String.format(res.getString(R.string.family_health_step_reduce), state);
                            break;
                    }
                    Spannable span;
                    System.out.println("运动情况:" + mPosition + "--" + dataList.size());
                    // 最后一项是附加的活跃时间
                    if (mPosition == dataList.size() - 1) {
                        vh.tv_data.setText(si.getDate());
                        vh.tv_item.setText(healthSPPGramLabel[mPosition]);
                        vh.tv_state.setVisibility(View.GONE);
                    } else {
                        span = Utils.getSpannableFriendStep20(
                                FamilyHealthGramActivity.this,
                                step, true);
                        // Visibility is set back because a recycled view may last have shown the
                        // active-time row with its state hidden.
                        vh.tv_state.setVisibility(View.VISIBLE);
                        vh.tv_data.setText(span);
                        vh.tv_item.setText(healthSPPGramLabel[mPosition]);
                        vh.tv_state.setText(state);
                        vh.tv_time.setText(date);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mConvertView;
        }

    }

    /**
     * Holds the four TextViews of one inflated row so that recycled rows skip findViewById.
     */
    private final static class ViewHolder {
        private TextView tv_data;
        private TextView tv_item;
        private TextView tv_time;
        private TextView tv_state;
    }
}
