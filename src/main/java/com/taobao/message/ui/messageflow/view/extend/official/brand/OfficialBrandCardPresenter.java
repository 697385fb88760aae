/*
 * Handles clicks on the brand card and forwards list-change notices to the message flow.
 * handleEvent reacts only to the bubble-click event and reads the MessageVO stored under
 * MPMMLMessageVO. It passes the card's top-level actionUrl to Nav.a(mContext).b, using the Context
 * captured from the props at construction. The recommended rows and the bottom bar carry their own
 * actionUrl values, which this method does not read. The notify methods pass their arguments
 * unchanged to the view's parent component.
 */
package com.taobao.message.ui.messageflow.view.extend.official.brand;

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

public class OfficialBrandCardPresenter extends BaseReactPresenter<BaseState>
        implements IMessageViewPresenter{

    private static final String TAG   = "OfficialBrandCardPresenter";

    private Context mContext;
    private IMessageView mMessageView;

    public OfficialBrandCardPresenter(IMessageView messageView, MessageFlowViewContract.Props props){
        this.mMessageView = messageView;
        this.mContext = props.getOpenContext().getContext();
    }

    @Override
    public void start() {

    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {

        // Each guard returns false: a missing data map, no MessageVO under the key, or content of
        // another card type. Only the hand-off path returns true.
        if (TextUtils.equals(event.name, "MPMMIEventBubbleClicked")) {
            if (event.data == null) {
                return false;
            }
            Object object = event.data.get("MPMMLMessageVO");
            if (!(object instanceof MessageVO)) {
                return false;
            }
            // The cast is unchecked, so the instanceof test on content is the real type check.
            MessageVO<OfficialBrandCardContent> messageVO =
                    (MessageVO<OfficialBrandCardContent>)object;
            if (!(messageVO.content instanceof OfficialBrandCardContent)) {
                return false;
            }
            OfficialBrandCardContent content = messageVO.content;
            String url = content.actionUrl;
            Nav.a(mContext).b(url);
            return true;
        }
        return false;
    }

    @Override
    public void notifyItemRangeChanged(int startPostion, int endPositon, List changeList) {
        // Positions and the change list are forwarded as given to the view's messageFlow.
        mMessageView.getParentComponent().notifyItemRangeChanged(startPostion, endPositon, changeList);
    }

    @Override
    public void notifyItemRangeRemoved(int startPostion, int endPositon) {
        mMessageView.getParentComponent().notifyItemRangeRemoved(startPostion, endPositon);
    }
}
