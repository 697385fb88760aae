/*
 * Shows the user's shared messages in two paged lists, shares received from friends and shares the
 * user sent, or, when the intent extras carry both a friend name and a friend id, only one
 * friend's received shares. onCreate and onNewIntent read the extras into isFriendFilter and
 * mShareTab, build the tab bar and page flipper in init, and then send the first page requests.
 * Each request carries a sequence number, and onSuccess and onError use it to route the reply into
 * mListData or mMyListData. Each list keeps its own paging state: a cursor string, a page number
 * that starts at 1, a has-more flag and a refresh flag. Page 1 replaces the list and hides its
 * loading layout, while later pages append. A long press opens a delete dialog whose request
 * carries the row position, so the success handler can remove that row.
 */
package com.taobao.tao.contacts.share;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Vibrator;
import android.taobao.AnimationIndictor;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.nav.Nav;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.share.core.contacts.mtop.request.ComTaobaoRedbullContactsReadfiltermsgRequest;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.TaoGlobal;
import com.taobao.tao.contacts.ImageStrategies;
import com.taobao.tao.contacts.R;
import com.taobao.tao.contacts.request.ComTaobaoMclContactsReadmessagesRequest;
import com.taobao.tao.contacts.request.ComTaobaoRedbullContactsDelshareRequest;
import com.taobao.tao.contacts.request.ComTaobaoRedbullContactsReadmymsgRequest;
import com.taobao.tao.contacts.response.ComTaobaoMclContactsReadmessagesResponse;
import com.taobao.tao.contacts.response.ComTaobaoMclContactsReadmessagesResponseData;
import com.taobao.tao.contacts.response.delshare.ComTaobaoRedbullContactsDelshareResponse;
import com.taobao.tao.contacts.share.ui.ScrollLayout;
import com.taobao.tao.contacts.share.ui.ShareMessageListView;
import com.taobao.tao.contacts.share.ui.TabBarView;
import com.taobao.tao.log.TLog;
import com.taobao.tao.msgcenter.ContactsConfigureUtils;
import com.taobao.tao.msgcenter.MessageBox;
import com.taobao.tao.msgcenter.friend.FriendMember;
import com.taobao.tao.msgcenter.friend.FriendsOperation;
import com.taobao.tao.msgcenter.friend.FriendsOperationListener;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.PullToRefreshFeature;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.Arrays;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The activity registers itself as the listener on every remote request it builds, so all replies
 * come back through onSuccess and onError below. OnListItemLayoutedListener lets both list views
 * ask for more rows through onListItemNotFull.
 */
