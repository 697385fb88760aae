/*
 * Presenter for one system-message item. It forwards range-change and range-removal notifications
 * to the parent message-flow component, which it reaches through the view passed to its
 * constructor. It stores any props set on it, does nothing on start, and reports every bubble
 * event as unhandled.
 */
package com.taobao.message.ui.messageflow.view.extend.system;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.view.extend.base.IMessageView;
import com.taobao.message.ui.messageflow.view.extend.base.IMessageViewPresenter;

import java.util.List;

public class SystemMessagePresenter extends BaseReactPresenter<BaseState>  implements IMessageViewPresenter {
    private final IMessageView messageView;
    private BaseProps props;

    public SystemMessagePresenter(IMessageView messageView) {
        this.messageView = messageView;
    }

    public void setProps(MessageFlowViewContract.Props props){
        this.props = props;
    }

    @Override
    public void start() {

    }

    /**
     * Each call goes through messageView.getParentComponent(), so that component must exist before
     * any notification arrives.
     */
    @Override
    public void notifyItemRangeChanged(int index, int total, List dataChangeList) {
        (messageView.getParentComponent()).notifyItemRangeChanged(index, total, dataChangeList);
    }

    @Override
    public void notifyItemRangeRemoved(int index, int total){
        (messageView.getParentComponent()).notifyItemRangeRemoved(index, total);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Returning false leaves every event unconsumed, so it can travel further.
        return false;
    }
}
