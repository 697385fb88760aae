package com.taobao.message.chat.precompile;

import com.taobao.message.chat.component.audiofloat.AudioFloatOpenComponent;
import com.taobao.message.chat.component.audioinput.AudioRecordComponent;
import com.taobao.message.chat.component.category.view.error.ComponentErrorItem;
import com.taobao.message.chat.component.chat.ChatLayer;
import com.taobao.message.chat.component.chatinput.InputComponent;
import com.taobao.message.chat.component.composeinput.ChatComponent;
import com.taobao.message.chat.component.expression.ExpressionComponent;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.recentimage.RecentImageComponent;
import com.taobao.message.chat.message.audio.menu.AudioTurnTextMenuPlugin;
import com.taobao.message.chat.message.degrade.DegradeMessageView;
import com.taobao.message.chat.message.text.TextMessageView;
import com.taobao.message.chat.message.text.menu.TextCopyMenuPlugin;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.component.ExportComponentService;
import com.taobao.message.ui.category.ComponentCategoryList;
import com.taobao.message.ui.category.view.banner.ComponentBannerItem;
import com.taobao.message.ui.category.view.conversation.ComponentConversationItem;
import com.taobao.message.ui.category.view.title.ComponentTitleItem;

/**
 * The chat module's export service (module tag com.taobao.message.chat.precompile.MessageChat, as
 * MessageGroupChatExportCService is the group chat's): the class of each of its export names,
 * those that MessageChatExportCRegister puts into the class pool and those only looked up here (the
 * chat component and its input, voice float, recent image, expression and message flow parts, the
 * category list). Names of classes not in the build are left out as in the register.
 */
public class MessageChatExportCService extends ExportComponentService {
    @Override
    public Class<? extends IComponentized> getClassByName(String name) {
        switch (name) {
            case "component.message.chat.MessageFlowWithInput":
                return ChatComponent.class;
            case "component.message.chat.input":
                return InputComponent.class;
            case "component.message.chat.audioFloat":
                return AudioFloatOpenComponent.class;
            case "component.message.chat.recentImage":
                return RecentImageComponent.class;
            case "component.message.chat.expression":
                return ExpressionComponent.class;
            case "component.message.chat.flow":
                return MessageFlowComponent.class;
            case "component.message.category.list":
                return ComponentCategoryList.class;
            case "component.message.chat.audioRecord":
                return AudioRecordComponent.class;
            case "component.message.category.banner":
                return ComponentBannerItem.class;
            case "component.message.category.conversation":
                return ComponentConversationItem.class;
            case "component.message.category.error":
                return ComponentErrorItem.class;
            case "component.message.category.title":
                return ComponentTitleItem.class;
            case "layer.message.chat.chat":
                return ChatLayer.class;
            case "component.message.menuitem.audioturntext":
                return AudioTurnTextMenuPlugin.class;
            case "component.message.flowItem.degrade":
                return DegradeMessageView.class;
            case "component.message.flowItem.text":
                return TextMessageView.class;
            case "component.message.menuitem.textcopy":
                return TextCopyMenuPlugin.class;
        }
        return null;
    }
}
