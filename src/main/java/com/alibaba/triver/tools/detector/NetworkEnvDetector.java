/*
 * Reads the mInit flag of the network SDK's SessionCenter by reflection and reports SUCCESS when
 * it is true and FAIL_INIT when it is false.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

import java.lang.reflect.Field;

public class NetworkEnvDetector implements Detector {

    private Result result = new Result();
    @Override
    public void detect(Context context) {
        try {
            Class c = Class.forName("anet.channel.SessionCenter");
            Field field = c.getDeclaredField("mInit");
            field.setAccessible(true);
            boolean b = field.getBoolean(c);
            if (!b) {
                result.code = "FAIL_INIT";
                result.message = "networksdk未正常初始化";
            } else {
                result.code = "SUCCESS";
            }
        } catch (Throwable e) {
            // Any failure, whether the class or the field is missing or cannot be read, is
            // reported as FAIL_EMPTY, so a renamed field looks the same as an absent SDK.
            result.code = "FAIL_EMPTY";
            result.message = "networksdk未接入";
        }
    }

    @Override
    public Result getResult() {
        result.type = Type.COREENV;
        result.tag = "networkSDK";
        return result;
    }
}
