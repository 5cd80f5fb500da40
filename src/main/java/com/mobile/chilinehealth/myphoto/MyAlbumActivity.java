/*
 * Lists the current user's albums ten per page and lets the user open one or pick one. Every
 * onResume, pull-to-refresh and load-more starts a GetMyAlbumThread, which requests page number
 * `page` with count "10". On success, page 1 replaces mAlbumData, later pages are appended, and
 * page advances only when the reply has items. Workers hold mLoadLock for the request, so
 * overlapping loads run one after another, and they hand all view work to myHandler on the main
 * thread. The "mAlbumActivityType" extra decides whether tapping an item opens
 * MyAlbumDetailActivity or returns its id and name to the caller.
 */
package com.mobile.chilinehealth.myphoto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.GetMyAlbumHomePost;
import com.mobile.chilinehealth.http.model.GetMyAlbumHomeReturn;
import com.mobile.chilinehealth.model.MyAlbumHomeListItem;
import com.mobile.chilinehealth.myphoto.adapter.MyAlbumAdapter;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;

import java.util.ArrayList;

public class MyAlbumActivity extends BaseActivity implements View.OnClickListener{
    
    private TextView tvTitle;
    private TextView tvCreateAlbum;
    private Button btnUpdatePicture;
    private LinearLayout llGuideView;
    private Button btnNewAlbum;
    private LinearLayout mBottomMenu;
    private ImageView ivBack , ivMore;
    /**
     * Next page to request, counted from 1; onResume and onRefresh reset it to 1, and
     * GetMyAlbumThread reads it and increments it while holding mLoadLock.
     */
    private int page = 1;
    /**
     * Serialises GetMyAlbumThread bodies so that two loads never read page or merge mAlbumData at
     * the same time.
     */
    private final Object mLoadLock = new Object();
    
    private XListView mPullToRefreshListView;   //首页列表适配
    private MyAlbumAdapter adapter;
    private ProgressBar progressBar;   //进度条
    /**
     * Replaced as a whole rather than changed in place: a worker builds a new list and assigns it,
     * so an adapter built earlier keeps the list it was given.
     */
    private ArrayList<MyAlbumHomeListItem> mAlbumData;  //首页数据
    
