/*
 * Lays out a preview screen: a ViewPager filled by SimpleImgPagerAdapter, with an optional header
 * that shows an "index/total" counter. init inflates the layout and sets a page margin. It then
 * puts a FixedSpeedScroller into ViewPager's private mScroller field through reflection, before
 * wiring the adapter and page listener. setData gives the same array to this container, which uses
 * it for the header total, and to the adapter, then picks the starting page. The page listener
 * keeps the counter in step with the selected page and pushes the pager back off a trailing extra
 * page.
 */
package com.taobao.android.miniimage.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.miniimage.R;
import com.taobao.android.miniimage.adapter.SimpleImgPagerAdapter;

import java.lang.reflect.Field;

public class BasicPreviewPagerViewContainer extends RelativeLayout {
    /**
     * Drag threshold in pixels. Dragging past it on the page isLastPosition picks, while a loading
     * view is shown, jumps to the final page. The 1.5x branch, 225 px, does the same.
     */
    private static final int OFFSET_SCROLL = 150;
    /**
     * Set to false by the first onPageScrolled call, so the 500 ms duration is applied only once.
     */
    private boolean isFirst = true;
    /**
     * Starting page requested through setData; it is reset to 0 when it is 0 or beyond the data.
     */
    private int mIndex = 0;
    private SimpleImgPagerAdapter commonPagerAdapter;
    private ViewPager mViewPager;
    private View mHeaderView;
    // 用来设置ViewPager的Scroller
    private FixedSpeedScroller fixedSpeedScroller;
    private JSONArray jsonArray;
    private Context mContext;

    public BasicPreviewPagerViewContainer(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The first scroll callback switches the injected scroller to a 500 ms duration. If
            // reflection failed, fixedSpeedScroller is null and this is skipped.
            if (BasicPreviewPagerViewContainer.this.isFirst && BasicPreviewPagerViewContainer.this.fixedSpeedScroller != null) {
                BasicPreviewPagerViewContainer.this.fixedSpeedScroller.setmDuration(500);
            }
            BasicPreviewPagerViewContainer.this.isFirst = false;
            // isLastPosition means getCount() - 2. With 5 items and only a loading view,
            // getCount() is 6, so dragging page 4 more than 150 px jumps to page 5, the loading
            // view.
            if (BasicPreviewPagerViewContainer.this.isShowLastLoadingView() && BasicPreviewPagerViewContainer.this.isLastPosition(position) && (float)positionOffsetPixels > (float) BasicPreviewPagerViewContainer.OFFSET_SCROLL * 1.5F) {
                BasicPreviewPagerViewContainer.this.mViewPager.setCurrentItem(BasicPreviewPagerViewContainer.this.commonPagerAdapter.getCount() - 1);
            } else if (BasicPreviewPagerViewContainer.this.isShowLastLoadingView() && BasicPreviewPagerViewContainer.this.isLastPosition(position) && (float)positionOffsetPixels > BasicPreviewPagerViewContainer.OFFSET_SCROLL) {
                BasicPreviewPagerViewContainer.this.mViewPager.setCurrentItem(BasicPreviewPagerViewContainer.this.commonPagerAdapter.getCount() - 1);
            } else if (BasicPreviewPagerViewContainer.this.isShowLastLoadingView() && BasicPreviewPagerViewContainer.this.isLastPosition(position)) {
                ;
            }

        }

