/*
 * Loads server content for dynamic template messages and runs the actions behind their clicks.
 * loadCardContent hands a MessageVO to innerLoadCardContent, which checks and advances the
 * template status and sends a socket request. ReqDynamicMessageCallback parses the reply on the UI
 * handler, sets the status, writes the content back into the stored message and notifies the load
 * listener. callActions passes urls to clickTemplateContent, which opens web links directly and
 * gives other urls to ActionUtils, with callbacks that open returned intents, fall back to Nav or
 * post a local system message. identify and type choose the account and the DataSDKService that
 * these steps use.
 */
package com.taobao.message.ui.biz.dynamiccard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;
import com.alibaba.mobileim.channel.service.SocketChannel;
import com.alibaba.mobileim.wxlib.callback.IWxCallback;
import com.alibaba.mobileim.wxlib.log.WxLog;
import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.extmodel.message.MessageBuilder;
import com.taobao.message.extmodel.message.MessageExtUtil;
import com.taobao.message.extmodel.message.msgbody.TemplateMsgBody;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.ui.biz.dynamiccard.bc.action.ActionUtils;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.dynamic.DynamicTemplate;
import com.taobao.message.uibiz.service.dynamiccard.IDynamicCardService;
import com.taobao.message.uikit.other.PageHelper;
import com.taobao.message.uikit.other.PageInfo;
import com.taobao.wangxin.inflater.data.bean.Template;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态模版新UED消息的相关业务
 * 包含加载消息的动态模版内容
 * 点击消息触发模版中定义的action
 */
public class BCDynamicCardService implements IDynamicCardService {

    private static final String TAG = "BCDynamicCardService";

    private static final String COUPON_API = "mtop.cb.menu.applyCoupon";

    /**
     * Account id used for the socket request, and together with type, the key for looking up
     * DataSDKService.
     */
    private String identify;
    private String type;

    public BCDynamicCardService(String identify, String type) {
        this.identify = identify;
        this.type = type;
        System.currentTimeMillis();
    }

    @Override
    public void loadCardContent(Object messageVOData, IDynamicCardService.ILoadLisenter lisenter) {
        MessageVO<DynamicTemplate> messageVO = (MessageVO<DynamicTemplate>)messageVOData;
        innerLoadCardContent(messageVO, lisenter);
    }

    @Override
    public void callActions(Activity mContext, List<String> actList, String accountId, View convertView, Object templateData, IDynamicCardService.IActionCallback callback) {
        // The account is found by the accountId argument, not by identify, and its long nick is
        // what the actions receive.
        IAccount account = AccountContainer.getInstance().getAccount(accountId);

        // clickTemplateContent returns true for every non-empty url, so only the first non-empty
        // url is acted on. The ActionUtils.callActions call below runs only when the list is empty
        // or every entry is empty.
        for (String url: actList) {
            if(TextUtils.isEmpty(url)){
                continue;
            }
            if(clickTemplateContent(mContext, account.getLongNick(), url, convertView, (Template) templateData, callback)) {
                return;
            }
        }

        ActionUtils.callActions(mContext, actList,
                account.getLongNick(), callback);
    }


