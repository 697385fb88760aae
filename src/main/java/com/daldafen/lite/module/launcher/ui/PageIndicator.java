/*
 * Shows one dot image per page in a row or column. The dot for the current page uses the selected
 * drawable and the others use the normal one. Pages are counted from 1: setPages adds or removes
 * ImageView children to match the count, and setCurrentPage swaps drawables across the children.
 * The constructor reads the page count, current page, drawables and spacing from XML attributes,
 * falling back to bundled drawables, and records the declared bottom margin. setCurrentPage
 * restores that margin when the parent is a RelativeLayout. New drawables and spacing only affect
 * dots added or reselected afterwards.
 */
package com.daldafen.lite.module.launcher.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daldafen.lite.module.launcher.R;

public class PageIndicator extends LinearLayout {
    protected Drawable indicator;
    protected Drawable selectedIndicator;
    protected int pages = 0;
    protected int currentPage = 0;
    protected int spacing = 0;
    private boolean mHideIndicatorForLastPage;
    private int mBottomMargin;
    /**
     * One instance is given to every added dot. Weight 1 splits the layout's length evenly between
     * the dots, and each is centered across it.
     */
    protected LayoutParams mIndicatorLayoutParams = new LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Default params
        mIndicatorLayoutParams.weight = 1.0f;
        mIndicatorLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        // Load attrs
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PageIndicator);

        int pages = typedArray.getInt(R.styleable.PageIndicator_pages, 0);
        int currentPage = typedArray.getInt(R.styleable.PageIndicator_currentPage, 0);
        Drawable indicator = typedArray.getDrawable(R.styleable.PageIndicator_indicator);
        Drawable selectedIndicator = typedArray.getDrawable(R.styleable.PageIndicator_currentIndicator);
        int spacing = typedArray.getDimensionPixelSize(R.styleable.PageIndicator_spacing, 0);
        typedArray.recycle();
        // Drawables missing from the attributes fall back to the bundled normal and selected dot
        // images.
        if (indicator == null) {
            indicator = getResources().getDrawable(R.drawable.jdy_page_indicator_nor);
        }
        if (selectedIndicator == null) {
            selectedIndicator = getResources().getDrawable(R.drawable.jdy_page_indicator_sel);
        }
        setIndicator(indicator);
        setSelectedIndicator(selectedIndicator);
        setSpacing(spacing);
        // Pages must be set before the current page because setCurrentPage clamps to the page
        // count. With pages=3 and currentPage=2 this selects the second dot. In the other order, 2
        // would be clamped against 0 pages and nothing would be selected.
        setPages(pages);
        setCurrentPage(currentPage);

        // Reads the margin attributes straight from the XML attributes, so the declared bottom
        // margin can be restored later regardless of what the parent does.
        MarginLayoutParams mp = new MarginLayoutParams(context, attrs);
        mBottomMargin = mp.bottomMargin;
    }

    private void addIndicator() {
        ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(indicator);
        // Only dots after the first get the spacing, so n dots have n-1 gaps: left gaps in a row,
        // top gaps in a column.
        int leftMargin = getChildCount() > 0 ? spacing : 0;
        if (getOrientation() == LinearLayout.HORIZONTAL) {
            mIndicatorLayoutParams.leftMargin = leftMargin;
        } else if (getOrientation() == LinearLayout.VERTICAL) {
            mIndicatorLayoutParams.topMargin = leftMargin;
        }
        iv.setLayoutParams(mIndicatorLayoutParams);
        addView(iv);
    }

    public void addPage() {
        setPages(pages + 1);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public Drawable getIndicator() {
        return indicator;
    }

    public int getPages() {
        return pages;
    }

    public Drawable getSelectedIndicator() {
        return selectedIndicator;
    }

    public int getSpacing() {
        return spacing;
    }

    public void hideIndicatorForLastPage(boolean isHide) {
        mHideIndicatorForLastPage = isHide;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable p = super.onSaveInstanceState();

        return p;
    }

    public void setCurrentPage(int page) {
        // If the parent is a RelativeLayout, puts back the XML bottom margin whenever it has been
        // changed.
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lp;
            if (params.bottomMargin != mBottomMargin) {
                params.bottomMargin = mBottomMargin;
                this.setLayoutParams(params);
            }
        }

        // Clamps the request to the page count before comparing it with currentPage, and raises it
        // to 1 afterwards. With pages=5, a request of 7 selects page 5 and a request of -2 selects
        // page 1.
        int validPage = Math.min(page, pages);
        if (validPage != currentPage) {
            validPage = Math.max(1, validPage);

            // INVISIBLE rather than GONE keeps the indicator's space in the layout while it is
            // hidden on the last page.
            if (mHideIndicatorForLastPage && validPage == pages) {
                setVisibility(View.INVISIBLE);
            } else {
                setVisibility(View.VISIBLE);
            }

            // Children are indexed from 0 while pages start at 1, so page 3 highlights child 2.
            final int selIndex = validPage - 1;


            for (int i = 0; i < getChildCount(); ++i) {
                View child = getChildAt(i);

                if (child != null && child instanceof ImageView) {
                    if (selIndex == i) {
                        ((ImageView) child).setImageDrawable(selectedIndicator);
                    } else {
                        ((ImageView) child).setImageDrawable(indicator);
                    }

                }
            }

            currentPage = validPage;
        }
    }

    public void setIndicator(Drawable indicator) {
        this.indicator = indicator;
    }

    public void setPages(int pages) {
        int validPages = Math.max(0, pages);
        if (validPages != this.pages) {
            // Dropping to zero pages clears every child without requesting a new layout pass.
            if (validPages == 0 && getChildCount() > 0) {
                removeAllViewsInLayout();
            } else if (validPages > this.pages) {
                // Growing from 3 to 5 pages appends two dots at the end, each drawn with the
                // normal drawable.
                for (int i = 0; i < validPages - this.pages; ++i) {
                    addIndicator();
                }
            } else if (validPages < this.pages) {
                // Shrinking removes dots from the start of the layout, not the end.
                removeViews(0, this.pages - validPages);
            }

            this.pages = validPages;
            // A current page beyond the new count is clamped. For example, currentPage 5 after
            // shrinking to 3 pages reselects page 3.
            if (this.currentPage > this.pages) {
                setCurrentPage(this.pages);
            }

        }
    }

    public void setSelectedIndicator(Drawable selectedIndicator) {
        this.selectedIndicator = selectedIndicator;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

}
