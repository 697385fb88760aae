/*
 * Reports the app instance type value as the single cached field, platformType.
 */
package com.alibaba.ariver.commonability.device.jsapi.system.field.group;

import android.content.Context;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.commonability.device.jsapi.system.field.base.StaticFieldGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppPropFieldGroup extends StaticFieldGroup {

    private static final String PLATFORM_TYPE = "platformType";

    @Override
    public List<String> getFieldNames() {
        List<String> list = new ArrayList<>();
        list.add(PLATFORM_TYPE);
        return list;
    }

    @Override
    protected void putStaticValues(Context context, App app, Map<String, Object> values) {

        // With no app nothing is added, so the cache stays empty and the next call tries again.
        if (app == null) {
            return;
        }

        values.put(PLATFORM_TYPE, app.getInstanceType().getValue());
    }

}
