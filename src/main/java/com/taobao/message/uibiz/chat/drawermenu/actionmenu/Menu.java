/*
 * Presents and removes templated menus in a chat screen in response to action calls.
 * present_template and dismiss read a container name from a parameter map and send it to one
 * handler per container: a drawer dialog, a header above the input box, a chat-top entry, a popup
 * bubble anchored to the input view, or a timed text tip fixed above the message flow. Bubble and
 * input-header views come from generateView, which turns a JSON template into a dynamic card or a
 * hybrid web view. The shown views are kept in fields so that a later dismiss removes the same
 * instance. Handlers write or clear preference entries keyed by longUserId + conversationId + a
 * show-type constant.
 */
package com.taobao.message.uibiz.chat.drawermenu.actionmenu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.composeinput.ChatComponent;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.chat.track.ChatTBSUtil;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.chat.MPChatBizComponentService;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.drawermenu.MPDrawerMenuComponent;
import com.taobao.message.uibiz.chat.drawermenu.actionmenu.bubble.BubblePopupWindow;
import com.taobao.message.uibiz.chat.drawermenu.actionmenu.bubble.BubbleRelativeLayout;
import com.taobao.message.uikit.util.DensityUtil;
import com.taobao.phenix.intf.Phenix;
import com.taobao.wangxin.inflater.data.adapter.IActionHandler;
import com.taobao.wangxin.inflater.data.adapter.IImageLoader;
import com.taobao.wangxin.inflater.data.bean.Template;
import com.taobao.wangxin.inflater.dynamic.DynamicInflater;
import com.taobao.wangxin.inflater.dynamic.DynamicInflaterBuilder;
import com.taobao.wangxin.inflater.h5.view.HybridWebViewClient;
import com.taobao.wangxin.inflater.h5.view.XBHybridWebView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理各种菜单
 */
public class Menu implements Serializable {
    /**
     * Show-type suffixes used in preference keys. The key is the long user id, then the
     * conversation id, then the suffix. For example, user "u1" and conversation "c9" give
     * "u1c9showTypeDialog" for the dialog container.
     */
    public static final String SHOW_TYPE_DIALOG = "showTypeDialog";
    public static final String SHOW_TYPE_UPONINPUT = "showTypeUponInput";
    public static final String SHOW_TYPE_CHATTOP = "showTypeChatTop";
    public static final String SHOW_TYPE_MENU_BUBBLE = "showTypeMenuBubble";

    /* 有效期非持久化-Prefs 中占位使用 */
    public static final String SHOW_TYPE_DIALOG_TMP = "showTypeDialogTmp";
    /**
     * The _TMP variants are kept next to the persistent keys as placeholders in the same
     * preference namespace.
     */
    public static final String SHOW_TYPE_UPONINPUT_TMP = "showTypeUponInputTmp";
    public static final String SHOW_TYPE_CHATTOP_TMP = "showTypeChatTopTmp";
    public static final String SHOW_TYPE_MENU_BUBBLE_TMP = "showTypeMenuBubbleTmp";

    /* 有新参数-Prefs 中占位使用 */
    public static final String SHOW_TYPE_CHATTOP_PARAM = "showTypeChatTopParam";
    /**
     * The _PARAM variants name entries for extra show parameters that sit beside a stored
     * template.
     */
    public static final String SHOW_TYPE_MENU_BUBBLE_PARAM = "showTypeMenuBubbleParam";

    /* chat top tips */
    public static final String SHOW_TYPE_CHAT_TOP_TIP = "showTypeChatTopTip";
    /**
     * handleChatTopTips clears these tip keys each time a tip is shown.
     */
    public static final String SHOW_TYPE_CHAT_TOP_TIP_PARAM = "showTypeChatTopTipParam";
    public static final String SHOW_TYPE_CHAT_TOP_TIP_TMP = "showTypeChatTopTipTmp";

