/*
 * Builds the group-chat extension set by listing the quote, group-mention and group-title
 * extensions and then naming CCFeatureSet.
 */
package com.taobao.message.chatbiz.feature.set;

import android.support.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.ComponentExtensionSet;
import com.taobao.message.ui.layer.ChatLayer;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

@ExportExtension
public class CCGroupFeatureSet extends ComponentExtensionSet<ChatLayer> {
    public static final String NAME = "extension.message.chat.CCGroupSet";

    @Override
    public void componentWillMount(@NonNull ChatLayer component) {
        super.componentWillMount(component);
    }


    @Override
    public Set<String> registerExtensions() {
        String[] extensionNames = new String[]{
                "extension.message.chat.quote",
                "extension.message.chat.groupAt",
                "extension.message.chat.groupTitle",
                CCFeatureSet.NAME
        };
        // The group-specific names come first and CCFeatureSet.NAME last; LinkedHashSet preserves
        // that order.
        return new LinkedHashSet<String>(Arrays.asList(extensionNames));
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
