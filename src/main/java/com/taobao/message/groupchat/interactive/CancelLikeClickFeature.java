/*
 * Unlikes a message when its cancel-star control is clicked in the chat message flow. handleEvent
 * matches EVENT_MESSAGE_STAR_COMM_STAR_CLICK_CANCEL, takes the MessageVO carried by the event, and
 * hands it to handleClick. handleClick passes the code of the message's origin message to
 * InteractiveService.unlike. The result callback ignores data, errors and completion. Any other
 * event goes to the parent feature.
 */
package com.taobao.message.groupchat.interactive;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.CommonBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

@ExportExtension
public class CancelLikeClickFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.CancelLikeClickFeature";

    private static final String TAG = ">>>>LikeClickFeature";

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    private void handleClick(MessageVO message) {
        if (null != message) {
            // originMessage is cast to the SDK Message type with no check, so this event must
            // carry a MessageVO whose originMessage is a Message.
            InteractiveService.getInstance().unlike(((Message) message.originMessage).getCode(), new DataCallback() {
                @Override
                public void onData(Object data) {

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
        if (CommonBizFeature.equalsEvent(event, "EVENT_MESSAGE_STAR_COMM_STAR_CLICK_CANCEL")) {
            MessageLog.d(TAG, ">>>>>>handleEvent EVENT_MESSAGE_STAR_COMM_STAR_CLICK_CANCEL");
            handleClick((MessageVO) event.object);
            // The event is consumed here; super.handleEvent does not see it.
            return true;
        }
        return super.handleEvent(event);
    }
}
