package com.taobao.message.official;

import android.support.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentExtensionSet;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The extensions of the notice accounts' feed page, named by the page configs of the feed
 * (PageConfigManager's VALUE_OFFICIAL_FEED and the mpm_chat_2042x feeds): the bottom menu.
 */
@ExportExtension
public class NoticeFeatureSet extends ComponentExtensionSet<AbsComponentGroup> {

    public static final String NAME = "extension.message.official.NoticeSet";

    @Override
    public Set<String> registerExtensions() {
        return new LinkedHashSet<>(Collections.singletonList("extension.message.chat.officialMenu"));
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
