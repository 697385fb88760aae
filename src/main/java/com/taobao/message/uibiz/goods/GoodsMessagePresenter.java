/*
 * Presenter behind the goods card message. It owns a GoodsService for fetching goods data and
 * forwards list-change notifications to the parent component of the card view given at
 * construction. It also offers two actions: sending an item link as a text message into a
 * conversation, and navigating to the item. It keeps no state beyond the service and the view.
 */
package com.taobao.message.uibiz.goods;

import android.os.Bundle;

import com.taobao.android.nav.Nav;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.extmodel.message.MessageBuilder;
import com.taobao.message.extmodel.message.param.TextParam;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.RequestCallback;
import com.taobao.message.ui.messageflow.IMessageListService;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.base.IMessageView;
import com.taobao.message.ui.messageflow.view.extend.base.IMessageViewPresenter;
import com.taobao.tao.Globals;
import com.taobao.tao.UrlNavStartMode;
import com.taobao.tao.util.NavUrls;

import java.util.Arrays;
import java.util.List;

public class GoodsMessagePresenter extends BaseReactPresenter<BaseState> implements IMessageViewPresenter {


    private GoodsService mGoodsService;
    private IMessageView messageView;

    public GoodsMessagePresenter(IMessageView goodsMessageView){
        mGoodsService = new GoodsService();
        messageView = goodsMessageView;
    }


    public static void doGoodsBtnAction(IMessageListService service, String itemId, String identify, String dataSource, int conversationType, int unitType, String bizType, Target target, MessageVO messageVO) {
        String url = "http://item.taobao.com/item.htm?id=" + itemId;
        service.removeMemoryMessage(messageVO);
        Message msg = MessageBuilder.createTextMessage(new TextParam(url), ConversationIdentifier.obtain(target, conversationType, unitType, bizType));
        GlobalContainer.getInstance().get(DataSDKService.class, identify, dataSource).getMessageService().sendMessage(Arrays.asList(msg), null, null);
    }


    /**
     * Branches on the result of UrlNavStartMode.a(); when false, it builds the target from
     * NavUrls.g[1], the item id and ".htm".
     */
    public void doGoodsViewItemClickAction(final String itemId){
        if (UrlNavStartMode.a()){
            UrlNavStartMode.a(itemId);
        }else {
            Bundle bundle = new Bundle();
            bundle.putString( "item_id", itemId);
            Nav.a(Globals.a()).b(NavUrls.g[1] + itemId + ".htm");
        }
    }




    /**
     * Delegates to GoodsService; results and errors arrive only through callback.
     */
    public void listGoods(String itemId, RequestCallback callback) {
        mGoodsService.listGoods(itemId, callback);

    }

    /**
     * Forwards to whatever messageView returns as its parent component; for GoodsMessageView that
     * is the message flow.
     */
    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount, List payloads) {
        messageView.getParentComponent().notifyItemRangeChanged(positionStart,itemCount,payloads);
    }

    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        messageView.getParentComponent().notifyItemRangeRemoved(positionStart,itemCount);
    }


    @Override
    public void start() {

    }
}
