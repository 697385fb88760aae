/*
 * Chat feature that turns span clicks in message bubbles into wangwang/wangx actions. handleEvent
 * picks "MPMMIEventBubbleSpanClicked" events whose text type is 4 and passes their MessageVO and
 * ActivePart to onClickSpanFromActive. That method forwards qualifying urls to the
 * IWXActionService registered for this feature's identity and data source. Its callbacks show
 * toasts for friend-request urls and may dispatch a "MPMMIEventBubbleSpanWxAction" event that
 * reports success and carries the message.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.message.newmsgbody.ActivePart;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@ExportExtension
public class WxActionSpanClickFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.WxActionSpanClickFeature";

    private PageHandler pageHandler;

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {

        if (event == null || TextUtils.isEmpty(event.name)) {
            return false;
        }
        if ("MPMMIEventBubbleSpanClicked".equals(event.name)) {
            // The event data must hold an Integer under "MPMMLTextType"; only type 4 marks an
            // active-part span.
            int textType = (Integer) event.data.get("MPMMLTextType");
            if (textType == 4) {
                onClickSpanFromActive((MessageVO)event.data.get("MPMMLMessageVO"),
                        (ActivePart) event.data.get("MPMMLText"));
            }

        }

        // Every event is still passed to the parent, so handling a click here does not consume it.
        return super.handleEvent(event);
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        pageHandler = GlobalContainer.getInstance().get(PageHandler.class);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    private boolean isWangXAction(String url){
        return    !TextUtils.isEmpty(url)
                && (url.startsWith("wangwang://")
                || url.startsWith("wangx://"));
    }

    private void onClickSpanFromActive(MessageVO messageVO, final ActivePart text) {
        if(text == null || messageVO == null || !isWangXAction(text.url)){
            return;
        }
        // The service is keyed by mIdentity and mDataSource. If none is registered, the click is
        // silently ignored.
        IWXActionService wxActionService = DelayInitContainer.getInstance().get(IWXActionService.class,mIdentity,mDataSource);
        if(wxActionService != null){
            // mIdentity is used as the appKey for the account lookup. The view and template are
            // passed as null, so WXActionService takes its branch without a bubble view.
            wxActionService.callActions(mContext, Arrays.asList(text.url), mIdentity, null, null, new IWXActionService.IActionCallback() {
                @Override
                public void onError(int errorCode, String errorInfo) {
                    if(needShowToast(text.url)){
                        showErrorToast(text.url,errorCode,errorInfo);
                    }
                    // Success or failure is reported through sendWxActionEvent, even when no toast
                    // is shown.
                    sendWxActionEvent(false,messageVO);
                }

                @Override
                public void onSuccess(Map<String,Object> result) {
                    if(needShowToast(text.url)) {
                        showSuccessToast(text.url);
                    }
                    sendWxActionEvent(true,messageVO);
                }

                @Override
                public void onSuccessResultIntent(int requestCode, Intent data) {

                }
            });
        }
    }

    /**
     * Toasts are limited to urls containing the friend-request marker.
     */
    private boolean needShowToast(String url){
        if(url.contains("mtop.com.taobao.relation.friendrequest")){
            return true;
        }
        return false;
    }

    private void sendWxActionEvent(boolean result,MessageVO messageVO){
        // The key is read from the local ext of the original Message. Without that key, no event
        // is dispatched.
        Object eventKey = ((Message)messageVO.originMessage).getLocalExt().get("MPMMIEventBubbleSpanWxActionKey");
        if(eventKey != null ) {
            // The key travels as the event object, while the data map carries the boolean
            // "success" and the MessageVO under "message".
            BubbleEvent bubbleEvent = new BubbleEvent("MPMMIEventBubbleSpanWxAction");
            bubbleEvent.object = eventKey;
            Map<String, Object> data = new HashMap<>();
            data.put("success", result);
            data.put("message", messageVO);
            bubbleEvent.data = data;
            mComponent.dispatch(bubbleEvent);
        }

    }

    private void showErrorToast(String url , int errorCode , String info){
        if(url.contains("mtop.com.taobao.relation.friendrequest")){
            // The toast is posted through UIHandler. An empty error info falls back to a fixed
            // text instead of an empty toast.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(TextUtils.isEmpty(info)){
                        Toast.makeText(Env.getApplication(),"再试一下哦",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(Env.getApplication(),info,Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void showSuccessToast(String url){
        if(url.contains("mtop.com.taobao.relation.friendrequest")){
            // The success toast is posted through UIHandler in the same way and uses a fixed text.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Env.getApplication(),"好友请求已发送",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
