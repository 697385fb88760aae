/*
 * Builds a settings-style row with up to five parts stacked vertically in this order: a title
 * line, a top divider, a row holding a hidden icon, single-line text and a CheckBox switch at the
 * right, a bottom divider, and an annotation line. The constructor sets defaults, reads styled
 * attributes over them, then builds the child views from the resulting fields. Public setters
 * update a field and, where the child view exists, push the value to it. Clicks are routed through
 * the switch, and listeners receive this whole row as the clicked view.
 */
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.qui.R;
import com.taobao.qui.cell.CeDivider;
import com.taobao.qui.cell.CeHeadImageView;

/**
 * 带有开关按钮的MenuItem
 */
public class CoMenuSwitchView extends LinearLayout {

    /**
     * CheckBox at the right end of the row; its id R.id.setting_item_switch is what the text
     * view's LEFT_OF rule anchors to.
     */
    private CheckBox mSwitch;
    private CeHeadImageView mIconView;
    private CeDivider mBottomLineView;
    private TextView mTitleTextView;
    private TextView mTextView;
    private TextView mAnnotationTextView;
    private CeDivider mTopLineView;

    /**
     * Title-line style from the setting_item_title_* attributes; the four margins end up as
     * padding of the title view, not as layout margins.
     */
    private int mDescTextSize;
    private int mDescTextColor;
    private int mDescTextMarginTop;
    private int mDescTextMarginBottom;
    private int mDescTextMarginLeft;
    private int mDescTextMarginRight;
    /**
     * The two need-line flags choose divider visibility; the four margin flags choose whether the
     * stored margin or 0 is given to a divider when it is built.
     */
    private boolean mNeedTopLine;
    private boolean mNeedBottomLine;
    private boolean mNeedTopLineLeftMargin;
    private boolean mNeedTopLineRightMargin;
    private boolean mNeedBottomLineLeftMargin;
    private boolean mNeedBottomLineRightMargin;
    private int mBottomLineColor;
    private int mTopLineColor;
    private int mTopLineHeight;
    private int mTopLineMarginLeft;
    private int mTopLineMarginRight;
    private int mBottomLineHeight;
    private int mBottomLineMarginLeft;
    private int mBottomLineMarginRight;
    /**
     * Starts as WRAP_CONTENT and is used as the height of the inner RelativeLayout.
     */
    private int mItemHeight;
    private Drawable mItemBackgroundDrawable;
    private int mItemBackgroundColor;
    private int mItemPaddingLeft;
    private int mItemPaddingRight;
    private int mItemPaddingTop;
    private int mItemPaddingBottom;
    private CharSequence mText;
    private CharSequence mDescText;
    private CharSequence mAnnotationText;
    private int mTextSize;
    private int mTextColor;
    private int mAnnotationTextSize;
    private int mAnnotationTextColor;
    private int mAnnotationTextTopMargin;
    private int mAnnotationTextBottomMargin;
    private int mAnnotationTextLeftMargin;
    private int mAnnotationTextRightMargin;
    /**
     * Stays null when the switch drawable attribute is absent.
     */
    private Drawable mSwitchDrawable;
    /**
     * Both default to WRAP_CONTENT (-2), which survives the attribute read as a fallback and is
     * passed straight to the switch's LayoutParams.
     */
    private int mSwitchWidth;
    private int mSwitchHeight;

    public CoMenuSwitchView(Context context) {
        // Falls back to the theme attribute R.attr.CoMenuSwitchStyle so inflated and code-created
        // rows share the same style lookup.
        this(context, null, R.attr.CoMenuSwitchStyle);
    }

