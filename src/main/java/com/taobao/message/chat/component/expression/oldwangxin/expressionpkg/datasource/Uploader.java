/*
 * Uploads a local image file for an account using a request sent on the calling thread, and
 * reports the result through the given callback. If the stored sign key or token is missing, it
 * first fetches a token through CascProtocolService. It then saves the token and sends the same
 * upload from the success callback. A missing file or a failed token fetch goes straight to the
 * callback's onError.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource;

import android.support.annotation.WorkerThread;

import com.alibaba.anynetwork.AnyNetworkManager;
import com.taobao.message.chat.R;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.upload.IMUploadRequest;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolService;
import com.taobao.message.datasdk.ext.wx.net.http.HttpTokenManager;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.alibaba.mobileim.common.WxConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.callback.RequestCallbackWrapper;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.TextUtils;

import java.io.File;

public class Uploader {

  private static final String TAG = "Uploader";

  /**
   * Created eagerly and has no state of its own, so a single shared instance serves every caller.
   */
  private static Uploader instance = new Uploader();

  public static Uploader getInstance() {
    return instance;
  }

  @WorkerThread
  public void upload(final Account account, final String path, final int imagewidth, final int imageheight,
                     final String imageSuffix, final IWxCallback wxCallback) {
    File file = new File(path);
    // A missing file reports error code 0 with the localized upload-failure text, and no request
    // is made.
    if (!file.exists()) {
      wxCallback.onError(0, Env.getApplication().getString(R.string.upload_fail));
      return;
    }
    // The file length is cast to int, which wraps for files of 2 GB or more.
    final int size = (int)file.length();
    String accessTokens = null;
    String uniqueKey = null;
    String[] tokens = HttpTokenManager.getInstance().getSignKeyAndToken(account.getLid());
    if(tokens != null && tokens.length == 2){
      accessTokens = tokens[1];
      uniqueKey = tokens[0];
    }

    // The upload runs inside the success callback, so it only starts after the new token has been
    // saved; a token error is passed to wxCallback instead.
    if(TextUtils.isEmpty(uniqueKey) || TextUtils.isEmpty(accessTokens)){
      //刷新token然后再请求
      GlobalContainer.getInstance().get(CascProtocolService.class).getToken(account.getLid(), WxConstant.WXAppTokenType.signToken.getValue(), null, new RequestCallbackWrapper<String>() {
        @Override
        public void onError(int code, String info) {
          wxCallback.onError(code, info);
        }

        @Override
        public void onSuccess(String response) {
          HttpTokenManager.getInstance().parseAndSaveSignToken(account.getLid(), response);
          IMUploadRequest uploadRequest = new IMUploadRequest(account.getLid(), path, size, imagewidth, imageheight, imageSuffix, wxCallback);
          AnyNetworkManager.getGlobalAnyNetwork().syncRequest(uploadRequest);
        }
      });
    }else{
      IMUploadRequest uploadRequest = new IMUploadRequest(account.getLid(), path, size, imagewidth, imageheight, imageSuffix, wxCallback);
      AnyNetworkManager.getGlobalAnyNetwork().syncRequest(uploadRequest);
    }
  }
}
