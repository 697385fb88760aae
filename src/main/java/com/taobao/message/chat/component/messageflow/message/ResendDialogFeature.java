/*
 * Reacts to the message flow's send-status click on a MessageVO by opening a confirmation dialog,
 * whose confirm callback resends that message's original Message through the data SDK facade
 * registered for this feature's identity and data source. Every other event is passed on to the
 * superclass's handleEvent.
 */
package com.taobao.message.chat.component.messageflow.message;

import android.support.annotation.NonNull;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;

import java.util.Arrays;

/**
 * A press on a failed message's send status asks whether to send it again and resends it through
 * the account's data SDK (the newer generation of chatbiz's ResendDialogFeature).
 */
@ExportExtension
public class ResendDialogFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.resendDialog";

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Only a send-status click whose payload is a MessageVO is consumed here, and true is
        // returned for it; any other event, or a click carrying another payload type, goes to
        // super.handleEvent.
        if (equalsEvent(event, MessageFlowContract.Event.EVENT_SEND_STATUS_CLICK) && event.object instanceof MessageVO) {
            showResendMsgDialog((MessageVO) event.object);
            return true;
        }
        return super.handleEvent(event);
    }

    /**
     * The builder gets the resend prompt, confirm and cancel strings and two callbacks: one only
     * dismisses the dialog, the other performs the resend below.
     */
    private void showResendMsgDialog(final MessageVO messageVO) {
        new TBMaterialDialog.Builder(mContext)
                .b(mContext.getString(R.string.mp_resend_msg_notify))
                .c(mContext.getString(R.string.mp_confirm))
                .d(mContext.getString(R.string.mp_cancel))
                .b((dialog, which) -> dialog.dismiss())
                .a((dialog, which) -> {
                    // The facade is looked up when the callback runs, not when the dialog opens,
                    // keyed by mIdentity and mDataSource; if none is registered the callback does
                    // nothing and shows no error.
                    IDataSDKServiceFacade facade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mDataSource);
                    if (facade != null) {
                        // originMessage is cast to Message and wrapped in a one-element list; the
                        // other two arguments are passed as null.
                        facade.getMessageService().reSendMessage(Arrays.asList((Message) messageVO.originMessage), null, null);
                    }
                })
                .d();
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
