/*
 * Declares string constants for a monitor module and its monitor points: upload cost time, upload
 * time, total time, success ratio and failure reason.
 */
package com.taobao.message.chat.component.expression.oldwangxin.upload.upload;

/**
 * 上传中间层常量定义
 */

public class UploadContants {

    public static final String MONITOR_MODULE = "FileUpload";
    public static final String MONITOR_POINT_UPLOAD_COSTTIME = "uploadCostTime";
    public static final String MONITOR_POINT_UPLOAD_TIME = "uploadTime";
    public static final String MONITOR_POINT_UPLOAD_TOTALTIME = "uploadTotalTime";
    public static final String MONITOR_POINT_UPLOAD_SUCEESS_RATIO = "uploadSuccessRatio";
    public static final String MONITOR_POINT_UPLOAD_FAIL_REASON = "uploadFailReason";

}