public class ShareMessageListViewActivity extends CustomBaseActivity implements
        ShareMessageListView.OnListItemLayoutedListener, IRemoteListener{

    private final String TAG = "ShareMessageListViewActivity";

	/**
	 * Sequence numbers are passed to startRequest and matched in onSuccess and onError. onSuccess
	 * drops any number below GET_SHARE_MESSAGE. The friend-filtered request and the all-shares
	 * request both use GET_SHARE_MESSAGE, so both replies go through the same received-list
	 * branch.
	 */
	private static final int GET_SHARE_MESSAGE = 1;
	private static final int SEND_FRIEND_REQUEST = 2;
	private static final int GET_MYSHARE_MESSAGE = 3;
	private static final int DELETE_SHARE_MESSAGE = 4;

	private Context mContext;// activity上下文
    private ActionBar actionBar;
    
    /**
     * Holds the two tab pages: index 0 is the received list and index 1 is the sent list. In
     * filtered mode only index 0 is used.
     */
    private ScrollLayout vFlipper;
    /**
     * Child 0 holds the list. Child 1 is shown when a first page fails or comes back empty, or
     * after the last row is deleted.
     */
    private ViewFlipper receiveViewFlipper;
    private AnimationIndictor indictor;
    /**
     * The same list object is handed to mAdapter and later cleared or appended in place, so
     * notifyDataSetChanged alone is enough to show changes.
     */
    private ArrayList<ShareInfoMember> mListData;
    private ShareMessageListAdapter mAdapter;
    
    private ArrayList<ShareInfoMember> mMyListData;
    private ShareMessageListAdapter mMyAdapter;
    
    private ArrayList<FriendMember> mAcceptFriends;
    
    /**
     * This is the page number sent with the next received-list request. It is set to 1 before
     * every first load and increased by one after each reply that has at least one message.
     */
    private int receiveCurrentPage = 0;// 当前页
    /**
     * This is the cursor string returned by the last non-empty received reply and sent back with
     * the next request. An empty string starts from the beginning.
     */
    private String receiveCursorStr = "";// 返回页的标识
    private boolean receiveHasMore = true;// 是否还有更多
    /**
     * Set by a pull-down refresh. On a page-1 reply it keeps the current list on screen instead of
     * switching to the empty view, and it skips the monitor counters.
     */
    private boolean isReceiveRefresh = false;// 是否在刷新
    private PullToRefreshFeature receivePull = null;
    private ShareMessageListView shareListView = null;
    
    private ViewFlipper sendViewFlipper;
    /**
     * These mirror the received-list paging fields above for the sent list. They are changed only
     * when the sent list is in use, which is unfiltered mode with mShareTab 2.
     */
    private int sendCurrentPage = 0;// 当前页
    private String sendCursorStr = "";// 返回页的标识
    private boolean sendHasMore = true;// 是否还有更多
    private boolean isSendRefresh = false;// 是否在刷新
    private ShareMessageListView myShareListView = null;
    private PullToRefreshFeature sendPull = null;
    
    private View topProgressLayout;
    private View receiveProgressLayout;
    private View sendProgressLayout;
    
    /**
     * Cleared before each reload. It is filled from each received reply, and the first reply after
     * clearing also calls clearMsgInWangxin.
     */
    private String msgSourceId = null;//消息来源标识
    /**
     * Becomes true only when both friendName and friendId are non-empty. It then selects
     * single-list mode: no tab bar, no sent list and no list header.
     */
    private boolean isFriendFilter = false;//是否仅展示特定好友消息
    private String friendId = null;//好友Id
    private View shareHead = null;
    
    /**
     * The delete popup layout is inflated once in init and installed into mDeleteShareDialog on
     * every long press.
     */
    private LinearLayout mDeleteShareConfirmLayout = null;//长按删除分享消息弹窗
    private AlertDialog mDeleteShareDialog = null;
    public static final String ACTION_UNREAD_NUM_NOTIFY_CLEAR = "com.taobao.tao.msgcenter.unread.clear";
    public static final String ACTION_EXTRA_CLEAR_USER_ID = "user_id";
    
    /**
     * Decides which list the paging, refresh, pull-up and delete code act on. It is read from the
     * "shareTab" extra with a default of 1, and tab clicks update it.
     */
    private int mShareTab = 1;//1-收到的分享 2-发出的分享
    
    private TabBarView share_tab;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_list);
        mContext = this;

        Intent localIntent = getIntent();
        actionBar = getSupportActionBar();
        isFriendFilter = false;
		mShareTab = 1;
        // Extras are parsed inside a try block. Any exception falls back to the generic title and
        // leaves isFriendFilter false and mShareTab 1.
        if (localIntent != null)
            try {
                Bundle args = localIntent.getExtras();
                if (args != null) {
                    String friendName = args.getString("friendName");
                    friendId = args.getString("friendId");
                    
                    TLog.logi(TAG, "onCreate friendName=" + friendName + " friendId=" + friendId);
                    // Both the name and the id are required for filtered mode. With only one of
                    // them the screen opens in normal two-tab mode.
                    if (!TextUtils.isEmpty(friendName) && !TextUtils.isEmpty(friendId)) {
                        isFriendFilter = true;
                        actionBar.setTitle(friendName + "的分享");
                    } else {
                        actionBar.setTitle("我和好友的分享");
                    }
					// The shareTab extra is only read when extras exist. A value of 2 opens the
					// sent page through setDefaultShowType in init.
					mShareTab = args.getInt("shareTab",1);
                } else {
                    actionBar.setTitle("我和好友的分享");
                }
            } catch (Exception e) {
                e.printStackTrace();
                TLog.logi(TAG, "EditFriendNameActivity get info from intent failed: "
                        + e.getMessage());
                actionBar.setTitle("我和好友的分享");
            }
        else {
            actionBar.setTitle("我和好友的分享");
        }
        
        // The custom action bar view, the friend menu button built by showFriendMenu, appears only
        // in unfiltered mode.
        if (isFriendFilter) {
            actionBar.setDisplayShowCustomEnabled(false);
        } else {
            actionBar.setDisplayShowCustomEnabled(true);
            showFriendMenu();
        }
        
        // Both flippers start on child 0, the list, before any data arrives.
        receiveViewFlipper = (ViewFlipper)findViewById(R.id.receive_frame_flipper);
        receiveViewFlipper.setDisplayedChild(0);
        
        sendViewFlipper = (ViewFlipper)findViewById(R.id.send_frame_flipper);
        sendViewFlipper.setDisplayedChild(0);
        
        TextView noTextView = (TextView)findViewById(R.id.no_message);
        noTextView.setText("没有好友分享哦~");

        init();
        
        // These values make the first requests ask for page 1 with an empty cursor and with
        // has-more true, so the has-more guards in the request methods let them through.
        msgSourceId = null;
        receiveCursorStr = "";
        receiveCurrentPage = 1;
        receiveHasMore = true;
        isReceiveRefresh = false;
        
        sendCursorStr = "";
        sendCurrentPage = 1;
        sendHasMore = true;
        isSendRefresh = false;
        
        // Filtered mode loads only the received list. Otherwise both lists load, and each shows
        // its own progress layout until its first page is handled.
        if (isFriendFilter) {
            this.onShareDataReceiveStart();
            messageListRequest();
        }else {
            this.onShareDataReceiveStart();
            allMessageListRequest();
            this.onSendDataReceiveStart();
            myShareListRequest();
        }
        
        mListData = new ArrayList<ShareInfoMember>();
        
        // The adapters get mode 1 for received shares and mode 2 for sent shares. They must exist
        // before generateListView, which attaches them to the list views.
        mAdapter = new ShareMessageListAdapter(this, mListData, 1);
        mMyListData = new ArrayList<ShareInfoMember>();
        mMyAdapter = new ShareMessageListAdapter(this, mMyListData, 2);
        generateListView();
        // This pairs with the unregister call in onDestroy.
        registerMsgReceiver();//注册好友操作广播的receiver
        
        setUTPageName("Page_FriendsShare");

    }

    /**
     * Builds the tab bar, page indicator, page flipper and delete dialog according to
     * isFriendFilter. onNewIntent calls it again, which re-attaches the listeners and creates a
     * new dialog.
     */
    private void init() {
        indictor = (AnimationIndictor) findViewById(R.id.indictor);
        share_tab = (TabBarView) findViewById(R.id.share_tab_bg);
        vFlipper = (ScrollLayout) this.findViewById(R.id.share_flipper);
        
        // Filtered mode hides both tab controls and pins the flipper to page 0, the received list.
        if (isFriendFilter) {
            indictor.setVisibility(View.GONE);
            share_tab.setVisibility(View.GONE);
            vFlipper.setDefaultDisplayIndex(0);
        } else {
            indictor.setVisibility(View.VISIBLE);
            share_tab.setVisibility(View.VISIBLE);
            
            indictor.setTabCount(2);
            share_tab.setNumColumns(2);
            share_tab.setClickable(true);
            share_tab.setVelocityControl(true);
            share_tab.setDividerWidth(1);
            share_tab.setFocusable(true);
            share_tab.setAdapter(new TabAdapter());
            
            // A tab click scrolls the flipper, moves the indicator and logs a click only when the
            // tab actually changes. Clicking the current tab just re-renders the tab bar. The
            // adapter refresh at the end recolours the tabs from mShareTab.
            share_tab.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    TLog.logi(TAG, "favorite_tab click: mMyListData.size="+mMyListData.size()+"  mlistData.size="+mListData.size());
                    if(position == 0)
                    {//收到的分享
                        if(mShareTab == 2)
                        {
                            TBS.Page.ctrlClicked(CT.Button, "ClickGetShare");
                            vFlipper.setDisplayPage(0, true);
                            indictor.animateIndictor(0, true);
                        }
                        mShareTab = 1;
                    }else
                    {//发出的分享
                        if(mShareTab == 1)
                        {
                            TBS.Page.ctrlClicked(CT.Button, "ClickSendShare");
                            vFlipper.setDisplayPage(1, true);
                            indictor.animateIndictor(1, true);
                        }
                        mShareTab = 2;
                    }
                    share_tab.getAdapter().notifyDataSetChanged();
                }
            });
            
            // The indicator follows any page change reported by the ScrollLayout, not only the
            // ones started by tab clicks.
            vFlipper.setOnPageChangeListener(new ScrollLayout.onPageStateListener() {

                @Override
                public void onPageScrollingStart() {
                }

                @Override
                public void OnPageChanged(int lastIndex, int positiveIndex,
                        int filedx) {
                    indictor.animateIndictor(positiveIndex, true);
                }

                @Override
                public void onPageScrollingFinish() {
                }
            });

            vFlipper.disableTouchScrollAlways(true);
            // Opens the page chosen by mShareTab without animation, for example page 1 when the
            // intent asked for shareTab 2.
            setDefaultShowType();   
        }
        
        // The layout is inflated without a parent because it is later used as the dialog's content
        // view.
        mDeleteShareConfirmLayout = (LinearLayout)LayoutInflater.from(this)
                .inflate(R.layout.contacts_share_message_delete_pop, null);
        
        mDeleteShareDialog = new AlertDialog.Builder(this).create();
    }
    


    /**
     * Listens for the "FriendsOperation" action through the local broadcast manager of the
     * application context. onDestroy must unregister from the same instance.
     */
    private void registerMsgReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FriendsOperation");
        LocalBroadcastManager.getInstance(TaoGlobal.getApplication()).registerReceiver(mReceiver, intentFilter);
    }
    
    /**
     * Caches a tab cell's views in the cell's tag so a recycled cell skips findViewById.
     */
    public class TabViewHolder{
        public TextView tabName;
        public View tabLine;
        public LinearLayout tabLayout;
    }
    
    /**
     * Supplies exactly two fixed tabs. getItem and getItemId return placeholders because the click
     * handler only uses the position.
     */
    class TabAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater = null;
        
        public TabAdapter() {
            layoutInflater = (LayoutInflater) mContext
                    .getSystemService("layout_inflater");
        }
        
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            TabViewHolder tabHolder = null;
            if(view == null){
                view = layoutInflater.inflate(R.layout.share_list_tab, null);
                tabHolder = new TabViewHolder();
                tabHolder.tabName = (TextView)view.findViewById(R.id.tabname);
                tabHolder.tabLine = view.findViewById(R.id.tabline);
                tabHolder.tabLayout = (LinearLayout)view.findViewById(R.id.tablayout);
                view.setTag(tabHolder);
            }else{
                tabHolder = (TabViewHolder)view.getTag();
            }
            
            // Each tab is given half of the current screen width, recomputed on every getView. For
            // example, 1080 px wide gives each tab 540 px.
            DisplayMetrics outMetrics = new DisplayMetrics();  
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            int screenWidth = outMetrics.widthPixels;
            int layoutwidth = screenWidth / 2;
            TLog.logi(TAG, "TabAdapter screenWidth="+screenWidth +" layoutwidth="+layoutwidth);
            tabHolder.tabLayout.setLayoutParams(new LinearLayout.LayoutParams(layoutwidth,LinearLayout.LayoutParams.MATCH_PARENT));
            // The tab whose number matches mShareTab (position 0 for tab 1, position 1 for tab 2)
            // gets red text and a visible underline. The other tab gets the title colour and an
            // INVISIBLE underline, which still keeps its space.
            if(position == 0){
                tabHolder.tabName.setText("收到的分享");
                if(mShareTab == 1){
                    tabHolder.tabName.setTextColor(mContext.getResources().getColor(R.color.share_red_text));
                    tabHolder.tabLine.setVisibility(View.VISIBLE);
                }else{
                    tabHolder.tabName.setTextColor(mContext.getResources().getColor(R.color.share_title));
                    tabHolder.tabLine.setVisibility(View.INVISIBLE);
                }
                
            }else{
                tabHolder.tabName.setText("发出的分享");
                if(mShareTab == 2){
                    tabHolder.tabName.setTextColor(mContext.getResources().getColor(R.color.share_red_text));
                    tabHolder.tabLine.setVisibility(View.VISIBLE);
                }else{
                    tabHolder.tabName.setTextColor(mContext.getResources().getColor(R.color.share_title));
                    tabHolder.tabLine.setVisibility(View.INVISIBLE);
                }
            }
            return view;
        }

    }
    /**
     * Returns tracking info nested under "ZSUserHelper". The "tab" key is omitted when mShareTab
     * is neither 1 nor 2.
     */
    public Bundle pageUserInfo() {
        Bundle args = new Bundle();
        args.putString("pageName", "n_ourshare");
        if (mShareTab == 1) {
            args.putString("tab", "receive");
        } else if (mShareTab == 2) {
            args.putString("tab", "send");
        }
        Bundle tracknode = new Bundle();
        tracknode.putBundle("ZSUserHelper", args);
        return tracknode;
    }
    /**
     * Chooses the starting page and indicator position without animation: page 0 for tab 1, and
     * page 1 for any other value.
     */
    private void setDefaultShowType() {
        if (mShareTab == 1) {
            vFlipper.setDefaultDisplayIndex(0);
            indictor.animateIndictor(0, false);
        } else {
            vFlipper.setDefaultDisplayIndex(1);
            indictor.animateIndictor(1, false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, "Page_FriendsShare");
        mShareTab = 1;
        if (intent != null) {
            Bundle args = intent.getExtras();
            if (args != null) {
                // actionBar is fetched here when it is still null. The branches below that run
                // without extras use it as it is.
                if(actionBar == null){
                    actionBar = getSupportActionBar();
                }
                String friendName = args.getString("friendName");
                friendId = args.getString("friendId");

                if (!TextUtils.isEmpty(friendName) && !TextUtils.isEmpty(friendId)) {
                    isFriendFilter = true;
                    actionBar.setTitle(friendName + "的分享");
                } else {
                    actionBar.setTitle("我好友的分享");
                }
				mShareTab = args.getInt("shareTab",1);
            } else {
                actionBar.setTitle("我好友的分享");
            }
        } else {
            actionBar.setTitle("我好友的分享");
        }
        
        if (isFriendFilter) {
            actionBar.setDisplayShowCustomEnabled(false);
        } else {
            actionBar.setDisplayShowCustomEnabled(true);
            showFriendMenu();
        }
        
        // resetDate runs before init. It reuses the flippers found in onCreate and starts the new
        // requests, and then init rebuilds the tab controls for the current mode.
        this.resetDate();
        
        init();
    }
    
    /**
     * Restarts the paging for the visible lists and clears them in place, so the adapters keep
     * pointing at the same list objects. The sent list is only reset and reloaded in unfiltered
     * mode.
     */
    private void resetDate() {
        msgSourceId = null;
        receiveCursorStr = "";
        receiveCurrentPage = 1;
        receiveHasMore = true;
        isReceiveRefresh = false;
        
        if (mListData != null) {
            mListData.clear();
        } else {
            mListData = new ArrayList<ShareInfoMember>();
        }
        
        if (mAdapter == null) {
            mAdapter = new ShareMessageListAdapter(ShareMessageListViewActivity.this, mListData, 1);
        } else {
            // setData hands the existing list back to the adapter before the refresh, so the
            // adapter shows the cleared list.
            mAdapter.setData(mListData);
        }
        mAdapter.notifyDataSetChanged();
        receiveViewFlipper.setDisplayedChild(0);
        
        if (isFriendFilter) {
            this.onShareDataReceiveStart();
            messageListRequest();
        } else {
            this.onShareDataReceiveStart();
            allMessageListRequest();
            
            sendCursorStr = "";
            sendCurrentPage = 1;
            sendHasMore = true;
            isSendRefresh = false;
            
            if (mMyListData != null) {
                mMyListData.clear();
            } else {
                mMyListData = new ArrayList<ShareInfoMember>();
            }
            if (mMyAdapter == null) {
                mMyAdapter = new ShareMessageListAdapter(ShareMessageListViewActivity.this, mMyListData, 2);
            } else {
                mMyAdapter.setData(mMyListData);
            }
            mMyAdapter.notifyDataSetChanged();
            sendViewFlipper.setDisplayedChild(0);
            

            this.onSendDataReceiveStart();

            this.myShareListRequest();
        }
    }

    /**
     * Puts a right-aligned icon button in the action bar. Tapping it navigates with a "taoyou"
     * flag in the arguments.
     */
    private void showFriendMenu() {
        TIconFontTextView actionItem = (TIconFontTextView) LayoutInflater.from(this).inflate(R.layout.sharelist_actionbar, null);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.RIGHT;
        actionItem.setLayoutParams(lp);
        actionItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Navigation errors are caught and logged so a failed jump does not crash the
                // screen.
                try {
                    TBS.Page.ctrlClicked(CT.Button, "FriendShareList");
                    Bundle args = new Bundle();
                    args.putBoolean("taoyou", true);
                    Nav.a(getApplicationContext()).a(args)
                            .a("http://m.mall.example/go/msgcentercategory");
                } catch (Exception e) {
                    TLog.logi(
                            TAG,
                            "onMenuItemClick  failed: "
                                    + e.toString());
                }
            }
        });
        
        this.actionBar.setCustomView(actionItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // This runs each time the screen returns to the foreground. onSuccess also calls it after
        // the first received page following a reset or refresh.
        clearMsgInWangxin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(TaoGlobal.getApplication()).unregisterReceiver(mReceiver);
    }
    
    /**
     * Attaches the pull-to-refresh features and the shared long-press listener to the received
     * list and, in unfiltered mode, to the sent list. It then hands both lists their adapters
     * through showListView.
     */
    private void generateListView() {
        shareListView = (ShareMessageListView) this.findViewById(R.id.shareFrientListView);
        shareListView.setOnListItemLayoutedListener(ShareMessageListViewActivity.this);
        ShareMessageOnClickListener shareOnClickListener = new ShareMessageOnClickListener();
        shareListView.setOnItemLongClickListener(shareOnClickListener);
        
        if (this.receivePull == null) {
            receivePull = new PullToRefreshFeature(this);
        }
        receivePull.enablePullDownToRefresh(true);
        receivePull.enablePullUpToRefresh(true);
        this.shareListView.addFeature(receivePull);
        receivePull.setPullDownRefreshTips(new String[]{"下拉刷新","松开刷新","正在加载中...","加载完成"});
        receivePull.setPullUpRefreshTips(new String[]{"上拉加载","松开加载","正在加载中...","加载完成"});
        // Pull-down resets the current tab's paging through refreshMessage and re-enables pull-up,
        // which may have been marked finished after the last page.
        this.receivePull.setOnPullToRefreshListener(new PullToRefreshFeature.OnPullToRefreshListener(){
            @Override
            public void onPullDownToRefresh() {
                refreshMessage();
                receivePull.setUpRefreshFinish(false);
            }
            @Override
            public void onPullUpToRefresh() {
                // Once the server has reported no more pages, pull-up ends at once without a
                // request and is marked finished.
                if (!receiveHasMore) {
                    receivePull.onPullRefreshComplete();
                    receivePull.setUpRefreshFinish(true);
                    return;
                }
                messageListRequest();
            }
        });
        
        
        // The sent list exists only in unfiltered mode, and in that mode it uses the same listener
        // instance as the received list.
        if (!isFriendFilter) {
            myShareListView = (ShareMessageListView)this.findViewById(R.id.myshareListView);
            myShareListView.setOnListItemLayoutedListener(ShareMessageListViewActivity.this);
            myShareListView.setOnItemLongClickListener(shareOnClickListener);
            
            if (sendPull == null) {
                sendPull = new PullToRefreshFeature(this);
            }
            sendPull.enablePullDownToRefresh(true);
            sendPull.enablePullUpToRefresh(true);
            this.myShareListView.addFeature(sendPull);
            sendPull.setPullDownRefreshTips(new String[]{"下拉刷新","松开刷新","正在加载中...","加载完成"});
            sendPull.setPullUpRefreshTips(new String[]{"上拉加载","松开加载","正在加载中...","加载完成"});
            this.sendPull.setOnPullToRefreshListener(new PullToRefreshFeature.OnPullToRefreshListener(){
                @Override
                public void onPullDownToRefresh() {
                    refreshMessage();
                    sendPull.setUpRefreshFinish(false);
                }
                @Override
                public void onPullUpToRefresh() {
                    TLog.logi(TAG, "send_list onPullUpToRefresh sendHasMore="+sendHasMore);
                    if (!sendHasMore) {
                        sendPull.onPullRefreshComplete();
                        sendPull.setUpRefreshFinish(true);
                        return;
                    }
                    // messageListRequest chooses by mShareTab, so a pull-up here loads the sent
                    // list's next page while tab 2 is current.
                    messageListRequest();
                }
            });
        }
        
        showListView();
    }
    
    private boolean isHasMorePage() {
        boolean retBool = false;
        
        if (isFriendFilter || mShareTab == 1) {
            retBool = sendHasMore;
        } else if (mShareTab == 2 ) {
            retBool = receiveHasMore;
        }
        
        return retBool;
    }

	/**
	 * The header is added before setAdapter, which older ListView versions require. The header
	 * stays empty until showListHead fills it.
	 */
	private void setListView(boolean isShowHead){
     if (shareListView == null) {
         shareListView = (ShareMessageListView) this
                 .findViewById(R.id.shareFrientListView);
         shareListView.setOnListItemLayoutedListener(ShareMessageListViewActivity.this);
     }
	 if(isShowHead){
     LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
     shareHead = inflater.inflate(
             R.layout.share_message_list_head, null);
     shareListView.addHeaderView(shareHead);
     }
     // A new list view is looked up only if generateListView has not already set one.
     shareListView.setAdapter(mAdapter);
	}

    
    private void setMyListView() {
        if (myShareListView == null ) {
            myShareListView = (ShareMessageListView) this.findViewById(R.id.myshareListView);
            myShareListView.setOnListItemLayoutedListener(ShareMessageListViewActivity.this);
        }
        
        myShareListView.setAdapter(mMyAdapter);
    }
    /**
     * Only unfiltered mode gets the header, which holds the banner that showListHead fills in.
     */
    private void showListView() {
        if (isFriendFilter) {
            setListView(false);
        } else {
		    setListView(true);
            setMyListView();
        }
    }
    /**
     * Does nothing unless the header was added, which happens only in unfiltered mode. It shows
     * the banner, loads the picture with the banner image strategy and opens url when tapped.
     */
    private void showListHead(final String url, String pictrueUrl) {
		if(shareHead != null){
        shareHead.findViewById(R.id.share_head).setVisibility(View.VISIBLE);
		shareHead.setVisibility(View.VISIBLE);
        	TUrlImageView  advertise = (TUrlImageView) shareHead
                    .findViewById(R.id.share_head_advertise);
            advertise.setStrategyConfig(ImageStrategies.BANNER_CONFIG);
        	advertise.setImageUrl(pictrueUrl);
            advertise.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    TBS.Page.ctrlClicked(CT.Button, "BannerClick");
                    TLog.logi(TAG, "click advertise url="+url);
                    Nav.a(TaoGlobal.getApplication()).a(url);
                }
            });
		}
    }

    /**
     * Restarts paging for the current list only. For example, on tab 2 it sets sendCurrentPage to
     * 1, sendHasMore to true and isSendRefresh to true, and the page-1 reply then replaces
     * mMyListData. Clearing msgSourceId makes the next received reply call clearMsgInWangxin
     * again.
     */
    private void refreshMessage() {
        
        if (isFriendFilter || mShareTab == 1) {
            receiveCursorStr = "";
            receiveCurrentPage = 1;
            receiveHasMore = true;
            isReceiveRefresh = true;
        } else {
            sendCursorStr = "";
            sendCurrentPage = 1;
            sendHasMore = true;
            isSendRefresh = true;
        }
        msgSourceId = null;
        messageListRequest();
    }
    /**
     * Dispatch: filtered mode with a friend id gets the friend's shares. Filtered mode without an
     * id falls back to all shares, which can happen if onNewIntent leaves isFriendFilter true.
     * Unfiltered mode loads by mShareTab.
     */
    private void messageListRequest() {
        TLog.logi(TAG, "messageListRequest 1 isFriendFilter="+isFriendFilter+ " friendId="+friendId);
        if(isFriendFilter){
            if(!TextUtils.isEmpty(friendId)){   
                TLog.logi(TAG, "messageListRequest 2");
                friendMessageListRequest();
            }else{
                TLog.logi(TAG, "messageListRequest 3");
                allMessageListRequest();
            }
        }else{
            TLog.logi(TAG, "messageListRequest 4 mShareTab = "+mShareTab );
            if(mShareTab == 1) {
                allMessageListRequest();
            }else{
                myShareListRequest();
            }
            
        }
    }

    /**
     * 拉取全部分享消息
     */
    private void allMessageListRequest() {
        // The has-more guard applies only while tab 1 is current. The initial loads from onCreate
        // and resetDate run with receiveHasMore just set to true.
        if (mShareTab == 1 && !receiveHasMore) {
            return;
        }
    	// Turns off the list's not-full trigger, which otherwise calls onListItemNotFull. In the
    	// code here it is turned back on only after a successful delete.
    	if(shareListView != null){
    		shareListView.setEnableListItemNotFullTrigger(false);
    	}
        ComTaobaoMclContactsReadmessagesRequest request = new ComTaobaoMclContactsReadmessagesRequest();
        // Asks for 20 messages from receiveCurrentPage, continuing after receiveCursorStr. The
        // reply arrives in onSuccess or onError as GET_SHARE_MESSAGE and is parsed as a
        // read-messages response.
        request.setPageCount(20l);
        request.setCursorStr(receiveCursorStr);
        request.setPageStart(receiveCurrentPage);
        RemoteBusiness mRemoteBusiness = RemoteBusiness
                .build(ShareMessageListViewActivity.this, request,
                        ShareBizAdapter.getInstance().getAppEnv().getTTID())
                .registeListener((MtopListener) ShareMessageListViewActivity.this);
        mRemoteBusiness.setBizId(37);
        mRemoteBusiness.startRequest(GET_SHARE_MESSAGE,
                ComTaobaoMclContactsReadmessagesResponse.class);
    }
    /**
     * 拉取指定好友分享消息
     */
    private void friendMessageListRequest() {
        // Unlike allMessageListRequest, this guard does not depend on the current tab.
        if (!receiveHasMore) {
            return;
        }
        ComTaobaoRedbullContactsReadfiltermsgRequest request = new ComTaobaoRedbullContactsReadfiltermsgRequest();
        request.setPageCount(20l);
        request.setCursorStr(receiveCursorStr);
        request.setPageStart(receiveCurrentPage);
        // The same paging fields as the all-shares request are used, plus the friend's id as the
        // message creator. The reply uses the same sequence number and response class, so
        // onSuccess handles it exactly like the all-shares list.
        request.setMsgCreatorUserId(friendId);
        RemoteBusiness mRemoteBusiness = RemoteBusiness
                .build(ShareMessageListViewActivity.this, request,
                        ShareBizAdapter.getInstance().getAppEnv().getTTID())
                .registeListener((MtopListener) ShareMessageListViewActivity.this);
        mRemoteBusiness.setBizId(37);
        mRemoteBusiness.startRequest(GET_SHARE_MESSAGE,
                ComTaobaoMclContactsReadmessagesResponse.class);
    }
    
    /**
     * 拉取我的分享消息
     */
    private void myShareListRequest() {
		// The has-more guard only applies while tab 2 is current, which mirrors
		// allMessageListRequest for the sent list.
		if(mShareTab == 2 && !sendHasMore){
            return;
        }
    	if(myShareListView != null){
    		myShareListView.setEnableListItemNotFullTrigger(false);
    	}
        ComTaobaoRedbullContactsReadmymsgRequest request = new ComTaobaoRedbullContactsReadmymsgRequest();
        request.setPageCount(20l);
        request.setCursorStr(sendCursorStr);
        request.setPageStart(sendCurrentPage);
        RemoteBusiness mRemoteBusiness = RemoteBusiness
                .build(ShareMessageListViewActivity.this, request,
                        ShareBizAdapter.getInstance().getAppEnv().getTTID())
                .registeListener((MtopListener) ShareMessageListViewActivity.this);
        mRemoteBusiness.setBizId(37);
        // The sent list is parsed with the same response class as the received list, and
        // GET_MYSHARE_MESSAGE routes it to the mMyListData branch.
        mRemoteBusiness.startRequest(GET_MYSHARE_MESSAGE,
                ComTaobaoMclContactsReadmessagesResponse.class);
    }
    
    
    
	/**
	 * Holds the last row position passed to sendFriendsRequest or launchEditName.
	 */
	private int mClickItem;
	
    /**
	 * 处理用户交互事件with 位置回调
	 * */
    public void sendFriendsRequest(boolean isRemoveItem,int position) {
	    int clickItem = position;	
	    mClickItem = clickItem;
        String feedId = mListData.get(clickItem).getFeedId(); 
        String sharerephone = mListData.get(clickItem).getShareUserId(); 
        TLog.logi(TAG, "sendFriendsRequest 1 position="+position);
        // Removing the row only changes the local list and sends nothing to the server. Otherwise
        // the member is marked as a friend locally and the accept call follows.
        if(isRemoveItem){
            mListData.remove(clickItem);  
            
            mAdapter.notifyDataSetChanged();
        }else{
            mListData.get(clickItem).setFriend(true);     
        }
        
        // The sharer id must parse as a long, or Long.valueOf throws before the call is made.
        if (!isRemoveItem) 
            FriendsOperation.acceptFriend(Long.valueOf(sharerephone), 0L, feedId,mFriendsOperationListener);
		
    }
	 private FriendsOperationListener mFriendsOperationListener = new FriendsOperationListener() {
	 };
	 
	/**
	 * Hides the received list's loading layout, finding it once and caching it.
	 */
	private void onShareDataReceiveFinish(int type, boolean succ, String errMsg) {
        if (this.receiveProgressLayout == null)
            receiveProgressLayout = findViewById(R.id.receiveProgressLayout);
        if (receiveProgressLayout != null)
            receiveProgressLayout.setVisibility(View.GONE);
    }
	 
	/**
	 * Shows the received list's loading layout, with the same lazy lookup as the finish method.
	 */
	private void onShareDataReceiveStart() {
         if (this.receiveProgressLayout == null)
             receiveProgressLayout = findViewById(R.id.receiveProgressLayout);
         if (receiveProgressLayout != null)
             receiveProgressLayout.setVisibility(View.VISIBLE);
    }
	
	/**
	 * This is the sent-list version of onShareDataReceiveFinish.
	 */
	private void onSendDataReceiveFinish(int type, boolean succ, String errMsg) {
        if (this.sendProgressLayout == null)
            sendProgressLayout = findViewById(R.id.sendProgressLayout);
        if (sendProgressLayout != null)
            sendProgressLayout.setVisibility(View.GONE);
    }
    
    private void onSendDataReceiveStart() {
         if (this.sendProgressLayout == null)
             sendProgressLayout = findViewById(R.id.sendProgressLayout);
         if (sendProgressLayout != null)
             sendProgressLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * The top progress layout covers a delete request. It is shown when the user confirms a
     * delete, and hidden by onSuccess or onError for DELETE_SHARE_MESSAGE.
     */
    private void showProgress(){
        if(topProgressLayout == null){
            topProgressLayout = findViewById(R.id.share_top_progressLayout);
        }
        if(topProgressLayout != null){
            topProgressLayout.setVisibility(View.VISIBLE);
        }
    }
    
    private void hideProgress(){
        if(topProgressLayout == null){
            topProgressLayout = findViewById(R.id.share_top_progressLayout);
        }
        if(topProgressLayout != null){
            topProgressLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Counts list loads only in unfiltered mode. A failure without a response is reported with
     * placeholder code and message strings. The callers count only first-page, non-refresh loads.
     */
    private void monitorCounter(boolean isSuccess,MtopResponse response){
            if(!isFriendFilter){//拉取全部分享消息
                if(isSuccess){
                    AppMonitor.Alarm.commitSuccess("ContactsShare", "GetFriendsShareList");
                }else{
                    if (response != null) {
                        AppMonitor.Alarm.commitFail("ContactsShare", "GetFriendsShareList",
                                response.getRetCode(), response.getRetMsg());
                    } else {
                        AppMonitor.Alarm.commitFail("ContactsShare", "GetFriendsShareList",
                                "null response", "未知错误");
                    }
                }
            }
    }

    @Override
    public void onError(int seqNo, MtopResponse response, Object handler) {
        TLog.logi(TAG, "onError 1");
        if (seqNo == GET_SHARE_MESSAGE) {
            if (receivePull != null) {
                receivePull.onPullRefreshComplete();
            }
            
            if (receiveCurrentPage == 1) {
                if (!isReceiveRefresh) {
                    receiveViewFlipper.setDisplayedChild(1);
                    monitorCounter(false,response);
                }
                // The loading layout is hidden on page 1 even for a refresh, so it never stays
                // visible after a failure.
                onShareDataReceiveFinish(GET_SHARE_MESSAGE, true, null);
            }
        } else if (seqNo == GET_MYSHARE_MESSAGE) {
            if (sendPull != null) {
               sendPull.onPullRefreshComplete();
            }
            
            if (sendCurrentPage == 1) {
               if (!isSendRefresh) {
                  sendViewFlipper.setDisplayedChild(1);
                  monitorCounter(false,response);
               }
               onSendDataReceiveFinish(GET_MYSHARE_MESSAGE, true, null);
            }
        } else if (seqNo == DELETE_SHARE_MESSAGE) {
            hideProgress();
            
        }
        
        // Every failure, including a delete, ends with a toast. A null response gives a generic
        // failure text, server-side or throttling results give the server-busy string, and
        // anything else shows the server's message.
        if (response == null) {
            Toast toast = Toast.makeText(TaoGlobal.getApplication(), "加载失败", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        
        if (response.isSystemError() || response.isExpiredRequest()
                || response.is41XResult() || response.isApiLockedResult()) {
            String info = this.getResources().getString(R.string.server_busy);
            Toast toast = Toast.makeText(TaoGlobal.getApplication(), info, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            
            return;
        }

        Toast toast = Toast.makeText(TaoGlobal.getApplication(), response.getRetMsg(), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onSuccess(int seqNo, MtopResponse response, BaseOutDo baseOutDo, Object handler) {
        if (seqNo < GET_SHARE_MESSAGE)
            return;

        if (baseOutDo == null)
            return;

        if (seqNo == GET_SHARE_MESSAGE) {
            if (receivePull != null) {
                receivePull.onPullRefreshComplete();
            }
            
            ComTaobaoMclContactsReadmessagesResponseData requestData = (ComTaobaoMclContactsReadmessagesResponseData) baseOutDo
                    .getData();
            // With no data object the page number and cursor stay the same, so the next pull-up
            // asks for the same page again. Only a first page switches to the empty view, and not
            // during a refresh.
            if (requestData == null) {
                TLog.logw(TAG, "Get null message list!");
                Toast toast = Toast.makeText(this, "数据刷新失败", Toast.LENGTH_SHORT);
                toast.show();
                if (receiveCurrentPage == 1) {
                    if (!isReceiveRefresh)
                        receiveViewFlipper.setDisplayedChild(1);
                    onShareDataReceiveFinish(GET_SHARE_MESSAGE, true, null);
                }
                return;
            }
            // An empty page also leaves the paging unchanged. For example, an empty first page
            // shows the empty view and hides the loading layout.
            if (requestData.getMessageList() == null || requestData.getMessageList().length < 1) {
                TLog.logi(TAG, "onSuccess 7");
                if (receiveCurrentPage == 1) {
                    if (!isReceiveRefresh)
                        receiveViewFlipper.setDisplayedChild(1);
                    onShareDataReceiveFinish(GET_SHARE_MESSAGE, true, null);
                }

                return;
            }
            // The cursor and has-more flag are stored before the rows are added. The next pull-up
            // sends this cursor, and it stops asking once has-more is false.
            receiveCursorStr = requestData.getCursorStr();
            receiveHasMore = requestData.getHasMore();
            
            if (mListData == null)
                mListData = new ArrayList<ShareInfoMember>();

            // Page 1 replaces the list, which is how a refresh swaps in fresh rows. Only the
            // initial, non-refresh load counts a success and shows the banner, and the banner
            // needs both URLs to be non-empty.
            if (receiveCurrentPage == 1) {
                mListData.clear();
                if(!isReceiveRefresh){
                    monitorCounter(true,response);
                    if (!this.isFriendFilter) {
                        String adUrl = requestData.getAdUrl();
                        String adPicUrl = requestData.getAdPicUrl();
                        
                        if (!TextUtils.isEmpty(adUrl)
                                && !TextUtils.isEmpty(adPicUrl)) {
                            showListHead(adUrl, adPicUrl);
                        }
                    }
                }
            }

            mListData.addAll(Arrays.asList(requestData.getMessageList()));
            TLog.logi(TAG, "onSuccess 12 mListData.size="+mListData.size());
            mAdapter.notifyDataSetChanged();
            
            if (receiveCurrentPage == 1) {
                onShareDataReceiveFinish(GET_SHARE_MESSAGE, true, null);
            }

            // For example, a first reply with 20 messages leaves 20 rows and page 2. The next
            // pull-up requests page 2 with the returned cursor and grows the list to 40 rows and
            // page 3.
            receiveCurrentPage ++;

            // Both branches store the reply's source id. Only the first reply after msgSourceId
            // was cleared also calls clearMsgInWangxin.
            if (msgSourceId == null) {
                msgSourceId = requestData.getMsgSourceId();
                TLog.logi(TAG, "onSuccess 16 msgSourceId="+msgSourceId);
                clearMsgInWangxin();
            }else {
                msgSourceId = requestData.getMsgSourceId();
                TLog.logi(TAG, "onSuccess 17 msgSourceId="+msgSourceId);
            }
        } else if (seqNo == GET_MYSHARE_MESSAGE){
            if (sendPull != null) {
               this.sendPull.onPullRefreshComplete();
            }
            ComTaobaoMclContactsReadmessagesResponseData requestData = (ComTaobaoMclContactsReadmessagesResponseData) baseOutDo
                    .getData();
            if (requestData == null) {
               TLog.logw(TAG, "Get null message list!");
               Toast toast = Toast.makeText(this, "数据刷新失败", Toast.LENGTH_SHORT);
               toast.show();
               if (sendCurrentPage == 1) {
                  if (!isSendRefresh)
                      sendViewFlipper.setDisplayedChild(1);
                  this.onSendDataReceiveFinish(GET_MYSHARE_MESSAGE, true, null);
               }
               return;
            }
            TLog.logi(TAG, "GET_MYSHARE_MESSAGE onSuccess 6");
            if (requestData.getMessageList() == null || requestData.getMessageList().length < 1) {
               TLog.logi(TAG, "GET_MYSHARE_MESSAGE onSuccess 7");
               if (sendCurrentPage == 1) {
                  if (!isSendRefresh)
                      sendViewFlipper.setDisplayedChild(1);
                  this.onSendDataReceiveFinish(GET_MYSHARE_MESSAGE, true, null);
               }
               return;
            }
           sendCursorStr = requestData.getCursorStr();
           sendHasMore = requestData.getHasMore();
           
            if (mMyListData == null)
                mMyListData = new ArrayList<ShareInfoMember>();
            TLog.logi(TAG, "GET_MYSHARE_MESSAGE onSuccess 11 sendCurrentPage="+sendCurrentPage);
            if (sendCurrentPage == 1) {
                mMyListData.clear();
                if(!isSendRefresh){
                    monitorCounter(true,response);
                }
            }
            
            mMyListData.addAll(Arrays.asList(requestData.getMessageList()));
            mMyAdapter.notifyDataSetChanged();
            TLog.logi(TAG, "GET_MYSHARE_MESSAGE onSuccess 13 mMyListData.size=" + String.valueOf(mMyListData.size()));
            if (sendCurrentPage == 1) {
               this.onSendDataReceiveFinish(GET_MYSHARE_MESSAGE, true, null);
            }
            sendCurrentPage ++;

       }else if(seqNo == DELETE_SHARE_MESSAGE){
            if(handler instanceof Integer){
                localDelShareMessage(((Integer)handler).intValue());
            }
            // The not-full trigger of the current tab's list is turned back on after the delete.
            if(mShareTab == 1){
                shareListView.setEnableListItemNotFullTrigger(true);
            }else{
                myShareListView.setEnableListItemNotFullTrigger(true);
            }
            hideProgress();
        }
        
    }

    /**
     * Adds a local system message saying the two users are now friends, addressed from the sharer
     * to the logged-in user. Both Error and Exception are caught so a failure only logs.
     */
    private void callMessageBoxForIM(int position){
        try{
             ShareInfoMember member = mListData.get(position);
             String sysMsg = "你已经和 " + member.getUserName() + " 成为淘友了，你们可以开始交流宝贝心得了";
             TLog.logi(TAG, "callMessageBoxForIM content="+sysMsg+"  shareUserId()="+member.getShareUserId()+"  login.userid="+ShareBizAdapter.getInstance().getLogin().getUserId()+"  msgType="+member.getMsgType());
             MessageBox.addSystemMessage(sysMsg, member.getShareUserId(),ShareBizAdapter.getInstance().getLogin().getUserId(),this);
        }catch (Error e) {
            TLog.logi(TAG, "callMessageBoxForIM error:" + e.toString());
        } catch (Exception e) {
            TLog.logi(TAG, "callMessageBoxForIM exception:" + e.toString());
        }
        
    }
    
    private String friendPhoneNum;
    /**
     * Does nothing unless position is inside mListData. It then opens the edit-name page with the
     * sharer's name, id, icon and message type plus the given phone, and records the row and phone
     * in the fields above.
     */
    private void launchEditName(int position,String broadCasterUserPhone) {

        TLog.logi(TAG, "launchEditName mClickItem = "+position +" mListData.size="+mListData.size());
        if(mListData == null || position<0 || position>= mListData.size()){
            return;
        }
        
        mClickItem = position;
        friendPhoneNum = broadCasterUserPhone;
        ShareInfoMember met = mListData.get(mClickItem);
        TLog.logi(TAG, "launchEditName getShareUserId = "+met.getShareUserId());
        Bundle args = new Bundle();
        args.putString(ContactsConfigureUtils.FRIEND_NAME, met.getUserName());
        args.putString(ContactsConfigureUtils.FRIEND_USERID, met.getShareUserId());
        args.putString(ContactsConfigureUtils.FRIEND_PHONE, broadCasterUserPhone);
        args.putString(ContactsConfigureUtils.FRIEND_PHOTO, met.getUserIcon());
        args.putString(ContactsConfigureUtils.ACCEPT_TYPE, met.getMsgType());
        args.putInt(ContactsConfigureUtils.TYPE, 0);
        Nav.a(this).a(args).a("http://m.mall.example/go/editfriendname.htm");
        
    }
    /**
     * Reads the feed id from the current tab's list. shareId stays 0 when the position is out of
     * range, the member is null, the feed id is empty or it is not numeric, and the request is
     * still sent in those cases.
     */
    private void deleteShareMessageRequest(int position) {
		long shareId = 0l;
		ComTaobaoRedbullContactsDelshareRequest request = new ComTaobaoRedbullContactsDelshareRequest();
		 if(this.mShareTab == 1){
            TBS.Adv.ctrlClickedOnPage("Page_FriendsShare", CT.Button, "DeleteGetShare");
            if(mListData.size() > position){
                ShareInfoMember sareInfoMember = mListData.get(position);
                if(sareInfoMember != null && !TextUtils.isEmpty(sareInfoMember.getFeedId())){
                    try{
                        shareId = Long.parseLong(sareInfoMember.getFeedId());
                        
                    }catch(Exception e){
                        TLog.loge(TAG, "parse feed id error");
                    }
                }
            }
		 }else{
            TBS.Adv.ctrlClickedOnPage("Page_FriendsShare", CT.Button, "DeleteSendShare");
		    if(mMyListData.size() > position){
                ShareInfoMember sareInfoMember = mMyListData.get(position);
                if(sareInfoMember != null && !TextUtils.isEmpty(sareInfoMember.getFeedId())){
                    try{
                        shareId = Long.parseLong(sareInfoMember.getFeedId());
                    }catch(Exception e){
                        TLog.loge(TAG, "parse feed id error");
                    }
                }
            }
		 }
		request.setFeedId(shareId);
        RemoteBusiness mRemoteBusiness = RemoteBusiness
                .build(ShareMessageListViewActivity.this, request,
                        ShareBizAdapter.getInstance().getAppEnv().getTTID())
                .registeListener((MtopListener) ShareMessageListViewActivity.this).reqContext(position);
        mRemoteBusiness.setBizId(37);
        mRemoteBusiness.startRequest(DELETE_SHARE_MESSAGE,
                ComTaobaoRedbullContactsDelshareResponse.class);
        
    }

    /**
     * position must be inside the current tab's list. When the last row goes, the flipper switches
     * to the empty view.
     */
    private void localDelShareMessage(int position){
        if(mShareTab == 1){
            mListData.remove(position);  
            mAdapter.notifyDataSetChanged();
            if(mListData.size() <= 0){
                receiveViewFlipper.setDisplayedChild(1); 
            }
        }else{
            mMyListData.remove(position);  
            mMyAdapter.notifyDataSetChanged();    
            if(mMyListData.size() <= 0){
                sendViewFlipper.setDisplayedChild(1); 
            }
        }
    }
    @Override
    public void onListItemNotFull() {
        if (mShareTab == 1) {
            if(!receiveHasMore){
                //上拉到底了
                if(receivePull != null){
                    receivePull.onPullRefreshComplete();
                    receivePull.setUpRefreshFinish(true);
                }
                return;
            }
            messageListRequest();
        } else {
            if(!sendHasMore){
                //上拉到底了
                if(sendPull != null){
                    sendPull.onPullRefreshComplete();
                    sendPull.setUpRefreshFinish(true);
                }
                return;
            }
            messageListRequest();
        }
    }
    
    /**
     * One instance serves both list views. A long press in either list opens the same delete
     * dialog for the row.
     */
    class ShareMessageOnClickListener implements
            ShareMessageListAdapter.IShareMessageOnClickListener,  android.widget.AdapterView.OnItemLongClickListener {


        @Override
        public void onLongClick(final int position) {
            // A 100 ms vibration confirms the long press, which needs the vibrate permission.
            Vibrator vibrator = (Vibrator) ShareMessageListViewActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);
            
            mDeleteShareDialog.setView(mDeleteShareConfirmLayout);
            // The sent tab keeps the default "my share" title. The received tab shows the sharer's
            // name when the row exists and has a name.
            String title = "我 的分享";
            TextView tv_del_title = (TextView)mDeleteShareConfirmLayout.findViewById(R.id.tv_del_title);
            if(mShareTab == 1){
                if(mListData.size() > position){
                      ShareInfoMember sareInfoMember = mListData.get(position);
                      if(sareInfoMember != null && !TextUtils.isEmpty(sareInfoMember.getUserName())){
                          title = sareInfoMember.getUserName() + " 的分享";
                      }
                }
            }
            
            tv_del_title.setText(title);
            
            // The click listener is replaced on every long press so it captures the current
            // position. hide keeps the dialog object for reuse.
            mDeleteShareConfirmLayout.findViewById(R.id.ll_delete_share).setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    mDeleteShareDialog.hide();
                    showProgress();
                    TLog.logd(TAG, "delete position="+position+" | shareTab="+mShareTab);
                    deleteShareMessageRequest(position);
                } 
            });

            
            // The dialog is not shown while the activity is finishing, because showing a dialog
            // for a closing window can fail.
            if(!ShareMessageListViewActivity.this.isFinishing()){
                mDeleteShareDialog.show();
            }  
            
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The row id is used instead of the raw position. With a header added, ListView counts
            // the header row in position, while the id comes from the wrapped adapter. Returning
            // false leaves the long click unconsumed.
            onLongClick((int)id);
            return false;
        }
    }
    
    /**
     * Logs the type of each "FriendsOperation" broadcast. It is registered in onCreate and removed
     * in onDestroy.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("FriendsOperation".equals(intent.getAction())) {
                int type = intent.getIntExtra("type", 0);
                intent.getLongExtra("id", 0l);
                TLog.logi(TAG, "FriendsOperation " + type);
            }

        }
    };
    private void clearMsgInWangxin() {
    }
    

    @Override
    public boolean isLoginRequired() {
        return true;
    }
   
}
