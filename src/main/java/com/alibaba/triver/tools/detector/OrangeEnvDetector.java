/*
 * Checks that Orange has been initialized by using reflection to read the private mContext field
 * of OrangeConfigImpl from the OrangeConfig singleton. A non-null context gives SUCCESS and null
 * gives FAIL_INIT.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

import com.taobao.orange.OrangeConfig;

import java.lang.reflect.Field;

public class OrangeEnvDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {
        try {
            Class<?> cls = Class.forName("com.taobao.orange.OrangeConfigImpl");
            Field mContext = cls.getDeclaredField("mContext");
            mContext.setAccessible(true);
            // Field.get throws IllegalArgumentException if getInstance() returns an object that is
            // not an OrangeConfigImpl. So that case ends in the FAIL_EMPTY branch, like a class or
            // field that cannot be found.
            Context instance = (Context) mContext.get(OrangeConfig.getInstance());
            if (instance != null) {
                result.code = "SUCCESS";
            } else {
                result.code = "FAIL_INIT";
                result.message = "orange未初始化";
            }
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "orange未接入";
        }
    }

    @Override
    public Result getResult() {

        result.tag = "orangeSDK";
        result.type = Type.COREENV;

        return result;
    }
}
