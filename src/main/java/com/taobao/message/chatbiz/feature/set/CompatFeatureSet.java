/*
 * Chooses one chat feature set for the mounted component from the integer bizType in its props
 * params, and registers only that set's name. mComponent must already hold props when
 * registerExtensions runs, because the choice is read from them.
 */
package com.taobao.message.chatbiz.feature.set;

import android.support.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.ComponentExtensionSet;
import com.taobao.message.container.common.component.IComponentExtension;
import com.taobao.message.ui.layer.ChatLayer;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@ExportExtension
public class CompatFeatureSet extends ComponentExtensionSet<ChatLayer> {
    public static final String NAME = "extension.message.chat.CompatSet";

    @Override
    public Set<String> registerExtensions() {
        //默认打开聊天窗
        String extensionName = CCFeatureSet.NAME;
        // The int is turned into a String and compared with a literal. A missing bizType gives -1,
        // i.e. "-1", which matches neither branch and keeps CCFeatureSet. For example, bizType
        // 11001 gives "11001" and selects BCFeatureSet.
        if ("12001".equals(String.valueOf(mComponent.getProps().getParam().getInt("bizType", -1)))){//钉聊
            extensionName = DTalkFeatureSet.NAME;
        }else if ("11001".equals(String.valueOf(mComponent.getProps().getParam().getInt("bizType", -1)))){//批发
            extensionName = BCFeatureSet.NAME;
        }
        // A single-element set, so a plain HashSet is enough and no ordering is involved.
        return new HashSet<String>(Collections.singletonList(extensionName));
    }

    /**
     * Uses reflection to read the private mExtensions list declared four superclasses above the
     * component's runtime class, and reports whether any non-null extension has the given name.
     * Any reflection or cast failure is swallowed and yields false.
     */
    private boolean checkRepeatFeat(String method){
        try {
            Field par = mComponent.getClass().getSuperclass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mExtensions");
            par.setAccessible(true);
            List<IComponentExtension> extensions = (List<IComponentExtension>) par.get(mComponent);
            for(IComponentExtension subscriber : extensions){
                if(subscriber != null && subscriber.getName().equals(method)) {
                    return true;
                }
            }
        } catch(Exception e) {
        }
        return false;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
