package com.taobao.message.datasdk.facade.init;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageInfo;

/**
 * Lets the business give the search text of a message before the built-in rules; null leaves it to
 * them.
 */
public interface ISearchInfoCustomerProvider {

    SearchMessageInfo getSearchInfo(Message message);
}
