/*
 * Presenter for text message bubbles. setProps copies the flow props into its fields and into the
 * view model. start then points the model at the parent's message list and makes this presenter
 * its event handler. handleEvent turns a double-click on a Text message into navigation to a
 * text-detail page, carrying the text and identifiers. Item-change notifications go to the view's
 * parent component, so start and the notify methods need that parent to be set first.
 */
package com.taobao.message.ui.messageflow.view.extend.text;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.base.IMessageView;
import com.taobao.message.ui.messageflow.view.extend.base.IMessageViewModel;
import com.taobao.message.ui.messageflow.view.extend.base.IMessageViewPresenter;

import java.util.List;

import message.taobao.com.message_ui.R;

public class TextMessagePresenter extends BaseReactPresenter<BaseState> implements IMessageViewPresenter {

    private static final String TAG = "TextMessagePresenter";

    private Context context;
    private String identifier;
    private String identifierType;
    private String entityType;

    private IMessageView textMessageView;//相对应的viewImpl
    private IMessageViewModel textMessageViewModel;//相对应的viewModel

    public TextMessagePresenter(IMessageView textMessageView, IMessageViewModel textMessageViewModel){
        this.textMessageView = textMessageView;
        this.textMessageViewModel = textMessageViewModel;
    }

    /**
     * Must run before start or any double-click, because onContentDoubleClick reads context,
     * identifier and identifierType from these fields.
     */
    public void setProps(MessageFlowViewContract.Props props){
        this.context = props.getOpenContext().getContext();
        this.identifier = props.getIdentify();
        this.identifierType = props.getDataSource();
        this.entityType = props.getEntityType();

        textMessageViewModel.setDataSource(identifierType);
        textMessageViewModel.setIdentifier(props.getIdentify());
    }
    @Override
    public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
        // Returns true only for a bubble double-click whose data holds a MessageVO under
        // MPMMLMessageVO with Text content. A null data map, another event name or other content
        // returns false, leaving the event unhandled.
        if(TextUtils.equals(bubbleEvent.name, "MPMMIEventBubbleDoubleClicked")){
            if(bubbleEvent.data == null){
                return false;
            }
            Object content = bubbleEvent.data.get("MPMMLMessageVO");
            if(content instanceof MessageVO){
                MessageVO messageVO = (MessageVO<Object>) content;
                if(messageVO.content instanceof Text){
                    return onContentDoubleClick((MessageVO<Text>) messageVO);
                }
            }
        }
        return false;
    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount, List updatePayload) {
        // Forwards to the flow that owns the rows, which is the same object the view exposes as
        // its parent component.
        textMessageView.getParentComponent().notifyItemRangeChanged(positionStart, itemCount,updatePayload);
    }

    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        textMessageView.getParentComponent().notifyItemRangeRemoved(positionStart, itemCount);
    }

    @Override
    public void start() {
        // The model shares the parent's message list rather than building its own, and model
        // events come back to this presenter.
        textMessageViewModel.setMessageVOList(textMessageView.getParentComponent().getMessageVOList());
        textMessageViewModel.setViewEventHandler(this);
    }

    /**
     * The text and both identifiers are put into a Bundle, which is handed through the Nav chain
     * together with the detail-page address.
     */
    private boolean onContentDoubleClick(MessageVO<Text> messageVO){
        Bundle bundle = new Bundle();
        bundle.putString("key_text_detail_content", messageVO.content.text);
        bundle.putString("key_identifier", identifier);
        bundle.putString("key_biz_type", identifierType);
        Nav.a(context).b(bundle).b("https://tb.cn/n/im/chat_text_detail.html");
        // The pop-up enter animation is applied only when the context is an Activity, since
        // overridePendingTransition belongs to Activity.
        if(context instanceof Activity){
            ((Activity) context).overridePendingTransition(R.anim.uik_dialog_popup_enter, 0);
        }
        // Always reports the double-click as consumed once navigation has been requested.
        return true;
    }
}
