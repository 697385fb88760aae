/*
 * On an "associationInput" bubble event, opens the association-input settings page through Nav
 * with the chat's target nick and identity as query parameters. Every event, matching or not,
 * still goes on to the parent feature.
 */
package com.taobao.message.uibiz.chat.associateinput;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.CommonBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;

@ExportExtension
public class AssociationFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.association";
    public static final String URL = "http://tb.cn/n/im/associating_input";

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if(CommonBizFeature.equalsEvent(event, "associationInput")){
            Uri uri = Uri.parse(URL);
            if(null != uri) {
                // With nick N and identity I, the page receives SellerNick=N and identity=I, the
                // two keys the settings activity reads from its intent.
                Uri settingUri = uri.buildUpon().appendQueryParameter("SellerNick", mTargetNick)
                        .appendQueryParameter("identity", mIdentity).build();
                Nav.a(mContext).b(settingUri);
            }
        }
        return super.handleEvent(event);
    }

    /**
     * Returns 300 to the container; the unit and how the delay is applied are set by the base
     * feature.
     */
    @Override public long delayInitTime() {
        return 300;
    }
}
