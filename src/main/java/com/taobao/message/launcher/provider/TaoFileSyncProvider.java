/*
 * Carries out file upload for the message kit: it checks connectivity, picks an upload code from
 * the file type, and passes the request to FileUploadBusiness. The upload library's callbacks are
 * turned into FileUpdateListener calls, and the listener may be null. Download is declared but
 * performs no work here.
 */
package com.taobao.message.launcher.provider;

import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.listener.FileDownloadListener;
import com.taobao.message.kit.provider.listener.FileUpdateListener;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.upload.FileUploadBusiness;

import java.util.Map;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class TaoFileSyncProvider implements FileSyncProvider {
    private static final String TAG = "TaoFileSyncProvider";
    public static final String UPLOAD_CODE_MEDIA = "amp";
    public static final String UPLOAD_CODE_IM_DEBUG_OSS = "amp-img";
    public static final String UPLOAD_CODE_IM_OSS = "amp-img-oss";
    private FileUploadBusiness fileUploadBusiness = new FileUploadBusiness();

    /**
     * @param fileUploadType     上传类型，视频走OSS上传code
     * @param uploadFilePath     文件地址
     * @param fileUpdateListener 回调
     */
    @Override
    public void uploadFile(final FileUploadType fileUploadType, final String uploadFilePath, final FileUpdateListener fileUpdateListener, Map<String, Object> config) {
        // Fails fast when offline, with error code "100", so no upload request is made without a
        // network.
        if(!NetworkUtil.isNetworkAvailable(Env.getApplication().getApplicationContext())){
            if(fileUpdateListener!=null) {
                fileUpdateListener.onError("100", "network is not available");
            }
            return;
        }
        // Video uploads use the OSS code; every other type uses the media code. The config map is
        // not read.
        String code = UPLOAD_CODE_MEDIA;
        if(FileUploadType.UPLOAD_TYPE_VIDEO == fileUploadType){
            code = UPLOAD_CODE_IM_OSS;
        }

        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "begin uploadFile(" + uploadFilePath + "," + code);
        }

        fileUploadBusiness.uploadFile(code, uploadFilePath, new FileUploadBaseListener() {
            @Override
            public void onError(String errType, String retCode, String retDesc) {
                MessageLog.e(TAG, "uploadFile.onError(" + errType + "," + retCode + "," + retDesc + ")");
                if(null != fileUpdateListener){
                    fileUpdateListener.onError(retCode,retDesc);
                }
            }

            @Override
            public void onFinish(UploadFileInfo fileInfo, String url) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "uploadFile.onFinish(" + fileInfo + "," + url + ")");
                }
                if(null != fileUpdateListener){
                    fileUpdateListener.onFinish(url);
                }
            }

            @Override
            public void onProgress(int progress) {
                if(null != fileUpdateListener){
                    fileUpdateListener.onProgress(progress);
                }
            }

            @Override
            public void onError(String stat, String uploadStat) {
                MessageLog.e(TAG, "uploadFile.onError(" + stat + "," + uploadStat + ")");
            }

            @Override
            public void onFinish(String pageName) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "uploadFile.onFinish(" + pageName + ")");
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    @Override
    public void downloadFile(String url, String path, FileDownloadListener downloadListener, Map<String, Object> config) {

    }

}
