/*
 * Shows a chat as a compact overlay: componentWillMount inflates a wrapper layout with a title, an
 * online-state label, a full-screen button and a close button, then mounts the parent ChatLayer.
 * onComponentLoaded plays an entrance animation and only afterwards places the parent's own view
 * inside the wrapper. getUIView hands the wrapper to the container instead of the parent view.
 * Closing, whether from the close button or the container's back-press event, runs the exit
 * animation and then finishes the activity. Four chat-settings extensions are refused in
 * addExtension, so they never reach the parent.
 */
package com.taobao.message.chatbiz.layer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.taobao.message.activity.ChatActivity;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.IComponentExtension;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.message.ui.messageflow.MessageFlowOpenComponent;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import message.taobao.com.biz_tb_logic.R;

@ExportComponent(name = "layer.message.chat.layer", register = true, preload = true)
public class LiteChatLayer extends ChatLayer {
    /**
     * Hidden by setTitle when the title is null or empty.
     */
    private TextView mTitleView;
    /**
     * Shown only when the params carry conversation_online_state as true.
     */
    private TextView mStateView;


    public static final String NAME = "layer.message.chat.layer";
    /**
     * 背景
     */
    private TUrlImageView mBkImageView;
    private ViewGroup mViewContainer, mBackgroundGroupView;
    /**
     * Created once in onComponentLoaded. While it is null, close() finishes the activity at once,
     * with no exit animation.
     */
    private LayerAnim mAnim;
    /**
     * Taken from the open context at mount; every click, close and finish goes through it.
     */
    private Activity mActivity;
    /**
     * Wrapper layout returned by getUIView; the parent layer's view is added to its
     * messageflow_container after the entrance animation.
     */
    private View mRootView;

    @Override
    public void componentWillMount(BaseProps props) {
        // Set before super.componentWillMount runs at the end of this method, so the parent mount
        // already receives the flag in its params.
        props.getParam().putBoolean("isLightChat",true);
        mActivity = props.getOpenContext().getContext();
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.layer_lite_chat, null, false);
        mBkImageView = mRootView.findViewById(R.id.msg_layer_img);
        mViewContainer = mRootView.findViewById(R.id.msg_container);
        mBackgroundGroupView = mRootView.findViewById(R.id.msg_layer_backround_group);
        mTitleView = (TextView) mRootView.findViewById(R.id.title);
        mStateView = (TextView) mRootView.findViewById(R.id.state);

        boolean  conversation_state = false;
        if(props.getParam()!=null){
            conversation_state = props.getParam().getBoolean("conversation_online_state",false);
        }
        if(conversation_state){
            mStateView.setVisibility(View.VISIBLE);
        }else{
            mStateView.setVisibility(View.GONE);
        }

        // Opens the full ChatActivity with this activity's extras and data URI, then finishes this
        // one.
        mRootView.findViewById(R.id.full_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TBS.Page.ctrlClicked(CT.Button,"ClickFullChatButton");
                Intent intent = new Intent(mActivity, ChatActivity.class);

                final Bundle bundle = new Bundle();
                bundle.putAll(mActivity.getIntent().getExtras());
                // The copied extras keep everything except bizConfigCode.
                bundle.remove("bizConfigCode");
                intent.putExtras(bundle);
                intent.setData(mActivity.getIntent().getData());

                intent.addFlags(65536);
                mActivity.startActivity(intent);

                // Finishing is posted to the root view's queue so it runs after startActivity
                // returns. It is skipped if the activity is already finishing.
                mRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivity.isFinishing()) {
                            return;
                        }
                        mActivity.finish();
                    }
                });
            }
        });

        mRootView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               close();
            }
        });



        Conversation conversation = (Conversation) props.getParam().get("conversation");
        if (conversation != null) {
            // A displayName entry in the view map wins over the conversation name. With no
            // conversation, the title is empty and so hidden.
            if (conversation.getViewMap() != null && conversation.getViewMap().containsKey("displayName")) {
                setTitle((String) conversation.getViewMap().get("displayName"));
            } else {
                setTitle(conversation.getConvContent().getConvName());
            }
        } else {
            setTitle("");
        }
        super.componentWillMount(props);
    }



    @Override
    protected void onComponentLoaded() {
        // Captured before the animation starts; this class overrides getUIView, so
        // super.getUIView() is the parent layer's own view, not mRootView.
        final View superView = super.getUIView();
        // Guarded so the same LayerAnim is reused if the component loads again.
        if (mAnim == null)
            mAnim = new LayerAnim(mActivity, mBackgroundGroupView, mBkImageView, mViewContainer, mRootView.findViewById(R.id.chatLayer));
        mAnim.start(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //当动画完成后，添加super layer的视图
                if (superView != null) {
                    ((ViewGroup) mRootView.findViewById(R.id.messageflow_container)).addView(superView);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Nullable
    @Override
    public View getUIView() {
        return mRootView;
    }

    @Override
    public void onReceive(NotifyEvent event) {
        // Back press plays the same exit as the close button, sets boolArg0 on the event, and
        // still forwards the event to the parent.
        if ("event.base.container.onBackPress".equals(event.name)) {
            close();
            event.boolArg0 = true;
        }
        super.onReceive(event);
    }

    private void close() {
        if (mActivity != null && !mActivity.isFinishing()) {
            // Cleared only while the activity is not already finishing.
            mActivity.overridePendingTransition(0, 0);
        }

        if (mAnim != null)
            mAnim.close(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    //this is important, it will call finish to superview soon, then , whole view will be recycled, must hide lifecycle of superlayer's component first.
                    MessageFlowOpenComponent comp = getComponentByClass(MessageFlowOpenComponent.class);
                    if (comp.getUIView() != null) {
                        comp.getUIView().setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Reached once the exit animation ends, and skipped if something else already
                    // began finishing the activity.
                    if (!mActivity.isFinishing()) {
                        mActivity.finish();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        else if (!mActivity.isFinishing()) {
            mActivity.finish();
        }
    }


    @Override
    public void addExtension(IComponentExtension extension) {
        // Any other extension name is passed to the parent unchanged.
        if (!"extension.message.chat.CCSet".equals(extension.getName())
                && !"extension.message.chat.CCGroupSet".equals(extension.getName())
                && !"extension.message.chat.BCSet".equals(extension.getName())
                && !"extension.message.chat.DTalkSet".equals(extension.getName())) {
            super.addExtension(extension);
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    /**
     * Null or empty text hides the title view; any other text shows it.
     */
    private void setTitle(String title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
            if (!TextUtils.isEmpty(title)) {
                mTitleView.setVisibility(View.VISIBLE);
            } else {
                mTitleView.setVisibility(View.GONE);
            }
        }
    }
}
