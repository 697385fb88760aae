/*
 * Keeps listeners by key for package download and unzip events and sends each event out to them
 * through MsgBus. Each notify method wraps a state change in a PrepareEvent and posts it. Two
 * receivers, both registered on MsgBus while the controller is built, pass the event to
 * notifyEvent: one uses the main-thread listener map and the other the background map. A listener
 * sits in one map or the other according to where it was created, so its callbacks come only
 * through that receiver. Both maps are guarded by lock.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.status;

import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.MsgBus;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.MsgRoot;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 控制下载解压缩监听器的类
 */
class DownloadUnzipListenerController {
    
    /**
     * Event type codes stored in PrepareEvent.type; notifyEvent switches on them to pick the
     * listener callback.
     */
    private final int MSG_W = 0;
    private final int MSG_D = 1;
    private final int MSG_P = 2;
    private final int MSG_E = 3;
    private final int MSG_C = 4;
    private final int MSG_CC = 5;
    
    private final Object lock = new Object();
    
    /**
     * Listeners are held weakly, so one with no other references is not kept alive here and is
     * pruned the next time notifyEvent walks its key.
     */
    private Map<String, List<WeakReference<AbsExpressionPkgsPrepareListener>>> backThreadListeners = new HashMap<>();
    private Map<String, List<WeakReference<AbsExpressionPkgsPrepareListener>>> mainThreadListeners = new HashMap<>();
    private MainThreadEventRecObject mainThreadEventRecObject;
    private BackThreadEventRecObject backThreadEventRecObject;
    
    {
        // Both receivers are created and registered with MsgBus before the constructor body runs,
        // so a controller is subscribed from creation until destroy().
        mainThreadEventRecObject = new MainThreadEventRecObject(){
            
            @Override
            void whenEventMain(PrepareEvent event) {
                notifyEvent(true, event);
            }
        };
        
        backThreadEventRecObject = new BackThreadEventRecObject(){
            @Override
            void whenEventBackground(PrepareEvent event) {
                notifyEvent(false, event);
            }
        };
    }
    
    public DownloadUnzipListenerController(){
        
    }
    
    void destroy(){
        mainThreadEventRecObject.destroy();
        backThreadEventRecObject.destroy();
        clear();
    }
    
    /**
     * Empties both maps but leaves the receivers registered, unlike destroy.
     */
    void clear(){
        backThreadListeners.clear();
        mainThreadListeners.clear();
    }
    
    void addListener(String key, AbsExpressionPkgsPrepareListener listener){
        if (listener == null || key == null) {
            return;
        }
        
        synchronized (lock) {
            // The map is chosen by the thread the listener was constructed on. The same object is
            // not added twice under one key, but it may appear under several keys.
            Map<String, List<WeakReference<AbsExpressionPkgsPrepareListener>>> linkedListeners = listener.isMainThread()?mainThreadListeners:backThreadListeners;
            List<WeakReference<AbsExpressionPkgsPrepareListener>> list = linkedListeners.get(key);
            
            // This runs before the null check on list because isExistsInListNoLock treats a null
            // list as empty.
            if (isExistsInListNoLock(list, listener)) {
                return;
            }
            
            if (list == null) {
                list = new ArrayList<WeakReference<AbsExpressionPkgsPrepareListener>>();
                linkedListeners.put(key, list);
            } 
            
            list.add(new WeakReference<AbsExpressionPkgsPrepareListener>(listener));
        }
        
    }
    
    /**
     * Drops every listener under the key from both maps, whether main or background.
     */
    void removeListener(String key){
        if (key == null) {
            return;
        }
        
        synchronized (lock) {
            mainThreadListeners.remove(key);
            backThreadListeners.remove(key);
        }
    }
    
    void removeListener(String key,
            AbsExpressionPkgsPrepareListener listener){
        if (key == null) {
            return;
        }
        
        synchronized (lock) {
            // This looks only in the map for the listener's own thread kind, which is the map
            // addListener used for it.
            Map<String, List<WeakReference<AbsExpressionPkgsPrepareListener>>> linkedListeners = listener.isMainThread()?mainThreadListeners:backThreadListeners;
            List<WeakReference<AbsExpressionPkgsPrepareListener>> list = linkedListeners.get(key);
            
            if (!isExistsInListNoLock(list, listener)) {
                return;
            }
            
            removeFromListNoLock(list, listener);
        }
    }
    
    /**
     * Matching is by identity through each live reference. The break straight after remove is
     * required, because continuing the for-each after the list changed would fail. Callers hold
     * lock.
     */
    private void removeFromListNoLock(List<WeakReference<AbsExpressionPkgsPrepareListener>> list,AbsExpressionPkgsPrepareListener listener){
        if (list == null) {
            return;
        }
        for (WeakReference<AbsExpressionPkgsPrepareListener>ref:list) {
            if (ref.get() != null && ref.get() == listener) {
                list.remove(ref);
                break;
            }
        }
    }
    
