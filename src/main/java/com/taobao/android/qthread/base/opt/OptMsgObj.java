/*
 * A reusable message with an int code and three object slots, drawn from and returned to a shared
 * synchronized pool holding up to 20 instances. Callers obtain one, fill it, and recycle it when
 * done.
 */
package com.taobao.android.qthread.base.opt;

import android.support.v4.util.Pools;

import com.taobao.android.qthread.debug.Debug;

/**
 * describe : 操作的消息对象
 */

public class OptMsgObj {
    public Object arg1, arg2, arg3;
    public int what;

    private static Pools.SynchronizedPool<OptMsgObj> pool = new Pools.SynchronizedPool<>(20);
    private static boolean poolEnabled = true;

    private OptMsgObj() {
        Debug.recordObjStart(OptMsgObj.class.getSimpleName());
    }

    private void clear() {
        arg1 = arg2 = arg3 = null;
        // -1 marks a cleared object; obtain always overwrites what and all three args.
        what = -1;
    }

    public void recycle() {
        clear();
        if (poolEnabled) {
            // Releasing an instance that is already in the pool makes Pools throw
            // IllegalStateException. Once the pool holds 20, any extra instance is left to the
            // garbage collector.
            pool.release(this);
        }
    }

    public static OptMsgObj obtain(int what, Object object, Object object2) {
        return obtain(what, object, object2, null);
    }

    public static OptMsgObj obtain(int what, Object object, Object object2, Object object3) {
        Debug.traceBegin("MsgObject --acquire");
        OptMsgObj object1 = null;

        if (poolEnabled) {
            object1 = pool.acquire();
        }

        if (object1 == null) {
            object1 = new OptMsgObj();
        } else {
            Debug.recordObjEnd(OptMsgObj.class.getSimpleName());
        }

        object1.arg1 = object;
        object1.arg2 = object2;
        object1.arg3 = object3;
        object1.what = what;
        Debug.traceEnd();
        return object1;
    }
}
