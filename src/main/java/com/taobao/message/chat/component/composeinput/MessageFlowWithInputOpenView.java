/*
 * Builds a chat screen as one RelativeLayout, with the message list above a chat input bar docked
 * to the bottom, and registers extra header views that sit between them. The constructor starts an
 * asynchronous inflate of the root layout, and createView falls back to a synchronous inflate if
 * that has not finished. addSubViews must then run before any other add or visibility method,
 * because they all place views into mView or reuse the containers and layout params it creates.
 * Registered headers are kept in floatViewHolders, and updateChatInputHeader rebuilds both header
 * containers from that list after each add or remove.
 */
package com.taobao.message.chat.component.composeinput;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.audiofloat.AudioFloatOpenComponent;
import com.taobao.message.chat.component.pluginpanel.MPMessageMoreOptionsComponent;
import com.taobao.message.chat.component.recentimage.RecentImageComponent;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.appfrm.JAVA8;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;

import io.reactivex.disposables.Disposable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class MessageFlowWithInputOpenView extends BaseReactView<BaseState>{
    private RelativeLayout mView;
    private InputContract.IInput chatInputOpenComponent;
    private MessageFlowContract.IMessageFlow messageFlowOpenComponent;
    private MPMessageMoreOptionsComponent messageMoreOptionsComponent;
    private RuntimeContext runtimeContext;
    private LinearLayout chatInputHeaderBelowMessageFlow;
    private LinearLayout chatInputHeaderShieldMessageFlow;
    /**
     * Written on the inflater's callback and read in createView, so it is volatile to make the
     * callback's write visible to the thread that calls createView.
     */
    private volatile boolean preInflated;
    private List<FloatViewHolder> floatViewHolders = new ArrayList<>();

    public MessageFlowWithInputOpenView(InputContract.IInput chatInputOpenComponent, MessageFlowContract.IMessageFlow messageFlowOpenComponent){
        // Started before the fields are set, so the root layout can inflate off the UI thread
        // while the component finishes being created.
        preInflate();
        this.chatInputOpenComponent = chatInputOpenComponent;
        this.messageFlowOpenComponent = messageFlowOpenComponent;
    }

    @Override
    protected View createView(@NonNull RuntimeContext runtimeContext, @NonNull ViewGroup container) {
        this.runtimeContext = runtimeContext;
        // If the async inflate has not delivered yet, the layout is inflated here instead. The
        // callback later sees mView non-null and keeps this instance, so the two never swap.
        if(!preInflated){
            if(Env.isDebug()){
                MessageLog.e("WeiYuOpt", "MessageFlowWithInputOpenView preInflate not finished!");
            }
            mView = (RelativeLayout) LayoutInflater.from(runtimeContext.getContext()).inflate(R.layout.mp_message_flow_with_input_layout, null);
        }
        return mView;
    }

    /**
     * Order matters. addChatInputHeader reads the message flow's layout params as
     * RelativeLayout.LayoutParams, and those exist only after addMessageFlow has attached it to
     * mView.
     */
    public void addSubViews(){
        addChatInput(runtimeContext.getContext());
        addMessageFlow();
        addChatInputHeader(runtimeContext.getContext());
    }

    private void addChatInput(@NonNull Context context){
        RelativeLayout.LayoutParams chatInputLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        chatInputLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View chatInputView = chatInputOpenComponent.getUIView();
        // Gives the input a fixed id so the message flow and both header containers can anchor
        // ABOVE it.
        chatInputView.setId(R.id.chat_input_id);
        mView.addView(chatInputView, chatInputLP);
    }

    private void addChatInputHeader(Context context){
        RelativeLayout.LayoutParams chatInputHeaderLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        chatInputHeaderLP.addRule(RelativeLayout.ABOVE, R.id.chat_input_id);
        // With alignWithParent, RelativeLayout uses the parent as the anchor when the chat input
        // is GONE. The header then drops to the bottom edge instead of keeping a stale position.
        chatInputHeaderLP.alignWithParent=true;
        // The Space is registered as a normal header below, so it sits in the shield container at
        // DEFAULT priority. A HIGH-priority header excludes it from display like any other holder.
        final Space space = new Space(context);

        chatInputHeaderBelowMessageFlow = new LinearLayout(context){
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                ViewGroup.LayoutParams layoutParams = space.getLayoutParams();
                if(layoutParams != null){
                    layoutParams.height = h;
                }
                // The parent is asked to re-layout only when this sampling switch is on. Otherwise
                // the new height takes effect on the next layout pass.
                boolean isChange = ConfigurableInfoManager.getInstance().isSamplingRate("mpm_data_switch", "inputSpaceSwitch", 10000L);
                if(space.getParent() != null && isChange){
                    space.getParent().requestLayout();
                }
            }
        };
        chatInputHeaderBelowMessageFlow.setOrientation(LinearLayout.VERTICAL);
        chatInputHeaderBelowMessageFlow.setId(R.id.chat_input_header_below_msg_flow);
        mView.addView(chatInputHeaderBelowMessageFlow, chatInputHeaderLP);

        //添加messageFlow布局间参数
        RelativeLayout.LayoutParams messageFlowLP = (RelativeLayout.LayoutParams) messageFlowOpenComponent.getUIView().getLayoutParams();
        messageFlowLP.addRule(RelativeLayout.ABOVE, R.id.chat_input_header_below_msg_flow);
        messageFlowLP.alignWithParent = true;
        messageFlowOpenComponent.getUIView().setLayoutParams(messageFlowLP);

        RelativeLayout.LayoutParams chatInputHeaderShieldMessageFlowLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        chatInputHeaderShieldMessageFlowLP.addRule(RelativeLayout.ABOVE, R.id.chat_input_id);
        chatInputHeaderShieldMessageFlowLP.alignWithParent=true;
        // Anchored like the other container, but nothing is anchored to it. Because it is added
        // after the message flow, it is drawn over the bottom of the list.
        chatInputHeaderShieldMessageFlow = new LinearLayout(context);
        chatInputHeaderShieldMessageFlow.setOrientation(LinearLayout.VERTICAL);
        chatInputHeaderShieldMessageFlow.setId(R.id.chat_input_header_shield_msg_flow);
        mView.addView(chatInputHeaderShieldMessageFlow, chatInputHeaderShieldMessageFlowLP);

        // The two-argument overload uses showIndex 0 and DEFAULT priority, and false routes the
        // Space into the shield container.
        addChatInputHeader(space,false);
    }


    private void addMessageFlow(){
        // MATCH_PARENT height combined with the ABOVE rule fills everything from the top down to
        // the chat input.
        RelativeLayout.LayoutParams messageFlowLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        messageFlowLP.addRule(RelativeLayout.ABOVE, R.id.chat_input_id);
        messageFlowLP.alignWithParent = true;
        messageFlowOpenComponent.getUIView().setId(R.id.chat_message_flow);
        mView.addView(messageFlowOpenComponent.getUIView(), messageFlowLP);
    }


    public void addRecentImage(RecentImageComponent recentImageComponent) {
        RelativeLayout.LayoutParams recentImageLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Floats the recent-image view at the right edge, 7dp in from the edge, above the
        // container that the message list also ends on.
        recentImageLP.addRule(RelativeLayout.ABOVE, R.id.chat_input_header_below_msg_flow);
        recentImageLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        recentImageLP.rightMargin = DisplayUtil.dip2px(7.0F);
        if(recentImageComponent.getUIView() != null){
            mView.addView(recentImageComponent.getUIView(), recentImageLP);
        }
    }

    public void addAudioFloat(AudioFloatOpenComponent audioFloatOpenComponent){
        if(audioFloatOpenComponent.getUIView() == null){
            return;
        }
        RelativeLayout.LayoutParams audioFloatLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centred over the whole layout and added late, so it draws above the list and the input.
        audioFloatLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        mView.addView(audioFloatOpenComponent.getUIView(), audioFloatLP);
    }

    /**
     * 预加载布局
     */
    private void preInflate(){
        MsgAsyncLayoutInflater msgAsyncLayoutInflater = new MsgAsyncLayoutInflater(Env.getApplication());
        msgAsyncLayoutInflater.inflate(R.layout.mp_message_flow_with_input_layout, null, new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(View view, int resid, ViewGroup parent) {
                // Only fills mView when createView has not already inflated it synchronously.
                if(mView == null){
                    mView = (RelativeLayout) view;
                }
                preInflated = true;
                MessageLog.e("WeiYuOpt", "MessageFlowWithInputOpenView preInflated!");
            }
        });
    }

    public void removeChatInputHeader(final View view, boolean influenceHeight){
        if(view == null){
            return;
        }
        if(floatViewHolders == null){
            floatViewHolders = new ArrayList<>();
        }
        // Matches by reference, so every holder wrapping this exact view is dropped. A view that
        // was never registered just causes a rebuild with the same set.
        floatViewHolders = JAVA8.filter(floatViewHolders, new JAVA8.Predicate<FloatViewHolder>() {
            @Override
            public boolean test(FloatViewHolder floatViewHolder) {
                if(floatViewHolder.view != view){
                    return true;
                }
                return false;
            }
        });
        updateChatInputHeader();
    }

    public void addChatInputHeader(View view){
        addChatInputHeader(view, false);
    }

    public void addChatInputHeader(View view, boolean influenceHeight){
        addChatInputHeader(view, influenceHeight, 0, Priority.DEFAULT);
    }

    public void addChatInputHeader(final View view, boolean influenceHeight, int showIndex, int priority){
        if(view == null){
            return;
        }
        if(floatViewHolders == null){
            floatViewHolders = new ArrayList<>();
        }
        // A one-element array lets the anonymous consumer set a flag that the enclosing method can
        // read after the loop.
        final boolean[] isExist = {false};
        JAVA8.forEach(floatViewHolders, new JAVA8.Consumer<FloatViewHolder>() {
            @Override
            public void accept(FloatViewHolder floatViewHolder) {
                if(view == floatViewHolder.view){
                    isExist[0] = true;
                }
            }
        });
        // Registering the same view instance twice is ignored, and the first holder's flags, index
        // and priority stay in effect.
        if(isExist[0]){
            return;
        }
        // A view can have only one parent, so it is detached here before updateChatInputHeader
        // attaches it to a container.
        if(view.getParent() instanceof ViewGroup){
            ((ViewGroup)view.getParent()).removeView(view);
        }
        FloatViewHolder floatViewHolder = new FloatViewHolder();
        floatViewHolder.view = view;
        floatViewHolder.influenceHeight = influenceHeight;
        floatViewHolder.showIndex = showIndex;
        floatViewHolder.priority = priority;
        floatViewHolders.add(floatViewHolder);
        updateChatInputHeader();
    }

    /**
     * Rebuilds both containers from scratch, so the list order and the priorities fully decide
     * what is shown and where.
     */
    private void updateChatInputHeader(){
        chatInputHeaderBelowMessageFlow.removeAllViews();
        chatInputHeaderShieldMessageFlow.removeAllViews();

        // Only the holders at the highest priority present are shown. For priorities [1, 2, 0, 2],
        // maxPriority goes 1, then 2 (clearing the list), and ends with the two HIGH holders. LOW
        // holders (0) are shown only when nothing higher is registered, because a priority of 0
        // equals the starting maximum.
        int maxPriority = 0;
        List<FloatViewHolder> priorViewList = new ArrayList<>();
        if(!CollectionUtil.isEmpty(floatViewHolders)){
            for (FloatViewHolder floatViewHolder:floatViewHolders) {
                if(floatViewHolder.priority > maxPriority ){
                    maxPriority = floatViewHolder.priority;
                    priorViewList.clear();
                }
                if(floatViewHolder.priority == maxPriority){
                    priorViewList.add(floatViewHolder);
                }
            }
        }

        if(!CollectionUtil.isEmpty(priorViewList)){
            for (FloatViewHolder floatViewHolder:priorViewList){
                if(floatViewHolder.influenceHeight){
                    // A showIndex of -1 appends to the end, and any other value must not exceed
                    // the container's current child count. Holders are placed in list order, so
                    // two headers added with the default index 0, first A and then B, end up as B
                    // above A.
                    chatInputHeaderBelowMessageFlow.addView(floatViewHolder.view, floatViewHolder.showIndex == -1 ? chatInputHeaderBelowMessageFlow.getChildCount() : floatViewHolder.showIndex);
                }else{
                    chatInputHeaderShieldMessageFlow.addView(floatViewHolder.view, floatViewHolder.showIndex == -1 ? chatInputHeaderShieldMessageFlow.getChildCount() : floatViewHolder.showIndex);
                }
            }
        }
    }

    public void addMessageMoreOptionMenu(MPMessageMoreOptionsComponent messageMoreOptionsComponent){
        this.messageMoreOptionsComponent = messageMoreOptionsComponent;
        // The menu's height comes from a dimension resource, and it is pinned to the bottom, where
        // it overlaps the chat input's position.
        RelativeLayout.LayoutParams messageMoreOptionMenuLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, messageMoreOptionsComponent.getRuntimeContext().getContext().getResources().getDimensionPixelSize(R.dimen.mp_chat_msg_more_option_menu_height));
        messageMoreOptionMenuLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View view = messageMoreOptionsComponent.getViewImpl().getView();
        view.setId(R.id.mp_chat_msg_more_option_menu);
        // Detached first so that calling this a second time with the same view does not fail on an
        // existing parent.
        if(view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mView.addView(view, messageMoreOptionMenuLP);
    }
    public void setChatInputVisibility(boolean show){
        chatInputOpenComponent.getUIView().setVisibility(show?View.VISIBLE:View.GONE);
        chatInputHeaderBelowMessageFlow.setVisibility(show?View.VISIBLE:View.GONE);
        chatInputHeaderShieldMessageFlow.setVisibility(show?View.VISIBLE:View.GONE);
        // Showing the input re-anchors the list above the header container, undoing a re-anchor to
        // the menu. When hiding, no change is needed: the anchors go GONE and alignWithParent
        // falls back to the parent bottom.
        if(show){
            //添加messageFlow布局间参数
            RelativeLayout.LayoutParams messageFlowLP = (RelativeLayout.LayoutParams) messageFlowOpenComponent.getUIView().getLayoutParams();
            messageFlowLP.addRule(RelativeLayout.ABOVE, R.id.chat_input_header_below_msg_flow);
            messageFlowLP.alignWithParent = true;
            messageFlowOpenComponent.getUIView().setLayoutParams(messageFlowLP);
        }
    }

    public void setMessageMoreOptionMenuVisibility(boolean show){
        // Anchors the list above the menu only when showing it. Requires addMessageMoreOptionMenu
        // to have set messageMoreOptionsComponent first.
        if(show) {
            //添加messageFlow布局间参数
            RelativeLayout.LayoutParams messageFlowLP = (RelativeLayout.LayoutParams) messageFlowOpenComponent.getUIView().getLayoutParams();
            messageFlowLP.addRule(RelativeLayout.ABOVE, R.id.mp_chat_msg_more_option_menu);
            messageFlowLP.alignWithParent = true;
            messageFlowOpenComponent.getUIView().setLayoutParams(messageFlowLP);
        }
        messageMoreOptionsComponent.getViewImpl().getView().setVisibility(show?View.VISIBLE:View.GONE);
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    protected void render(View container, @Nullable BaseState currentState) {

    }

    /**
     * Source-retention IntDef, which only lets tools check that priority arguments use these
     * constants. A higher value wins in updateChatInputHeader.
     */
    @IntDef({Priority.LOW, Priority.DEFAULT, Priority.HIGH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Priority{
        int LOW = 0;
        int DEFAULT = 1;
        int HIGH = 2;
    }

    /**
     * One registered header: influenceHeight picks the container (true means the one that shrinks
     * the list), showIndex is its insertion index or -1 to append, and priority decides whether it
     * is shown at all.
     */
    static class FloatViewHolder{
        public View view;
        boolean influenceHeight;
        int showIndex;
        int priority;

        private FloatViewHolder() {}
    }
}
