/*
 * A process-wide singleton that keeps ACCS callbacks in a copy-on-write list and passes each
 * connection change to them in order.
 */
package com.taobao.message.kit.util;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把 ACCS 连接状态分发给登记的回调；回调可在回调中把自己移除
 */
public class AccsCallbackManager {

    private static final AccsCallbackManager sInstance = new AccsCallbackManager();

    /**
     * Dispatch iterates over a snapshot. A callback that removes itself, or adds another, during
     * dispatch causes no exception, and the change takes effect from the next dispatch.
     */
    private final CopyOnWriteArrayList<AccsCallBack> callBacks = new CopyOnWriteArrayList<>();

    public static AccsCallbackManager getInstance() {
        return sInstance;
    }

    public void addAccsCallBack(AccsCallBack callBack) {
        if (callBack != null) {
            // addIfAbsent keeps each callback only once; a null callback is dropped.
            callBacks.addIfAbsent(callBack);
        }
    }

    public void removeCallBack(AccsCallBack callBack) {
        callBacks.remove(callBack);
    }

    public void onCallBackData(AccsCallBack.ConnectInfo connectInfo) {
        for (AccsCallBack callBack : callBacks) {
            callBack.onConnectChange(connectInfo);
        }
    }
}
