/*
 * Reports whether the class anetwork.channel.degrade.DegradableNetwork can be loaded by name, as a
 * core SDK check tagged networkSDK. detect sets the code and message, and getResult adds the tag
 * and type to the same Result object.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

public class NetworkSDKDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {

        try {
            Class.forName("anetwork.channel.degrade.DegradableNetwork");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "networksdk未接入";
            return;
        }

        // Reached only when the class lookup above threw nothing.
        result.code = "SUCCESS";
    }

    @Override
    public Result getResult() {
        result.tag = "networkSDK";
        result.type = Type.CORESDK;

        return result;
    }
}
