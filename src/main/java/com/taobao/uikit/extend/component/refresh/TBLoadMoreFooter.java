package com.taobao.uikit.extend.component.refresh;

/**
 * Footer of a TBSwipeRefreshLayout that loads more: its states.
 */
public class TBLoadMoreFooter {

    public enum LoadMoreState {
        NONE,
        PUSH_TO_LOAD,
        LOADING
    }
}
