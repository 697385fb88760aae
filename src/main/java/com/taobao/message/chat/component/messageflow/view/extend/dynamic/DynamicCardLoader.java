/*
 * Loads the content of dynamic template cards from the network and writes it back into the stored
 * message. loadCardContent checks the card's loadTemplateFromNetSuccess flag and status, then
 * moves the status to an in-flight value. It sends the request through either
 * GetDynamicCardDataTask or a casc "dynamic_msg" request. ReqDynamicMessageCallback parses the
 * reply and, on the UI thread, either sets status 3 and persists the content or rolls the status
 * back. The DynamicTemplate status field is the state shared between starting a request and
 * handling its reply.
 */
package com.taobao.message.chat.component.messageflow.view.extend.dynamic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolService;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.message.newmsgbody.TemplateMsgBody;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.task.ConcurrentExecuteOneceTaskManager;
import com.taobao.message.kit.tools.callback.RequestCallbackWrapper;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DynamicCardLoader {
    private static final String  TAG = "DynamicCardLoader";
    /**
     * Account identifier, passed to the card data task and the casc request and used, together
     * with type, to look up the data SDK facade when the message is updated.
     */
    private              String  identify;
    /**
     * Second key for the IDataSDKServiceFacade lookup in updateMessage; the local variable named
     * type in reqDynamicCardContent is a different value.
     */
    private              String  type;


    public DynamicCardLoader(String identify, String type){

        this.identify = identify;
        this.type = type;
    }

    /**
     * Requests start only while loadTemplateFromNetSuccess is true; with the flag false, the call
     * does nothing.
     */
    private void innerLoadCardContent(MessageVO<DynamicTemplate> messageVO, IWXActionService.ILoadLisenter loadLisenter){

        DynamicTemplate content = messageVO.content;
        Message m = (Message)messageVO.originMessage;
        boolean loadFromNetSuccess = content.loadTemplateFromNetSuccess;
        int status = content.status;
        if(loadFromNetSuccess) {
            // only status 0 or 1 starts a request; it becomes 4 or 2 while the request runs
            if (status != 0 && status != 1) {
                return;
            }
            if(content.status == 4){
                return;
            }
            // reqStatus records which state started the request: 0 for a first load, 1 for a
            // reload. The in-flight value (4 or 2) later tells the callback which state to roll
            // back to.
            int reqStatus = 0;
            if(content.status == 0){
                reqStatus = 0;
                content.status = 4;
            }else{
                reqStatus = 1;
                content.status = 2;
            }

            WxLog.e(TAG, "开始请求模板msg id=" + m.getCode() + ",bizUuid=" + content.bizUuid + ",bizType=" + content.bizType);
            reqDynamicCardContent(content.bizType, content.bizUuid, reqStatus, new ReqDynamicMessageCallback(messageVO, loadLisenter));
        }
    }

    /**
     * Chooses one of two request paths; both paths end by calling callback.onSuccess or
     * callback.onError.
     */
    private void reqDynamicCardContent(String bizType, String bizUuid, int requstStatus, IWxCallback callback) {

        boolean dynamicCardOptimize = GetDynamicCardDataTaskUtil.isNewDynamicCardReqWay();
        if(dynamicCardOptimize) {
            // Every first-load request for a card uses the same type string. Update requests get a
            // fresh random suffix, so no two of them carry the same type value.
            String type = "injectDependencies";
            if(requstStatus == 1){
                type = "update"+ UUID.randomUUID();
            }
            GetDynamicCardDataTask dynamicCardDataTask = new GetDynamicCardDataTask(identify,
                    bizType,bizUuid,type, new GetDynamicCardDataTaskCallback(callback));
            ConcurrentExecuteOneceTaskManager.getInstance().checkExcute(dynamicCardDataTask);
            return;
        }
        AccountContainer.getInstance().getAccount(identify);
        JSONObject object = new JSONObject();
        try {
            object.put("bizType", bizType);
            object.put("bizUuid", bizUuid);
        } catch (JSONException e) {
            WxLog.e(TAG, "JSONException in reqDynamicCardContent():"+e.getMessage());
        }
        // Sends bizType and bizUuid as a JSON string body and forwards the raw string result to
        // the callback unchanged.
        GlobalContainer.getInstance().get(CascProtocolService.class).cascRequest(identify, "dynamic_msg", "cntaobao", object.toString(), new RequestCallbackWrapper<String>() {
            @Override
            public void onError(int code, String info) {
                callback.onError(code, info);
            }

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }
        });


    }

    /**
     * Casts without checking the element type; if content is not a DynamicTemplate, a
     * ClassCastException occurs when innerLoadCardContent reads messageVO.content.
     */
    public void loadCardContent(Object messageVO, IWXActionService.ILoadLisenter loadLisenter) {
        MessageVO<DynamicTemplate> dynamicTemplate = (MessageVO<DynamicTemplate>) messageVO;
        innerLoadCardContent(dynamicTemplate, loadLisenter);
    }


    /**
     * Turns the server reply into status changes on one card. The template and message are
     * captured when the callback is built, so the reply always acts on the card that sent the
     * request.
     */
    private class ReqDynamicMessageCallback implements IWxCallback {

        MessageVO<DynamicTemplate>  messageVO;
        DynamicTemplate  dynamicTemplate;
        Message  messageDO;
        IWXActionService.ILoadLisenter loadLisenter;


        public ReqDynamicMessageCallback(MessageVO<DynamicTemplate>  messageVO, IWXActionService.ILoadLisenter loadLisenter) {
            this.messageVO = messageVO;
            this.dynamicTemplate = messageVO.content;
            this.messageDO = (Message)messageVO.originMessage;
            this.loadLisenter = loadLisenter;
        }

        /**
         * The state change runs on the UI thread, the same place where the status is read when a
         * load starts.
         */
        private void success(String content){
            UIHandler.post(new Runnable() {
                @Override
                public void run() {

                    dynamicTemplate.loadTemplateFromNetSuccess = true;
                    // An empty content rolls the status back (4 to 0, 2 to 1) and returns before
                    // notifying the listener, so loadLisenter.onSuccess is not called in that
                    // case.
                    if(TextUtils.isEmpty(content)){
                        WxLog.i(TAG, "ReqDynamicMessageCallback succes but content is empty");
                        if(dynamicTemplate.status == 4){
                            dynamicTemplate.status = 0;
                        } else {
                            dynamicTemplate.status = 1;
                        }
                        return;
                    }else{
                        // Status 3 is neither 0 nor 1, so once content arrives, later
                        // loadCardContent calls do not request again.
                        dynamicTemplate.status = 3;
                        updateMessage(dynamicTemplate.status, content);
                    }

                    if(loadLisenter != null){
                        loadLisenter.onSuccess();
                    }
                }
            });
        }

        /**
         * Rebuilds the message's original data with an AddExpand that holds the new status and
         * content, and also stores the content under the ext key bcMsgDataContent. It then sends
         * both updates as a single MessageUpdateData keyed by message code and conversation code.
         */
        private void updateMessage(int status, String template_content) {
            if(messageDO == null) {
                WxLog.e(TAG, "updateMessage() messageDO is null");

                return;
            }
            TemplateMsgBody body = new TemplateMsgBody(messageDO.getOriginalData());
            try {
                TemplateMsgBody.AddExpand expand = body.getAddExpand();
                // Messages that have no AddExpand yet get a new one, so the first successful load
                // still stores its status and content.
                if(expand == null){
                    expand = new TemplateMsgBody.AddExpand();
                }
                expand.status = status;
                expand.template_content = template_content;
                body.setAddExpand(expand);

                Map<String, Object> ext = new HashMap<>();
                ext.put("bcMsgDataContent", template_content);
                MessageUpdateData updateData = new MessageUpdateData();
                updateData.setCode(messageDO.getCode());
                updateData.setConversationCode(messageDO.getConversationCode());
                updateData.setUpdateValue("originalData", body.getOriginData());
                updateData.setUpdateValue("ext",ext);
                GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,identify,type).getMessageService()
                    .updateMessage(Collections.singletonList(updateData),
                                   null,
                                   new DataCallback<List<MessageUpdateData>>() {
                                       @Override
                                       public void onData(List<MessageUpdateData> data) {

                                       }

                                       @Override
                                       public void onError(String errorCode, String errorMsg, Object postData) {
                                           WxLog.e(TAG, "updateMessage() 更新messageDO失败 id=" + messageDO.getCode() + "，errorMsg=" + errorMsg+"，errorCode="+errorCode);
                                       }

                                       @Override
                                       public void onComplete() {
                                           WxLog.i(TAG, "updateMessage() 更新messageDO成功 id=" + messageDO.getCode());
                                       }
                                   });

            }catch (JSONException e){
                WxLog.e(TAG, e.toString());
            }
        }

        @Override
        public void onError(final int code, final String info) {
            // Handling is delayed by 600 ms on the UI thread. Failures from parsing in onSuccess
            // also come through here.
            UIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Setting the flag to false stops loadCardContent from starting new requests
                    // for this card. Example: status 0 becomes 4 when the request starts, the
                    // request fails, status returns to 0, and no retry follows while the flag
                    // stays false.
                    dynamicTemplate.loadTemplateFromNetSuccess = false;
                    WxLog.i(TAG, "ReqDynamicMessageCallback fail,code=" + code + ",info=" + info);
                    if(dynamicTemplate.status == 4){
                        dynamicTemplate.status = 0;
                    } else {
                        dynamicTemplate.status = 1;
                    }
                    if(loadLisenter != null){
                        // The listener is notified on failure too, with the rolled-back status, so
                        // the caller can redraw the card.
                        loadLisenter.onSuccess();
                    }
                }
            },600);

        }

        @Override
        public void onSuccess(Object... result) {
            // Expects a JSON string such as {"retCode":0,"content":"..."}. A retCode of 0 passes
            // content to success, and any other code goes to onError with errMsg.
            if (result != null && result[0] instanceof String) {
                String resultString = (String) result[0];
                try {
                    JSONObject resultObj = JSON.parseObject(resultString);
                    // If the reply has no retCode key, neither branch runs. The status then stays
                    // at 4 or 2, and the listener is not called.
                    if (resultObj.containsKey("retCode")) {
                        int resultCode = resultObj.getIntValue("retCode");
                        String errMsg = resultObj.getString("errMsg");
                        if (resultCode == 0) {
                            String content = resultObj.getString("content");
                            success(content);

                        } else {
                            onError(resultCode, errMsg);
                        }
                    }
                } catch (JSONException e) {
                    // A reply that fails to parse is reported with code 0, the same code used when
                    // the result is null.
                    onError(0, e.toString());
                }
            }else{
                onError(0, "result is null");
            }
        }

        @Override
        public void onProgress(int progress) {

        }
    }

}
