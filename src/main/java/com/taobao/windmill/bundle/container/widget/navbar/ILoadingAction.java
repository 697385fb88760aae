package com.taobao.windmill.bundle.container.widget.navbar;

/**
 * The loading indicator of the bar.
 */
public interface ILoadingAction {
    void showLoading();

    void hideLoading();
}
