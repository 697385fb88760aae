/*
 * Draws a tab indicator: on its first layout it adds one child view sized to one tab slot, then
 * slides it to a chosen tab with a TranslateAnimation. setTabCount has to give a positive count
 * before that layout, since both layout and animation divide by it. mCurrentIndex may be set
 * before the indicator exists and is then applied without animation once it is created.
 */
package android.taobao;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

@Deprecated
public class AnimationIndictor extends LinearLayout {

    private View mIndictor;

    /**
     * Updated even while the indicator view does not exist yet, so onLayout can move it to this
     * tab.
     */
    private int mCurrentIndex = 0;

    private Drawable mIndictorDrawable;

    private int mTabCount;

    private LayoutParams mParams = null;

    public AnimationIndictor(Context context, AttributeSet attrs) {
        super(context, attrs);

        mParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public AnimationIndictor(Context context) {
        super(context);
        mParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 播放动画 注意：播放动画要保证view已经被layout
     */
    private void animateIndictorInner(int index, boolean needAnimation) {

        // 开始位置
        float fromXDelta = (getWidth() / mTabCount) * mCurrentIndex;

        // 结束位置
        float toXDelta = (getWidth() / mTabCount) * index;

        // Width is divided by the tab count before multiplying: width 1000, 3 tabs, moving from 0
        // to 2 gives 0 → 666. fillAfter keeps the indicator drawn at the end position.
        TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
        if (needAnimation) {
            animation.setDuration(200);
        } else {
            animation.setDuration(0);
        }
        animation.setFillAfter(true);

        mCurrentIndex = index;
        if (mIndictor != null) {
            mIndictor.setAnimation(animation);
            mIndictor.startAnimation(animation);
        }
    }

    /**
     * 播放动画 注意：播放动画要保证view已经被layout
     */
    public void animateIndictor(int index, boolean needAnimation) {
        if (index != mCurrentIndex) {
            animateIndictorInner(index, needAnimation);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The indicator is built only once, so later bound changes do not resize it.
        if (changed && mIndictor == null) {
            int orientation = getOrientation();
            mIndictor = new View(getContext());
            if (mIndictorDrawable != null) {
                mIndictor.setBackgroundDrawable(mIndictorDrawable);
            }
            if (orientation == HORIZONTAL) {
                // Example: 900 px wide with 3 tabs gives a 300 px indicator.
                mParams.width = (r - l) / mTabCount;
                mParams.height = LayoutParams.MATCH_PARENT;
            } else {
                mParams.width = LayoutParams.MATCH_PARENT;
                mParams.height = (b - t) / mTabCount;
            }
            // Appended without requesting another layout pass.
            addViewInLayout(mIndictor, -1, mParams);
            if (mCurrentIndex != 0) {
                animateIndictorInner(mCurrentIndex, false);
            }
        }
    }

    /**
     * Stored so an indicator created later picks it up.
     */
    public void setIndictorDrawable(Drawable d) {
        mIndictorDrawable = d;
        if (mIndictor != null) {
            mIndictor.setBackgroundDrawable(d);
        }
    }

    /**
     * 需要指定tab个数
     */
    public void setTabCount(int tabCount) {
        mTabCount = tabCount;
    }
}
