/*
 * Base for chat features attached to a component group. On mount it stores the group and reads the
 * ccode, conversation code, Conversation object and target nick from the group's runtime-context
 * params. On unmount it clears the shared disposables. Both hooks are CallSuper because these
 * fields are set only here.
 */
package com.taobao.message.chat.component.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.io.Serializable;

public abstract class ChatBizFeature extends CommonBizFeature<AbsComponentGroup> {

    private static final String TAG = "ChatBizFeature";

    public AbsComponentGroup mComponent;
    protected Conversation mConversation;
    protected String mConversationCode;
    protected String mCCode;
    protected String mTargetNick;

    /**
     * Runs from componentWillMount. When the conversation param is not a Conversation, a debug
     * build shows a toast and throws, while other builds only log an error, leave mConversation
     * unchanged and still read the target nick.
     */
    private void initData(RuntimeContext runtimeContext) {
        mCCode = runtimeContext.getParam().getString(ChatConstants.KEY_CCODE);
        mConversationCode = runtimeContext.getParam().getString(ChatConstants.KEY_CONVERSATION_CODE);
        Serializable serializable = runtimeContext.getParam().getSerializable(ChatConstants.KEY_CONVERSATION);
        if (serializable instanceof Conversation) {
            mConversation = (Conversation) serializable;
        } else {
            if (Env.isDebug()) {
                String msg = "props中的conversation竟然不是Conversation类型！";
                TBToast.a(mContext, msg).h();
                throw new RuntimeException(msg);
            } else {
                MessageLog.e(TAG, "props中的conversation竟然不是Conversation类型！" + serializable);
            }

        }

        mTargetNick = runtimeContext.getParam().getString(ChatConstants.KEY_TARGET_NICK);
    }


    @CallSuper
    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Runs after the superclass hook and clears the disposables.
        mDisposables.clear();
    }

    @CallSuper
    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);
        mComponent = component;
        initData(component.getRuntimeContext());
    }
}
