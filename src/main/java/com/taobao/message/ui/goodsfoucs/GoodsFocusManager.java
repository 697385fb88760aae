/*
 * Shows, at most once per instance, a local goods card with a single action button in a message
 * flow. showTradeFocusGoodsMessage builds a trade-focus Message for the given conversation. It
 * fills a GoodsWithBtn for the item id, whose button URL carries the Base64 item id and target id,
 * and stores it as JSON in a CustomMsgBody. The wrapped MessageVO is then passed to
 * sendMemoryMessage. Any exception is logged and swallowed.
 */
package com.taobao.message.ui.goodsfoucs;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.extmodel.message.MessageBuilder;
import com.taobao.message.extmodel.message.msgbody.CustomMsgBody;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.goods.model.Goods;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.ui.messageflow.IMessageListService;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.goods.GoodsWithBtn;

import java.util.Arrays;

import message.taobao.com.biz_tb_logic.R;

public class GoodsFocusManager {

    private static final String TAG = "GoodsFocusManager";

    private String mIdentity;
    private String mBizType;
    /**
     * Set on the first accepted call and never reset, so later calls on the same instance return
     * early.
     */
    private boolean isShow = false;

    public GoodsFocusManager(String identity, String bizType) {
        mBizType = bizType;
        mIdentity = identity;
    }

    public void showTradeFocusGoodsMessage(Target target, String itemId, IMessageListService messageListService, int appKey, int bizcode, String bizId) {
        try {
            // Null or empty item ids return without setting the flag. isShow is set before any
            // other work, so a later failure still blocks any retry.
            if (TextUtils.isEmpty(itemId) || isShow) {
                return;
            }
            isShow = true;
            MessageLog.e(TAG, "showTradeFocusGoodsMessage " + itemId);
            IAccount account = AccountContainer.getInstance().getAccount(mIdentity);
            // sendTarget stays null unless a branch below matches, and it is passed to
            // createTradeFocusMessage either way.
            Target sendTarget = null;
            if (TextUtils.equals("", mBizType)) {
                sendTarget = Target.obtain("3", account.getLongNick());
            } else if (TextUtils.equals("", mBizType)) {
                sendTarget = Target.obtain("3", account.getUserId() + "");
            }
            Message message = MessageBuilder.createTradeFocusMessage(itemId, ConversationIdentifier.obtain(target, appKey, bizcode, bizId), sendTarget);
            MessageVO<GoodsWithBtn> goodsVO = new MessageVO<>();
            Goods goods = new Goods();
            goods.id = itemId;
            String actionUrl;
            GoodsWithBtn.ButtonInfo btn = new GoodsWithBtn.ButtonInfo();
            btn.text = Env.getApplication().getResources().getString(R.string.chat_item_order_send_url);
            // Both values are Base64 encoded from their UTF-8 bytes before going into the URL; the
            // UnsupportedEncodingException that getBytes declares falls to the catch below.
            String base64ItemId = new String(Base64.encode((itemId + "").getBytes("utf-8"), Base64.DEFAULT));
            String base64Cid = new String(Base64.encode(target.getTargetId().getBytes("utf-8"), Base64.DEFAULT));
            actionUrl = String.format(ACTION_URL, base64ItemId, base64Cid);
            btn.actionUrl = actionUrl;
            GoodsWithBtn goodsWithBtn = new GoodsWithBtn(goods, Arrays.asList(btn));
            CustomMsgBody customMsgBody = new CustomMsgBody();
            // The same GoodsWithBtn is serialised as the message body and is also kept as the view
            // object's content.
            customMsgBody.setContent(JSON.toJSONString(goodsWithBtn));
            message.setMsgContent(customMsgBody);
            goodsVO.originMessage = message;
            goodsVO.content = goodsWithBtn;
            messageListService.sendMemoryMessage(goodsVO);
        } catch (Exception e) {
            MessageLog.e(TAG, "showTradeFocusGoodsMessage", e);
        }
    }

    private static final String ACTION_URL = "";
}
