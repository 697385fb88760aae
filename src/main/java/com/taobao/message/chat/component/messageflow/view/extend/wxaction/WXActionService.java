/*
 * Handles clicks on message-flow template content. callActions tries each non-empty url with
 * clickTemplateContent and stops at the first one that is handled. clickTemplateContent first lets
 * DegradeConvertHelper intercept the url, then opens http, https and scheme-less urls as pages
 * through a PageHandler, and sends every other url to ActionUtils.callSingleAction. The callback
 * given to callSingleAction opens any intent it returns, and, when a bubble view is present, can
 * post a local system message built from a "module" result into that message's conversation. On
 * error it notifies the caller's callback and then falls back to Nav. The identify and type fields
 * choose the data SDK facade that sends that local message.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.DegradeConvertHelper;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.message.uikit.other.PageHelper;
import com.taobao.message.uikit.other.PageInfo;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.wangxin.inflater.data.bean.Template;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXActionService implements IWXActionService {
    private static final String TAG = "WXActionService";
    /**
     * identify and type are the keys passed to GlobalContainer.get for IDataSDKServiceFacade,
     * which selects the message service used for local system messages.
     */
    private String identify;
    private String type;


    public WXActionService(String identify, String type) {
        this.identify = identify;
        this.type = type;
    }

    @Override
    public void callActions(Activity mContext, List<String> actionList, String appKey, View view, Object template, IActionCallback callback) {
        // The account is looked up by appKey, and its long nick becomes the accountId passed to
        // every action call.
        IAccount currentAccount = AccountContainer.getInstance().getAccount(appKey);

        for(String url : actionList){
            if(!TextUtils.isEmpty(url)){
                final boolean isClicked = clickTemplateContent(mContext, currentAccount.getLongNick(), url, view, (Template)template, callback);
                if(isClicked){
                    return;
                }
            }
        }

        // Reached only when the list is empty or every entry in it is empty.
        ActionUtils.callActions(mContext, actionList, currentAccount.getLongNick(), callback);

    }


    /**
     * Returns false only for an empty url. Every other path reports the url as handled, whatever
     * the later outcome of the action.
     */
    public boolean clickTemplateContent(final Activity mContext, final String accountId, final String url, final View convertView, Template template, final IActionCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // When the degrade helper intercepts the url, nothing else runs.
        boolean ret = DegradeConvertHelper.INSTANCE.checkInterceptByUrl(mContext,url,"wangx_2_text");
        if(ret)return true;

        PageHandler pageHandler = GlobalContainer.getInstance().get(PageHandler.class);
        // Without a globally registered PageHandler, a new PageHelper bound to this activity opens
        // the pages.
        final PageHandler pageHelper = (pageHandler == null)?new PageHelper(mContext):pageHandler;

        // If decoding throws, decodedUrl stays the raw url. The decoded form is used only for the
        // http/https test, while the page is opened with the original url.
        String decodedUrl = url;
        try {
            decodedUrl = URLDecoder.decode(url); // 对url进行解码
        }catch (Throwable e){
            MessageLog.e(TAG,e);
        }

        if(URLUtil.isHttpsUrl(decodedUrl) || URLUtil.isHttpUrl(decodedUrl)){
            //跳转web
            pageHelper.open(new PageInfo(Uri.parse(url),null),null);
            return true;
        }else{
            try {

                String scheme = com.taobao.message.kit.util.URLUtil.getScheme(url);
                if (TextUtils.isEmpty(scheme)) {
                    String fullUrl;
                    if(url.startsWith("//")){
                        fullUrl = "http:" + url;
                    }else {
                        fullUrl = "http://" + url;
                    }
                    //没有scheme，补http:前缀
                    pageHelper.open(new PageInfo(Uri.parse(fullUrl),null),null);
                    return true;
                }
            } catch (Throwable e) {
                // The exception is only logged, and the url falls through to action dispatch
                // below.
                MessageLog.e(TAG,"clickTemplateContent exception:"+e);
            }

            // A non-null view allows the result-module handling, which reads the bubble's
            // MessageVO from the view tag.
            if(convertView != null){

                ActionUtils.callSingleAction(mContext, url, accountId, new IActionCallback() {

                    private void sendLocalSystemMessage(String msg, long time, String conversationId) {

                        // The system message targets conversationId and is marked local in its
                        // ext, so it is only inserted locally through sendLocalMessages.
                        SendMessageModel envelope = SendMessageBuilder.createSystemMessage(msg, null, null, conversationId);
                        NewMessageExtUtil.setLocal(envelope.getExt(), true);

                        IMessageServiceFacade reportMessageService = GlobalContainer.getInstance()
                                .get(IDataSDKServiceFacade.class, identify, type)
                                .getMessageService();
                        Map<String, Object> ext = new HashMap<>();
                        // needComposeData is set to false in the ext map handed to
                        // sendLocalMessages.
                        ext.put("needComposeData", false);
                        reportMessageService.sendLocalMessages(Collections.singletonList(envelope), ext, null);
                    }

                    @Override
                    public void onSuccess(Map<String,Object> data) {
                        if(callback != null){
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onSuccessResultIntent(int requestCode, Intent data) {
                        // An intent that has an action or a component is opened as a page.
                        // setFlags replaces any existing flags with FLAG_ACTIVITY_NEW_TASK.
                        if(!TextUtils.isEmpty(data.getAction())){
                            data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            pageHelper.open(new PageInfo(data),null);
                        }else{
                            if(data.getComponent() != null){
                                data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                pageHelper.open(new PageInfo(data),null);
                            }else{
                                // Otherwise the "result" extra is parsed as JSON. A non-empty
                                // "module" string becomes the text of a local system message. JSON
                                // parse errors are printed and then ignored.
                                final String result = data.getStringExtra("result");
                                if(!TextUtils.isEmpty(result)){
                                        try {
                                            JSONObject resultObject = JSON.parseObject(result);
                                            if(resultObject.containsKey("module")){
                                                String module = resultObject.getString("module");
                                                if(!TextUtils.isEmpty(module)){
                                                    // Both the view tag and its originMessage must have
                                                    // the expected types, because the conversation code
                                                    // comes from the Message.
                                                    if(convertView.getTag(R.id.message_flow_vo_tag_id) != null
                                                            && MessageVO.class.isInstance(convertView.getTag(R.id.message_flow_vo_tag_id)) ){
                                                        MessageVO messageVO = (MessageVO)convertView.getTag(R.id.message_flow_vo_tag_id);
                                                        if(messageVO.originMessage !=null && Message.class.isInstance(messageVO.originMessage)){
                                                            Message message = (Message)messageVO.originMessage;
                                                            sendLocalSystemMessage(module, ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp(), message.getConversationCode());
                                                        }
                                                    }
                                                }
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String info) {
                        // The caller's callback is notified first. A failure in the Nav fallback
                        // afterwards is only logged.
                        if(callback != null){
                            callback.onError(code,info);
                        }
                        try {
                            //失败时交给Nav打开
                            Nav.a(mContext).b(url);
                        }catch (Throwable e){
                            MessageLog.e(TAG,e);
                        }
                    }
                });
            }else{
                ActionUtils.callSingleAction(mContext, url, accountId, new IActionCallback() {

                    @Override
                    public void onSuccess(Map<String,Object> data) {
                        if(callback != null){
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onSuccessResultIntent(int requestCode,                                              Intent intent) {
                        // Without a view, an intent that has neither an action nor a component is
                        // dropped.
                        if(!TextUtils.isEmpty(intent.getAction())){
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            pageHelper.open(new PageInfo(intent),null);
                        }else if(intent.getComponent() != null){
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            pageHelper.open(new PageInfo(intent),null);
                        }
                    }

                    @Override
                    public void onError(int code, String info) {
                        if(callback != null){
                            callback.onError(code,info);
                        }
                        try {
                            // Only a "//" prefix gets "http:" added here; other urls pass through
                            // unchanged.
                            String fullUrl = url;
                            if(url != null && url.startsWith("//")){
                                fullUrl = "http:" + url;
                            }
                            //失败时交给Nav打开
                            Uri uri = Uri.parse(fullUrl);
                            if (uri.isHierarchical()) {
                                Nav.a(mContext).b(fullUrl);
                            }
                        }catch (Exception e){
                            MessageLog.e(TAG,e);
                        }
                    }
                });
            }
            // Non-web urls are reported as handled as soon as the action is dispatched; its
            // outcome arrives only through the callbacks.
            return true;
        }
    }
}
