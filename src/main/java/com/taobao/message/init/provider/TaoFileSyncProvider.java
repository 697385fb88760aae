/*
 * Uploads files through FileUploadBusiness after first checking that the network is available. It
 * maps the kit's upload type to a business code and adapts the mtop upload callbacks to the kit's
 * FileUpdateListener. Callbacks reach a caller-supplied listener only when one was given, and
 * several mtop callbacks are only logged.
 */
package com.taobao.message.init.provider;

import com.taobao.message.init.upload.FileUploadBusiness;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.listener.FileDownloadListener;
import com.taobao.message.kit.provider.listener.FileUpdateListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.tao.Globals;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class TaoFileSyncProvider implements FileSyncProvider {
  private static final String TAG = "TaoFileSyncProvider";

  public static final String UPLOAD_CODE_IM_OSS="amp-img-oss";
  public static final String UPLOAD_CODE_MEDIA ="amp";
  public static final String UPLOAD_CODE_IM_DEBUG_OSS ="amp-img";

  /**
   * Created once per provider instance and reused for every upload.
   */
  private FileUploadBusiness fileUploadBusiness = new FileUploadBusiness();
  public TaoFileSyncProvider() {

  }

  @Override
  public void uploadFile(FileUploadType type, String filePath, final FileUpdateListener listener) {

    // When offline, the listener receives error "100" immediately and no upload is started.
    if( !NetworkUtil.isNetworkAvailable(Globals.a().getApplicationContext()) ){
      if(null != listener){
          listener.onError("100","network is not available");
      }
      return;
    }
    // Same value as UPLOAD_CODE_MEDIA; types other than video and debug upload under it.
    String businessType = "amp";
    if (FileUploadType.UPLOAD_TYPE_VIDEO == type) {
      businessType = UPLOAD_CODE_IM_OSS;
    }else if(FileUploadType.UPLOAD_TYPE_DEBUG == type){
        businessType =UPLOAD_CODE_IM_DEBUG_OSS;
    }
    if(MessageLog.isDebug()){
      MessageLog.d(TAG,"begin uploadFile("+filePath+","+businessType);
    }

        fileUploadBusiness.uploadFile(businessType, filePath, new FileUploadBaseListener() {
          @Override
          public void onStart() {

          }

          @Override
          public void onError(String errCode, String errMsg, String serviceCode) {
            MessageLog.e(TAG,"uploadFile.onError("+errCode+","+errMsg+","+serviceCode+")");
            if(null !=listener){
              // errCode is only logged; the listener receives errMsg and serviceCode as its two
              // arguments.
              listener.onError(errMsg, serviceCode);
            }
          }

          @Override
          public void onProgress(int i) {
            if(null !=listener){
              listener.onProgress(i);
            }

          }

          @Override
          public void onFinish(UploadFileInfo uploadFileInfo, String sid) {
            if(MessageLog.isDebug()){
              MessageLog.d(TAG,"uploadFile.onFinish("+uploadFileInfo+","+sid+")");
            }
            if(null !=listener){
              // Only sid is passed on; uploadFileInfo reaches the log alone.
              listener.onFinish(sid);
            }
          }

          @Override
          public void onFinish(String url) {
            if(MessageLog.isDebug()){
              MessageLog.d(TAG,"uploadFile.onFinish("+url+")");
            }
          }

          @Override
          public void onError(String cancel, String errorMsg) {
          MessageLog.e(TAG,"uploadFile.onError("+cancel+","+errorMsg+")");
          }
        });
  }

  @Override
  public void downloadFile(String bid, String url, FileDownloadListener listener) {
  }
}
