/*
 * Wraps one IModuleInitAdapter and implements all five module adapter interfaces, so a single
 * wrapper can be registered under any module class. inject, getModuleName and needForceRebase
 * delegate directly. init and rebase replace the caller's callback with one that sends each event
 * first to the global callback that DataSDKEntry holds for this identifier, then to the caller.
 */
package com.taobao.message.platform.service;

import com.taobao.message.datasdk.kit.provider.init.InitLifeCallback;
import com.taobao.message.datasdk.kit.provider.init.adapter.IConversationInitAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IGroupInitAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IMessageInitAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IModuleInitAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IProfileInitAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IRelationInitAdapter;

import java.util.Map;

public class GlobalInitLifeCallbackDispatchAdapter implements IConversationInitAdapter, IGroupInitAdapter, IMessageInitAdapter, IModuleInitAdapter, IProfileInitAdapter, IRelationInitAdapter{
    private String identifier;
    private IModuleInitAdapter moduleInitAdapter;
    public GlobalInitLifeCallbackDispatchAdapter(String identifier, IModuleInitAdapter moduleInitAdapter){
        this.identifier = identifier;
        this.moduleInitAdapter = moduleInitAdapter;
    }

    @Override
    public void inject() {
        // Passed through unchanged, with no callback to wrap.
        moduleInitAdapter.inject();
    }

    @Override
    public boolean init(final InitLifeCallback initLifeCallback) {
        return moduleInitAdapter.init(new InitLifeCallback() {
            @Override
            public void callback(Class<? extends IModuleInitAdapter> clazz, String type, Map<String, Object> params) {
                // Looked up on each event, not when init is called, so a callback registered or
                // removed mid-init applies to later events.
                InitLifeCallback globalInitLifeCallback = DataSDKEntry.getInitLifeCallback(identifier);
                if(globalInitLifeCallback != null){
                    globalInitLifeCallback.callback(clazz, type, params);
                }
                // Called without a null check, so init needs a non-null callback. From
                // DataSDKInitializer it is always an InitCallback.
                initLifeCallback.callback(clazz, type, params);
            }
        });
    }

    @Override
    public boolean rebase(final InitLifeCallback initLifeCallback) {
        // Same fan-out as init: the global callback for this identifier first, then the caller's
        // non-null callback.
        return moduleInitAdapter.rebase(new InitLifeCallback() {
            @Override
            public void callback(Class<? extends IModuleInitAdapter> clazz, String type, Map<String, Object> params) {
                InitLifeCallback globalInitLifeCallback = DataSDKEntry.getInitLifeCallback(identifier);
                if(globalInitLifeCallback != null){
                    globalInitLifeCallback.callback(clazz, type, params);
                }
                initLifeCallback.callback(clazz, type, params);
            }
        });
    }

    @Override
    public String getModuleName() {
        return moduleInitAdapter.getModuleName();
    }

    @Override
    public boolean needForceRebase() {
        return moduleInitAdapter.needForceRebase();
    }
}
