/*
 * A fallback message-flow item that draws every message as the same localized degrade tip,
 * whatever the message holds. componentWillMount caches values taken from the props and looks up
 * the tip string through the activity. onCreateContentHolder inflates the degrade layout into the
 * content area that MessageView supplies, and onBindContentHolder writes the cached text. It
 * returns no view, presenter or model, so MessageView.handleEvent passes events on to the base
 * component.
 */
package com.taobao.message.ui.messageflow.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.ui.messageflow.base.BaseModel;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;

import message.taobao.com.message_ui.R;

public class InnerDegradeMessageView extends MessageView<Object, InnerDegradeMessageView.InnerDegradeViewHolder> {
    public static final String NAME = "component.message.flowItem.innerdegrade";
    private static final String TAG = "DegradeMessageView";
    private int cvsType;
    private String identity;
    private String type;
    private Activity activity;
    private String degradeText;

    @Override
    public int getVersion() {
        return 0;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        super.componentWillMount(props);
        identity = props.getIdentify();
        type = props.getDataSource();
        activity = props.getOpenContext().getContext();
        cvsType = props.getCvsType();
        // The tip is looked up once at mount, so binding does no resource lookup; mount must run
        // before any bind, or the text set is null.
        degradeText = activity.getString(R.string.alimp_text_degrade_tip);
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return null;
    }

    @Nullable
    @Override
    protected BaseModel getModelImpl() {
        return null;
    }

    @Override
    public boolean isSupportType(MessageVO messageVO) {
        // Returning true lets this view accept any message, which is what a fallback needs.
        return true;
    }

    @Override
    protected InnerDegradeMessageView.InnerDegradeViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        // The layout is not attached here because MessageViewHolder.setContent later adds the
        // holder's itemView to the wrapper's content container.
        ViewGroup layout = (ViewGroup) (LayoutInflater.from(parent.getContext()).inflate(R.layout.alimp_chat_item_msg_inner_degrade, parent, false));
        InnerDegradeViewHolder viewHolder = new InnerDegradeViewHolder(layout);
        viewHolder.textView = (TextView) layout.findViewById(R.id.degrade_text);
        return viewHolder;
    }

    @Override
    protected void onBindContentHolder(InnerDegradeViewHolder viewHolder, MessageVO<Object> data, int position) {
        // The message data and the position are ignored, so every degraded row shows the same
        // text.
        viewHolder.textView.setText(degradeText);
    }

    public static class InnerDegradeViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        InnerDegradeViewHolder(View itemView) {
            super(itemView);
        }
    }
}
