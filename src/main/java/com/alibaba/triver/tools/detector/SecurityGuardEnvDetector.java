/*
 * Decides whether the security guard SDK is initialized by looking in two SecurityGuardManager
 * classes, one after the other. In each it seeks a declared field typed as that package's
 * IInitializeComponent that holds a non-null value, and the first such value returns SUCCESS at
 * once. An exception in either block sets code and message only for the moment, because control
 * always falls through to the final FAIL_INIT assignment. So detect ends with either SUCCESS or
 * FAIL_INIT.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;

import java.lang.reflect.Field;

public class SecurityGuardEnvDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {

        try {
            Class<?> cls = Class.forName("com.taobao.wireless.security.sdk.SecurityGuardManager");
            Field[] fields = cls.getDeclaredFields();

            if (fields != null) {
                for (Field field : fields) {
                    if ("com.taobao.wireless.security.sdk.initialize.IInitializeComponent".equals(field.getType().getName())) {
                        field.setAccessible(true);
                        // The Class object is passed as the target. Field.get ignores it for a
                        // static field, while a non-static field makes the call throw, which lands
                        // in the catch below.
                        IInitializeComponent instance = (IInitializeComponent)field.get(cls);
                        if (instance != null) {
                            result.code = "SUCCESS";
                            return;
                        }
                    }
                }
            }

        } catch (Throwable e) {
            result.code = "Exception";
            result.message = e.getMessage();
        }

        try {
            Class<?> cls = Class.forName("com.alibaba.wireless.security.open.SecurityGuardManager");
            Field[] fields = cls.getDeclaredFields();

            if (fields != null) {
                for (Field field : fields) {
                    if ("com.alibaba.wireless.security.open.initialize.IInitializeComponent".equals(field.getType().getName())) {
                        field.setAccessible(true);
                        com.alibaba.wireless.security.open.initialize.IInitializeComponent instance = (com.alibaba.wireless.security.open.initialize.IInitializeComponent)field.get(cls);
                        if (instance != null) {
                            result.code = "SUCCESS";
                            return;
                        }
                    }
                }
            }

        } catch (Throwable e) {
            result.code = "Exception";
            result.message = e.getMessage();
        }

        // Overwrites any Exception code and message set by the blocks above.
        result.code = "FAIL_INIT";
        result.message = "无线保镖未正常初始化";
    }

    @Override
    public Result getResult() {
        result.tag = "无线保镖";
        result.type = Type.COREENV;

        return result;
    }
}
