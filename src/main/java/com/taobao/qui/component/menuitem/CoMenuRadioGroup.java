/*
 * A RadioGroup that interleaves thin lines with its own children. The constructor reads colours,
 * line flags and margins from attributes and builds a global-layout listener, which is registered
 * only while the view is attached. On a layout where the child count differs from the last
 * recorded count, the listener rebuilds the children as line, child, line, child and so on, adds a
 * closing bottom line, then applies the top and bottom flags and margins. On other layouts, when
 * the number of gone children has changed, it makes each line before a RadioButton copy that
 * button's visibility.
 */
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.taobao.qui.R;
import com.taobao.qui.cell.CeDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:   * 继承至RadioGroup,主要是上下两个divide line
 * <p>里面充满分割线，首位是顶部线跟分割线，第一个view一般是<code>RadioButton</code>,否则会看着不好看。</p>
 * {@link #initDividerLines()}初始化，但是数量有变化的时候就会改变,数组中作为非顶部和底部的就是内部的线，方便作修改。
 */
public class CoMenuRadioGroup extends RadioGroup {
    //除了顶部和底部线之外，就是内部的线。
    private List<CeDivider> mInnerLineViews;
    /**
     * The first view of the rebuilt sequence. Both this and the bottom line stay null until the
     * first rebuild, which the margin setters check for.
     */
    private View mTopLineView;
    private View mBottomLineView;
    private int mBackgroundColor;
    //分割线颜色
    private int mDividerLineColor;
    private int mInnerDividerLineColor;
    private boolean mNeedTopLine;
    private boolean mNeedBottomLine;
    private int mTopLineLeftMargin = 0;
    private int mBottomLineLeftMargin = 0;
    private int mInnerLineLeftMargin = 0;
    private int mInnerLineRightMargin = 0;
    /* 记录最后肯定不等于1
     * 当有数量变化时候，才作修改 */
    private int lastChildCount = 0;
    /**
     * The gone count at the last visibility sync. It counts hidden lines too, so hiding the top or
     * bottom line makes the first later layout run one sync pass.
     */
    private int lastGoneChildCount = 0;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    public CoMenuRadioGroup(Context context) {
        this(context, null);
    }

    public CoMenuRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        initDividerLines();
    }

    private int getGoneChildCount() {
        int count = 0;
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = this.getChildAt(i);
            if (childAt.getVisibility() == View.GONE) {
                count++;
            }
        }
        return count;
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes fall back to the style attribute and theme, then to the current field values,
        // so colours default to 0, both line flags to false and margins to 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoMenuRadioGroup, R.attr
                .CoMenuRadioGroupStyle, R.style.CoMenuRadioGroupTheme);
        mBackgroundColor = typedArray.getColor(R.styleable.CoMenuRadioGroup_setting_radio_group_background_color,
                mBackgroundColor);
        mDividerLineColor = typedArray.getColor(R.styleable.CoMenuRadioGroup_setting_radio_group_divider_line_color, mDividerLineColor);
        mInnerDividerLineColor = typedArray.getColor(R.styleable.CoMenuRadioGroup_setting_radio_group_inner_divider_line_color, mInnerDividerLineColor);
        mNeedTopLine = typedArray.getBoolean(R.styleable.CoMenuRadioGroup_setting_radio_need_top_divider_line, mNeedTopLine);
        mNeedBottomLine = typedArray.getBoolean(R.styleable.CoMenuRadioGroup_setting_radio_need_bottom_divider_line, mNeedBottomLine);
        mTopLineLeftMargin = typedArray.getDimensionPixelSize(R.styleable.CoMenuRadioGroup_setting_radio_top_divider_line_left_margin, mTopLineLeftMargin);
        mBottomLineLeftMargin = typedArray.getDimensionPixelSize(R.styleable.CoMenuRadioGroup_setting_radio_bottom_divider_line_right_margin, mBottomLineLeftMargin);
        mInnerLineLeftMargin = typedArray.getDimensionPixelSize(R.styleable.CoMenuRadioGroup_setting_radio_inner_divider_line_left_margin, mInnerLineLeftMargin);
        mInnerLineRightMargin = typedArray.getDimensionPixelSize(R.styleable.CoMenuRadioGroup_setting_radio_inner_divider_line_right_margin, mInnerLineRightMargin);
        typedArray.recycle();
        setBackgroundColor(mBackgroundColor);
    }

    private void initDividerLines() {
        // New line views get MATCH_PARENT width and one pixel of height; the original children are
        // re-added with their own layout parameters.
        final ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);

        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int childCount = CoMenuRadioGroup.this.getChildCount();

                /**
                 * 有几种情况。 <p>
                 * 1 初始化 需要addAll<br>
                 * 2 修改中间view的显示隐藏，从而修改线的显示隐藏<br>
                 * 3 动态增加数据，需要addAll，并未处理<br>
                 * 以下是第一种情况</p>
                 */
                if (lastChildCount != childCount) {
                    // lastChildCount starts at 0, so a group with no children never builds lines.
                    // With three radio buttons, the new sequence holds a line before each button
                    // plus a bottom line: seven views. Storing 7 makes the next layout see an
                    // equal count.
                    ArrayList<View> views = new ArrayList<>();
                    mInnerLineViews = new ArrayList<>();
                    for (int i = 0; i < childCount; i++) {
                        //因为要去重新add就需要都去顶出来，这种情况针对的是add与delect不变的时候
                        CeDivider divider = new CeDivider(getContext());
                        divider.setBackgroundColor(mDividerLineColor);
                        views.add(divider);
                        views.add(CoMenuRadioGroup.this.getChildAt(i));
                        // The line before the first child is the top line, so only later ones
                        // count as inner lines; the bottom line is a plain View and is left out as
                        // well.
                        if (i > 0)
                            mInnerLineViews.add(divider);
                    }
                    //顶部和底部线
                    View divider = new View(getContext());
                    divider.setBackgroundColor(mDividerLineColor);
                    views.add(divider);
                    //获得第一个线和最后一个条线
                    mTopLineView = views.get(0);
                    mBottomLineView = views.get(views.size() - 1);
                    //移除一下所有的，针对于每一个添加分割线
                    for (View view : views) {
                        //为什么不移除RadioButton呢，若去掉了所有的RadioButton，需要手动设置setOnCheckedChangeListener
                        if (view.getParent() != null) {
                            ((ViewGroup) view.getParent()).removeView(view);
                            // Each original child is detached and appended again; because every
                            // view is appended in sequence order, the group ends up interleaved.
                            CoMenuRadioGroup.this.addView(view);
                        } else {
                            //不是radioButton分割线，就直接加
                            addView(view, layoutParams);
                        }
                    }
                    //1.记录最后肯定不等于1,当有数量变化时候，才作修改
                    lastChildCount = views.size();
                    // Top and bottom lines are set once per rebuild. Later syncs never touch them,
                    // because the top line sits at index 0 and the bottom line precedes no child.
                    if (mNeedTopLine)
                        mTopLineView.setVisibility(VISIBLE);
                    else
                        mTopLineView.setVisibility(GONE);
                    if (mNeedBottomLine)
                        mBottomLineView.setVisibility(VISIBLE);
                    else
                        mBottomLineView.setVisibility(GONE);
                    // Margins are reapplied on every rebuild because the line views are new each
                    // time.
                    setTopLineLeftMargin(mTopLineLeftMargin);
                    setBottomLineLeftMargin(mBottomLineLeftMargin);
                    setInnerLineLeftMargin(mInnerLineLeftMargin, mInnerLineRightMargin);
                } else {
                    if (lastGoneChildCount != getGoneChildCount()) {
                        //每个RadioButton前面的分割线跟随它的显示状态
                        for (int i = 0; i < childCount; i++) {
                            View ass = getChildAt(i);
                            // Index 1 is the first child, whose preceding view is the top line, so
                            // it is skipped. For later RadioButtons, the view just before is their
                            // line, which copies GONE, VISIBLE or INVISIBLE; other child types
                            // leave their line unchanged.
                            if (i > 1 && ass instanceof RadioButton) {
                                View associateView = getChildAt(i - 1);
                                associateView.setVisibility(ass.getVisibility());
                            }
                        }
                        lastGoneChildCount = getGoneChildCount();
                    }
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is created in the constructor, so it is added on each attach and removed on
        // each detach.
        if (onGlobalLayoutListener != null)
            getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (onGlobalLayoutListener != null)
            getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
    }

    /**
     * bottom线与左侧的距离
     *
     * @param marginLeft
     */
    public void setBottomLineLeftMargin(int marginLeft) {
        // Changes only the current bottom line; a later rebuild applies the stored attribute
        // margin again.
        if (mBottomLineView != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBottomLineView.getLayoutParams();
            layoutParams.leftMargin = marginLeft;
            mBottomLineView.setLayoutParams(layoutParams);
        }
    }

    /**
     * inner线与左右两侧的距离
     *
     * @param marginLeft
     * @param marginRight
     */
    public void setInnerLineLeftMargin(int marginLeft, int marginRight) {
        // Applies only to the current inner lines and does not update the stored margins, so a
        // later rebuild sets them back to the attribute values.
        if (mInnerLineViews != null) {
            for (CeDivider divider : mInnerLineViews) {
                divider.setMargin(marginLeft, marginRight);
            }
        }
    }

    public void setTopLineLeftMargin(int marginLeft) {
        // Changes only the current top line; a later rebuild applies the stored attribute margin
        // again.
        if (mTopLineView != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTopLineView.getLayoutParams();
            layoutParams.leftMargin = marginLeft;
            mTopLineView.setLayoutParams(layoutParams);
        }
    }

}
