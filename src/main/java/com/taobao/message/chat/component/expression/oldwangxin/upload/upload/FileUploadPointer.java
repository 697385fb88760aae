/*
 * Reports file upload statistics to AppMonitorWrapper under the "FileUpload" module through one
 * shared instance. Failure reasons go to the "uploadFailReason" stat as six measures, one per name
 * in measureName; each failure method sends "1" at its own position and "0" elsewhere, and some
 * send only when a message, path or exception text contains a given marker. The other methods
 * report segment and total upload times, an upload counter and a success alarm.
 */
package com.taobao.message.chat.component.expression.oldwangxin.upload.upload;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;

import java.io.File;

public class FileUploadPointer {

    private String[] dimensionName = {"UploadFail"};
    private String[] dimensionValue = {"UploadFail"};
    /**
     * The position of each name must match the position of "1" in the value arrays built by the
     * methods below; the same three arrays are passed on every failure call.
     */
    private String[] measureName = {"ENOSPC", "DNS", "token", "devNull", "ENOTDIR", "handshake"};

    private static FileUploadPointer instance = new FileUploadPointer();

    private FileUploadPointer(){}

    public static FileUploadPointer getInstance() {
        return instance;
    }

    public void pointDNS(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // Only this resolver message, trailing space included, counts as a DNS failure; any
            // other message sends nothing.
            if (msg.contains("No address associated with hostname ")) {
                String[] measureValue = {"0", "1", "0", "0", "0", "0"};
                AppMonitorWrapper.statCommit("FileUpload", "uploadFailReason", dimensionName, dimensionValue, measureName, measureValue);
            }
        }
    }

    public void pointDevNull(File file) {
        if (file != null && !TextUtils.isEmpty(file.getAbsolutePath())) {
               // Counts under "devNull" (index 3) only when the path contains "dev/null/" with the
               // trailing slash.
               if (file.getAbsolutePath().contains("dev/null/")) {
                   String[] measureValue = {"0", "0", "0", "1", "0", "0"};
                   AppMonitorWrapper.statCommit("FileUpload", "uploadFailReason", dimensionName, dimensionValue, measureName, measureValue);
               }
        }
    }

    public void pointENOSPC(Exception exception) {
        if (exception != null && !TextUtils.isEmpty(exception.getMessage())) {
            if (exception.getMessage().contains("ENOSPC")) {
                String[] measureValue = {"1", "0", "0", "0", "0", "0"};
                AppMonitorWrapper.statCommit("FileUpload", "uploadFailReason", dimensionName, dimensionValue, measureName, measureValue);
            }
        }
    }

    public void pointENOTDIR() {
        String[] measureValue = {"0", "0", "0", "0", "1", "0"};
        AppMonitorWrapper.statCommit("FileUpload", "uploadFailReason", dimensionName, dimensionValue, measureName, measureValue);
    }

    public void pointSSL(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // A connection reset is counted under the "handshake" measure (index 5).
            if (msg.contains("Connection reset by peer")) {
                String[] measureValue = {"0", "0", "0", "0", "0", "1"};
                AppMonitorWrapper.statCommit("FileUpload", "uploadFailReason", dimensionName, dimensionValue, measureName, measureValue);
            }
        }
    }

    public void pointToken() {
        String[] measureValue = {"0", "0", "1", "0", "0", "0"};
        AppMonitorWrapper.statCommit("FileUpload", "uploadFailReason", dimensionName, dimensionValue, measureName, measureValue);
    }

    public void pointUploadCount() {
        AppMonitorWrapper.counterCommit("FileUpload", "uploadTime", 1.0);
    }

    /**
     * Numbers become strings by concatenation, so a costTime of 120 is sent as "120".
     */
    public void pointUploadSegmentTime(long costTime, long segmentSize, String isLast, String FileKey) {
        AppMonitorWrapper.statCommit("FileUpload",
                "uploadCostTime",
                new String[]{"Upload"},
                new String[]{"upload"},
                new String[]{"uploadCostTime", "segmentSize", "isLast", "fileId"},
                new String[]{costTime + "", segmentSize + "", isLast, FileKey});
    }

    public void pointUploadSuccess() {
        AppMonitorWrapper.alarmCommitSuccess("FileUpload", "uploadSuccessRatio");
    }

    public void pointUploadTotaltime(long fileSize, long totalTime) {
        AppMonitorWrapper.statCommit("FileUpload",
                "uploadTotalTime",
                new String[]{"UploadTotal"},
                new String[]{"UploadTotal"},
                new String[]{"fileSize", "totalTime"},
                new String[]{fileSize + "", totalTime + ""});
    }

    /**
     * Same stat as pointDevNull(File), but sent without checking any path.
     */
    public void pointDevNull() {
        String[] measureValue = {"0", "0", "0", "1", "0", "0"};
        AppMonitorWrapper.statCommit("FileUpload", "uploadFailReason", dimensionName, dimensionValue, measureName, measureValue);
    }
}
