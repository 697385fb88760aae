/*
 * Registers the search bar as an exported, preloaded component under NAME. componentWillMount
 * builds a ViewSearchBar and a PresenterSearchBar from the same props and then calls the base
 * method, so the two getters return them from then on. The component has no model and reports
 * version 0.
 */
package com.taobao.message.ui.search;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;

/**
 * Component implementing the search bar.
 *
 */
@ExportComponent(name = ComponentSearchBar.NAME, preload = true, register = true)
public class ComponentSearchBar extends BaseComponent<ContractSearchBar.Props, ContractSearchBar.State, ViewSearchBar,
        PresenterSearchBar, Void> {
    public static final String NAME = "component.message.search.bar";

    private ViewSearchBar mView;
    private PresenterSearchBar mPresenter;

    @Override
    public void componentWillMount(ContractSearchBar.Props props) {
        // Both objects are created before super.componentWillMount runs, so the getters already
        // return them during that call.
        mView = new ViewSearchBar(props);
        mPresenter = new PresenterSearchBar(props);
        super.componentWillMount(props);
    }

    @Nullable
    @Override
    protected ViewSearchBar getViewImpl() {
        return mView;
    }

    @Nullable
    @Override
    protected PresenterSearchBar getPresenterImpl() {
        return mPresenter;
    }

    @Nullable
    @Override
    protected Void getModelImpl() {
        // The component uses only a view and a presenter; there is no model.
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
