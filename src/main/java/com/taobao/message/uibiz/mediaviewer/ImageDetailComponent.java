/*
 * Builds the media viewer's view, model and presenter from one set of props when the component
 * mounts. BaseComponent gets them through the get...Impl methods, and back presses go to the view.
 */
package com.taobao.message.uibiz.mediaviewer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.uibiz.mediaviewer.base.IImageDetailModel;
import com.taobao.message.uibiz.mediaviewer.base.ImageDetailContract;
import com.taobao.message.uibiz.mediaviewer.model.ImageDetailModel;
import com.taobao.message.uibiz.mediaviewer.presenter.ImageDetailPresenter;
import com.taobao.message.uibiz.mediaviewer.view.ImageDetailView;

/**
 * The media viewer's pages (ImageDetailFragment assembles it): the view, its presenter and the
 * model that loads the pictures and videos the props name.
 */
public class ImageDetailComponent extends BaseComponent<ImageDetailContract.Props, BaseState,
        ImageDetailView, ImageDetailPresenter, IImageDetailModel> implements ImageDetailContract.Interface {

    public static final String NAME = "component.message.imageDetail";

    private ImageDetailView mView;
    private ImageDetailPresenter mPresenter;
    private IImageDetailModel mModel;

    @Override
    public void componentWillMount(ImageDetailContract.Props props) {
        // View and model come first because the presenter takes both, with the props' identity,
        // data source, biz type and target. All three exist before the base mount, so anything it
        // asks of the get...Impl methods finds them rather than null.
        mView = new ImageDetailView(props);
        mModel = new ImageDetailModel(props);
        mPresenter = new ImageDetailPresenter(mModel, mView, props.identity, props.dataSource, props.bizType, props.target);
        super.componentWillMount(props);
    }

    @Nullable
    @Override
    protected ImageDetailView getViewImpl() {
        return mView;
    }

    @Nullable
    @Override
    protected ImageDetailPresenter getPresenterImpl() {
        return mPresenter;
    }

    @Nullable
    @Override
    protected IImageDetailModel getModelImpl() {
        return mModel;
    }

    @Override
    public void onBackPressed() {
        // Before mount the view is null, and a back press does nothing here.
        if (mView != null) {
            mView.onBackPressed();
        }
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
