/*
 * Hosts the message-center category page as a fragment: on first view creation it registers card
 * components into a ComponentFactory, builds a DynamicContainer that renders the layers from
 * MsgCenterCategoryInit's page config, and places the resulting view in the render container. When
 * hosted in the main activity, onResume checks init and login state, then triggers login
 * refreshes, an occasional tab LBS event and recovery routines. When sFastMode is set, contact
 * refresh, resume work and component preloading are shifted onto delayed posts or preload calls.
 * Init events can force a rebuild or navigate away, a double tap on the tab is forwarded to the
 * category layer, and setMaskLayout lets a Weex caller show an overlay above the page.
 */
package com.taobao.message.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.account.ILoginStateAdapter;
import com.taobao.message.biz.contacts.ContactBiz;
import com.taobao.message.category.headbar.ComponentHeadBar;
import com.taobao.message.category.headbar.HeadTitleBar;
import com.taobao.message.category.richbanner.ComponentRichBannerItem;
import com.taobao.message.category.weex.ComponentWeexItem;
import com.taobao.message.category.weex.WeexView;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.layer.ILayer;
import com.taobao.message.container.dynamic.component.ComponentFactory;
import com.taobao.message.container.dynamic.container.CustomPresenterAdapter;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.container.dynamic.model.PageConfigInfo;
import com.taobao.message.container.ui.component.weex.WeexVO;
import com.taobao.message.init.IInitListener;
import com.taobao.message.init.MessageInitializer;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.RemoteLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.notification.system.MsgNotifyManager;
import com.taobao.message.privacy.IntentUtil;
import com.taobao.message.recovery.AccsSyncDowngradeRecovery;
import com.taobao.message.recovery.DisasterRecovery;
import com.taobao.message.service.inter.DataSDKExtService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.event.EventParam;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.message.time.server_time.AmpTimeStampManager;
import com.taobao.message.chat.track.TraceUtils;
import com.taobao.message.track.UTWrapper;
import com.taobao.message.track.UTor4Category;
import com.taobao.message.ui.category.ComponentCategoryList;
import com.taobao.message.ui.category.view.banner.ComponentBannerItem;
import com.taobao.message.ui.category.view.conversation.ComponentConversationItem;
import com.taobao.message.ui.category.view.error.ComponentErrorItem;
import com.taobao.message.ui.category.view.head.ComponentCategoryHead;
import com.taobao.message.ui.category.view.head.ComponentHeadItem;
import com.taobao.message.ui.category.view.head.ComponentHeadItem2;
import com.taobao.message.ui.category.view.title.ComponentTitleItem;
import com.taobao.message.ui.layer.CategoryLayer;
import com.taobao.message.util.ActivityLeakSolution;
import com.taobao.message.util.TabLBSEventUtil;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.statistic.CT;
import com.taobao.tao.TBBaseFragment;
import com.taobao.tao.navigation.Navigation;
import com.taobao.tao.navigation.NavigationTabListener;
import com.taobao.tao.util.SystemBarDecorator;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXViewUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import message.taobao.com.biz_tb_logic.R;

public class MsgCenterCategoryFragment extends TBBaseFragment implements INeedDynamicContainer, EventListener {

    private static final String TAG = "MsgCenterCategoryFragment";

    public static final String ORANGE_CONFIG_MSGBOX_UI = "mpm_msg_box_ui";

    /**
     * Static and volatile, so one value is shared by every instance; it is read in onCreateView,
     * renderPrepare and onResume to choose between immediate work and delayed or preloaded work.
     */
    public static volatile boolean sFastMode = false;
    /**
     * Resolved once at class load; if the class is absent the Throwable is swallowed and this
     * stays null, so renderPrepare simply skips injecting the LBS component.
     */
    private static Class sLbsClz = null;
    static {
        try{
            sLbsClz = Class.forName("com.taobao.message.lifecircle.component.QuickLBSComponent");
        }catch (Throwable e){
        }
    }

