/*
 * Abstract presenter for the message flow, typed on the flow State, that also receives list-change
 * callbacks with MessageVO lists and adds clear, reversal and smart reload operations.
 */
package com.taobao.message.ui.messageflow.base;

import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.ui.messageflow.data.MessageVO;

import java.util.List;

public abstract class AbMessageFlowPresenter extends BaseReactPresenter<MessageFlowViewContract.State> implements OnListChangedCallback<List<MessageVO>> {
    public abstract void clearData();

    public abstract void setReversed(boolean reversed);

    public abstract boolean smartReload();

}
