/*
 * Wires the decoration features into the chat: it registers this module's exports, then adds the
 * operation-area feature to one-to-one chats and the group-background feature to group chats.
 */
package com.taobao.message.x.decoration;

import com.taobao.message.chat.compat.GlobalCustomFacade;
import com.taobao.message.container.annotation.annotaion.ModuleTag;
import com.taobao.message.x.decoration.background.GroupBackgroundFeature;
import com.taobao.message.x.decoration.operationarea.OperationAreaFeature;
import com.taobao.message.x.precompile.DecorationExportCRegister;

@ModuleTag(name = "com.taobao.message.x.precompile.Decoration")
public class DecorationModule {
    public static void injectDependencies() {
        // Registration runs before either feature is attached, so the exports exist when the
        // features are added.
        DecorationExportCRegister.register();

        /**
         * 聊天信息扩展
         */
        GlobalCustomFacade.getInstance().addChatExtension(new OperationAreaFeature());

        /**
         * 群聊天信息扩展
         */
        GlobalCustomFacade.getInstance().addGroupChatExtension(new GroupBackgroundFeature());
    }
}
