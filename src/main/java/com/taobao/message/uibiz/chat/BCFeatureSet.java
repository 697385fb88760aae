/*
 * Declares the BC chat extension set, which bundles a fixed, ordered list of chat extension names
 * under a single set name that hosts look up through getName.
 */
package com.taobao.message.uibiz.chat;

import android.support.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentExtensionSet;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * BC version decoration
 */
@ExportExtension
public class BCFeatureSet extends ComponentExtensionSet<AbsComponentGroup> {

    /**
     * The key getName returns for this set; changing it breaks any lookup that uses the old
     * string.
     */
    public static final String NAME = "extension.message.chat.BCSet";

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Set<String> registerExtensions() {
        // A LinkedHashSet keeps the listed order and drops duplicate names, so each extension
        // appears at most once and in this sequence.
        Set<String> mSet = new LinkedHashSet<>(Arrays.asList(
                "extension.message.chat.CommonSet",
                "extension.message.chat.BCExtSet",
                "extension.message.chat.bcEvent",
                "extension.message.chat.DisturbMessageNotice",
                //BC重登录cmmonfeature
                "extension.message.chat.bcReLogin",
                // 联想
                "extension.message.chat.association",
                // 商品发送
                "extension.message.chat.goodsSend",
                // 安全处置
                "extension.message.chat.securityAction",
                // 输入状态
                "extension.message.chat.inputStatus",
                "extension.message.chat.msgRead",
                // BC Adapter Compat (OldBCAdapterCompatFeautre.NAME; that feature, on the older BC adapter, is not built)
                "extension.message.compat.oldbcAdapterLifeCircle",
                // BC 登录回调
                "extension.message.chat.loginCallback",
                "extension.message.chat.resource.goodsfeature"
        ));
        return mSet;
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        // Adds no behaviour of its own and only hands mounting to the base set.
        super.componentWillMount(component);
    }
}
