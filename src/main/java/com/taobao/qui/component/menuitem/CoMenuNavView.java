/*
 * Builds a settings-style menu row entirely in code, as a vertical LinearLayout that stacks a
 * title, a top divider, a RelativeLayout row, a bottom divider and an annotation text. The
 * constructor runs three steps in a fixed order: initDefaultAttrs fills fallback values, init
 * reads styled attributes over those fallbacks, and initViews creates every child view from the
 * filled fields. The row holds a left icon, a text block with an optional subtext, a navigation
 * arrow (either an image or an icon-font glyph), a right image, a right text and a glyph to the
 * left of that text. Each setter stores its value in a field and updates the matching view.
 * Setters that change which right-side views are visible rerun adjustSettingRightTextRightMargin,
 * which rebuilds the RelativeLayout rules, the right margins and the right text's maximum width
 * from needNav and those visibilities.
 */
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Px;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.qui.QUI;
import com.taobao.qui.R;
import com.taobao.qui.cell.CeDivider;
import com.taobao.qui.cell.CeIconFontTextView;

public class CoMenuNavView extends LinearLayout {

    /**
     * Gap in dp, converted with dp2px wherever it is used: between the right text and the right
     * image, to the right of the right-text left glyph, and as compound drawable padding in
     * setRightTextLeftIcon.
     */
    private static final int TEXT_DRAWABLE_PADDING = 8;

    /**
     * Not read from attributes, so it starts true. setNeedNav changes it later. While it is true,
     * setupRightViews and adjustSettingRightTextRightMargin call mNavDrawable.getMinimumWidth(),
     * so those paths expect a nav drawable to have been supplied through the
     * setting_item_nav_drawable attribute.
     */
    protected boolean needNav = true;
    /**
     * Screen width in pixels, captured once in initDefaultAttrs. setRightTextMaxWidth starts its
     * budget from half of this value.
     */
    private int screenWidth;

    private CharSequence mTitleText;

    private int mTitleTextColor;

    private int mTitleTextSize;

    private int mTitleTextMarginTop;
    private int mTitleTextMarginBottom;
    private int mTitleTextMarginLeft;
    private int mTitleTextMarginRight;

    /**
     * The two need-margin flags decide at setup whether the configured left and right margins are
     * passed to the divider at all. When a flag is false, 0 is passed for that side.
     */
    private boolean mNeedTopLine;
    private boolean mNeedTopLineLeftMargin;
    private boolean mNeedTopLineRightMargin;
    private int mTopLineColor;
    private int mTopLineHeight;
    private int mTopLineMarginLeft;
    private int mTopLineMarginRight;

    private boolean mNeedBottomLine;
    private boolean mNeedBottomLineLeftMargin;
    private boolean mNeedBottomLineRightMargin;
    private int mBottomLineColor;
    private int mBottomLineHeight;
    private int mBottomLineMarginLeft;
    private int mBottomLineMarginRight;

    private int mItemBackgroundColor;
    private Drawable mItemBackgroundDrawable;
    /**
     * Applied only as the row's minimum height; the row's own layout params always use
     * WRAP_CONTENT. It defaults to WRAP_CONTENT. setupContent also forces it to WRAP_CONTENT when
     * a subtext with a positive top margin is present.
     */
    private int mItemHeight;
    private int mItemPaddingLeft;
    private int mItemPaddingRight;
    private int mItemPaddingTop;
    private int mItemPaddingBottom;

    private CharSequence mIconText;
    private int mIconTextSize;
    private int mIconTextColor;
    private Drawable mIcon;
    private int mIconWidth;
    private int mIconHeight;
    private int mIconRightMargin;

    private CharSequence mText;
    private int mTextColor;
    private int mTextSize;

    private CharSequence mSubText;
    private int mSubTextColor;
    private int mSubTextSize;
    private int mSubTextMarginTop;

    private CharSequence mRightTextLeftIconText;
    private int mRightTextLeftIconTextColor;
    private int mRightTextLeftIconTextSize;

    private CharSequence mRightText;
    private int mRightTextColor;
    private int mRightTextSize;
    private Drawable mRightTextBg;

    private int mRightImageWidth;
    private int mRightImageHeight;
    private Drawable mRightImageDrawable;
    /**
     * Gap between the text block and the nearest visible right-side view. It is also added to the
     * nav drawable width to give the right margin of the right image or right text, so that they
     * clear the arrow.
     */
    private int mRightViewMarginRight;

    private Drawable mNavDrawable;
    private int mNavDrawableWidth;
    private int mNavDrawableHeight;
    private CharSequence mNavImageIconText;
    private int mNavImageIconTextColor;
    private int mNavImageIconTextSize;

    private CharSequence mAnnotationText;
    private int mAnnotationTextColor;

    private int mAnnotationTextSize;

    private int mAnnotationTextTopMargin;
    private int mAnnotationTextBottomMargin;
    private int mAnnotationTextLeftMargin;
    private int mAnnotationTextRightMargin;

    private Drawable mRightTextLeftIcon;

    private TextView mTitleTextView;

    private TextView mTextView;
    private TextView mSubTextView;

    private CeIconFontTextView mIconView;

    private CeIconFontTextView mRightTextLeftIconView;

    private TextView mRightTextView;
    private TextView mAnnotationTextView;

    private ImageView mRightImageView;
    private ImageView mNavImage;
    private CeIconFontTextView mNavImageIconView;

    private CeDivider mTopLineView;
    private CeDivider mBottomLineView;

    /**
     * itemLayout is the row container that every row child is added to. textLayout sits inside it
     * and holds the main text with the subtext below it.
     */
    private RelativeLayout itemLayout;
    private RelativeLayout textLayout;

    public CoMenuNavView(Context context) {
        this(context, null);
    }

