/*
 * Handles the "goods" bubble event by opening a goods-list page for the current group chat, with
 * the group's old ccode (derived from the target id) put into the page query. Every other event
 * goes to the base feature.
 */
package com.taobao.message.chatbiz.feature.cc;

import android.support.annotation.NonNull;

import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.biz.dynamiccard.bc.action.Nav;

@ExportExtension
public class SaohuoGoodsNavFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.saohuoGoodsNav";


    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (equalsEvent(event, "goods")){
            String url = "http://market.wapa.taobao.com/app/tb-chatting/goodlist/pages/index?wh_weex=true&floorId=3769&ccode="+ AmpUtil.getOldGroupCcodeFromGroupId(mTarget.getTargetId())+ "&_wx_f_=1";
            String releaseUrl = "http://market.m.taobao.com/app/tb-chatting/goodlist/pages/index?wh_weex=true&floorId=3769&ccode="+ AmpUtil.getOldGroupCcodeFromGroupId(mTarget.getTargetId())+ "&_wx_f_=1";
            // An environment type of 0 selects the releaseUrl host and any other value opens the
            // other host; the event is consumed either way.
            Nav.from(mContext).toUri(Env.getType() == 0?releaseUrl:url);
            return true;
        }
        return super.handleEvent(event);
    }
}
