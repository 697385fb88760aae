/*
 * Lets the sender revoke a recent message from its long-press menu. check decides, at the moment
 * the menu is built, whether the entry shows, and onBind supplies the label. On the matching
 * click, handleEvent asks the data SDK message service, found with the stored identifier and data
 * source, to revoke the message. It dispatches the menu-revoke event at once; data and completion
 * are ignored and errors are only logged.
 */
package com.taobao.message.chat.component.messageflow.menuitem;

import android.support.annotation.NonNull;

import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.api.component.messageflow.RevokeMenuContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.Collections;
import java.util.Map;

/**
 * The revoke entry of a message's long-press menu: offered on one's own sent message for two
 * minutes, it revokes the message through the data SDK and tells the chat (menuRevoke).
 */
@ExportComponent(name = RevokeMenuContract.NAME, register = true)
public class RevokeMenuPlugin extends AbsMessageMenuPlugin {

    /**
     * Filled in componentWillMount and used by handleEvent to find the message service, so
     * mounting has to come before any click.
     */
    private String mIdentify;
    private String mDataSource;

    @NonNull
    @Override
    public String getName() {
        return RevokeMenuContract.NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public boolean check(MessageVO vo) {
        Message message = (Message) vo.originMessage;
        // All four conditions must hold: the message is on the right side, was sent successfully,
        // is not of type 117 or 503, and less than 120000 has passed since its send time. Trace:
        // sent at 1000, now 120999 gives 119999 and the entry shows; now 121000 gives 120000 and
        // it does not.
        return vo.headType == MessageVO.HEAD_TYPE_RIGHT && vo.getSendStatus() == MessageVO.SEND_STATUS_SUCCESS
                && message.getMsgType() != 117 && message.getMsgType() != 503
                && TimeStamp.getCurrentTimeStamp() - message.getSendTime() < 120000L;
    }

    @Override
    public MessageMenuItem onBind(Message message) {
        return new MessageMenuItem(MessageMenuItem.MENU_WITHDRAW, "撤回", 0);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // The time window is not checked again here, so a menu left open past it still sends the
        // request.
        if ("event.message.msgflow.menuitem.click".equals(event.name) && event.intArg0 == MessageMenuItem.MENU_WITHDRAW) {
            Message message = (Message) ((MessageVO) event.object).originMessage;
            // The single message is wrapped in a list for the bulk revoke call, and the second
            // argument is null.
            GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentify, mDataSource).getMessageService()
                    .revokeMessage(Collections.singletonList(message), null, new DataCallback<Map<MsgCode, Boolean>>() {
                        @Override
                        public void onData(Map<MsgCode, Boolean> data) {
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage, Object data) {
                            MessageLog.e("RevokeMenuPlugin", errorCode + "|" + errorMessage);
                        }
                    });
            // Fired before the SDK answers, so it tells listeners that a revoke was requested, not
            // that it succeeded.
            dispatch(new BubbleEvent<>(RevokeMenuContract.Event.EVENT_MENU_REVOKE));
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
