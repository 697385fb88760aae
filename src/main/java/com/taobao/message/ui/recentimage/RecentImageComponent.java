/*
 * Mounts the chat's recent-image prompt by creating a RecentImageView and a RecentImagePresenter,
 * and forwards checkRecentImage and hidePopupPhotoWindow to them.
 */
package com.taobao.message.ui.recentimage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.ui.recentimage.base.AbRecentImagePresenter;
import com.taobao.message.ui.recentimage.base.AbRecentImageView;
import com.taobao.message.ui.recentimage.base.RecentImageViewContract;
import com.taobao.message.ui.recentimage.presenter.RecentImagePresenter;
import com.taobao.message.ui.recentimage.view.RecentImageView;

/**
 * The exported name is the same string as NAME, which getName returns.
 */
@ExportComponent(name = "component.message.chat.recentImage", preload = true, register = true)
public class RecentImageComponent extends BaseComponent<RecentImageViewContract.Props, RecentImageViewContract.State, AbRecentImageView, AbRecentImagePresenter, Object> implements RecentImageViewContract.Interface{
    public static final String TAG = "RecentImageComponent";
    public static final String NAME = "component.message.chat.recentImage";

    private AbRecentImageView abRecentImageView;
    private AbRecentImagePresenter abRecentImagePresenter;
    @Override
    public void componentWillMount(RecentImageViewContract.Props props) {
        // Both objects are assigned before super.componentWillMount, so getViewImpl and
        // getPresenterImpl already return them rather than null if the base class asks during
        // mounting.
        abRecentImageView = new RecentImageView();
        abRecentImagePresenter = new RecentImagePresenter();
        super.componentWillMount(props);
    }

    @Nullable
    @Override
    protected AbRecentImageView getViewImpl() {
        return abRecentImageView;
    }

    @Nullable
    @Override
    protected AbRecentImagePresenter getPresenterImpl() {
        return abRecentImagePresenter;
    }

    @Override
    public void checkRecentImage() {
        // There is no null check here, so this call must come after componentWillMount.
        abRecentImagePresenter.checkRecentImage();
    }

    @Override
    public void hidePopupPhotoWindow() {
        // This call is guarded, so calling it before mounting does nothing.
        if (abRecentImageView != null) {
            abRecentImageView.hidePopupPhotoWindow();
        }
    }

    @Nullable
    @Override
    protected Object getModelImpl() {
        // There is no model layer; the presenter queries the media store itself.
        return null;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
