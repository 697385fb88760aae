/*
 * Presenter for video rows, wired in two steps. setProps records the entity type and sets the view
 * model's data source and identifier from the open context. start gives the view model the parent
 * component's message list and registers this presenter as its view event handler. handleEvent
 * turns bubble clicks on sent videos into a star click event, and list change notices are
 * forwarded to the parent component. setProps must run before a click, or the event carries a null
 * entity type.
 */
package com.taobao.message.chat.message.video;

import android.text.TextUtils;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.BizMessageViewModel;
import com.taobao.message.chat.component.messageflow.IMessageViewPresenter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

/**
 * Handles clicks on video rows as ImageMessagePresenter does on pictures: a sent video (one with a
 * message code) is handed to the chat's media click feature as a star click from "video".
 */
public class VideoMessagePresenter extends BaseReactPresenter<BaseState> implements IMessageViewPresenter {

    private final VideoMessageView videoMessageView;
    private final BizMessageViewModel videoMessageViewModel;
    /**
     * Stays null until setProps runs; it is then passed on as each click event's strArg0.
     */
    private String entityType;

    public VideoMessagePresenter(VideoMessageView view, BizMessageViewModel model) {
        videoMessageView = view;
        videoMessageViewModel = model;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Only bubble-click events are looked at; anything else returns false so other handlers
        // can take it.
        if (TextUtils.equals(event.name, "MPMMIEventBubbleClicked")) {
            // The clicked row is read from the event data under "MPMMLMessageVO"; rows that are
            // not video content are ignored.
            Object o = event.data.get("MPMMLMessageVO");
            if (o instanceof MessageVO && ((MessageVO) o).content instanceof Video) {
                // The row's originMessage is cast to Message, which assumes video rows are always
                // built from SDK messages.
                Message message = (Message) ((MessageVO) o).originMessage;
                // A message without a code is not handled, so the click returns false and goes on
                // to other handlers.
                if (message != null && message.getCode() != null) {
                    BubbleEvent<MessageVO> click = new BubbleEvent<>("EVENT_MESSAGE_STAR_COMM_COMM_CLICK");
                    click.source = "video";
                    click.object = (MessageVO) o;
                    click.strArg0 = entityType;
                    dispatch(click);
                    // Returning true marks the click as consumed.
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount, List payloads) {
        // Forwarded to the parent list component so its list redraws the changed rows.
        videoMessageView.getParentComponent().notifyItemRangeChanged(positionStart, itemCount, payloads);
    }

    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        videoMessageView.getParentComponent().notifyItemRangeRemoved(positionStart, itemCount);
    }

    public void setProps(MessageFlowContract.Props props, OpenContext openContext) {
        entityType = props.getEntityType();
        // The data source type is derived from the open context's parameters.
        videoMessageViewModel.setDataSource(ChatConstants.getDataSourceType(openContext.getParam()));
        videoMessageViewModel.setIdentifier(openContext.getIdentifier());
    }

    @Override
    public void start() {
        // The view model works on the list the parent component returns at start time.
        videoMessageViewModel.setMessageVOList(videoMessageView.getParentComponent().getMessageVOList());
        videoMessageViewModel.setViewEventHandler(this);
    }
}
