/*
 * Caches field values that are computed once: onCreate makes an empty cache, the first
 * putFieldValues fills it through putStaticValues, and later calls copy it out. clearCache empties
 * it so the next call computes again.
 */
package com.alibaba.ariver.commonability.device.jsapi.system.field.base;

import android.content.Context;

import com.alibaba.ariver.app.api.App;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public abstract class StaticFieldGroup implements FieldGroup {

    /**
     * Shared cache for all calls. onCreate must run before clearCache or putFieldValues.
     */
    private volatile JSONObject mValues;

    private static JSONObject createJSONObject() {
        return new JSONObject();
    }

    @Override
    public void onCreate(Context context) {
        mValues = createJSONObject();
    }

    public void clearCache() {
        mValues.clear();
    }

    @Override
    public void onRelease(Context context) {

    }

    @Override
    public void putFieldValues(Context context, App app, Map<String, Object> values) {
        // An empty cache counts as not yet filled, so a subclass that adds nothing is asked again
        // on every call.
        if (mValues.isEmpty()) {
            putStaticValues(context, app, mValues);
        }

        values.putAll(mValues);
    }

    protected abstract void putStaticValues(Context context, App app, Map<String, Object> values);

}
