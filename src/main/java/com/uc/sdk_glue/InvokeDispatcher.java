/*
 * Process-wide dispatcher for numbered invoke calls: only type 101 with exactly one argument has
 * an effect, storing that argument as the delegate InvokeObject. Every call returns null.
 */
package com.uc.sdk_glue;

import com.uc.webview.export.internal.interfaces.InvokeObject;

import java.util.Arrays;

public class InvokeDispatcher implements InvokeObject {
    private static String TAG = "d";

    public static InvokeDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Replaced by each valid type-101 call; an argument that is not an InvokeObject throws
     * ClassCastException.
     */
    InvokeObject delegate;

    @Override
    public Object invoke(int type, Object[] params) {
        new StringBuilder("invoke.case.id: ").append(type).append(" params: ").append(Arrays.toString(params));
        switch (type) {
            case 101: {
                if (params != null) {
                    if (params.length == 1) {
                        delegate = (InvokeObject) params[0];
                    }
                }
            }
            default:
                break;
        }
        return null;
    }


    static final class InstanceHolder {
        static final InvokeDispatcher INSTANCE = new InvokeDispatcher();
    }
}
