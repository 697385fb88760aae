/*
 * Shows the bottom menu bar of an official-account chat page and turns taps on its buttons into
 * navigation, tracking and server messages. Construction starts an off-thread layout inflation
 * and, when a target id is given, a background read of the menu JSON cached in shared preferences.
 * getUIView binds the views, shows any cached menu, sets hasInit and then requests the menu from a
 * remote mtop API; the response is written back to preferences and applied on the main thread.
 * Clicks from BottomMenuView become bubble events; handleEvent records tracking and then either
 * opens the button's params as a URI or sends a "menu_action" message to the server. The volatile
 * hasInflated and hasInit flags coordinate the background work with view setup, so setMenu only
 * runs once the views are bound.
 */
package com.taobao.message.official.component.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.page.chat.PageConfigManager;
import com.taobao.message.chat.track.SpmTraceConstants;
import com.taobao.message.chat.track.TraceUtils;
import com.taobao.message.chat.util.RemoteUtil;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.custom.appfrm.MainThreadScheduler;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.time.server_time.AmpTimeStampManager;
import com.taobao.message.official.R;
import com.taobao.message.official.component.menu.view.BottomMenuView;
import com.taobao.message.official.component.menu.view.IBottomMenuView;
import com.taobao.message.official.component.menu.view.IMenuClickListener;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message Office Bottom Menu Component , support version1 official
 */

@ExportComponent(name = OfficialMenuComponent.NAME, register = true)
public class OfficialMenuComponent extends AbsComponent<Object> implements IBottomMenuView, View.OnClickListener {

    /**
     * Used both as the exported component name in the annotation and as the value returned by
     * getName.
     */
    public static final String NAME = "component.message.official.menu";

    /**
     * Passed with TYPE_EVENT to OfficialMenuEventBuilder.type when a menu event message is built
     * in sendOfficialMenuEvent.
     */
    public static final int TYPE_VERSION_OFFICIAL = 1;
    /**
     * Dispatched by clickMenu for buttons of type "event"; handleEvent turns it into a server
     * message through sendMenuEvent.
     */
    public static final String EVENT_OFFICIAL_MENU_EVENT = "event_official_menu_event";
    public static final int TYPE_EVENT = 3;
    private String mTargetId;
    private String mTargetType;
    private boolean mIsSubScribe;
    private Target mTarget;
    private int mBizType;
    private String mEntityType;
    private String mDataSource;
    private String mIdentity;
    /**
     * Written inside the flatMap of the remote request; when a response has empty content, the
     * value parsed from an earlier response is emitted again, or an empty MenuState if there is
     * none.
     */
    private MenuState remoteMenuState;
    /**
     * Volatile because preLoadData writes it on a pool thread while getUIView reads it on the UI
     * thread.
     */
    private volatile MenuState cachedMenuState;

    private LinearLayout mView;
    private BottomMenuView mBottomMenu;
    private ImageView mNewIcon;
    private View mSwitchLayout;
    private TIconFontTextView mSwitchBtn;
    private Context mContext;
    private LinearLayout mWholeBottom;
    private View mSpiltView;
    private Disposable reqMenuDisposable;
    /**
     * Set by the async inflater callback; getUIView reads it to decide whether it must inflate the
     * layout synchronously.
     */
    private volatile boolean hasInflated;
    /**
     * Set once getUIView has bound the views; background and remote callbacks only call setMenu
     * after it is true, because setMenu touches those views.
     */
    private volatile boolean hasInit;
    private ConversationIdentifier mConversationIdentifier;

    /**
     * Starts only the async inflation; with no target id, menu data is read later, synchronously,
     * in getUIView.
     */
    public OfficialMenuComponent() {
        preInflate();
    }

    /**
     * Also starts the cache read early, so the cached menu may already be parsed when getUIView
     * first runs.
     */
    public OfficialMenuComponent(String id) {
        mTargetId = id;
        preInflate();
        preLoadData();
    }

