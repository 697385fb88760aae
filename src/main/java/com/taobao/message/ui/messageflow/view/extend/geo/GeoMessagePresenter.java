/*
 * Opens a map for location message bubbles and passes list-change notifications up to the parent
 * message flow. `setProps` stores the activity context and gives the data source and identifier to
 * the view model. `start` hands the view model the parent's message list and registers this
 * presenter as its event handler. `handleEvent` keeps only bubble clicks whose object is a
 * `MessageVO` with `Geolocation` content. `onContentClick` then asks the `IMapService` held in
 * `GlobalContainer` for a map intent and starts it. `setProps` must run before any click, because
 * that is where `context` is set.
 */
package com.taobao.message.ui.messageflow.view.extend.geo;

import android.app.Activity;
import android.content.Intent;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.base.IMessageView;
import com.taobao.message.ui.messageflow.view.extend.base.IMessageViewModel;
import com.taobao.message.ui.messageflow.view.extend.base.IMessageViewPresenter;
import com.taobao.message.ui.messageflow.view.extend.helper.MessageViewConstant;
import com.taobao.message.uibiz.service.map.IMapService;

import java.util.List;

public class GeoMessagePresenter extends BaseReactPresenter<BaseState> implements IMessageViewPresenter {

    private Activity context;

    private static final String TAG = "GeoMessagePresenter";

    private String entityType;            //会话type
    private String identifierType;       //会话dataSource
    private IMessageView geoMessageView;
    private IMessageViewModel geoMessageViewModel;

    public GeoMessagePresenter(IMessageView geoMessageView, IMessageViewModel geoMessageViewModel) {
        this.geoMessageView = geoMessageView;
        this.geoMessageViewModel = geoMessageViewModel;
    }

    /**
     * Delegates to the view model, which does the remote mark-read for the given message.
     */
    public void markRead(MessageVO vo) {
        geoMessageViewModel.markReadRemote(vo);
    }

    /**
     * Props carry the hosting activity's context, used later to start the map activity.
     */
    public void setProps(MessageFlowViewContract.Props props) {
        context = props.getOpenContext().getContext();
        identifierType = props.getDataSource();
        entityType = props.getEntityType();
        geoMessageViewModel.setDataSource(identifierType);
        geoMessageViewModel.setIdentifier(props.getIdentify());
    }

    /**
     * Returns true only for a click on a message whose content is a `Geolocation`; every other
     * event name or content type gives false.
     */
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (MessageViewConstant.EVENT_BUBBLE_CLICK.equals(event.name)) {
            Object o = event.object;

            if (o instanceof MessageVO) {
                MessageVO vo = (MessageVO)o;
                if (vo.content instanceof Geolocation) {
                    return onContentClick(vo);
                }
            }
        }

        return false;
    }

    /**
     * Forwards straight to the parent component, so range changes reach the whole message list
     * rather than this item view.
     */
    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount, List payloads) {
        geoMessageView.getParentComponent().notifyItemRangeChanged(positionStart, itemCount, payloads);
    }

    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        geoMessageView.getParentComponent().notifyItemRangeRemoved(positionStart, itemCount);
    }

    /**
     * Returns true even when no `IMapService` is registered, so the click counts as handled
     * although no activity starts.
     */
    private boolean onContentClick(MessageVO vo) {
        Geolocation geolocation = (Geolocation)(vo.content);

        IMapService mapService = GlobalContainer.getInstance().get(IMapService.class);
        if (geolocation != null && mapService != null) {
            Intent intent = mapService.getMapActivityViewIntent(context, geolocation.latitude, geolocation.longitude, geolocation.locationText);
            context.startActivity(intent);
        }

        return true;
    }

    /**
     * Needs `getParentComponent()` to be non-null, since the view model reads its message list
     * from the parent.
     */
    @Override
    public void start() {
        geoMessageViewModel.setMessageVOList(geoMessageView.getParentComponent().getMessageVOList());
        geoMessageViewModel.setViewEventHandler(this);
    }
}
