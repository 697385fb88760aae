package com.taobao.windmill.bundle.container.widget.navbar;

/**
 * A title shown as an image.
 */
public interface IImageTitleAction {
    void setTitleIcon(String url);

    void setTitleIconVisible(int visibility);
}
