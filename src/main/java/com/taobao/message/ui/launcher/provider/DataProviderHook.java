/*
 * Removes dynamic card update messages from a message list before the data provider handles it.
 * Entries of type code 129 that have original data are parsed into a card body. Those whose op
 * type is "update" are collected and then removed from the list. The lifecycle hooks do nothing,
 * and the after-handling hook returns null.
 */
package com.taobao.message.ui.launcher.provider;

import android.text.TextUtils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.datasdk.facade.message.newmsgbody.DefaultDynamicCardMsgBody;
import com.taobao.message.kit.dataprovider.CallContext;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.dataprovider.ListDataProvider;
import com.taobao.message.kit.link.MessageLinkGuardian;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.List;

public class DataProviderHook implements IDataProviderHook<Message> {

    private String mIdentifier;

    public DataProviderHook(String identifier){
        this.mIdentifier = identifier;
    }
    @Override
    public List<Message> hookBeforeDataHandle(List<Message> messageList, CallContext callContext) {
        // drop dynamic card messages whose op type is "update"
        if (messageList != null && !messageList.isEmpty()) {
            // Created only on the first match, so nothing is allocated when no message qualifies.
            List unsupportMessageList = null;
            for (Message message : messageList) {
                if (message != null && message.getMsgType() == 129) {
                    if (message.getOriginalData() != null) {
                        DefaultDynamicCardMsgBody msgBody = new DefaultDynamicCardMsgBody(message.getOriginalData());
                        try {
                            // TextUtils.equals accepts null, so an op type of null or "insert"
                            // takes the continue and the message stays; only "update" reaches the
                            // add.
                            if (!TextUtils.equals(msgBody.getOpType(), "update")) {
                                continue;
                            }
                            if (unsupportMessageList == null) {
                                unsupportMessageList = new ArrayList();
                            }
                            unsupportMessageList.add(message);
                        } catch (Throwable e) {
                            // When reading the card body fails, the message is reported here and
                            // stays in the list.
                            MessageLinkGuardian.msgConvertMonitor("msg_vo_model_exception",
                                    AccountContainer.getInstance().getAccount(callContext.getIdentifier()).getLongNick(), "ErrorTemplateContent");
                        }
                    }
                }
            }
            if (unsupportMessageList != null && !unsupportMessageList.isEmpty()) {
                // Removal waits until after the loop because removing inside the for-each would
                // throw ConcurrentModificationException; it edits the caller's list in place,
                // which must support removal.
                messageList.removeAll(unsupportMessageList);
            }
        }
        return messageList;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public List<Message> hookAfterDataHandle(ListDataProvider listDataProvider) {
        return null;
    }
}
