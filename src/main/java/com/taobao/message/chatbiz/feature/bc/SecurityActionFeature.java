/*
 * On each "send" bubble event, this shows a security warning toast when the login control reports
 * error code 3, 7 or 8. The event is then always handed to the superclass, so the toast never
 * stops the send.
 */
package com.taobao.message.chatbiz.feature.bc;

import android.support.annotation.NonNull;

import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.login.WxLoginControl;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import message.taobao.com.biz_tb_logic.R;

@ExportExtension
public class SecurityActionFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.securityAction";

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if(equalsEvent(event, "send")) {
            // The error code is read up to three times, once per comparison. Any code other than
            // these three shows nothing.
            if(WxLoginControl.getInstance().getLoginErrorCode() == 3 || WxLoginControl.getInstance().getLoginErrorCode() == 7 || WxLoginControl.getInstance().getLoginErrorCode() == 8) {
                TBToast.a(mContext, mContext.getString(R.string.alimp_send_msg_alter_for_security)).a();
            }
        }
        return super.handleEvent(event);
    }
    @Override
    public long delayInitTime() {
        return 300;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
