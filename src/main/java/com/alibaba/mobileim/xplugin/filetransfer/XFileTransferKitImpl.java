/*
 * Handles actions on file-transfer messages. deleteFile forwards every argument unchanged to
 * FileTransferCasProcesser.deleteFileViaCas. onClickFileTransferItem acknowledges the click, then
 * for messages of type 107 either shows a backup-plan toast or, once read-storage permission is
 * granted, opens FileTransferDetailActivity with the message's file metadata.
 */
package com.alibaba.mobileim.xplugin.filetransfer;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.taobao.message.datasdk.ext.wx.config.ConfigUtils;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.remote.FileTransferCasProcesser;
import com.alibaba.mobileim.filetransfer.filetransferdetail.FileTransferDetailActivity;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.alibaba.mobileim.wxlib.utils.RequestPermissionUtil;
import com.taobao.message.extmodel.message.msgbody.FileMsgBody;
import com.taobao.message.filetransfer.R;
import com.taobao.message.kit.callback.CallBack1;
import com.taobao.message.kit.param.UserContext;
import com.taobao.message.kit.util.Env;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.ui.messageflow.view.extend.filetransfer.interfacex.IXFileTransferKit;

public class XFileTransferKitImpl implements IXFileTransferKit {
    private String TAG = "FileTransferKitProcesser";

    @Override
    public void deleteFile(String fileId, long uploadFileOffset, long createAt, String contentType, long filesize, String accessId, String sessionId, IWxCallback callback) {
        FileTransferCasProcesser.deleteFileViaCas(fileId, uploadFileOffset, createAt, contentType, filesize, accessId, sessionId, callback);
    }

    @Override
    public void onClickFileTransferItem(final Message msg, CallBack1 back, final Activity activity, final UserContext mUserContext, final String mConversation) {
        // The callback gets success before any check, so it fires for every click, including
        // non-107 messages and clicks that end in a toast.
        back.onSucess(null);
        if (msg.getMsgType() == 107) {
            // If exactly one of the two per-user flags is on, that plan's toast is shown and the
            // click ends; with both on or both off the detail screen is opened instead. Example:
            // plan1 true and plan2 false gives the plan-1 toast.
            if (ConfigUtils.enableFileMsgBackupPlan1(mUserContext.getLongUserId()) && !ConfigUtils.enableFileMsgBackupPlan2(mUserContext.getLongUserId())) {
                Toast.makeText(Env.getApplication(), R.string.ft_filemsg_backup_plan_1_text, Toast.LENGTH_LONG).show();

            } else if (!ConfigUtils.enableFileMsgBackupPlan1(mUserContext.getLongUserId()) && ConfigUtils.enableFileMsgBackupPlan2(mUserContext.getLongUserId())) {
                Toast.makeText(Env.getApplication(), R.string.ft_filemsg_backup_plan_2_text, Toast.LENGTH_LONG).show();

            } else {
                // The screen opens only from onSuccess; onError and onProgress do nothing, so a
                // refused permission ends the click silently.
                RequestPermissionUtil.requestReadSdCardPermission(activity, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {

                        Intent intent = new Intent(activity, FileTransferDetailActivity.class);
                        intent.putExtra("ACKEY_CONTENT_FILEMETA", ((FileMsgBody) msg.getMsgContent()).getFileMeta());
                        intent.putExtra("user_context", mUserContext);
                        intent.putExtra("ACKEY_CONVERSATIONID", mConversation);
                        intent.putExtra("msgId", msg.getMsgCode().getMessageId());
                        intent.putExtra("authorId", msg.getSender().getTargetId());
                        // SINGLE_TOP reuses a detail screen already on top rather than stacking
                        // another; its result returns to the activity's onActivityResult under
                        // request code 9888.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivityForResult(intent, 9888);

                    }

                    @Override
                    public void onError(int code, String info) {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });

            }
        }
    }
}
