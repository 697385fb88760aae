/*
 * Declares the extensions shared by the wholesale and DTalk sets, both of which list this set's
 * NAME first. It covers input, span clicks, the operation area, new-message notice, drafts, the
 * resend dialog and navigation to goods, shop, profile and panel URLs.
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
 * @Description: 通用的Feature
 */
@ExportExtension
public class CommonFeatureSet extends ComponentExtensionSet<ChatLayer> {

    /**
     * Referenced by BCFeatureSet and DTalkFeatureSet, so renaming it changes what both of them
     * include.
     */
    public static final String NAME = "extension.message.chat.CommonSet";

    @Override
    public void componentWillMount(@NonNull ChatLayer component) {
        super.componentWillMount(component);
    }

    @Override
    public Set<String> registerExtensions() {
        String[] extensionNames = new String[]{
                "extension.message.chat.dynamicInput",
                "extension.message.chat.ChatSpanClicFeature",
                "extension.message.chat.operationArea",
                "extension.message.chat.newMsgNotify",
                "extension.message.chat.draft",
                "extension.message.chat.resendDialog",
                "extension.message.chat.navGoods",
                "extension.message.chat.navShop",
                "extension.message.chat.navProfile",
                "extension.message.chat.navPanelUrl"
        };
        // The order of the array is kept in the returned set.
        return new LinkedHashSet<String>(Arrays.asList(extensionNames));
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
