/*
 * Shows and dismisses chat-page menus in response to action calls. The kinds are a drawer dialog,
 * a view above the input box, a timed bubble above the input, and a timed text tip fixed at the
 * top of the message flow. The two public actions read string parameters and pick a container from
 * "container", or else from the "containers" array inside the "optional" JSON, then route to
 * private handlers. The handlers build views from template JSON through generateView, post UI work
 * to UIHandler, and store or clear the template in one preference file. State held between calls
 * (current bubble, input-header view, inflater, tip view) lets a later dismiss act on what an
 * earlier present created.
 */
package com.taobao.message.chatbiz.actionmenu;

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
import com.alibaba.mobileim.common.utils.AccountUtils;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chatbiz.ChatTBSUtil;
import com.taobao.message.chatbiz.actionmenu.bubble.BubblePopupWindow;
import com.taobao.message.chatbiz.actionmenu.bubble.BubbleRelativeLayout;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;
import com.taobao.message.ui.biz.dynamiccard.bc.action.ActionResult;
import com.taobao.message.ui.biz.dynamiccard.bc.action.ActionUtils;
import com.taobao.message.ui.biz.dynamiccard.bc.action.annotation.WANGWANG;
import com.taobao.message.ui.biz.dynamiccard.bc.action.annotation.WANGX;
import com.taobao.message.ui.chatinput.ChatInputOpenComponent;
import com.taobao.message.ui.chatinput.extend.expand.DensityUtil;
import com.taobao.message.ui.messageflow.MessageFlowOpenComponent;
import com.taobao.message.uibiz.chat.drawermenu.MPDrawerMenuComponent;
import com.taobao.message.uibiz.service.chatext.MPChatBizComponentService;
import com.taobao.message.uibiz.service.dynamiccard.IDynamicCardService;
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

import message.taobao.com.biz_tb_logic.R;

/**
 * One instance serves one component group; identifier and identifierType, taken from the props,
 * select the account and the services used for the drawer menu and for web-link taps.
 */
public class Menu implements Serializable {
    private static final String TAG = "Menu";

    public static final String SHOW_TYPE_CONTENT = "showTypeContent";
    /**
     * The show-type suffixes are appended to longuserid + conversationid to form preference keys;
     * for example user "u1" and conversation "c9" give the key "u1c9showTypeUponInput".
     */
    public static final String SHOW_TYPE_UPONINPUT = "showTypeUponInput";
    public static final String SHOW_TYPE_UPONINPUT_TMP = "showTypeUponInputTmp";
    public static final String SHOW_TYPE_DIALOG = "showTypeDialog";
    public static final String SHOW_TYPE_DIALOG_TMP = "showTypeDialogTmp";
    public static final String SHOW_TYPE_MENU_BUBBLE = "showTypeMenuBubble";
    public static final String SHOW_TYPE_MENU_BUBBLE_TMP = "showTypeMenuBubbleTmp";
    public static final String SHOW_TYPE_MENU_BUBBLE_PARAM = "showTypeMenuBubbleParam";
    public static final String SHOW_TYPE_CHATTOP = "showTypeChatTop";
    public static final String SHOW_TYPE_CHATTOP_TMP = "showTypeChatTopTmp";
    public static final String SHOW_TYPE_CHATTOP_PARAM = "showTypeChatTopParam";
    //会话顶部文本提示
    public static final String SHOW_TYPE_CHAT_TOP_TIP = "showTypeChatTopTip";
    public static final String SHOW_TYPE_CHAT_TOP_TIP_TMP = "showTypeChatTopTipTmp";
    public static final String SHOW_TYPE_CHAT_TOP_TIP_PARAM = "showTypeChatTopTipParam";

    public static final String DRAWER_CONTENT = "DRAWER_CONTENT";

    /**
     * Holds at most one bubble: showBubbleMenu dismisses any showing bubble before replacing this
     * reference.
     */
    private BubblePopupWindow bubblePopupWindow;
    /**
     * The removal runnable reads this field when it runs, so it removes whichever view the latest
     * handleUponInputMenu stored here.
     */
    private View upOnInputMenuView;
    /**
     * Built on the first dynamic template and reused for every later one.
     */
    private DynamicInflater dynamicInflater;
    private OpenContext openContext;
    private BaseComponentGroup baseComponentGroup;
    private final String identifier;
    private final String identifierType;
    /**
     * Overwritten on each tip; the delayed removal reads the field when it fires, not when it was
     * scheduled.
     */
    private TextView chatTopTipsView;

