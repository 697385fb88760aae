/*
 * Drives the lifecycle of five module init adapters for one identifier and type pair, in the fixed
 * order message, conversation, profile, group, relation. realInit guards each module with an
 * AtomicBoolean busy flag, sets it, and passes control to a process object built by one of three
 * factories. Each process fetches the adapter from GlobalContainer and calls its inject, init or
 * rebase. The flag is cleared when the adapter reports through InitCallback, or at once when the
 * adapter is missing or returns false. init and rebase run on a shared cached thread pool, while
 * inject runs on the caller's thread.
 */
package com.taobao.message.platform.service;

import android.support.annotation.NonNull;

import com.taobao.message.datasdk.kit.provider.init.IRebaseHandler;
import com.taobao.message.datasdk.kit.provider.init.InitLifeCallback;
import com.taobao.message.datasdk.kit.provider.init.adapter.IConversationInitAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IGroupInitAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IMessageInitAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IModuleInitAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IProfileInitAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IRelationInitAdapter;
import com.taobao.message.kit.apmmonitor.business.base.thread.CMThread;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DataSDKInitializer implements IRebaseHandler {
    /**
     * Static, so all initializers share one cached pool. Threads are named DataSDK-init0,
     * DataSDK-init1 and so on, from the shared counter.
     */
    private static ExecutorService initPool = Executors.newCachedThreadPool(new ThreadFactory() {
        private AtomicInteger count = new AtomicInteger(0);
        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new CMThread(r ,"DataSDK-init"+ count.getAndIncrement(), "DataSDK-init");
        }
    });
    private String identifier;
    private String type;
    private String TAG;
    /**
     * The fixed module order, filled once in the static block. Each instance copies it into
     * needInitModules.
     */
    private static List<Class<? extends IModuleInitAdapter>> moduleConfig = new ArrayList<>();
    static {
        moduleConfig.add(IMessageInitAdapter.class);
        moduleConfig.add(IConversationInitAdapter.class);
        moduleConfig.add(IProfileInitAdapter.class);
        moduleConfig.add(IGroupInitAdapter.class);
        moduleConfig.add(IRelationInitAdapter.class);
    }
    private List<Class<? extends IModuleInitAdapter>> needInitModules = new ArrayList<>();
    /**
     * Keys are fixed in the constructor and the map is not changed afterwards. Only the
     * AtomicBoolean values are flipped, from several threads.
     */
    private Map<Class<? extends IModuleInitAdapter>, AtomicBoolean> moduleInitStatusMap = new HashMap<>();
    private Map<Class<? extends IModuleInitAdapter>, String> initModuleMemCache;
    /**
     * Returns the instance registered by DataSDKEntry.inject for this pair.
     */
    public static DataSDKInitializer getDataSDKInitializer(String identifier, String type){
        return DataSDKEntry.get(DataSDKInitializer.class, identifier, type);
    }
    public DataSDKInitializer(String identifier, String type){
        this.identifier = identifier;
        this.type = type;
        // For example, identifier "u1" and type "im" give the tag "DataSDKInitializeru1_im".
        TAG = "DataSDKInitializer" + identifier + "_" + type;
        initModuleMemCache = new ConcurrentHashMap<>();
        for(Class<? extends IModuleInitAdapter> initAdapterClazz : moduleConfig){
            needInitModules.add(initAdapterClazz);
            moduleInitStatusMap.put(initAdapterClazz, new AtomicBoolean(false));
        }
    }

    /**
     * Shared path for inject, init and rebase. The factory decides which adapter method the
     * process object calls.
     */
    private void realInit(Class<? extends IModuleInitAdapter> clazz, final InitLifeCallback initLifeCallback, IModuleProcessFactory factory){
        //如果该模块正在初始化，则不再重复触发
        AtomicBoolean moduleInitStatus = moduleInitStatusMap.get(clazz);
        // clazz must be one of the five classes in moduleConfig; any other class yields a null
        // flag here. A busy module gets only an "INITING" callback, and nothing new is started.
        if(moduleInitStatus.get()){
            if(MessageLog.isDebug()){
                MessageLog.d(TAG, "DataSDK is initing, break");
            }
            if(initLifeCallback != null) {
                initLifeCallback.callback(clazz, "INITING", null);
            }
            return;
        }
        // The flag is set before the process runs, so a second request for this module that
        // arrives meanwhile is turned away as "INITING".
        moduleInitStatus.set(true);
        if(MessageLog.isDebug()){
            MessageLog.d(TAG, "beginInit");
        }
        AbsModuleProcess process = factory.create(clazz);
        process.process(initLifeCallback, moduleInitStatus);
    }

    /**
     * Runs synchronously with an empty callback. ModuleInjectProcess always returns false, so each
     * flag is cleared at once and its "INIT_SUCCESS" goes to that empty callback.
     */
    public void inject(){
        MessageLog.e(TAG, "begin inject");
        for(final Class<? extends IModuleInitAdapter> initClazz : needInitModules){
            realInit(initClazz, new InitLifeCallback() {
                @Override
                public void callback(Class<? extends IModuleInitAdapter> module, String type, Map<String, Object> params) {
                }
            }, new ModuleInjectProcessFactory());
        }
    }

    /**
     * All five modules are started one after another on a single pool thread. Each realInit
     * returns once the adapter's init returns, while completion may come later through the
     * callback.
     */
    public void init(final InitLifeCallback initLifeCallback){
        initPool.execute(new Runnable() {
            @Override
            public void run() {
                for(Class<? extends IModuleInitAdapter> initAdapterClazz : needInitModules){
                    init(initAdapterClazz, initLifeCallback);
                }
            }
        });
    }

    /**
     * Single-module init on the caller's thread, using the same busy guard as the batch init.
     */
    public void init(Class<? extends IModuleInitAdapter> clazz, final InitLifeCallback initLifeCallback) {
        realInit(clazz, initLifeCallback, new ModuleInitProcessFactory());
    }

    /**
     * "BEGIN_REBASE" is sent before realInit, so the caller receives it even when the module is
     * busy and the next event is "INITING".
     */
    @Override
    public void rebase(final Class<? extends IModuleInitAdapter> clazz, final InitLifeCallback initLifeCallback){
        initPool.execute(new Runnable() {
            @Override
            public void run() {
                if(initLifeCallback!= null){
                    initLifeCallback.callback(clazz, "BEGIN_REBASE", null);
                }
                realInit(clazz, initLifeCallback, new ModuleRebaseProcessFactory());
            }
        });
    }

    /**
     * Wraps the caller's callback so that the module's busy flag is cleared on any event the
     * adapter reports, whatever its type string.
     */
    private class InitCallback implements InitLifeCallback{

        private Class<? extends IModuleInitAdapter> module;
        private InitLifeCallback callback;
        private AtomicBoolean moduleInitStatus;
        public InitCallback(Class<? extends IModuleInitAdapter> module, InitLifeCallback callback, AtomicBoolean moduleInitStatus){
            this.module = module;
            this.callback = callback;
            this.moduleInitStatus = moduleInitStatus;
        }
        @Override
        public void callback(Class<? extends IModuleInitAdapter> clazz, String type, Map<String, Object> params) {
            if(MessageLog.isDebug()) {
                MessageLog.d(TAG, module + " initCallback = " + type);
            }
            // Cleared before forwarding, so code in the forwarded callback can start the same
            // module again without being rejected as "INITING".
            moduleInitStatus.set(false);
            if(callback!=null) {
                callback.callback(clazz, type, params);
            }
        }
    }

    private abstract class IModuleProcessFactory{
        abstract AbsModuleProcess create(Class<? extends IModuleInitAdapter> clazz);
    }

    private class ModuleInjectProcessFactory extends IModuleProcessFactory{
        @Override
        AbsModuleProcess create(Class<? extends IModuleInitAdapter> clazz) {
            return new ModuleInjectProcess(clazz);
        }
    }

    private class ModuleRebaseProcessFactory extends IModuleProcessFactory{
        @Override
        AbsModuleProcess create(Class<? extends IModuleInitAdapter> clazz) {
            return new ModuleRebaseProcess(clazz);
        }
    }

    private class ModuleInitProcessFactory extends IModuleProcessFactory{

        @Override
        AbsModuleProcess create(Class<? extends IModuleInitAdapter> clazz) {
            return new ModuleInitProcess(clazz);
        }
    }

    /**
     * The adapter is looked up at construction, so an adapter registered after the process object
     * is created is not seen.
     */
    private abstract class AbsModuleProcess{
        protected IModuleInitAdapter initAdapter;
        private Class<? extends IModuleInitAdapter> module;

        abstract boolean processInit(InitLifeCallback initLifeCallback);

        public AbsModuleProcess(Class<? extends IModuleInitAdapter>clazz){
            module = clazz;
            initAdapter = GlobalContainer.getInstance().get(clazz, identifier, type);
        }

        void process(InitLifeCallback initLifeCallback, final AtomicBoolean moduleInitStatus){
            if(MessageLog.isDebug()) {
                MessageLog.d(TAG, module + " begin init");
            }

            // When the adapter is null, processInit is skipped. A true result hands completion to
            // the adapter, which must later call the InitCallback to clear the flag.
            if (initAdapter == null || !(processInit(new InitCallback(module, initLifeCallback, moduleInitStatus)))) {
                //没有实现类或者实现方法返回false，直接回调成功
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, module + " initAdapter is null or return false. success");
                }
                // The flag is cleared here because no InitCallback will arrive: the adapter is
                // absent or declined, and the module counts as done.
                moduleInitStatus.set(false);
                if (initLifeCallback != null) {
                    initLifeCallback.callback(module, "INIT_SUCCESS", null);
                }
            }
        }
    }

    private class ModuleInitProcess extends AbsModuleProcess{

        public ModuleInitProcess(Class<? extends IModuleInitAdapter> clazz) {
            super(clazz);
        }

        @Override
        boolean processInit(InitLifeCallback initLifeCallback) {
            return this.initAdapter.init(initLifeCallback);
        }
    }

    private class ModuleRebaseProcess extends AbsModuleProcess{

        public ModuleRebaseProcess(Class<? extends IModuleInitAdapter> clazz) {
            super(clazz);
        }

        @Override
        boolean processInit(InitLifeCallback initLifeCallback) {
            return this.initAdapter.rebase(initLifeCallback);
        }
    }

    private class ModuleInjectProcess extends AbsModuleProcess{

        public ModuleInjectProcess(Class<? extends IModuleInitAdapter> clazz) {
            super(clazz);
        }

        @Override
        boolean processInit(InitLifeCallback initLifeCallback) {
            // The result of inject is not reported through a callback, so false routes it to the
            // immediate-success branch in process.
            this.initAdapter.inject();
            //inject不需要返回值，直接返回false
            return false;
        }
    }
}
