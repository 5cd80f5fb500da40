/*
 * Shows a paged list of one kind of health record, picked by the integer "type" extra of the
 * launching intent. The type decides three things: the unit label, which of three worker threads
 * loads the data (sport for 1 to 4, sleep for 5, other for 6 and 22 to 25 and 32), and which
 * result array and adapter the handler shows. Each worker asks the server for ten records of the
 * current page and merges them into its array. It moves the page counter on, then posts messages
 * to myHandler, which updates the list, progress bar and toasts. Pull-to-refresh resets the page
 * to 1 and reloads, while load-more asks for the next page. The page counter and the three arrays
 * are shared between the workers and the handler.
 */
package com.mobile.chilinehealth.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.GetHealthOtherDataPost;
import com.mobile.chilinehealth.http.model.GetHealthOtherDataReturn;
import com.mobile.chilinehealth.http.model.GetHealthSleepDataPost;
import com.mobile.chilinehealth.http.model.GetHealthSleepDataReturn;
import com.mobile.chilinehealth.http.model.GetHealthSportDataPost;
import com.mobile.chilinehealth.http.model.GetHealthSportDataReturn;
import com.mobile.chilinehealth.model.GetHealthOtherDataItem;
import com.mobile.chilinehealth.model.GetHealthSleepDataItem;
import com.mobile.chilinehealth.model.GetHealthSportDataItem;
import com.mobile.chilinehealth.model.HealthRecord;
import com.mobile.chilinehealth.more.Adapter.HealthRecordAdapter;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener only for the back arrow; list rows and paging use their own
 * listeners set in onCreate and initView.
 */
