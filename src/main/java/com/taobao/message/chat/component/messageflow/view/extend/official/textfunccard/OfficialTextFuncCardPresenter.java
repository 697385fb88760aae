/*
 * Handles bubble-click events for the text function card by opening the card's actionUrl through
 * Nav, and forwards item-range changes and removals to the parent component of the message view it
 * was built with. start does nothing.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.textfunccard;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.IMessageViewPresenter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.ui.messageflow.view.extend.official.textfunccard.OfficialTextFuncCardContent;

import java.util.List;
import java.util.Map;

public class OfficialTextFuncCardPresenter extends BaseReactPresenter<BaseState> implements IMessageViewPresenter {

    private IMessageView mMessageView;

    private Context mContext;

    private static final String TAG = "OfficialTextFuncCardPresenter";

    public OfficialTextFuncCardPresenter(IMessageView messageView, Context mContext) {
        mMessageView = messageView;
        this.mContext = mContext;
    }

    /**
     * An event is consumed, returning true after navigation, only when its name is
     * "MPMMIEventBubbleClicked", its data map holds a MessageVO under "MPMMLMessageVO", and that
     * message's content is an OfficialTextFuncCardContent; in every other case, including a null
     * map, it returns false.
     */
    @Override
    public boolean handleEvent(BubbleEvent<?> nodeEvent) {
        if (TextUtils.equals(nodeEvent.name, "MPMMIEventBubbleClicked")) {
            Map<String, Object> map = nodeEvent.data;
            if (map == null) {
                return false;
            }
            Object object = map.get("MPMMLMessageVO");
            if (object instanceof MessageVO) {
                Object content = ((MessageVO)object).content;
                if (content instanceof OfficialTextFuncCardContent) {
                    String actionUrl = ((OfficialTextFuncCardContent) content).actionUrl;
                    Nav.a(mContext).b(actionUrl);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount, List payloads) {
        // Both notify methods pass their arguments unchanged to the view's parent component.
        mMessageView.getParentComponent().notifyItemRangeChanged(positionStart, itemCount, payloads);
    }

    @Override
    public void notifyItemRangeRemoved(final int positionStart, final int itemCount) {
        mMessageView.getParentComponent().notifyItemRangeRemoved(positionStart, itemCount);
    }

    @Override
    public void start() {

    }

}
