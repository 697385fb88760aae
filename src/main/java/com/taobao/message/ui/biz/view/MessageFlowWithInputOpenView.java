/*
 * Builds the chat screen layout: a RelativeLayout holding the message flow, the chat input pinned
 * to the bottom and two header containers above the input. The root layout is inflated
 * asynchronously from the constructor; createView uses that result if it is ready and inflates
 * synchronously otherwise, then adds children in a fixed order because later RelativeLayout rules
 * refer to ids set by earlier steps. The public add and remove methods insert optional
 * recent-image, audio-float and header views, and all of them need createView to have run first,
 * since they use mView and the header containers it creates.
 */
package com.taobao.message.ui.biz.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.audiofloat.AudioFloatOpenComponent;
import com.taobao.message.ui.chatinput.ChatInputOpenComponent;
import com.taobao.message.ui.messageflow.MessageFlowOpenComponent;
import com.taobao.message.ui.recentimage.RecentImageComponent;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;

import io.reactivex.disposables.Disposable;

import message.taobao.com.message_ui.R;

/**
 * Message flow with input open view.
 */
public class MessageFlowWithInputOpenView extends BaseReactView<BaseState> {

    private ChatInputOpenComponent chatInputOpenComponent;
    private MessageFlowOpenComponent messageFlowOpenComponent;
    private RelativeLayout mView;
    /**
     * Set by the async inflation callback; createView checks it to decide whether the pre-inflated
     * root can be used.
     */
    private volatile boolean preInflated;
    /**
     * Sits between the message flow and the input, so views added here push the flow upward; the
     * shield container overlaps the flow's bottom instead.
     */
    private ViewGroup chatInputHeaderBelowMessageFlow;
    private ViewGroup chatInputHeaderShieldMessageFlow;

    public MessageFlowWithInputOpenView(ChatInputOpenComponent chatInputOpenComponent, MessageFlowOpenComponent messageFlowOpenComponent) {
        // Inflation starts first, on the application context, so the root may be ready by the time
        // createView runs.
        preInflate();
        this.chatInputOpenComponent = chatInputOpenComponent;
        this.messageFlowOpenComponent = messageFlowOpenComponent;
    }

