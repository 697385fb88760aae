/*
 * Wraps a single mtop file upload, recording one upload counter and one "uploadImg" tracking event
 * carrying the file path before handing the path, scenario and listener to FileUploadMgr.
 */
package com.taobao.message.init.upload;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.statistic.TBS;

import java.util.Properties;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

/**
 * @ClassName: FileUploadBusiness
 * @Description: mtop文件上传接口封装
 */

public class FileUploadBusiness {

    private String TAG = "FileUploadBusiness";

    public final static String APP_MONITOR_TAG = "amp";
    public final static String UPLOAD_IMG = "uploadImg";
    /**
     * 上传文件
     *
     * @param scenirio
     * @param filePath
     * @param baseListener
     */
    public void uploadFile(String scenirio, String filePath, FileUploadBaseListener baseListener) {
        // The counter and tracking event are committed before the upload starts, so they count
        // attempts, not successful uploads.
        AppMonitor.Counter.commit(APP_MONITOR_TAG,UPLOAD_IMG,1.0);
        Properties properties = new Properties();
        // Properties is a Hashtable and rejects null values, so a null path is recorded as an
        // empty string.
        properties.put("filePath",filePath==null?"":filePath);
        TBS.Ext.commitEvent(UPLOAD_IMG, properties);

        // The path and scenario go into an UploadFileInfo, which is passed with the listener and a
        // false flag to FileUploadMgr.
        UploadFileInfo uploadFileInfo = new UploadFileInfo();
        uploadFileInfo.a(filePath);
        uploadFileInfo.b(scenirio);
        FileUploadMgr.a().a(uploadFileInfo, baseListener,false);
    }
}
