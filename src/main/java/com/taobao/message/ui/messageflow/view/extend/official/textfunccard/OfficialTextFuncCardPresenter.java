/*
 * Handles interaction events for the text function card and relays list updates. The constructor
 * keeps the message view and the context taken from the props. handleEvent reacts only to bubble
 * click events whose data holds a MessageVO carrying OfficialTextFuncCardContent: it navigates to
 * that card's actionUrl and returns true to mark the event handled. Every other event returns
 * false. The two notify methods pass item range changes and removals straight to the view's parent
 * component.
 */
package com.taobao.message.ui.messageflow.view.extend.official.textfunccard;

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

public class OfficialTextFuncCardPresenter extends BaseReactPresenter<BaseState> implements IMessageViewPresenter {
    private static final String TAG = "OfficialTextFuncCardPresenter";

    private IMessageView mMessageView;
    private Context mContext;

    public OfficialTextFuncCardPresenter(IMessageView messageView, MessageFlowViewContract.Props props) {
        this.mMessageView = messageView;
        // The context is read once here and reused for every navigation this presenter starts.
        this.mContext = props.getOpenContext().getContext();
    }

    @Override
    public void start() {

    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {

        if (TextUtils.equals(event.name, "MPMMIEventBubbleClicked")) {
            // Without data there is no message to read, so the click is left unhandled.
            if (event.data == null) {
                return false;
            } else {
                Object object = event.data.get("MPMMLMessageVO");
                // A missing key or a non-MessageVO value falls through to the final return false.
                if (object instanceof MessageVO) {
                    MessageVO messageVO = (MessageVO) object;
                    if (messageVO.content instanceof OfficialTextFuncCardContent) {

                        String actionUrl = ((OfficialTextFuncCardContent) messageVO.content).actionUrl;
                        Nav.a(mContext).b(actionUrl);
                        return true;
                    }
                    return false;
                }
            }
        }

        return false;
    }

    @Override
    public void notifyItemRangeChanged(int start, int count, List list) {
        // Depends on the view's parent component being set; in OfficialTextFuncCardMessageView
        // that is the inherited messageFlow.
        mMessageView.getParentComponent().notifyItemRangeChanged(start, count, list);
    }

    @Override
    public void notifyItemRangeRemoved(int start, int count) {
        mMessageView.getParentComponent().notifyItemRangeRemoved(start, count);
    }
}
