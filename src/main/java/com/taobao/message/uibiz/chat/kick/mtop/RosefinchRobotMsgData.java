/*
 * Serializable payload for a robot message operation; optional account, shop and participant
 * values go into the ext map under fixed keys.
 */
package com.taobao.message.uibiz.chat.kick.mtop;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RosefinchRobotMsgData implements Serializable {
    private static final long serialVersionUID = 2040946625548858367L;

    public String cvsId;

    public String msgId;
    /**
     * Created eagerly so the setters below can put into it without a null check.
     */
    public Map<String, Object> ext = new HashMap<>();
    public String senderNick;

    public long msgTime;

    public int actionType;

    /**
     * A null argument is ignored, so the key stays absent or keeps its earlier value; a non-null
     * value overwrites any earlier one.
     */
    public void setMainAccountNick(Object mainAccountNick) {
        if (mainAccountNick != null) ext.put("mainAccountNick", mainAccountNick);
    }

    public void setMainAccountUid(Object mainAccountUid) {
        if (mainAccountUid != null) ext.put("mainAccountUid", mainAccountUid);
    }

    public void setShopId(Object shopId) {
        if (shopId != null) ext.put("shopId", shopId);
    }

    public void setSenderUid(Object senderUid) {
        if (senderUid != null) ext.put("senderUid", senderUid);
    }

    public void setReceiverNick(Object receiverNick) {
        if (receiverNick != null) ext.put("receiverNick", receiverNick);
    }


}
