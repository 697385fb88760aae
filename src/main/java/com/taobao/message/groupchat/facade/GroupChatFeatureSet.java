/*
 * Declares, under the name NAME, an extension set for group chat components that lists the
 * extension names to load. registerExtensions builds a fresh ordered set on each call.
 * componentWillMount adds no behaviour beyond the superclass.
 */
package com.taobao.message.groupchat.facade;

import android.support.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentExtensionSet;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

@ExportExtension
public class GroupChatFeatureSet extends ComponentExtensionSet<AbsComponentGroup> {

    public static final String NAME = "extension.message.chat.CCGroupSet";
    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Set<String> registerExtensions() {
        // LinkedHashSet keeps the names in the order written here, and a name listed twice would
        // appear only once.
        return new LinkedHashSet<>(Arrays.asList(
            "extension.message.chat.CommonSet",
            "extension.message.chat.conversationTitle",
            "extension.message.chat.syncDowngradeRecoveryFeature",

            "extension.message.chat.onGoodsResult",
            "extension.message.chat.onShopResult",
            "extension.message.chat.groupAt",
            "extension.message.chat.groupTitle",
            "extension.message.chat.quote",
            "extension.message.chat.cardLike",
            "extension.message.chat.LikeClickFeature",
            "extension.message.chat.CancelLikeClickFeature",
            "extension.message.chat.VipTipsClickFeature",
            "extension.message.chat.disableGifSearchBtn",

            "extension.message.chat.CCGroupExtSet",
            "extension.message.chat.readunread"
        ));
    }

    /**
     * Only delegates to the superclass. Removing it would change nothing in the shown code.
     */
    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
    }
}
