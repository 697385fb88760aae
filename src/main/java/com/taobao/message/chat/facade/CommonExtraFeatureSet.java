/*
 * Extension set exported under NAME. The extensions it registers are the chat extension names that
 * GlobalCustomFacade returns when registerExtensions is called.
 */
package com.taobao.message.chat.facade;

import android.support.annotation.NonNull;

import com.taobao.message.chat.compat.GlobalCustomFacade;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentExtensionSet;

import java.util.Set;

@ExportExtension
public class CommonExtraFeatureSet extends ComponentExtensionSet<AbsComponentGroup> {

    /**
     * The identifier returned by getName, under which this set is looked up.
     */
    public final static String NAME = "extension.message.chat.CommonExtSet";

    @Override
    public Set<String> registerExtensions() {
        return GlobalCustomFacade.getInstance().getChatExtensions();
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
