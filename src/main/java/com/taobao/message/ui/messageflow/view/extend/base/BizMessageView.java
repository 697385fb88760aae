/*
 * A base message view that marks incoming messages as read whenever a row is bound.
 * componentWillMount gives the data source and identifier to a lazily created BizMessageViewModel,
 * which needs them to reach the message service, so it must run before the first bind.
 * setMarkReadAuto(false) stops the marking.
 */
package com.taobao.message.ui.messageflow.view.extend.base;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.MessageView;

public abstract class BizMessageView<Content, VH extends RecyclerView.ViewHolder>
        extends MessageView<Content, VH> implements IMessageView {

    private BizMessageViewModel messageViewModel;

    /**
     * Defaults to true, so every bind calls markReadRemote unless this is turned off.
     */
    private boolean autoMarkRead = true;


    public BizMessageView() {
        super();
    }

    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        super.componentWillMount(props);
        getModelImpl().setDataSource(props.getDataSource());
        getModelImpl().setIdentifier(props.getIdentify());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 MessageVO messageVO, int position) {
        super.onBindViewHolder(holder, messageVO, position);
        if (autoMarkRead) {
            getModelImpl().markReadRemote(messageVO);
        }
    }

    @Override
    @Nullable
    protected BizMessageViewModel getModelImpl() {
        if (messageViewModel == null) {
            messageViewModel = new BizMessageViewModel();
        }
        return messageViewModel;
    }

    @Override
    public void setMarkReadAuto(boolean autoMarkRead) {
        this.autoMarkRead = autoMarkRead;
    }
}
