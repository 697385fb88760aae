/*
 * Shows a contacts screen with a header of up to six configurable entry rows, then subscription
 * accounts grouped under letter titles, plus a side letter index that jumps the list. onCreate
 * parses the header models from a config string, falling back to the built-in default, and
 * onViewCreated starts a remote check that may append a shopping-guide model. init then binds the
 * views and calls refresh, which asks ImbaDataManager for subscriptions. The data callback sorts
 * accounts by first pinyin letter, builds title and item objects into mListData, and records each
 * letter's first position in mAlphabet. mIsInited and mIsDownloading gate refresh, and relation
 * events and group change events trigger further reloads.
 */
package com.taobao.message.business.directory;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.os.TraceCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.android.base.Versions;
import com.taobao.android.nav.Nav;
import com.taobao.message.activity.MsgCenterFriendActivity;
import com.taobao.message.business.directory.imba.ImbaDataManager;
import com.taobao.message.business.directory.imba.MsgCenterSubscribeDataObject;
import com.taobao.message.business.directory.imba.MsgCenterSubscribeTitleDataObject;
import com.taobao.message.business.directory.imba.SubscribeAccount;
import com.taobao.message.business.mtop.guide.MtopTaobaoRetailGuideCheckRequest;
import com.taobao.message.constant.MessageCenterConstant;
import com.taobao.message.group.MsgCenterGroupListActivity;
import com.taobao.message.group.event.GroupChangeEvent;
import com.taobao.message.group.model.MsgCenterFriendTitleDataObject;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.eventbus.Subscribe;
import com.taobao.message.kit.eventbus.ThreadMode;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.PinYinUtil;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.message.ui.adapter.ContactsSubscribeListAdapter;
import com.taobao.message.ui.group.AlphaListView;
import com.taobao.message.ui.model.ContactsListUIModel;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.message.util.ConfigCenterManager;
import com.taobao.message.util.MtopThrowable;
import com.taobao.message.util.TBErrorViewBuilder;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.extend.feature.features.SmoothScrollFeature;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.view.TListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import message.taobao.com.biz_tb_logic.R;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class ContactsListFragment extends Fragment implements AdapterView.OnItemClickListener,AlphaListView.OnTouchingLetterChangedListener {

	private static final String TAG = "contacts_list_fragment";

	/**
	 * Holds the subscription item last tapped in onItemClick.
	 */
	private MsgCenterSubscribeDataObject mChangeItem;
	private View mView;

	private ContactsSubscribeListAdapter mAdapter;
	private LinearLayout mHeaderView;
	private RelativeLayout mFoorView;
	private TUrlImageView mMySubscribeIcon, mMyFocusIcon, mMyContactsIcon, mGroupTalkIcon, mTaoFriendsIcon,mTaoSmallIcon, mShopGuideIcon;
	private TextView mMyFocusTitle, mMyContactsTitle, mGroupTalkTitle, mTaoFriendsTitle, mTaoSmallTitle, mShopGuideTitle;
	private RelativeLayout mMyFocusItemView,mMyContactsItemView,mGroupTalkItemView,mTaoFriendsItemView,mTaoSmallItemView,mShopGuideItemView;
	private View mEmptyView;
	private TListView mRouterListView;
	private TBErrorView mErrorView;
	private ImbaDataManager mImbaDataManager;
	/**
	 * Flat list behind the adapter: letter title objects and subscription objects in display
	 * order. It is replaced in init and cleared and refilled in place on each load.
	 */
	private List<Object> mListData = new ArrayList<>();

	/**
	 * Set by refresh before a fetch and cleared by setDoneState. While it is set, refresh starts
	 * no new fetch and onResume shows the mask again.
	 */
	private boolean mIsDownloading = false;
	/**
	 * Set at the end of init and cleared in onDestroyView, so a recreated view runs init again and
	 * refresh does nothing in between.
	 */
	private boolean mIsInited = false;
	private View mLastDivierLayout1,mLastDivierLayout2,mLastDivierLayout3,mLastDivierLayout4,mLastDivierLayout5;
	private AlphaListView mRightAlphaListView;
	private TextView alphaOverlay;
	/**
	 * Has 27 slots: 0 to 25 for 'A' to 'Z' and 26 for '#'. Each slot holds the position of that
	 * letter's title row in mSubscribeDataObjects, or -1 when no account starts with that letter.
	 */
	private int mAlphabet[] = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
	private View maskView;
	/**
	 * When true, onResume triggers a masked reload. refresh clears it after every call.
	 */
	private boolean refresh = false;
	private List<Object> mSubscribeDataObjects = new ArrayList<>();
	/**
	 * Header row models by index: 0 focus, 1 contacts, 2 group talks, 3 friends, 4 the TaoSmall
	 * row, 5 shop guide. formatView and the click handlers read them by these fixed indexes.
	 */
	private List<ContactsListUIModel> models;
    /**
     * Bound to the looper of the thread that creates the fragment. The data callbacks post all
     * list and view work through it, and onDestroy drops what is still queued.
     */
    private Handler mHandler = new Handler();

    /**
     * Any non-null relation event reloads the list directly, bypassing refresh, so neither the
     * mask nor mIsDownloading changes.
     */
    private EventListener mRelationEventListener = new EventListener() {
        @Override
        public void onEvent(Event<?> event) {
            if (event == null) {
                return;
            }
            getSubscibeList();
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Versions.a()) {
			// The trace section opened here stays open across onCreateView and is closed at the
			// end of onViewCreated under the same condition.
			TraceCompat.beginSection("FriendFragment onCreate");
			LocalLog.d(TAG, "onCreate");
		}
		String contactsList=ConfigCenterManager.getConfig("","contactsListTabList1",MessageCenterConstant.CONFIG_CONTACTS_LIST_DAFAULT);

		// An empty config leaves models null, so the default string is parsed instead. A config
		// with fewer entries is accepted, and formatView hides the rows past its end.
		if(!TextUtils.isEmpty(contactsList)){
            models = JSON.parseArray(contactsList,ContactsListUIModel.class);
        }
        if(models==null){
            models =JSON.parseArray(MessageCenterConstant.CONFIG_CONTACTS_LIST_DAFAULT,ContactsListUIModel.class);
        }

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Uses the activity's inflater instead of the one passed in. mView is kept because
		// onViewCreated and init find every child through it.
		mView = LayoutInflater.from(getActivity()).inflate(R.layout.contacts_list_fragment, container, false);
		return mView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The guide check is asynchronous. On success it appends the shop-guide model and re-lays
		// out the header, so that row can appear after the first layout.
		shouldShowGuide(models);
		maskView = mView.findViewById(R.id.contacts_list_progressLayout);
		// The mask stays visible until the first load reaches setDoneState.
		maskView.setVisibility(View.VISIBLE);
		init();
		if (Versions.a()) {
			TraceCompat.endSection();
		}
	}

	/**
	 * Runs only once per fragment view and only while attached to an activity. Finishing init
	 * triggers the first load.
	 */
	public void init() {
		if (getActivity() == null) {
			return;
		}
		if (mIsInited) {
			return;
		}
		if (Versions.a()) {
			TraceCompat.beginSection("FriendFragment init");
			LocalLog.d(TAG, "init");
		}

			/*控件初始化*/
		mRouterListView = (TListView) mView.findViewById(R.id.msgcenter_friend_listview);
		mRouterListView.setOnItemClickListener(this);
		mRouterListView.addFeature(new SmoothScrollFeature());

		mRightAlphaListView = (AlphaListView) mView.findViewById(R.id.rightAlphaList);
		mRightAlphaListView.setContext(getActivity());
		mRightAlphaListView.setOnTouchingLetterChangedListener(this);
		alphaOverlay = (TextView) mView.findViewById(R.id.alphaOverlay);

		// Header and footer are inflated without a parent and attached only through the list. The
		// header takes list position 0, which is why the letter handlers add one to a stored
		// position.
		mHeaderView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.contacts_list_head, null, false);
		mFoorView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.contacts_list_foot, null, false);
		mRouterListView.addHeaderView(mHeaderView);
		mRouterListView.addFooterView(mFoorView);

		// The empty and error views live in the footer, so they scroll below the header rows.
		mEmptyView = mFoorView.findViewById(R.id.msgcenter_friend_empty_layout);
		mErrorView = (TBErrorView) mFoorView.findViewById(R.id.contactlist_error_view);
		mMyFocusItemView = (RelativeLayout) mHeaderView.findViewById(R.id.contacts_list_my_focus);
		mMyContactsItemView = (RelativeLayout) mHeaderView.findViewById(R.id.contacts_list_my_contacts);
		mGroupTalkItemView = (RelativeLayout) mHeaderView.findViewById(R.id.contacts_list_group_talks);
		mTaoFriendsItemView = (RelativeLayout) mHeaderView.findViewById(R.id.contacts_list_tao_friends);
		mTaoSmallItemView = (RelativeLayout) mHeaderView.findViewById(R.id.contacts_list_tao_small);
		mShopGuideItemView = (RelativeLayout) mHeaderView.findViewById(R.id.contacts_list_shop_guide);

		mMySubscribeIcon = (TUrlImageView) mHeaderView.findViewById(R.id.contacts_list_my_subscribe_icon);
		mMySubscribeIcon.setImageUrl("https://gw.alicdn.com/tfs/TB1UBlNXMMPMeJjy1XcXXXpppXa-72-72.png");
		mMyFocusIcon = (TUrlImageView) mHeaderView.findViewById(R.id.contacts_list_my_focus_icon);
		mMyContactsIcon = (TUrlImageView) mHeaderView.findViewById(R.id.contacts_list_my_contacts_icon);
		mGroupTalkIcon = (TUrlImageView) mHeaderView.findViewById(R.id.contacts_list_group_talks_icon);
		mTaoFriendsIcon = (TUrlImageView) mHeaderView.findViewById(R.id.contacts_list_tao_friends_icon);
		mTaoSmallIcon = (TUrlImageView) mHeaderView.findViewById(R.id.contacts_list_tao_small_icon);
		mShopGuideIcon = (TUrlImageView) mHeaderView.findViewById(R.id.contacts_list_shop_guide_icon);
		mMyFocusTitle = (TextView) mHeaderView.findViewById(R.id.contacts_list_my_focus_title);
		mMyContactsTitle = (TextView) mHeaderView.findViewById(R.id.contacts_list_my_contacts_title);
		mGroupTalkTitle = (TextView) mHeaderView.findViewById(R.id.contacts_list_group_talks_title);
		mTaoFriendsTitle = (TextView) mHeaderView.findViewById(R.id.contacts_list_tao_friends_title);
		mTaoSmallTitle = (TextView) mHeaderView.findViewById(R.id.contacts_list_tao_small_title);
		mShopGuideTitle = (TextView) mHeaderView.findViewById(R.id.contacts_list_shop_guide_title);
		mLastDivierLayout1 = mHeaderView.findViewById(R.id.msgcenter_last_divider1_line);
		mLastDivierLayout2 = mHeaderView.findViewById(R.id.msgcenter_last_divider2_line);
		mLastDivierLayout3 = mHeaderView.findViewById(R.id.msgcenter_last_divider3_line);
		mLastDivierLayout4 = mHeaderView.findViewById(R.id.msgcenter_last_divider4_line);
		mLastDivierLayout5 = mHeaderView.findViewById(R.id.msgcenter_last_divider5_line);
		// Setting even a null click listener makes this view clickable, so taps on it are consumed
		// without any action.
		mHeaderView.findViewById(R.id.msgcenter_my_subscribe_bottom).setOnClickListener(null);

		// Each init creates a new manager. The previous view's manager had its listener removed in
		// onDestroyView.
		mImbaDataManager = new ImbaDataManager();
		// Relation events reload the subscription list. This listener is removed with the view.
		mImbaDataManager.addRelationEventListener(mRelationEventListener);

		// Needs the models parsed in onCreate and all header views found above.
		layoutHeadView();
		initClick();
		mListData = new ArrayList<>();
		mAdapter = new ContactsSubscribeListAdapter(getActivity(), 2);
		mRouterListView.setAdapter(mAdapter);
		// Must be set before refresh, which returns at once while it is false.
		mIsInited = true;
		refresh(true);
		if (Versions.a()) {
			TraceCompat.endSection();
		}
	}

	private void layoutHeadView(){
		// All dividers are reset to visible first, so a repeated call, such as the one posted
		// after the shop-guide row is added, starts from a clean state.
		mLastDivierLayout1.setVisibility(View.VISIBLE);
		mLastDivierLayout2.setVisibility(View.VISIBLE);
		mLastDivierLayout3.setVisibility(View.VISIBLE);
		mLastDivierLayout4.setVisibility(View.VISIBLE);
		mLastDivierLayout5.setVisibility(View.VISIBLE);

		formatView(mMyFocusIcon, mMyFocusTitle, mMyFocusItemView,0);
		formatView(mMyContactsIcon, mMyContactsTitle, mMyContactsItemView,1);
		formatView(mGroupTalkIcon, mGroupTalkTitle, mGroupTalkItemView,2);
		formatView(mTaoFriendsIcon, mTaoFriendsTitle, mTaoFriendsItemView,3);
		formatView(mTaoSmallIcon, mTaoSmallTitle, mTaoSmallItemView,4);
		formatView(mShopGuideIcon, mShopGuideTitle, mShopGuideItemView,5);
		// Hides only the divider under the last visible row; divider k follows the row at index k.
		// For example, if rows 4 and 5 are hidden, the friends row is last and divider 3 is
		// hidden. With only the focus row visible, no divider is hidden.
		if(mShopGuideItemView.getVisibility()==View.VISIBLE){
			mLastDivierLayout5.setVisibility(View.GONE);
		}else if(mTaoSmallItemView.getVisibility()==View.VISIBLE){
			mLastDivierLayout4.setVisibility(View.GONE);
		}else if(mTaoFriendsItemView.getVisibility()==View.VISIBLE){
			mLastDivierLayout3.setVisibility(View.GONE);
		}else if(mGroupTalkItemView.getVisibility()==View.VISIBLE){
			mLastDivierLayout2.setVisibility(View.GONE);
		}else if(mMyContactsItemView.getVisibility()==View.VISIBLE){
			mLastDivierLayout1.setVisibility(View.GONE);
		}
	}

	/**
	 * The model is appended at the end, so it becomes index 5 only when models has exactly five
	 * entries. With more entries, formatView keeps reading the config's own entry at index 5.
	 */
	private void addShopGuideModel(List<ContactsListUIModel> list){
		ContactsListUIModel model = new ContactsListUIModel();
		model.setTitle(Env.getApplication().getString(R.string.shopping_guide_name));
		model.setIconUrl("https://gw.alicdn.com/tfs/TB1hQ4ya4GYBuNjy0FnXXX5lpXa-96-96.png");
		model.setIsShow("1");
		model.setJumpUrl("http://h5.m.taobao.com/app/dtalkmsg/dtalkmsg/shoppingGuide.weex.js?wh_weex=true");
		list.add(model);
		// View.post queues the header layout on the UI thread to run after this callback returns.
		mShopGuideItemView.post(new Runnable() {
			@Override
			public void run() {
				layoutHeadView();
			}
		});
	}

	private void initClick(){
		mMyFocusItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click logs a control-click event for the page before navigating.
				TBS.Adv.ctrlClickedOnPage("Page_ContactsList", CT.Button, "MyFocus");

				// Every handler reads models at click time. An empty jump URL falls back to a
				// per-row default: a built-in page for rows 0 and 1, an activity for rows 2 and 3,
				// and a toast for rows 4 and 5.
				Uri uri = !TextUtils.isEmpty(models.get(0).getJumpUrl())?Uri.parse(models.get(0).getJumpUrl()):Uri.parse(new StringBuilder().append("https:").append("//h5.m.taobao.com/we/weex/follow.html?_wx_tpl=").append("//h5.m.taobao.com/app/wefollow/v1/follow/entry-min.js").toString());
				Nav.a(getActivity()).a(uri);
			}
		});

		mMyContactsItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TBS.Adv.ctrlClickedOnPage("Page_ContactsList", CT.Button, "MyPhoneContacts");
				if(!TextUtils.isEmpty(models.get(1).getJumpUrl())){
					final Uri uri = Uri.parse(models.get(1).getJumpUrl());
					Nav.a(ContactsListFragment.this.getActivity()).a(uri);
				}else{
					Nav.a(ContactsListFragment.this.getActivity()).a(Uri.parse("http://m.taobao.com/go/imcontacts.htm"));
				}
			}
		});

		mGroupTalkItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TBS.Adv.ctrlClickedOnPage("Page_ContactsList", CT.Button, "GroupTalk");
				if(!TextUtils.isEmpty(models.get(2).getJumpUrl())){
					final Uri uri = Uri.parse(models.get(2).getJumpUrl());
					Nav.a(ContactsListFragment.this.getActivity()).a(uri);
				}else{
					Intent intent = new Intent(ContactsListFragment.this.getActivity(), MsgCenterGroupListActivity.class);
					ContactsListFragment.this.startActivity(intent);
				}
			}
		});

		mTaoFriendsItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TBS.Adv.ctrlClickedOnPage("Page_ContactsList", CT.Button, "TaoFriends");
				if(!TextUtils.isEmpty(models.get(3).getJumpUrl())){
					final Uri uri = Uri.parse(models.get(3).getJumpUrl());
					Nav.a(ContactsListFragment.this.getActivity()).a(uri);
				}else{
					Intent intent = new Intent(ContactsListFragment.this.getActivity(), MsgCenterFriendActivity.class);
					ContactsListFragment.this.startActivity(intent);
				}

			}
		});

		mTaoSmallItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TBS.Adv.ctrlClickedOnPage("Page_ContactsList", CT.Button, "TaoSmall");
				if(!TextUtils.isEmpty(models.get(4).getJumpUrl())){
					final Uri uri = Uri.parse(models.get(4).getJumpUrl());
					Nav.a(ContactsListFragment.this.getActivity()).a(uri);
				}else{
					Toast.makeText(Env.getApplication(), "暂无可跳转的页面", Toast.LENGTH_SHORT).show();
				}
			}
		});

		mShopGuideItemView .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TBS.Adv.ctrlClickedOnPage("Page_ContactsList", CT.Button, "ShopGuide");
				if(!TextUtils.isEmpty(models.get(5).getJumpUrl())){
					final Uri uri = Uri.parse(models.get(5).getJumpUrl());
					Nav.a(ContactsListFragment.this.getActivity()).a(uri);
				}else{
					Toast.makeText(Env.getApplication(), "暂无可跳转的页面", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void formatView(TUrlImageView icon, TextView title, ViewGroup itemView, int index ){
		// A row is hidden when its index is past the end of models or its isShow is "0". Any other
		// value, including null, shows it. For example, with five models, index 5 is hidden.
		if(index>=models.size() || "0".equals(models.get(index).getIsShow())){
			itemView.setVisibility(View.GONE);
			return;
		}
		itemView.setVisibility(View.VISIBLE);
		// Error and placeholder images are set before the URL, so a slow or failed load shows the
		// default avatar.
		icon.setErrorImageResId(R.drawable.default_group_avatar);
		icon.setPlaceHoldImageResId(R.drawable.default_group_avatar);
		icon.setImageUrl(models.get(index).getIconUrl());
		title.setText(models.get(index).getTitle());
	}

	@Override
	public void onResume() {
		super.onResume();
		LocalLog.d(TAG, "onResume");
		// Reloads with the mask only when the refresh flag is set.
		if(refresh){
			refresh(true);
			if (Versions.a()) {
				LocalLog.d(TAG, "reload cache ");
			}
		}

		// onPause hides the mask, so it is shown again here if init has not finished or a load is
		// still running.
		if(maskView != null && (!mIsInited || mIsDownloading)){
			maskView.setVisibility(View.VISIBLE);
		}
	}

	public void refresh(boolean showMask){
		// Before init, or after onDestroyView, the list views and manager are not ready, so the
		// call is ignored.
		if(!mIsInited){
			return;
		}
		// While a load is running, a second call starts nothing and leaves the mask alone. It
		// still clears the refresh flag below.
		if(!mIsDownloading){
			mIsDownloading = true;
			mRouterListView.setVisibility(View.VISIBLE);
			if(showMask){
				maskView.setVisibility(View.VISIBLE);
			}
			getSubscibeList();
		}
		refresh = false;
	}
	/**
	 * Every load path ends here: empty result, success, exception and error. It hides the mask
	 * even though the adapter is updated later, in onComplete.
	 */
	private void setDoneState(){
		mIsDownloading = false;
		maskView.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores rapid repeat taps.
		if (UiUtils.isFastDoubleClick()) {
			return;
		}
		if(parent.getItemAtPosition(position) instanceof MsgCenterFriendTitleDataObject){
			return;
		}
		// Only subscription items navigate. Header, footer and title rows fall through without
		// action.
		if(parent.getItemAtPosition(position) instanceof MsgCenterSubscribeDataObject){
			mChangeItem = (MsgCenterSubscribeDataObject) parent.getItemAtPosition(position);
			if(mChangeItem == null || mChangeItem.getData()==null){
				LocalLog.e(TAG, "onItemClick is null:"+position);
				return;
			}
			// An item with a jump URL opens it directly. Otherwise the official-account page is
			// opened with the account's details in a bundle.
			if(!TextUtils.isEmpty(mChangeItem.getData().jumpUrl)){
				final Uri uri;
				if("20150410104955".equals(mChangeItem.getData().id))
				{
					uri = Uri.parse(mChangeItem.getData().jumpUrl);
				}else {
					uri = Uri.parse(mChangeItem.getData().jumpUrl);
				}
				Nav.a(getActivity()).a(uri);
			}else{
				Bundle bundle = new Bundle();
				// A non-numeric id prints the stack trace and sends 0 as the type id.
				long msgTyp = 0;
				try {
					msgTyp = Long.parseLong(mChangeItem.getData().id);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				bundle.putLong("msgTypeId", msgTyp);
				bundle.putString("msgTitle", mChangeItem.getData().name);
				bundle.putInt("accountType", mChangeItem.getData().accountType);
				bundle.putString("officialBkImg", mChangeItem.getData().headPic);
				Nav.a(getActivity()).b(bundle).b("http://tb.cn/n/ww/official");
			}
		}
	}

	@Override
	public boolean isAlphaIndex(String name) {
		return true;
	}

	/**
	 * '#' maps to the last slot, 26, and a letter maps to its offset from 'A', so 'C' gives 2.
	 * Callers must pass 'A' to 'Z' or '#'; any other char falls outside mAlphabet.
	 */
	private int getAlphaInAlphabet(char letter) {
		int index;
		if(letter == '#'){
			index = mAlphabet.length-1;
		}else{
			index = letter - 'A';
		}
		return index;
	}

	/**
	 * Uppercases the first char and keeps it only if it is 'A' to 'Z'. A null or empty name, or
	 * any other first char, gives '#'. For example, "wang" gives 'W' and "3d" gives '#'.
	 */
	public static char getAlphaChar(String name) {
		char alphaChar = '#';
		if(TextUtils.isEmpty(name)){
			return alphaChar;
		}
		char firstChar = Character.toUpperCase(name.charAt(0));
		if(firstChar >= 'A' && firstChar <= 'Z'){
			alphaChar = firstChar;
		}else{
			alphaChar = '#';
		}
		return alphaChar;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the mask while paused; onResume shows it again if a load is still running.
		if (maskView != null) {
			maskView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		int Alph = getAlphaInAlphabet(s.charAt(0));
		// -1 means no account starts with this letter, so the touch is ignored.
		int selectPosition = mAlphabet[Alph];
		if(selectPosition != -1){
			// Adds one for the header view at list position 0. For example, a 'B' title stored at
			// 0 is selected at list position 1.
			selectPosition++;
			if(selectPosition >= 0 && selectPosition < mListData.size()){
				LocalLog.i(TAG, "onTouchingLetterChanged selectPosition=" + selectPosition);
				mRouterListView.setSelection(selectPosition);
				// The overlay shows the letter at full opacity; onTouchingLetterUp fades it out.
				alphaOverlay.setVisibility(View.VISIBLE);
				alphaOverlay.setText(s);
				alphaOverlay.setAlpha(1f);
			}
		}
	}

	@Override
	public void onTouchingLetterDown(String s) {
		int Alph = getAlphaInAlphabet(s.charAt(0));
		int selectPosition = mAlphabet[Alph];
		// Same jump as onTouchingLetterChanged, without showing the overlay.
		if(selectPosition != -1){
			selectPosition++;
			if(selectPosition >= 0 && selectPosition < mListData.size()){
				mRouterListView.setSelection(selectPosition);
			}
		}
	}

	@Override
	public void onTouchingLetterUp(String s) {
		final float alpha = alphaOverlay.getAlpha();
		// An overlay already at zero opacity is not animated again.
		if(alpha != 0f){
			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(alphaOverlay, "alpha", alpha, 0f);
			alphaAnimator.setDuration(300);
			alphaAnimator.setInterpolator(new AccelerateInterpolator());
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.play(alphaAnimator);
			animatorSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Opacity is restored to 1 while the overlay is hidden, so the next letter
					// shows fully opaque.
					alphaOverlay.setAlpha(1f);
					alphaOverlay.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			animatorSet.start();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GroupChangeEvent event){
		// Update, outside-update and delete events reload the list without the mask. Other group
		// event types are ignored.
		if(event.getType() == GroupChangeEvent.Type.UPDATE || event.getType() == GroupChangeEvent.Type.OUT_UPDATE || event.getType() == GroupChangeEvent.Type.DELETE){
			refresh(false);
		}
	}

	public void getSubscibeList() {
		// Every callback posts its work to mHandler, so the list data and views are only touched
		// on that handler's thread.
		mImbaDataManager.getSubscribeList(new DataCallback<Result<List<SubscribeAccount>>>() {

			@Override
			public void onData(final Result<List<SubscribeAccount>> data) {
				LocalLog.e(TAG, "onGer subscribe Success,size is:");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							// A null result or an empty list clears the list and shows the empty
							// state.
							if(data==null || data.getData()==null || data.getData().size()==0)
							{
								showEmptyView();
								setDoneState();
								return;
							}
							// Sorts a copy, so the list inside the result is not reordered.
							List<SubscribeAccount> subscribes = new ArrayList<>();
							subscribes.addAll(data.getData());
							// A fresh index on each load, so letters that no longer have accounts
							// read -1.
							mAlphabet = new int[] {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
							// Compares only the first letter. Collections.sort is stable, so
							// accounts with the same letter keep their incoming order. '#' sorts
							// before 'A', so that group comes first.
							Collections.sort(subscribes, new Comparator<SubscribeAccount>() {
								@Override
								public int compare(SubscribeAccount lhs, SubscribeAccount rhs) {
									if(lhs != null && rhs != null){
										char li = ContactsListFragment.getAlphaChar(PinYinUtil.getSimplePinyin(lhs.name));
										char ri = ContactsListFragment.getAlphaChar(PinYinUtil.getSimplePinyin(rhs.name));
										return (li - ri);
									}
									return 0;
								}
							});
							mSubscribeDataObjects = new ArrayList<>();
							// Lowercase 'a' is never returned by getAlphaChar, so the first
							// account always opens a title row.
							char lastAlph = 'a';
							int size = subscribes.size();
							for(int i=0; i<size; i++){
								char alphaChar = ContactsListFragment.getAlphaChar(PinYinUtil.getSimplePinyin(subscribes.get(i).name));
								if(lastAlph != alphaChar){
									MsgCenterSubscribeTitleDataObject dataObject = new MsgCenterSubscribeTitleDataObject();
									dataObject.setTitle(String.valueOf(alphaChar));
									mSubscribeDataObjects.add(dataObject);
									// Records the title's position. For example, accounts A1, A2
									// and B1 give [A, A1, A2, B, B1], with mAlphabet[0]=0 and
									// mAlphabet[1]=3.
									mAlphabet[getAlphaInAlphabet(alphaChar)] = mSubscribeDataObjects.size()-1;
									lastAlph = alphaChar;
								}
								MsgCenterSubscribeDataObject dataObject = new MsgCenterSubscribeDataObject();
								dataObject.setData(subscribes.get(i));
								mSubscribeDataObjects.add(dataObject);
							}
							// mListData is refilled in place. The adapter receives it only through
							// changeData in onComplete.
							mListData.clear();
							mListData.addAll(mSubscribeDataObjects);
							mEmptyView.setVisibility(View.GONE);
							mRightAlphaListView.setVisibility(View.VISIBLE);
							setDoneState();
						}catch (Exception e){
							e.printStackTrace();
							setDoneState();
						}
					}
				});
			}

			@Override
			public void onError(String s, String s1, Object o) {
				LocalLog.e(TAG, "onGer subscribe onError");
				// Ends the load and shows the empty view, but keeps the previous list and the
				// letter index.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						setDoneState();
						mEmptyView.setVisibility(View.VISIBLE);
					}
				});
			}

			@Override
			public void onComplete() {
				// Both posts share one handler queue. If the manager calls onComplete after
				// onData, the adapter update runs after the list is rebuilt.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mAdapter.changeData(mListData);
					}
				});
			}
		});
	}

	/**
	 * Unlike a successful load, this pushes the cleared list to the adapter immediately and hides
	 * the letter index.
	 */
	private void showEmptyView(){
		mListData.clear();
		mAdapter.changeData(mListData);
		mEmptyView.setVisibility(View.VISIBLE);
		mRightAlphaListView.setVisibility(View.GONE);
		MtopThrowable.CustomErrorInfo errorInfo = new MtopThrowable.CustomErrorInfo();
		errorInfo.errorMsg = "您还没有订阅";
		errorInfo.errorSubMsg = "看到喜欢的内容和账号就订阅它吧";
		errorInfo.errorRes = R.drawable.error_no_friend;
		// The footer error view is filled with the empty-subscription text and image.
		TBErrorViewBuilder.buildEmpty(mErrorView, errorInfo);
	}

	private void shouldShowGuide(final List<ContactsListUIModel> models){
		IRemoteBaseListener remoteListener = new IRemoteBaseListener() {
			@Override
			public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
				// Only a data field equal to the string "true" adds the shop-guide row. The error
				// callbacks do nothing, so the header stays without that row.
				if(mtopResponse.getDataJsonObject()!= null && mtopResponse.getDataJsonObject().optString("data").equals("true")){
					addShopGuideModel(models);
				}
			}

			@Override
			public void onError(int i, MtopResponse mtopResponse, Object o) {

			}

			@Override
			public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

			}
		};
		CMRemoteBusiness.build(new MtopTaobaoRetailGuideCheckRequest(),Env.getTTID()).registerListener(remoteListener).setBizId(MessageCenterConstant.BIZ_ID).startRequest();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the listener so the manager created by this view stops triggering reloads.
		// Clearing mIsInited makes refresh ignore calls until a new view runs init.
		if(mImbaDataManager!=null){
			mImbaDataManager.removeRelationEventListener(mRelationEventListener);
		}
		mIsInited = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the item listeners and clears the adapter's context reference before the
		// fragment goes away.
		if(mRouterListView != null){
			mRouterListView.setOnItemClickListener(null);
			mRouterListView.setOnItemLongClickListener(null);
		}

		if(mAdapter != null){
			mAdapter.setmContext(null);
		}
		if(mImbaDataManager!=null){
            mImbaDataManager.removeRelationEventListener(mRelationEventListener);
        }
        // Drops runnables already queued by the data callbacks, so none of them runs on the views
        // after destroy.
        mHandler.removeCallbacksAndMessages(null);
	}
}
