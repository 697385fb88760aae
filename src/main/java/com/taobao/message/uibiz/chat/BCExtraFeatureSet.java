/*
 * Extension set exported under a fixed name. Its extension names are fetched from the global
 * custom facade's BC chat extensions on each registerExtensions call, so the set follows that
 * facade's current configuration.
 */
package com.taobao.message.uibiz.chat;

import android.support.annotation.NonNull;

import com.taobao.message.chat.compat.GlobalCustomFacade;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentExtensionSet;

import java.util.Set;

@ExportExtension
public class BCExtraFeatureSet extends ComponentExtensionSet<AbsComponentGroup> {
    /**
     * Returned by getName; lookups of this set must use this exact string.
     */
    public static final String NAME = "extension.message.chat.BCExtSet";

    @Override
    public Set<String> registerExtensions() {
        return GlobalCustomFacade.getInstance().getBCChatExtensions();
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
