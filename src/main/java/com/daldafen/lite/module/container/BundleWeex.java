package com.daldafen.lite.module.container;

import android.app.Application;

import com.daldafen.lite.module.container.business.weex.TxpWXModalUIModule;
import com.daldafen.lite.module.core.boot.BaseBundle;
import com.taobao.message.message_open_api.adapter.OpenAPI4Weex;
import com.taobao.message.weex.MsgWeexBaseModule;
import com.taobao.message.weex.WeexContactsModule;
import com.taobao.message.weex.WeexMsgGlobalEventModule;
import com.taobao.message.weex.WeexPermissionRequestModule;
import com.taobao.message.weex.WeexPinyinModule;
import com.taobao.message.weex.WeexUtilityKitModule;
import com.taobao.message.weex.WeexWHQModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

/**
 * Boot bundle "bundle_weex": puts the app's modal module (toasts through the app's toast service)
 * in place of weex's own "modal" module, and registers the messaging open API module and the
 * messaging weex modules: by their class names (the names WXServiceToPullMsgBundle resolves) and by
 * the short names WeexCompatRegister gives them.
 */
public class BundleWeex extends BaseBundle {

    @Override
    public String getName() {
        return "bundle_weex";
    }

    @Override
    public void dependency(String name) {
        addDepends("core_base");
    }

    @Override
    public void syncInit(Application application) {
        // aliweex's count-down component, for the pages that use the "countdown" element
        WXSDKEngine.registerComponent("countdown", com.alibaba.aliweex.adapter.component.WXCountDown.class);
        try {
            WXSDKEngine.registerModule("modal", TxpWXModalUIModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        try {
            // the messaging open API; its pages name it by its class name (WXServiceToPullMsgBundle)
            WXSDKEngine.registerModule(OpenAPI4Weex.class.getName(), OpenAPI4Weex.class);
            WXSDKEngine.registerModule(MsgWeexBaseModule.class.getName(), MsgWeexBaseModule.class);
            WXSDKEngine.registerModule(WeexMsgGlobalEventModule.class.getName(), WeexMsgGlobalEventModule.class);
            WXSDKEngine.registerModule(WeexPermissionRequestModule.class.getName(), WeexPermissionRequestModule.class);
            WXSDKEngine.registerModule(WeexContactsModule.class.getName(), WeexContactsModule.class);
            WXSDKEngine.registerModule(WeexWHQModule.class.getName(), WeexWHQModule.class);
            WXSDKEngine.registerModule(WeexPinyinModule.class.getName(), WeexPinyinModule.class);
            WXSDKEngine.registerModule("msgExtend", MsgWeexBaseModule.class);
            WXSDKEngine.registerModule("msg-permission-request", WeexPermissionRequestModule.class);
            WXSDKEngine.registerModule("msg-pinyin", WeexPinyinModule.class);
            WXSDKEngine.registerModule("MPMUtilityKitModule", WeexUtilityKitModule.class);
            WXSDKEngine.registerModule("msg-global-event", WeexMsgGlobalEventModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void execute(int stage) {
    }

    @Override
    public String[] processList() {
        return null;
    }
}
