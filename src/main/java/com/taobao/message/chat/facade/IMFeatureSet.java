/*
 * Exported extension set that reports its name as NAME and lists three chat extension identifiers
 * to register, while mounting defers entirely to the base class.
 */
package com.taobao.message.chat.facade;

import android.support.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentExtensionSet;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Conversation公共扩展点集合
 *
 */
@ExportExtension
public class IMFeatureSet extends ComponentExtensionSet<AbsComponentGroup> {

    public static final String NAME = "extension.message.chat.CommonSet";

    @Override
    public Set<String> registerExtensions(){
        // A LinkedHashSet keeps the identifiers in the listed order and drops any duplicate entry.
        return new LinkedHashSet<String>(Arrays.asList(
                "extension.message.chat.CommonExtSet",
                "extension.message.chat.titleEventHandler",
                "extension.message.chat.MediaClickFeature"
        ));
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup feature) {
        super.componentWillMount(feature);
    }

    @NonNull
    @Override
    public String getName(){
        return NAME;
    }

}
