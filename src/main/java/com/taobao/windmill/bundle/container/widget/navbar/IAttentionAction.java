package com.taobao.windmill.bundle.container.widget.navbar;

/**
 * The follow button of the app.
 */
public interface IAttentionAction {
}
