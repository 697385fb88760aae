/*
 * Adds a reply entry to the message menu and turns a click on it into a quote event. On mount it
 * reads the entityType parameter. check offers the item only when that parameter is "G", the
 * message has type 101 and its origin is the message SDK model, and the config value disableQuote,
 * which defaults to "0", equals "0". A click on item id 8 is dispatched again as an
 * "MPMEventQuote" event carrying the clicked event's object.
 */
package com.taobao.message.groupchat.component.quoteinput;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.menuitem.AbsMessageMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

@ExportComponent(name = "component.message.menuitem.textquote", register = true)
public class TextQuoteMenuPlugin extends AbsMessageMenuPlugin {

    private String mEntity;

    @Override
    public boolean check(MessageVO messageVO) {
        // mEntity stays null until componentWillMount runs, so check returns false before
        // mounting.
        return null != mEntity && messageVO.msgType == 101 && messageVO.originMessage instanceof com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
                && TextUtils.equals("G",mEntity) && ConfigCenterManager.getBusinessConfig("disableQuote", "0").equals("0");
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if ("event.message.msgflow.menuitem.click".equals(event.name)){

            // Id 8 is the itemId that onBind gives this plugin's entry. The base handler still
            // receives every event afterwards, quote or not.
            if (8 == event.intArg0){
                BubbleEvent quoteMessageEvent = new BubbleEvent<>("MPMEventQuote");
                quoteMessageEvent.object = event.object;
                dispatch(quoteMessageEvent);
            }
        }
        return super.handleEvent(event);
    }

    @Override
    public MessageMenuItem onBind(com.taobao.messagesdkwrapper.messagesdk.msg.model.Message message) {
        MessageMenuItem messageMenuItem = new MessageMenuItem();
        messageMenuItem.itemId = 8;
        messageMenuItem.itemName = "回复";
        return messageMenuItem;
    }

    @NonNull
    @Override
    public String getName() {
        return "component.message.menuitem.textquote";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public void componentWillMount(BaseMenuPluginContract.BaseMenuPluginProps props) {
        super.componentWillMount(props);
        mEntity = getRuntimeContext().getParam().getString("entityType");
    }

}
