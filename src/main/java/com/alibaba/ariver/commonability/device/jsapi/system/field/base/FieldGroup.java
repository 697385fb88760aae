/*
 * Contract for a group of named fields: it lists its names, has create and release hooks, and
 * writes its values into a map.
 */
package com.alibaba.ariver.commonability.device.jsapi.system.field.base;

import android.content.Context;

import com.alibaba.ariver.app.api.App;

import java.util.List;
import java.util.Map;

/**
 * Field组
 *
 */
public interface FieldGroup {

    List<String> getFieldNames();

    void onCreate(Context context);

    void onRelease(Context context);

    void putFieldValues(Context context, App app, Map<String, Object> map);
}