    /**
     * Opened lazily by getSharedPreferences.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Only the open context, group and identifiers are captured here; views, inflater and
     * preferences are created on demand.
     */
    public Menu(BaseProps chatProps, BaseComponentGroup baseComponentGroup) {
        openContext = chatProps.getOpenContext();
        this.baseComponentGroup = baseComponentGroup;
        this.identifier = chatProps.getIdentify();
        this.identifierType = chatProps.getDataSource();
    }

    /**
     * Returns success false only when "container" is missing or empty. Any non-empty value returns
     * true, including an unknown one that is only logged, or "optional" JSON that fails to parse.
     * Named containers are dialog, uponinput, chattop and popBubble; any other value falls back to
     * the "optional" JSON.
     */
    @WANGX
    @WANGWANG
    public ActionResult dismiss(Context context, Map<String, String> params) {
        ActionResult result = new ActionResult();

        String type_dismiss = params.get("container");
        String type_dismiss_strategy = params.get("strategy");
        String conversationid = params.get("conversationId");
        String containerInfoString = params.get("optional");
        String longuserid = params.get("longuserid");
        String bubbleBizType = params.get("bubbleBizType");

        // Only the exact string "persistent" counts. For dismiss it also deletes the stored
        // template so the menu is not restored; otherwise the view goes and the stored entry
        // stays.
        boolean isPersistent = TextUtils.equals(type_dismiss_strategy, "persistent");

        if (!TextUtils.isEmpty(type_dismiss)) { //如果使用者没有按协议写container字段，或者不是'dialog'、'uponinput',兼容旧协议
            switch (type_dismiss) {
                case "dialog":
                    dismissDrawerMenu();
                    if (isPersistent) {
                        getSharedPreferences().edit().remove(longuserid + conversationid + SHOW_TYPE_DIALOG).apply();
                    }
                    break;
                case "uponinput":
                    handleRemoveUponInputView(conversationid, longuserid, isPersistent);
                    break;
                case "chattop":
                    handleRemoveChatTopView(conversationid, longuserid, isPersistent);
                    break;
                case "popBubble":
                    handleRemovePopBubbleView(conversationid, longuserid, isPersistent, bubbleBizType);
                    break;
                default:
                    // Fallback: "optional" is parsed like {"containers":["chattop","dialog"]}. The
                    // first recognised entry is acted on and the loop stops, so in that example
                    // only chattop is removed. popBubble is not matched in this list.
                    boolean handled = false;//如果干掉了一个也算处理了协议
                    try {
                        // A malformed string throws JSONException, which is caught and logged
                        // below; the method still reports success.
                        JSONObject containerInfo = JSON.parseObject(containerInfoString);
                        JSONArray containers = containerInfo != null ? containerInfo.getJSONArray("containers") : null;
                        if (containers != null && containers.size() > 0) {
                            for (int i = 0; i < containers.size(); i++) {
                                if (handled) break;
                                String container = containers.getString(i);
                                switch (container) {
                                    case "uponinput":
                                        handled = true;
                                        handleRemoveUponInputView(conversationid, longuserid, isPersistent);
                                        break;
                                    case "dialog":
                                        handled = true;
                                        dismissDrawerMenu();
                                        if (isPersistent) {
                                            getSharedPreferences().edit().remove(longuserid + conversationid + SHOW_TYPE_DIALOG).apply();
                                        }
                                        break;
                                    case "chattop":
                                        handled = true;
                                        handleRemoveChatTopView(conversationid, longuserid, isPersistent);
                                        break;
                                }
                            }
                        }
                        if (!handled) {
                            MessageLog.e(TAG, "unknown show type!!!");
                        }
                    } catch (JSONException e) {
                        MessageLog.e(TAG, "dismiss:", e);
                    }
            }
        } else {
            // Missing container: nothing is touched and the caller sees failure.
            result.setSuccess(false);
            return result;
        }
        result.setSuccess(true);
        return result;
    }

