/*
 * View base for the recent-image feature, typed on its State and requiring hidePopupPhotoWindow.
 */
package com.taobao.message.ui.recentimage.base;

import com.taobao.message.container.common.mvp.BaseReactView;

public abstract class AbRecentImageView extends BaseReactView<RecentImageViewContract.State> {
    public abstract void hidePopupPhotoWindow();
}
