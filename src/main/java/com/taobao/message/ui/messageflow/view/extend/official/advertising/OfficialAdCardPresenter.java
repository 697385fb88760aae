/*
 * Handles clicks on the advertising card and forwards list-change notices to the message flow.
 * handleEvent accepts only the bubble-click event and reads the MessageVO stored under
 * MPMMLMessageVO in the event data. It then passes the card's actionUrl to Nav.a(mContext).b,
 * using the Context taken from the props at construction. The two notify methods pass their
 * arguments unchanged to the parent component of the view given to the constructor.
 */
package com.taobao.message.ui.messageflow.view.extend.official.advertising;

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

public class OfficialAdCardPresenter extends BaseReactPresenter<BaseState>
        implements IMessageViewPresenter{

    private static final String TAG   = "OfficialAdCardPresenter";

    private Context mContext;
    private IMessageView mMessageView;

    public OfficialAdCardPresenter(IMessageView messageView, MessageFlowViewContract.Props props){
        this.mMessageView = messageView;
        this.mContext = props.getOpenContext().getContext();
    }

    @Override
    public void start() {

    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {

        // Each guard returns false: a missing data map, no MessageVO under the key, or content of
        // another type. Only the path that hands off the URL returns true.
        if (TextUtils.equals(event.name, "MPMMIEventBubbleClicked")) {
            if (event.data == null) {
                return false;
            }
            Object object = event.data.get("MPMMLMessageVO");
            if (!(object instanceof MessageVO)) {
                return false;
            }
            // The generic cast is unchecked at runtime, so the instanceof test on content is the
            // actual type check; a MessageVO for another card type falls out there with false.
            MessageVO<OfficialAdCardContent> messageVO =
                    (MessageVO<OfficialAdCardContent>)object;
            if (!(messageVO.content instanceof OfficialAdCardContent)) {
                return false;
            }
            OfficialAdCardContent content = messageVO.content;
            String url = content.actionUrl;
            // mContext is the one captured from the constructor's props, not the Context of the
            // clicked view.
            Nav.a(mContext).b(url);
            return true;
        }
        return false;
    }

    @Override
    public void notifyItemRangeChanged(int startPostion, int endPositon, List changeList) {
        // Positions and the change list are forwarded as given. The parent component is the view's
        // messageFlow.
        mMessageView.getParentComponent().notifyItemRangeChanged(startPostion, endPositon, changeList);
    }

    @Override
    public void notifyItemRangeRemoved(int startPostion, int endPositon) {
        mMessageView.getParentComponent().notifyItemRangeRemoved(startPostion, endPositon);
    }
}