    /**
     * A cleared reference never matches, so a collected listener counts as absent. Callers hold
     * lock.
     */
    private boolean isExistsInListNoLock(List<WeakReference<AbsExpressionPkgsPrepareListener>> list,AbsExpressionPkgsPrepareListener listener){
        if (list == null) {
            return false;
        }
        for (WeakReference<AbsExpressionPkgsPrepareListener>ref:list) {
            if (ref.get() != null && ref.get() == listener) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * The notify methods only build and post an event; no listener runs inside them, and delivery
     * happens through the two receivers.
     */
    void notifyOnWaiting(String key, ExpressionPkg epg){
        PrepareEvent evt = new PrepareEvent();
        evt.type = MSG_W;
        evt.key = key;
        evt.expressionPkg = epg;
        MsgBus.postMsg(evt);
    }
    
    void notifyOnDownloading(String key, ExpressionPkg epg, int progress){
        PrepareEvent evt = new PrepareEvent();
        evt.type = MSG_D;
        evt.key = key;
        evt.p = progress;
        evt.expressionPkg = epg;
        MsgBus.postMsg(evt);
    }
    
    /**
     * With remove true, each listener under the key gets this callback once more and is then
     * dropped from its list.
     */
    void notifyCancel(String key, boolean remove, ExpressionPkg epg){
        PrepareEvent evt = new PrepareEvent();
        evt.type = MSG_CC;
        evt.key = key;
        evt.expressionPkg = epg;
        evt.remove = remove;
        MsgBus.postMsg(evt);
    }
    
    void notifyComplete(String key, boolean remove, ExpressionPkg epg){
        PrepareEvent evt = new PrepareEvent();
        evt.type = MSG_C;
        evt.key = key;
        evt.expressionPkg = epg;
        evt.remove = remove;
        MsgBus.postMsg(evt);
    }
    
    void notifyError(String key, ExpressionPkgDownloadUnzipError code, boolean remove, ExpressionPkg epg){
        PrepareEvent evt = new PrepareEvent();
        evt.type = MSG_E;
        evt.key = key;
        evt.expressionPkg = epg;
        evt.error = code;
        evt.remove = remove;
        MsgBus.postMsg(evt);
    }
    
    void notifyPaused(String key, ExpressionPkg epg){
        PrepareEvent evt = new PrepareEvent();
        evt.type = MSG_P;
        evt.key = key;
        evt.expressionPkg = epg;
        MsgBus.postMsg(evt);
    }
    
    /**
     * The list is walked from the end so that removing entry i leaves entries 0 to i-1 at the same
     * indexes. A cleared reference is removed; when evt.remove is set, every entry is removed, but
     * a live listener was already read out and still gets its callback. Example: three live
     * listeners and remove true give indexes 2, 1 and 0, each removed and then called, leaving an
     * empty list under the key. Callbacks run while lock is held.
     */
    private void notifyEvent(boolean fromMainThread, PrepareEvent evt){
        
        synchronized (lock) {
            // fromMainThread names which receiver called, and so which map is read.
            List<WeakReference<AbsExpressionPkgsPrepareListener>> list = fromMainThread?mainThreadListeners.get(evt.key):backThreadListeners.get(evt.key);
            int size = list==null?0:list.size();
            if (size <= 0) {
                return;
            }
            for (int i = size-1; i >= 0; i--) {
                WeakReference<AbsExpressionPkgsPrepareListener> ref = list.get(i);
                AbsExpressionPkgsPrepareListener listener = ref.get();
                if (listener == null||evt.remove) {
                    list.remove(ref);
                }
                if (listener != null) {
                    switch (evt.type) {
                        case MSG_W:
                            listener.onWaiting(evt.expressionPkg);
                            break;
                        case MSG_D:
                            listener.onDownloading(evt.expressionPkg,evt.p);
                            break;
                        case MSG_E:
                            listener.onError(evt.expressionPkg,evt.error);
                            break;
                        case MSG_C:
                            listener.onComplete(evt.expressionPkg);
                            break;
                        case MSG_CC:
                            listener.onCancel(evt.expressionPkg);
                            break;
                        case MSG_P:
                            listener.onPaused(evt.expressionPkg);
                            break;
                        default:
                            break;
                    }
                }
                
            }
        }
    }
    
    /**
     * Registers itself with MsgBus on construction; onEventBackgroundThread hands each event to
     * whenEventBackground, which the controller overrides to notify background listeners.
     */
    abstract static class BackThreadEventRecObject {
        public BackThreadEventRecObject() {
            MsgBus.register(this);
        }
        
        void destroy(){
            MsgBus.unregister(this);
        }
        
        public void onEventBackgroundThread(PrepareEvent event) {
            whenEventBackground(event);
        }
        
        abstract void whenEventBackground(PrepareEvent event);
    }
    
    /**
     * Mirrors the background receiver, but the controller's override notifies the main-thread
     * listener map.
     */
    abstract static class MainThreadEventRecObject {
        public MainThreadEventRecObject() {
            MsgBus.register(this);
        }
        
        void destroy(){
            MsgBus.unregister(this);
        }
        
        public void onEventMainThread(PrepareEvent event) {
            whenEventMain(event);
        }
        
        abstract void whenEventMain(PrepareEvent event);
    }
    
    /**
     * p is set only for downloading, error only for error, and remove only by the cancel, complete
     * and error notifiers. Every other event leaves remove false, so its listeners stay
     * registered.
     */
    public static final class PrepareEvent extends MsgRoot{
        int type;
        String key;
        ExpressionPkg expressionPkg;
        int p;
        ExpressionPkgDownloadUnzipError error;
        boolean remove;
    }
}
