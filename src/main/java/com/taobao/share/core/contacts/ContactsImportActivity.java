package com.taobao.share.core.contacts;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.nav.Nav;
import com.taobao.clipboard_share.R;
import com.taobao.contacts.common.ContactUtils;
import com.taobao.contacts.data.member.ContactMember;
import com.taobao.contacts.data.member.ShareResultMember;
import com.taobao.contacts.module.PhoneContactsResultListener;
import com.taobao.contacts.module.TaoFlagGetterListener;
import com.taobao.share.copy.ClipUrlWatcherControl;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.tao.contacts.share.control.ContactsLoginControl;
import com.taobao.tao.contacts.share.ContactsSendShareBusiness;
import com.taobao.tao.contacts.share.control.ContactsShareController;
import com.taobao.tao.contacts.share.ui.ContactsShareSendControl;
import com.taobao.tao.contacts.share.ui.ContactsShareSendControl.OnItemActionListener;
import com.taobao.tao.contacts.share.control.IContactsLoginControlListener;
import com.taobao.tao.contacts.response.ComTaobaoMclContactsSendshareResponseData;
import com.taobao.tao.contacts.share.ShareUrlBuilder;
import com.taobao.tao.contacts.share.RemarkNameBusiness;
import com.taobao.tao.contacts.share.ShortUrlAndSendMessage;
import com.taobao.share.core.contacts.ui.AlphaListView;
import com.taobao.share.core.contacts.ui.AlphaListView.OnTouchingLetterChangedListener;
import com.taobao.share.core.contacts.ui.ContactsListAdapter;
import com.taobao.share.core.contacts.ui.ListScrollDistanceCalculator;
import com.taobao.share.core.contacts.ui.SwipeDetectorListView;
import com.taobao.share.core.share.transfer.ShareDataParser;
import com.taobao.tao.contacts.share.ContactsUiUtils;
import com.taobao.share.core.tools.ImageTools;
import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.globalmodel.TBShareContentContainer;
import com.taobao.share.log.TBShareLog;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.share.shorturl.TBShareShortenURLService;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.TaoGlobal;
import com.taobao.tao.log.TLog;
import com.taobao.tao.msgcenter.pinyin.Pinyin;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.ut.share.ShareApi;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ContactsImportActivity extends CustomBaseActivity implements OnItemClickListener, OnScrollListener, Callback, PhoneContactsResultListener,
		OnTouchingLetterChangedListener, TaoFlagGetterListener, IContactsLoginControlListener {

	/**
	 * Sets the field defaults. TIME_TO_300 is final, so it must be assigned here. Both data-status
	 * fields start as NOT_RETURNED_RESULT so the two load callbacks can tell whether the other one
	 * has already reported.
	 */
	public ContactsImportActivity() {
		TIME_TO_300 = 5;
		isBackground = false;
		isShareTimeout = false;
		broadcastReceiver = null;
		isShowShare = false;
		mSegment = -1;
		mIsNeedShowKeyboard = false;
		phoneContactsDataStatus = NOT_RETURNED_RESULT;
		taoFriendsDataStatus = NOT_RETURNED_RESULT;
		TAG = "ContactsImportActivity";
		isSpecialEditMode = false;
		partialContactsList = new ArrayList<ContactMember>();
		sendMap = null;
	}

    /**
     * Status codes held in phoneContactsDataStatus and taoFriendsDataStatus. The NoList or
     * IntoList event is chosen only once neither field is NOT_RETURNED_RESULT.
     */
    public static final int EMPTY_RESULT = 0x08;
    public static final int NON_EMPTY_RESULT = 0x10;
    public static final int NOT_RETURNED_RESULT = 0x04;

	/**
	 * Broadcast action that closes this screen; ContactsBroadCastReceiver finishes the activity
	 * when it receives it.
	 */
	private static final String CLICK_SHARE_BANNER_ACTION = "com.ut.share.banner.iconclick";

	private static final float CONTACTS_HEAD_HEIGHT = 86.5f;
	private static final float SHARE_VIEW_HEIGHT = 86.0f;

	private LinearLayout mContactsHeaderLL;
	private LinearLayout mShareView;
	private LinearLayout mSearchLL;
	private ContactsShareController shareController;
	private Context mContext;
	/**
	 * Header height in pixels: 130.5dp when the share view is shown, 44dp otherwise. It is the
	 * scroll threshold and the distance at which the search bar becomes fully visible.
	 */
	private int mHeaderHeight;// 顶部高度，用于控制顶部动画和header显示隐藏切换
	/* 联系人ListView */
	private SwipeDetectorListView mContactsListView;
	private ContactsListAdapter mContactAdapter;
	/**
	 * Matches from the latest query, rebuilt in place by searchContacts. onItemClick indexes into
	 * this list instead of the display list while mInSearchMode is 1.
	 */
	private ArrayList<ContactMember> mSearchResultList;
	/**
	 * Result code that finish always passes to setResult, whether or not the share succeeded.
	 */
	private static final int CONTACTS_LIST_SHOW = 1101;

	/** Search mode 
	 *  -1 means in common mode, 0 means special edit mode, 1 means search mode
	 * */
	private int mInSearchMode = -1;

	/**
	 * Main-thread handler created in onCreate with this activity as its Callback. It carries the
	 * delayed letter-overlay message and moves partial contact batches onto the UI thread.
	 */
	private Handler mHandler;
	private TextView alphaOverlay;
	/**
	 * Timer and task for the delayed letter overlay. timeFor300 creates them together, and every
	 * path that drops the overlay cancels and nulls both, so a non-null timer means a message is
	 * still pending.
	 */
	private Timer timer = null;
	private TimerTask task = null;

	/**
	 * Switches the content frame; every call in this class shows child 0.
	 */
	private ViewFlipper viewFlipper;
	
	private ContactsLoginControl loginControl;
	
	private View footerView, headView;
	
	private EditText searchText;

	/**
	 * A invisible view with the size of sendlayout, use to hold plame
	 */
	private View sendLayoutPlaceHolder;
	// 键盘遮罩
	private RelativeLayout mKeyboardMaskRL;
	/**
	 * Keyboard state from the previous layout pass. The pop-up is closed and edit mode left only
	 * when this state changes, not on every layout.
	 */
	private boolean oldKeyboardVisible = false;

	/**
	 * Set when the contacts load fails or returns no raw contacts. searchContacts uses it to bring
	 * the footer back when the query is cleared.
	 */
	private boolean isNoPermission = false;
	
	// 带入的商品/文章数据
	private String itemDescription;

	private String itemId;
	/**
	 * URL built lazily by sendMessage from businessId and shareLink, then reused by later sends
	 * from this screen.
	 */
	private String itemUrl = null;
	private String itemType;
	private String itemPic;
	
	private String shareId;
	private String businessId;
    private String shareLink;
    /**
     * Map parsed from the JSON string in the extendInfo extra; stays null when that extra is
     * empty.
     */
    private Map<String, String> extendInfo;

	/**
	 * Message type passed to ContactsSendShareBusiness.send; no code in this class changes it from
	 * "1".
	 */
	private String msgType = "1";
	private String remark = null;
	private String userName;
	private TextView mTitleTV, smsProgress;
    private TIconFontTextView mBackUik;
	/**
	 * Set true once a share reply arrives. finish then adds the feed id and the recipient lists to
	 * the result, and onBack finishes at once.
	 */
	private boolean mIsShareSucceed = false;
	private String mFeedId = null;
	/**
	 * Recipients that were delivered to and recipients that need SMS. Both lists come from the
	 * share reply, and finish joins their fields into comma-separated strings.
	 */
	ArrayList<ShareResultMember> successList = null;
	ArrayList<ShareResultMember> needMsgList = null;
	/**
	 * True while the search field holds text, so the layout listener keeps the keyboard mask
	 * hidden over the results.
	 */
	private boolean donotShowKeyBoardMask = false;
	/**
	 * Visible window height from the previous layout pass. It is 0 before the first pass, and the
	 * mask logic treats 0 as having no baseline.
	 */
	private int previousHeight = 0;
	// 联系人分享入口是否显示页头分享指引区域
	private boolean isShowShare=false;
	/**
	 * Dialog to show again on resume after the screen was stopped: 1 means the share-result
	 * dialog, 2 the push-finish dialog. onResume resets it to -1.
	 */
	private int mSegment ;
	private int phoneContactsDataStatus;
	private int taoFriendsDataStatus;
	private String TAG ;
	
	/** 是否处于特殊模式，特殊模式为当滑动到底时，进入收起顶部横幅，并且展开搜索框，保持状态 */
	private boolean isSpecialEditMode;
	
	/**
	 * Holds every partial batch received so far so the adapter shows all of them together. No code
	 * here clears it.
	 */
	private ArrayList<ContactMember> partialContactsList = new ArrayList<ContactMember>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The UT page name is set before super.onCreate. An exception from super.onCreate is only
		// printed, so the screen still builds its views.
		setUTPageName("Page_Contacts");
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mContext = this;
		
		isShowShare = false;
		
		// Reads the item fields from the extras. The outer catch logs any exception and keeps
		// whatever fields were already set.
		Intent mIntent = this.getIntent();
		if (mIntent != null) {
			try {
				Bundle extraBundle = mIntent.getExtras();
				if (extraBundle != null) {
					itemDescription = extraBundle.getString("itemDescription");
					checkItemPic(extraBundle.getString("itemPic"));
					shareLink = extraBundle.getString("itemUrl");
					itemId = extraBundle.getString("itemId");
					itemType = extraBundle.getString("itemType");
					shareId = extraBundle.getString("shareId");
					businessId = extraBundle.getString("businessId");
					String extendInfo = extraBundle.getString("extendInfo");
                    if (!TextUtils.isEmpty(extendInfo)) {
                    	// The extra is a JSON object string; the parsed object is cast unchecked
                    	// to a string map.
                    	this.extendInfo = (Map) JSON.parse(extendInfo);
                    }

                    // Prepares global share content from the originalData extra when it is
                    // present. This inner catch stops a parse failure from skipping the logging
                    // and the rest of onCreate.
                    try {
                        String sharePkg = extraBundle.getString("originalData");
                        if (!TextUtils.isEmpty(sharePkg)) {
                            TBShareLog.b(TAG, "set TBShareContent : originalData!=null");
                            TBShareContent globalShareContent = ShareDataParser.a(sharePkg);
                            if (globalShareContent != null) {
                                ShareApi.getInstance().registerShortenAdapter(new TBShareShortenURLService());
                                WeakReference<Activity> activity = ClipUrlWatcherControl.q().getActivityRef();
                                TBShareContentContainer.getInstance().prepareContent(activity, globalShareContent);
                            }
                        } else {
                            TBShareLog.b(TAG, "set TBShareContent : originalData=null");
                        }

                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        TBShareLog.b(TAG, "set TBShareContent err: " + throwable.getMessage());
                    }
                }
				
				
			} catch (Exception e) {
				e.printStackTrace();
				TLog.logi(TAG, "ContactsImportActivity get info from intent failed: " + e.getMessage());
			}
		}

		// The layout must be set before initActionBar and the list setup, since both look up views
		// by id.
		setContentView(R.layout.activity_contacts_listview);
		
		initActionBar();
		
		// Creates the controller and the login control now; the login control is started only
		// further down, after the list and the layout listener exist.
		initContactsControl();

		viewFlipper = (ViewFlipper) findViewById(R.id.contacts_frame_flipper);
		viewFlipper.setDisplayedChild(0);

        mHandler = new Handler(this);
        progressLayout = findViewById(R.id.progressLayout);
        alphaOverlay = (TextView) findViewById(R.id.alphaOverlay);
		
		// Adds the header, footer, adapter and scroll listener to the list. showSearchView then
		// reuses the same headView because it is already inflated.
		initContactsListView();
		// 隐藏权限申请框
		showNoPermissionFooter(false);

		showSearchView();

		smsProgress = (TextView) findViewById(R.id.sms_progress);
		
		mKeyboardMaskRL = (RelativeLayout) findViewById(R.id.rl_keyboard_mask);
		// A tap on the dim mask hides the keyboard and takes the send control out of edit mode.
		mKeyboardMaskRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelContactsKeyboard();
				if (mShareSendControl != null) {
					mShareSendControl.switchEditMode(false);
				}
			}
		});
		
		// Status bar height captured once. It is subtracted below so the height difference counts
		// only the keyboard.
		final int statusHeight = getStatusHeight(this);
		final View decorView = getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				decorView.getWindowVisibleDisplayFrame(r);

				// 虚拟键盘显示时的高度
				int heightDiff = decorView.getRootView().getHeight() - (r.bottom - r.top) - statusHeight;
				// The difference is root height minus visible frame height minus status bar;
				// anything over 100dp counts as the keyboard. Example: root 1920, visible 1000,
				// status 60 gives 860, which is above 300px on a 3x screen, so the keyboard counts
				// as shown.
				boolean isKeyboardShow = heightDiff > ContactsUiUtils.DensityHelper.dpToPx(mContext, 100);
				// Only on a change of keyboard state is the convenient pop-up closed; when the
				// keyboard hides, edit mode is also left.
				if (oldKeyboardVisible != isKeyboardShow) {
					if (mShareSendControl != null) {
						mShareSendControl.closeConvenientPop();
						if (!isKeyboardShow) {
							mShareSendControl.switchEditMode(false);
						}
					}
					oldKeyboardVisible = isKeyboardShow;
				}

				if (isKeyboardShow) {
                    TLog.logd(TAG, "keyboard show");
					if (donotShowKeyBoardMask == false) {
						// change in heightDiff
						int heightDetla = previousHeight - (r.bottom - r.top);
						// The mask appears only when the visible height shrank by more than 100dp
						// since the last pass, that is, when the keyboard has just opened. It is
						// hidden when the visible area grew.
						if (previousHeight != 0 && heightDetla > ContactsUiUtils.DensityHelper.dpToPx(mContext, 100)) {
                            mKeyboardMaskRL.setVisibility(View.VISIBLE);
						} else if (previousHeight < r.bottom - r.top) {
                            mKeyboardMaskRL.setVisibility(View.GONE);
						}
					} else {
                        mKeyboardMaskRL.setVisibility(View.GONE);
					}
				} else {
					TLog.logi(TAG, "keyboard hide");
					// When the keyboard hides, the mask stays if the send control is still in EDIT
					// float mode.
					if (mShareSendControl == null
							|| mShareSendControl.getFloatMode() != ContactsShareSendControl.FloatMode.EDIT) {
                        mKeyboardMaskRL.setVisibility(View.GONE);
					}
				}
                /** 记下当前可见区域高度 */
				previousHeight = r.bottom - r.top;
			}
		});

		
		// Starting login begins the contact loading; its callbacks may arrive before the send
		// control below is wired.
		if (loginControl != null) {
			loginControl.start();
		}
		
		// The send control must be found before its inner SwipeListener instance is attached to
		// the list.
		mShareSendControl = (ContactsShareSendControl) findViewById(R.id.sharesend_control);
		mContactsListView.setSwipeListener(mShareSendControl.new SwipeListener());
		sendLayoutPlaceHolder = findViewById(R.id.share_send_placeholder);

		// The remark-name business is created lazily here. getRemarkNameInfo also creates it if it
		// is still null.
		if (getRemarkNameBusiness == null) {
			getRemarkNameBusiness = new RemarkNameBusiness(getApplicationContext());
		}
		// 加载控件解耦
		mShareSendControl.setHandleDataInfo(getRemarkNameBusiness);

		mShareSendControl.setOnItemActionListener(new OnItemActionListener() {

			@Override
			public void onSendLayoutChanged(int hh) {
				// The placeholder takes the height of the send layout, so the last list rows can
				// scroll clear of the layout.
				ViewGroup.LayoutParams lp = sendLayoutPlaceHolder.getLayoutParams();
				lp.height = hh;
				sendLayoutPlaceHolder.setLayoutParams(lp);
			}

			@Override
			public void onSubmitClick(String name, String msg) {
				// Submitting stores the name and the message, then starts the share with the
				// current picks.
				ContactsImportActivity.this.userName = name;
				remark = msg;
				startShare();
			}
		});

		// The send area, the search divider and the letter index stay hidden until some contact
		// data arrives.
		changeComponentVisibility(false);
		// Register broadCast
		registerBroadCastReceiver();
	}

	private void initActionBar() {
		// The support action bar is hidden and a custom title row is used instead. The back icon
		// and the title both run onBack and fall back to onSupportNavigateUp, which calls onBack
		// again before delegating to the superclass.
		getSupportActionBar().hide();
		mTitleTV = (TextView) findViewById(R.id.text_contacts_title);
		mSearchLL = (LinearLayout) findViewById(R.id.search_area);
		mBackUik = (TIconFontTextView) findViewById(R.id.uik_contacts_back);
		if(isShowShare){
			mTitleTV.setText("选择");
		}else{
			mTitleTV.setText("手机联系人");
		}
		mBackUik.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				if(!onBack()){
					onSupportNavigateUp();
				}
			}
		});
		mTitleTV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!onBack()){
					onSupportNavigateUp();
				}
			}
		});
	}
	
	private void initContactsControl() {
		// Controller runs in mode 1 with auto-load on, and this activity receives both the
		// phone-contacts callbacks and the flag callbacks. The login control shares the same
		// controller and reports back through onLoginControlSuccessed.
		shareController = new ContactsShareController(this);
		shareController.setMode(1);
		
		shareController.setAutoLoad(true);
		
		shareController.setPhoneContactsListener((PhoneContactsResultListener) this);
		
		shareController.setTaoFlagListener((TaoFlagGetterListener) this);
		
		loginControl = new ContactsLoginControl(this, isShowShare, shareController);
		loginControl.setListener(this);
	}
	
	
	private void initContactsListView() {
		mContactsListView = (SwipeDetectorListView) findViewById(R.id.contactsListView);
		mContactsListView.setOnItemClickListener(this);
		// Header and footer are inflated only once. showSearchView and changeComponentVisibility
		// both depend on this same headView.
		if (headView == null)
			headView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.contacts_head, null);
		if (footerView == null)
			footerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.contacts_no_permission_layout, null);

		mShareView = (LinearLayout) headView.findViewById(R.id.shareView);
		mContactsHeaderLL = (LinearLayout) headView.findViewById(R.id.ll_contacts_header);
		
		if (isShowShare) {
			mShareView.setVisibility(View.VISIBLE);
			mHeaderHeight = ContactsUiUtils.DensityHelper.dpToPx(this, 130.5f);
		} else {
			mShareView.setVisibility(View.GONE);
			mHeaderHeight = ContactsUiUtils.DensityHelper.dpToPx(this, 44.0f);
		}
		

		// The header is added before setAdapter. It makes list position 1 the first data row,
		// which is why setSelection calls elsewhere add 1.
		mContactsListView.addHeaderView(headView);
		mContactsListView.addFooterView(footerView);

		// The adapter starts with no data; the load callbacks fill it later.
		mContactAdapter = new ContactsListAdapter(this, null);
		mContactsListView.setAdapter(mContactAdapter);

		// 这两个变化值 被监听回掉函数使用
		final int titleFadeEnd = mHeaderHeight - ContactsUiUtils.DensityHelper.dpToPx(this, 8);
		// The title fades out over the scroll range 0 to titleFadeEnd, and the search bar fades in
		// from titleFadeEnd to searchStart. Example: a 44dp header at 3x is 132px, so the title
		// fades over 0 to 108 and the search bar over 108 to 132.
		final int searchStart = mHeaderHeight;

		ListScrollDistanceCalculator scrollListener = new ListScrollDistanceCalculator();
		// 设置最大隐藏的高度 headheight
		scrollListener.setThreshold(mHeaderHeight);

		scrollListener.setScrollDistanceListener(new ListScrollDistanceCalculator.ScrollDistanceListener() {

			@SuppressLint("NewApi")
			@Override
			public void onScrollDistanceChanged(int delta, int dist) {
				
				// During a search with the header hidden, dist is pinned at searchStart so the
				// search bar stays fully shown.
				if(mInSearchMode == 1) {
					if(mContactsHeaderLL.getVisibility() == View.GONE) {
						dist = searchStart;
					}
				}
				
				// 滑动到底部了，并且处在底部滑动的模式下，搜索框不动
				if (mInSearchMode == 0 && isSpecialEditMode) {
					dist = searchStart;
				}
				// 滑动到底部了，并且处在非底部模式，则从收起状态滑动到该模式
				if (mInSearchMode == 0 && hasArrivedBottomEdge()) {
					// At the bottom edge in mode 0, a shorter distance is raised to searchStart,
					// so a list too short to scroll far still shows the search bar.
					if (Math.abs(dist) < searchStart) {
						dist = searchStart;
					}
				}

				// 搜索
				fadeInOutAnimaByScroll(mTitleTV, 0, titleFadeEnd, Math.abs(dist), true);
				// The two fade ranges meet at titleFadeEnd, so the title is fully transparent
				// before the search bar begins to appear.
				fadeInOutAnimaByScroll(mSearchLL, titleFadeEnd, searchStart, Math.abs(dist), false);
				
				// 1.通过手慢慢松开title展开到正常模式，mInSearchMode还是0 ，但是显示已经恢复到正常且滚动到最顶部。此时mInSearchMode清为-1
				if(mInSearchMode == 0 && dist < titleFadeEnd) {
					mInSearchMode = -1;
				}
				
				// A keyboard request from the fake search box is served only once the real search
				// bar is visible, then the request is cleared.
				if(mSearchLL.getVisibility() == View.VISIBLE) {
					if (mIsNeedShowKeyboard) {
						showSearchEditKeyboard();
						mIsNeedShowKeyboard = false;
					}
				}
			}
		});
		// The distance calculator, not this activity, is the list's scroll listener; the
		// activity's own onScroll methods are empty.
		mContactsListView.setOnScrollListener(scrollListener);
	}
	

	/**
	 * 是否已经到列表底部边界
	 */
	public boolean hasArrivedBottomEdge() {
		// Compares the last visible position with the adapter count. Above API 10 it must equal
		// count - 1 exactly, with one added when the share view is shown; on older versions one
		// extra row of margin is allowed. Example: 40 items, no share view, last visible 39 gives
		// true.
		boolean flag = false;
		if (Build.VERSION.SDK_INT > 10) {
			int last = mContactsListView.getLastVisiblePosition();
			if (this.isShowShare) {
				if ((last == mContactAdapter.getCount() + 1 - 1))
					flag = true;
			} else {
				if ((last == mContactAdapter.getCount() - 1))
					flag = true;
			}
		} else {
			int last = mContactsListView.getLastVisiblePosition();
			if (this.isShowShare) {
				if ((last >= mContactAdapter.getCount() + 1 - 2))
					flag = true;
			} else {
				if ((last >= mContactAdapter.getCount() - 2))
					flag = true;
			}
		}
		return flag;
	}
	
	private void intoSpecialEditMode() {
		// Acts only in mode 0 at the bottom edge. It shows the search bar fully, hides the title,
		// serves any pending keyboard request and sets isSpecialEditMode so the scroll listener
		// pins the distance.
		if (mInSearchMode == 0 && hasArrivedBottomEdge()) {
			mTitleTV.setAlpha(0);
			mTitleTV.setVisibility(View.INVISIBLE);
			mSearchLL.setAlpha(1.0f);
			mSearchLL.setVisibility(View.VISIBLE);
			if (mSearchLL.getVisibility() == View.VISIBLE) {
				if (mIsNeedShowKeyboard) {
					showSearchEditKeyboard();
					mIsNeedShowKeyboard = false;
				}
			}
			
			isSpecialEditMode = true;
		}
	}
	
	private void exitSpecialMode() {
		// Undoes the view changes of intoSpecialEditMode. onBack uses this as its first back step.
		if (isSpecialEditMode) {
			mSearchLL.setAlpha(0);
			mSearchLL.setVisibility(View.INVISIBLE);
			mTitleTV.setAlpha(1.0f);
			mTitleTV.setVisibility(View.VISIBLE);
			
			isSpecialEditMode = false;
		}
	}
	
	/**
	 * 根据滑动距离作动画
	 * @param titleView
	 * @param st 起始坐标
	 * @param en 结束坐标
	 * @param distance 距离
	 * @param isFadeOut 是否是消失效果标识符
	 */
	private void fadeInOutAnimaByScroll(View titleView, int st, int en, float distance, boolean isFadeOut) {
		// A null view, or an inverted range where en is below st, leaves everything unchanged.
		// Below the range the view takes its start state and above it its end state.
		if (titleView == null) {
			return;
		}
		
		if (en < st) {
            return;
        }
		
		if (distance < st) {
			if (isFadeOut) {
				titleView.setAlpha(1.0f);
				titleView.setVisibility(View.VISIBLE);
			} else {
				titleView.setAlpha(0);
				titleView.setVisibility(View.INVISIBLE);
			}
			return;
		}
		if (distance > en) {
			if (isFadeOut) {
				titleView.setAlpha(0);
				titleView.setVisibility(View.INVISIBLE);
			} else {
				titleView.setAlpha(1.0f);
				titleView.setVisibility(View.VISIBLE);
			}
			return;
		}
		titleView.setVisibility(View.VISIBLE);
		// Alpha changes linearly across the range. Example: st 108, en 132, distance 126 gives
		// 0.75, and a fade-out view gets 0.25. When en equals st the alpha is 1.0 so there is no
		// division by zero.
		float alpha = en == st ? 1.0f : Math.abs((distance - st) / (en - st));
		if (isFadeOut) {
			alpha = 1.0f - alpha;
		}
		titleView.setAlpha(alpha);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void changeComponentVisibility(boolean flag) {
		// Shows or hides the send area, its placeholder, the search divider and the letter index
		// together; the index view is looked up on first use.
		mShareSendControl.setVisibility(flag ? View.VISIBLE : View.GONE);
		sendLayoutPlaceHolder.setVisibility(flag ? View.VISIBLE : View.GONE);
		headView.findViewById(R.id.search_line).setVisibility(flag ? View.VISIBLE : View.GONE);
		
		if(mRightAlphaListView == null) mRightAlphaListView = (AlphaListView) findViewById(R.id.rightAlphaList);
		mRightAlphaListView.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	private boolean onBack() {
		// Back steps in order: cancel the overlay timer, finish after a successful share, leave
		// special edit mode, clear an active search, hide the keyboard mask, and otherwise finish.
		// Returns true when it handled the event.
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// After a successful share the screen finishes here; the steps below still run.
		if (mIsShareSucceed)
			finish();
		if (isSpecialEditMode) {
			exitSpecialMode();
			return true;
		}
		
		if (mInSearchMode == 1) {
			// Clearing the text fires the text watcher, and searchContacts with an empty key sets
			// mode 0. The mode is then forced to -1 and the full list restored.
			searchText.setText("");
			mInSearchMode = -1;
			mContactAdapter.setData(shareController.getDisplayList());
			mContactAdapter.notifyDataSetChanged();
			InputMethodManager imm = (InputMethodManager) TaoGlobal.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			return true;
		}
		// While the mask is up, back only hides the keyboard. The return value says whether the
		// keyboard was actually hidden.
		if (null != mKeyboardMaskRL && mKeyboardMaskRL.getVisibility() == View.VISIBLE) {
			return cancelContactsKeyboard();
		}
		finish();
		return true;
	}

	@Override
	protected boolean onPanelKeyDown(int featureId, KeyEvent event) {
		// The back key is routed through onBack; events it does not handle go to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (onBack()) {
				return true;
			}
		}
		return super.onPanelKeyDown(featureId, event);
	}
	

	@Override
	public boolean onSupportNavigateUp() {
		// Up navigation is handled by onBack first, and falls through to the superclass only if
		// onBack returns false.
		if (onBack()) {
			return true;
		}
		return super.onSupportNavigateUp();
	}

	private boolean isBackground = false;
	private boolean isShareTimeout = false;

	/**
	 * 记录商品图片
	 * 
	 * @param path
	 */
	private void checkItemPic(String path) {
		if ((path != null) && (path.startsWith("/sdcard/"))) {
			itemPic = path;
		} else {
			itemPic = path;
		}
	}

	@Override
	public void finish() {
		// Always sets result code CONTACTS_LIST_SHOW. The contactsShareResult bundle is attached
		// only after a successful share.
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		bundle.putBoolean("resultStatus", mIsShareSucceed);
		if (mIsShareSucceed) {
			bundle.putString("feedId", mFeedId);
			TLog.logi(TAG, "finish  mFeedId=" + mFeedId);
			StringBuilder userIds = new StringBuilder();
			StringBuilder names = new StringBuilder();
			StringBuilder phones = new StringBuilder();
			if (successList != null && successList.size() > 0) {
				// Each field is followed by a comma, and the last comma is removed afterwards.
				// Example: user ids 11 and 22 become "11,22".
				for (int i = 0; i < successList.size(); i++) {
					userIds.append(successList.get(i).getUserId());
					userIds.append(",");
					names.append(successList.get(i).getName());
					names.append(",");
					phones.append(successList.get(i).getPhone());
					phones.append(",");
				}
				bundle.putString("pushUserId", userIds.deleteCharAt(userIds.length() - 1).toString());
				bundle.putString("pushPhone", phones.deleteCharAt(phones.length() - 1).toString());
				bundle.putString("pushName", names.deleteCharAt(names.length() - 1).toString());
				TLog.logi(TAG, "finish pushUserId=" + userIds.toString() + " pushPhone=" + phones.toString()
						+ "  pushName=" + names.toString());
				// The builders are emptied so the SMS loop below can reuse names and phones.
				userIds.delete(0, userIds.length());
				phones.delete(0, phones.length());
				names.delete(0, names.length());
			}
			// SMS recipients reuse the name and phone builders; no user ids are collected for
			// them.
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
		setResult(CONTACTS_LIST_SHOW, intent);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Index listeners and the controller are released inside a guarded block, so a failure
		// there does not stop the receiver unregister.
		try {
			if (mRightAlphaListView != null) {
				mRightAlphaListView.setContext(null);
				mRightAlphaListView.setOnTouchingLetterChangedListener(null);
			}
			if (shareController != null) {
				shareController.release();
			}
		} catch (Throwable th) {
			TLog.loge(TAG, "free error");
		}

		try {
			// unregisterReceiver throws if the receiver was never registered, so that case is
			// caught and logged.
			unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
			TLog.loge(TAG, "unregisterReceiver error");
		}
		super.onDestroy();

		// Cancels the pending overlay timer so its task cannot post to the handler after destroy.
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (loginControl != null) {
			loginControl.destroy();
		}
		
		mContactAdapter = null;

		try {
			// Open dialogs are dismissed so no window outlives the activity.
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

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Logs the background and success flags before resuming.
		TLog.logi(TAG, "onResume isBackground=" + isBackground + "  mIsShareSucceed=" + mIsShareSucceed);
		super.onResume();
		/**
		 * 回到页面时始终隐藏软键盘
		 */
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// The login control is resumed on every return to the screen.
		if(loginControl != null) {
			loginControl.resume();
		}

		// A dialog built while the screen was stopped is shown now. mSegment 1 shows the result
		// dialog; 2 first counts the show and then shows the push-finish dialog. Both flags reset
		// afterwards so the dialog appears only once.
		if (isBackground) {
			if (mSegment == 1) {
				if (shareResultDialog != null) {
					shareResultDialog.show();
				}
			} else if (mSegment == 2) {
				setPushFinishDialogShowTimes();
				if (shareFinishPushDialog != null) {
					shareFinishPushDialog.show();
				}
			}
		}
		mSegment = -1;
		isBackground = false;
	}

	@Override
	protected void onStop() {
		// Marks the screen as in the background so dialogs built meanwhile wait for onResume, and
		// hides the SMS progress text.
		super.onStop();
		isBackground = true;
		if (smsProgress != null && smsProgress.getVisibility() != View.GONE) {
			smsProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * 注册广播接收器
	 */
	private void registerBroadCastReceiver() {
		IntentFilter iFilter = new IntentFilter();
		// Listens only for the banner-click action; onDestroy unregisters the receiver.
		iFilter.addAction(CLICK_SHARE_BANNER_ACTION);
		broadcastReceiver = new ContactsBroadCastReceiver();
		registerReceiver(broadcastReceiver, iFilter);
	}

	private String shortName(String orig) {
		// Null or empty input gives "". Names longer than three characters become the first
		// character, "..." and the last character. Example: "Alexander" gives "A...r", while "Ann"
		// stays as it is.
		if (TextUtils.isEmpty(orig))
			return "";

		int maxLen = 3;
		int realLen = orig.length();
		if (realLen > maxLen) {
			return orig.substring(0, 1) + "..." + orig.substring(realLen - 1);
		}
		return orig;
	}

	/**
	 * Current picks in selection order, at most five; the list is created on the first row click.
	 */
	private ArrayList<ContactMember> mSelectedContacts;
	/**
	 * Short names of the picks joined with 、. It is appended on each add and rebuilt from scratch
	 * on each removal.
	 */
	private StringBuilder selectedName;
	private ContactsShareSendControl mShareSendControl;
	private AlphaListView mRightAlphaListView;
	private BroadcastReceiver broadcastReceiver = null;

	public void removeSelectedContact(ContactMember object) {
		// Ids below getContactsStartIndex are rows of the recent-contacts block; ids at or above
		// it belong to the main list. The member and its twin row in the other block are
		// unselected, then the matching pick is dropped and the send control updated.
		int headCount = shareController.getContactsStartIndex();
		object.setIsSelected(false);
		// Each twin lookup is bounds-checked against the display list before that row is
		// unselected.
		if (object.getId() >= headCount) {
			TBS.Page.ctrlClicked(CT.Button, "ContactsCancel");

			// 如果有在最近联系人面板中，同时标记
			if (object.getRecentId() > 0 && object.getRecentId() < shareController.getDisplayList().size()) {
				shareController.getDisplayList().get(object.getRecentId())
						.setIsSelected(false);
			}
		} else {
			TBS.Page.ctrlClicked(CT.Button, "RecentContactsCancel");
			TBS.Page.ctrlClicked(CT.Button, "ContactsCancel");
			// 1.如果取消用户存在于selectList中，设置为未被选中
			if (object.getContactId() >= headCount && object.getContactId() < shareController.getDisplayList().size()) {
				shareController.getDisplayList().get(object.getContactId()).setIsSelected(false);
			}
		}
		mContactAdapter.notifyDataSetChanged();

		// The scan re-appends the names of picks before the removed one, and the second loop
		// appends the rest. Example: picks A, B, C with B removed gives "A" from the first loop
		// and "、C" from the second, so "A、C".
		selectedName.delete(0, selectedName.length());
		int i = 0;
		while (i < mSelectedContacts.size()) {
			if (mSelectedContacts.get(i).getId() == object.getId()) {
				mSelectedContacts.remove(i);// 当取消者为发送区域用户时
				break;
			} else {// 当取消者在最近联系人中
				int recentId = mSelectedContacts.get(i).getRecentId();
				int contactId = mSelectedContacts.get(i).getContactId();
				// A pick with a recent id is matched by that id; otherwise it is matched by its
				// contact id within the main-list range. This finds the same person even when
				// selected from the other block.
				if (recentId > -1) {
					if (recentId == object.getId()) {
						mSelectedContacts.remove(i);
						break;
					}
				} else {
					if (contactId >= headCount && contactId == object.getId()) {
						mSelectedContacts.remove(i);
						break;
					}
				}

				if (i > 0) {
					selectedName.append("、");
				}
				selectedName.append(shortName(mSelectedContacts.get(i).getName()));
				i++;
			}
		}
		while (i < mSelectedContacts.size()) {
			if (i > 0) {
				selectedName.append("、");
			}
			selectedName.append(shortName(mSelectedContacts.get(i).getName()));
			i++;
		}
		mShareSendControl.removeContactUser(object);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
		// The keyboard is hidden first, then the click is handled by the adapter view's id:
		// contact rows or letter-index rows.
		cancelContactsKeyboard();
		if (adapterview.getId() == R.id.contactsListView) {
			int headCount = shareController.getContactsStartIndex();
			if (mSelectedContacts == null) {
				mSelectedContacts = new ArrayList<ContactMember>();
			}

			if (selectedName == null) {
				selectedName = new StringBuilder();
			}

			// Header and footer rows report id -1 from the header-wrapping adapter, so they are
			// ignored.
			if (id >= 0) {
				ContactMember object = null;
				// Modes -1 and 0 index into the display list and skip letter-divider rows; mode 1
				// indexes into the search results.
				if (mInSearchMode == -1 || mInSearchMode == 0) {
					if (shareController.getDisplayList().size() <= id)
						return;
					object = shareController.getDisplayList().get((int) id);
					if (object.getIsAlpha())
						return;
				} else if (mInSearchMode == 1) {
					if (mSearchResultList == null || mSearchResultList.size() < 1 || id >= mSearchResultList.size()) {
						return;
					}
					object = mSearchResultList.get((int) id);
				}
				if (object == null) {
					return;
				}

				boolean isSelected = object.getIsSelected();
				int objectId = object.getId();
				if (!isSelected) {// 如果未被选中，加入到被选中列表中，并更新选中数量
					// Allows at most five picks. A sixth shows a toast and changes nothing.
					if (mSelectedContacts.size() < 5) {
						object.setIsSelected(!isSelected);
						mSelectedContacts.add(object);
						if (mSelectedContacts.size() > 1) {
							selectedName.append("、");
						}
						selectedName.append(shortName(object.getName()));

						// The twin row is marked as well, so the person looks selected in both the
						// recent block and the main list.
						if (objectId >= headCount) {
							TBS.Page.ctrlClicked(CT.Button, "ContactsSelect");

							int recentId = object.getRecentId();
							if (recentId > 0 && recentId < shareController.getDisplayList().size()) {
								shareController.getDisplayList().get(recentId)
										.setIsSelected(!isSelected);
							}// 如果这id 不属于最近联系人，有可能被移除了，那么久无法获取该ContactMember对象
						} else {// 如果为最近联系人的话，同时把标题（列表）里的同步更新
							TBS.Page.ctrlClicked(CT.Button, "RecentContactsSelect");
							TBS.Page.ctrlClicked(CT.Button, "ContactsSelect");
							int contactId = object.getContactId();
							if (contactId >= headCount && contactId < shareController.getDisplayList().size()) {
								shareController.getDisplayList().get(contactId).setIsSelected(!isSelected);
							}
						}

						mContactAdapter.notifyDataSetChanged();
						mShareSendControl.addContactUser(object, false);
					} else {
						Toast.makeText(this, "每次最多分享给5位好友", Toast.LENGTH_SHORT).show();
					}

					// The letter index is bound to this activity again on every unselected-row
					// click, whether or not the pick was added.
					mRightAlphaListView = (AlphaListView) findViewById(R.id.rightAlphaList);
					mRightAlphaListView.setContext(this);
					mRightAlphaListView.setOnTouchingLetterChangedListener(ContactsImportActivity.this);
				} else {// 如果被选中，取消选中
					removeSelectedContact(object);
				}
			} // end if (id >= 0)
		} else if (adapterview.getId() == R.id.rightAlphaList) {
			TLog.logi(TAG, "click right alpha 1");

			if (mInSearchMode == 1)
				return;
			String alpha = ((TextView) view).getText().toString();
			TLog.logi(TAG, "click right alpha 2 alpha=" + alpha);

			// The letter row's text maps through the alpha index map, and 1 is added to skip the
			// list header.
			int selectPosition = bindSearch(alpha);
			TLog.logi(TAG, "click right alpha 3 selectPosition=" + selectPosition);

			if (selectPosition >= 0 && selectPosition < shareController.getDisplayList().size()) {
				mContactsListView.setSelection(selectPosition + 1);
			}
		}
	}

	@Override
	public void onLoginControlSuccessed() {
		// Once login succeeds, the remark names are loaded.
		getRemarkNameInfo();
	}

	private void showSearchView() {
		// Wires the search UI. A fake box in the header scrolls the list and enters special edit
		// mode; the real field filters the list on every text change.
		if (headView == null)
			headView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.contacts_head, null);

		View searchfakeView = headView.findViewById(R.id.searchText_fake);
		searchfakeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard request is deferred; the scroll listener or intoSpecialEditMode
				// shows it once the search bar is visible.
				mIsNeedShowKeyboard = true;
				// Scrolls over 300ms until position 1, the first row after the header, is at the
				// top.
				mContactsListView.smoothScrollToPositionFromTop(1, 0, 300);
				TBS.Page.ctrlClicked(CT.Button, "UseContactsSearch");
				if (mInSearchMode == -1) {
					mInSearchMode = 0;
				}
				intoSpecialEditMode();
			}
		});
		headView.findViewById(R.id.search_line).setVisibility(View.VISIBLE);

		searchText = (EditText)findViewById(R.id.searchText);

		searchText.clearFocus();// 去焦点
		searchText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				return false;
			}
		});
		searchText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TLog.logi(TAG, "click searchText");
				// 设置光标显示和获取焦点
				searchText.setCursorVisible(true);
				searchText.setFocusableInTouchMode(true);
				showContactsKeyboard();
				TBS.Page.ctrlClicked(CT.Button, "UseContactsSearch");
			}
		});
		searchText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
			}
		});
		searchText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				return false;
			}

		});
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// Empty text brings the mask back over the list. Any text hides it and sets
				// donotShowKeyBoardMask so the layout listener does not show it again.
				if (TextUtils.isEmpty(charSequence)) {
					donotShowKeyBoardMask = false;
					mKeyboardMaskRL.setVisibility(View.VISIBLE);
				} else {// 搜索出东西来的时候
					donotShowKeyBoardMask = true;
					mKeyboardMaskRL.setVisibility(View.GONE);
				}
				searchContacts(charSequence.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}

	/**
	 * Message code for the overlay timer, set to 5 in the constructor.
	 */
	private final int TIME_TO_300;

	private void timeFor300(final String resString) {
		// Schedules one overlay message 500ms after a letter press, and only if no timer is
		// already running. handleMessage cancels both timer and task when that message arrives.
		if (timer == null) {
			timer = new Timer();
			if (task == null) {
				task = new TimerTask() {
					// Runs on the timer thread, so the letter reaches the main thread through
					// mHandler.
					public void run() {
						Message message = new Message();
						message.what = TIME_TO_300;
						Bundle bundle = new Bundle();
						bundle.putString("ALPHA", resString);
						message.setData(bundle);
						mHandler.sendMessage(message);
					}
				};
				timer.schedule(task, 500, 1000);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Handles only TIME_TO_300. It stops the timer and then fades the overlay in over 300ms
		// with the pressed letter; an empty or missing letter skips the fade. Always returns true.
		if (msg.what == TIME_TO_300) {
			String alpha = msg.getData().getString("ALPHA");
			if (task != null) {
				task.cancel();
				task = null;
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (alpha == null || alpha.isEmpty())
				return true;
			if (alphaOverlay != null) {
				ValueAnimator oa = ObjectAnimator.ofFloat(alphaOverlay, "alpha", 0.0f, 1.0f);

				oa.setDuration(300);
				oa.setInterpolator(new AccelerateInterpolator());

				AnimatorSet s = new AnimatorSet();
				s.play(oa);
				s.start();
				alphaOverlay.setAlpha(1.0f);
				alphaOverlay.setText(alpha);
			}
		}
		return true;
	}

	@Override
	public boolean isAlphaIndex(String alpha) {
		// A letter counts as an index entry only if the controller's alpha map holds a position
		// for it.
		return shareController.getAlphaIndexMap().get(alpha) != null;
	}

	@Override
	public void onTouchingLetterDown(String s) {
		// Jumps to the letter's section and schedules the delayed overlay, but only for letters in
		// the index map.
		cancelContactsKeyboard();
		if (shareController.getAlphaIndexMap().get(s) != null) {
			int selectPosition = bindSearch(s);
			if (selectPosition >= 0 && selectPosition < shareController.getDisplayList().size()) {
				mContactsListView.setSelection(selectPosition + 1);// +1是因为head
				timeFor300(s);
			}
		}
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Moving to another letter cancels the pending overlay and shows the new letter at once.
		TLog.logi(TAG, "onTouchingLetterChanged s=" + s);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (task != null) {
			task.cancel();
			task = null;
		}

		if (shareController.getAlphaIndexMap().get(s) != null) {
			TLog.logi(TAG, "onTouchingLetterChanged 1");

			int selectPosition = bindSearch(s);
			TLog.logi(TAG, "onTouchingLetterChanged 2 selectPosition=" + selectPosition);
			if (selectPosition >= 0 && selectPosition < shareController.getDisplayList().size()) {
				TLog.logi(TAG, "onTouchingLetterChanged 3");

				mContactsListView.setSelection(selectPosition + 1);// +1是因为head
				alphaOverlay.setText(s);
				alphaOverlay.setAlpha(1.0f);
			}
		}
	}

	@Override
	public void onTouchingLetterUp(String s) {
		// On release, fades the overlay from its current alpha down to 0 over 300ms, unless it is
		// already fully hidden.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}

		float preAlpha = alphaOverlay.getAlpha();
		TLog.logi(TAG, "onTouchingLetterUp 1: " + preAlpha);

		if (preAlpha != 0.0f) {
			TLog.logi(TAG, "onTouchingLetterUp 2");
			ValueAnimator oa = ObjectAnimator.ofFloat(alphaOverlay, "alpha", preAlpha, 0.0f);

			oa.setDuration(300);
			oa.setInterpolator(new AccelerateInterpolator());

			AnimatorSet s2 = new AnimatorSet();
			s2.play(oa);
			s2.start();
		}

	}

	private int bindSearch(String alpha) {
		TLog.logi(TAG, "bindSearch str=" + alpha);
		// Returns the section's start position in the display list for a letter, or -1 when the
		// map is null or has no entry for that letter.
		int position = -1;
		if (shareController.getAlphaIndexMap() != null) {
			Object position_object = shareController.getAlphaIndexMap().get(alpha);
			TLog.logi(TAG, "bindSearch id=" + position_object);
			if (position_object != null) {
				position = (Integer) position_object;
			}
		}
		return position;
	}
	
	private String getPhoneSeperateString() {
		// Separator for joining several SMS recipients: a comma on the two manufacturers matched
		// here, a semicolon on all others.
		if (Build.MANUFACTURER.equalsIgnoreCase("Samsung") || Build.MANUFACTURER.equalsIgnoreCase("Sony"))
			return ",";
		return ";";
	}

	private boolean mIsNeedShowKeyboard = false;

	@Override
	public void onScroll(AbsListView abslistview, int first, int visibility, int end) {
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
	}
	
	/**
	 * 显示手机联系人
	 */
	private void showContacts() {
		// Returns early when there are no contacts. A missing adapter is built from
		// getContactList; an existing adapter is given getDisplayList.
		if (shareController.getContactList() == null || shareController.getContactList().size() < 1)
			return;
		if (mContactAdapter == null) {
			mContactAdapter = new ContactsListAdapter(this, shareController.getContactList());
			mContactsListView.setAdapter(mContactAdapter);
		} else {
			mContactAdapter.setData(shareController.getDisplayList());
		}
		mContactAdapter.notifyDataSetChanged();
	}
	
	
	private void showPartialContacts(List<ContactMember> partialContacts) {
		// Appends each non-empty batch to partialContactsList and shows the running total. It also
		// reveals the send area and the letter index.
		if (partialContacts == null || partialContacts.size() < 1)
			return;
		
		changeComponentVisibility(true);
		
		partialContactsList.addAll(partialContacts);
		
		if (mContactAdapter == null) {
			mContactAdapter = new ContactsListAdapter(this, partialContactsList);
			mContactsListView.setAdapter(mContactAdapter);
		} else {
			mContactAdapter.setData(partialContactsList);
		}
		mContactAdapter.notifyDataSetChanged();
	}

	private void showAlphaList() {
		// 右侧字母列表控制
		mRightAlphaListView = (AlphaListView) findViewById(R.id.rightAlphaList);
		// Binds this activity to the letter index and makes the index visible.
		mRightAlphaListView.setContext(this);
		mRightAlphaListView.setOnTouchingLetterChangedListener(this);
		mRightAlphaListView.setVisibility(View.VISIBLE);
	}
	
	
	private void showSearchEditKeyboard() {
		// 设置光标显示和获取焦点
		searchText.setCursorVisible(true);
		searchText.setFocusable(true);
		searchText.setFocusableInTouchMode(true);
		searchText.requestFocus();
		// Focuses the search field, then toggles the soft keyboard after 100ms through a new
		// main-thread handler.
		Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) searchText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		};
		handler.postDelayed(runnable, 100);
	}
	
	private void showContactsKeyboard() {
		try{
			// Asks the input method to show the keyboard for the decor window; exceptions are
			// printed.
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.showSoftInputFromInputMethod(view.getWindowToken(), 0);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean cancelContactsKeyboard() {
		// Hides the keyboard using the decor view's token. Returns true only if it was hidden, and
		// false when there is no decor view or an exception occurs.
		boolean result = false;
		try{
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		        result = inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public void onStarted() {
		// Loading has started, so the progress layout is shown.
		onDataReceiveStart();
	}

	@Override
	public void onFinished(String phoneNumber) {
	}

	@Override
	public void onCanceled() {
		// The user declined. The cancel is logged to AppMonitor, the phone data is marked empty,
		// and the authorize footer is shown at full-screen size.
		TLog.logi(TAG, "onCanceled");
		onDataReceiveFinish();
		// 埋点
		AppMonitor.Alarm.commitFail("ContactsShare", "GetContacts", "cancel", "用户取消");
		phoneContactsDataStatus = EMPTY_RESULT;
		showWithoutUserPermission();
	}

	@Override
	public void onFailed() {
		// The load failed, so the no-permission footer with its SMS and settings buttons is shown
		// and progress hidden.
		TLog.logi(TAG, "onFailed 1");
		TBS.Page.ctrlClicked(CT.Button, "RejectContactsList");

		showNoPermissionFooter(true);
		isNoPermission = true;
		onDataReceiveFinish();
	}

	@Override
	public void onSuccessed(ArrayList<ContactMember> contactUserList) {
		// Records the phone status. If the flag data has also reported, NoList is logged when both
		// are empty; otherwise IntoList is logged and the send area revealed.
		if(contactUserList != null && contactUserList.size() > 0) {
			phoneContactsDataStatus = NON_EMPTY_RESULT;
		} else {
			phoneContactsDataStatus = EMPTY_RESULT;
		}
		if (taoFriendsDataStatus != NOT_RETURNED_RESULT) {
			if (phoneContactsDataStatus == EMPTY_RESULT
					&& taoFriendsDataStatus == EMPTY_RESULT) {
				TBS.Adv.ctrlClickedOnPage("Page_Contacts",CT.Button, "NoList");
			} else {
				TBS.Adv.ctrlClickedOnPage("Page_Contacts", CT.Button, "IntoList");
				changeComponentVisibility(true);
			}
		}
		
		// The decision uses the controller's raw list, not the callback argument. Missing raw
		// contacts lead to the no-permission footer.
		if (shareController.getContactsData().getRawContactsList() == null || shareController.getContactsData().getRawContactsList().size() < 1) {
			TBS.Page.ctrlClicked(CT.Button, "RejectContactsList");

			showNoPermissionFooter(true);
			isNoPermission = true;
			onDataReceiveFinish();
			return;
		}
		
		TBS.Page.ctrlClicked(CT.Button, "IntoContacts");
		// 隐藏权限申请框，显示联系人
		showNoPermissionFooter(false);
		isNoPermission = false;
		// Shows the full list with its letter index and hides the progress.
		viewFlipper.setDisplayedChild(0);
		
		showContacts();
		showAlphaList();
		
		onDataReceiveFinish();
	}

	@Override
	public void onPartialFinished(ArrayList<ContactMember> contactUserList) {
		final ArrayList<ContactMember> contacts = contactUserList;
		
		// Posted through mHandler so the views are changed on the main thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				showPartialContacts(contacts);
				onDataReceiveFinish();
			}
		});
	}

	/**
	 * 权限窗口显示
	 * 
	 * @param visible
	 */
	private void showNoPermissionFooter(final boolean visible) {
		// Toggles the footer's permission block. Either way it resets the footer texts and wires
		// the SMS-share and system-settings buttons.
		if (footerView != null) {
			View temp = footerView.findViewById(R.id.ll_no_permission);
			if (temp != null) {
				temp.setVisibility(visible ? View.VISIBLE : View.GONE);
				viewFlipper.setDisplayedChild(0);
			}

			final TextView noPermissionTip = (TextView) footerView.findViewById(R.id.no_permission);
			noPermissionTip.setText(R.string.tb_share_no_permission_tip);

			final Button sendSMSBtn = (Button) footerView.findViewById(R.id.shareBySMS);
			sendSMSBtn.setVisibility(View.VISIBLE);
			sendSMSBtn.setText(R.string.msgshare1);
			sendSMSBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					TBS.Adv.ctrlClickedOnPage("Page_Contacts", CT.Button, "MsgShare");
					// SMS share with no phone number; a count of 0 makes the single-recipient flag
					// false.
					sendMessage(null, false, 0);
				}
			});
			final Button gotoSettingsButton = (Button) footerView.findViewById(R.id.gotoSettings);
			gotoSettingsButton.setText(R.string.contacts_go_settings);
			gotoSettingsButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					TBS.Adv.ctrlClickedOnPage("Page_Contacts", CT.Button, "SettingContacts");
					Intent intent = new Intent("android.settings.SETTINGS");
					gotoSettingsButton.getContext().startActivity(intent);
				}
			});
		}
	}
	
	private void showWithoutUserPermission() {
		// Shows the footer block as a full-screen prompt. Its authorize button records consent and
		// loads the phone contacts again.
		if (footerView != null) {
			View temp = footerView.findViewById(R.id.ll_no_permission);
			if (temp != null) {
				temp.setVisibility(View.VISIBLE);

				int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
				int windowHeight = this.getWindowManager().getDefaultDisplay().getHeight();
				Rect rect = new Rect();
				Window window = getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(rect);
				int statusBarHeight = rect.top;
				// Height is the screen height minus the status bar and 50dp. Example: a 1920
				// screen, a 72 status bar and 150px for 50dp at 3x give 1698.
				int contentSize = windowHeight - statusBarHeight - ContactsUiUtils.DensityHelper.dpToPx(mContext, 50);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(windowWidth,contentSize);
				temp.setLayoutParams(layoutParams);
				viewFlipper.setDisplayedChild(0);
			}

			final TextView noPermissionTip = (TextView) footerView.findViewById(R.id.no_permission);
			noPermissionTip.setText("未授权获取手机联系人列表，是否授权");

			final Button sendSMSBtn = (Button) footerView.findViewById(R.id.shareBySMS);
			sendSMSBtn.setVisibility(View.GONE);
			final Button gotoSettingsButton = (Button) footerView.findViewById(R.id.gotoSettings);
			gotoSettingsButton.setText("授权");
			gotoSettingsButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//获取读取手机联系人列表权限埋点
					ContactUtils.recordUserUploadTag(mContext, ShareBizAdapter.getInstance().getLogin().getUserId(), true);
					shareController.getPhoneContacts(ContactsImportActivity.this);
				}
			});
		}
	}
	
	private void onDataReceiveStart() {
		// Finds the progress view on first use, then shows it.
		if(progressLayout == null) {
			progressLayout = findViewById(R.id.progressLayout);
		}
		if(progressLayout != null) {
			progressLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void onDataReceiveFinish() {
		// Finds the progress view on first use, then hides it.
		if(progressLayout == null) {
			progressLayout = findViewById(R.id.progressLayout);
		}
		if(progressLayout != null) {
			progressLayout.setVisibility(View.GONE);
		}		
	}
	
	private View progressLayout;
	
	@Override
	public boolean isLoginRequired() {
		return false;
	}

	private Dialog shareFinishPushDialog;
	private Dialog shareResultDialog;
	
	
	
	/**
	 * 根据关键字搜索联系人
	 * */
	private void searchContacts(String key) {
		// Matches case-insensitively on name, its simple pinyin, friend name and its pinyin, over
		// main-list rows from getContactsStartIndex and skipping letter rows. An empty key
		// restores the full list in mode 0.
		if (shareController.getDisplayList() == null || shareController.getDisplayList().size() < 1)
			return;
		if(key==null || key.isEmpty()){
			mInSearchMode = 0;
			mContactAdapter.setSearchMode(false);
			mContactsHeaderLL.setVisibility(View.VISIBLE);
			mContactAdapter.setData(shareController.getDisplayList());
			mContactAdapter.notifyDataSetChanged();
			// Selecting position 1 scrolls the first row after the header to the top.
			mContactsListView.setSelection(1);
			showNoPermissionFooter(isNoPermission);
			return;
		}

		showNoPermissionFooter(false);
		// 转小写
		String lowerKey = key.toLowerCase();
		mInSearchMode = 1;
		mContactsHeaderLL.setVisibility(View.GONE);
		if (mSearchResultList == null) {
			mSearchResultList = new ArrayList<ContactMember>();
		} else {
			mSearchResultList.clear();
		}
		mContactAdapter.setSearchMode(true);
		// Starting at the contacts start index keeps recent-contact rows out of the results, so
		// each person appears once.
		int start = shareController.getContactsStartIndex();
		for (int i = start; i < shareController.getDisplayList().size(); i++) {
			ContactMember tempUser = shareController.getDisplayList().get(i);
			if(tempUser.getIsAlpha()) continue;
			if (tempUser.getName() != null)
				if (tempUser.getName().toLowerCase().contains(lowerKey)
						|| Pinyin.getSimplePinyin(tempUser.getName()).toLowerCase().contains(lowerKey)
						|| (tempUser.getTaoFriendName() != null && (tempUser.getTaoFriendName().toLowerCase().contains(lowerKey)
								|| Pinyin.getSimplePinyin(tempUser.getTaoFriendName()).toLowerCase().contains(lowerKey)))) {
					mSearchResultList.add(tempUser);
				}
		}
			
		mContactAdapter.setData(mSearchResultList);
		mContactAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 选择联系人，发送邀请短信
	 * 
	 * @param phoneNumber
	 */
	private void sendMessage(String phoneNumber, boolean isAllContacts, int nosendcnt) {

		// Shows SMS progress and builds the item URL once, then appends the type and share id. The
		// URL and description go to ShortUrlAndSendMessage, whose finish callback closes the
		// screen.
		if (isAllContacts) {
			smsProgress.setText(getResources().getString(R.string.contacts_all_sms_progress_tip));
		} else {
			smsProgress.setText(getResources().getString(R.string.contacts_part_sms_progress_tip));
		}
		smsProgress.setVisibility(View.VISIBLE);

		// The single-recipient flag is true only when exactly one recipient needs SMS.
		boolean isSingle = nosendcnt == 1;
		
		if (TextUtils.isEmpty(itemUrl)){
			itemUrl = ShareUrlBuilder.buildItemUrl(businessId, shareLink);
		}

		String baseUrl = ShareUrlBuilder.appendItemType(itemUrl, itemType);
		String notificationurl = ShareUrlBuilder.appendShareId(baseUrl, shareId, isSingle);
		// When appending the share id gives an empty result, the URL with only the type appended
		// is used.
		if (TextUtils.isEmpty(notificationurl)) 
			notificationurl = baseUrl;
		
		ShortUrlAndSendMessage shortUrlAndSendMessage = new ShortUrlAndSendMessage(phoneNumber, notificationurl, itemDescription);
		shortUrlAndSendMessage.setSMSListener(new ShortUrlAndSendMessage.SMSListener() {
			@Override
			public void onSMSFinish() {
				finish();
			}
		});
		shortUrlAndSendMessage.execute();
	}

	public void startShare() {

		// Shows progress and sends the current picks with name, remark and msgType. The listener
		// routes the reply to sendShareSuccess or sendShareError.
		onDataReceiveStart();
		
		ContactsSendShareBusiness.SendShareListener sendShareListener = new ContactsSendShareBusiness.SendShareListener() {
			public void onShareSuccess(ComTaobaoMclContactsSendshareResponseData reponseData) {
				sendShareSuccess(reponseData);
			}
			
			public void onShareError() {
				sendShareError();
			}
		};
		ContactsSendShareBusiness contactsSendShareBusiness = new ContactsSendShareBusiness(mContext, shareController, sendShareListener);
		contactsSendShareBusiness.send(mSelectedContacts, userName, remark, msgType);
		mIsShareSucceed = false;
		
		//补充邀请好友字段
		sendMap = contactsSendShareBusiness.getSendMap();
		// sendMap is read right after send and replaced by an empty map if null, so
		// showShareFinishDialog can look up picks by user id.
		if (sendMap == null) {
			sendMap = new HashMap<String, ContactMember>();
		}
	}
	
	private HashMap<String, ContactMember> sendMap = null;
	
	private void sendShareSuccess(ComTaobaoMclContactsSendshareResponseData reponseData) {
		// Branches on counts: nothing delivered and nothing to text gives a toast and finish; SMS
		// only texts everyone; delivery only opens a chat or toasts; both shows the result dialog.
		onDataReceiveFinish();
		
		// With the timeout flag set, the reply is dropped and the flag cleared.
		if(isShareTimeout) {
			isShareTimeout = false;
			return;
		}
		
		// A null reply still counts as success. It hands off to the friends provider's chat with
		// the current contacts when a provider exists.
		if (reponseData == null) {
			mIsShareSucceed = true;
			if (ShareBizAdapter.getInstance().getFriendsProvider() != null) {
				ShareBizAdapter.getInstance().getFriendsProvider().goChatWithCurContacts(this);
			}
			return;
		}
		
		mFeedId = reponseData.getFeedId();
		if (getRemarkNameBusiness != null) {
			getRemarkNameBusiness.saveFriendInfo(reponseData.getFriendInfo());
		}
		
		mIsShareSucceed = true;
		TLog.logi(TAG, "onsuccess SEND_SHARE mFeedId=" + mFeedId + " mIsShareSucceed=" + mIsShareSucceed);
		int sendSuccessCount = reponseData.getSendSuccessList() != null ? reponseData.getSendSuccessList().length : 0;
		int needMsgCount = reponseData.getNeedSendMsgList() != null ? reponseData.getNeedSendMsgList().length : 0;
		int friendListCount = reponseData.getFriendList() != null ? reponseData.getFriendList().length : 0;
		TLog.logi(TAG, "onSuccess SEND_SHARE successcount=" + String.valueOf(sendSuccessCount)
				+ " need msg send count=" + String.valueOf(needMsgCount) + " friendlist count="
				+ String.valueOf(friendListCount) + "mFeedId=" + mFeedId);
		String separateString = getPhoneSeperateString();
		String sendMessageNames = null;

		String sendMessageNumbers = null;
		if (needMsgCount > 0) {
			needMsgList = new ArrayList<ShareResultMember>();
			needMsgList.addAll(Arrays.asList(reponseData.getNeedSendMsgList()));
			StringBuilder haveAppNames = new StringBuilder();
			StringBuilder haveAppNumbers = new StringBuilder();
			// Names are joined with 、 and numbers with the device separator. Example: phones 111
			// and 222 on a semicolon device give "111;222".
			for (int index = 0; index < needMsgCount; index++) {
				if (index > 0) {
					haveAppNames.append("、");
					haveAppNumbers.append(separateString);
				}
				haveAppNames.append(needMsgList.get(index).getName());
				haveAppNumbers.append(needMsgList.get(index).getPhone());
			}
			sendMessageNames = haveAppNames.toString();
			sendMessageNumbers = haveAppNumbers.toString();
			TLog.logi(TAG, "smsPhone=" + sendMessageNumbers + "  smsName=" + sendMessageNames);
		}
		// Count subtracted from the delivered count for the NoFriendShare event. Example: 3
		// delivered and a tf array of 1 log nums=2.
		int tfCount =  (reponseData.getTf() != null && reponseData.getTf().length > 0) ? reponseData.getTf().length : 0;
		if (sendSuccessCount > 0) {
			successList = new ArrayList<ShareResultMember>();
			successList.addAll(Arrays.asList(reponseData.getSendSuccessList()));
			TLog.logi(TAG, "onSuccess SEND_SHARE successList=" + successList);
			
			TBS.Adv.ctrlClicked(CT.Button, "NoFriendShare", "nums=" + (sendSuccessCount - tfCount));
		}
		if ((sendSuccessCount == 0) && (needMsgCount == 0)) {
			Toast.makeText(getApplicationContext(), "分享完成", Toast.LENGTH_SHORT).show();
			finish();
		} else if (sendSuccessCount == 0 && needMsgCount > 0) {
			isBackground = false;
			if (isBackground) {
				mSegment = 3;
				Toast.makeText(getApplicationContext(), "分享完成，需全部短信发送", Toast.LENGTH_SHORT).show();
			}
			TBS.Adv.ctrlClicked(CT.Button, "ContactsMsgShare", "msgnums=" + needMsgCount ,"pushnums=" + sendSuccessCount);
			sendMessage(sendMessageNumbers, true, needMsgCount);
		} else if (sendSuccessCount > 0 && needMsgCount == 0) {
			onDataReceiveFinish();
			
			TBS.Adv.ctrlClicked(CT.Button, "ContactsAppShare", "msgnums=" + needMsgCount , "pushnums=" + sendSuccessCount);

			// A chat opens only when exactly one friend and one delivery were reported.
			if (friendListCount == 1 && sendSuccessCount == 1 && needMsgCount == 0) {
				goChat(successList.get(0));
			} else {
				Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		} else {
			TBS.Adv.ctrlClicked(CT.Button, "ContactsPartMsgShare", "msgnums=" + needMsgCount, "pushnums=" + sendSuccessCount);
			
			showShareFinishDialog(successList, sendMessageNames, sendMessageNumbers, needMsgCount);
		}
	}
	
	private void goChat(ShareResultMember r) {
		TBS.Page.ctrlClicked(CT.Button, "GotoChat");
		Bundle bundle = new Bundle();
		
		// Types 2 and 4 open the chat by conversation code; other types open it by numeric user id
		// and nick. Long.valueOf throws NumberFormatException when that id is not numeric.
		if (String.valueOf(2).equals(r.getType()) || String.valueOf(4).equals(r.getType())) {
			bundle.putString("conversation_code", r.getUserId());
		} else {
			bundle.putLong("amp_uid", Long.valueOf(r.getUserId()));
			bundle.putString("amp_displayname", r.getUserNick());
		}
		Nav nav = Nav.a(TaoGlobal.getContext());
		nav.a(bundle);
		// The chat URL comes from the friends provider, and the screen finishes after navigating.
		nav.b(ShareBizAdapter.getInstance().getFriendsProvider().getChatActivityUrl());
		finish();
	}

	private void sendShareError() {
		// Hides progress and clears the timeout flag; the picks are left as they were.
		onDataReceiveFinish();
		if (isShareTimeout) {
			isShareTimeout = false;
		}
	}
	
	private class ContactsBroadCastReceiver extends BroadcastReceiver {
		/**
		 * Finishes the screen when the banner-click broadcast arrives.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (CLICK_SHARE_BANNER_ACTION.equals(action)) {
				finish();
			}
		}
	}

	private int getStatusHeight(Context context) {
		// Uses the top of the visible frame. When that is 0, it reads status_bar_height from the
		// internal R class through reflection; if the lookup fails it stays 0.
		Rect frame = new Rect();
		((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object dimenInstance = c.newInstance();
				Field field = c.getField("status_bar_height");
				int resId = Integer.parseInt(field.get(dimenInstance).toString());
				statusBarHeight = context.getResources().getDimensionPixelSize(resId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

	@Override
	public void onTaoFlagInfoReceived(int requestType) {
		// Request type 0 sets the friend status from the display list and runs the same
		// both-reported check as onSuccessed, then shows the index. Every request type refreshes
		// the adapter.
		TLog.logi("onTaoFlagInfoReceived", "requestType=" + requestType);
		if (requestType == 0) {
			if (shareController.getDisplayList() == null || shareController.getDisplayList().size() <= 0) {
				taoFriendsDataStatus = EMPTY_RESULT;
				TLog.logi("onTaoFlagInfoReceived", "EMPTY_RESULT");
			} else {
				taoFriendsDataStatus = NON_EMPTY_RESULT;
				TLog.logi("onTaoFlagInfoReceived", "NON_EMPTY_RESULT");
			}

			if (phoneContactsDataStatus != NOT_RETURNED_RESULT) {
				if (phoneContactsDataStatus == EMPTY_RESULT
						&& taoFriendsDataStatus == EMPTY_RESULT) {
					TBS.Adv.ctrlClickedOnPage("Page_Contacts",CT.Button, "NoList");
					TLog.logi("onTaoFlagInfoReceived", "3");
				} else {
					TLog.logi("onTaoFlagInfoReceived", "4");
					TBS.Adv.ctrlClickedOnPage("Page_Contacts", CT.Button, "IntoList");
					changeComponentVisibility(true);
				}
			}
			/** 显示右侧字母列表 **/
			showAlphaList();
		}
		/** 手动触发列表更新 */
		notifyWithTaoFlag();
	}
	
	/**
	 * 用淘宝标识数据刷新列表
	 */
	private void notifyWithTaoFlag() {
		// Builds the adapter if it is missing, otherwise gives it the latest display list, then
		// redraws.
		if (mContactAdapter == null) {
			mContactAdapter = new ContactsListAdapter(this, shareController.getDisplayList());
			mContactsListView.setAdapter(mContactAdapter);
		} else {
			mContactAdapter.setData(shareController.getDisplayList());
		}
		if (mContactAdapter != null){
			mContactAdapter.notifyDataSetChanged();
		}
	}
	
	private void setPushFinishDialogShowTimes() {
		// Adds one to a show counter in private preferences; apply writes it asynchronously.
		SharedPreferences prefs = getSharedPreferences("push_finish_dialog", Context.MODE_PRIVATE);
		int times = prefs.getInt("show_times", 0);
		times += 1;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("show_times", times);
		editor.apply();
	}

	private int getPushFinishDialogShowTimes() {
		// Reads the same counter, which is 0 when it has never been set.
		SharedPreferences prefs = getSharedPreferences("push_finish_dialog", Context.MODE_PRIVATE);
		int times = prefs.getInt("show_times", 0);
		return times;
	}
	
	private void  getRemarkNameInfo() {
		// Creates the remark business if needed, then starts loading the remark names.
		if (getRemarkNameBusiness == null) {
			getRemarkNameBusiness = new RemarkNameBusiness(getApplicationContext());
		}
		getRemarkNameBusiness.loadRemarkNames();
	}
	
	private RemarkNameBusiness getRemarkNameBusiness;
	
	private void showShareFinishDialog(ArrayList<ShareResultMember> shareResultMembers, String msgNames, final String msgNumbers, final int noApp) { 
		// Builds a fresh dialog on each call, with up to four delivered friends in fixed slots and
		// the SMS names. "Finish" closes the screen; "go on" sends the SMS and closes.
		if (shareResultDialog != null) {
			shareResultDialog = null;
		}
		if (shareResultDialog == null) {
			shareResultDialog = new Dialog(ContactsImportActivity.this, R.style.shareFavDialog);
			shareResultDialog.setContentView(R.layout.share_finish_dialog);
			shareResultDialog.setCanceledOnTouchOutside(false);
		}
		final Button finishBtnDialog = (Button) shareResultDialog.findViewById(R.id.finish);
		finishBtnDialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TBS.Page.ctrlClicked(CT.Button, "ClosePartMsgShareTips");
				shareResultDialog.dismiss();
				finish();
			}
		});
		Button goonShareButton = (Button) shareResultDialog.findViewById(R.id.goonshare);
		goonShareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TBS.Page.ctrlClicked(CT.Button, "PartMsgShareNextMsg");
				shareResultDialog.dismiss();
				isBackground = false;
				// The SMS flow starts and the screen finishes immediately.
				sendMessage(msgNumbers, false, noApp);
				finish();
			}
		});
		TextView msgNameDialog = (TextView)shareResultDialog.findViewById(R.id.msgname);
		msgNameDialog.setText(msgNames);
	    TextView dialogTitle = (TextView) shareResultDialog.findViewById(R.id.msgtitle);
	    dialogTitle.setText(noApp + "位好友未检测到淘宝账号，需用短信分享:");
		if (shareResultMembers != null && !shareResultMembers.isEmpty()) {
			TextView titleTxtView = (TextView) shareResultDialog.findViewById(R.id.title);
			titleTxtView.setText(shareResultMembers.size() + "位好友已通过手机淘宝分享成功!");
			if (shareResultMembers.size() > 0) {
				((LinearLayout) shareResultDialog.findViewById(R.id.push_layout11)).setVisibility(View.VISIBLE);
				for(int i=0; i < shareResultMembers.size(); i++) {
					String phone = shareResultMembers.get(i).getPhone();

					String userId = shareResultMembers.get(i).getUserId();// 单聊ID

					String logo = "";
					String type = shareResultMembers.get(i).getType();
					// The avatar comes from sendMap by user id first, then from the photo map by
					// phone; both lookups run only when the photo map exists.
					if (shareController.getPhotoMap() != null) {
						if (!TextUtils.isEmpty(userId)) {
							ContactMember contactMember = sendMap.get(userId);
							if (contactMember != null) {
								logo = contactMember.getUserLogo();
							}
						}
						if (TextUtils.isEmpty(logo) && !TextUtils.isEmpty(phone)) {
							logo = shareController.getPhotoMap().get(phone);
						}
					}

					String realName = shareResultMembers.get(i).getName();
					// An empty reply name falls back to the pick's name from sendMap.
					if (TextUtils.isEmpty(realName) && !TextUtils.isEmpty(userId)) {
						ContactMember contactMember = sendMap.get(userId);
						if (contactMember != null) {
							realName = contactMember.getName();
						}
					}

					ImageView taoTagImageView = null;
					RelativeLayout linearitem = null;
					TUrlImageView friendImageView = null;
					TextView friendNameTextView = null;
					// Slots 0 to 2 fill the first row and slot 3 opens a second row; entries past
					// the fourth get no slot.
					switch (i) {
					case 0:
						linearitem = (RelativeLayout) shareResultDialog.findViewById(R.id.line11);
						linearitem.setVisibility(View.VISIBLE);

						if (!TextUtils.isEmpty(logo)) {
							friendImageView = (TUrlImageView) shareResultDialog.findViewById(R.id.friend_image11);
							friendImageView.setStrategyConfig(ImageTools.strategyConfig);
							friendImageView.setImageUrl(logo);
						}
						friendNameTextView = (TextView) shareResultDialog.findViewById(R.id.select_name11);
						taoTagImageView = (ImageView) shareResultDialog.findViewById(R.id.finish_taoTag11);
						friendNameTextView.setText(realName);
						break;
					case 1:
						linearitem = (RelativeLayout) shareResultDialog.findViewById(R.id.line12);
						linearitem.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(logo)) {
							friendImageView = (TUrlImageView) shareResultDialog.findViewById(R.id.friend_image12);
							friendImageView.setStrategyConfig(ImageTools.strategyConfig);
							friendImageView.setImageUrl(logo);
						}
						friendNameTextView = (TextView) shareResultDialog.findViewById(R.id.select_name12);
						taoTagImageView = (ImageView) shareResultDialog.findViewById(R.id.finish_taoTag12);
						friendNameTextView.setText(realName);
						break;
					case 2:
						linearitem = (RelativeLayout) shareResultDialog.findViewById(R.id.line13);
						linearitem.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(logo)) {
							friendImageView = (TUrlImageView) shareResultDialog.findViewById(R.id.friend_image13);
							friendImageView.setStrategyConfig(ImageTools.strategyConfig);
							friendImageView.setImageUrl(logo);
						}
						friendNameTextView = (TextView) shareResultDialog.findViewById(R.id.select_name13);
						taoTagImageView = (ImageView) shareResultDialog.findViewById(R.id.finish_taoTag13);
						friendNameTextView.setText(realName);
						break;
					case 3:
						((LinearLayout) shareResultDialog.findViewById(R.id.push_layout21)).setVisibility(View.VISIBLE);
						linearitem = (RelativeLayout) shareResultDialog.findViewById(R.id.line21);
						linearitem.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(logo)) {
							friendImageView = (TUrlImageView) shareResultDialog.findViewById(R.id.friend_image21);
							friendImageView.setImageUrl(logo);
						}
						friendNameTextView = (TextView) shareResultDialog.findViewById(R.id.select_name21);
						taoTagImageView = (ImageView) shareResultDialog.findViewById(R.id.finish_taoTag21);
						friendNameTextView.setText(realName);
					}
					if (taoTagImageView != null) {
						// The tag icon shows for types other than 2 and 4.
						if (!String.valueOf(2).equals(type) && !String.valueOf(4).equals(type)) {
							taoTagImageView.setVisibility(View.VISIBLE);
						}else{
							taoTagImageView.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}
		
		// When in the background, the dialog waits for onResume through mSegment 1; otherwise it
		// is logged and shown now.
		if (isBackground) {
			mSegment = 1;
		} else {
			TBS.Page.ctrlClicked(CT.Button, "PartMsgShareSuccess");
			shareResultDialog.show();
		}
	}
	
}
