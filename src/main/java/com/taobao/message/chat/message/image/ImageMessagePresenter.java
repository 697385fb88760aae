/*
 * Presenter for an image bubble in the message flow. It turns a click on an image message into a
 * star-comm click event plus a tracking call, and forwards item-range changes to the parent
 * component. setProps must run before any click is handled, because it sets the entity type
 * carried by the event and creates the tracking provider that onContentClick calls. start then
 * hands the parent's message list to the view model and registers this presenter as its event
 * handler.
 */
package com.taobao.message.chat.message.image;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.IMessageViewModel;
import com.taobao.message.chat.component.messageflow.IMessageViewPresenter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

public class ImageMessagePresenter extends BaseReactPresenter<BaseState> implements IMessageViewPresenter{
    private static final String TAG = "ImageMessagePresenter";
    private static final int REQUEST_CODE_IMAGE_VIEWER = 1201;
    private IMessageView imageMessageView;
    private IMessageViewModel imageMessageViewModel;
    private UserTrackProvider userTrackProvider;
    private String entityType;
    private String identifierType;

    public ImageMessagePresenter(IMessageView view, IMessageViewModel model) {
        imageMessageView = view;
        imageMessageViewModel = model;
    }

    /**
     * Uses the configured tracking provider, or a no-op one when none is configured, so later
     * ctrlClick calls need no null check.
     */
    private void initUserTrackProvider(){
        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
        if (userTrackProvider == null) {
            userTrackProvider = new UserTrackProvider() {
                @Override
                public void enterPage(Activity activity, String pageName) {

                }

                @Override
                public void ctrlClick(String pageName, String ctrlName) {

                }

                @Override
                public void ctrlClick(String pageName, String ctrlName, Map<String, String> stringStringMap) {

                }

                @Override
                public void leavePage(Activity activity) {

                }
            };
        }
    }

    /**
     * Only an image whose origin message has a non-null code dispatches the event and is tracked,
     * and then true is returned. Every other case returns false.
     */
    private boolean onContentClick(MessageVO messageVO) {
        if (messageVO.content instanceof Image) {
            MessageLog.e(TAG, "imageMessageView click, imageUrl:" + ((Image) messageVO.content).bigUrl);
            Message message = (Message) messageVO.originMessage;
            if (message != null && message.getCode() != null) {
                BubbleEvent<MessageVO> event = new BubbleEvent<>("EVENT_MESSAGE_STAR_COMM_COMM_CLICK");
                event.source = "image";
                event.object = messageVO;
                event.strArg0 = this.entityType;
                dispatch(event);
                userTrackProvider.ctrlClick("Picture_View", "");
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Reacts only to bubble-click events that carry a MessageVO with Image content under the
        // MPMMLMessageVO key. Everything else returns false.
        if (TextUtils.equals(event.name, "MPMMIEventBubbleClicked")) {
            Object o = event.data.get("MPMMLMessageVO");
            if (o instanceof MessageVO) {
                MessageVO messageVO = (MessageVO) o;
                if (messageVO.content instanceof Image) {
                    return onContentClick(messageVO);
                }
            }
        }
        return false;
    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount, List payloads) {
        // Both notify methods pass the range straight to the parent component, so the positions
        // refer to the parent's list.
        imageMessageView.getParentComponent().notifyItemRangeChanged(positionStart, itemCount, payloads);
    }

    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        imageMessageView.getParentComponent().notifyItemRangeRemoved(positionStart, itemCount);
    }

    /**
     * identifierType is read from the open context's parameters and becomes the view model's data
     * source, together with the open context's identifier.
     */
    public void setProps(MessageFlowContract.Props props, OpenContext openContext){
        this.identifierType = ChatConstants.getDataSourceType(openContext.getParam());
        this.entityType = props.getEntityType();
        imageMessageViewModel.setDataSource(identifierType);
        imageMessageViewModel.setIdentifier(openContext.getIdentifier());
        initUserTrackProvider();
    }

    @Override
    public void start(){
        imageMessageViewModel.setMessageVOList(imageMessageView.getParentComponent().getMessageVOList());
        imageMessageViewModel.setViewEventHandler(this);
    }
}
