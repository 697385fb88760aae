/*
 * Declares the DTalk chat extension set: the common set's name, then the DTalk base, album, title
 * providers, copy on long press and DTalk avatar click. It also has two entries that disable the
 * GIF search button and expressions.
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
public class DTalkFeatureSet extends ComponentExtensionSet<ChatLayer> {
    /**
     * Returned by CompatFeatureSet when bizType is 12001.
     */
    public static final String NAME = "extension.message.chat.DTalkSet";
    public DTalkFeatureSet() {
    }

    @Override
    public Set<String> registerExtensions() {
        String[] extensionNames = new String[]{
                CommonFeatureSet.NAME,
                "extension.message.chat.dtalkBase",
                "extension.message.chat.album",
                "extension.message.chat.dingShopTitle", //提供钉钉标题
                "extension.message.chat.profileTitle", //提供Profile标题
                "extension.message.chat.msgLongClickCopy",
                "extension.message.chat.disableGifSearchBtn",
                "extension.message.chat.disableExpression",
                "extension.message.chat.DTalkHeadClick"
        };
        // The array order is kept, with CommonFeatureSet.NAME first.
        return new LinkedHashSet<String>(Arrays.asList(extensionNames));
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