        @Override
        public void onPageSelected(int position) {
            if (position >= BasicPreviewPagerViewContainer.this.mCurrentIndex) {
                BasicPreviewPagerViewContainer.this.commonPagerAdapter.getDataSize();
            }

            // The header and mCurrentIndex update unless an extra page exists and the final page
            // was selected. In that case the pager steps back one page; with 6 pages, selecting 5
            // moves to 4, and that selection then updates the header.
            if (!BasicPreviewPagerViewContainer.this.commonPagerAdapter.isShowLastLoadingView() && !BasicPreviewPagerViewContainer.this.commonPagerAdapter.isShowCustomLastView() || position < BasicPreviewPagerViewContainer.this.commonPagerAdapter.getCount() - 1) {
                BasicPreviewPagerViewContainer.this.updateHeaderView(position, BasicPreviewPagerViewContainer.this.jsonArray.size());
                BasicPreviewPagerViewContainer.this.mCurrentIndex = position;
            } else {
                BasicPreviewPagerViewContainer.this.mViewPager.setCurrentItem(position - 1);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Last page whose selection updated the header.
     */
    private int mCurrentIndex = 0;

    public BasicPreviewPagerViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public BasicPreviewPagerViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    @TargetApi(21)
    public BasicPreviewPagerViewContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    public void destroy() {
    }

    private View getHeaderView() {
        // Default header; its back text finishes the host only when the view's Context is an
        // Activity.
        View headerView = View.inflate(mContext, R.layout.windmill_header_view, null);
        ((TextView) headerView.findViewById(R.id.rate_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        return headerView;
    }


    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.windmill_basic_preview_pager_layout, this);
        mViewPager = (ViewPager) findViewById(R.id.rate_pic_pager_inner);
        // Puts a 15 dp gap between neighbouring pages.
        mViewPager.setPageMargin(PreviewUtils.dp2px(mContext, 15));
        // If reflection fails, the exception is printed, fixedSpeedScroller stays null and the
        // pager keeps its own scroller.
        setViewPagerScrollSpeed();
        // jsonArray is still null here; the adapter gets its data later through setData.
        commonPagerAdapter = new SimpleImgPagerAdapter(mContext, jsonArray);
        mViewPager.setAdapter(commonPagerAdapter);
        mViewPager.setOnPageChangeListener(this.onPageChangeListener);
    }

    public ViewGroup.LayoutParams getHeaderViewLayoutParams(int width, int height) {
        return getViewLayoutParams(RelativeLayout.ALIGN_PARENT_TOP, width, height);
    }

    public ViewGroup.LayoutParams getViewLayoutParams(int rule, int width, int height) {
        // A zero width or height falls back to match_parent by wrap_content.
        RelativeLayout.LayoutParams layoutParams = width != 0 && height != 0 ? new RelativeLayout.LayoutParams(width, height) : new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(rule);
        // On API 27 and above the view is pushed down by the status bar height.
        if (Build.VERSION.SDK_INT >= 27) {
            layoutParams.topMargin = PreviewUtils.getStatusBarHeight(this.getContext());
        }

        return layoutParams;
    }

    public boolean isLastPosition(int position) {
        // The second-to-last page index, which is used to detect a drag toward the final page.
        return position == this.commonPagerAdapter.getCount() - 2;
    }

    public boolean isShowLastLoadingView() {
        return this.commonPagerAdapter.isShowLastLoadingView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setData(int index, JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        mIndex = index;
        commonPagerAdapter.setData(jsonArray);
        // Index 0 or any index at or beyond the data size starts at page 0. The listener is
        // invoked directly, posted to the pager, so the counter shows "1/total" without a page
        // change.
        if (mIndex == 0 || mIndex >= jsonArray.size()) {
            mIndex = 0;
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    if (onPageChangeListener != null) {
                        onPageChangeListener.onPageSelected(mIndex);
                    }
                }
            });

        } else {
            // Other indexes move the pager, and its own onPageSelected callback updates the
            // header.
            mViewPager.setCurrentItem(mIndex);
        }
    }

    public void setDefaultHeaderView() {
        this.setHeaderView(this.getHeaderView());
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        if (this.mHeaderView != null) {
            // A header added earlier carries the same tag and is removed first, so at most one
            // header added here is present.
            if (this.findViewWithTag("HEADERVIEW_TAG") != null) {
                this.removeView(this.findViewWithTag("HEADERVIEW_TAG"));
            }
            this.mHeaderView.setTag("HEADERVIEW_TAG");
            if (this.getHeaderViewLayoutParams(0, 0) != null) {
                this.addView(this.mHeaderView, this.getHeaderViewLayoutParams(0, 0));
            } else {
                this.addView(this.mHeaderView);
            }
        }
    }

    public void setTranslationListener(PageViewItemLayout.TranslationListener translationListener) {
        if (commonPagerAdapter != null) {
            this.commonPagerAdapter.setTranslationListener(translationListener);
        }
    }

    public void setViewPagerScrollSpeed() {
        try {
            Class<?> viewpager = ViewPager.class;
            // "mScroller" is the name of ViewPager's private scroller field; it is replaced so
            // that paging uses FixedSpeedScroller.
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            fixedSpeedScroller = new FixedSpeedScroller(mViewPager.getContext());
            scroller.set(mViewPager, fixedSpeedScroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * Indexes at or past the data size are ignored, so the extra pages never change the counter.
     * Otherwise index 2 with total 5 shows "3/5", and any view tagged "HEADERVIEW_TAG_Render" is
     * removed first.
     */
    public void updateHeaderView(int index, int total) {
        if (jsonArray != null) {
            if (index >= jsonArray.size()) {
                return;
            }
            View headerView = findViewWithTag("HEADERVIEW_TAG_Render");
            if (headerView != null) {
                removeView(headerView);
            }
            if (mHeaderView != null && mHeaderView.findViewById(R.id.rate_indicator_textView)
                    instanceof TextView) {
                ((TextView) mHeaderView.findViewById(R.id.rate_indicator_textView)).setMinWidth(PreviewUtils.dp2px(mContext, 120));
                mHeaderView.findViewById(R.id.rate_indicator_textView).setVisibility(View.VISIBLE);
                ((TextView) mHeaderView.findViewById(R.id.rate_indicator_textView)).setText(String.format("%d/%d", index + 1, total));
            }

        }
    }
}
