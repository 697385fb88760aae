/*
 * Exposes the perf, error and event reporting of IContextModule to Weex by forwarding each call to
 * a ContextModule built lazily from the Weex instance's context, which must implement
 * INeedDynamicContainer.
 */
package com.taobao.message.container.ui.module;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.module.IContextModule;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public class WXContextModule extends WXModule implements IContextModule{

    private ContextModule mModuleImpl;

    public WXContextModule(){
    }

    /**
     * Builds the delegate once and caches it; if the context is not an INeedDynamicContainer every
     * reporting call throws a RuntimeException, and since nothing is cached the next call checks
     * again.
     */
    private ContextModule getModuleImpl(){
        if(mModuleImpl == null){
            // mWXSDKInstance is read on first use, after the framework has assigned it.
            Context context = mWXSDKInstance.getContext();
            if(context instanceof INeedDynamicContainer){
                mModuleImpl = new ContextModule((INeedDynamicContainer) context);
            }else{
                throw new RuntimeException("I Need DynamicContainer!!!");
            }
        }
        return mModuleImpl;
    }

    @Override
    public void recordPerf(Map args) {
        getModuleImpl().recordPerf(args);
    }

    @Override
    public void reportError(String errorCode, String errorName,String errorMsg,String errorData) {
        getModuleImpl().reportError(errorCode,errorName,errorMsg,errorData);
    }

    @Override
    public void reportEvent(String eventName, Map<String, Object> params) {
        getModuleImpl().reportEvent(eventName,params);
    }

    @Override
    @NonNull
    public String getName() {
        return "module.base.weex.wxcontext";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
