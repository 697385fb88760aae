/*
 * Exports the category head bar as a container component that is preloaded and registered under
 * NAME. componentWillMount builds the model, view and presenter before calling the base class,
 * which then reaches them through the get…Impl methods. The return-view visibility stored on this
 * component is copied to the view at mount time, and the model is released on unmount.
 */
package com.taobao.message.category.headbar;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.ui.category.ModelCategory;

/*
 * Component headbar
 */
@ExportComponent(name = ComponentHeadBar.NAME, preload = true, register = true)
public class ComponentHeadBar extends BaseComponent<BaseProps, ContractHeadBar.State,
        ViewHeadBar, PresenterHeadBar, ModelCategory> {

    public static final String NAME = "component.message.category.headbar";
    private ViewHeadBar mView;
    private ModelCategory mModel;
    private PresenterHeadBar mPresenter;
    /**
     * Defaults to GONE; it is only read in componentWillMount, so it must be set before mounting
     * to have any effect.
     */
    private int returnViewVisibility = View.GONE;

    @Override
    public void componentWillMount(BaseProps props) {
        mModel = new ModelCategory();
        // The view is created before the presenter, and all three are created before
        // super.componentWillMount so the base class finds them.
        mView = new ViewHeadBar(mModel, props.getIdentify(), props.getParam().getBoolean("weexHead"));//view first
        mView.setReturnViewVisibility(returnViewVisibility);
        mPresenter = new PresenterHeadBar(mModel);
        mPresenter.setProps(props);
        super.componentWillMount(props);
    }

    @Nullable
    @Override
    protected ViewHeadBar getViewImpl() {
        return mView;
    }

    @Nullable
    @Override
    protected PresenterHeadBar getPresenterImpl() {
        return mPresenter;
    }

    @Nullable
    @Override
    protected ModelCategory getModelImpl() {
        return mModel;
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // The model is released after the base unmount, once the view and presenter have been torn
        // down.
        mModel.release();
    }

    @Deprecated
    public void setReturnViewVisibility(int visibility) {
        this.returnViewVisibility = visibility;
    }

    public int getReturnViewVisibility() {
        return returnViewVisibility;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