    /**
     * Button types "view" and "click" navigate to params parsed as a URI, and only when params is
     * non-empty; "event" bubbles a map holding key and params; any other type is ignored. The
     * button must be non-null.
     */
    private void clickMenu(MenuState.MenuButton button) {
        if ("view".equals(button.type) || "click".equals(button.type)) {
            if (!TextUtils.isEmpty(button.params)) {
                Nav.a(mContext).b(Uri.parse(button.params));
            }
        } else if ("event".equals(button.type)) {
            BubbleEvent<Map<String, Object>> event = new BubbleEvent<>(EVENT_OFFICIAL_MENU_EVENT);
            Map<String, Object> params = new HashMap<>();
            params.put("key", button.key);
            params.put("params", button.params);
            event.data = params;
            dispatch(event);
        }
    }

    /**
     * Inflates with the application context off the main thread. The callback keeps the view only
     * if mView is still null, so a view that getUIView already inflated synchronously is not
     * replaced.
     */
    private void preInflate() {
        new MsgAsyncLayoutInflater(Env.getApplication()).inflate(R.layout.official_bottom_menu_component,
            null, new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
                @Override
                public void onInflateFinished(View view, int resid, ViewGroup parent) {
                    if (mView == null) {
                        mView = (LinearLayout) view;
                    }
                    hasInflated = true;
                }
            });

    }

    /**
     * Cache key is "bottomMenuDataKey" plus the target id, e.g. target "123" gives
     * "bottomMenuDataKey123". If getUIView has already run, the parsed menu is posted to the UI
     * thread; otherwise getUIView reads cachedMenuState itself.
     */
    private void preLoadData() {
        if (!TextUtils.isEmpty(mTargetId)) {
            ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                @Override
                public void execute() {
                    String oldData = SharedPreferencesUtil.getStringSharedPreference("bottomMenuDataKey" + mTargetId);
                    if (!TextUtils.isEmpty(oldData)) {
                        cachedMenuState = JSON.parseObject(oldData, MenuState.class);
                        if (hasInit){
                            UIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setMenu(cachedMenuState);
                                }
                            });
                        }
                    }
                }
            });

        }
    }

    /**
     * Fills the payload from the runtime param "conversation_code", the target id as receiver, the
     * current account's user id as sender and the server-corrected timestamp, then sends it.
     */
    private void sendMenuEvent(String key, String params) {
        OfficialMenuEventTypeData eventData = new OfficialMenuEventTypeData();
        eventData.code = getRuntimeContext().getParam().getString("conversation_code");
        eventData.toId = mTargetId;
        eventData.fromId = String.valueOf(AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier()).getUserId());
        eventData.event = "menu_action";
        eventData.key = key;
        eventData.params = params;
        eventData.time = AmpTimeStampManager.instance().getCurrentTimeStamp();

        sendOfficialMenuEvent(eventData);
    }

    /**
     * Requests the menu for this target. Parsing and the preference write happen in flatMap before
     * the switch to the main thread, and the Disposable is kept so componentWillUnmount can cancel
     * it.
     */
    private void setBottomMenuComponent() {
        com.alibaba.fastjson.JSONObject paramJson = new com.alibaba.fastjson.JSONObject();
        paramJson.put("messageTypeId", (Object) mTargetId);
        paramJson.put("sdkVersion", "1.1.0");
        String api = "mtop.amp.decorationService.getMenuByPublicId";
        String version = "1.0";
        reqMenuDisposable = RemoteUtil.requestRemote(api, version, paramJson.toJSONString(),
                    AccountContainer.getInstance().getAccount(mIdentity).getUserId())
            .flatMap(jsonObject -> {
                String data = jsonObject.optString("content");
                if (!TextUtils.isEmpty(data)) {
                    remoteMenuState = JSON.parseObject(data, MenuState.class);
                }
                // Guarantees a non-null value for Observable.just, which RxJava 2 rejects null
                // for.
                if (remoteMenuState == null) {
                    remoteMenuState = new MenuState();
                }
                // The raw content is stored as returned, so the next cached read for this target
                // sees exactly what the server last sent.
                SharedPreferencesUtil.addStringSharedPreference("bottomMenuDataKey" + mTargetId, data);
                return Observable.just(remoteMenuState);
            })
            .observeOn(MainThreadScheduler.create())
            .subscribe(menuState -> {
                    if (hasInit){
                        setMenu(menuState);
                    }

                    // menuState is never null here because of the fallback above; the empty-notify
                    // event fires whenever the menu has no sub entries, whether or not the views
                    // are bound yet.
                    if (menuState == null || !menuState.hasSub()){
                        BubbleEvent bubbleEvent = new BubbleEvent("event.message.official.mainEmptyNotify");
                        dispatch(bubbleEvent);
                    }
                },
                throwable -> {
                    if (Env.isDebug()) {
                        Toast.makeText(getRuntimeContext().getContext(), "getMenuByPublicId error!", Toast.LENGTH_LONG)
                            .show();
                    }
                    MessageLog.e("AbsComponent", "getMenuByPublicId:", throwable);

                });
    }

    /**
     * Synchronous preference read on the calling thread, used by getUIView when the background
     * preload has not produced a menu with entries.
     */
    private void setCacheBottomMenuComponent() {
        String oldData = SharedPreferencesUtil.getStringSharedPreference("bottomMenuDataKey" + mTargetId);
        if (!TextUtils.isEmpty(oldData)) {
            MenuState menuState = JSON.parseObject(oldData, MenuState.class);
            setMenu(menuState);
        }
    }

    /**
     * Tracking for menu taps. The spm b-section code depends on the biz type and stays empty for
     * other types. The point code is "main_0" for main menus and "main_sub" for sub menus, with
     * 1-based indices from the click listener: the third sub item of the second main menu gives
     * "2_3".
     */
    private void ut4menu(BubbleEvent<?> event, boolean isMainMenu) {
        MenuState.MenuButton button = (MenuState.MenuButton) event.object;
        if (button == null) {
            return;
        }
        String bizSpmCode = "";
        if (PageConfigManager.isServiceOfficial(mBizType)) {
            bizSpmCode = "8888185";
        } else if (PageConfigManager.isContentOfficial(mBizType)) {
            bizSpmCode = "8888172";
        }
        if (isMainMenu) {
            String pointCode = event.intArg0 + "_0";//主菜单点击
            String spmCnt = TraceUtils.assembleSpm(SpmTraceConstants.MSG_SPM_A_SECTION, bizSpmCode, "Menu", pointCode);
            TBS.Adv.ctrlClicked(CT.Button, "ClickMenu",
                    "msgtypeid=" + mTargetId,
                    "type=" + button.type,
                    "param=" + button.params,
                    "spm-cnt=" + spmCnt);
            TraceUtils.burySpmUrlForNextPage(spmCnt, null);

        } else {
            String pointCode = event.intArg0 + "_" + event.intArg1; //菜单点击
            String spmCnt = TraceUtils.assembleSpm(SpmTraceConstants.MSG_SPM_A_SECTION, bizSpmCode, "Menu", pointCode);
            TBS.Adv.ctrlClicked(CT.Button, "ClickMenu",
                    "msgtypeid=" + mTargetId,
                    "type=" + button.type,
                    "param=" + button.params,
                    "spm-cnt=" + spmCnt);
            TraceUtils.burySpmUrlForNextPage(spmCnt, null);
        }
    }

    /**
     * Entity type comes from setConversationIdentifier when it was called, otherwise from the page
     * bundle. Only the first returned conversation is checked; an unread count above 0 shows the
     * icon. Errors leave the icon unchanged.
     */
    public void checkNewIcon() {
        ConversationIdentifier identifier = new ConversationIdentifier(mTarget, mBizType + "",
                mConversationIdentifier != null ? mConversationIdentifier.getEntityType() : mEntityType);
        List<ConversationIdentifier> identifiers = new ArrayList<>();
        identifiers.add(identifier);
        MsgSdkAPI.getInstance().getDataService(mIdentity, mDataSource).getConversationService()
                .listConversationByIdentifiers(identifiers, null, new DataCallback<List<Conversation>>() {
                    @Override
                    public void onData(List<Conversation> data) {
                        if (data != null && data.size() > 0) {
                            Conversation conversation = data.get(0);
                            showNewIcon(conversation.getConversationContent().getUnReadNumber() > 0);
                        } else {
                            showNewIcon(false);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object postData) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void componentWillMount(Object props) {
        super.componentWillMount(props);
        mContext = this.getRuntimeContext().getContext();
        mDataSource = ChatConstants.getDataSourceType(this.getRuntimeContext().getParam());
        mIdentity = this.getRuntimeContext().getIdentifier();
        Bundle bundle = getRuntimeContext().getParam();
        mBizType = bundle.getInt("bizType");
        mEntityType = bundle.getString("entityType");
        mTargetId = bundle.getString("targetId");
        mTargetType = bundle.getString("targetType");
        mTarget = Target.obtain(mTargetType, mTargetId);
        mIsSubScribe = bundle.getBoolean("isSubScribe", true);
    }

    /**
     * Cancels a pending menu request so its subscriber does not touch views after unmount.
     */
    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        if (reqMenuDisposable != null && !reqMenuDisposable.isDisposed()) {
            reqMenuDisposable.dispose();
        }
    }

    /**
     * Views are built only on the first call; later calls return the same root view.
     */
    @Nullable
    @Override
    public View getUIView() {
        if (!hasInit){
            if (!hasInflated){
                mView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.official_bottom_menu_component, null);
            } else {
                // Only a log: the view delivered by the async inflater is used as is.
                MessageLog.e("WeiYuOpt", "OfficialMenuView hasInflated!");
            }
            mNewIcon = (ImageView) mView.findViewById(R.id.new_icon);
            mSpiltView = mView.findViewById(R.id.split_view);
            mBottomMenu = (BottomMenuView) mView.findViewById(R.id.bottom_menu_component);
            mWholeBottom = (LinearLayout) mView.findViewById(R.id.whole_bottom);
            // Converts positional clicks into bubble events with 1-based indices, which ut4menu
            // uses as tracking point codes.
            mBottomMenu.setMenuClickListener(new IMenuClickListener() {
                @Override
                public void onMainMenuClick(View mainMenuView, int mainMenuIndex, MenuState mainMenu) {
                    MenuState.MainMenuButton mainMenuButton = mainMenu.buttons.get(mainMenuIndex);
                    BubbleEvent<?> e = null;
                    // A main button with sub entries dispatches a "select" event, which
                    // handleEvent only tracks; one without sub entries dispatches a "click" event,
                    // which also runs clickMenu.
                    if (mainMenuButton.hasSub()) {
                        e = new BubbleEvent<>("event.message.official.mainMenuSelect", mainMenuButton);
                    } else {
                        e = new BubbleEvent<>("event.message.official.mainMenuClick", mainMenuButton);
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("arg0", mainMenuButton.params);
                    map.put("ext", mainMenu);
                    e.intArg0 = mainMenuIndex + 1;
                    e.data = map;
                    dispatch(e);
                }

                @Override
                public void onSubMenuClick(View subMenuView, int subMenuIndex, int mainMenuIndex, MenuState.MainMenuButton mainMenu) {
                    MenuState.MenuButton subMenuButton = mainMenu.sub_buttons.get(subMenuIndex);
                    BubbleEvent<MenuState.MenuButton> e
                        = new BubbleEvent<>("event.message.official.subMenuClick", subMenuButton);
                    Map<String, Object> map = new HashMap<>();
                    map.put("arg0", subMenuButton.params);
                    map.put("ext", mainMenu);
                    e.intArg0 = mainMenuIndex + 1;
                    e.intArg1 = subMenuIndex + 1;
                    e.data = map;
                    dispatch(e);
                }
            });
            mSwitchLayout = mView.findViewById(R.id.switch_layout);
            mSwitchBtn = (TIconFontTextView) mView.findViewById(R.id.switch_btn);
            // Until a menu is shown, the whole bar is the switch target; setMenu moves the click
            // handling onto the switch button instead.
            mWholeBottom.setOnClickListener(this);
            mWholeBottom.setBackgroundResource(R.drawable.msgcenter_item_bg);
            // Prefers the preloaded state when it has entries; otherwise reads preferences
            // synchronously so a menu can appear before the remote result.
            if (cachedMenuState != null && cachedMenuState.hasSub()){
                MessageLog.e("WeiYuOpt", "menuState hit cache!");
                setMenu(cachedMenuState);
            } else {
                setCacheBottomMenuComponent();
            }
            // Set before the request starts so its result, and any preload that finishes later,
            // are applied through setMenu.
            hasInit = true;
            setBottomMenuComponent();
        }
        return mView;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Returns true only for a menu event that carries data; the other handled names break out
        // of the switch and still reach super.handleEvent.
        switch (event.name) {
            case "event.message.official.mainMenuClick":
                ut4menu(event, true);
                clickMenu((MenuState.MenuButton) event.object);
                break;
            case "event.message.official.subMenuClick":
                ut4menu(event, false);
                clickMenu((MenuState.MenuButton) event.object);
                break;
            case "event.message.official.mainMenuSelect":
                ut4menu(event, true);
                break;
            case EVENT_OFFICIAL_MENU_EVENT:
                if (event.data != null) {
                    sendMenuEvent(String.valueOf(event.data.get("key")), String.valueOf(event.data.get("params")));
                    return true;
                }
                return false;
        }
        return super.handleEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Tapping either the switch button or the whole bar hides the new-message icon and bubbles
        // a menuSwitch event.
        if (v.getId() == R.id.switch_btn || v.getId() == R.id.whole_bottom) {
            showNewIcon(false);
            BubbleEvent<?> bubbleEvent = new BubbleEvent<>("event.message.official.menuSwitch");
            dispatch(bubbleEvent);
        }
    }

    @Override
    public void onReceive(NotifyEvent<?> notifyEvent) {
        super.onReceive(notifyEvent);
    }

    /**
     * Builds the message content through OfficialMenuEventBuilder and posts it with isRetry false.
     * The response is ignored and errors are only logged; the subscription is not kept, hence the
     * CheckResult suppression.
     */
    @SuppressLint("CheckResult")
    public void sendOfficialMenuEvent(OfficialMenuEventTypeData data) {
        com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
        OfficialMenuEventBuilder builder = new OfficialMenuEventBuilder();
        String content = builder.type(TYPE_EVENT, TYPE_VERSION_OFFICIAL, data).build().toJsonString();
        params.put("messageContent", content);
        params.put("isRetry", false);

        RemoteUtil.requestRemote("mtop.wmc.user.receive.message",
                "1.0", params.toJSONString(),
                AccountContainer.getInstance().getAccount(mIdentity).getUserId())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(jsonObject -> {
                //handle response.  do nothing now
            }, throwable -> {
                MessageLog.e("AbsComponent", "sendOfficialMenuEvent:", throwable);
            });
    }

    /**
     * Only read by checkNewIcon, where it overrides the bundle's entity type.
     */
    public void setConversationIdentifier(ConversationIdentifier conversationIdentifier) {
        this.mConversationIdentifier = conversationIdentifier;
    }

    @Override
    public void setMenu(MenuState menu) {
        // A menu with entries is always visible for content officials and visible for others only
        // when subscribed. Notice and unknown officials hide the switch controls. The bar
        // background becomes static and only the switch button stays clickable.
        if (menu != null && menu.hasSub()) {
            if (!PageConfigManager.isContentOfficial(mBizType)) {
                mView.setVisibility(mIsSubScribe ? View.VISIBLE : View.GONE);
            } else {
                mView.setVisibility(View.VISIBLE);
            }
            mBottomMenu.setVisibility(View.VISIBLE);
            if (PageConfigManager.isNoticeOfficial(mBizType) || PageConfigManager.isUnknownOfficial(mBizType)) {
                mSwitchLayout.setVisibility(View.GONE);
                mSwitchBtn.setVisibility(View.GONE);
                mSpiltView.setVisibility(View.GONE);
            } else {
                mSpiltView.setVisibility(View.VISIBLE);
            }
            mBottomMenu.bindData(menu);
            mWholeBottom.setOnClickListener(null);
            mWholeBottom.setBackgroundResource(R.color.big_F);
            mSwitchBtn.setOnClickListener(this);
            mSwitchBtn.setBackgroundResource(R.drawable.msgcenter_item_bg);
        } else {
            // With no entries, service officials keep the bar, now showing just the switch area,
            // while other types hide it completely.
            if (PageConfigManager.isServiceOfficial(mBizType)) {
                mView.setVisibility(View.VISIBLE);
            } else {
                mView.setVisibility(View.GONE);
            }
            mBottomMenu.setVisibility(View.GONE);
            mSpiltView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNewIcon(final boolean isShow) {
        if (mView != null) {
            mView.post(new Runnable() {
                @Override
                public void run() {
                    if (isShow) {
                        mNewIcon.setVisibility(View.VISIBLE);
                    } else {
                        mNewIcon.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Fixed component version reported to the container.
     */
    @Override
    public int getVersion() {
        return 1;
    }
}
