/*
 * Carries an error code and an optional message for pool callbacks. Both obtain overloads take an
 * instance from a shared synchronized pool of up to 20 when pooling is enabled, and otherwise
 * construct a new one.
 */
package com.taobao.android.qthread.base;

import android.support.v4.util.Pools;

import com.taobao.android.qthread.debug.Debug;

/**
 * describe : 错误信息，方便定位问题
 */

public class ThreadPoolError {

    private int code;
    private String message;
    private static Pools.SynchronizedPool<ThreadPoolError> pool = new Pools.SynchronizedPool<>(20);
    private static boolean poolEnabled = true;

    public int getCode() {
        return code;
    }

    private ThreadPoolError() {
        Debug.recordObjStart(ThreadPoolError.class.getSimpleName());
    }

    public static ThreadPoolError obtain(int code) {
        Debug.traceBegin("ThreadPoolError --acquire");
        ThreadPoolError errObj = null;
        if (poolEnabled) {
            errObj = pool.acquire();
        }
        // A new instance records an object start in its constructor, while a reused one records an
        // end instead.
        if (errObj == null) {
            errObj = new ThreadPoolError();
        } else {
            Debug.recordObjEnd(ThreadPoolError.class.getSimpleName());
        }
        errObj.code = code;
        Debug.traceEnd();
        return errObj;
    }

    /**
     * PoolExecutor calls this with code 1 and the failing cause's message when a task ends with an
     * ExecutionException.
     */
    public static ThreadPoolError obtain(int code, String msg) {
        Debug.traceBegin("ThreadPoolError --acquire");
        ThreadPoolError errObj = null;
        if (poolEnabled) {
            errObj = pool.acquire();
        }
        if (errObj == null) {
            errObj = new ThreadPoolError();
        } else {
            Debug.recordObjEnd(ThreadPoolError.class.getSimpleName());
        }
        errObj.code = code;
        errObj.message = msg;
        Debug.traceEnd();
        return errObj;
    }

}
