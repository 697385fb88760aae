/*
 * Tracks the load-more state number and keeps both the bound view and the container model in step
 * with it. bind attaches a view and model and pushes the current state into the model. setState
 * updates both only while a view is attached. reset returns everything to the unbound state 0.
 */
package com.taobao.android.dxcontainer.loadmore;

import android.util.SparseArray;

import com.taobao.android.dxcontainer.DXContainerModel;
import com.taobao.android.dxcontainer.utils.DXContainerLoadMoreModelUtils;

public class DXContainerLoadMoreState implements IDXContainerLoadMoreController {

    /**
     * Starts at 0, which is also the value reset restores.
     */
    private int state = 0;
    private boolean bound = false;
    private IDXContainerLoadMoreView loadMoreView;
    private DXContainerModel model;
    /**
     * Maps each state number to its display text; a state with no entry gives null text.
     */
    private SparseArray<String> stateTexts;

    public DXContainerLoadMoreState(final SparseArray<String> stateTexts) {
        this.stateTexts = stateTexts;
    }

    public void bind(final IDXContainerLoadMoreView loadMoreView, final DXContainerModel model) {
        this.loadMoreView = loadMoreView;
        this.model = model;
        bound = true;

        // A state set before binding reaches the model here, so no change is lost.
        DXContainerLoadMoreModelUtils.updateModel(model, stateTexts, state);
    }

    /**
     * Clears the view and model, so later setState calls only store the value until the next bind.
     */
    public void reset() {
        state = 0;
        loadMoreView = null;
        model = null;
        bound = false;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(final int state) {
        this.state = state;
        // Without a bound view, only the number is stored and neither the model nor the view is
        // touched.
        if (loadMoreView != null) {
            DXContainerLoadMoreModelUtils.updateModel(model, stateTexts, this.state);
            String text = stateTexts.get(this.state);
            // The text and the raw state number both go to the view, which picks the icon
            // behaviour from the number.
            loadMoreView.setViewState(text, state);
        }
    }

    public boolean isBound() {
        return bound;
    }
}
