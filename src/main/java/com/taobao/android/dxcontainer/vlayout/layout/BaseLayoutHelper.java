package com.taobao.android.dxcontainer.vlayout.layout;

/**
 * A section with a fixed item count.
 */
public abstract class BaseLayoutHelper extends MarginLayoutHelper {

    public void setItemCount(int itemCount) {
        b(itemCount);
    }
}
