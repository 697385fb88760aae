/*
 * Fixed-size button whose constructors size it from two dimension resources, center its text and
 * start it in the positive style. setIsPositive swaps the background drawable and text color
 * between a positive and a negative pair and can be called again later.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;

import com.taobao.qui.R;
public class CeButton extends Button {
    private Context          mContext;
    private boolean mIsPositive;

    private void initButtonStyle() {
        // The dimension is already in pixels and is used as is, without a second scaling.
        int height = mContext.getResources().getDimensionPixelSize(R.dimen.qui_single_line_item_button_height);
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.qui_single_line_item_button_width);
        // When inflated from XML, the inflater applies its own layout params after the constructor
        // returns, replacing the size set here.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.height = height;
            params.width = width;
        }
        setLayoutParams(params);
        setGravity(Gravity.CENTER);
        setIsPositive(true);
    }

    /**
     * initButtonStyle calls this with true, so every new button starts positive until a caller
     * changes it.
     */
    public void setIsPositive(boolean isPositive) {
        mIsPositive = isPositive;
        if (mIsPositive) {
            setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.qui_button_positive_background));
            setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.qui_button_negative_background));
            setTextColor(mContext.getResources().getColor(R.color.qui_title_text_color));
        }
    }

    public CeButton(Context context) {
        this(context, null);
    }

    public CeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initButtonStyle();
    }
}
