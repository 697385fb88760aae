/*
 * Handles clicks on a card's button in group chat bubbles, and the exposure of like tips. For
 * EVENT_BUBBLE_C1_CLICK it fills placeholders in the event's action URL and runs that URL through
 * the injected IWXActionService. When the action returns, whether it succeeded or failed, it
 * rewrites the message's originalData so the button shows a liked label with no action. For
 * EVENT_MESSAGE_STAR_COMM_LIKE_EXPOSE it records the first-like status in InteractiveService when
 * the message asks for like tips. The two @Service fields are filled by InjectHelper in
 * componentWillMount, so that must run before a click is handled.
 */
package com.taobao.message.groupchat.interactive;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.CommonBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.annotaion.Service;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * feature for bubble
 *
 */
@ExportExtension
public class CardLikeFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.cardLike";

    private static final String TAG = "CardLikeFeature";

    /**
     * Filled for the im_cc data source by InjectHelper in componentWillMount; handleEvent calls it
     * directly for every card click.
     */
    @Service(dataSource = "im_cc")
    public IWXActionService dynamicCardService;

    /**
     * Also injected in componentWillMount; likeSpecialLogic skips the local update if it is still
     * null.
     */
    @Service(dataSource = "im_cc")
    public IMessageServiceFacade mMessageService;


    /**
     * Only for URLs containing the mtop.taobao.amp2.im.msgAction API name, with a message that has
     * an id and a known conversation, it replaces the first $sessionViewId with the conversation
     * code and the first $msgCode with the message id. Otherwise url comes back unchanged.
     * Example: a=$sessionViewId&b=$msgCode becomes a=C1&b=M9 for conversation C1 and message M9.
     * The dollar sign is escaped because replaceFirst takes a regex. url must not be null, since
     * contains is called on it.
     */
    private String specialLogical(Message message, String url) {
        if (message != null && message.getCode() != null && !TextUtils.isEmpty(message.getCode().getMessageId())
                && url.contains("mtop.taobao.amp2.im.msgAction") && mConversation != null) {
            url = url.replaceFirst("\\$sessionViewId", mConversation.getConversationCode() + "")
                    .replaceFirst("\\$msgCode", message.getCode().getMessageId());
        }

        return url;
    }

    /**
     * Marks the card as liked locally. It copies originalData, sets btn to a fixed label and
     * btnAction to empty, then writes the result back through the message service. It returns
     * without changes for a null message, for a URL without the msgAction API, or when the JSON
     * edit throws.
     */
    private void likeSpecialLogic(Message message, String url) {
        if (message == null) {
            return;
        }

        if (!url.contains("mtop.taobao.amp2.im.msgAction")) {
            return;
        }
        // The data is serialised with fastjson, edited with org.json, and parsed back with
        // fastjson before it goes into the update map.
        JSONObject originalDataObject = new JSONObject(message.getOriginalData());
        String updateOriginalDataString = originalDataObject.toString();
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(updateOriginalDataString);
            jsonObject.put("btn", "已喜欢");
            jsonObject.put("btnAction", "");
            updateOriginalDataString = jsonObject.toString();
        } catch (Throwable t) {
            return;
        }

        if (TextUtils.isEmpty(updateOriginalDataString)) {
            return;
        }
        Map<String, Object> update = new HashMap<>();
        update.put("originalData", JSONObject.parseObject(updateOriginalDataString));
        MessageUpdateData updateData = new MessageUpdateData();
        updateData.setCode(message.getCode());
        // Only originalData is in the update, and the result callback ignores every outcome.
        updateData.setUpdate(update);
        if (mMessageService != null) {
            mMessageService.updateMessage(Collections.singletonList(updateData), null, new DataCallback<List<MessageUpdateData>>() {
                @Override
                public void onData(List<MessageUpdateData> data) {

                }

                @Override
                public void onError(String errCode, String errMsg, Object data) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (CommonBizFeature.equalsEvent(event, "EVENT_BUBBLE_C1_CLICK")) {
            if (null == event.object) {
                // Returning false without calling super means a click that carries no message is
                // neither handled here nor passed on.
                return false;
            }
            // event.object is a Message for this event, while the exposure branch below expects a
            // MessageVO. event.strArg0 holds the raw action URL.
            final String actionUrl = specialLogical((Message) event.object, event.strArg0);
            List<String> urls = new ArrayList<>();
            urls.add(actionUrl);


            // Both onSuccess and onError call likeSpecialLogic, so the card is marked liked
            // whichever way the action ends. It is passed the substituted actionUrl, which still
            // contains the msgAction API name when specialLogical matched.
            dynamicCardService.callActions(mContext, urls, mIdentity, null, null, new IWXActionService.IActionCallback() {
                @Override
                public void onSuccess(Map<String, Object> variables) {
                    likeSpecialLogic((Message) event.object, actionUrl);
                }

                @Override
                public void onSuccessResultIntent(int requestCode, Intent intent) {

                }

                @Override
                public void onError(int code, String info) {
                    likeSpecialLogic((Message) event.object, actionUrl);
                }
            });

            return true;
        } else if (TextUtils.equals(event.name, "EVENT_MESSAGE_STAR_COMM_LIKE_EXPOSE")) {
            if (((MessageVO) event.object).ifShowLikeTips) {
                //首次点赞存储数据
                InteractiveService.getInstance().setFirstLikeStatus();
            }
        }
        return super.handleEvent(event);
    }


    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        // Fills dynamicCardService and mMessageService for this identity once the parent has
        // finished mounting.
        InjectHelper.injectService(this, mIdentity);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
