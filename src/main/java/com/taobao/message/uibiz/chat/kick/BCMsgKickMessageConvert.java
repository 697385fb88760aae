/*
 * Before a message body is converted, attaches a 27dp kick icon to its view when the message's
 * kick type is 2 or 3. A config switch, read once at construction, can turn this off.
 */
package com.taobao.message.uibiz.chat.kick;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.IAdvMessageConvert;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.extend.MessageViewExtPlace;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.Map;

/**
 * BC message kick message convert.
 *
 */

public class BCMsgKickMessageConvert implements IAdvMessageConvert {

    private boolean isOpenMessageKick = true;

    public BCMsgKickMessageConvert() {
        // Only a value equal to 1, ignoring case, enables the feature; the third argument is the
        // default passed to the config lookup.
        String value = ConfigCenterManager.getConfig("message_box_switch",  "downvoteMsgEnable", "1");
        isOpenMessageKick = value.equalsIgnoreCase("1");
    }
    @Override
    public void onConvertBodyBefore(Message message, ConvertContext context, MessageVO messageVO) {
        if(!isOpenMessageKick) {
            return;
        }
        String msgKickType = "msg_kick_type";
        Map<String, Object> localExtMap = message.getLocalExt();

        // Both maps must hold the type as a Long or the cast throws. The local ext value overrides
        // the ext value, but it is read only when ext has the key.
        if(message.getExt().containsKey(msgKickType)) {
            int type = ((Long)message.getExt().get(msgKickType)).intValue();
            if(localExtMap.containsKey(msgKickType)) {
                type = ((Long)localExtMap.get(msgKickType)).intValue();
            }
            // Example: ext 2 with local 3 gives type 3 and the mp_chat_message_kick icon; any
            // other type leaves extPlace unchanged.
            if (2 == type || 3 == type) {
                MessageViewExtPlace extPlace = new MessageViewExtPlace();
                extPlace.place = 1;
                extPlace.type = 1;
                extPlace.width = DisplayUtil.dip2px(27f);
                extPlace.height = DisplayUtil.dip2px(27f);
                switch (type) {
                    case 2:
                        extPlace.resourceId = R.drawable.mp_chat_message_kick_def;
                        break;
                    case 3:
                        extPlace.resourceId = R.drawable.mp_chat_message_kick;
                        break;
                    default:
                        break;
                }
                messageVO.extPlace = extPlace;

            }
        }
    }

    @Override
    public void onConvertBodyAfter(Message message, ConvertContext context, MessageVO messageVO) {

    }
}
