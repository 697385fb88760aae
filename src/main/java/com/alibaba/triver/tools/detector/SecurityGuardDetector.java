/*
 * Checks that three classes can all be loaded, in this order: a SecurityGuardManager class,
 * ISecurityBodyPageTrack and IAVMPSoftCertComponent. The first one that is missing stops detect
 * with FAIL_EMPTY and its own message. SUCCESS is set only when all three are found.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

public class SecurityGuardDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {

        try {
            Class.forName("com.taobao.wireless.security.sdk.SecurityGuardManager");
        } catch (Throwable e) {
            // Either of the two SecurityGuardManager packages satisfies the first check, and
            // detect returns only when both lookups fail.
            try {
                Class.forName("com.alibaba.wireless.security.open.SecurityGuardManager");
            } catch (Throwable throwable) {
                result.code = "FAIL_EMPTY";
                result.message = "无线保镖未接入";
                return;
            }
        }


        try {
            Class.forName("com.alibaba.wireless.security.open.securitybodysdk.ISecurityBodyPageTrack");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "核身SDK未接入";
            return;
        }

        try {
            Class.forName("com.alibaba.wireless.security.open.avmp.IAVMPSoftCertComponent");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "avmp未接入";
            return;
        }

        result.code = "SUCCESS";
    }

    @Override
    public Result getResult() {

        result.tag = "无线保镖";
        result.type = Type.CORESDK;

        return result;

    }
}
