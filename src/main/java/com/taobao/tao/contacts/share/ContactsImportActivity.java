/*
 * Runs the contact-picking screen used to share an item. It reads the item's fields from the
 * launching Intent, has a ContactsShareController load phone contacts and friend flags, and shows
 * them in a list with a header, a right-hand letter index, a search box and a floating send bar
 * (ContactsShareSendControl). Load results arrive through the listener callbacks (onSuccessed,
 * onPartialFinished, onFailed, onCanceled, onTaoFlagInfoReceived), which refill the adapter and
 * switch the bar and index on. Row taps select up to five contacts, kept in mSelectedContacts and
 * mirrored into the send bar; submitting calls startShare, whose response leads to a toast, a chat
 * jump, an SMS send or a result dialog. A scroll-distance listener cross-fades the title and
 * search bar, and a global-layout listener tracks the soft keyboard to show a tap-to-dismiss mask.
 */
package com.taobao.tao.contacts.share;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.nav.Nav;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.contacts.common.ContactUtils;
import com.taobao.contacts.data.member.ContactMember;
import com.taobao.contacts.data.member.ShareResultMember;
import com.taobao.contacts.module.PhoneContactsResultListener;
import com.taobao.contacts.module.TaoFlagGetterListener;
import com.taobao.share.core.contacts.ui.AlphaListView;
import com.taobao.share.core.contacts.ui.ContactsListAdapter;
import com.taobao.share.core.contacts.ui.ListScrollDistanceCalculator;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.TaoGlobal;
import com.taobao.tao.contacts.ImageStrategies;
import com.taobao.tao.contacts.R;
import com.taobao.tao.contacts.response.ComTaobaoMclContactsSendshareResponseData;
import com.taobao.tao.contacts.share.control.ContactsLoginControl;
import com.taobao.tao.contacts.share.control.ContactsShareController;
import com.taobao.tao.contacts.share.control.IContactsLoginControlListener;
import com.taobao.tao.contacts.share.ui.ContactsShareSendControl;
import com.taobao.tao.contacts.share.ui.SwipeDetectorListView;
import com.taobao.tao.log.TLog;
import com.taobao.tao.msgcenter.pinyin.Pinyin;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is itself the handler callback, the item-click listener, the two controller
 * listeners, the letter-index listener and the login listener, so every callback below runs
 * against the same fields.
 */
public class ContactsImportActivity extends CustomBaseActivity implements Handler.Callback, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, PhoneContactsResultListener, TaoFlagGetterListener, AlphaListView.OnTouchingLetterChangedListener, IContactsLoginControlListener{

    private Context mContext;
    /**
     * Owns the loaded data that list display, search, selection and the letter index all read: the
     * display list, the contacts start index, the letter-to-position map and the phone-to-photo
     * map.
     */
    private ContactsShareController shareController;
    /**
     * Built in onCreate on the main thread with this activity as its callback. Timer-thread
     * messages posted to it are therefore handled in handleMessage on the main thread, and
     * Runnables posted from onPartialFinished also run there.
     */
    private Handler mHandler;

    private View progressLayout;

    private TextView alphaOverlay;

    /**
     * Item fields read from the Intent extras in onCreate. shareLink, businessId, itemType and
     * shareId are later combined by ShareUrlBuilder into the link sent by SMS.
     */
    private String itemId;
    private String itemType;
    private String itemDescription;
    private String itemPic;
    private String shareLink;
    private String shareId;
    private String businessId;
    /**
     * Parsed from the "extendInfo" JSON extra only when that extra is non-empty; otherwise it
     * stays null.
     */
    private Map<String, String> extendInfo;


    private SwipeDetectorListView mContactsListView;

    private ContactsListAdapter mContactAdapter;
    /**
     * Filled by searchContacts for a non-empty query. While mInSearchMode is 1, clicked row ids
     * index into this list instead of the controller's display list.
     */
    private ArrayList<ContactMember> mSearchResultList;
    /**
     * Created on the first row click; the five-contact limit in onItemClick keeps it at five
     * entries or fewer. It is handed as-is to ContactsSendShareBusiness.send.
     */
    private ArrayList<ContactMember> mSelectedContacts;
    /**
     * Selected names, each shortened by shortName and joined with "、". It is rebuilt from
     * mSelectedContacts whenever a contact is removed.
     */
    private StringBuilder selectedName;
    /**
     * List header holding the share preview, the header row and the fake search box. It is
     * inflated once and reused by initContactsListView, showSearchView and
     * changeComponentVisibility.
     */
    private View headView;
    /**
     * List footer holding the no-permission block. Both showNoPermissionFooter and
     * showWithoutUserPermission rewrite its texts and buttons.
     */
    private View footerView;
    private AlphaListView mRightAlphaListView;
    private ViewFlipper viewFlipper;

    // -1 普通模式，0 点击搜索框后的模式，1 展示搜索结果
    private int mInSearchMode = -1;

    /**
     * The letter-press timer pair. It is started by timeFor300 and cancelled by letter change or
     * release, by handleMessage, by onBack and by onDestroy; both fields go back to null so
     * timeFor300 can start a new one.
     */
    private Timer timer = null;
    private TimerTask task = null;

    /**
     * remark and userName are taken from the send bar's onSubmitClick just before startShare
     * passes them to the sender.
     */
    private String remark;
    private String userName;
    /**
     * Message type passed unchanged to ContactsSendShareBusiness.send.
     */
    private String msgType = "1";
    /**
     * Set true only in sendShareSuccess and reset by each startShare. finish reads it to decide
     * whether to attach the result bundle, and onBack finishes at once while it is true.
     */
    private boolean mIsShareSucceed = false;
    /**
     * Feed id from the share response; finish returns it under "feedId" after a success.
     */
    private String mFeedId = null;
    /**
     * Built on the first sendMessage from businessId and shareLink, then reused by later sends.
     */
    private String itemUrl = null;
    /**
     * Remembers the no-permission state, so that clearing a search can show the no-permission
     * footer again.
     */
    private boolean isNoPermission = false;

    private LinearLayout mSearchLL;

    /**
     * 分享状态
     */
    public static final int NOT_RETURNED_RESULT = 4; // 未返回结果
    /**
     * Each status starts as NOT_RETURNED_RESULT. Whichever of onSuccessed and
     * onTaoFlagInfoReceived(0) arrives second sees the other status set and records either NoList
     * (both empty) or IntoList.
     */
    public static final int EMPTY_RESULT        = 8; // 空结果
    public static final int NON_EMPTY_RESULT    = 16; // 有结果
    private int phoneContactsDataStatus         = NOT_RETURNED_RESULT;
    private int taoFriendsDataStatus            = NOT_RETURNED_RESULT;

    /**
     * Progress text shown by sendMessage while the SMS is prepared; onStop hides it.
     */
    private TextView smsProgress;

    /**
     * True while the search box holds text. The layout listener then keeps the keyboard mask
     * hidden, so the filtered list stays tappable while the keyboard is up.
     */
    private boolean donotShowKeyBoardMask = false;
    /**
     * Zero until the first layout pass. The first comparison in the layout listener therefore only
     * hides the mask, because 0 is smaller than any visible height.
     */
    private int previousHeight = 0;   // 上一次的可视区域高度

    private static final float CONTACTS_HEAD_HEIGHT = 86.5F;
    private static final float SHARE_VIEW_HEIGHT = 86F;
    /**
     * Broadcast action registered in registerBroadCastReceiver; receiving it closes this screen.
     */
    private static final String CLICK_SHARE_BANNER_ACTION = "com.ut.share.banner.iconclick";
    /**
     * Result code passed to setResult by finish, whether the share succeeded or not.
     */
    private static final int CONTACTS_LIST_SHOW = 1101;
    /**
     * Header height in pixels: 130.5dp when the share preview is shown, 44dp otherwise. It is the
     * scroll calculator's threshold and the point where the search bar is fully shown.
     */
    private int mHeaderHeight;
    private EditText searchText;
    /**
     * Message.what used by the letter-press timer task and checked in handleMessage.
     */
    private final int TIME_TO_300 = 5;

    /**
     * Set in onStop and cleared at the end of onResume. While it is set, showShareFinishDialog
     * records mSegment instead of showing its dialog.
     */
    private boolean isBackground = false;
    /**
     * Shown again in onResume when mSegment is 2, after the show counter in preferences is
     * increased.
     */
    private Dialog shareFinishPushDialog;
    /**
     * When set, the next share success or error callback only hides the progress layout, clears
     * the flag and returns.
     */
    private boolean isShareTimeout = false;
    private BroadcastReceiver broadcastReceiver = null;
    /**
     * Built again by every showShareFinishDialog call, and shown either at once or on the next
     * onResume.
     */
    private Dialog shareResultDialog;
    /**
     * Set to false in onCreate before initActionBar and initContactsListView read it. It chooses
     * the title text, the header height, the share preview visibility and the +1 in
     * hasArrivedBottomEdge.
     */
    private boolean isShowShare = false;
    /**
     * successList and needMsgList come from the share response. finish turns them into
     * comma-joined id, name and phone strings for the caller.
     */
    ArrayList<ShareResultMember> successList = null;
    ArrayList<ShareResultMember> needMsgList = null;
    // 标识界面是后台切到前台的场景，如果是，记录到达前台后弹框时机，激活，重弹框
    private int mSegment = -1; // mSegment为弹框的表示  1 部分短信提示 2 全部短信提示 3 跳转短信发送界面前提示

    /**
     * Overlay shown while the keyboard is up. Tapping it hides the keyboard and takes the send bar
     * out of edit mode.
     */
    private RelativeLayout mKeyboardMaskRL;
    /**
     * Set when the fake search box is tapped. It is consumed once by the scroll listener or by
     * intoSpecialEditMode, whichever first sees the search bar visible, and then cleared.
     */
    private boolean mIsNeedShowKeyboard = false;

    // 搜索、字母索引遮罩搜索、取消栏相关View
    private LinearLayout mContactsHeaderLL;
    private TIconFontTextView mBackUik;
    private TextView mTitleTV;

    // 上一次的键盘显示状态
    private boolean oldKeyboardVisible = false;

    /**
     * Floating send bar. It receives swipe events from the list, holds the chosen contacts, and
     * reports submit and height changes through OnItemActionListener.
     */
    private ContactsShareSendControl mShareSendControl;
    private LinearLayout mShareView;
    /**
     * Kept at the send bar's current height by onSendLayoutChanged, so the list reserves the space
     * the floating bar covers.
     */
    private View sendLayoutPlaceHolder;

    /**
     * Created in initContactsControl, started in onCreate, resumed in onResume and destroyed in
     * onDestroy. Its success callback triggers loading of remark names.
     */
    private ContactsLoginControl loginControl;

