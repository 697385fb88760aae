/*
 * Reports a failed video import as an AppMonitor alarm under fixed page and point names.
 */
package com.taobao.taopai.utils;

import com.alibaba.mtl.appmonitor.AppMonitor;

public class TPAppMonitorUtil {

    public static void commitImportFailure(String arg, String errorCode, String errorMsg){
        AppMonitor.Alarm.commitFail("Page_TaoPai", "Video_Import", arg,
                errorCode, errorMsg);
    }

}
