/*
 * Sends log records to a remote log service, fire-and-forget. Each entry point builds
 * UploadLogData records of one type and serializes the list to JSON into a
 * LogServiceUploadLogRequest. That request's API name is read from the remote API config under
 * "upload_log_service_api_key", and it goes out asynchronously on connection 1 with a null
 * callback, so no result or failure is handled here. Empty input returns before any config lookup
 * or request.
 */
package com.taobao.message.sync_sdk.network.uploadlog;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.network.ConnectionAdapterManager;

import java.util.ArrayList;
import java.util.List;

public class LogServiceUploadLogManager {

    /**
     * Sends a single record of type "1" carrying only dataId. A null or empty dataId sends
     * nothing.
     */
    public static void uploadAccs(String dataId) {
        if (TextUtils.isEmpty(dataId)) {
            return;
        }

        List<UploadLogData> dataList = new ArrayList<>();
        UploadLogData uploadLogData = new UploadLogData();
        uploadLogData.dataId = dataId;
        uploadLogData.type = UploadLogData.TYPE_ACCS;
        dataList.add(uploadLogData);

        String api = (String) ConfigManager.getInstance().getEnvParamsProvider().getRemoteApis().get("upload_log_service_api_key");
        LogServiceUploadLogRequest request = new LogServiceUploadLogRequest();
        request.setAPI_NAME(api);
        request.setLogList(JSON.toJSONString(dataList));

        // The null callback means the response is ignored.
        ConnectionAdapterManager.instance().getConnection(1).asyncRequest(request.toRequestMap(), null);
    }

    /**
     * 同步信令相关日志
     */
    public static void uploadSync(List<String> syncIdList, String error) {
        // A null or empty list sends nothing.
        if (syncIdList == null || syncIdList.isEmpty()) {
            return;
        }

        List<UploadLogData> dataList = new ArrayList<>();
        // One record per sync id, all sharing the same error. Duplicate ids yield duplicate
        // records.
        for (String syncId : syncIdList) {
            UploadLogData uploadLogData = new UploadLogData();
            uploadLogData.syncId = syncId;
            // An empty error leaves the field null, which fastjson omits. For example, ["s1","s2"]
            // with error "" send two records holding only syncId and type "2".
            if (!TextUtils.isEmpty(error)) {
                uploadLogData.error = error;
            }
            uploadLogData.type = UploadLogData.TYPE_SYNC;
            dataList.add(uploadLogData);
        }

        String api = (String) ConfigManager.getInstance().getEnvParamsProvider().getRemoteApis().get("upload_log_service_api_key");
        LogServiceUploadLogRequest request = new LogServiceUploadLogRequest();
        request.setAPI_NAME(api);
        request.setLogList(JSON.toJSONString(dataList));

        ConnectionAdapterManager.instance().getConnection(1).asyncRequest(request.toRequestMap(), null);
    }
}
