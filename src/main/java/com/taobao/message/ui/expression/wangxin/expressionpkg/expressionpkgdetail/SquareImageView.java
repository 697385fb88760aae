/*
 * Image view that measures normally and then sets its height equal to its measured width, so it is
 * square at whatever width its parent allows.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgdetail;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class SquareImageView extends TUrlImageView{

    public SquareImageView(Context context){
        super(context);
    }

    public SquareImageView(Context context, AttributeSet att){
        super(context, att);
    }

    public SquareImageView(Context context, AttributeSet att, int defStyle){
        super(context, att, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height spec has no effect on the final size; only the measured width decides it.
        int size = getMeasuredWidth();
        setMeasuredDimension(size, size);
    }
}