    private String TAG = "ContactsImportActivity";
    /**
     * Created lazily in onCreate or getRemarkNameInfo. It is shared with the send bar, loads
     * remark names after login, and stores friend info from a successful share.
     */
    private RemarkNameBusiness getRemarkNameBusiness;


    /**
     * Setup order matters here: layout, action bar views, controller, list header and footer,
     * search box, keyboard listener, login start, send bar, and finally hiding the send
     * components. Several later steps use views or fields set by earlier ones.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUTPageName("Page_Contacts");
        // Any exception from the base onCreate is printed and setup continues.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mContext = this;
        isShowShare = false;
        Intent it = getIntent();
        // The whole read is guarded. If extendInfo holds a JSON array, the cast throws
        // ClassCastException, which is logged, while the fields read before it keep their values.
        try {
            if (it != null && it.getExtras() != null) {
                Bundle bundle = it.getExtras();
                itemDescription = bundle.getString("itemDescription");
                String itemPic = bundle.getString("itemPic");
                checkItemPic(itemPic);
                shareLink = bundle.getString("itemUrl");
                itemId = bundle.getString("itemId");
                itemType = bundle.getString("itemType");
                shareId = bundle.getString("shareId");
                businessId = bundle.getString("businessId");

                String extendInfoStr = bundle.getString("extendInfo");
                if (!TextUtils.isEmpty(extendInfoStr)) {
                    extendInfo = (Map<String, String>) JSON.parse(extendInfoStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            TLog.logi(TAG, "ContactsImportActivity get info from intent failed: " +e.getMessage());
        }

        // 布局初始化
        setContentView(R.layout.contacts_listview);
        // Must follow setContentView, because it looks up the title, search area and back icon in
        // that layout.
        initActionBar();

        // 通信录读取等初始化流程
        initContactsControl();

        // Child 0 is the list page; every later permission and load path switches back to it.
        viewFlipper = (ViewFlipper) findViewById(R.id.contacts_frame_flipper);
        viewFlipper.setDisplayedChild(0);

        mHandler = new Handler(this);
        progressLayout = findViewById(R.id.progressLayout);

        alphaOverlay = (TextView) findViewById(R.id.alphaOverlay);

        // Must run before showNoPermissionFooter and changeComponentVisibility, which use
        // footerView and headView from here.
        initContactsListView();
        // Hides the no-permission block and also wires the footer's SMS and settings buttons.
        showNoPermissionFooter(false);
        showSearchView();

        smsProgress = (TextView) findViewById(R.id.sms_progress);

        mKeyboardMaskRL = (RelativeLayout) findViewById(R.id.rl_keyboard_mask);
        // Tapping the mask ends editing in both places: the soft keyboard and the send bar.
        mKeyboardMaskRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 用户点击键盘弹框后，取消键盘显示，结束编辑状态
                cancelContactsKeyboard();
                if (mShareSendControl != null) {
                    mShareSendControl.switchEditMode(false);
                }
            }
        });

        // Measured once at creation and then used as a fixed offset in every layout pass below.
        final int statusHeight = getStatusHeight(ContactsImportActivity.this);

        // 键盘呼起监听
        final View decorView = getWindow().getDecorView();
        // Runs on every layout pass of the window. It infers keyboard visibility from how much of
        // the screen is covered and drives the mask and send-bar state from that.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        decorView.getWindowVisibleDisplayFrame(r);
                        // 屏幕高度和可视高度的差值，并减去状态栏高度
                        int heightDifference = decorView.getRootView().getHeight() - (r.bottom - r.top) - statusHeight;
                        // Example at density 3, where 100dp is 300px: root 2000px, visible frame
                        // 1100px and status bar 60px give 840, which exceeds 300, so the keyboard
                        // counts as shown.
                        boolean isKeyboardShown = heightDifference > ContactsUiUtils.DensityHelper.dpToPx(mContext, 100);
                        // 键盘状态变更
                        if (oldKeyboardVisible != isKeyboardShown) {
                            // On each show/hide change the send bar's popup is closed. A hide also
                            // leaves edit mode, so the bar never stays in editing with no
                            // keyboard.
                            if (mShareSendControl != null) {
                                mShareSendControl.closeConvenientPop();
                                if (!isKeyboardShown) {
                                    if (mShareSendControl != null) {
                                        mShareSendControl.switchEditMode(false);
                                    }
                                }
                            }
                            oldKeyboardVisible = isKeyboardShown;
                        }
                        if (isKeyboardShown) { //键盘展示
                            TLog.logd(TAG, "keyboard show");
                            if (!donotShowKeyBoardMask) {
                                // The mask appears only when the visible height has shrunk since
                                // the last pass, for example from 1800px to 1100px. A grown height
                                // hides it, and an unchanged height leaves it as it was.
                                if (previousHeight != 0 && previousHeight > (r.bottom - r.top)) {
                                    mKeyboardMaskRL.setVisibility(View.VISIBLE);
                                } else if(previousHeight < (r.bottom - r.top)) {
                                    mKeyboardMaskRL.setVisibility(View.GONE);
                                }
                            } else {
                                mKeyboardMaskRL.setVisibility(View.GONE);
                            }
                        } else { //键盘隐藏
                            TLog.logi(TAG, "keyboard hide");
                            // On hide, the mask is kept only while the send bar floats in EDIT
                            // mode.
                            if (mShareSendControl == null || mShareSendControl.getFloatMode() != ContactsShareSendControl.FloatMode.EDIT) {
                                mKeyboardMaskRL.setVisibility(View.GONE);
                            }
                        }
                        // Stored for the shrink-or-grow comparison on the next pass.
                        previousHeight = r.bottom - r.top;
                    }
                });

        // Login handling starts only after initContactsControl has created the control; its
        // success callback then loads remark names.
        if (loginControl != null) {
            loginControl.start();
        }

        // 底部分享编辑栏
        mShareSendControl = (ContactsShareSendControl) findViewById(R.id.sharesend_control);
        //给ListView添加滑动监听器
        mContactsListView.setSwipeListener(mShareSendControl.new SwipeListener());
        // 设置列表占位，浮动编辑框
        sendLayoutPlaceHolder = findViewById(R.id.share_send_placeholder);
        // Reuses an instance already made by getRemarkNameInfo if login succeeded during start().
        if (getRemarkNameBusiness == null) {
            getRemarkNameBusiness = new RemarkNameBusiness(getApplicationContext());
        }
        mShareSendControl.setHandleDataInfo(getRemarkNameBusiness);

        // Submit stores the bar's title and text as userName and remark before startShare sends
        // them.
        mShareSendControl.setOnItemActionListener(new ContactsShareSendControl.OnItemActionListener() {
            @Override
            public void onSubmitClick(String shareTitle, String wxEmptyText) {
                userName = shareTitle;
                remark = wxEmptyText;
                startShare();
            }

            @Override
            public void onSendLayoutChanged(int newHeight) {
                // Mirrors the send bar's height onto the placeholder view in the list.
                ViewGroup.LayoutParams params = sendLayoutPlaceHolder.getLayoutParams();
                params.height = newHeight;
                sendLayoutPlaceHolder.setLayoutParams(params);
            }
        });
        // 设置无权限隐藏下方输入框、展示图标
        changeComponentVisibility(false);

        // Paired with unregisterReceiver in onDestroy.
        registerBroadCastReceiver();
    }

    /**
     * The support action bar is hidden and the layout's own title row is used instead. Both the
     * back icon and the title run onBack; when it returns false, onSupportNavigateUp is called,
     * which runs onBack once more before the default up handling.
     */
    private void initActionBar() {
        getSupportActionBar().hide();
        mTitleTV = (TextView) findViewById(R.id.text_contacts_title);
        mSearchLL = (LinearLayout) findViewById(R.id.search_area);
        mBackUik = (TIconFontTextView) findViewById(R.id.uik_contacts_back);

        // 标题的文字判定
        if (isShowShare) {
            mTitleTV.setText("选择");
        } else {
            mTitleTV.setText("手机联系人");
        }

        mBackUik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!onBack()) {
                    onSupportNavigateUp();
                }
            }
        });

        mTitleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!onBack()) {
                    onSupportNavigateUp();
                }
            }
        });
    }

    /**
     * Registers this activity as both the phone-contacts listener and the friend-flag listener, so
     * load results come back to onSuccessed and onTaoFlagInfoReceived. The login control gets the
     * same controller and the current isShowShare.
     */
    private void initContactsControl() {
        shareController = new ContactsShareController(this);
        shareController.setMode(1);
        shareController.setAutoLoad(true);
        shareController.setPhoneContactsListener(this);
        shareController.setTaoFlagListener(this);
        loginControl = new ContactsLoginControl(this, isShowShare, shareController);
        loginControl.setListener(this);
    }

    /**
     * After login succeeds, remark names are loaded for the send bar to use.
     */
    @Override
    public void onLoginControlSuccessed() {
        getRemarkNameInfo();

    }

    /**
     * Tells the login control that this screen can be used without a login.
     */
    @Override
    public boolean isLoginRequired() {
        return false;
    }

    /**
     * Wires the list: header and footer, an adapter that starts with no data, and a
     * scroll-distance listener that fades the title out and the search bar in as the header
     * scrolls away.
     */
    private void initContactsListView() {
        mContactsListView = (SwipeDetectorListView) findViewById(R.id.contactsListView);
        mContactsListView.setOnItemClickListener(this);
        // Header and footer are inflated only once, so a second call reuses the same views.
        if (headView == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            headView = inflater.inflate(R.layout.contacts_head, null);
        }
        if (footerView == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footerView = inflater.inflate(R.layout.contacts_no_permission_layout, null);
        }
        mShareView = (LinearLayout) headView.findViewById(R.id.shareView);
        mContactsHeaderLL = (LinearLayout) headView.findViewById(R.id.ll_contacts_header);

        // 展示被分享条目图片头部
        if (isShowShare) {
            mShareView.setVisibility(View.VISIBLE);
            mHeaderHeight = ContactsUiUtils.DensityHelper.dpToPx(this, 130.5F);
        } else {
            mShareView.setVisibility(View.GONE);
            mHeaderHeight = ContactsUiUtils.DensityHelper.dpToPx(this, 44.0F);
        }
        // Header and footer are added before setAdapter, which older ListView versions require.
        // The header takes position 0, which is why jumps elsewhere use data index + 1.
        mContactsListView.addHeaderView(headView);
        mContactsListView.addFooterView(footerView);
        // Created with null data; showContacts, showPartialContacts or notifyWithTaoFlag later
        // supply the real list.
        mContactAdapter = new ContactsListAdapter(this, null);
        mContactsListView.setAdapter(mContactAdapter);

        // Fade stops in pixels. With a 44dp header at density 3, step3 is 132 and step2 is 132 -
        // 24 = 108, so the title fades over 0..108 and the search bar over 108..132.
        final int step1 = 0;

        final int step2 = mHeaderHeight - ContactsUiUtils.DensityHelper.dpToPx(this, 8.0F);
        final int step3 = mHeaderHeight;


        // The threshold is the header height, matching step3.
        ListScrollDistanceCalculator calculator = new ListScrollDistanceCalculator();
        calculator.setThreshold(mHeaderHeight);
        calculator.setScrollDistanceListener(new ListScrollDistanceCalculator.ScrollDistanceListener() {
            @Override
            public void onScrollDistanceChanged(int delta, int scrollPosition) {
                int realScrollPosition = scrollPosition;

                // While search results show with the header row hidden, the scroll position is
                // pinned at step3, so the search bar stays fully shown and the title hidden.
                if (mInSearchMode == 1 && mContactsHeaderLL.getVisibility() == View.GONE) {
                    realScrollPosition= step3;
                }
                // In special edit mode the list may be unable to scroll the header away, so the
                // search-bar state is forced the same way.
                if( mInSearchMode == 0 && isSpecialEditMode){
                    realScrollPosition = step3;
                }

                // At the list's bottom edge in click-search mode, a short scroll also counts as a
                // full one, so the search bar shows even when the list is too short to scroll.
                if( mInSearchMode == 0 && hasArrivedBottomEdge() && Math.abs(realScrollPosition) < step3){
                    realScrollPosition = step3;
                }
                Log.d(TAG, "scrollY : " + realScrollPosition);
                Log.d(TAG, "step1 = " + step1 + ", step2 = " + step2 + ", step3 = " + step3);
                // The absolute value is used, so a negative delta-based position still maps into
                // the 0..step3 range.
                fadeInOutAnimaByScroll(mTitleTV, step1, step2, Math.abs(realScrollPosition), true);
                fadeInOutAnimaByScroll(mSearchLL, step2, step3, Math.abs(realScrollPosition), false);
                // 判断是否将左侧搜索取消栏切换普通
                if (mInSearchMode == 0 && realScrollPosition < step2) {
                    // Scrolling back above step2 ends click-search mode; the fake search box must
                    // be tapped again to re-enter it.
                    mInSearchMode = -1;
                }

                // 判断是否当前处于搜索、取消展示，打开搜索框键盘
                if (mSearchLL.getVisibility() == View.VISIBLE && mIsNeedShowKeyboard) {
                    // Opening the keyboard is deferred until the fade has made the search bar
                    // visible. It happens once per tap because the flag is cleared right after.
                    showSearchEditKeyboard();
                    mIsNeedShowKeyboard = false;
                }
            }
        });
        mContactsListView.setOnScrollListener(calculator);
    }

    /**
     * True while the search bar is forced on at the list's bottom edge. onBack checks it first and
     * leaves this mode before doing anything else.
     */
    private boolean isSpecialEditMode = false;

    /**
     * Used when the list is already at its bottom and so cannot scroll the header away. It swaps
     * title and search bar directly and opens the keyboard if a search tap is pending.
     */
    private void intoSpecialEditMode(){
        if(mInSearchMode == 0 && hasArrivedBottomEdge()){
            mTitleTV.setAlpha(0f);
            mTitleTV.setVisibility(View.INVISIBLE);
            mSearchLL.setAlpha(1f);
            mSearchLL.setVisibility(View.VISIBLE);
            // 判断是否当前处于搜索、取消展示，打开搜索框键盘
            if (mSearchLL.getVisibility() == View.VISIBLE && mIsNeedShowKeyboard) {
                showSearchEditKeyboard();
                mIsNeedShowKeyboard = false;
            }
            isSpecialEditMode = true;
        }
    }
    /**
     * Undoes intoSpecialEditMode; it does nothing if that mode was not entered.
     */
    private void exitSpecialMode(){
        if(isSpecialEditMode){
            mSearchLL.setAlpha(0f);
            mSearchLL.setVisibility(View.INVISIBLE);
            mTitleTV.setAlpha(1f);
            mTitleTV.setVisibility(View.VISIBLE);
            isSpecialEditMode = false;
        }
    }

    /**
     * Shows or hides the no-permission block. Either way it resets the footer to its SMS-share and
     * open-settings form, overwriting any texts set by showWithoutUserPermission.
     */
    private void showNoPermissionFooter(boolean show){
        if (footerView != null) {
            View contactsNoPermissionLayout = footerView.findViewById(R.id.ll_no_permission);
            if (contactsNoPermissionLayout != null) {
                if (show) {
                    contactsNoPermissionLayout.setVisibility(View.VISIBLE);
                } else {
                    contactsNoPermissionLayout.setVisibility(View.GONE);
                }
                // Runs only when the block exists, and returns the flipper to the list page.
                viewFlipper.setDisplayedChild(0);
            }

            TextView noPermissionTV = (TextView) footerView.findViewById(R.id.no_permission);
            noPermissionTV.setText(R.string.tb_share_no_permission_tip);

            // The SMS button shares with no phone number and a count of 0, so the link is built
            // with strReplace false.
            Button shareBySMS = (Button) footerView.findViewById(R.id.shareBySMS);
            shareBySMS.setVisibility(View.VISIBLE);
            shareBySMS.setText(R.string.msgshare1);
            shareBySMS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TBS.Adv.ctrlClickedOnPage("Page_Contacts",CT.Button, "MsgShare");
                    sendMessage(null, false, 0);
                }
            });

            // Opens the system Settings screen using the button's own context.
            final Button gotoButton = (Button) footerView.findViewById(R.id.gotoSettings);
            gotoButton.setText(R.string.contacts_go_settings);
            gotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TBS.Adv.ctrlClickedOnPage("Page_Contacts",CT.Button, "SettingContacts");
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    gotoButton.getContext().startActivity(intent);
                }
            });
        }

    }

    /**
     * Used after the user cancels the contacts request. It stretches the no-permission block to
     * fill the screen and turns its button into a permission request.
     */
    private void showWithoutUserPermission() {
        if (footerView != null) {
            View contactsNoPermissionLayout = footerView.findViewById(R.id.ll_no_permission);
            if (contactsNoPermissionLayout != null) {
                contactsNoPermissionLayout.setVisibility(View.VISIBLE);
                // 底部充满
                int screenW = getWindowManager().getDefaultDisplay().getWidth();
                // Example: screen height 1920, visible frame top 72 and 50dp = 150px at density 3
                // give a block height of 1698px.
                int screenH = getWindowManager().getDefaultDisplay().getHeight();
                Rect rect = new Rect();
                Window window = getWindow();
                View decorView = window.getDecorView();
                decorView.getWindowVisibleDisplayFrame(rect);
                int rectFullHeight = screenH - rect.top - ContactsUiUtils.DensityHelper.dpToPx(mContext, 50.0F);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenW, rectFullHeight);
                contactsNoPermissionLayout.setLayoutParams(params);
                viewFlipper.setDisplayedChild(0);
            }
            TextView noPermissionTV = (TextView) footerView.findViewById(R.id.no_permission);
            noPermissionTV.setText("未授权获取手机联系人列表，是否授权");
            Button shareBySMS = (Button) footerView.findViewById(R.id.shareBySMS);
            shareBySMS.setVisibility(View.GONE);
            final Button gotoButton = (Button) footerView.findViewById(R.id.gotoSettings);
            gotoButton.setText("授权");
            // Records the upload tag for the logged-in user before asking the controller to
            // request permission from this activity.
            gotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactUtils.recordUserUploadTag(mContext, ShareBizAdapter.getInstance().getLogin().getUserId(), true);
                    shareController.requestPermission((Activity) ContactsImportActivity.this);
                }
            });
        }
    }

    /**
     * 判断页面是否到达列表底部
     */
    public boolean hasArrivedBottomEdge(){

        // Compares the last visible list position with the adapter count, adding 1 when the share
        // preview is shown.
        boolean isBottom = false;
        if( Build.VERSION.SDK_INT > 10){
            // android 3.0 之后
            int last = mContactsListView.getLastVisiblePosition();
            // Example: 20 adapter rows with isShowShare false give total 20, so the bottom edge
            // counts as reached when the last visible position is 19.
            int total = isShowShare ? mContactAdapter.getCount() + 1 : mContactAdapter.getCount();
            isBottom = (last == total - 1 );
        }else{
            // android 2.3 之前
            int last = mContactsListView.getLastVisiblePosition();
            int total = isShowShare ? mContactAdapter.getCount() + 1 : mContactAdapter.getCount();
            // On SDK 10 and below the test is looser: any last position at or beyond total - 2
            // counts.
            isBottom = (last >= total - 2);
        }

        return isBottom;
    }

    /**
     * 根据滚动距离实现淡入或淡出动画
     *
     * @param step1    缩放渐变起始位置
     * @param step2    缩放渐变最终位置
     * @param distance 当前滚动值
     * @param animaIn  是否是淡入
     */
    private void fadeInOutAnimaByScroll(View targetView, int step1, int step2, float distance, boolean animaIn) {
        if (targetView == null || step2 < step1) {
            return;
        }

        // For a fade-in (animaIn true) below step1 means shown and above step2 means hidden; a
        // fade-out (animaIn false) is the reverse.
        if (distance < step1 || distance > step2) {
            if (animaIn) {
                if (distance < step1) {
                    targetView.setAlpha(1f);
                    targetView.setVisibility(View.VISIBLE);
                } else if (distance > step2) {
                    targetView.setAlpha(0f);
                    targetView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (distance < step1) {
                    targetView.setAlpha(0f);
                    targetView.setVisibility(View.INVISIBLE);
                } else if (distance > step2) {
                    targetView.setAlpha(1f);
                    targetView.setVisibility(View.VISIBLE);
                }
            }
        } else {

            // Distances exactly at step1 or step2 fall into this branch and are interpolated
            // rather than snapped.
            targetView.setVisibility(View.VISIBLE);
            float changingAlpha = 0f;
            if(step2 == step1){
                changingAlpha = 1f;
            }else{
                // Example: step1 108, step2 132 and distance 120 give 12 / 24 = 0.5. Equal steps
                // would divide by zero, so they use 1 instead.
                changingAlpha = Math.abs((distance - step1) / (step2 - step1));
            }

            // A fade-in inverts the fraction, so the title is fully visible at step1 and reaches 0
            // at step2.
            if (animaIn) {
                changingAlpha = 1 - changingAlpha;
            }
            Log.d(TAG, "alpha = " + changingAlpha);
            targetView.setAlpha(changingAlpha);

        }
    }

    /**
     * 展示搜索框和搜索取消按钮栏目
     */
    private void showSearchView() {
        // Reuses the header from initContactsListView; it is inflated here only if that has not
        // happened yet.
        if (headView == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            headView = inflater.inflate(R.layout.contacts_head, null);
        }

        // Tapping the fake box scrolls data row 1 to the top over 300ms. The scroll listener then
        // fades in the search bar and, because mIsNeedShowKeyboard is set, opens the keyboard.
        headView.findViewById(R.id.searchText_fake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 搜索框激活，滚动到头部之后自动打开键盘
                mIsNeedShowKeyboard = true;
                // Position 1 is the first row after the header, so this scroll moves the header
                // off screen.
                mContactsListView.smoothScrollToPositionFromTop(1, 0, 300);
                TBS.Page.ctrlClicked(CT.Button, "UseContactsSearch");
                if (mInSearchMode == -1) {
                    mInSearchMode = 0;
                }
                // Covers a list already at its bottom, where the scroll above cannot move the
                // header far enough.
                intoSpecialEditMode();
            }
        });
        //将搜索虚框的分割线显示出来
        headView.findViewById(R.id.search_line).setVisibility(View.VISIBLE);

        // The real search field is looked up in the activity layout, not in headView.
        searchText = (EditText) findViewById(R.id.searchText);
        searchText.clearFocus();
        // Returning false from both the editor-action and key listeners leaves default EditText
        // handling in place.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actinId, KeyEvent event) {
                return false;
            }
        });
        searchText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TLog.logi(TAG, "click searchText");
                searchText.setCursorVisible(true);
                searchText.setFocusableInTouchMode(true);
                showContactsKeyboard();
                // UT累计点击按钮
                TBS.Page.ctrlClicked(CT.Button, "UseContactsSearch");
            }
        });

        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        searchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        // Every text change runs a search. An empty box also turns the keyboard mask back on, and
        // typed text turns it off.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //根据内容来进行过滤操作
                if (TextUtils.isEmpty(s)) {
                    donotShowKeyBoardMask = false;
                    mKeyboardMaskRL.setVisibility(View.VISIBLE);
                } else {
                    donotShowKeyBoardMask = true;
                    mKeyboardMaskRL.setVisibility(View.GONE);
                }
                searchContacts(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void registerBroadCastReceiver() {
        //注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        //添加一条动作
        myIntentFilter.addAction(CLICK_SHARE_BANNER_ACTION);
        //注册广播，需要被唤醒的类
        broadcastReceiver = new ContactsBroadCastReceiver();
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(broadcastReceiver, myIntentFilter);
    }

    /**
     * Forces the soft keyboard hidden on every resume. If the activity was stopped, it re-shows
     * the dialog recorded in mSegment, then clears both mSegment and isBackground.
     */
    @Override
    protected void onResume() {
        TLog.logi(TAG, "onResume isBackground=" + isBackground + "  mIsShareSucceed=" + mIsShareSucceed);
        super.onResume();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (loginControl != null) {
            loginControl.resume();
        }
        // 前台具有一定状态，切到后台，然后回来， 处理弹框相关
        if(isBackground ){

            // Segment 1 is the partial-SMS result dialog deferred by showShareFinishDialog;
            // segment 2 first counts the show in preferences.
            if(mSegment == 1 ){ // 切到后台后不跳转界面，回到前台重弹出分享结果弹框
                if(shareResultDialog != null ){
                    shareResultDialog.show();
                }
            }else if(mSegment == 2){// 切到后台后不跳转界面，回到前台重弹出推送分享结果弹框
                setPushFinishDialogShowTimes();
                if(shareFinishPushDialog != null){
                    shareFinishPushDialog.show();
                }
            }else if( mSegment == 3){// 无需任何处理
            }
        }
        mSegment = -1;// 恢复结束状态
        isBackground = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Marks the activity as in the background, so result dialogs are deferred until onResume, and
     * hides the SMS progress text.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isBackground = true;
        if (smsProgress != null) {
            if (smsProgress.getVisibility() != View.GONE) {
                smsProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Releases listeners, the controller, the receiver, the letter timer, login, the send bar and
     * dialogs. Each risky group sits in its own try, so one failure does not stop super.onDestroy
     * or later cleanup.
     */
    @Override
    protected void onDestroy() {
        try {
            if (mRightAlphaListView != null) {
                mRightAlphaListView.setContext(null);
                mRightAlphaListView.setOnTouchingLetterChangedListener(null);
            }
            if (shareController != null) {
                shareController.release();
            }
        } catch (Throwable e) {
            TLog.loge(TAG, "free error");
        }

        // Run in its own try so a failed unregister is only logged.
        try{
            unregisterReceiver(broadcastReceiver);
        }catch(Exception ex){
            TLog.loge(TAG, "unregisterReceiver error");
        }
        super.onDestroy();


        // The timer is cancelled here as well, so a queued letter press cannot keep firing after
        // destruction.
        if (task != null) {
            task.cancel();
            task = null;
        }
        if(timer != null){
            timer.cancel();
            timer = null;
        }

        if(loginControl != null){
            loginControl.destroy();
        }

        mContactAdapter = null;
        try {
            if (shareResultDialog != null) {
                shareResultDialog.dismiss();
                shareResultDialog = null;
            }
            if (mShareSendControl != null) {
                mShareSendControl.destory();
            }
            if (shareFinishPushDialog != null) {
                shareFinishPushDialog.dismiss();
                shareFinishPushDialog = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the letter-press message from the timer thread. The first delivery cancels the
     * repeating timer, then the overlay fades in over 300ms showing the held letter. Empty or
     * missing letters only stop the timer.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == TIME_TO_300) {
            Bundle bundle = msg.getData();
            String alpha = bundle.getString("ALPHA");
            if(task != null){
                task.cancel();
                task = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (alpha != null && !alpha.isEmpty()) {
                if (alphaOverlay != null) {
                    final ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(alphaOverlay, "alpha", 0f, 1f);
                    fadeOutAnimator.setDuration(300);
                    fadeOutAnimator.setInterpolator(new AccelerateInterpolator());
                    AnimatorSet fadeInSet = new AnimatorSet();
                    fadeInSet.play(fadeOutAnimator);
                    fadeInSet.start();

                    alphaOverlay.setAlpha(1.0f);
                    alphaOverlay.setText(alpha);
                }
            }
        }
        // Every message is reported as handled, including what codes other than TIME_TO_300.
        return true;
    }

    /*
     * 通信录列表刷新
     */
    private void showContacts() {
        // Does nothing when the controller has no contacts. A new adapter is fed getContactList,
        // while an existing one is given getDisplayList.
        if(shareController.getContactList() == null || shareController.getContactList().size() < 1){
            return;
        }

        if (mContactAdapter == null) {
            // 通信录索引列表初始化
            mContactAdapter = new ContactsListAdapter(this, shareController.getContactList());
            mContactsListView.setAdapter(mContactAdapter);

        } else {
            mContactAdapter.setData(shareController.getDisplayList());
        }
        mContactAdapter.notifyDataSetChanged();
    }

    /**
     * Appends each partial batch to partialContactsList, so the list grows batch by batch, and
     * turns on the send bar, placeholder, search line and index.
     */
    private void showPartialContacts(List<ContactMember> currentList) {
        if (currentList == null || currentList.size() < 1) {
            return;
        }
        changeComponentVisibility(true);
        partialContactsList.addAll(currentList);
        if (mContactAdapter == null) {
            mContactAdapter = new ContactsListAdapter(this, partialContactsList);
            mContactsListView.setAdapter(mContactAdapter);
        } else {
            mContactAdapter.setData(partialContactsList);
        }
        mContactAdapter.notifyDataSetChanged();
    }

    /*
     * 展示右侧字母索引
     */
    private void showAlphaList() {
        // Binds the right-hand index to this activity for touches and letter lookups, then shows
        // it.
        mRightAlphaListView = (AlphaListView) findViewById(R.id.rightAlphaList);
        mRightAlphaListView.setContext(this);
        mRightAlphaListView.setOnTouchingLetterChangedListener(this);
        mRightAlphaListView.setVisibility(View.VISIBLE);
    }

    /**
     * Rows are toggled in or out of the selection. The index list's clicks jump to a letter. Any
     * tap first hides the keyboard.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        cancelContactsKeyboard();

        if(parent.getId() == R.id.contactsListView){
        // Members whose id is below this start index are recent-contact rows; the others belong to
        // the full list. A member's recentId or contactId points to its twin row in the display
        // list.
        int recentIdSize = shareController.getContactsStartIndex();
        if (mSelectedContacts == null)
            mSelectedContacts = new ArrayList<ContactMember>();
        if (selectedName == null)
            selectedName = new StringBuilder();

            // ListView reports id -1 for header and footer rows, so only data rows get past this
            // check.
            if(id >= 0){
                boolean selected;
                int contactId;
                int recentId;
                ContactMember member = null;
                // In normal and click-search modes the id indexes the display list, and letter
                // header rows are ignored. In search-result mode it indexes mSearchResultList.
                if (mInSearchMode == -1 || mInSearchMode == 0) {
                    if(shareController.getDisplayList().size() <=id){
                        return;
                    }
                    member = shareController.getDisplayList().get((int)id);
                    if(member.getIsAlpha()){ // 字母项不可点击
                        return;
                    }
                } else if (mInSearchMode == 1) {
                    if(mSearchResultList == null || mSearchResultList.size() < 1 || id >= mSearchResultList.size()){
                        return;
                    }
                    member = mSearchResultList.get((int)id);
                }
                if(member == null){
                    return;
                }
                // An unselected member is added if fewer than five are chosen; a selected one is
                // removed through removeSelectedContact.
                selected = member.getIsSelected();
                int memberId = member.getId();
                if (!selected) {
                    // 发起分享数控制
                    if(mSelectedContacts.size() < 5 ) {
                        // Example: with five contacts already chosen, a sixth tap only shows the
                        // limit toast and changes nothing.
                        member.setIsSelected(!selected);

                        mSelectedContacts.add(member);
                        // The separator goes before every name except the first, so the result
                        // reads "A、B".
                        if (mSelectedContacts.size() > 1) selectedName.append("、");
                        selectedName.append(shortName(member.getName()));

                        // Selecting a full-list row also marks its recent twin, and selecting a
                        // recent row marks its full-list twin, so both copies show as checked.
                        if (memberId >= recentIdSize) {
                            TBS.Page.ctrlClicked(CT.Button, "ContactsSelect");
                            recentId = member.getRecentId();
                            if (recentId > 0 && recentId < shareController.getDisplayList().size()) {
                                ContactMember recentMember = shareController.getDisplayList().get(recentId);
                                recentMember.setIsSelected(!selected);
                            }
                        } else {
                            TBS.Page.ctrlClicked(CT.Button, "RecentContactsSelect");
                            TBS.Page.ctrlClicked(CT.Button, "ContactsSelect");
                            contactId = member.getContactId();
                            if (contactId >= recentIdSize && contactId < shareController.getDisplayList().size()) {
                                ContactMember contactMember = shareController.getDisplayList().get(contactId);
                                contactMember.setIsSelected(!selected);
                            }
                        }
                        // The adapter refresh comes before the send bar is told, so the checked
                        // state is already visible.
                        mContactAdapter.notifyDataSetChanged();
                        // 添加底部编辑栏联系人
                        mShareSendControl.addContactUser(member, false);
                    } else {
                        Toast.makeText(this, "每次最多分享给5位好友",Toast.LENGTH_SHORT).show();
                    }

                    // 重设置滚动索引标识
                    mRightAlphaListView = (AlphaListView) findViewById(R.id.rightAlphaList);
                    // The index is re-bound after every tap on an unselected row, including one
                    // refused by the limit.
                    mRightAlphaListView.setContext(this);
                    mRightAlphaListView.setOnTouchingLetterChangedListener(this);
                } else {
                    // 去除联系人
                    removeSelectedContact(member);
                }
            }
        }else if(parent.getId() == R.id.rightAlphaList){
            // Letter taps are ignored while search results show, because positions from the letter
            // map belong to the full display list.
            TLog.logi(TAG, "click right alpha 1");
            if(mInSearchMode == 1){
                return;
            }

            String alpha = ((TextView)view).getText().toString();
            TLog.logi(TAG, "click right alpha 2 alpha=" + alpha);
            int selectPosition = bindSearch(alpha);
            TLog.logi(TAG, "click right alpha 3 selectPosition=" + selectPosition);
            // The +1 skips the header row. Example: a letter mapped to index 12 jumps to list
            // position 13.
            if(selectPosition >= 0 && selectPosition< shareController.getDisplayList().size()){
                mContactsListView.setSelection(selectPosition + 1);
            }

        }
    }

    /**
     * 去除选中的联系人
     */
    public void removeSelectedContact(ContactMember member) {
        // Unchecks the member and its twin row, drops the matching entry from mSelectedContacts,
        // rebuilds selectedName from the remaining entries and removes the contact from the send
        // bar.
        int contactId;
        int recentId;
        // Same split as in onItemClick: ids below this index are recent rows.
        int size = shareController.getContactsStartIndex();
        // 取消选中状态
        member.setIsSelected(false);
        // When a full-list row is removed, its recent twin is unchecked; when a recent row is
        // removed, its full-list twin is unchecked.
        if (member.getId() >= size) {   // 点选的是全部联系人列表条目
            TBS.Page.ctrlClicked(CT.Button, "ContactsCancel");
            // 如果是最近联系人，去掉其所在列表选中状态
            recentId = member.getRecentId();
            if (recentId > 0 && recentId < shareController.getDisplayList().size()) {
                ContactMember recentMember = shareController.getDisplayList().get(recentId);
                recentMember.setIsSelected(false);
            }
        } else { // 点选的最近联系人
            TBS.Page.ctrlClicked(CT.Button, "RecentContactsCancel");
            TBS.Page.ctrlClicked(CT.Button, "ContactsCancel");
            // 取消所在通信录列表选中状态
            contactId = member.getContactId();
            if (contactId >= size && contactId < shareController.getDisplayList().size()) {
                ContactMember contactMember = shareController.getDisplayList().get(contactId);
                contactMember.setIsSelected(false);
            }
        }
        mContactAdapter.notifyDataSetChanged();
        // 移除联系人和竖线的展示
        selectedName.delete(0, selectedName.length());
        // The first loop appends names until it finds the entry to drop. An entry matches by equal
        // id, by a recentId equal to the member id, or, for entries without a recent link, by a
        // contactId equal to it.
        int t = 0;
        for (; t < mSelectedContacts.size(); t++) {
            if (mSelectedContacts.get(t).getId() == member.getId()) {
                mSelectedContacts.remove(t);
                break;
            }
            recentId = mSelectedContacts.get(t).getRecentId();
            contactId = mSelectedContacts.get(t).getContactId();
            if (recentId > -1) {
                if (recentId == member.getId()) {
                    mSelectedContacts.remove(t);
                    break;
                }
            } else {
                if (contactId >= size && contactId == member.getId()) {
                    mSelectedContacts.remove(t);
                    break;
                }
            }
            if (t > 0) selectedName.append("、");
            selectedName.append(shortName(mSelectedContacts.get(t).getName()));
        }
        // Continues from the same index after the removal. Example: removing B from A, B, C
        // appends A in the first loop and C here, giving "A、C".
        for (; t < mSelectedContacts.size(); t++) {
            if (t > 0) selectedName.append("、");
            selectedName.append(shortName(mSelectedContacts.get(t).getName()));
        }

        // 底部编辑栏移除联系人
        mShareSendControl.removeContactUser(member);
    }

    /**
     * Names longer than three characters keep only the first and last character around "...". For
     * example "Alexander" becomes "A...r", and null or empty names become "".
     */
    private String shortName(String name) {
        if(TextUtils.isEmpty(name)){
            return "";
        }

        if (name.length() > 3)
            return name.substring(0, 1) + "..." + name.substring(name.length() - 1);
        return name;
    }

    /**
     * Looks a letter up in the controller's letter-to-index map and returns its display-list
     * index. The result is -1 when the map is null or has no entry for the letter.
     */
    private int bindSearch(String letter) {
        TLog.logi(TAG, "bindSearch str=" + letter);
        if (shareController.getAlphaIndexMap() != null) {
            Integer id = shareController.getAlphaIndexMap().get(letter);
            TLog.logi(TAG, "bindSearch id=" + id);
            if (id != null)
                return id;
        }
        return -1;
    }

    /**
     * Grows with each partial batch in showPartialContacts and serves as the adapter data while
     * loading continues.
     */
    private ArrayList<ContactMember> partialContactsList = new ArrayList<ContactMember>();

    /**
     * 搜索联系人
     */
    private void searchContacts(String query){
        // Nothing happens until the display list has data. A non-empty query switches to result
        // mode 1; an empty one restores the full list in mode 0.
        if(shareController.getDisplayList() == null || shareController.getDisplayList().size() < 1){
            return;
        }
        boolean isSearch = true;
        // 空字符恢复展示,否则进行搜索
        if (query == null || query.isEmpty()) {
            isSearch = false;
        } else {
            // A non-empty query also hides the no-permission footer and lowercases the query, so
            // matching ignores case. For example "Li" matches a contact named "lin".
            showNoPermissionFooter(false);
            query = query.toLowerCase();
            isSearch = true;
            if (mSearchResultList == null) {
                mSearchResultList = new ArrayList<ContactMember>();
            }else {
                mSearchResultList.clear();
            }
        }

        // Results hide the header row and put the adapter in search mode, and the list shows only
        // the matches.
        if (isSearch) {
            mContactsHeaderLL.setVisibility(View.GONE);
            mInSearchMode = 1;
            mContactAdapter.setSearchMode(true);

            ContactMember member = null;
            // 搜索最近联系人和通信录列表姓名组成
            int startContact = shareController.getContactsStartIndex();
            // The scan starts at the contacts start index, so recent rows are skipped and each
            // person appears only once in the results.
            for(int i = startContact; i < shareController.getDisplayList().size(); i ++){
                member = shareController.getDisplayList().get(i);
                // Letter header rows and members without a name are never matched.
                if(member.getIsAlpha() ||member.getName() == null){
                    continue;
                }
                // A member matches when the query appears in its name, in Pinyin.getSimplePinyin
                // of the name, or in either form of its friend name.
                if(member.getName().toLowerCase().contains(query)
                        || Pinyin.getSimplePinyin(member.getName()).toLowerCase().contains(query)
                        ||(member.getTaoFriendName() != null && (member.getTaoFriendName().toLowerCase().contains(query)
                        || Pinyin.getSimplePinyin(member.getTaoFriendName()).toLowerCase().contains(query)))){
                    mSearchResultList.add(member);
                }
            }
            // The adapter keeps this same list object, which the next search clears and refills.
            mContactAdapter.setData(mSearchResultList);
            mContactAdapter.notifyDataSetChanged();
        }else{// 重新还原整个通信录列表
            // An empty query returns to click-search mode with the header and full list, scrolls
            // to row 1, and shows the footer again if permission was refused.
            mInSearchMode = 0;
            mContactAdapter.setSearchMode(false);
            mContactsHeaderLL.setVisibility(View.VISIBLE);
            mContactAdapter.setData(shareController.getDisplayList());
            mContactAdapter.notifyDataSetChanged();

            // Position 1 puts the first data row at the top, just below the scrolled-away header.
            mContactsListView.setSelection(1);
            showNoPermissionFooter(isNoPermission);
        }
    }

    /**
     * Shows the progress layout, sends the selected contacts with the submitted title and text,
     * and keeps the sender's userId-to-member map. The dialog code later reads avatars and names
     * from that map.
     */
    public void startShare() {
        onDataReceiveStart();
        ContactsSendShareBusiness.SendShareListener shareListener = new ContactsSendShareBusiness.SendShareListener(){
            @Override
            public void onShareSuccess(ComTaobaoMclContactsSendshareResponseData data) {
                sendShareSuccess(data);
            }

            @Override
            public void onShareError() {
                sendShareError();
            }
        };
        ContactsSendShareBusiness sendShareBusiness = new ContactsSendShareBusiness(mContext,shareController,shareListener);
        sendShareBusiness.send(mSelectedContacts, userName, remark, msgType);
        // Cleared after each send, so a success from an earlier send does not make finish report
        // this one.
        mIsShareSucceed = false;
        sendMap = sendShareBusiness.getSendMap();
        // An empty map stands in when the sender has none, so lookups in showShareFinishDialog do
        // not hit null.
        if( sendMap == null){
            sendMap = new HashMap<String, ContactMember>();
        }
    }

    /**
     * 显示联系人键盘
     */
    private void showContactsKeyboard(){
        // Asks the input method to show the keyboard for the window token. Any exception is
        // printed and ignored.
        try{
            View decorView = getWindow().peekDecorView();
            if (decorView != null) {
                InputMethodManager inputmanger = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.showSoftInputFromInputMethod(decorView.getWindowToken(), 0);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 打开搜索键盘
     */
    private void showSearchEditKeyboard() {
        // Focuses the search field, then toggles the soft input after 100ms from a new Handler on
        // the calling thread.
        searchText.setCursorVisible(true);
        searchText.setFocusable(true);
        searchText.setFocusableInTouchMode(true);
        searchText.requestFocus();
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager =
                                (InputMethodManager) searchText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                },
                100);
    }

    /**
     * 关闭联系人键盘
     */
    public boolean cancelContactsKeyboard(){
      // Returns whether hideSoftInputFromWindow reported hiding a keyboard. It returns false when
      // there is no decor view or on any exception. onBack returns this value directly.
      try{
            View decorView = getWindow().peekDecorView();
            if (decorView != null) {
                InputMethodManager inputmanger = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                return inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            }
        }catch(Exception e){
        }
        // Reached when no decor view exists yet or hiding threw.
        return false;
    }

    /*
     * 分享成功，部分已推送，部分需短信分享dialog
     */
    private void showShareFinishDialog(ArrayList<ShareResultMember> successList, final String smsName, final String smsPhone, final int msgCount) {
        // A fresh dialog is built on every call, so listeners and texts always match the current
        // share result.
        if (shareResultDialog != null) {
            shareResultDialog = null;
        }
        if (shareResultDialog == null ) {
            shareResultDialog = new Dialog(this, R.style.shareFavDialog);
            shareResultDialog.setContentView(R.layout.share_finish_dialog);
            shareResultDialog.setCanceledOnTouchOutside(false);
        }
        // "Done" closes the dialog and the screen. "Go on" sends the SMS to the joined phone list
        // and then finishes.
        Button done = (Button) shareResultDialog.findViewById(R.id.finish);
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                TBS.Page.ctrlClicked(CT.Button, "ClosePartMsgShareTips");
                shareResultDialog.dismiss();
                finish();
            }
        });
        Button goOnShare = (Button) shareResultDialog.findViewById(R.id.goonshare);

        goOnShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                TBS.Page.ctrlClicked(CT.Button, "PartMsgShareNextMsg");
                shareResultDialog.dismiss();
                isBackground = false;
                // The SMS count decides strReplace in sendMessage, which is true only when exactly
                // one contact needs SMS.
                sendMessage(smsPhone, false, msgCount);
                finish();
            }
        });

        TextView smsNames = (TextView) shareResultDialog.findViewById(R.id.msgname);
        smsNames.setText(smsName);

        TextView smstitle = (TextView) shareResultDialog.findViewById(R.id.msgtitle);
        String temp = String.valueOf(msgCount) + "位好友未检测到淘宝账号，需用短信分享:";
        smstitle.setText(temp);

        // Pushed friends fill fixed slots: three in the first row and one in the second. Entries
        // after the fourth hit the default case and are not shown.
        if (successList != null && !successList.isEmpty()) {
            TextView title = (TextView) shareResultDialog.findViewById(R.id.title);

            title.setText(String.valueOf(successList.size()) + "位好友已通过手机淘宝分享成功!");
            int length = successList.size();
            if (length > 0) {
                int visibility = View.VISIBLE;
                ((LinearLayout) shareResultDialog.findViewById(R.id.push_layout11)).setVisibility(visibility);

                for (int i = 0; i < successList.size(); i++) {
                    String smsPhonetemp = successList.get(i).getPhone();
                    // 从userId获取头像
                    String userId = successList.get(i).getUserId();
                    String iconUrl = "";
                    String type = successList.get(i).getType();
                    // The avatar comes first from the sender's map by userId, then from the local
                    // photo map by phone. Neither is tried when the controller has no photo map.
                    if (shareController.getPhotoMap() != null) {
                        if (!TextUtils.isEmpty(userId)) {
                            ContactMember sendContactMember = sendMap.get(userId);
                            if (sendContactMember != null) iconUrl = sendContactMember.getUserLogo();
                        }
                        if (TextUtils.isEmpty(iconUrl)) { // 若未获取到接口返回头像，采用本地通信录头像
                            if (!TextUtils.isEmpty(smsPhonetemp))
                                iconUrl = shareController.getPhotoMap().get(smsPhonetemp);
                        }
                    }
                    // An empty name from the response falls back to the sender map's name for that
                    // userId.
                    String smsNametemp = successList.get(i).getName();
                    if (TextUtils.isEmpty(smsNametemp)) {
                        if (!TextUtils.isEmpty(userId)) {
                            ContactMember sendContactMember = sendMap.get(userId);
                            if (sendContactMember != null) smsNametemp = sendContactMember.getName();
                        }
                    }
                    ImageView imageView = null;
                    // Each slot turns its row visible, loads the avatar only when a URL was found,
                    // sets the name and keeps its tag icon for the type check below.
                    switch (i) {
                        case 0:
                            ((RelativeLayout) shareResultDialog.findViewById(R.id.line11)).setVisibility(visibility);
                            if (!TextUtils.isEmpty(iconUrl)) {
                                TUrlImageView userImage = (TUrlImageView) shareResultDialog.findViewById(R.id.friend_image11);
                                userImage.setStrategyConfig(ImageStrategies.CONTACTS_AVATAR);
                                userImage.setImageUrl(iconUrl);
                            }
                            TextView userName = (TextView) shareResultDialog.findViewById(R.id.select_name11);
                            imageView = (ImageView) shareResultDialog.findViewById(R.id.finish_taoTag11);
                            userName.setText(smsNametemp);
                            break;
                        case 1:
                            ((RelativeLayout) shareResultDialog.findViewById(R.id.line12)).setVisibility(visibility);
                            if (!TextUtils.isEmpty(iconUrl)) {
                                TUrlImageView userImage = (TUrlImageView) shareResultDialog.findViewById(R.id.friend_image12);
                                userImage.setStrategyConfig(ImageStrategies.CONTACTS_AVATAR);
                                userImage.setImageUrl(iconUrl);
                            }
                            TextView userName1 = (TextView) shareResultDialog.findViewById(R.id.select_name12);
                            imageView = (ImageView) shareResultDialog.findViewById(R.id.finish_taoTag12);
                            userName1.setText(smsNametemp);
                            break;
                        case 2:
                            ((RelativeLayout) shareResultDialog.findViewById(R.id.line13)).setVisibility(visibility);
                            if (!TextUtils.isEmpty(iconUrl)) {
                                TUrlImageView userImage = (TUrlImageView) shareResultDialog.findViewById(R.id.friend_image13);
                                userImage.setStrategyConfig(ImageStrategies.CONTACTS_AVATAR);
                                userImage.setImageUrl(iconUrl);
                            }
                            TextView userName2 = (TextView) shareResultDialog.findViewById(R.id.select_name13);
                            imageView = (ImageView) shareResultDialog.findViewById(R.id.finish_taoTag13);
                            userName2.setText(smsNametemp);
                            break;
                        // The fourth friend also turns on the second row of the dialog.
                        case 3:
                            ((LinearLayout) shareResultDialog.findViewById(R.id.push_layout21)).setVisibility(visibility);
                            ((RelativeLayout) shareResultDialog.findViewById(R.id.line21)).setVisibility(visibility);
                            if (!TextUtils.isEmpty(iconUrl)) {
                                TUrlImageView userImage = (TUrlImageView) shareResultDialog.findViewById(R.id.friend_image21);
                                userImage.setImageUrl(iconUrl);
                            }
                            TextView userName3 = (TextView) shareResultDialog.findViewById(R.id.select_name21);
                            imageView = (ImageView) shareResultDialog.findViewById(R.id.finish_taoTag21);
                            userName3.setText(smsNametemp);
                            break;
                        default:
                            break;
                    }
                    // The tag icon is hidden for types "2" and "4", the same types goChat treats
                    // as conversation ids.
                    if (imageView != null) {
                        if (String.valueOf(2).equals(type) || String.valueOf(4).equals(type)) {
                            imageView.setVisibility(View.INVISIBLE);
                        } else {
                            imageView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        // In the background only mSegment 1 is recorded, and onResume shows the dialog later.
        if(isBackground){
            mSegment = 1;
        }else {
            TBS.Page.ctrlClicked(CT.Button, "PartMsgShareSuccess");
            shareResultDialog.show();
        }

    }


    /*
     * 选择联系人发送给单人，分享成功界面直接跳转聊天界面
     */
    private void goChat(ShareResultMember member){
        // Chat parameters depend on the result type. Types "2" and "4" pass the userId as a
        // conversation code; others pass it as a numeric id plus the nick. A non-numeric userId
        // there makes Long.valueOf throw NumberFormatException.
        TBS.Page.ctrlClicked(CT.Button, "GotoChat");
        Bundle shareBundle = new Bundle(); // 其它跳转淘宝聊天界面参数填写
        if (String.valueOf(2).equals(member.getType()) || String.valueOf(4).equals(member.getType())) {
            shareBundle.putString("conversation_code", member.getUserId());
        } else {
            shareBundle.putLong("amp_uid", Long.valueOf(member.getUserId()));
            shareBundle.putString("amp_displayname", member.getUserNick());
        }
        Nav.a(TaoGlobal.getContext())
                .a(shareBundle)
                .a(ShareBizAdapter.getInstance().getFriendsProvider().getChatActivityUrl());
        // The screen finishes right after the chat navigation call; mIsShareSucceed is already
        // true, so the result bundle is attached.
        finish();
    }
    /**
     * 数据加载完成后隐藏进度条
     */
    private void onDataReceiveFinish() {
        // The view is looked up again if the field is still null, so the progress layout can be
        // hidden before or after onCreate set it.
        if (progressLayout == null) {
            progressLayout = findViewById(R.id.progressLayout);
        }
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 数据加载开始时显示进度条
     */
    private void onDataReceiveStart() {
        // The same lazy lookup as onDataReceiveFinish, used to show the progress layout.
        if (progressLayout == null) {
            progressLayout = findViewById(R.id.progressLayout);
        }
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 短信分享
     */
    private void sendMessage(String phone, boolean overflow, int count) {
        // overflow true means every recipient needs SMS and picks the all-SMS tip; false picks the
        // partial tip.
        if(overflow){
            smsProgress.setText(getResources().getString(R.string.contacts_all_sms_progress_tip));
        } else {
            smsProgress.setText(getResources().getString(R.string.contacts_part_sms_progress_tip));
        }
        smsProgress.setVisibility(View.VISIBLE);
        // strReplace is true only for exactly one recipient. The footer button passes 0 and the
        // all-SMS path passes the SMS count.
        boolean strReplace = count == 1 ? true : false;
        // The base item URL is built once and kept in itemUrl for later sends.
        if(TextUtils.isEmpty(itemUrl)){
            itemUrl = ShareUrlBuilder.buildItemUrl(businessId, shareLink);
        }
        // Item type and share id are appended in turn. If appending the share id gives an empty
        // string, the URL with just the item type is used.
        String baseUrl = ShareUrlBuilder.appendItemType(itemUrl, itemType);
        String currUrl = ShareUrlBuilder.appendShareId(baseUrl, shareId, strReplace);
        currUrl = (TextUtils.isEmpty(currUrl) ? baseUrl : currUrl);
        // phone may be null (footer button) or several numbers joined with getPhoneSeperateString.
        // The screen finishes when the task reports the SMS step done.
        ShortUrlAndSendMessage shortUrlAndSendTask = new ShortUrlAndSendMessage(phone, currUrl, itemDescription);
        shortUrlAndSendTask.setSMSListener(new ShortUrlAndSendMessage.SMSListener() {
            @Override
            public void onSMSFinish() {
                finish();
            }
        });
        shortUrlAndSendTask.execute();
    }

    /**
     * The back key on a panel goes through onBack first and reaches the default handling only when
     * onBack returns false.
     */
    @Override
    protected boolean onPanelKeyDown(int featureId, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (onBack()) {
                return true;
            }
        }
        return super.onPanelKeyDown(featureId, event);
    }

    /**
     * Up navigation gets the same layered back handling before the default.
     */
    @Override
    public boolean onSupportNavigateUp() {
        if (onBack()) {
            return true;
        }
        return super.onSupportNavigateUp();
    }

    /**
     * Each back press undoes one layer in a fixed order: leave special edit mode, then leave
     * search results, then hide a visible keyboard, else finish. The letter timer is cancelled
     * first in every case.
     */
    private boolean onBack() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // After a successful share the screen is finished, and the layer checks below still run.
        if(mIsShareSucceed)
        {
            finish();
        }
        // Special edit mode is the outermost layer, so it is left before search results are
        // touched.
        if(isSpecialEditMode){
            exitSpecialMode();
            return true;

        }else if (mInSearchMode == 1) {
            // 处于搜索结果展示时，先退出搜索
            searchText.setText("");

            // Clearing the text has already fired the watcher, which restored the full list in
            // mode 0; this sets normal mode -1 and refreshes the data once more.
            mInSearchMode = -1;
            mContactAdapter.setData(shareController.getDisplayList());
            mContactAdapter.notifyDataSetChanged();
            InputMethodManager imm = (InputMethodManager) TaoGlobal.getContext().getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        }else if((mKeyboardMaskRL != null && mKeyboardMaskRL.getVisibility() == View.VISIBLE) ) { //当前键盘显示
            return cancelContactsKeyboard();
        }else {
            // The last layer: nothing else is open, so the screen closes.
            finish();
            return true;
        }
    }

    /**
     * userId-to-member map taken from the last send; showShareFinishDialog reads avatars and names
     * from it.
     */
    private HashMap<String, ContactMember> sendMap = null;
    /**
     * 批量分享成功
     */
    private void sendShareSuccess(ComTaobaoMclContactsSendshareResponseData result) {
        // Progress is hidden before anything else, and a pending timeout flag swallows this
        // result.
        onDataReceiveFinish();
        if (isShareTimeout) {
            isShareTimeout = false;
            return;
        }
        // Feed id and friend info are saved, and the share is marked successful before the outcome
        // is chosen.
        mFeedId = result.getFeedId();
        if (getRemarkNameBusiness != null) {
            getRemarkNameBusiness.saveFriendInfo(result.getFriendInfo());
        }
        mIsShareSucceed = true;
        TLog.logi(TAG, "onsuccess SEND_SHARE mFeedId=" + mFeedId +" mIsShareSucceed="+ mIsShareSucceed);
        // Null arrays in the response count as 0.
        int successNums = result.getSendSuccessList() != null ? result.getSendSuccessList().length : 0;
        int msgnums = result.getNeedSendMsgList() != null ? result.getNeedSendMsgList().length : 0;
        int friendListNums = result.getFriendList() != null ? result.getFriendList().length : 0;
        TLog.logi(TAG , "onSuccess SEND_SHARE successcount="+String.valueOf(successNums)+" need msg send count="+String.valueOf(msgnums)+" friendlist count="+String.valueOf(friendListNums)+"mFeedId=" + mFeedId);
        String smsPhone = null, smsName = null;
        // Separator for multiple SMS numbers, chosen by device manufacturer in
        // getPhoneSeperateString.
        String phoId = getPhoneSeperateString();
        // Example: A with 111 and B with 222 give names "A、B" and, with the "," separator, phones
        // "111,222".
        if (msgnums > 0) {
            needMsgList = new ArrayList<ShareResultMember>();
            needMsgList.addAll(Arrays.asList(result.getNeedSendMsgList()));
            StringBuilder temp1 = new StringBuilder();
            StringBuilder temp2 = new StringBuilder();
            for (int t = 0; t < msgnums; t++) {
                if (t > 0) {
                    temp1.append("、");
                    temp2.append(phoId);
                }
                temp1.append(needMsgList.get(t).getName());
                temp2.append(needMsgList.get(t).getPhone());
            }
            smsName = temp1.toString();
            smsPhone = temp2.toString();
            TLog.logi(TAG, "smsPhone=" + smsPhone + "  smsName=" + smsName);
        }
        // The length of the tf array is subtracted from the success count for the NoFriendShare
        // statistic.
        int tbMember = 0;
        if (result.getTf() != null && result.getTf().length > 0) {
            tbMember = result.getTf().length;
        }
        // successList is kept for the dialog and for the result bundle in finish.
        if (successNums > 0) {
            successList = new ArrayList<ShareResultMember>();
            successList.addAll(Arrays.asList(result.getSendSuccessList()));
            TLog.logi(TAG, "onSuccess SEND_SHARE successList=" + successList);
            TBS.Adv.ctrlClicked(CT.Button, "NoFriendShare", "nums="+ (successNums-tbMember));
        }

        // Outcomes: nothing pushed or needing SMS ends with a toast; only SMS needed opens the
        // all-SMS send; only pushed either opens chat or ends with a toast; a mix shows the result
        // dialog.
        if (successNums == 0 && msgnums == 0) {
            Toast.makeText(getApplicationContext(), "分享完成", Toast.LENGTH_SHORT).show();
            finish();
        } else if (successNums == 0 && msgnums > 0) {
            // 全部短信分享
            isBackground = false;
            if(isBackground){
                mSegment = 3;
                Toast.makeText(getApplicationContext(), "分享完成，需全部短信发送", Toast.LENGTH_SHORT).show();
            }
            // UT点击分享好友按钮
            TBS.Adv.ctrlClicked(CT.Button, "ContactsMsgShare", "msgnums="+ msgnums, "pushnums=" + successNums);
            // overflow true and the SMS count as count; count 1 sets strReplace.
            sendMessage(smsPhone, true, msgnums);
        } else if (successNums > 0 && msgnums == 0) {
            onDataReceiveFinish();
            // A single friend who was reached by push, with nothing needing SMS, leads straight to
            // chat; other push-only results end with a toast.
            TBS.Adv.ctrlClicked(CT.Button, "ContactsAppShare", "msgnums="+ msgnums, "pushnums=" + successNums);
            // 发送给单人直接跳转聊天界面
            if(friendListNums == 1 && successNums ==1 && msgnums ==0 ){
                goChat(successList.get(0));
            }else{
                // 分享成功
                Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            // 点击分享好友按钮
            TBS.Adv.ctrlClicked(CT.Button, "ContactsPartMsgShare", "msgnums="+String.valueOf(msgnums), "pushnums=" + String.valueOf(successNums));
            // The mixed case defers to the dialog, which may wait for onResume when the activity
            // is in the background.
            showShareFinishDialog(successList, smsName, smsPhone, msgnums);
        }
    }

    /**
     * 批量分享出错
     */
    private void sendShareError() {
        // A failed share only hides progress and clears the timeout flag; the selection stays so
        // the user can try again.
        onDataReceiveFinish();
        if (isShareTimeout) {
            isShareTimeout = false;
            return;
        }
    }

    /**
     * Load start from the controller shows the progress layout.
     */
    public void onStarted() {
        onDataReceiveStart();
    }

    public void onFinished(String s) {

    }

    /**
     * A refused contacts read shows the no-permission footer with its SMS and settings buttons and
     * remembers the state for later searches.
     */
    public void onFailed() {
        TLog.logi(TAG, "onFailed 1");
        TBS.Page.ctrlClicked(CT.Button, "RejectContactsList");
        showNoPermissionFooter(true);
        isNoPermission = true;
        onDataReceiveFinish();
    }

    /**
     * A cancelled read counts phone contacts as empty, reports the cancel to AppMonitor, and shows
     * the full-screen permission prompt.
     */
    public void onCanceled() {
        TLog.logi(TAG, "onCanceled");
        onDataReceiveFinish();
        AppMonitor.Alarm.commitFail("ContactsShare", "GetContacts", "cancel", "用户取消");
        phoneContactsDataStatus = EMPTY_RESULT;
        showWithoutUserPermission();
    }

    /**
     * Records the phone status, then fires the combined statistic if the friend flags have already
     * arrived.
     */
    public void onSuccessed(ArrayList<ContactMember> contactsList) {
        if (contactsList != null && contactsList.size() > 0) {
            phoneContactsDataStatus = NON_EMPTY_RESULT;
        } else {
            phoneContactsDataStatus = EMPTY_RESULT;
        }
        // Only the later of the two callbacks sends NoList or IntoList. IntoList also turns on the
        // send bar, placeholder, search line and index.
        if (taoFriendsDataStatus != NOT_RETURNED_RESULT) {
            if (phoneContactsDataStatus == EMPTY_RESULT && taoFriendsDataStatus == EMPTY_RESULT) {
                // UT统计，无列表数据
                TBS.Adv.ctrlClickedOnPage("Page_Contacts", CT.Button, "NoList");
            } else {
                // UT统计，进入通信录列表
                TBS.Adv.ctrlClickedOnPage("Page_Contacts", CT.Button, "IntoList");
                changeComponentVisibility(true);
            }
        }

        // The controller's raw contacts list decides permission here, not the list passed in. An
        // empty raw list is treated like a refused read.
        if (shareController.getContactsData().getRawContactsList() == null
                || shareController.getContactsData().getRawContactsList().size() < 1) {
            TBS.Page.ctrlClicked(CT.Button, "RejectContactsList");
            showNoPermissionFooter(true);
            isNoPermission = true;
            onDataReceiveFinish();
            return;
        }
        // UT
        TBS.Page.ctrlClicked(CT.Button, "IntoContacts");

        // A real result clears the no-permission state, shows the list and index, and hides
        // progress.
        showNoPermissionFooter(false);
        isNoPermission = false;

        viewFlipper.setDisplayedChild(0);

        // Fills the adapter from the controller, creating it only if onDestroy or nothing else has
        // set it.
        showContacts();

        showAlphaList();

        onDataReceiveFinish();
    }

    /**
     * Partial batches may be delivered off the main thread, so they are posted to mHandler, which
     * runs them on the main looper.
     */
    public void onPartialFinished(final ArrayList<ContactMember> contactsList){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showPartialContacts(contactsList);
                onDataReceiveFinish();
            }
        });
    }

    /**
     * While the finger slides, the pending delayed overlay is cancelled and the overlay is shown
     * at full alpha with the new letter.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        TLog.logi(TAG, "onTouchingLetterChanged s=" + s);

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }

        // Letters absent from the index map are ignored, so empty sections do not move the list.
        if (shareController.getAlphaIndexMap().get(s) != null) {
            TLog.logi(TAG, "onTouchingLetterChanged 1");
            int selectPosition = bindSearch(s);
            TLog.logi(TAG, "onTouchingLetterChanged 2 selectPosition=" + selectPosition);
            if (selectPosition >= 0 && selectPosition < shareController.getDisplayList().size()) {
                TLog.logi(TAG, "onTouchingLetterChanged 3");
                // +1 skips the header row, as with letter taps in onItemClick.
                mContactsListView.setSelection(selectPosition + 1);
                alphaOverlay.setText(s);
                alphaOverlay.setAlpha(1.0f);
            }
        }
    }

    /**
     * Pressing a letter hides the keyboard, jumps to its section and schedules the overlay.
     * Releasing within 500ms cancels the overlay before it appears.
     */
    @Override
    public void onTouchingLetterDown(String s) {
        cancelContactsKeyboard();
        if (shareController.getAlphaIndexMap().get(s) != null) {
            int selectPosition = bindSearch(s);
            if (selectPosition >= 0 && selectPosition < shareController.getDisplayList().size()) {
                mContactsListView.setSelection(selectPosition + 1);
                timeFor300(s);
            }
        }

    }

    /**
     * Releasing cancels any pending overlay and fades the current overlay from its present alpha
     * to 0 over 300ms. An overlay already at 0 is left alone.
     */
    @Override
    public void onTouchingLetterUp(String s) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        float alpha = alphaOverlay.getAlpha();
        TLog.logi(TAG, "onTouchingLetterUp 1: " + alpha);
        if (alpha != 0.0f) {
            TLog.logi(TAG, "onTouchingLetterUp 2");
            final ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(alphaOverlay, "alpha", alpha, 0f);
            fadeOutAnimator.setDuration(300);
            fadeOutAnimator.setInterpolator(new AccelerateInterpolator());
            AnimatorSet fadeOutSet = new AnimatorSet();
            fadeOutSet.play(fadeOutAnimator);
            fadeOutSet.start();
        }
    }

    /**
     * Schedules the TIME_TO_300 message after 500ms and every 1000ms after that on a Timer thread.
     * handleMessage cancels it on the first delivery. While a timer exists, further calls do
     * nothing, so the first letter is the one shown.
     */
    private void timeFor300(final String letter) {
        if (timer == null) {
            timer = new Timer();
            if (task == null) {
                task = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = TIME_TO_300;
                        Bundle bundle = new Bundle();
                        bundle.putString("ALPHA", letter);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                };
                timer.schedule(task, 500, 1000); // startTime = 500ms  每次间隔时间1000ms
            }
        }
    }

    /**
     * The index uses this to tell which letters have a section in the display list.
     */
    @Override
    public boolean isAlphaIndex(String letter) {
        return shareController.getAlphaIndexMap().get(letter) != null;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Only request type 0 updates the friend status and shows the index. Every type refreshes the
     * adapter with the display list.
     */
    public void onTaoFlagInfoReceived(int what){
        TLog.logi("onTaoFlagInfoReceived", "requestType=" +what);
        if(what == 0){
            // UT统计，通信录列表
            if (shareController.getDisplayList() == null || shareController.getDisplayList().size() <= 0) {
                // Friend status is judged by the controller's display list, not by the flag data
                // itself.
                taoFriendsDataStatus = EMPTY_RESULT;
                TLog.logi("onTaoFlagInfoReceived", "EMPTY_RESULT");
            } else {
                taoFriendsDataStatus = NON_EMPTY_RESULT;
                TLog.logi("onTaoFlagInfoReceived", "NON_EMPTY_RESULT");
            }

            // Like onSuccessed, only the later of the two callbacks sends the combined statistic.
            if (phoneContactsDataStatus != NOT_RETURNED_RESULT) {
                if (phoneContactsDataStatus == EMPTY_RESULT && taoFriendsDataStatus == EMPTY_RESULT) {
                    // UT统计，无列表数据
                    TBS.Adv.ctrlClickedOnPage("Page_Contacts", CT.Button, "NoList");
                    TLog.logi("onTaoFlagInfoReceived", "3");
                } else {
                    TLog.logi("onTaoFlagInfoReceived", "4");
                    // UT统计，进入通信录列表
                    TBS.Adv.ctrlClickedOnPage("Page_Contacts", CT.Button, "IntoList");
                    changeComponentVisibility(true);
                }
            }
            showAlphaList();
        }
        // Runs for every request type, so flag changes reach the visible rows.
        notifyWithTaoFlag();
    }

    /**
     * Creates the adapter over the display list if none exists; otherwise it swaps the data and
     * refreshes.
     */
    private void notifyWithTaoFlag() {
        if (mContactAdapter == null) {
            // 通信录索引列表初始化
            mContactAdapter = new ContactsListAdapter(this, shareController.getDisplayList());
            mContactsListView.setAdapter(mContactAdapter);

        } else {
            mContactAdapter.setData(shareController.getDisplayList());
        }
        if (mContactAdapter != null) {
            mContactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Registered in onCreate and removed in onDestroy; it closes this screen when the banner
     * action arrives.
     */
    private class ContactsBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 根据Action来进行不同的操作
            if (CLICK_SHARE_BANNER_ACTION.equals(intent.getAction())) {
                finish();
            }
        }
    }

    /**
     * 批量短信分隔符
     */
    private String getPhoneSeperateString() {
        // The default separator is ";". The two manufacturer names tested here, compared without
        // case, get "," instead.
        String seperateStr = ";";
        final String MANUFACTURER = android.os.Build.MANUFACTURER;
        if (MANUFACTURER.equalsIgnoreCase("Samsung")
                || MANUFACTURER.equalsIgnoreCase("Sony")) {
            seperateStr = ",";
        }
        return seperateStr;
    }

    /**
     * 保存分享条目的图片地址
     * @param itemPic 图片地址
     */
    private void checkItemPic(String itemPic) {
        this.itemPic = itemPic;
    }

    /**
     * Creates the remark-name helper if onCreate has not yet made it, then starts loading names.
     */
    private void getRemarkNameInfo() {
        if (getRemarkNameBusiness == null) {
            getRemarkNameBusiness = new RemarkNameBusiness(getApplicationContext());
        }
        if (getRemarkNameBusiness != null) {
            getRemarkNameBusiness.loadRemarkNames();
        }
    }


    /**
     * Reads the count of push-finish dialog shows from a private preferences file; 0 when never
     * written.
     */
    private int getPushFinishDialogShowTimes() {
        SharedPreferences preferences = getSharedPreferences("push_finish_dialog", Context.MODE_PRIVATE);
        return preferences.getInt("show_times", 0);
    }

    /**
     * Increases the stored count by one; apply writes it in the background.
     */
    private void setPushFinishDialogShowTimes() {
        SharedPreferences pref = getSharedPreferences("push_finish_dialog", Context.MODE_PRIVATE);
        int curTimes = pref.getInt("show_times", 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("show_times", ++curTimes);
        edit.apply();
    }

    /**
     * 获取状态栏高度，取不到时通过系统资源读取
     */
    private int getStatusHeight(Context context) {
        // Uses the top of the visible frame. When that is 0, for example before the window has
        // been laid out, it reads the platform's status bar dimension through reflection instead.
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusHeight = frame.top;
        if (statusHeight == 0) {
            try {
                // Any reflection failure is printed and the method returns 0.
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimen = dimenClass.newInstance();
                int resId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
                statusHeight = context.getResources().getDimensionPixelSize(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }

    /**
     * Sets result code CONTACTS_LIST_SHOW on every exit. Only after a successful share does it
     * attach a "contactsShareResult" bundle with the feed id and comma-joined push and SMS
     * recipients.
     */
    @Override
    public void finish() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putBoolean("resultStatus", mIsShareSucceed);
        // resultStatus is always put into the bundle, but the bundle is attached to the intent
        // only in this branch.
        if (mIsShareSucceed) {
            bundle.putString("feedId", mFeedId);
            TLog.logi(TAG, "finish  mFeedId=" + mFeedId);
            StringBuilder userIds = new StringBuilder();
            StringBuilder names = new StringBuilder();
            StringBuilder phones = new StringBuilder();
            if (successList != null && successList.size() > 0) {
                for (int i = 0; i < successList.size(); i++) {
                    userIds.append(successList.get(i).getUserId());
                    userIds.append(",");
                    names.append(successList.get(i).getName());
                    names.append(",");
                    phones.append(successList.get(i).getPhone());
                    phones.append(",");
                }
                // Each value was followed by ",", so deleteCharAt drops the trailing one. Two
                // users give "id1,id2".
                bundle.putString("pushUserId", userIds.deleteCharAt(userIds.length() - 1).toString());
                bundle.putString("pushPhone", phones.deleteCharAt(phones.length() - 1).toString());
                bundle.putString("pushName", names.deleteCharAt(names.length() - 1).toString());
                TLog.logi(TAG, "finish pushUserId=" + userIds.toString() + " pushPhone=" + phones.toString()
                        + "  pushName=" + names.toString());
                // The builders are emptied so the SMS lists below can reuse the names and phones
                // builders.
                userIds.delete(0, userIds.length());
                phones.delete(0, phones.length());
                names.delete(0, names.length());
            }
            if (needMsgList != null && needMsgList.size() > 0) {
                for (int i = 0; i < needMsgList.size(); i++) {
                    names.append(needMsgList.get(i).getName());
                    names.append(",");
                    phones.append(needMsgList.get(i).getPhone());
                    phones.append(",");
                }
                bundle.putString("msgPhone", phones.deleteCharAt(phones.length() - 1).toString());
                bundle.putString("msgName", names.deleteCharAt(names.length() - 1).toString());
                TLog.logi(TAG, "finish  msgPhone=" + phones.toString() + "  msgName=" + names.toString());
            }
            intent.putExtra("contactsShareResult", bundle);
        }
        // The same result code is used with or without the bundle; the caller tells the cases
        // apart by the presence of the extra.
        setResult(CONTACTS_LIST_SHOW, intent);
        super.finish();
    }

    /**
     * 切换底部编辑栏、搜索分割线和字母索引的显示
     */
    private void changeComponentVisibility(boolean show) {
        // Toggles the send bar, its placeholder, the search divider and the letter index together.
        // In onCreate it must run after the send bar and placeholder are looked up.
        int visibility = show ? View.VISIBLE : View.GONE;
        mShareSendControl.setVisibility(visibility);
        sendLayoutPlaceHolder.setVisibility(visibility);
        headView.findViewById(R.id.search_line).setVisibility(visibility);
        // The index view is looked up on first use, because this can run before showAlphaList.
        if (mRightAlphaListView == null) {
            mRightAlphaListView = (AlphaListView) findViewById(R.id.rightAlphaList);
        }
        mRightAlphaListView.setVisibility(visibility);
    }
}
