/*
 * Plugs the more-options bar into the component container, under NAME, with no model. The
 * component makes one view and one presenter when it is built and returns that same pair on every
 * request. Reads and refreshes of the item list both go to the presenter, which holds the items
 * that the view draws from state.
 */
package com.taobao.message.chat.component.pluginpanel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.container.common.component.BaseComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * The bar of actions (forward, delete...) shown in place of the input while messages are being
 * chosen; its items are enabled only while a message is chosen.
 */
public class MPMessageMoreOptionsComponent extends BaseComponent<Object, MPMessageMoreOptionsState, MPMessageMoreOptionsView, MPMessageMoreOptionsPresenter, Object> implements IMessageMoreOption {
    public static final String NAME = "component.message.chat.moreOptions";

    private final MPMessageMoreOptionsView view = new MPMessageMoreOptionsView();
    /**
     * The presenter starts on an empty item list; the list only gets items through refresh.
     */
    private final MPMessageMoreOptionsPresenter presenter = new MPMessageMoreOptionsPresenter(new ArrayList<MPMessageMoreOptionsItem>());

    @Override
    public List<MPMessageMoreOptionsItem> getMessageMoreOptionsItem() {
        return presenter.getMessageMoreOptionsItem();
    }

    @Override
    public void refresh(List<MPMessageMoreOptionsItem> items) {
        // Only hands the list to the presenter; redrawing the view is left to the presenter.
        presenter.refreshData(items);
    }

    @Override
    public MPMessageMoreOptionsView getViewImpl() {
        return view;
    }

    @Override
    public MPMessageMoreOptionsPresenter getPresenterImpl() {
        return presenter;
    }

    @Nullable
    @Override
    protected Object getModelImpl() {
        // Null: the bar needs no model.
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
