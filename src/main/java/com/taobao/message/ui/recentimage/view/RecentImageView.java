/*
 * Shows a popup with a preview of one image and reports taps on it. createView inflates the layout
 * once and reuses it on later calls. render stores the state and loads its image path into the
 * picture view; after a successful load the popup fades in over 300 ms and a hide is scheduled 30
 * seconds later. hidePopupPhotoWindow fades the view out. The two animator listeners share mView,
 * the picture view and the hiding flag with that method.
 */
package com.taobao.message.ui.recentimage.view;

import android.animation.Animator;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.ui.recentimage.base.AbRecentImageView;
import com.taobao.message.ui.recentimage.base.RecentImageViewContract;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import message.taobao.com.message_ui.R;

/**
 * View for the recent image popup.
 *
 */
public class RecentImageView extends AbRecentImageView implements View.OnClickListener {

    /**
     * Delay in milliseconds (30 s) between the fade-in starting and the automatic hide.
     */
    public static final int HIDE_SEND_PHOTO_WINDOW_DELAY_MILLIS = 30000;

    private Activity                                      mContext;
    private ViewGroup                                     mView;
    private TUrlImageView                                 mPopupPhotoPic;
    private TextView                                      popupPhotoText;

    /**
     * Last state given to render. It stays null until the first render, and onClick ignores taps
     * until then.
     */
    private RecentImageViewContract.State                 currentState;
    private Animator.AnimatorListener                     showPopupWindowAnimator = new ShowPopupWindowAnimator();
    private Animator.AnimatorListener                     hidePopupWindowAnimator = new HidePopupWindowAnimator();
    /**
     * True from the start of the fade-out until it ends or is cancelled. hidePopupPhotoWindow
     * checks it so repeated calls do not start a second fade-out.
     */
    private boolean                                       hidingPopupPhotoWindow;

    @Override
    protected View createView(@NonNull RuntimeContext context, @NonNull ViewGroup parent) {

        // Returning the cached view keeps the fields and click listeners bound to a single
        // inflated layout.
        if (mView != null){
            return mView;
        }

        mContext = context.getContext();

        mView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.mp_chat_fast_send_photo_window,
                null);
        mPopupPhotoPic = (TUrlImageView) mView
                .findViewById(R.id.popup_photo_pic);
        popupPhotoText = (TextView) mView.findViewById(R.id.popup_photo_text);

        // The root, the picture and the text share one listener, so a tap anywhere in the popup
        // sends the same event.
        mView.setOnClickListener(this);
        mPopupPhotoPic.setOnClickListener(this);
        popupPhotoText.setOnClickListener(this);

        return mView;
    }

    @Override
    public void onClick(View v) {
        if(currentState == null){
            return;
        }

        /**
         * click event carrying the image path.
         */
        BubbleEvent<String> event = new BubbleEvent<>("EVENT_RECENT_IMAGE_CLICK");
        // The path is read from the state at tap time, so after a later render the next tap
        // reports the new image.
        event.strArg0 = currentState.imagePath;
        dispatch(event);
    }

    @Override
    protected void render(View rootView, @NonNull RecentImageViewContract.State state) {

        // If render runs before createView, the picture view is still null, so nothing is
        // rendered.
        if(mView == null){
            return;
        }

        currentState = state;
        String imagePath = state.imagePath;

        mPopupPhotoPic.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // ShowPopupWindowAnimator sets the view visible and its alpha to 0 when
                        // the animation starts, so the popup fades from transparent to opaque.
                        mView.animate().alpha(1.0f).setDuration(300).setListener(showPopupWindowAnimator);
                        // 30秒后消失
                        UIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hidePopupPhotoWindow();
                            }
                        }, HIDE_SEND_PHOTO_WINDOW_DELAY_MILLIS);
                    }
                });
                return false;
            }
        });
        mPopupPhotoPic.enableSizeInLayoutParams(true);
        mPopupPhotoPic.setImageUrl(imagePath);
    }

    @Override
    public void hidePopupPhotoWindow() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // The fade-out starts only if the view exists, is visible and no fade-out is
                // already running; otherwise the call does nothing.
                if(mView != null && mView.getVisibility() == View.VISIBLE && !hidingPopupPhotoWindow) {
                    mView.animate().alpha(0f).setDuration(300).setListener(hidePopupWindowAnimator);
                }
            }
        });
    }

    private class ShowPopupWindowAnimator implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
            mView.setVisibility(View.VISIBLE);
            mView.setAlpha(0.f);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * Fade-out listener. At start it sets the hiding flag and forces alpha to 1; at end it clears
     * the picture and hides the view; on cancel it clears the flag and the picture but leaves
     * visibility unchanged.
     */
    private class HidePopupWindowAnimator implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
            hidingPopupPhotoWindow = true;
            mView.setAlpha(1.f);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            hidingPopupPhotoWindow = false;
            mPopupPhotoPic.setImageUrl("");
            // After GONE, the transparent popup takes no space or touches, and
            // hidePopupPhotoWindow does nothing until the next fade-in makes the view visible.
            mView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // The flag is cleared even on cancel, so a later hide call can start a new fade-out.
            hidingPopupPhotoWindow = false;
            mPopupPhotoPic.setImageUrl("");
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
