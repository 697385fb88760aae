/*
 * Handles text-message events for the quoted-text view and forwards list notifications to the
 * parent message flow. setProps caches the context, identifier and data-source type from the open
 * context and passes the last two to the view model. start later gives the model the parent's
 * message list and makes this presenter its event handler. It relies on the view's
 * getParentComponent, so it must run after the view has mounted. A bubble double-click on text
 * content opens a text detail page filled from the cached fields.
 */
package com.taobao.message.chat.message.text;

import com.taobao.message.ui.messageflow.view.extend.text.Text;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.R;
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

import java.util.List;
import java.util.Map;

public class TextMessagePresenter extends BaseReactPresenter<BaseState> implements IMessageViewPresenter {

    private static final String TAG = "TextMessagePresenter";

    private IMessageView textMessageView;
    private IMessageViewModel textMessageViewModel;
    private Context context;
    private String identifier;
    private String identifierType;
    private String entityType;

    public TextMessagePresenter(IMessageView view, IMessageViewModel model) {
        textMessageView = view;
        textMessageViewModel = model;
    }

    /**
     * Builds a bundle with the text, the conversation identifier and the data-source type, then
     * navigates with the cached context; it always reports the event as handled.
     */
    private boolean onContentDoubleClick(MessageVO messageVO) {
        Bundle bundle = new Bundle();
        bundle.putString("key_text_detail_content", ((Text) messageVO.content).text);
        bundle.putString("key_identifier", identifier);
        bundle.putString("key_biz_type", identifierType);
        Nav nav = Nav.a(context);
        nav.a(bundle);
        nav.b("https://nav.example/n/im/chat_text_detail.html");
        // The popup enter animation can only be applied when the stored context is an Activity;
        // other contexts navigate without it.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.uik_dialog_popup_enter, 0);
        }
        return true;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Only the bubble double-click event is handled; every other event name returns false so
        // it can be handled elsewhere.
        if (TextUtils.equals(event.name, "MPMMIEventBubbleDoubleClicked")) {
            Map<String, Object> objectMap = event.data;
            if (objectMap == null) {
                return false;
            }
            Object object = objectMap.get("MPMMLMessageVO");
            // The message is read from the event data under "MPMMLMessageVO"; a missing entry, a
            // different type or non-Text content returns false.
            if (object instanceof MessageVO) {
                MessageVO messageVO = (MessageVO) object;
                if (messageVO.content instanceof Text) {
                    return onContentDoubleClick(messageVO);
                }
            }

        }

        return false;
    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount, List payloads) {
        // Both notify methods delegate to the parent component that the view cached when it
        // mounted.
        textMessageView.getParentComponent().notifyItemRangeChanged(positionStart, itemCount, payloads);
    }

    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        textMessageView.getParentComponent().notifyItemRangeRemoved(positionStart, itemCount);
    }

    public void setProps(MessageFlowContract.Props props, OpenContext openContext) {
        this.context = openContext.getContext();
        this.identifier = openContext.getIdentifier();
        android.os.Bundle object = openContext.getParam();
        // The data-source type is derived from the open context's parameter bundle and reused as
        // the biz type in the detail-page bundle.
        this.identifierType = ChatConstants.getDataSourceType(object);
        this.entityType = props.getEntityType();
        textMessageViewModel.setDataSource(this.identifierType);
        textMessageViewModel.setIdentifier(openContext.getIdentifier());
    }

    @Override
    public void start() {
        // Hands the model the parent's live message list, so the view must already have its parent
        // set.
        textMessageViewModel.setMessageVOList(textMessageView.getParentComponent().getMessageVOList());
        textMessageViewModel.setViewEventHandler(this);
    }

}
