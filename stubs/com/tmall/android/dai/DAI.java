// Stand-in for the on-device AI (DAI) SDK: no model runtime is carried here, so no model is registered and a compute request reports an empty result.
package com.tmall.android.dai;

import java.util.Map;

public class DAI {

    /** The registered model of that name; no model is registered in this build. */
    public static Object getRegisteredModel(String modelName) {
        return null;
    }

    /** Runs a model on the given inputs; with no model runtime the callback gets an empty result. */
    public static void runCompute(String modelName, Map<String, Object> inputs, DAICallback callback) {
        if (callback != null) {
            callback.onResult(null);
        }
    }
}
