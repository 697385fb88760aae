/*
 * Opens a link when the VIP tips entry in the chat message flow is clicked. handleEvent catches
 * the vipTips_click bubble event and calls handleClick. handleClick looks up tips data through
 * MessageVOGroupBroadCastTipsHelper, using this feature's biz type, identity and target. It parses
 * the tips' actionUrl and passes a hierarchical URI to Nav. Any other event goes to the parent
 * feature.
 */
package com.taobao.message.groupchat.groupbroad;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.CommonBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

@ExportExtension
public class VipTipsClickFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.VipTipsClickFeature";

    private static final String TAG = ">>>>>>VipTipsClickFeature";

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    private void handleClick(MessageVO message) {
        // The clicked message is not used here; the tips are found by conversation (biz type,
        // identity, target type and id). Concatenating with an empty string turns mBizType into
        // its string form.
        MessageVOGroupBroadCastTipsHelper.TipsModal tipsDataFixUrl = MessageVOGroupBroadCastTipsHelper.getTipsDataFixUrl("" + mBizType, mIdentity, mTarget.getTargetType(), mTarget.getTargetId());
        if (tipsDataFixUrl != null && !TextUtils.isEmpty(tipsDataFixUrl.actionUrl)) {
            Uri uri = Uri.parse(tipsDataFixUrl.actionUrl);
            MessageLog.d(TAG, uri.toString());
            // Only hierarchical URIs, such as an http one, go on to Nav. An opaque URI such as a
            // mailto: one is logged and dropped.
            if (uri.isHierarchical()) {
                Nav.a(mContext).b(uri);
            }
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (CommonBizFeature.equalsEvent(event, "event.message.msgflow.vipTips_click")) {
            MessageLog.d(TAG, ">>>>>>>>handleEvent EVENT_VIP_TIPS_CLICK");
            handleClick((MessageVO) event.object);
            // Returning true without calling super.handleEvent ends handling of this event here.
            return true;
        }
        return super.handleEvent(event);
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
    }
}
