/*
 * A process-wide registry of the pluggable services the layout engine uses, such as image loading,
 * tracking, navigation, login, network, logging, storage, config and device info. One instance is
 * reached through getInstance. The host installs implementations with the setters, and engine code
 * reads them back with the getters. Most getters return null until their setter has run, so
 * setters should be called before any consumer reads. Log, storage and iconfont are the
 * exceptions: their getters create a built-in default on first read, and iconfont can only be that
 * default because the class has no setter for it.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter;

import com.taobao.tao.flexbox.layoutmanager.adapter.impl.AndroidLog;
import com.taobao.tao.flexbox.layoutmanager.adapter.impl.DefaultIconfontImpl;
import com.taobao.tao.flexbox.layoutmanager.adapter.impl.DefaultStorage;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.EngineLifeCycle;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IConfig;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IDeviceInfo;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IFetcher;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IIconfont;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ILog;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ILogin;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.INavigator;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.INetwork;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ISoundPlayer;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IStorage;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ITracker;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ImageLoader;

public class AdapterFactory {

    /*=========================================================================
     * inner class
     *=======================================================================*/

    public static class SingletonHolder {
        /**
         * The JVM initialises SingletonHolder once, on its first access, which is normally the
         * first getInstance call, so the factory is built lazily without explicit locking.
         */
        public static final AdapterFactory instance = new AdapterFactory();
    }


    /*=========================================================================
     * static method
     *=======================================================================*/

    public static AdapterFactory getInstance() {
        return SingletonHolder.instance;
    }



    /*=========================================================================
     * class property
     *=======================================================================*/

    private ImageLoader imageLoader;
    private ITracker tracker;
    private INavigator navigator;
    private ILogin login;
    private IIconfont iconfont;
    private ISoundPlayer soundPlayer;
    private PerformanceMonitorAdapter performanceMonitor;
    private INetwork network;
    private ILog log;
    private IFetcher fetcher;
    private EngineLifeCycle lifeCycle;
    private IStorage storage;
    private JSCoreAdapter jsCoreAdapter;
    private IConfig config;
    private IDeviceInfo deviceInfo;

    /**
     * Private, so the holder's instance is the only AdapterFactory.
     */
    private AdapterFactory() {}


    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setTracker(ITracker tracker) {
        this.tracker = tracker;
    }

    public void setNavigator(INavigator navigator) {
        this.navigator = navigator;
    }

    public ILogin getLogin() {
        return login;
    }

    public void setLogin(ILogin login) {
        this.login = login;
    }

    public ImageLoader getImageLoader() {
        return this.imageLoader;
    }

    /**
     * Delegates to the installed loader's getDefault, so setImageLoader must have run first;
     * otherwise imageLoader is null and this call throws NullPointerException.
     */
    public ImageLoader getDefaultImageLoader() {
        return imageLoader.getDefault();
    }

    public ITracker getTracker() {
        return this.tracker;
    }

    public INavigator getNavigator() {
        return this.navigator;
    }

    public void setNetwork(INetwork network) {
        this.network = network;
    }


    /**
     * Lazily installs AndroidLog the first time no log is set. setLog(null) brings this back, so
     * the next call creates a fresh AndroidLog. That default prints nothing while
     * AndroidLog.enabled is false, which is its initial value.
     */
    public ILog getLog() {
        if (log == null) {
            log = new AndroidLog();//如果没有提供的话，用android自带的日志default
        }
        return this.log;
    }

    public void setLog(ILog log) {
        this.log = log;
    }

    public EngineLifeCycle getLifeCycle() {
        return lifeCycle;
    }

    public void setLifeCycle(EngineLifeCycle lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    public PerformanceMonitorAdapter getPerformanceMonitor() {
        return performanceMonitor;
    }

    public void setPerformanceMonitor(PerformanceMonitorAdapter performanceMonitor) {
        this.performanceMonitor = performanceMonitor;
    }

    public IFetcher getFetcher() {
        return fetcher;
    }

    public void setFetcher(IFetcher fetcher) {
        this.fetcher = fetcher;
    }

    /**
     * The first call with no storage set builds a DefaultStorage, whose constructor creates its
     * cache directory, so that disk work runs on the calling thread.
     */
    public IStorage getStorage() {
        if (storage == null) {
            storage = new DefaultStorage();//如果没有提供的话，用本地文件的实现
        }
        return this.storage;
    }

    public void setStorage(IStorage storage) {
        this.storage = storage;
    }

    public JSCoreAdapter getJsCoreAdapter() {
        return jsCoreAdapter;
    }

    public void setJsCoreAdapter(JSCoreAdapter jsCoreAdapter) {
        this.jsCoreAdapter = jsCoreAdapter;
    }

    public ISoundPlayer getSoundPlayer() {
        return soundPlayer;
    }

    public void setSoundPlayer(ISoundPlayer soundPlayer) {
        this.soundPlayer = soundPlayer;
    }

    /**
     * Created on first use and kept afterwards; no setter exists, so this default is the only
     * implementation.
     */
    public IIconfont getIconfont() {
        if (iconfont == null) {
            iconfont = new DefaultIconfontImpl();
        }
        return iconfont;
    }

    public IConfig getConfig() {
        return config;
    }

    public void setConfig(IConfig config) {
        this.config = config;
    }

    public IDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(IDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
