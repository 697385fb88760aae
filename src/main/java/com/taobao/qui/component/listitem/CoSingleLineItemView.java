/*
 * Builds a single-line list row by inflating one layout into this RelativeLayout and exposing its
 * child views as public fields. The constructor binds the children, sets the head to HEAD_TYPE_1
 * and hides the optional slots once; setters then reveal individual slots. setType switches the
 * row between two heights and head types. The divider indent is recomputed from the head
 * visibility, the checkbox flag and the last margin setting whenever showCheckBox or
 * showDividerMargin runs.
 */
package com.taobao.qui.component.listitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.qui.R;
import com.taobao.qui.cell.CeButton;
import com.taobao.qui.cell.CeDivider;
import com.taobao.qui.cell.CeHeadImageView;
import com.taobao.qui.cell.CeIconFontTextView;

public class CoSingleLineItemView extends RelativeLayout {

    private static final String TAG = "CoSingleLineItem";
    private LinearLayout mItemLayout;
    /**
     * Remembered so showCheckBox can reapply the last requested divider margin.
     */
    private boolean mIsShowDividerMargin = false;
    /**
     * Read by showDividerMargin and written only by showCheckBox.
     */
    private boolean mIsCheckBoxShow = false;
    private boolean mIsViewVisibilityInited;
    public TextView mTitleTextView;
    public CeHeadImageView mHeadImageView;
    public CeIconFontTextView mRightIconTextView;
    public ImageView mRightIconImageView;
    public CeButton mRightButtonView;
    public LinearLayout mCustomLayout;
    public TextView mGroupTitleView;
    public CheckBox mCheckBox;
    public CeDivider mDividerView;
    public TextView mRightTextView;
    private Context mContext;
    /**
     * Starts true, which matches the qui_check_box background the layout is expected to use until
     * setCheckAble changes it.
     */
    private boolean isCheckAble = true;

    /**
     * Row sizes for setType: NORMAL uses the single-line height with HEAD_TYPE_1, and BIG uses the
     * double-line height with HEAD_TYPE_3.
     */
    public enum ItemType {
        NORMAL(1),
        BIG(2),
        ;
        private int mType;

        ItemType(int type) {
            mType = type;
        }
    }

    public CoSingleLineItemView(Context context) {
        this(context, null);
    }

