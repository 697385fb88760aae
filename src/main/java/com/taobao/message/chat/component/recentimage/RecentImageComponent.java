/*
 * Mounts the recent-image popup as a preloaded container component. On mount it builds a
 * RecentImageView and a RecentImagePresenter wired to that view and to the chat's bizType, ccode,
 * runtime identifier and data-source type. Callers start a scan through checkRecentImage and
 * dismiss the popup through hidePopupPhotoWindow. The base component reaches the two parts through
 * getViewImpl and getPresenterImpl, and no model is used.
 */
package com.taobao.message.chat.component.recentimage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.chat.api.component.recentimage.RecentImageViewContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.recentimage.base.AbRecentImageView;
import com.taobao.message.chat.component.recentimage.presenter.AbRecentImagePresenter;
import com.taobao.message.chat.component.recentimage.presenter.RecentImagePresenter;
import com.taobao.message.chat.component.recentimage.view.RecentImageView;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;

@ExportComponent(name = "component.message.chat.recentImage", preload = true)
public class RecentImageComponent extends
        BaseComponent<RecentImageViewContract.Props, RecentImageViewContract.State, AbRecentImageView, AbRecentImagePresenter, Object>
        implements RecentImageViewContract.IRecentImage {

    public static final String TAG = "RecentImageComponent";
    public static final String NAME = "component.message.chat.recentImage";

    /**
     * Set only in componentWillMount, so checkRecentImage must not be called before the component
     * has mounted.
     */
    private AbRecentImagePresenter abRecentImagePresenter;
    private AbRecentImageView abRecentImageView;

    /**
     * 检查是否有最近得截屏图片
     *
     */
    @Override
    public void checkRecentImage() {
        abRecentImagePresenter.checkRecentImage();
    }

    /**
     * 隐藏最近截屏图片
     *
     */
    @Override
    public void hidePopupPhotoWindow() {
        // The view is null until mount, so hiding before then does nothing.
        if (abRecentImageView != null) {
            abRecentImageView.hidePopupPhotoWindow();
        }
    }

    @Override
    public void componentWillMount(RecentImageViewContract.Props props) {
        // The view is created first because the presenter keeps it as the target it hides after
        // sending; both exist before the call to super.
        abRecentImageView = new RecentImageView();
        abRecentImagePresenter = new RecentImagePresenter(abRecentImageView, props.bizType, props.ccode, getRuntimeContext().getIdentifier(), ChatConstants.getDataSourceType(getRuntimeContext().getParam()));
        super.componentWillMount(props);
    }

    @Nullable
    @Override
    protected AbRecentImagePresenter getPresenterImpl() {
        return abRecentImagePresenter;
    }

    @Nullable
    @Override
    protected AbRecentImageView getViewImpl() {
        return abRecentImageView;
    }

    @Nullable
    @Override
    protected Object getModelImpl() {
        // There is no model layer; state passes only between presenter and view.
        return null;
    }


    @Override
    public int getVersion() {
        return 0;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
