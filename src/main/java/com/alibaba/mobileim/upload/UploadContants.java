/*
 * Module and point names for upload monitoring: the upload counter, success-ratio alarm, segment
 * and total time stats, and failure reasons.
 */
package com.alibaba.mobileim.upload;

public class UploadContants {
	
	public final static String MONITOR_MODULE = "FileUpload";
	public final static String MONITOR_POINT_UPLOAD_TIME = "uploadTime";
	public final static String MONITOR_POINT_UPLOAD_SUCEESS_RATIO = "uploadSuccessRatio";
	public final static String MONITOR_POINT_UPLOAD_COSTTIME = "uploadCostTime";
	public final static String MONITOR_POINT_UPLOAD_TOTALTIME = "uploadTotalTime";
	public final static String MONITOR_POINT_UPLOAD_FAIL_REASON = "uploadFailReason";
}
