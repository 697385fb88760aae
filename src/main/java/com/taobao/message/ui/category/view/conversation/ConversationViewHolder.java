/*
 * Looks up every subview of a conversation row once, so binding can reach them through public
 * fields. It also builds a fade-in animator for the avatar icon and hands the icon and animator to
 * ConversationHeadOptimizationHelper. It logs when the row attaches to or detaches from a window.
 * The loudspeaker area is left as an uninflated ViewStub, and mSpeakerLayout, mSpeakerView and
 * mContainView are not set here.
 */
package com.taobao.message.ui.category.view.conversation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.category.optimization.ConversationHeadOptimizationHelper;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import message.taobao.com.message_ui.R;

/**
 * 消息ViewHolder
 *
 */
public class ConversationViewHolder extends RecyclerView.ViewHolder {
    public TUrlImageView mIconView;
    public ImageView mNewIconView;
    public TextView mNewCountView;
    public TextView mTitleView;
    public TextView mDateView;
    public TextView mContentView;
    public TextView mTypeView;
    public TUrlImageView mNotify;
    public TUrlImageView mSendingState;
    public View mViewPinned;
    public View  mRootView;
    public View  mDivider;
    public View  mPadding;

    public ObjectAnimator mAlphaAnim;
    public android.view.View mView;
    public LinearLayout mSpeakerLayout;
    public TextView mSpeakerView;
    public ViewStub mSpeakerStub;
    public View mSpeakerDivider;
    public LinearLayout mContainView;

    /**
     * ObjectAnimator needs API level 11, hence the annotation on the constructor.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public ConversationViewHolder(View itemView) {
        super(itemView);

        // Debug logging only; the listener changes no state.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                MessageLog.d("Hello", "ConversationViewHolder onViewAttachedToWindow");
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                MessageLog.d("Hello", "ConversationViewHolder onViewDetachedFromWindow");
            }
        });

        mIconView = (TUrlImageView) itemView.findViewById(R.id.msgcenter_router_icon);
        // Animates the icon's alpha property from 50 to 255, accelerating, over 300 ms.
        mAlphaAnim = ObjectAnimator.ofInt(mIconView, "alpha", 50, 255);
        mAlphaAnim.setInterpolator(new AccelerateInterpolator());
        mAlphaAnim.setDuration(300);
        mAlphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the fade ends, whether finished or cancelled, clears whatever background
                // the icon showed during it.
                mIconView.setBackgroundDrawable(null);
            }
        });
        // Listener, duration and interpolator are set first, so the helper receives a fully
        // configured animator.
        ConversationHeadOptimizationHelper.getInstance().setupConversationImageView(mIconView,mAlphaAnim);
        mNewIconView = (ImageView) itemView.findViewById(R.id.msgcenter_router_new_icon);
        mNewCountView = (TextView) itemView.findViewById(R.id.msgcenter_router_new_count);
        mTitleView = (TextView) itemView.findViewById(R.id.msgcenter_router_title);
        mDateView = (TextView) itemView.findViewById(R.id.msgcenter_router_date);
        mContentView = (TextView) itemView.findViewById(R.id.msgcenter_router_content);
        mTypeView = (TextView) itemView.findViewById(R.id.msgcenter_router_type);
        mNotify = (TUrlImageView) itemView.findViewById(R.id.msgbox_notify);
        mSendingState = (TUrlImageView) itemView.findViewById(R.id.msgcenter_router_sending_state);
        mViewPinned = itemView.findViewById(R.id.indicator_pinned);
        mRootView   = itemView.findViewById(R.id.msgcenter_router_main_frame);
        mDivider = itemView.findViewById(R.id.msgcenter_router_item_divider);
        mPadding = itemView.findViewById(R.id.msgcenter_router_item_padding);
        // mView refers to the same object as itemView.
        mView = itemView;
        // The stub is found but not inflated, so the speaker views it would create do not exist
        // yet.
        mSpeakerStub = (ViewStub) itemView.findViewById(R.id.loudspeaker_stub);
        mSpeakerDivider = itemView.findViewById(R.id.loudspeaker_divider);

    }



}
