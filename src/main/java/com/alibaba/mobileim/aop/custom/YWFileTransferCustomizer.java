/*
 * Resolves the localized delete-file-transfer-message title from the application context returned
 * by Env.getApplication.
 */
package com.alibaba.mobileim.aop.custom;

import android.content.Context;

import com.taobao.message.filetransfer.R;
import com.taobao.message.kit.util.Env;

public class YWFileTransferCustomizer {
    public void showDeleteFileTransferMsgDialog(final IDialogCb cb, CustomParams customParams) {
        Context context = Env.getApplication();
        String title = context.getString(R.string.aliyw_chat_ft_delete_msg_text);
    }
}
