/*
 * Opens the forwarding page for one message picked from its long-press menu. On the matching
 * click, handleEvent packs the message's code, its client id and the data source type into a
 * Bundle. When an account is found for the stored identifier, the owner id and account type go in
 * as well. It then hands the bundle on with the forwarding page address and dispatches the
 * menu-forward event. The identifier and data source come from componentWillMount, which must run
 * before a click.
 */
package com.taobao.message.chat.component.messageflow.menuitem;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.api.component.messageflow.ForwardMenuContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The forward entry of a message's long-press menu (the menu mapping decides which messages get
 * it): opens the forwarding page with the message's code and tells the chat (menuForward).
 */
@ExportComponent(name = ForwardMenuContract.NAME, register = true)
public class ForwardMenuPlugin extends AbsMessageMenuPlugin {

    /**
     * Set in componentWillMount; the identifier picks the account whose id and type go into the
     * bundle, and the data source is passed on as the identifier type.
     */
    private String mIdentify;
    private String mDataSource;

    @NonNull
    @Override
    public String getName() {
        return ForwardMenuContract.NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public MessageMenuItem onBind(Message message) {
        return new MessageMenuItem(MessageMenuItem.MENU_FORWARD_MESSAGE, "转发", 0);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if ("event.message.msgflow.menuitem.click".equals(event.name) && event.intArg0 == MessageMenuItem.MENU_FORWARD_MESSAGE) {
            Message message = (Message) ((MessageVO) event.object).originMessage;
            Bundle bundle = new Bundle();
            bundle.putInt("controllerType", 0);
            // The code travels as a one-element ArrayList under this key, with its client id added
            // separately as a string below.
            bundle.putSerializable("com.taobao.tao.msgcenter.activity.AmpMsgListActivity.forwardingDataObject",
                    new ArrayList<>(Collections.singletonList(message.getCode())));
            bundle.putString("msg_forward_client_id", message.getCode().getClientId());
            bundle.putString("forwardingDataIdentifierType", mDataSource);
            // Owner id and account type go in only when the account container knows the
            // identifier; otherwise the page is opened without them.
            IAccount account = AccountContainer.getInstance().getAccount(mIdentify);
            if (account != null) {
                bundle.putLong("ownerID", account.getUserId());
                bundle.putInt("userType", account.getAccountType());
            }
            // The bundle built above is passed along with the forwarding page address, and the
            // menu-forward event follows without waiting on the page.
            Nav.a(getRuntimeContext().getContext()).b(bundle).b("http://m.taobao.com/go/forwardingSend.htm");
            dispatch(new BubbleEvent<>(ForwardMenuContract.Event.EVENT_MENU_FORWARD));
            return true;
        }
        return super.handleEvent(event);
    }

    @Override
    public void componentWillMount(BaseMenuPluginContract.BaseMenuPluginProps props) {
        super.componentWillMount(props);
        mIdentify = getRuntimeContext().getIdentifier();
        mDataSource = ChatConstants.getDataSourceType(getRuntimeContext().getParam());
    }
}
