/*
 * Registers the message module classes with the Weex engine under the names that script pages use
 * to reach them. Each registration has its own try and catch, so a class that fails to load or
 * register is only logged and the others still register. "msgExtend" comes last and is registered
 * only when the class com.taobao.message.weex.MsgWeexBaseModule cannot be loaded. When that class
 * is present, this code registers nothing under that name.
 */
package com.taobao.message.message_open_api_adapter.weexcompat;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.message_open_api_adapter.weexcompat.interact.CompatWXInteractChatModule;
import com.taobao.message.message_open_api_adapter.weexcompat.interact.CompatWXInteractContextModule;
import com.taobao.message.message_open_api_adapter.weexcompat.interact.CompatWXInteractHeaderModule;
import com.taobao.message.message_open_api_adapter.weexcompat.interact.WXInteractBaseModule;
import com.taobao.message.message_open_api_adapter.weexcompat.interact.WXInteractChatModule;
import com.taobao.message.message_open_api_adapter.weexcompat.interact.WXInteractCommonModule;
import com.taobao.message.message_open_api_adapter.weexcompat.interact.WXInteractFixModule;
import com.taobao.message.message_open_api_adapter.weexcompat.interact.WXInteractHeaderModule;
import com.taobao.weex.WXSDKEngine;

public class WeexCompatRegister {

    private static final String TAG = "WeexCompatRegister";

    /**
     * Catching Throwable rather than Exception also stops linkage errors, such as a module missing
     * a dependency, from ending the whole sequence early.
     */
    public static void register(){
        try {
            // These names are the identifiers pages require modules by, so renaming one here
            // breaks every page that uses the old name.
            WXSDKEngine.registerModule("msgKV", WeexMsgKVModule.class);
        } catch (Throwable e) {
            MessageLog.e(TAG, e.toString());
        }

        try{
            WXSDKEngine.registerModule("msgExtendProfile", MsgWeexProfileModule.class);
        } catch (Throwable e) {
            MessageLog.e(TAG, e.toString());
        }

        try {
            WXSDKEngine.registerModule("msg-permission-request", WeexPermissionRequestModule.class);
        } catch (Throwable e) {
            MessageLog.e(TAG, e.toString());
        }

        try {
            WXSDKEngine.registerModule("msg-pinyin", WeexPinyinModule.class);
        } catch (Throwable e) {
            MessageLog.e(TAG, e.toString());
        }

        try {
            WXSDKEngine.registerModule("MPMUtilityKitModule", WeexUtilityKitModule.class);
        } catch (Throwable e) {
            MessageLog.e(TAG, e.toString());
        }

        try {
            WXSDKEngine.registerModule("mpm-interact-base", WXInteractBaseModule.class);
        } catch (Throwable e) {
            MessageLog.e(TAG, e.toString());
        }

        try {
            WXSDKEngine.registerModule("mpm-interact-chatLayer", WXInteractChatModule.class);
        } catch (Throwable e) {
            MessageLog.e(TAG, e.toString());
        }

        try {
            WXSDKEngine.registerModule("mpm-interact-common", WXInteractCommonModule.class);
        } catch (Throwable e) {
            MessageLog.e(TAG, e.toString());
        }

        try {
            WXSDKEngine.registerModule("mpm-interact-fixLayer", WXInteractFixModule.class);
        } catch (Throwable e) {
            MessageLog.e(TAG, e.toString());
        }

        try {
            WXSDKEngine.registerModule("mpm-interact-navibar", WXInteractHeaderModule.class);
        } catch (Throwable e) {
            MessageLog.e(TAG, e.toString());
        }

        try {
            WXSDKEngine.registerModule("msg-chat-interact", CompatWXInteractChatModule.class);
        } catch (Throwable e) {
            MessageLog.e(TAG, e.toString());
        }

        try {
            WXSDKEngine.registerModule("msg-chat-navigation", CompatWXInteractHeaderModule.class);
        } catch (Throwable e) {
            MessageLog.e(TAG, e.toString());
        }

        try {
            WXSDKEngine.registerModule("msg-dynamic-panel", CompatWXInteractContextModule.class);
        } catch (Throwable e) {
            MessageLog.e(TAG, e.toString());
        }

        try {
            WXSDKEngine.registerModule("msg-global-event", WeexMsgGlobalEventModule.class);
        } catch (Throwable e) {
            MessageLog.e(TAG, e.toString());
        }

        // Presence check by reflection: c stays null when the lookup throws. That failure is
        // logged as an error even though it is the expected case whenever the class is absent.
        Class c = null;
        try {
            c = Class.forName("com.taobao.message.weex.MsgWeexBaseModule");
        } catch (Throwable e) {
            MessageLog.e(TAG, e.toString());
        }
        // Reached with c still null only when the lookup failed, so SdkMsgWeexBaseModule serves
        // "msgExtend" only as a fallback.
        if(c == null){
            try {
                WXSDKEngine.registerModule("msgExtend", SdkMsgWeexBaseModule.class);
            } catch (Throwable e) {
                MessageLog.e(TAG, e.toString());
            }
        }
    }
}
