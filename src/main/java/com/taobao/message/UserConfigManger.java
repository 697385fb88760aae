/*
 * Keeps one instance per identifier in a static concurrent map, created on the first getInstance
 * call; a null identifier maps to the same instance as an empty one. Each instance holds an
 * optional link monitor provider. getLinkMonitorProvider never returns null: without a provider it
 * returns a shared one that writes node events to the debug log and errors to the error log.
 */
package com.taobao.message;

import com.taobao.message.kit.provider.linkmonitor.ILinkMonitorProvider;
import com.taobao.message.kit.provider.linkmonitor.moudle.CountInfo;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.util.MessageLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Settings kept per account (identifier): the link monitor that errors are reported to. Until the
 * messaging start sets one, errors go to the log.
 */
public class UserConfigManger {

    private static final String TAG = "UserConfigManger";

    private static final Map<String, UserConfigManger> sInstances = new ConcurrentHashMap<>();

    /**
     * Volatile, so a provider set on one thread is seen by readers on other threads without
     * locking.
     */
    private volatile ILinkMonitorProvider mLinkMonitorProvider;

    public static UserConfigManger getInstance(String identifier) {
        String key = identifier == null ? "" : identifier;
        UserConfigManger manager = sInstances.get(key);
        if (manager == null) {
            // The second get under the lock stops two threads that race on a new identifier from
            // each creating and storing a separate instance.
            synchronized (sInstances) {
                manager = sInstances.get(key);
                if (manager == null) {
                    manager = new UserConfigManger();
                    sInstances.put(key, manager);
                }
            }
        }
        return manager;
    }

    public void setLinkMonitorProvider(ILinkMonitorProvider provider) {
        mLinkMonitorProvider = provider;
    }

    public ILinkMonitorProvider getLinkMonitorProvider() {
        // Reading the field once into a local means a concurrent set cannot change the value
        // between the null check and the return.
        ILinkMonitorProvider provider = mLinkMonitorProvider;
        return provider != null ? provider : LOG_PROVIDER;
    }

    private static final ILinkMonitorProvider LOG_PROVIDER = new ILinkMonitorProvider() {
        @Override
        public String addStartNode(String node, Map<String, Object> map, CountInfo countInfo) {
            MessageLog.d(TAG, "start " + node + " " + map);
            // The log fallback keeps no node state, so it has nothing to return here.
            return null;
        }

        @Override
        public String addStartNodeIfNotExist(String node, Map<String, Object> map, CountInfo countInfo) {
            // The fallback keeps no nodes, so there is nothing to check for existence and it
            // simply delegates.
            return addStartNode(node, map, countInfo);
        }

        @Override
        public void addCompleteNode(String node) {
            MessageLog.d(TAG, "complete " + node);
        }

        @Override
        public void addNodeExtInfo(String node, Map<String, Object> map) {
            MessageLog.d(TAG, "ext " + node + " " + map);
        }

        @Override
        public void addMonitorError(String node, MonitorErrorInfo errorInfo) {
            MessageLog.e(TAG, node + " " + errorInfo);
        }

        @Override
        public void monitorError(MonitorErrorInfo errorInfo, String node) {
            MessageLog.e(TAG, node + " " + errorInfo);
        }
    };
}