    /**
     * 显示一段模板
     */
    @WANGX
    @WANGWANG
    public ActionResult present_template(Context context, Map<String, String> params) {
        ActionResult result = new ActionResult();

        String type_template = params.get("container");
        String templateString = params.get("body");
        String type_template_strategy = params.get("strategy");
        String conversationid = params.get("conversationId");
        String containerInfoString = params.get("optional");
        String longuserid = params.get("longuserid");
        String showParams = params.get("showParams");

        // With "persistent" the handlers store the template under their key; with any other value
        // they remove that key.
        boolean isPersistent = TextUtils.equals(type_template_strategy, "persistent");

        if (!TextUtils.isEmpty(type_template)) { //如果使用者没有按协议写container字段，或者不是'dialog'、'uponinput',兼容旧协议
            switch (type_template) {
                case "dialog":
                    handleDialogMenu(context, longuserid, templateString, conversationid, isPersistent);
                    break;
                case "uponinput":
                    handleUponInputMenu(context, longuserid, templateString, conversationid, isPersistent);
                    break;
                case "chattop":
                    handleChatTopMenu(context, longuserid, templateString, conversationid, isPersistent);
                    break;
                case "popBubble":
                    handleMenuBubble(context, longuserid, templateString, conversationid, isPersistent, showParams);
                    break;
                case "chatTopTips":
                    handleChatTopTips(context, longuserid, templateString, conversationid, isPersistent, showParams);
                    break;
                default:
                    // Same first-match rule as in dismiss: for
                    // {"containers":["dialog","uponinput"]} only the dialog is shown.
                    boolean handled = false;//如果处理了一个也算处理了协议
                    try {
                        JSONObject containerInfo = JSON.parseObject(containerInfoString);
                        JSONArray containers = containerInfo != null ? containerInfo.getJSONArray("containers") : null;
                        if (containers != null && containers.size() > 0) {
                            for (int i = 0; i < containers.size(); i++) {
                                if (handled) break;
                                String container = containers.getString(i);
                                switch (container) {
                                    case "uponinput":
                                        handled = true;
                                        handleUponInputMenu(context, longuserid, templateString, conversationid, isPersistent);
                                        break;
                                    case "dialog":
                                        handled = true;
                                        handleDialogMenu(context, longuserid, templateString, conversationid, isPersistent);
                                        break;
                                    case "chattop":
                                        handled = true;
                                        handleChatTopMenu(context, longuserid, templateString, conversationid, isPersistent);
                                        break;
                                }
                            }
                        }
                        if (!handled) {
                            // The log includes the "text" field of the optional JSON when it is
                            // present.
                            MessageLog.e(TAG, "unknown show type!!!", containerInfo != null ? containerInfo.getString("text") : null);
                        }
                    } catch (JSONException e) {
                        MessageLog.e(TAG, "present_template:", e);
                    }
            }
        } else {
            result.setSuccess(false);
            return result;
        }
        result.setSuccess(true);
        return result;
    }

    /**
     * Builds no view here; it only stores the template under the chat-top key when persistent, or
     * clears that key otherwise.
     */
    private void handleChatTopMenu(Context context, String longuserid, String templateString, String conversationid, boolean isPersistent) {
        if (isPersistent) {
            getSharedPreferences().edit().putString(longuserid + conversationid + SHOW_TYPE_CHATTOP, templateString).apply();
        } else {
            getSharedPreferences().edit().remove(longuserid + conversationid + SHOW_TYPE_CHATTOP).apply();
        }
    }

