/*
 * A CoMenuNavView whose default setup turns the nav part off and zeroes the right view's right
 * margin. Its three right-image setters forward to the parent's matching nav-image setters.
 */
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Description: 带有图片文字文字箭头的设置项，文字丰富，布局简单的。
 */
public class CoMenuNormalView extends CoMenuNavView {
    public CoMenuNormalView(Context context) {
        super(context);
    }

    public CoMenuNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoMenuNormalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initDefaultAttrs() {
        super.initDefaultAttrs();
        // This runs after the parent's defaults, so these two values override them.
        this.needNav = false;//隐藏nav
        super.setRightViewMarginRight(0);
    }
    /**
     * 设置右侧图片上的文字内容
     *
     * @param text
     */
    public void setRightImageIconText(CharSequence text) {
        super.setNavImageIconText(text);
    }

    /**
     * 设置右侧图片上的文字内容的颜色
     *
     * @param color
     */
    public void setRightImageIconTextColor(int color) {
        super.setNavImageIconTextColor(color);
    }

    /**
     * 设置右侧图片上的文字内容的大小
     *
     * @param size
     */
    public void setRightImageIconTextSize(int size) {
        super.setNavImageIconTextSize(size);
    }
}