    /**
     * Name of the private SharedPreferences file that holds every key built from the constants
     * above.
     */
    public static final String SHOW_TYPE_CONTENT = "showTypeContent";
    public static final String DRAWER_CONTENT = "DRAWER_CONTENT";
    /**
     * Event name sent through the component group each time a bubble is shown, with the nick and
     * the bubble business type in its data map.
     */
    public static final String EVENT_BUBBLE_SHOW = "event.message.chat.bubbleShow";        ///bubble的展示事件
    /**
     * Event name sent when dismiss is called for the popBubble container; its data map uses the
     * same keys as the show event.
     */
    public static final String EVENT_BUBBLE_CLICK = "event.message.chat.bubbleClick";        ///bubble的点击事件

    private static final String TAG = "Menu";
    /**
     * Created lazily by getSharedPreferences on first use, then reused for the life of this
     * object.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Built once, on the first template with id 20014, then reused. The image loader and action
     * handler attached at that point stay in place for every later card.
     */
    private DynamicInflater dynamicInflater;
    /**
     * Holds the most recent view added as an input header, so that the remove handlers can pass
     * the same instance back to removeInputHeader.
     */
    private View upOnInputMenuView;
    private final String identifier;
    private final String identifierType;
    /**
     * At most one bubble is tracked at a time. showBubbleMenu dismisses the old one before it
     * replaces this reference.
     */
    private BubblePopupWindow bubblePopupWindow;
    private OpenContext openContext;
    private BaseComponentGroup baseComponentGroup;
    /**
     * The tip view currently added as a fixed header. It is swapped for a new instance on each
     * tip.
     */
    private TextView chatTopTipsView;

    /**
     * Reads the conversation identifier and data-source type once, at construction. A later change
     * to the runtime context does not reach identifier or identifierType.
     */
    public Menu(BaseComponentGroup baseComponentGroup) {
        this.openContext = baseComponentGroup.getRuntimeContext();
        this.baseComponentGroup = baseComponentGroup;
        this.identifier = this.openContext.getIdentifier();
        this.identifierType = ChatConstants.getDataSourceType(this.openContext.getParam());
    }

    /**
     * Web view client for hybrid templates. It sends tapped links through the action system
     * instead of letting the web view navigate to them.
     */
    private class CustomHybridWebViewClient extends HybridWebViewClient {
        /**
         * Resolved when the client is constructed, from the account that owns this chat's
         * identifier. Every link tap is then dispatched for that account.
         */
        String account = AccountContainer.getInstance().getAccount(identifier).getLongNick();

