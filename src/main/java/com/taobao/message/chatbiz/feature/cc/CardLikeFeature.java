/*
 * Handles clicks on C1 bubbles in "im_cc" chats. The clicked action URL gets its session view id
 * and message code placeholders filled in, then runs through the dynamic card service. When the
 * action ends, with success or error, a URL for the "mtop.taobao.amp2.im.msgAction" action causes
 * the message data to be rewritten so its button shows as liked with no action. That change is
 * stored through the message service. The services are injected when the component mounts.
 */
package com.taobao.message.chatbiz.feature.cc;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.annotaion.Service;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.message.uibiz.service.dynamiccard.IDynamicCardService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@ExportExtension
public class CardLikeFeature extends ChatBizFeature{

    public static final String NAME = "extension.message.chat.cardLike";

    @Service(dataSource = "im_cc")
    public MessageService mMessageService;

    @Service(dataSource = "im_cc")
    public IDynamicCardService dynamicCardService;

    private static final String TAG = "CardLikeFeature";

    @Override
    public void componentWillMount(@NonNull ChatLayer layer) {
        super.componentWillMount(layer);
        // Injection must come before any click is handled, since handleEvent calls
        // dynamicCardService without a null check.
        InjectHelper.inject(this, mIdentity);
    }

    @Override
    public boolean handleEvent(final BubbleEvent<?> event) {
        if(equalsEvent(event, "EVENT_BUBBLE_C1_CLICK")) {
            // A click with no message is reported as unhandled and does not reach the superclass.
            if(event.object == null) {
                return false;
            }
            final String actionUrl = specialLogical((Message)event.object, event.strArg0);
            List<String> urlList = new ArrayList<>();
            urlList.add(actionUrl);
            // A single URL is run. Only the success and error callbacks act; a result intent is
            // ignored.
            dynamicCardService.callActions(mContext, urlList, mIdentity, null, null, new IDynamicCardService.IActionCallback(){
                @Override
                public void onSuccess(Map<String, Object> stringObjectMap) {
                    // Success and error apply the same update, so the button changes even when the
                    // action failed.
                    likeSpecialLogic((Message)event.object, actionUrl);
                }

                @Override
                public void onError(int i, String s) {
                    likeSpecialLogic((Message)event.object, actionUrl);
                }

                @Override
                public void onSuccessResultIntent(int i, Intent intent) {

                }
            });
            // The click counts as consumed, so the superclass never sees it.
            return true;
        }
        return super.handleEvent(event);
    }

    private String specialLogical(Message message, String actionUrl) {
        // Without a message id there is nothing to substitute, so the URL passes through
        // unchanged.
        if(message == null || message.getMsgCode() == null || TextUtils.isEmpty(message.getMsgCode().getMessageId())) {
            return actionUrl;
        }
        if(! actionUrl.contains("mtop.taobao.amp2.im.msgAction")) {
            return actionUrl;
        }
        // Each placeholder is replaced once, and the regex escapes "$" so it matches literally.
        // For example, "sid=$sessionViewId&c=$msgCode" with conversation code 123 and message id
        // "m1" becomes "sid=123&c=m1". With no conversation, the placeholders stay.
        if(mConversation != null) {
            actionUrl = actionUrl.replaceFirst("\\$sessionViewId", "" + mConversation.getConvCode().getCode());
            actionUrl = actionUrl.replaceFirst("\\$msgCode", message.getMsgCode().getMessageId());
        }
        return actionUrl;
    }

    private void likeSpecialLogic(final Message message, String actionUrl) {
        if(message == null) {
            return;
        }
        // Only msgAction URLs change the message; other actions leave its data as it is.
        if(! actionUrl.contains("mtop.taobao.amp2.im.msgAction")) {
            return;
        }
        //这里需要更改数据源
        String msgData = message.getMsgData();
        // If msgData is null or is not a JSON object, the parse throws and the update is dropped.
        try{
            JSONObject jsonObject = new JSONObject(msgData);
            // The button label is set to the liked text and its action is emptied, so the button
            // does nothing more.
            jsonObject.put("btn","已喜欢");
            jsonObject.put("btnAction","");
            msgData = jsonObject.toString();
        } catch(Throwable e) {
            return;
        }
        if(TextUtils.isEmpty(msgData)) {
            return;
        }
        // The update is keyed by the message itself and changes only its msgData field.
        Map<Message, Map<String, Object>> updateMap = new HashMap<>();
        Map<String, Object> updateField = new HashMap<>();
        updateField.put("msgData", msgData);
        updateMap.put(message, updateField);
        if(mMessageService != null) {
            // The callback only logs completion or errors; the view update depends on the message
            // service.
            mMessageService.updateMessage(updateMap, new DataCallback<Map<Message, Message>>(){
                @Override
                public void onData(Map<Message, Message> messageMessageMap) {
                }

                @Override
                public void onComplete() {
                    Log.d(TAG, "onComplete() called originId=" + message.getMsgCode());
                }

                @Override
                public void onError(String s, String s1, Object o) {
                    Log.d(TAG, "onError() called with: errorCode = [" + s + "], errorMsg = [" + s1
                        + "], errorObj = [" + o + "]");
                }
            });
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
