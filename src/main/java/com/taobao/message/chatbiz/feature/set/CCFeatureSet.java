/*
 * Declares the extension set for the standard conversation window. It puts IMFeatureSet's name
 * first, then the conversation-specific entries. CompatFeatureSet falls back to this set when
 * bizType matches neither special value, and CCGroupFeatureSet includes it by NAME.
 */
package com.taobao.message.chatbiz.feature.set;

import android.support.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.chat.facade.IMFeatureSet;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentExtensionSet;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 会话窗【会话会话】入口group集合
 *
 */
@ExportExtension
public class CCFeatureSet extends ComponentExtensionSet<AbsComponentGroup> {
    /**
     * Key other sets use to include this one; it is the default that CompatFeatureSet returns.
     */
    public static final String NAME = "extension.message.chat.CCSet";

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        // Unlike the sibling sets, this one is typed on AbsComponentGroup rather than ChatLayer;
        // it only calls the parent.
        super.componentWillMount(component);
    }

    @Override
    public Set<String> registerExtensions() {
        String[] extensionNames = new String[]{
                IMFeatureSet.NAME,
                "extension.message.chat.ccBase",
                "extension.message.chat.conversationTitle",
                "extension.message.chat.relationTitle",
                "extension.message.chat.cardLike",
                "extension.message.chat.msgCompatWeex",
                "extension.message.chat.msgLongClickForward",
                "extension.message.chat.msgLongClickMenu",
                "extension.message.chat.onGoodsResult",//返回商品
                "extension.message.chat.onProfileResult",
                "extension.message.chat.onShopResult",
                "extension.message.chat.TBHeadClick",
                "extension.message.chat.disableGifSearchBtn",
                "extension.message.chat.showGoodsMsg"
        };
        // Insertion order follows the array, so IMFeatureSet.NAME stays ahead of the
        // conversation-specific names.
        return new LinkedHashSet<String>(Arrays.asList(extensionNames));
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
