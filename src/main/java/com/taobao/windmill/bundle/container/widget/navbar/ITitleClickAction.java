package com.taobao.windmill.bundle.container.widget.navbar;

/**
 * Told when the title is tapped.
 */
public interface ITitleClickAction {
    void onTitleClick();
}
