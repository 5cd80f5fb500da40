/*
 * Shows a club's ranking as an expandable list of teams, where each team opens to its ranked
 * members, with the current user's own ranks in a list header, or shows a join panel when the user
 * has not joined. GetClubHomeThread fetches teams in pages of 20 on a worker thread and posts
 * REFRESH_VIEW to myHandler. The handler appends those teams to mRankListList and keeps
 * mChildMemberList aligned with it index by index. Opening a team calls getTeamRankReq, which
 * fetches members in pages of 50 and posts the reply tagged with the group position and the list
 * generation. Broadcasts and the join screen's result change the join state or the member count,
 * and some of them trigger a reload from page one.
 */
package com.mobile.chilinehealth.club;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.club.adapter.ClubRankAdapter;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.GetClubActivityPost;
import com.mobile.chilinehealth.http.model.GetClubRankListReturn;
import com.mobile.chilinehealth.http.model.GetTeamRankPost;
import com.mobile.chilinehealth.http.model.GetTeamRankReturn;
import com.mobile.chilinehealth.model.RankList;
import com.mobile.chilinehealth.model.TeamRankMember;
import com.mobile.chilinehealth.user.PersonalHomeActivityNew;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.view.PinnedHeaderExpandableListView;
import com.mobile.chilinehealth.widget.pullrefresh.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 俱乐部排名页面
 */
