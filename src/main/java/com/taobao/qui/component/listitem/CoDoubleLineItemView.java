/*
 * Builds a list row with a title line and a content line by inflating one layout into this
 * RelativeLayout and exposing its child views as public fields and getters. The constructor
 * inflates and binds every child, then hides the optional slots once; each setter afterwards fills
 * one slot and makes it visible, mostly ignoring null. The describe text and describe icon share a
 * right-hand container and decide together whether the icon sits beside the text or in a centered
 * slot. The divider indent is computed from the head, checkbox and margin flag as they are at call
 * time, so apply it after those are set.
 */
package com.taobao.qui.component.listitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.taobao.qui.cell.CeBubble;
import com.taobao.qui.cell.CeButton;
import com.taobao.qui.cell.CeDivider;
import com.taobao.qui.cell.CeHeadImageView;
import com.taobao.qui.cell.CeIconFontTextView;

public class CoDoubleLineItemView extends RelativeLayout {

    public LinearLayout mCustomLayout;
    public TextView mGroupTitleView;
    public CheckBox mCheckBox;
    public TextView mRightTextView;
    public CeDivider mDividerView;
    public CeIconFontTextView mRightImageTextView;
    public ImageView mRightImageView;
    private ImageView mCenterImageView;
    private CeIconFontTextView mCenterImageTextView;
    private RelativeLayout mItemView;
    private View mView;
    /**
     * Remembered so showCheckBox can recompute the divider indent with the last requested margin
     * setting.
     */
    private boolean mIsShowDividerMargin = false;
    /**
     * Read by showDividerMargin and written only by showCheckBox, so it tracks the checkbox
     * visibility set there.
     */
    private boolean mIsCheckBoxShow = false;
    private Context mContext;

    /**
     * Guards setViewVisibility so the initial hiding runs at most once.
     */
    private boolean mIsViewVisibilityInited;
    private CeBubble mNotRemindBubble;
    private CeBubble mUnreadBubble;
    private RelativeLayout mRightContent;
    public TextView mTitleTextView;
    public CeHeadImageView mHeadImageView;
    public TextView mContentTextView;
    public TextView mContentNotifyTextView;
    public CeButton mRightButtonView;

    public CoDoubleLineItemView(Context context) {
        this(context, null);
    }

