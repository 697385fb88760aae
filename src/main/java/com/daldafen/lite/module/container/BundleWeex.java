/*
 * Wires the app into weex during the sync boot stage. It first installs the app's adapters on the
 * aliweex and weex SDK singletons and registers the countdown component, then registers modules in
 * two separate try blocks. Many messaging modules are registered twice, once under their fully
 * qualified class name and once under a short alias, so a page can reach the same class by either
 * name. All setup happens in syncInit; execute does nothing.
 */
package com.daldafen.lite.module.container;

import android.app.Application;

import com.alibaba.aliweex.AliWeex;
import com.daldafen.lite.module.container.business.weex.TxpEventModuleAdapter;
import com.daldafen.lite.module.container.business.weex.TxpWXExceptionAdapter;
import com.daldafen.lite.module.container.business.weex.TxpWXModalUIModule;
import com.daldafen.lite.module.container.business.weex.WeexNavigator;
import com.daldafen.lite.module.core.boot.BaseBundle;
import com.taobao.message.bridge.aliweex.adapter.module.WXEventModule;
import com.taobao.message.message_open_api.adapter.OpenAPI4Weex;
import com.taobao.message.weex.CompatWXInteractChatModule;
import com.taobao.message.weex.CompatWXInteractContextModule;
import com.taobao.message.weex.CompatWXInteractHeaderModule;
import com.taobao.message.weex.MsgWeexBaseModule;
import com.taobao.message.weex.WXInteractBaseModule;
import com.taobao.message.weex.WXInteractChatModule;
import com.taobao.message.weex.WXInteractCommonModule;
import com.taobao.message.weex.WXInteractFixModule;
import com.taobao.message.weex.WXInteractHeaderModule;
import com.taobao.message.weex.WeexContainerModule;
import com.taobao.message.weex.WeexContactsModule;
import com.taobao.message.weex.WeexMsgCategoryModule;
import com.taobao.message.weex.WeexMsgGlobalEventModule;
import com.taobao.message.weex.WeexPermissionRequestModule;
import com.taobao.message.weex.WeexPinyinModule;
import com.taobao.message.weex.WeexUtilityKitModule;
import com.taobao.message.weex.WeexWHQModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXException;

/**
 * Boot bundle "bundle_weex": puts the app's modal module (toasts through the app's toast service)
 * in place of weex's own "modal" module, and registers the messaging open API module and the
 * messaging weex modules: by their class names (the names WXServiceToPullMsgBundle resolves) and by
 * the short names WeexCompatRegister gives them.
 */
public class BundleWeex extends BaseBundle {

    /**
     * The name this bundle is known by in the boot system, the same kind of name other bundles
     * pass to addDepends.
     */
    @Override
    public String getName() {
        return "bundle_weex";
    }

    /**
     * Declares a dependency on the core_base bundle only; the name argument is not read.
     */
    @Override
    public void dependency(String name) {
        addDepends("core_base");
    }

