/*
 * Singleton factory that builds a MessageDataProvider for one conversation, ordered by ascending
 * sorted time. It attaches any IDataProviderHook registered in GlobalContainer for the biz type
 * and subtype, starts the provider, and installs a load hook. That hook routes each loaded page
 * through the registered IMessageResPreLoadProvider, or hands it straight back through the
 * callback when none is registered or it is downgraded.
 */
package com.taobao.message.mp_data_provider_ext;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.platform.dataprovider.list_data_provider.IDataProviderHook;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MessageDataProviderBuilder {
    private static MessageDataProviderBuilder mInstance;

    public static MessageDataProviderBuilder getInstance() {
        if (mInstance == null) {
            synchronized (MessageDataProviderBuilder.class) {
                mInstance = new MessageDataProviderBuilder();
            }
        }
        return mInstance;
    }

    /**
     * 默认单页展示十四条
     */
    public static final int pageSize = 14;

    /**
     * Ascending by getSortedTime: times 5 and 9 give -1, so the earlier message comes first; equal
     * times return 0 and keep no defined order between them.
     */
    private Comparator<Message> messageDOComparator = new Comparator<Message>() {
        @Override
        public int compare(Message left, Message right) {
            if (left.getSortedTime() > right.getSortedTime()) {
                return 1;
            } else if (left.getSortedTime() < right.getSortedTime()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    public MessageDataProvider createMessageDataProvider(final ConversationIdentifier conversationIdentifier, String bizType, String subType, DpScheduler executor) {
        MessageDataProvider dp = new MessageDataProvider(messageDOComparator, bizType, subType, executor, conversationIdentifier);
        // Looks up whatever IDataProviderHook is registered for this bizType/subType pair; with
        // none registered the provider runs without an extra hook.
        IDataProviderHook BcContentEmptyHandlerHook = GlobalContainer.getInstance().get(IDataProviderHook.class,bizType,subType);
        if (BcContentEmptyHandlerHook != null){
            dp.addDataProviderHook(BcContentEmptyHandlerHook);
        }
        dp.onStart();
        // The load hook is set after onStart; a page loaded in between would not go through it.
        dp.setIMessageLoadHook(new IMessageLoadHook() {
            @Override
            public void loadMessageAfter(ConversationIdentifier conversationIdentifier, Map<String, Object> params, Message message, List<Message> data, IMessageResPreLoadCallBack callBack) {
                IMessageResPreLoadProvider messageResPreLoadProvider = GlobalContainer.getInstance().get(IMessageResPreLoadProvider.class);
                /*降级和不存在降级实现返回entities*/
                if (messageResPreLoadProvider == null || messageResPreLoadProvider.isDowngrade()){
                    if (callBack != null){
                        callBack.onMessageResLoadComplete(data);
                    }
                    return;
                }
                // A non-null cursor message hands the callback to syncDealMessageRes, which then
                // owns delivering the data. With no cursor the data is delivered immediately and
                // resource handling runs afterwards without a callback.
                if (message != null ){
                    messageResPreLoadProvider.syncDealMessageRes(conversationIdentifier ,params,data,callBack);
                }else {
                    if (callBack != null){
                        callBack.onMessageResLoadComplete(data);
                    }
                    messageResPreLoadProvider.dealMessageRes(conversationIdentifier,params,data);
                }
            }

            @Override
            public Message customCursor(ConversationIdentifier conversationIdentifier, Message message, List<Message> data) {
                // Keeps the given cursor unchanged.
                return message;

            }
        });
        return dp;
    }





}
