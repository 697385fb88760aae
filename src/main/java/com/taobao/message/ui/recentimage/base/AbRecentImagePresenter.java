/*
 * Presenter base for the recent-image feature, typed on its State and requiring checkRecentImage.
 */
package com.taobao.message.ui.recentimage.base;

import com.taobao.message.container.common.mvp.BaseReactPresenter;

public  abstract class AbRecentImagePresenter extends BaseReactPresenter<RecentImageViewContract.State> {
    public abstract void checkRecentImage();

}