    @Override
    public void syncInit(Application application) {
        // the app's weex adapters: the urls a page opens (through aliweex's "event" module), the
        // pages it pushes and its JS exceptions
        AliWeex.getInstance().setEventModuleAdapter(new TxpEventModuleAdapter());
        // Both adapters are set on the shared WXSDKManager singleton, so they apply to every weex
        // instance, not to one page.
        WXSDKManager.getInstance().setNavigator(new WeexNavigator());
        WXSDKManager.getInstance().setIWXJSExceptionAdapter(new TxpWXExceptionAdapter());
        // aliweex's count-down component, for the pages that use the "countdown" element
        WXSDKEngine.registerComponent("countdown", com.alibaba.aliweex.adapter.component.WXCountDown.class);
        // This block is kept apart from the messaging block, so a WXException here does not stop
        // the messaging modules from registering; if "event" throws, though, "modal" in the same
        // block is skipped.
        try {
            WXSDKEngine.registerModule("event", WXEventModule.class);
            // The module is registered under the plain name "modal", the name pages already call,
            // so pages pick up the app's modal without any change.
            WXSDKEngine.registerModule("modal", TxpWXModalUIModule.class);
        } catch (WXException e) {
            // A registration failure is only printed, and boot carries on with the modules
            // registered so far.
            e.printStackTrace();
        }
        // Inside this block, a WXException from any call skips every registration after it,
        // including the short aliases further down.
        try {
            // the messaging open API; its pages name it by its class name (WXServiceToPullMsgBundle)
            WXSDKEngine.registerModule(OpenAPI4Weex.class.getName(), OpenAPI4Weex.class);
            WXSDKEngine.registerModule(MsgWeexBaseModule.class.getName(), MsgWeexBaseModule.class);
            WXSDKEngine.registerModule(WeexMsgGlobalEventModule.class.getName(), WeexMsgGlobalEventModule.class);
            WXSDKEngine.registerModule(WeexPermissionRequestModule.class.getName(), WeexPermissionRequestModule.class);
            WXSDKEngine.registerModule(WeexContactsModule.class.getName(), WeexContactsModule.class);
            WXSDKEngine.registerModule(WeexWHQModule.class.getName(), WeexWHQModule.class);
            WXSDKEngine.registerModule(WeexPinyinModule.class.getName(), WeexPinyinModule.class);
            // These register classes that were already registered above under their class names.
            // The alias strings are the names pages call, so they must not be renamed.
            WXSDKEngine.registerModule("msgExtend", MsgWeexBaseModule.class);
            WXSDKEngine.registerModule("msg-permission-request", WeexPermissionRequestModule.class);
            WXSDKEngine.registerModule("msg-pinyin", WeexPinyinModule.class);
            WXSDKEngine.registerModule("MPMUtilityKitModule", WeexUtilityKitModule.class);
            WXSDKEngine.registerModule("msg-global-event", WeexMsgGlobalEventModule.class);
            // the chat page's interact modules, the container and category modules
            WXSDKEngine.registerModule(WeexContainerModule.class.getName(), WeexContainerModule.class);
            WXSDKEngine.registerModule(WeexMsgCategoryModule.class.getName(), WeexMsgCategoryModule.class);
            WXSDKEngine.registerModule(WXInteractBaseModule.class.getName(), WXInteractBaseModule.class);
            WXSDKEngine.registerModule(WXInteractChatModule.class.getName(), WXInteractChatModule.class);
            WXSDKEngine.registerModule(WXInteractCommonModule.class.getName(), WXInteractCommonModule.class);
            WXSDKEngine.registerModule(WXInteractFixModule.class.getName(), WXInteractFixModule.class);
            WXSDKEngine.registerModule(WXInteractHeaderModule.class.getName(), WXInteractHeaderModule.class);
            WXSDKEngine.registerModule(CompatWXInteractChatModule.class.getName(), CompatWXInteractChatModule.class);
            WXSDKEngine.registerModule(CompatWXInteractHeaderModule.class.getName(), CompatWXInteractHeaderModule.class);
            WXSDKEngine.registerModule(CompatWXInteractContextModule.class.getName(), CompatWXInteractContextModule.class);
            // These aliases pair with the class-name registrations just above. For example,
            // "mpm-interact-chatLayer" and WXInteractChatModule's class name resolve to the same
            // module class.
            WXSDKEngine.registerModule("mpm-interact-base", WXInteractBaseModule.class);
            WXSDKEngine.registerModule("mpm-interact-chatLayer", WXInteractChatModule.class);
            WXSDKEngine.registerModule("mpm-interact-common", WXInteractCommonModule.class);
            WXSDKEngine.registerModule("mpm-interact-fixLayer", WXInteractFixModule.class);
            WXSDKEngine.registerModule("mpm-interact-navibar", WXInteractHeaderModule.class);
            WXSDKEngine.registerModule("msg-chat-interact", CompatWXInteractChatModule.class);
            WXSDKEngine.registerModule("msg-chat-navigation", CompatWXInteractHeaderModule.class);
            WXSDKEngine.registerModule("msg-dynamic-panel", CompatWXInteractContextModule.class);
        } catch (WXException e) {
            // The same print-and-continue handling as the first block.
            e.printStackTrace();
        }
    }

    /**
     * No stage-specific work; all registration is done in syncInit.
     */
    @Override
    public void execute(int stage) {
    }

    /**
     * Gives no process list (null).
     */
    @Override
    public String[] processList() {
        return null;
    }
}
