/*
 * Ties a chat input draft to the component lifecycle. When the component mounts, it waits for the
 * default chat input component, builds a DraftHelper over that input and the conversation,
 * identity and data source fields, and restores the draft. On unmount it saves the draft through
 * the same helper.
 */
package com.taobao.message.chat.component.chatinput.feature.draft;

import android.support.annotation.NonNull;

import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.kit.util.MessageLog;

@ExportExtension
public class DraftFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.draft";

    private static final String TAG = "DraftFeature";

    private DraftHelper draftHelper;

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Null until the input component has been observed, so an unmount before that saves
        // nothing.
        if(draftHelper != null){
            draftHelper.saveDraft();
        }
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup absComponentGroup) {
        super.componentWillMount(absComponentGroup);
        mDisposables.add(
                observeComponentById("DefaultChatInputComponent",InputContract.IInput.class)
                        .subscribe(input -> {
                            // Each emission replaces the helper, so unmount saves through the most
                            // recent one.
                            draftHelper = new DraftHelper(input,mConversation,mIdentity,mDataSource);
                            draftHelper.restoreDraft();
                        }, e -> MessageLog.e(TAG, e.toString())));

    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public long delayInitTime() {
        return 300L;
    }
}