public class ClubRankActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Avatar view of the not-joined panel. It is looked up only when that panel is shown, just
     * before setNoAddAvator uses it.
     */
    private CircleImageView civNoAddAvator;
    
    /**
     * Broadcast action that carries a "memberNum" extra; the receiver stores the value and
     * rewrites the club rank label.
     */
    public static final String ACTION_UPDATE_CLUB_MEMBER = "action.update.clubmember";
    
    private ClubRankAdapter mClubRankAdapter;
    private PinnedHeaderExpandableListView mExpandableListView;
    
    /**
     * Holds the most recent member reply, written by getTeamRankReq's worker thread; the handler
     * reads the reply from the message object instead.
     */
    private GetTeamRankReturn mTeamRankReturn;
    /**
     * Holds the latest team-page reply. GetClubHomeThread replaces it on its worker thread, and
     * the handler, the group click check and the header updates read it. It starts as an empty
     * reply so those reads have an object before the first load finishes.
     */
    private GetClubRankListReturn mGetClubRankListReturn = new GetClubRankListReturn();
    /**
     * Teams shown as the list's groups, in reply order across pages.
     */
    private List<RankList> mRankListList = new ArrayList<RankList>();
    /**
     * Member lists parallel to mRankListList: entry i holds the loaded members of team i. Both
     * lists must grow and clear together.
     */
    private List<List<TeamRankMember>> mChildMemberList = new ArrayList<List<TeamRankMember>>();
    
    private Button btnAdd;
    private String clubId;
    private String avator;
    /**
     * Set to "1" when the user has joined; onResume and the receiver use it to choose between the
     * rank list and the join panel.
     */
    private String isjoin;
    private RelativeLayout llNotAdded;
    private String rankType;
    private String ifactivated;
    private String memberNum;
    private String isDeclarePermission = "0"; // 成员宣言权限
    private Button btnPublish;
    
    private mBroadCastReceiver mReceiver;
    /**
     * Set to "1" for a manager; it is passed to the adapter and lets the group click skip the
     * own-team check.
     */
    private String isManage;
    
    /** 小组组织权限，默认是1 */
    private String isTeamPermission = "1";
    
    /**
     * 下拉刷新控件
     */
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * 加载前 显示的圆形进度条
     */
    private ProgressBar progressBar;
    /**
     * Message codes that show and hide the shared progress bar from worker threads.
     */
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    /**
     * 数据获取方式：1为下拉刷新，2为加载更多
     */
    private int mGetDataType;

    /**
     * Number of teams asked for in each team page request.
     */
    private static final int GROUP_PAGE_COUNT = 20;
    /**
     * Number of members asked for in each member page request.
     */
    private static final int MEMBERS_PAGE_COUNT = 50;
    /**
     * Request code for AddClubActivity; onActivityResult reloads the list when this code returns
     * RESULT_OK.
     */
    private static final int ADD_CLUB_REQUEST_CODE = 9;
    
    private boolean mIsRequesting;
    private View mListViewHeader;
    
    /**
     * Next team page to request. It is reset to 1 for a full reload and advanced by REFRESH_VIEW
     * after each non-empty page. Example: the first load asks for page 1, receives 20 teams, and
     * the value becomes 2, so a load-more then asks for page 2.
     */
    private int mGroupPage = 1;
    
    /**
     * Advanced each time the group lists are emptied, so member replies that started earlier are dropped.
     */
    private int mListGeneration;
    
    /**
     * Codes handled by myHandler on the main thread.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int CONNECTION_ERROR= 6;
    private static final int GET_RANK_MEMBERLIST_SUCCESS = 7;
    private static final int GET_RANK_MEMBERLIST_FAIL = 8;
    /**
     * Performs every list and view change on the main thread; worker threads only post messages to
     * it.
     */
    private Handler myHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    try {
                        // Page 1 means a full reload. Both parallel lists are emptied and the
                        // generation is advanced, so member replies still in flight for the old
                        // rows are dropped.
                        if(mGroupPage == 1){
                            mRankListList.clear();
                            mChildMemberList.clear();
                            mListGeneration++;
                            // Collapses the groups after a short delay, once the adapter holds the
                            // new data. The group count is read when the runnable runs, not at
                            // this point.
                            myHandler.postDelayed(new Runnable() {  
                                  
                                @Override  
                                public void run() {  
                                    for (int i = 0; i < mClubRankAdapter.getGroupCount(); i++) {  
                                        mExpandableListView.collapseGroup(i);  
                                    }  
                                }  
                            }, 100);  
                        }
                        // An empty page adds nothing and leaves mGroupPage unchanged, so a later
                        // load-more asks for the same page again.
                        if(mGetClubRankListReturn.getRankList().size()>0){
                            mGroupPage++;
                            mRankListList.addAll(mGetClubRankListReturn.getRankList());
                            // Adds one empty member list per new team, so index i of both lists
                            // keeps pointing at the same team.
                            initChildMemberList(mGetClubRankListReturn.getRankList());
                        }
                        
                        updateMyRankInfo();
                        
                        mClubRankAdapter.notifyDataSetChanged();
                        // A value of 1 ends a pull-refresh and 2 ends a load-more; the argument 0
                        // reports success. The first load from onCreate leaves mGetDataType at 0,
                        // so neither call is made.
                        if (mGetDataType == 1) {
                                mPullToRefreshLayout.refreshFinish(0);
                        } else if (mGetDataType == 2) {
                            mPullToRefreshLayout.loadmoreFinish(0);
                            
                        }
                        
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
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    // Same branching as on success, but the argument 1 reports a failure to the
                    // refresh control.
                    if (mGetDataType == 1) {
                        mPullToRefreshLayout.refreshFinish(1);
                    } else if (mGetDataType == 2) {
                        mPullToRefreshLayout.loadmoreFinish(1);
                    }
                    
                    try {
                        Utils.showToast(ClubRankActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CONNECTION_ERROR:
                    
                	        // Ends whichever pull gesture started the load, then shows the
                	        // connection error message.
                	        if (mGetDataType == 1) { 
                                mPullToRefreshLayout.refreshFinish(1);
                            } else if (mGetDataType == 2) {
                                mPullToRefreshLayout.loadmoreFinish(1);
                            }
                        Utils.showToast(ClubRankActivity.this.getParent(), getResources().getString(
                                R.string.connection_error));
                        
                
                    break;
                case GET_RANK_MEMBERLIST_SUCCESS:
                    // arg1 is the group position captured when the request started, and arg2 the
                    // list generation then. A reply from before the lists were rebuilt is dropped.
                    if (msg.arg2 != mListGeneration) {
                        break;
                    }
                    // obj is the reply of the request that sent this message.
                    List<TeamRankMember> childList =((GetTeamRankReturn) msg.obj).getTeamRankList();
                    
                    // The team's page index still equals the page just requested, because it only
                    // advances after a non-empty reply.
                    int childPage = mRankListList.get(msg.arg1).getPageIndex();
                    // The first page replaces the empty placeholder list and later pages append to
                    // it. Example: pageIndex 1 with 50 members sets the list and moves the index
                    // to 2, so the next load-more fetches page 2 and adds to the list.
                    if(childPage == 1 ){
                        mChildMemberList.set(msg.arg1, childList);
                        mRankListList.get(msg.arg1).setEverRefresh(true);
                    }else{
                        mChildMemberList.get(msg.arg1).addAll(childList);
                    }
                    // An empty page leaves the index unchanged, so asking again repeats the same
                    // page.
                    if(childList.size()>0){
                        childPage++;
                        mRankListList.get(msg.arg1).setPageIndex(childPage); 
                    }
                    
                    // isDeclarePermission was written by the worker thread before it posted this
                    // message.
                    mClubRankAdapter.setDeclarePermission(isDeclarePermission);
                    mClubRankAdapter.setMemberList(mChildMemberList);
                    
                    // A team loaded for the first time is still collapsed after the request that
                    // doGroupClick started, so it is expanded here. An already expanded team is
                    // only redrawn.
                    if (mExpandableListView.isGroupExpanded(msg.arg1)) {
                        mClubRankAdapter.notifyDataSetChanged();
                    } else {
                        mRankListList.get(msg.arg1).setEverRefresh(true);
                        mExpandableListView.expandGroup(msg.arg1);
                    }
                    
                    break;
                case GET_RANK_MEMBERLIST_FAIL:
                    // Redraws the list so the team's loading state, cleared in the worker's
                    // finally block, is shown.
                    mClubRankAdapter.notifyDataSetChanged();
                    try {
                        Utils.showToast(ClubRankActivity.this, msg.obj.toString());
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
     * Builds, for each team already in mRankListList, one list of six members with fixed field
     * values and appends it to mChildMemberList.
     */
    private void makeData(){
        for(int j=0;j<mRankListList.size();j++){
            List<TeamRankMember> ones = new ArrayList<TeamRankMember>();
            for(int i=0;i<6;i++){
                TeamRankMember teamRankMember = new TeamRankMember();
                teamRankMember.setDeclaration("nihahishi");
                teamRankMember.setNickname("nihao");
                teamRankMember.setLevel("國家運動員");
                teamRankMember.setStep("1100");
                ones.add(teamRankMember);
            }
            mChildMemberList.add(ones);
        }
        
    };
    
    /**
     * Appends six members with fixed field values to the member list at the given position.
     */
    private void loadMoreData(int position){
        
            List<TeamRankMember> ones = new ArrayList<TeamRankMember>();
            for(int i=0;i<6;i++){
               
                TeamRankMember teamRankMember = new TeamRankMember();
                teamRankMember.setDeclaration("nihahishi");
                teamRankMember.setNickname("nihao");
                teamRankMember.setLevel("國家運動員");
                teamRankMember.setStep("1100");
                ones.add(teamRankMember);
            }
            mChildMemberList.get(position).addAll(ones);
        
        
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The order matters: the intent extras must be read before initView builds the adapter
        // with isManage, and the views must exist before the first load posts REFRESH_VIEW.
        setContentView(R.layout.club_rank_activity);
        initData(getIntent());
        initView();
        
        // The receiver object must exist before registration; onDestroy unregisters it.
        mReceiver = new mBroadCastReceiver();
        registerBoradcastReceiver();
        new GetClubHomeThread().start();
    }
    
    /**
     * Reads every setting from intent extras; a missing extra leaves its field null.
     */
    private void initData(Intent intent){
        clubId = intent.getStringExtra("clubid");
        avator = intent.getStringExtra("avator");
        isjoin = intent.getStringExtra("isjoin");
        rankType = intent.getStringExtra("rankType");
        ifactivated = intent.getStringExtra("ifactivated");
        memberNum = intent.getStringExtra("memberNum");
        isManage = intent.getStringExtra("manager");
    }
    
    /**
     * Takes the new extras and reloads the list from the first team page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData(intent);
        mGroupPage =1;
        new GetClubHomeThread().start();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Chooses between the rank list and the join panel by isjoin each time the activity
        // resumes.
        if(isjoin.equals("1")){
            mExpandableListView.setVisibility(View.VISIBLE);
            llNotAdded.setVisibility(View.GONE);
        }else{
            mExpandableListView.setVisibility(View.GONE);
            llNotAdded.setVisibility(View.VISIBLE);
            
            civNoAddAvator = (CircleImageView) findViewById(R.id.club_home_detail_circleimageView_avatar);
            setNoAddAvator();
        }
    }


    @Override
    protected void onDestroy() {
        
        // Clears and drops both lists, and unregisters the receiver so no broadcast reaches this
        // activity afterward.
        mRankListList.clear();
        mChildMemberList.clear();
        mRankListList = null;
        mChildMemberList = null;
        
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
    
    private void initView() {
        btnPublish = (Button) findViewById(R.id.btnPublish);
        
        mExpandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandable_listview);
        // The pinned header uses the team row layout.
        mExpandableListView.setHeaderView(getLayoutInflater().inflate(R.layout.club_group_rank_item,
                mExpandableListView, false));

        mListViewHeader = getLayoutInflater().inflate(R.layout.my_rank_header, mExpandableListView, false);
        // Header row for the user's own ranks, filled by updateMyRankInfo and updateRank.
        mExpandableListView.addHeaderView(mListViewHeader); 
        
        mClubRankAdapter = new ClubRankAdapter(this, mExpandableListView,isManage);
        // The adapter calls loadMore with a group position when that team needs its next page of
        // members.
        mClubRankAdapter.setOnLoadingMore(new ClubRankAdapter.OnLoadingMore() {
            @Override
            public void loadMore(int position) {
                getTeamRankReq(position);
            }
        });
       
        // The adapter receives mRankListList itself, so adding to this list and calling
        // notifyDataSetChanged is enough to show new teams.
        mClubRankAdapter.setRankAdapterList(mRankListList);
        mExpandableListView.setAdapter(mClubRankAdapter);
        
        
        /**
         * 自行处理分组的展开和折叠，并按权限限制
         */
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // When the team permission is not "1", managers may open any team and other users
                // only their own, found by comparing the clicked team id with the reply's user
                // team id.
                if (!"1".equals(isTeamPermission)) { // 默认是1，不为1时判断是否有权限
                	if ("1".equals(isManage)) {
                		doGroupClick(parent,groupPosition);
                	} else {
                		String userTeamId = mGetClubRankListReturn.getUserteamId();
                		String clickTeamId = mRankListList.get(groupPosition).getTeamId();
                		if (clickTeamId.equals(userTeamId)) { // 判断点击的小组和用户所属的小组是否一致，一致的话才有权限
                			doGroupClick(parent,groupPosition);
                		}
                	}
                } else {
                	doGroupClick(parent,groupPosition);
                }
                // Returning true consumes the click, so the list view never expands or collapses a
                // group by itself; doGroupClick does that.
                return true;
            }
            
            private void doGroupClick(ExpandableListView parent,int groupPosition) {
                boolean isGroupExpanded = parent.isGroupExpanded(groupPosition);
                if (!isGroupExpanded) {
                    // A team whose members were loaded before expands at once. Otherwise its first
                    // page is requested, the row shows a loading state, and the success message
                    // expands it.
                    if (mRankListList.get(groupPosition).isEverRefresh()) {
                        parent.expandGroup(groupPosition);
                    } else {
                        getTeamRankReq(groupPosition);
                        mRankListList.get(groupPosition).setLoadingShow(true);
                        mClubRankAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (isGroupExpanded) {
                        parent.collapseGroup(groupPosition);
                    }
                }
            }
        });
        
        // 加载前 显示的圆形进度条
        progressBar = (ProgressBar) getParent().getWindow().findViewById(R.id.progress_bar1);
        llNotAdded = (RelativeLayout) findViewById(R.id.not_added_club);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);
        
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-down reloads from page 1; pull-up keeps mGroupPage and fetches the next page.
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                mGetDataType = 1;
                mGroupPage = 1;
                    new GetClubHomeThread().start();
            }
            
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                    mGetDataType = 2;
                    new GetClubHomeThread().start();
            }
        });
    }
    
   
     /**
      * Rewrites only the club rank label as "rank/members", for example "3/120". It is called when
      * a broadcast brings a new member count, and a null rank leaves the label as it was.
      */
     private void updateRank(){
             
             TextView myClubRankTv = (TextView) mListViewHeader.findViewById(R.id.my_textview_item_step);
             String myClubRank = mGetClubRankListReturn.getRank();
             if(myClubRank !=null){
                 myClubRankTv.setText(myClubRank+"/"+memberNum );
             }
             
    }
    
    /**
     * Fills the header from the latest team-page reply: the avatar, the club rank,
     * "rank/memberNum", and the team rank as "teamRank/teamNumber".
     */
    private void updateMyRankInfo(){
        String myClubRank = mGetClubRankListReturn.getRank();
        String myGroupRank = mGetClubRankListReturn.getTeamRank();
        String groupRankNum = mGetClubRankListReturn.getTeamNumber();
        String myAvatar = mGetClubRankListReturn.getAvatar();
        TextView myRankTv = (TextView) mListViewHeader.findViewById(R.id.my_textview_item_no);
        TextView myClubRankTv = (TextView) mListViewHeader.findViewById(R.id.my_textview_item_step);
        TextView myGroupRankTv = (TextView) mListViewHeader.findViewById(R.id.my_textview_near_friend_distance);
        CircleImageView meImg = (CircleImageView) mListViewHeader.findViewById(R.id.my_run_create_people_circleimageView_avatar);
        if (!TextUtils.isEmpty(myAvatar)) {
            // A relative avatar path gets the server base URL and a fixed segment in front of it;
            // an absolute URL is used as it is.
            if (!Utils.isAbsoluteUrlPath(myAvatar)) {
                myAvatar = HttpConfig.BASE_URL + "zhj" + myAvatar;
            }
            ImageLoader.getInstance().displayImage(myAvatar, meImg, ImageLoadOptions.getOptionsAvatar(),
                    ImageLoadOptions.getImageLoadigListener());
        } else {
            meImg.setImageResource(R.drawable.community_unkown_image);
        }
        
        myRankTv.setText(myClubRank );
        // If either value is missing, the label keeps its previous text.
        if(myClubRank !=null && memberNum!=null){
            myClubRankTv.setText(myClubRank+"/"+memberNum );
        }
        myGroupRankTv.setText(myGroupRank+"/"+groupRankNum );
        
        // The listener is replaced on every refresh; a click opens the current user's personal
        // page by uid.
        mListViewHeader.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent =  new Intent(ClubRankActivity.this, PersonalHomeActivityNew.class);
                intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, User.getInstance().getUid());
                startActivity(intent);
            }
        });
    }
    
    /**
     * 获取俱乐部排名列表
     */
     class GetClubHomeThread extends Thread {

        @Override
        public void run() {
            super.run();
            try {
                // Without a network connection only CONNECTION_ERROR is posted, and no request is
                // sent.
                if (Utils.getNetWorkStatus(ClubRankActivity.this)) {
                    myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
                    try {
                        
                        GetClubActivityPost mPost = new GetClubActivityPost();

                            mPost.setClubId(clubId);
                            mPost.setCount(  String.valueOf(GROUP_PAGE_COUNT));
                            
                            // Uses mGroupPage as it stands when the thread runs; REFRESH_VIEW
                            // advances it after the reply arrives.
                            mPost.setPage(String.valueOf(mGroupPage));
                        mPost.setUid(User.getInstance().getUid());
                        mPost.setRankType(rankType);
                        
                        // Written on this worker thread and read by the handler once REFRESH_VIEW
                        // arrives.
                        mGetClubRankListReturn = PYHHttpServerUtils.getClubRankList(mPost);
                        if (mGetClubRankListReturn != null && "true".equals(mGetClubRankListReturn.getStatus())) {
                            
                            // Taken from each successful reply, so the group click check follows
                            // the latest page.
                            isTeamPermission = mGetClubRankListReturn.getIsTeamPermission(); // 每次都会获取权限，更新权限列表
                            
                            myHandler.sendEmptyMessage(REFRESH_VIEW);

                        } else {
                            Message msg2 = new Message();
                            // A null reply reaches getCode here and falls into the generic catch
                            // below, which ends in the unknown-error toast.
                            String message = ErrorMessageUtils.getErrorMessage(ClubRankActivity.this,
                                    mGetClubRankListReturn.getCode());
                            msg2.obj = message;
                            msg2.what = SHOW_TOAST_MESSAGE;
                            myHandler.sendMessage(msg2);
                        }
                        
                    } catch (ResponseException e) {
                        e.printStackTrace();
                        // A server response error shows a fixed server message, while a connection
                        // error goes through CONNECTION_ERROR below.
                        String message = ClubRankActivity.this.getString(R.string.error_code_message_server);
                        Message msg = new Message();
                        msg.what = SHOW_TOAST_MESSAGE;
                        msg.obj = message;
                        myHandler.sendMessage(msg);
                    } catch (ConnectionException e) {
                        e.printStackTrace();
                        myHandler.sendEmptyMessage(CONNECTION_ERROR);
                        
                       
                    } catch (Exception e) {
                        e.printStackTrace();
                        String message = ErrorMessageUtils.getErrorMessage(ClubRankActivity.this,
                                MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
                        Message msg2 = new Message();
                        msg2.obj = message;
                        msg2.what = SHOW_TOAST_MESSAGE;
                        myHandler.sendMessage(msg2);
                    }

                } else {
                    myHandler.sendEmptyMessage(CONNECTION_ERROR);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted after the request on each path shown, including failures, so the progress bar
            // is hidden when the thread ends.
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }
     
     /**
      * Loads the next member page of the team at position on a worker thread. The team object and
      * the list generation are captured now, so a later reload neither changes which team is
      * queried nor lets a stale reply through.
      */
     private void getTeamRankReq(final int position) {
         final RankList group = mRankListList.get(position);
         final int generation = mListGeneration;
         new Thread(new Runnable() {

            @Override
            public void run() { 
                try {
                    if (Utils.getNetWorkStatus(ClubRankActivity.this)) {
                       myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
                       try {
                           // The page comes from the team itself: 1 for a first load, and higher
                           // after earlier non-empty pages.
                           int childPage = group.getPageIndex();
                           GetTeamRankPost post = new GetTeamRankPost();
                           post.setKEY_CLUB_ID(clubId);                 
                           post.setKEY_COUNT(String.valueOf(MEMBERS_PAGE_COUNT));
                           
                           post.setKEY_PAGE(String.valueOf(childPage));
                           post.setUid(User.getInstance().getUid());
                           post.setKEY_TYPE(rankType);
                           post.setKEY_TEAMID(group.getTeamId());
                           GetTeamRankReturn teamRankReturn = PYHHttpServerUtils.getTeamRankMemberList(post);
                           mTeamRankReturn = teamRankReturn;
                           if(teamRankReturn!=null &&"true".equals(teamRankReturn.getStatus())){
                               
                               // Stored before the message is posted, so the handler passes the
                               // new value to the adapter.
                               isDeclarePermission = teamRankReturn.getIsDeclarationPermission();
                               Message msg = new Message();
                               msg.what =GET_RANK_MEMBERLIST_SUCCESS ;
                               // The position and generation travel with the message; the handler
                               // checks the generation before it touches the lists.
                               msg.arg1 = position;
                               msg.arg2 = generation;
                               msg.obj = teamRankReturn;
                               myHandler.sendMessage(msg);
                           }else{
                               Message msg2 = new Message();
                               String message = ErrorMessageUtils.getErrorMessage(ClubRankActivity.this, teamRankReturn.getCode());
                               msg2.obj = message;
                               msg2.what = GET_RANK_MEMBERLIST_FAIL;
                               myHandler.sendMessage(msg2);
                           }
                           
                           
                        } catch (ResponseException e) {
                            e.printStackTrace();
                            String message = ClubRankActivity.this.getString(R.string.error_code_message_server);
                            Message msg = new Message();
                            msg.what = GET_RANK_MEMBERLIST_FAIL;
                            msg.obj = message;
                            myHandler.sendMessage(msg);
                        }catch (ConnectionException e) {
                                 e.printStackTrace();
                                 Message msg = new Message();
                                 msg.what = GET_RANK_MEMBERLIST_FAIL;
                                 msg.obj = getResources().getString(R.string.connection_error);
                                 myHandler.sendMessage(msg);
                         } catch (Exception e) {
                             e.printStackTrace();
                             String message = ErrorMessageUtils.getErrorMessage(ClubRankActivity.this,
                                     MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
                             Message msg2 = new Message();
                             msg2.obj = message;
                             msg2.what = GET_RANK_MEMBERLIST_FAIL;
                             myHandler.sendMessage(msg2);
                         }
                        }else{
                            Message msg = new Message();
                            msg.what = GET_RANK_MEMBERLIST_FAIL;
                            msg.obj = getResources().getString(R.string.connection_error);
                            myHandler.sendMessage(msg);
                            myHandler.sendEmptyMessage(GET_RANK_MEMBERLIST_FAIL);
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally{
                    // Runs on every exit so the row's loading state ends; the handler redraws the
                    // row when the success or failure message arrives.
                    group.setLoadingShow(false);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                }
            }
        }).start();
    }
     
    /**
     * Appends one empty member list per team in rankList; a null list adds nothing.
     */
    private void initChildMemberList(List<RankList> rankList){
         
         if(rankList!=null){
             for(int i=0;i<rankList.size();i++){
                 List<TeamRankMember> ones = new ArrayList<TeamRankMember>();
                 mChildMemberList.add(ones);
             }
         }
         
         
     }
     
     
     private void setNoAddAvator(){
            String avatar = avator;
            
            LogUtils.logDebug("********avatar="+avatar );
            // Null, empty and the literal text "null" all count as no avatar and show the club
            // icon.
            if (avatar != null && !"".equals(avatar)&&!"null".equals(avatar)) { // 头像不为空的时候，显示。
                if (!Utils.isAbsoluteUrlPath(avatar)) { // 是否是绝对路径，如果是相对路径的话，就需要拼接前缀。否则的话，不用拼接
                    // A relative path gets the base URL and a download path segment in front of
                    // it.
                    avatar = HttpConfig.BASE_URL +"api/download"  + avatar;
                }
                ImageLoader.getInstance().displayImage(avatar, civNoAddAvator,
                        ImageLoadOptions.getOptions(R.drawable.club_icon), new ImageLoadingListener() {
                            
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }
                            
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // 加载失败时删除磁盘缓存
                                try {
                                    if (!(imageUri == null) && !(imageUri.equals(""))) {
                                        // Removing the cached file makes the next display fetch
                                        // the image again instead of reading the cached copy.
                                        File cache = ImageLoader.getInstance().getDiskCache().get(imageUri);
                                        if (cache != null && cache.exists()) {
                                            cache.delete();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            }
                            
                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                            
                        });
            } else {
                civNoAddAvator.setImageResource(R.drawable.club_icon);
            }
     }
     
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            
            case R.id.btnAdd:
                // Opens the join screen; its result arrives in onActivityResult with
                // ADD_CLUB_REQUEST_CODE.
                Intent intent = new Intent(this, AddClubActivity.class);
                intent.putExtra( "clubId", clubId);
                intent.putExtra("ifactivated", ifactivated);
                startActivityForResult(intent, ADD_CLUB_REQUEST_CODE);
                break;
            
            case R.id.btnPublish:
                intent = new Intent(this, PublishClubActivity.class);
                intent.putExtra("clubId", clubId);
                startActivity(intent);
                break;
        }
    }
    
    /**
     * Listens for the join, exit, join-state and member-count broadcasts; onCreate registers it
     * after creating the receiver.
     */
    public void registerBoradcastReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ClubActivityAnnouncement.REFLASH_CLUBACTIVITY_ANNOUNCEMENT); // 接收广播
        mIntentFilter.addAction(ClubActivityAnnouncement.EXIT_CLUBACTIVITY_ANNOUNCEMENT);
        mIntentFilter.addAction(ClubActivityAnnouncement.ACTION_CLUB_ISMANAGER);
        mIntentFilter.addAction(ACTION_UPDATE_CLUB_MEMBER);
        registerReceiver(mReceiver, mIntentFilter);
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (ADD_CLUB_REQUEST_CODE == requestCode) { // 添加俱乐部返回
            if (RESULT_OK == resultCode) { // 操作成功
                // After a successful join, the list reloads from the first team page.
                mGroupPage =1;

                new GetClubHomeThread().start();
            }
        } 
    }
    
    /**
     * Receives broadcasts on the main thread, so it can change views directly.
     */
    private class mBroadCastReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            
            if (intent.getAction().equals(ClubActivityAnnouncement.REFLASH_CLUBACTIVITY_ANNOUNCEMENT)) { // 使用不同的action值来区分不同的广播
                Log.e("strong", "成功加入俱乐部");
                mExpandableListView.setVisibility(View.VISIBLE);
                llNotAdded.setVisibility(View.GONE);
                isjoin = "1";
            } else if (intent.getAction().equals(ClubActivityAnnouncement.EXIT_CLUBACTIVITY_ANNOUNCEMENT)) {
                // Exiting only records the state; the views switch on the next onResume.
                isjoin = "0";
            } else if(intent.getAction().equals(ClubActivityAnnouncement.ACTION_CLUB_ISMANAGER)){
                // The join state comes from the "isJoin" extra. An empty or missing value is
                // stored but changes no view.
                isjoin = intent.getStringExtra("isJoin");
                if(!TextUtils.isEmpty(isjoin)){
                    if(isjoin.equals("1")){
                        mExpandableListView.setVisibility(View.VISIBLE);
                        llNotAdded.setVisibility(View.GONE);
                    }else{
                        mExpandableListView.setVisibility(View.GONE);
                        llNotAdded.setVisibility(View.VISIBLE);
                        
                        civNoAddAvator = (CircleImageView) findViewById(R.id.club_home_detail_circleimageView_avatar);
                        setNoAddAvator();
                    }
                }
                
            }else if(intent.getAction().equals(ACTION_UPDATE_CLUB_MEMBER)){
                // Stores the new member count and redraws only the club rank label in the header.
                memberNum = intent.getStringExtra("memberNum");
                updateRank();
            }
        }
    } 

}
