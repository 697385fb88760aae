/*
 * Keeps one process-wide registry of running app instances and routes calls coming from JavaScript
 * to them. The constructor registers the runtime with the bridge manager as its JS-to-native
 * receiver, so postMessage and dispatchMessage arrive here and are forwarded to the instance whose
 * id matches. A factory must be registered for an app type before createNewApp can build anything
 * of that type. Each created instance is stored by its id until removeAppFromRuntime drops it. A
 * main-looper handler lets callers run work on the UI thread.
 */
package com.taobao.windmill.rt.runtime;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import com.taobao.windmill.bridge.JsCallNativeBridge;
import com.taobao.windmill.bridge.WMLBridgeManager;
import com.taobao.windmill.bridge.WMLPerfLog;
import com.taobao.windmill.rt.util.PerformanceAnalysis;

import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WMLRuntime implements JsCallNativeBridge{
    private static WMLRuntime sInstance;


    /*
    * 保存当前实例
    * */
    private volatile Map<String,AppInstance> mAppInstances;
    /**
     * Filled only through registerAppInstanceFactory; a later registration for the same type
     * replaces the earlier one.
     */
    private Map<WMLAppType,AppInstanceFactory> mFactory;

    /**
     * Held weakly so the runtime does not keep the caller's log alive; overwritten by each
     * createNewApp call that passes a non-null log.
     */
    private WeakReference<WMLPerfLog> mPerLog;
    private WMLRuntime() {
        mFactory = new EnumMap<>(WMLAppType.class);
        mAppInstances = new ConcurrentHashMap<>();
        mUiHandler = new Handler(Looper.getMainLooper());
        // Because registration happens here, the bridge is connected to this runtime by the first
        // getInstance call.
        WMLBridgeManager.getInstance().setJsCallNativeBridge(this);
    }

    private android.os.Handler mUiHandler;

    /**
     * Double-checked creation under the class lock yields one runtime for the process.
     */
    public static WMLRuntime getInstance() {
        if (sInstance == null) {
            synchronized (WMLRuntime.class) {
                if (sInstance == null) {
                    sInstance = new WMLRuntime();
                }
            }
        }
        return sInstance;
    }

    public void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once and synchronously; from any other thread it
        // is queued and runs later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mUiHandler.post(runnable);
        }
    }

    @Nullable
    @RestrictTo({RestrictTo.Scope.LIBRARY})
    public AppInstanceFactory getAppInstanceFactory(WMLAppType type)
    {
        AppInstanceFactory factory=mFactory.get(type);
        return factory;
    }

    public AppInstance getAppInstance(String mInstanceId){
        return mAppInstances.get(mInstanceId);
    }

    /*
    * 创建新的instance,实例化后添加到runtime
    */
    @Deprecated
    public AppInstance createNewApp(Context context, WMLAppType type ){
        return createNewApp(context,type,null,null);
    }

    @Deprecated
    public AppInstance createNewApp(Context context, WMLAppType type,WMLPerfLog perfLog){
        return createNewApp(context,type,perfLog,null);
    }

    /**
     * Returns null when no factory is registered for the type or the factory returns null, and in
     * both cases nothing is stored. A non-null perfLog selects the factory overload that takes the
     * weak reference.
     */
    public AppInstance createNewApp(Context context, WMLAppType type,@Nullable WMLPerfLog perfLog,@Nullable PerformanceAnalysis analysis){
        if(mFactory!=null){
            AppInstanceFactory factory=mFactory.get(type);
            if(factory!=null){
                AppInstance instance=null;
                if (perfLog != null) {
                    mPerLog = new WeakReference<>(perfLog);
                    instance=factory.createAppInstance(context,mPerLog);
                } else {
                    instance=factory.createAppInstance(context);
                }

                if(instance!=null){
                    instance.registerPagePerformanceUT(analysis);
                    // An instance whose id is already present replaces the earlier entry.
                    mAppInstances.put(instance.getInstanceId(),instance);
                    return instance;
                }
            }
        }
        
        return null;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void registerAppInstanceFactory(@NonNull WMLAppType type,@NonNull AppInstanceFactory creator){
        mFactory.put(type,creator);
    }

    public void removeAppFromRuntime(AppInstance instance){
        if(instance!=null){
            mAppInstances.remove(instance.getInstanceId());
        }
    }

    @Override
    public void postMessage(String instance,String message){
        // Messages for an unknown or removed instance id are dropped silently.
        AppInstance appInstance=getAppInstance(instance);
        if(appInstance!=null){
            appInstance.handlePostMessage(message);
        }
    }

    /**
     * Returns the instance's result, or null when no instance has that id.
     */
    public Object invokeBridge(String instance,String module,String method, String params){
        AppInstance appInstance=getAppInstance(instance);
        if(appInstance!=null){
            return appInstance.dispatchInvokeBridge(module,method,params);
        }
        return null;
    }

    /*
    * js call native
    */
    @Override
    public Object dispatchMessage(String instance,String module,String method, String params){
        return invokeBridge(instance,module,method,params);
    }
}
