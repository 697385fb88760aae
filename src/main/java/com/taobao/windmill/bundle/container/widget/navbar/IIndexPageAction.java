package com.taobao.windmill.bundle.container.widget.navbar;

/**
 * The home badge of the public-area frame.
 */
public interface IIndexPageAction {
    boolean hasIndexBadge();

    void resetIndexBadge();

    void scaleIndexBadge();
}
