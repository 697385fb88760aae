/*
 * A parse node that fills an empty ccode from the loaded conversation, choosing by dataSourceType.
 * im_cc derives it from the target id for entity type "G", or from the conversation code
 * otherwise. im_dingtalk uses the conversation code directly. Other sources leave it empty.
 */
package com.taobao.message.chat.page.chat.chatparser;

import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;

public class CreateCCodeTransformer implements ObservableTransformer<ChatIntentContext, ChatIntentContext> {
    @Override
    public ObservableSource<ChatIntentContext> apply(Observable<ChatIntentContext> upstream) {
        return upstream.doOnNext(new Consumer<ChatIntentContext>() {
            @Override
            public void accept(ChatIntentContext chatIntentContext) throws Exception {
                // Read before any checks, so conversation and its identifier must already be set
                // by an earlier node.
                Target target = chatIntentContext.conversation.getConversationIdentifier().getTarget();
                if (TextUtils.isEmpty(chatIntentContext.ccode)) {
                    if ("im_cc".equals(chatIntentContext.dataSourceType)) {
                        try {
                            if ("G".equals(chatIntentContext.conversation.getConversationIdentifier().getEntityType())) {
                                chatIntentContext.ccode = AmpUtil.getOldGroupCcodeFromGroupId(target.getTargetId());
                            } else {
                                chatIntentContext.ccode = AmpUtil.new2OldPrivateCcode(chatIntentContext.conversation.getConversationCode());
                            }
                        }catch (Exception e) {//异常处理，如果ccode生成失败
                            e.printStackTrace();
                        }
                    } else if ("im_dingtalk".equals(chatIntentContext.dataSourceType)) {
                        // Copies the conversation code as it is, with no conversion.
                        chatIntentContext.ccode = chatIntentContext.conversation.getConversationCode();
                    }
                }

            }
        });
    }


}
