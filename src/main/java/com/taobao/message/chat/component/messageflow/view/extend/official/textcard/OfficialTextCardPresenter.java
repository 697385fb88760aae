/*
 * Handles whole-card clicks for the text card and passes list-update requests on to the message
 * flow. OfficialTextCardMessageView creates it once in componentWillMount, giving itself as the
 * IMessageView and the runtime context.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.textcard;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.IMessageViewPresenter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.ui.messageflow.view.extend.official.textcard.OffiicialTextCardContent;

import java.util.List;
import java.util.Map;

public class OfficialTextCardPresenter extends BaseReactPresenter<BaseState>  implements IMessageViewPresenter {

    private static final String TAG = "OfficialTextCardPresenter";
    private IMessageView mMessageView;
    private Context mContext;

    public OfficialTextCardPresenter(IMessageView messageView, Context context) {
        mMessageView = messageView;
        mContext = context;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Claims only bubble-click events that carry, under "MPMMLMessageVO", a MessageVO with
        // OffiicialTextCardContent. A null data map or any other content returns false so another
        // handler can take the event. On a match, actionUrl goes to Nav.a(mContext).b and true is
        // returned.
        if (TextUtils.equals(event.name, "MPMMIEventBubbleClicked")) {

            Map map = event.data;
            if (map == null) return false;
            Object messageVo = event.data.get("MPMMLMessageVO");
            if (messageVo instanceof MessageVO) {
                Object content = ((MessageVO) messageVo).content;
                if (content instanceof OffiicialTextCardContent) {
                    String actionUrl = ((OffiicialTextCardContent) content).actionUrl;
                    Nav.a(mContext).b(actionUrl);
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void notifyItemRangeChanged(int position, int itemCount, List payloads) {
        // getParentComponent on the text card view returns its messageFlow, so the position, count
        // and payloads reach it unchanged.
        this.mMessageView.getParentComponent().notifyItemRangeChanged(position, itemCount, payloads);
    }

    @Override
    public void notifyItemRangeRemoved(int position, int itemCount) {
        this.mMessageView.getParentComponent().notifyItemRangeRemoved(position, itemCount);
    }

    @Override
    public void start() {

    }
}
