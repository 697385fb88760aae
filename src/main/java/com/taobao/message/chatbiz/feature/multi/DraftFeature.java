/*
 * Restores the chat input draft when the page mounts and saves it when the page unmounts. When the
 * DefaultChatInputComponent appears, a DraftHelper is built from it plus the conversation,
 * identity and data source held by ChatBizFeature, and it restores the stored draft at once. The
 * helper field is the only state the mount and unmount steps share.
 */
package com.taobao.message.chatbiz.feature.multi;

import android.support.annotation.NonNull;

import com.taobao.message.chatbiz.conversation.DraftHelper;
import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.chatinput.ChatInputOpenComponent;
import com.taobao.message.ui.layer.ChatLayer;

@ExportExtension
public class DraftFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.draft";
    private static final String TAG = "DraftFeature";

    /**
     * Stays null until the input component is found, and the unmount check relies on that: if the
     * input never appeared, no draft is saved.
     */
    private DraftHelper draftHelper;

    @Override
    public void componentWillMount(@NonNull ChatLayer chatLayer) {
        super.componentWillMount(chatLayer);

        mDisposables.add(observeComponentById("DefaultChatInputComponent", ChatInputOpenComponent.class)
                .a(chatInputOpenComponent -> {
                    //  draft
                    draftHelper = new DraftHelper(chatInputOpenComponent, mConversation, mIdentity, mDataSource);
                    // Restoring right after construction puts the draft into the input as soon as
                    // the input exists.
                    draftHelper.restoreDraft();
                }, throwable -> MessageLog.e(TAG, throwable.toString())));
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        if (null != draftHelper) {
            draftHelper.saveDraft();
        }
    }

    @Override
    public long delayInitTime() {
        return 300;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
