/*
 * Message-service listener that reacts only to message updates; every other event callback is
 * empty. When an updated message has status 2 and its delta holds an ext map with a srcMsgId and a
 * non-negative commentTotal, it writes that total into the ext of the source message. The write
 * goes through the data SDK message facade resolved for the identifier and data source type given
 * at construction. Failed writes are only logged.
 */
package com.taobao.message.chat.interactive;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InteractiveEventListener implements MessageService.EventListener {

    private static final String TAG = "InteractiveEventListener";
    private String mIdentifier;
    private String mDataSourceType;

    /**
     * identity and type choose which data SDK instance later updates are written to.
     */
    public InteractiveEventListener(String identity, String type){
        mIdentifier = identity;
        mDataSourceType = type;
    }

    /**
     * Arrivals, sends, revokes, deletes and read states are ignored by this listener.
     */
    @Override
    public void onMessageArrive(List<Message> msgs) {

    }

    @Override
    public void onMessageSend(List<SendMessageProgress> sendMessageProgresses) {

    }

    @Override
    public void onMessageRevoke(List<NtfMessageStatusUpdate> list) {

    }

    @Override
    public void onMessageDelete(List<NtfMessageStatusUpdate> list) {

    }

    @Override
    public void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> list) {

    }

    @Override
    public void onMessageReadStatus(List<NtfMessageReadState> list) {

    }

    @Override
    public void onMessageDeleteByTag(List<String> list) {

    }

    @Override
    public void onMessageUpdate(List<NtfMessageUpdate> list) {
        for(NtfMessageUpdate update : list){
            // Both checks must pass before the delta is read; the null check keeps getStatus from
            // being called on a missing message.
            if(update.getMessage() != null && update.getMessage().getStatus() == 2){
                Map<String, Object> ext = ValueUtil.getMap(update.getDelta(), "ext");
                if(ext != null){
                    final String srcMsgId = ValueUtil.getString(ext, "srcMsgId");
                    // -1 is the default when the key is absent, so the check below rejects a
                    // missing total, while 0 is accepted, so a count that drops to zero still
                    // propagates.
                    int commentTotal = ValueUtil.getInteger(ext, "commentTotal", -1);
                    if(srcMsgId  != null && commentTotal >= 0){
                        // Only commentTotal is copied, not the whole incoming ext; for example, an
                        // ext of {srcMsgId: a, commentTotal: 3} becomes {commentTotal: 3} on
                        // message a.
                        Map<String, Object> newExt = new HashMap<>();
                        newExt.put("commentTotal", commentTotal);
                        // The facade is resolved on every qualifying update rather than once.
                        IMessageServiceFacade iMessageServiceFacade = GlobalContainer.getInstance().get(
                                IDataSDKServiceFacade.class, mIdentifier, mDataSourceType).getMessageService();
                        if(iMessageServiceFacade != null){
                            MessageUpdateData messageUpdateData = new MessageUpdateData();
                            messageUpdateData.setConversationCode(update.getMessage().getConversationCode());
                            // The update targets the source message named in ext, within the
                            // updated message's conversation, not the message that triggered the
                            // event.
                            messageUpdateData.setCode(MsgCode.obtain(srcMsgId, null));
                            messageUpdateData.setUpdateValue("ext", newExt);
                            // The success callbacks are no-ops, so only errors are observed.
                            iMessageServiceFacade.updateMessage(Collections.singletonList(messageUpdateData), null, new DataCallback<List<MessageUpdateData>>() {
                                @Override
                                public void onData(List<MessageUpdateData> list) {

                                }

                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onError(String code, String msg, Object info) {
                                    // Logs the code and message joined by a pipe; the info object
                                    // is not logged.
                                    MessageLog.e(TAG,  code + "|" + msg);
                                }
                            });
                        }
                    }
                }
            }
        }
    }
}
