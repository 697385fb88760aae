/*
 * A vertical LinearLayout that inflates the base grid item into itself. It reads optional
 * placeholder and error image resources from XML attributes and passes them to the item's
 * TUrlImageView. After the children draw, it paints two one-pixel lines of different grey along
 * the bottom edge.
 */
package com.taobao.uikit.extend.component.unify;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.uikit.extend.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 支持宫格图片默认预置图，及出错图设置
 *
 */
public class TBGridItemLayout extends LinearLayout {
    private Paint mPaint = new Paint();

    /**
     * Static, so every instance shares the same two colors.
     */
    private static int sShadow1 = Color.parseColor("#d9d9d9");
    private static int sShadow2 = Color.parseColor("#e7e7e7");

    public TBGridItemLayout(Context context) {
        this(context, null);
    }

    public TBGridItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TBGridItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A one-pixel stroke lets the two lines drawn later fill adjacent pixel rows.
        mPaint.setStrokeWidth(1F);
        this.setOrientation(LinearLayout.VERTICAL);

        TypedArray ta;
        int placeHoldResId = 0;
        int errorResId = 0;

        // 预置图和出错图的属性解析
        if (attrs != null && (ta = context.obtainStyledAttributes(attrs, R.styleable.ItemLayout, defStyle, 0)) != null) {
            // A value of 0 means the attribute is absent, and the view is then left unchanged
            // below.
            placeHoldResId = ta.getResourceId(R.styleable.ItemLayout_uik_place_hold_background, 0);
            errorResId = ta.getResourceId(R.styleable.ItemLayout_uik_error_background, 0);
            ta.recycle();
        }

        // Passing this as the root attaches the inflated children to this layout, so the returned
        // view is this layout itself.
        View itemLayout = View.inflate(context,
                R.layout.uik_grid_base_item, this);
        // The cast requires the layout's uik_item_pic to be a TUrlImageView; otherwise
        // construction fails with ClassCastException.
        TUrlImageView imgView = (TUrlImageView) itemLayout
                .findViewById(R.id.uik_item_pic);
        // 设置预置图
        if (placeHoldResId != 0) {
            imgView.setPlaceHoldImageResId(placeHoldResId);
        }
        // 设置出错图
        if (errorResId != 0) {
            imgView.setErrorImageResId(errorResId);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super places the lines over the children. With a height of 100, they land
        // on rows 98 and 99.
        super.dispatchDraw(canvas);
        mPaint.setColor(sShadow1);
        canvas.drawLine(0, getHeight() - 2, getWidth(), getHeight() - 2,
                mPaint);
        mPaint.setColor(sShadow2);
        canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1,
                mPaint);
    }

}
