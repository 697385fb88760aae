/*
 * Carries the state one message conversion needs: the view config service, the account, the
 * conversation identifier, the identity and the data source. MessageViewConverter builds a new
 * instance for each message and passes that same instance to every advanced hook, type converter
 * and the revoke converter for that message. MessageConvertUtil.getMsgDirection reads the config
 * service and account from it. All fields are mutable, so a change made by one converter is seen
 * by the converters that run after it on the same message, but not by other messages.
 */
package com.taobao.message.chat.component.messageflow.convert;

import com.taobao.message.account.IAccount;
import com.taobao.message.chat.component.messageflow.IMessageViewConfigService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

/**
 * 转换上下文
 *
 */
public class ConvertContext {
    /**
     * 当前展示类型
     */
    private String dataSource;

    /**
     * 账号信息
     */
    private IAccount account;

    /**
     * 会话ID
     */
    private ConversationIdentifier conversationIdentifier;
    /**
     * 当前账号
     */
    private String identity;

    /**
     * May be null; MessageConvertUtil.getMsgDirection then skips the config lookup and falls back
     * to the direction stored on the message.
     */
    private IMessageViewConfigService messageViewConfigService;

    /**
     * The parameter order (service, account, conversation, identity, data source) differs from the
     * order the fields are declared in, so check the argument order at call sites.
     */
    public ConvertContext(IMessageViewConfigService messageViewConfigService, IAccount account,
                          ConversationIdentifier conversationIdentifier, String identity, String dataSource) {
        this.messageViewConfigService = messageViewConfigService;
        this.account = account;
        this.conversationIdentifier = conversationIdentifier;
        this.identity = identity;
        this.dataSource = dataSource;
    }

    public IAccount getAccount() {
        return account;
    }

    public ConversationIdentifier getConversationIdentifier() {
        return conversationIdentifier;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getIdentity() {
        return identity;
    }

    public IMessageViewConfigService getMessageViewConfigService() {
        return messageViewConfigService;
    }

    public void setAccount(IAccount account) {
        this.account = account;
    }

    public void setConversationIdentifier(ConversationIdentifier conversationIdentifier) {
        this.conversationIdentifier = conversationIdentifier;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setMessageViewConfigService(IMessageViewConfigService messageViewConfigService) {
        this.messageViewConfigService = messageViewConfigService;
    }
}
