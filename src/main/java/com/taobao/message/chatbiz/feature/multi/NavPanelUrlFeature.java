/*
 * Navigates to the action URL of a chat input panel item when a "url" event arrives. The page
 * parameters plus a session type are bound into the URL; if that step throws, the plain URL is
 * used instead. The event is always passed on to super.handleEvent afterwards.
 */
package com.taobao.message.chatbiz.feature.multi;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.ui.chatinput.model.ChatInputItemVO;
import com.taobao.message.util.MsgCenterUtils;

@ExportExtension
public class NavPanelUrlFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.navPanelUrl";
    private static final String TAG = "NavPanelUrlFeature";

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (equalsEvent(event, "url")) {
            // The empty default means nothing happens when event.object is not a ChatInputItemVO
            // or its actionUrl is empty.
            String url = "";
            if (event.object instanceof ChatInputItemVO) {
                url = ((ChatInputItemVO)event.object).actionUrl;
            }
            if (!TextUtils.isEmpty(url)) {
                try {
                    // The props bundle gets "sessionType" added before URLUtil binds its entries
                    // into the URL.
                    Bundle bundle = mProps.getParam();
                    bundle.putString("sessionType", MsgCenterUtils.getOldSessionType(mDataSource,mEntityType));

                    Nav.a(mContext)
                            .b(URLUtil.bindParamWith$(url, bundle));
                } catch (Throwable throwable) {
                    // Any Throwable while binding or navigating is logged, and navigation is
                    // attempted again with the raw url.
                    MessageLog.e(TAG, throwable);
                    Nav.a(mContext)
                            .b(url);
                }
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
