/*
 * Handles bubble clicks on official single-card messages by opening the card's action URL, and
 * forwards item-range change and removal notices to the message flow that owns the view. The view
 * creates it on mount and passes it the props that supply the navigation context.
 */
package com.taobao.message.ui.messageflow.view.extend.official.single;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.base.IMessageView;
import com.taobao.message.ui.messageflow.view.extend.base.IMessageViewPresenter;

import java.util.List;

public class OfficialSingleCardPresenter  extends BaseReactPresenter<BaseState> implements IMessageViewPresenter{

    private final static String TAG = "OfficialSingleCardPresenter";
    private IMessageView mMessageView;
    private Context mContext;

    /**
     * The context is read once here, so props must already carry an open context when the view
     * mounts.
     */
    public OfficialSingleCardPresenter(IMessageView view, MessageFlowViewContract.Props props) {
        mMessageView = view;
        mContext = props.getOpenContext().getContext();
    }

    @Override
    public void start() {

    }

    /**
     * Returns true only for a bubble-click event whose data holds a MessageVO with single-card
     * content; every other event returns false so it can go on to other handlers.
     */
    @Override public boolean handleEvent(BubbleEvent<?> event) {
        if (TextUtils.equals(event.name, "MPMMIEventBubbleClicked")) {
            if (event.data == null){
                return false;
            }
            // The message is taken from the event data under this key rather than from the view
            // tag.
            Object o = event.data.get("MPMMLMessageVO");
            if(o instanceof MessageVO){
                MessageVO messageVO = (MessageVO) o;
                if(messageVO.content instanceof  OfficialSingleCardContent){
                    String actionUrl = ((OfficialSingleCardContent)messageVO.content).actionUrl;
                    // The URL is passed on as it is, even when it is null or empty.
                    Nav.a(mContext).b(actionUrl);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both notices go through the view's parent component, so they need the view to be attached to
     * a message flow.
     */
    @Override public void notifyItemRangeChanged(int positionStart, int itemCount, List payloads) {
        mMessageView.getParentComponent().notifyItemRangeChanged(positionStart, itemCount, payloads);
    }

    @Override public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        mMessageView.getParentComponent().notifyItemRangeRemoved(positionStart,itemCount);
    }
}
