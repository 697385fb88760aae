/*
 * Lays out a page from an inflated layout holding a title bar and a progress bar, styles both from
 * XML attributes in the constructor or from a style resource in setStyle, and places caller
 * content below the title bar. Progress can be set directly with setProgress or driven by
 * startAutoProgress, which reposts a runnable every 10 ms that raises progress toward 90 over the
 * given duration until stopAutoProgress jumps to 100. enableProgress(false) hides the bar and
 * turns later progress updates into no-ops.
 */
package com.taobao.qui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.taobao.qui.R;
import com.taobao.qui.component.titlebar.CoTitleBar;

/**
 * Page layout with a title bar, a progress bar and a content view.
 */
public class CoPageContainer extends RelativeLayout {

    CoTitleBar   titleBar;

    ProgressBar        progressBar;

    boolean            enableProgress   = true;

    /**
     * Wall-clock start and length of an auto-progress run; the duration must be positive because
     * the runnable divides by it.
     */
    private long       mStartTime       = 0;

    private long       mDuration        = 500;

    private Runnable   runnable         = new Runnable() {
                                            public void run() {
                                                long now = System.currentTimeMillis();
                                                // Linear in elapsed time: with the default 500 ms,
                                                // 250 ms in gives 90*250/500 = 45; once elapsed time
                                                // reaches the duration the value is 90 or more and
                                                // reposting stops, so the bar waits short of
                                                // completion.
                                                int progress = (int) (90 * (now - mStartTime) / mDuration);
                                                setProgress(progress);
                                                if (progress < 90) {
                                                    progressBar.postDelayed(runnable, 10);
                                                }
                                            }
                                        };