    /**
     * Static JSON page description with one category layer, whose bizData lists the list, head and
     * headbar components along with their addons, color rules and menu entries.
     */
    public static String DEFAULT_CONFIG = "{\"pageTag\":\"biz_mpm_home\",\"pageVersion\":\"1.0.0\",\"userTrack\":{\"page\":\"Page_MsgCenter\",\"spm\":\"a2141.7631769\"},\"layers\":[{\"name\":\"layer.message.category.category\",\"bizId\":\"mpm_message_center_common\",\"zIndex\":\"1\",\"bizData\":{\"component\":[{\"name\":\"component.message.category.list\",\"bizData\":{\"addons\":[{\"name\":\"taobao_lbs_enter\",\"index\":{\"type\":\"order\",\"value\":0,\"priority\":100}},{\"name\":\"component.message.category.title\",\"index\":{\"type\":\"time\",\"value\":1209600000,\"anchor\":\"now\",\"condition\":\"alongBelow\"},\"ext\":{\"view.title\":\"两周前的消息\",\"view.headIcon\":\"I#uik_icon_time_fill\"}},{\"name\":\"component.message.category.conversation\",\"bizData\":{\"titleColors\":[{\"key\":\"bizType\",\"hit\":\"20001\",\"value\":\"#7F3411\"},{\"key\":\"bizType\",\"hit\":\"20003\",\"value\":\"#7F3411\"},{\"key\":\"bizType\",\"hit\":\"20004\",\"value\":\"#7F3411\"},{\"key\":\"bizType\",\"hit\":\"20007\",\"value\":\"#7F3411\"},{\"key\":\"bizType\",\"hit\":\"20000\",\"value\":\"#7F3411\"}],\"contentColors\":[{\"key\":\"view.content\",\"hit\":\"\\\\{\\\\%\\\\S+?\\\\%\\\\}\",\"value\":\"#F5A623\"}],\"noticeColors\":[{\"key\":\"view.notice\",\"hit\":\"\\\\{\\\\%\\\\S+?\\\\%\\\\}\",\"value\":\"#F5A623\"}]}}]}},{\"name\":\"component.message.category.head\",\"bizData\":{\"addons\":[{\"name\":\"component.message.category.headitem\",\"bizData\":{\"bgColors\":[{\"key\":\"bizType\",\"hit\":\"tradeAndLogistics\",\"start\":\"#32C0FC\",\"end\":\"#34A3FC\"},{\"key\":\"bizType\",\"hit\":\"notification\",\"start\":\"#F7D713\",\"end\":\"#FFBE12\"},{\"key\":\"bizType\",\"hit\":\"interaction\",\"start\":\"#9CE31E\",\"end\":\"#58D725\"}]}},{\"name\":\"component.message.category.headitem2\",\"bizData\":{\"bgColors\":[{\"key\":\"bizType\",\"hit\":\"tradeAndLogistics\",\"start\":\"#32C0FC\",\"end\":\"#34A3FC\"},{\"key\":\"bizType\",\"hit\":\"notification\",\"start\":\"#F7D713\",\"end\":\"#FFBE12\"},{\"key\":\"bizType\",\"hit\":\"interaction\",\"start\":\"#9CE31E\",\"end\":\"#58D725\"}]}}]}},{\"name\":\"component.message.category.headbar\",\"bizData\":{\"menus\":[{\"title\":\"发起聊天\",\"icon\":\"I#uik_icon_message_light\",\"url\":\"http://tb.cn/n/im/group/member_edit\"},{\"title\":\"添加淘友\",\"icon\":\"I#uik_icon_friend_add_light\",\"url\":\"https://market.m.taobao.com/apps/market/msgrax/im_add_friend.html?wh_weex=true\"},{\"title\":\"扫一扫\",\"icon\":\"I#uik_icon_scan_light\",\"url\":\"http://tb.cn/n/scancode?scanType=taoFriend\"}]}}]}}]}";
    /**
     * Created in renderPrepare and destroyed in onDestroy; getDynamicContainer returns null until
     * the first onCreateView has built it.
     */
    DynamicContainer mContainer;
    /**
     * Doubles as a "rendered" flag: while non-null, onCreateView skips rebuilding, and onEvent
     * nulls it to force a rebuild on the next view creation.
     */
    private View mContainerView;
    /**
     * Looked up lazily from GlobalContainer, but only registered for events inside the main
     * activity; isInit and reInit still use it when it is not registered.
     */
    private IInitListener mInitListener;
    /**
     * Handed to the head bar only inside renderPrepare, so a change takes effect only if made
     * before the first onCreateView.
     */
    private int returnViewVisibility = View.GONE;
    /**
     * Holds the tab double-tap subscriptions so onDestroy can dispose any layer lookup still
     * pending.
     */
    CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * The three mask views stay null until setMaskLayout first shows the mask and inflates its
     * ViewStub.
     */
    private LinearLayout mMaskPushNotifyLayout;
    private WeexView mMaskWeexView;
    private FrameLayout mMaskLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TraceUtils.traceMsgCenterFragmentWhenAppStart();
        // The root view is kept across view recreations, so it is inflated only once per fragment
        // instance.
        if(mRootView == null) {
            mRootView = inflater.inflate(R.layout.msg_fragment_category, container, false);
        }
        setUTPageName("Page_MsgCenter");

