/*
 * Shows a resend confirmation dialog when the user clicks a message's send status. The cancel
 * callback dismisses the dialog. The confirm callback resends the message's originMessage as a
 * one-item list through the DataSDKService for this chat's identity and data source, then records
 * a "Message_Resend" click. The event is always passed on to super afterwards.
 */
package com.taobao.message.chatbiz.feature.multi;

import android.support.annotation.NonNull;

import com.taobao.message.chatbiz.ChatTBSUtil;
import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;

import java.util.Arrays;

import message.taobao.com.biz_tb_logic.R;

/**
 * Description : feature to show resend dialog
 */
@ExportExtension
public class ResendDialogFeature extends ChatBizFeature{
    public static final String NAME = "extension.message.chat.resendDialog";

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (equalsEvent(event, "EVENT_SEND_STATUS_CLICK")) {
            // The cast relies on send-status click events carrying a MessageVO.
            MessageVO messageVO = (MessageVO)event.object;
            showResendMsgDialog(messageVO);
        }
        return super.handleEvent(event);
    }

    /**
     * 展示重发消息dialog
     */
    private void showResendMsgDialog(final MessageVO messageVO) {
        new TBMaterialDialog.Builder(mContext)
                .b(R.string.mp_resend_msg_notify)
                .e(R.string.mp_cancel)
                .d(R.string.mp_confirm)
                .b(new TBMaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .a(new TBMaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                        // The service is looked up on each confirm using mIdentity and
                        // mDataSource, so the resend goes through this chat's account and source.
                        GlobalContainer
                            .getInstance()
                            .get(DataSDKService.class, mIdentity, mDataSource)
                            .getMessageService()
                            .reSendMessage(Arrays.asList((Message)messageVO.originMessage), null, null);
                        ChatTBSUtil.ctrlClick("Message_Resend");
                    }
                })
                .a(false)
                .c()
                .show();
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public long delayInitTime() {
        return 300;
    }
}
