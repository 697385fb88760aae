/*
 * Delivers setting changes to registered observers on the main thread, whichever thread reports
 * them. Each notify method packs the key and value into a Message bundle tagged with a type code
 * and queues it on a handler bound to the main looper; handleMessage reads them back and calls the
 * matching typed onSettingsChanged on every observer. The observer list is shared between
 * reporting threads and the main thread, so it is touched only while holding its lock.
 */
package org.chromium.base.global_settings;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

public class GlobalSettingsObserverNotifier {
    /**
     * Duplicates are allowed: an observer added twice is called twice per change, and
     * removeObserver drops one entry per call.
     */
    private ArrayList<GlobalSettingsObserver> mObservers = new ArrayList<GlobalSettingsObserver>();
    private EventHandler mHandler;

    public GlobalSettingsObserverNotifier() {
        mHandler = new EventHandler(Looper.getMainLooper());
    }

    /**
     * Non-static inner class so it can reach the outer mObservers; the type code of each message
     * picks the bundle getter and callback overload.
     */
    class EventHandler extends Handler {
        private static final int MSG_TYPE_UPDATE_GLOBAL_SETTINGS_STRING = 1001;
        private static final int MSG_TYPE_UPDATE_GLOBAL_SETTINGS_BOOL   = 1002;
        private static final int MSG_TYPE_UPDATE_GLOBAL_SETTINGS_INT    = 1003;
        private static final int MSG_TYPE_UPDATE_GLOBAL_SETTINGS_FLOAT  = 1004;

        public EventHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            String key = msg.getData().getString("key");
            switch (msg.what) {
            case MSG_TYPE_UPDATE_GLOBAL_SETTINGS_STRING: {
                String value = msg.getData().getString("value");
                synchronized(mObservers){
                    // Iterates over a copy so a callback that adds or removes observers does not
                    // change the list mid-loop; the lock is reentrant for that thread, but other
                    // threads calling addObserver or removeObserver wait until every callback has
                    // returned.
                    for (GlobalSettingsObserver observer : new ArrayList<GlobalSettingsObserver>(mObservers)) {
                        observer.onSettingsChanged(key, value);
                    }
                }
            }
            break;

            case MSG_TYPE_UPDATE_GLOBAL_SETTINGS_BOOL: {
                boolean value = msg.getData().getBoolean("value");
                synchronized(mObservers){
                    for (GlobalSettingsObserver observer : new ArrayList<GlobalSettingsObserver>(mObservers)) {
                        observer.onSettingsChanged(key, value);
                    }
                }
            }
            break;

            case MSG_TYPE_UPDATE_GLOBAL_SETTINGS_INT: {
                int value = msg.getData().getInt("value");
                synchronized(mObservers){
                    for (GlobalSettingsObserver observer : new ArrayList<GlobalSettingsObserver>(mObservers)) {
                        observer.onSettingsChanged(key, value);
                    }
                }
            }
            break;

            case MSG_TYPE_UPDATE_GLOBAL_SETTINGS_FLOAT: {
                float value = msg.getData().getFloat("value");
                synchronized(mObservers){
                    for (GlobalSettingsObserver observer : new ArrayList<GlobalSettingsObserver>(mObservers)) {
                        observer.onSettingsChanged(key, value);
                    }
                }
            }
            break;

            // Codes other than the four types are ignored.
            default:
                break;
            }
        }
    }

    private void sendOnSettingsChangedMessage(Message message) {
        mHandler.sendMessage(message);
    }

    public void addObserver(GlobalSettingsObserver observer) {
        synchronized(mObservers) {
            mObservers.add(observer);
        }
    }

    public void notifyBoolSettingsChanged(String key, boolean value) {
        // Message.obtain sets mHandler as the target; messages sent from one thread are handled in
        // the order queued, so two changes to one key reach observers in that order.
        Message message = Message.obtain(mHandler,
                EventHandler.MSG_TYPE_UPDATE_GLOBAL_SETTINGS_BOOL);
        message.getData().putString("key", key);
        message.getData().putBoolean("value", value);
        sendOnSettingsChangedMessage(message);
    }

    public void notifyFloatSettingsChanged(String key, float value) {
        Message message = Message.obtain(mHandler,
                EventHandler.MSG_TYPE_UPDATE_GLOBAL_SETTINGS_FLOAT);
        message.getData().putString("key", key);
        message.getData().putFloat("value", value);
        sendOnSettingsChangedMessage(message);
    }

    public void notifyIntSettingsChanged(String key, int value) {
        Message message = Message.obtain(mHandler,
                EventHandler.MSG_TYPE_UPDATE_GLOBAL_SETTINGS_INT);
        message.getData().putString("key", key);
        message.getData().putInt("value", value);
        sendOnSettingsChangedMessage(message);
    }

    public void notifyStringSettingsChanged(String key, String value) {
        Message message = Message.obtain(mHandler,
                EventHandler.MSG_TYPE_UPDATE_GLOBAL_SETTINGS_STRING);
        message.getData().putString("key", key);
        message.getData().putString("value", value);
        sendOnSettingsChangedMessage(message);
    }

    /**
     * An observer removed before a queued message is handled is not called for it, since dispatch
     * reads the list at handling time.
     */
    public void removeObserver(GlobalSettingsObserver observer) {
        synchronized(mObservers) {
            mObservers.remove(observer);
        }
    }
}
