/*
 * Opens the shop picker when the chat sends a "shopItem" bubble event by starting
 * ShareShopActivity for a result, with a display name passed as an extra. Every event, matched or
 * not, is then handed to the parent handler.
 */
package com.taobao.message.chatbiz.feature.multi;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.taobao.message.activity.ShareShopActivity;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;

import message.taobao.com.biz_tb_logic.R;

@ExportExtension
public class NavShopFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.navShop";

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        //点击选择店铺
        if (equalsEvent(event, "shopItem")) {
            navToShareShopActivity();
        }
        // The parent's return value is the result, so matching "shopItem" does not by itself
        // consume the event.
        return super.handleEvent(event);
    }

    private void navToShareShopActivity() {
        Intent intent=new Intent(mContext, ShareShopActivity.class);
        intent.putExtra("msg_share_displayname", "选择店铺");
        mContext.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        // Whatever handles the picked shop must match request code 2002 when the result comes
        // back.
        mContext.startActivityForResult(intent, 2002);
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
