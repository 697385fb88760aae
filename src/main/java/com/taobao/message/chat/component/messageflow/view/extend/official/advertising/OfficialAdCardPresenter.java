/*
 * Handles clicks on AD cards and forwards list-change notifications. handleEvent reacts only to
 * the bubble-click event. It reads the MessageVO from the event data and, when the content is an
 * AD card, opens the card's action URL through Nav with the context given at construction. The two
 * notify methods pass range changes straight up to the message view's parent component.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.advertising;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.IMessageViewPresenter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;

import java.util.List;
import java.util.Map;

public class OfficialAdCardPresenter extends BaseReactPresenter<BaseState> implements IMessageViewPresenter {

    private static final String TAG = "OfficialAdCardPresenter";
    private IMessageView mMessageView;
    private Context mContext;
   
    public OfficialAdCardPresenter(IMessageView messageView, Context context) {
        mMessageView = messageView;
        mContext = context;
    }

    
    @Override
    public void start() {

    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // The result is false for any other event name, for missing data, or when the tagged
        // object is not a MessageVO holding an AD card content. It is true only after navigation
        // has been started.
        if (TextUtils.equals(event.name, "MPMMIEventBubbleClicked")) {
            Map<String, Object> param = event.data;
            if (param == null) {
                return false;
            }
            Object tag = param.get("MPMMLMessageVO");
            if (tag instanceof MessageVO) {
                Object messageVO = ((MessageVO)tag).content;
                if (messageVO instanceof OfficialAdCardContent) {
                    OfficialAdCardContent cardContent = (OfficialAdCardContent)messageVO;
                    String targetUrl = cardContent.actionUrl;
                    // The action URL is handed to Nav without any check for null or empty.
                    Nav.a(mContext).b(targetUrl);
                    return true;
                }
            }
        }
        return false;
    }
    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount, List payloads) {
        mMessageView.getParentComponent().notifyItemRangeChanged(positionStart, itemCount, payloads);
    }

    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        mMessageView.getParentComponent().notifyItemRangeRemoved(positionStart, itemCount);
    }

}