    /**
     * Inflates qui_page_container into this view, which puts the title bar at child index 0 as
     * setContentView(View) expects, then applies the styled attributes.
     */
    public CoPageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.qui_page_container, this);
        titleBar = (CoTitleBar) findViewById(R.id.titlebar);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        TypedArray a = context.obtainStyledAttributes(attrs,
            R.styleable.CoPageContainer);
        a.getString(R.styleable.CoPageContainer_title_text);

        Drawable titlebgDrawable = a.getDrawable(R.styleable.CoPageContainer_title_background);
        if (titlebgDrawable != null) {
            titleBar.setBackgroundDrawable(titlebgDrawable);
        }

        String titletext = a.getString(R.styleable.CoPageContainer_title_text);
        titleBar.setTitle(titletext);


        int titleTxtColor = a.getColor(
            R.styleable.CoPageContainer_title_text_color,
            CoTitleBar.TITLE_TEXT_COLOR);
        titleBar.setTitleTextColor(titleTxtColor);

        boolean backAction = a.getBoolean(R.styleable.CoPageContainer_back_action, true);
        // Back action defaults to on, and then the drawable attribute is passed even when absent,
        // in which case it is null.
        if (backAction) {
            Drawable backact = a.getDrawable(R.styleable.CoPageContainer_back_action_drawable);
            titleBar.setBackActionDrawable(backact);
        }
        int linecolor = a.getColor(R.styleable.CoPageContainer_qui_divider_color,
            CoTitleBar.DIVIDER_DEF_COLOR);
        titleBar.setDividerColor(linecolor);
        int actionTextColor = a.getColor(R.styleable.CoPageContainer_action_text_color,
            CoTitleBar.ACTION_TEXT_COLOR);
        titleBar.setActionTextColor(actionTextColor);

        boolean useImmersivePadding = a.getBoolean(R.styleable.CoPageContainer_use_immersive_padding, false);

        if (useImmersivePadding) {
            titleBar.useImmersivePadding();
        }


        /**
         * 進度條設置
         */
        float height = a.getDimension(R.styleable.CoPageContainer_progress_height, -1);
        // The -1 default marks a missing progress_height; only positive dimensions override the
        // layout height.
        if (height > 0) {
            ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
            lp.height = (int) height;
            progressBar.setLayoutParams(lp);
        }
        Drawable progressDrawable = a.getDrawable(R.styleable.CoPageContainer_progress_drawable);
        if (progressDrawable != null) {
            progressBar.setProgressDrawable(progressDrawable);
        }


        // recycle hands the TypedArray back to the system, so it must not be read after this.
        a.recycle();
    }

    /**
     * Enable or disable the show of progress
     * 設置是否可用頁面內置的加載進度條
     * 
     * @param enable true for enable, false for disable;
     */
    public void enableProgress(boolean enable) {
        // Disabling hides the bar at once; enabling again does not show it, which only happens on
        // a later setProgress between 0 and 100.
        enableProgress = enable;
        if (!enableProgress) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public CoTitleBar getTitleBar() {
        return titleBar;
    }

    public void hideTitleBar() {
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }

    }


    /**
     * 设置内容
     * @param layoutResId
     */
    public void setContentView(int layoutResId) {

        // Inflated with attachToRoot false so the view gets RelativeLayout params from this parent
        // but is added by setContentView(View) at index 1.
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResId,
            this, false));
    }


    /**
     * set the progressbar progress
     * @param progress
     */
    public void setProgress(int progress) {
        if (!enableProgress) {
            return;
        }
        // Visible only strictly between 0 and 100: 0, 100 and above hide the bar, as in
        // setProgress(100) from stopAutoProgress.
        progressBar.setVisibility(progress > 0 && progress < 100 ? View.VISIBLE : View.GONE);
        progressBar.setProgress(progress);
        if (progress >= 100) {
            AlphaAnimation alphaAn = new AlphaAnimation(1.0F, 0.0F);
            alphaAn.setDuration(200L);
        }
    }

    public void setProgressBarDrawable(Drawable drawable) {
        if (drawable != null) {
            progressBar.setProgressDrawable(drawable);
        }
    }


    /**
     * 設置進度條顏色
     */
    public void setProgressColor(int color) {
        try {
            ColorDrawable colorDrawable = new ColorDrawable(color);
            // Clipped horizontally from the left, so the drawable's level, which the progress bar
            // sets from its progress, reveals the color left to right.
            ClipDrawable clipDrawable = new ClipDrawable(colorDrawable, Gravity.LEFT,
                ClipDrawable.HORIZONTAL);

            // Works only when the current progress drawable is a LayerDrawable; otherwise the cast
            // fails, the exception is caught and the color stays unchanged.
            LayerDrawable progressDrawable = (LayerDrawable) progressBar.getProgressDrawable();
            progressDrawable.setDrawableByLayerId(android.R.id.progress, clipDrawable);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Set page style to your predefined style.
     * 设置样式
     * @param style
     */
    public void setStyle(int style) {
        // Reads attributes only from the given style resource, with no XML attrs; unlike the
        // constructor it leaves the title text alone and skips a null back drawable.
        Context c = getContext();
        TypedArray a = c.obtainStyledAttributes(null,
            R.styleable.CoPageContainer, 0, style);

        Drawable titlebgDrawable = a.getDrawable(R.styleable.CoPageContainer_title_background);
        if (titlebgDrawable != null) {
            titleBar.setBackgroundDrawable(titlebgDrawable);
        }

        int titleTxtColor = a.getColor(
            R.styleable.CoPageContainer_title_text_color,
            CoTitleBar.TITLE_TEXT_COLOR);
        titleBar.setTitleTextColor(titleTxtColor);

        Drawable backact = a.getDrawable(R.styleable.CoPageContainer_back_action_drawable);
        if (backact != null) {
            titleBar.setBackActionDrawable(backact);
        }

        int linecolor = a.getColor(R.styleable.CoPageContainer_qui_divider_color,
                CoTitleBar.DIVIDER_DEF_COLOR);
        titleBar.setDividerColor(linecolor);
        int actionTextColor = a.getColor(R.styleable.CoPageContainer_action_text_color,
                CoTitleBar.ACTION_TEXT_COLOR);
        titleBar.setActionTextColor(actionTextColor);

        boolean useImmersivePadding = a.getBoolean(R.styleable.CoPageContainer_use_immersive_padding, false);
        if (useImmersivePadding) {
            titleBar.useImmersivePadding();
        }


        /*
         * 進度條設置
         */
        float height = a.getDimension(R.styleable.CoPageContainer_progress_height, -1);
        if (height > 0) {
            ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
            lp.height = (int) height;
            progressBar.setLayoutParams(lp);
        }

        Drawable progressDrawable = a.getDrawable(R.styleable.CoPageContainer_progress_drawable);
        if (progressDrawable != null) {
            progressBar.setProgressDrawable(progressDrawable);
        }

        a.recycle();
    }

    /**
     * Start a Progress anim on the bottom of title bar
     * 启动加载进度条
     * @param duration
     */
    public void startAutoProgress(int duration) {
        // Resetting the start time makes the ramp restart from 0 on each call; duration must be
        // positive.
        this.mStartTime = System.currentTimeMillis();
        this.mDuration = duration;
        progressBar.postDelayed(runnable, 10);
    }

    /**
     * Stop the progress anim on the bottom of title bar
     * 停止加载进度条
     */
    public void stopAutoProgress() {
        // Setting 100 hides the bar; any posted callback is removed first so it cannot show it
        // again.
        progressBar.removeCallbacks(runnable);
        mStartTime = 0;
        setProgress(100);
    }

    /**
     * set a view as content
     * @param view
     */
    public void setContentView(View view) {
        // Fills the space under the title bar; inserting at index 1 puts it right after the title
        // bar, so any later children are drawn over it. Each call adds another view without
        // removing earlier content.
        LayoutParams params = new LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.titlebar);
        view.setLayoutParams(params);
        addView(view, 1, params);//titlebar index is 0
    }

}
