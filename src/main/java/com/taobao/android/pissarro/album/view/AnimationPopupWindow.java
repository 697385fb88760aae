/*
 * A PopupWindow whose content slides down from above its own top edge when shown and slides back
 * up before the window closes. Each show override calls the platform method first and then
 * animates the content view. dismiss puts off the real dismissal until the exit animation ends.
 * The constructors only delegate to PopupWindow.
 */
package com.taobao.android.pissarro.album.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

public class AnimationPopupWindow extends PopupWindow {



    public AnimationPopupWindow() {
    }

    public AnimationPopupWindow(Context context) {
        super(context);
    }

    public AnimationPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnimationPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AnimationPopupWindow(View contentView) {
        super(contentView);
    }

    public AnimationPopupWindow(int width, int height) {
        super(width, height);
    }

    public AnimationPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public AnimationPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }



    /**
     * Milliseconds used for both the entry slide and the exit slide.
     */
    private static final int TRANSLATE_DURATION                 = 250;


    private Animation createTranslationInAnimation() {
        // Y moves from -1 to 0 of the content's own height, so the view starts fully above its
        // resting place; X does not move.
        Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,
                -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation.setDuration(TRANSLATE_DURATION);

        return animation;
    }

    private Animation createTranslationOutAnimation() {
        // Y moves from 0 to -1 of its own height, so the content ends fully above its resting
        // place.
        Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,
                0, TranslateAnimation.RELATIVE_TO_SELF, -1);
        animation.setDuration(TRANSLATE_DURATION);
        // Keeps the content in its slid-away position after the animation ends, so it does not
        // reappear before the window closes.
        animation.setFillAfter(true);


        return animation;
    }


    @Override
    public void dismiss() {

        View contentView = getContentView();
        // Stops an entry slide still in progress before the exit slide starts.
        contentView.clearAnimation();
        Animation animation = createTranslationOutAnimation();
        contentView.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The real dismissal, and with it any OnDismissListener, runs only here, about 250
                // ms after dismiss is called.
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
        // The slide begins right after the platform shows the window; the other show overrides do
        // the same.
        getContentView().startAnimation(createTranslationInAnimation());
    }



    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        getContentView().startAnimation(createTranslationInAnimation());
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        getContentView().startAnimation(createTranslationInAnimation());
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        getContentView().startAnimation(createTranslationInAnimation());
    }



}