public class HealthRecordListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Codes in the what field of messages posted to myHandler by the worker threads; handleMessage
     * switches on them.
     */
    private final static int REFRESH_VIEW = 1;
    private final static int SHOW_PROGRESS_DIALOG = 2;
    private final static int DISMISS_PROGRESS_DIALOG = 3;
    private final static int SHOW_TOAST_MESSAGE = 4;
    private final static int CONNECTION_ERROR = 5;

    /**
     * Record kind from the intent: 1 to 4 are sport, 5 is sleep, and 6, 22, 23, 24, 25 and 32 go
     * through the "other" request; each switch below has no default, so any other value shows no
     * unit and starts no load.
     */
    private int type;
    private List<HealthRecord> healthRecords;
    /**
     * Label prefix from resources; initView appends the unit for the current type to it.
     */
    private String danwei;
    private ImageView ivBack;
    private TextView tvDanwei;
    private XListView listView;
    private ProgressBar progressBar;
    private HealthRecordAdapter adapter;

    /**
     * One-based page number sent with the next request; refresh sets it to 1 and a worker adds one
     * after each non-empty page.
     */
    private int page = 1;
    /**
     * Sport records gathered over all loaded pages; row taps also read dates from here for the
     * detail screen.
     */
    ArrayList<GetHealthSportDataItem> sportArray = new ArrayList<>();
    ArrayList<GetHealthSleepDataItem> sleepArray = new ArrayList<>();
    ArrayList<GetHealthOtherDataItem> otherArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up the views and may start a load at
        // once.
        setContentView(R.layout.health_recordlist_activity);

        danwei = getString(R.string.health_record_explain_danwei);
        // Falls back to 0 when the extra is missing, which matches no case, so nothing is loaded.
        type = getIntent().getIntExtra("type", 0);
        healthRecords = new ArrayList<>();

        initView();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Drops taps that come too soon after the last one, so one double tap cannot open
                // the detail screen twice.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                // Sleep and "other" kinds have no detail screen, so only sport types 1 to 4 go
                // past this check.
                if (type == 5 || type == 6 || type == 5 || type == 22 || type == 23 || type == 24 || type == 25 || type == 32) {
                    return;
                }
                Intent intent = new Intent(HealthRecordListActivity.this, HealthRecordDetailActivity.class);
                intent.putExtra("type", type);
                // One is taken from the position to allow for the list's header row, so position 1
                // maps to sportArray index 0. Positions past the loaded data return without
                // starting anything.
                int index = position - 1;
                if (index < 0 || index >= sportArray.size()) {
                    return;
                }
                // The detail screen gets the same type plus the date of the tapped record.
                intent.putExtra("date", sportArray.get(index).getDate());
                startActivity(intent);
            }
        });
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvDanwei = (TextView) findViewById(R.id.tvDanwei);
        listView = (XListView) findViewById(R.id.listData);
        // Turns on loading more, including automatically, which leads to onLoadMore further down.
        listView.setPullLoadEnable(true);
        listView.setAutoLoadMoreEnable(true);
        listView.setShowUpdateTime(false);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        ivBack.setOnClickListener(this);

        // Sets the unit label and starts the first load with page still 1, so the worker clears
        // its array before filling it.
        switch (type) {
            case 1:
                tvDanwei.setText(danwei + getString(R.string.unit_step));
                new GetHealthSportDataThread().start();
                break;
            case 2:
                tvDanwei.setText(danwei + getString(R.string.unit_distance));
                new GetHealthSportDataThread().start();
                break;
            case 3:
                tvDanwei.setText(danwei + getString(R.string.unit_distance));
                new GetHealthSportDataThread().start();
                break;
            case 4:
                tvDanwei.setText(danwei + getString(R.string.health_record_explain_danwei_ceng));
                new GetHealthSportDataThread().start();
                break;
            case 5:
                // The sleep unit is shown as the hours-and-minutes format with "X" filled in for
                // both values.
                tvDanwei.setText(danwei + String.format(getString(R.string.sleep_time_h_m_format), "X", "X"));
                new GetHealthSleepDataThread().start();
                break;
            case 6:
                tvDanwei.setText(danwei + "cm");
                new GetHealthOtherDataThread().start();
                break;
            case 22:
                tvDanwei.setText(danwei + "次/分");
                new GetHealthOtherDataThread().start();
                break;
            case 23:
                tvDanwei.setText(danwei + "次/分");
                new GetHealthOtherDataThread().start();
                break;
            case 24:
                tvDanwei.setText(danwei + "°C");
                new GetHealthOtherDataThread().start();
                break;
            case 25:
                tvDanwei.setText(danwei + "mmHg");
                new GetHealthOtherDataThread().start();
                break;
            case 32:
                tvDanwei.setText(danwei + "mmol/L");
                new GetHealthOtherDataThread().start();
                break;
        }

        // Refresh and load-more pick the same worker per type as the first load; they differ only
        // in whether page is reset.
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // With page back at 1 the worker clears its array, so a refresh replaces the list
                // instead of adding to it.
                page = 1;
                switch (type) {
                    case 1:
                        new GetHealthSportDataThread().start();
                        break;
                    case 2:
                        new GetHealthSportDataThread().start();
                        break;
                    case 3:
                        new GetHealthSportDataThread().start();
                        break;
                    case 4:
                        new GetHealthSportDataThread().start();
                        break;
                    case 5:
                        new GetHealthSleepDataThread().start();
                        break;
                    case 6:
                        new GetHealthOtherDataThread().start();
                        break;
                    case 22:
                        new GetHealthOtherDataThread().start();
                        break;
                    case 23:
                        new GetHealthOtherDataThread().start();
                        break;
                    case 24:
                        new GetHealthOtherDataThread().start();
                        break;
                    case 25:
                        new GetHealthOtherDataThread().start();
                        break;
                    case 32:
                        new GetHealthOtherDataThread().start();
                        break;
                }
            }

            @Override
            public void onLoadMore() {
                // Leaves page as it is, so the worker asks for the page after the last non-empty
                // one and appends it.
                switch (type) {
                    case 1:
                        new GetHealthSportDataThread().start();
                        break;
                    case 2:
                        new GetHealthSportDataThread().start();
                        break;
                    case 3:
                        new GetHealthSportDataThread().start();
                        break;
                    case 4:
                        new GetHealthSportDataThread().start();
                        break;
                    case 5:
                        new GetHealthSleepDataThread().start();
                        break;
                    case 6:
                        new GetHealthOtherDataThread().start();
                        break;
                    case 22:
                        new GetHealthOtherDataThread().start();
                        break;
                    case 23:
                        new GetHealthOtherDataThread().start();
                        break;
                    case 24:
                        new GetHealthOtherDataThread().start();
                        break;
                    case 25:
                        new GetHealthOtherDataThread().start();
                        break;
                    case 32:
                        new GetHealthOtherDataThread().start();
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // Closing the activity is the back arrow's only action.
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Maps a sport screen type to the server's sport type code, for example type 1 to "3" and type
     * 2 to "0"; any type outside 1 to 4 gives "-1".
     */
    private String getSportType(int type) {
        String t = "-1";
        switch (type) {
            case 1:
                t = "3";
                break;
            case 2:
                t = "0";
                break;
            case 3:
                t = "1";
                break;
            case 4:
                t = "2";
                break;
        }
        return t;
    }

    /**
     * Maps an "other" screen type to the server's type code, for example 6 to "0" and 32 to "5";
     * unmatched types give "-1".
     */
    private String getOtherType(int type) {
        String t = "-1";
        switch (type) {
            case 6:
                t = "0";
                break;
            case 22:
                t = "1";
                break;
            case 23:
                t = "2";
                break;
            case 24:
                t = "3";
                break;
            case 25:
                t = "4";
                break;
            case 32:
                t = "5";
                break;
        }
        return t;
    }

    /**
     * Loads one page of sport records for type 1 to 4 into sportArray and reports each step to
     * myHandler.
     */
    class GetHealthSportDataThread extends Thread {
        public void run() {
            super.run();
            // When the network check fails no request is made, but REFRESH_VIEW and
            // DISMISS_PROGRESS_DIALOG are still sent below, so the spinner and the pull states
            // still end.
            if (Utils.getNetWorkStatus(HealthRecordListActivity.this)) {
                HealthRecordListActivity.this.myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);

                try {
                    // Send request to server
                    GetHealthSportDataPost mPost = new GetHealthSportDataPost();
                    mPost.setType(getSportType(type));
                    mPost.setPage(page + "");
                    // Ten records per page; the handler's scroll offset of ten depends on this
                    // page size.
                    mPost.setCount("10");
                    mPost.setUid(User.getInstance().getUid());
                    GetHealthSportDataReturn mReturn = PYHHttpServerUtils.getHealthSportDataReturn(mPost);
                    String message;
                    // Only a non-null return whose status is the string "true" counts as success;
                    // any other status goes to the else branch.
                    if (null != mReturn && "true".equals(mReturn.getResult().getStatus())) {
                        // The first page replaces what was there before, and later pages add to
                        // it.
                        if (page == 1) {
                            sportArray.clear();
                        }
                        sportArray.addAll(mReturn.getResult().getRecordArray());
                        // Page moves on only when records came back. For example, page 3 with ten
                        // records sets page to 4; if page 4 is empty, page stays 4 and the next
                        // load-more asks for page 4 again.
                        if (mReturn.getResult().getRecordArray().size() > 0) {
                            page++;
                        }
                    } else {
                        Message msg = new Message();
                        // Turns the server's error code into a message and posts it for the
                        // handler to show as a toast.
                        message = ErrorMessageUtils.getErrorMessage(HealthRecordListActivity.this, mReturn.getResult().getCode());
                        msg.obj = message;
                        msg.what = SHOW_TOAST_MESSAGE;
                        HealthRecordListActivity.this.myHandler.sendMessage(msg);
                    }
                } catch (ResponseException e) {
                    e.printStackTrace();
                    String message = HealthRecordListActivity.this.getString(R.string.error_code_message_server);
                    Message msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = message;
                    HealthRecordListActivity.this.myHandler.sendMessage(msg);
                } catch (ConnectionException e) {
                    e.printStackTrace();
                    HealthRecordListActivity.this.myHandler.sendEmptyMessage(CONNECTION_ERROR);
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = ErrorMessageUtils.getErrorMessage(HealthRecordListActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
                    Message msg = new Message();
                    msg.obj = message;
                    msg.what = SHOW_TOAST_MESSAGE;
                    HealthRecordListActivity.this.myHandler.sendMessage(msg);
                }
            } else {
                HealthRecordListActivity.this.myHandler.sendEmptyMessage(CONNECTION_ERROR);
            }
            // Sent on every path and in this order, so the list is rebuilt from the array before
            // the spinner hides and refresh or load-more ends.
            HealthRecordListActivity.this.myHandler.sendEmptyMessage(REFRESH_VIEW);
            HealthRecordListActivity.this.myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Does the same as the sport loader for type 5 but fills sleepArray. The request carries no
     * type, since there is one sleep kind.
     */
    class GetHealthSleepDataThread extends Thread {
        public void run() {
            super.run();
            if (Utils.getNetWorkStatus(HealthRecordListActivity.this)) {
                HealthRecordListActivity.this.myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);

                try {
                    // Send request to server
                    GetHealthSleepDataPost mPost = new GetHealthSleepDataPost();
                    // Uses the same shared page counter as the other workers; only one worker runs
                    // per type, so the counter tracks that type's paging.
                    mPost.setPage(page + "");
                    mPost.setCount("10");
                    mPost.setUid(User.getInstance().getUid());
                    GetHealthSleepDataReturn mReturn = PYHHttpServerUtils.getHealthSleepDataReturn(mPost);
                    String message;
                    if (null != mReturn && "true".equals(mReturn.getResult().getStatus())) {
                        // Page 1 clears the sleep records so a refresh replaces them.
                        if (page == 1) {
                            sleepArray.clear();
                        }
                        sleepArray.addAll(mReturn.getResult().getRecordArray());
                        // Empty pages leave page unchanged, just as in the sport loader.
                        if (mReturn.getResult().getRecordArray().size() > 0) {
                            page++;
                        }
                    } else {
                        Message msg = new Message();
                        message = ErrorMessageUtils.getErrorMessage(HealthRecordListActivity.this, mReturn.getResult().getCode());
                        msg.obj = message;
                        msg.what = SHOW_TOAST_MESSAGE;
                        HealthRecordListActivity.this.myHandler.sendMessage(msg);
                    }
                } catch (ResponseException e) {
                    e.printStackTrace();
                    String message = HealthRecordListActivity.this.getString(R.string.error_code_message_server);
                    Message msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = message;
                    HealthRecordListActivity.this.myHandler.sendMessage(msg);
                } catch (ConnectionException e) {
                    e.printStackTrace();
                    HealthRecordListActivity.this.myHandler.sendEmptyMessage(CONNECTION_ERROR);
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = ErrorMessageUtils.getErrorMessage(HealthRecordListActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
                    Message msg = new Message();
                    msg.obj = message;
                    msg.what = SHOW_TOAST_MESSAGE;
                    HealthRecordListActivity.this.myHandler.sendMessage(msg);
                }
            } else {
                HealthRecordListActivity.this.myHandler.sendEmptyMessage(CONNECTION_ERROR);
            }
            HealthRecordListActivity.this.myHandler.sendEmptyMessage(REFRESH_VIEW);
            HealthRecordListActivity.this.myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Does the same as the sport loader for types 6, 22 to 25 and 32, filling otherArray.
     * getOtherType gives the type code it sends.
     */
    class GetHealthOtherDataThread extends Thread {
        public void run() {
            super.run();
            if (Utils.getNetWorkStatus(HealthRecordListActivity.this)) {
                HealthRecordListActivity.this.myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);

                try {
                    // Send request to server
                    GetHealthOtherDataPost mPost = new GetHealthOtherDataPost();
                    mPost.setPage(page + "");
                    mPost.setCount("10");
                    mPost.setUid(User.getInstance().getUid());
                    // The server code comes from getOtherType, so a type outside its cases is sent
                    // as "-1".
                    mPost.setType(getOtherType(type));
                    GetHealthOtherDataReturn mReturn = PYHHttpServerUtils.getHealthOtherDataReturn(mPost);
                    String message;
                    if (null != mReturn && "true".equals(mReturn.getResult().getStatus())) {
                        // Page 1 clears the earlier records so a refresh shows only fresh data.
                        if (page == 1) {
                            otherArray.clear();
                        }
                        otherArray.addAll(mReturn.getResult().getRecordArray());
                        // Page moves on only after a page that held records.
                        if (mReturn.getResult().getRecordArray().size() > 0) {
                            page++;
                        }
                    } else {
                        Message msg = new Message();
                        message = ErrorMessageUtils.getErrorMessage(HealthRecordListActivity.this, mReturn.getResult().getCode());
                        msg.obj = message;
                        msg.what = SHOW_TOAST_MESSAGE;
                        HealthRecordListActivity.this.myHandler.sendMessage(msg);
                    }
                } catch (ResponseException e) {
                    e.printStackTrace();
                    String message = HealthRecordListActivity.this.getString(R.string.error_code_message_server);
                    Message msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = message;
                    HealthRecordListActivity.this.myHandler.sendMessage(msg);
                } catch (ConnectionException e) {
                    e.printStackTrace();
                    HealthRecordListActivity.this.myHandler.sendEmptyMessage(CONNECTION_ERROR);
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = ErrorMessageUtils.getErrorMessage(HealthRecordListActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
                    Message msg = new Message();
                    msg.obj = message;
                    msg.what = SHOW_TOAST_MESSAGE;
                    HealthRecordListActivity.this.myHandler.sendMessage(msg);
                }
            } else {
                HealthRecordListActivity.this.myHandler.sendEmptyMessage(CONNECTION_ERROR);
            }
            HealthRecordListActivity.this.myHandler.sendEmptyMessage(REFRESH_VIEW);
            HealthRecordListActivity.this.myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Created in a field initializer while the activity is being built on the main thread, so it
     * runs its messages there. Views are touched only here and never by the worker threads.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HealthRecordListActivity.REFRESH_VIEW:
                    // Builds a new adapter over the array for the current kind and sets it on the
                    // list each time, so the whole list redraws after every page.
                    if (type == 1 || type == 2 || type == 3 || type == 4) {
                        adapter = new HealthRecordAdapter(sportArray, HealthRecordListActivity.this, type, 0);
                        listView.setAdapter(adapter);
                        // When more than one page is loaded, jumps toward the start of the newest
                        // page instead of the top. For example, with 30 sport records the
                        // selection is 20.
                        if (sportArray != null && sportArray.size() > 10) {
                            listView.setSelection(sportArray.size() - 10);
                        }
                    } else if (type == 5) {
                        adapter = new HealthRecordAdapter(sleepArray, HealthRecordListActivity.this, type, null);
                        listView.setAdapter(adapter);
                        if (sleepArray != null && sleepArray.size() > 10) {
                            // Same jump for sleep records, so after a load-more the newly added
                            // rows are near the top of the screen.
                            listView.setSelection(sleepArray.size() - 10);
                        }
                    } else if (type == 6 || type == 22 || type == 23 || type == 24 ||
                            type == 25 || type == 32) {
                        // The fourth constructor argument differs for each kind: 0 for sport, null
                        // for sleep and true here.
                        adapter = new HealthRecordAdapter(otherArray, HealthRecordListActivity.this, type, true);
                        listView.setAdapter(adapter);
                        if (otherArray != null && otherArray.size() > 10) {
                            // Same jump for the "other" kinds. With ten or fewer records the list
                            // stays at its current position.
                            listView.setSelection(otherArray.size() - 10);
                        }
                    }
                    break;
                case HealthRecordListActivity.SHOW_PROGRESS_DIALOG:
                    try {
                        // Shown at the start of each request that goes out; a failed network check
                        // never sends this message.
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HealthRecordListActivity.DISMISS_PROGRESS_DIALOG:
                    try {
                        if (progressBar != null) {
                            // Hidden with INVISIBLE, so it keeps its space in the layout.
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        // Ends both the refresh and the load-more state, since this message does
                        // not say which one started the worker.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HealthRecordListActivity.SHOW_TOAST_MESSAGE:
                    try {
                        // msg.obj holds the text a worker put in; a message without obj throws
                        // here and is only printed by the catch.
                        Utils.showToast(HealthRecordListActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
