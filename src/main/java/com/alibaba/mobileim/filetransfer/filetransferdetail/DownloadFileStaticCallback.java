/*
 * Turns DownloadFile use-case results into local broadcasts on "action_update_ft_download_status"
 * that carry the unique id, a progress value and a status number, and shows toasts for some
 * outcomes. The callbacks map to fixed statuses: cancel 2, success 3, progress 4, pause 5, general
 * error 6 and scan error 7. onWaiting sends nothing. The class keeps no per-download state, so one
 * instance can serve any number of downloads.
 */
package com.alibaba.mobileim.filetransfer.filetransferdetail;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseDownloadFile;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail.DownloadFile;
import com.alibaba.mobileim.filetransfer.utils.Utils;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.io.File;

public class DownloadFileStaticCallback implements UseCase.UseCaseCallback<DownloadFile.ResponseValue> {

    /**
     * Log tag used for the error messages written in onError.
     */
    private String TAG="StaticCallback";

    @Override
    public void onSuccess(DownloadFile.ResponseValue resp) {
        ResponseDownloadFile response=resp.getResponse();
        String filePath=response.getFilePath();
        File file=new File(filePath);
        // The success toast appears only if a file exists at the reported path, but the completion
        // broadcast is sent either way.
        if(file.exists()) {
            Utils.showShort(Env.getApplication(), Env.getApplication().getString(com.taobao.message.filetransfer.R.string.ft_file_download_suc));
        }
        Intent intent = new Intent("action_update_ft_download_status");
        intent.putExtra("ft_unqid", response.getUnqId());
        // Success always reports progress 100, whatever progress the response holds.
        intent.putExtra("ft_progress", 100);
        intent.putExtra("ft_download_status", 3);
        LocalBroadcastManager.getInstance(Env.getApplication()).sendBroadcast(intent);
    }

    @Override
    public void onError(DownloadFile.ResponseValue resp) {
        ResponseDownloadFile response=resp.getResponse();

        // Codes -3 and -4 show the response's own error tip, then fall through to the same
        // status-6 broadcast as other errors.
        if(response.getErrorCode()==-3||response.getErrorCode()==-4) {
            Utils.showShort(Env.getApplication(), response.getErrorTip());
        }else if(response.getErrorCode()==-1005 || response.getErrorCode()==-1006 ||
                response.getErrorCode() == -1004 || response.getErrorCode()==-1003) {
            // These are the scan codes the remote data source sets (-1003 scanning, -1004 warn,
            // -1005 virus, -1006 unknow). They skip the toast, send status 7 with the code in
            // "ft_scan_virus_status", and return before the generic broadcast.
            MessageLog.e(TAG, response.getErrorTip());
            Intent intent = new Intent("action_update_ft_download_status");
            intent.putExtra("ft_unqid", response.getUnqId());
            intent.putExtra("ft_progress", -1);
            intent.putExtra("ft_download_status", 7);
            intent.putExtra("ft_scan_virus_status", response.getErrorCode());
            LocalBroadcastManager.getInstance(Env.getApplication()).sendBroadcast(intent);
            return;
        }else{
            // Any other code gets the generic download-failed string instead of the response tip.
            Utils.showShort(Env.getApplication(), Env.getApplication().getString(com.taobao.message.filetransfer.R.string.ft_file_download_err));
        }

        // Reached by -3, -4 and every unlisted code; all of them broadcast progress -1 with status
        // 6.
        MessageLog.e(TAG, response.getErrorTip());
        Intent intent = new Intent("action_update_ft_download_status");
        intent.putExtra("ft_unqid", response.getUnqId());
        intent.putExtra("ft_progress", -1);
        intent.putExtra("ft_download_status", 6);
        LocalBroadcastManager.getInstance(Env.getApplication()).sendBroadcast(intent);
    }

    @Override
    public void onProgress(DownloadFile.ResponseValue resp) {
        ResponseDownloadFile response=resp.getResponse();
        Intent intent = new Intent("action_update_ft_download_status");
        intent.putExtra("ft_unqid", response.getUnqId());
        // Progress comes from the response, which the downloader's onProgress keeps updating.
        intent.putExtra("ft_progress", response.getProgress());
        intent.putExtra("ft_download_status", 4);
        LocalBroadcastManager.getInstance(Env.getApplication()).sendBroadcast(intent);
    }

    @Override
    public void onWaiting(DownloadFile.ResponseValue info) {
    }

    @Override
    public void onCancel(DownloadFile.ResponseValue info) {
        ResponseDownloadFile response=info.getResponse();
        Intent intent = new Intent("action_update_ft_download_status");
        intent.putExtra("ft_unqid", response.getUnqId());
        // Reports the progress reached at the moment of cancelling, so the UI can show where the
        // transfer stopped.
        intent.putExtra("ft_progress", response.getProgress());
        intent.putExtra("ft_download_status", 2);
        LocalBroadcastManager.getInstance(Env.getApplication()).sendBroadcast(intent);

    }

    @Override
    public void onPaused(DownloadFile.ResponseValue info) {
        ResponseDownloadFile response=info.getResponse();
        Intent intent = new Intent("action_update_ft_download_status");
        intent.putExtra("ft_unqid", response.getUnqId());
        // Pause likewise carries the progress reached, with status 5.
        intent.putExtra("ft_progress", response.getProgress());
        intent.putExtra("ft_download_status", 5);
        LocalBroadcastManager.getInstance(Env.getApplication()).sendBroadcast(intent);
    }
}
