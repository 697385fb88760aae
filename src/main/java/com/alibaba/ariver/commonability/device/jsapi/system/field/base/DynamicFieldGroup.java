package com.alibaba.ariver.commonability.device.jsapi.system.field.base;

import android.content.Context;

/**
 * 动态属性管理
 *
 */
public abstract class DynamicFieldGroup implements FieldGroup {

    /**
     * Does nothing by default; subclasses override only if they hold resources.
     */
    @Override
    public void onCreate(Context context) {
        // do nothings by default.
    }

    @Override
    public void onRelease(Context context) {
        // do nothings by default.
    }
}
