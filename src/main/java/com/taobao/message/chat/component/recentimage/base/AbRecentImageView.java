/*
 * Base for recent-image views that render RecentImageViewContract.State and must provide a way to
 * hide their photo popup window.
 */
package com.taobao.message.chat.component.recentimage.base;

import com.taobao.message.chat.api.component.recentimage.RecentImageViewContract;
import com.taobao.message.container.common.mvp.BaseReactView;

public abstract class AbRecentImageView extends BaseReactView<RecentImageViewContract.State> {

    public abstract void hidePopupPhotoWindow();
}
