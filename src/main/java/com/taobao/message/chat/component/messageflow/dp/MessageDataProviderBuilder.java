/*
 * Assembles a MessageDataProvider for a conversation. It passes a comparator that orders messages
 * by sort time, attaches any IDataProviderHook registered for the entity and biz type, and starts
 * the provider. It then installs a load hook that routes each loaded list through an optional
 * resource preload provider before the callback receives it. The shared instance from getInstance
 * holds only the comparator, so every provider it builds uses the same ordering.
 */
package com.taobao.message.chat.component.messageflow.dp;

import com.taobao.message.chat.component.messageflow.preload.PageSizeManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MessageDataProviderBuilder {
    private static MessageDataProviderBuilder mInstance;
    /**
     * Read once from PageSizeManager when the class initialises.
     */
    public static final int pageSize = PageSizeManager.getInstance().getChatPageSize();

    /**
     * Sorts in ascending order of sort time in microseconds. It compares explicitly instead of
     * subtracting, so large differences between long values cannot overflow an int result. Equal
     * times return 0, which leaves the order of ties to the sort that uses the comparator.
     */
    private Comparator<Message> messageDOComparator = new Comparator<Message>() {
        @Override
        public int compare(Message messageDO, Message t1) {
            if (messageDO.getSortTimeMicrosecond() > t1.getSortTimeMicrosecond()) {
                return 1;
            } else if (messageDO.getSortTimeMicrosecond() < t1.getSortTimeMicrosecond()) {
                return -1;
            } else {
                return 0;
            }
        }
    };


    public MessageDataProviderBuilder(){

    }

    /**
     * Creates the shared builder on the first call and returns the stored one afterward.
     */
    public static MessageDataProviderBuilder getInstance(){
        if(mInstance == null){
            synchronized (MessageDataProviderBuilder.class){
                mInstance = new MessageDataProviderBuilder();
                return mInstance;
            }
        }
        return mInstance;
    }

    public MessageDataProvider createMessageDataProvider(Conversation target, boolean isTMSTarget, String entityType, String bizType, DpScheduler dpScheduler) {
        MessageDataProvider messageDataProvider = new MessageDataProvider(messageDOComparator, entityType, bizType, dpScheduler,target);
        IDataProviderHook iDataProviderHook = GlobalContainer.getInstance().get(IDataProviderHook.class,entityType,bizType);
        // The TMS flag is passed straight to skipMerge, and the registered hook is attached before
        // onStart runs.
        messageDataProvider.skipMerge(isTMSTarget);
        if(iDataProviderHook != null){
            messageDataProvider.addDataProviderHook(iDataProviderHook);
        }
        messageDataProvider.onStart();
        // The load hook is installed only after onStart has run on the provider.
        setIMessageLoadHook(messageDataProvider);

        return messageDataProvider;
    }

    public void setIMessageLoadHook(MessageDataProvider mProvider){
        mProvider.setIMessageLoadHook(
                new IMessageLoadHook() {
                    @Override
                    public void loadMessageAfter(Conversation target,Map<String,Object> parms, Message anchor, List<Message> messageList, IMessageResPreLoadCallBack callback) {
                        IMessageResPreLoadProvider messageProvider = GlobalContainer.getInstance().get(IMessageResPreLoadProvider.class);
                        if(messageProvider != null && !messageProvider.isDowngrade()) {
                            if (anchor != null) {
                                messageProvider.syncDealMessageRes(target, parms, messageList, callback);
                            } else {
                                if (callback != null) {
                                    callback.onMessageResLoadComplete(messageList);
                                }
                                messageProvider.dealMessageRes(target,parms, messageList);
                            }
                        }else{
                            if (callback != null) {
                                callback.onMessageResLoadComplete(messageList);
                            }
                        }
                    }

                    @Override
                    public Message customCursor(Conversation target,Message anchor, List<Message> messageList) {
                        return anchor;
                    }
                });
    }
}
