/*
 * Supplies message data providers for one bizType, building each through
 * MessageDataProviderBuilder unless a remote switch turns the feature off, in which case it
 * returns null. Every provider gets a new DpScheduler over one static executor shared by all
 * instances. The switch is read from OrangeConfig on the first isDowngrade call.
 */
package com.taobao.preload;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.mp_data_provider_ext.DpScheduler;
import com.taobao.message.mp_data_provider_ext.IMessageDpProvider;
import com.taobao.message.mp_data_provider_ext.MessageDataProvider;
import com.taobao.message.mp_data_provider_ext.MessageDataProviderBuilder;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.orange.OrangeConfig;
import com.taobao.preload.util.SingleHandlerThreadExecutor;

public class MessageDpProviderManager implements IMessageDpProvider{

    /**
     * Static, so every manager and every bizType share this one executor.
     */
    private static volatile SingleHandlerThreadExecutor executor = new SingleHandlerThreadExecutor("UIThreadPool");

    private String bizType;

    /**
     * These are per instance, so each manager reads the switch on its own first isDowngrade call.
     * downgradeChecked stays true afterwards, so that instance does not see a later config change.
     */
    boolean downgraded = false;
    boolean downgradeChecked = false;

    public MessageDpProviderManager(String bizType){
        this.bizType = bizType;
    }

    @Override
    public void init() {

    }

    @Override
    public MessageDataProvider getMessageDataProvider(ConversationIdentifier conversationIdentifier, String s) {
        // Callers must handle null, which is returned whenever the switch is anything but "1".
        if(isDowngrade()){
            return null;
        }
        return MessageDataProviderBuilder.getInstance().createMessageDataProvider(conversationIdentifier,bizType,s,new DpScheduler(executor));
    }

    @Override
    public void recycleMessageDataProvider(MessageDataProvider messageDataProvider) {

    }

    @Override
    public void countDpRate(ConversationIdentifier conversationIdentifier, String s) {

    }

    @Override
    public void preloadMessage(String s, String s1, MessageDataProvider messageDataProvider) {

    }

    @Override
    public boolean isDowngrade() {
        // The switch is read once and the result cached for later calls
        if(downgradeChecked){
            return downgraded;
        }
        downgradeChecked = true;
        String config = OrangeConfig.getInstance().getConfig("mpm_business_switch", "mpm_load_message_ahead", "1");

        // Only the exact string "1" keeps preloading on; any other value, such as "0", sets
        // downgraded.
        if ("1".equals(config)) {
            downgraded = false;
            MessageLog.e("MessageDpProviderManager", " ahead  load message   isDowngrade false--打开");
        } else {
            downgraded = true;
            MessageLog.e("MessageDpProviderManager", " ahead load  message  isDowngrade true--关闭");
        }

        return downgraded;
    }


    @Override
    public void clearAllDp() {

    }
}
