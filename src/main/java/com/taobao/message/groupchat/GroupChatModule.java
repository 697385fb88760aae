/*
 * Registers the group-chat feature's pieces into shared, process-wide registries through two
 * static entry points. initPreLoadProcessor hands two preload processors to the
 * MessageResProcessorManager singleton. injectDependencies does several things: it runs the
 * precompiled export registration, installs the interactive provider, and stores a default group
 * menu configuration. It also binds message type 56001 to a like-message converter and appends two
 * advanced view converters. Neither method keeps state of its own, so every effect lives in the
 * registries they call into.
 */
package com.taobao.message.groupchat;

import com.taobao.message.chat.component.messageflow.convert.MessageViewConverter;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuMapping;
import com.taobao.message.chat.component.messageflow.preload.MessageResProcessorManager;
import com.taobao.message.chat.precompile.MessageGroupChatExportCRegister;
import com.taobao.message.container.annotation.annotaion.ModuleTag;
import com.taobao.message.groupchat.groupbroad.GroupTipsAdvMessageConvert;
import com.taobao.message.groupchat.groupbroad.preload.BroadCastMessageTypeSupportTipsProcessor;
import com.taobao.message.groupchat.interactive.InteractiveService;
import com.taobao.message.groupchat.interactive.impl.InteractiveProviderImpl;
import com.taobao.message.groupchat.interactive.message.GroupInterAdvMessageConverter;
import com.taobao.message.groupchat.interactive.message.InterLikeMessageConvert;
import com.taobao.message.groupchat.interactive.processor.LikeMsgTypeSupportMessageResProcessor;

/**
 * The tag name shares its package prefix with MessageGroupChatExportCRegister, the class that
 * injectDependencies registers first.
 */
@ModuleTag(name = "com.taobao.message.chat.precompile.MessageGroupChat")
public class GroupChatModule {

    /**
     * JSON array of nine menu item ids. injectDependencies stores it as the default value for the
     * "mpm_chat_menu_group" menu key.
     */
    private static final String GROUP_DEFAULT_VALUE = "[\"component.message.menuitem.delete\","
            + "\"component.message.menuitem.revoke\","
            + "\"component.message.menuitem.forward\","
            + "\"component.message.menuitem.textquote\","
            + "\"component.message.menuitem.textcopy\","
            + "\"component.message.menuitem.audioturntext\","
            + "\"component.message.menuitem.addexpression\","
            + "\"component.message.menuitem.time\","
            + "\"component.message.menuitem.report\"]";

    /**
     * Each call builds fresh instances of both processors and puts them into the singleton
     * manager, one like-message processor and one broadcast-tips processor.
     */
    public static void initPreLoadProcessor(){
        LikeMsgTypeSupportMessageResProcessor likeMsgTypeSupportMessageResProcessor = new LikeMsgTypeSupportMessageResProcessor();
        MessageResProcessorManager.getInstance().putProcessor(likeMsgTypeSupportMessageResProcessor);
        BroadCastMessageTypeSupportTipsProcessor broadCastMessageConvert = new BroadCastMessageTypeSupportTipsProcessor();
        MessageResProcessorManager.getInstance().putProcessor(broadCastMessageConvert);

    }

    /**
     * Wires group chat into the message container by calling five static registries in turn.
     */
    public static void injectDependencies() {
        MessageGroupChatExportCRegister.register();
        InteractiveService.getInstance().registerInteractiveImpl(new InteractiveProviderImpl());
        MessageMenuMapping.configDefault("mpm_chat_menu_group",GROUP_DEFAULT_VALUE);
        // Only message type 56001 is mapped here. The two calls below add converters that are not
        // bound to a single type.
        MessageViewConverter.configMessage(56001,new InterLikeMessageConvert());
        MessageViewConverter.addAdvConverter(new GroupInterAdvMessageConverter());
        MessageViewConverter.addAdvConverter(new GroupTipsAdvMessageConvert());
    }
}