    /**
     * Compared with the "mAlbumActivityType" extra in onItemClick; any other value makes a tap on
     * a list item do nothing.
     */
    public final static String ALBUM_ACTIVITY_TYPE = "1"; //正常的访问
    public final static String ALBUM_POWER_TYPE = "2";    //选择权限
    private String mAlbumActivityType = ALBUM_ACTIVITY_TYPE;  //能过mAlbumActivityType判断跳转
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_album_activity);
     
        mAlbumData = new ArrayList<MyAlbumHomeListItem>();
        mAlbumActivityType = getIntent().getStringExtra("mAlbumActivityType");
        
        initView();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Runs on every resume, including the return from CreateAlbumActivity. page is reset to 1
        // here, so the list is reloaded from the first page and replaced.
        page = 1;
        new GetMyAlbumThread().start();
    }
    
    private void initView(){
       
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        ivBack = (ImageView)findViewById(R.id.ivBack);
        ivMore = (ImageView)findViewById(R.id.ivMore);
        tvCreateAlbum = (TextView)findViewById(R.id.textview_create);
        btnUpdatePicture = (Button)findViewById(R.id.btn_updata_picture);
        btnNewAlbum = (Button)findViewById(R.id.btn_new_album);
        mBottomMenu = (LinearLayout)findViewById(R.id.bottom_menu);
        llGuideView = (LinearLayout)findViewById(R.id.guide_view);
        
        mPullToRefreshListView = (XListView)findViewById(R.id.myalbum_home_listview);
        // Enables pull-up loading and automatic load-more; both end in onLoadMore below.
        mPullToRefreshListView.setPullLoadEnable(true);
        mPullToRefreshListView.setAutoLoadMoreEnable(true);
        mPullToRefreshListView.setShowUpdateTime(false);
        
        tvTitle.setText(getString(R.string.my_photo));
        
        tvCreateAlbum.setOnClickListener(this);
        btnUpdatePicture.setOnClickListener(this);
        btnNewAlbum.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        
        mPullToRefreshListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A refresh starts again from the first page, so the worker replaces mAlbumData
                // instead of appending to it.
                page = 1;
                new GetMyAlbumThread().start();
            }

            @Override
            public void onLoadMore() {
                
                    // page is left unchanged, so the request asks for the page after the last
                    // non-empty one, and the worker appends its items.
                    new GetMyAlbumThread().start();
               
            }
        });
        
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // List positions are one ahead of mAlbumData indexes: position 1 reads item 0.
                if (mAlbumActivityType.equals(ALBUM_ACTIVITY_TYPE) ) {
                    
                    Intent intent = new Intent(MyAlbumActivity.this , MyAlbumDetailActivity.class);
                    intent.putExtra("albumId",mAlbumData.get(position-1).getAlbumId());
                    MyAlbumActivity.this.startActivity(intent);
                    
                } else if(mAlbumActivityType.equals(ALBUM_POWER_TYPE) ){
                      // In picker mode the chosen album's id and name go back to the calling
                      // activity with RESULT_OK, and this screen closes.
                      Intent intent = new Intent();
                      intent.putExtra("albumId",mAlbumData.get(position-1).getAlbumId());
                      intent.putExtra("albumName",mAlbumData.get(position-1).getAlbumName());
                      setResult(RESULT_OK, intent);
                      finish();
                }
                
            }
        });
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ivBack:
            finish();
            break;
            
        // Both the create link and the new-album button open CreateAlbumActivity; when the user
        // comes back, onResume reloads the list from page 1.
        case R.id.textview_create:
            Intent intent = new Intent(this , CreateAlbumActivity.class);
            startActivity(intent);
            break;
            
        case R.id.btn_new_album:
            Intent intent1 = new Intent(this , CreateAlbumActivity.class);
            startActivity(intent1);
            break;
            
        case R.id.ivMore:
            // The more icon toggles the bottom menu between shown and gone.
            if (mBottomMenu.isShown()) {
                mBottomMenu.setVisibility(View.GONE);
            }else{
                mBottomMenu.setVisibility(View.VISIBLE);
            }
            break;
            
        default:
            break;
        }
    }
    
    private final static int REFRESH_VIEW = 1;
    private final static int SHOW_PROGRESS_DIALOG = 2; // 显示 滚动条
    private final static int DISMISS_PROGRESS_DIALOG = 3; // 隐藏 滚动条
    private final static int SHOW_TOAST_MESSAGE = 4; // 显示提示消息
    private final static int REFRESH_VIEW_FRIEND_LIST = 5;
    private final static int CONNECTION_ERROR = 6;
    private final static int ON_REFLASH_ONCOMPLETE = 7;
    /**
     * Sent when the server reports hasAlbum "0"; it swaps the list for the guide view.
     */
    private final static int GET_GUIDE_VIEW = 8;
    
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REFRESH_VIEW:
                try {
                    // Hides the guide in case an earlier load showed it, and brings the list back.
                    llGuideView.setVisibility(View.GONE);
                    mPullToRefreshListView.setVisibility(View.VISIBLE);
                    adapter = new MyAlbumAdapter(MyAlbumActivity.this , mAlbumData , mAlbumActivityType);
                    mPullToRefreshListView.setAdapter(adapter);
                    
                    // Scrolls to the start of the last ten items. For example, after pages of 10,
                    // 10 and 5 items, mAlbumData holds 25 and the selection moves to index 15.
                    // With ten items or fewer, the position is left as it is.
                    if (mAlbumData != null && mAlbumData.size() > 10) {
                        mPullToRefreshListView.setSelection(mAlbumData.size()-10);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                mPullToRefreshListView.stopRefresh();
                mPullToRefreshListView.stopLoadMore();
                break;
            case SHOW_PROGRESS_DIALOG:
                try {
                    if (progressBar != null)
                        progressBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SHOW_TOAST_MESSAGE:
                try {
                    Utils.showToast(MyAlbumActivity.this,msg.obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DISMISS_PROGRESS_DIALOG:
                try {
                    // Ends both pull gestures before hiding the bar, so the list's header and
                    // footer stop spinning even when no data arrived.
                    mPullToRefreshListView.stopRefresh();
                    mPullToRefreshListView.stopLoadMore();
                    if (progressBar != null)
                        progressBar.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case CONNECTION_ERROR:
                Utils.showToast(MyAlbumActivity.this,
                                getResources().getString(R.string.connection_error));
                break;
                
                
            case ON_REFLASH_ONCOMPLETE:
                
                mPullToRefreshListView.stopRefresh();
                mPullToRefreshListView.stopLoadMore();
                break;
                
            case GET_GUIDE_VIEW:
                llGuideView.setVisibility(View.VISIBLE);
                mPullToRefreshListView.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        }

    };
    
    class GetMyAlbumThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Set when the guide is requested, so that the final REFRESH_VIEW below is skipped and
            // does not hide the guide again.
            boolean guideShown = false;
            // The lock covers the network call and the merge, so a second thread waits here and
            // then sees the page value the first one left.
            synchronized (mLoadLock) {
            try {
                if (Utils.getNetWorkStatus(MyAlbumActivity.this)) // 判断网络
                {
                    myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
                    try {
                        GetMyAlbumHomePost mPost = new GetMyAlbumHomePost();
                        // Page size "10" matches the ten-item scroll offset that REFRESH_VIEW
                        // uses.
                        mPost.setCount("10");
                        mPost.setPage(page+"");
                        mPost.setUid(User.getInstance().getUid());
                        GetMyAlbumHomeReturn mReturn = PYHHttpServerUtils.getMyAlbumHomeReturn(mPost);
                        if (mReturn != null
                                && "true".equals(mReturn.getResult().getStatus())) {
                            if (page == 1) {
                                mAlbumData = mReturn.getResult().getAlbumList();
                            } else {
                                // Copies the current items and then appends the new ones; for
                                // example, 10 held plus 7 returned gives a new list of 17.
                                ArrayList<MyAlbumHomeListItem> merged = new ArrayList<MyAlbumHomeListItem>(mAlbumData);
                                merged.addAll(mReturn.getResult().getAlbumList());
                                mAlbumData = merged;
                            }
                            // An empty page leaves page unchanged, so the next load-more asks for
                            // the same page again.
                            if (mReturn.getResult().getAlbumList().size() > 0) {
                                page++; // 从 1 开始 加载 有更多数据
                            }
                            // Either GET_GUIDE_VIEW or REFRESH_VIEW is sent here, depending on
                            // hasAlbum; guideShown records the guide case for the end of run.
                            if (mReturn.getResult().getHasAlbum().equals("0")) {
                                guideShown = true;
                                myHandler.sendEmptyMessage(GET_GUIDE_VIEW);
                            }else{
                                myHandler.sendEmptyMessage(REFRESH_VIEW);
                            }
                        } else {
                            Message msg = new Message();
                            // Maps the server's error code to text, which is shown as a toast by
                            // myHandler.
                            String errorStr = ErrorMessageUtils.getErrorMessage(MyAlbumActivity.this,mReturn.getResult().getCode());
                            msg.obj = errorStr;
                            msg.what = SHOW_TOAST_MESSAGE;
                            myHandler.sendMessage(msg);
                            
                        }
                    } catch (ResponseException e) {
                        e.printStackTrace();
                        String errorStr =  getString(R.string.error_code_message_server);
                        Message msg = new Message();
                        msg.what = SHOW_TOAST_MESSAGE;
                        msg.obj = errorStr;
                        myHandler.sendMessage(msg);
                    } catch (ConnectionException e) {
                        e.printStackTrace();
                        myHandler.sendEmptyMessage(CONNECTION_ERROR);
                    } catch (Exception e) {
                        e.printStackTrace();
                        String errorStr =  ErrorMessageUtils.getErrorMessage(
                                MyAlbumActivity.this,MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
                        Message msg = new Message();
                        msg.obj = errorStr;
                        msg.what = SHOW_TOAST_MESSAGE;
                        myHandler.sendMessage(msg);
                    }
                    
                } else {
                    // No network: the request is skipped, page and mAlbumData stay as they were,
                    // and the user sees the connection-error toast.
                    myHandler.sendEmptyMessage(CONNECTION_ERROR);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
            
           
            // Sent after the request, on success, error or no network, unless the guide is shown.
            // The list is rebuilt before refresh stops and the progress bar hides.
            if (!guideShown) {
                myHandler.sendEmptyMessage(REFRESH_VIEW);
            }
            // Sent last and outside the lock on every path, so the indicators stop and the
            // progress bar hides even after a failure.
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
        
    }
    
    
}