    public CoSingleLineItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoSingleLineItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        addView(createItemView(this));
    }

    private View createItemView(ViewGroup viewGroup) {
        // Nothing is cached, so each call inflates and rebinds; the constructor is the only
        // caller.
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.qui_single_line_item, viewGroup, false);
        mItemLayout = (LinearLayout)view.findViewById(R.id.item_layout);
        mGroupTitleView = (TextView)view.findViewById(R.id.group_title);
        mCheckBox = (CheckBox)view.findViewById(R.id.check_box);
        mHeadImageView = (CeHeadImageView)view.findViewById(R.id.left_icon);
        // Sets the head type up front so it matches setType(NORMAL) even if setType is never
        // called.
        mHeadImageView.setHeadType(CeHeadImageView.HeadType.HEAD_TYPE_1);
        mTitleTextView = (TextView)view.findViewById(R.id.title);
        mCustomLayout = (LinearLayout)view.findViewById(R.id.custom_layout);
        mRightIconImageView = (ImageView)view.findViewById(R.id.right_icon);
        mRightIconTextView = (CeIconFontTextView)view.findViewById(R.id.iconfont_right_icon);
        mRightButtonView = (CeButton)view.findViewById(R.id.right_button);
        mRightTextView = (TextView)view.findViewById(R.id.right_text);
        mDividerView = (CeDivider)view.findViewById(R.id.divider);
        initViewVisibility();
        return view;
    }

    /**
     * Hides the group title, checkbox, right icons and button only on the first call; the right
     * text and divider keep their layout-defined visibility.
     */
    private void initViewVisibility() {
        if (!mIsViewVisibilityInited) {
            mIsViewVisibilityInited = true;
            mGroupTitleView.setVisibility(GONE);
            mCheckBox.setVisibility(GONE);
            mRightIconImageView.setVisibility(GONE);
            mRightIconTextView.setVisibility(GONE);
            mRightButtonView.setVisibility(GONE);
        }
    }

    public void addCustomView(View view) {
        if (checkNull(view)) {
            mCustomLayout.removeAllViews();
            mCustomLayout.addView(view);
            mCustomLayout.setVisibility(VISIBLE);
        }
    }

    public CeButton getButton() {
        return mRightButtonView;
    }

    public CeHeadImageView getHeadImageView() {
        return mHeadImageView;
    }

    public boolean isCheckAble() {
        return isCheckAble;
    }

    public void setButton(String text, OnClickListener onClickListener, boolean isPositive) {
        if(checkNull(text)) {
            mRightButtonView.setIsPositive(isPositive);
            mRightButtonView.setText(text);
            mRightButtonView.setOnClickListener(onClickListener);
            mRightButtonView.setVisibility(VISIBLE);
        }
    }

    /**
     * Swaps only the checkbox background between the checkable and uncheckable drawables;
     * visibility and checked state are unchanged.
     */
    @UiThread
    public void setCheckAble(boolean checkAble) {
        isCheckAble = checkAble;
        if(isCheckAble) {
            mCheckBox.setBackgroundResource(R.drawable.qui_check_box);
        } else {
            mCheckBox.setBackgroundResource(R.drawable.checkbox_uncheckable);
        }
    }

    public void setDividerVisible(boolean isVisible) {
        // Returns early when the layout has no divider view; the other divider methods use
        // mDividerView without this check.
        if (mDividerView == null) {
            return;
        }
        if(isVisible) {
            mDividerView.setVisibility(VISIBLE);
        } else {
            mDividerView.setVisibility(GONE);
        }
    }

    public void setGroupTitle(String title) {
        mGroupTitleView.setText(title);
        mGroupTitleView.setVisibility(VISIBLE);
    }

    public void setHeadImageView(Drawable drawable) {
        if (checkNull(drawable)){
            mHeadImageView.setImageDrawable(drawable);
            mHeadImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * Null hides the image icon instead of leaving it as it was. The icon-font slot is handled
     * separately, so both can be visible at once.
     */
    public void setRightImageIcon(Drawable drawable) {
        if (checkNull(drawable)) {
            mRightIconImageView.setImageDrawable(drawable);
            mRightIconImageView.setVisibility(VISIBLE);
        } else {
            mRightIconImageView.setVisibility(GONE);
        }
    }

    /**
     * color is a color resource id resolved through getResources, not an ARGB value.
     */
    public void setRightImageIcon(String icon, int color) {
        if (checkNull(icon)) {
            mRightIconTextView.setText(icon);
            mRightIconTextView.setTextColor(getResources().getColor(color));
            mRightIconTextView.setVisibility(VISIBLE);
        } else {
            mRightIconTextView.setVisibility(GONE);
        }
    }

    /**
     * Null and empty text both fall through to hiding the right text.
     */
    public void setRightText(String text) {
        if(checkNull(text)) {
            if (!TextUtils.isEmpty(text)) {
                mRightTextView.setText(text);
                mRightTextView.setVisibility(VISIBLE);
                return;
            }
        }
        mRightTextView.setVisibility(GONE);
    }

    public void setTitleText(String text) {
        if (checkNull(text)) {
            mTitleTextView.setText(text);
            mTitleTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * Edits the height on the existing layout params object in place; a null type, or any other
     * value, changes neither the height nor the head type.
     */
    public void setType(ItemType type) {
        ViewGroup.LayoutParams params = mItemLayout.getLayoutParams();
        if(type == ItemType.NORMAL) {
            params.height = getResources().getDimensionPixelSize(R.dimen.qui_single_line_item_height);
            mHeadImageView.setHeadType(CeHeadImageView.HeadType.HEAD_TYPE_1);
        } else if (type == ItemType.BIG) {
            params.height = getResources().getDimensionPixelSize(R.dimen.qui_double_line_item_height);
            mHeadImageView.setHeadType(CeHeadImageView.HeadType.HEAD_TYPE_3);
        }
    }

    /**
     * The parameter controls visibility, not checked state. initViewVisibility does nothing here
     * after construction, because its flag is already set. The flag is updated before the divider
     * is recomputed because showDividerMargin reads it.
     */
    public void showCheckBox(boolean isChecked) {
        initViewVisibility();
        if (isChecked) {
            mCheckBox.setVisibility(VISIBLE);
        } else {
            mCheckBox.setVisibility(GONE);
        }
        mIsCheckBoxShow = isChecked;
        showDividerMargin(mIsShowDividerMargin);
    }

    /**
     * Uses the same sum as the double-line row, except that the head term uses the smaller
     * image-text margin. With assumed values of 16px padding, 8px margin, 32px head and a visible
     * head but no checkbox: 16 + 8 + 32 = 56px. False gives zero.
     */
    public void showDividerMargin(boolean isShowMargin) {
        mIsShowDividerMargin = isShowMargin;
        int dividerMargin = 0;
        if(isShowMargin) {
            dividerMargin += getResources().getDimensionPixelSize(R.dimen.qui_padding_page_left_and_right);
            if (mHeadImageView.getVisibility() == VISIBLE) {
                dividerMargin += getResources().getDimensionPixelSize(R.dimen.qui_image_text_margin) + mHeadImageView.getHeadSize();
            }
            if(mIsCheckBoxShow) {
                dividerMargin += getResources().getDimensionPixelSize(R.dimen.qui_image_text_big_margin) + getResources().getDimensionPixelSize(R.dimen.qui_single_line_item_icon_size);
            }
        }
        mDividerView.setMargin(dividerMargin, 0);
    }

    /**
     * Returns true when the object is non-null; callers use it as a has-value test.
     */
    private boolean checkNull(Object object) {
        if(object != null) {
            return true;
        }
        return false;
    }

}
