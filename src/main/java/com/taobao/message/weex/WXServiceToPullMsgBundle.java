/*
 * Serves as the Weex module lookup for this messaging bundle: getExternalModuleClass maps a fully
 * qualified class name to one of twenty WXModule classes and returns null for any other name. It
 * is also an Android Service, but onBind returns null, so clients cannot bind to it.
 */
package com.taobao.message.weex;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.taobao.message.message_open_api.adapter.OpenAPI4Weex;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.IExternalModuleGetter;

public class WXServiceToPullMsgBundle extends Service implements IExternalModuleGetter {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * namespace must equal Class.getName exactly. For example,
     * "com.taobao.message.weex.WXInteractChatModule" returns WXInteractChatModule.class, while the
     * simple name "WXInteractChatModule" returns null. The context argument is not consulted.
     */
    @Override
    public Class<? extends WXModule> getExternalModuleClass(String namespace, Context context) {
        // Branches are tested in order, and a new module can be found only after a branch for it
        // is added here.
        if (WeexContainerModule.class.getName().equals(namespace)) {
            return  WeexContainerModule.class;
        } else if (WeexMsgSendModule.class.getName().equals(namespace)) {
            return  WeexMsgSendModule.class;
        } else if (WeexMsgCategoryModule.class.getName().equals(namespace)) {
            return  WeexMsgCategoryModule.class;
        } else if (MsgWeexRouteModule.class.getName().equals(namespace)) {
            return MsgWeexRouteModule.class;
        } else if (WXInteractBaseModule.class.getName().equals(namespace)) {
            return WXInteractBaseModule.class;
        } else if (MsgWeexBaseModule.class.getName().equals(namespace)) {
            return MsgWeexBaseModule.class;
        } else if (MsgWeexProfileModule.class.getName().equals(namespace)) {
            return MsgWeexProfileModule.class;
        } else if (WXInteractChatModule.class.getName().equals(namespace)) {
            return WXInteractChatModule.class;
        } else if (WXInteractCommonModule.class.getName().equals(namespace)) {
            return WXInteractCommonModule.class;
        } else if (WXInteractFixModule.class.getName().equals(namespace)) {
            return WXInteractFixModule.class;
        } else if (WXInteractHeaderModule.class.getName().equals(namespace)) {
            return WXInteractHeaderModule.class;
        } else if (CompatWXInteractChatModule.class.getName().equals(namespace)) {
            return CompatWXInteractChatModule.class;
        } else if (CompatWXInteractHeaderModule.class.getName().equals(namespace)) {
            return CompatWXInteractHeaderModule.class;
        } else if (CompatWXInteractContextModule.class.getName().equals(namespace)) {
            return CompatWXInteractContextModule.class;
        } else if (WeexMsgGlobalEventModule.class.getName().equals(namespace)) {
            return WeexMsgGlobalEventModule.class;
        } else if (WeexPermissionRequestModule.class.getName().equals(namespace)) {
            return WeexPermissionRequestModule.class;
        } else if (WeexContactsModule.class.getName().equals(namespace)) {
            return WeexContactsModule.class;
        } else if (WeexWHQModule.class.getName().equals(namespace)) {
            return WeexWHQModule.class;
        } else if(WeexPinyinModule.class.getName().equals(namespace)){
            return WeexPinyinModule.class;
        } else if (OpenAPI4Weex.class.getName().equals(namespace)) {
            return OpenAPI4Weex.class;
        } else{
            // An unknown name gives null rather than an exception, and the caller has to handle
            // the miss.
            return null;
        }
    }
}
