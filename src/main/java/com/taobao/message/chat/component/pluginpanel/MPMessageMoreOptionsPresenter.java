/*
 * Holds the more-options item list and publishes it as an MPMessageMoreOptionsState with options
 * enabled. It publishes through setState when start runs and whenever refreshData receives a
 * non-empty list.
 */
package com.taobao.message.chat.component.pluginpanel;

import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.kit.util.CollectionUtil;

import java.util.List;

public class MPMessageMoreOptionsPresenter extends BaseReactPresenter<MPMessageMoreOptionsState> {

    private List<MPMessageMoreOptionsItem> list;

    public MPMessageMoreOptionsPresenter(List<MPMessageMoreOptionsItem> list) {
        this.list = list;
    }

    public List<MPMessageMoreOptionsItem> getMessageMoreOptionsItem() {
        return this.list;
    }

    public void refreshData(List<MPMessageMoreOptionsItem> list) {
        // A null or empty list is ignored, so the previous items and state stay in place.
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        this.list = list;
        MPMessageMoreOptionsState state = new MPMessageMoreOptionsState();
        state.optionsEnable = true;
        // The state holds the same list instance as the presenter, not a copy.
        state.itemList = list;
        setState(state);
    }

    @Override
    public void start() {
        // If the presenter was constructed with null, start publishes nothing, and the first state
        // comes from refreshData.
        if (list != null) {
            MPMessageMoreOptionsState state = new MPMessageMoreOptionsState();
            state.optionsEnable = true;
            state.itemList = list;
            setState(state);
        }
    }
}
