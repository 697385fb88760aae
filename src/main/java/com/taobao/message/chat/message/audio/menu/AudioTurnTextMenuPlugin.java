/*
 * Offers a chat-bubble menu item that asks for an audio message's text to be shown. check makes it
 * appear only for messages of type 104 whose Audio content has non-empty audioText that is not yet
 * shown, and only when both a default config and a config-center flag equal "1". A click on the
 * item reaches handleEvent, which sets audio_show_text to "1" in the message's localExt and sends
 * the change through the data SDK's message service. That service is looked up with the identifier
 * and data source stored in componentWillMount, so mounting must come before any click.
 */
package com.taobao.message.chat.message.audio.menu;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.menuitem.AbsMessageMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.chat.message.audio.Audio;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@ExportComponent(name = "component.message.menuitem.audioturntext", register = true)
public class AudioTurnTextMenuPlugin extends AbsMessageMenuPlugin {

    private String mIdentify;
    private String mDataSource;

    @NonNull
    @Override
    public String getName() {
        return "component.message.menuitem.audioturntext";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public boolean check(MessageVO messageVO) {
        // Casts originMessage to Message, and the msgType test runs first, so the config checks
        // run only for type 104.
        return ((Message) messageVO.originMessage).getMsgType() == 104 && isAudioTurnText(messageVO);
    }

    private boolean isAudioTurnText(MessageVO messageVO) {
        String globalConfig = Env.getDefaultConfig("audio_message_menu_audio2text", "0");
        // When the config center has no enable_audio2text value, the default config
        // audio_enable_audio2text is used; with neither set, the result is "0" and the item stays
        // hidden.
        String configCenter = ConfigManager.getInstance().getConfigCenter().getBusinessConfig("enable_audio2text", Env.getDefaultConfig("audio_enable_audio2text", "0"));
        return "1".equals(configCenter) && "1".equals(globalConfig) && messageVO.content instanceof Audio
                && !TextUtils.isEmpty(((Audio) messageVO.content).audioText) && !((Audio) messageVO.content).showText;
    }

    @Override
    public boolean handleEvent(BubbleEvent bubbleEvent) {
        // Only clicks on item 9, the id that onBind assigns, are handled here; every other event
        // goes to the superclass.
        if ("event.message.msgflow.menuitem.click".equals(bubbleEvent.name) && 9 == bubbleEvent.intArg0) {
            MessageVO messageVO = (MessageVO) bubbleEvent.object;
            Message message = (Message) messageVO.originMessage;
            // Changes the message's own localExt map in place and sends the whole map as the
            // localExt update, so its other keys are kept.
            Map<String, Object> map = message.getLocalExt();
            map.put("audio_show_text", "1");
            MessageUpdateData data = new MessageUpdateData();
            data.setCode(message.getCode());
            data.setConversationCode(message.getConversationCode());
            data.setUpdateValue("localExt", map);
            GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentify, mDataSource)
                    .getMessageService().updateMessage(Collections.singletonList(data), null, new DataCallback<List<MessageUpdateData>>() {
                @Override
                public void onData(List<MessageUpdateData> data) {
                    MessageLog.e("MessageMenuItemService", "MENU_AUDIO_TURN_TEXT success");
                }

                @Override
                public void onError(String errorCode, String errorMessage, Object data) {
                    MessageLog.e("MessageMenuItemService", "MENU_AUDIO_TURN_TEXT onError");
                }

                @Override
                public void onComplete() {

                }
            });
            return true;
        }
        return super.handleEvent(bubbleEvent);
    }

    @Override
    public MessageMenuItem onBind(Message message) {
        MessageMenuItem menuItem = new MessageMenuItem();
        // Must match the 9 tested in handleEvent, or clicks on this item are passed to the
        // superclass instead.
        menuItem.itemId = 9;
        menuItem.itemName = "转文字";
        return menuItem;
    }

    @Override
    public void componentWillMount(BaseMenuPluginContract.BaseMenuPluginProps props) {
        super.componentWillMount(props);
        // Stored for the service lookup in handleEvent.
        mIdentify = getRuntimeContext().getIdentifier();
        mDataSource = ChatConstants.getDataSourceType(getRuntimeContext().getParam());
    }
}
