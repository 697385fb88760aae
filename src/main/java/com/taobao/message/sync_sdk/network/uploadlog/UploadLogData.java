/*
 * Serializable log record with public string fields. The type field holds TYPE_ACCS ("1") or
 * TYPE_SYNC ("2"). The manager fills dataId for the first, and syncId plus an optional error for
 * the second.
 */
package com.taobao.message.sync_sdk.network.uploadlog;

import java.io.Serializable;

public class UploadLogData implements Serializable {
    public String dataId;
    public String syncId;
    public String error;
    public String type;
    public String ext;

    public static final String TYPE_ACCS = "1";
    public static final String TYPE_SYNC = "2";
}
