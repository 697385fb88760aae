package com.taobao.message.ui.messageflow.view.extend.filetransfer.interfacex;

import android.app.Activity;

import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.kit.callback.CallBack1;
import com.taobao.message.kit.param.UserContext;
import com.taobao.message.service.inter.message.model.Message;

/**
 * The file transfer plug-in's actions on a file message: open its detail page on a tap, delete an
 * uploaded file.
 */
public interface IXFileTransferKit {

    void deleteFile(String fileId, long uploadFileOffset, long createAt, String contentType, long filesize,
                    String accessId, String sessionId, IWxCallback callback);

    void onClickFileTransferItem(Message msg, CallBack1 back, Activity activity, UserContext userContext, String conversation);
}
