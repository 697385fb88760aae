/*
 * Contract for the model that holds the chat's MessageVO list and feeds it. It is mounted with
 * props and an open context, loads pages of messages through a MessageDataProvider, lets callers
 * inject in-memory messages, registers list-change callbacks and tracks a selection set. Loading
 * can be shaped by a load hook, a MessageVO converter and generic data-provider hooks that callers
 * add and remove.
 */
package com.taobao.message.chat.component.messageflow.base;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.IMessageVOConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.dp.IMessageLoadHook;
import com.taobao.message.chat.component.messageflow.dp.MessageDataProvider;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.List;
import java.util.Map;

/**
 * 消息实体CRUD
 */
public interface IMessageVOModel {
    void componentWillMount(MessageFlowContract.Props props, OpenContext openContext);

    List<MessageVO> getMessageVOList();

    int getPageSize();

    void setPageSize(int pageSize);

    void onStart();

    void onDestroy();

    void loadMessage();

    /**
     * Paging is asynchronous: up to loadCount messages arrive through the callback rather than as
     * a return value.
     */
    void loadMoreMessage(int loadCount, DataCallback<List<Message>> callback);

    /**
     * Fetches count messages relative to messageCode in the direction given by type, passes exInfo
     * along, and delivers the results through the callback.
     */
    void loadSpecificRangeMessage(FetchType type, int count, Map<String, Object> exInfo, MsgCode messageCode, DataCallback<List<Message>> callback);

    boolean getSpecificRangeMessageFlag();

    void loadLastMessage(MessageVO viewObject);

    void loadMoreMessage(MessageVO lastVO);

    void sendMemoryMessage(MessageVO messageVO);

    void sendMemoryMessage(Message message);

    void sendOldMemoryMessage(MessageVO messageVO);

    void sendOldMemoryMessage(Message message);

    void removeMemoryMessage(MessageVO messageVO);

    /**
     * There are two listener styles: OnListChangedCallback gets per-range notifications, while
     * OnListChangedEvent gets one ListChangedEvent object per change.
     */
    void addOnListChangedCallback(OnListChangedCallback<List<MessageVO>> callback);

    void addOnListChangedStickyCallback(OnListChangedEvent<MessageVO> callback);

    boolean smartReloadMessage();

    void setMessageDataProvider(MessageDataProvider messageDataProvider);

    void setMessageLoadHook(IMessageLoadHook messageLoadHook);

    IMessageLoadHook getMessageLoadHook();

    void setMessageVOConverter(IMessageVOConverter converter);

    IMessageVOConverter getMessageVOConverter();

    void addEventListener(EventListener eventListener);

    void clearData();

    <T> void addMessageHook(IDataProviderHook<T> hook);

    <T> void removeMessageHook(IDataProviderHook<T> hook);

    /**
     * 获取被标记选中的消息
     */
    List<MessageVO> getSelectedMessages();

    /**
     * Marks or unmarks one message; getSelectedMessages returns the marked messages and
     * clearSelectedMessages empties the set.
     */
    void selectedMessage(MessageVO viewObject, boolean selected);

    void clearSelectedMessages();


    public Message getMergeMessage(MsgCode messageCode);
}
