/*
 * Scrolls a timeline row made of a transparent half-screen spacer, a TPVideoClipAreaView and
 * another half-screen spacer, so either end of the clip area can be brought to the screen centre.
 * While the user is touching, scroll changes are reported as the fraction of the clip-area width
 * that sits under the screen centre. slideViewTo does the reverse for scrolls that do not come
 * from a touch. init must run before onScrollChanged or slideViewTo read clipAreaView.
 */
package com.taobao.taopai.business.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.taobao.taopai.business.R;
import com.taobao.taopai.utils.TPViewUtil;
import com.taobao.tixel.api.android.TimelineThumbnailer;

public class TPVideoHorizonScrollView extends HorizontalScrollView {

    /**
     * 是否在触摸中
     */
    private boolean touching;

    public interface IHorizonScrollListener {
        /**
         * 视频裁剪区域被触摸
         */
        void onVideoClipTouched();

        /**
         * 滚动位置发生变化，参数为比例
         */
        void onScrollChanged(float percent);
    }

    public TPVideoHorizonScrollView(Context context) {
        super(context);
    }

    public TPVideoHorizonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TPVideoHorizonScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * While set, onInterceptTouchEvent returns false, so child views keep touch gestures instead
     * of this view taking them for scrolling.
     */
    private boolean mDisableInterceptTouchEvent;
    private LinearLayout contentContainer;
    public IHorizonScrollListener scrollListener;

    private View leftSpaceView;
    private View rightSpaceView;

    private TPVideoClipAreaView clipAreaView;

    @Deprecated
    private int getScreenWidth() {
        return TPViewUtil.getScreenWidth(getContext());
    }

    public void disableInterceptTouchEvent() {
        mDisableInterceptTouchEvent = true;
    }

    public void enableInterceptTouchEvent() {
        mDisableInterceptTouchEvent = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDisableInterceptTouchEvent) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void fling(int velocityX) {
        // The fling velocity is divided by 1000; for example, 3000 becomes 3.
        super.fling(velocityX / 1000);
    }

    public void hideDragOverlay() {
        if (clipAreaView != null) {
            clipAreaView.hideClipAreaOverlay();
        }
    }

    /**
     * Rebuilds all content on each call. imageCount is the integer quotient maxClipDuration /
     * defaultDuration; for example, 60000 / 3000 gives 20 thumbnails. A defaultDuration of 0
     * throws ArithmeticException. The clip area's duration is set to maxClipDuration, and its
     * initial overlay is always 3000 ms.
     */
    public void init(TimelineThumbnailer thumbnailer, int maxClipDuration, int defaultDuration, TPVideoClipAreaView.VideoClipAreaChangedListener clipAreaChangedListener) {
        contentContainer = new LinearLayout(getContext());
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentContainer.setOrientation(LinearLayout.HORIZONTAL);
        contentContainer.setLayoutParams(containerParams);

        removeAllViews();
        addView(contentContainer);

        leftSpaceView = new View(getContext());
        leftSpaceView.setBackgroundColor(0x00FFFFFF);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentContainer.addView(leftSpaceView, params);
        // A half-screen spacer lets the clip area's first pixel scroll to the screen centre; the
        // right spacer does the same for its last pixel.
        leftSpaceView.setMinimumWidth(getScreenWidth() / 2);

        int imageCount = maxClipDuration / defaultDuration;
        int imageWidth = getContext().getResources().getDimensionPixelSize(R.dimen.taopai_text_timeline_image_size) * imageCount;
        clipAreaView = new TPVideoClipAreaView(getContext());
        LinearLayout.LayoutParams lcp = new LinearLayout.LayoutParams(imageWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        contentContainer.addView(clipAreaView, lcp);

        clipAreaView.setClipAreaChangedListener(clipAreaChangedListener);
        clipAreaView.setMaxClipDuration(maxClipDuration);
        clipAreaView.setDuration(thumbnailer, maxClipDuration, imageCount);
        clipAreaView.initClipAreaOverlay(imageWidth, 3000);

        rightSpaceView = new View(getContext());
        rightSpaceView.setBackgroundColor(0x00FFFFFF);

        LinearLayout.LayoutParams endParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rightSpaceView.setMinimumWidth(getScreenWidth() / 2);
        contentContainer.addView(rightSpaceView, endParams);
    }

    public void setScrollListener(IHorizonScrollListener listener) {
        this.scrollListener = listener;
    }

    public void showDragOverlayRange(int startTimeMs, int endTimeMs) {
        if (clipAreaView == null) {
            return;
        }
        clipAreaView.showDragOverlayRange(startTimeMs, endTimeMs);
    }

    public void showInitDragOverlay(int duration) {
        if (clipAreaView == null) {
            return;
        }
        clipAreaView.showInitClipAreaOverlay(duration);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!touching) {
            return;
        }
        if (scrollListener != null) {
            int clipViewWidth = clipAreaView.getWidth();
            int[] location = new int[2];
            clipAreaView.getLocationInWindow(location);
            // Distance from the clip area's left edge to the screen centre. For example, on a 1080
            // px screen with the clip at x 340, this is 200; with a 1000 px clip area the reported
            // fraction is 0.2.
            location[0] = getScreenWidth() / 2 - location[0];
            scrollListener.onScrollChanged(location[0] * 1.0f / clipViewWidth);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Until thumbnailing has started, a down event is refused, so no scroll gesture can
            // begin.
            if (clipAreaView != null && !clipAreaView.isKeyFrameFilled()) {
                return false;
            }
        }
        int action = event.getActionMasked();
        // Every action except up and cancel, including move, counts as touching.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
        } else {
            touching = true;
        }
        if (scrollListener != null) {
            scrollListener.onVideoClipTouched();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Skipped while the user is touching, or before layout when the width is 0. With the left
     * spacer half a screen wide, scrolling to X brings clip pixel X to the centre; for example,
     * 0.25 of 1000 px gives 250. The scroll is posted to the view's message queue rather than run
     * directly.
     */
    public void slideViewTo(float percent) {
        // 非页面滑动引起的滚动，才会进行相关处理
        if (touching) {
            return;
        }
        if (clipAreaView.getWidth() != 0) {
            final int targetX = (int)(clipAreaView.getWidth() * percent);
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(targetX, 0);
                }
            });
        }
    }
}