    public CoMenuNavView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.CoMenuItemStyle);
    }

    /**
     * The order matters. init passes the current field values as attribute fallbacks, so
     * initDefaultAttrs must run first. initViews reads the fields that init has filled.
     */
    public CoMenuNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaultAttrs();
        init(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * A BitmapDrawable taller than the maximum size is replaced in the view by a copy scaled to
     * that height, keeping its aspect ratio. For example, a 300x200 bitmap with a maximum of 100
     * becomes (int)(100 * 1.5) = 150 by 100. Other drawables only get a maximum height on the
     * view. The field mRightImageDrawable still holds the unscaled original, so later width
     * calculations use the original size.
     */
    private void adjustRightImageSize(Drawable drawable) {
        int maxSize = getResources().getDimensionPixelSize(R.dimen.setting_item_right_image_max_size);
        if (drawable instanceof BitmapDrawable) {
            if (drawable.getIntrinsicHeight() > maxSize) {
                Bitmap tempBitmap = ((BitmapDrawable) drawable).getBitmap();
                Bitmap bitmap = Bitmap.createScaledBitmap(tempBitmap,
                        (int) ((maxSize) * ((float) tempBitmap.getWidth() / tempBitmap.getHeight())), maxSize, false);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                mRightImageView.setImageDrawable(bitmapDrawable);
            }
        } else {
            mRightImageView.setMaxHeight(maxSize);
        }
        // Clears the row's top and bottom padding whenever a right image is shown, overriding the
        // vertical padding that setupContent or setSubText may have set.
        itemLayout.setPadding(mItemPaddingLeft, 0, mItemPaddingRight, 0);
    }

    /**
     * Positions the right image and right text for the current visibility state. When the image is
     * visible, it is pinned to the right with room for the arrow, and the text is chained LEFT_OF
     * the image with an 8dp gap. Otherwise the text itself is pinned to the right. For example,
     * with a margin of 12px and a nav drawable 24px wide, the pinned view gets a right margin of
     * 36px. It then recomputes the text's maximum width and the text block's margin, which depend
     * on the result.
     */
    private void adjustSettingRightTextRightMargin() {

        RelativeLayout.LayoutParams rightTextParam = (RelativeLayout.LayoutParams) mRightTextView.getLayoutParams();

        if(mRightImageView.getVisibility() == VISIBLE) {
            RelativeLayout.LayoutParams rightImageParam = (RelativeLayout.LayoutParams) mRightImageView.getLayoutParams();
            rightImageParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            int navWidth = 0;
            if (needNav) {
                navWidth = mRightViewMarginRight  + mNavDrawable.getMinimumWidth();
            }
            rightImageParam.rightMargin = navWidth;

            // Passing 0 as the anchor removes ALIGN_PARENT_RIGHT, so the text is positioned only
            // by its LEFT_OF rule.
            rightTextParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            rightTextParam.addRule(RelativeLayout.LEFT_OF, R.id.setting_item_right_image);
            rightTextParam.rightMargin = dp2px(TEXT_DRAWABLE_PADDING);
        } else {
            rightTextParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            int rightMargin = 0;
            if (needNav) {
                rightMargin = mRightViewMarginRight  + mNavDrawable.getMinimumWidth();
            }
            rightTextParam.rightMargin=rightMargin;
        }
        mRightTextView.setLayoutParams(rightTextParam);
        setRightTextMaxWidth();
        adjustSettingTextRightMargin();
    }

    /**
     * Anchors the text block LEFT_OF the first visible right-side view, checked in this order: the
     * right-text glyph, the right text, the right image, then the arrow. Because addRule replaces
     * an earlier rule of the same verb, each call retargets the single LEFT_OF anchor. When only
     * the arrow remains, the gap is doubled. With no arrow, the margin becomes 0.
     */
    private void adjustSettingTextRightMargin() {

        RelativeLayout.LayoutParams textParam = (RelativeLayout.LayoutParams) textLayout.getLayoutParams();

        if (mRightTextLeftIconView.getVisibility() == VISIBLE) {
            textParam.addRule(RelativeLayout.LEFT_OF, R.id.setting_item_right_text_left_icon_font_view);
            textParam.rightMargin = mRightViewMarginRight;
        } else if(mRightTextView.getVisibility() == VISIBLE){
            textParam.addRule(RelativeLayout.LEFT_OF, R.id.setting_item_right_text);
            textParam.rightMargin = mRightViewMarginRight;
        }else if(mRightImageView.getVisibility() == VISIBLE){
            textParam.addRule(RelativeLayout.LEFT_OF, R.id.setting_item_right_image);
            textParam.rightMargin = mRightViewMarginRight;
        } else {
            if (needNav) {
                textParam.addRule(RelativeLayout.LEFT_OF, R.id.setting_item_nav);
                textParam.rightMargin = mRightViewMarginRight *2;
            } else {
                textParam.rightMargin=0;
            }
        }
        textLayout.setLayoutParams(textParam);
    }

    /**
     * 获取距离左侧需要偏移的距离
     *
     * @return
     */
    private int getLineLeftMarginOffset() {
        // Returns the space the left icon takes up: the larger of its measured width and
        // mIconWidth, plus its right margin, or 0 when the icon is hidden or not yet created. For
        // example, a measured width of 20, an mIconWidth of 24 and a margin of 8 give 32.
        int leftOffset = 0;
        if (mIconView != null) {
            if (mIconView.getVisibility() == View.VISIBLE) {
                mIconView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int measuredWidth = mIconView.getMeasuredWidth();
                // Together with the else branch, this picks the larger of the measured width and
                // the configured width.
                if (measuredWidth >= mIconWidth) {
                    measuredWidth = mIconView.getMeasuredWidth();
                } else {
                    measuredWidth = mIconWidth;
                }
                leftOffset = (mIconView.getVisibility() == View.VISIBLE ? mIconRightMargin : 0) + measuredWidth;
            }
        }
        return leftOffset;
    }

    /**
     * Reads every styled attribute, falling back to the field's current value. That value comes
     * from initDefaultAttrs or is Java's default 0 or false. Strings and drawables have no
     * fallback, so they are null when the attribute is absent.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a;
        a = context.obtainStyledAttributes(attrs, R.styleable.CoMenuNavView, defStyleAttr,
                R.style.CoMenuItemTheme);

        mTitleText = a.getString(R.styleable.CoMenuNavView_setting_item_title_text);
        mTitleTextColor = a.getColor(R.styleable.CoMenuNavView_setting_item_title_text_color, mTitleTextColor);
        mTitleTextSize = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_title_text_size, mTitleTextSize);

        mTitleTextMarginTop = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_title_text_margin_top, mTitleTextMarginTop);
        mTitleTextMarginBottom = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_title_text_margin_bottom, mTitleTextMarginBottom);
        mTitleTextMarginLeft = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_title_text_margin_left, mTitleTextMarginLeft);
        mTitleTextMarginRight = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_title_text_margin_right, mTitleTextMarginRight);

        mNeedTopLine = a.getBoolean(R.styleable.CoMenuNavView_setting_item_need_top_line, mNeedTopLine);
        mNeedTopLineLeftMargin = a.getBoolean(R.styleable.CoMenuNavView_setting_item_need_top_line_left_margin, mNeedTopLineLeftMargin);
        mNeedTopLineRightMargin = a.getBoolean(R.styleable.CoMenuNavView_setting_item_need_top_line_right_margin, mNeedTopLineRightMargin);
        mTopLineColor = a.getColor(R.styleable.CoMenuNavView_setting_item_top_line_color, mTopLineColor);
        // The fallback is the bottom line height, which has not been read from attributes yet. At
        // this point it still holds the 1 set by initDefaultAttrs.
        mTopLineHeight = a.getDimensionPixelSize(
                R.styleable.CoMenuNavView_setting_item_top_line_height, mBottomLineHeight);
        mTopLineMarginLeft = a.getDimensionPixelSize(
                R.styleable.CoMenuNavView_setting_item_top_line_left_margin, mTopLineMarginLeft);
        mTopLineMarginRight = a.getDimensionPixelSize(
                R.styleable.CoMenuNavView_setting_item_top_line_right_margin, mTopLineMarginRight);

        mNeedBottomLine = a.getBoolean(R.styleable.CoMenuNavView_setting_item_need_bottom_line, mNeedBottomLine);
        mNeedBottomLineLeftMargin = a.getBoolean(
                R.styleable.CoMenuNavView_setting_item_need_bottom_line_left_margin, mNeedBottomLineLeftMargin);
        mNeedBottomLineRightMargin = a.getBoolean(
                R.styleable.CoMenuNavView_setting_item_need_bottom_line_right_margin, mNeedBottomLineRightMargin);
        mBottomLineColor = a.getColor(R.styleable.CoMenuNavView_setting_item_bottom_line_color, mBottomLineColor);
        mBottomLineHeight = a.getDimensionPixelSize(
                R.styleable.CoMenuNavView_setting_item_bottom_line_height, mBottomLineHeight);
        mBottomLineMarginLeft = a.getDimensionPixelSize(
                R.styleable.CoMenuNavView_setting_item_bottom_line_left_margin, mBottomLineMarginLeft);
        mBottomLineMarginRight = a.getDimensionPixelSize(
                R.styleable.CoMenuNavView_setting_item_bottom_line_right_margin, mBottomLineMarginRight);

        mItemHeight = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_height, mItemHeight);
        mItemBackgroundDrawable = a.getDrawable(R.styleable.CoMenuNavView_setting_item_background);
        // Unlike most attributes, the background colour falls back to a colour resource rather
        // than to the field's value.
        mItemBackgroundColor = a.getColor(R.styleable.CoMenuNavView_setting_item_background_color, getResources()
                .getColor(R.color.setting_item_background));
        mItemPaddingLeft = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_padding_left, mItemPaddingLeft);
        mItemPaddingRight = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_padding_right, mItemPaddingRight);
        mItemPaddingTop = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_padding_top, mItemPaddingTop);
        mItemPaddingBottom = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_padding_bottom, mItemPaddingBottom);

        mIconText = a.getString(R.styleable.CoMenuNavView_setting_item_icon_text);
        mIconTextSize = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_icon_text_size, mIconTextSize);
        mIconTextColor = a.getColor(R.styleable.CoMenuNavView_setting_item_icon_text_color, mIconTextColor);
        mIcon = a.getDrawable(R.styleable.CoMenuNavView_setting_item_icon);
        mIconWidth = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_icon_width, mIconWidth);
        mIconHeight = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_icon_height, mIconHeight);
        mIconRightMargin = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_icon_right_margin, mIconRightMargin);

        mText = a.getString(R.styleable.CoMenuNavView_setting_item_text);
        mTextColor = a.getColor(R.styleable.CoMenuNavView_setting_item_text_color, mTextColor);
        mTextSize = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_text_size, mTextSize);

        mSubText = a.getString(R.styleable.CoMenuNavView_setting_item_sub_text);
        mSubTextSize = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_sub_text_size, mSubTextSize);
        mSubTextColor = a.getColor(R.styleable.CoMenuNavView_setting_item_sub_text_color, mSubTextColor);
        mSubTextMarginTop = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_sub_text_top_margin, mSubTextMarginTop);

        mRightTextLeftIcon = a.getDrawable(R.styleable.CoMenuNavView_setting_item_right_text_icon);
        mRightTextLeftIconText = a.getString(R.styleable.CoMenuNavView_setting_item_right_text_left_icon_text);
        mRightTextLeftIconTextSize = a.getDimensionPixelSize(R
                .styleable.CoMenuNavView_setting_item_right_text_left_icon_text_size,
                mRightTextLeftIconTextSize);
        mRightTextLeftIconTextColor = a.getColor(R
                        .styleable.CoMenuNavView_setting_item_right_text_left_icon_text_color,
                mRightTextLeftIconTextColor);

        mRightText = a.getString(R.styleable.CoMenuNavView_setting_item_right_text);
        mRightTextSize = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_right_text_size, mRightTextSize);
        mRightTextColor = a.getColor(R.styleable.CoMenuNavView_setting_item_right_text_color, mRightTextColor);
        mRightTextBg = a.getDrawable(R.styleable.CoMenuNavView_setting_item_right_text_background);

        mRightImageDrawable = a.getDrawable(R.styleable.CoMenuNavView_setting_item_right_drawable);

        mRightImageWidth = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_right_drawable_width, mRightImageWidth);
        // A missing attribute keeps the WRAP_CONTENT default.
        mRightImageHeight = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_right_drawable_height, mRightImageHeight);
        mRightViewMarginRight = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_right_margin, mRightViewMarginRight);

        mNavDrawable = a.getDrawable(R.styleable.CoMenuNavView_setting_item_nav_drawable);
        mNavDrawableWidth = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_nav_drawable_width, mNavDrawableWidth);
        // Like the right image height, a missing attribute keeps the WRAP_CONTENT default.
        mNavDrawableHeight = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_nav_drawable_height, mNavDrawableHeight);
        mNavImageIconText = a.getString(R.styleable.CoMenuNavView_setting_item_nav_icon_text);
        mNavImageIconTextSize = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_nav_icon_text_size, mNavImageIconTextSize);
        mNavImageIconTextColor = a.getColor(R.styleable.CoMenuNavView_setting_item_nav_icon_text_color, mNavImageIconTextColor);

        mAnnotationText = a.getString(R.styleable.CoMenuNavView_setting_item_annotation_text);
        mAnnotationTextSize = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_annotation_text_size, mAnnotationTextSize);
        mAnnotationTextColor = a.getColor(R.styleable.CoMenuNavView_setting_item_annotation_text_color, mAnnotationTextColor);
        mAnnotationTextTopMargin = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_annotation_text_margin_top, mAnnotationTextTopMargin);
        mAnnotationTextBottomMargin = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_annotation_text_margin_bottom, mAnnotationTextBottomMargin);
        mAnnotationTextLeftMargin = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_annotation_text_margin_left, mAnnotationTextLeftMargin);
        mAnnotationTextRightMargin = a.getDimensionPixelSize(R.styleable.CoMenuNavView_setting_item_annotation_text_margin_right, mAnnotationTextRightMargin);
        // The TypedArray is recycled only after the last read. No attribute may be read from it
        // after this line.
        a.recycle();
    }

    /**
     * The order of the addView calls fixes the vertical order on screen: title, top divider, row,
     * bottom divider, then annotation.
     */
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setupTitle();
        setupTopLine();
        setupContent();
        setupBottomLine();
        setupAnnotation();
    }

    /**
     * Caps the right text at half the screen width, minus the right image and its gap, the
     * right-text glyph and its margin, the row's right padding and the nav drawable width. For
     * example, a 1080px screen gives 540. A 48px image plus 8dp (24px at density 3) gives 72, and
     * a right padding of 30 brings the total to 438. A 24px arrow leaves 414. The arrow width is
     * subtracted even when needNav is false. The glyph's measured width is 0 until a layout pass
     * has measured it.
     */
    private void setRightTextMaxWidth() {
        int rightMargin = 0;
        int drawableWidth;
        int size = screenWidth / 2;
        int imageWidth = 0;
        if (mRightImageView.getVisibility() == VISIBLE) {
            if (mRightImageDrawable != null) {
                drawableWidth = mRightImageDrawable.getMinimumWidth();
            } else {
                drawableWidth = 0;
            }
            imageWidth = drawableWidth + dp2px(TEXT_DRAWABLE_PADDING);
        }
        int leftIconViewWidth = 0;
        if (mRightTextLeftIconView.getVisibility() == VISIBLE) {
            leftIconViewWidth = mRightTextLeftIconView.getMeasuredWidth() + mIconRightMargin;
        }
        size -= (imageWidth+leftIconViewWidth + mItemPaddingRight);
        int navMinimumWidth = 0;
        if (mNavDrawable != null) {
            navMinimumWidth = mNavDrawable.getMinimumWidth();
        }
        rightMargin += navMinimumWidth;
        mRightTextView.setMaxWidth(size - rightMargin);
    }

    /**
     * The annotation's margins are applied as padding on the TextView. An empty annotation leaves
     * the view in place but GONE.
     */
    private void setupAnnotation() {
        mAnnotationTextView = new TextView(getContext());
        mAnnotationTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAnnotationTextSize);
        mAnnotationTextView.setTextColor(mAnnotationTextColor);
        mAnnotationTextView.setPadding(mAnnotationTextLeftMargin, mAnnotationTextTopMargin, mAnnotationTextRightMargin, mAnnotationTextBottomMargin);
        addView(mAnnotationTextView);
        if (TextUtils.isEmpty(mAnnotationText)) {
            mAnnotationTextView.setVisibility(View.GONE);
        } else {
            mAnnotationTextView.setText(mAnnotationText);
            mAnnotationTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The divider height comes from mBottomLineHeight in pixels. Its margins are passed only when
     * the matching need flag is set; otherwise 0 is passed for that side.
     */
    private void setupBottomLine() {
        mBottomLineView = new CeDivider(getContext());
        mBottomLineView.setBackgroundColor(mBottomLineColor);
        mBottomLineView.setMargin(mNeedBottomLineLeftMargin ? mBottomLineMarginLeft : 0,
                mNeedBottomLineRightMargin ? mBottomLineMarginRight : 0);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBottomLineHeight);
        addView(mBottomLineView, layoutParams);
        if (mNeedBottomLine) {
            mBottomLineView.setVisibility(VISIBLE);
        } else {
            mBottomLineView.setVisibility(GONE);
        }
    }

    /**
     * Builds textLayout with the main text on top and the subtext BELOW it. The main text's id
     * must be set before the BELOW rule can refer to it. The RIGHT_OF-icon params built here are
     * for textLayout inside the row, not for mTextView. The main text stays visible even when
     * empty, while an empty subtext is GONE.
     */
    private void setupCenterText() {
        mTextView = new TextView(getContext());
        mTextView.setSingleLine(true);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setText(mText);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mTextView.setTextColor(mTextColor);
        mTextView.setId(R.id.setting_item_text);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.setting_item_icon);

        textLayout = new RelativeLayout(getContext());
        textLayout.setGravity(Gravity.CENTER_VERTICAL);

        textLayout.addView(mTextView);

        mSubTextView = new TextView(getContext());
        mSubTextView.setSingleLine(true);
        mSubTextView.setEllipsize(TextUtils.TruncateAt.END);
        mSubTextView.setText(mSubText);
        mSubTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSubTextSize);
        mSubTextView.setTextColor(mSubTextColor);
        RelativeLayout.LayoutParams subTextParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        subTextParam.addRule(RelativeLayout.BELOW, R.id.setting_item_text);
        subTextParam.topMargin = mSubTextMarginTop;
        mSubTextView.setLayoutParams(subTextParam);
        textLayout.addView(mSubTextView);
        itemLayout.addView(textLayout, layoutParams);
        if(TextUtils.isEmpty(mSubText)) {
            mSubTextView.setVisibility(GONE);
        }else {
            mSubTextView.setVisibility(VISIBLE);
        }

    }

    /**
     * Creates the row and then its children in dependency order. The icon comes before the text
     * block because of RIGHT_OF, and the arrow and text block come before the right views, because
     * setupRightViews ends with margin adjustments that read all of them.
     */
    private void setupContent() {
        itemLayout = new RelativeLayout(getContext());
        if(!TextUtils.isEmpty(mSubText)  && mSubTextMarginTop>0) {
            mItemHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        LayoutParams layoutParams = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        itemLayout.setBackgroundDrawable(mItemBackgroundDrawable);
        itemLayout.setMinimumHeight(mItemHeight);
        // With a wrap-content row and no vertical padding configured, the top and bottom padding
        // copy the left padding. For example, a left padding of 30 gives 30 at the top and 30 at
        // the bottom.
        if(mItemHeight == ViewGroup.LayoutParams.WRAP_CONTENT && mItemPaddingTop==0 && mItemPaddingBottom==0) {
            mItemPaddingTop=mItemPaddingBottom=mItemPaddingLeft;
        }
        itemLayout.setPadding(mItemPaddingLeft, mItemPaddingTop, mItemPaddingRight, mItemPaddingBottom);
        addView(itemLayout, layoutParams);
        setupLeftIcon();
        setupCenterText();
        setupNav();
        setupRightViews();
    }

    /**
     * Icon text takes priority over a drawable. A drawable is shown as the view's background with
     * its bounds set to its minimum size. The fixed width and height apply only when both are
     * positive; otherwise the view wraps its content. When there is neither text nor drawable, the
     * view is added but GONE, and it keeps its right margin.
     */
    private void setupLeftIcon() {
        mIconView = new CeIconFontTextView(getContext());
        mIconView.setGravity(Gravity.CENTER);
        mIconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mIconTextSize);
        mIconView.setTextColor(mIconTextColor);
        mIconView.setId(R.id.setting_item_icon);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.rightMargin = mIconRightMargin;
        if (mIconWidth > 0 && mIconHeight > 0) {
            layoutParams.height = mIconHeight;
            layoutParams.width = mIconWidth;
        }
        if (mIcon == null && TextUtils.isEmpty(mIconText)) {
            mIconView.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(mIconText)) {
                mIconView.setText(mIconText);
            } else {
                mIcon.setBounds(0, 0, mIcon.getMinimumWidth(), mIcon.getMinimumHeight());
                mIconView.setBackgroundDrawable(mIcon);
            }
            mIconView.setVisibility(View.VISIBLE);
        }
        itemLayout.addView(mIconView, layoutParams);
    }

    /**
     * Places two arrow views at the same right-aligned, vertically centred spot: an ImageView for
     * the nav drawable and an icon-font glyph. The image starts GONE without a drawable or when
     * needNav is false.
     */
    private void setupNav() {
        mNavImage = new ImageView(getContext());
        mNavImage.setId(R.id.setting_item_nav);
        mNavImage.setImageDrawable(mNavDrawable);
        RelativeLayout.LayoutParams settingNavImageLp = new RelativeLayout.LayoutParams(mNavDrawableWidth, mNavDrawableHeight);
        settingNavImageLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        settingNavImageLp.addRule(RelativeLayout.CENTER_VERTICAL);
        itemLayout.addView(mNavImage, settingNavImageLp);
        if (mNavDrawable == null||!needNav) {
            mNavImage.setVisibility(GONE);
        }else {
            mNavImage.setVisibility(VISIBLE);
        }

        mNavImageIconView = new CeIconFontTextView(getContext());
        mNavImageIconView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams settingNavImageIconViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        settingNavImageIconViewLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        settingNavImageIconViewLp.addRule(RelativeLayout.CENTER_VERTICAL);
        itemLayout.addView(mNavImageIconView, settingNavImageIconViewLp);
        // When the ic_enter string resource is non-empty and the arrow is wanted, the glyph is
        // shown and pulled 4dp to the right. The image becomes INVISIBLE, so it keeps its layout
        // space and still serves as the LEFT_OF anchor for the text block.
        if (!TextUtils.isEmpty(getResources().getString(R.string.ic_enter))&&needNav) {
            mNavImageIconView.setText(R.string.ic_enter);
            mNavImageIconView.setVisibility(VISIBLE);
            mNavImage.setVisibility(INVISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mNavImageIconView.getLayoutParams();
            lp.rightMargin = -QUI.dp2px(getContext(), 4.0f);
        } else if(!needNav&&(!TextUtils.isEmpty(mNavImageIconText)&&!TextUtils.equals(mNavImageIconText,getResources().getString(R.string.ic_enter)))){
            mNavImageIconView.setText(mNavImageIconText);
            mNavImageIconView.setVisibility(VISIBLE);
        }
        mNavImageIconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNavImageIconTextSize);
        mNavImageIconView.setTextColor(mNavImageIconTextColor);
    }

    /**
     * Creates the right image, the right text and the glyph to its left, in that order, because
     * each later view anchors on an earlier view's id. The right text starts LEFT_OF the image,
     * and the final adjustSettingRightTextRightMargin call rewrites these rules once all three
     * views exist. The right-text icon drawable read in init is not applied here.
     */
    private void setupRightViews() {
        mRightImageView = new ImageView(getContext());
        mRightImageView.setId(R.id.setting_item_right_image);
        RelativeLayout.LayoutParams rightImageParam = new RelativeLayout.LayoutParams(
                mRightImageWidth, mRightImageHeight);
        rightImageParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightImageParam.addRule(RelativeLayout.CENTER_VERTICAL);
        int leftMargin = 0;
        if (needNav) {
            // Reserves room for the arrow: the gap plus the nav drawable's minimum width.
            leftMargin = mRightViewMarginRight  + mNavDrawable.getMinimumWidth();
        }
        rightImageParam.rightMargin = leftMargin;
        itemLayout.addView(mRightImageView, rightImageParam);
        if (mRightImageDrawable == null) {
            mRightImageView.setVisibility(View.GONE);
        } else {
            mRightImageView.setImageDrawable(mRightImageDrawable);
            mRightImageView.setVisibility(View.VISIBLE);
            adjustRightImageSize(mRightImageDrawable);
        }

        RelativeLayout.LayoutParams rightTextParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightTextParam.addRule(RelativeLayout.CENTER_VERTICAL);
        rightTextParam.addRule(RelativeLayout.LEFT_OF, R.id.setting_item_right_image);

        int rightMargin = 0;
        if (needNav) {
            rightMargin = mRightViewMarginRight  + mNavDrawable.getMinimumWidth();
        }
        rightTextParam.rightMargin = rightMargin;

        mRightTextView = new TextView(getContext());
        mRightTextView.setSingleLine(true);
        mRightTextView.setEllipsize(TextUtils.TruncateAt.END);
        mRightTextView.setId(R.id.setting_item_right_text);

        mRightTextView.setText(mRightText);
        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextSize);
        mRightTextView.setTextColor(mRightTextColor);
        if (mRightTextBg != null) {
            mRightTextView.setBackgroundDrawable(mRightTextBg);
        }
        // Right gravity keeps the text flush against the views to its right when the text is
        // narrower than its maximum width.
        mRightTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        if (TextUtils.isEmpty(mRightText)) {
            mRightTextView.setVisibility(View.GONE);
        } else {
            mRightTextView.setVisibility(View.VISIBLE);
        }

        itemLayout.addView(mRightTextView, rightTextParam);

        mRightTextLeftIconView = new CeIconFontTextView(getContext());
        mRightTextLeftIconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextLeftIconTextSize);
        mRightTextLeftIconView.setTextColor(mRightTextLeftIconTextColor);
        mRightTextLeftIconView.setId(R.id.setting_item_right_text_left_icon_font_view);
        // An empty glyph text hides the view. A glyph that has text keeps its default visibility.
        if (!TextUtils.isEmpty(mRightTextLeftIconText)) {
            mRightTextLeftIconView.setText(mRightTextLeftIconText);
        } else {
            mRightTextLeftIconView.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams settingNavLeftIconLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        settingNavLeftIconLp.addRule(RelativeLayout.LEFT_OF, R.id.setting_item_right_text);
        settingNavLeftIconLp.addRule(RelativeLayout.CENTER_VERTICAL);
        settingNavLeftIconLp.rightMargin = dp2px(TEXT_DRAWABLE_PADDING);
        itemLayout.addView(mRightTextLeftIconView, settingNavLeftIconLp);

        adjustSettingRightTextRightMargin();
    }

    /**
     * The title's margins are applied as padding on the TextView. An empty title leaves the view
     * in place but GONE.
     */
    private void setupTitle() {
        mTitleTextView = new TextView(getContext());
        mTitleTextView.setText(mTitleText);
        mTitleTextView.setTextColor(mTitleTextColor);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitleTextView.setPadding(mTitleTextMarginLeft, mTitleTextMarginTop, mTitleTextMarginRight, mTitleTextMarginBottom);
        addView(mTitleTextView, layoutParams);
        if (!TextUtils.isEmpty(mTitleText)) {
            mTitleTextView.setVisibility(VISIBLE);
        } else {
            mTitleTextView.setVisibility(GONE);
        }
    }

    private void setupTopLine() {
        mTopLineView = new CeDivider(getContext());
        mTopLineView.setBackgroundColor(mTopLineColor);
        mTopLineView.setMargin(mNeedTopLineLeftMargin ? mTopLineMarginLeft : 0,
                mNeedTopLineRightMargin ? mTopLineMarginRight : 0);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTopLineHeight);
        addView(mTopLineView, layoutParams);
        if (mNeedTopLine) {
            mTopLineView.setVisibility(VISIBLE);
        } else {
            mTopLineView.setVisibility(GONE);
        }
    }

    /**
     * Converts a dp value to pixels through QUI for this view's context.
     */
    protected int dp2px(int p) {
        return QUI.dp2px(getContext(), p);
    }

    /**
     * Returns the right image view itself. Changes made directly on it do not rerun the margin and
     * width adjustments.
     */
    public ImageView getRightImageView() {
        return mRightImageView;
    }

    /**
     * 初始化原始属性数据
     */
    protected void initDefaultAttrs() {
        // These values act as fallbacks for the attribute reads in init. Subclasses may override
        // this method to change the defaults before any attribute is read.
        mBottomLineHeight = 1;
        mTopLineHeight = 1;
        mItemHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mRightImageWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mRightImageHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mNavDrawableWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mNavDrawableHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mNeedTopLine = false;
        mNeedBottomLine = false;
        // Taken once at construction. A later change in screen size does not update the right
        // text's width cap.
        screenWidth = QUI.getScreenSize(getContext()).x;
    }

    /**
     * 设置底部线是否距离左侧icon一样的距离
     *
     * @param need
     */
    public void needBottomLineLeftMargin(boolean need) {
        // Adds the left icon's space to the stored left margin. A second call with true adds it
        // again: for example, 16 plus an offset of 32 gives 48, and calling again gives 80.
        // Passing false sets the margin to 0.
        if (need) {
            setBottomLineMarginLeft(mBottomLineMarginLeft + getLineLeftMarginOffset());
        } else {
            setBottomLineMarginLeft(0);
        }
    }

    /**
     * 设置底部线是否靠右显示
     *
     * @param need
     */
    public void needBottomLineRightMargin(boolean need) {
        // Reapplies the stored right margin, or 0. setBottomLineMarginRight passes 0 as the left
        // argument to the divider's setMargin.
        if (need) {
            setBottomLineMarginRight(mBottomLineMarginRight);
        } else {
            setBottomLineMarginRight(0);
        }
    }

    /**
     * Asking to show the image without a drawable throws IllegalArgumentException. In every case
     * that does not throw, the right-side layout is recomputed afterwards.
     */
    public void needShowRightImage(boolean need) {
        if (mRightImageView != null) {
            if (need) {
                if (mRightImageDrawable == null) {
                    throw new IllegalArgumentException("RightImageDrawable is Null");
                }
                mRightImageView.setVisibility(VISIBLE);
            } else {
                mRightImageView.setVisibility(GONE);
            }
        }
        adjustSettingRightTextRightMargin();
    }

    /**
     * 设置顶部线是否距离左侧icon一样的距离
     *
     * @param need
     */
    public void needTopLineLeftMargin(boolean need) {
        if (need) {
            setTopLineMarginLeft(mTopLineMarginLeft + getLineLeftMarginOffset());
        } else {
            setTopLineMarginLeft(0);
        }
    }

    /**
     * 设置顶部线是否靠右显示
     *
     * @param need
     */
    public void needTopLineRightMargin(boolean need) {
        if (need) {
            setTopLineMarginRight(mTopLineMarginRight);
        } else {
            setTopLineMarginRight(0);
        }
    }

    /**
     * Loads the resource text and takes the same path as the CharSequence overload.
     */
    public void setAnnotationText(int resId) {
        mAnnotationText = getResources().getText(resId);
        setAnnotationText(mAnnotationText);
    }

    public void setAnnotationTextColor(int annotationTextColor) {
        this.mAnnotationTextColor = annotationTextColor;
        if (mAnnotationTextView != null) {
            mAnnotationTextView.setTextColor(this.mAnnotationTextColor);
        }
    }

    /**
     * The argument is in sp. It is stored as pixels and applied in pixel units, so the field and
     * the view hold the same size.
     */
    public void setAnnotationTextSize(int annotationTextSize) {
        this.mAnnotationTextSize = sp2px(annotationTextSize);
        if (mAnnotationTextView != null) {
            mAnnotationTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mAnnotationTextSize);
        }
    }

    public void setBottomLineColor(int bottomLineColor) {
        this.mBottomLineColor = bottomLineColor;
        if (mBottomLineView != null) {
            mBottomLineView.setBackgroundColor(bottomLineColor);
        }
    }

    /**
     * Passes 0 as the right argument to the divider's setMargin.
     */
    public void setBottomLineMarginLeft(int bottomLineMarginLeft) {
        this.mBottomLineMarginLeft = bottomLineMarginLeft;
        if (mBottomLineView != null) {
            mBottomLineView.setMargin(mBottomLineMarginLeft, 0);
        }
    }

    public void setBottomLineMarginRight(int bottomLineMarginRight) {
        this.mBottomLineMarginRight = bottomLineMarginRight;
        if (mBottomLineView != null) {
            mBottomLineView.setMargin(0, mBottomLineMarginRight);
        }
    }

    /**
     * A null drawable hides the icon only when there is also no icon text. The right margin is
     * then recomputed to 0 for a hidden icon and to mIconRightMargin for a visible one, by
     * changing the existing layout params in place.
     */
    public void setIconDrawable(Drawable iconDrawable) {
        mIcon = iconDrawable;
        if(mIconView!=null) {
            if (mIcon != null) {
                mIcon.setBounds(0, 0, mIcon.getMinimumWidth(), mIcon.getMinimumHeight());
                mIconView.setBackgroundDrawable(mIcon);
                mIconView.setVisibility(View.VISIBLE);
            } else {
                if(TextUtils.isEmpty(mIconText)) {
                    mIconView.setVisibility(View.GONE);
                }
            }
            RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) mIconView
                    .getLayoutParams();
            int margin = mIconView.getVisibility() == View.VISIBLE ? mIconRightMargin : 0;
            iconLayoutParams.rightMargin = margin;
        }
    }

    /**
     * Width and height are in pixels and replace the icon's layout size directly.
     */
    public void setIconSize(int width, int height) {
        if (mIconView != null) {
            RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) mIconView.getLayoutParams();
            iconLayoutParams.height = height;
            iconLayoutParams.width = width;
            mIconView.setLayoutParams(iconLayoutParams);
        }
    }

    public void setIconText(int resId) {
        mIconText = getResources().getText(resId);
        setIconText(mIconText);
    }

    /**
     * A colour of 0 is stored in the field but not applied to the view.
     */
    public void setIconTextColor(@ColorInt int iconFontColor) {
        this.mIconTextColor = iconFontColor;
        if (mIconView != null && iconFontColor != 0) {
            mIconView.setTextColor(iconFontColor);
        }
    }

    public void setIconTextSize(int iconFontSize) {
        this.mIconTextSize = iconFontSize;
        if (mIconView != null) {
            mIconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconFontSize);
        }
    }

    /**
     * Shows or hides the glyph based only on whether the text is empty. needNav is not consulted.
     */
    void setNavImageIconText(CharSequence navImageIconText) {
        this.mNavImageIconText = navImageIconText;
        this.mNavImageIconView.setText(navImageIconText);
        if (TextUtils.isEmpty(navImageIconText)) {
            mNavImageIconView.setVisibility(View.GONE);
        } else {
            mNavImageIconView.setVisibility(VISIBLE);
        }
    }

    void setNavImageIconTextColor(@ColorInt int navFontColor) {
        this.mNavImageIconTextColor = navFontColor;
        this.mNavImageIconView.setTextColor(navFontColor);
    }

    /**
     * The size is in pixels.
     */
    void setNavImageIconTextSize(@Px int navFontSize) {
        this.mNavImageIconTextSize = navFontSize;
        this.mNavImageIconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, navFontSize);
    }

    /**
     * 设置是否需要底部线
     *
     * @param needBottomLine
     */
    public void setNeedBottomLine(boolean needBottomLine) {
        this.mNeedBottomLine = needBottomLine;
        if (mNeedBottomLine) {
            mBottomLineView.setVisibility(View.VISIBLE);
        } else {
            mBottomLineView.setVisibility(View.GONE);
        }
    }

    /**
     * When the arrow is turned on, the glyph is shown if ic_enter is non-empty, otherwise the
     * image. The glyph only carries the ic_enter text if needNav was true during setupNav. When
     * the arrow is turned off, the image becomes INVISIBLE so it keeps its space, and the glyph
     * becomes GONE. The margins are then rebuilt, which reads the nav drawable's width while the
     * arrow is on.
     */
    public void setNeedNav(boolean need) {
        this.needNav = need;
        if (need) {
            if (!TextUtils.isEmpty(getResources().getString(R.string.ic_enter))) {
                mNavImageIconView.setVisibility(VISIBLE);
            } else {
                mNavImage.setVisibility(VISIBLE);
            }
        } else {
            mNavImage.setVisibility(INVISIBLE);
            mNavImageIconView.setVisibility(GONE);
        }
        adjustSettingRightTextRightMargin();
    }

    /**
     * 设置是否需要顶部线
     *
     * @param needTopLine
     */
    public void setNeedTopLine(boolean needTopLine) {
        this.mNeedTopLine = needTopLine;
        if (mNeedTopLine) {
            mTopLineView.setVisibility(View.VISIBLE);
        } else {
            mTopLineView.setVisibility(View.GONE);
        }
    }

    /**
     * A null drawable only updates the field and leaves the current image and its visibility
     * unchanged. The layout is still recomputed.
     */
    public void setRightImageDrawable(Drawable rightImageDrawable) {
        if (mRightImageView != null) {
            this.mRightImageDrawable = rightImageDrawable;
            if (mRightImageDrawable != null) {
                mRightImageView.setImageDrawable(mRightImageDrawable);
                mRightImageView.setVisibility(View.VISIBLE);
                adjustRightImageSize(mRightImageDrawable);
            }
        }
        adjustSettingRightTextRightMargin();
    }

    /**
     * A BitmapDrawable is rescaled from the original drawable to exactly width by height, ignoring
     * aspect ratio, and skipped when the size already matches. Other drawables get the size
     * through layout params. The stored width and height are otherwise read only in
     * setupRightViews.
     */
    public void setRightImageSize(int width, int height) {
        mRightImageWidth = width;
        mRightImageHeight = height;
        if (mRightImageDrawable instanceof BitmapDrawable) {
            Bitmap tempBitmap = ((BitmapDrawable) mRightImageDrawable).getBitmap();
            if(tempBitmap.getHeight()!=height || tempBitmap.getWidth()!= width) {
                Bitmap bitmap = Bitmap.createScaledBitmap(tempBitmap, width, height, false);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                mRightImageView.setImageDrawable(bitmapDrawable);
            }
        } else {
            ViewGroup.LayoutParams layoutParams = mRightImageView.getLayoutParams();
            layoutParams.width=width;
            layoutParams.height=height;
            mRightImageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置右边文字
     *
     * @param rightText
     */
    public void setRightText(CharSequence rightText) {
        this.mRightText = rightText;
        if (mRightTextView!=null) {
            if(!TextUtils.isEmpty(rightText)) {
                mRightTextView.setText(rightText);
                mRightTextView.setVisibility(View.VISIBLE);
            } else {
                mRightTextView.setVisibility(View.GONE);
            }
        }
        adjustSettingRightTextRightMargin();
    }

    public void setRightTextBackground(Drawable rightTextBg) {
        this.mRightTextBg = rightTextBg;
        if (mRightTextView != null) {
            mRightTextView.setBackgroundDrawable(mRightTextBg);
        }
    }

    public void setRightTextColor(int rightTextColor) {
        this.mRightTextColor = rightTextColor;
        if (mRightTextView != null) {
            mRightTextView.setTextColor(mRightTextColor);
        }
    }

    /**
     * Sets compound drawables on the right text itself: the icon on the left and
     * mRightImageDrawable on the right. This makes the right text visible even when its text is
     * empty. Only the text block's margin is recomputed, not the right text's own position.
     */
    public void setRightTextLeftIcon(Drawable rightTextLeftIcon) {
        if (mRightTextView != null) {
            this.mRightTextLeftIcon = rightTextLeftIcon;
            if (mRightTextLeftIcon != null) {
                mRightTextLeftIcon.setBounds(0, 0, mRightTextLeftIcon.getMinimumWidth(), mRightTextLeftIcon.getMinimumHeight());
                mRightTextView.setCompoundDrawables(mRightTextLeftIcon, null, mRightImageDrawable, null);
                mRightTextView.setCompoundDrawablePadding(dp2px(TEXT_DRAWABLE_PADDING));
                mRightTextView.setVisibility(View.VISIBLE);
            }
        }
        adjustSettingTextRightMargin();
    }

    /**
     * Empty input is ignored: the glyph keeps its previous text and visibility.
     */
    public void setRightTextLeftIconText(CharSequence rightTextLeftIconScope) {
        if (!TextUtils.isEmpty(rightTextLeftIconScope)) {
            this.mRightTextLeftIconText = rightTextLeftIconScope;
            mRightTextLeftIconView.setText(rightTextLeftIconScope);
            mRightTextLeftIconView.setVisibility(View.VISIBLE);
        }
        adjustSettingTextRightMargin();
    }

    /**
     * A colour of 0 is stored in the field but not applied to the view.
     */
    public void setRightTextLeftIconTextColor(int rightTextLeftIconColor) {
        this.mRightTextLeftIconTextColor = rightTextLeftIconColor;
        if (mRightTextLeftIconView != null && rightTextLeftIconColor != 0) {
            mRightTextLeftIconView.setTextColor(rightTextLeftIconColor);
        }
    }

    public void setRightTextLeftIconTextSize(int rightTextViewSize) {
        this.mRightTextLeftIconTextSize = rightTextViewSize;
        if (mRightTextLeftIconView != null) {
            mRightTextLeftIconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextViewSize);
        }
    }

    /**
     * The field stores the pixel value. The view gets the raw number through setTextSize(float),
     * which Android treats as sp, so both describe the same size.
     */
    public void setRightTextSize(int rightTextSize) {
        this.mRightTextSize = sp2px(rightTextSize);
        if (mRightTextView != null) {
            mRightTextView.setTextSize(rightTextSize);
        }
    }

    /**
     * After construction mRightTextView is never null, so only the right text's margin changes.
     * The value replaces the arrow-inclusive margin until the next
     * adjustSettingRightTextRightMargin call recomputes it as this gap plus the arrow width.
     */
    public void setRightViewMarginRight(int rightViewMarginRight) {
        this.mRightViewMarginRight = rightViewMarginRight;
        if(mRightTextView !=null) {
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) mRightTextView.getLayoutParams();
            layoutParams.rightMargin=rightViewMarginRight;
            mRightTextView.setLayoutParams(layoutParams);
        }else if(mRightImageView!=null){
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) mRightImageView.getLayoutParams();
            layoutParams.rightMargin=rightViewMarginRight;
            mRightImageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置次要文字,子标题文字
     */
    public void setSubText(int resId) {
        this.mSubText = getResources().getText(resId);
        setSubText(mSubText);
    }

    public void setSubTextColor(int subColor) {
        this.mSubTextColor = subColor;
        if (mSubTextView != null) {
            mSubTextView.setTextColor(subColor);
        }
    }

    /**
     * The top margin is in pixels and sits between the main text and the subtext.
     */
    public void setSubTextMarginTop(int marginTop) {
        this.mSubTextMarginTop = marginTop;
        if (mSubTextView != null) {
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) mSubTextView.getLayoutParams();
            layoutParams.topMargin=marginTop;
            mSubTextView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Same conversion pattern as setRightTextSize: the field holds pixels and the view is given
     * sp.
     */
    public void setSubTextSize(int subSize) {
        this.mSubTextSize = sp2px(subSize);
        if (mSubTextView != null) {
            mSubTextView.setTextSize(subSize);
        }
    }

    /**
     * 设置中间文字
     *
     * @param text
     */
    public void setText(CharSequence text) {
        // Empty text is ignored, so the view keeps its previous text rather than being cleared.
        this.mText = text;
        if (mTextView != null && !TextUtils.isEmpty(mText)) {
            mTextView.setText(text);
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setTextBold() {
        if (mTextView != null) {
            mTextView.setTypeface(null, Typeface.BOLD);
        }
    }

    public void setTextColor(int subColor) {
        this.mTextColor = subColor;
        if (mTextView != null) {
            mTextView.setTextColor(subColor);
        }
    }

    /**
     * 设置中间文字大小
     *
     * @param textSize
     */
    public void setTextSize(int textSize) {
        // Same conversion pattern as setRightTextSize: the field holds pixels and the view is
        // given sp.
        this.mTextSize = sp2px(textSize);
        if (mTextView != null) {
            mTextView.setTextSize(textSize);
        }
    }

    public void setTitleText(int resId) {
        mTitleText = getResources().getText(resId);
        setTitleText(mTitleText);
    }

    public void setTitleTextColor(int titleColor) {
        this.mTitleTextColor = titleColor;
        if (mTitleTextView != null) {
            mTitleTextView.setTextColor(titleColor);
        }
    }

    /**
     * Same conversion pattern as setRightTextSize: the field holds pixels and the view is given
     * sp.
     */
    public void setTitleTextSize(int titleSize) {
        this.mTitleTextSize = sp2px(titleSize);
        if (mTitleTextView != null) {
            mTitleTextView.setTextSize(titleSize);
        }
    }

    public void setTopLineColor(int topLineColor) {
        this.mTopLineColor = topLineColor;
        if (mTopLineView != null) {
            mTopLineView.setBackgroundColor(topLineColor);
        }
    }

    /**
     * Passes 0 as the right argument to the divider's setMargin.
     */
    public void setTopLineMarginLeft(int topLineMarginLeft) {
        this.mTopLineMarginLeft = topLineMarginLeft;
        if (mTopLineView != null) {
            mTopLineView.setMargin(topLineMarginLeft, 0);
        }
    }

    public void setTopLineMarginRight(int topLineMarginRight) {
        this.mTopLineMarginRight = topLineMarginRight;
        if (mTopLineView != null) {
            mTopLineView.setMargin(0, topLineMarginRight);
        }
    }

    /**
     * Converts an sp value to pixels through QUI for this view's context.
     */
    protected int sp2px(int p) {
        return QUI.sp2px(getContext(), p);
    }


    public void setAnnotationText(CharSequence annotationText) {
        this.mAnnotationText = annotationText;
        if (mAnnotationTextView != null) {
            if (TextUtils.isEmpty(mAnnotationText)) {
                mAnnotationTextView.setVisibility(View.GONE);
            } else {
                mAnnotationTextView.setText(mAnnotationText);
                mAnnotationTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Empty text hides the icon even if a drawable was set through setIconDrawable. The right
     * margin follows the resulting visibility and is reapplied through setLayoutParams.
     */
    public void setIconText(CharSequence iconText) {
        this.mIconText = iconText;
        if (mIconView != null) {
            if (!TextUtils.isEmpty(iconText)) {
                mIconView.setText(iconText);
                mIconView.setVisibility(View.VISIBLE);
            } else {
                mIconView.setVisibility(View.GONE);
            }
            RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) mIconView
                    .getLayoutParams();
            int margin = mIconView.getVisibility() == View.VISIBLE ? mIconRightMargin : 0;
            iconLayoutParams.rightMargin = margin;
            mIconView.setLayoutParams(iconLayoutParams);
        }
    }

    /**
     * 设置次要文字,子标题文字
     */
    public void setSubText(CharSequence subText) {
        // Non-empty text shows the subtext and switches the row to wrap-content height. If no
        // vertical padding is set, the top and bottom padding copy the left padding, as in
        // setupContent. Empty input changes nothing on screen: an already visible subtext keeps
        // its old text.
        this.mSubText = subText;
        if (mSubTextView != null) {
            if (!TextUtils.isEmpty(subText)) {
                mSubTextView.setText(mSubText);
                mSubTextView.setVisibility(View.VISIBLE);
                if(mItemPaddingTop == 0 && mItemPaddingBottom==0) {
                    mItemPaddingTop=mItemPaddingBottom=mItemPaddingLeft;
                }
                ViewGroup.LayoutParams layoutParams1 = itemLayout.getLayoutParams();
                layoutParams1.height=  RelativeLayout.LayoutParams.WRAP_CONTENT;
                itemLayout.setLayoutParams(layoutParams1);
                itemLayout.setPadding(mItemPaddingLeft,mItemPaddingTop,mItemPaddingRight,mItemPaddingBottom);
            }
        }
    }

    /**
     * An empty title hides the view rather than clearing its text.
     */
    public void setTitleText(CharSequence titleText) {
        this.mTitleText = titleText;
        if (mTitleTextView != null) {
            if (!TextUtils.isEmpty(titleText)) {
                mTitleTextView.setText(mTitleText);
                mTitleTextView.setVisibility(View.VISIBLE);
            } else {
                mTitleTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置中间文字
     *
     * @param text
     */
    public void setText(int text) {
        // Takes a string resource id, loads its text and takes the same path as the CharSequence
        // overload.
        this.mText = getResources().getText(text);
        setText(mText);
    }
}
