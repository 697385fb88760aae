/*
 * Restores a conversation's saved draft into the chat input and saves the input back as the draft.
 * restoreDraft reads the Conversation object given at construction, so it sees the draft as it was
 * when that object was loaded. saveDraft goes through the data SDK service, which it looks up by
 * identifier and dataSource each time it is called.
 */
package com.taobao.message.chat.component.chatinput.feature.draft;

import android.text.TextUtils;

import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

/**
 * The conversation's text draft: put back into an empty input when the chat opens, saved (trimmed)
 * to the conversation when it closes.
 */
public class DraftHelper {
    private final InputContract.IInput input;
    private final Conversation conversation;
    private final String identifier;
    private final String dataSource;

    public DraftHelper(InputContract.IInput input, Conversation conversation, String identifier, String dataSource) {
        this.input = input;
        this.conversation = conversation;
        this.identifier = identifier;
        this.dataSource = dataSource;
    }

    public void restoreDraft() {
        if (conversation == null || conversation.getConversationContent() == null) {
            return;
        }
        final String draft = conversation.getConversationContent().getDraft();
        if (TextUtils.isEmpty(draft)) {
            return;
        }
        // The restore is posted to the UI thread, and the input is checked again there, so text
        // typed before the post runs is not overwritten by the draft.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(input.getInputText())) {
                    input.setInputText(draft);
                    input.requestFocus(true);
                    input.showSoftInput();
                    input.setSelection(draft.length());
                }
            }
        });
    }

    public void saveDraft() {
        IDataSDKServiceFacade dataSDKService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, dataSource);
        if (conversation == null || dataSDKService == null) {
            return;
        }
        CharSequence text = input.getInputText();
        // Text is trimmed before it is saved, so "  hi " is saved as "hi", and text that is null
        // or only spaces is saved as an empty string. Both callbacks passed are null.
        dataSDKService.getConversationService().saveConversationDraft(conversation.getConversationCode(),
                text == null ? "" : text.toString().trim(), null, null);
    }
}