        // Cancels the notification with id 0 every time the view is created.
        MsgNotifyManager.getInstance().cancelNotify(0);
        // renderPrepare must run before render, because render uses the mContainer that
        // renderPrepare creates.
        if(mContainerView == null){
            FrameLayout renderContainer = (FrameLayout) mRootView.findViewById(R.id.render_container);
            renderPrepare();
            mContainerView = render();
            // Guarded so the listener is fetched, and at most registered, once per fragment
            // instance.
            if(mInitListener == null) {
                mInitListener = GlobalContainer.getInstance().get(IInitListener.class);
                if(mInitListener != null && isTBMainActivity()) {
                    mInitListener.addEventListener(MsgCenterCategoryFragment.this);
                }
            }
            // Clears the render container first so a rebuilt container view replaces the old one
            // instead of stacking on top of it.
            renderContainer.removeAllViews();
            renderContainer.addView(mContainerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }

        // In fast mode the forced remote contact refresh is deferred by 2500 ms; both branches
        // require the contact service to be available and page entry to be enabled.
        if(sFastMode){
            UIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(ContactBiz.getInstance().isAvailable() && ContactBiz.getInstance().isPageEnterAvailable()) {
                        ContactBiz.getInstance().refresh(TaoIdentifierProvider.getIdentifier(), FetchStrategy.FORCE_REMOTE);
                    }
                }
            },2500);
        }else {
            if(ContactBiz.getInstance().isAvailable() && ContactBiz.getInstance().isPageEnterAvailable()) {
                ContactBiz.getInstance().refresh(TaoIdentifierProvider.getIdentifier(), FetchStrategy.FORCE_REMOTE);
            }
        }

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listen2Tab();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The login check applies only inside the main activity; on failure, finish navigates away
        // and the return skips the rest of the resume work.
        if(isTBMainActivity() ) {
            if (!checkTaoLogin()) {
                finish();
                return;
            }
        }

        UTWrapper.record4Page(getActivity(),"Page_MsgCenter",null,null);

        // In fast mode the resume work waits 3500 ms; onRefresh runs on the handler's thread while
        // the LBS event check is moved onto the io scheduler.
        if(sFastMode){
            UIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                    Observable.just(1)
                            .observeOn(Schedulers.io())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer integer) throws Exception {
                                    // The event goes out only when TabLBSEventUtil allows it, and
                                    // the send time is then recorded for that check to consult on
                                    // later resumes.
                                    if(TabLBSEventUtil.isSendTabLBSEvent(TaoIdentifierProvider.getIdentifier())) {
                                        EventParam eventParam = new EventParam();
                                        eventParam.eventType = 1;
                                        // The event id is the current AmpTimeStampManager
                                        // timestamp as a string, so each send carries a distinct
                                        // value.
                                        eventParam.uniqueId = String.valueOf(AmpTimeStampManager.instance().getCurrentTimeStamp());
                                        GlobalContainer.getInstance().get(DataSDKExtService.class, TaoIdentifierProvider.getIdentifier(),
                                                "im_cc").getEventService().sendEvent(eventParam, null);
                                        TabLBSEventUtil.setSendTabLBSEventTime(TaoIdentifierProvider.getIdentifier());
                                    }
                                }
                            });
                }
            },3500);
        }else {
            onRefresh();
            if(TabLBSEventUtil.isSendTabLBSEvent(TaoIdentifierProvider.getIdentifier())) {
                EventParam eventParam = new EventParam();
                eventParam.eventType = 1;
                eventParam.uniqueId = String.valueOf(AmpTimeStampManager.instance().getCurrentTimeStamp());
                GlobalContainer.getInstance().get(DataSDKExtService.class, TaoIdentifierProvider.getIdentifier(),
                        "im_cc").getEventService().sendEvent(eventParam, null);
                TabLBSEventUtil.setSendTabLBSEventTime(TaoIdentifierProvider.getIdentifier());
            }
        }
        // Both recovery routines run on every resume, immediately and regardless of fast mode.
        DisasterRecovery.recovery(TaoIdentifierProvider.getIdentifier());
        AccsSyncDowngradeRecovery.getInstance().recovery(TaoIdentifierProvider.getIdentifier());
    }

    @Override
    public void onDestroy() {
        // Teardown releases the container, unregisters the init listener, frees the Weex mask,
        // disposes pending subscriptions and resets MsgCenterCategoryInit.
        super.onDestroy();
        if (mContainer != null)
            mContainer.onDestroy();
        if (mInitListener != null) {
            mInitListener.removeEventListener(MsgCenterCategoryFragment.this);
            mInitListener = null;
        }
        if(mMaskWeexView!=null){
            mMaskWeexView.release();
        }
        mDisposables.dispose();
        MsgCenterCategoryInit.reset();
        ActivityLeakSolution.fixAdapterInputMethodManagerLeak(getActivity());
    }


    /**
     * Returns null until renderPrepare has run for this fragment.
     */
    @Override
    public OpenContext getDynamicContainer() {
        return mContainer;
    }

    @Override
    public void onEvent(final Event<?> event) {
        // Events may arrive on any thread, so handling is posted to the UI thread; if the fragment
        // is detached and has no activity, the event is dropped.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Type "10001" clears the cancel flag and nulls mContainerView so the next
                    // onCreateView rebuilds the page; "00007" or "10002" set the flag and leave,
                    // after which checkTaoLogin returns false instead of prompting again.
                    if (event.type.equals("10001") && mRootView!=null) {
                        mIsLoginCancel = false;
                        mContainerView = null;
                    } else if (event.type.equals("00007")  ||
                            event.type.equals("10002")) {
                        mIsLoginCancel = true;
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Only affects the head bar built in renderPrepare, so it must be called before the first
     * onCreateView.
     */
    @Deprecated
    public void setReturnViewVisibility(int returnViewVisibility) {
        this.returnViewVisibility = returnViewVisibility;
    }


    /**
     * All components are injected into the factory before the DynamicContainer is created and
     * given that factory, so every name in the page config can be resolved when render runs.
     */
    private void renderPrepare() {
        final String identifier = TaoIdentifierProvider.getIdentifier();
        ComponentFactory componentFactory = new ComponentFactory(getActivity());
        ComponentHeadBar componentHeadBar = new ComponentHeadBar();
        componentHeadBar.setReturnViewVisibility(returnViewVisibility);
        componentFactory.injectComponent(componentHeadBar);
        componentFactory.injectComponent(new ComponentCategoryHead());
        componentFactory.injectComponent(new ComponentCategoryList());
        componentFactory.injectComponent(new ComponentErrorItem());
        ComponentTitleItem componentTitleItem = new ComponentTitleItem();
        // In fast mode the item components preload with the counts passed here: 1 title item, 3
        // head items, 2 second-style head items and 10 conversation items.
        if(sFastMode)componentTitleItem.preloadSet(getActivity(),1);
        componentFactory.injectComponent(componentTitleItem);

        ComponentHeadItem componentHeadItem = new ComponentHeadItem();
        if(sFastMode)componentHeadItem.preloadSet(getActivity(),3);
        componentFactory.injectComponent(componentHeadItem);

        ComponentHeadItem2 componentHeadItem2 = new ComponentHeadItem2();
        if(sFastMode)componentHeadItem2.preloadSet(getActivity(),2);
        componentFactory.injectComponent(componentHeadItem2);

        componentFactory.injectComponent(new ComponentBannerItem());

        componentFactory.injectComponent(new ComponentRichBannerItem());

        componentFactory.injectComponent(new ComponentWeexItem());

        // The head title bar preload and the reflective LBS component are used only in fast mode;
        // a failed instantiation is ignored and rendering continues without it.
        if(sFastMode) {
            HeadTitleBar.preloadSet(getActivity());

            if(sLbsClz != null){
                try {
                    IComponentized com = (IComponentized) sLbsClz.newInstance();
                    if(com != null)componentFactory.injectComponent(com);
                }catch (Exception e){
                }
            }
        }
        ComponentConversationItem componentConversationItem = new ComponentConversationItem();
        if(sFastMode)componentConversationItem.preloadSet(getActivity(),10);
        componentFactory.injectComponent(componentConversationItem);
        // On API 19 and later, the status bar height is scaled to a 750-wide Weex viewport and
        // written into the host activity's intent, where Weex-based items can read it.
        if(Build.VERSION.SDK_INT >= 19) {
            getActivity().getIntent().putExtra("statusbar_height", WXViewUtils.getWeexPxByReal(SystemBarDecorator.getStatusBarHeight(getContext()), 750));
        }

        mContainer = new DynamicContainer(MsgCenterCategoryFragment.this, identifier);
        mContainer.setComponentFactory(componentFactory);
        // Only onRootComponentLoaded does work: each root component gets a UTor4Category dispatch
        // parent named after that component.
        mContainer.addCustomPresenter(new CustomPresenterAdapter() {
            @Override
            public void start(OpenContext context) {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onRootComponentLoaded(String name, IComponentized layer) {
                layer.setDispatchParent(new UTor4Category(name, MsgCenterCategoryFragment.this.getActivity()));
            }

            @Override
            public void onDestroy() {
            }
        });
    }
    /**
     * Renders the layers from MsgCenterCategoryInit's page config; calling it before renderPrepare
     * would dereference a null mContainer.
     */
    private View render() {
        PageConfigInfo pageInfoInstance = MsgCenterCategoryInit.getPageInfoInstance();
        mContainer.render(pageInfoInstance.layers);
        return mContainer.getView();
    }

    /**
     * Set by cancel or logout events; while true, checkTaoLogin reports failure instead of
     * prompting, and reLogin does not show the login prompt.
     */
    protected boolean mIsLoginCancel = false;

    /**
     * Runs on every resume, directly or after the fast-mode delay, and starts both login flows for
     * the current identifier.
     */
    private void onRefresh() {
        MessageInitializer.loginWWByPager();
        MessageInitializer.loginDingTalk(TaoIdentifierProvider.getIdentifier(), false);
    }

    private void listen2Tab() {

        // Registers for tab index 2; only the double tap acts, and the single click only logs.
        Navigation.a(2, new NavigationTabListener() {
            @Override
            public void onCurrentTabClicked() {
                RemoteLog.d(TAG, "onCurrentBarItemClicked");
            }

            @Override
            public void onCurrentTabDoubleTap() {
                RemoteLog.d(TAG, "onCurrentBarItemDoubleTap");
                if (mContainer != null) {
                    // The layer lookup is asynchronous, so the result is observed on the main
                    // thread and the disposable is kept so onDestroy can cancel it.
                    mDisposables.add(mContainer.findLayerByName("layer.message.category.category")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer() {
                        @Override
                        public void accept(Object iLayer) throws Exception {
                            // Any layer that is not a CategoryLayer is ignored.
                            if (iLayer instanceof CategoryLayer) {
                                ((CategoryLayer) iLayer).handleDoubleTapEvent();
                            }
                        }
                    }));
                }
                UTWrapper.recordClick(MsgCenterCategoryFragment.this.getActivity(), CT.Button, "MsgHomePage_MessageTabDoubleClick",null,null);
            }

            @Override
            public void onCurrentTabLongClicked() {

            }

            @Override
            public void onNavigationTabMessageChanged(String message) {

            }
        });
    }

    /**
     * Does not finish the activity itself; it navigates to the home page with
     * FLAG_ACTIVITY_CLEAR_TOP, which clears the activities stacked above it.
     */
    private void finish() {
        FragmentActivity activity;
        activity = getActivity();
        if (activity != null) {
          Nav.from(activity).withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).toUri("http://m.taobao.com/index.htm");
        }
    }

    /**
     * Returns false only when the user is not logged in and mIsLoginCancel is set. If init is
     * incomplete but the user is logged in, it reinitializes; if the user is logged out and has
     * not cancelled, it prompts for login. Both of those cases still return true.
     */
    private boolean checkTaoLogin() {
        if(isInit() && isLogin()) {
            return true;
        } else if(!isInit() && isLogin()) {
            reInit();
        } else {
            if(mIsLoginCancel) {
                return false;
            }
            reLogin();
        }

        return true;
    }


    /**
     * Does nothing if no IInitListener was found in onCreateView.
     */
    public void reInit() {
        if(mInitListener != null) {
            mInitListener.onReInit();
        }
    }

    /**
     * With showMaskLayout false, the mask is hidden and success is true. Otherwise params "type"
     * picks the content: "weex" loads weexURL, "nativePopViewForPushAuthority" shows the push
     * prompt, and anything else, including null params, hides the mask and reports false. The
     * callback, if given, receives the JSON result once.
     */
    public void setMaskLayout(final boolean showMaskLayout, final Map<String, String> params, JSCallback callback,final WXSDKInstance instance) {
        final JSONObject jsonObject=new JSONObject();
        if(showMaskLayout) {
            if(mMaskLayout == null) {
                //ViewStub inflate完成之后ViewStub就不存在了，根据 ViewStub的id获取也是null
                ((ViewStub)mRootView.findViewById(R.id.categroy_mask_stub)).inflate();
                mMaskLayout = (FrameLayout)mRootView.findViewById(R.id.category_mask_layout);
                mMaskPushNotifyLayout = (LinearLayout)mMaskLayout.findViewById(R.id.category_mask_push_recall_layout);
                mMaskWeexView = (WeexView)mMaskLayout.findViewById(R.id.category_mask_weex_layout);
            }

            // Shows the Weex view and hides the push prompt layout, so only one mask content is
            // visible at a time.
            if(params!=null && "weex".equals(params.get("type"))){


                mMaskLayout.setVisibility(View.VISIBLE);
                mMaskPushNotifyLayout.setVisibility(View.GONE);
                mMaskWeexView.setVisibility(View.VISIBLE);
                WeexVO weexVO =new WeexVO();
                weexVO.wxUrl=params.get("weexURL");
                mMaskWeexView.setData(weexVO);

                jsonObject.put("success",true);
                // The Weex view's unique id is returned so the caller can refer to the mask view
                // it just opened.
                jsonObject.put("maskViewID",mMaskWeexView.getUniqueId());


            }else if(params!=null && "nativePopViewForPushAuthority".equals(params.get("type"))){
                //通知回流
                mMaskLayout.setVisibility(View.VISIBLE);

                TUrlImageView gif=(TUrlImageView)mMaskLayout.findViewById(R.id.category_mask_gifview);
                gif.setSkipAutoSize(true);
                // The image is loaded from a local drawable through a SchemeInfo URL, and auto
                // sizing is skipped.
                gif.setImageUrl(SchemeInfo.a(R.drawable.push_recall));

                // The listeners are set again on every call, replacing earlier ones so they fire
                // the event on the latest calling instance.
                mMaskLayout.findViewById(R.id.category_mask_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the notification settings, hides the mask, then fires the click
                        // event back to the calling Weex instance if one was given.
                        IntentUtil.gotoNotificationSetting(MsgCenterCategoryFragment.this.getActivity(),1);
                        mMaskLayout.setVisibility(View.GONE);
                        if(instance!=null) {
                            Map<String,Object> paramsT=new HashMap<String,Object>();
                            paramsT.put("test","test");
                            instance.fireGlobalEventCallback("nativePopViewForPushAuthority.click", paramsT);
                        }
                    }
                });

                mMaskLayout.findViewById(R.id.category_close_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Closing only hides the mask and fires the close event to the caller.
                        mMaskLayout.setVisibility(View.GONE);
                        if(instance!=null) {
                            Map<String,Object> paramsT=new HashMap<String,Object>();
                            paramsT.put("test","test");


                            instance.fireGlobalEventCallback("nativePopViewForPushAuthority.close", paramsT);
                        }
                    }
                });

                jsonObject.put("success",true);
            }else{
                jsonObject.put("success",false);
                mMaskLayout.setVisibility(View.GONE);
            }





        }else{
            // Hiding always reports success, even if the mask was never inflated.
            jsonObject.put("success",true);

            if(mMaskLayout!=null) {
                mMaskLayout.setVisibility(View.GONE);
            }
        }
        if(callback!=null){
            callback.invoke(jsonObject);
        }
    }


    /**
     * Prompts only when not cancelled and a login adapter is registered; the flag is then cleared
     * in either case, so the next check can prompt again.
     */
    protected void reLogin() {
        ILoginStateAdapter loginAdapter = GlobalContainer.getInstance().get(ILoginStateAdapter.class, TaoIdentifierProvider.getIdentifier(), "im_cc");
        if(!mIsLoginCancel && loginAdapter != null) {
            loginAdapter.login(true);
        }

        mIsLoginCancel = false;
    }


    public boolean isInit() {
        // Init counts as complete only when a listener exists and its status equals 2.
        return mInitListener != null && mInitListener.getInitStatus() == 2;
    }

    public boolean isLogin() {
        // With no account for the current identifier, the user is treated as logged out.
        IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        if(account != null) {
            return account.isLogin(TaoIdentifierProvider.getIdentifier(), "im_cc");
        }
        return false;
    }

    public boolean isTBMainActivity(){
        FragmentActivity activity = getActivity();
        // Compares the host activity's class name case-insensitively; a detached fragment with no
        // activity yields false.
        if(activity != null && "com.taobao.tao.TBMainActivity".equalsIgnoreCase(activity.getClass().getName())){
            return true;
        }
        return false;
    }
}
