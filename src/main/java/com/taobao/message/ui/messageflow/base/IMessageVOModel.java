/*
 * Declares the data model behind the message flow: it holds the MessageVO list, loads messages
 * through a MessageDataProvider, notifies list-change callbacks, and accepts hooks and in-memory
 * messages. The component calls componentWillMount during mount and onDestroy on unmount, and it
 * routes list, hook, paging and loading calls here.
 */
package com.taobao.message.ui.messageflow.base;

import com.taobao.message.mp_data_provider_ext.IMessageLoadHook;
import com.taobao.message.mp_data_provider_ext.MessageDataProvider;
import com.taobao.message.platform.dataprovider.list_data_provider.IDataProviderHook;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.message.ui.messageflow.IMessageVOConverter;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;

public interface IMessageVOModel {

    void componentWillMount(MessageFlowViewContract.Props props);

    void onStart();

    void onDestroy();

    void clearData();

    List<MessageVO> getMessageVOList();

    void setMessageVOConverter(IMessageVOConverter converter);

    IMessageVOConverter getMessageVOConverter();

    void loadMessage();

    void loadLastMessage(MessageVO messageVO);

    boolean smartReloadMessage();

    /**
     * This form takes a MessageVO, while the int form below takes a page size and a callback for
     * the loaded messages.
     */
    void loadMoreMessage(MessageVO messageVO);

    void addEventListener(EventListener eventListener);

    void addOnListChangedCallback(OnListChangedCallback<List<MessageVO>> onListChangedCallback);

    /**
     * Set either from the component's provider constructor or from its setMessageDataProvider,
     * both of which can run before mount.
     */
    void setMessageDataProvider(MessageDataProvider messageDataProvider);

    void sendMemoryMessage(MessageVO messageVO);

    void sendOldMemoryMessage(MessageVO messageVO);

    <T> void addMessageHook(IDataProviderHook<T> hook);

    <T> void removeMessageHook(IDataProviderHook<T> hook);

    void removeMemoryMessage(MessageVO messageVO);

    void setPageSize(int pageSize);

    int  getPageSize();

    void loadMoreMessage(int pageSize, DataCallback<List<Message>> dataCallback);

    /**
     * The component passes its fromMessage and toMessage here as targetMessage and countMessage,
     * in that order.
     */
    void loadRangeMessage(Message targetMessage,final Message countMessage,DataCallback<List<Message>> dataCallback);

    void setMessageLoadHook(IMessageLoadHook hook);

    IMessageLoadHook getMessageLoadHook();
}