        private CustomHybridWebViewClient(Context context) {
            super(context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only taps on links or linked images are intercepted. Other loads, such as the
            // initial loadUrl or redirects, go to the parent client.
            int result = view.getHitTestResult().getType();
            if (result == WebView.HitTestResult.SRC_ANCHOR_TYPE ||
                    result == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                //don't handle url directly start with http
                String actionUrl = url;
                // A plain http or https address is not opened directly. It is percent-encoded as a
                // whole, so its colon and slashes become %3A and %2F, and it is placed as the url
                // query value of an auto-login open action.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    actionUrl = "wangx://h5/autologinopen?url=" + Uri.encode(url);
                }
                ActionUtils.callSingleAction(mContext, actionUrl, account);
                // Returning true tells the web view that the load was handled here, so it does not
                // navigate away from the template.
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Turns a template JSON string into a view. Only the inner "template" object's id and data are
     * read. Id 20014 inflates a dynamic card, 20001 loads data.text as a URL, and 20002 renders
     * data.text as HTML. Any other id, a missing "text", or a JSON parse error returns null.
     */
    private View generateView(final Context context, String template) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(template).getJSONObject("template");
            long id = jsonObject.getLongValue("id");
            JSONObject data = jsonObject.getJSONObject("data");
            if (id == 20014) {
                if (dynamicInflater == null) {
                    // The image loader ignores any URL that is not http or https, so such an image
                    // view keeps its current content.
                    dynamicInflater = new DynamicInflaterBuilder(context).setImageLoader(new IImageLoader() {
                        @Override
                        public void loadImage(ImageView imageView, String url) {
                            if (URLUtil.isNetworkUrl(url)) {
                                Phenix.n().b(url).a(imageView);
                            }
                        }
                    }).setActionHandler(new IActionHandler() {
                        @Override
                        public void callActions(View view, Context context, Template template, List<String> list) {
                            // The action service is looked up on each callback, not when the
                            // inflater is built, so a service registered later is still found.
                            IWXActionService dynamicCardService = DelayInitContainer.getInstance().get(IWXActionService.class, baseComponentGroup.getRuntimeContext().getIdentifier(), ChatConstants.getDataSourceType(baseComponentGroup.getRuntimeContext().getParam()));
                            if (dynamicCardService == null) {
                                MessageLog.e(TAG, "dynamicCardService is null! identifier:" + baseComponentGroup.getRuntimeContext().getIdentifier() + ", identifierType: " + ChatConstants.getDataSourceType(baseComponentGroup.getRuntimeContext().getParam()));
                                return;
                            }
                            // Actions run against the runtime context's activity, not against the
                            // context passed to callActions.
                            dynamicCardService.callActions(openContext.getContext(), list, baseComponentGroup.getRuntimeContext().getIdentifier(), view, template, null);
                        }
                    }).build();
                }
                if (dynamicInflater != null) {
                    View view = dynamicInflater.inflate(template);
                    // instanceof is already false for null, so a null inflate result falls through
                    // and null is returned.
                    if (view != null && view instanceof ViewGroup) {
                        // 传进来的动态卡片 inflate 一般都是带一个父view, 需要扒拉一下
                        View contentView = ((ViewGroup) view).findViewById(R.id.content_layout);
                        if (contentView != null && contentView instanceof ViewGroup) {
                            boolean containChild = ((ViewGroup) contentView).getChildAt(0) != null;
                            if (containChild) {
                                View childContentView = ((ViewGroup) contentView).getChildAt(0);
                                ((ViewGroup) contentView).removeViewAt(0);
                                return childContentView;
                            }
                        }
                    }
                    return view;
                } else {
                    MessageLog.e(TAG, "dynamicInflater is null");
                }
            } else if (id == 20001) {
                if (data.containsKey("text")) {
                    String text = data.getString("text");
                    final XBHybridWebView webView = new XBHybridWebView(context);
                    webView.setWebViewClient(new CustomHybridWebViewClient(context));
                    webView.loadUrl(text);
                    return webView;
                }
            } else if (id == 20002) {
                if (data.containsKey("text")) {
                    String text = data.getString("text");
                    final XBHybridWebView webView = new XBHybridWebView(context);
                    webView.setWebViewClient(new CustomHybridWebViewClient(context));
                    // Base URL and history URL are null, and the markup is declared as UTF-8 HTML.
                    webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
                    return webView;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps only String-valued entries so that the map fits the tracking call's String map. A null
     * or non-String value, for example a null nick, is dropped rather than converted.
     */
    private Map<String, String> compatMap2Props(Map<String, Object> tarMap) {
        Map<String, String> dataMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : tarMap.entrySet()) {
            if (entry.getValue() instanceof String) {
                dataMap.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return dataMap;
    }

    /**
     * @param context
     * @param params
     * @return
     */
    @WANGWANG
    @WANGX
    public ActionResult present_template(Context context, Map<String, String> params) {
        ActionResult result = new ActionResult();
        String container = params.get("container");
        String body = params.get("body");
        String strategy = params.get("strategy");
        String targetId = params.get("conversationId");
        String optional = params.get("optional");
        final String longUserId = params.get("longuserid");
        final String showParams = params.get("showParams");

        // Persistence is on only for the exact string "persistent". Any other value, including
        // null, makes the handlers clear the stored entry instead.
        boolean persistent = TextUtils.equals(strategy, "persistent");
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            result.setSuccess(false);
            MessageLog.e(TAG, "activity is finishing");
            return result;
        }
        if (!TextUtils.isEmpty(container)) {
            int containerType = -1;
            // Maps the container name to a small code. A name not listed, for example "sidebar",
            // leaves the code at -1 and reaches the optional fallback.
            switch (container) {
                case "dialog":
                    containerType = 0;
                    break;
                case "uponinput":
                    containerType = 1;
                    break;
                case "chattop":
                    containerType = 2;
                    break;
                case "popBubble":
                    containerType = 3;
                    break;
                case "chatTopTips":
                    containerType = 4;
                    break;
            }
            boolean hasProcess = false;
            switch (containerType) {
                case 0:
                    handleDialogMenu(context, longUserId, body, targetId, persistent);
                    hasProcess = true;
                    break;
                case 1:
                    handleUponInputMenu(context, longUserId, body, targetId, persistent);
                    hasProcess = true;
                    break;
                case 2:
                    handleChatTopMenu(context, longUserId, body, targetId, persistent);
                    hasProcess = true;
                    break;
                case 3:
                    // This passes the same conversationId value as targetId.
                    handleMenuBubble(context, longUserId, body, params.get("conversationId"), persistent, showParams);
                    hasProcess = true;
                    break;
                case 4:
                    handleChatTopTips(context, longUserId, body, targetId, persistent, showParams);
                    hasProcess = true;
                    break;
                default:
                    break;
            }

            // Fallback: reads optional as JSON with a "containers" array and uses the first entry
            // that names dialog, uponinput or chattop. The res flag skips all later entries. For
            // ["x","chattop","dialog"], only the chat-top handler runs. Bubble and tip containers
            // are not reachable this way.
            if (!hasProcess) {
                try {
                    // JSON.parseObject returns null for a null or empty string, so a missing
                    // optional ends in the "unknown show type" log, not in an exception.
                    JSONObject jsonObject = JSON.parseObject(optional);
                    JSONArray jsonArray = jsonObject != null ? jsonObject.getJSONArray("containers") : null;
                    if (jsonArray != null && jsonArray.size() > 0) {
                        boolean res = false;
                        for (int j = 0; j < jsonArray.size(); ++j) {
                            if (!res) {
                                String showType = jsonArray.getString(j);
                                switch (showType) {
                                    case "dialog":
                                        handleDialogMenu(context, longUserId, body, targetId, persistent);
                                        res = true;
                                        break;
                                    case "uponinput":
                                        handleUponInputMenu(context, longUserId, body, targetId, persistent);
                                        res = true;
                                        break;
                                    case "chattop":
                                        handleChatTopMenu(context, longUserId, body, targetId, persistent);
                                        res = true;
                                        break;
                                }
                            }
                        }
                        if (!res) {
                            // jsonObject is non-null here, because a non-null array could only
                            // come from it.
                            MessageLog.e(TAG, "unknown show type!!!", jsonObject.getString("text"));
                        }
                    } else {
                        MessageLog.e(TAG, "unknown show type!!!", jsonObject != null ? jsonObject.getString("text") : null);
                    }
                } catch (JSONException e) {
                    MessageLog.e(TAG, "present_template:", e);
                }
            }
            result.setSuccess(true);
        } else {
            result.setSuccess(false);
        }
        return result;
    }

    /**
     * Shows body as a one-line white text strip fixed above the message flow, then removes it
     * after show_duration seconds, 2 by default. The view work runs on the UI handler; the
     * preference edit and the timer setup run on the calling thread.
     */
    private void handleChatTopTips(Context context, String longUserId, String body, String targetId, boolean persistent, final String showParams) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Removes any earlier tip first, so at most one tip header is shown at a time.
                if (null != chatTopTipsView && baseComponentGroup instanceof ChatComponent) {
                    MessageFlowContract.Interface messageFlowInterface = ((ChatComponent) baseComponentGroup).getMessageFlowInterface();
                    if (null != messageFlowInterface) {
                        messageFlowInterface.removeFixedHeaderView(chatTopTipsView);
                    }
                }

                chatTopTipsView = new TextView(context);
                chatTopTipsView.setText(body);
                chatTopTipsView.setSingleLine(true);
                chatTopTipsView.setEllipsize(android.text.TextUtils.TruncateAt.END);
                chatTopTipsView.setTextColor(Color.parseColor("#333333"));
                chatTopTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                chatTopTipsView.setBackgroundColor(Color.WHITE);
                // Padding is 12dp at the sides and 10dp at top and bottom. On a 3x-density screen
                // that is 36px and 30px.
                int paddingTopBottom = DensityUtil.dip2px(context, 10);
                int paddingLeftRight = DensityUtil.dip2px(context, 12);
                chatTopTipsView.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
                if (baseComponentGroup instanceof ChatComponent) {
                    MessageFlowContract.Interface messageFlowInterface = ((ChatContract.IChat) baseComponentGroup).getMessageFlowInterface();
                    if (null != messageFlowInterface) {
                        messageFlowInterface.addFixedHeaderView(chatTopTipsView);
                    }
                }
            }
        });

        // Any stored tip text and tip parameters for this user and conversation are cleared on
        // every show, whatever persistent says.
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor = editor.remove(longUserId + targetId + SHOW_TYPE_CHAT_TOP_TIP)
                .remove(longUserId + targetId + SHOW_TYPE_CHAT_TOP_TIP_PARAM);
        editor.apply();
        int showDuration = 2;
        try {
            if (!TextUtils.isEmpty(showParams)) {
                JSONObject jsonObject = JSON.parseObject(showParams);
                if (jsonObject.containsKey("show_duration")) {
                    // show_duration is in seconds. A value of 5 gives a delay of 5 * 1000 = 5000
                    // ms below.
                    showDuration = jsonObject.getIntValue("show_duration");
                }
            }
            UIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The removal reads the chatTopTipsView field when it runs, so it removes
                    // whichever tip is current at that moment.
                    if (baseComponentGroup instanceof ChatComponent) {
                        MessageFlowContract.Interface messageFlowInterface = ((ChatComponent) baseComponentGroup).getMessageFlowInterface();
                        if (null != messageFlowInterface) {
                            messageFlowInterface.removeFixedHeaderView(chatTopTipsView);
                        }
                    }
                }
            }, showDuration * 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the bubble view from the template on the calling thread, then shows it on the UI
     * thread. Sends a show event and a tracking hit when a conversation id is present. Finally
     * stores or clears the template under the bubble key.
     */
    private void handleMenuBubble(Context context, String longUserId, final String template, String targetId, boolean persistent, final String params) {
        final View bubbleView = generateView(context, template);
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // The bubble stays for 8 seconds unless show_duration in params overrides it. A
                // params string that fails to parse keeps the 8-second default.
                int showDuration = 8;
                if (!TextUtils.isEmpty(params)) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(params);
                        if (jsonObject.containsKey("show_duration")) {
                            showDuration = jsonObject.getIntValue("show_duration");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                showBubbleMenu(bubbleView, showDuration);
            }
        });
        //触发bubble展示事件
        if (!TextUtils.isEmpty(targetId)) {
            // The nick is derived from the main account of the conversation id and is sent in both
            // the event and the tracking data.
            String shortNick = AccountUtils.getShortNick(AccountUtils.getMainAccountId(targetId));
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("nick", shortNick);
            try {
                // The title is read from a top-level "header" object of the raw template, not from
                // the inner "template" object that generateView uses.
                JSONObject jsonObject = JSON.parseObject(template);
                if (jsonObject.containsKey("header")) {
                    JSONObject header = jsonObject.getJSONObject("header");
                    if (header.containsKey("title")) {
                        String title = header.getString("title");
                        dataMap.put("bubbleBizType", title);
                    }
                }
            } catch (JSONException e) {
                MessageLog.e(TAG, "handleMenuBubble:", e);
            }
            BubbleEvent bubbleEvent = new BubbleEvent(EVENT_BUBBLE_SHOW);
            bubbleEvent.data = dataMap;
            baseComponentGroup.dispatch(bubbleEvent);
            // The tracking call receives only the String entries, so a null nick or title is left
            // out.
            ChatTBSUtil.ctrlClick("Bubble_Show", compatMap2Props(bubbleEvent.data));
        }
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor = persistent ? editor.putString(longUserId + targetId + SHOW_TYPE_MENU_BUBBLE, template) : editor.remove(longUserId + targetId + SHOW_TYPE_MENU_BUBBLE);
        editor.apply();
    }

    /**
     * Does nothing while the activity is finishing. Otherwise it dismisses the bubble only if one
     * is showing.
     */
    private void hideBubbleMenu() {
        if (openContext.getContext().isFinishing()) {
            return;
        }
        if (bubblePopupWindow != null && bubblePopupWindow.isShowing()) {
            bubblePopupWindow.dismiss();
        }
    }

    /**
     * Anchors the bubble to the chat input component's view. Without a chat component or input
     * view it returns before creating a window, so nothing is shown. The bubble is dismissed after
     * showDuration seconds or earlier by the user.
     */
    private void showBubbleMenu(final View bubbleView, final int showDuration) {
        final View targetView;
        if (baseComponentGroup instanceof ChatComponent) {
            IComponentized inputComponent = ((ChatComponent) baseComponentGroup).getInputInterface();
            if (inputComponent != null) {
                targetView = inputComponent.getUIView();
            } else {
                targetView = null;
            }
        } else {
            targetView = null;
        }
        if (targetView == null) {
            return;
        }
        // An existing bubble is dismissed before the field is overwritten. Otherwise the old
        // window would stay on screen with no reference left to close it.
        if (bubblePopupWindow != null && bubblePopupWindow.isShowing()) {
            bubblePopupWindow.dismiss();
        }
        bubblePopupWindow = new BubblePopupWindow(openContext.getContext());
        bubblePopupWindow.setBubbleView(bubbleView);
        int[] location = new int[2];
        int arrowXOffset = DensityUtil.dip2px(openContext.getContext(), 9);
        // Aligns the bubble to the right edge of the input view, shifted left by a 9dp arrow
        // offset. For example, with width 1080, bubble width 600 and 27px for 9dp, this gives 453
        // plus BubbleRelativeLayout.PADDING. A negative result is clamped to 0.
        int xOffset = targetView.getWidth() - bubblePopupWindow.getMeasuredWidth() - arrowXOffset + BubbleRelativeLayout.PADDING;
        xOffset = xOffset < 0 ? 0 : xOffset;
        targetView.getLocationOnScreen(location);
        // Places the bubble above the anchor: the input view's screen y minus the bubble's
        // measured height. An input at y 1800 with a 300px bubble gives 1500.
        int yOffset = location[1] - bubblePopupWindow.getMeasureHeight();
        final Runnable dismissRunnable = new Runnable() {
            @Override
            public void run() {
                // The timer can fire after the screen has gone away, so a missing or finishing
                // activity skips the dismiss.
                if (openContext.getContext() == null ||
                        openContext.getContext().isFinishing()) {
                    return;
                }
                if (bubblePopupWindow != null && bubblePopupWindow.isShowing()) {
                    bubblePopupWindow.dismiss();
                }
            }
        };
        bubblePopupWindow.show(targetView, Gravity.TOP, xOffset, yOffset, 0.0f, false);
        bubblePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Cancelling the timer on any dismiss stops a stale timer from closing a newer
                // bubble. The runnable reads the shared field, not the window it was created for.
                UIHandler.removeCallbacks(dismissRunnable);
            }
        });
        UIHandler.postDelayed(dismissRunnable, showDuration * 1000);
    }

    /*
     * view --- addInputHeader
     * */
    private void handleUponInputMenu(Context context, String longUserId, String template, String targetId, boolean persistent) {
        // Stored in the field so that handleRemoveUponInputView can later remove this exact view.
        upOnInputMenuView = generateView(context, template);
        if (baseComponentGroup instanceof ChatComponent) {
            ((ChatComponent) baseComponentGroup).addInputHeader(upOnInputMenuView, true);
        }
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor = persistent ? editor.putString(longUserId + targetId + SHOW_TYPE_UPONINPUT, template) : editor.remove(longUserId + targetId + SHOW_TYPE_UPONINPUT);
        editor.apply();
    }

    /**
     * Asks the business component service to assemble the drawer component by name, then looks it
     * up in the group and shows it. If either lookup returns null, that step is skipped without
     * error.
     */
    private void showDrawerMenu(String template, String url) {
        MPChatBizComponentService bizComponentService = GlobalContainer.getInstance().get(MPChatBizComponentService.class, identifier, identifierType);
        if (bizComponentService != null) {
            bizComponentService.assembleBizComponents("MPDrawerMenuComponent");
        }
        if (baseComponentGroup != null) {
            MPDrawerMenuComponent drawerMenuComponent = (MPDrawerMenuComponent) baseComponentGroup.getComponentByName("MPDrawerMenuComponent");
            if (drawerMenuComponent != null) {
                drawerMenuComponent.show(url, template);
            }
        }
    }

    /**
     * Lazily opens the private preferences file named by SHOW_TYPE_CONTENT and caches it in the
     * field.
     */
    private SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = Env.getApplication().getSharedPreferences(SHOW_TYPE_CONTENT, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * Dismisses the drawer only if the group currently holds a component with that name.
     */
    private void dismissDrawerMenu() {
        if (baseComponentGroup != null) {
            MPDrawerMenuComponent drawerMenuComponent = (MPDrawerMenuComponent) baseComponentGroup.getComponentByName("MPDrawerMenuComponent");
            if (drawerMenuComponent != null) {
                drawerMenuComponent.dismiss();
            }
        }
    }

    /**
     * Shows the template in the drawer with an empty URL. It then cancels the activity transition
     * animation so the drawer appears without an enter animation.
     */
    private void handleDialogMenu(Context context, String longUserId, String template, String targetId, boolean persistent) {
        showDrawerMenu(template, "");
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0); // 取消进场动画
        }
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor = persistent ? editor.putString(longUserId + targetId + SHOW_TYPE_DIALOG, template) : editor.remove(longUserId + targetId + SHOW_TYPE_DIALOG);
        editor.apply();
    }

    /**
     * Shows nothing itself. It only writes the template under the chat-top key when persistent, or
     * removes that key otherwise.
     */
    private void handleChatTopMenu(Context context, String longUserId, String template, String targetId, boolean persistent) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor = persistent ? editor.putString(longUserId + targetId + SHOW_TYPE_CHATTOP, template) : editor.remove(longUserId + targetId + SHOW_TYPE_CHATTOP);
        editor.apply();
    }

    /**
     * @param context
     * @param params
     * @return
     */
    @WANGWANG
    @WANGX
    public ActionResult dismiss(Context context, Map<String, String> params) {
        ActionResult actionResult = new ActionResult();
        String container = params.get("container");
        String strategy = params.get("strategy");
        String targetId = params.get("conversationId");
        String optional = params.get("optional");
        String longUserId = params.get("longuserid");
        // Passed into the click event data, because the dismiss call does not carry the template
        // that the show event read its title from.
        String bubbleBizType = params.get("bubbleBizType");
        boolean persistent = TextUtils.equals(strategy, "persistent");
        if (!TextUtils.isEmpty(container)) {
            int containerType = -1;
            switch (container) {
                case "dialog":
                    containerType = 0;
                    break;
                case "uponinput":
                    containerType = 1;
                    break;
                case "chattop":
                    containerType = 2;
                    break;
                case "popBubble":
                    containerType = 3;
                    break;
            }

            boolean hasProcess = false;
            switch (containerType) {
                case 0:
                    dismissDrawerMenu();
                    if (persistent) {
                        // For the dialog, the stored key is cleared only when the call is
                        // persistent.
                        getSharedPreferences().edit().remove(longUserId + targetId + SHOW_TYPE_DIALOG).apply();
                    }
                    hasProcess = true;
                    break;
                case 1:
                    handleRemoveUponInputView(targetId, longUserId, persistent);
                    hasProcess = true;
                    break;

                case 2:
                    handleRemoveChatTopView(targetId, longUserId, persistent);
                    hasProcess = true;
                    break;
                case 3:
                    handleRemovePopBubbleView(targetId, longUserId, persistent, bubbleBizType);
                    hasProcess = true;
                    break;
                default:
                    break;
            }

            // Same first-match fallback over optional.containers as in present_template, limited
            // to dialog, uponinput and chattop.
            if (!hasProcess) {
                try {
                    JSONObject jsonObject = JSON.parseObject(optional);
                    JSONArray jsonArray = jsonObject != null ? jsonObject.getJSONArray("containers") : null;
                    if (jsonArray != null && jsonArray.size() > 0) {
                        boolean res = false;
                        for (int j = 0; j < jsonArray.size(); ++j) {
                            if (!res) {
                                String showType = jsonArray.getString(j);
                                switch (showType) {
                                    case "dialog":
                                        dismissDrawerMenu();
                                        if (persistent) {
                                            getSharedPreferences().edit().remove(longUserId + targetId + SHOW_TYPE_DIALOG).apply();
                                        }
                                        res = true;
                                        break;
                                    case "uponinput":
                                        handleRemoveUponInputView(targetId, longUserId, persistent);
                                        res = true;
                                        break;
                                    case "chattop":
                                        handleRemoveChatTopView(targetId, longUserId, persistent);
                                        res = true;
                                        break;
                                }
                            }
                        }
                        if (!res) {
                            MessageLog.e(TAG, "unknown show type!!!");
                        }
                    } else {
                        MessageLog.e(TAG, "unknown show type!!!");
                    }
                } catch (JSONException e) {
                    MessageLog.e(TAG, "dismiss:", e);
                }
            }

            actionResult.setSuccess(true);
        } else {
            actionResult.setSuccess(false);
        }
        return actionResult;
    }

    /**
     * Dismissing a bubble is reported as a click: the click event and a "Bubble_Click" tracking
     * hit go out before the bubble is hidden on the UI thread.
     */
    private void handleRemovePopBubbleView(String targetId, String longUserId, boolean persistent, String bubbleBizType) {
        String shortNick = AccountUtils.getShortNick(AccountUtils.getMainAccountId(targetId));
        // Initial capacity 2, matching the two entries put below.
        Map<String, Object> dataMap = new HashMap<>(2);
        dataMap.put("nick", shortNick);
        dataMap.put("bubbleBizType", bubbleBizType);
        BubbleEvent event = new BubbleEvent(EVENT_BUBBLE_CLICK);
        event.data = dataMap;
        baseComponentGroup.dispatch(event);
        ChatTBSUtil.ctrlClick("Bubble_Click", compatMap2Props(event.data));
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                hideBubbleMenu();
            }
        });
        if (persistent) {
            getSharedPreferences().edit().remove(longUserId + targetId + SHOW_TYPE_MENU_BUBBLE).apply();
        }
    }

    /**
     * Removal is posted to the UI thread, while the preference key is cleared right away on the
     * calling thread when persistent.
     */
    private void handleRemoveUponInputView(String targetId, String longUserId, boolean persistent) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (baseComponentGroup instanceof ChatComponent) {
                    ((ChatComponent) baseComponentGroup).removeInputHeader(upOnInputMenuView, true);
                }
            }
        });
        if (persistent) {
            getSharedPreferences().edit().remove(longUserId + targetId + SHOW_TYPE_UPONINPUT).apply();
        }
    }

    /**
     * Posts removal of the input header view held in upOnInputMenuView, and clears the chat-top
     * key when persistent.
     */
    private void handleRemoveChatTopView(String targetId, String longUserId, boolean persistent) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (baseComponentGroup instanceof ChatComponent) {
                    ((ChatComponent) baseComponentGroup).removeInputHeader(upOnInputMenuView, true);
                }
            }
        });
        if (persistent) {
            getSharedPreferences().edit().remove(longUserId + targetId + SHOW_TYPE_CHATTOP).apply();
        }
    }

}
