/*
 * Declares the extension set for the wholesale chat window. When the container asks, it returns
 * the extension names to load, with CommonFeatureSet's name as the first entry. CompatFeatureSet
 * selects this set when bizType is 11001.
 */
package com.taobao.message.chatbiz.feature.set;

import android.support.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.ComponentExtensionSet;
import com.taobao.message.ui.layer.ChatLayer;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * @Description: 批发使用的feature集合
 */
@ExportExtension
public class BCFeatureSet extends ComponentExtensionSet<ChatLayer> {

    /**
     * Key under which this set is exported, and the value CompatFeatureSet returns for bizType
     * 11001.
     */
    public static final String NAME = "extension.message.chat.BCSet";

    @Override
    public void componentWillMount(@NonNull ChatLayer component) {
        // Only delegates to the parent, so mounting behaves exactly as in ComponentExtensionSet.
        super.componentWillMount(component);
    }


    @Override
    public Set<String> registerExtensions() {
        String[] extensionNames = new String[]{
                CommonFeatureSet.NAME,
                "extension.message.chat.bcBase",
                "extension.message.chat.BCHeadClick",
                "extension.message.chat.association",
                "extension.message.chat.securityAction",
                "extension.message.chat.inputStatus",
                "extension.message.chat.securityAction",
                "extension.message.chat.onUrlGoodsResult",
                "extension.message.chat.msgRead",
                "extension.message.chat.videoChat",
                "extension.message.chat.loginCallback",
                "extension.message.chat.msgLongClickMenu",
                "extension.message.chat.msgLongClickForward",
                "extension.message.chat.goodsFocusCard"
        };
        // LinkedHashSet keeps the array order and keeps one copy of any repeated name, so the
        // securityAction entry listed twice is registered once.
        return new LinkedHashSet<String>(Arrays.asList(extensionNames));
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
