/*
 * Wraps one reflected bridge method and calls it with a parameter map and an invoke context. The
 * call runs either directly on the calling thread or is posted to the UI thread through
 * WMLRuntime, and an optional callback runs afterwards.
 */
package com.taobao.windmill.rt.module.base;

import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.rt.runtime.WMLRuntime;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class JSMethodInvoker {

    private Method mTarget;
    private boolean mUiThread;

    public JSMethodInvoker(Method target) {
        this(target, false);
    }

    public JSMethodInvoker(Method target, boolean uiThread) {
        mTarget = target;
        mUiThread = uiThread;
    }

    public Object invoke(final Object receiver, final Map<String, Object> params, final JSInvokeContext invokeContext, final Runnable callback) throws InvocationTargetException, IllegalAccessException {
        if (mUiThread) {
            // On the UI path this method returns null at once. Exceptions are printed and
            // swallowed, and the callback is skipped if the target throws.
            WMLRuntime.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mTarget.invoke(receiver, params, invokeContext);
                        if (callback != null) {
                            callback.run();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return null;
        } else {
            // On this path reflection exceptions reach the caller, and the callback runs only
            // after the target returns normally.
            Object result = mTarget.invoke(receiver, params, invokeContext);

            if (callback != null) {
                callback.run();
            }

            return result;
        }
    }

    public boolean isRunOnUiThread() {
        return mUiThread;
    }
}
