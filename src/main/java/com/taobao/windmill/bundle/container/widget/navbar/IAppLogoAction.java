package com.taobao.windmill.bundle.container.widget.navbar;

/**
 * An item that shows the app logo.
 */
public interface IAppLogoAction {
    void setLogo(String url);

    void setAppLogoVisible(int visibility);
}
