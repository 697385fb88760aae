/*
 * Logs one info line per step: step "a" with args x and y gives "a,x,y".
 */
package com.taobao.alimama.utils;

import android.text.TextUtils;

import com.taobao.tao.log.TLog;

/**
 * 广告链路的关键步骤日志
 */
public class KeySteps {

    public static void mark(String step, String... args) {
        TLog.logi("AlimamaSdk", "KeySteps", step + (args == null || args.length == 0 ? "" : "," + TextUtils.join(",", args)));
    }
}
