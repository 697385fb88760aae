package com.taobao.windmill.bundle.container.widget.navbar;

/**
 * The item that leads back to the app home page.
 */
public interface IHomeAction {
}
