/*
 * Reports EGL and OpenGL ES device descriptions as fastjson-serialized JSON through
 * DeviceReportSupport, so each one is sent only when its stored marker changes.
 */
package com.taobao.tixel.tracking.android;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.retrovk.opengl.EGLDescription;
import com.taobao.retrovk.opengl.GraphicsDeviceDescription;
import com.taobao.taopai.tracking.Tracker;

public class GraphicsDeviceReportSupport {
    public static void reportEgl(
        @NonNull Context context,
        @NonNull Tracker tracker,
        @NonNull EGLDescription eglDescription) {
        DeviceReportSupport.report(context, tracker, "EGL", () -> {
            return JSON.toJSONString(eglDescription);
        });
    }

    public static void reportGraphicsDevice(
        @NonNull Context context,
        @NonNull Tracker tracker,
        @NonNull GraphicsDeviceDescription description) {
        // Keyed per GLES major/minor version and marked with the description's version string, so
        // a change of that string under the same major/minor sends the report again.
        DeviceReportSupport.reportOnce(context, tracker, glesVersionKey(description.majorVersion, description.minorVersion), description.version, () -> {
            return JSON.toJSONString(description);
        });
    }

    /**
     * Builds the preference and event key, e.g. major 3 and minor 2 give "OPENGL_ES_3_2".
     */
    private static String glesVersionKey(int major, int minor) {
        StringBuilder b = new StringBuilder();
        b.append("OPENGL_ES");
        b.append('_');
        b.append(major);
        b.append('_');
        b.append(minor);
        return b.toString();
    }
}