    public CoMenuSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.CoMenuSwitchStyle);
    }

    /**
     * The three init steps must run in this order: defaults feed the attribute fallbacks, and
     * initViews reads every field that init fills.
     */
    public CoMenuSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initDefaultAttrs();
        init(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * These values are the fallbacks handed to the TypedArray getters. Fields not set here keep
     * Java's default 0, so for example a text size given neither in the layout nor the style
     * resolves to 0 px.
     */
    private void initDefaultAttrs() {
        mSwitchHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        mSwitchWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        mBottomLineHeight = 1;
        mTopLineHeight = 1;
        mItemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Values resolve from the explicit attrs first, then the style named by defStyleAttr in
        // the theme, then R.style.CoMenuSwitchTheme as the default style resource.
        TypedArray tp = context.obtainStyledAttributes(attrs, R.styleable.CoMenuSwitchView, defStyleAttr, R.style.CoMenuSwitchTheme);

        mDescText = tp.getString(R.styleable.CoMenuSwitchView_setting_item_title_text);
        mDescTextColor = tp.getColor(R.styleable.CoMenuSwitchView_setting_item_title_text_color, mDescTextColor);
        mDescTextSize = tp.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_title_text_size, mDescTextSize);
        mDescTextMarginTop = tp.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_title_text_margin_top, mDescTextMarginTop);
        mDescTextMarginBottom = tp.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_title_text_margin_bottom, mDescTextMarginBottom);
        mDescTextMarginLeft = tp.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_title_text_margin_left, mDescTextMarginLeft);
        mDescTextMarginRight = tp.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_title_text_margin_right, mDescTextMarginRight);

        mNeedTopLine = tp.getBoolean(R.styleable.CoMenuSwitchView_setting_item_need_top_line, mNeedTopLine);
        mNeedTopLineLeftMargin = tp.getBoolean(R.styleable.CoMenuSwitchView_setting_item_need_top_line_left_margin, mNeedTopLineLeftMargin);
        mNeedTopLineRightMargin = tp.getBoolean(R.styleable.CoMenuSwitchView_setting_item_need_top_line_right_margin, mNeedTopLineRightMargin);
        mTopLineColor = tp.getColor(R.styleable.CoMenuSwitchView_setting_item_top_line_color, mTopLineColor);
        // The fallback is mBottomLineHeight, which here is still 1 from initDefaultAttrs because
        // the bottom-line height attribute is only read further down.
        mTopLineHeight = tp.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_top_line_height, mBottomLineHeight);
        mTopLineMarginLeft = tp.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_top_line_left_margin, mTopLineMarginLeft);
        mTopLineMarginRight = tp.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_top_line_right_margin, mTopLineMarginRight);

        mNeedBottomLine = tp.getBoolean(R.styleable.CoMenuSwitchView_setting_item_need_bottom_line, mNeedBottomLine);
        mNeedBottomLineLeftMargin = tp.getBoolean(R.styleable.CoMenuSwitchView_setting_item_need_bottom_line_left_margin, mNeedBottomLineLeftMargin);
        mNeedBottomLineRightMargin = tp.getBoolean(R.styleable.CoMenuSwitchView_setting_item_need_bottom_line_right_margin, mNeedBottomLineRightMargin);

        mBottomLineColor = tp.getColor(R.styleable.CoMenuSwitchView_setting_item_bottom_line_color, mBottomLineColor);
        mBottomLineHeight = tp.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_bottom_line_height, mBottomLineHeight);
        mBottomLineMarginLeft = tp.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_bottom_line_left_margin, mBottomLineMarginLeft);
        mBottomLineMarginRight = tp.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_bottom_line_right_margin, mBottomLineMarginRight);

        mItemHeight = tp.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_height, mItemHeight);
        // getDrawable returns null when the attribute is missing, and that null is later set as
        // the row background.
        mItemBackgroundDrawable = tp.getDrawable(R.styleable.CoMenuSwitchView_setting_item_background);
        mItemBackgroundColor = tp.getColor(R.styleable.CoMenuSwitchView_setting_item_background_color, getResources().getColor(R.color.setting_item_background));
        mItemPaddingLeft = tp.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_padding_left, mItemPaddingLeft);
        mItemPaddingRight = tp.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_padding_right, mItemPaddingRight);
        // Top and bottom padding fall back to a literal 0 rather than to the field.
        mItemPaddingTop = tp.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_padding_top, 0);
        mItemPaddingBottom = tp.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_padding_bottom, 0);

        mText = tp.getString(R.styleable.CoMenuSwitchView_setting_item_text);
        mTextColor = tp.getColor(R.styleable.CoMenuSwitchView_setting_item_text_color, mTextColor);
        mTextSize = tp.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_text_size, mTextSize);

        mSwitchDrawable = tp.getDrawable(R.styleable.CoMenuSwitchView_setting_item_switch_drawable);
        // getDimensionPixelOffset truncates the pixel value instead of rounding it, unlike the
        // getDimensionPixelSize calls above.
        mSwitchWidth = tp.getDimensionPixelOffset(R.styleable.CoMenuSwitchView_setting_item_switch_width, mSwitchWidth);
        mSwitchHeight = tp.getDimensionPixelOffset(R.styleable.CoMenuSwitchView_setting_item_switch_height, mSwitchHeight);

        mAnnotationText = tp.getString(R.styleable.CoMenuSwitchView_setting_item_annotation_text);
        mAnnotationTextSize = tp.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_annotation_text_size, mAnnotationTextSize);
        mAnnotationTextColor = tp.getColor(R.styleable.CoMenuSwitchView_setting_item_annotation_text_color, mAnnotationTextColor);
        mAnnotationTextTopMargin = tp.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_annotation_text_margin_top, mAnnotationTextTopMargin);
        mAnnotationTextBottomMargin = tp.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_annotation_text_margin_bottom, mAnnotationTextBottomMargin);
        mAnnotationTextLeftMargin = tp.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_annotation_text_margin_left, mAnnotationTextLeftMargin);
        mAnnotationTextRightMargin = tp.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_annotation_text_margin_right, mAnnotationTextRightMargin);

        // Must come after the last read; the TypedArray must not be used once recycled.
        tp.recycle();
    }

    private void initViews() {

        // With vertical orientation the order of the addView calls below is the on-screen order
        // from top to bottom.
        setOrientation(LinearLayout.VERTICAL);

        mTitleTextView = new TextView(getContext());
        mTitleTextView.setText(mDescText);
        mTitleTextView.setTextColor(mDescTextColor);
        // Sizes are in pixels already, because getDimensionPixelSize converted them, so the PX
        // unit avoids a second scaling.
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDescTextSize);
        LayoutParams titleLP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitleTextView.setPadding(mDescTextMarginLeft, mDescTextMarginTop, mDescTextMarginRight, mDescTextMarginBottom);
        addView(mTitleTextView, titleLP);
        // GONE rather than INVISIBLE, so an empty title takes no vertical space.
        if (!TextUtils.isEmpty(mDescText)) {
            mTitleTextView.setVisibility(View.VISIBLE);
        } else {
            mTitleTextView.setVisibility(View.GONE);
        }

        mTopLineView = new CeDivider(getContext());
        mTopLineView.setBackgroundColor(mTopLineColor);
        // A margin only counts when its flag is set: with the left flag false, a 16px left margin
        // attribute still yields 0.
        mTopLineView.setMargin(mNeedTopLineLeftMargin ? mTopLineMarginLeft : 0, mNeedTopLineRightMargin ? mTopLineMarginRight : 0);
        ViewGroup.MarginLayoutParams topLineLP = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTopLineHeight);
        addView(mTopLineView, topLineLP);

        if (mNeedTopLine) {
            mTopLineView.setVisibility(View.VISIBLE);
        } else {
            mTopLineView.setVisibility(View.GONE);
        }

        // Holds the icon, text and switch; its height is mItemHeight, WRAP_CONTENT unless an item
        // height attribute gave a pixel value.
        RelativeLayout mItemLayout = new RelativeLayout(getContext());
        LayoutParams mItemLayoutLP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
        mItemLayout.setBackgroundDrawable(mItemBackgroundDrawable);
        mItemLayout.setPadding(mItemPaddingLeft, mItemPaddingTop, mItemPaddingRight, mItemPaddingBottom);
        addView(mItemLayout, mItemLayoutLP);
        mItemLayout.setVerticalGravity(RelativeLayout.CENTER_VERTICAL);

        // Hidden until getIconView is called; its id is the anchor for the text view's RIGHT_OF
        // rule.
        mIconView = new CeHeadImageView(getContext());
        mIconView.setVisibility(View.GONE);
        mIconView.setId(R.id.setting_item_icon);
        RelativeLayout.LayoutParams iconLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconLP.addRule(RelativeLayout.CENTER_VERTICAL);
        iconLP.rightMargin = getResources().getDimensionPixelOffset(R.dimen.setting_item_icon_right_margin);
        iconLP.height = getResources().getDimensionPixelOffset(R.dimen.setting_item_icon_size);
        iconLP.width = getResources().getDimensionPixelOffset(R.dimen.setting_item_icon_size);
        mItemLayout.addView(mIconView, iconLP);

        mTextView = new TextView(getContext());
        // Full-width params are narrowed by the LEFT_OF and RIGHT_OF rules, so long text
        // ellipsizes at the end before reaching the switch.
        RelativeLayout.LayoutParams mTextViewLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextView.setText(mText);
        mTextView.setSingleLine(true);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mTextView.setTextColor(mTextColor);
        mTextViewLP.addRule(RelativeLayout.CENTER_VERTICAL);
        mTextViewLP.addRule(RelativeLayout.LEFT_OF, R.id.setting_item_switch);
        mTextViewLP.addRule(RelativeLayout.RIGHT_OF, R.id.setting_item_icon);
        mItemLayout.addView(mTextView, mTextViewLP);

        // The id must be set before any rule refers to it during layout; the text view's rule
        // above already names this id.
        mSwitch = new CheckBox(getContext());
        mSwitch.setId(R.id.setting_item_switch);

        mSwitch.setButtonDrawable(mSwitchDrawable);
        RelativeLayout.LayoutParams mSwitchLP = new RelativeLayout.LayoutParams(mSwitchWidth, mSwitchHeight);
        mSwitchLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mSwitchLP.addRule(RelativeLayout.CENTER_VERTICAL);
        mItemLayout.addView(mSwitch, mSwitchLP);

        mBottomLineView = new CeDivider(getContext());
        mBottomLineView.setBackgroundColor(mBottomLineColor);
        mBottomLineView.setMargin(mNeedBottomLineLeftMargin ? mBottomLineMarginLeft : 0, mNeedBottomLineRightMargin ? mBottomLineMarginRight : 0);
        ViewGroup.MarginLayoutParams bottomLineLP = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBottomLineHeight);
        addView(mBottomLineView, bottomLineLP);

        if (mNeedBottomLine) {
            mBottomLineView.setVisibility(View.VISIBLE);
        } else {
            mBottomLineView.setVisibility(View.GONE);
        }

        // Added last, so the annotation sits below the bottom divider; with no params given it
        // gets the vertical LinearLayout defaults of full width and wrapped height.
        mAnnotationTextView = new TextView(getContext());
        mAnnotationTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAnnotationTextSize);
        mAnnotationTextView.setTextColor(mAnnotationTextColor);
        mAnnotationTextView.setPadding(mAnnotationTextLeftMargin, mAnnotationTextTopMargin, mAnnotationTextRightMargin, mAnnotationTextBottomMargin);
        addView(mAnnotationTextView);

        // Text is only set when non-empty; an empty annotation just hides the view.
        if (TextUtils.isEmpty(mAnnotationText)) {
            mAnnotationTextView.setVisibility(View.GONE);
        } else {
            mAnnotationTextView.setText(mAnnotationText);
            mAnnotationTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * The cast truncates: at density 1.5, 3 dp gives 4.5 and returns 4.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Used by the text-size setters; the result is truncated to an int the same way as dp2px.
     */
    private int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sp,
                getResources().getDisplayMetrics());
    }

    /**
     * Getting the icon also makes it visible as a side effect, which pushes the text to the right
     * of it.
     */
    public ImageView getIconView() {
        mIconView.setVisibility(View.VISIBLE);
        return mIconView;
    }

    /**
     * Returns false when no switch exists; the constructor always creates one before this can be
     * called.
     */
    public boolean isChecked() {
        if (mSwitch != null) {
            return mSwitch.isChecked();
        } else {
            return false;
        }
    }

    /**
     * Because setBottomLineMarginLeft stores its argument, calling this with false overwrites the
     * stored margin with 0, so a later call with true applies 0.
     */
    public void needBottomLineLeftMargin(boolean left) {
        if (left) {
            setBottomLineMarginLeft(mBottomLineMarginLeft);
        } else {
            setBottomLineMarginLeft(0);
        }
    }

    public void needBottomLineRightMargin(boolean right) {
        if (right) {
            setBottomLineMarginRight(mBottomLineMarginRight);
        } else {
            setBottomLineMarginRight(0);
        }
    }

    public void needTopLineLeftMargin(boolean left) {
        if (left) {
            setTopLineMarginLeft(mTopLineMarginLeft);
        } else {
            setTopLineMarginLeft(0);
        }
    }

    public void needTopLineRightMargin(boolean right) {
        if (right) {
            setTopLineMarginRight(mTopLineMarginRight);
        } else {
            setTopLineMarginRight(0);
        }
    }

    /**
     * An empty or null annotation hides the view but leaves its previous text in place.
     */
    public void setAnnotationText(CharSequence annotation) {
        this.mAnnotationText = annotation;
        if (mAnnotationTextView != null) {
            if (TextUtils.isEmpty(mAnnotationText)) {
                mAnnotationTextView.setVisibility(GONE);
            } else {
                mAnnotationTextView.setText(mAnnotationText);
                mAnnotationTextView.setVisibility(VISIBLE);
            }
        }
    }

    public void setAnnotationTextColor(int color) {
        this.mAnnotationTextColor = color;
        if (mAnnotationTextView != null) {
            mAnnotationTextView.setTextColor(mAnnotationTextColor);
        }
    }

    /**
     * The argument is converted with sp2px and applied in pixels.
     */
    public void setAnnotationTextSize(int size) {
        this.mAnnotationTextSize = sp2px(size);
        if (mAnnotationTextView != null) {
            mAnnotationTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAnnotationTextSize);
        }
    }

    public void setBottomLineColor(int bottomLineColor) {
        this.mBottomLineColor = bottomLineColor;
        if (mBottomLineView != null)
            mBottomLineView.setBackgroundColor(mBottomLineColor);
    }

    /**
     * The divider receives 0 as its right margin, so a right margin set earlier is cleared.
     */
    public void setBottomLineMarginLeft(int bottomLineMarginLeft) {
        this.mBottomLineMarginLeft = bottomLineMarginLeft;
        if (mBottomLineView != null)
            mBottomLineView.setMargin(mBottomLineMarginLeft, 0);
    }

    /**
     * The divider receives 0 as its left margin, so a left margin set earlier is cleared.
     */
    public void setBottomLineMarginRight(int bottomLineMarginRight) {
        this.mBottomLineMarginRight = bottomLineMarginRight;
        if (mBottomLineView != null)
            mBottomLineView.setMargin(0, mBottomLineMarginRight);
    }

    /**
     * Only the CheckBox changes; mSwitchDrawable keeps the drawable read from attributes.
     */
    public void setButtonDrawable(Drawable drawable) {
        if (mSwitch != null) {
            mSwitch.setButtonDrawable(drawable);
        }
    }

    /**
     * Sets the switch state directly.
     */
    public void setChecked(boolean checked) {
        if (mSwitch != null) {
            mSwitch.setChecked(checked);
        }
    }

    /**
     * Forwards the flag to the switch so the row and the switch stay in step.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        mSwitch.setClickable(clickable);
    }

    public void setNeedBottomLine(boolean needBottomLine) {
        this.mNeedBottomLine = needBottomLine;
        if (mNeedBottomLine) {
            mBottomLineView.setVisibility(View.VISIBLE);
        } else {
            mBottomLineView.setVisibility(View.GONE);
        }
    }

    public void setNeedTopLine(boolean needTopLine) {
        this.mNeedTopLine = needTopLine;
        if (mNeedTopLine) {
            mTopLineView.setVisibility(View.VISIBLE);
        } else {
            mTopLineView.setVisibility(View.GONE);
        }
    }

    /**
     * The listener goes on the switch, not on the row, and receives this row as the clicked view.
     * The tracking tag is copied from the row when this is called, so it must be set on the row
     * beforehand. Passing null still installs a wrapper, which then does nothing.
     */
    @Override
    public void setOnClickListener(@Nullable final OnClickListener clickListener) {
        if (mSwitch != null) {
            mSwitch.setTag(com.taobao.qui.R.id.co_view_qtrack, getTag(com.taobao.qui.R.id.co_view_qtrack));
            mSwitch.setClickable(false);
            mSwitch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(CoMenuSwitchView.this);
                    }
                }
            });
        }
    }

    /**
     * Empty or null text is ignored: the field changes but the view keeps showing the previous
     * text.
     */
    public void setText(CharSequence text) {
        this.mText = text;
        if (mTextView != null && !TextUtils.isEmpty(mText)) {
            mTextView.setText(mText);
            mTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * Passing a null typeface with BOLD keeps the default family and only changes the style.
     */
    public void setTextBold(){
        if (mTextView != null){
            mTextView.setTypeface(null, Typeface.BOLD);
        }
    }

    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
        if (mTextView != null) {
            mTextView.setTextColor(mTextColor);
        }
    }

    /**
     * The field gets the pixel value from sp2px, while the TextView receives the raw number
     * through setTextSize(float), whose unit is sp.
     */
    public void setTextSize(int sp) {
        this.mTextSize = sp2px(sp);

        if (mTextView != null) {
            mTextView.setTextSize(sp);
        }
    }

    /**
     * An empty title hides the title line but keeps its previous text.
     */
    public void setTitleText(CharSequence titleText) {
        this.mDescText = titleText;
        if (mTitleTextView != null) {
            if (!TextUtils.isEmpty(mDescText)) {
                mTitleTextView.setText(mDescText);
                mTitleTextView.setVisibility(VISIBLE);
            } else {
                mTitleTextView.setVisibility(GONE);
            }
        }
    }

    public void setTitleTextColor(int titleTextColor) {
        this.mDescTextColor = titleTextColor;
        if (mTitleTextView != null) {
            mTitleTextView.setTextColor(mDescTextColor);
        }
    }

    /**
     * As in setTextSize, the field stores the converted pixel value and the view gets the raw
     * number in sp.
     */
    public void setTitleTextSize(int sp) {
        this.mDescTextSize = sp2px(sp);
        if (mTitleTextView != null) {
            mTitleTextView.setTextSize(sp);
        }
    }

    public void setTopLineColor(int topLineColor) {
        this.mTopLineColor = topLineColor;
        if (mTopLineView != null)
            mTopLineView.setBackgroundColor(mTopLineColor);
    }

    /**
     * The divider receives 0 as its right margin, so a right margin set earlier is cleared.
     */
    public void setTopLineMarginLeft(int topLineMarginLeft) {
        this.mTopLineMarginLeft = topLineMarginLeft;
        if (mTopLineView != null) {
            mTopLineView.setMargin(mTopLineMarginLeft, 0);
        }
    }

    /**
     * The divider receives 0 as its left margin, so a left margin set earlier is cleared.
     */
    public void setTopLineMarginRight(int topLineMarginRight) {
        this.mTopLineMarginRight = topLineMarginRight;
        if (mTopLineView != null) {
            mTopLineView.setMargin(0, mTopLineMarginRight);

        }
    }
    /**
     * Resolves the resource id with Resources.getDrawable, which throws NotFoundException for an
     * id that does not exist.
     */
    public void setButtonDrawable(int id) {
        if (mSwitch != null) {
            mSwitch.setButtonDrawable(getResources().getDrawable(id));
        }
    }
}
