/*
 * Uploads a log file for a Context, described by a string info map.
 */
package com.taobao.windmill.service;

import android.content.Context;

import java.util.Map;

public interface IWMLUploadLogService {
    void uploadLogFile(Context context, Map<String, String> info);
}
