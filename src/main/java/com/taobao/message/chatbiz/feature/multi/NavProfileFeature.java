/*
 * Opens the forward screen with controller type 2 when the "feedCards" event arrives and requests
 * a result with code 2003. That event is consumed here and not passed on. Every other event goes
 * to super.handleEvent, whose result is returned.
 */
package com.taobao.message.chatbiz.feature.multi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.taobao.message.chat.page.foward.ForwardActivity;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;

import message.taobao.com.biz_tb_logic.R;

@ExportExtension
public class NavProfileFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.navProfile";

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Stays true for "feedCards", so that event is reported as handled without reaching super.
        boolean consume = true;
        if (equalsEvent(event, "feedCards")) {
            navToForwardingSendActivity(2);
        } else {
            consume = super.handleEvent(event);
        }

        return consume;
    }


    private void navToForwardingSendActivity(int controllerType) {
        Intent intent = new Intent(mContext, ForwardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("controllerType", controllerType);
        intent.putExtras(bundle);
        mContext.startActivityForResult(intent, 2003);
        // The transition is set after the activity is started.
        mContext.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
    }

    @Override
    public long delayInitTime() {
        // Reports a fixed init delay of 300.
        return 300;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
