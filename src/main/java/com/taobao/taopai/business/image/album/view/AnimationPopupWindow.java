/*
 * A PopupWindow whose content slides down into place each time it is shown and slides back up
 * before the window is actually dismissed. Each show override calls the platform show first, so
 * the content is attached, and then starts the slide-in on the content view. dismiss plays the
 * slide-out and calls the platform dismiss only when that animation ends. The constructors only
 * forward to PopupWindow.
 */
package com.taobao.taopai.business.image.album.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

public class AnimationPopupWindow extends PopupWindow {
    /**
     * Duration in milliseconds, shared by the slide-in and the slide-out.
     */
    private static final int TRANSLATE_DURATION = 250;

    public AnimationPopupWindow() {
        super();
    }

    public AnimationPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AnimationPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnimationPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationPopupWindow(Context context) {
        super(context);
    }

    public AnimationPopupWindow(View contentView) {
        super(contentView);
    }

    public AnimationPopupWindow(int width, int height) {
        super(width, height);
    }

    public AnimationPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public AnimationPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    private Animation createTranslationInAnimation() {
        // Moves from one full content height above the content's own position (y delta -1 relative
        // to itself) down to its resting place; x does not move.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(TRANSLATE_DURATION);

        return translateAnimation;
    }

    private Animation createTranslationOutAnimation() {
        // Moves from the resting place to one content height above it. fillAfter keeps the content
        // at that end point, so it does not snap back into view before the window is removed.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f);
        translateAnimation.setDuration(TRANSLATE_DURATION);
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }


    @Override
    public void dismiss() {
        // Requires a content view to have been set, since the animation runs on it.
        View contentView = getContentView();
        // Stops a slide-in that is still running, so the slide-out replaces it.
        contentView.clearAnimation();
        Animation animation = createTranslationOutAnimation();
        // startAnimation attaches the animation and invalidates the view so it runs on the next draw.
        contentView.startAnimation(animation);
        // The window stays on screen until the slide-out ends; only then does the listener remove
        // it.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The qualified super call goes straight to PopupWindow.dismiss; calling this
                // class's dismiss here would start another slide-out instead of closing.
                AnimationPopupWindow.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }



    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // The platform show runs first so the content is attached before the animation starts on
        // it.
        getContentView().startAnimation(createTranslationInAnimation());
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Same order as the other show methods: attach through the platform call, then slide in.
        super.showAsDropDown(anchor, xoff, yoff);
        getContentView().startAnimation(createTranslationInAnimation());
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // showAtLocation also slides in from above, like the drop-down methods.
        getContentView().startAnimation(createTranslationInAnimation());
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        getContentView().startAnimation(createTranslationInAnimation());
    }
}
