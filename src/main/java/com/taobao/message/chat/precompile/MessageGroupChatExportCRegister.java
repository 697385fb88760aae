package com.taobao.message.chat.precompile;

import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.groupchat.component.quoteinput.QuoteFeature;
import com.taobao.message.groupchat.facade.GroupChatFeatureSet;
import com.taobao.message.groupchat.groupat.GroupAtFeature;
import com.taobao.message.groupchat.interactive.CancelLikeClickFeature;
import com.taobao.message.groupchat.interactive.CardLikeFeature;
import com.taobao.message.groupchat.interactive.LikeClickFeature;

/**
 * The group chat module's export register (what its @ExportExtension classes give, the register that
 * GroupChatModule.injectDependencies calls): the group chat page's extension set, which the group page
 * configs name for the chat layer, and the mention, quote, card like, like and cancel-like features it
 * lists. Not in the build, so not registered here (the README says why): the group title and VIP tips
 * features.
 */
public class MessageGroupChatExportCRegister {

    public static void register() {
        ComponentExtensionManager.instance().addExtension(new GroupChatFeatureSet());
        ComponentExtensionManager.instance().addExtension(new GroupAtFeature());
        ComponentExtensionManager.instance().addExtension(new QuoteFeature());
        ComponentExtensionManager.instance().addExtension(new CardLikeFeature());
        ComponentExtensionManager.instance().addExtension(new LikeClickFeature());
        ComponentExtensionManager.instance().addExtension(new CancelLikeClickFeature());
    }
}
