/*
 * Restores and saves the chat input draft for one conversation. restoreDraft reads the "draft"
 * entry of the conversation's ext info on the UI handler and fills the input only when it is
 * empty, converting the text through the expression service if one is registered, then focuses the
 * input and shows the keyboard. saveDraft passes the trimmed input text to the conversation ext
 * service under the conversation's identifier. Both find their services by the identifier and
 * bizType given at construction.
 */
package com.taobao.message.chatbiz.conversation;

import android.text.TextUtils;

import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.service.inter.DataSDKExtService;
import com.taobao.message.service.inter.conversation.ConversationExtService;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.ui.chatinput.ChatInputOpenComponent;
import com.taobao.message.uibiz.service.expression.IExpressionService;

import java.util.HashMap;
import java.util.Map;

/**
 * 草稿逻辑
 */
public class DraftHelper {

  private ChatInputOpenComponent chatInputOpenComponent;
  private Conversation conversation;
  private final String identifier;
  private final String bizType;
  private static final String TAG = "DraftHelper";

  public DraftHelper(ChatInputOpenComponent chatInputOpenComponent, Conversation conversation,
      String identifier, String bizType) {
    this.chatInputOpenComponent = chatInputOpenComponent;
    this.identifier = identifier;
    this.bizType = bizType;
    this.conversation = conversation;
  }

  /**
   * 还原草稿
   */
  public void restoreDraft() {
    if (chatInputOpenComponent != null && conversation != null) {
      // Posted to the UI handler, so the input is read and changed on the UI thread, after
      // anything already queued there.
      UIHandler.post(new Runnable() {
        @Override public void run() {
          //空时载入草稿
          if (TextUtils.isEmpty(chatInputOpenComponent.getInputText())
              && conversation.getExtInfo() != null
              && conversation.getExtInfo().containsKey("draft")) {
            // The ext info value is cast to String, so the "draft" entry must hold a String or be
            // null.
            String cacheDraft = (String) conversation.getExtInfo().get("draft");
            if (!TextUtils.isEmpty(cacheDraft)) {
              IExpressionService expressionService =
                  DelayInitContainer.getInstance().get(IExpressionService.class, identifier, bizType
                  );
              if (expressionService != null) {
                // The stored draft is passed through the expression service before it is shown,
                // and the converted result is what goes into the input.
                chatInputOpenComponent.setInputText(
                    expressionService.getExpressionString(Env.getApplication(), cacheDraft));
              } else {
                chatInputOpenComponent.setInputText(cacheDraft);
              }
              chatInputOpenComponent.requestFocus(true);
              chatInputOpenComponent.showSoftInput();
              // Places the cursor using the length of the stored draft string.
              chatInputOpenComponent.setSelection(cacheDraft.length());
            }
          }
        }
      });
    } else {
      MessageLog.e(TAG, "chatInputOpenComponent is null?" + (chatInputOpenComponent == null) + ", conversation is null?" + (
          conversation == null));
    }
  }

  public void saveDraft() {
    // Unlike restoreDraft, this method does not check chatInputOpenComponent, so it must be set;
    // trimming means whitespace-only input saves an empty draft.
    String draft = chatInputOpenComponent.getInputText().toString().trim();
    if (conversation != null) {
      // The draft is saved only when a conversation exists and the ext service is found; the
      // conversation also goes in the param map under "conversation", and no callback is given.
      ConversationExtService service = GlobalContainer.getInstance()
          .get(DataSDKExtService.class, identifier, bizType).getConversationExtService();
      if (service != null) {
        Map<String, Object> param = new HashMap<>();
        param.put("conversation", conversation);
        service.saveConversationDraft(conversation.getConversationIdentifier(), draft,
            param, null);
      }
    }
  }
}
