// Stand-in for the WangXin inflater SDK's rounded box: a RelativeLayout (corners are not clipped here).
package com.taobao.wangxin.inflater.flex.view.box;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundedRelativeLayout extends RelativeLayout {

    public RoundedRelativeLayout(Context context) {
        super(context);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