    /**
     * Returns false only for an empty url; every other url is handled here, either synchronously
     * as a web page or asynchronously through ActionUtils.
     */
    public boolean clickTemplateContent(Activity mContext, String accountId, String url, final View convertView, final Template message, final IActionCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        final PageHelper pageHelper = new PageHelper(mContext);
        String decodeUrl = url;
        // The decoded form is used only to test for http or https. The url that is opened is the
        // original, so "https%3A%2F%2Fa.com" counts as a web link but is opened still encoded.
        try {
            decodeUrl = URLDecoder.decode(url);
        } catch (Throwable e) {
            MessageLog.e(TAG, e);
        }
        if (URLUtil.isHttpsUrl(decodeUrl)
                || URLUtil.isHttpUrl(decodeUrl)) {
            pageHelper.open(new PageInfo(Uri.parse(url), null), null);
            return true;
        }else{
            // A parse failure is swallowed and the url falls through to the ActionUtils handling
            // below.
            try {
                Uri uri = Uri.parse(url);
                if (uri != null && TextUtils.isEmpty(uri.getScheme())) {
                    // 兼容www.qq.com 或者 //www.qq.com两种网址类型
                    String httpUrl = url;
                    if (httpUrl.startsWith("//")) {
                        httpUrl = "http:" + httpUrl;
                    } else {
                        httpUrl = "http://" + httpUrl;
                    }
                    pageHelper.open(new PageInfo(Uri.parse(httpUrl), null), null);
                    return true;
                }
            } catch (Throwable e) {
                // 若不保证uri的格式完全正确
            }
            // Other links are handled by ActionUtils; on error the url is opened through Nav.
            // With a view, a "module" text in the result is posted as a local system message.
            if (convertView != null) {
                ActionUtils.callSingleAction(mContext, url, accountId, new IActionCallback() {
                    @Override
                    public void onSuccess(Map<String, Object> resObj) {
                        if(callback != null){
                            callback.onSuccess(resObj);
                        }
                    }

                    @Override
                    public void onSuccessResultIntent(int resultCode, Intent data) {
                        // An intent carrying an action or a component is opened as a new task.
                        // Otherwise its "result" extra is read as JSON.
                        if (!TextUtils.isEmpty(data.getAction())) {
                            data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            pageHelper.open(new PageInfo(data), null);
                        } else if (data.getComponent() != null) {
                            data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            pageHelper.open(new PageInfo(data), null);
                        } else {
                            String result = data.getStringExtra("result");
                            if (TextUtils.isEmpty(result)) {
                                return;
                            }

                            try {
                                JSONObject object = new JSONObject(result);
                                if (object.has("module")) {
                                    String modul = object.getString("module");
                                    // The conversation is taken from the view's tag. It must hold
                                    // a MessageVO whose originMessage is a Message, or nothing is
                                    // posted.
                                    if (!TextUtils.isEmpty(modul) && convertView.getTag(R.id.message_flow_vo_tag_id) != null && MessageVO.class.isInstance(convertView.getTag(R.id.message_flow_vo_tag_id))) {
                                        MessageVO messageVO = (MessageVO)convertView.getTag(R.id.message_flow_vo_tag_id);
                                        if (messageVO.originMessage != null && com.taobao.message.service.inter.message.model.Message.class.isInstance(messageVO.originMessage)) {

                                            com.taobao.message.service.inter.message.model.Message message = (com.taobao.message.service.inter.message.model.Message)messageVO.originMessage;
                                            // The send time comes from the kit-level
                                            // ConfigManager's time provider, not from the
                                            // ConfigManager in this package.
                                            sendLocalSystemMessage(modul,
                                                    ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp(), message.getConversationIdentifier());
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String reason) {
                        if(callback != null){
                            callback.onError(errorCode,reason);
                        }
                        try {
                            // The caller's callback hears of the error first; then the raw url is
                            // opened through Nav, and any failure there is only logged.
                            Nav.a(mContext).b(url);
                        } catch (Throwable e) {
                            MessageLog.e(TAG, e);
                        }
                    }

                    // Builds a system message for the conversation, marks it local and sends it
                    // through the message service of the DataSDKService picked by identify and
                    // type.
                    private void sendLocalSystemMessage(String content, long sendTime, ConversationIdentifier conversationIdentifier) {
                        //local message
                        com.taobao.message.service.inter.message.model.Message message = MessageBuilder.createSystemMessage(content, null, null, conversationIdentifier);
                        MessageExtUtil.setLocal(message, true);
                        message.setSendTime(sendTime);
                        GlobalContainer.getInstance().get(DataSDKService.class, identify, type)
                                .getMessageService()
                                .sendMessage(Arrays.asList(message), null, null);
                    }

                });
                return true;
            }
            // Without a view only activity intents are handled; on error hierarchical urls are opened through Nav.
            ActionUtils.callSingleAction(mContext, url, accountId, new IActionCallback() {
                @Override
                public void onSuccess(Map<String, Object> resObj) {
                    if(callback != null){
                        callback.onSuccess(resObj);
                    }
                }

                // Here an intent with neither action nor component is ignored, unlike the view
                // case, which reads its "result" extra.
                @Override
                public void onSuccessResultIntent(int resultCode, Intent data) {
                    if (!TextUtils.isEmpty(data.getAction())) {
                        data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        pageHelper.open(new PageInfo(data), null);
                    } else if (data.getComponent() != null) {
                        data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        pageHelper.open(new PageInfo(data), null);
                    }
                }

                @Override
                public void onError(int errorCode, String reason) {
                    if(callback != null){
                        callback.onError(errorCode,reason);
                    }
                    try {
                        Uri uri = Uri.parse(url);
                        if (uri.isHierarchical()) {
                            Nav.a(mContext).b(url);
                        }
                    } catch (Exception e) {
                        MessageLog.e(TAG, e);
                    }
                }
            });
            return true;
        }
    }


    /**
     * Sends a request only when loadTemplateFromNetSuccess is true and status is 0 or 1. Because
     * the error path sets that flag to false, a card whose request failed is not requested again
     * here.
     */
    public void innerLoadCardContent(MessageVO<DynamicTemplate> messageVO, IDynamicCardService.ILoadLisenter loadLisenter) {
        DynamicTemplate template = messageVO.content;
        Message messageDO = (Message) messageVO.originMessage;

        if (!template.loadTemplateFromNetSuccess
                || (template.status != 0 && template.status != 1)) {
            return;
        }
        if (template.status == 4
                || template.status == 4) {
            return;
        }
        // The status is moved before the request: 0 becomes 4 and 1 becomes 2. On failure or empty
        // content, the callback turns 4 back into 0 and anything else into 1; non-empty content
        // sets 3.
        if (template.status == 0) {
            template.status = 4;
        } else {
            template.status = 2;
        }
        WxLog.i(TAG, "开始请求模板msg id=" + messageDO.getMsgCode()
                + ",bizUuid=" + template.bizUuid
                + ",bizType=" + template.bizType);
        reqDynamicCardContent(template.bizType, template.bizUuid, new ReqDynamicMessageCallback(messageVO, loadLisenter));
    }


    /**
     * Sends {"bizType","bizUuid"} as a JSON string over SocketChannel under the identify account's
     * long nick, with the fixed strings "dynamic_msg" and "cntaobao". The listener receives the
     * reply.
     */
    public void reqDynamicCardContent(String bizType, String bizUuid, IWxCallback lisenter) {
        //获取阿里 account
        IAccount account = AccountContainer.getInstance().getAccount(identify);

        JSONObject param = new JSONObject();
        try {
            param.put("bizType", bizType);
            param.put("bizUuid", bizUuid);
        } catch (JSONException e) {
            WxLog.e(TAG, "JSONException in reqDynamicCardContent():" + e.getMessage());
        }
        SocketChannel.getInstance().reqCascSiteApp(account.getLongNick(), lisenter, param.toString(), "dynamic_msg", "cntaobao");
    }


    /**
     * Bound to one message, its template and the load listener. It turns the socket reply into a
     * status change, a stored content update and a listener call.
     */
    private class ReqDynamicMessageCallback implements IWxCallback {

        MessageVO<DynamicTemplate> messageVO;
        DynamicTemplate dynamicTemplate;
        Message messageDO;
        ILoadLisenter loadLisenter;

        public ReqDynamicMessageCallback(MessageVO<DynamicTemplate> messageVO, ILoadLisenter loadLisenter) {
            this.messageVO = messageVO;
            this.dynamicTemplate = messageVO.content;
            this.messageDO = (Message) messageVO.originMessage;
            this.loadLisenter = loadLisenter;
        }

        @Override
        public void onSuccess(Object... args) {
            // A reply is used only when its first argument is a CascRspSiteApp. retCode 0 passes
            // "content" on to success, and any other code goes to onError with errMsg. A JSON body
            // without retCode calls neither.
            if (args != null && args[0] instanceof CascRspSiteApp) {
                CascRspSiteApp rsp = (CascRspSiteApp) args[0];
                try {
                    JSONObject json = new JSONObject(rsp.getRspData());
                    WxLog.i(TAG, "object=" + json);
                    if (json.has("retCode")) {
                        int retCode = json.getInt("retCode");
                        String errMsg = json.getString("errMsg");
                        if (retCode == 0) {
                            String content = json.getString("content");
                            success(content);
                        } else {
                            onError(retCode, errMsg);
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON, or that lacks a field read above, is reported
                    // as error code 0.
                    onError(0, e.toString());
                }
            } else {
                onError(0, "result is null");
            }
        }

        /**
         * Posted to the UI handler. Empty content marks the load as done but reverts the status
         * the way a failure does and does not call the listener.
         */
        private void success(final String content) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    dynamicTemplate.loadTemplateFromNetSuccess = true;
                    if (TextUtils.isEmpty(content)) {
                        WxLog.i(TAG, "ReqDynamicMessageCallback succes but content is empty");
                        if (dynamicTemplate.status == 4) {
                            dynamicTemplate.status = 0;
                        } else {
                            dynamicTemplate.status = 1;
                        }
                        return;
                    }
                    dynamicTemplate.status = 3;
                    updateMessage(dynamicTemplate.status, content);

                    if (loadLisenter != null) {
                        loadLisenter.onSuccess();
                    }
                }
            });
        }

        /**
         * 刷新Message内的模板信息，供下次获取直接使用
         */
        private void updateMessage(int status, String content) {
            // Writes status and template_content into content.add_expand of the template's raw
            // JSON and stores both the inner and raw strings back on the template. It then asks
            // the message service to update the message, so later loads can read the content from
            // the message. The body put under "msgData" is the same object whose template is
            // changed here.
            if (messageDO == null) {
                WxLog.e(TAG, "updateMessage() messageDO is null");
                return;
            }

            TemplateMsgBody body = (TemplateMsgBody)messageDO.getMsgContent();
            com.taobao.message.extmodel.message.msgbody.Template template = body.getTemplate();
            try {
                JSONObject jsonMsgData = new JSONObject(template.getRawContent());
                JSONObject jsonContent = new JSONObject(jsonMsgData.optString("content"));
                JSONObject jsonAddExpand = jsonContent.optJSONObject("add_expand");

                jsonAddExpand.put("status", status);
                jsonAddExpand.put("template_content", content);

                jsonContent.put("add_expand", jsonAddExpand);
                jsonMsgData.put("content", jsonContent);

                Map<String, Object> msgContent = new HashMap<>();
                msgContent.put("msgData", body);

                Map<String, Object> extInfo = new HashMap<>();
                // The plain content also goes under extInfo "bcMsgDataContent" in the update map.
                extInfo.put("bcMsgDataContent", content);
                msgContent.put("extInfo", extInfo);

                template.setInnerContent(jsonContent.toString());
                template.setRawContent(jsonMsgData.toString());

                Map<Message, Map<String, Object>> dataMap = new HashMap<>();

                dataMap.put(messageDO, msgContent);

                GlobalContainer.getInstance().get(DataSDKService.class, identify, type)
                        .getMessageService()
                        .updateMessage(dataMap, new DataCallback<Map<Message, Message>>() {
                            @Override
                            public void onComplete() {
                                WxLog.i(TAG, "updateMessage() 更新messageDO成功 id="
                                                + messageDO.getMsgCode()
                                );
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg, Object data) {
                                WxLog.e(TAG, "updateMessage() 更新messageDO失败 id="
                                        + messageDO.getMsgCode() + "，errorMsg="
                                        + errorMsg + "，errorCode="
                                        + errorCode);
                            }

                            @Override
                            public void onData(Map<Message, Message> map) {

                            }
                        });

            } catch (JSONException e) {
                WxLog.e(TAG, e.toString());
            }
        }


        /**
         * Runs 600 ms later on the UI handler. It clears loadTemplateFromNetSuccess and reverts
         * the status (4 to 0, any other to 1). The listener still receives onSuccess, since it has
         * no separate failure call here.
         */
        @Override
        public void onError(final int code, final String info) {
            UIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dynamicTemplate.loadTemplateFromNetSuccess = false;
                    WxLog.i(TAG, "ReqDynamicMessageCallback fail,code=" + code + ",info=" + info);
                    if (dynamicTemplate.status == 4) {
                        dynamicTemplate.status = 0;
                    } else {
                        dynamicTemplate.status = 1;
                    }
                    if (loadLisenter != null) {
                        loadLisenter.onSuccess();
                    }
                }
            }, 600L);
        }

        @Override
        public void onProgress(int progress) {
        }
    }
}
