/*
 * Uses reflection to read the boolean field mInit of com.ut.mini.UTAnalytics and tell whether UT
 * analytics has been initialized. True gives SUCCESS and false gives FAIL_INIT.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

import java.lang.reflect.Field;

public class UserTrackEnvDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {
        try {
            Class<?> cls = Class.forName("com.ut.mini.UTAnalytics");
            Field mInit = cls.getDeclaredField("mInit");
            mInit.setAccessible(true);
            // getBoolean ignores its argument only for a static field. A missing class or field,
            // or a non-static field, throws here and is reported as Exception with its message.
            boolean isInit = mInit.getBoolean(cls);
            if (isInit) {
                result.code = "SUCCESS";
            } else {
                result.code = "FAIL_INIT";
                result.message = "UT未正常初始化";
            }
        } catch (Throwable e) {
            result.code = "Exception";
            result.message = e.getMessage();
        }

    }

    @Override
    public Result getResult() {

        result.tag = "ut-analytics";
        result.type = Type.COREENV;

        return result;
    }
}
