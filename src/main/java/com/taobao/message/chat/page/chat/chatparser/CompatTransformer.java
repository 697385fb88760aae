/*
 * A parse node that adjusts a loaded conversation for compatibility. It first marks entity type
 * "G" conversations with target type "-1", on both the context and the conversation target. It
 * then fills in a bizType of "-1" through LoadBizTypeTransformer when a ccode exists. Contexts
 * without a conversation identifier pass through untouched.
 */
package com.taobao.message.chat.page.chat.chatparser;

import com.taobao.message.kit.util.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class CompatTransformer implements ObservableTransformer<ChatIntentContext, ChatIntentContext> {
    @Override
    public ObservableSource<ChatIntentContext> apply(Observable<ChatIntentContext> upstream) {
        return upstream.doOnNext(new Consumer<ChatIntentContext>() {
            @Override
            public void accept(ChatIntentContext chatIntentContext) throws Exception {
                if (chatIntentContext.conversation != null && chatIntentContext.conversation.getConversationIdentifier() != null) {
                    // Both the context's targetType and the conversation target's type are set, so
                    // later readers of either see "-1".
                    boolean entityNotMatch = "G".equals(chatIntentContext.conversation.getConversationIdentifier().getEntityType());

                    if (entityNotMatch) {
                        chatIntentContext.targetType = "-1";
                        if (chatIntentContext.conversation.getConversationIdentifier().getTarget() != null) {
                            chatIntentContext.conversation.getConversationIdentifier().getTarget().setTargetType("-1");
                        }
                    }
                }

            }
        }).flatMap(new Function<ChatIntentContext, ObservableSource<ChatIntentContext>>() {
            @Override
            public ObservableSource<ChatIntentContext> apply(ChatIntentContext chatIntentContext) throws Exception {
                if (chatIntentContext.conversation != null && chatIntentContext.conversation.getConversationIdentifier() != null) {
                    boolean isBizTypeInvalid = TextUtils.equals(chatIntentContext.conversation.getConversationIdentifier().getBizType(), "-1");
                    boolean existCCode = !TextUtils.isEmpty(chatIntentContext.ccode);
                    // Only a "-1" bizType with a non-empty ccode triggers the lookup. Since this
                    // node runs after CreateCCodeTransformer by default, the ccode may have just
                    // been derived there.
                    if (isBizTypeInvalid && existCCode) {
                        return Observable.just(chatIntentContext).compose(new LoadBizTypeTransformer())
                                .doOnNext(new Consumer<ChatIntentContext>() {
                                    @Override
                                    public void accept(ChatIntentContext ctx) throws Exception {
                                        // Writes the loaded numeric bizType back as a string, for
                                        // example 11 becomes "11".
                                        ctx.conversation.getConversationIdentifier().setBizType(""+ctx.bizType);
                                    }
                                });
                    }
                }
                return Observable.just(chatIntentContext);
            }
        });
    }


}
