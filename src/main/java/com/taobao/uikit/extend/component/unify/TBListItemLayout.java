/*
 * A RelativeLayout that inflates the base list item into itself. It reads optional placeholder and
 * error image resource ids from XML attributes and applies them to the item's TUrlImageView. This
 * is the grid item's setup without the bottom lines.
 */
package com.taobao.uikit.extend.component.unify;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.uikit.extend.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 支持图片格式的列表项默认预置图，及出错图设置
 *
 */

public class TBListItemLayout extends RelativeLayout {

    public TBListItemLayout(Context context) {
        this(context, null);
    }

    public TBListItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TBListItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta;
        int placeHoldResId = 0;
        int errorResId = 0;
        // 预置图和出错图的属性解析
        if (attrs != null && (ta = context.obtainStyledAttributes(attrs, R.styleable.ItemLayout, defStyle, 0)) != null) {
            // A missing attribute yields 0, which the checks below treat as "keep the image view's
            // default".
            placeHoldResId = ta.getResourceId(R.styleable.ItemLayout_uik_place_hold_background, 0);
            errorResId = ta.getResourceId(R.styleable.ItemLayout_uik_error_background, 0);
            ta.recycle();
        }

        // Inflating with this as root adds the item's children to this layout.
        View itemLayout = View.inflate(context,
                R.layout.uik_list_base_item, this);
        TUrlImageView imgView = (TUrlImageView) itemLayout
                .findViewById(R.id.uik_item_pic);
        // 设置预置图
        if (placeHoldResId != 0) {
            // This only runs when the attribute resolved to a non-zero resource id.
            imgView.setPlaceHoldImageResId(placeHoldResId);
        }
        // 设置出错图
        if (errorResId != 0) {
            imgView.setErrorImageResId(errorResId);
        }
    }

}
