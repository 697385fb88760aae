/*
 * Uploads a local file for an account through one shared instance. A missing file fails at once
 * through the callback with the localized upload-failure text. Otherwise an IMUploadRequest
 * carrying the file size is sent synchronously, and the request reports its outcome to the same
 * callback.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.datasource;

import android.support.annotation.WorkerThread;

import com.alibaba.anynetwork.AnyNetworkManager;
import com.alibaba.mobileim.upload.im.IMUploadRequest;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.expression.wangxin.Account;

import java.io.File;

import message.taobao.com.message_expression.R;

public class Uploader {

    private static final String TAG = "Uploader";

    private static Uploader instance = new Uploader();

    public static Uploader getInstance(){
        return instance;
    }

    @WorkerThread
    public void upload(final Account account, final String filepath, int type, int subType, String sid, final IWxCallback callback){
        File file = new File(filepath);
        if (!file.exists()){
            callback.onError(0, Env.getApplication().getString(R.string.upload_fail));
            return;
        }

        IMUploadRequest uploadRequest = new IMUploadRequest(account.getLid(), filepath, (int) file.length(), type, subType, sid, callback);
        //同步上传
        AnyNetworkManager.a().syncRequest(uploadRequest);
    }
}
