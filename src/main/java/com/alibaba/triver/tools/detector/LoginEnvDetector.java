/*
 * Decides whether the login SDK has a session, first by reading Login.session directly and then by
 * reading the static session field by reflection. A non-null session gives SUCCESS, a null one
 * FAIL_UNINIT, and a reflection failure FAIL_EXCEPTION.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

import com.taobao.login4android.Login;
import com.taobao.login4android.session.ISession;

import java.lang.reflect.Field;

public class LoginEnvDetector implements Detector{

    private Result result = new Result();
    @Override
    public void detect(Context context) {
        try {
            // Errors here are swallowed, and a null session also falls through, so both cases go
            // on to the reflective check.
            if (Login.session != null) {
                result.code = "SUCCESS";
                return;
            }
        } catch (Throwable e) {
        }

        try {
            Class cls = Class.forName("com.taobao.login4android.api.Login");
            Field field = cls.getDeclaredField("session");
            field.setAccessible(true);
            // A value that is not an ISession throws ClassCastException and ends in
            // FAIL_EXCEPTION.
            ISession s = (ISession) field.get(cls);
            if (s == null) {
                result.code = "FAIL_UNINIT";
                result.message = "统一登录sdk未正常初始化";
                return;
            } else {
                result.code = "SUCCESS";
            }
        } catch (Throwable e) {
            result.code = "FAIL_EXCEPTION";
            result.message = e.getMessage();
        }
    }

    @Override
    public Result getResult() {
        result.tag = "统一登录SDK";
        result.type = Type.COREENV;
        return result;
    }
}
