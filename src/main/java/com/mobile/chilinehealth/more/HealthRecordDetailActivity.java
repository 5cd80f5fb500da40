/*
 * Shows one day's detail rows for one of four activity kinds (types 1 to 4). The rows are fetched
 * from the server a page at a time and shown in a pull-to-refresh list with previous-day and
 * next-day arrows. onCreate turns the incoming date text into dateLong, then initView sets the
 * unit label and starts the first GetHealthSportDetailDataThread. A pull-down, a load-more or a
 * day arrow each start another such thread. Each thread reports back only through myHandler, so
 * detailArray and page change only on the UI thread, in the order the messages were sent.
 */
package com.mobile.chilinehealth.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.GetHealthSportDataDetailPost;
import com.mobile.chilinehealth.http.model.GetHealthSportDataDetailReturn;
import com.mobile.chilinehealth.model.GetHealthSportDataDetailItem;
import com.mobile.chilinehealth.model.HealthRecord;
import com.mobile.chilinehealth.more.Adapter.HealthSportDetailRecordAdapter;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HealthRecordDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTime, tvDanwei;
    private HealthSportDetailRecordAdapter adapter;
    /**
     * Taken once in onCreate and never renewed; every "is this today" check compares dateLong with
     * the start of the day held here.
     */
    private Calendar calendar;
    private ImageView ivBack, ivPreDay, ivNextDay;
    private RelativeLayout rlSort;
    /**
     * Next page to request, counted from 1; each fetch thread copies it when created, and only
     * UI-thread code changes it.
     */
    private int page = 1;
    private String danwei;
    /**
     * Start of the day on screen in milliseconds as returned by DateUtil.getTime, or 0 when no
     * date came in; the arrows shift it by whole days and the request sends it as a decimal
     * string.
     */
    private long dateLong;
    /**
     * Kind of record from the launching intent; only 1 to 4 set a unit and fetch data, so any
     * other value leaves the list empty.
     */
    private int type;
    private String date;
    private List<HealthRecord> healthRecords;
    private ProgressBar progressBar;
    private XListView listView;
    /**
     * Rows of every page taken in so far for the current day; each REFRESH_VIEW builds a new
     * adapter over this same list.
     */
    private ArrayList<GetHealthSportDataDetailItem> detailArray = new ArrayList<GetHealthSportDataDetailItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_recordlist_activity);
        calendar = Calendar.getInstance();
        danwei = getString(R.string.health_record_explain_danwei);
        type = getIntent().getIntExtra("type", 0);
        date = getIntent().getStringExtra("date");
        if (!TextUtils.isEmpty(date)) {
            // Types 1 to 4 receive the date as year年month月day日 text: splitting on 年, then 月, then
            // 日 yields the year, month and day in turn, each parsed as an int.
            if (type == 1 || type == 2 || type == 3 || type == 4) {
                dateLong = DateUtil.getTime(Integer.parseInt(date.split("年")[0]),
                        Integer.parseInt(date.split("年")[1].split("月")[0]),
                        Integer.parseInt(date.split("年")[1].split("月")[1].split("日")[0]));
            } else {
                // Other types expect year, month and day separated by hyphens.
                dateLong = DateUtil.getTime(Integer.parseInt(date.split("-")[0]),
                        Integer.parseInt(date.split("-")[1]), Integer.parseInt(date.split("-")[2]));
            }
        } else {
            // With no date, 0 is passed on as is to the label and to every request.
            dateLong = 0;
        }
        healthRecords = new ArrayList<HealthRecord>();
        initView();
    }

    private void initView() {
        tvTime = (TextView) findViewById(R.id.tvSort);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        rlSort = (RelativeLayout) findViewById(R.id.rlSort);
        tvDanwei = (TextView) findViewById(R.id.tvDanwei);
        listView = (XListView) findViewById(R.id.listData);
        ivPreDay = (ImageView) findViewById(R.id.ivPreDay);
        ivNextDay = (ImageView) findViewById(R.id.ivNextDay);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadMoreEnable(true);
        listView.setShowUpdateTime(false);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        ivBack.setOnClickListener(this);
        rlSort.setVisibility(View.VISIBLE);
        ivPreDay.setOnClickListener(this);
        ivNextDay.setOnClickListener(this);
        // On today the next arrow is made unclickable and given the translate image, so the user
        // cannot step past today.
        if (dateLong == DateUtil.getTime(calendar.get(Calendar.YEAR),
                (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH))) {
            ivNextDay.setClickable(false);

            ivNextDay.setImageResource(R.drawable.translate);
        }
        tvTime.setText(Utils.getDateFormat3(dateLong));
        // Each known type sets its own unit suffix and starts the first fetch with page still at
        // 1; types 2 and 3 share the distance unit.
        switch (type) {
            case 1:
                tvDanwei.setText(danwei + getString(R.string.unit_step));
                new GetHealthSportDetailDataThread().start();
                break;
            case 2:
                tvDanwei.setText(danwei + getString(R.string.unit_distance));
                new GetHealthSportDetailDataThread().start();
                break;
            case 3:
                tvDanwei.setText(danwei + getString(R.string.unit_distance));
                new GetHealthSportDetailDataThread().start();
                break;
            case 4:
                tvDanwei.setText(danwei + getString(R.string.health_record_explain_danwei_ceng));
                new GetHealthSportDetailDataThread().start();

                break;
            default:
                break;
        }
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A pull-down starts over from page 1, so the fetch clears detailArray before
                // adding the result.
                page = 1;
                switch (type) {
                    case 1:
                        new GetHealthSportDetailDataThread().start();
                        break;
                    case 2:
                        new GetHealthSportDetailDataThread().start();
                        break;
                    case 3:
                        new GetHealthSportDetailDataThread().start();
                        break;
                    case 4:
                        new GetHealthSportDetailDataThread().start();

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLoadMore() {
                // Load-more keeps page as it is, because page already points past the last
                // non-empty page taken in: after a first page of rows, this asks for page 2.
                switch (type) {
                    case 1:
                        new GetHealthSportDetailDataThread().start();
                        break;
                    case 2:
                        new GetHealthSportDetailDataThread().start();
                        break;
                    case 3:
                        new GetHealthSportDetailDataThread().start();
                        break;
                    case 4:
                        new GetHealthSportDetailDataThread().start();

                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View arg0) {
        // Clicks that come too close together are ignored entirely, so a double tap cannot shift
        // the day twice or start two fetches.
        if (!ClickUtils.isFastDoubleClick()) {
            switch (arg0.getId()) {
                case R.id.ivBack:
                    finish();
                    break;
                case R.id.ivPreDay:
                    ivNextDay.setClickable(true);
                    ivNextDay.setImageResource(R.drawable.btn_next_defalut1);
                    // Steps back one day: 24*60*60*1000 is 86,400,000 ms, which fits in an int.
                    // Any earlier day has a later one, so the next arrow is unlocked here.
                    dateLong = dateLong - 24 * 60 * 60 * 1000;
                    tvTime.setText(Utils.getDateFormat3(dateLong));
                    page = 1;
                    switch (type) {
                        case 1:
                            new GetHealthSportDetailDataThread().start();
                            break;
                        case 2:
                            new GetHealthSportDetailDataThread().start();
                            break;
                        case 3:
                            new GetHealthSportDetailDataThread().start();
                            break;
                        case 4:
                            new GetHealthSportDetailDataThread().start();

                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.ivNextDay:
                    // Steps forward one day and locks the next arrow again once dateLong reaches
                    // the start of today.
                    dateLong = dateLong + 24 * 60 * 60 * 1000;
                    tvTime.setText(Utils.getDateFormat3(dateLong));
                    if (dateLong == DateUtil.getTime(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1),
                            calendar.get(Calendar.DAY_OF_MONTH))) {
                        ivNextDay.setClickable(false);
                        ivNextDay.setImageResource(R.drawable.translate);
                    }
                    // A new day restarts at page 1, so the fetch replaces the old day's rows
                    // instead of appending to them.
                    page = 1;
                    switch (type) {
                        case 1:
                            new GetHealthSportDetailDataThread().start();
                            break;
                        case 2:
                            new GetHealthSportDetailDataThread().start();
                            break;
                        case 3:
                            new GetHealthSportDetailDataThread().start();
                            break;
                        case 4:
                            new GetHealthSportDetailDataThread().start();

                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Message codes for myHandler; every fetch thread ends by sending REFRESH_VIEW and then
     * DISMISS_PROGRESS_DIALOG.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int CONNECTION_ERROR = 5;
    /**
     * Created with the activity, so it runs on the main thread and handles messages and posted
     * runnables in the order they were sent, which the fetch threads rely on.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    // The adapter is built again over detailArray each time, including after a
                    // failed fetch, when it shows whatever rows are still kept.
                    adapter = new HealthSportDetailRecordAdapter(detailArray, HealthRecordDetailActivity.this, type);
                    listView.setAdapter(adapter);
                    // With more than ten rows the list jumps so that the last ten come first: 25
                    // rows give selection 15, the start of rows 15 to 24.
                    if (detailArray != null && detailArray.size() > 10) {
                        listView.setSelection(detailArray.size() - 10);
                    }
                    break;
                // Hides the spinner, ends both the pull-refresh and load-more states, and unlocks
                // the day arrows (the next one only before today).
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setClickAble(true);
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        // msg.obj holds text that was already localised in the fetch thread.
                        Utils.showToast(HealthRecordDetailActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Performs one server request per instance; it is always created on the UI thread, so the page
     * field reads the page current at that moment.
     */
    class GetHealthSportDetailDataThread extends Thread {
        // The page this fetch asks for, taken on the UI thread when the fetch is started.
        private final int page = HealthRecordDetailActivity.this.page;
        @Override
        public void run() {
            super.run();
            // Without a network nothing is requested and the arrows are not locked, but the list
            // is still rebuilt and the loading states ended below.
            if (Utils.getNetWorkStatus(HealthRecordDetailActivity.this)) {
                // Locks both day arrows while the request runs; the DISMISS_PROGRESS_DIALOG
                // message sent at the end unlocks them.
                setClickAble(false);
                String message;
                myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
                try {

                    GetHealthSportDataDetailPost mPost = new GetHealthSportDataDetailPost();
                    // getSportType turns the screen type into the server's code, and the count is
                    // fixed at ten rows per page.
                    mPost.setType(getSportType(type));
                    mPost.setPage(page + "");
                    mPost.setCount("10");
                    mPost.setUid(User.getInstance().getUid());
                    mPost.setDate(dateLong + "");
                    GetHealthSportDataDetailReturn response = PYHHttpServerUtils
                            .getHealthSportDataDetailReturn(mPost);
                    // Only a status of exactly "true" counts as success; any other status is shown
                    // as a toast built from the server's error code.
                    if (null != response && "true".equals(response.getResult().getStatus())) {
                        // The page is taken in on the UI thread, ahead of the REFRESH_VIEW below,
                        // and only while it is still the page awaited: a fetch overtaken by a
                        // pull-down, a day change or another fetch of the same page is dropped.
                        final List<GetHealthSportDataDetailItem> records = response.getResult().getRecordArray();
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (page == HealthRecordDetailActivity.this.page) {
                                    if (page == 1) {
                                        detailArray.clear();
                                    }
                                    detailArray.addAll(records);
                                    // An empty page leaves page unchanged, so the next load-more
                                    // asks for that same page again.
                                    if (records.size() > 0) {
                                        HealthRecordDetailActivity.this.page++;
                                    }
                                }
                            }
                        });
                    } else {
                        Message msg = new Message();
                        message = ErrorMessageUtils.getErrorMessage(HealthRecordDetailActivity.this,
                                response.getResult().getCode());
                        msg.obj = message;
                        msg.what = SHOW_TOAST_MESSAGE;
                        myHandler.sendMessage(msg);
                    }
                } catch (ResponseException e) {
                    e.printStackTrace();
                    // Server-side failures all get one generic server message, while connection
                    // failures send CONNECTION_ERROR instead of a toast.
                    message = getString(R.string.error_code_message_server);
                    Message msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = message;
                    myHandler.sendMessage(msg);
                } catch (ConnectionException e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(CONNECTION_ERROR);
                } catch (Exception e) {
                    // Any other failure falls back to the text for the app's unknown-error code.
                    e.printStackTrace();
                    message = ErrorMessageUtils.getErrorMessage(HealthRecordDetailActivity.this,
                            MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
                    Message msg = new Message();
                    msg.obj = message;
                    msg.what = SHOW_TOAST_MESSAGE;
                    myHandler.sendMessage(msg);
                }
            } else {
                myHandler.sendEmptyMessage(CONNECTION_ERROR);
            }
            // Sent after every outcome and in this order, so the rebuild follows any runnable
            // posted above, and the arrows are unlocked last.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Maps screen types to the server's sport codes, which use a different order (type 1 sends
     * "3", type 2 sends "0"); types outside 1 to 4 send "-1".
     */
    private String getSportType(int type) {
        String sportType = "-1";
        switch (type) {
            case 1:
                sportType = "3";
                break;
            case 2:
                sportType = "0";
                break;
            case 3:
                sportType = "1";
                break;
            case 4:
                sportType = "2";
                break;
            default:
                break;
        }
        return sportType;

    }

    /**
     * Locks or unlocks both day arrows together, except that the next arrow stays locked on today.
     */
    private void setClickAble(boolean isClickable) {
        ivPreDay.setClickable(isClickable);
        // Today here means the start of the day held in calendar, the same test used in initView
        // and by the next-day click.
        ivNextDay.setClickable(isClickable && dateLong != DateUtil.getTime(calendar.get(Calendar.YEAR),
                (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH)));
    }
}
