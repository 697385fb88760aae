/*
 * Clears references that the input method manager keeps to views of a context being torn down. The
 * public entry picks a vendor-specific path from the device manufacturer. Both paths use
 * reflection on hidden manager fields and clear a field only when it holds a View whose context is
 * the same object as the target. Any error in either path is caught and logged, so it does not
 * reach the caller.
 */
package com.taobao.message.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.taobao.message.kit.util.MessageLog;

import java.lang.reflect.Field;

public class ActivityLeakSolution {
    private static final String TAG = "ActivityLeakSolution";
    private static final String HUAWEI = "HUAWEI";

    private static boolean isHWPhone() {
        // Exact, case-sensitive match on the manufacturer string; any other spelling takes the
        // generic path.
        return Build.MANUFACTURER.equals(HUAWEI);
    }

    public static void fixAdapterInputMethodManagerLeak(Context destContext) {
        try {
            if (isHWPhone()) {
                fixHWInputMethodManagerLeak(destContext);
            } else {
                fixInputMethodManagerLeak(destContext);
            }
        } catch (Throwable throwable) {
            MessageLog.e(TAG, throwable);
        }
    }

    private static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager)
                destContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm == null) {
            return;
        }

        // Fields are checked in this order. A missing field throws inside the loop, is printed,
        // and the next name is tried.
        String[] refs = new String[]{"mCurRootView", "mServedView",
                "mNextServedView"};
        Field f;
        Object obj = null;
        for (String ref : refs) {
            try {
                f = imm.getClass().getDeclaredField(ref);
                if (f != null) {
                    if (!f.isAccessible()) {
                        f.setAccessible(true);
                    }
                    obj = f.get(imm);
                    // Null or non-View values are skipped and the loop continues; only a View
                    // owned by another context ends it.
                    if (obj != null && obj instanceof View) {

                        View v = (View) obj;

                        if (v.getContext() == destContext) { // 被InputMethodManager持有引用的context是想要目标销毁的
                            f.set(imm, null);//置空变量
                        } else {
                            return;// 不是想要目标销毁的，不处理，也不再继续for循环
                        }

                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    private static void fixHWInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager)
                destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }

        // On this path only this single field is examined and cleared.
        String key = "mLastSrvView";
        try {
            //华为关键代码
            Field f = inputMethodManager.getClass().getDeclaredField(key);
            if (f != null) {
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                Object obj = f.get(inputMethodManager);//获取该对象属性对应的值
                if (obj != null && obj instanceof View) {
                    View view = (View) obj;
                    // Identity comparison, so a wrapper around the target context does not match
                    // and the field is left unchanged.
                    if (view.getContext() == destContext) {
                        f.set(inputMethodManager, null);//置空变量
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
