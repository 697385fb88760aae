/*
 * Opens the smart-input settings screen for the seller of the current chat when an
 * associationInput event arrives, and logs a click first. Every event, matched or not, is then
 * passed on to the parent handler, whose result is returned.
 */
package com.taobao.message.chatbiz.feature.bc;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.taobao.message.chatbiz.ChatTBSUtil;
import com.taobao.message.chatbiz.associationinput.ui.BcAssociatingInputSettingActivity;
import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.wangxin.util.WXUtils;

import java.util.HashMap;
import java.util.Map;

@ExportExtension
public class AssociationFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.association";


    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if(equalsEvent(event, "associationInput")){
            //智能输入设置
            final String sellerNick = WXUtils.getMainAccount(mTarget.getTargetId());
            Map<String, String> map = new HashMap<String, String>(1);
            map.put("nick", sellerNick);
            ChatTBSUtil.ctrlClick("Smartinput-Settings", map);
            Intent intent = new Intent(mContext, BcAssociatingInputSettingActivity.class);
            intent.putExtra("SellerNick",sellerNick);
            mContext.startActivity(intent);
        }
        return super.handleEvent(event);
    }

    @Override
    public long delayInitTime() {
        // Init delay for this feature, as defined by the parent's delayInitTime. The unit is not
        // set in this class.
        return 300;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
