/*
 * Chat extension that opens the interactive media viewer when a message's media is clicked.
 * handleEvent recognises the click event and passes its MessageVO to handleClick, which builds a
 * viewer request from that message and the chat context fields inherited from ChatBizFeature. It
 * then starts the viewer through IMediaViewerService with a fixed request code.
 */
package com.taobao.message.chat.message.image;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.CommonBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.media.RequestBuilder;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.media.IMediaViewerService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

@ExportExtension
public class MediaClickFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.MediaClickFeature";
    private static final String TAG = ">>>>MediaClickFeature";
    /**
     * Request code passed to startInteractiveActivity when the viewer is opened.
     */
    private static final int REQUEST_CODE_FROM_COMM_VIEWER = 0x1209;

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
    }

    private void handleClick(MessageVO messageVO, BubbleEvent bubbleEvent) {
        if (messageVO != null) {
            // A null VO is ignored; otherwise its originMessage must be a Message, and the request
            // carries its code, sender details, the event source and the current conversation
            // code.
            RequestBuilder requestBuilder = new RequestBuilder(mContext, mTarget, ((Message) messageVO.originMessage).getCode(), mIdentity, mDataSource
                    , mBizType, mEntityType, 3, mConversation.getConversationCode())
                    .setSenderName(messageVO.senderName)
                    .setOriMessage((Message) messageVO.originMessage)
                    .setHeadUrl(messageVO.headUrl)
                    .setSource(bubbleEvent.source)
                    .setChooseExpressionMessage(false)
                    .setPageName("Page_ChatInteract_Detail");
            IMediaViewerService iMediaViewerService = DelayInitContainer.getInstance().get(IMediaViewerService.class);
            Intent intent = requestBuilder.build();
            iMediaViewerService.startInteractiveActivity(mContext, REQUEST_CODE_FROM_COMM_VIEWER, intent);
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent bubbleEvent) {
        if (CommonBizFeature.equalsEvent(bubbleEvent, "EVENT_MESSAGE_STAR_COMM_COMM_CLICK")) {
            MessageLog.d(TAG, ">>>>>>handleEvent EVENT_MESSAGE_MEDIA_OR_STAR_COMM_COMM_CLICK");
            // The event object is cast to MessageVO, and the event counts as handled even when
            // that object is null.
            handleClick((MessageVO) bubbleEvent.object,bubbleEvent);
            return true;
        }
        return super.handleEvent(bubbleEvent);
    }
}
