/*
 * Chooses, starts and stops the helper for the chat action menu once the chat component exists. On
 * mount it waits for the component with id DefaultChatComponent and picks a BC or CC helper from
 * the data source string, then calls init on it. On unmount it calls unInit on the same helper,
 * which the subscription callback set.
 */
package com.taobao.message.uibiz.chat.drawermenu.feature;

import android.support.annotation.NonNull;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.uibiz.chat.drawermenu.actionmenu.BCActionMenuHelper;
import com.taobao.message.uibiz.chat.drawermenu.actionmenu.BaseActionMenuHelper;
import com.taobao.message.uibiz.chat.drawermenu.actionmenu.CCActionMenuHelper;

@ExportExtension
public class ActionMenuFeature extends ChatBizFeature {


    public static final String NAME = "extension.message.chat.actionMenu";
    private static final String TAG = "ActionMenuFeature";

    private BaseActionMenuHelper menuHelper;

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // The field is null if the chat component never arrived or the data source matched neither
        // branch, and unInit is then skipped.
        if (menuHelper != null) {
            menuHelper.unInit();
        }
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        mDisposables.add(observeComponentById("DefaultChatComponent", ChatContract.IChat.class)
                .subscribe((chat) -> {
                    // Only the values im_bc and im_cc create a helper. For any other data source,
                    // menuHelper keeps its earlier value, which may be null, and init is skipped.
                    if ("im_bc".equals(mDataSource)) {
                        menuHelper = new BCActionMenuHelper(mTargetNick, mTargetNick, (BaseComponentGroup)chat);
                    } else if ("im_cc".equals(mDataSource)) {
                        menuHelper = new CCActionMenuHelper(chat);
                    }

                    if (menuHelper != null) {
                        menuHelper.init();
                    }
                }));
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