    public CoDoubleLineItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoDoubleLineItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // createItemView inflates without attaching, so the row is added here as a child of this
        // layout.
        addView(createItemView(this));
    }

    private View createItemView(ViewGroup viewGroup) {
        // Repeat calls return the already inflated row, so the children are bound only once.
        if (mView != null) {
            return mView;
        }
        // attachToRoot is false, so the parent only supplies layout params and the constructor
        // does the adding.
        mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.qui_double_line_item, viewGroup, false);
        mItemView = (RelativeLayout)mView.findViewById(R.id.item_layout);
        mGroupTitleView = (TextView)mView.findViewById(R.id.group_title);
        mCheckBox = (CheckBox)mView.findViewById(R.id.check_box);
        mHeadImageView = (CeHeadImageView)mView.findViewById(R.id.head_icon);
        mTitleTextView = (TextView)mView.findViewById(R.id.title);
        mCustomLayout = (LinearLayout)mView.findViewById(R.id.custom_layout);
        mContentNotifyTextView = (TextView)mView.findViewById(R.id.content_notify);
        mContentTextView = (TextView)mView.findViewById(R.id.content);
        mRightTextView = (TextView)mView.findViewById(R.id.describe);
        mRightImageView = (ImageView)mView.findViewById(R.id.describe_icon);
        mCenterImageView = (ImageView)mView.findViewById(R.id.center_describe_icon);
        mRightImageTextView = (CeIconFontTextView)mView.findViewById(R.id.iconfont_describe_icon);
        mCenterImageTextView = (CeIconFontTextView)mView.findViewById(R.id.iconfont_center_describe_icon);
        mRightButtonView = (CeButton)mView.findViewById(R.id.right_button);
        mDividerView = (CeDivider)mView.findViewById(R.id.divider);
        mUnreadBubble = (CeBubble)mView.findViewById(R.id.unread);
        mNotRemindBubble = (CeBubble)mView.findViewById(R.id.not_remind);
        mRightContent = (RelativeLayout) mView.findViewById(R.id.right_content);
        // Must come after the lookups above, because it dereferences the bound children.
        setViewVisibility();
        return mView;
    }

    /**
     * Hides the optional parts so a fresh row shows only what the setters later reveal; the group
     * title, head, title, custom area, notify text and divider keep their layout-defined
     * visibility.
     */
    private void setViewVisibility() {
        if (!mIsViewVisibilityInited) {
            mIsViewVisibilityInited = true;
            mCheckBox.setVisibility(GONE);
            mContentTextView.setVisibility(GONE);
            mRightTextView.setVisibility(GONE);
            mRightImageView.setVisibility(GONE);
            mCenterImageView.setVisibility(GONE);
            mRightImageTextView.setVisibility(GONE);
            mCenterImageTextView.setVisibility(GONE);
            mRightButtonView.setVisibility(GONE);
            mRightContent.setVisibility(GONE);
        }
    }

    /**
     * Clears the container first, so it holds exactly this view after the call; null leaves the
     * container as it was.
     */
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

    public TextView getContentNotifyTextView() {
        return mContentNotifyTextView;
    }

    public TextView getContentTextView() {
        return mContentTextView;
    }

    public CeHeadImageView getHeadImageView() {
        return mHeadImageView;
    }

    public CeBubble getNotRemindBubble() {
        return mNotRemindBubble;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public CeBubble getUnreadBubble() {
        return mUnreadBubble;
    }

    /**
     * Colors the inflated item layout instead of this outer view.
     */
    @Override
    public void setBackgroundColor(int color) {
        mItemView.setBackgroundColor(color);
    }

    /**
     * Null text leaves the button hidden and untouched; otherwise the right container is made
     * visible along with the button.
     */
    public void setButton(String text, OnClickListener onClickListener, boolean isPositive) {
        if(checkNull(text)) {
            mRightButtonView.setIsPositive(isPositive);
            mRightButtonView.setText(text);
            mRightButtonView.setOnClickListener(onClickListener);
            mRightButtonView.setVisibility(VISIBLE);
            mRightContent.setVisibility(VISIBLE);
        }
    }

    /**
     * Unlike the other setters, null or empty text hides the notify line rather than leaving it as
     * it was.
     */
    public void setContentNotifyText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            mContentNotifyTextView.setVisibility(GONE);
        } else {
            mContentNotifyTextView.setText(text);
            mContentNotifyTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * Zero selects the default content color resource, so fully transparent black (0) cannot be
     * set through this method.
     */
    public void setContentNotifyTextColor(int color) {
        if (color == 0) {
            mContentNotifyTextView.setTextColor(getResources().getColor(R.color.qui_content_text_color));
        } else {
            mContentNotifyTextView.setTextColor(color);
        }
    }

    /**
     * Null leaves the content line unchanged, which means it stays hidden if it was never set.
     */
    public void setContentText(CharSequence text) {
        if (checkNull(text)) {
            mContentTextView.setText(text);
            mContentTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * The same drawable goes to both the right and the center image slots, and only one of them is
     * shown: the right slot when the describe text is visible, the center slot otherwise. Example:
     * setDescribeIcon(d) on a fresh row shows the center icon; a later setDescribeText("3") shows
     * the text and re-runs this method with d, which moves the icon to the right slot. Null hides
     * both slots but leaves the right container visible.
     */
    public void setDescribeIcon(Drawable drawable) {
        if (checkNull(drawable)) {
            mRightImageView.setImageDrawable(drawable);
            mCenterImageView.setImageDrawable(drawable);
            if (mRightTextView.getVisibility() == GONE) {
                mRightImageView.setVisibility(GONE);
                mCenterImageView.setVisibility(VISIBLE);
            } else {
                mRightImageView.setVisibility(VISIBLE);
                mCenterImageView.setVisibility(GONE);
            }
            mRightContent.setVisibility(VISIBLE);
        } else {
            mRightImageView.setVisibility(GONE);
            mCenterImageView.setVisibility(GONE);
        }
    }

    /**
     * Icon-font version of the placement rule above; color is a color resource id resolved through
     * getResources, not an ARGB value.
     */
    public void setDescribeIcon(String icon, int color) {
        if(checkNull(icon)) {
            mRightImageTextView.setText(icon);
            mRightImageTextView.setTextColor(getResources().getColor(color));
            mCenterImageTextView.setText(icon);
            mCenterImageTextView.setTextColor(getResources().getColor(color));
            if (mRightTextView.getVisibility() == GONE) {
                mRightImageTextView.setVisibility(GONE);
                mCenterImageTextView.setVisibility(VISIBLE);
            } else {
                mRightImageTextView.setVisibility(VISIBLE);
                mCenterImageTextView.setVisibility(GONE);
            }
            mRightContent.setVisibility(VISIBLE);
        } else {
            mRightImageTextView.setVisibility(GONE);
            mCenterImageTextView.setVisibility(GONE);
        }
    }

    /**
     * Re-runs the image placement with the drawable already stored in the right slot, so an icon
     * set earlier moves beside the text. If no drawable was set, that call receives null and hides
     * both image slots. The icon-font slots are not re-placed here.
     */
    public void setDescribeText(CharSequence text) {
        if (checkNull(text)) {
            mRightTextView.setText(text);
            mRightTextView.setVisibility(VISIBLE);
            setDescribeIcon(mRightImageView.getDrawable());
        }
    }

    public void setDividerColor(int color) {
        mDividerView.setBackgroundColor(color);
    }

    /**
     * No null check: the group title is always made visible, whatever is passed.
     */
    public void setGroupTitle(String title) {
        mGroupTitleView.setText(title);
        mGroupTitleView.setVisibility(VISIBLE);
    }

    public void setHeadImageView(Drawable drawable) {
        if (checkNull(drawable)) {
            mHeadImageView.setImageDrawable(drawable);
            mHeadImageView.setVisibility(VISIBLE);
        }
    }

    public void setTitleText(CharSequence text) {
        if (checkNull(text)) {
            mTitleTextView.setText(text);
            mTitleTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * The parameter controls visibility, not checked state. The flag is stored before the divider
     * is recomputed because showDividerMargin reads it.
     */
    public void showCheckBox(boolean isChecked) {
        if (isChecked) {
            mCheckBox.setVisibility(VISIBLE);
            mIsCheckBoxShow = true;
        } else {
            mCheckBox.setVisibility(GONE);
            mIsCheckBoxShow = false;
        }
        showDividerMargin(mIsShowDividerMargin);
    }

    /**
     * The indent is the page side padding, plus the big margin and head size when the head is
     * visible, plus the big margin and checkbox icon size when the checkbox is shown; false gives
     * zero. With assumed values of 16px padding, 12px margin, 40px head and 24px icon, and both
     * head and checkbox shown: 16 + 12 + 40 + 12 + 24 = 104px.
     */
    public void showDividerMargin(boolean isShowMargin) {
        mIsShowDividerMargin = isShowMargin;
        int margin = 0;
        if (isShowMargin) {
            margin += getResources().getDimensionPixelSize(R.dimen.qui_padding_page_left_and_right);
            if (mHeadImageView.getVisibility() == VISIBLE) {
                margin += getResources().getDimensionPixelSize(R.dimen.qui_image_text_big_margin) + mHeadImageView.getHeadSize();
            }
            if (mIsCheckBoxShow) {
                margin += getResources().getDimensionPixelSize(R.dimen.qui_image_text_big_margin) + getResources().getDimensionPixelSize(R.dimen.qui_single_line_item_icon_size);
            }
        }
        mDividerView.setMargin(margin, 0);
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
