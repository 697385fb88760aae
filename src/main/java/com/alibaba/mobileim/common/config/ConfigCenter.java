/*
 * Routes cloud configuration changes to in-process listeners by user id and config file name.
 * register files a subscriber under a per-user group, with empty user ids going to the shared
 * "global" group. It then uses reflection to cache the subscriber class's
 * onConfigChange(ConfigEvent) method, keyed by class name. post runs when config is saved: it
 * looks up the group for the given user and then the global group, finds the ConfigSubscriber for
 * the event's file name, and invokes the cached method on a snapshot of its listeners.
 * Registration and removal hold the instance lock; posting does not take it.
 */
package com.alibaba.mobileim.common.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.alibaba.mobileim.wxlib.utils.SysUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigCenter {

    private static final String TAG = "ConfigCenter";
    /**
     * Double-checked lazy singleton; volatile lets other threads see the fully built instance.
     */
    private static volatile ConfigCenter instance;

    /**
     * Class name to its reflected onConfigChange method; postImpl silently skips a class with no
     * entry here.
     */
    private final Map<String, Method> subscribeMethodCache = new ConcurrentHashMap<>();

    /**
     * User id (or "global") to the group of per-file subscribers for that user.
     */
    private Map<String, UserConfigSubscriber> configSubscriberMap = new ConcurrentHashMap<>();
    private static final String CONFIG_CHANGE_METHOD = "onConfigChange";

    private static final String GLOBAL = "global";

    private ConfigCenter() {

    }

    public static ConfigCenter getInstance() {
        if (null == instance) {
            synchronized (ConfigCenter.class) {
                if (null == instance) {
                    instance = new ConfigCenter();
                }
            }
        }

        return instance;
    }

    /**
     * Empty config names are ignored. The user group and the per-file subscriber are created on
     * first use and put back into the map, so later calls for the same user and file reuse them.
     */
    public void register(@NonNull IConfigSubscriber subscriber, @NonNull String configName, String userId) {
        if (TextUtils.isEmpty(configName)) {
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            userId = GLOBAL;
        }

        Class<? extends IConfigSubscriber> clz = subscriber.getClass();
        synchronized (this) {
            UserConfigSubscriber userConfigSubscriber = configSubscriberMap.get(userId);
            if (userConfigSubscriber == null) {
                userConfigSubscriber = new UserConfigSubscriber(userId);
            }
            ConfigSubscriber configSubscriber = userConfigSubscriber.findConfigWithConfigName(configName);
            if (configSubscriber == null) {
                configSubscriber = new ConfigSubscriber(configName);
            }
            configSubscriber.register(subscriber);
            userConfigSubscriber.subscribe(configSubscriber);
            configSubscriberMap.put(userId, userConfigSubscriber);
        }

        // Reflection runs once per class; later registrations of any instance of the same class
        // stop here.
        synchronized (subscribeMethodCache) {
            if (subscribeMethodCache.get(clz.getName()) != null) {
                return;
            }
        }

        try {
            // getDeclaredMethod searches only the concrete class, not its superclasses, and throws
            // when there is no match. That exception is caught below and logged, nothing is
            // cached, and instances of that class then receive no events.
            Method method = clz.getDeclaredMethod(CONFIG_CHANGE_METHOD, ConfigEvent.class);
            if (null == method) {
                if (SysUtil.isDebug()) {
                    throw new RuntimeException("必须增加一个名字为onConfigChange，参数为ConfigEvent的方法！");
                } else {
                    WxLog.e(TAG, "register:", new RuntimeException("必须增加一个名字为onConfigChange，参数为ConfigEvent的方法！"));
                }
            }
            // Makes private or package-private handlers callable from postImpl.
            method.setAccessible(true);

            subscribeMethodCache.put(clz.getName(), method);
        } catch (Throwable e) {
            WxLog.e(TAG, "register:", e);
        }
    }


    public void register(@NonNull IConfigSubscriber subscriber, @NonNull String configName) {
        register(subscriber, configName, GLOBAL);
    }

    /**
     * Removes from the global group only.
     */
    public void unregister(@NonNull IConfigSubscriber subscriber, @Nullable String configName) {
        unregister(subscriber, configName, GLOBAL);
    }

    /**
     * An empty user id means the global group. An empty config name removes the subscriber from
     * every file in that group, iterating over a copy of the list. Emptied groups and per-file
     * entries stay in place, and the class's cached method is kept.
     */
    public synchronized void unregister(@NonNull IConfigSubscriber subscriber, @Nullable String configName, @Nullable String userId) {
        if (TextUtils.isEmpty(userId)) {
            userId = GLOBAL;
        }

        UserConfigSubscriber userConfigSubscriber = configSubscriberMap.get(userId);
        if (userConfigSubscriber == null) {
            return;
        }

        if (TextUtils.isEmpty(configName)) {
            List<ConfigSubscriber> configSubscriberList = userConfigSubscriber.getConfigSubscriber();
            if (configSubscriberList != null) {
                List<ConfigSubscriber> configSubscriberListTemp = new ArrayList<>(configSubscriberList);
                for (ConfigSubscriber configSubscriber : configSubscriberListTemp) {
                    configSubscriber.unRegister(subscriber);
                }
            }
        } else {
            ConfigSubscriber configSubscriber = userConfigSubscriber.findConfigWithConfigName(configName);
            if (configSubscriber != null) {
                configSubscriber.unRegister(subscriber);
            }
        }
    }


    /**
     * Package-private entry point used by ConfigManager after a save. Events with an empty file
     * name are dropped; otherwise user-specific listeners are called before global ones.
     */
    void post(ConfigEvent configEvent, String userId) {
        String configFileName = configEvent.configFileName;
        if (TextUtils.isEmpty(configFileName)) {
            return;
        }

        postImpl(configSubscriberMap.get(userId), configEvent, configFileName);
        postImpl(configSubscriberMap.get(GLOBAL), configEvent, configFileName);
    }

    private void postImpl(UserConfigSubscriber userConfigSubscriber, ConfigEvent configEvent, String configFileName) {
        if (userConfigSubscriber == null) {
            return;
        }
        ConfigSubscriber configSubscriber = userConfigSubscriber.findConfigWithConfigName(configFileName);
        if (configSubscriber == null) {
            return;
        }

        // The copy means listeners that register or unregister during a callback do not affect
        // this pass.
        List<IConfigSubscriber> subscriberList = new ArrayList<>(configSubscriber.getSubscribers());
        for (int i = 0; i < subscriberList.size(); i++) {
            Object subscriber = subscriberList.get(i);
            Method method = subscribeMethodCache.get(subscriber.getClass().getName());
            if (method != null) {
                try {
                    // Reflection failures are printed and the loop moves on to the next listener.
                    method.invoke(subscriber, configEvent);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
