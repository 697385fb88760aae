/*
 * Handles the result of one chunk upload signed with signToken, and decides on each error whether
 * to retry. Code 410 records a token failure and retries through the parent's retry. Codes 997 and
 * 205 run the upload again, sharing one retryCount. Other codes, and 997 once its retries are used
 * up, raise a failure alarm, are checked for DNS and SSL message patterns, and are passed to the
 * parent's onError.
 */
package com.alibaba.mobileim.upload;

import com.alibaba.mobileim.account.token.HttpWebTokenCallback;
import com.alibaba.mobileim.common.WxConstant;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;

import java.io.File;
import java.util.Map;

public class UploadChunkFileCallbackWithRetry extends HttpWebTokenCallback {
    private static final String TAG = "UploadWithRetry";
    private int retryCount;
    private ChunkPosition chunkPosition;
    private String mUrl;
    private File mFile;
    private Map<String, String> mParams;

    public UploadChunkFileCallbackWithRetry(String account, String url, File file,
                                            Map<String, String> params,
                                            ChunkPosition position, IWxCallback callback) {
        super(account, WxConstant.WXAppTokenType.signToken, callback);
        chunkPosition = position;
        this.mUrl = url;
        this.mFile = file;
        this.mParams = params;
    }

    public void onError(int errCode, String e) {
        if (errCode == 410) {// token过期
            FileUploadPointer.getInstance().pointToken();
            super.retry();
            WxLog.d(TAG + UploadManager.TAG, "token expiress, start retry.");
            return;
        } else if (errCode == 997) { 
        	  // The post-increment allows three re-runs: counts 0, 1 and 2 retry, and the fourth
        	  // 997 falls through to failure reporting.
        	  if(retryCount++ < 3) {
                  WxLog.w(TAG + UploadManager.TAG,"reconnect for " + retryCount);
                  execute();
                  return;
              }  
            
         } else if (errCode == 205) {
              WxLog.d(TAG + UploadManager.TAG, "code >> " + errCode + "info >> " + e);
              // Re-runs while the shared count is below 3, and returns in every case, so a 205
              // never reaches super.onError.
              if(retryCount ++  < 3){
                  execute();
              }
              return;
         }
    	WxLog.d(TAG + UploadManager.TAG, "code >> " + errCode + "info >> " + e);
    	WxLog.d("imagecky", "code >> " + errCode + "info >> " + e);
    	// Uses the literal module and point names that UploadContants defines as MONITOR_MODULE
    	// and MONITOR_POINT_UPLOAD_SUCEESS_RATIO.
    	AppMonitorWrapper.alarmCommitFail("FileUpload", "uploadSuccessRatio", "", "");
    	FileUploadPointer.getInstance().pointDNS(e);
    	FileUploadPointer.getInstance().pointSSL(e);
        super.onError(errCode, e);
    }

    protected byte[] execute() {
        // Each call builds a new FileChunkUpload with this object as its callback, so a retry's
        // errors come back here and count against the same retryCount.
        return new FileChunkUpload(mAccount, mUrl, mFile, mParams, chunkPosition, this).upload();
    }

    protected String getURL() {
        return mUrl;
    }

}
