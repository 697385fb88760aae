/*
 * Warns the user when sending while login left a security error. For a "send" event it reads
 * loginErrorCode and loginErrorMsg from the account's ext map and, for code "1000", shows a
 * TBToast. The event is still passed to super, so this class does not consume it.
 */
package com.taobao.message.uibiz.chat.feature;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.CommonBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.uibiz.chat.R;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

@ExportExtension
public class SecurityActionFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.securityAction";

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public long delayInitTime() {
        return 300;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (CommonBizFeature.equalsEvent(event, "send")) {
            // Needs an account whose ext map has loginErrorCode. Any code other than "1000" shows
            // nothing.
            if (mIAccount != null && mIAccount.getExtMap().containsKey("loginErrorCode")) {
                String code = (String) mIAccount.getExtMap().get("loginErrorCode");
                String message = (String) mIAccount.getExtMap().get("loginErrorMsg");
                if (TextUtils.equals(code, "1000")) {
                    // An empty or missing message falls back to the bundled security string.
                    // Otherwise the stored text is shown as is.
                    if (TextUtils.isEmpty(message)) {
                        TBToast.a(mContext, mContext.getString(R.string.alimp_send_msg_alter_for_security)).h();
                    } else {
                        TBToast.a(mContext, message).h();
                    }
                }
            }
        }
        return super.handleEvent(event);
    }
}
