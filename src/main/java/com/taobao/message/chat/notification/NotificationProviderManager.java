/*
 * Process-wide holder for the single INotificationConfigProvider, which bundles set and
 * notification code reads back.
 */
package com.taobao.message.chat.notification;

public class NotificationProviderManager {
    /**
     * Null until setNotifyProvider is called; a later call replaces the earlier provider.
     */
    private INotificationConfigProvider notifyProvider;

    private NotificationProviderManager(){

    }
    public synchronized static NotificationProviderManager getInstance() {
        return SingletonHolder.instance;
    }

    public INotificationConfigProvider getNotifyProvider() {
        return notifyProvider;
    }

    /**
     * 各个bundle设置Provider
     */
    public void setNotifyProvider(INotificationConfigProvider provider) {
        this.notifyProvider = provider;
    }



    /**
     * The holder class is loaded on first use, so the instance is created the first time
     * getInstance runs.
     */
    private static class SingletonHolder {
        private static NotificationProviderManager instance = new NotificationProviderManager();
    }


}
