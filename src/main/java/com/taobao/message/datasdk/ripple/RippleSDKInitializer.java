/*
 * Builds one message data source and one conversation data source for an identifier/type pair,
 * links both to a shared chain executor, and publishes all three in the global container. inject
 * creates the sources and gives them to the executor. It then hands the executor back to each
 * source and registers every object under the same identifier/type key. config is called only at
 * the end.
 */
package com.taobao.message.datasdk.ripple;

import com.taobao.message.datasdk.ripple.adapter.IConversationReceived;
import com.taobao.message.datasdk.ripple.adapter.IMessageReceived;
import com.taobao.message.datasdk.ripple.datasource.ConversationDataSource;
import com.taobao.message.datasdk.ripple.datasource.MessageDataSource;
import com.taobao.message.datasdk.ripple.datasource.impl.ConversationDataSourceImpl;
import com.taobao.message.datasdk.ripple.datasource.impl.MessageDataSourceImpl;
import com.taobao.message.datasdk.ripple.datasource.impl.RippleChainExecutor;
import com.taobao.message.kit.core.GlobalContainer;

/**
 * @ClassName:RippleSDKInitializer
 * @PackageName:com.taobao.message.datasdk.ripple
 * @Description: load ripple then Initialize it
 */


public class RippleSDKInitializer {
    public static void inject(String identifier, String type) {
        MessageDataSourceImpl messageDataSource = new MessageDataSourceImpl(identifier, type);
        ConversationDataSourceImpl conversationDataSource = new ConversationDataSourceImpl(identifier, type);
        // The message source fills three constructor slots and the conversation source the other
        // three, so each instance plays several roles inside the executor.
        RippleChainExecutor rippleChainExecutor = new RippleChainExecutor(messageDataSource, messageDataSource, conversationDataSource, conversationDataSource,messageDataSource,conversationDataSource);
        //set rippleChainExecutor
        messageDataSource.setChainExecutor(rippleChainExecutor);
        // ConversationDataSourceImpl sends most operations through this executor, so it must be
        // set before the source is used.
        conversationDataSource.setChainExecutor(rippleChainExecutor);
        // inject in the container
        GlobalContainer.getInstance().register(MessageDataSource.class, identifier, type, messageDataSource);
        GlobalContainer.getInstance().register(ConversationDataSource.class, identifier, type, conversationDataSource);
        GlobalContainer.getInstance().register(RippleChainExecutor.class, identifier, type, rippleChainExecutor);

        //inject the received
        GlobalContainer.getInstance().register(IMessageReceived.class,identifier,type,messageDataSource);
        GlobalContainer.getInstance().register(IConversationReceived.class,identifier,type,conversationDataSource);
        // config runs only after both sources hold the executor and all five registrations are
        // done.
        rippleChainExecutor.config();

    }
}
