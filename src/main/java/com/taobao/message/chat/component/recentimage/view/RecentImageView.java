/*
 * Shows a small floating preview of a recent image and reports clicks on it. render stores the
 * state and loads the image path into the preview. Only once the image has loaded does the window
 * fade in, with an automatic hide scheduled 30 seconds later. Any click on the window, picture or
 * caption dispatches EVENT_RECENT_IMAGE_CLICK with the current path for the presenter to send.
 * Hiding runs on the UI thread, fades the window out, then clears the picture and removes the
 * window from layout; the hidingPopupPhotoWindow flag keeps overlapping hide requests from
 * restarting the fade.
 */
package com.taobao.message.chat.component.recentimage.view;

import android.animation.Animator;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.recentimage.RecentImageViewContract;
import com.taobao.message.chat.component.recentimage.base.AbRecentImageView;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class RecentImageView extends AbRecentImageView implements View.OnClickListener {
    private Activity mContext;
    private ViewGroup    mView;
    private TUrlImageView mPopupPhotoPic;
    private TextView popupPhotoText;
    /**
     * 30 * 1000 = 30000 ms before a preview that nobody clicked hides itself.
     */
    public static final int HIDE_SEND_PHOTO_WINDOW_DELAY_MILLIS = 30 * 1000;
    /**
     * True only while the hide fade is running; set and cleared by HidePopupWindowAnimator.
     */
    private boolean hidingPopupPhotoWindow;
    private Animator.AnimatorListener showPopupWindowAnimator = new ShowPopupWindowAnimator();
    private Animator.AnimatorListener hidePopupWindowAnimator = new HidePopupWindowAnimator();
    /**
     * The last rendered state; it is null until the first render, so clicks before then do
     * nothing.
     */
    private RecentImageViewContract.State  currentState;

    @Override
    protected View createView(@NonNull RuntimeContext context, @NonNull ViewGroup parent) {
        // Reuses the inflated window, so repeated calls return one view with its listeners already
        // set.
        if (mView != null) {
            return mView;
        }
        mContext = context.getContext();
        mView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.mp_chat_fast_send_photo_window, null);
        mPopupPhotoPic = (TUrlImageView) mView.findViewById(R.id.popup_photo_pic);
        popupPhotoText = (TextView) mView.findViewById(R.id.popup_photo_text);
        // All three targets share onClick, so tapping anywhere on the window sends the image.
        mView.setOnClickListener(this);
        mPopupPhotoPic.setOnClickListener(this);
        popupPhotoText.setOnClickListener(this);

        return mView;
    }

    @Override
    public void onClick(View v) {
        //这里可以先hide再send，不过需要在hide中添加立即hide的方法
        if (currentState == null) {
            return;
        }
        BubbleEvent<?> bubbleEvent = new BubbleEvent<>("EVENT_RECENT_IMAGE_CLICK");
        bubbleEvent.strArg0 = currentState.imagePath;
        this.dispatch(bubbleEvent);
    }

    @Override
    protected void render(View view, @NonNull RecentImageViewContract.State state) {
        // There is nothing to draw into before createView has run.
        if (mView == null) {
            return;
        }
        currentState = state;

        String  popupPhotoFullPath  = state.imagePath;

        // The fade-in waits for a successful load, so an empty window is not faded in. The
        // animation work is posted through UIHandler so it runs on the UI thread.
        mPopupPhotoPic.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.animate().alpha(1).setDuration(300).setListener(showPopupWindowAnimator);
                        delayHidePopWindow(HIDE_SEND_PHOTO_WINDOW_DELAY_MILLIS);
                    }
                });
                return false;
            }
        });
        mPopupPhotoPic.enableSizeInLayoutParams(true);
        mPopupPhotoPic.setImageUrl(popupPhotoFullPath);
    }

    @Override
    public void hidePopupPhotoWindow() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Skips a window that is already gone or mid-fade, so the 30-second timer firing
                // after a click-triggered hide does nothing.
                if (mView != null && mView.getVisibility() == View.VISIBLE && !hidingPopupPhotoWindow) {
                    mView.animate().alpha(0).setDuration(300).setListener(hidePopupWindowAnimator);
                }
            }
        });
    }

    private class ShowPopupWindowAnimator implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
            // The window becomes visible at alpha 0 as the fade begins, so it rises from
            // transparent instead of flashing at full opacity.
            mView.setVisibility(View.VISIBLE);
            mView.setAlpha(0);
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

    private class HidePopupWindowAnimator implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
            hidingPopupPhotoWindow = true;
            mView.setAlpha(1);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            hidingPopupPhotoWindow = false;
            // Clearing the URL drops the preview before the window leaves layout. GONE is what the
            // visibility check in hidePopupPhotoWindow sees on later calls.
            mPopupPhotoPic.setImageUrl("");
            mView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // A cancelled fade clears the flag and the picture but leaves the window's visibility
            // as it was.
            hidingPopupPhotoWindow = false;
            mPopupPhotoPic.setImageUrl("");
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    private void delayHidePopWindow(int mills) {
        // Calls hidePopupPhotoWindow after the given delay through the UI handler; the visibility
        // and flag checks there make a late call harmless.
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hidePopupPhotoWindow();
            }
        },mills);
    }

}
