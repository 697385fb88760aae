/*
 * Registers a message-flow item component that renders location messages. The instance initializer
 * builds the model, the presenter and a `MessageViewHelper`, passing this view as the presenter's
 * view and as the helper's event dispatcher. `componentWillMount` gives props to the presenter.
 * `isSupportType` picks messages whose content is a `Geolocation`. `onBindContentHolder` fills the
 * texts and tags the item view with the message and its position, which the helper reads when it
 * builds bubble events.
 */
package com.taobao.message.ui.messageflow.view.extend.geo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.base.BizMessageView;
import com.taobao.message.ui.messageflow.view.extend.base.BizMessageViewModel;
import com.taobao.message.ui.messageflow.view.extend.base.IMessageView;
import com.taobao.message.ui.messageflow.view.extend.helper.MessageViewHelper;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import message.taobao.com.message_ui.R;

/**
 * The annotation name matches `NAME`, which `getName` returns.
 */
@ExportComponent(name = "component.message.flowItem.geo", preload = true, register = true)
public class GeoMessageView extends BizMessageView<Geolocation, GeoMessageView.GeoViewHolder>
        implements IMessageView {

    private static final String TAG = "GeoMessageView";
    private BizMessageViewModel geoMessageModel;
    private GeoMessagePresenter geoMessagePresenter;
    private MessageViewHelper viewHelper;
    public final static String NAME = "component.message.flowItem.geo";

    {
        geoMessageModel = getModelImpl();
        geoMessagePresenter = new GeoMessagePresenter(this, geoMessageModel);
        viewHelper = new MessageViewHelper(this);
    }

    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        super.componentWillMount(props);
        // Gives the presenter the context, data source and identifier it needs before it can
        // handle clicks.
        geoMessagePresenter.setProps(props);
    }


    @Override
    public GeoViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.mp_chat_item_msg_geo, parent, false);
        GeoViewHolder holder = new GeoViewHolder(view);
        return holder;
    }

    @Override
    public void onBindContentHolder(final GeoViewHolder holder, MessageVO<Geolocation> vo, int position) {
        // `MessageViewHelper.postEvent` reads these tags: the plain tag becomes the event's
        // `MessageVO` and the keyed tag becomes its position.
        holder.itemView.setTag(vo);
        holder.itemView.setTag(R.id.message_vo_position_tag, position);
        // Both lines show `locationText`; the title also gets a trailing newline.
        holder.title.setText(vo.content.locationText + "\n");
        holder.subTitle.setText(vo.content.locationText);



        //设置消息事件监听器
        viewHelper.initEventListener(holder.itemView);
    }

    /**
     * Null content fails the `instanceof` check, so such messages go to other item components.
     */
    @Override
    public boolean isSupportType(MessageVO vo) {
        Object content = vo.content;
        return (content instanceof Geolocation);
    }


    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return geoMessagePresenter;
    }

    /**
     * Returns no separate react view; rendering happens through the content holder methods.
     */
    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    /**
     * `messageFlow` is inherited; the presenter reaches the message list and notify methods
     * through it.
     */
    @Override
    public MessageFlowViewContract.Interface getParentComponent() {
        return messageFlow;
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

    /**
     * Looks up the image and both text views once per holder, so binding does not search the
     * layout again.
     */
    static class GeoViewHolder extends RecyclerView.ViewHolder {
        TUrlImageView geoPic;
        TextView title;
        TextView subTitle;

        GeoViewHolder(View itemView) {
            super(itemView);
            geoPic = (TUrlImageView) itemView.findViewById(R.id.iv_chat_msg_geo);
            title = (TextView) itemView.findViewById(R.id.tv_chat_msg_geo);
            subTitle = (TextView) itemView.findViewById(R.id.tv_chat_msg_geo_detail);
        }
    }
}