    private void preInflate(){
        new MsgAsyncLayoutInflater(Env.getApplication()).inflate(R.layout.mp_message_flow_with_input_layout, null, new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(View view, int resid, ViewGroup parent) {
                // If createView already inflated the root synchronously, the late async result is
                // dropped so the view in use is not replaced.
                if(mView == null) {
                    mView = (RelativeLayout) view;
                }
                preInflated = true;
                MessageLog.e("WeiYuOpt", "MessageFlowWithInputOpenView preInflated!");
            }
        });
    }

    @Override
    protected View createView(@NonNull OpenContext context, @NonNull ViewGroup viewGroup) {
        // Without the pre-inflated view the layout is inflated here with the open context, and the
        // later async callback leaves this instance in place.
        if(!preInflated) {
            if (Env.isDebug()) {
                MessageLog.e("WeiYuOpt", "MessageFlowWithInputOpenView preInflate not finished!");
            }
            mView = (RelativeLayout) LayoutInflater.from(context.getContext()).inflate(R.layout.mp_message_flow_with_input_layout, null);
        }
        // Order matters: the input must carry chat_input_id before the flow and headers are laid
        // out ABOVE it, and the flow must be added before addChatInputHeader reads its layout
        // params.
        addChatInput(context.getContext());
        addMessageFlow();
        addChatInputHeader(context.getContext());
        return mView;
    }

    @Override
    protected void render(View view, @Nullable BaseState state) {

    }

    private void addChatInput(@NonNull Context context) {
        RelativeLayout.LayoutParams chatInputLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        chatInputLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Overwrites the input view's id with chat_input_id, the anchor every ABOVE rule here
        // references.
        View inputView = chatInputOpenComponent.getViewImpl().getView();
        inputView.setId(R.id.chat_input_id);
        mView.addView(inputView, chatInputLayoutParams);
    }

    private void addChatInputHeader(Context context){
        RelativeLayout.LayoutParams chatInputLayoutParamsBelowBsgFlow = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        chatInputLayoutParamsBelowBsgFlow.addRule(RelativeLayout.ABOVE, R.id.chat_input_id);
        chatInputHeaderBelowMessageFlow = new FrameLayout(context);
        chatInputHeaderBelowMessageFlow.setId(R.id.chat_input_header_below_msg_flow);
        mView.addView(chatInputHeaderBelowMessageFlow, chatInputLayoutParamsBelowBsgFlow);
        // These are the params addMessageFlow attached, so the cast holds; adding ABOVE again
        // replaces the earlier anchor on the input, so the flow now ends at the top of the
        // below-flow header.
        RelativeLayout.LayoutParams messageFlowLP = (RelativeLayout.LayoutParams)messageFlowOpenComponent.getUIView().getLayoutParams();
        messageFlowLP.addRule(RelativeLayout.ABOVE, R.id.chat_input_header_below_msg_flow);
        messageFlowOpenComponent.getUIView().setLayoutParams(messageFlowLP);
        // Also anchored above the input but added after the message flow, so its content is drawn
        // over the flow's lower edge instead of shrinking it.
        RelativeLayout.LayoutParams chatInputLayoutParamsShieldMsgFlow = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        chatInputLayoutParamsShieldMsgFlow.addRule(RelativeLayout.ABOVE, R.id.chat_input_id);
        chatInputHeaderShieldMessageFlow = new FrameLayout(context);
        chatInputHeaderShieldMessageFlow.setId(R.id.chat_input_header_shield_msg_flow);
        mView.addView(chatInputHeaderShieldMessageFlow, chatInputLayoutParamsShieldMsgFlow);
    }

    public void addRecentImage(RecentImageComponent recentImageComponent) {
        RelativeLayout.LayoutParams imageLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Right-aligned just above the below-flow header with a 7dp right margin; nothing is added
        // when the component has no view.
        imageLP.addRule(RelativeLayout.ABOVE, R.id.chat_input_header_below_msg_flow);
        imageLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageLP.rightMargin = DisplayUtil.dip2px(7.0f);
        if (recentImageComponent.getUIView() != null) {
            mView.addView(recentImageComponent.getUIView(), imageLP);
        }
    }

    private void addMessageFlow() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.chat_input_id);
        messageFlowOpenComponent.getUIView().setId(R.id.chat_message_flow);
        mView.addView(messageFlowOpenComponent.getUIView(), layoutParams);
    }

    public void addAudioFloat(AudioFloatOpenComponent audioFloatOpenComponent) {
        if (audioFloatOpenComponent.getUIView() == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centred over the whole layout, on top of the views added before it.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mView.addView(audioFloatOpenComponent.getUIView(), layoutParams);
    }

    /**
     * 在键盘上方添加header，belowMessageFlow为true时不遮挡message flow
     * @param view
     */
    public void addChatInputHeader(View view, boolean belowMessageFlow){
        // Both containers exist only after createView; the view is added to the FrameLayout chosen
        // by the flag.
        if(belowMessageFlow){
            chatInputHeaderBelowMessageFlow.addView(view);
        }else{
            chatInputHeaderShieldMessageFlow.addView(view);
        }
    }

    /**
     * Must be called with the same flag used when adding, otherwise the view stays in the other
     * container.
     */
    public void removeChatInputHeader(View view, boolean belowMessageFlow){
        if(belowMessageFlow){
            chatInputHeaderBelowMessageFlow.removeView(view);
        }else{
            chatInputHeaderShieldMessageFlow.removeView(view);
        }
    }

    public void addChatInputHeader(View view){
        // Defaults to the shield container, which overlays the message flow.
        addChatInputHeader(view, false);
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }
}
