/*
 * Handles taps on a chat page's self-help input menu. Each tap is first reported to tracking. The
 * item's click count is then written into its action URL, and the action is sent one of three ways
 * by its prefix: a dial action opens the phone dialer, an h5 action opens its url, and anything
 * else becomes an mtop request with a progress popup shown below the menu. A successful mtop
 * response either fills the recommended-goods component or is repacked into a template card
 * message and pushed into the conversation locally. The progress popup is shared state that is
 * dismissed on the main thread, and page stop or destroy events also dismiss it and dispose the
 * held Disposable.
 */
package com.taobao.message.chatbiz.selfhelpmenu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.common.utils.AccountUtils;
import com.alibaba.mobileim.common.utils.WXUtil;
import com.alibaba.mobileim.message.base.ITemplatePackerMsg;
import com.alibaba.mobileim.message.model.MessageItem;
import com.alibaba.mobileim.message.service.WxNetMessageActionHandler;
import com.alibaba.mobileim.message.template.TemplateMsg;
import com.alibaba.mobileim.message.template.TemplateMsgPacker;
import com.alibaba.mobileim.wxlib.log.WxLog;
import com.taobao.android.nav.Nav;
import com.taobao.message.account.IAccount;
import com.taobao.message.chatbiz.ChatTBSUtil;
import com.taobao.message.chatbiz.goodsrecommend.BcRecommendItemHelper;
import com.taobao.message.chatbiz.selfhelpmenu.mtop.MtopCbMenuEventRequest;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMMtopBusiness;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.bo.chat.MPInputMenuItem;
import com.taobao.message.uibiz.chat.goodsrecommend.MPRecommendItemComponent;
import com.taobao.message.uibiz.service.chatext.MPChatBizComponentService;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.taobao.com.biz_tb_logic.R;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * Each instance serves one page: the activity comes from openContext, and the given account is
 * used as the target of locally pushed card messages.
 */
public class BcInputMenuHelper {

    private static final String TAG = "BcInputMenuHelper";
    /**
     * Action prefixes that onMenuClick tests with startsWith; the two goods prefixes are checked
     * only after an mtop response arrives.
     */
    private static final String DIAL_ACTION = "wangwang://system/dial?num=";
    private static final String H5_OPEN = "wangwang://h5/open?url=";
    private static final String GOODS_LIST_ACTION = "wangx://recommendItems/show";
    private static final String GOODS_LIST_ACTION_WX = "wangx://mtop/request";

    /**
     * Searched by name for MPRecommendItemComponent when a goods-list response comes back.
     */
    private BaseComponentGroup componentGroup;

    private Activity activity;
    private OpenContext openContext;
    /**
     * The popup currently shown, if any; each showProgressWindow call dismisses it and replaces it
     * with a new one.
     */
    private PopupWindow showProgressWindow;
    /**
     * Both values are pixel sizes set once in the constructor.
     */
    private int yOffset;
    private int width;
    private View selfHelpMenuView;
    private LinearLayout progressLayout;
    private IAccount account;
    private Disposable disposable;


    public BcInputMenuHelper(BaseComponentGroup componentGroup, OpenContext openContext, View selfHelpMenuView, IAccount account) {
        this.componentGroup = componentGroup;
        this.openContext = openContext;
        // The returned Disposable is kept so handlePageLifecycle can dispose it; errors passed to
        // the second Consumer are only logged.
        disposable = openContext.getPageLifecycle().a(new Consumer<PageLifecycle>() {
            @Override
            public void accept(PageLifecycle pageLifecycle) {
                handlePageLifecycle(pageLifecycle);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LocalLog.e(TAG , throwable.toString());
            }
        });
        this.activity = openContext.getContext();
        this.selfHelpMenuView = selfHelpMenuView;
        this.account = account;
        // 20dp and 200dp in pixels; at a density of 3.0 these become 60 and 600.
        yOffset = DisplayUtil.dip2px(activity, 20);
        width = DisplayUtil.dip2px(activity, 200);
    }

    private void handlePageLifecycle(PageLifecycle pageLifecycle) {
        switch (pageLifecycle) {
            // PAGE_STOP has no break, so a stop both hides the popup and falls through to dispose
            // the Disposable, just as a destroy does.
            case PAGE_STOP:
                hideProgressWindow();
            case PAGE_DESTORY:
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
        }
    }

