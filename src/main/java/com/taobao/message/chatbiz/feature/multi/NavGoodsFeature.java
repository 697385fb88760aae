/*
 * Opens the goods sharing screen when the "goods" event arrives and asks for a result with request
 * code 2001. The screen receives a display name, a limit of 4 through "msg_share_max_num" and a
 * flag that hides search.
 */
package com.taobao.message.chatbiz.feature.multi;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.taobao.message.activity.ShareGoodsActivity;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;

import message.taobao.com.biz_tb_logic.R;

@ExportExtension
public class NavGoodsFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.navGoods";


    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (equalsEvent(event, "goods")) {
            Intent intent = new Intent(mContext, ShareGoodsActivity.class);
            intent.putExtra("msg_share_displayname", "选择宝贝");
            intent.putExtra("msg_share_max_num", 4);
            intent.putExtra("msg_is_show_search", false);
            mContext.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
            mContext.startActivityForResult(intent, 2001);
        }
        // The event goes to super.handleEvent even after the screen is started, so this feature
        // does not consume it by itself.
        return super.handleEvent(event);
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
