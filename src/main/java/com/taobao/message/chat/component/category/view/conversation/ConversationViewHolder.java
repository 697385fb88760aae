/*
 * Caches the sub-views of one conversation row so binding code can update them without repeated
 * lookups. Construction also builds a 300 ms avatar fade from alpha 50 to 255 that clears the
 * avatar background when it ends. The avatar and that animator are then handed to
 * ConversationHeadOptimizationHelper. The speaker stub and divider are only looked up, and
 * mSpeakerLayout and mSpeakerView are not assigned by this constructor.
 */
package com.taobao.message.chat.component.category.view.conversation;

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

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.category.optimization.ConversationHeadOptimizationHelper;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ConversationViewHolder extends RecyclerView.ViewHolder {

    public TUrlImageView mIconView;
    public ImageView mNewIconView;
    public TIconFontTextView mNewCountView;
    public TextView mTitleView;
    public TextView mExtTitleView;
    public TextView mDateView;
    public TextView mContentView;
    public TextView mTypeView;
    public TUrlImageView mNotify;
    public LinearLayout mContainView;
    public TUrlImageView mSendingState;
    public View mViewPinned;
    public View mRootView;
    public View mDivider;
    public View mPadding;
    public View mView;
    public ViewStub mSpeakerStub;
    public LinearLayout mSpeakerLayout;
    public TextView mSpeakerView;
    public View mSpeakerDivider;
    public ObjectAnimator mAlphaAnim;

    /**
     * ObjectAnimator needs API 11, so the holder is marked as requiring that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public ConversationViewHolder(View itemView) {
        super(itemView);
        // The attach listener only logs attach and detach events and stays registered for the
        // holder's lifetime.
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
        // ofInt drives ImageView's setAlpha(int), so the values are in the 0 to 255 image range.
        // The fade starts at about 20% opacity (50/255).
        mAlphaAnim = ObjectAnimator.ofInt(mIconView, "alpha", 50, 255);
        mAlphaAnim.setInterpolator(new AccelerateInterpolator());
        mAlphaAnim.setDuration(300);
        // onAnimationEnd also fires after a cancel, so the background is cleared whether the fade
        // completes or is cut short.
        mAlphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIconView.setBackgroundDrawable(null);
            }
        });
        // The animator is handed over only after its interpolator, duration and end listener are
        // set.
        ConversationHeadOptimizationHelper.getInstance().setupConversationImageView(mIconView, mAlphaAnim, "SOURCE_CONVERSATION_LIST");
        mNewIconView = (ImageView) itemView.findViewById(R.id.msgcenter_router_new_icon);
        mNewCountView = (TIconFontTextView) itemView.findViewById(R.id.msgcenter_router_new_count);
        mTitleView = (TextView) itemView.findViewById(R.id.msgcenter_router_title);
        mExtTitleView = (TextView) itemView.findViewById(R.id.msgcenter_router_ext_title);
        mDateView = (TextView) itemView.findViewById(R.id.msgcenter_router_date);
        mContentView = (TextView) itemView.findViewById(R.id.msgcenter_router_content);
        mTypeView = (TextView) itemView.findViewById(R.id.msgcenter_router_type);
        mNotify = (TUrlImageView) itemView.findViewById(R.id.msgbox_notify);
        mSendingState = (TUrlImageView) itemView.findViewById(R.id.msgcenter_router_sending_state);
        mViewPinned = itemView.findViewById(R.id.indicator_pinned);
        mRootView = itemView.findViewById(R.id.msgcenter_router_main_frame);
        mDivider = itemView.findViewById(R.id.msgcenter_router_item_divider);
        mPadding = itemView.findViewById(R.id.msgcenter_router_item_padding);
        // mView is the same object as itemView, kept as a field for binding code.
        mView = itemView;
        // The loudspeaker section stays an uninflated ViewStub here.
        mSpeakerStub = (ViewStub) itemView.findViewById(R.id.loudspeaker_stub);
        mSpeakerDivider = itemView.findViewById(R.id.loudspeaker_divider);
    }
}
