/*
 * Removes one message from its conversation when the user picks delete on its long-press menu.
 * There is no check override, so whether the entry shows rests on the base class and the menu
 * configuration. On the matching click, handleEvent asks the data SDK message service for the
 * deletion, using the identifier and data source stored at mount. It then dispatches the
 * menu-delete event upward.
 */
package com.taobao.message.chat.component.messageflow.menuitem;

import android.support.annotation.NonNull;

import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.api.component.messageflow.DeleteMenuContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.Collections;
import java.util.Map;

/**
 * The delete entry of a message's long-press menu, which the default menus list: takes the message
 * out of its conversation and tells the chat (menuDelete).
 */
@ExportComponent(name = DeleteMenuContract.NAME, register = true)
public class DeleteMenuPlugin extends AbsMessageMenuPlugin {

    /**
     * Filled in componentWillMount; together they select the message service that performs the
     * deletion, so they must be set before any click arrives.
     */
    private String mIdentify;
    private String mDataSource;

    @NonNull
    @Override
    public String getName() {
        return DeleteMenuContract.NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public MessageMenuItem onBind(Message message) {
        return new MessageMenuItem(MessageMenuItem.MENU_DELETE_MESSAGE, "删除", 0);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if ("event.message.msgflow.menuitem.click".equals(event.name) && event.intArg0 == MessageMenuItem.MENU_DELETE_MESSAGE) {
            Message message = (Message) ((MessageVO) event.object).originMessage;
            // deleteMessage takes a list, so the single message is wrapped, and the second
            // argument is passed as null. Results in onData and completion are ignored, and a
            // failure is only logged as the error code and message joined by a bar.
            GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentify, mDataSource).getMessageService()
                    .deleteMessage(Collections.singletonList(message), null, new DataCallback<Map<MsgCode, Boolean>>() {
                        @Override
                        public void onData(Map<MsgCode, Boolean> data) {
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage, Object data) {
                            MessageLog.e("DeleteMenuPlugin", errorCode + "|" + errorMessage);
                        }
                    });
            // Dispatched right after the request is made, not from the callback, so listeners hear
            // of the delete whatever the SDK later reports.
            dispatch(new BubbleEvent<>(DeleteMenuContract.Event.EVENT_MENU_DELETE));
            return true;
        }
        return super.handleEvent(event);
    }

    @Override
    public void componentWillMount(BaseMenuPluginContract.BaseMenuPluginProps props) {
        super.componentWillMount(props);
        // Read after the base mount so the runtime context is ready; the data source type is
        // derived from the runtime params.
        mIdentify = getRuntimeContext().getIdentifier();
        mDataSource = ChatConstants.getDataSourceType(getRuntimeContext().getParam());
    }
}
