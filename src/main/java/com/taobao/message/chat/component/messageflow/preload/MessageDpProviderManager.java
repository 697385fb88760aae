/*
 * Hands out a message data provider for a conversation unless a remote switch has turned the
 * feature off. getMessageDataProvider first asks isDowngrade, which reads the Orange config once
 * and then answers from two instance fields. It then decides from the data source and a business
 * config whether the provider runs on a task executor. It builds the provider with a DpScheduler
 * over one handler-thread executor shared by every instance. The preload, recycle, clear, count
 * and init hooks have empty bodies.
 */
package com.taobao.message.chat.component.messageflow.preload;

import com.taobao.message.chat.component.messageflow.dp.DpScheduler;
import com.taobao.message.chat.component.messageflow.dp.IMessageDpProvider;
import com.taobao.message.chat.component.messageflow.dp.MessageDataProvider;
import com.taobao.message.chat.component.messageflow.dp.MessageDataProviderBuilder;
import com.taobao.message.chat.util.SingleHandlerThreadExecutor;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.orange.OrangeConfig;

public class MessageDpProviderManager implements IMessageDpProvider {
    private static final String TAG = "MessageDpProviderManager";
    private static final String ORANGE_CONFIG_KEY_LOAD_MESSAGE_ahead = "mpm_load_message_ahead";
    public static final String ORANGE_CONFIG_BUSINESS = "mpm_business_switch";

    /**
     * Static, so every provider built by any manager gets a DpScheduler that wraps this same
     * single executor.
     */
    private static volatile SingleHandlerThreadExecutor singlePool = new SingleHandlerThreadExecutor("UIThreadPool");
    private String mIdentity;

    public MessageDpProviderManager(String identity) {
        this.mIdentity = identity;
    }

    @Override
    public void preloadMessage(String dataSource, String bizType, MessageDataProvider dp) {

    }

    @Override
    public MessageDataProvider getMessageDataProvider(Conversation mConversation, String dataSource) {

        // When the switch is off the caller gets null instead of a provider.
        if (isDowngrade()) {
            return null;
        }

        // Only "im_bc" and "im_dingtalk" can turn this on, and both read the same "bcSkipMergeOpt"
        // key with default "1". With no config set, both run in the task executor; every other
        // data source stays false.
        boolean isRunInTaskExecutor = false;
        if ("im_bc".equals(dataSource)) {
            String skipMergeOptSwitch = ConfigManager.getInstance().getConfigCenter().getBusinessConfig("bcSkipMergeOpt", "1");
            if ("1".equals(skipMergeOptSwitch)) {
                isRunInTaskExecutor = true;
            }
        } else if ("im_dingtalk".equals(dataSource)) {
            String skipMergeOptSwitch = ConfigManager.getInstance().getConfigCenter().getBusinessConfig("bcSkipMergeOpt", "1");
            if ("1".equals(skipMergeOptSwitch)) {
                isRunInTaskExecutor = true;
            }
        }

        MessageDataProvider dDp = MessageDataProviderBuilder.getInstance().createMessageDataProvider(mConversation, isRunInTaskExecutor, this.mIdentity, dataSource, new DpScheduler(singlePool));

        return dDp;

    }

    @Override
    public void recycleMessageDataProvider(MessageDataProvider dp) {
    }

    /**
     * Cache for the remote switch: isRequest is set true before the config is read, so every later
     * call returns isDowngrade without a config lookup.
     */
    boolean isDowngrade = false;
    boolean isRequest = false;

    @Override
    public boolean isDowngrade() {

        if (isRequest) {
            return isDowngrade;
        }
        isRequest = true;

        final String configValue = OrangeConfig.getInstance().getConfig(
                ORANGE_CONFIG_BUSINESS,
                ORANGE_CONFIG_KEY_LOAD_MESSAGE_ahead,
                "1");

        // "1", which is also the default when the key is missing, keeps the feature on; any other
        // value marks it downgraded.
        if ("1".equals(configValue)) {
            isDowngrade = false;
            MessageLog.e(TAG, " ahead  load message   isDowngrade false--打开");
        } else {
            isDowngrade = true;
            MessageLog.e(TAG, " ahead load  message  isDowngrade true--关闭");
        }


        return isDowngrade;
    }

    @Override
    public void clearAllDp() {

    }

    @Override
    public void countDpRate(Conversation conversation, String dataSourceType) {

    }

    @Override
    public void init() {

    }
}
