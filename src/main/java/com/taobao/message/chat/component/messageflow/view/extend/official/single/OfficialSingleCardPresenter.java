/*
 * Handles clicks on the image-and-text card and forwards list-update requests from the card to the
 * message flow. OfficialSingleCardMessageView creates it in componentWillMount, passing itself as
 * the IMessageView along with the runtime context.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.single;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.IMessageViewPresenter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.ui.messageflow.view.extend.official.single.OfficialSingleCardContent;

import java.util.List;
import java.util.Map;

public class OfficialSingleCardPresenter extends BaseReactPresenter<BaseState>  implements IMessageViewPresenter {

    private static final String TAG = "OfficialSingleCardPresenter";
    private IMessageView mMessageView;
    private Context mContext;

    public OfficialSingleCardPresenter(IMessageView messageView, Context context) {
        mMessageView = messageView;
        mContext = context;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Claims only bubble-click events whose data map holds, under "MPMMLMessageVO", a
        // MessageVO with OfficialSingleCardContent. Any other shape returns false, so the event is
        // left for other handlers. On a match, the card's actionUrl is passed to Nav.a(mContext).b
        // and true marks the event handled.
        if (TextUtils.equals(event.name, "MPMMIEventBubbleClicked")) {

            Map map = event.data;
            if (map == null) return false;
            Object messageVo = event.data.get("MPMMLMessageVO");
            if (messageVo instanceof MessageVO) {
                Object content = ((MessageVO) messageVo).content;
                if (content instanceof OfficialSingleCardContent) {
                    String actionUrl = ((OfficialSingleCardContent) content).actionUrl;
                    Nav.a(mContext).b(actionUrl);
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void notifyItemRangeChanged(int position, int itemCount, List payloads) {
        // Delegates to the parent component, which for OfficialSingleCardMessageView is its
        // messageFlow; position and count pass through unchanged.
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
