/*
 * Copies the scope placeholder, hint text and back flag from props at construction. On start it
 * publishes a State with these values, with the placeholder mapped onto tagText.
 */
package com.taobao.message.ui.search;

import com.taobao.message.container.common.mvp.BaseReactPresenter;

/**
 * Presenter for ComponentSearchBar
 *
 */
public class PresenterSearchBar extends BaseReactPresenter<ContractSearchBar.State> {

    private String mSearchScopePlaceholder;
    private String mHintText;
    private boolean mAllowBack;

    public PresenterSearchBar(ContractSearchBar.Props props) {
        mSearchScopePlaceholder = props.searchScopePlaceholder;
        mHintText = props.hintText;
        mAllowBack = props.allowBack;
    }

    @Override
    public void start() {
        ContractSearchBar.State state = new ContractSearchBar.State();
        state.allowBack = mAllowBack;
        state.tagText = mSearchScopePlaceholder;
        state.hintText = mHintText;
        setState(state);
    }
}
