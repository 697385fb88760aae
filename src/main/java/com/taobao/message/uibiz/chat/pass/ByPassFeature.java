/*
 * On mount, looks up the IByPassService for this identity and data source and, if one is
 * registered, asks it whether this conversation needs bypass, passing the params and target nick.
 */
package com.taobao.message.uibiz.chat.pass;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.datasdk.facade.bc.splitflow.IByPassService;
import com.taobao.message.kit.core.GlobalContainer;

@ExportExtension
public class ByPassFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.bc.bypass";

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        //检查是否需要bypass
        IByPassService byPassService = GlobalContainer.getInstance().get(IByPassService.class, mIdentity, mDataSource);
        if (byPassService != null) {
            // Unlike BcDisturbNoticeAndBypassFeature, this does not run the params through
            // BcPassParser first.
            byPassService.checkNeedByPass(mParam, mConversation.getConversationCode(), mTargetNick);
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
