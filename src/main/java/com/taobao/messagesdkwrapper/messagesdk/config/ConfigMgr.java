/*
 * Keeps one manager per identifier and server-type pair, each wrapping a native config-manager
 * object created in the constructor. getGlobalConfigMgr returns the shared instance under fixed
 * names, and getCustomConfigMgr creates any other instance on its first request. A host is handed
 * in through initConfigMgr, which also stores it for getConfigHost. getConfigBiz lazily creates a
 * ConfigBiz and binds it to the same native object. finalize releases the native object.
 */
package com.taobao.messagesdkwrapper.messagesdk.config;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.config.host.IConfigHost;

import java.util.HashMap;
import java.util.Map;

@Keep
public class ConfigMgr {

    public static String GLOBAL_IDENTIFIER = "_MessageSDK_GlobalIdentifier";

    public static String GLOBAL_SERVERTYPE = "_MessageSDK_GlobalSettingCenter";

    /**
     * identifier + "#" + serverType : ConfigMgr instance
     */
    private static Map<String, ConfigMgr> mInstanceMap = new HashMap<>();

    private long mNativeObject = 0;

    private ConfigBiz mConfigBiz = null;

    private String identifier;
    private String serverType;

    private IConfigHost configHost;

    /**
     * The map is checked again inside the lock so a thread that waited does not replace an
     * instance another thread has just stored. For example, identifier "shop" with serverType
     * "cfg" gives the key "shop#cfg", and a null identifier gives "null#cfg".
     */
    public static ConfigMgr getCustomConfigMgr(String identifier, String serverType) {
        String fullKey = identifier + "#" + serverType;
        ConfigMgr configMgr = mInstanceMap.get(fullKey);
        if (configMgr == null) {
            synchronized (ConfigMgr.class) {
                configMgr = mInstanceMap.get(fullKey);
                if (configMgr == null) {
                    configMgr = new ConfigMgr(identifier, serverType);
                    mInstanceMap.put(fullKey, configMgr);
                }
            }
        }
        return configMgr;
    }

    public static ConfigMgr getGlobalConfigMgr() {
        return getCustomConfigMgr(GLOBAL_IDENTIFIER, GLOBAL_SERVERTYPE);
    }

    /**
     * The kind of native object depends on serverType alone: any identifier paired with
     * GLOBAL_SERVERTYPE gets a global object, and the identifier is passed on only for the custom
     * kind.
     */
    private ConfigMgr(String identifier, String serverType) {
        if (TextUtils.areEqual(serverType, GLOBAL_SERVERTYPE)) {
            mNativeObject = createGlobalConfigMgrObject();
        } else {
            mNativeObject = createCustomConfigMgrObject(identifier, serverType);
        }

        this.identifier = identifier;
        this.serverType = serverType;
    }

    /**
     * Clears the cached biz under the same lock that getConfigBiz uses, so the next getConfigBiz
     * call builds and binds a fresh one.
     */
    private void resetBiz() {
        synchronized (this) {
            mConfigBiz = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        // Zeroing the handle after destroy keeps a second release from reaching the native object.
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }

    /**
     * If bindConfigBiz returns false, the new object is discarded and null is returned; the next
     * call then tries to bind again.
     */
    public ConfigBiz getConfigBiz() {
        if (mConfigBiz == null) {
            synchronized (this) {
                if (mConfigBiz == null) {
                    ConfigBiz configBiz = new ConfigBiz();
                    if (bindConfigBiz(mNativeObject, configBiz)) {
                        mConfigBiz = configBiz;
                    }
                }
            }
        }

        return mConfigBiz;
    }

    IConfigHost getConfigHost() {
        return configHost;
    }

    /**
     * The host is stored before the native call, so getConfigHost returns it from that point on;
     * unInitConfigMgr likewise clears it before the native teardown.
     */
    public void initConfigMgr(IConfigHost configHost) {
        this.configHost = configHost;
        initConfigMgr(mNativeObject, configHost);
    }

    public void unInitConfigMgr() {
        configHost = null;
        unInitConfigMgr(mNativeObject);
    }

    private native long createGlobalConfigMgrObject();
    private native long createCustomConfigMgrObject(String identifier, String serverType);
    private native void destroy(long nativeObject);

    private native boolean bindConfigBiz(long nativeObject, ConfigBiz configBiz);

    private native void initConfigMgr(long nativeObject, IConfigHost host);
    private native void unInitConfigMgr(long nativeObject);
}
