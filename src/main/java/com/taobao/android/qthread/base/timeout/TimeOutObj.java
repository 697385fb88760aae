/*
 * A timeout entry holding a unique id and an absolute System.nanoTime expiry, which TimeOutChecker
 * orders, fires through onTimeOut and then resets via release.
 */
package com.taobao.android.qthread.base.timeout;

import com.taobao.android.qthread.base.UniqueItem;
import com.taobao.android.qthread.debug.Debug;

public class TimeOutObj extends UniqueItem {

    private long expireTime = 0L;

    protected TimeOutObj(long uniqueId) {
        super();
        Debug.recordObjStart(getClass().getSimpleName());
        setUniqueId(uniqueId);
    }

    protected void resetState() {
        resetUniqueId();
        expireTime = 0L;
    }

    long getExpireTime() {
        return expireTime;
    }

    public final void release() {
        resetState();
    }

    public void setTimeOut(long timeOut) {
        long now = System.nanoTime();
        // timeOut is in seconds: setTimeOut(3) gives now plus 3000000000 ns.
        this.expireTime = now + timeOut * 1000 * 1000 * 1000;
    }

    protected void onTimeOut() {

    }
}
