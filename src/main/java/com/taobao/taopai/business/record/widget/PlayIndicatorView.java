/*
 * Horizontal tag bar with a sliding highlight. fillContainer adds one fixed-width text view per
 * tag. A tap or updateIndicator chooses an index, and updatePlayingStyle animates the indicator
 * from its current x towards singTagWidth * index. When the animation ends, TagAnimationListener
 * restyles the tags and registers IndicatorLayoutListener, which lays the indicator out at that
 * spot. The fields currentIndex, touching and singTagWidth are shared across these steps, and the
 * helper classes read the views through package access.
 */
package com.taobao.taopai.business.record.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.taopai.utils.TPViewUtil;

import java.util.ArrayList;

public class PlayIndicatorView extends FrameLayout {

    //当前选中索引
    private int currentIndex;
    /**
     * Set to true on ACTION_DOWN and to false on ACTION_UP or ACTION_CANCEL. While it is true,
     * updateIndicator is ignored, and only index changes made during a touch notify
     * tagSelectedListener.
     */
    private boolean touching;
    /**
     * Width in pixels of each tag and of the indicator. It stays 0 until setSingTagWidth is
     * called, or until fillContainer sets it to 60 dp.
     */
    int singTagWidth;
    private Context context;
    View viewPressIndicator;
    LinearLayout llInfoContainer;

    private ITagSelectedListener tagSelectedListener;

    public void setTagSelectedListener(ITagSelectedListener tagSelectedListener) {
        this.tagSelectedListener = tagSelectedListener;
    }

    public PlayIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public PlayIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view and looks up the two views again. fillContainer calls
     * this a second time after an empty fill has removed every child.
     */
    public void init(Context context) {
        this.context = context;
        inflate(context, R.layout.tp_edit_indicator, this);
        viewPressIndicator = findViewById(R.id.view_press_indicator);
        llInfoContainer = findViewById(R.id.ll_bar_info);
    }


    /**
     * 移动指示器
     *
     * @param position 当前选中索引
     */
    private void updatePlayingStyle(int position) {
        // currentIndex starts at 0, so selecting index 0 first does nothing. Selecting the same
        // index again never restarts the animation or the callback.
        if (position == currentIndex) {
            return;
        }
        currentIndex = position;
        if (touching && null != tagSelectedListener) {
            tagSelectedListener.tagSelected(position);
        }
        // The translation is measured from where the indicator sits now. For example, with a width
        // of 180 and the indicator at x 0, moving to index 2 gives newX 360 and a slide of 360.
        int newX = singTagWidth * currentIndex;
        int currentLeft = (int) viewPressIndicator.getX();
        int v = newX - currentLeft;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, v, 0, 0);
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new TagAnimationListener(this, position, newX));
        viewPressIndicator.startAnimation(translateAnimation);
    }

    /**
     * 切换tag style
     * @param index 选中的tag索引
     */
    final void updateSingleTagStyle(int index) {
        // Every child is cast to DrawableCenterTextView, which holds for the children that
        // fillContainer adds. Only the child at index is styled white, and all the others are
        // styled black.
        int childCount = llInfoContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            DrawableCenterTextView childAt = (DrawableCenterTextView) llInfoContainer.getChildAt(i);
            Drawable drawable;
            if (index == i) {
                childAt.setTextColor(context.getResources().getColor(android.R.color.white));
                drawable = context.getResources().getDrawable(R.drawable.tp_edit_indicator_white);
            } else {
                childAt.setTextColor(context.getResources().getColor(android.R.color.black));
                drawable = context.getResources().getDrawable(R.drawable.tp_edit_indicator_black);
            }
            drawable.setBounds(0, 0, 20, 20);
            childAt.setCompoundDrawables(drawable, null, null, null);
            childAt.setCompoundDrawablePadding(5);
        }
    }

    /**
     * Skipped during a touch so that calls from outside do not override the user's choice.
     */
    public void updateIndicator(int index) {
        if (!touching) {
            updatePlayingStyle(index);
        }
    }


    public void setSingTagWidth(int singTagWidth) {
        this.singTagWidth = singTagWidth;
    }

    /**
     * A null or empty list removes every child, the indicator and the tag container included. New
     * tags are added after any that the container already holds.
     */
    public void fillContainer(ArrayList<VideoTagInfo> videoTagInfos) {
        if (videoTagInfos == null || videoTagInfos.size() == 0) {
            removeAllViews();
            return;
        }

        // Restore the indicator layout if an earlier empty fill removed it.
        if (getChildCount() == 0) {
            // currentIndex goes back to 0 to match the first tag, which the loop below styles as
            // selected.
            init(context);
            currentIndex = 0;
        }
        if (singTagWidth == 0){
            singTagWidth = TPViewUtil.dpToPx(context, 60f);
        }
        ((LayoutParams) viewPressIndicator.getLayoutParams()).width = singTagWidth;
        for (int i = 0; i < videoTagInfos.size(); i++) {
            VideoTagInfo videoTagInfo = videoTagInfos.get(i);
            DrawableCenterTextView textView = new DrawableCenterTextView(context);
            textView.setText(videoTagInfo.tag);
            Drawable drawable;
            // The first tag starts styled as selected, in white, and the rest in black. Each tag
            // uses a 20 px icon with 5 px padding, the same styling as updateSingleTagStyle.
            if (i == 0) {
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                drawable = context.getResources().getDrawable(R.drawable.tp_edit_indicator_white);
            } else {
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                drawable = context.getResources().getDrawable(R.drawable.tp_edit_indicator_black);
            }
            drawable.setBounds(0, 0, 20, 20);
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setCompoundDrawablePadding(5);
            LinearLayout.LayoutParams vlp =
                    new LinearLayout.LayoutParams(singTagWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            llInfoContainer.addView(textView, vlp);
            textView.setGravity(Gravity.CENTER_VERTICAL);
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN: {
                touching = true;
                // Touches are ignored while singTagWidth is still 0, meaning fillContainer has not
                // run and no width was set. Touches past the last tag are ignored too.
                if (singTagWidth == 0) {
                    // Returning true still consumes the gesture, so the later ACTION_UP arrives
                    // and resets touching.
                    return true;
                }
                // Integer division maps the touch x to a tag. For example, x 250 with a width of
                // 180 gives tag 1.
                int position = (int) event.getX() / singTagWidth;

                if (position < llInfoContainer.getChildCount()) {
                    updatePlayingStyle(position);
                }
                // Only ACTION_DOWN chooses a tag. Move events fall through to the superclass, so
                // dragging a finger does not change the selection.
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                touching = false;
                break;
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * Receives only index changes that happen while the user is touching the bar.
     */
    public interface ITagSelectedListener {
        void tagSelected(int index);
    }

}
