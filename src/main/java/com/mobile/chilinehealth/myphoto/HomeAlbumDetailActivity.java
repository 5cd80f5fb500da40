/*
 * Shows the detail of one album entry picked by the "dynamicId" intent extra. onCreate binds the
 * title bar and list, then starts GetAlbumDetailThread, which posts the current user's uid and
 * that id to the server. On a "true" status it stores the result in mAlbumDetailData. The worker
 * never touches views itself: it sends message codes to myHandler, which runs on the main thread,
 * shows toasts, rebuilds the list adapter and stops the list's refresh and load-more indicators.
 * The thread ends by sending REFRESH_VIEW and then DISMISS_PROGRESS_DIALOG.
 */
package com.mobile.chilinehealth.myphoto;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.GetAlbumDetailPost;
import com.mobile.chilinehealth.http.model.GetAlbumDetailReturn;
import com.mobile.chilinehealth.model.GetAlbumDetailResult;
import com.mobile.chilinehealth.myphoto.adapter.MyAlbumDetailAdapter;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;

/**
 * Bound to the my_album_detail_activity layout; the back icon closes the screen, and the "more"
 * icon is hidden and has no action.
 */
public class HomeAlbumDetailActivity extends BaseActivity implements View.OnClickListener{
    
    private TextView tvTitle;
    private ImageView ivBack , ivMore;
    
    private XListView mPullToRefreshListView;   //首页列表适配
    private MyAlbumDetailAdapter adapter;
    private ProgressBar progressBar;   //进度条
    /**
     * Written by GetAlbumDetailThread on a worker thread and read by myHandler on the main thread;
     * it stays null until a request succeeds, and it is passed to the adapter as it is.
     */
    private GetAlbumDetailResult mAlbumDetailData;  //首页数据
    
    /**
     * type keeps the value "0" throughout the shown code and is passed unchanged to every
     * MyAlbumDetailAdapter built here.
     */
    private String dynamicId , type = "0";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_album_detail_activity);
        
        dynamicId = getIntent().getStringExtra("dynamicId");
      System.out.println("dynamicId  : "  );
        initView();
        
        // initView has already run, so mPullToRefreshListView is set before myHandler can handle
        // any message from this thread.
        new GetAlbumDetailThread().start();
    }
    
    private void initView(){
       
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        ivBack = (ImageView)findViewById(R.id.ivBack);
        ivMore = (ImageView)findViewById(R.id.ivMore);
        ivMore.setVisibility(View.GONE);
      
        mPullToRefreshListView = (XListView)findViewById(R.id.myalbum_detail_listview);
        
        tvTitle.setText(getString(R.string.my_photo));
        
        ivBack.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        
    }

    @Override
    public void onClick(View v) {
        // Only ivBack has an action here; ivMore is registered but its clicks fall through to
        // default.
        switch (v.getId()) {
        case R.id.ivBack:
            finish();
            break;
            
        default:
            break;
        }
    }
    
    /**
     * Codes shared by the worker thread and myHandler; a code has an effect only if it has a case
     * in handleMessage.
     */
    private final static int REFRESH_VIEW = 1;
    private final static int SHOW_PROGRESS_DIALOG = 2; // 显示 滚动条
    private final static int DISMISS_PROGRESS_DIALOG = 3; // 隐藏 滚动条
    private final static int SHOW_TOAST_MESSAGE = 4; // 显示提示消息
    private final static int REFRESH_VIEW_FRIEND_LIST = 5;
    private final static int CONNECTION_ERROR = 6;
    private final static int ON_REFLASH_ONCOMPLETE = 7;
    
    /**
     * Created on the main thread with the default constructor, so it uses that thread's looper and
     * every view update below runs there.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REFRESH_VIEW:
                try {
                    // A new adapter is built on every refresh instead of updating the old one; if
                    // building it throws, the error is printed and the indicators are still
                    // stopped below.
                    adapter = new MyAlbumDetailAdapter(HomeAlbumDetailActivity.this , mAlbumDetailData , type);
                    mPullToRefreshListView.setAdapter(adapter);
                    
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
                    // msg.obj carries error text that the worker has already resolved into a
                    // display string.
                    Utils.showToast(HomeAlbumDetailActivity.this,msg.obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DISMISS_PROGRESS_DIALOG:
                try {
                    mPullToRefreshListView.stopRefresh();
                    mPullToRefreshListView.stopLoadMore();
                    if (progressBar != null)
                        progressBar.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case CONNECTION_ERROR:
                Utils.showToast(HomeAlbumDetailActivity.this,
                                getResources().getString(R.string.connection_error));
                break;
                
                
            case ON_REFLASH_ONCOMPLETE:
                
                mPullToRefreshListView.stopRefresh();
                mPullToRefreshListView.stopLoadMore();
                break;
            default:
                break;
            }
        }

    };
    
    class GetAlbumDetailThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                // Without a network connection the request is skipped and only CONNECTION_ERROR is
                // sent, followed by the closing messages at the end of run.
                if (Utils.getNetWorkStatus(HomeAlbumDetailActivity.this)) // 判断网络
                {
                    myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
                    try {
                        GetAlbumDetailPost mPost = new GetAlbumDetailPost();
                        
                        mPost.setUid(User.getInstance().getUid());
                        mPost.setDynamicId(dynamicId);
                        
                        GetAlbumDetailReturn mReturn = PYHHttpServerUtils.getAlbumDetailReturn(mPost);
                        // The result is kept only when a reply exists and its result status is
                        // exactly the string "true"; any other status goes to the error branch.
                        if (mReturn != null
                                && "true".equals(mReturn.getResult().getStatus())) {
                            
                            mAlbumDetailData = mReturn.getResult();
                            
                        } else {
                            Message msg = new Message();
                            // Maps the server's error code to user-facing text, which is then
                            // shown as a toast on the main thread.
                            String errorStr = ErrorMessageUtils.getErrorMessage(HomeAlbumDetailActivity.this,mReturn.getResult().getCode());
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
                                HomeAlbumDetailActivity.this,MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
                        Message msg = new Message();
                        msg.obj = errorStr;
                        msg.what = SHOW_TOAST_MESSAGE;
                        myHandler.sendMessage(msg);
                    }
                    
                } else {
                    myHandler.sendEmptyMessage(CONNECTION_ERROR);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // Sent on success and on every failure path, so the list is rebuilt from whatever
            // mAlbumDetailData holds at that moment and the indicators are stopped.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
        
    }
    
}
