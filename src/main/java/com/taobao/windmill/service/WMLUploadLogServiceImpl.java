/*
 * Uploads the log file with TLogFileUploader, always with the fixed level "ERROR" and type
 * "mini_app_log". The caller's context and params are passed through unchanged.
 */
package com.taobao.windmill.service;

import android.content.Context;

import com.taobao.tlog.adapter.TLogFileUploader;

import java.util.Map;

public class WMLUploadLogServiceImpl implements IWMLUploadLogService {
    @Override
    public void uploadLogFile(Context context, Map<String, String> params){
        TLogFileUploader.uploadLogFile(context,"ERROR", "mini_app_log" , params);
    }
}