    /**
     * Order matters: tracking runs on the action as it stands, then the incremented count is
     * written into the action so the mtop request reads it. A null action becomes "null" through
     * String.valueOf and falls to the mtop branch.
     */
    public void onMenuClick(final MPInputMenuItem itemVO) {
        doMenuClickTBS(itemVO, itemVO.getOwner());
        itemVO.setClickNum(itemVO.getClickNum() + 1);

        addClickNumToAction(itemVO);

        if (String.valueOf(itemVO.getAction()).startsWith(DIAL_ACTION)) {
            //拨打电话
            handlePhoneNumClick(String.valueOf(itemVO.getAction()));
        } else if (String.valueOf(itemVO.getAction()).startsWith(H5_OPEN)) {
            //跳转H5
            handleH5Open(String.valueOf(itemVO.getAction()));
        } else {
            //普通mtop
            handleCommonMtopRequest(itemVO);
        }
    }

    private void showProgressWindow() {

        // The layout is inflated once and then reused by every popup this helper creates.
        if (progressLayout == null) {
            progressLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.input_menu_click_progress, null);
        }

        hideProgressWindow();
        // Measuring with 0,0 (UNSPECIFIED in both directions) gives the layout's natural height,
        // which becomes the popup's height.
        progressLayout.measure(0, 0);
        showProgressWindow = new PopupWindow(activity);
        showProgressWindow.setContentView(progressLayout);
        showProgressWindow.setWidth(width);
        showProgressWindow.setHeight(progressLayout.getMeasuredHeight());
        showProgressWindow.setOutsideTouchable(false);
        // Gives the popup a non-null but empty background drawable.
        showProgressWindow.setBackgroundDrawable(new BitmapDrawable());
        // The anchor is the menu view's parent, so that parent must be a View. The x offset is
        // (screenWidth - width) / 2 from the anchor's left edge; for example (1080 - 600) / 2 =
        // 240 px, which centres the popup when the anchor starts at the screen's left edge.
        showProgressWindow.showAsDropDown((View) (selfHelpMenuView.getParent()),
                (DisplayUtil.getScreenWidth() - showProgressWindow.getWidth()) / 2,
                yOffset);
    }

    private void hideProgressWindow() {
        // Callers include the thread-pool task in onSuccess. Off the main thread the dismiss is
        // posted, and the posted code reads the field only when it runs, so it dismisses whichever
        // popup is current at that moment.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (showProgressWindow != null && showProgressWindow.isShowing()) {
                showProgressWindow.dismiss();
            }
        } else {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (showProgressWindow != null && showProgressWindow.isShowing()) {
                        showProgressWindow.dismiss();
                    }
                }
            });
        }
    }

    private void handlePhoneNumClick(String action) {
        // Uri.getQueryParameter percent-decodes the number; a missing or empty num ends the method
        // and nothing is started.
        String num = decodeParamFromAction(action, "num");
        if (TextUtils.isEmpty(num)) {
            return;
        }
        // ACTION_DIAL only fills in the dialer and places no call. NEW_TASK is needed because the
        // activity is started from the application context. The resolveActivity check skips the
        // start on devices with no dialer.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + num));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(Env.getApplication().getPackageManager()) != null) {
            Env.getApplication().startActivity(intent);
        }
    }

    private void handleH5Open(String action) {
        // The url parameter comes out percent-decoded and is null when the action has none.
        String url = decodeParamFromAction(action, "url");
        Nav.a(Env.getApplication()).b(url);
    }

    /**
     * Returns null for an empty action or an absent key; otherwise the decoded value of the first
     * matching query parameter.
     */
    private String decodeParamFromAction(String action, String key) {
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        Uri uri = Uri.parse(action);
        return uri.getQueryParameter(key);
    }

    private void handleCommonMtopRequest(final MPInputMenuItem itemVO) {

        // The popup appears before any parsing. Every outcome below, whether parse error, error
        // callback or success branch, hides it again.
        showProgressWindow();
        MtopCbMenuEventRequest request = new MtopCbMenuEventRequest();
        try {
            // The bonding fields come from the params object inside the action's data JSON, which
            // addClickNumToAction has just rewritten. So eventBonding is read as JSON text, such
            // as {"clickNum":3,"itemId":0}.
            JSONObject dataKeyValue = JSON.parseObject(getMenuClickEventParam(itemVO));
            if (dataKeyValue != null) {
                request.setHandlerBonding(dataKeyValue.getString("handlerBonding"));
                request.setEventBonding(dataKeyValue.getString("eventBonding"));
            }
        } catch (JSONException e) {
            MessageLog.e(TAG, "getMenuClickEvnetParam error e=" + e.getMessage());
            hideProgressWindow();
        }

        Mtop mtop = Mtop.instance("INNER", Env.getApplication(), Env.getTTID());
        CMMtopBusiness business = CMMtopBusiness.build(mtop, request, Env.getTTID());
        business.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // Response handling runs on a pool thread, so every UI change from here on goes
                // through hideProgressWindow or UIHandler.post.
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        JSONObject data = JSON.parseObject(mtopResponse.getDataJsonObject().toString());
                        if (data != null) {
                            try {
                                if (data.containsKey("retCode")) {
                                    String retcode = data.getString("retCode");
                                    // This is a substring test, so any retCode containing ERROR or
                                    // FAIL (for example "SYSTEM_ERROR") ends handling with no card
                                    // or goods shown.
                                    if (retcode.contains("ERROR") || retcode.contains("FAIL")) {
                                        hideProgressWindow();
                                        return;
                                    }
                                }
                                if (itemVO.getAction().startsWith(GOODS_LIST_ACTION) || itemVO.getAction().startsWith(GOODS_LIST_ACTION_WX)) {

                                    final BcRecommendItemHelper helper = new BcRecommendItemHelper();
                                    // Goods are parsed on the pool thread. Only the component
                                    // lookup and the show call are posted to the UI thread.
                                    final List goodsItemList = helper.parseGoodsItemList(data);

                                    UIHandler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            hideProgressWindow();
                                            MPChatBizComponentService service = GlobalContainer.getInstance().get(MPChatBizComponentService.class, TaoIdentifierProvider.getIdentifier(), "im_bc");
                                            if (service != null) {
                                                // Assembling by name first means getComponentByName
                                                // below can find the component even if the group did
                                                // not have it yet; if it is still missing, or no
                                                // goods were parsed, nothing is shown.
                                                service.assembleBizComponents("MPRecommendItemComponent");
                                            }
                                            MPRecommendItemComponent recommendItemComponent = (MPRecommendItemComponent) componentGroup.getComponentByName("MPRecommendItemComponent");
                                            if (recommendItemComponent != null && goodsItemList != null) {
                                                recommendItemComponent.show(openContext.getContext(), goodsItemList);
                                            }
                                        }
                                    });
                                    // The goods branch returns here, so a goods-list response
                                    // never also becomes a card message.
                                    return;
                                }
                            } catch (JSONException e) {
                                hideProgressWindow();
                                return;
                            }
                        }
                        hideProgressWindow();
                        //创建一个消息，插入到对话中，然后通知到会话

                        String h5Payload = packH5CardRequestResult(data);
                        if (!TextUtils.isEmpty(h5Payload)) {
                            // The card is authored by the main account of the item's owner and
                            // targeted at the current account's long nick, so it appears as an
                            // incoming message.
                            MessageItem messageItem = buildTemplateMessage(h5Payload, AccountUtils.getMainAccountId(itemVO.getOwner()), account.getLongNick());
                            if (messageItem != null) {
                                List<MessageItem> messageItems = new ArrayList<>();
                                messageItems.add(messageItem);
                                WxNetMessageActionHandler.IMsgPushListener pushListener = WxNetMessageActionHandler.getInstance().getMsgPushListener(account.getLongNick());
                                if (pushListener != null) {
                                    // The message is handed to the push listener registered for
                                    // this account, so it enters the conversation as if it had
                                    // been received.
                                    pushListener.onMsgPush(messageItems, AccountUtils.getMainAccountId(itemVO.getOwner()));
                                } else {
                                    WxLog.e(TAG, "pushListener is null? WTF!!!");
                                }
                            }
                        }
                        hideProgressWindow();
                    }
                });
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                hideProgressWindow();
                MessageLog.e(TAG, "MtopCbMenuEventRequest error");
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                hideProgressWindow();
                MessageLog.e(TAG, "onSystemError error");
            }
        });
        business.startRequest();
    }

    /**
     * Returns the params object of the data query parameter as JSON text, or "" when the action is
     * empty, data is missing, params is absent or the JSON is invalid. For example,
     * data={"params":{"handlerBonding":"h"}} gives {"handlerBonding":"h"}.
     */
    private static String getMenuClickEventParam(MPInputMenuItem itemVO) {
        if (TextUtils.isEmpty(itemVO.getAction())) {
            return "";
        }
        Uri uri = Uri.parse(itemVO.getAction());
        String data = uri.getQueryParameter("data");
        if (TextUtils.isEmpty(data)) {
            return "";
        } else {
            try {
                JSONObject param = JSON.parseObject(data);
                if (!param.containsKey("params")) {
                    return "";
                }
                return param.getJSONObject("params").toString();
            } catch (JSONException e) {

            }
        }
        return "";
    }

    /**
     * Reads module.template.id, module.template.data.text, module.header.title and
     * module.header.summary. Returns null when module or a non-empty id is missing, or when a
     * JSONException is caught.
     */
    private String packH5CardRequestResult(JSONObject data) {
        try {
            if (!data.containsKey("module")) return null;
            JSONObject module = data.getJSONObject("module");

            String text = null;
            String id = null;
            String title = null;
            String summary = null;

            if (module.containsKey("template")) {
                JSONObject template = module.getJSONObject("template");
                if (template.containsKey("data")) {
                    JSONObject _data = template.getJSONObject("data");
                    if (_data.containsKey("text")) {
                        text = _data.getString("text");
                    }
                }
                if (template.containsKey("id")) {
                    id = template.getString("id");
                }
            }

            if (module.containsKey("header")) {
                JSONObject header = module.getJSONObject("header");
                if (header.containsKey("title")) {
                    title = header.getString("title");
                }
                if (header.containsKey("summary")) {
                    summary = header.getString("summary");
                }
            }

            if (TextUtils.isEmpty(id)) {
                return null;
            } else {
                JSONObject template = new JSONObject();
                JSONObject header = new JSONObject();
                JSONObject root = new JSONObject();
                JSONObject userData = new JSONObject();

                JSONObject result = new JSONObject();

                // Template id 20003 is rebuilt as centred text. For example, text "Hi" with title
                // "T" gives a template holding an empty userData, data {text:"Hi",
                // layout:"center"} and id "20003", plus a header with only title "T"; empty title
                // or summary fields are left out.
                if (Long.parseLong(id) == 20003) {
                    result.put("text", text);
                    result.put("layout", "center");
                    template.put("userData", userData);
                    template.put("data", result);
                    template.put("id", id);

                    root.put("template", template);
                    if (!TextUtils.isEmpty(summary)) {
                        header.put("summary", summary);
                    }
                    if (!TextUtils.isEmpty(title)) {
                        header.put("title", title);
                    }
                    root.put("header", header);
                } else {
                    // For any other id, the module's template and header objects are copied into
                    // the new root unchanged.
                    root.put("template", module.getJSONObject("template"));
                    root.put("header", module.getJSONObject("header"));

                }
                return root.toString();
            }
        } catch (JSONException e) {
            MessageLog.e(TAG, "packH5CardRequestResult: " + e.toString());
        }
        return null;
    }

    private MessageItem buildTemplateMessage(String result, String authorId, String targetId) {
        // The random UUID is the message id. Time is set twice from one timestamp: milliseconds
        // from the configured time provider, and seconds as that value / 1000.
        long uuid = WXUtil.getUUID();
        MessageItem messageItem = new TemplateMsg(uuid);

        messageItem.setMillisecondTime(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
        messageItem.setTime(messageItem.getMillisecondTime() / 1000);
        messageItem.setAuthorId(authorId);
        messageItem.setAuthorName(AccountUtils.getShortNick(authorId));
        messageItem.setTargetId(targetId);
        // The cast depends on TemplateMsg implementing ITemplatePackerMsg; the packer built from
        // it fills the template fields from the payload.
        ITemplatePackerMsg iMsg = (ITemplatePackerMsg) messageItem;
        messageItem.setSubType(65);
        messageItem.setPreviewUrl(null);
        messageItem.setContent(result);
        TemplateMsgPacker packer = new TemplateMsgPacker(iMsg);
        Map<String, String> localExt = new HashMap<>(1);
        // Marks the message as created locally and not received from the server.
        localExt.put("isLocal", String.valueOf(true));
        messageItem.setMsgExtInfo(localExt);
        int retCode = packer.unpackData(result);
        // The message is returned only when unpacking the payload returns 0; any other code drops
        // the message, and the caller then pushes nothing.
        if (retCode == 0) {
            return messageItem;
        } else {
            return null;
        }
    }

    /**
     * Rewrites the item's action so the click count travels with the request. It parses the JSON
     * in the "data" query parameter and sets params.eventBonding to {"clickNum": n, "itemId": 0}.
     * Then it rebuilds the action as everything up to and including "?" plus "data=" and the new
     * JSON. Any other query parameters are dropped, and the JSON is URL-encoded apart from its
     * structural characters.
     */
    private void addClickNumToAction(MPInputMenuItem itemVO) {
        if(TextUtils.isEmpty(itemVO.getAction())){
            return;
        }
        Uri uri = Uri.parse(itemVO.getAction());
        String data = uri.getQueryParameter("data");
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // This stays null only when parsing throws, and then the action is left unchanged. If
        // params is absent, the action is still rebuilt, which drops any other query parameters.
        JSONObject dataKeyValue = null;
        try {
            dataKeyValue = JSON.parseObject(data);
            if (dataKeyValue.containsKey("params")) {
                JSONObject param = dataKeyValue.getJSONObject("params");
                JSONObject eventBonding = new JSONObject();
                eventBonding.put("clickNum", itemVO.getClickNum());
                eventBonding.put("itemId", 0);
                param.put("eventBonding", eventBonding);
            }
        } catch (JSONException e) {
            MessageLog.e(TAG, "addClickNumToAction: " + e.toString());
        }
        if (dataKeyValue != null) {
            int index = uri.toString().indexOf("?");
            String placeHeader = uri.toString().substring(0, index + 1);
            // Quotes, colons and braces stay literal, so later clicks on the rewritten action
            // still match the handlerKey substrings that doMenuClickTBS looks for.
            StringBuilder builder = new StringBuilder(placeHeader).append("data=").append(Uri.encode(dataKeyValue.toString(), "{}[]\":,"));
            itemVO.setAction(builder.toString());
        }
    }

    /**
     * bizOrderId receives itemVO.getOwner() from onMenuClick and is reported as the short nick.
     */
    private void doMenuClickTBS(MPInputMenuItem itemVO, String bizOrderId) {
        if (itemVO == null) {
            return;
        }
        String action = itemVO.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Map<String, String> args = new HashMap<>(2);
        args.put("nick", AccountUtils.getShortNick(bizOrderId));
        args.put("menuTitle", itemVO.getTitle());
        // Every click with a non-empty action sends two events: Bmenu-ClickLV1 and then one
        // category event.
        ChatTBSUtil.ctrlClick("Bmenu-ClickLV1", args);
        String subKey;
        // The tests run in order and the first match wins. An action with
        // "handlerKey":"cbinteraction-trade" reports Bmenu-RecentBuy, a dial action with no
        // matching handlerKey reports Bmenu-Phone, and anything unmatched reports Bmenu-Custom.
        if (action.contains("\"handlerKey\":\"cbinteraction-coupon\"")) {
            subKey = "Bmenu-Coupon";
        } else if (action.contains("\"handlerKey\":\"cbinteraction-trade\"")) {
            subKey = "Bmenu-RecentBuy";
        } else if (action.contains("\"handlerKey\":\"cbinteraction-newItem\"")) {
            subKey = "Bmenu-NewGoods";
        } else if (action.contains("\"handlerKey\":\"cbinteraction-recommondItem\"")) {
            subKey = "Bmenu-YouLike";
        } else if (action.contains("\"handlerKey\":\"cbinteraction-buyerShow\"")) {
            subKey = "Bmenu-Maijiaxiu";
        } else if (action.contains(DIAL_ACTION)) {
            subKey = "Bmenu-Phone";
        } else if (action.contains("open_group_chat")) {
            subKey = "Bmenu-GroupChat";
        } else {
            subKey = "Bmenu-Custom";
        }
        ChatTBSUtil.ctrlClick(subKey, args);
    }
}