    /**
     * templateString is used as plain text in a single-line TextView that is ellipsized at the
     * end, not parsed as a template. The view is added on the UI thread and removed after
     * show_duration seconds (default 2). Both tip preference keys are cleared whatever
     * isPersistent is.
     */
    private void handleChatTopTips(final Context context, String longuserid, final String templateString, String conversationid, boolean isPersistent, final String params) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs later on the UI thread, so the field is set only when this runnable
                // executes.
                chatTopTipsView = new TextView(context);
                chatTopTipsView.setText(templateString);
                chatTopTipsView.setSingleLine(true);
                chatTopTipsView.setEllipsize(TextUtils.TruncateAt.END);
                chatTopTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                chatTopTipsView.setTextColor(Color.parseColor("#333333"));
                chatTopTipsView.setBackgroundColor(Color.WHITE);
                // 10dp vertical and 12dp horizontal padding, converted to pixels for the current
                // screen density.
                int vPadding = DensityUtil.dip2px(context, 10);
                int hPadding = DensityUtil.dip2px(context, 12);
                chatTopTipsView.setPadding(hPadding, vPadding, hPadding,
                        vPadding);
                // The tip is shown only when the group is a MessageFlowWithInputOpenComponent that
                // has a message-flow component.
                if (baseComponentGroup instanceof MessageFlowWithInputOpenComponent) {
                    MessageFlowOpenComponent messageFlowOpenComponent = ((MessageFlowWithInputOpenComponent) baseComponentGroup).getMessageFlowOpenComponent();
                    if (messageFlowOpenComponent != null) {
                        messageFlowOpenComponent.addFixedHeaderView(chatTopTipsView);
                    }
                }


            }
        });
        getSharedPreferences().edit().remove(longuserid + conversationid + SHOW_TYPE_CHAT_TOP_TIP).remove
                (longuserid + conversationid + SHOW_TYPE_CHAT_TOP_TIP_PARAM).apply();

        // Duration is in seconds; showParams {"show_duration":5} gives removal 5000 ms later, and
        // a missing key keeps 2 s (2000 ms).
        int duration = 2;
        JSONObject showParamsJson = null;
        try {
            if (!TextUtils.isEmpty(params)) {
                showParamsJson = JSON.parseObject(params);
                if (showParamsJson.containsKey("show_duration")) {
                    duration = showParamsJson.getIntValue("show_duration");
                }
            }
            UIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (baseComponentGroup instanceof MessageFlowWithInputOpenComponent) {
                        MessageFlowOpenComponent messageFlowOpenComponent = ((MessageFlowWithInputOpenComponent) baseComponentGroup).getMessageFlowOpenComponent();
                        if (messageFlowOpenComponent != null) {
                            messageFlowOpenComponent.removeFixedHeaderView(chatTopTipsView);
                        }
                    }
                }
            }, duration * 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the bubble view on the calling thread, then shows it on the UI thread for
     * show_duration seconds (default 8). It also sends a Bubble_Show tracking event and stores or
     * clears the template under the bubble key.
     */
    private void handleMenuBubble(final Context context, String longuserid, String templateString, String conversationid,
                                  boolean isPersistent, final String params) {
        // May be null when the template id is not handled or the JSON fails to parse.
        final View view = generateView(context, templateString);
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Default 8 seconds. A parse failure is caught here and keeps 8, so for example
                // {"show_duration":3} gives 3000 ms and "bad" gives 8000 ms.
                int duration = 8;
                JSONObject showParamsJson = null;
                if (!TextUtils.isEmpty(params)) {
                    try {
                        showParamsJson = JSON.parseObject(params);
                        if (showParamsJson.containsKey("show_duration")) {
                            duration = showParamsJson.getIntValue("show_duration");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                showBubbleMenu(view, duration);
            }
        });

        ////// showTBS
        if (!TextUtils.isEmpty(conversationid)) {
            // Tracking runs only for a non-empty conversation id. The nick comes from the
            // conversation's main account and bubbleBizType from header.title, so
            // {"header":{"title":"X"}} sends bubbleBizType "X".
            Map<String, String> tbsParams = new HashMap<>();
            String userId = AccountUtils.getShortNick(AccountUtils.getMainAccountId(conversationid));
            tbsParams.put("nick", userId);
            try {
                JSONObject json = JSON.parseObject(templateString);
                if (json.containsKey("header")) {
                    JSONObject header = json.getJSONObject("header");
                    if (header.containsKey("title")) {
                        tbsParams.put("bubbleBizType", header.getString("title"));
                    }
                }
            } catch (JSONException e) {
                MessageLog.e(TAG, "handleMenuBubble:", e);
            }
            ChatTBSUtil.ctrlClick("Bubble_Show", tbsParams);
        }
        ////// showTBS

        if (isPersistent) {
            getSharedPreferences().edit().putString(longuserid + conversationid + SHOW_TYPE_MENU_BUBBLE, templateString).apply();
        } else {
            getSharedPreferences().edit().remove(longuserid + conversationid + SHOW_TYPE_MENU_BUBBLE).apply();
        }
    }

    /**
     * Reads template.id and template.data and returns a View. It returns null for any other id,
     * for a missing data.text, or on a parse error. Id 20014 inflates the whole templateString
     * with DynamicInflater. Id 20001 loads data.text as a URL in a hybrid web view, and id 20002
     * loads data.text as HTML.
     */
    private View generateView(final Context context, String templateString) {
        try {
            JSONObject templateJson = JSON.parseObject(templateString).getJSONObject("template");
            long templateid = templateJson.getLongValue("id");
            JSONObject data = templateJson.getJSONObject("data");
            if (templateid == 20014) {
                // The builder captures this object's group and open context, so the one inflater
                // routes actions for this chat only.
                if (dynamicInflater == null) {
                    DynamicInflaterBuilder builder = new DynamicInflaterBuilder(context)
                            .setImageLoader(new IImageLoader() {
                                @Override
                                public void loadImage(ImageView imageView, String imgUrl) {
                                    // Only network URLs are passed to Phenix; any other string
                                    // leaves the ImageView unchanged.
                                    if (URLUtil.isNetworkUrl(imgUrl)) {
                                        Phenix.instance().load(imgUrl).into(imageView);
                                    }
                                }
                            })
                            .setActionHandler(new IActionHandler() {
                                @Override
                                public void callActions(View view, Context context, Template template, List<String> actions) {
                                    // The card service is looked up on each action by the group's
                                    // current identify and data source; when none is registered
                                    // the action is only logged.
                                    IDynamicCardService dynamicCardService = DelayInitContainer.getInstance().
                                            get(IDynamicCardService.class,
                                                    baseComponentGroup.getProps().getIdentify(),
                                                    baseComponentGroup.getProps().getDataSource());
                                    if (dynamicCardService != null) {
                                        dynamicCardService.callActions(openContext.getContext(), actions,
                                                baseComponentGroup.getProps().getIdentify(), view, template, null);
                                    } else {
                                        MessageLog.e(TAG, "dynamicCardService is null! identifier:" + baseComponentGroup.getProps().getIdentify() +
                                                ", identifierType: " + baseComponentGroup.getProps().getDataSource());
                                    }
                                }
                            });

                    dynamicInflater = builder.build();
                }

                if (dynamicInflater != null) {
                    View view = dynamicInflater.inflate(templateString);
                    View contentView = null;

                    // When the inflated root has a content_layout group, its first child is
                    // detached and returned alone; otherwise the whole inflated view is returned.
                    if (view != null && view instanceof ViewGroup) {
                        ViewGroup vGroup = (ViewGroup) view;
                        ViewGroup cLayout = (ViewGroup) vGroup.findViewById(R.id.content_layout);
                        if (cLayout != null && cLayout instanceof ViewGroup) {
                            ViewGroup ccLayout = cLayout;
                            contentView = ccLayout.getChildAt(0);
                            if (contentView != null) {
                                // Detaching is required because Android refuses to add a view that
                                // already has a parent, and callers attach this view to the input
                                // header or a popup.
                                ccLayout.removeViewAt(0);
                                return contentView;
                            }
                        }
                    }
                    return view;
                } else {
                    MessageLog.e(TAG, "dynamicInflater is null");
                }
            } else if (templateid == 20001) {
                if (data.containsKey("text")) {
                    String url = data.getString("text");
                    // The custom client sends link taps through the action system instead of
                    // letting the web view navigate.
                    XBHybridWebView webView = new XBHybridWebView(context);
                    webView.setWebViewClient(new CustomHybridWebViewClient(context));
                    webView.loadUrl(url);
                    return webView;
                }
            } else if (templateid == 20002) {
                if (data.containsKey("text")) {
                    String templateAsString = data.getString("text");
                    XBHybridWebView webView = new XBHybridWebView(context);
                    webView.setWebViewClient(new CustomHybridWebViewClient(context));
                    // Passing a null base URL loads the HTML string without any base URL.
                    webView.loadDataWithBaseURL(null, templateAsString, "text/html", "utf-8", null);
                    return webView;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The view is generated and added on the calling thread, while its removal is posted to
     * UIHandler. A null view from generateView is passed on as is.
     */
    private void handleUponInputMenu(Context context, String longuserid, String templateString, String conversationid, boolean isPersistent) {
        upOnInputMenuView = generateView(context, templateString);
        if (baseComponentGroup instanceof MessageFlowWithInputOpenComponent) {
            ((MessageFlowWithInputOpenComponent) baseComponentGroup).addInputHeader(upOnInputMenuView, true);
        }

        // Stores or clears the input-header template depending on the strategy.
        if (isPersistent) {
            getSharedPreferences().edit().putString(longuserid + conversationid + SHOW_TYPE_UPONINPUT, templateString).apply();
        } else {
            getSharedPreferences().edit().remove(longuserid + conversationid + SHOW_TYPE_UPONINPUT).apply();
        }
    }

    /**
     * Shows the drawer with an empty title and the template as its model.
     * overridePendingTransition(0, 0) turns off the activity transition animation when the context
     * is an Activity.
     */
    private void handleDialogMenu(Context context, String longuserid, String templateString, String conversationid, boolean isPersistent) {
        showDrawerMenu(templateString, "");
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
        if (isPersistent) {
            getSharedPreferences().edit().putString(longuserid + conversationid + SHOW_TYPE_DIALOG, templateString).apply();
        } else {
            getSharedPreferences().edit().remove(longuserid + conversationid + SHOW_TYPE_DIALOG).apply();
        }
    }

    /**
     * Posts the same removal used for the input header, then deletes the chat-top key only when
     * persistent.
     */
    private void handleRemoveChatTopView(String conversationid, String longuserid, boolean isPersistent) {
        postRemoveUponInputView();
        if (isPersistent) {
            getSharedPreferences().edit().remove(longuserid + conversationid + SHOW_TYPE_CHATTOP).apply();
        }
    }

    private void handleRemoveUponInputView(String conversationid, String longuserid, boolean isPersistent) {
        postRemoveUponInputView();
        if (isPersistent) {
            getSharedPreferences().edit().remove(longuserid + conversationid + SHOW_TYPE_UPONINPUT).apply();
        }
    }

    /**
     * Posted so the header change runs on the UI thread even when the action arrives on another
     * thread.
     */
    private void postRemoveUponInputView() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (baseComponentGroup instanceof MessageFlowWithInputOpenComponent) {
                    ((MessageFlowWithInputOpenComponent) baseComponentGroup).removeInputHeader(upOnInputMenuView, true);
                }
            }
        });
    }

    /**
     * Sends a Bubble_Click event with the nick and the given bubbleBizType, which may be null,
     * then hides the bubble on the UI thread. The stored bubble template is deleted only when
     * persistent.
     */
    private void handleRemovePopBubbleView(String conversationid, String longuserid, boolean isPersistent, String bubbleBizType) {
        ////// showTBS
        Map<String, String> params = new HashMap<>(2);
        String userId = AccountUtils.getShortNick(AccountUtils.getMainAccountId(conversationid));
        params.put("nick", userId);
        params.put("bubbleBizType", bubbleBizType);
        ChatTBSUtil.ctrlClick("Bubble_Click", params);
        ////// showTBS

        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                hideBubbleMenu();
            }
        });
        if (isPersistent) {
            getSharedPreferences().edit().remove(longuserid + conversationid + SHOW_TYPE_MENU_BUBBLE).apply();
        }
    }

    /**
     * 控制气泡菜单的显示
     */
    private void showBubbleMenu(View view, int duration) {
        //获取输入框
        View anchorView = null;
        // The chat input view is the anchor; without it the method returns early and any bubble
        // already showing stays up.
        if (baseComponentGroup instanceof MessageFlowWithInputOpenComponent) {
            ChatInputOpenComponent chatInput = ((MessageFlowWithInputOpenComponent) baseComponentGroup).getChatInputOpenComponent();
            if (chatInput != null) {
                anchorView = chatInput.getUIView();
            }
        }
        if (anchorView == null) {
            return;
        }

        if (bubblePopupWindow != null && bubblePopupWindow.isShowing()) {
            bubblePopupWindow.dismiss();
        }
        bubblePopupWindow = new BubblePopupWindow(openContext.getContext());
        bubblePopupWindow.setBubbleView(view);

        int x = 0;
        int y = 0;
        // 9dp offset for the bubble's arrow, converted to pixels.
        int padding = DensityUtil.dip2px(openContext.getContext(), 9);// 三角位置的偏移量
        // Places the bubble near the anchor's right edge. For example, anchor width 1080, bubble
        // width 600 and padding 27 (9dp at density 3) give 453 + PADDING. A bubble wider than the
        // anchor clamps x to 0.
        x = anchorView.getWidth() - bubblePopupWindow.getMeasuredWidth() - padding + BubbleRelativeLayout.PADDING;
        if (x < 0) {
            x = 0;
        }
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);//获取绝对坐标位置
        // Puts the bubble's bottom at the anchor's top on screen; an anchor top at 1700 with
        // bubble height 300 gives y = 1400.
        y = location[1] - bubblePopupWindow.getMeasureHeight();

        //控制气泡定时消失，和退出的时候避免消失操作
        final Runnable dismissRunnable = new Runnable() {
            @Override
            public void run() {
                // Skipped when the activity is finishing, so no popup is touched during exit.
                if (openContext.getContext() != null && !openContext.getContext().isFinishing()) {
                    if (bubblePopupWindow != null && bubblePopupWindow.isShowing()) {
                        bubblePopupWindow.dismiss();
                    }
                }
            }
        };
        bubblePopupWindow.show(anchorView, Gravity.TOP, x, y, 0f, false);
        // Any dismiss, whether by timer, by hideBubbleMenu or by the next showBubbleMenu replacing
        // it, cancels the pending timer so it cannot fire later.
        bubblePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                UIHandler.removeCallbacks(dismissRunnable);
            }
        });
        // The timer runs duration seconds after the bubble is shown; for example 8 gives 8000 ms.
        UIHandler.postDelayed(dismissRunnable, duration * 1000);
    }

    /**
     * Does nothing while the activity is finishing; otherwise it closes the current bubble if one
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
     * Finds the drawer component by name and closes it; when it was never assembled the lookup
     * gives null and nothing happens.
     */
    private void dismissDrawerMenu() {
        if (baseComponentGroup != null) {
            MPDrawerMenuComponent mpDrawerMenuComponent = (MPDrawerMenuComponent) baseComponentGroup
                    .getComponentByName("MPDrawerMenuComponent");
            if (mpDrawerMenuComponent != null) {
                mpDrawerMenuComponent.dismiss();
            }
        }
    }

    /**
     * Asks the chat-biz service to assemble the drawer component first, so the lookup by name can
     * find it. The template string is passed to show as the model.
     */
    private void showDrawerMenu(String model, String title) {
        MPChatBizComponentService chatBizComponentService = GlobalContainer.getInstance().get(MPChatBizComponentService.class, identifier, identifierType);
        if (chatBizComponentService != null) {
            chatBizComponentService.assembleBizComponents("MPDrawerMenuComponent");
        }
        if (baseComponentGroup != null) {
            MPDrawerMenuComponent mpDrawerMenuComponent = (MPDrawerMenuComponent) baseComponentGroup
                    .getComponentByName("MPDrawerMenuComponent");
            if (mpDrawerMenuComponent != null) {
                mpDrawerMenuComponent.show(title, model);
            }
        }
    }

    /**
     * Intercepts link taps in bubble and header web views and routes them through ActionUtils for
     * the account of this chat's identifier.
     */
    private class CustomHybridWebViewClient extends HybridWebViewClient {

        /**
         * The long nick is resolved once, when each client is constructed.
         */
        String account = AccountContainer.getInstance().getAccount(identifier).getLongNick();

        private CustomHybridWebViewClient(Context context) {
            super(context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Only taps whose hit-test type is 7 or 8 are intercepted; all other navigations go to
            // the parent client.
            int hit_type = webView.getHitTestResult().getType();
            if (hit_type == 7 || hit_type == 8) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    url = "wangx://h5/autologinopen?url=" + Uri.encode(url);
                }
                ActionUtils.callSingleAction(mContext, url, account);
                // Returning true stops the web view from loading the URL itself.
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    /**
     * A private app-wide file named after SHOW_TYPE_CONTENT, shared by every Menu instance; keys
     * stay separate because each includes the user and the conversation.
     */
    private SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = Env.getApplication().getSharedPreferences(SHOW_TYPE_CONTENT, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }
}
