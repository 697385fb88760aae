/*
 * Classifies each upload failure, first by its numeric code and then by substrings of its message,
 * and runs only the first matching branch. Each branch logs, and most also call the matching
 * FileUploadPointer method or post a toast through UIHandler. The DNS case changes shared state by
 * setting IMUploadRequest.degreeUploadUrl. The disk-space case deletes the StorageConfig path on a
 * ThreadPoolProxy worker.
 */
package com.alibaba.mobileim.upload.im.exception;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.anynetwork.log.LogProxy;
import com.alibaba.mobileim.message.R;
import com.alibaba.mobileim.upload.FileUploadPointer;
import com.taobao.message.chat.component.expression.oldwangxin.upload.IMUploadRequest;
import com.taobao.message.datasdk.ext.wx.config.StorageConfig;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.alibaba.sharkupload.core.exception.IUploadExceptionHandler;
import com.alibaba.sharkupload.core.exception.UploadException;
import com.alibaba.sharkupload.core.netstatus.NetworkStatusProvider;
import com.alibaba.sharkupload.core.threadpool.ThreadPoolProxy;
import com.taobao.message.kit.util.UIHandler;

import java.io.File;

/**
 * Holds no instance state; everything it changes lives in static fields or singletons.
 */
public class IMUploadExceptionHandler implements IUploadExceptionHandler {

    public static final String DEGREE_URL_HTTP = "https://files.example/ul".replaceFirst("https", "http");
    public static final String DEGREE_URL_IP = "https://203.0.113.10/ul";

    @Override
    public void handle(UploadException e) {
        // A null exception is logged and ignored, so no branch below needs a null check on e.
        if (e == null) {
            LogProxy.getInstance().e("IMUpload", "e is null!");
            return;
        }
        if (e != null)
            LogProxy.getInstance().e("IMUpload", e.toString());
        // The message may be null or empty, so every message-based branch checks TextUtils.isEmpty
        // before calling contains.
        final String message = e.getMessage();
        final int code = e.getCode();

        if (code == 997) {         // SocketTimeoutException
            LogProxy.getInstance().i("IMUpload", "上传超时 SOCKET_TIME_OUT");
        } else if (code == 65440) {   // 文件不存在||文件长度为0
            // Each toast is posted to UIHandler and shown later on that handler's thread, not
            // inside handle itself.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SysUtil.getApplication(), "文件不存在或者长度为0", Toast.LENGTH_LONG).show();
                }
            });

        } else if (code == 65445                // 网络错误
                || NetworkStatusProvider.getNetworkStatus() == NetworkStatusProvider.NetworkStatus.STATUS_NONET) {
            // This branch also catches any code not matched above whenever the device reports no
            // network, so offline failures never reach the later branches. For example, code 410
            // with STATUS_NONET shows the network toast and skips pointToken.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SysUtil.getApplication(), R.string.upload_network_error, Toast.LENGTH_LONG).show();
                }
            });
        } else if (code == 410) {                // token过期
            // Code 410 means the token has expired; IMRetryPolicy in this document raises the same
            // code when a token refresh fails.
            FileUploadPointer.getInstance().pointToken();
            LogProxy.getInstance().i("IMUpload", "文件上传 token过期");
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SysUtil.getApplication(), R.string.upload_failed_need_reboot, Toast.LENGTH_LONG).show();
                }
            });
        } else if (!TextUtils.isEmpty(message) && message.contains("ENOSPC")) {
            // 指针
            FileUploadPointer.getInstance().pointENOSPC(e);
            LogProxy.getInstance().i("IMUpload", "文件上传 ENOSPC手机空间不足或者单个文件数量超出系统限制");
            // 空间不足的话 删除 StorageConfig 路径下的文件
            String filePath = StorageConfig.getFilePath();
            // Cleanup starts only when the configured path is non-empty and exists. That check
            // runs on the caller's thread, while the delete runs later on the pool.
            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                ThreadPoolProxy.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SysUtil.getApplication(), R.string.upload_failed_need_wait, Toast.LENGTH_LONG).show();
                            }
                        });
                        // The path is read again from StorageConfig rather than reusing filePath,
                        // and the toast is queued before this delete runs.
                        new File(StorageConfig.getFilePath()).delete();
                    }
                });
            }
        } else if (!TextUtils.isEmpty(message) && message.contains("Connection reset by peer")) {
            // 指针
            FileUploadPointer.getInstance().pointSSL(message);
            LogProxy.getInstance().i("IMUpload", "文件上传 Connection reset by peer");
        } else if (!TextUtils.isEmpty(message) && message.contains("No address associated with hostname")) {
            // 指针
            FileUploadPointer.getInstance().pointDNS(message);
            LogProxy.getInstance().i("IMUpload", "文件上传 No address associated with hostname");
            // After a DNS failure, later uploads point at the IP-based constant through a static
            // field shared by every request; nothing here resets it.
            IMUploadRequest.degreeUploadUrl = DEGREE_URL_IP;
        } else if (!TextUtils.isEmpty(message) && message.contains("/dev/null/")) {
            // 指针
            FileUploadPointer.getInstance().pointDevNull();
            LogProxy.getInstance().i("IMUpload", "文件上传 /dev/null/");
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SysUtil.getApplication(), R.string.upload_failed_need_reinstall, Toast.LENGTH_LONG).show();
                }
            });
        } else if (!TextUtils.isEmpty(message) && message.contains("ENOTDIR")) {
            // 指针
            FileUploadPointer.getInstance().pointENOTDIR();
            LogProxy.getInstance().i("IMUpload", "文件上传 ENOTDIR");
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SysUtil.getApplication(), R.string.upload_failed_sdcard_error, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
